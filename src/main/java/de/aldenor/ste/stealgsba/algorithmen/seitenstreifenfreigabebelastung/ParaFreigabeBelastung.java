package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelastung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Parameter der belastungsabhängigen Seitenstreifenfreigabe
 * (atg.sswSbaUeSeitenstreifenFreigabeBelastung) in Abhängigkeit von der Fahrstreifen-Anzahl: je
 * Anzahl ("1Fahrstreifen" bis "4Fahrstreifen") die Grenzwerte QBStEin und QBStAus.
 */
public class ParaFreigabeBelastung {

	/**
	 * PID der Parameter-Attributgruppe
	 */
	private String m_pidAtg = "atg.sswSbaUeSeitenstreifenFreigabeBelastung";

	private GrenzWerte m_fahrstreifen1;
	private GrenzWerte m_fahrstreifen2;
	private GrenzWerte m_fahrstreifen3;
	private GrenzWerte m_fahrstreifen4;

	/**
	 * Übernimmt die Grenzwerte eines Datensatzes; ohne Nutzdaten gelten für alle Fahrstreifen die
	 * Grenzwerte 0. Vor dem ersten Datensatz gibt es keine Grenzwerte.
	 *
	 * @param resultat
	 *            Datensatz der Parameter
	 */
	void auswerteAttributgruppe(ResultData resultat) {
		if (m_fahrstreifen1 == null) {
			m_fahrstreifen1 = new GrenzWerte();
			m_fahrstreifen2 = new GrenzWerte();
			m_fahrstreifen3 = new GrenzWerte();
			m_fahrstreifen4 = new GrenzWerte();
		}
		Data daten = resultat.getData();
		m_fahrstreifen1.setdaten(daten, "1Fahrstreifen");
		m_fahrstreifen2.setdaten(daten, "2Fahrstreifen");
		m_fahrstreifen3.setdaten(daten, "3Fahrstreifen");
		m_fahrstreifen4.setdaten(daten, "4Fahrstreifen");
	}

	/**
	 * Erzeugt einen Datensatz der Parameter-Attributgruppe mit den Werten dieses Objekts
	 *
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @return der Datensatz, null im Fehlerfall
	 */
	public Data erzeugeDatensatz(ClientDavConnection connection) {
		Data daten = connection.createData(connection.getDataModel().getAttributeGroup(m_pidAtg));
		if (daten != null) {
			m_fahrstreifen1.schreibeDaten(daten.getItem("1Fahrstreifen"));
			m_fahrstreifen2.schreibeDaten(daten.getItem("2Fahrstreifen"));
			m_fahrstreifen3.schreibeDaten(daten.getItem("3Fahrstreifen"));
			m_fahrstreifen4.schreibeDaten(daten.getItem("4Fahrstreifen"));
		}
		return daten;
	}

	/**
	 * Liefert die Grenzwerte für die Anzahl Fahrstreifen
	 *
	 * @param anzahlFahrstreifen
	 *            Anzahl der Fahrstreifen (1 bis 4)
	 * @return die Grenzwerte oder null
	 */
	public GrenzWerte getParameterFahrstreifen(int anzahlFahrstreifen) {
		switch (anzahlFahrstreifen) {
			case 1:
				return m_fahrstreifen1;
			case 2:
				return m_fahrstreifen2;
			case 3:
				return m_fahrstreifen3;
			case 4:
				return m_fahrstreifen4;
			default:
				return null;
		}
	}

	public GrenzWerte get1Fahrstreifen() {
		return m_fahrstreifen1;
	}

	public GrenzWerte get2Fahrstreifen() {
		return m_fahrstreifen2;
	}

	public GrenzWerte get3Fahrstreifen() {
		return m_fahrstreifen3;
	}

	public GrenzWerte get4Fahrstreifen() {
		return m_fahrstreifen4;
	}

	@Override
	public String toString() {
		return "\n 1 Fahrstreifen " + m_fahrstreifen1 + "\n 2 Fahrstreifen " + m_fahrstreifen2
				+ "\n 3 Fahrstreifen " + m_fahrstreifen3 + "\n 4 Fahrstreifen " + m_fahrstreifen4;
	}

	/**
	 * Grenzwerte der Bemessungsverkehrsstärke für eine Anzahl Fahrstreifen
	 */
	public class GrenzWerte {

		private int m_qbStEin;
		private int m_qbStAus;

		private void setdaten(Data daten, String fahrstreifen) {
			if (daten == null) {
				m_qbStEin = m_qbStAus = 0;
				return;
			}
			m_qbStEin = daten.getItem(fahrstreifen).getUnscaledValue("QBStEin").intValue();
			m_qbStAus = daten.getItem(fahrstreifen).getUnscaledValue("QBStAus").intValue();
		}

		private void schreibeDaten(Data werte) {
			werte.getUnscaledValue("QBStEin").set(m_qbStEin);
			werte.getUnscaledValue("QBStAus").set(m_qbStAus);
		}

		@Override
		public String toString() {
			return " QBStEin " + m_qbStEin + " QBStAus " + m_qbStAus;
		}

		public int getQBStEin() {
			return m_qbStEin;
		}

		public void setQBStEin(int qbStEin) {
			m_qbStEin = qbStEin;
		}

		public int getQBStAus() {
			return m_qbStAus;
		}

		public void setQBStAus(int qbStAus) {
			m_qbStAus = qbStAus;
		}
	}
}
