/*
 * Keeps the ordered list of measuring cross-section objects read from the MessQuerschnitt
 * reference array of a record. auswerteAttributgruppe replaces the contents under a private lock
 * and then raises one change event, so registered listeners know to fetch the new list through the
 * getter.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.seitenstreifenfreigabebelegung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class ParaMqZuordnungBereich {

	private List<SystemObject> m_messQuerschnitte = new ArrayList<SystemObject>();
	
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
	
	/* mutex fuer synchronized auswerten */
	private Object m_mutex;

	/**
	 * Parameter fuer die Zuordnung der Messquerschnitte eines Bereichs
	 * 
	 */
	public ParaMqZuordnungBereich() {
		m_mutex = new Object();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	private void benachrichtigeListener() {
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}
	
	/**
	 * Daten zum Objekt uebernehmen
	 * 
	 * @param resultat Datensatz des Parameterobjektes
	 */
	void auswerteAttributgruppe(ResultData resultat) {
		synchronized (m_mutex) {
			if (!resultat.hasData()) {
				// A record without data leaves the list empty rather than holding the old
				// cross-sections.
				m_messQuerschnitte.clear();
			} else {

				// neue Parameterdaten an den Daten speichern
				Data daten = resultat.getData();
				m_messQuerschnitte.clear();
				int anzahlElemente = daten
						.getArray("MessQuerschnitt").getLength();
				for (int i = 0; i < anzahlElemente; i++) {
					// Objects are added in array order; an array of length 0 leaves the list
					// empty.
					m_messQuerschnitte.add(daten.getReferenceArray("MessQuerschnitt").getSystemObject(i));
				}
			}

			benachrichtigeListener();
		}
	}
	public List<SystemObject> getMessQuerschnitte() {
		// Hands out the live field, not a copy, so each later rebuild is visible to the holder.
		return m_messQuerschnitte;
	}

	public void setMessQuerschnitte(List<SystemObject> messQuerschnitte) {
		m_messQuerschnitte = messQuerschnitte;
	}
}
