package de.aldenor.ste.algorithmusrahmen.algorithmen.harmobelastungunruhe120;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Parameter der Harmonisierung nach Belastung und Unruhe 120 (atg.sswSbaUeHarmoBelastungUnruhe120)
 * in Abhängigkeit von der Fahrstreifen-Anzahl: je Anzahl ("1Fahrstreifen" bis "4Fahrstreifen")
 * die Grenzwerte QBEin, QBAus, SuMax, SuMin, quMax und quMin.
 */
public class ParameterHarmoBelastungUnruhe120 {

	private ParameterHarmoBelastungUnruhe120Fahrstreifen m_fahrstreifen1 = new ParameterHarmoBelastungUnruhe120Fahrstreifen();
	private ParameterHarmoBelastungUnruhe120Fahrstreifen m_fahrstreifen2 = new ParameterHarmoBelastungUnruhe120Fahrstreifen();
	private ParameterHarmoBelastungUnruhe120Fahrstreifen m_fahrstreifen3 = new ParameterHarmoBelastungUnruhe120Fahrstreifen();
	private ParameterHarmoBelastungUnruhe120Fahrstreifen m_fahrstreifen4 = new ParameterHarmoBelastungUnruhe120Fahrstreifen();

	/**
	 * Erzeugt ein Parameter-Objekt für den übergebenen Datensatz
	 *
	 * @param daten
	 *            Datensatz, welcher die Parameter enthält
	 */
	public ParameterHarmoBelastungUnruhe120(ResultData daten) {
		setdaten(daten);
	}

	/**
	 * Füllt das Objekt mit den Daten des übergebenen Datensatzes; ohne Nutzdaten gelten für alle
	 * Fahrstreifen die Grenzwerte 0.
	 *
	 * @param resultat
	 *            Datensatz, welcher die Parameter enthält
	 */
	public void setdaten(ResultData resultat) {
		Data daten = resultat.getData();
		m_fahrstreifen1.setdaten(daten, "1Fahrstreifen");
		m_fahrstreifen2.setdaten(daten, "2Fahrstreifen");
		m_fahrstreifen3.setdaten(daten, "3Fahrstreifen");
		m_fahrstreifen4.setdaten(daten, "4Fahrstreifen");
	}

	/**
	 * Liefert die Parameter für die Anzahl Fahrstreifen
	 *
	 * @param anzahlFahrstreifen
	 *            Anzahl der Fahrstreifen (1 bis 4)
	 * @return die Parameter oder null
	 */
	public ParameterHarmoBelastungUnruhe120Fahrstreifen getParameterFahrstreifen(int anzahlFahrstreifen) {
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

	/**
	 * Grenzwerte für eine Anzahl Fahrstreifen
	 */
	public class ParameterHarmoBelastungUnruhe120Fahrstreifen {

		private int m_qbEin;
		private int m_qbAus;
		private int m_suMax;
		private int m_suMin;
		private int m_quMax;
		private int m_quMin;

		private void setdaten(Data daten, String fahrstreifen) {
			if (daten == null) {
				m_qbEin = m_qbAus = m_suMax = m_suMin = m_quMax = m_quMin = 0;
				return;
			}
			Data werte = daten.getItem(fahrstreifen);
			m_qbEin = werte.getUnscaledValue("QBEin").intValue();
			m_qbAus = werte.getUnscaledValue("QBAus").intValue();
			m_suMax = werte.getUnscaledValue("SuMax").intValue();
			m_suMin = werte.getUnscaledValue("SuMin").intValue();
			m_quMax = werte.getUnscaledValue("quMax").intValue();
			m_quMin = werte.getUnscaledValue("quMin").intValue();
		}

		@Override
		public String toString() {
			return " QBEin " + m_qbEin + " QBAus " + m_qbAus + " SuMax " + m_suMax + " SuMin " + m_suMin
					+ " quMax " + m_quMax + " quMin " + m_quMin;
		}

		public int getQbEin() {
			return m_qbEin;
		}

		public int getQbAus() {
			return m_qbAus;
		}

		public int getSuMax() {
			return m_suMax;
		}

		public int getSuMin() {
			return m_suMin;
		}

		public int getQuMax() {
			return m_quMax;
		}

		public int getQuMin() {
			return m_quMin;
		}
	}
}
