/*
 * Reads and sends the plausibility attribute group, which holds two lists of state numbers, for
 * one object and aspect over a data distributor connection. leseDaV fills the fields from the
 * current data, the setters change them, and sendeDaV publishes whatever the fields hold, so a
 * change is made by reading, setting and then sending. Until a read succeeds, both lists are empty
 * and the status is -99.
 */
package de.aldenor.ste.naessestufen.plausi.utlPlausi;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgPlausibilisierung;
import de.aldenor.ste.bisdb.libdav.DavUtlFuncs2;
import de.aldenor.ste.sdn.dg.libDaV.SenderSync;

import java.util.Vector;

/**
 * 
 * lesen und senden von daten des atgPlausi
 *
 */
public class UtlLsAtgPlausibilisierung {
	/**
	 * Static, so each constructor call replaces the connection used by every instance of this
	 * class.
	 */
	private static ClientDavInterface m_davConn;
	Vector<Integer> m_zustaendeNiederschlagsart = new Vector<Integer>();
	Vector<Integer> m_zustaendeFahrbahnoberflaeche = new Vector<Integer>();
	int m_dataStatusLesen = -99;

	private final String __atgPid = "atg.sswSbaUfdmsN\u00e4sseStufePlausibilisierung";

	private String m_objPid;
	private String m_aspPid;

	public UtlLsAtgPlausibilisierung(ClientDavInterface davcon, String objPid, String aspPid) {
		m_davConn = davcon;
		m_objPid = objPid;
		m_aspPid = aspPid;
	}

	public boolean leseDaV() {
		boolean ok = true;
		ResultData rdat = DavUtlFuncs2.getInstance().leseDatenDirektVonDaV(m_objPid, __atgPid, m_aspPid,
				m_davConn);
		// If no data comes back, the fields keep their previous values and only the false result
		// reports the failure.
		if (rdat == null) {
			ok = false;
		} else {
			AuswAtgPlausibilisierung auswData = new AuswAtgPlausibilisierung(rdat);
			auswData.getAuswRDat();
			// The status is taken from the received record, so it describes the data last read.
			m_dataStatusLesen = auswData.getAuswRDat().getDataStatus();

			m_zustaendeNiederschlagsart = auswData.getZustaendeNiederschlagsart();
			m_zustaendeFahrbahnoberflaeche = auswData.getZustaendeFahrbahnoberflaeche();
		}
		return ok;
	}

	public void sendeDaV(boolean synchron) {
		// Each send builds a fresh record from the current object and aspect ids and the two held
		// lists.
		AuswAtgPlausibilisierung daten = new AuswAtgPlausibilisierung(m_objPid, __atgPid, m_aspPid, -1L, m_davConn);
		daten.setZustaendeNiederschlagsart(m_zustaendeNiederschlagsart);
		daten.setZustaendeFahrbahnoberflaeche(m_zustaendeFahrbahnoberflaeche);
		ResultData rd = daten.schreibeData();
		SenderSync sen = new SenderSync(m_davConn, synchron);
		sen.sendA(rd, false);
	}

	/**
	 * Returns the held vector itself, so changes made by the caller affect the next sendeDaV.
	 */
	public Vector<Integer> getZustaendeNiederschlagsart() {
		return m_zustaendeNiederschlagsart;
	}

	public void setZustaendeNiederschlagsart(Vector<Integer> zustaendeNiederschlagsart) {
		this.m_zustaendeNiederschlagsart = zustaendeNiederschlagsart;
	}

	public Vector<Integer> getZustaendeFahrbahnoberflaeche() {
		return m_zustaendeFahrbahnoberflaeche;
	}

	public void setZustaendeFahrbahnoberflaeche(Vector<Integer> zustaendeFahrbahnoberflaeche) {
		this.m_zustaendeFahrbahnoberflaeche = zustaendeFahrbahnoberflaeche;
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
