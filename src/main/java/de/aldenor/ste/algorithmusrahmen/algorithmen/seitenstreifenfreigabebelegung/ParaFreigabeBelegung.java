/*
 * Holds the four integer parameters bEin, bAus, VBStEin and VBStAus of the attribute group named
 * in m_pidAtg. It fills them from a received data record and can write them back into a new
 * record. auswerteAttributgruppe copies the unscaled values under a private lock and then fires
 * one change event, so listeners read the getters again after each record. erzeugeDatensatz does
 * the reverse and turns the current field values into a fresh record on the given data distributor
 * connection.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.seitenstreifenfreigabebelegung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ParaFreigabeBelegung {

	/**
	 * Pid looked up in the data model when a record is built; the group it names must hold the
	 * four attributes written in erzeugeDatensatz.
	 */
	private String m_pidAtg = "atg.sswSbaUeSeitenstreifenFreigabeBelegung";

	/**
	 * Unscaled values as delivered; -1 in all four means the last record carried no data.
	 */
	private int m_bEin;
	private int m_bAus;
	private int m_vBStEin;
	private int m_vBStAus;
	
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
	
	/* mutex fuer synchronized auswerten */
	private Object m_mutex;

	/**
	 * Parameter fuer die SSW Freigabe nach Belegung
	 * 
	 */
	public ParaFreigabeBelegung() {
		// Lock object used only by auswerteAttributgruppe, so two records are never copied in at
		// the same time.
		m_mutex = new Object();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	private void benachrichtigeListener() {
		// Old and new value are both null, and java.beans still fires the event, because equal
		// values suppress an event only when they are non-null.
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}
	
	
	
	/**
	 * Daten zum Objekt uebernehmen
	 * 
	 * @param resultat Datensatz des Parameterobjektes
	 */
	void auswerteAttributgruppe(ResultData resultat) {
		synchronized (m_mutex) {
			// A record without data sets every field to -1 instead of keeping the old values, and
			// listeners are still told.
			if (!resultat.hasData()) {
				m_bEin = -1;
				m_bAus = -1;
				m_vBStEin = -1;
				m_vBStAus = -1;
				
			} else {

				// neue Parameterdaten an Objekt abspeichern
				Data daten = resultat.getData();
				// These attribute names match those in erzeugeDatensatz, so a record that is read
				// and then rebuilt carries the same four values.
				m_bEin = daten.getUnscaledValue("bEin").intValue();
				m_bAus = daten.getUnscaledValue("bAus").intValue();
				m_vBStEin = daten.getUnscaledValue("VBStEin").intValue();
				m_vBStAus = daten.getUnscaledValue("VBStAus").intValue();
			}

			// Fired inside the lock, so each listener has run before the next record can be copied
			// in.
			benachrichtigeListener();
		}
	}
	
	/**
	 * Einen Datensatz mit den aktuellen Daten des Objektes erzeugen 
	 * @param connection Verbindung zum Datenverteiler
	 * @return der erzeugte Datensatz, null wenn keiner erzeugt werden konnte
	 */
	public Data erzeugeDatensatz(ClientDavConnection connection){
		// Datensatz erzeugen
		DataModel dm = connection.getDataModel();
		AttributeGroup atgPara = dm.getAttributeGroup(m_pidAtg);
		Data daten = connection.createData(atgPara);
		// If createData returns null, no field is written and the caller gets null.
		if(daten != null){
			daten.getUnscaledValue("bEin").set(m_bEin);
			daten.getUnscaledValue("bAus").set(m_bAus);
			daten.getUnscaledValue("VBStEin").set(m_vBStEin);
			daten.getUnscaledValue("VBStAus").set(m_vBStAus);
			return daten;
		}
		return null;
	}

	/**
	 * Inhalt optional darstellen
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" bEin " + m_bEin + " bAus " + m_bAus
				+ " vBStEin " + m_vBStEin + " vBStAus " + m_vBStAus);
		return sb.toString();
	}

	public int getBEin() {
		return m_bEin;
	}

	public void setBEin(int bEin) {
		m_bEin = bEin;
	}

	public int getBAus() {
		return m_bAus;
	}

	public void setBAus(int bAus) {
		m_bAus = bAus;
	}
	
	public int getVBStEin() {
		return m_vBStEin;
	}

	public void setVBStEin(int vBStEin) {
		m_vBStEin = vBStEin;
	}

	public int getVBStAus() {
		return m_vBStAus;
	}

	public void setVBStAus(int vBStAus) {
		m_vBStAus = vBStAus;
	}
}
