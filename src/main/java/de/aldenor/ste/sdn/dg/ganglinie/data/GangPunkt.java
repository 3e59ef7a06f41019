package de.aldenor.ste.sdn.dg.ganglinie.data;

import de.aldenor.ste.sdn.dg.lib.UtlDateTime;

/**
 * Stützpunkt einer Ganglinie: Zeitpunkt (ms), Wert und Anzahl der Verschmelzungen.
 * Werte ausserhalb von -100000 bis 100000 sind Zustände, z.B. -100001 (nicht ermittelbar).
 */
public class GangPunkt implements Cloneable {

	private long m_zeit;

	private long m_wert;

	private long m_anzahlVerschmelzungen;

	/** Punkt wurde seit dem Lesen verändert */
	private boolean m_veraendert = true;

	public GangPunkt(long zeit, long wert, long anzahlVerschmelzungen) {
		m_zeit = zeit;
		m_wert = wert;
		m_anzahlVerschmelzungen = anzahlVerschmelzungen;
	}

	public long getZeit() {
		return m_zeit;
	}

	public void setZeit(long zeit) {
		m_zeit = zeit;
	}

	/**
	 * @return Uhrzeit des Zeitpunkts ohne Datum (siehe UtlDateTime.normiereZeit)
	 */
	public long getZeitohneTag() {
		return UtlDateTime.normiereZeit(m_zeit);
	}

	public long getWert() {
		return m_wert;
	}

	public void setWert(long wert) {
		m_wert = wert;
	}

	public long getAnzahlVerschmelzungen() {
		return m_anzahlVerschmelzungen;
	}

	public void setAnzahlVerschmelzungen(long anzahlVerschmelzungen) {
		m_anzahlVerschmelzungen = anzahlVerschmelzungen;
	}

	public boolean isPlausibel() {
		return m_wert > -100000 && m_wert < 100000;
	}

	public void setNichtErmittelbar() {
		m_wert = -100001;
	}

	public void setVeraendert(boolean veraendert) {
		m_veraendert = veraendert;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return UtlDateTime.zeit2String(m_zeit) + " Wert=" + m_wert + " N=" + m_anzahlVerschmelzungen;
	}
}
