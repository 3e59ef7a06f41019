package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Verwaltet aktuelle Messwerte eines Fahrstreifens (atg.verkehrsDatenKurzZeitFs) und ihre Güten.
 */
public class VerkehrsDatenKurzZeitFs {

	/**
	 * Belegung <%>
	 */
	private int m_b = -1;

	/**
	 * Fahrzeugbezogener Messwert <km/h>
	 */
	private int m_vKfz = -1;

	/**
	 * Bemessungsverkehrsstärke <Fz/h>
	 */
	private int m_qB = -1;

	/**
	 * Güte der Belegung
	 */
	private GueteWertePaar m_bGWP;

	/**
	 * Standardkonstruktor.
	 */
	public VerkehrsDatenKurzZeitFs() {
	}

	/**
	 * Setzt die Verkehrsdaten. Ein Datensatz ohne Daten setzt die Werte zurück.
	 *
	 * @param data
	 *            empfangener Datensatz
	 */
	public void setDaten(final ResultData data) {
		if (data != null) {
			final Data daten = data.getData();
			if (daten != null) {
				this.m_b = daten.getItem("b").getUnscaledValue("Wert").intValue();
				this.m_vKfz = daten.getItem("vKfz").getUnscaledValue("Wert").intValue();
				this.m_qB = daten.getItem("qB").getUnscaledValue("Wert").intValue();
				this.m_bGWP = new GueteWertePaar(daten.getItem("b"));
			}
			else {
				this.m_b = -1;
				this.m_vKfz = -1;
				this.m_qB = -1;
				this.m_bGWP = new GueteWertePaar();
			}
		}
	}

	/**
	 * Prüft ob Daten dieses Fahrstreifens empfangen wurden.
	 *
	 * @return true, wenn ein Wert von -1 verschieden ist
	 */
	public boolean hasDatenErhalten() {
		return (this.m_b != -1) || (this.m_vKfz != -1) || (this.m_qB != -1);
	}

	/**
	 * B auslesen.
	 *
	 * @return B
	 */
	public int getB() {
		return this.m_b;
	}

	/**
	 * B Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getBGüte() {
		if (this.m_bGWP != null) {
			return (float) this.m_bGWP.getGueteindex();
		}
		return 0f;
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
	 * QB auslesen.
	 *
	 * @return QB
	 */
	public int getQB() {
		return this.m_qB;
	}

	@Override
	public String toString() {
		return " vKfz : " + this.m_vKfz + " km/h B : " + this.m_b + " %";
	}
}
