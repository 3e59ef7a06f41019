package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Situationsanalyse einer Ursacheneinheit über ihre Messquerschnitte (atg.sswSbaUeSituationAnalyseMq):
 * Einschaltkriterium, Ausschaltkriterium und der Status je MQ.
 */
public class SituationAnalyseMq {

	/**
	 * Einschaltkriterium
	 */
	private boolean m_einschaltkriterium;

	/**
	 * Ausschaltkriterium
	 */
	private boolean m_ausschaltkriterium;

	/**
	 * Situationsanalyse pro MQ.
	 */
	private Vector<SituationAnalyseMqWerte> m_situationAnalyse = new Vector<SituationAnalyseMqWerte>();

	/**
	 * Konstruktor einer leeren Situationsanalyse.
	 */
	public SituationAnalyseMq() {
	}

	/**
	 * Konstruktor, baut aus dem übergebenen Datensatz die Situationsanalyse auf.
	 *
	 * @param data
	 *            empfangener Datensatz
	 */
	public SituationAnalyseMq(final ResultData data) {
		if (data != null && data.hasData()) {
			final Data daten = data.getData();
			this.m_einschaltkriterium = daten.getScaledValue("Einschaltkriterium").getValueText().equals("Ja");
			this.m_ausschaltkriterium = daten.getScaledValue("Ausschaltkriterium").getValueText().equals("Ja");
			for (int i = 0; i < daten.getArray("Status").getLength(); i++) {
				final Data item = daten.getArray("Status").getItem(i);
				this.addAnalyseMq(item.getReferenceValue("MessQuerschnitt").getSystemObject(),
						item.getScaledValue("Aktiv").getValueText().equals("Ja"));
			}
		}
	}

	@Override
	public String toString() {
		return " EinKrit " + this.m_einschaltkriterium + " AusKrit " + this.m_ausschaltkriterium + " Status MQ "
				+ this.m_situationAnalyse;
	}

	/**
	 * Fügt der Liste einen MQ mit seinem Status hinzu.
	 *
	 * @param mq
	 *            Messquerschnitt
	 * @param isAktiv
	 *            Ist der MQ aktiv
	 */
	public void addAnalyseMq(final SystemObject mq, final boolean isAktiv) {
		final SituationAnalyseMqWerte werte = new SituationAnalyseMqWerte();
		werte.m_messQuerschnitt = mq;
		werte.m_aktiv = isAktiv ? "Ja" : "Nein";
		this.m_situationAnalyse.add(werte);
	}

	/**
	 * @return Anzahl der MQs
	 */
	public int getLength() {
		return this.m_situationAnalyse.size();
	}

	/**
	 * @param index
	 *            Welcher MQ
	 * @return Status des MQ
	 */
	public SituationAnalyseMqWerte getItem(final int index) {
		return this.m_situationAnalyse.get(index);
	}

	/**
	 * Status eines MQ in der Situationsanalyse.
	 */
	public class SituationAnalyseMqWerte {

		private SystemObject m_messQuerschnitt;

		/**
		 * "Ja" oder "Nein"
		 */
		private String m_aktiv;

		@Override
		public String toString() {
			return " MQ " + this.m_messQuerschnitt + " Aktiv " + this.m_aktiv;
		}

		/**
		 * @return "Ja", wenn der MQ aktiv ist, sonst "Nein"
		 */
		public String getAktiv() {
			return this.m_aktiv;
		}

		/**
		 * @return Messquerschnitt
		 */
		public SystemObject getMessQuerschnitt() {
			return this.m_messQuerschnitt;
		}
	}

	/**
	 * @return Einschaltkriterium
	 */
	public boolean isEinschaltkriterium() {
		return this.m_einschaltkriterium;
	}

	/**
	 * @param einschaltkriterium
	 *            Einschaltkriterium
	 */
	public void setEinschaltkriterium(final boolean einschaltkriterium) {
		this.m_einschaltkriterium = einschaltkriterium;
	}

	/**
	 * @return Ausschaltkriterium
	 */
	public boolean isAusschaltkriterium() {
		return this.m_ausschaltkriterium;
	}

	/**
	 * @param ausschaltkriterium
	 *            Ausschaltkriterium
	 */
	public void setAusschaltkriterium(final boolean ausschaltkriterium) {
		this.m_ausschaltkriterium = ausschaltkriterium;
	}
}
