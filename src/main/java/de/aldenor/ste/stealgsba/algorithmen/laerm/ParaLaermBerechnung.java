/*
 * Holds the fifteen float coefficients of the noise calculation parameter set, one field per
 * attribute of a single attribute group record. auswerteAttributgruppe copies scaled values from a
 * received ResultData into the fields under m_mutex, or sets them all to -1 when the result has no
 * data, and then fires one change event. erzeugeDatensatz writes the current values into a new
 * Data record for the same attribute group. toString lists all fifteen as name-value pairs.
 */
package de.aldenor.ste.stealgsba.algorithmen.laerm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ParaLaermBerechnung {
	// PID der Attributgruppe
	private String m_pidAtg = "atg.sswSbaUeLärmBerechnung";

	// Attributeruppen
	private float m_k;
	/**
	 * Coefficients are held as float; they are -1 after a result without data and 0, the Java
	 * default, before the first result.
	 */
	private float m_lK1;
	private float m_lK2;
	private float m_lK3;
	private float m_dvK1;
	private float m_dvK2;
	private float m_dvK3;
	private float m_dvK4;
	private float m_dvK5;
	private float m_lPkwK1;
	private float m_lPkwK2;
	private float m_lPkwK3;
	private float m_lPkwK4;
	private float m_lLkwK1;
	private float m_lLkwK2;

	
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
		// Both values are null, and PropertyChangeSupport suppresses an event only for equal
		// non-null values, so each call reaches every listener; listeners read the new values
		// through the getters.
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}

	/**
	 * wertet die Attributgruppe aus
	 * 
	 * @param aktuellesErgebnis
	 */
	void auswerteAttributgruppe(ResultData aktuellesErgebnis) {
		// Listeners are notified inside this block, after every field has its new value.
		synchronized (m_mutex) {
			// Without data, every coefficient is reset to -1, so no value from an earlier record
			// remains.
			if (!aktuellesErgebnis.hasData()) {
				m_k = -1;
				m_lK1 = -1;
				m_lK2 = -1;
				m_lK3 = -1;
				m_dvK1 = -1;
				m_dvK2 = -1;
				m_dvK3 = -1;
				m_dvK4 = -1;
				m_dvK5 = -1;
				m_dvK1 = -1;
				m_lPkwK1 = -1;
				m_lPkwK2 = -1;
				m_lPkwK3 = -1;
				m_lPkwK4 = -1;
				m_lLkwK1 = -1;
				m_lLkwK2 = -1;
			} else {
				// Daten im Data-Object der Attributgruppe holen
				Data datensatz = aktuellesErgebnis.getData();
				// floatValue gives the attribute value with its scaling applied, as a float; a
				// value with more precision than float can hold is rounded.
				m_k = datensatz.getScaledValue("K").floatValue();
				m_lK1 = datensatz.getScaledValue("LK1").floatValue();
				m_lK2 = datensatz.getScaledValue("LK2").floatValue();
				m_lK3 = datensatz.getScaledValue("LK3").floatValue();
				m_dvK1 = datensatz.getScaledValue("DvK1").floatValue();
				m_dvK2 = datensatz.getScaledValue("DvK2").floatValue();
				m_dvK3 = datensatz.getScaledValue("DvK3").floatValue();
				m_dvK4 = datensatz.getScaledValue("DvK4").floatValue();
				m_dvK5 = datensatz.getScaledValue("DvK5").floatValue();
				m_lPkwK1 = datensatz.getScaledValue("LPkwK1").floatValue();
				m_lPkwK2 = datensatz.getScaledValue("LPkwK2").floatValue();
				m_lPkwK3 = datensatz.getScaledValue("LPkwK3").floatValue();
				m_lPkwK4 = datensatz.getScaledValue("LPkwK4").floatValue();
				m_lLkwK1 = datensatz.getScaledValue("LLkwK1").floatValue();
				m_lLkwK2 = datensatz.getScaledValue("LLkwK2").floatValue();

				
				
				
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
		// The record comes from the attribute group that m_pidAtg names; if createData returns
		// null, the method returns null as well.
		Data datensatz = connection.createData(connection.getDataModel().getAttributeGroup(m_pidAtg));
		if (datensatz != null) {
			
			// Each coefficient is written as a scaled value under the same attribute name used for
			// reading, so a read followed by a write keeps the names and, within float precision,
			// the values.
			datensatz.getScaledValue("K").set(m_k);
			datensatz.getScaledValue("LK1").set(m_lK1);
			datensatz.getScaledValue("LK2").set(m_lK2);
			datensatz.getScaledValue("LK3").set(m_lK3);
			datensatz.getScaledValue("DvK1").set(m_dvK1);
			datensatz.getScaledValue("DvK2").set(m_dvK2);
			datensatz.getScaledValue("DvK3").set(m_dvK3);
			datensatz.getScaledValue("DvK4").set(m_dvK4);
			datensatz.getScaledValue("DvK5").set(m_dvK5);
			datensatz.getScaledValue("LPkwK1").set(m_lPkwK1);
			datensatz.getScaledValue("LPkwK2").set(m_lPkwK2);
			datensatz.getScaledValue("LPkwK3").set(m_lPkwK3);
			datensatz.getScaledValue("LPkwK4").set(m_lPkwK4);
			datensatz.getScaledValue("LLkwK1").set(m_lLkwK1);
			datensatz.getScaledValue("LLkwK2").set(m_lLkwK2);
			return datensatz;
		} else {
			return null;
		}

	}
	
	@Override
	public String toString() {
		// Puts a space before each name and each value, e.g. " K 1.5 LK1 -1.0", with floats in
		// Java's default text form.
		StringBuffer puffer= new StringBuffer();
		puffer.append(" K "+m_k);
		puffer.append(" LK1 "+m_lK1);
		puffer.append(" LK2 "+m_lK2);
		puffer.append(" LK3 "+m_lK3);
		puffer.append(" DvK1 "+m_dvK1);
		puffer.append(" DvK2 "+m_dvK2);
		puffer.append(" DvK3 "+m_dvK3);
		puffer.append(" DvK4 "+m_dvK4);
		puffer.append(" DvK5 "+m_dvK5);
		puffer.append(" LPkwK1 "+m_lPkwK1);
		puffer.append(" LPkwK2 "+m_lPkwK2);
		puffer.append(" LPkwK3 "+m_lPkwK3);
		puffer.append(" LPkwK4 "+m_lPkwK4);
		puffer.append(" LLkwK1 "+m_lLkwK1);
		puffer.append(" LLkwK2 "+m_lLkwK2);
		return puffer.toString();
	}

	// #################################
	// Getter und Setter

	public float getK() {
		return m_k;
	}

	/**
	 * Setters change fields directly, without m_mutex and without an event to listeners.
	 */
	public void setK(float k) {
		this.m_k = k;
	}

	public float getLK1() {
		return m_lK1;
	}

	public void setLK1(float m_lK1) {
		this.m_lK1 = m_lK1;
	}

	public float getLK2() {
		return m_lK2;
	}

	public void setLK2(float m_lK2) {
		this.m_lK2 = m_lK2;
	}

	public float getLK3() {
		return m_lK3;
	}

	public void setLK3(float m_lK3) {
		this.m_lK3 = m_lK3;
	}

	public float getDvK1() {
		return m_dvK1;
	}

	public void setDvK1(float m_dvK1) {
		this.m_dvK1 = m_dvK1;
	}

	public float getDvK2() {
		return m_dvK2;
	}

	public void setDvK2(float m_dvK2) {
		this.m_dvK2 = m_dvK2;
	}

	public float getDvK3() {
		return m_dvK3;
	}

	public void setDvK3(float m_dvK3) {
		this.m_dvK3 = m_dvK3;
	}

	public float getDvK4() {
		return m_dvK4;
	}

	public void setDvK4(float m_dvK4) {
		this.m_dvK4 = m_dvK4;
	}

	public float getDvK5() {
		return m_dvK5;
	}

	public void setDvK5(float m_dvK5) {
		this.m_dvK5 = m_dvK5;
	}

	public float getLPkwK1() {
		return m_lPkwK1;
	}

	public void setLPkwK1(float m_lPkwK1) {
		this.m_lPkwK1 = m_lPkwK1;
	}

	public float getLPkwK2() {
		return m_lPkwK2;
	}

	public void setLPkwK2(float m_lPkwK2) {
		this.m_lPkwK2 = m_lPkwK2;
	}

	public float getLPkwK3() {
		return m_lPkwK3;
	}

	public void setLPkwK3(float m_lPkwK3) {
		this.m_lPkwK3 = m_lPkwK3;
	}

	public float getLPkwK4() {
		return m_lPkwK4;
	}

	public void setLPkwK4(float m_lPkwK4) {
		this.m_lPkwK4 = m_lPkwK4;
	}

	public float getLLkwK1() {
		return m_lLkwK1;
	}

	public void setLLkwK1(float m_lLkwK1) {
		this.m_lLkwK1 = m_lLkwK1;
	}

	public float getLLkwK2() {
		return m_lLkwK2;
	}

	public void setLLkwK2(float m_lLkwK2) {
		this.m_lLkwK2 = m_lLkwK2;
	}
	
}
