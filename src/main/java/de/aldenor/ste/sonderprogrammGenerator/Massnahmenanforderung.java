package de.aldenor.ste.sonderprogrammGenerator;

import java.util.Vector;

/**
 * Maßnahmenanforderung, die aus einer Maßnahmen-Vorschlag-Anforderung gebildet wird: Referenz (Pid
 * der Ursacheneinheit, die ggf. erst noch erzeugt wird), Absender und die Einzelmaßnahmen-Alternativen
 * mit den Anzeigendatensätzen.
 */
public class Massnahmenanforderung {

	/** Pid der Ursacheneinheit (dynamisches Objekt des Sonderprogramms) */
	private String m_referenz;

	/** Id der Applikation, die die Anforderung gestellt hat */
	private long m_absenderApplikation;

	/** Name des Anwenders (Bezeichnung der Anforderung) */
	private String m_nameAnwender;

	/** Bezeichnung des Sonderprogrammtyps */
	private String m_programmTyp;

	/** Die Anforderung, aus der diese Maßnahmenanforderung gebildet wurde */
	private MassnahmeVorschlagAnforderung m_vorschlagAnforderung;

	/** Alternativen für die Einzelmaßnahmen */
	private Vector<EinzelMassnahmeAlternative> m_einzelMassnahmeAlternative = new Vector<EinzelMassnahmeAlternative>();

	public String getReferenz() {
		return m_referenz;
	}

	public void setReferenz(String referenz) {
		m_referenz = referenz;
	}

	public long getAbsenderApplikation() {
		return m_absenderApplikation;
	}

	public void setAbsenderApplikation(long absenderApplikation) {
		m_absenderApplikation = absenderApplikation;
	}

	public String getNameAnwender() {
		return m_nameAnwender;
	}

	public void setNameAnwender(String nameAnwender) {
		m_nameAnwender = nameAnwender;
	}

	public String getProgrammTyp() {
		return m_programmTyp;
	}

	public void setProgrammTyp(String programmTyp) {
		m_programmTyp = programmTyp;
	}

	public MassnahmeVorschlagAnforderung getVorschlagAnforderung() {
		return m_vorschlagAnforderung;
	}

	public void setVorschlagAnforderung(MassnahmeVorschlagAnforderung vorschlagAnforderung) {
		m_vorschlagAnforderung = vorschlagAnforderung;
	}

	public Vector<EinzelMassnahmeAlternative> getEinzelMassnahmeAlternative() {
		return m_einzelMassnahmeAlternative;
	}

	public void setEinzelMassnahmeAlternative(Vector<EinzelMassnahmeAlternative> einzelMassnahmeAlternative) {
		m_einzelMassnahmeAlternative = einzelMassnahmeAlternative;
	}

	public void addEinzelMassnahmeAlternative(EinzelMassnahmeAlternative einzelMassnahmeAlternative) {
		m_einzelMassnahmeAlternative.add(einzelMassnahmeAlternative);
	}
}
