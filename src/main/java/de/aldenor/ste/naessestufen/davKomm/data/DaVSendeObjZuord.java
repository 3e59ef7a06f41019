package de.aldenor.ste.naessestufen.davKomm.data;

import de.aldenor.ste.naessestufen.defs.DefEmpfAtts;

/**
 * Zuordnung der Daten, die dazu gehören, wenn ein Sendeobjekt einem Defintionsobjekt (DefEmpfAtts) und einer Messstelle eines DaV zugeordnet werden sollen.<br>
 */
public class DaVSendeObjZuord {
	/**
	 * The entry key combines this PID with the attribute group PID of m_defEmpfAtts, so one sensor
	 * can have one entry per attribute group.
	 */
	private final String m_pid;
	private final DefEmpfAtts m_defEmpfAtts;
	/** PID der Messstelle, für die angemeldet werden soll */
	public final String m_messsDavPid;
	/** Statischer Schlüssel aus PID des Nässe-Sensors, dass dem Dav zugeordnet werden soll, und dem PID der Atttributgruppe, von der die empfangenen Daten kommen sollen. */
	public static String genKey(String pid, String atgPid) {
		// Example: genKey("s1", "atg.x") gives "s1-atg.x". It must build the same string as
		// genKey() so that keys built from PIDs alone find entries stored under the instance key.
		return pid + "-" + atgPid;
	}
	
	/** Schlüssel aus PID des Nässe-Sensors, dass dem Dav zugeordnet werden soll, und dem PID der Atttributgruppe, von der die empfangenen Daten kommen sollen. */
	public String genKey() {
		return m_pid + "-" + getAtgPid();
	}
	
	/**
	 * The constructor registers the new object at MessstelleDavVerw, so
	 * MessstelleDavVerw.getInstance() must already be usable. Fields are assigned first because
	 * that registration reads them, for example through genKey().
	 */
	public DaVSendeObjZuord(String pid, DefEmpfAtts defEmpfAtts, String pidDav) {
		m_pid = pid;
		m_defEmpfAtts = defEmpfAtts;
		m_messsDavPid = pidDav;
		// Every construction adds another entry, so creating the same assignment twice registers
		// it twice.
		MessstelleDavVerw.getInstance().addSendeObjZuord(this);
	}
	
	public String getPid() {
		return m_pid;
	}
	
	/**
	 * Gibt die PID der Messstelle des DaV zurück, der dieses Sendeobjekt zugeordnet ist.
	 */
	public String getMesssDavPid() {
		return m_messsDavPid;
	}
	
	
	// Zuletzt empfangene Rohdaten
	private Object m_lastReceivedRaw = null;
	
	/**
	 * Holds only the most recent value and replaces the previous one. It stays null until the
	 * first call.
	 */
	public void setLastReceivedRaw(Object data) {
		m_lastReceivedRaw = data;
	}
	
	//
	// Methoden, die aus m_defEmpfAtts kommen
	//
	/** Gibt die <code>Atg-Pid</code> der Representationsattributgruppe zurück -> Verweis auf einen Eintrag in <code>atg</code> */ 
	public String getAtgPid() {
		return m_defEmpfAtts.getAtgPid();
	}
	/** Gibt die <code>Atg-Pid</code> der Representationsaspekte zurück -> Verweis auf einen Eintrag in <code>asp</code> */ 
	public String getAspPid() {
		return m_defEmpfAtts.getAspPid();
	}
	/** gibt die Definition der Empfangsattribute zurück */
	public DefEmpfAtts getDefEmpfAtt() {
		return m_defEmpfAtts;
	}

	//
	// Methoden, die aus m_defEmpfAtts kommen
	//
	/** Gibt die <code>Typ-Pid</code> der verweisenden Entstityp zurück -> Verweis auf einen Eintrag in <code>Defs.sensorTypPids</code> */
	public String getTypPid() {return m_defEmpfAtts.getTypPid();}
	/** Gibt die Kategrie für diese Sensorattribute zurück -> Verweis auf einen Eintrag in <code>Defs.c*</code> */
	public int getKategrie() {return m_defEmpfAtts.getKategrie();}
	/** Gibt die Subkategrie für diese Sensorattribute zurück -> Verweis auf einen Eintrag in <code>Defs.c*</code> */
	public int getSubKategrie() {return m_defEmpfAtts.getSubKategrie();}
	
	// 
	// Methoden für die Messstellen-Metainfo
	//
	public MessstelleDav getMessDaV() {
		MessstelleDavVerw vk = MessstelleDavVerw.getInstance();
		// The lookup runs on every call and is not cached, so the result follows later changes in
		// MessstelleDavVerw.
		return vk.getMessstelleDav(m_messsDavPid, 2);
	}
	
	//
	// Sonstige Methoden
	//	
	/**
	 * Speziellere toString-Methode. Gibt zusätzliche Informationen zu <code>level</code> aus.
	 * @param level Bitmaske der auszugebenden Zusatzinformationen. Siehe Defs.<br>
	 */
	public String toString(int level) {
		String s = "";
		s += " pid=" + m_pid;
		// Only the basic form of the definition is printed, whatever the level.
		s += " ,defSenstyp=" + m_defEmpfAtts.toString(0);
		s += " ,messs=" + m_messsDavPid;
		// Bit 8 adds the last raw data. This prints "null" until setLastReceivedRaw has been
		// called.
		if ((level & 8) > 0) {
			s += " ,empfdat=" + m_lastReceivedRaw;
		}
		return s;
	}
	
	@Override
	public String toString() {
		// Level 0 leaves out the raw data.
		return toString(0);
	}
}
