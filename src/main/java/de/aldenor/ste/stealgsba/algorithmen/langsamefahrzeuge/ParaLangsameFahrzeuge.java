package de.aldenor.ste.stealgsba.algorithmen.langsamefahrzeuge;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/***************************************************************************************************
 * Parameter für die Berechnung der langsamen Fahrzeuge muss es geben. Hier stehen alle
 * Parameter drin, die zugehörige Attributgruppe wird benötigt.
 * 
 ***************************************************************************************************
 */
public class ParaLangsameFahrzeuge 
{
	/**
	 * PID der Attributgruppe
	 */
	private String m_pidAtg = "atg.sswSbaUeLangsameFahrzeuge";

	/**
	 * Intervall für Ein und Ausschalten
	 */
	private long m_intervall;

	/**
	 * Geschwindigkeit für das Einschalten (geringer als)
	 */
	private int m_vMaxEin;

	/**
	 * Property Change Support
	 */
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

	/**
	 * Mutex, um ein gleichzeitiges Zugreifen auf diese Klasse (z.B. von verschiedenen
	 * Threads) zu verhindern
	 */
	private Object m_mutex = new Object();


	/**
	 * Standardkonstruktor
	 */
	public ParaLangsameFahrzeuge() {

	}

	/**
	 * Beachtet einen PropertyChangeListener
	 * 
	 * @param listener
	 *            Der Listener, der beachtet werden soll, wenn Veränderungen aufgetreten
	 *            sind
	 */
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	/**
	 * Beachtet einen PropertyChangeListener nicht mehr
	 * 
	 * @param listener
	 *            Der Listener, der nicht mehr beachtet werden soll, wenn Veränderungen
	 *            aufgetreten sind
	 */
	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	/**
	 * Benachrichtigt die registrierten PropertyChangeListener, dass Daten "aktualisiert"
	 * wurden
	 */
	private void benachrichtigeListener() {
		m_pcs.firePropertyChange("Aktualisierung", null, null);
	}

	/**
	 * Wertet eine empfangene Attributgruppe aus
	 * 
	 * @param resultat
	 *            Empfangene Attributgruppe
	 */
	void auswerteAttributgruppe(final ResultData resultat) {
		synchronized (m_mutex) {
			// A record without data sets both values to -1, and listeners are still notified.
			if (!resultat.hasData()) {
				m_intervall = -1;
				m_vMaxEin = -1;
			} else {
				Data daten = resultat.getData();
				// The interval is stored in seconds and is passed to Zeitsteuerung.timerStarten
				// unchanged.
				m_intervall = daten.getTimeValue("Intervall").getSeconds();
				m_vMaxEin = daten.getUnscaledValue("VMaxEin").intValue();
			}
			// Listeners are called while the mutex is held, so they see both values updated
			// together.
			benachrichtigeListener();
		}
	}

	/**
	 * Erzeugt aus dieser Klasse einen Datensatz, der dann versendet werden kann.
	 * Erforderlich, um parametrieren zu können.
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteier
	 */
	public Data erzeugeDatensatz(ClientDavConnection connection) {
		Data daten = connection.createData(connection.getDataModel().getAttributeGroup(m_pidAtg));
		// Writes the current values, including -1 after an empty record. Returns null if no record
		// can be created.
		if (daten != null) {
			daten.getTimeValue("Intervall").setSeconds(m_intervall);
			daten.getUnscaledValue("VMaxEin").set(m_vMaxEin);
			return daten;
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuffer erg = new StringBuffer();
		// The interval is printed in seconds.
		erg.append(" Intervall(s) "+m_intervall+"; vMaxEin "+m_vMaxEin);
		return erg.toString();
	}

	/**
	 * @return the m_intervall
	 */
	public long getIntervall() {
		return m_intervall;
	}

	/**
	 * @param intervall Das zu setzende Attribut m_intervall
	 */
	public void setIntervall(long intervall) {
		this.m_intervall = intervall;
	}

	/**
	 * @return the m_vMaxEin
	 */
	public int getVMaxEin() {
		return m_vMaxEin;
	}

	/**
	 * @param maxEin Das zu setzende Attribut m_vMaxEin
	 */
	public void setVMaxEin(int maxEin) {
		m_vMaxEin = maxEin;
	}
}
