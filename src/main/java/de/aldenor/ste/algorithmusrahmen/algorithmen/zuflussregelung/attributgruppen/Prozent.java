/*
 * Holds a percentage as a scaled int, where zero or more is plausible and -1, -2 and -3 are status
 * codes tested by the predicates. An object built without arguments starts at -3.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen;

public class Prozent {
	private int m_prozent = -3;
	
	public Prozent() {
		
	}

	public Prozent(int m_prozent) {
		this.m_prozent = m_prozent;
	}
	
	public int getProzentSkaliert() {
		return m_prozent;
	}
	
	public float getProzentUnskaliert() {
		// Divides the stored int by 100, so 250 yields 2.5; status codes are divided as well, so
		// -1 yields -0.01.
		return (float) ( ( (float) getProzentSkaliert() ) / 100.0 );
	}
	
	public boolean isPlausibel() {
		return (getProzentSkaliert() >= 0);
	}
	
	public boolean isNichtErmittelbar() {
		return (getProzentSkaliert() == -1);
	}
	
	public boolean isFehlerhaft() {
		return (getProzentSkaliert() == -2);
	}
	
	public boolean isNichtErmittelbarFehlerhaft() {
		return (getProzentSkaliert() == -3);
	}
	
	public String toString() {
		String ausgabe = "";
		if (isNichtErmittelbar()) {
			ausgabe = "nicht ermittelbar";
		} else if (isFehlerhaft()) {
			ausgabe = "fehlerhaft";
		} else if (isNichtErmittelbarFehlerhaft()) {
			ausgabe = "nicht ermittelbar/fehlerhaft";
		} else {
			// Prints the stored int rather than the unscaled value, so 250 prints as 250%.
			ausgabe = getProzentSkaliert() + "%";
		}
		return ausgabe;
	}

	public void setProzent(int prozent) {
		this.m_prozent = prozent;
	}
}
