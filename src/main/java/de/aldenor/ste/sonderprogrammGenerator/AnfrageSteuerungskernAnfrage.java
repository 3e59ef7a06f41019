/*
 * Plain data holder for one request: instance function, sender id and sign, seven rule flags and
 * the display records. The handler's send method reads it, writing each flag as "Ja" or "Nein" and
 * putting the records into a single alternative.
 */
package de.aldenor.ste.sonderprogrammGenerator;

import java.util.Vector;

public class AnfrageSteuerungskernAnfrage {

	private String m_funktionDerInstanz;
	/**
	 * A long, which the handler writes as text into a reference attribute.
	 */
	private long m_absenderId;
	private String m_absenderZeichen;

	/**
	 * Flags default to false, so any flag that is never set is sent as "Nein".
	 */
	private boolean m_priorisierung;
	private boolean m_querLaengsabgleich;
	private boolean m_verriegelung;
	private boolean m_ausfallbehandlung;
	private boolean m_verschiebung;
	private boolean m_notwendigeSchaltung;
	private boolean m_aufhebung;

	/**
	 * Starts as an empty Vector, so the getter returns non-null until a null is set; the handler
	 * sends zero alternatives for a null or empty list.
	 */
	private Vector<AnzeigenDatensatz> m_anzeigenDatensaetze = new Vector<AnzeigenDatensatz>();


	public String getFunktionDerInstanz() {
		return m_funktionDerInstanz;
	}


	public void setFunktionDerInstanz(String funktionDerInstanz) {
		m_funktionDerInstanz = funktionDerInstanz;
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


	public boolean isPriorisierung() {
		return m_priorisierung;
	}


	public void setPriorisierung(boolean priorisierung) {
		m_priorisierung = priorisierung;
	}


	public boolean isQuerLaengsabgleich() {
		return m_querLaengsabgleich;
	}


	public void setQuerLaengsabgleich(boolean querLaengsabgleich) {
		m_querLaengsabgleich = querLaengsabgleich;
	}


	public boolean isVerriegelung() {
		return m_verriegelung;
	}


	public void setVerriegelung(boolean verriegelung) {
		m_verriegelung = verriegelung;
	}


	public boolean isAusfallbehandlung() {
		return m_ausfallbehandlung;
	}


	public void setAusfallbehandlung(boolean ausfallbehandlung) {
		m_ausfallbehandlung = ausfallbehandlung;
	}


	public boolean isVerschiebung() {
		return m_verschiebung;
	}


	public void setVerschiebung(boolean verschiebung) {
		m_verschiebung = verschiebung;
	}


	public boolean isNotwendigeSchaltung() {
		return m_notwendigeSchaltung;
	}


	public void setNotwendigeSchaltung(boolean notwendigeSchaltung) {
		m_notwendigeSchaltung = notwendigeSchaltung;
	}


	public boolean isAufhebung() {
		return m_aufhebung;
	}


	public void setAufhebung(boolean aufhebung) {
		m_aufhebung = aufhebung;
	}


	public Vector<AnzeigenDatensatz> getAnzeigenDatensaetze() {
		return m_anzeigenDatensaetze;
	}


	/**
	 * Keeps the caller's Vector itself, so later changes to that Vector show up in this request.
	 */
	public void setAnzeigenDatensaetze(Vector<AnzeigenDatensatz> anzeigenDatensaetze) {
		m_anzeigenDatensaetze = anzeigenDatensaetze;
	}

}
