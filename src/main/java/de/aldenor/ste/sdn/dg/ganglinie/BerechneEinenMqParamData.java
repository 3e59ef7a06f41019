package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.ste.sdn.dg.lib.UtlDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameterklasse für Berechnung der Diff-Ganglinie eines Messquerschnitts
 * <p>
 * Verwaltet Ereignistypen mit ihren Zeitbereichen; mit setNextBearb wird der
 * naechste noch nicht bearbeitete Ereignistyp ausgewaehlt.
 */
public class BerechneEinenMqParamData
{
	/**
	 *  Id des berechneten nbaMqs
	 */
	private String m_mqNbaPid 					= null;


	/**
	 * Paare: ereigTypPid - bereits bearbeitet
	 */
	private HashMap<String, Boolean>	m_pidEreignisTypen	= new HashMap<String, Boolean>();
	
	/**
	 * Alle erfassten ZeitbereicheStarts (LongList) fuer alle Ereignisse
	 */
	private HashMap<String, ArrayList<Long>> m_zbStarts 		= new HashMap<String, ArrayList<Long>>();
	/**
	 * Alle erfassten ZeitbereicheStopps (LongList) fuer alle Ereignisse
	 */
	private HashMap<String, ArrayList<Long>> m_zbStopps 		= new HashMap<String, ArrayList<Long>>();	
	
 	
	/**
	 * temp. Ereignistyp, der nach und nach abgearbeitet wird
	 */
	private String	m_tmpPidEreignisTyp;
	
	/**
	 * temp. ZbStarts fuer den aktuellen Ereignistyp
	 */

	private ArrayList<Long> m_tmpZbStarts = new ArrayList<Long>();
	
	/**
	 * temp. ZbStopps fuer den aktuellen Ereignistyp
	 */
	private ArrayList<Long> m_tmpZbStopps = new ArrayList<Long>();;
	
	/**
	 * AllePids fuer Ereignistypen minus temp. (Parallelereignisse)
	 */
	private ArrayList<String> m_tmpParPidEreignisTypen = new ArrayList<String>();	

	/**
	 * Parameter für Algorithmus
	 */
	private float 		m_parameterGlaettung;


	public Float getParameterGlaettung()
	{
		return m_parameterGlaettung;
	}

	public void setParameterGlaettung(Float parameterGlaettung)
	{
		// Unboxing: passing null throws NullPointerException.
		m_parameterGlaettung = parameterGlaettung;
	}

	
	// ----- Get methoden ----
	public String getMqNbaPid()
	{
		return m_mqNbaPid;
	}
	
	/**
	 * Pid Ereignistyp hinzufuegen (noch nicht bearbeitet)
	 * 
	 */
	public void addEreigTypPid(String pidEreignisTyp)
	{
		// Adding a pid again resets it to unprocessed, so it will be selected once more.
		m_pidEreignisTypen.put(pidEreignisTyp, false);
	}

	/**
	 * Starts and stops are appended in pairs, and index i of one list belongs to index i of the
	 * other. A stop before its start is stored as given.
	 */
	public void addZeitbereich(String zbPid, long zbStart, long zbStopp)
	{
		ArrayList<Long> tmpZbStarts = m_zbStarts.get(zbPid);
		if (tmpZbStarts == null)			
		{
			tmpZbStarts = new ArrayList<Long>();
		}
		tmpZbStarts.add(zbStart);
		m_zbStarts.put(zbPid, tmpZbStarts);

		ArrayList<Long> tmpZbStopps = m_zbStopps.get(zbPid);
		if (tmpZbStopps == null)			
		{
			tmpZbStopps = new ArrayList<Long>();
		}
		tmpZbStopps.add(zbStopp);
		m_zbStopps.put(zbPid, tmpZbStopps);		
	}



	/**
	 * Setzt die uebergebenen Zeitbereichslisten als Zeitbereiche zu pidEreignisTyp
	 * 
	 * @param pidEreignisTyp
	 * @param tmpZbStarts
	 * @param tmpZbStopps
	 */
	public void addZeitbereiche(String pidEreignisTyp, ArrayList<Long> tmpZbStarts, ArrayList<Long> tmpZbStopps)
	{
		// The caller's lists are stored themselves. Later addZeitbereich calls for this pid append
		// into them.
		m_zbStarts.put(pidEreignisTyp, tmpZbStarts);
		m_zbStopps.put(pidEreignisTyp, tmpZbStopps);
	}	

	/**
	 * aktuell bearbeiteter Ereignistyp
	 * 
	 * @return
	 */
	public String getTmpPidEreignisTyp()
	{
		return m_tmpPidEreignisTyp;
	}
	
