/*
 * Maps a PID to a replacement PID from a fixed table and returns the input unchanged when the
 * table has no entry for it. The table is a static map that the private constructor fills. getPid
 * builds it on its first call by creating a throwaway instance, and every later call reads that
 * same shared map.
 */
package de.aldenor.ste.stealgsba.konfiguration;

import java.util.HashMap;

public class UmsetzungPidInneresStrassenSegment {

	/**
	 * Stays null until the first getPid call, which serves as the sign that the table has not been
	 * built yet.
	 */
	private static HashMap<String, String> m_umsetzungPid = null;

	
	/**
	 * Private, so only getPid creates an instance; the object itself is never used, only its side
	 * effect of assigning the static map.
	 */
	private UmsetzungPidInneresStrassenSegment() {
		
		// Assigns a fresh map, so constructing again would replace the table rather than extend
		// it.
		m_umsetzungPid = new HashMap<String, String>();
		m_umsetzungPid.put("", new String(""));
		m_umsetzungPid.put("iss.n.10057.n.10056.1", new String("iss.n.10057.n.10056.0"));
		m_umsetzungPid.put("iss.n.10058.n.10057.1", new String("iss.n.10058.n.10057.0"));
		m_umsetzungPid.put("iss.n.10913.n.10912.1", new String("iss.n.10913.n.10912.0"));
		m_umsetzungPid.put("iss.n.11117.n.39501.1", new String("iss.n.11117.n.39501.0"));
		m_umsetzungPid.put("iss.n.11220.n.40197.1", new String("iss.n.11220.n.40197.0"));
		m_umsetzungPid.put("iss.n.11317.n.11316.1", new String("iss.n.11317.n.11316.0"));
		m_umsetzungPid.put("iss.n.11332.n.11331.1", new String("iss.n.11332.n.11331.0"));
		m_umsetzungPid.put("iss.n.11668.n.11667.1", new String("iss.n.11668.n.11667.0"));
		m_umsetzungPid.put("iss.n.11789.n.11788.1", new String("iss.n.11789.n.11788.0"));
		m_umsetzungPid.put("iss.n.11791.n.11790.1", new String("iss.n.11791.n.11790.0"));
		m_umsetzungPid.put("iss.n.11817.n.11816.1", new String("iss.n.11817.n.11816.0"));
		m_umsetzungPid.put("iss.n.11991.n.11990.1", new String("iss.n.11991.n.11990.0"));
		m_umsetzungPid.put("iss.p.10453.p.39889.1", new String("iss.p.10453.p.39889.0"));
		m_umsetzungPid.put("iss.p.11221.p.11222.1", new String("iss.p.11221.p.11222.0"));
		m_umsetzungPid.put("iss.p.11247.p.11248.1", new String("iss.p.11247.p.11248.0"));
		m_umsetzungPid.put("iss.p.11250.p.11251.1", new String("iss.p.11250.p.11251.0"));
		m_umsetzungPid.put("iss.p.11298.p.40074.1", new String("iss.p.11298.p.40074.0"));
		m_umsetzungPid.put("iss.p.11314.p.39842.1", new String("iss.p.11314.p.39842.0"));
		m_umsetzungPid.put("iss.p.11426.p.39977.1", new String("iss.p.11426.p.39977.0"));
		m_umsetzungPid.put("iss.p.11518.p.11519.1", new String("iss.p.11518.p.11519.0"));
		m_umsetzungPid.put("iss.p.11785.p.11786.1", new String("iss.p.11785.p.11786.0"));
		m_umsetzungPid.put("iss.p.11824.p.11825.1", new String("iss.p.11824.p.11825.0"));
		m_umsetzungPid.put("iss.p.12000.p.12001.1", new String("iss.p.12000.p.12001.0"));
		m_umsetzungPid.put("iss.p.12010.p.12011.1", new String("iss.p.12010.p.12011.0"));
		m_umsetzungPid.put("iss.p.39391.p.12018.1", new String("iss.p.39391.p.12018.0"));
	}
	
	
	/**
	 * Liefert die umgesetzte PID, falls für die übergebene PID eine Umsetzung
	 * bekannt ist, sonst die übergebene PID selbst.
	 *
	 * @param sourcePid
	 *            die umzusetzende PID
	 * @return die umgesetzte oder die unveränderte PID
	 */
	public static String getPid(final String sourcePid) {
		if (m_umsetzungPid == null) {
			// The new object is discarded; afterwards m_umsetzungPid is non-null and filled.
			new UmsetzungPidInneresStrassenSegment();
		}
		// Example: "iss.n.10057.n.10056.1" is a key, so "iss.n.10057.n.10056.0" is returned.
		if (m_umsetzungPid.containsKey(sourcePid)) {
			return m_umsetzungPid.get(sourcePid);
		}
		// Any PID without an entry falls through here unchanged.
		return sourcePid;
	}

}
