package de.aldenor.ste.sdn.lib;

import java.util.Vector;

/**
 * Ein Ereignis des Ereigniskalenders mit seinen Zustandswechseln im angefragten Zeitraum.
 */
public class Ereignis {

	/** zeitlich gültig zu Beginn des Zeitraums */
	private boolean m_gueltigAmAnfang;

	/** Zustandswechsel im Zeitraum in zeitlicher Reihenfolge */
	private Vector<EreignisEintrag> m_ereignisEintrag = new Vector<EreignisEintrag>();

	public Ereignis(boolean gueltigAmAnfang) {
		m_gueltigAmAnfang = gueltigAmAnfang;
	}

	public Vector<EreignisEintrag> getEreignisEintrag() {
		return m_ereignisEintrag;
	}

	/**
	 * Zeitliche Gültigkeit zu einem Zeitpunkt: der Status des letzten Zustandswechsels bis dahin,
	 * vor dem ersten der Zustand zu Beginn des Zeitraums.
	 */
	public boolean isZeitlichGueltig(long zeit) {
		boolean gueltig = m_gueltigAmAnfang;
		for (EreignisEintrag eintrag : m_ereignisEintrag) {
			if (eintrag.getZeitpunkt() > zeit) {
				break;
			}
			gueltig = eintrag.getEreignisStatus().equals("gültig");
		}
		return gueltig;
	}

	@Override
	public String toString() {
		return "Ereignis gültig am Anfang " + m_gueltigAmAnfang + " " + m_ereignisEintrag;
	}
}
