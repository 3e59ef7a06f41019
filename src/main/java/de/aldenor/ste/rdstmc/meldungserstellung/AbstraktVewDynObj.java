package de.aldenor.ste.rdstmc.meldungserstellung;

import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Abstrakter Verwalter dynamischer Objekte: beobachtet dynamische Mengen und hält zu jedem Element der Mengen ein
 * Objekt, das die Unterklasse erzeugt.
 *
 * @param <T> Klasse der verwalteten Objekte
 */
public abstract class AbstraktVewDynObj<T> implements MutableSetChangeListener {
	private static final Debug _debug = Debug.getLogger();

	/** Die verwalteten Objekte, indiziert durch die PIDs ihrer dynamischen Objekte */
	private final Map< String, T > _verwalteteObjekte = Collections.synchronizedMap(new LinkedHashMap< String, T >());

	/**
	 * Beobachtet die Menge des Objekts und übernimmt ihre Elemente.
	 *
	 * @param objekt Objekt, das die Menge hält
	 * @param mengenName Name der Menge
	 */
	protected void initialisiere(ConfigurationObject objekt, String mengenName) {
		MutableSet menge = objekt.getMutableSet(mengenName);
		if(menge == null)
			throw new IllegalArgumentException("Menge \"" + mengenName + "\" nicht vorhanden in " + objekt);
		menge.addChangeListener(this);
		for(SystemObject element : menge.getElements()) {
			uebernehmeObjekt(element);
		}
		_debug.config("Menge \"" + mengenName + "\" von " + objekt.getPid() + " mit " + menge.getElements().size() + " Element(en) wird verwaltet");
	}

	public void update(MutableSet set, SystemObject[] hinzugefuegte, SystemObject[] entfernte) {
		for(SystemObject objekt : entfernte) {
			bereinigeObjekt(objekt);
		}
		for(SystemObject objekt : hinzugefuegte) {
			uebernehmeObjekt(objekt);
		}
	}

	private void uebernehmeObjekt(SystemObject dynObjekt) {
		if(dynObjekt.isValid()) {
			_verwalteteObjekte.put(dynObjekt.getPid(), erzeugeObjekt(dynObjekt));
		}
	}

	/**
	 * Erzeugt das verwaltete Objekt zu einem neuen Element einer Menge.
	 */
	protected abstract T erzeugeObjekt(SystemObject dynObjekt);

	/**
	 * Wird gerufen, wenn ein Element eine Menge verlassen hat. Der Eintrag wird aus {@link #getVerwalteteObjekte()}
	 * entfernt; das zurückgegebene Objekt steht Unterklassen für weitere Bereinigungen zur Verfügung.
	 *
	 * @return das verwaltete Objekt zum Element oder null
	 */
	protected T bereinigeObjekt(SystemObject dynObjekt) {
		return _verwalteteObjekte.remove(dynObjekt.getPid());
	}

	/** @return die verwalteten Objekte, indiziert durch die PIDs ihrer dynamischen Objekte */
	public Map< String, T > getVerwalteteObjekte() {
		return Collections.unmodifiableMap(_verwalteteObjekte);
	}
}
