/*
 * Holds one normalized support point as a mutable value of time, value and merge count; toString,
 * used for logging, needs zeit to be non-null.
 */
package de.aldenor.ste.sdn.gang;

import java.util.GregorianCalendar;

/**
 * Hält einen normierten Stützpunkt der Ganglinie
 */
public class StuetzpunktNormiert {

	public double wert;

	public long anzahlVerschmelzungen;

	public GregorianCalendar zeit;

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("StützpunktNormiert  zeit " + this.zeit.getTime().toString() + " Wert " + this.wert
				+ " anzahl " + this.anzahlVerschmelzungen);
		return buf.toString();

	}
}
