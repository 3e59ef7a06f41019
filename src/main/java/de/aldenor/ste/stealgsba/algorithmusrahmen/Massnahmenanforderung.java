package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Container-Klasse fuer Massnahmenanforderungen.
 */
public class Massnahmenanforderung {
	/** Referenz auf Ursacheneinheit, die diese Massnahmenanforderung ausloest. */
	private SystemObject m_referenz;

	/** Ob die Massnahme spontan geschaltet werden darf oder auf die Freigabeeinheit warten soll */
	private boolean m_spontan;

	/** Ob die Massnahme geloescht werden soll. */
	private boolean m_loeschen;
	
	/** fuer Semiautomatik */
	private boolean m_semiautomatik;

	/** Nummer dieser Massnahmenanforderung. */
	private long m_nummer;

	/** Quelle dieser Massnamenanforderung. */
	private String m_absenderAlgorithmus;

	/** Quelle dieser Massnamenanforderung. */
	private long m_absenderApplikation;

	/** Zielobjekt dieser Massnahmenanforderung. */
	private SystemObject m_empfaenger;

	/** Alternativen fuer die Einzelmassnahmen. */
	private Vector<EinzelMassnahmeAlternative> m_einzelMassnahmeAlternative;

	/** Alternative, die nach erzeugen[FS]Massnahmenanforderungen gesetzt wird */
	private int m_alternative = -1;

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Empfaenger, the flags, the chosen alternative and the alternatives are left out of this
		// text.
		StringBuffer puffer = new StringBuffer();
		puffer
				.append("UE: " + m_referenz + "; NR: " + m_nummer + "; ALG: "
						+ m_absenderAlgorithmus + "; AppId: "
						+ m_absenderApplikation);
		return puffer.toString();
	}

	/**
	 * @return the spontan
	 */
	public boolean isSpontan() {
		// This is false until it is set, like the other flags.
		return m_spontan;
	}

	/**
	 * @param spontan
	 *            the spontan to set
	 */
	public void setSpontan(boolean spontan) {
		m_spontan = spontan;
	}
	
	/**
	 * @return the loeschen
	 */
	public boolean isLoeschen() {
		return m_loeschen;
	}

	/**
	 * @param loeschen the loeschen to set
	 */
	public void setLoeschen(boolean loeschen) {
		m_loeschen = loeschen;
	}

	/**
	 * @return the objektReferenz
	 */
	public SystemObject getReferenz() {
		return m_referenz;
	}

	/**
	 * @param objektReferenz
	 *            the objektReferenz to set
	 */
	public void setReferenz(SystemObject objektReferenz) {
		m_referenz = objektReferenz;
	}

	/**
	 * @return the nummer
	 */
	public long getNummer() {
		return m_nummer;
	}

	/**
	 * @param nummer
	 *            the nummer to set
	 */
	public void setNummer(long nummer) {
		m_nummer = nummer;
	}

	/**
	 * @return the absenderAlgorithmus
	 */
	public String getAbsenderAlgorithmus() {
		return m_absenderAlgorithmus;
	}

	/**
	 * @param absenderAlgorithmus
	 *            the absenderAlgorithmus to set
	 */
	public void setAbsenderAlgorithmus(String absenderAlgorithmus) {
		m_absenderAlgorithmus = absenderAlgorithmus;
	}

	/**
	 * @return the absenderApplikation
	 */
	public long getAbsenderApplikation() {
		return m_absenderApplikation;
	}

	/**
	 * @param absenderApplikation
	 *            the absenderApplikation to set
	 */
	public void setAbsenderApplikation(long absenderApplikation) {
		m_absenderApplikation = absenderApplikation;
	}

	/**
	 * @return the empfaenger
	 */
	public SystemObject getEmpfaenger() {
		return m_empfaenger;
	}

	/**
	 * @param empfaenger
	 *            the empfaenger to set
	 */
	public void setEmpfaenger(SystemObject empfaenger) {
		m_empfaenger = empfaenger;
	}

	/**
	 * @return the einzelMassnahmeAlternative
	 */
	public Vector<EinzelMassnahmeAlternative> getEinzelMassnahmeAlternative() {
		// Created on first access, so callers never get null, even after a null was passed to the
		// setter. The stored vector itself is returned, so a caller's changes alter this request.
		if(m_einzelMassnahmeAlternative == null) {
			m_einzelMassnahmeAlternative = new Vector<EinzelMassnahmeAlternative>(); 
		}
		return m_einzelMassnahmeAlternative;
	}

	/**
	 * @param einzelMassnahmeAlternative
	 *            the einzelMassnahmeAlternative to set
	 */
	public void setEinzelMassnahmeAlternative(
			Vector<EinzelMassnahmeAlternative> einzelMassnahmeAlternative) {
		// The given vector is stored as it is, not copied. Later changes made through either
		// reference show up on both sides.
		m_einzelMassnahmeAlternative = einzelMassnahmeAlternative;
	}

	/**
	 * @return the semiautomatik
	 */
	public boolean isSemiautomatik() {
		return m_semiautomatik;
	}

	/**
	 * @param semiautomatik the semiautomatik to set
	 */
	public void setSemiautomatik(boolean semiautomatik) {
		m_semiautomatik = semiautomatik;
	}

	/**
	 * @return the alternative
	 */
	public int getAlternative() {
		// This stays -1 until a value is set. Callers must handle -1 before using it as an index.
		return m_alternative;
	}

	/**
	 * @param alternative the alternative to set
	 */
	public void setAlternative(int alternative) {
		m_alternative = alternative;
	}

}
