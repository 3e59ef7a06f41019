/*
 * Holds the lane-assignment parameters: references to the ramp and main-carriageway cross-sections
 * and on/off thresholds for main QB, ramp QB and B. auswerteAttributgruppe fills them from a
 * received record under m_mutex and then notifies property listeners. erzeugeDatensatz maps the
 * same fields back into a record of the same attribute group. Getters and setters do not take the
 * lock.
 */
package de.aldenor.ste.stealgsba.algorithmen.fahrstreifenzuweisung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Datenstruktur fuer die Parameter der Fahrstreifenzuweisung.
 */

public class ParaFahrStreifenZuweisung {
	/**
	 * Used by erzeugeDatensatz to look up the attribute group; it matches the group
	 * FahrStreifenZuweisungUe subscribes.
	 */
	private String m_pidAtg = "atg.sswSbaUeFahrstreifenZuweisung";

	private SystemObject m_messQuerschnittRampe;

	private SystemObject m_messQuerschnittHfb;

	private int m_qBFegHfbEin;

	private int m_qBFegHfbAus;

	private int m_qBFegRampeEin;

	private int m_qBFegRampeAus;

	private int m_bFegEin;

	private int m_bFegAus;

	/**
	 * Listeners get one event named Aktualisierung with null old and new values;
	 * PropertyChangeSupport fires it because the values are not both non-null.
	 */
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

	/**
	 * Guards only auswerteAttributgruppe; the accessors read and write the fields without it.
	 */
	private Object m_mutex = new Object();

	/**
	 * Constructor.
	 */
	public ParaFahrStreifenZuweisung() {
	}

	/**
	 * Registrieren eines Beobachters.
	 * 
	 * @param pcl PropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		m_pcs.addPropertyChangeListener(pcl);
	}

	/**
	 * Deregistrieren eines Beobachters.
	 * 
	 * @param pcl PropertyChangeListener
	 */
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		m_pcs.removePropertyChangeListener(pcl);
	}

	/**
	 * Benachrichtigt die beobachtenden Objekte ueber die Aenderung.<br>
	 * WICHTIG: Die Parameter sind nebensaechlich.
	 */
	private void benachrichtigeListener() {
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}

	/**
	 * Liest die Parameter aus dem uebergebenen ResultData.
	 * Ohne Daten werden alle Werte zurueckgesetzt.
	 * 
	 * @param rd ResultData
	 */
	void auswerteAttributgruppe(ResultData rd) {
		synchronized (m_mutex) {
			// A record without data clears both references and sets every threshold to -1.
			if (!rd.hasData()) {
				m_messQuerschnittRampe = null;
				m_messQuerschnittHfb = null;
				m_qBFegHfbEin = -1;
				m_qBFegHfbAus = -1;
				m_qBFegRampeEin = -1;
				m_qBFegRampeAus = -1;
				m_bFegEin = -1;
				m_bFegAus = -1;
			} else {
				Data nutzDatum = rd.getData();

				m_messQuerschnittRampe = nutzDatum.getReferenceValue("MessQuerschnittRampe").getSystemObject();
				m_messQuerschnittHfb = nutzDatum.getReferenceValue("MessQuerschnittHfb").getSystemObject();
				// Unscaled values are read as long and narrowed to int.
				m_qBFegHfbEin = (int) nutzDatum.getUnscaledValue("QBFegHfbEin").longValue();
				m_qBFegHfbAus = (int) nutzDatum.getUnscaledValue("QBFegHfbAus").longValue();
				m_qBFegRampeEin = (int) nutzDatum.getUnscaledValue("QBFegRampeEin").longValue();
				m_qBFegRampeAus = (int) nutzDatum.getUnscaledValue("QBFegRampeAus").longValue();
				m_bFegEin = (int) nutzDatum.getUnscaledValue("BFegEin").longValue();
				m_bFegAus = (int) nutzDatum.getUnscaledValue("BFegAus").longValue();
			}
			// Listeners are notified in both branches, while the lock is still held.
			this.benachrichtigeListener();
		}
	}

	/**
	 * Bildet die Parameter auf ein Nutzdatum ab.
	 * 
	 * @param dav Datenverteilerverbindung
	 * @return Data oder null, falls kein Datensatz erzeugt werden konnte
	 */
	public Data erzeugeDatensatz(ClientDavConnection dav) {
		// Returns null when the connection cannot create a record for the group; references are
		// written as they stand, null included.
		DataModel dm = dav.getDataModel();
		AttributeGroup atg = dm.getAttributeGroup(m_pidAtg);

		Data datensatz = dav.createData(atg);
		if (datensatz != null) {
			datensatz.getReferenceValue("MessQuerschnittRampe").setSystemObject(m_messQuerschnittRampe);
			datensatz.getReferenceValue("MessQuerschnittHfb").setSystemObject(m_messQuerschnittHfb);
			datensatz.getUnscaledValue("QBFegHfbEin").set(m_qBFegHfbEin);
			datensatz.getUnscaledValue("QBFegHfbAus").set(m_qBFegHfbAus);
			datensatz.getUnscaledValue("QBFegRampeEin").set(m_qBFegRampeEin);
			datensatz.getUnscaledValue("QBFegRampeAus").set(m_qBFegRampeAus);
			datensatz.getUnscaledValue("BFegEin").set(m_bFegEin);
			datensatz.getUnscaledValue("BFegAus").set(m_bFegAus);

			return datensatz;
		}

		return null;
	}

	public SystemObject getMessQuerschnittRampe() {
		return m_messQuerschnittRampe;
	}

	/**
	 * Setters change the value only; listeners are not notified.
	 */
	public void setMessQuerschnittRampe(SystemObject messQuerschnittRampe) {
		m_messQuerschnittRampe = messQuerschnittRampe;
	}

	public SystemObject getMessQuerschnittHfb() {
		return m_messQuerschnittHfb;
	}

	public void setMessQuerschnittHfb(SystemObject messQuerschnittHfb) {
		m_messQuerschnittHfb = messQuerschnittHfb;
	}

	public int getQBFegHfbEin() {
		return m_qBFegHfbEin;
	}

	public void setQBFegHfbEin(int m_qBFegHfbEin) {
		this.m_qBFegHfbEin = m_qBFegHfbEin;
	}

	public int getQBFegHfbAus() {
		return m_qBFegHfbAus;
	}

	public void setQBFegHfbAus(int m_qBFegHfbAus) {
		this.m_qBFegHfbAus = m_qBFegHfbAus;
	}

	public int getQBFegRampeEin() {
		return m_qBFegRampeEin;
	}

	public void setQBFegRampeEin(int m_qBFegRampeEin) {
		this.m_qBFegRampeEin = m_qBFegRampeEin;
	}

	public int getQBFegRampeAus() {
		return m_qBFegRampeAus;
	}

	public void setQBFegRampeAus(int m_qBFegRampeAus) {
		this.m_qBFegRampeAus = m_qBFegRampeAus;
	}

	public int getBFegEin() {
		return m_bFegEin;
	}

	public void setBFegEin(int m_bFegEin) {
		this.m_bFegEin = m_bFegEin;
	}

	public int getBFegAus() {
		return m_bFegAus;
	}

	public void setBFegAus(int m_bFegAus) {
		this.m_bFegAus = m_bFegAus;
	}
}
