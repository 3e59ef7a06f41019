package de.aldenor.ste.mpa.ganglinienAuswahl;

import java.util.GregorianCalendar;

/**
 * Diese Liste hält die normierten Stützpunkte.
 * dazu gehört immer die Zeitangabe
 * 
 * 
 */
public class StuetzpunktNormiert {
	/** Wert (Verkehrsstärke) */
	public double wert;
	
	/** Anzahl Verschmelzungen */
	public long anzahlVerschmelzungen;
	
	/** Zeitpunkt des Stützpunkts */
	public GregorianCalendar zeit;
	
	/** Meldung */
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("St\u00fctzpunktNormiert ");
		// zeit is dereferenced without a check, so toString throws NullPointerException until zeit
		// is set.
		buffer.append(" zeit " + zeit.getTime().toString());
		buffer.append(" Wert " + wert);
		buffer.append(" anzahl " + anzahlVerschmelzungen);
		
		return buffer.toString();
	}
}
