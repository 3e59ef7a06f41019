package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Verwaltet aktuelle Messwerte eines MQs und ihre Güten.
 *
 */
public class VerkehrsDatenKurzZeitMq {

	/**
	 * belegungsbezogener Messwert <%>
	 */
	private int m_b = -1;

	/**
	 * bilanzdifferenzbasierter Schätzwert <Fz/h>
	 */
	private int m_qB = -1;

	/**
	 * fahrzeugbezogener Messwert <Fz/h>
	 */
	private int m_qKfz = -1;

	/**
	 * Schätzwert für die lkw-spezifische Verkehrsstärke <Fz/h>
	 */
	private int m_qLkw = -1;

	/**
	 * Schätzwert für die pkw-spezifische Verkehrsstärke <Fz/h>
	 */
	private int m_qPkw = -1;

	/**
	 * Fahrzeugbezogener Messwert <km/h>
	 */
	private int m_vKfz = -1;

	/**
	 * Schätzwert für die lkw-spezifische Geschwindigkeit <km/h>
	 */
	private int m_vLkw = -1;

	/**
	 * Schätzwert für die pkw-spezifische Geschwindigkeit <km/h>
	 */
	private int m_vPkw = -1;

	/**
	 * Fahrzeugbezogener Messwert für Fahrstreifenübergreifen Mittelwert der mittleren Geschwindigkeit <km/h>
	 */
	private int m_sKfz = -1;

	/**
	 * Fahrzeugbezogener vom lokalen Messquerschnitt unabhängiger Mittelwert der mittleren Geschwindigkeit <km/h>
	 */
	private int m_vgKfz = -1;

	/**
	 * Schätzwert für den Anteil von Lkw <%>
	 */
	private int m_aLkw = -1;

	/**
	 * Güte der Belegung
	 */
	private GueteWertePaar m_bGWP;
	/**
	 * Güte der anhand von Bilanzdifferenzen geschätzte Belegung
	 */
	private GueteWertePaar m_qBGWP;

	/**
	 * Güte der lokal fahrzeugbezogenen Verkehrsstärke (Kfz)
	 */
	private GueteWertePaar m_qKfzGWP;
	/**
	 * Güte der für alle Verkehrszusammensetzungen geschätzte Verkehrsstärke (Lkw)
	 */
	private GueteWertePaar m_qLkwGWP;
	/**
	 * Güte der für alle Verkehrszusammensetzungen geschätzte Verkehrsstärke (Pkw)
	 */
	private GueteWertePaar m_qPkwGWP;

	/**
	 * Güte der lokal fahrzeugbezogenen mittleren Geschwindigkeit (Kfz)
	 */
	private GueteWertePaar m_vKfzGWP;
	/**
	 * Güte der für alle Verkehrszusammensetzungen geschätzte Geschwindigkeit (Lkw)
	 */
	private GueteWertePaar m_vLkwGWP;
	/**
	 * Güte der für alle Verkehrszusammensetzungen geschätzte Geschwindigkeit (Pkw)
	 */
	private GueteWertePaar m_vPkwGWP;

	/**
	 * Güte des Fahrzeugbezogenen Messwerts für Fahrstreifenübergreifen Mittelwert der mittleren Geschwindigkeit.
	 */
	private GueteWertePaar m_sKfzGWP;
	/**
	 * Güte des Fahrzeugbezogenen vom lokalen Messquerschnitt unabhängigen Mittelwerts der mittleren Geschwindigkeit
	 */
	private GueteWertePaar m_vgKfzGWP;

	/**
	 * Güte des Schätzwerts für den Anteil von Lkws (QKfz/QLkw)
	 */
	private GueteWertePaar m_aLkwGWP;

	/**
	 * Standardkonstruktor.
	 *
	 */
	public VerkehrsDatenKurzZeitMq() {
	}

	/**
	 * Standardkonstruktor, baut aus dem übergebenen parameter die werte auf.
	 *
	 * @param data
	 *            Eingabeparameter aus der dieser Instanz aufgebaut wird.
	 */
	public VerkehrsDatenKurzZeitMq(final ResultData data) {
		// A null ResultData leaves every value at -1 and every quality pair null.
		this.setDaten(data);
	}

