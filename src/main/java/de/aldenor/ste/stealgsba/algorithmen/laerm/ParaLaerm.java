/*
 * Holds the noise-event parameter set in plain fields, one field per attribute of a single
 * attribute group record. auswerteAttributgruppe copies a received ResultData into the fields
 * under m_mutex, or resets them to sentinels when the result has no data, and then fires one
 * change event to the registered listeners. erzeugeDatensatz goes the other way and writes the
 * current field values into a new Data record for the same attribute group. Getters and setters
 * give direct field access between these two paths.
 */
package de.aldenor.ste.stealgsba.algorithmen.laerm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Representiert die Parameter für das Ereignis Lärm
 * 
 *
 */
 public class ParaLaerm {
	// PID der verwendeten Attributgruppe
	private String m_pidAtg = "atg.sswSbaUeLärm";

	// Attribute der Attributeruppen
	private SystemObject m_umfeldDatenSensor;
	/**
	 * Like m_umfeldDatenSensor above, this is null before the first data record and after any
	 * result without data.
	 */
	private SystemObject m_messQuerschnitt;
	private SystemObject m_ereignisTyp;


	/**
	 * Thresholds are read as unscaled integers; they hold -1 after a result without data and 0,
	 * the Java default, before any result.
	 */
	private int m_qBLaermEin;
	private int m_qBLaermAus;
	private int m_vKfzLaermEin;
	private int m_vKfzLaermAus;
	private int m_laermEin;
	private int m_laermAus;
	/**
	 * Both times are 0 before any result and after a result without data.
	 */
	private long m_tStart; // ms
	private long m_tEnde; // ms
	/**
	 * True only when the attribute's value text is exactly "Ja".
	 */
	private boolean m_laermPegelBerechnung;
	
	// für das setzen und aktualisieren der Daten
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
	/**
	 * Serialises concurrent calls of auswerteAttributgruppe.
	 */
	private Object m_mutex = new Object();


	/*******************************************************************************************
	 * Verwaltungsfunktionen
	 ********************************************************************************************/

	/**
	 * Fügt einen PropertyChangeListener hinzu
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	/**
	 * entfernt einen PropertyChangeListener
	 * 
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	/**
	 * benachrichtigt alle vorhandenen Listener
	 */
	private void benachrichtigeListener() {
		// Old and new value are both null, and PropertyChangeSupport skips an event only when they
		// are equal and non-null, so every call reaches all listeners; the event carries no
		// values, so listeners must read them through the getters.
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}

	/**
	 * wertet die Attributgruppe aus
	 * 
	 * @param aktuellesErgebnis
	 */
	void auswerteAttributgruppe(ResultData aktuellesErgebnis) {
		// Listeners are called while m_mutex is still held, after every field of this result has
		// been assigned.
		synchronized (m_mutex) {
			// A result without data replaces every value with a sentinel (null references, -1
			// thresholds, 0 times, false flag), so no value from an earlier record remains.
			if (!aktuellesErgebnis.hasData()) {
				m_umfeldDatenSensor= null;
				m_messQuerschnitt=null;
				m_ereignisTyp=null;
				m_qBLaermEin =-1;
				m_qBLaermAus=-1;
				m_vKfzLaermEin=-1;
				m_vKfzLaermAus=-1;
				m_laermEin=-1;
				m_laermAus=-1;
				m_tStart=0;
				m_tEnde=0;
				m_laermPegelBerechnung=false;
				
			} else {
				// Daten im Data-Object der Attributgruppe holen
				Data datensatz = aktuellesErgebnis.getData();
				m_umfeldDatenSensor = datensatz.getReferenceValue("UmfeldDatenSensor").getSystemObject();
				m_messQuerschnitt = datensatz.getReferenceValue("MessQuerschnitt").getSystemObject();
				m_ereignisTyp = datensatz.getReferenceValue("EreignisTyp").getSystemObject();
				// The unscaled value is read as long and narrowed to int, which keeps only the low
				// 32 bits; a value such as 300 stays 300.
				m_qBLaermEin = (int) datensatz.getUnscaledValue("QBLärmEin").longValue();
				m_qBLaermAus = (int) datensatz.getUnscaledValue("QBLärmAus").longValue();
				m_vKfzLaermEin = (int) datensatz.getUnscaledValue("VKfzLärmEin").longValue();
				m_vKfzLaermAus = (int) datensatz.getUnscaledValue("VKfzLärmAus").longValue();
				m_laermEin = (int) datensatz.getUnscaledValue("LärmEin").longValue();
				m_laermAus = (int) datensatz.getUnscaledValue("LärmAus").longValue();
				m_tStart =  datensatz.getTimeValue("tStart").getMillis();
				m_tEnde =  datensatz.getTimeValue("tEnde").getMillis();
				// Compares the display text, so any text other than exactly "Ja" gives false.
				m_laermPegelBerechnung =  datensatz.getScaledValue("LärmpegelBerechnung").getValueText().equals("Ja");
				
								
			}

			// Listener benachrichtigen
			benachrichtigeListener();
		}
	}

	/**
	 * erzeugt einen Data-Datensatz aus dem Objekt
	 * 
	 * @param connection
	 * @return
	 */
	public Data erzeugeDatensatz(ClientDavConnection connection) {
		// Creates an empty record for the attribute group that m_pidAtg names in the connection's
		// data model.
		Data datensatz = connection.createData(connection.getDataModel().getAttributeGroup(m_pidAtg));
		// If no record is created, the method returns null, so callers must check the result
		// before using it.
		if (datensatz != null) {
			datensatz.getReferenceValue("UmfeldDatenSensor").setSystemObject(m_umfeldDatenSensor);
			datensatz.getReferenceValue("MessQuerschnitt").setSystemObject(m_messQuerschnitt);
			datensatz.getReferenceValue("EreignisTyp").setSystemObject(m_ereignisTyp);
			datensatz.getUnscaledValue("QBLärmEin").set(m_qBLaermEin);
			datensatz.getUnscaledValue("QBLärmAus").set(m_qBLaermAus);
			datensatz.getUnscaledValue("VKfzLärmEin").set(m_vKfzLaermEin);
			datensatz.getUnscaledValue("VKfzLärmAus").set(m_vKfzLaermAus);
			datensatz.getUnscaledValue("LärmEin").set(m_laermEin);
			datensatz.getUnscaledValue("LärmAus").set(m_laermAus);
			datensatz.getTimeValue("tStart").setMillis(m_tStart);
			datensatz.getTimeValue("tEnde").setMillis(m_tEnde);
			// Writes the flag as "Ja" or "Nein", which matches the comparison in
			// auswerteAttributgruppe, so reading a record and writing it back keeps the value.
			datensatz.getScaledValue("LärmpegelBerechnung").setText(m_laermPegelBerechnung ? "Ja" : "Nein");
			return datensatz;
		} else {
			return null;
		}

	}
	// #################################
	// Getter und Setter

	public SystemObject getUmfeldDatenSensor() {
		return m_umfeldDatenSensor;
	}

	/**
	 * Setters change a field directly, without taking m_mutex and without notifying listeners.
	 */
	public void setUmfeldDatenSensor(SystemObject m_umfeldDatenSensor) {
		this.m_umfeldDatenSensor = m_umfeldDatenSensor;
	}

	
	public SystemObject getMessQuerschnitt() {
		return m_messQuerschnitt;
	}

	public void setMessQuerschnitt(SystemObject m_messQuerschnitt) {
		this.m_messQuerschnitt = m_messQuerschnitt;
	}

	public SystemObject getEreignisTyp() {
		return m_ereignisTyp;
	}

	public void setEreignisTyp(SystemObject m_ereignisTyp) {
		this.m_ereignisTyp = m_ereignisTyp;
	}

	public int getQBLaermEin() {
		return m_qBLaermEin;
	}

	public void setQBLaermEin(int m_qBLaermEin) {
		this.m_qBLaermEin = m_qBLaermEin;
	}

	public int getQBLaermAus() {
		return m_qBLaermAus;
	}

	public void setQBLaermAus(int m_qBLaermAus) {
		this.m_qBLaermAus = m_qBLaermAus;
	}

	public int getVKfzLaermEin() {
		return m_vKfzLaermEin;
	}

	public void setVKfzLaermEin(int m_vKfzLaermEin) {
		this.m_vKfzLaermEin = m_vKfzLaermEin;
	}

	public int getVKfzLaermAus() {
		return m_vKfzLaermAus;
	}

	public void setVKfzLaermAus(int m_vKfzLaermAus) {
		this.m_vKfzLaermAus = m_vKfzLaermAus;
	}

	public int getLaermEin() {
		return m_laermEin;
	}

	public void setLaermEin(int m_laermEin) {
		this.m_laermEin = m_laermEin;
	}

	public int getLaermAus() {
		return m_laermAus;
	}

	public void setLaermAus(int m_laermAus) {
		this.m_laermAus = m_laermAus;
	}

	public long getTStart() {
		return m_tStart;
	}

	public void setTStart(long m_tStart) {
		this.m_tStart = m_tStart;
	}

	public long getTEnde() {
		return m_tEnde;
	}

	public void setTEnde(long m_tEnde) {
		this.m_tEnde = m_tEnde;
	}

	public boolean isLaermPegelBerechnung() {
		return m_laermPegelBerechnung;
	}

	public void setLaermPegelBerechnung(boolean m_laermPegelBerechnung) {
		this.m_laermPegelBerechnung = m_laermPegelBerechnung;
	}

	
}
