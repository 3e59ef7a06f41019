/*
 * Holds the settings of one display image as plain fields with accessors: need and priorities,
 * text, blinking, type, raw data and originator. copyAtgSchaltbild copies a display-image record
 * attribute by attribute from one Data object to another. The fields are package-private, so
 * classes in this package can also set them directly.
 */
package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.Data;

public class Schaltbild {
	
	/** notwendig für MultiReferenz: nein (=0), ja (=1) */
	String m_notwendig;
	
	/** Priorität für MultiReferenz: nicht notwendig (=0), jeweils niedrigere Werte */
	int m_priorität;
	
	/**
	 * Kept separate from m_priorität and listed next to it in toString.
	 */
	int m_prioritätAspekt;
	
	/** interner Text für ein Schaltbild */
	String m_schaltbild = null;
	
	/** Blinken */
	String m_blinken;
	
	/** Blinktakt */
	float m_blinktakt;
	
	/** Typ des Schaltbildes */
	String m_schaltbildTyp;
	
	/** Daten des Schaltbildes */
	Data m_schaltbildDaten;
	
	/** Urlasser des Schaltbildes */
	Data m_urlasser;
	
	public String getNotwendig() {
		return m_notwendig;
	}
	public void setNotwendig(String m_notwendig) {
		this.m_notwendig = m_notwendig;
	}
	public int getPriorität() {
		return m_priorität;
	}
	public void setPriorität(int m_priorität) {
		this.m_priorität = m_priorität;
	}
	public String getSchaltbild() {
		return m_schaltbild;
	}
	public void setSchaltbild(String m_schaltbild) {
		this.m_schaltbild = m_schaltbild;
	}

	public String getBlinken() {
		return m_blinken;
	}
	
	public void setBlinken(String m_blinken) {
		this.m_blinken = m_blinken;
	}
	
	public float getBlinktakt() {
		return m_blinktakt;
	}
	
	public void setBlinktakt(float m_blinktakt) {
		this.m_blinktakt = m_blinktakt;
	}

	public String getSchaltbildTyp() {
		return m_schaltbildTyp;
	}
	
	public void setSchaltbildTyp(String typ_) {
		m_schaltbildTyp = typ_;
	}
	
	public Data getSchaltbildDaten() {
		return m_schaltbildDaten;
	}
	
	public void setSchaltbildDaten(Data daten_) {
		m_schaltbildDaten = daten_;
	}
	public int getPrioritätAspekt() {
		return m_prioritätAspekt;
	}
	public void setPrioritätAspekt(int m_prioritätAspekt) {
		this.m_prioritätAspekt = m_prioritätAspekt;
	}

	
	public Data getUrlasser() {
		return m_urlasser;
	}
	public void setUrlasser(Data urlasser) {
		this.m_urlasser = urlasser;
	}

	/**
	 * Lists only need, both priorities, text and type; blinking, blink rate, data and originator
	 * are left out.
	 */
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("Schaltbild "); 
		sb.append(" notwendig " + m_notwendig + " priorität " + m_priorität 
				+ " prioritätAspekt " + m_prioritätAspekt 
				+ " schaltbild " + m_schaltbild
				+ " Typ " + m_schaltbildTyp);
		
		return(sb.toString());
		
	}

	/**
	 * Copies the display-image attributes from dataQuelle_ into dataZiel_, which must have the
	 * same structure and be writable. Values are carried over as reference text, scaled text or
	 * unscaled number, so no unit conversion takes place.
	 */
	protected void copyAtgSchaltbild(Data dataQuelle_, Data dataZiel_) {
		
		// AnzeigeInhalt
		String wert = dataQuelle_.getReferenceValue("AnzeigeInhalt").getValueText();
		dataZiel_.getReferenceValue("AnzeigeInhalt").setText(wert);
		
		// Blinken
		wert = dataQuelle_.getScaledValue("Blinken").getValueText();
		dataZiel_.getScaledValue("Blinken").setText(wert);
		
		// Blinktakt
		long blinktakt = dataQuelle_.getUnscaledValue("Blinktakt").longValue();
		dataZiel_.getUnscaledValue("Blinktakt").set(blinktakt);
		
		// GrafikDarstellungen
		int laenge =  dataQuelle_.getReferenceArray("GrafikDarstellungen").getLength();
		// The target array is resized before the loop so that index j exists for every element.
		// For example, a source with 3 entries makes the target exactly 3 long and drops any extra
		// target entries.
		dataZiel_.getReferenceArray("GrafikDarstellungen").setLength(laenge);
		for (int j=0; j<laenge; j++) {
			String font = dataQuelle_.getReferenceArray("GrafikDarstellungen").getReferenceValue(j).getValueText();
			dataZiel_.getReferenceArray("GrafikDarstellungen").getReferenceValue(j).setText(font);
		}
	
		// Wechseltext
		wert = dataQuelle_.getReferenceValue("Wechseltext").getValueText();
		dataZiel_.getReferenceValue("Wechseltext").setText(wert);
		
		// DynamischerWechseltext
		String font = dataQuelle_.getItem("DynamischerWechseltext").getReferenceValue("Font").getValueText();
		dataZiel_.getItem("DynamischerWechseltext").getReferenceValue("Font").setText(font);
		
		String textAusrichtung = dataQuelle_.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").getValueText();
		dataZiel_.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").setText(textAusrichtung);
		
		// Uses the same resize-then-copy pattern for the nested Textdefinition array inside
		// DynamischerWechseltext.
		int laengeText =  dataQuelle_.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getLength();
		dataZiel_.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").setLength(laengeText);
		for (int j=0; j<laengeText; j++) {
			String text = dataQuelle_.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(j).getValueText();
			dataZiel_.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(j).setText(text);
		}		
		
	}

}
