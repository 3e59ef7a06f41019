/*
 * Holds the state of one switching-image entry: notation strings, priorities that start at -1,
 * blink settings, the raw image data, originator data, source aspect, source and program status.
 * Callers fill it through setters and read it back through getters. copyAtgSchaltbild copies the
 * fields of one image data record into another writable record of the same structure.
 */
package de.aldenor.ste.mischer;

import de.aldenor.dav.daf.main.Data;

public class Schaltbild {

	/**
	 * Schlüsselwort notwendig
	 */

	String m_notwendig;

	/**
	 * Priorität des Schaltbildeintrages
	 */

	int m_priorität = -1;

	/**
	 * Schlüsselwort Aspektpriorität
	 */

	int m_prioritätAspekt = -1;

	/**
	 * Prioritätergebnis
	 */

	int m_prioritätErg = -1;

	/**
	 * Speicher String für Blinken
	 */

	String m_blinken;

	/**
	 * Blinktakt
	 */

	float m_blinktakt;

	/**
	 * Speicher String für Schaltbild
	 */

	String m_schaltbild = null;

	/**
	 * Schaltbild Typ
	 */

	String m_schaltbildTyp;

	/**
	 * Speicher für das Schaltbild
	 */

	Data m_schaltbildDaten;

	/**
	 * Speicher für den Urlasser des Schaltbildes
	 */

	Data m_urlasser;

	/**
	 * Speicher für den Ursprungsaspekt des Schaltbildes
	 */

	String m_aspekt;

	/**
	 *  Speicher für die Quelle
	 */
	
	String m_quelle;
	
	/**
	 *  Programmstatus
	 */
	
	String m_programmstatus;
	
	public String getNotwendig() {

		return m_notwendig;

	}

	public void setNotwendig(String notwendig) {

		m_notwendig = notwendig;

	}

	/**
	 * Returns -1 if no priority was ever set.
	 */
	public int getPriorität() {

		return m_priorität;

	}

	public void setPriorität(int priorität) {

		m_priorität = priorität;

	}

	public String getSchaltbild() {

		return m_schaltbild;

	}

	public void setSchaltbild(String schaltbild) {

		m_schaltbild = schaltbild;

	}

	public String getBlinken() {

		return m_blinken;

	}

	public void setBlinken(String blinken) {

		m_blinken = blinken;

	}

	public float getBlinktakt() {

		return m_blinktakt;

	}

	public void setBlinktakt(float blinktakt) {

		m_blinktakt = blinktakt;

	}

	public String getSchaltbildTyp() {

		return m_schaltbildTyp;

	}

	public void setSchaltbildTyp(String schaltbildTyp) {

		m_schaltbildTyp = schaltbildTyp;

	}

	public Data getSchaltbildDaten() {

		return m_schaltbildDaten;

	}

	public void setSchaltbildDaten(Data schaltbildDaten) {

		m_schaltbildDaten = schaltbildDaten;

	}

	/**
	 * Returns -1 until a caller sets the aspect priority.
	 */
	public int getPrioritätAspekt() {

		return m_prioritätAspekt;

	}

	public void setPrioritätAspekt(int prioritätAspekt) {

		m_prioritätAspekt = prioritätAspekt;

	}

	/**
	 * Urlasser des Schaltaktes
	 * 
	 * @return the urlasser
	 */

	public Data getUrlasser() {

		return m_urlasser;

	}

	/**
	 * Urlasser des Schaltaktes
	 * 
	 * @param urlasser
	 *            the m_urlasser to set
	 */

	public void setUrlasser(Data urlasser) {

		m_urlasser = urlasser;

	}

	/**
	 * Ursprungsaspekt des Schaltaktes
	 * 
	 * @return the aspekt
	 */

	public String getAspekt() {

		return m_aspekt;

	}

	/**
	 * Ursprungsaspekt des Schaltaktes
	 * 
	 * @param aspekt
	 *            the m_aspekt to set
	 */

	public void setAspekt(String aspekt) {

		m_aspekt = aspekt;

	}

	/**
	 * Lists only notation, the two input priorities, image and type. Blink settings, result
	 * priority, originator, aspect, source and status are left out.
	 */
	@Override
	public String toString() {

		StringBuffer puffer = new StringBuffer();

		puffer.append("Schaltbild "

		+ " notwendig " + m_notwendig

		+ " priorität " + m_priorität + " prioritätAspekt " + m_prioritätAspekt

		+ " schaltbild " + m_schaltbild + " Typ " + m_schaltbildTyp);

		return puffer.toString();

	}

	/**
	 * Copiere ein Schaltbilddatum
	 */

	protected void copyAtgSchaltbild(Data source, Data dest) {

		/* AnzeigeInhalt */

		dest.getReferenceValue("AnzeigeInhalt").setText(source.getReferenceValue("AnzeigeInhalt").getValueText());

		/* Blinken */

		dest.getScaledValue("Blinken").setText(source.getScaledValue("Blinken").getValueText());

		/* Blinktakt */

		if (source.getUnscaledValue("Blinktakt").isNumber()) {

			// A numeric Blinktakt is copied as its raw unscaled value, so no rounding goes through
			// text.
			dest.getUnscaledValue("Blinktakt").set(source.getUnscaledValue("Blinktakt").longValue());

		}

		else {

			// A non-numeric value is copied through its text so that it transfers too.
			dest.getScaledValue("Blinktakt").setText(source.getScaledValue("Blinktakt").getValueText());

		}

		/* GrafikDarstellungen */

		int anzahlGrafDarst = source.getReferenceArray("GrafikDarstellungen").getLength();

		// The destination array is resized first so that every index written in the loop exists.
		// Extra old entries are dropped when source is shorter.
		dest.getReferenceArray("GrafikDarstellungen").setLength(anzahlGrafDarst);

		for (int g = 0; g < anzahlGrafDarst; g++) {

			String val = source.getReferenceArray("GrafikDarstellungen").getReferenceValue(g).getValueText();

			dest.getReferenceArray("GrafikDarstellungen").getReferenceValue(g).setText(val);

		}

		/* Wechseltext */

		dest.getReferenceValue("Wechseltext").setText(source.getReferenceValue("Wechseltext").getValueText());

		/* DynamischerWechseltext */

		// Font

		String val = source.getItem("DynamischerWechseltext").getReferenceValue("Font").getValueText();

		dest.getItem("DynamischerWechseltext").getReferenceValue("Font").setText(val);

		// Text Ausrichtung

		dest.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").setText(
				source.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").getValueText());

		// Textdefinition

		int anzahlText = source.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getLength();

		// This is resized the same way as GrafikDarstellungen before its entries are written.
		dest.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").setLength(anzahlText);

		for (int t = 0; t < anzahlText; t++) {

			String val1 = source.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(t)
					.getValueText();

			dest.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(t).setText(val1);

		}

	}

	/**
	 * Returns -1 until a result priority is stored.
	 */
	public int getPrioritätErg() {
		return m_prioritätErg;
	}

	public void setPrioritätErg(int prioritätErg) {
		m_prioritätErg = prioritätErg;
	}

	public String getQuelle() {
		return m_quelle;
	}

	public void setQuelle(String quelle) {
		m_quelle = quelle;
	}

	public String getProgrammstatus() {
		return m_programmstatus;
	}

	public void setProgrammstatus(String programmstatus) {
		m_programmstatus = programmstatus;
	}

}
