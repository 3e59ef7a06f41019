package de.aldenor.ste.rdstmc.situation;

import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.rdstmc.meldungserstellung.AbstraktVewDynObj;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.List;

/**
 * Abstrakte Klasse für einen Verwalter dynamischer Objekte. Die daraus erzeugten Objekte entsprechen {@link Situation}en (aus Sicht
 * der SWE, die diese Funktion benutzt). Dieser Verwalter bekommt Netzobjekte als Parameter, vom Typ "typ.netz" oder von einem dieser
 * untergeordneten Netztyp.
 */
public abstract class AbstraktNetzVewDynObj<T>
extends AbstraktVewDynObj<T>
{

	/** Debugging-Ausgaben */
	private static final Debug _debug = Debug.getLogger();

	/**
	 * Initialisiert den Verwalter für das Netzobjekt, wenn es den übergebenen Typ besitzt, und rekursiv für alle enthaltenen
	 * Teilnetze.
	 *
	 * @param netz Netzobjekt vom Typ {@code typ.netz} oder einem davon abgeleiteten Typ. Es werden dann die enthaltenen Netzteile
	 *            überprüft.
	 * @param typ Objekttyp, für den die Überwachung erzeugt werden soll.
	 * @param pidSuffix Suffix (-en-), die an die PIDs der erzeugten Objekte angehängt werden, um sie eindeutig zu machen.
	 * @return {@code true}, genau dann wenn das Netzobjekt oder eines der enthaltenen Netzteile vom übergebenen Typ ist und
	 *         initialisiert wurde.
	 * @throws IllegalArgumentException wenn das übergebene <code>Netz</code>-Objekt nicht von {@code typ.netz} abgeleitet ist
	 */
	protected boolean initialisiereNetz(final ConfigurationObject netz, final String typ, final String pidSuffix)
	{
		// Walks the network tree depth first. It initialises every network node that has the given
		// type, then descends into each part of type typ.netz. The result is true if any node in
		// the tree matched.
		boolean initialisiert = false;
		if(!netz.isOfType("typ.netz"))
			throw new IllegalArgumentException("Objekt " + netz + " ist nicht vom Typ typ.netz");
		if(netz.isOfType(typ))
		{
			// Runs for this node and, independently, for each matching sub-network, always with
			// the same pidSuffix.
			initialisiere(netz, pidSuffix);
			initialisiert = true;
		}

		// Teile des Netzes durch Typ prüfen
		NonMutableSet bestandTeile = netz.getNonMutableSet("NetzBestandTeile");
		List<SystemObject> netzTeile = bestandTeile != null ? bestandTeile.getElements() : null;
		// A network without the set NetzBestandTeile is treated as an error, not as a leaf.
		if(netzTeile == null)
			throw new RuntimeException("Menge \"NetzBestandTeile\" nicht vorhanden in " + netz);
		for(SystemObject netzTeil : netzTeile)
		{
			if(netzTeil.isOfType("typ.netz"))
				initialisiert |= initialisiereNetz((ConfigurationObject)netzTeil, typ, pidSuffix);
		}

		return initialisiert;
	}

}
