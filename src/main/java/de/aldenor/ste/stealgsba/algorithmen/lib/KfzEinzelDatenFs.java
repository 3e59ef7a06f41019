package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Einzelfahrzeugdaten eines Fahrstreifens (atg.kfzEinzelDatenFs). Jeder neue Datensatz wird den
 * angemeldeten Listenern gemeldet.
 */
public class KfzEinzelDatenFs {

	/**
	 * Status des Datensatzes, 0 = gültig, -1 solange nichts empfangen wurde.
	 */
	private int m_status = -1;

	/**
	 * Geschwindigkeit <km/h>
	 */
	private int m_vKfz = -1;

	/**
	 * Nettozeitlücke zum vorausfahrenden Fahrzeug <ms>
	 */
	private long m_tNetto = -1;

	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

	/**
	 * Leere Einzeldaten.
	 */
	public KfzEinzelDatenFs() {
	}

	/**
	 * Einzeldaten aus einem Datensatz.
	 *
	 * @param daten
	 *            Nutzdaten der atg.kfzEinzelDatenFs
	 */
	public KfzEinzelDatenFs(final Data daten) {
		m_status = daten.getUnscaledValue("Status").intValue();
		m_vKfz = daten.getUnscaledValue("vKfz").intValue();
		m_tNetto = daten.getUnscaledValue("tNetto").longValue();
	}

	/**
	 * Übernimmt die Werte eines neuen Fahrzeugs und meldet es den Listenern.
	 *
	 * @param neu
	 *            neues Fahrzeug
	 */
	public void setDaten(final KfzEinzelDatenFs neu) {
		m_status = neu.m_status;
		m_vKfz = neu.m_vKfz;
		m_tNetto = neu.m_tNetto;
		m_pcs.firePropertyChange("KfzEinzelDatenFs", null, this);
	}

	/**
	 * Setzt die Werte zurück (ausgewertet).
	 */
	public void init() {
		m_status = -1;
		m_vKfz = -1;
		m_tNetto = -1;
	}

	public int getStatus() {
		return m_status;
	}

	public int getvKfz() {
		return m_vKfz;
	}

	public long gettNetto() {
		return m_tNetto;
	}

	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		m_pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		m_pcs.removePropertyChangeListener(listener);
	}

	@Override
	public String toString() {
		return " Status " + m_status + " vKfz " + m_vKfz + " km/h tNetto " + m_tNetto + " ms";
	}
}
