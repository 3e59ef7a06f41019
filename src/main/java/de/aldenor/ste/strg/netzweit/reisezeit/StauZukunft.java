/*
 * Holds the data of one forecast jam that is to be created or deleted as a dynamic object: start
 * time, duration, road segments and offsets.
 */
package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnitt;
import de.aldenor.ste.strg.netzweit.konfiguration.StrassenSegment;

import java.util.Date;
import java.util.Vector;

public class StauZukunft {

	
	/**
	 * Start time in seconds since the epoch; getBeschreibung and the sender multiply it by 1000 to
	 * build a Date.
	 */
	private long m_startzeitpunkt;
		
	private int m_dauer;
	
	private MessQuerschnitt m_mq;
	
	private String m_pid;
	
	private Vector<StrassenSegment> m_ss;
	
	long m_startoffset;
	
	long m_endoffset;

	StauZukunft(String pid, MessQuerschnitt mq,
			long zeitpunkt, int dauer, Vector<StrassenSegment> ss,
			long startoffset, long endoffset) {
		m_startzeitpunkt = zeitpunkt;
		m_dauer = dauer;
		m_mq = mq;
		m_pid = pid;
		m_ss = ss;
		m_startoffset = startoffset;
		m_endoffset = endoffset;

	}

	/**
	 * Only the pid is set here; the numbers stay 0 and the segment vector and measuring site stay
	 * null. The deletion path in StauZukunftSenden reads only the pid.
	 */
	StauZukunft(String pid) {
		m_pid = pid;
	}


	public Vector<StrassenSegment> getStrassensegmente() {
		return m_ss;
	}
	
	public long getEndOffset() {
		return m_endoffset;
	}

	public long getStartOffset() {
		return m_startoffset;
	}

	
	public long getStartzeitpunkt() {
		return m_startzeitpunkt;
	}

	public int getDauer() {
		return m_dauer;
	}

	public String getKurzinfo() {
		return "Stau in der Zukunft";
	}

	public String getBeschreibung() {

		Date date = new Date(m_startzeitpunkt * 1000);

		return "Startzeitpunkt: " + date.toString()
				+ "  Dauer: " + m_dauer + " Sekunden";
	}

	public String getPid() {

		return m_pid;
	}
	
	public void setDauer(int dauer){
		m_dauer = dauer;
	}
}
