package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Verwaltet aktuelle Trenddaten eines MQs und ihre Güten.
 *
 */
public class VerkehrsDatenKurzZeitTrendExtraPolationMq {

	/**
	 * trendbezogener Messwert <Fz/h>
	 */
	private int m_qBP = -1;

	/**
	 * Fahrstreifen übergreifender trendbezogener Messwert zur Verkehrsdichte <Fz/km>
	 */
	private int m_kKfzP = -1;

	/**
	 * trendbezogener Messwert zur Verkehrsstärke <Fz/h>
	 */
	private int m_qKfzP = -1;

	/**
	 * trendbezogener Messwert zur Lkw-spezifischen Verkehrsstärke <Fz/h>
	 */
	private int m_qLkwP = -1;

	/**
	 * trendbezogener Messwert zur Pkw-spezifischen Verkehrsstärke <Fz/h>
	 */
	private int m_qPkwP = -1;

	/**
	 * trendbezogener Messwert zur mittleren Geschwindigkeit <km/h>
	 */
	private int m_vKfzP = -1;

	/**
	 * trendbezogener Messwert zur Lkw-spezifischen mittleren Geschwindigkeit <km/h>
	 */
	private int m_vLkwP = -1;

	/**
	 * trendbezogener Messwert zur Pkw-spezifischen mittleren Geschwindigkeit <km/h>
	 */
	private int m_vPkwP = -1;

	/**
	 * trendbezogener Schätzwert zum Lkw-Anteil <%>
	 */
	private int m_aLkwP = -1;

	/**
	 * Güte der extra polieren Belegung.
	 */
	private GueteWertePaar m_qBPGWP;

	/**
	 * Güte der extra polieren Verkehrsdichte.
	 */
	private GueteWertePaar m_kKfzPGWP;

	/**
	 * Güte der extra polieren Verkehrsstärke lokaler Messwert.
	 */
	private GueteWertePaar m_qKfzPGWP;

	/**
	 * Güte der extra polieren Verkehrsstärke Pkw.
	 */
	private GueteWertePaar m_qPkwPGWP;

	/**
	 * Güte der extra polieren Verkehrsstärke Lkw.
	 */
	private GueteWertePaar m_qLkwPGWP;

	/**
	 * Güte der extra polieren Geschwindigkeit lokaler Messwert.
	 */
	private GueteWertePaar m_vKfzPGWP;

	/**
	 * Güte der extra polieren Geschwindigkeit Pkw.
	 */
	private GueteWertePaar m_vPkwPGWP;

	/**
	 * Güte der extra polieren Geschwindigkeit Lkw.
	 */
	private GueteWertePaar m_vLkwPGWP;

	/**
	 * Güte der extra polieren Anteil der Lkws.
	 */
	private GueteWertePaar m_aLkwPGWP;

	/**
	 * Standardkonstruktor.
	 *
	 */
	public VerkehrsDatenKurzZeitTrendExtraPolationMq() {
	}

	/**
	 * Standardkonstruktor, baut aus dem Übergebenen parameter die Trend und Extrapolationen auf.
	 *
	 * @param data
	 *            Eingabeparameter aus der dieser Instanz aufgebaut wird.
	 */
	public VerkehrsDatenKurzZeitTrendExtraPolationMq(final ResultData data) {
		// A null ResultData leaves every trend value at -1 and every quality pair null.
		this.setDaten(data);
	}

