package de.aldenor.ste.strg.lokal;

import java.util.Vector;

/**
 * Repräsentiert ein StreckenSegment mit seinen Reisezeiten.
 */
public class DatenReisezeitRoutenStueck {

	/** Pid des Streckensegmentes. */
	private String m_pid;

	/** Reisezeit des StreckenSegmentes in ms. */
	private long m_reisezeitMillis;

	/** Länge des StreckenSegmentes. */
	private long m_laenge;

	/** Aufzählung der Straßensegmente. */
	private Vector<DatenReisezeitStrassenSegment> m_strassenSegmente;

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
	 * @return Returns the reisezeit in s.
	 */
	public long getReisezeit() {
		// Truncates toward zero, so 999 ms reads as 0 s; use getReisezeitMillis where sub-second
		// precision matters.
		return m_reisezeitMillis / 1000;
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
	 * Setzt die Reisezeit in Millisekunden.
	 *
	 * @param reisezeit
	 *            The reisezeit to set.
	 */
	public void setReisezeitMillis(long reisezeit) {
		m_reisezeitMillis = reisezeit;
	}

	/**
	 * Setzt die Reisezeit in Sekunden.
	 *
	 * @param reisezeit
	 *            The reisezeit to set.
	 */
	public void setReisezeit(long reisezeit) {
		// Seconds are multiplied to ms, while the length field gets no unit conversion.
		m_reisezeitMillis = reisezeit * 1000;
	}

	/**
	 * Gibt die Länge des StreckenSegmentes zurück.
	 *
	 * @return Returns the laenge.
	 */
	public long getLaenge() {
		return m_laenge;
	}

	/**
	 * Setzt die Länge des Streckensegmentes.
	 *
	 * @param laenge
	 *            The laenge to set.
	 */
	public void setLaenge(long laenge) {
		m_laenge = laenge;
	}

	/**
	 * Gibt die StraßenSegmente zurück.
	 *
	 * @return Returns the strassensegmente.
	 */
	public Vector<DatenReisezeitStrassenSegment> getStrassenSegmente() {
		// Returns the stored Vector itself, which is null until set, so callers share it and can
		// change it.
		return m_strassenSegmente;
	}

	/**
	 * Setzt die Straßensegmente.
	 *
	 * @param strassenSegmente
	 *            The strassensegmente to set.
	 */
	public void setStrassenSegmente(Vector<DatenReisezeitStrassenSegment> strassenSegmente) {
		m_strassenSegmente = strassenSegmente;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Street segments print through their own toString, so the text includes their
		// sub-segments too.
		sb.append("Daten Reisezeit " + " Pid " + m_pid + " L " + m_laenge + " RZ " + m_reisezeitMillis + " SS " +
			m_strassenSegmente);
		return sb.toString();
	}

}