	/**
	 * Setzt die verkehrsdaten.
	 *
	 * @param data
	 *            Eingabeparameter aus der dieser Instanz aufgebaut wird.
	 */
	public void setDaten(final ResultData data) {
		// A null ResultData changes nothing, so the previous values stay. A ResultData without
		// data resets everything through init.
		if (data != null) {
			final Data daten = data.getData();
			if (daten != null) {
				// The unscaled number of each attribute's Wert is stored, not its scaled value.
				this.m_qKfz = daten.getItem("QKfz").getUnscaledValue("Wert").intValue();
				this.m_qPkw = daten.getItem("QPkw").getUnscaledValue("Wert").intValue();
				this.m_qLkw = daten.getItem("QLkw").getUnscaledValue("Wert").intValue();

				this.m_vKfz = daten.getItem("VKfz").getUnscaledValue("Wert").intValue();
				this.m_vPkw = daten.getItem("VPkw").getUnscaledValue("Wert").intValue();
				this.m_vLkw = daten.getItem("VLkw").getUnscaledValue("Wert").intValue();

				this.m_sKfz = daten.getItem("SKfz").getUnscaledValue("Wert").intValue();
				this.m_vgKfz = daten.getItem("VgKfz").getUnscaledValue("Wert").intValue();

				this.m_aLkw = daten.getItem("ALkw").getUnscaledValue("Wert").intValue();
				this.m_qB = daten.getItem("QB").getUnscaledValue("Wert").intValue();
				this.m_b = daten.getItem("B").getUnscaledValue("Wert").intValue();

				// Each quality pair is built from the same item as its value, so value and quality
				// always come from one telegram.
				this.m_qKfzGWP = new GueteWertePaar(daten.getItem("QKfz"));
				this.m_qPkwGWP = new GueteWertePaar(daten.getItem("QPkw"));
				this.m_qLkwGWP = new GueteWertePaar(daten.getItem("QLkw"));

				this.m_vKfzGWP = new GueteWertePaar(daten.getItem("VKfz"));
				this.m_vLkwGWP = new GueteWertePaar(daten.getItem("VLkw"));
				this.m_vPkwGWP = new GueteWertePaar(daten.getItem("VPkw"));

				this.m_sKfzGWP = new GueteWertePaar(daten.getItem("SKfz"));
				this.m_vgKfzGWP = new GueteWertePaar(daten.getItem("VgKfz"));

				this.m_aLkwGWP = new GueteWertePaar(daten.getItem("ALkw"));

				this.m_qBGWP = new GueteWertePaar(daten.getItem("QB"));
				this.m_bGWP = new GueteWertePaar(daten.getItem("B"));
			}
			else {
				// After this reset hasDatenErhalten reports false until new data arrives.
				this.init();
			}
		}
	}

	/**
	 * Initialisiert die Werte.
	 *
	 */
	public void init() {

		// -1 marks a value as not received. hasDatenErhalten depends on this exact number.
		this.m_qKfz = -1;
		this.m_qPkw = -1;
		this.m_qLkw = -1;

		this.m_vKfz = -1;
		this.m_vPkw = -1;
		this.m_vLkw = -1;

		this.m_sKfz = -1;
		this.m_vgKfz = -1;

		this.m_qB = -1;
		this.m_b = -1;

		this.m_aLkw = -1;

		// These are fresh pairs, not null. After init the quality getters return the index of an
		// empty pair, not the 0f fallback.
		this.m_qKfzGWP = new GueteWertePaar();
		this.m_qPkwGWP = new GueteWertePaar();
		this.m_qLkwGWP = new GueteWertePaar();

		this.m_vKfzGWP = new GueteWertePaar();
		this.m_vLkwGWP = new GueteWertePaar();
		this.m_vPkwGWP = new GueteWertePaar();

		this.m_sKfzGWP = new GueteWertePaar();
		this.m_vgKfzGWP = new GueteWertePaar();

		this.m_aLkwGWP = new GueteWertePaar();

		this.m_qBGWP = new GueteWertePaar();
		this.m_bGWP = new GueteWertePaar();
	}

	/**
	 * Prüft ob das MQ überhaupt von der Situationserkennung gesendet wurde.
	 *
	 * @return Ist von der Situationserkennung eine Situation von diesem Frahstreifen/MQ verschickt worden
	 */
	public boolean hasDatenErhalten() {
		// Returns true as soon as any single value differs from -1. A telegram in which every
		// value is -1 counts as not received, because the marker cannot be told apart from a
		// received -1.
		if (this.m_qKfz != -1
				|| this.m_qPkw != -1
				|| this.m_qLkw != -1
				|| this.m_vKfz != -1
				|| this.m_vPkw != -1
				|| this.m_vLkw != -1
				|| this.m_sKfz != -1
				|| this.m_vgKfz != -1
				|| this.m_aLkw != -1
				|| this.m_qB != -1
				|| this.m_b != -1) {
			return true;
		}
		return false;
	}

	/**
	 * String repräsentation dieses Objektes.
	 *
	 * @return String repräsentation dieses Objektes
	 */
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("\n qKfz  : " + this.m_qKfz + " Fz/h " + "\n qPkw  : " + this.m_qPkw
				+ " Fz/h " + "\n qLkw  : " + this.m_qLkw + " Fz/h " + "\n vKfz  : "
				+ this.m_vKfz + " km/h " + "\n vPkw  : " + this.m_vPkw + " km/h "
				+ "\n vLkw  : " + this.m_vLkw + " km/h " + "\n sKfz  : " + this.m_sKfz
				+ " km/h " + "\n vgKfz : " + this.m_vgKfz + " km/h " + "\n qB    : "
				+ this.m_qB + " Fz/h " + "\n aLkw  : " + this.m_aLkw + " % " + "\n B     : "
				+ this.m_b + " % ");