	/**
	 * alle PidEreignisTypen minus aktuell bearbeitetem Ereignistyp
	 * 
	 * @return
	 */
	public ArrayList<String> getTmpPidEreignisTypen()
	{
		return m_tmpParPidEreignisTypen;
	}

	/**
	 * Alle tmpZbStarts fuer tmpPidEreignistyp
	 * 
	 * @return
	 */
	public ArrayList<Long> getTmpZbStarts()
	{
		return m_tmpZbStarts;
	}
	
	/**
	 * Alle zbStarts fuer einen Pid Ereignistyp
	 * 
	 * @return
	 */
	public ArrayList<Long> getZbStarts(String pidEreignistyp)
	{
		// An unknown pid gets a fresh empty list that is not stored.
		ArrayList<Long> starts = m_zbStarts.get(pidEreignistyp);
		if (starts == null)			
		{
			starts = new ArrayList<Long>();
		}
		return starts;
	}	
	/**
	 * Alle Zbstopps fuer einen Pid Ereignistyp
	 * 
	 * @return
	 */
	public ArrayList<Long> getZbStopps(String pidEreignistyp)
	{
		ArrayList<Long> stopps = m_zbStopps.get(pidEreignistyp);
		if (stopps == null)			
		{
			stopps = new ArrayList<Long>();
		}
		return stopps;
	}	
	
	/**
	 * tmpZbStopps fuer tmpPidEreignistyp
	 * 
	 * @return
	 */
	public ArrayList<Long> getTmpZbStopps()
	{
		return m_tmpZbStopps;
	}
	
	public BerechneEinenMqParamData(String mqNbaPid)
	{
		m_mqNbaPid = mqNbaPid;
	}

	/**
	 * setzt alle tmpWerte auf den naechsten noch nicht bearbeiteten Ereignistyp und markiert ihn als bearbeitet
	 * 
	 * @return true= OK, false= Ende
	 */
	public Boolean setNextBearb()
	{
		// Selection follows HashMap iteration order, not insertion order. Each call marks one
		// type, so the loop ends after as many true results as distinct types were added.
		m_tmpPidEreignisTyp = null;
		m_tmpParPidEreignisTypen.clear();
		for (Map.Entry<String, Boolean>e : m_pidEreignisTypen.entrySet())
		{						
			Boolean v = e.getValue();
			if (!v)
			{ 
				m_tmpPidEreignisTyp = e.getKey();
				break;
			}
		}
		if (m_tmpPidEreignisTyp == null)			
		{
			return false;
		}

		// Parallel events are all other added types, processed or not.
		for (Map.Entry<String, Boolean>e : m_pidEreignisTypen.entrySet())
		{		
			String pidEreignisTyp = e.getKey();
			if (!pidEreignisTyp.equals(m_tmpPidEreignisTyp))
			{ 
				m_tmpParPidEreignisTypen.add(pidEreignisTyp);
			}
		}
		
		
		// This clears the list a caller may still hold from getTmpZbStarts. If the new type has
		// ranges, the field is then replaced by a copy; otherwise it stays this empty list.
		m_tmpZbStarts.clear();
		for (Map.Entry<String, ArrayList<Long>>tmpZbStarts1 : m_zbStarts.entrySet())
		{
			String pidEreignisTyp = tmpZbStarts1.getKey();
			ArrayList<Long> al1d 	  = tmpZbStarts1.getValue();			
			if (pidEreignisTyp.equals(m_tmpPidEreignisTyp))
			{ 
				// Shallow copy: edits to the current list do not reach m_zbStarts.
				m_tmpZbStarts = (ArrayList<Long>)(al1d.clone());
			}
		}

		m_tmpZbStopps.clear();
		for (Map.Entry<String, ArrayList<Long>>tmpZbStarts1 : m_zbStopps.entrySet())
		{
			String pidEreignisTyp = tmpZbStarts1.getKey();
			ArrayList<Long> al1d 	  = tmpZbStarts1.getValue();			
			if (pidEreignisTyp.equals(m_tmpPidEreignisTyp))
			{ 
				m_tmpZbStopps = (ArrayList<Long>)(al1d.clone());
			}
		}		
		
		// Gang zu diesem Ereignistyp abarbeiten
		m_pidEreignisTypen.put(m_tmpPidEreignisTyp, true);

		
		return true;
	}

