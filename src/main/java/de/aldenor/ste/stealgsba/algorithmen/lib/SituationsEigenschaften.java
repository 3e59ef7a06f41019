package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Eigenschaften einer Situation (atg.situationsEigenschaften): Startzeit und Dauer in ms, die
 * betroffenen Straßensegmente, Start- und Endoffset und Länge. Offsets und Länge werden in cm
 * gehalten; die ...Meter-Methoden rechnen in m um.
 */
public class SituationsEigenschaften
{

	private long m_startzeit;

	private long m_dauer;

	private List<SystemObject> m_straßenSegment = new ArrayList<SystemObject>();

	/** in cm */
	private long m_startOffset;

	/** in cm */
	private long m_endOffset;

	/** in cm */
	private long m_laenge;

	public long getStartzeit()
	{
		return m_startzeit;
	}

	public void setStartzeit(long startzeit)
	{
		m_startzeit = startzeit;
	}

	public long getDauer()
	{
		return m_dauer;
	}

	public void setDauer(long dauer)
	{
		m_dauer = dauer;
	}

	public List<SystemObject> getStraßenSegment()
	{
		return m_straßenSegment;
	}

	public void setStraßenSegment(List<SystemObject> straßenSegment)
	{
		m_straßenSegment = straßenSegment;
	}

	/**
	 * @return Startoffset in cm
	 */
	public long getStartOffset()
	{
		return m_startOffset;
	}

	public long getStartOffsetMeter()
	{
		return m_startOffset / 100;
	}

	public void setStartOffsetMeter(long startOffsetMeter)
	{
		m_startOffset = startOffsetMeter * 100;
	}

	/**
	 * @return Endoffset in cm
	 */
	public long getEndOffset()
	{
		return m_endOffset;
	}

	public long getEndOffsetMeter()
	{
		return m_endOffset / 100;
	}

	public void setEndOffsetMeter(long endOffsetMeter)
	{
		m_endOffset = endOffsetMeter * 100;
	}

	public long getLaengeMeter()
	{
		return m_laenge / 100;
	}

	public void setLaengeMeter(long laengeMeter)
	{
		m_laenge = laengeMeter * 100;
	}

	/**
	 * Gleich sind Situationseigenschaften mit gleicher Startzeit, Dauer, gleichen Straßensegmenten,
	 * Offsets und gleicher Länge.
	 */
	@Override
	public boolean equals(Object objekt)
	{
		if(!(objekt instanceof SituationsEigenschaften))
		{
			return false;
		}
		SituationsEigenschaften andere = (SituationsEigenschaften)objekt;
		return m_startzeit == andere.m_startzeit && istGleichOhneStartzeit(andere);
	}

	/**
	 * Wie equals, aber ohne die Startzeit.
	 */
	public boolean istGleichOhneStartzeit(SituationsEigenschaften andere)
	{
		return m_dauer == andere.m_dauer && m_startOffset == andere.m_startOffset
				&& m_endOffset == andere.m_endOffset && m_laenge == andere.m_laenge && m_straßenSegment.equals(andere.m_straßenSegment);
	}

	@Override
	public int hashCode()
	{
		return (int)(m_startzeit ^ m_startOffset ^ m_endOffset) + m_straßenSegment.hashCode();
	}

	public String toString()
	{
		return "SituationsEigenschaften Startzeit " + m_startzeit + " Dauer " + m_dauer + " StraßenSegment " + m_straßenSegment + " StartOffset "
				+ m_startOffset + " EndOffset " + m_endOffset + " Länge " + m_laenge;
	}
}
