package de.aldenor.ste.strg.lokal;

import java.util.Vector;

/**
 * Repräsentiert eine Route (Hauptroute, Alternativroute) mit ihren Reisezeiten.
 */
public class DatenReisezeitRoute {

	/** Reisezeit des betrachteten Geschwindigkeitsverlaufes in ms. */
	private long m_reisezeitMillis;

	/** Reisezeit des betrachteten Geschwindigkeitsverlaufes mit Faktor und Offset in ms. */
	private long m_reisezeitMitFaktorOffsetMillis;

	/** Streckenlänge der Route. */
	private long m_laenge;

	/** Aufzählung der Routenstücke. */
	private Vector<DatenReisezeitRoutenStueck> m_routenStuecke;

	/**
	 * @return Returns reisezeit in Sekunden
	 */
	public long getReisezeit() {
		// Truncates toward zero, so sub-second parts are dropped: 2500 ms reads as 2 s.
		return m_reisezeitMillis / 1000;
	}

	/**
	 * @return Returns the reisezeit in ms
	 */
	public long getReisezeitMillis() {
		return m_reisezeitMillis;
	}

	/**
	 * Setzt Reisezeit in ms.
	 *
	 * @param reisezeit
	 *            The reisezeit to set.
	 */
	public void setReisezeitMillis(long reisezeit) {
		m_reisezeitMillis = reisezeit;
	}

	/**
	 * Setzt Reisezeit in Sekunden.
	 *
	 * @param reisezeit
	 *            The reisezeit to set.
	 */
	public void setReisezeit(long reisezeit) {
		// Stored in ms; second values above Long.MAX_VALUE / 1000 overflow silently.
		m_reisezeitMillis = reisezeit * 1000;
	}

	/**
	 * Gibt die Reisezeit mit Faktor und Offset zurück.
	 *
	 * @return Returns the reisezeitMitFaktorOffset in s.
	 */
	public long getReisezeitMitFaktorOffset() {
		// This value is independent of m_reisezeitMillis, because nothing here derives one from
		// the other, so the caller must set both.
		return m_reisezeitMitFaktorOffsetMillis / 1000;
	}

	/**
	 * Gibt die Reisezeit mit Faktor und Offset zurück.
	 *
	 * @return Returns the reisezeitMitFaktorOffset in ms.
	 */
	public long getReisezeitMitFaktorOffsetMillis() {
		return m_reisezeitMitFaktorOffsetMillis;
	}

	/**
	 * Setzt die Reisezeit mit Faktor und Offset in Sekunden.
	 *
	 * @param reisezeit
	 *            The reisezeit to set.
	 */
	public void setReisezeitMitFaktorOffset(long reisezeit) {
		m_reisezeitMitFaktorOffsetMillis = reisezeit * 1000;
	}

	/**
	 * Setzt die Reisezeit mit Faktor und Offset in Millisekunden.
	 *
	 * @param reisezeitMitFaktorOffset
	 *            The reisezeitMitFaktorOffset to set.
	 */
	public void setReisezeitMitFaktorOffsetMillis(long reisezeitMitFaktorOffset) {
		m_reisezeitMitFaktorOffsetMillis = reisezeitMitFaktorOffset;
	}

	/**
	 * Gibt die Länge der Route zurück.
	 *
	 * @return Returns the laenge.
	 */
	public long getLaenge() {
		return m_laenge;
	}

	/**
	 * Setzt die Länge der Route.
	 *
	 * @param laenge
	 *            The laenge to set.
	 */
	public void setLaenge(long laenge) {
		m_laenge = laenge;
	}

	/**
	 * Gibt die Routenstücke zurück.
	 *
	 * @return Returns the routenStuecke.
	 */
	public Vector<DatenReisezeitRoutenStueck> getRoutenStuecke() {
		// Returns the stored Vector itself, so changes by the caller affect this route; it is null
		// until set.
		return m_routenStuecke;
	}

	/**
	 * Setzt die Routenstücke.
	 *
	 * @param routenStuecke
	 *            The routenStuecke to set.
	 */
	public void setRoutenStuecke(Vector<DatenReisezeitRoutenStueck> routenStuecke) {
		m_routenStuecke = routenStuecke;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Route pieces print through their own toString, nesting down to the measuring cross
		// sections.
		sb.append("Daten Reisezeit " + " L " + m_laenge + " RZ " + m_reisezeitMillis + " RZFO " +
			m_reisezeitMitFaktorOffsetMillis + " SS " + m_routenStuecke);
		return sb.toString();
	}

}
