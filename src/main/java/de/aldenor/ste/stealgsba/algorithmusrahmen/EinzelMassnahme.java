package de.aldenor.ste.stealgsba.algorithmusrahmen;

import java.util.Vector;

/**
 * Einzelmassnahme einer Ursacheneinheit
 */
public class EinzelMassnahme {

	/** Alternativen für ON */
	private Vector<EinzelMassnahmeAlternative> m_einzelMassnahmenAktiv = new Vector<EinzelMassnahmeAlternative>();

	/** Alternativen für OFF */
	private Vector<EinzelMassnahmeAlternative> m_einzelMassnahmenInaktiv = new Vector<EinzelMassnahmeAlternative>();

	/**
	 * Instanziiert eine neuen Massnahmenknoten
	 */
	public EinzelMassnahme() {
	}

	/**
	 * @return the m_einzelMassnahmenAktiv
	 */
	public Vector<EinzelMassnahmeAlternative> getEinzelMassnahmenAktiv() {
		// Returns the internal Vector, not a copy. Callers that add to it change this measure and
		// any map that stores the same Vector.
		return m_einzelMassnahmenAktiv;
	}

	/**
	 * @param einzelMassnahmenAktiv
	 *            the m_einzelMassnahmenAktiv to set
	 */
	public void setEinzelMassnahmenAktiv(Vector<EinzelMassnahmeAlternative> einzelMassnahmenAktiv) {
		// Replaces the reference only. Anyone holding the old Vector keeps seeing the old content.
		this.m_einzelMassnahmenAktiv = einzelMassnahmenAktiv;
	}

	/**
	 * @return the m_einzelMassnahmenInaktiv
	 */
	public Vector<EinzelMassnahmeAlternative> getEinzelMassnahmenInaktiv() {
		return m_einzelMassnahmenInaktiv;
	}

	/**
	 * @param einzelMassnahmenInaktiv
	 *            the m_einzelMassnahmenInaktiv to set
	 */
	public void setEinzelMassnahmenInaktiv(Vector<EinzelMassnahmeAlternative> einzelMassnahmenInaktiv) {
		this.m_einzelMassnahmenInaktiv = einzelMassnahmenInaktiv;
	}

}
