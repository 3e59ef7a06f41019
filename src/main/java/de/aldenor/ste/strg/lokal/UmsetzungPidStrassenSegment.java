/*
 * Swaps a fixed set of segment pids for replacement pids and returns any other pid unchanged. The
 * table is static and built lazily: the first getPid call finds it null and runs the private
 * constructor, which allocates and fills it, and later calls reuse that table.
 */
package de.aldenor.ste.strg.lokal;

import java.util.HashMap;

public class UmsetzungPidStrassenSegment {

	// Umsetzungstabelle, wird beim ersten Zugriff aufgebaut
	private static HashMap<String, String> m_umsetzungPid=null;
	
	private UmsetzungPidStrassenSegment(){
		m_umsetzungPid = new HashMap<String, String>();
		
		// Übersetzung von unplausiblen Pids in Pid für Messdaten
		
		// Gruppenbbeschleunigungsstreifen 
		m_umsetzungPid.put("ass.n.12008.n.39443.0", new String("ass.n.10049.n.10048.0"));
		m_umsetzungPid.put("iss.n.39443.n.12006.0", new String("iss.n.10048.n.10047.0"));
		m_umsetzungPid.put("ass.n.39443.n.12006.0", new String("ass.n.10048.n.10047.0"));
		m_umsetzungPid.put("ass.p.12006.p.39443.0", new String("ass.p.10047.p.10048.0"));
		m_umsetzungPid.put("iss.p.39443.p.12008.0", new String("iss.p.10048.p.10049.0"));
		m_umsetzungPid.put("ass.p.39443.p.12008.0", new String("ass.p.10048.p.10049.0"));

	}
	
	public static String getPid(String unplausiblePidMessdaten){
		if(m_umsetzungPid == null){
			new UmsetzungPidStrassenSegment();
		}
		String messDatenPid = null;
		// A pid that is not in the table, including null, comes back exactly as it was passed in.
		if(m_umsetzungPid.containsKey(unplausiblePidMessdaten)){
			messDatenPid = m_umsetzungPid.get(unplausiblePidMessdaten);
		}else{
			messDatenPid = unplausiblePidMessdaten;
		}
		return messDatenPid;
	}
}
