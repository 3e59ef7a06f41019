/*
 * Reads one parameter record into six fields: three durations in milliseconds, two occupancy
 * thresholds held as Prozent objects and a yes/no flag. auswerteAttributgruppe is the only method
 * that reads records. Until a record with data arrives, the fields keep their defaults: zero
 * durations, false and freshly constructed Prozent objects. Getters and setters expose each field
 * directly. toString prints the sender object and every value through the getters.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen.Prozent;

public class MessQuerschnittParameterRaeumungStau {

    // Zeitdauer, die die Belegung ueberschritten sein muss, damit Stau erkannt wird
    private long m_zeitDauerStauFuerStauerkennung;

    // Zeitdauer, die die Belegung unterschritten sein muss, damit Stau aufgeloest erkannt wird
    private long m_zeitDauerKeinStauFuerKeinStauerkennung;

    // Schwellenwert fuer Stauerkennung
    private Prozent m_belegungFuerStau = new Prozent();

    // Schwellenwert fuer keine Staukennung
    private Prozent m_belegungFuerKeinStau = new Prozent();

    // Gibt an, ob es sich bei einer Messquerschnittsstoerung um Stau handelt
    private boolean m_stoerungMessQuerschnittBedeutetStau;

    // Zeitdauer des Staus im Zufahrtsbereich bis zur Abschaltung
    private long m_zeitDauerStauZufahrtsbereichAbschaltung;

    /**
     * The object named in the last record with data; it is only used for toString output.
     */
    private SystemObject m_absenderObjekt;

	public MessQuerschnittParameterRaeumungStau() {
	}

    /**
     * Diese Methode wird immer dann aufgerufen, wenn Daten von der Datenverteiler-Applikationsfunktionen-Schnittstelle
     * empfangen werden.
     * 
     * @param resultData
     *            Das Empfangene Objekt
     */
    public void auswerteAttributgruppe(ResultData resultData) {

        // A record without data changes nothing, so all six values and the sender stay as they
        // were.
        if (resultData.hasData()) {
            m_absenderObjekt = resultData.getObject();

			// getMillis turns the time attribute into milliseconds, so a duration of two minutes
			// is stored as 120000.
			m_zeitDauerStauFuerStauerkennung = resultData.getData().getItem("ZeitDauerStauFürStauerkennung").
			asTimeValue().getMillis();
			m_zeitDauerKeinStauFuerKeinStauerkennung = resultData.getData().getItem("ZeitDauerKeinStauFürKeinStauerkennung").
			asTimeValue().getMillis();
			// The raw unscaled integer is passed on, not the scaled value, and it is written into
			// the existing Prozent object rather than a new one.
			int belegungStau = resultData.getData().getItem("BelegungFürStau").asUnscaledValue().intValue();
			m_belegungFuerStau.setProzent(belegungStau);
			int belegungKeinStau = resultData.getData().getItem("BelegungFürKeinStau").asUnscaledValue().intValue();
			m_belegungFuerKeinStau.setProzent(belegungKeinStau);
			String stoerungText = resultData.getData().getItem("StörungMessQuerschnittBedeutetStau").asScaledValue().getText();
			// Only the text "Ja", in any letter case, gives true; any other text, for example
			// "Nein", gives false.
			m_stoerungMessQuerschnittBedeutetStau = stoerungText.equalsIgnoreCase("Ja");
			m_zeitDauerStauZufahrtsbereichAbschaltung = resultData.getData().getItem("ZeitDauerStauZufahrtsbereichAbschaltung").
			asTimeValue().getMillis();

        }
    }

	public String toString() {
			String s = "";
			// The header names the attribute group that the subscribing code registers for this
			// record.
			s += "\nZraMessQuerschnittParameterLockerungAbschaltung\n";
			s += "-----------------------------------------------\n";

			s += "Objekt:                " + m_absenderObjekt + "\n";
			s += "ZeitDauerStauFürStauerkennung:           " + getZeitDauerStauFuerStauerkennung() + "\n";
			s += "ZeitDauerKeinStauFürKeinStauerkennung:   " + getZeitDauerKeinStauFuerKeinStauerkennung() + "\n";
			s += "BelegungFürStau:                         " + getBelegungFuerStau() + "\n";
			s += "BelegungFürKeinStau:                     " + getBelegungFuerKeinStau() + "\n";
			s += "StörungMessQuerschnittBedeutetStau:      " + isStoerungMessQuerschnittBedeutetStau() + "\n";
			s += "ZeitDauerStauZufahrtsbereichAbschaltung: " + getZeitDauerStauZufahrtsbereichAbschaltung() + "\n";
			return s;
	}

	/**
	 * The setters below write fields directly, and the next record with data overwrites whatever
	 * they set.
	 */
	public long getZeitDauerStauFuerStauerkennung() {
		return m_zeitDauerStauFuerStauerkennung;
	}

	public void setZeitDauerStauFuerStauerkennung(long zeitDauerStauFuerStauerkennung) {
		this.m_zeitDauerStauFuerStauerkennung = zeitDauerStauFuerStauerkennung;
	}

	public long getZeitDauerKeinStauFuerKeinStauerkennung() {
		return m_zeitDauerKeinStauFuerKeinStauerkennung;
	}

	public void setZeitDauerKeinStauFuerKeinStauerkennung(
			long zeitDauerKeinStauFuerKeinStauerkennung) {
		this.m_zeitDauerKeinStauFuerKeinStauerkennung = zeitDauerKeinStauFuerKeinStauerkennung;
	}

	/**
	 * Returns the live internal object, so a caller holding it also sees values written by later
	 * records.
	 */
	public Prozent getBelegungFuerStau() {
		return m_belegungFuerStau;
	}

	/**
	 * The object passed here becomes the one that later records write their threshold into.
	 */
	public void setBelegungFuerStau(Prozent belegungFuerStau) {
		this.m_belegungFuerStau = belegungFuerStau;
	}

	public Prozent getBelegungFuerKeinStau() {
		return m_belegungFuerKeinStau;
	}

	/**
	 * Same sharing as setBelegungFuerStau: the next record writes its value into the object passed
	 * here.
	 */
	public void setBelegungFuerKeinStau(Prozent belegungFuerKeinStau) {
		this.m_belegungFuerKeinStau = belegungFuerKeinStau;
	}

	public boolean isStoerungMessQuerschnittBedeutetStau() {
		return m_stoerungMessQuerschnittBedeutetStau;
	}

	public void setStoerungMessQuerschnittBedeutetStau(
			boolean stoerungMessQuerschnittBedeutetStau) {
		this.m_stoerungMessQuerschnittBedeutetStau = stoerungMessQuerschnittBedeutetStau;
	}

	public long getZeitDauerStauZufahrtsbereichAbschaltung() {
		return m_zeitDauerStauZufahrtsbereichAbschaltung;
	}

	public void setZeitDauerStauZufahrtsbereichAbschaltung(
			long zeitDauerStauZufahrtsbereichAbschaltung) {
		this.m_zeitDauerStauZufahrtsbereichAbschaltung = zeitDauerStauZufahrtsbereichAbschaltung;
	}

}