	/**
	 * Setzt die Trenddaten.
	 *
	 * @param data
	 *            Eingabeparameter aus der dieser Instanz aufgebaut wird.
	 */
	public void setDaten(final ResultData data) {
		// A null ResultData changes nothing and keeps the previous trend values. A ResultData
		// without data resets all of them through init.
		if (data != null) {
			final Data daten = data.getData();
			if (daten != null) {

				// The unscaled number of each trend attribute's Wert is stored. The quality pairs
				// below are read from the same items.
				this.m_qKfzP = daten.getItem("QKfzP").getUnscaledValue("Wert").intValue();
				this.m_qPkwP = daten.getItem("QPkwP").getUnscaledValue("Wert").intValue();
				this.m_qLkwP = daten.getItem("QLkwP").getUnscaledValue("Wert").intValue();
				this.m_vKfzP = daten.getItem("VKfzP").getUnscaledValue("Wert").intValue();
				this.m_vPkwP = daten.getItem("VPkwP").getUnscaledValue("Wert").intValue();
				this.m_vLkwP = daten.getItem("VLkwP").getUnscaledValue("Wert").intValue();
				this.m_qBP = daten.getItem("QBP").getUnscaledValue("Wert").intValue();
				this.m_kKfzP = daten.getItem("KKfzP").getUnscaledValue("Wert").intValue();
				this.m_aLkwP = daten.getItem("ALkwP").getUnscaledValue("Wert").intValue();

				this.m_qKfzPGWP = new GueteWertePaar(daten.getItem("QKfzP"));
				this.m_qPkwPGWP = new GueteWertePaar(daten.getItem("QPkwP"));
				this.m_qLkwPGWP = new GueteWertePaar(daten.getItem("QLkwP"));

				this.m_vKfzPGWP = new GueteWertePaar(daten.getItem("VKfzP"));
				this.m_vLkwPGWP = new GueteWertePaar(daten.getItem("VLkwP"));
				this.m_vPkwPGWP = new GueteWertePaar(daten.getItem("VPkwP"));
				this.m_kKfzPGWP = new GueteWertePaar(daten.getItem("KKfzP"));
				this.m_qBPGWP = new GueteWertePaar(daten.getItem("QBP"));
				this.m_aLkwPGWP = new GueteWertePaar(daten.getItem("ALkwP"));
			}
			else {
				// After this reset hasDatenErhalten reports false until new trend data arrives.
				this.init();
			}
		}
	}

	/**
	 * Initialisiert die Werte.
	 *
	 */
	public void init() {
		// -1 marks a trend value as not received, and hasDatenErhalten tests for exactly this
		// number.
		this.m_qKfzP = -1;
		this.m_qPkwP = -1;
		this.m_qLkwP = -1;

		this.m_vKfzP = -1;
		this.m_vPkwP = -1;
		this.m_vLkwP = -1;

		this.m_qBP = -1;
		this.m_kKfzP = -1;
		this.m_aLkwP = -1;

		// These are fresh pairs, not null. After init the quality getters return the index of an
		// empty pair rather than 0f.
		this.m_qKfzPGWP = new GueteWertePaar();
		this.m_qPkwPGWP = new GueteWertePaar();
		this.m_qLkwPGWP = new GueteWertePaar();

		this.m_vKfzPGWP = new GueteWertePaar();
		this.m_vLkwPGWP = new GueteWertePaar();
		this.m_vPkwPGWP = new GueteWertePaar();

		this.m_kKfzPGWP = new GueteWertePaar();
		this.m_qBPGWP = new GueteWertePaar();
		this.m_aLkwPGWP = new GueteWertePaar();
	}

