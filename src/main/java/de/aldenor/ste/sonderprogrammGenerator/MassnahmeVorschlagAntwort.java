/*
 * Holds the fields of one answer as plain mutable values, set one at a time through the setters.
 * MassnahmeVorschlagAntwortHandler reads every field through the getters to fill one
 * atg.sswSbaMaßnahmeVorschlagAntwort data set. No field has a default beyond Java's null and 0, so
 * any text field that was never set reaches the handler as null.
 */
package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Antwort auf eine Maßnahmen-Vorschlag-Anforderung: Status der Bearbeitung, Fehler und die
 * Einzelmaßnahme des Sonderprogramms.
 */
public class MassnahmeVorschlagAntwort {

	/** Id der Applikation, die die Anforderung gestellt hat */
	private long m_absenderId;

	/**
	 * Written into the text attribute absenderZeichen of the answer data set.
	 */
	private String m_absenderZeichen;

	private String m_bezeichnung;

	private String m_programmTyp;

	/** Ursacheneinheit des Sonderprogramms, null solange sie nicht existiert */
	private SystemObject m_sonderprogramm;

	/**
	 * Null means the handler sends no display data sets and leaves the AnzeigenDatensätze array at
	 * length 0.
	 */
	private EinzelMassnahmeAlternative m_einzelMassnahme;

	/** gebildet, geändert, parametriert, gelöscht oder Fehler */
	private String m_status;

	/**
	 * Goes into the scaled attribute FehlerArt through setText, like m_status, while
	 * m_fehlerBeschreibung goes into a plain text attribute.
	 */
	private String m_fehlerArt;

	private String m_fehlerBeschreibung;

	@Override
	public String toString() {
		// Lists only the sender and text fields. Program type, Sonderprogramm and the single
		// measure are left out, and unset fields print as "null".
		return "\n Id          : " + m_absenderId + "\n AbsZeichen  : " + m_absenderZeichen + "\n Bezeichnung : " + m_bezeichnung
				+ "\n Status      : " + m_status + "\n Fehler      : " + m_fehlerArt + " " + m_fehlerBeschreibung;
	}

	public long getAbsenderId() {
		return m_absenderId;
	}

	public void setAbsenderId(long absenderId) {
		m_absenderId = absenderId;
	}

	public String getAbsenderZeichen() {
		return m_absenderZeichen;
	}

	public void setAbsenderZeichen(String absenderZeichen) {
		m_absenderZeichen = absenderZeichen;
	}

	public String getBezeichnung() {
		return m_bezeichnung;
	}

	public void setBezeichnung(String bezeichnung) {
		m_bezeichnung = bezeichnung;
	}

	public String getProgrammTyp() {
		return m_programmTyp;
	}

	public void setProgrammTyp(String programmTyp) {
		m_programmTyp = programmTyp;
	}

	public SystemObject getSonderprogramm() {
		return m_sonderprogramm;
	}

	public void setSonderprogramm(SystemObject sonderprogramm) {
		m_sonderprogramm = sonderprogramm;
	}

	public EinzelMassnahmeAlternative getEinzelMassnahme() {
		return m_einzelMassnahme;
	}

	public void setEinzelMassnahme(EinzelMassnahmeAlternative einzelMassnahme) {
		m_einzelMassnahme = einzelMassnahme;
	}

	public String getStatus() {
		return m_status;
	}

	public void setStatus(String status) {
		m_status = status;
	}

	public String getFehlerArt() {
		return m_fehlerArt;
	}

	public void setFehlerArt(String fehlerArt) {
		m_fehlerArt = fehlerArt;
	}

	public String getFehlerBeschreibung() {
		return m_fehlerBeschreibung;
	}

	public void setFehlerBeschreibung(String fehlerBeschreibung) {
		m_fehlerBeschreibung = fehlerBeschreibung;
	}
}
