package de.aldenor.ste.algorithmusrahmen.algorithmen.lkwueberholverbotnaesse;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the assigned environmental data measuring stations in the order in which they appear in
 * the parameter data.
 */
public class ParameterUfdmsZuordnung
{
	/**Liste mit den Systemobjekten der Umfelddatenmessstellen*/
	private List<SystemObject> m_umfeldDatenMessStellen = new ArrayList<SystemObject>();

	
	/**
	 * Konstruktor
	 */
	public ParameterUfdmsZuordnung()
	{


	}

	public ParameterUfdmsZuordnung(ResultData result)
	{
		setdaten(result);

	}


	/**
	 * setzt die internen Werte direkt aus den übergebenen Daten
	 * @param result Datum
	 */
	public void setdaten(ResultData result)
	{
		if(result != null)
		{
          // The list is cleared before refilling, so repeated calls replace it rather than append.
          // A null result keeps the old list, while null data leaves it empty.
          m_umfeldDatenMessStellen.clear();
			Data daten = result.getData();

			if(daten != null)
			{
				
				// The length comes from the plain array and the entries from the reference array
				// of the same attribute. Both are indexed 0 to length-1.
				int length = daten.getArray("UmfeldDatenMessStelle").getLength();
				
				for(int i =0; i < length; i++)
				{
				m_umfeldDatenMessStellen.add(daten.getReferenceArray("UmfeldDatenMessStelle").getSystemObject(i));
				}
			}
			
		
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer text = new StringBuffer();
		text.append(" "+ m_umfeldDatenMessStellen);
		return text.toString();
	}

	/**
	 * @return Returns m_umfeldDatenMessStellen (Liste mit den Systemobjekten der Umfelddatenmessstellen).
	 */
	public List<SystemObject> getUmfeldDatenMessStellen() {
		// Returns the internal list itself, not a copy.
		return m_umfeldDatenMessStellen;
	}
	/**
	 * @param umfeldDatenMessStellen Daten des m_umfeldDatenMessStellen (Liste mit den Systemobjekten der Umfelddatenmessstellen) zum Setzen.
	 */
	public void setUmfeldDatenMessStellen(List<SystemObject> umfeldDatenMessStellen) {
		// Stores the caller's list, which the next setdaten call clears and refills.
		m_umfeldDatenMessStellen = umfeldDatenMessStellen;
	}


}