	/**
	 * String repräsentation dieses Objektes.
	 *
	 * @return String repräsentation dieses Objektes
	 */
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("\n qKfzP  : " + this.m_qKfzP + " Fz/h " + "\n qPkwP  : " + this.m_qPkwP
				+ " Fz/h " + "\n qLkwP  : " + this.m_qLkwP + " Fz/h " + "\n vKfzP  : "
				+ this.m_vKfzP + " km/h " + "\n vPkwP  : " + this.m_vPkwP + " km/h "
				+ "\n vLkwP  : " + this.m_vLkwP + " km/h " + "\n kKfzP  : " + this.m_kKfzP
				+ " Fz/km " + "\n aLkwP  : " + this.m_aLkwP + " % " + "\n qBP    : "
				+ this.m_qBP + " Fz/h ");
		return buffer.toString();
	}

	/**
	 * Prüft ob irgendwelche werte erhalten wurden.
	 *
	 * @return Erhalten wurden ein oder mehrere Werte
	 */
	public boolean hasDatenErhalten() {
		// Returns true if any one of the nine trend values differs from -1. A telegram whose
		// values are all -1 is treated as not received.
		if (this.m_qKfzP != -1
				|| this.m_qPkwP != -1
				|| this.m_qLkwP != -1
				|| this.m_vKfzP != -1
				|| this.m_vPkwP != -1
				|| this.m_vLkwP != -1
				|| this.m_kKfzP != -1
				|| this.m_aLkwP != -1
				|| this.m_qBP != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Gibt qKfzP zurück.
	 *
	 * @return qKfzP
	 */
	public int getQKfzP() {
		return this.m_qKfzP;
	}

	/**
	 * qKfzP setzen.
	 *
	 * @param kfz
	 *            qKfzP
	 */
	public void setQKfzP(final int kfz) {
		// Setting -1 makes this value count as not received.
		this.m_qKfzP = kfz;
	}

	/**
	 * qLkwP auslesen.
	 *
	 * @return qLkwP
	 */
	public int getQLkwP() {
		return this.m_qLkwP;
	}

	/**
	 * qLkwP setzen.
	 *
	 * @param lkw
	 *            qLkwP
	 */
	public void setQLkwP(final int lkw) {
		this.m_qLkwP = lkw;
	}

	/**
	 * qPkwP auslesen.
	 *
	 * @return qPkwP
	 */
	public int getQPkwP() {
		return this.m_qPkwP;
	}

	/**
	 * qPkwP setzen.
	 *
	 * @param pkw
	 *            qPkwP
	 */
	public void setQPkwP(final int pkw) {
		this.m_qPkwP = pkw;
	}

	/**
	 * vKfzP auslesen.
	 *
	 * @return vKfzP
	 */
	public int getVKfzP() {
		return this.m_vKfzP;
	}

	/**
	 * vKfzP setzen.
	 *
	 * @param kfz
	 *            vKfzP
	 */
	public void setVKfzP(final int kfz) {
		this.m_vKfzP = kfz;
	}

	/**
	 * vLkwP auslesen.
	 *
	 * @return vLkwP
	 */
	public int getVLkwP() {
		return this.m_vLkwP;
	}

	/**
	 * vLkwP setzen.
	 *
	 * @param lkw
	 *            vLkwP
	 */
	public void setVLkwP(final int lkw) {
		this.m_vLkwP = lkw;
	}

	/**
	 * vPkwP auslesen.
	 *
	 * @return vPkwP
	 */
	public int getVPkwP() {
		return this.m_vPkwP;
	}

	/**
	 * vPkwP setzen.
	 *
	 * @param pkw
	 *            vPkwP
	 */
	public void setVPkwP(final int pkw) {
		this.m_vPkwP = pkw;
	}

	/**
	 * qBP auslesen.
	 *
	 * @return qBP
	 */
	public int getQBP() {
		return this.m_qBP;
	}

	/**
	 * qBP setzen.
	 *
	 * @param qbP
	 *            qBP
	 */
	public void setQBP(final int qbP) {
		this.m_qBP = qbP;
	}

	/**
	 * kKfzP auslesen.
	 *
	 * @return kKfzP
	 */
	public int getKKfzP() {
		return this.m_kKfzP;
	}

	/**
	 * kKfzP setzen.
	 *
	 * @param kfzP
	 *            kKfzP
	 */
	public void setKKfzP(final int kfzP) {
		this.m_kKfzP = kfzP;
	}

	/**
	 * QKfzP Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getQKfzPGüte() {
		// 0f comes back only while no pair exists, before setDaten with data or init has run.
		if (this.m_qKfzPGWP != null) {
			return (float) this.m_qKfzPGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * QLkwP Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getQLkwPGüte() {
		if (this.m_qLkwPGWP != null) {
			return (float) this.m_qLkwPGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * QPkwP Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getQPkwPGüte() {
		if (this.m_qPkwPGWP != null) {
			return (float) this.m_qPkwPGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * vKfzP Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getVKfzPGüte() {
		if (this.m_vKfzPGWP != null) {
			return (float) this.m_vKfzPGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * vLkwP Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getVLkwPGüte() {
		if (this.m_vLkwPGWP != null) {
			return (float) this.m_vLkwPGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * vPkwP Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getVPkwPGüte() {
		if (this.m_vPkwPGWP != null) {
			return (float) this.m_vPkwPGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * kKfzP Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getKKfzPGüte() {
		if (this.m_kKfzPGWP != null) {
			return (float) this.m_kKfzPGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * qBP Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getQBGüte() {
		// Despite the name without P, this returns the quality of qBP.
		if (this.m_qBPGWP != null) {
			return (float) this.m_qBPGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * aLkwP auslesen.
	 *
	 * @return aLkwP
	 */
	public int getALkwP() {
		return this.m_aLkwP;
	}

	/**
	 * aLkwP setzen.
	 *
	 * @param lkwp
	 *            aLkwP
	 */
	public void setALkwP(final int lkwp) {
		this.m_aLkwP = lkwp;
	}

	/**
	 * aLkwPGWP auslesen.
	 *
	 * @return aLkwPGWP
	 */
	public GueteWertePaar getALkwPGWP() {
		// Returns the stored pair itself, not a copy. It is null until setDaten with data or init
		// has run.
		return this.m_aLkwPGWP;
	}

}
