package de.aldenor.ste.naessestufen.davKomm.data;

/**
 * Tupel aus PID eines Objekts, PID der Attributgruppe und PID des Aspekts, zum An- und Abmelden
 * beim DaV.
 */
public class PidAtgAsp {
	private final String m_pid;
	private final String m_atgPid;
	private final String m_aspPid;

	public PidAtgAsp(String pid, String atgPid, String aspPid) {
		m_pid = pid;
		m_atgPid = atgPid;
		m_aspPid = aspPid;
	}

	public String getPid() {
		return m_pid;
	}

	public String getAtgPid() {
		return m_atgPid;
	}

	public String getAspPid() {
		return m_aspPid;
	}

	@Override
	public String toString() {
		return m_pid + " " + m_atgPid + " " + m_aspPid;
	}
}
