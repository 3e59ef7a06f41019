/*
 * Translates PIDs through a fixed forward table and its inverse, and returns any PID not listed
 * unchanged. Both static maps start as null and are filled the first time either lookup method
 * runs: it creates a throwaway instance whose constructor builds and fills both maps.
 */
package de.aldenor.ste.sdn.lib;

import java.util.HashMap;

public class UmsetzungPidStrassenSegment {

	private static HashMap<String, String> m_umsetzungPid = null;
	
	private static HashMap<String, String> m_umsetzungPidReverse = null;
	
	/**
	 * The constructor is used only for its side effect of replacing both static maps with freshly
	 * filled ones; the instance itself is discarded by the lookup methods.
	 */
	private UmsetzungPidStrassenSegment() {
		m_umsetzungPid = new HashMap<String, String>();
		m_umsetzungPidReverse = new HashMap<String, String>();
		
		m_umsetzungPid.put("ass.n.12008.n.39443.0", new String("ass.n.10049.n.10048.0"));
		m_umsetzungPid.put("iss.n.39443.n.12006.0",new String("iss.n.10048.n.10047.0"));
		m_umsetzungPid.put("ass.n.39443.n.12006.0",new String("ass.n.10048.n.10047.0"));
		m_umsetzungPid.put("ass.p.12006.p.39443.0",new String("ass.p.10047.p.10048.0"));
		m_umsetzungPid.put("iss.p.39443.p.12008.0",new String("iss.p.10048.p.10049.0"));
		m_umsetzungPid.put("ass.p.39443.p.12008.0",new String("ass.p.10048.p.10049.0"));
	
		// Each reverse entry swaps the key and value of a forward entry, so
		// getPidReverse(getPid(x)) returns x for each of the six forward keys.
		m_umsetzungPidReverse.put("ass.n.10049.n.10048.0", new String("ass.n.12008.n.39443.0"));
		m_umsetzungPidReverse.put("iss.n.10048.n.10047.0",new String("iss.n.39443.n.12006.0"));
		m_umsetzungPidReverse.put("ass.n.10048.n.10047.0",new String("ass.n.39443.n.12006.0"));
		m_umsetzungPidReverse.put("ass.p.10047.p.10048.0",new String("ass.p.12006.p.39443.0"));
		m_umsetzungPidReverse.put("iss.p.10048.p.10049.0",new String("iss.p.39443.p.12008.0"));
		m_umsetzungPidReverse.put("ass.p.10048.p.10049.0",new String("ass.p.39443.p.12008.0"));
	}
	
	public static String getPid(String pid) {
		if(m_umsetzungPid == null){
			new UmsetzungPidStrassenSegment();
		}
		
		// A PID without an entry falls through to the final return and comes back exactly as
		// passed in.
		if(m_umsetzungPid.containsKey(pid)){
			return m_umsetzungPid.get(pid);
		}
		
		return pid;

	}

	public static String getPidReverse(String pid) {
		// Both maps are created together by the constructor, so either null check builds both
		// tables.
		if(m_umsetzungPidReverse == null){
			new UmsetzungPidStrassenSegment();
		}
		
		if(m_umsetzungPidReverse.containsKey(pid)){
			return m_umsetzungPidReverse.get(pid);
		}
		
		return pid;

	}

}
