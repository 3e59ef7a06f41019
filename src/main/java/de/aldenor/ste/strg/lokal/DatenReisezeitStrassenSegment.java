package de.aldenor.ste.strg.lokal;

import java.util.Vector;

/**
 * Repräsentiert ein Straßensegment mit seinen Reisezeiten.
 */
public class DatenReisezeitStrassenSegment {

	/** Pid des Straßensegmentes. */
	private String m_pid;

	/** Reisezeit des Straßensegmentes in ms. */
	private long m_reisezeitMillis;

	/** Länge des Straßensegmentes. */
	private long m_laenge;

	/** Aufzählung der StraßenTeilSegmente. */
	private Vector<DatenReisezeitStrassenTeilSegment> m_strassenTeilSegmente;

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
		// Integer division drops the remainder: 61500 ms reads as 61 s.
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
		// Kept as milliseconds, so 2 s is stored as 2000. There is no range check, so negative
		// values pass through.
		m_reisezeitMillis = reisezeit * 1000;
	}

	/**
	 * Gibt die Länge des Straßensegmentes zurück.
	 *
	 * @return Returns the laenge.
	 */
	public long getLaenge() {
		return m_laenge;
	}

	/**
	 * Setzt die Länge des Straßensegmentes.
	 *
	 * @param laenge
	 *            The laenge to set.
	 */
	public void setLaenge(long laenge) {
		m_laenge = laenge;
	}

	/**
	 * Gibt die StraßenTeilSegmente zurück.
	 *
	 * @return Returns the strassenteilsegmente.
	 */
	public Vector<DatenReisezeitStrassenTeilSegment> getStrassenTeilSegmente() {
		// The stored Vector is handed out directly and is null until setStrassenTeilSegmente is
		// called.
		return m_strassenTeilSegmente;
	}

	/**
	 * Setzt die StraßenTeilSegmente.
	 *
	 * @param strassenTeilSegmente
	 *            The strassenteilsegmente to set.
	 */
	public void setStrassenTeilSegmente(Vector<DatenReisezeitStrassenTeilSegment> strassenTeilSegmente) {
		// The passed Vector is kept as given, so later changes by the caller show up here.
		m_strassenTeilSegmente = strassenTeilSegmente;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Sub-segments print recursively, including their measuring cross sections.
		sb.append("Daten Reisezeit " + " Pid " + m_pid + " L " + m_laenge + " RZ " + m_reisezeitMillis + " STSs " +
			m_strassenTeilSegmente);
		return sb.toString();
	}

}
