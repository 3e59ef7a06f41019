package de.aldenor.ste.stealgsba.konfiguration;

import java.util.HashMap;

public class UmsetzungPidStrassenSegment {

	private static HashMap<String, String> m_umsetzungPid = null;
	private static HashMap<String, String> m_umsetzungPidReverse = null;

	/**
	 * Both tables are filled together, so the null check on either one in the getters builds both.
	 */
	private UmsetzungPidStrassenSegment() {

		m_umsetzungPid = new HashMap<String, String>();
		m_umsetzungPidReverse = new HashMap<String, String>();
		m_umsetzungPid.put("ass.n.12008.n.39443.0", new String("ass.n.10049.n.10048.0"));
		m_umsetzungPid.put("iss.n.39443.n.12006.0", new String("iss.n.10048.n.10047.0"));
		m_umsetzungPid.put("ass.n.39443.n.12006.0", new String("ass.n.10048.n.10047.0"));
		m_umsetzungPid.put("ass.p.12006.p.39443.0", new String("ass.p.10047.p.10048.0"));
		m_umsetzungPid.put("iss.p.39443.p.12008.0", new String("iss.p.10048.p.10049.0"));
		m_umsetzungPid.put("ass.p.39443.p.12008.0", new String("ass.p.10048.p.10049.0"));

		// This table must stay the exact inverse of the one above. An entry added to one without
		// its counterpart breaks the rule that getPidReverse(getPid(pid)) returns pid.
		m_umsetzungPidReverse.put("ass.n.10049.n.10048.0", new String("ass.n.12008.n.39443.0"));
		m_umsetzungPidReverse.put("iss.n.10048.n.10047.0", new String("iss.n.39443.n.12006.0"));
		m_umsetzungPidReverse.put("ass.n.10048.n.10047.0", new String("ass.n.39443.n.12006.0"));
		m_umsetzungPidReverse.put("ass.p.10047.p.10048.0", new String("ass.p.12006.p.39443.0"));
		m_umsetzungPidReverse.put("iss.p.10048.p.10049.0", new String("iss.p.39443.p.12008.0"));
		m_umsetzungPidReverse.put("ass.p.10048.p.10049.0", new String("ass.p.39443.p.12008.0"));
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
			new UmsetzungPidStrassenSegment();
		}
		// A PID with no entry passes through unchanged. No value is also a key, so applying getPid
		// twice gives the same result as applying it once.
		if (m_umsetzungPid.containsKey(sourcePid)) {
			return m_umsetzungPid.get(sourcePid);
		}
		return sourcePid;
	}

	/**
	 * Liefert zu einer umgesetzten PID die ursprüngliche PID, falls eine
	 * Rückumsetzung bekannt ist, sonst die übergebene PID selbst.
	 *
	 * @param sourcePid
	 *            die zurückzusetzende PID
	 * @return die ursprüngliche oder die unveränderte PID
	 */
	public static String getPidReverse(final String sourcePid) {
		if (m_umsetzungPidReverse == null) {
			new UmsetzungPidStrassenSegment();
		}
		if (m_umsetzungPidReverse.containsKey(sourcePid)) {
			return m_umsetzungPidReverse.get(sourcePid);
		}
		return sourcePid;
	}
}
