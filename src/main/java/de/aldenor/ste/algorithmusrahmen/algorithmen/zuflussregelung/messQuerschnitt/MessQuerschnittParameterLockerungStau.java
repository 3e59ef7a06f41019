package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen.Prozent;

/**
 * Parameter für die Stauerkennung bei der Lockerung.
 */
public class MessQuerschnittParameterLockerungStau {

	/** Zeitdauer Stau für Stauerkennung */
	private long m_zeitDauerStauFuerStauerkennung;

	/** Zeitdauer keinStau für KeinStauerkennung */
	private long m_zeitDauerKeinStauFuerKeinStauerkennung;

	/** Belegung für Stau */
	private Prozent m_belegungFuerStau;

	/** Belegung für KeinStau */
	private Prozent m_belegungFuerKeinStau;

	/** Absenderobjekt */
	private SystemObject m_absenderObjekt;

	/**
	 * Konstruktor.
	 */
	public MessQuerschnittParameterLockerungStau() {
		// Both thresholds start as fresh Prozent objects and both durations as 0 until the first
		// data set.
		m_belegungFuerStau = new Prozent();
		m_belegungFuerKeinStau = new Prozent();
	}

	/**
	 * Auswertung der Parameter.
	 * 
	 * @param resultData
	 *            Datenobjekt.
	 */
	public void auswerteAttributgruppe(ResultData resultData) {

		// A result without data leaves every previous value unchanged, so an empty set does not
		// reset the detection parameters.
		if (resultData.hasData()) {
			// Durations below are stored in milliseconds via getMillis; for example, 2 minutes
			// becomes 120000.
			m_absenderObjekt = resultData.getObject();

			// Zeitdauer Stau für Stauerkennung
			m_zeitDauerStauFuerStauerkennung = resultData.getData()
					.getItem("ZeitDauerStauFürStauerkennung").asTimeValue().getMillis();

			// Zeitdauer keinStau für KeinStauerkennung
			m_zeitDauerKeinStauFuerKeinStauerkennung = resultData.getData()
					.getItem("ZeitDauerKeinStauFürKeinStauerkennung").asTimeValue().getMillis();

			// Belegung für Stau
			int ganzzahlWert = resultData.getData().getItem("BelegungFürStau").asUnscaledValue().intValue();
			// Raw unscaled value, written into the existing Prozent. An object handed to
			// setBelegungFuerStau therefore changes with later data.
			m_belegungFuerStau.setProzent(ganzzahlWert);

			// Belegung für KeinStau
			ganzzahlWert = resultData.getData().getItem("BelegungFürKeinStau").asUnscaledValue().intValue();
			// ganzzahlWert is reused here. The same in-place update applies to the no-congestion
			// threshold.
			m_belegungFuerKeinStau.setProzent(ganzzahlWert);
		}
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		String ergebnis = "";
		ergebnis += "\nMessQuerschnittParameterAbschaltungStau\n";
		ergebnis += "---------------------------------------\n";

		ergebnis += "Objekt:                " + m_absenderObjekt + "\n";
		ergebnis += "ZeitDauerStauFürStauerkennung:           "
				+ getZeitDauerStauFuerStauerkennung() + "\n";
		ergebnis += "ZeitDauerKeinStauFürKeinStauerkennung:   "
				+ getZeitDauerKeinStauFuerKeinStauerkennung() + "\n";
		ergebnis += "BelegungFürStau:                         " + getBelegungFuerStau()
				+ "\n";
		ergebnis += "BelegungFürKeinStau:                     "
				+ getBelegungFuerKeinStau() + "\n";

		return ergebnis;
	}

	/**
	 * Liefert die Zeitdauer Stau für Stauerkennung.
	 * 
	 * @return Zeitdauer Stau für Stauerkennung.
	 */
	public long getZeitDauerStauFuerStauerkennung() {
		// Milliseconds.
		return m_zeitDauerStauFuerStauerkennung;
	}

	/**
	 * Setzt die Zeitdauer Stau für Stauerkennung.
	 * 
	 * @param zeitDauerStauFuerStauerkennung
	 *            Zeitdauer Stau für Stauerkennung.
	 */
	public void setZeitDauerStauFuerStauerkennung(long zeitDauerStauFuerStauerkennung) {
		m_zeitDauerStauFuerStauerkennung = zeitDauerStauFuerStauerkennung;
	}

	/**
	 * Liefert die Zeitdauer KeinStau für KeinStauerkennung.
	 * 
	 * @return Zeitdauer KeinStau für KeinStauerkennung.
	 */
	public long getZeitDauerKeinStauFuerKeinStauerkennung() {
		return m_zeitDauerKeinStauFuerKeinStauerkennung;
	}

	/**
	 * Setzt die Zeitdauer KeinStau für KeinStauerkennung.
	 * 
	 * @param zeitDauerKeinStauFuerKeinStauerkennung
	 *            Zeitdauer KeinStau für KeinStauerkennung.
	 */
	public void setZeitDauerKeinStauFuerKeinStauerkennung(
			long zeitDauerKeinStauFuerKeinStauerkennung) {
		m_zeitDauerKeinStauFuerKeinStauerkennung = zeitDauerKeinStauFuerKeinStauerkennung;
	}

	/**
	 * Liefert den Belegungsgrad für die Erkennung eines Staus.
	 * 
	 * @return Belegungsgrad für die Erkennung eines Staus.
	 */
	public Prozent getBelegungFuerStau() {
		return m_belegungFuerStau;
	}

	/**
	 * Setzt den Belegungsgrad für die Erkennung eines Staus.
	 * 
	 * @param belegungFuerStau
	 *            Belegungsgrad für die Erkennung eines Staus.
	 */
	public void setBelegungFuerStau(Prozent belegungFuerStau) {
		// Replaces the object that later data sets write into.
		m_belegungFuerStau = belegungFuerStau;
	}

	/**
	 * Liefert den Belegungsgrad für die Erkennung eines KeinStaus.
	 * 
	 * @return Belegungsgrad für die Erkennung eines KeinStaus.
	 */
	public Prozent getBelegungFuerKeinStau() {
		return m_belegungFuerKeinStau;
	}

	/**
	 * Setzt den Belegungsgrad für die Erkennung eines KeinStaus.
	 * 
	 * @param belegungFuerKeinStau
	 *            Belegungsgrad für die Erkennung eines KeinStaus.
	 */
	public void setBelegungFuerKeinStau(Prozent belegungFuerKeinStau) {
		m_belegungFuerKeinStau = belegungFuerKeinStau;
	}
}
