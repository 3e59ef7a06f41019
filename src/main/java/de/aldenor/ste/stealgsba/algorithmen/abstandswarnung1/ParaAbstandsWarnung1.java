package de.aldenor.ste.stealgsba.algorithmen.abstandswarnung1;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Parameter der Abstandswarnung 1 (atg.sswSbaUeAbstandswarnung1): die Grenzwerte fuer
 * Nettozeitluecke, Geschwindigkeit und Verkehrsstaerke je Anzahl der aktiven Fahrstreifen (1 bis
 * 4), jeweils fuer das Ein- und das Ausschalten.
 */
public class ParaAbstandsWarnung1 {

	/**
	 * PID der Attributgruppe
	 */
	private String m_pidAtg = "atg.sswSbaUeAbstandswarnung1";

	/**
	 * Grenzwerte fuer 1 bis 4 Fahrstreifen, null bis die Parameter empfangen wurden
	 */
	private GrenzWerte[] m_grenzWerte = new GrenzWerte[4];

	/**
	 * Sperrobjekt fuer die Auswertung der Daten
	 */
	private Object m_mutex = new Object();

	/**
	 * Wertet einen Datensatz der Attributgruppe aus. Ohne Daten sind alle Grenzwerte -1.
	 *
	 * @param resultat
	 *            empfangener Datensatz
	 */
	void auswerteAttributgruppe(ResultData resultat) {
		synchronized (m_mutex) {
			for (int i = 0; i < m_grenzWerte.length; i++) {
				GrenzWerte gw = new GrenzWerte();
				if (resultat.hasData()) {
					Data daten = resultat.getData().getItem((i + 1) + "Fahrstreifen");
					gw.m_tNettoAbstandEin = daten.getTimeValue("TNettoAbstandEin").getMillis();
					gw.m_tNettoAbstandAus = daten.getTimeValue("TNettoAbstandAus").getMillis();
					gw.m_vAbstandEin = daten.getUnscaledValue("VAbstandEin").intValue();
					gw.m_vAbstandAus = daten.getUnscaledValue("VAbstandAus").intValue();
					gw.m_qAbstandEin = daten.getUnscaledValue("QAbstandEin").intValue();
					gw.m_qAbstandAus = daten.getUnscaledValue("QAbstandAus").intValue();
				}
				m_grenzWerte[i] = gw;
			}
		}
	}

	/**
	 * Erzeugt aus den Grenzwerten einen Datensatz der Attributgruppe, z.B. zum Parametrieren.
	 *
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @return der Datensatz oder null
	 */
	public Data erzeugeDatensatz(ClientDavConnection connection) {
		Data daten = connection.createData(connection.getDataModel().getAttributeGroup(m_pidAtg));
		if (daten != null) {
			for (int i = 0; i < m_grenzWerte.length; i++) {
				GrenzWerte gw = m_grenzWerte[i];
				Data item = daten.getItem((i + 1) + "Fahrstreifen");
				item.getTimeValue("TNettoAbstandEin").setMillis(gw.getTNettoAbstandEin());
				item.getTimeValue("TNettoAbstandAus").setMillis(gw.getTNettoAbstandAus());
				item.getUnscaledValue("VAbstandEin").set(gw.getVAbstandEin());
				item.getUnscaledValue("VAbstandAus").set(gw.getVAbstandAus());
				item.getUnscaledValue("QAbstandEin").set(gw.getQAbstandEin());
				item.getUnscaledValue("QAbstandAus").set(gw.getQAbstandAus());
			}
		}
		return daten;
	}

	/**
	 * Liefert die Grenzwerte fuer die Anzahl der aktiven Fahrstreifen.
	 *
	 * @param anzahlFahrstreifen
	 *            Anzahl der aktiven Fahrstreifen
	 * @return die Grenzwerte, null ausserhalb von 1 bis 4 oder vor dem Empfang der Parameter
	 */
	public GrenzWerte getParameterFahrstreifen(int anzahlFahrstreifen) {
		synchronized (m_mutex) {
			if (anzahlFahrstreifen < 1 || anzahlFahrstreifen > m_grenzWerte.length) {
				return null;
			}
			return m_grenzWerte[anzahlFahrstreifen - 1];
		}
	}

	public GrenzWerte get1Fahrstreifen() {
		return getParameterFahrstreifen(1);
	}

	public GrenzWerte get2Fahrstreifen() {
		return getParameterFahrstreifen(2);
	}

	public GrenzWerte get3Fahrstreifen() {
		return getParameterFahrstreifen(3);
	}

	public GrenzWerte get4Fahrstreifen() {
		return getParameterFahrstreifen(4);
	}

	/**
	 * Grenzwerte fuer eine Anzahl Fahrstreifen; -1 solange nicht gesetzt.
	 */
	public static class GrenzWerte {

		/**
		 * Nettozeitluecke <ms>
		 */
		private long m_tNettoAbstandEin = -1;
		private long m_tNettoAbstandAus = -1;

		/**
		 * Geschwindigkeit <km/h>
		 */
		private int m_vAbstandEin = -1;
		private int m_vAbstandAus = -1;

		/**
		 * Verkehrsstaerke QBP <Fz/h>
		 */
		private int m_qAbstandEin = -1;
		private int m_qAbstandAus = -1;

		public long getTNettoAbstandEin() {
			return m_tNettoAbstandEin;
		}

		public void setTNettoAbstandEin(long tNettoAbstandEin) {
			m_tNettoAbstandEin = tNettoAbstandEin;
		}

		public long getTNettoAbstandAus() {
			return m_tNettoAbstandAus;
		}

		public void setTNettoAbstandAus(long tNettoAbstandAus) {
			m_tNettoAbstandAus = tNettoAbstandAus;
		}

		public int getVAbstandEin() {
			return m_vAbstandEin;
		}

		public void setVAbstandEin(int vAbstandEin) {
			m_vAbstandEin = vAbstandEin;
		}

		public int getVAbstandAus() {
			return m_vAbstandAus;
		}

		public void setVAbstandAus(int vAbstandAus) {
			m_vAbstandAus = vAbstandAus;
		}

		public int getQAbstandEin() {
			return m_qAbstandEin;
		}

		public void setQAbstandEin(int qAbstandEin) {
			m_qAbstandEin = qAbstandEin;
		}

		public int getQAbstandAus() {
			return m_qAbstandAus;
		}

		public void setQAbstandAus(int qAbstandAus) {
			m_qAbstandAus = qAbstandAus;
		}

		@Override
		public String toString() {
			return " tNettoEin " + m_tNettoAbstandEin + " tNettoAus " + m_tNettoAbstandAus + " vEin " + m_vAbstandEin
					+ " vAus " + m_vAbstandAus + " qEin " + m_qAbstandEin + " qAus " + m_qAbstandAus;
		}
	}
}
