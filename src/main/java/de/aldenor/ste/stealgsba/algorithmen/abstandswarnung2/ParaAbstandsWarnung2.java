package de.aldenor.ste.stealgsba.algorithmen.abstandswarnung2;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Parameter der Abstandswarnung 2 (atg.sswSbaUeAbstandswarnung2): Grenzwerte fuer die
 * Nettozeitluecke und die Zeit bis zur Kollision zweier aufeinander folgender Fahrzeuge, und wie
 * lange die Warnung nach dem Einschalten mindestens steht.
 */
public class ParaAbstandsWarnung2 {

	/**
	 * Nettozeitluecke fuer das Einschalten <ms>
	 */
	private long m_tNettoAbstandEin = -1;

	/**
	 * Mindesteinschaltzeit <s>
	 */
	private long m_minEinschaltZeit = -1;

	/**
	 * Zeit bis zur Kollision fuer das Einschalten <s>
	 */
	private float m_timeToCollisionEin = -1;

	/**
	 * Sperrobjekt fuer die Auswertung der Daten
	 */
	private Object m_mutex = new Object();

	/**
	 * Wertet einen Datensatz der Attributgruppe aus. Ohne Daten sind alle Werte -1.
	 *
	 * @param resultat
	 *            empfangener Datensatz
	 */
	void auswerteAttributgruppe(ResultData resultat) {
		synchronized (m_mutex) {
			if (!resultat.hasData()) {
				m_tNettoAbstandEin = -1;
				m_minEinschaltZeit = -1;
				m_timeToCollisionEin = -1;
			} else {
				Data daten = resultat.getData();
				m_tNettoAbstandEin = daten.getTimeValue("TNettoAbstandEin").getMillis();
				m_minEinschaltZeit = daten.getTimeValue("MinEinschaltZeit").getSeconds();
				m_timeToCollisionEin = daten.getScaledValue("TimeToCollisionEin").floatValue();
			}
		}
	}

	public long getTNettoAbstandEin() {
		return m_tNettoAbstandEin;
	}

	public long getMinEinschaltZeit() {
		return m_minEinschaltZeit;
	}

	public float getTimeToCollisionEin() {
		return m_timeToCollisionEin;
	}
}
