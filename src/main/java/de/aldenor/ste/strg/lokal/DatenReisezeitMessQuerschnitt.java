package de.aldenor.ste.strg.lokal;

/**
 * Minimale Menge aller Daten, die von einem Algorithmus benötigt werden.
 */
public class DatenReisezeitMessQuerschnitt {

	/** Pid (Identifizierungsangabe). */
	private String m_pid = null;

	/** Reisezeit in ms. */
	private long m_reisezeitMillis = -1;

	/** Länge des Messquerschnittes in m. */
	private long m_laenge = -1;

	/** Geschwindigkeit km/h. */
	private int m_geschwindigkeit = -1;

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
	 * Gibt die Reisezeit in Sekunden zurück.
	 *
	 * @return Returns the reisezeit.
	 */
	public long getReisezeit() {
		// Integer division truncates toward zero: 1999 ms reads as 1 s, and the unset value -1 ms
		// reads as 0 s, so this getter cannot show that no value was set.
		return m_reisezeitMillis / 1000;
	}

	/**
	 * Setzt die Reisezeit in Millisekunden.
	 *
	 * @param reisezeit
	 *            The reisezeit to set.
	 */
	public void setReisezeitMillis(long reisezeit) {
		m_reisezeitMillis = reisezeit;
	}

	/**
	 * Gibt die Reisezeit in Millisekunden zurück.
	 *
	 * @return Returns the reisezeit in ms.
	 */
	public long getReisezeitMillis() {
		return m_reisezeitMillis;
	}

	/**
	 * Setzt die Reisezeit in Sekunden.
	 *
	 * @param reisezeit
	 *            The reisezeit to set.
	 */
	public void setReisezeit(long reisezeit) {
		// Seconds are stored as milliseconds, so a round trip through getReisezeit loses nothing:
		// 5 s becomes 5000 ms and reads back as 5.
		m_reisezeitMillis = reisezeit * 1000;
	}

	/**
	 * @return Returns the laenge.
	 */
	public long getLaenge() {
		return m_laenge;
	}

	/**
	 * @param laenge
	 *            The laenge to set.
	 */
	public void setLaenge(long laenge) {
		m_laenge = laenge;
	}

	/**
	 * Gibt die Geschwindigkeit in km/h zurück.
	 *
	 * @return Returns the geschwindigkeit.
	 */
	public int getGeschwindigkeit() {
		return m_geschwindigkeit;
	}

	/**
	 * Setzt die Geschwindigkeit in km/h.
	 *
	 * @param geschwindigkeit
	 *            The geschwindigkeit to set.
	 */
	public void setGeschwindigkeit(int geschwindigkeit) {
		m_geschwindigkeit = geschwindigkeit;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Daten Reisezeit " + " Pid " + m_pid + " V " + m_geschwindigkeit + " L " + m_laenge + " RZ " +
				m_reisezeitMillis);
		return sb.toString();
	}

}
