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
	 * Setzt die Intervalldaten. Ein Datensatz ohne Daten setzt die Werte zurück.
	 *
	 * @param data
	 *            empfangener Datensatz
	 */
	public void setDaten(final ResultData data) {
		if (data != null) {
			final Data daten = data.getData();
			if (daten != null) {
				this.m_vKfz = (int) daten.getItem("vKfz").getUnscaledValue("Wert").intValue();
				this.m_tNetto = daten.getItem("tNetto").getUnscaledValue("Wert").longValue();
			}
			else {
				this.m_vKfz = -1;
				this.m_tNetto = -1;
			}
		}
	}

	/**
	 * Prüft ob Intervalldaten empfangen wurden.
	 *
	 * @return true, wenn ein Wert von -1 verschieden ist
	 */
	public boolean hasDatenErhalten() {
		return (this.m_vKfz != -1) || (this.m_tNetto != -1);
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

	@Override
	public String toString() {
		return " vKfz : " + this.m_vKfz + " km/h tNetto : " + this.m_tNetto + " ms";
	}
}
