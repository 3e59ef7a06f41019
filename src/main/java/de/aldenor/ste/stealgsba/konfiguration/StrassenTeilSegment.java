package de.aldenor.ste.stealgsba.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Ein Straßenteilsegment (atg.straßenTeilSegment) mit seinem Offset im Straßensegment.
 */
public class StrassenTeilSegment {

	private final SystemObject m_objekt;

	/**
	 * Länge in m
	 */
	private long m_laenge;

	private int m_anzahlFahrstreifen;

	/**
	 * Offset im Straßensegment in m
	 */
	private final long m_offset;

	public StrassenTeilSegment(final SystemObject objekt, final long offset) {
		m_objekt = objekt;
		m_offset = offset;
		final Data daten = objekt.getConfigurationData(objekt.getDataModel().getAttributeGroup("atg.straßenTeilSegment"));
		if (daten != null) {
			// Länge in cm
			m_laenge = daten.getUnscaledValue("Länge").longValue() / 100;
			m_anzahlFahrstreifen = daten.getUnscaledValue("AnzahlFahrStreifen").intValue();
		}
	}

	public String getPid() {
		return m_objekt.getPid();
	}

	public SystemObject getSystemObject() {
		return m_objekt;
	}

	/**
	 * @return Länge in m
	 */
	public long getLaenge() {
		return m_laenge;
	}

	public int getAnzahlFahrstreifen() {
		return m_anzahlFahrstreifen;
	}

	/**
	 * @return Offset im Straßensegment in m
	 */
	public long getOffset() {
		return m_offset;
	}

	@Override
	public String toString() {
		return m_objekt.getPid() + " Offset " + m_offset + " Länge " + m_laenge;
	}
}
