/*
 * Holds the ALINEA parameters of a measuring cross section: target occupancy, correction factor,
 * calculation method B and the sender object. The constructor sets a fresh Prozent and the
 * Unbekannt method, so the getters return non-null values before any data arrives.
 * MessQuerschnittErfassung creates this object before subscribing and passes each received
 * parameter record to auswerteAttributgruppe, which overwrites all four values from it.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen.BerechnungVerfahrenBKenn;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen.Prozent;

/**
 * Parameter für ALINEA.
 */
public class MessQuerschnittParameterALINEA {

	/** Ziel-Belegungsgrad */
	private Prozent m_bOptimal;

	/** Korrekturfaktor */
	private long m_korrekturfaktor;

	/** Berechnungsverfahren B */
	private BerechnungVerfahrenBKenn m_BerechnungsverfahrenB;

	/** Absenderobjekt */
	private SystemObject m_absenderObjekt;

	/**
	 * Konstruktor.
	 */
	public MessQuerschnittParameterALINEA() {
		m_bOptimal = new Prozent();
		// m_korrekturfaktor keeps the long default of 0 until data arrives.
		m_BerechnungsverfahrenB = BerechnungVerfahrenBKenn.Unbekannt;
	}

	/**
	 * Auswertung der Parameter.
	 * 
	 * @param resultData
	 *            Datenobjekt.
	 */
	public void auswerteAttributgruppe(ResultData resultData) {
		// Results without data leave all earlier values and the sender object unchanged.
		if (resultData.hasData()) {
			m_absenderObjekt = resultData.getObject();

			// B-optimal
			int ganzzahlWert = resultData.getData().getItem("bOptimal").asUnscaledValue().intValue();
			// The raw unscaled integer is written into the existing Prozent object instead of
			// replacing it, so a reference obtained earlier from getBOptimal is the object that
			// receives the new value.
			m_bOptimal.setProzent(ganzzahlWert);

			// Korrekturfaktor
			m_korrekturfaktor = resultData.getData().getItem("Korrekturfaktor").asUnscaledValue().longValue();

			// Berechnungsverfahren B
			String text = resultData.getData().getScaledValue("BerechnungsverfahrenB").getText();
			// Text is compared ignoring case, so "belegunghfs" also maps to BelegungHfs; any other
			// text sets Unbekannt, replacing a previously known method rather than keeping it.
			if (text.equalsIgnoreCase("MittelwertAllerFS")) {
				setBerechnungsverfahrenB(BerechnungVerfahrenBKenn.MittelwertAllerFS);
			} else if (text.equalsIgnoreCase("BelegungHfs")) {
				setBerechnungsverfahrenB(BerechnungVerfahrenBKenn.BelegungHfs);
			} else {
				setBerechnungsverfahrenB(BerechnungVerfahrenBKenn.Unbekannt);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		String ergebnis = "";
		ergebnis += "\nMessQuerschnittParameterALINEA\n";
		ergebnis += "------------------------------\n";

		ergebnis += "Objekt:                " + m_absenderObjekt + "\n";
		ergebnis += "bOptimal:              " + getBOptimal() + "\n";
		ergebnis += "Korrekturfaktor:       " + getKorrekturfaktor() + "\n";
		ergebnis += "BerechnungsverfahrenB: " + getBerechnungsverfahrenB() + "\n";

		return ergebnis;
	}

	/**
	 * Liefert den Ziel-Belegungsgrad.
	 * 
	 * @return Ziel-Belegungsgrad.
	 */
	public Prozent getBOptimal() {
		return m_bOptimal;
	}

	/**
	 * Setzt den Ziel-Belegungsgrad.
	 * 
	 * @param optimal
	 *            Ziel-Belegungsgrad.
	 */
	public void setBOptimal(Prozent optimal) {
		// Later records write into the object set here; if null is set, the next record with data
		// throws a NullPointerException at setProzent.
		m_bOptimal = optimal;
	}

	/**
	 * Liefert den Korrekturfaktor.
	 * 
	 * @return Korrekturfaktor.
	 */
	public long getKorrekturfaktor() {
		return m_korrekturfaktor;
	}

	/**
	 * Setzt den Korrekturfaktor.
	 * 
	 * @param korrekturfaktor
	 *            Korrekturfaktor.
	 */
	public void setKorrekturfaktor(long korrekturfaktor) {
		m_korrekturfaktor = korrekturfaktor;
	}

	/**
	 * Liefert das Berechnungsverfahren B.
	 * 
	 * @return Berechnungsverfahren B.
	 */
	public BerechnungVerfahrenBKenn getBerechnungsverfahrenB() {
		return m_BerechnungsverfahrenB;
	}

	/**
	 * Setzt das Berechnungsverfahren B.
	 * 
	 * @param berechnungsverfahrenB
	 *            Berechnungsverfahren B.
	 */
	public void setBerechnungsverfahrenB(BerechnungVerfahrenBKenn berechnungsverfahrenB) {
		m_BerechnungsverfahrenB = berechnungsverfahrenB;
	}
}
