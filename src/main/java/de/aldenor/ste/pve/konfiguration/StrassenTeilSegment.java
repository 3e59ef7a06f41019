package de.aldenor.ste.pve.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Straßenteilsegment (atg.straßenTeilSegment) mit seinem Offset im Straßensegment.
 */
public class StrassenTeilSegment
{
	private SystemObject m_objekt;

	private StrassenSegment m_strassenSegment;

	/** Offset im Straßensegment in m */
	private long m_offset;

	/** Länge in m */
	private long m_laenge = 0;

	private int m_anzahlFahrstreifen = 0;

	/** Abschnitte, beim ersten Abruf bestimmt */
	private Vector<StrassenTeilSegmentAbschnitt> m_abschnitte = null;

	public StrassenTeilSegment(DataModel dataModel, SystemObject objekt, StrassenSegment strassenSegment, long offset)
	{
		m_objekt = objekt;
		m_strassenSegment = strassenSegment;
		m_offset = offset;
		Data daten = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.straßenTeilSegment"));
		if(daten != null)
		{
			// Länge in cm
			m_laenge = daten.getUnscaledValue("Länge").longValue() / 100;
			m_anzahlFahrstreifen = daten.getUnscaledValue("AnzahlFahrStreifen").intValue();
		}
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}

	/**
	 * @return Offset im Straßensegment in m
	 */
	public long getOffset()
	{
		return m_offset;
	}

	/**
	 * @return Länge in m
	 */
	public long getLaenge()
	{
		return m_laenge;
	}

	public int getAnzahlFahrstreifen()
	{
		return m_anzahlFahrstreifen;
	}

	/**
	 * Teilt das Straßenteilsegment an seinen Messquerschnitten in Abschnitte; ein Abschnitt trägt
	 * den Messquerschnitt an seinem Anfang, der erste ohne Messquerschnitt am Anfang keinen. Jeder
	 * Abruf liefert dieselben Abschnitte.
	 *
	 * @return Abschnitte nach Offset (relativ zum Straßenteilsegment)
	 */
	public synchronized Vector<StrassenTeilSegmentAbschnitt> getAbschnitte()
	{
		if(m_abschnitte != null) return m_abschnitte;
		Vector<StrassenTeilSegmentAbschnitt> abschnitte = new Vector<StrassenTeilSegmentAbschnitt>();
		StrassenTeilSegmentAbschnitt abschnitt = new StrassenTeilSegmentAbschnitt(0);
		for(MessQuerschnitt mq : m_strassenSegment.getMessquerschnitte())
		{
			long offset = mq.getOffset(m_strassenSegment) - m_offset;
			if(offset < 0 || offset >= m_laenge) continue;
			if(offset > abschnitt.getOffset())
			{
				abschnitte.add(abschnitt);
				abschnitt = new StrassenTeilSegmentAbschnitt(offset);
			}
			abschnitt.setMessquerschnitt(mq);
		}
		abschnitte.add(abschnitt);
		for(int i = 0; i < abschnitte.size(); i++)
		{
			long ende = i + 1 < abschnitte.size() ? abschnitte.get(i + 1).getOffset() : m_laenge;
			abschnitte.get(i).setLaenge(ende - abschnitte.get(i).getOffset());
			abschnitte.get(i).setStrassenTeilSegment(this);
		}
		m_abschnitte = abschnitte;
		return abschnitte;
	}

	/**
	 * @return das folgende Straßenteilsegment auf der Straße, oder null
	 */
	public StrassenTeilSegment getNachfolger()
	{
		Vector<StrassenTeilSegment> teile = m_strassenSegment.getStrassenTeilSegmente();
		int index = teile.indexOf(this);
		if(index + 1 < teile.size()) return teile.get(index + 1);
		StrassenSegment segment = m_strassenSegment;
		while(segment.getNachfolgerAufStrasse().size() > 0)
		{
			segment = segment.getNachfolgerAufStrasse().get(0);
			if(segment.getStrassenTeilSegmente().size() > 0) return segment.getStrassenTeilSegmente().get(0);
		}
		return null;
	}

	@Override
	public String toString()
	{
		return getPid();
	}
}
