/*
 * Keeps the system objects listed in the "MessQuerschnitt" reference array of the latest received
 * record. auswerteAttributgruppe refills the list under a lock and then notifies listeners with a
 * generic "Aktualisierung" event.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelegung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class ParaMqZuordnung {

	/**
	 * The getter hands out this list itself, and updates clear and refill it in place. After
	 * setMessQuerschnitte, updates fill the list that was passed in.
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

	void auswerteAttributgruppe(ResultData daten) {
		synchronized (m_mutex) {
			// With no data the list ends up empty, and listeners are still notified.
			if (!daten.hasData()) {
				m_messQuerschnitte.clear();
			} else {
				Data data = daten.getData();

				m_messQuerschnitte.clear();
				// For example, an array length of 3 adds the objects at indices 0, 1 and 2 in that
				// order.
				int arrayLen = data.getArray("MessQuerschnitt").getLength();
				for (int i = 0; i < arrayLen; ++i) {
					SystemObject mq = data.getReferenceArray("MessQuerschnitt").getSystemObject(i);
					m_messQuerschnitte.add(mq);
				}
			}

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
