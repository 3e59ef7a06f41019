package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Ein- und Ausschaltkriterium der Situationsanalyse einer Ursacheneinheit über ihre
 * Umfelddatenmessstellen (atg.sswSbaUeSituationAnalyseUfdms).
 */
public class SituationAnalyseUfdms {

	private boolean m_einschaltkriterium;

	private boolean m_ausschaltkriterium;

	/**
	 * Baut die Situationsanalyse aus dem empfangenen Datensatz auf.
	 *
	 * @param data
	 *            empfangener Datensatz
	 */
	public SituationAnalyseUfdms(final ResultData data) {
		if (data != null && data.hasData()) {
			final Data daten = data.getData();
			this.m_einschaltkriterium = daten.getScaledValue("Einschaltkriterium").getValueText().equals("Ja");
			this.m_ausschaltkriterium = daten.getScaledValue("Ausschaltkriterium").getValueText().equals("Ja");
		}
	}

	/**
	 * @return Einschaltkriterium
	 */
	public boolean isEinschaltkriterium() {
		return this.m_einschaltkriterium;
	}

	/**
	 * @return Ausschaltkriterium
	 */
	public boolean isAusschaltkriterium() {
		return this.m_ausschaltkriterium;
	}

	@Override
	public String toString() {
		return " EinKrit " + this.m_einschaltkriterium + " AusKrit " + this.m_ausschaltkriterium;
	}
}
