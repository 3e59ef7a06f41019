/*
 * Holds one special event of a day: event and event type pids, the time ranges it was in force as
 * two parallel lists of start and stop times, a smoothing parameter and the pids of its spatial
 * limits. The getters hand out the lists themselves, so callers fill the starts and stops through
 * them, and toString pairs each start with the stop at the same index.
 */
package de.aldenor.ste.sdn.dg.ganglinie.data;

import de.aldenor.ste.sdn.dg.lib.UtlDateTime;

import java.util.ArrayList;

/**
 * Ein Sonderereignis eines Tages: Ereignis, Ereignistyp, die Zeitbereiche, in denen es verkehrlich
 * gültig war (Start i gehört zu Stopp i), Glättung und räumliche Gültigkeiten.
 */
public class SonderEreignisseData {

	public String m_ereignisPid = null;

	public String m_ereignisTypPid = null;

	/**
	 * Index i here belongs to index i of m_zbStopps, so both lists must be extended together.
	 */
	private ArrayList<Long> m_zbStarts = new ArrayList<Long>();

	private ArrayList<Long> m_zbStopps = new ArrayList<Long>();

	/**
	 * Null when no smoothing is set; toString then prints "null".
	 */
	private Float m_parameterGlaettung = null;

	/** Pids der Objekte (Straßensegmente, Netze), auf die das Ereignis beschränkt ist */
	private ArrayList<String> m_paramEreignisRaeumlGueltigkeiten = new ArrayList<String>();

	public String getEreignisPid() {
		return m_ereignisPid;
	}

	public void setEreignisPid(String ereignisPid) {
		m_ereignisPid = ereignisPid;
	}

	public String getEreignisTypPid() {
		return m_ereignisTypPid;
	}

	public void setEreignisTypPid(String ereignisTypPid) {
		m_ereignisTypPid = ereignisTypPid;
	}

	/**
	 * The live list is returned, so adding to it changes this object.
	 */
	public ArrayList<Long> getZbStarts() {
		return m_zbStarts;
	}

	public ArrayList<Long> getZbStopps() {
		return m_zbStopps;
	}

	public Float getParameterGlaettung() {
		return m_parameterGlaettung;
	}

	public void setParameterGlaettung(Float parameterGlaettung) {
		m_parameterGlaettung = parameterGlaettung;
	}

	public ArrayList<String> getParamEreignisRaeumlGueltigkeiten() {
		return m_paramEreignisRaeumlGueltigkeiten;
	}

	public void setParamEreignisRaeumlGueltigkeiten(ArrayList<String> paramEreignisRaeumlGueltigkeiten) {
		m_paramEreignisRaeumlGueltigkeiten = paramEreignisRaeumlGueltigkeiten;
	}

	@Override
	public String toString() {
		String ret = m_ereignisPid + "/" + m_ereignisTypPid + " glaettung=" + m_parameterGlaettung + " raeumlGueltig="
				+ m_paramEreignisRaeumlGueltigkeiten + " zb:";
		// Loops over the starts, so m_zbStopps needs at least as many entries; surplus stops are
		// not printed.
		for (int i = 0; i < m_zbStarts.size(); i++) {
			ret += " " + UtlDateTime.zeit2String(m_zbStarts.get(i)) + " bis " + UtlDateTime.zeit2String(m_zbStopps.get(i));
		}
		return ret;
	}
}
