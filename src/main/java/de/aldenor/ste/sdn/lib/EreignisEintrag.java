package de.aldenor.ste.sdn.lib;

import java.util.Date;

/**
 * Ein Zustandswechsel eines Ereignisses: Zeitpunkt und Status ("gültig" oder "nicht mehr gültig").
 */
public class EreignisEintrag {

	/** Zeitpunkt des Zustandswechsels in Millisekunden */
	private long m_zeitpunkt;

	/** Status des Ereignisses ab dem Zeitpunkt */
	private String m_ereignisStatus;

	public EreignisEintrag(long zeitpunkt, String ereignisStatus) {
		m_zeitpunkt = zeitpunkt;
		m_ereignisStatus = ereignisStatus;
	}

	public long getZeitpunkt() {
		return m_zeitpunkt;
	}

	public String getEreignisStatus() {
		return m_ereignisStatus;
	}

	@Override
	public String toString() {
		return new Date(m_zeitpunkt) + " " + m_ereignisStatus;
	}
}
