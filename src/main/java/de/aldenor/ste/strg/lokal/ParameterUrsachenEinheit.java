package de.aldenor.ste.strg.lokal;

/**
 * Parameter einer Ursacheneinheit (atg.nbaUrsachenEinheit): Betriebsart, Abarbeitung und die
 * Mindeststandzeiten in Sekunden.
 */
public class ParameterUrsachenEinheit {

	/** Betriebsart ("Automatik", "Open Loop", "immer ein", "immer aus") */
	private String m_betriebsart;

	/** Abarbeitung der Steuerung */
	private String m_abarbeitung;

	/** Mindeststandzeit Einschaltung in Sekunden */
	private long m_tMinEin;

	/** Mindeststandzeit Ausschaltung in Sekunden */
	private long m_tMinAus;

	/** Mindeststandzeit Störung in Sekunden */
	private long m_tMinStör;

	public String getBetriebsart() {
		return m_betriebsart;
	}

	public void setBetriebsart(String betriebsart) {
		m_betriebsart = betriebsart;
	}

	public void setAbarbeitung(String abarbeitung) {
		m_abarbeitung = abarbeitung;
	}

	public long getTMinEin() {
		return m_tMinEin;
	}

	public void setTMinEin(long tMinEin) {
		m_tMinEin = tMinEin;
	}

	public long getTMinAus() {
		return m_tMinAus;
	}

	public void setTMinAus(long tMinAus) {
		m_tMinAus = tMinAus;
	}

	public long getTMinStör() {
		return m_tMinStör;
	}

	public void setTMinStör(long tMinStör) {
		m_tMinStör = tMinStör;
	}
}
