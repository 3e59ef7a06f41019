package de.aldenor.ste.vza.lib;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Eigenschaften einer Situation (atg.situationsEigenschaften): Startzeit und Dauer in ms, die
 * betroffenen Straßensegmente, Start- und Endoffset sowie die Staulänge. Offsets und Länge werden
 * in cm gehalten; die ...Meter-Methoden rechnen in Meter um.
 */
public class SituationsEigenschaften {

	private long m_startzeit;

	private long m_dauer;

	// in cm
	private long m_startOffset;

	// in cm
	private long m_endOffset;

	// in cm
	private long m_staulänge;

	private List<SystemObject> m_straßenSegment = new ArrayList<SystemObject>();

	/**
	 * Setzt alle Werte zurück.
	 */
	public void init() {
		m_startzeit = 0;
		m_dauer = 0;
		m_startOffset = 0;
		m_endOffset = 0;
		m_staulänge = 0;
		m_straßenSegment = new ArrayList<SystemObject>();
	}

	public long getStartzeit() {
		return m_startzeit;
	}

	public void setStartzeit(long startzeit) {
		m_startzeit = startzeit;
	}

	public long getDauer() {
		return m_dauer;
	}

	public void setDauer(long dauer) {
		m_dauer = dauer;
	}

	public long getStartOffset() {
		return m_startOffset;
	}

	public void setStartOffset(long startOffset) {
		m_startOffset = startOffset;
	}

	public long getStartOffsetMeter() {
		return m_startOffset / 100;
	}

	public void setStartOffsetMeter(long startOffsetMeter) {
		m_startOffset = startOffsetMeter * 100;
	}

	public long getEndOffset() {
		return m_endOffset;
	}

	public void setEndOffset(long endOffset) {
		m_endOffset = endOffset;
	}

	public long getEndOffsetMeter() {
		return m_endOffset / 100;
	}

	public void setEndOffsetMeter(long endOffsetMeter) {
		m_endOffset = endOffsetMeter * 100;
	}

	public long getStaulänge() {
		return m_staulänge;
	}

	public void setStaulänge(long staulänge) {
		m_staulänge = staulänge;
	}

	public void addStauLänge(long länge) {
		m_staulänge += länge;
	}

	public long getStaulängeMeter() {
		return m_staulänge / 100;
	}

	public void setStaulängeMeter(long staulängeMeter) {
		m_staulänge = staulängeMeter * 100;
	}

	/**
	 * Liefert die Liste selbst, in Reihenfolge der Situation.
	 */
	public List<SystemObject> getStraßenSegment() {
		return m_straßenSegment;
	}

	public void setStraßenSegment(List<SystemObject> straßenSegment) {
		m_straßenSegment = straßenSegment;
	}

	/**
	 * Hängt das Segment an, wenn es noch nicht in der Liste steht.
	 */
	public void addStraßenSegmentToList(SystemObject straßenSegment) {
		if (!m_straßenSegment.contains(straßenSegment)) {
			m_straßenSegment.add(straßenSegment);
		}
	}

	/**
	 * Stellt das Segment an den Anfang, wenn es noch nicht in der Liste steht.
	 */
	public void addStraßenSegmentToListFirst(SystemObject straßenSegment) {
		if (!m_straßenSegment.contains(straßenSegment)) {
			m_straßenSegment.add(0, straßenSegment);
		}
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SituationsEigenschaften ");
		buffer.append(" Startzeit " + m_startzeit + " Dauer " + m_dauer + " StraßenSegment " + m_straßenSegment
				+ " StartOffset " + m_startOffset + " EndOffset " + m_endOffset + " Staulänge " + m_staulänge);
		return buffer.toString();
	}
}
