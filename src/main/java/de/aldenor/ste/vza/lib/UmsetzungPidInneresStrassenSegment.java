/*
 * Translates inner street segment PIDs through a fixed lookup table that is filled once, on first
 * use. getPid creates a throwaway instance, whose private constructor fills the shared static map,
 * and then answers from that map. Each listed key ending in ".1" maps to the identical PID ending
 * in ".0". Any PID not in the table, null included, comes back unchanged.
 */
package de.aldenor.ste.vza.lib;

import java.util.HashMap;

/**
 * Umsetzung von PIDs innerer Strassensegmente
 * 
 *
 */

public class UmsetzungPidInneresStrassenSegment 
{
	/**
	 * Umsetzung Inneres Strassensegment PID (Endung .1) -> Inneres Strassensegment PID (Endung .0)
	 */
	private static HashMap<String, String> m_umsetzungPid = null;
	
	/**
	 * The constructor exists only to fill the static map, and the instance is never kept. Each
	 * construction replaces the map with a fresh one.
	 */
	private UmsetzungPidInneresStrassenSegment() {
		m_umsetzungPid = new HashMap<String, String>();
		
		// The empty key maps to itself, so it gives the same result as the unknown-key fallback.
		m_umsetzungPid.put("",new String(""));
		
		// IS bez. NEU Name -> IS bez. ALT
		m_umsetzungPid.put("iss.n.10057.n.10056.1",new String("iss.n.10057.n.10056.0"));
		m_umsetzungPid.put("iss.n.10058.n.10057.1",new String("iss.n.10058.n.10057.0"));
		m_umsetzungPid.put("iss.n.10913.n.10912.1",new String("iss.n.10913.n.10912.0"));
		m_umsetzungPid.put("iss.n.11117.n.39501.1",new String("iss.n.11117.n.39501.0"));
		m_umsetzungPid.put("iss.n.11220.n.40197.1",new String("iss.n.11220.n.40197.0"));
		m_umsetzungPid.put("iss.n.11317.n.11316.1",new String("iss.n.11317.n.11316.0"));
		m_umsetzungPid.put("iss.n.11332.n.11331.1",new String("iss.n.11332.n.11331.0"));
		m_umsetzungPid.put("iss.n.11668.n.11667.1",new String("iss.n.11668.n.11667.0"));
		m_umsetzungPid.put("iss.n.11789.n.11788.1",new String("iss.n.11789.n.11788.0"));
		m_umsetzungPid.put("iss.n.11791.n.11790.1",new String("iss.n.11791.n.11790.0"));
		m_umsetzungPid.put("iss.n.11817.n.11816.1",new String("iss.n.11817.n.11816.0"));
		m_umsetzungPid.put("iss.n.11991.n.11990.1",new String("iss.n.11991.n.11990.0"));
			                                                   
		// Entries are grouped by the "n" and "p" parts of the PID, and both groups follow the same
		// ".1" to ".0" rule. A new entry therefore repeats its key and changes only the last
		// digit.
		m_umsetzungPid.put("iss.p.10453.p.39889.1",new String("iss.p.10453.p.39889.0"));
		m_umsetzungPid.put("iss.p.11221.p.11222.1",new String("iss.p.11221.p.11222.0"));
		m_umsetzungPid.put("iss.p.11247.p.11248.1",new String("iss.p.11247.p.11248.0"));
		m_umsetzungPid.put("iss.p.11250.p.11251.1",new String("iss.p.11250.p.11251.0"));
		m_umsetzungPid.put("iss.p.11298.p.40074.1",new String("iss.p.11298.p.40074.0"));
		m_umsetzungPid.put("iss.p.11314.p.39842.1",new String("iss.p.11314.p.39842.0"));
		m_umsetzungPid.put("iss.p.11426.p.39977.1",new String("iss.p.11426.p.39977.0"));
		m_umsetzungPid.put("iss.p.11518.p.11519.1",new String("iss.p.11518.p.11519.0"));
		m_umsetzungPid.put("iss.p.11785.p.11786.1",new String("iss.p.11785.p.11786.0"));
		m_umsetzungPid.put("iss.p.11824.p.11825.1",new String("iss.p.11824.p.11825.0"));
		m_umsetzungPid.put("iss.p.12000.p.12001.1",new String("iss.p.12000.p.12001.0"));
		m_umsetzungPid.put("iss.p.12010.p.12011.1",new String("iss.p.12010.p.12011.0"));
		m_umsetzungPid.put("iss.p.39391.p.12018.1",new String("iss.p.39391.p.12018.0"));
		}
	
	public static String getPid(String pid) {
		// A null map means no lookup has run yet, so a constructor call fills it before the first
		// query.
		if (m_umsetzungPid == null) {
			new UmsetzungPidInneresStrassenSegment();
		}
		if (m_umsetzungPid.containsKey(pid)) {
			return m_umsetzungPid.get(pid);
		}
		else {
			// For example, "iss.n.10057.n.10056.1" yields "iss.n.10057.n.10056.0", while
			// "iss.n.10057.n.10056.0" is not a key and is returned as given.
			return pid;
		}
	}
}
