/*
 * Holds the state of one situation at the pre-check stage: a status string, a status handling mode
 * and the dispatch aspect, kept only as its name. equals and hashCode compare the same three
 * fields, so equal objects share a hash code and can be used as keys in hash collections. clone
 * makes a field-by-field copy through Object.clone, which shares the String and enum references.
 */
package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.config.Aspect;

/**
 * Einzelsituation im Algorithmus auf der Vorprüfungsstufe
 */
public class EinzelSituationVorstufe implements Cloneable {

	/**
	 * Status dieses Datensatzes
	 */
	private String m_status;

	/**
	 * Status-Behandlung dieses Datensatzes
	 */
	private Statusberuecksichtigung m_statusBeruecksichtigung;

	/**
	 * Aspekt dieses Datensatzes
	 */
	private String m_aspektVersand;

	/**
	 * @return the m_status
	 */
	public String getStatus() {
		return m_status;
	}

	/**
	 * @param status
	 *            the m_status to set
	 */
	public void setStatus(String status) {
		this.m_status = status;
	}

	/**
	 * @return the m_statusBeruecksichtigung
	 */
	public Statusberuecksichtigung getStatusBeruecksichtigung() {
		return m_statusBeruecksichtigung;
	}

	/**
	 * @return der Name der Statusberücksichtigung, ohne gesetzte Statusberücksichtigung "automatik"
	 */
	public String getStatusBeruecksichtigungName() {
		// With no mode set the name is "automatik", the same as the name of
		// Statusberuecksichtigung.automatik. Null and automatik therefore read alike here but
		// differ in equals.
		if (m_statusBeruecksichtigung != null)
			return m_statusBeruecksichtigung.name();
		return "automatik";
	}

	/**
	 * @param statusBeruecksichtigung
	 *            the m_statusBeruecksichtigung to set
	 */
	public void setStatusBeruecksichtigung(Statusberuecksichtigung statusBeruecksichtigung) {
		this.m_statusBeruecksichtigung = statusBeruecksichtigung;
	}

	/**
	 * @return the m_aspektVersand
	 */
	public String getAspektVersand() {
		return m_aspektVersand;
	}

	/**
	 * @param aspektVersand
	 *            the m_aspektVersand to set
	 */
	public void setAspektVersand(Aspect aspektVersand) {
		// A null aspect is stored as "" rather than null. A fresh object still holds null, and
		// equals treats "" and null as different.
		if (aspektVersand != null)
			this.m_aspektVersand = aspektVersand.getName();
		else
			this.m_aspektVersand = "";
	}

	/**
	 * Instanziiert eine neue Einzelsituation
	 */
	public EinzelSituationVorstufe() {
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		return "EinzelSituationVorstufe [m_status=" + m_status + ", " + "m_statusBeruecksichtigung="
				+ m_statusBeruecksichtigung + ", m_aspektVersand=" + m_aspektVersand + "]";
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EinzelSituationVorstufe other = (EinzelSituationVorstufe) obj;
		if (m_aspektVersand == null) {
			if (other.m_aspektVersand != null) {
				return false;
			}
		} else if (!m_aspektVersand.equals(other.m_aspektVersand)) {
			return false;
		}
		if (m_status == null) {
			if (other.m_status != null) {
				return false;
			}
		} else if (!m_status.equals(other.m_status)) {
			return false;
		}
		// Enum constants are singletons, so an identity comparison is enough and also handles
		// null.
		if (m_statusBeruecksichtigung != other.m_statusBeruecksichtigung) {
			return false;
		}
		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With all three fields null, the hash goes from 1 to 31, then 961, and finally 29791.
		result = prime * result + ((m_aspektVersand == null) ? 0 : m_aspektVersand.hashCode());
		result = prime * result + ((m_status == null) ? 0 : m_status.hashCode());
		result = prime * result + ((m_statusBeruecksichtigung == null) ? 0 : m_statusBeruecksichtigung.hashCode());
		return result;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	protected Object clone() {
		EinzelSituationVorstufe clon = null;
		try {
			// The class implements Cloneable, so Object.clone does not throw here and the null
			// result of the catch branch is not reached.
			clon = (EinzelSituationVorstufe) super.clone();
		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();
		}

		return clon;
	}
}
