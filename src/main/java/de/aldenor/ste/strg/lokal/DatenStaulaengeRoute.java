package de.aldenor.ste.strg.lokal;

import java.util.Vector;

/**
 * Repräsentiert eine Route mit ihren Staulängen mit und ohne Offset.
 */
public class DatenStaulaengeRoute {

	/** StauLänge des betrachteten Geschwindigkeitsverlaufes in m. */
	private long m_staulaenge;

	/** StauLänge des betrachteten Geschwindigkeitsverlaufes mit Offset in m. */
	private long m_staulaengeMitOffset;

	/** Aufzählung der Staus. */
	private Vector<DatenStaulaengeStau> m_staus;

	public long getStaulaenge() {
		return m_staulaenge;
	}

	public void setStaulaenge(long staulaenge) {
		m_staulaenge = staulaenge;
	}

	/**
	 * Stored independently of m_staulaenge because no offset is applied here, so callers must set
	 * both.
	 */
	public long getStaulaengeMitOffset() {
		return m_staulaengeMitOffset;
	}

	public void setStaulaengeMitOffset(long staulaengeMitOffset) {
		m_staulaengeMitOffset = staulaengeMitOffset;
	}

	public Vector<DatenStaulaengeStau> getStaus() {
		return m_staus;
	}

	public void setStaus(Vector<DatenStaulaengeStau> staus) {
		m_staus = staus;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Values print in metres as stored; the jams print through their own toString.
		sb.append("Daten Reisezeit " + " SL " + m_staulaenge + " SLO " + m_staulaengeMitOffset + " STAUS " + m_staus);
		return sb.toString();
	}

}
