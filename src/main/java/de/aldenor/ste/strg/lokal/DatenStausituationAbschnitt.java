package de.aldenor.ste.strg.lokal;

/**
 * Repräsentiert einen zu Algorithmus7 gehörenden Abschnitt.
 */
public class DatenStausituationAbschnitt {

	/** Pid des Fahrstreifens bzw.Abschnittes. */
	private String m_pid;

	/** Straßennummer des StreckenSegment des Fahrstreifens bzw. Abschnittes und Richtung. */
	private int m_siNr;

	/** Stauindikator des Fahrstreifens (alle Abschnitte zu einem Fahrstreifen haben denselben Indikator). */
	private String m_stauindikator;

	/** Logik des Fahrstreifens (alle Abschnitte zu einem Fahrstreifen haben dieselbe Logik). */
	private String m_logik;

	/**
	 * @return Returns the pid.
	 */
	public String getPid() {
		return m_pid;
	}

	/**
	 * @param pid
	 *            The pid to set.
	 */
	public void setPid(String pid) {
		m_pid = pid;
	}

	/**
	 * Road number and direction share this one int; this class does no encoding or decoding.
	 */
	public int getSiNr() {
		return m_siNr;
	}

	public void setSiNr(int siNr) {
		m_siNr = siNr;
	}

	/**
	 * Indicator and logic belong to the lane and are repeated on each of its sections, so all
	 * sections of one lane must hold the same values.
	 */
	public String getStauindikator() {
		return m_stauindikator;
	}

	public void setStauindikator(String stauindikator) {
		m_stauindikator = stauindikator;
	}

	public String getLogik() {
		return m_logik;
	}

	public void setLogik(String logik) {
		m_logik = logik;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Daten Abschnitt " + " Pid " + m_pid + " SiNr " + m_siNr + " SI " + m_stauindikator + " Logik " +
			m_logik);
		return sb.toString();
	}

}
