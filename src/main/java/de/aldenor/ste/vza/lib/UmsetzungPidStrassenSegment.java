/*
 * Converts street segment PIDs in both directions using two fixed tables that are filled together
 * on first use. A private constructor fills both static maps, so whichever of getPid or
 * getPidReverse runs first initializes both. Each method returns the mapped PID, or the input
 * itself when the input is unknown.
 */
package de.aldenor.ste.vza.lib;

import java.util.HashMap;

/**
 * Umsetzung von Strassensegment-PIDs in beide Richtungen
 * 
 *
 */


public class UmsetzungPidStrassenSegment {
	/***
	 * Umsetzungstabelle Strassensegment PID -> umgesetzte PID und die Gegenrichtung
	 */
	private static HashMap<String, String> m_umsetzungPid = null;
	private static HashMap<String, String> m_umsetzungPidReverse = null;
		
	private UmsetzungPidStrassenSegment() {
			m_umsetzungPid = new HashMap<String, String>();
			m_umsetzungPidReverse = new HashMap<String, String>();
			
			m_umsetzungPid.put("ass.n.12008.n.39443.0",new String("ass.n.10049.n.10048.0"));
			m_umsetzungPid.put("iss.n.39443.n.12006.0",new String("iss.n.10048.n.10047.0"));		
			m_umsetzungPid.put("ass.n.39443.n.12006.0",new String("ass.n.10048.n.10047.0"));		
			m_umsetzungPid.put("ass.p.12006.p.39443.0",new String("ass.p.10047.p.10048.0"));		
			m_umsetzungPid.put("iss.p.39443.p.12008.0",new String("iss.p.10048.p.10049.0"));		
			m_umsetzungPid.put("ass.p.39443.p.12008.0",new String("ass.p.10048.p.10049.0"));		
		
			// The reverse table holds exactly the forward pairs swapped, so
			// getPidReverse(getPid(x)) returns x for every forward key. Adding a pair to one table
			// without the other breaks that round trip.
			m_umsetzungPidReverse.put("ass.n.10049.n.10048.0",new String("ass.n.12008.n.39443.0"));
			m_umsetzungPidReverse.put("iss.n.10048.n.10047.0",new String("iss.n.39443.n.12006.0"));		
			m_umsetzungPidReverse.put("ass.n.10048.n.10047.0",new String("ass.n.39443.n.12006.0"));		
			m_umsetzungPidReverse.put("ass.p.10047.p.10048.0",new String("ass.p.12006.p.39443.0"));		
			m_umsetzungPidReverse.put("iss.p.10048.p.10049.0",new String("iss.p.39443.p.12008.0"));		
			m_umsetzungPidReverse.put("ass.p.10048.p.10049.0",new String("ass.p.39443.p.12008.0"));		
	}
	
	/**
	 * Umsetzung einer Strassensegment-Pid; unbekannte Pids werden unverändert zurückgegeben
	 * @param pid
	 * @return umgesetzte Pid
	 */
	public static String getPid(String pid) {
		if (m_umsetzungPid == null) {
			new UmsetzungPidStrassenSegment();
		}
		if (m_umsetzungPid.containsKey(pid)) {
			return m_umsetzungPid.get(pid);
		}
		else {
			return pid;
		}
	}
	
	/**
	 * Umgekehrte Umsetzung einer Strassensegment-Pid; unbekannte Pids werden unverändert zurückgegeben
	 * @param pid
	 * @return ursprüngliche Pid
	 */
	public static String getPidReverse(String pid) {
		// Checking only the reverse map is enough, because the constructor always fills both maps
		// at once.
		if (m_umsetzungPidReverse == null) {
			new UmsetzungPidStrassenSegment();
		}
		if (m_umsetzungPidReverse.containsKey(pid)) {
			return m_umsetzungPidReverse.get(pid);
		}
		else {
			return pid;
		}
	}
}
