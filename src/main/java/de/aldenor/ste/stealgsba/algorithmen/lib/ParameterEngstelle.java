package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameter der Engstelle einer Seitenstreifenfreigabe (atg.sswSbaUeEngstelle): Straßensegmente,
 * Start- und Endoffset und Länge in m.
 */
public class ParameterEngstelle
{

	private List<SystemObject> m_strassenSegmente = new ArrayList<SystemObject>();

	private long m_startOffset;

	private long m_endOffset;

	private long m_laenge;

	/**
	 * Erzeugt den Parameter aus einem empfangenen Datensatz.
	 * 
	 * @param daten
	 *            Der Eingabedatensatz
	 */
	public ParameterEngstelle(ResultData daten)
	{
		setdaten(daten);
	}

	/**
	 * Übernimmt einen Datensatz; ein Datensatz ohne Daten leert die Straßensegmente.
	 * 
	 * @param resultat
	 *            Der Eingabedatensatz
	 */
	public void setdaten(ResultData resultat)
	{
		if(resultat != null)
		{
			List<SystemObject> strassenSegmente = new ArrayList<SystemObject>();
			Data daten = resultat.getData();
			if(daten != null)
			{
				for(int i = 0; i < daten.getReferenceArray("StraßenSegment").getLength(); i++)
				{
					strassenSegmente.add(daten.getReferenceArray("StraßenSegment").getSystemObject(i));
				}
				m_startOffset = daten.getUnscaledValue("StartOffset").longValue();
				m_endOffset = daten.getUnscaledValue("EndOffset").longValue();
				m_laenge = daten.getUnscaledValue("Länge").longValue();
			}
			m_strassenSegmente = strassenSegmente;
		}
	}

	public List<SystemObject> getStrassenSegmente()
	{
		return m_strassenSegmente;
	}

	/**
	 * @return Startoffset in m
	 */
	public long getStartOffset()
	{
		return m_startOffset;
	}

	/**
	 * @return Endoffset in m
	 */
	public long getEndOffset()
	{
		return m_endOffset;
	}

	/**
	 * @return Länge in m
	 */
	public long getLaenge()
	{
		return m_laenge;
	}

	public String toString()
	{
		return " StraßenSegmente " + m_strassenSegmente + " StartOffset " + m_startOffset + " EndOffset " + m_endOffset + " Länge " + m_laenge;
	}
}
