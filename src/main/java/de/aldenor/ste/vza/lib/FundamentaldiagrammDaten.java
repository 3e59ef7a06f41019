package de.aldenor.ste.vza.lib;

/**
 * Plain holder for four fundamental-diagram parameters. Setters accept any int without a range
 * check. toString lists all four for logging.
 */
public class FundamentaldiagrammDaten {
	
	// Freie Geschwindigkeit des Abschnitts
	private int m_v0;
	// Kapazitaet rho 0
	private int m_qBmax;
	// Kapazitätsdichte
	private int m_d0;
	// Geschwindigkeit unkritischer Verkehr: d < d0
	private int m_vFrei;
	
	
	/**
	 * @return Returns the d0.
	 */
	public int getD0() {
		return m_d0;
	}

	/**
	 * @param d0
	 *            The d0 to set.
	 */
	public void setD0(int d0) {
		m_d0 = d0;
	}

	/**
	 * @return Returns the qBmax.
	 */
	public int getQBmax() {
		return m_qBmax;
	}

	/**
	 * @param qBmax
	 *            The qBmax to set.
	 */
	public void setQBmax(int qBmax) {
		m_qBmax = qBmax;
	}

	/**
	 * @return Returns the v0.
	 */
	public int getV0() {
		return m_v0;
	}

	/**
	 * @param v0
	 *            The v0 to set.
	 */
	public void setV0(int v0) {
		m_v0 = v0;
	}

	/**
	 * @return Gibt vFrei zurück.
	 */
	public int getVFrei() {
		return m_vFrei;
	}

	/**
	 * @param frei
	 *            setzt vFrei.
	 */
	public void setVFrei(int frei) {
		m_vFrei = frei;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("FundamentaldiagrammDaten ");
		buffer.append(" v0 " + m_v0 + " qBmax " + m_qBmax + " d0 " + m_d0 + " vFrei " + m_vFrei);

		return buffer.toString();
	}

}
