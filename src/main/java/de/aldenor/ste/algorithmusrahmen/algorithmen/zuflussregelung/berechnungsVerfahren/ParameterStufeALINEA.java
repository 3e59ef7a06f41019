package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.berechnungsVerfahren;

import de.aldenor.dav.daf.main.Data;

/**
 * Thresholds, red time and vehicle count for one stage, filled from one element of the "Programm"
 * array.
 */
public class ParameterStufeALINEA {

	/**
	 * Die Umlaufzeit, bei der das Programm eingeschaltet wird.
	 */
	private float m_umlaufzeitEin;

	/**
	 * Die Umlaufzeit, bei der das Programm ausgeschaltet wird.
	 */
	private float m_umlaufZeitAus;

	/**
	 * Rotschaltzeit für die LSA
	 */
	private int m_rotschaltzeit;

	/**
	 * Fahrzeuganzahl
	 */
	private int m_fahrzeuganzahl;

	/**
	 * Verarbeitet die empfangenen Daten für dieses Verfahren
	 *
	 * @param datensatz Übegebener Inhalt der Attributgruppe
	 */
	public void auswerteAttributgruppe(Data datensatz) {
		// Unscaled values are the raw integers of the attributes, so any scaling factor of the
		// attribute type is not applied. Thresholds must match the cycle time in those raw units.
		m_umlaufzeitEin = datensatz.getItem("UmlaufzeitEin").asUnscaledValue().floatValue();
		m_umlaufZeitAus = datensatz.getItem("UmlaufzeitAus").asUnscaledValue().floatValue();
		m_rotschaltzeit = datensatz.getItem("Rotschaltzeit").asUnscaledValue().intValue();
		m_fahrzeuganzahl = datensatz.getItem("Fahrzeuganzahl").asUnscaledValue().intValue();
	}

	/**
	 * Gets umlaufzeit ein.
	 *
	 * @return the umlaufzeit ein
	 */
	public float getUmlaufzeitEin() {
		return m_umlaufzeitEin;
	}

	/** 
	 * Setzt die Umlaufzeit, bei der das Programm eingeschaltet wird.
	 * 
	 * @param einschaltZeit
	 */
	public void setUmlaufZeitEin(int einschaltZeit) {
		// The int argument is widened to float, so fractional thresholds can only come from
		// received data.
		m_umlaufzeitEin = einschaltZeit;
	}

	/**
	 * Gets umlauf zeit aus.
	 *
	 * @return the umlauf zeit aus
	 */
	public float getUmlaufZeitAus() {
		return m_umlaufZeitAus;
	}

	/** 
	 * Setzt die Umlaufzeit, bei der das Programm ausgeschaltet wird.
	 * 
	 * @param ausschaltZeit
	 */
	public void setUmlaufZeitAus(int ausschaltZeit) {
		m_umlaufZeitAus = ausschaltZeit;
	}

	/**
	 * Gets rotschaltzeit.
	 *
	 * @return the rotschaltzeit
	 */
	public int getRotschaltzeit() {
		return m_rotschaltzeit;
	}

	/**
	 * Sets rotschaltzeit.
	 *
	 * @param rotschaltzeit the rotschaltzeit
	 */
	public void setRotschaltzeit(int rotschaltzeit) {
		this.m_rotschaltzeit = rotschaltzeit;
	}

	/** 
	 * Gets fahrzeuganzahl.
	 * 
	 * @return the fahrzeuganzahl
	 */
	public int getFahrzeuganzahl() {
		return m_fahrzeuganzahl;
	}

	/**
	 * Sets fahrzeuganzahl.
	 *
	 * @param fahrzeuganzahl the fahrzeuganzahl
	 */
	public void setFahrzeuganzahl(int fahrzeuganzahl) {
		this.m_fahrzeuganzahl = fahrzeuganzahl;
	}

	/**
	 * Formatiert diesen Inhalt als String
	 */
	public String toString() {
		String ret = "";
		ret += "\n";
		ret += "ProgrammParameterALINEA\n";
		ret += "-------------------------\n";
		ret += "UmlaufzeitEin:  " + getUmlaufzeitEin() + "\n";
		ret += "UmlaufzeitAus:  " + getUmlaufZeitAus() + "\n";
		ret += "Rotschaltzeit:  " + getRotschaltzeit() + "\n";
		ret += "Fahrzeuganzahl: " + getFahrzeuganzahl() + "\n";
		return ret;
	}
}
