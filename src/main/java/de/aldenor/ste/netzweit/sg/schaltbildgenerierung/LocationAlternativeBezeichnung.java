/*
 * Reads the entries of a received result into three parallel lists, one index per entry.
 * getBezeichnungen finds the names by location pid and north point.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * Alternative Bezeichnungen von TMC-Locations (atg.nbaLocationAlternativeBezeichnung): je Eintrag
 * die Location, ihr TmcNorthPoint und die Bezeichnungen.
 */
public class LocationAlternativeBezeichnung
{
	private List<String> m_locations = new ArrayList<String>();

	private List<Integer> m_northPoints = new ArrayList<Integer>();

	private List<String[]> m_bezeichnungen = new ArrayList<String[]>();

	/**
	 * Ohne Bezeichnungen
	 */
	public LocationAlternativeBezeichnung()
	{
	}

	public LocationAlternativeBezeichnung(ResultData result)
	{
		// A result without data leaves the lists empty, so every lookup returns null.
		if(!result.hasData()) return;
		Data.Array eintraege = result.getData().getArray("AlternativeBezeichnung");
		for(int i = 0; i < eintraege.getLength(); i++)
		{
			Data eintrag = eintraege.getItem(i);
			Data.TextArray bezeichnungen = eintrag.getTextArray("Bezeichnung");
			String[] texte = new String[bezeichnungen.getLength()];
			for(int j = 0; j < texte.length; j++)
			{
				texte[j] = bezeichnungen.getText(j);
			}
			m_locations.add(eintrag.getReferenceValue("TmcLocation").getSystemObjectPid());
			m_northPoints.add(eintrag.getUnscaledValue("TmcNorthPoint").intValue());
			m_bezeichnungen.add(texte);
		}
	}

	/**
	 * @return die Bezeichnungen der Location zum TmcNorthPoint, null ohne Eintrag
	 */
	public String[] getBezeichnungen(String pidTmcLocation, int tmcNorthPoint)
	{
		for(int i = 0; i < m_locations.size(); i++)
		{
			// The Integer is unboxed against the int, so values are compared; if a location and
			// north point repeat, the first entry wins.
			if(m_locations.get(i).equals(pidTmcLocation) && m_northPoints.get(i) == tmcNorthPoint) return m_bezeichnungen.get(i);
		}
		return null;
	}
}
