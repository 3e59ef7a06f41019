/*
 * Holds one measure request as a plain mutable bean: the referenced system object, flags for
 * spontaneous or cyclic, delete-only and semi-automatic handling, a number, the sending algorithm
 * and application id, an optional sole receiver and a list of alternative single measures.
 * Massnahmenbearbeitung fills only the reference, the semi-automatic flag and the alternatives, so
 * the other fields keep their defaults (false, 0, null) unless a caller sets them.
 */
package de.aldenor.ste.algorithmusrahmen;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

public class Massnahmenanforderung {
	
	private SystemObject m_referenz;				//Parameterzeiger
	private boolean m_spontan; 		// Wenn false, so handelt es sich um eine zyklische Massnahmenanforderung
	private boolean m_loeschen; 	// Wenn true, so soll die Massnahmenanforderung nur gelöscht werden.
	/**
	 * Filled from the cause unit's semi-automatic parameter when Massnahmenbearbeitung builds the
	 * request.
	 */
	private boolean m_semiautomatik;
	private long m_nummer;
	private String m_absenderAlgorithmus;
	private long m_absenderApplikation;
	private SystemObject m_empfaenger; // wenn null dann kein "nur-Empfänger"
	private Vector<EinzelMassnahmeAlternative> m_einzelMassnahmeAlternative;
	
	
	/**
	 * Prints only reference, number, sending algorithm and application id; for a fresh object this
	 * gives "UE: null; NR: 0; ALG: null; AppId: 0".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("UE: " + m_referenz + "; NR: " + m_nummer + "; ALG: " + m_absenderAlgorithmus + "; AppId: " + m_absenderApplikation);
		return sb.toString();		
	}

	public boolean isSpontan() {
		return m_spontan;
	}

	public void setSpontan(boolean spontan) {
		m_spontan = spontan;
	}

	public boolean isLoeschen() {
		return m_loeschen;
	}

	public void setLoeschen(boolean loeschen) {
		m_loeschen = loeschen;
	}

	
	public SystemObject getReferenz() {
		return m_referenz;
	}

	public void setReferenz(SystemObject referenz) {
		m_referenz = referenz;
	}

	public long getNummer() {
		return m_nummer;
	}

	public void setNummer(long nummer) {
		m_nummer = nummer;
	}

	public String getAbsenderAlgorithmus() {
		return m_absenderAlgorithmus;
	}

	public void setAbsenderAlgorithmus(String absenderAlgorithmus) {
		m_absenderAlgorithmus = absenderAlgorithmus;
	}

	public long getAbsenderApplikation() {
		return m_absenderApplikation;
	}

	public void setAbsenderApplikation(long absenderApplikation) {
		m_absenderApplikation = absenderApplikation;
	}

	public SystemObject getEmpfaenger() {
		return m_empfaenger;
	}

	public void setEmpfaenger(SystemObject empfaenger) {
		m_empfaenger = empfaenger;
	}

	

	/**
	 * Liefert die Alternativen der Einzelmaßnahmen; legt bei Bedarf eine leere Liste an.
	 * @return Alternativen der Einzelmaßnahmen
	 */ 
	public Vector<EinzelMassnahmeAlternative> getEinzelMassnahmeAlternative() {
		// Because of the lazy creation callers can add to the result directly and never receive
		// null, even after setEinzelMassnahmeAlternative(null).
		if (m_einzelMassnahmeAlternative == null) {
			m_einzelMassnahmeAlternative = new Vector<EinzelMassnahmeAlternative>();
		}
		return m_einzelMassnahmeAlternative;
	}

	/**
	 * Stores the given Vector itself, not a copy, so later changes by the caller are visible here;
	 * null is accepted and replaced by an empty list on the next get.
	 */
	public void setEinzelMassnahmeAlternative(Vector<EinzelMassnahmeAlternative> einzelMassnahmeAlternative) {
		m_einzelMassnahmeAlternative = einzelMassnahmeAlternative;
	}

	public boolean isSemiautomatik() {
		return m_semiautomatik;
	}

	public void setSemiautomatik(boolean semiautomatik) {
		m_semiautomatik = semiautomatik;
	}

}
