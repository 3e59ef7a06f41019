/*
 * Holds an hourly traffic volume as an int, where zero or more counts as plausible and -1, -2 and
 * -3 are status codes. The predicates test those codes, and toString prints either the code's
 * German text or the value followed by Pkw-E/h.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen;

public class BemessungsVerkehrsStaerkeStunde {
	/**
	 * Starts at -3, so an object built with the no-argument constructor reports
	 * isNichtErmittelbarFehlerhaft until a value is set.
	 */
	private int m_verkehrsStaerke = -3;
	
	public BemessungsVerkehrsStaerkeStunde() {
		
	}
	
	public BemessungsVerkehrsStaerkeStunde(int verkehrsStaerke) {
		setVerkehrsStaerke(verkehrsStaerke);
	}
	
	public int getVerkehrsStaerke() {
		return m_verkehrsStaerke;
	}

	public void setVerkehrsStaerke(int m_verkehrsStaerke) {
		this.m_verkehrsStaerke = m_verkehrsStaerke;
	}
	
	public boolean isPlausibel() {
		return getVerkehrsStaerke() >= 0;
	}
	
	public boolean isNichtErmittelbar() {
		return getVerkehrsStaerke() == -1;
	}
	
	public boolean isFehlerhaft() {
		return getVerkehrsStaerke() == -2;
	}
	
	public boolean isNichtErmittelbarFehlerhaft() {
		return getVerkehrsStaerke() == -3;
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
			ausgabe = getVerkehrsStaerke() + " Pkw-E/h";
		}
		return ausgabe;
	}
}
