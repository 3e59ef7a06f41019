package de.aldenor.ste.stealgsba.algorithmusrahmen;

import java.util.Vector;

/**
 * Alternative für eine Einzelmassnahme
 */
public class EinzelMassnahmeAlternative {

	/** Anzeigenelemente für diese Alternative */
	private Vector<AnzeigenDatensatz> m_einzelMassnahmeAlternative = new Vector<AnzeigenDatensatz>();

	/**
	 * Instanziiert einen neuen Alternativenknoten
	 */
	public EinzelMassnahmeAlternative() {
	}

	/**
	 * @return the m_einzelMassnahmeAlternative
	 */
	public Vector<AnzeigenDatensatz> getEinzelMassnahmeAlternative() {
		// Returns the internal Vector, not a copy, so changes made by callers affect this
		// alternative.
		return m_einzelMassnahmeAlternative;
	}

	/**
	 * @param einzelMassnahmeAlternative
	 *            the m_einzelMassnahmeAlternative to set
	 */
	public void setEinzelMassnahmeAlternative(Vector<AnzeigenDatensatz> einzelMassnahmeAlternative) {
		this.m_einzelMassnahmeAlternative = einzelMassnahmeAlternative;
	}
}
