package de.aldenor.ste.strg.lokal;

import java.util.Vector;

/**
 * Minimale Menge aller Daten, die von einem Algorithmus benötigt werden.
 */
public class DatenReisezeitStrassenTeilSegment {

	/** Pid (Identifizierungsangabe). */
	private String m_pid = null;

	/** Reisezeit in ms. */
	private long m_reisezeitMillis = -1;

	/** Länge des StraßenTeilSegmentes in m. */
	private long m_laenge = -1;

	/** Geschwindigkeit km/h. */
	private int m_geschwindigkeit = -1;

	/** Liste von Meßquerschnitten. */
	private Vector<DatenReisezeitMessQuerschnitt> m_messQuerschnitte;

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
		// Fields start at -1 as the unset value, and -1 ms reads back here as 0 s, so check
		// getReisezeitMillis to tell an unset value from a real zero.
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
		// 5 s is stored as 5000 ms.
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
	 * @return Returns the geschwindigkeit.
	 */
	public int getGeschwindigkeit() {
		// Speed in km/h, as the field comment states; it stays -1 until set.
		return m_geschwindigkeit;
	}

	/**
	 * @param geschwindigkeit
	 *            The geschwindigkeit to set.
	 */
	public void setGeschwindigkeit(int geschwindigkeit) {
		m_geschwindigkeit = geschwindigkeit;
	}

	/**
	 * @return Returns the messquerschnitte.
	 */
	public Vector<DatenReisezeitMessQuerschnitt> getMessQuerschnitte() {
		return m_messQuerschnitte;
	}

	/**
	 * @param klasse
	 *            The messquerschnitte to set.
	 */
	public void setMessQuerschnitte(Vector<DatenReisezeitMessQuerschnitt> klasse) {
		// The Vector is stored as given and stays null until this is called.
		m_messQuerschnitte = klasse;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Prints the raw ms value rather than seconds, plus each cross section through its own
		// toString.
		sb.append("Daten Reisezeit " + " Pid " + m_pid + " V " + m_geschwindigkeit + " L " + m_laenge + " RZ " +
				m_reisezeitMillis + " MQs " + m_messQuerschnitte);
		return sb.toString();
	}

}
