/*
 * Keeps four integer parameters taken from received records and can write them back into a new
 * record of the same attribute group. auswerteAttributgruppe fills the fields under a lock and
 * then notifies registered listeners with a generic "Aktualisierung" event. erzeugeDatensatz
 * builds a fresh Data object from the current field values through the given connection. The
 * setters and getters and erzeugeDatensatz do not take the lock.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelegung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ParaFreigabeBelegung {

	/**
	 * erzeugeDatensatz looks up this attribute group by PID, and the four attribute names it sets
	 * match those read in auswerteAttributgruppe.
	 */
	private String m_pidAtg = "atg.sswSbaUeSeitenstreifenFreigabeBelegung";

	private int m_bEin;
	private int m_bAus;
	private int m_vBStEin;
	private int m_vBStAus;

	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
	private Object m_mutex = new Object();

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	private void benachrichtigeListener() {
		// Old and new values are both null, and PropertyChangeSupport suppresses only equal
		// non-null values, so every call reaches the listeners.
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}

	void auswerteAttributgruppe(ResultData daten) {
		synchronized (m_mutex) {
			// A result without data sets all four fields to -1, so listeners can tell that no
			// parameters are present.
			if (!daten.hasData()) {
				m_bAus = -1;
				m_bEin = -1;
				m_vBStAus = -1;
				m_vBStEin = -1;
			} else {
				Data data = daten.getData();
				// Unscaled values are narrowed with intValue, so the stored numbers are raw and
				// unscaled.
				m_bEin  = data.getUnscaledValue("bEin").intValue();
				m_bAus  = data.getUnscaledValue("bAus").intValue();
				m_vBStEin = data.getUnscaledValue("VBStEin").intValue();
				m_vBStAus = data.getUnscaledValue("VBStAus").intValue();
			}
			// The event fires while m_mutex is held, so listeners run inside the lock.
			benachrichtigeListener();
		}
	}

	/**
	 * erzeugt einen Datensatz für den Algorithmus
	 */
	public Data erzeugeDatensatz(ClientDavConnection verbindung) {

		AttributeGroup atg = verbindung.getDataModel().getAttributeGroup(m_pidAtg);

		Data d = verbindung.createData(atg);

		// When createData yields null, the method returns null, and callers must check for it.
		if (d != null) {
			d.getUnscaledValue("bEin").set(m_bEin);
			d.getUnscaledValue("bAus").set(m_bAus);
			d.getUnscaledValue("VBStEin").set(m_vBStEin);
			d.getUnscaledValue("VBStAus").set(m_vBStAus);

			return d;

		} else
			return null;

	}



	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(" bEin " + m_bEin + " bAus " + m_bAus + " vBStEin " + m_vBStEin + " vBStAus " + m_vBStAus);

		return s.toString();
	}


	public int getBEin() {
		return m_bEin;
	}


	public void setBEin(int m_bEin) {
		this.m_bEin = m_bEin;
	}


	public int getBAus() {
		return m_bAus;
	}


	public void setBAus(int m_bAus) {
		this.m_bAus = m_bAus;
	}


	public int getVBStEin() {
		return m_vBStEin;
	}


	public void setVBStEin(int m_vBStEin) {
		this.m_vBStEin = m_vBStEin;
	}


	public int getVBStAus() {
		return m_vBStAus;
	}


	public void setVBStAus(int m_vBStAus) {
		this.m_vBStAus = m_vBStAus;
	}

}
