package de.aldenor.ste.strg.lokal;

/**
 * Repräsentiert einen Stau mit seiner Länge.
 */
public class DatenStaulaengeStau {

	/** Pid des Staus. */
	private String m_pid;

	/** StauLänge des Staus in m. */
	private long m_laenge;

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
	 * Length in metres; there is no range check, so zero or negative values are kept as given.
	 */
	public long getLaenge() {
		return m_laenge;
	}

	public void setLaenge(long laenge) {
		m_laenge = laenge;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Daten Stau " + " Pid " + m_pid + " SL " + m_laenge);
		return sb.toString();
	}
}
