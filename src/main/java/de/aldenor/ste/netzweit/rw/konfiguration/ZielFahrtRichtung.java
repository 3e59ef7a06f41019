package de.aldenor.ste.netzweit.rw.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Setzt ein Ziel und eine Fahrtrichtung zueinander in Beziehung
 *
 */
public class ZielFahrtRichtung {

	private SystemObject m_ziel;
	private int m_fahrtRichtung;
	
	/**
	 * Liefert die Fahrtrichtung als Zahl (0 unbekannt, 1 gerade, 2 rechts, 3 links)
	 * 
	 * @return Fahrtrichtung
	 */
	public int getFahrtRichtung() {
		return m_fahrtRichtung;
	}

	/**
	 * The value is not range-checked. Values outside 1 to 3 are kept and reported as "unbekannt".
	 */
	public void setFahrtRichtung(int fahrtRichtung) {
		m_fahrtRichtung = fahrtRichtung;
	}

	public SystemObject getZiel() {
		return m_ziel;
	}

	public void setZiel(SystemObject ziel) {
		m_ziel = ziel;
	}
	
	public ZielFahrtRichtung() {
		
	}
	
	
	/**
	 * Erfordert das Ziel und die Richtung fuer das Ziel als String
	 * 
	 * @param ziel Zielobjekt
	 * @param richtung Fahrtrichtung ("gerade", "rechts" oder "links")
	 */
	public ZielFahrtRichtung(SystemObject ziel, String richtung) {
		m_ziel = ziel;

		if (richtung.equals("gerade")) {
			m_fahrtRichtung = FahrtRichtung.GERADE;
		} else if (richtung.equals("rechts")) {
			m_fahrtRichtung = FahrtRichtung.RECHTS;
		} else if (richtung.equals("links")) {
			m_fahrtRichtung = FahrtRichtung.LINKS;
		} else {
			m_fahrtRichtung = FahrtRichtung.UNBEKANNT;
		}
	}
	
	/**
	 * This is the inverse of the String constructor: 1, 2 and 3 map back to "gerade", "rechts" and
	 * "links", and every other value maps to "unbekannt".
	 */
	public String getFahrtRichtungString() {
		String richtung = "unbekannt";
		if (m_fahrtRichtung == FahrtRichtung.GERADE) {
			richtung = "gerade";
		} else if (m_fahrtRichtung == FahrtRichtung.RECHTS) { 
			richtung = "rechts";
		} else if (m_fahrtRichtung == FahrtRichtung.LINKS) {
			richtung = "links";
		}
		return richtung;
	}

	public String toString() {
		StringBuffer strBuffer = new StringBuffer("ZielFahrtRichtung Ziel " + m_ziel.getPid() + " FahrtRichtung " + this.getFahrtRichtungString());
		return strBuffer.toString();
	}
	
}
