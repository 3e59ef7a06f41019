package de.aldenor.ste.stealgsba.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Ein Messquerschnitt mit seinem Offset auf dem Straßensegment (atg.punktLiegtAufLinienObjekt).
 */
public class MessQuerschnitt {

	private final SystemObject m_objekt;

	private final long m_offset;

	public MessQuerschnitt(final SystemObject objekt, final long offset) {
		m_objekt = objekt;
		m_offset = offset;
	}

	public String getPid() {
		return m_objekt.getPid();
	}

	/**
	 * @return Offset auf dem Straßensegment
	 */
	public long getOffset() {
		return m_offset;
	}

	@Override
	public String toString() {
		return "MessQuerschnitt " + m_objekt.getPid() + " Offset " + m_offset;
	}
}
