/*
 * Builds a road segment from its configuration data. The constructor reads the length and road
 * from atg.straßenSegment, then turns each line reference in atg.bestehtAusLinienObjekten into a
 * StrassenTeilSegment with a running offset. Konfiguration later links successors on the same road
 * and adds measurement cross sections through the package-private add methods.
 */
package de.aldenor.ste.stealgsba.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Ein Straßensegment (atg.straßenSegment) aus seinen Teilsegmenten (atg.bestehtAusLinienObjekten),
 * mit seinen Nachfolgern auf derselben Straße.
 */
public class StrassenSegment {

	private final SystemObject m_objekt;

	/**
	 * Länge in m
	 */
	private long m_laenge;

	private SystemObject m_strasse;

	private final Vector<StrassenTeilSegment> m_strassenTeilSegmente = new Vector<StrassenTeilSegment>();

	private final Vector<StrassenSegment> m_nachfolgerAufStrasse = new Vector<StrassenSegment>();

	private final Vector<MessQuerschnitt> m_messQuerschnitte = new Vector<MessQuerschnitt>();

	public StrassenSegment(final SystemObject objekt) {
		m_objekt = objekt;
		final Data daten = objekt.getConfigurationData(objekt.getDataModel().getAttributeGroup("atg.straßenSegment"));
		// Without this data the length stays 0 and the road null; Konfiguration treats a null road
		// as matching any neighbouring segment. Integer division truncates, e.g. 15050 cm gives
		// 150 m.
		if (daten != null) {
			// Länge in cm
			m_laenge = daten.getUnscaledValue("Länge").longValue() / 100;
			m_strasse = daten.getReferenceValue("gehörtZuStraße").getSystemObject();
		}
		final Data linien = objekt.getConfigurationData(objekt.getDataModel().getAttributeGroup("atg.bestehtAusLinienObjekten"));
		if (linien != null) {
			// Each offset is the sum of the earlier parts' lengths: parts of 120 m and 80 m get
			// offsets 0 and 120. Null references are skipped without advancing it.
			long offset = 0;
			for (int i = 0; i < linien.getReferenceArray("LinienReferenz").getLength(); i++) {
				final SystemObject teilSegment = linien.getReferenceArray("LinienReferenz").getSystemObject(i);
				if (teilSegment != null) {
					final StrassenTeilSegment sts = new StrassenTeilSegment(teilSegment, offset);
					m_strassenTeilSegmente.add(sts);
					offset += sts.getLaenge();
				}
			}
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

	public SystemObject getStrasse() {
		return m_strasse;
	}

	/**
	 * Returns the internal Vector itself, so callers see later additions.
	 */
	public Vector<StrassenTeilSegment> getStrassenTeilSegmente() {
		return m_strassenTeilSegmente;
	}

	public Vector<StrassenSegment> getNachfolgerAufStrasse() {
		return m_nachfolgerAufStrasse;
	}

	void addNachfolgerAufStrasse(final StrassenSegment nachfolger) {
		// StrassenSegment does not override equals, so this check compares instances.
		if (!m_nachfolgerAufStrasse.contains(nachfolger)) {
			m_nachfolgerAufStrasse.add(nachfolger);
		}
	}

	public Vector<MessQuerschnitt> getMessQuerschnitte() {
		return m_messQuerschnitte;
	}

	/**
	 * Unlike successors, duplicates are not filtered here.
	 */
	void addMessQuerschnitt(final MessQuerschnitt messQuerschnitt) {
		m_messQuerschnitte.add(messQuerschnitt);
	}

	@Override
	public String toString() {
		return m_objekt.getPid() + " Länge " + m_laenge;
	}
}
