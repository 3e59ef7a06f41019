/*
 * Keeps the ordered list of measuring cross-section objects taken from the MessQuerschnitt
 * reference array of a parameter record. auswerteAttributgruppe rebuilds the list under a private
 * lock and then fires one change event, after which listeners read the list through the getter.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.seitenstreifenfreigabebelegung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class ParaMqZuordnung {

	private List<SystemObject> m_messQuerschnitte = new ArrayList<SystemObject>();
	
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
	
	/* mutex fuer synchronized auswerten */
	private Object m_mutex;

	/**
	 * Parameter fuer die Zuordnung der Messquerschnitte
	 * 
	 */
	public ParaMqZuordnung() {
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
				// No data empties the list, so readers see zero cross-sections rather than the
				// previous set.
				m_messQuerschnitte.clear();
			} else {

				// neue Parameterdaten an den Daten speichern
				Data daten = resultat.getData();
				m_messQuerschnitte.clear();
				int anzahlElemente = daten
						.getArray("MessQuerschnitt").getLength();
				// Entries keep array order; for a three-element array, the objects at indexes 0, 1
				// and 2 are appended in turn after the clear above.
				for (int i = 0; i < anzahlElemente; i++) {
					m_messQuerschnitte.add(daten.getReferenceArray("MessQuerschnitt").getSystemObject(i));
				}
			}

			benachrichtigeListener();
		}
	}
	public List<SystemObject> getMessQuerschnitte() {
		// Returns the field itself, so callers see later rebuilds in place.
		return m_messQuerschnitte;
	}

	public void setMessQuerschnitte(List<SystemObject> messQuerschnitte) {
		m_messQuerschnitte = messQuerschnitte;
	}
}
