package de.aldenor.ste.sdn.dg.libDaV;

import de.aldenor.ste.sdn.dg.lib.UtlDateTime;

import java.util.ArrayList;

/**
 * Antwort des Ereigniskalenders auf eine Anfrage: die Zustandswechsel der Ereignisse im angefragten
 * Zeitraum, je Ereignis in zeitlicher Reihenfolge.
 */
public class EreignisKalenderAntwortData {

	/** Beginn des angefragten Zeitraums */
	private long m_anfang;

	private ArrayList<EreignisInfo> m_ereignisInfos = new ArrayList<EreignisInfo>();

	public EreignisKalenderAntwortData(long anfang) {
		m_anfang = anfang;
	}

	public ArrayList<EreignisInfo> getEreignisInfos() {
		return m_ereignisInfos;
	}

	/**
	 * Ersetzt die Zustandswechsel durch Testdaten: jedes Ereignis der Antwort ist am angefragten Tag
	 * von 10 bis 12 Uhr verkehrlich gültig.
	 */
	public void fuelleMitTestdaten() {
		ArrayList<String> pids = new ArrayList<String>();
		for (EreignisInfo info : m_ereignisInfos) {
			if (!pids.contains(info.getEreignisPid())) {
				pids.add(info.getEreignisPid());
			}
		}
		m_ereignisInfos.clear();
		long tag = UtlDateTime.getTagesanfang(m_anfang);
		for (String pid : pids) {
			m_ereignisInfos.add(new EreignisInfo(pid, tag + 10 * 3600000L, true));
			m_ereignisInfos.add(new EreignisInfo(pid, tag + 12 * 3600000L, false));
		}
	}

	/**
	 * Ein Zustandswechsel eines Ereignisses: ab dem Zeitpunkt verkehrlich gültig oder nicht.
	 */
	public static class EreignisInfo {

		private String m_ereignisPid;

		private Long m_zeitpunkt;

		private Boolean m_verkehrlGuelig;

		public EreignisInfo(String ereignisPid, Long zeitpunkt, Boolean verkehrlGuelig) {
			m_ereignisPid = ereignisPid;
			m_zeitpunkt = zeitpunkt;
			m_verkehrlGuelig = verkehrlGuelig;
		}

		public String getEreignisPid() {
			return m_ereignisPid;
		}

		public Long getZeitpunkt() {
			return m_zeitpunkt;
		}

		public Boolean getVerkehrlGuelig() {
			return m_verkehrlGuelig;
		}

		@Override
		public String toString() {
			return m_ereignisPid + " " + UtlDateTime.zeit2String(m_zeitpunkt) + " verkehrlich gültig=" + m_verkehrlGuelig;
		}
	}
}