	/**
	 * ToString Ausgabe in lesbarer Form
	 * 
	 * @return
	 */
	@Override
	public String toString()
	{
		String retValue = "";
		retValue += m_mqNbaPid + " ";
		retValue += "be:" + m_tmpPidEreignisTyp + "(*)";		
		for (String pen: m_tmpParPidEreignisTypen)
		{ 
			retValue += "," + pen;
		}
		retValue += "\nzbakt: ";
		int i=0;
		// Assumes starts and stops have equal length, as the add methods keep them.
		for (i=0;i<m_tmpZbStarts.size(); i++)
		{	
			retValue += UtlDateTime.zeit2String(m_tmpZbStarts.get(i)) + " bis "; 
			retValue += UtlDateTime.zeit2String(m_tmpZbStopps.get(i)) + "  :  ";  
		}
		retValue += '\n';
		
		

		retValue += "  alle Ereig:";
		
		for (Map.Entry<String, Boolean>e : m_pidEreignisTypen.entrySet())
		{
			String pidEreignisTyp = e.getKey();
			String st = e.getValue() ? "t" : "f";
			retValue += " ," + pidEreignisTyp + "(" + st + ")";
		}

		retValue += "\n  alle ZBs: ";
		for (String pidEreignisTyp : m_zbStarts.keySet())
		{
			ArrayList<Long> starts = m_zbStarts.get(pidEreignisTyp);
			ArrayList<Long> stopps = m_zbStopps.get(pidEreignisTyp);
			
			retValue +=  "\n   " + pidEreignisTyp+"->";		
			for (i=0;i<starts.size(); i++)
			{	
				retValue += UtlDateTime.zeit2String(starts.get(i)) + " bis "; 
				retValue += UtlDateTime.zeit2String(stopps.get(i)) + "  :  ";  
			}
		}
				
		return retValue;
	}	

	/**
	 * Hole AktuellParameterausgabe
	 * 
	 * @return
	 */
	public String ausAktParam()
	{
		String retValue = "------------------------------------- \n";
		retValue += "Parameter Fortschreibung Ganglinie zu nbaMQ: " + m_mqNbaPid + " ,ereig: " +
				m_tmpPidEreignisTyp + " ,glaettung=" + m_parameterGlaettung;

		retValue += "\nZb aktuell: ";
		for (int i=0;i<m_tmpZbStarts.size(); i++)
		{	
			retValue += UtlDateTime.zeit2String(m_tmpZbStarts.get(i)) + " bis "; 
			retValue += UtlDateTime.zeit2String(m_tmpZbStopps.get(i)) + "  :  ";  
		}

		retValue += "\nParallelereignisse: ";
		
		// This lists every pid with ranges except the current one, even pids never added with
		// addEreigTypPid. getTmpPidEreignisTypen holds only added ones.
		for (String pid : m_zbStarts.keySet())
		{
			if (pid.equals(m_tmpPidEreignisTyp)) continue;
			ArrayList<Long> starts = getZbStarts(pid);
			ArrayList<Long> stopps = getZbStopps(pid);
			retValue += "," + pid+ "->";
			for (int i=0;i<starts.size() ;i++)
			{	
				retValue += UtlDateTime.zeit2String(starts.get(i)) + " bis "; 
				retValue += UtlDateTime.zeit2String(stopps.get(i)) + "  :  ";  
			}
		}
		retValue += "\n------------------------------------- \n";
		return retValue;
	}

	
	/**
	 * Test- und Beispiel-Main
	 */
	public static void main(String[] args)
	{
		BerechneEinenMqParamData parmData = new BerechneEinenMqParamData("MQ1");

		parmData.addEreigTypPid("E1");	
		// Zeiten Ereigtyp1
		parmData.addZeitbereich("E1", UtlDateTime.string2Zeit("01.05.2008 10:00:00"), UtlDateTime.string2Zeit("01.05.2008 11:00:00"));	

		// Ereig2
		parmData.addEreigTypPid("E2");	
		// Zeitbereiche zu Ereignis2
		parmData.addZeitbereich("E2", UtlDateTime.string2Zeit("03.05.2008 15:00:00"), UtlDateTime.string2Zeit("03.05.2008 17:00:00"));	

		// Ereig3
		parmData.addEreigTypPid("E3");	
		// Zeitbereiche zu Ereignis3
		parmData.addZeitbereich("E3", UtlDateTime.string2Zeit("03.05.2008 10:00:00"), UtlDateTime.string2Zeit("03.05.2008 11:00:00"));	
		parmData.addZeitbereich("E3", UtlDateTime.string2Zeit("03.05.2008 12:00:00"), UtlDateTime.string2Zeit("03.05.2008 02:00:00"));	


		System.out.println(parmData.toString());		

		// Hole alle Zeitbereiche
		while (parmData.setNextBearb())
		{
			// *** Abarbeitung ***
			System.out.println(parmData.ausAktParam());	
		} 
		System.out.println("\nAktuelle Parameter:\n" + parmData.toString());	
	}	
	
	
}
