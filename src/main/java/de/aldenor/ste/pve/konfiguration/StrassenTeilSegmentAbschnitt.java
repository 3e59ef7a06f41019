package de.aldenor.ste.pve.konfiguration;

/**
 * Abschnitt eines Straßenteilsegments: Offset im Straßenteilsegment, Länge, Leistungsfähigkeit
 * (Fz/h) und der Messquerschnitt des Abschnitts.
 */
public class StrassenTeilSegmentAbschnitt
{
	/** Offset vom Anfang des Straßenteilsegments in m */
	private long m_offset;

	/** Leistungsfähigkeit in Fz/h */
	private long m_leistungsFähigkeit;

	/** Länge bis zum nächsten Abschnitt in m */
	private long m_laenge = 0;

	private StrassenTeilSegment m_strassenTeilSegment = null;

	private MessQuerschnitt m_messquerschnitt;

	public StrassenTeilSegmentAbschnitt(long offset)
	{
		m_offset = offset;
	}

	public StrassenTeilSegmentAbschnitt(long leistungsFähigkeit, long offset)
	{
		m_leistungsFähigkeit = leistungsFähigkeit;
		m_offset = offset;
	}

	public long getOffset()
	{
		return m_offset;
	}

	public long getLaenge()
	{
		return m_laenge;
	}

	public void setLaenge(long laenge)
	{
		m_laenge = laenge;
	}

	public long getLeistungsFähigkeit()
	{
		return m_leistungsFähigkeit;
	}

	public void setLeistungsFähigkeit(long leistungsFähigkeit)
	{
		m_leistungsFähigkeit = leistungsFähigkeit;
	}

	public MessQuerschnitt getMessquerschnitt()
	{
		return m_messquerschnitt;
	}

	public void setMessquerschnitt(MessQuerschnitt messquerschnitt)
	{
		m_messquerschnitt = messquerschnitt;
	}

	public StrassenTeilSegment getStrassenTeilSegment()
	{
		return m_strassenTeilSegment;
	}

	public void setStrassenTeilSegment(StrassenTeilSegment strassenTeilSegment)
	{
		m_strassenTeilSegment = strassenTeilSegment;
	}

	/**
	 * @return Anzahl der Fahrstreifen des Straßenteilsegments, 0 ohne Straßenteilsegment
	 */
	public int getAnzahlFahrstreifen()
	{
		return m_strassenTeilSegment == null ? 0 : m_strassenTeilSegment.getAnzahlFahrstreifen();
	}

	/**
	 * Negative Leistungsfähigkeit oder negativer Offset sind nicht plausibel.
	 */
	public boolean isPlausibel()
	{
		return m_leistungsFähigkeit >= 0 && m_offset >= 0;
	}

	/**
	 * @return Pid des Straßenteilsegments und Offset, z.B. "sts.1 250"
	 */
	public String getBezeichnung()
	{
		return (m_strassenTeilSegment == null ? "" : m_strassenTeilSegment.getPid() + " ") + m_offset;
	}
}
