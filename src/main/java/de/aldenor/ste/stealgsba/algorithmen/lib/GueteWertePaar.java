package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;

/**
 * Güte eines Messwerts: der Index aus dem Item "Güte" eines Werts (Wert, Status, Güte).
 */
public class GueteWertePaar {

	/**
	 * Güteindex, 0 solange keine Güte empfangen wurde.
	 */
	private double m_gueteindex = 0;

	/**
	 * Leeres Paar ohne Güte.
	 */
	public GueteWertePaar() {
	}

	/**
	 * Liest die Güte aus dem Item eines Messwerts.
	 *
	 * @param wert
	 *            Item mit Wert, Status und Güte
	 */
	public GueteWertePaar(final Data wert) {
		if (wert != null) {
			this.m_gueteindex = wert.getItem("Güte").getScaledValue("Index").doubleValue();
		}
	}

	/**
	 * Güteindex auslesen.
	 *
	 * @return Güteindex
	 */
	public double getGueteindex() {
		return this.m_gueteindex;
	}
}