		return buffer.toString();
	}

	/**
	 * Qkfz auslesen.
	 *
	 * @return qKfz
	 */
	public int getQKfz() {
		return this.m_qKfz;
	}

	/**
	 * Qkfz setzen.
	 *
	 * @param kfz
	 *            q Kfz
	 */
	public void setQKfz(final int kfz) {
		// Setting -1 here makes the value count as not received in hasDatenErhalten.
		this.m_qKfz = kfz;
	}

	/**
	 * QLkw auslesen.
	 *
	 * @return QLkw
	 */
	public int getQLkw() {
		return this.m_qLkw;
	}

	/**
	 * QLkw setzen.
	 *
	 * @param kfz
	 *            QLkw
	 */
	public void setQLkw(final int kfz) {
		this.m_qLkw = kfz;
	}

	/**
	 * QPkw auslesen.
	 *
	 * @return QPkw
	 */
	public int getQPkw() {
		return this.m_qPkw;
	}

	/**
	 * QPkw setzen.
	 *
	 * @param kfz
	 *            QPkw
	 */
	public void setQPkw(final int kfz) {
		this.m_qPkw = kfz;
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
	 * VKfz setzen.
	 *
	 * @param kfz
	 *            VKfz
	 */
	public void setVKfz(final int kfz) {
		this.m_vKfz = kfz;
	}

	/**
	 * VLkw auslesen.
	 *
	 * @return VLkw
	 */
	public int getVLkw() {
		return this.m_vLkw;
	}

	/**
	 * VLkw setzen.
	 *
	 * @param kfz
	 *            VLkw
	 */
	public void setVLkw(final int kfz) {
		this.m_vLkw = kfz;
	}

	/**
	 * VPkw auslesen.
	 *
	 * @return VPkw
	 */
	public int getVPkw() {
		return this.m_vPkw;
	}

	/**
	 * VPkw setzen.
	 *
	 * @param kfz
	 *            VPkw
	 */
	public void setVPkw(final int kfz) {
		this.m_vPkw = kfz;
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
	 * B setzen.
	 *
	 * @param b
	 *            B
	 */
	public void setB(final int b) {
		this.m_b = b;
	}

	/**
	 * SKfz auslesen.
	 *
	 * @return SKfz
	 */
	public int getSKfz() {
		return this.m_sKfz;
	}

	/**
	 * SKfz setzen.
	 *
	 * @param kfz
	 *            SKfz
	 */
	public void setSKfz(final int kfz) {
		this.m_sKfz = kfz;
	}

	/**
	 * QB auslesen.
	 *
	 * @return QB
	 */
	public int getQB() {
		return this.m_qB;
	}

	/**
	 * QB setzen.
	 *
	 * @param b
	 *            QB
	 */
	public void setQB(final int b) {
		this.m_qB = b;
	}

	/**
	 * Qkfz Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getQKfzGüte() {
		// The 0f fallback applies only before setDaten with data or init has run. That is the case
		// after the default constructor or construction with a null ResultData.
		if (this.m_qKfzGWP != null) {
			return (float) this.m_qKfzGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * QLkw Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getQLkwGüte() {
		if (this.m_qLkwGWP != null) {
			return (float) this.m_qLkwGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * QPkw Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getQPkwGüte() {
		if (this.m_qPkwGWP != null) {
			return (float) this.m_qPkwGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * VKfz Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getVKfzGüte() {
		if (this.m_vKfzGWP != null) {
			return (float) this.m_vKfzGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * VLkw Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getVLkwGüte() {
		if (this.m_vLkwGWP != null) {
			return (float) this.m_vLkwGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * VPkw Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getVPkwGüte() {
		if (this.m_vPkwGWP != null) {
			return (float) this.m_vPkwGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * SKfz Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getSKfzGüte() {
		if (this.m_sKfzGWP != null) {
			return (float) this.m_sKfzGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * QB Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getQBGüte() {
		if (this.m_qBGWP != null) {
			return (float) this.m_qBGWP.getGueteindex();
		}
		return 0f;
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
	 * ALkw Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getALkwGüte() {
		if (this.m_aLkwGWP != null) {
			return (float) this.m_aLkwGWP.getGueteindex();
		}
		return 0f;
	}

	/**
	 * ALKW auslesen.
	 *
	 * @return ALKW
	 */
	public int getALkw() {
		return this.m_aLkw;
	}

	/**
	 * ALKW setzen.
	 *
	 * @param lkw
	 *            ALKW
	 */
	public void setALkw(final int lkw) {
		this.m_aLkw = lkw;
	}

	/**
	 * Ermittlung der mittleren Geschwindigkeit
	 *
	 * @return vgKfz
	 */
	public int getVgKfz() {
		return this.m_vgKfz;
	}

	/**
	 * getVgKfzGüte
	 *
	 * @return der mittleren Gueteindex
	 */
	public float getVgKfzGüte() {
		// There is no setter for vgKfz, so besides the default only setDaten and init change this
		// value and its quality.
		if (this.m_vgKfzGWP != null) {
			return (float) this.m_vgKfzGWP.getGueteindex();
		}
		return 0f;
	}
}
