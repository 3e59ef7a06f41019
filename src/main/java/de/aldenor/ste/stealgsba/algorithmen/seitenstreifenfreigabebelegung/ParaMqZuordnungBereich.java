/*
 * Collects the system objects referenced by the "MessQuerschnitt" array of each received record
 * into one list. Each evaluation replaces the list contents under a lock and then fires a generic
 * "Aktualisierung" event to registered listeners.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelegung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class ParaMqZuordnungBereich {

	/**
	 * This is the same list object that getMessQuerschnitte returns, so its contents change
	 * whenever a new record is evaluated. setMessQuerschnitte swaps in another list, which later
	 * evaluations then refill.
	 */
	private List<SystemObject> m_messQuerschnitte = new ArrayList<SystemObject>();

	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
	private Object m_mutex = new Object();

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
	 * Erzeugt anhand der übergebenen Attributgruppe eine Liste von SystemObjekten
	 */
	void auswerteAttributgruppe(ResultData daten) {
		synchronized (m_mutex) {
			// A record without data empties the list.
			if (!daten.hasData()) {
				m_messQuerschnitte.clear();
			} else {
				Data data = daten.getData();

				m_messQuerschnitte.clear();
				// Indices run from 0 to length-1, so an empty array leaves the list empty.
				int arrayLen = data.getArray("MessQuerschnitt").getLength();
				for (int i = 0; i < arrayLen; ++i) {
					SystemObject mq = data.getReferenceArray("MessQuerschnitt").getSystemObject(i);
					m_messQuerschnitte.add(mq);
				}
			}

			// Listeners run while m_mutex is still held.
			benachrichtigeListener();
		}
	}

	public List<SystemObject> getMessQuerschnitte() {
		return m_messQuerschnitte;
	}

	public void setMessQuerschnitte(List<SystemObject> messQuerschnitte) {
		m_messQuerschnitte = messQuerschnitte;
	}

}
