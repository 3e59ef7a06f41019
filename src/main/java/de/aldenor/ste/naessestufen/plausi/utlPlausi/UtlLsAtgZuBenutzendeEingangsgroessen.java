/*
 * Reads and sends the attribute group that holds the five input-use flags for one object and
 * aspect. leseDaV turns the received record into a flag map through UtlDataPlausi, and sendeDaV
 * writes the held map back into a new record through the same helper before sending it. The map
 * starts empty and the status at -99 until a read succeeds.
 */
package de.aldenor.ste.naessestufen.plausi.utlPlausi;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgZuBenutzendeEingangsgroessen;
import de.aldenor.ste.bisdb.libdav.DavUtlFuncs2;
import de.aldenor.ste.sdn.dg.libDaV.SenderSync;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * lesen und senden von daten der atg ZuBenutzendeEingangsgroessen
 *
 */
public class UtlLsAtgZuBenutzendeEingangsgroessen {
	/**
	 * Static, so each new instance replaces the connection for all instances of this class.
	 */
	private static ClientDavInterface m_davConn;
	Map<String,Boolean> m_benData = new HashMap<String,Boolean>();
	int m_dataStatusLesen = -99;
	private final String __atgPid = "atg.sswSbaUfdmsN\u00e4sseStufeZuBenutzendeEingangsgr\u00f6\u00dfen";

	private String m_objPid;
	private String m_aspPid;

	public UtlLsAtgZuBenutzendeEingangsgroessen(ClientDavInterface davcon, String objPid, String aspPid) {
		m_davConn = davcon;
		m_objPid = objPid;
		m_aspPid = aspPid;
	}

	public boolean leseDaV() {
		boolean ok = true;
		// The group id is written out here and in sendeDaV instead of using __atgPid, so a change
		// to the id must be made in all three places.
		ResultData rdat = DavUtlFuncs2.getInstance().leseDatenDirektVonDaV(m_objPid, "atg.sswSbaUfdmsN\u00e4sseStufeZuBenutzendeEingangsgr\u00f6\u00dfen", m_aspPid,
				m_davConn);
		// If nothing is read, the map and status keep their previous values.
		if (rdat == null) {
			ok = false;
		} else {
			AuswAtgZuBenutzendeEingangsgroessen auswData = new AuswAtgZuBenutzendeEingangsgroessen(rdat);
			auswData.getAuswRDat();
			m_dataStatusLesen = auswData.getAuswRDat().getDataStatus();

			m_benData = new UtlDataPlausi().getZuBenutzendeEingangsgroessenAsMap(auswData);
		}
		return ok;
	}

	public void sendeDaV(boolean synchron) {
		AuswAtgZuBenutzendeEingangsgroessen daten = new AuswAtgZuBenutzendeEingangsgroessen(m_objPid, "atg.sswSbaUfdmsN\u00e4sseStufeZuBenutzendeEingangsgr\u00f6\u00dfen", m_aspPid, -1L,
				m_davConn);
		// Keys missing from m_benData are sent as true, so the initial empty map, or a null map,
		// sends all five flags as true.
		new UtlDataPlausi().setZuBenutzendeEingangsgroessenFromMap(m_benData, daten,null);
		ResultData rd = daten.schreibeData();
		SenderSync sen = new SenderSync(m_davConn, synchron);
		sen.sendA(rd, false);
	}

	public Map<String,Boolean> getBenData() {
		return m_benData;
	}

	/**
	 * Stores the caller's map itself, so later changes to it reach the next send.
	 */
	public void setBenData(Map<String, Boolean> benDataActual) {
		this.m_benData = benDataActual;
	}


	public int getDataStatusLesen() {
		return m_dataStatusLesen;
	}

	public String getObjPid() {
		return m_objPid;
	}

	public void setObjPid(String objPid) {
		this.m_objPid = objPid;
	}

	public String getAtgPid() {
		return __atgPid;
	}

	public String getAspPid() {
		return m_aspPid;
	}

	public void setAspPid(String aspPid) {
		this.m_aspPid = aspPid;
	}

	public static void main(String[] args) {

	}

}
