/*
 * Holds one length piece of a road segment on an NBA route piece: its measurement cross-section,
 * length, position, offset and the road segment. The constructor fixes everything except the start
 * and end offsets, which stay 0 until their setters run, and the length, which can be changed
 * later. A separate list of road segments is kept for diagnosis.
 */
package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnitt;
import de.aldenor.ste.strg.netzweit.konfiguration.StrassenSegment;

import java.util.Vector;


public class LaengenSegmente {

	private boolean _debug = false;

	/**
	 * Null when the piece has no measurement cross-section, as the debug output in the constructor
	 * shows.
	 */
	private MessQuerschnitt m_mq;

	private String m_pidNbaRoutenstueck;

	private StrassenSegment m_s;

	private long m_laenge;

	private long m_position;

	private long m_offset;

	private long m_StartOffset;

	private long m_EndOffset;

	/**
	 * Starts empty; the setter replaces the reference, so the caller and this object then share
	 * the same Vector.
	 */
	private Vector<StrassenSegment> m_strassenSegmente = new Vector<StrassenSegment>();


	/**
	 * The connection is not stored.
	 */
	public LaengenSegmente(final ClientDavConnection connection, final MessQuerschnitt mq, final long laenge, final String pidNbaRoutenstueck,
			final StrassenSegment s, final long position, final long offset) {
		m_mq = mq;
		m_laenge = laenge;
		m_offset = offset;
		m_s = s;
		m_position = position;
		m_pidNbaRoutenstueck = pidNbaRoutenstueck;

		if (_debug) {
			if (m_mq == null) {
				System.out.println("LaengenSegment ->  Laenge Strassensegment " + laenge + " Position: " + m_position + " keine Messquerschnitt vorhanden ");
			} else {
				System.out.println("LaengenSegment ->  Laenge Strassensegment " + laenge + " Position: " + m_position + " Messquerschnitt:" + mq.getNbaPid());
			}
		}
	}

	public Vector<StrassenSegment> getStrassenSegmenteDiagnose() {
		return m_strassenSegmente;
	}

	public void setStrassenSegmenteDiagnose(final Vector<StrassenSegment> strassenSegmente) {
		m_strassenSegmente = strassenSegmente;
	}

	public long getEndOffset() {
		return m_EndOffset;
	}

	public long getStartOffset() {
		return m_StartOffset;
	}

	public void setEndOffset(final long endOffset) {
		m_EndOffset = endOffset;
	}

	public void setStartOffset(final long startOffset) {
		m_StartOffset = startOffset;
	}

	public StrassenSegment getStrassensegment() {
		return m_s;
	}

	public MessQuerschnitt getMq() {
		return m_mq;
	}

	public long getLaenge() {
		return m_laenge;
	}

	public long getOffset() {
		return m_offset;
	}

	/**
	 * Only the length can be changed after construction; position and offset stay fixed.
	 */
	public void setLaenge(final long laenge) {
		m_laenge = laenge;
	}

}
