package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Verkehrssituation eines Messquerschnitts aus atg.störfallZustand (0 Störung, 1 keine Aussage,
 * 2 freier Verkehr ... 7 Stau) mit ihrer Güte.
 */
public class StoerfallZustand {

	/**
	 * Situation, -1 solange nichts empfangen wurde.
	 */
	private int m_situation = -1;

	/**
	 * Güte der Situation.
	 */
	private float m_guete = 0.0f;

	/**
	 * Setzt den Zustand. Ein Datensatz ohne Daten setzt ihn zurück.
	 *
	 * @param data
	 *            empfangener Datensatz
	 */
	public void setDaten(final ResultData data) {
		if (data != null) {
			final Data daten = data.getData();
			if (daten != null) {
				this.m_situation = daten.getUnscaledValue("Situation").intValue();
				this.m_guete = daten.getItem("Güte").getScaledValue("Index").floatValue();
			}
			else {
				this.m_situation = -1;
				this.m_guete = 0.0f;
			}
		}
	}

	/**
	 * Prüft ob ein Zustand empfangen wurde.
	 *
	 * @return true, wenn eine Situation vorliegt
	 */
	public boolean hasDatenErhalten() {
		return this.m_situation != -1;
	}

	/**
	 * Situation auslesen.
	 *
	 * @return Situation
	 */
	public int getSituation() {
		return this.m_situation;
	}

	/**
	 * Güte auslesen.
	 *
	 * @return Güte
	 */
	public float getGuete() {
		return this.m_guete;
	}

	@Override
	public String toString() {
		return " Situation " + this.m_situation + " Güte " + this.m_guete;
	}
}
