package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Verwaltet die Intervalldaten eines Fahrstreifens (atg.verkehrsDatenKurzZeitIntervall).
 */
public class VerkehrsDatenKurzZeitIntervall {

	/**
	 * Fahrzeugbezogener Messwert <km/h>
	 */
	private int m_vKfz = -1;

	/**
	 * Mittlere Nettozeitlücke <ms>
	 */
	private long m_tNetto = -1;

	/**
	 * Verkehrsstärke Kfz <Fz/h>
	 */
	private int m_qKfz = -1;

	/**
	 * Standardabweichung der Kfz-Geschwindigkeiten <km/h>
	 */
	private int m_sKfz = -1;

	/**
	 * Setzt die Intervalldaten. Ein Datensatz ohne Daten setzt die Werte zurück.
	 *
	 * @param data
	 *            empfangener Datensatz
	 */
	public void setDaten(final ResultData data) {
		if (data != null) {
			final Data daten = data.getData();
			if (daten != null) {
				this.m_vKfz = daten.getItem("vKfz").getUnscaledValue("Wert").intValue();
				this.m_tNetto = daten.getItem("tNetto").getUnscaledValue("Wert").longValue();
				this.m_qKfz = daten.getItem("qKfz").getUnscaledValue("Wert").intValue();
				this.m_sKfz = daten.getItem("sKfz").getUnscaledValue("Wert").intValue();
			}
			else {
				this.m_vKfz = -1;
				this.m_tNetto = -1;
				this.m_qKfz = -1;
				this.m_sKfz = -1;
			}
		}
	}

	/**
	 * Prüft ob Intervalldaten empfangen wurden.
	 *
	 * @return true, wenn ein Wert von -1 verschieden ist
	 */
	public boolean hasDatenErhalten() {
		return (this.m_vKfz != -1) || (this.m_tNetto != -1) || (this.m_qKfz != -1) || (this.m_sKfz != -1);
	}

	/**
	 * VKfz auslesen.
	 *
	 * @return VKfz
	 */
	public int getVKfz() {
		return this.m_vKfz;
	}

	/**
	 * TNetto auslesen.
	 *
	 * @return tNetto
	 */
	public long getTNetto() {
		return this.m_tNetto;
	}

	/**
	 * QKfz auslesen.
	 *
	 * @return qKfz
	 */
	public int getQKfz() {
		return this.m_qKfz;
	}

	/**
	 * SKfz auslesen.
	 *
	 * @return sKfz
	 */
	public int getSKfz() {
		return this.m_sKfz;
	}

	@Override
	public String toString() {
		return " vKfz : " + this.m_vKfz + " km/h tNetto : " + this.m_tNetto + " ms";
	}
}
