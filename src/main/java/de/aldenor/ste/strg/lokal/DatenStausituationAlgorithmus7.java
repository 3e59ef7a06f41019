package de.aldenor.ste.strg.lokal;

import java.util.Vector;

/**
 * Übernahmedaten des Algorithmus 7 (Stausituationserkennung) aus den Daten der ausgewählten Rechenseite.
 */
public class DatenStausituationAlgorithmus7 {

	/** Gültigkeit der Kombination A. */
	private String m_kombinationsAGueltig;

	/** Gültigkeit der Kombination B. */
	private String m_kombinationsBGueltig;

	/**
	 * Logik, mit der die einzelnen KombinationsAbschnitte innerhalb der Kombinationen verknüpft sind
	 * ("und", "oder").
	 */
	private String m_logik;

	/** Abschnitte der Kombination A. */
	private Vector<DatenStausituationAbschnitt> m_kombinationA;

	/** Abschnitte der Kombination B. */
	private Vector<DatenStausituationAbschnitt> m_kombinationB;

	/**
	 * Validity is kept as text rather than boolean, and nothing here parses or checks it.
	 */
	public String getKombinationsAGueltig() {
		return m_kombinationsAGueltig;
	}

	public void setKombinationsAGueltig(String kombinationsAGueltig) {
		m_kombinationsAGueltig = kombinationsAGueltig;
	}

	public String getKombinationsBGueltig() {
		return m_kombinationsBGueltig;
	}

	public void setKombinationsBGueltig(String kombinationsBGueltig) {
		m_kombinationsBGueltig = kombinationsBGueltig;
	}

	/**
	 * One logic value ("und" or "oder") applies to the sections of both combinations, and it is
	 * not checked here.
	 */
	public String getLogik() {
		return m_logik;
	}

	public void setLogik(String logik) {
		m_logik = logik;
	}

	public Vector<DatenStausituationAbschnitt> getKombinationA() {
		return m_kombinationA;
	}

	public void setKombinationA(Vector<DatenStausituationAbschnitt> kombinationA) {
		m_kombinationA = kombinationA;
	}

	public Vector<DatenStausituationAbschnitt> getKombinationB() {
		return m_kombinationB;
	}

	public void setKombinationB(Vector<DatenStausituationAbschnitt> kombinationB) {
		m_kombinationB = kombinationB;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Both section lists print through their own toString; null lists print as "null".
		sb.append("Daten Stausituation " + " KombA " + m_kombinationsAGueltig + " KombB " + m_kombinationsBGueltig +
			" Logik " + m_logik + " AbsA " + m_kombinationA + " AbsB " + m_kombinationB);
		return sb.toString();
	}

}
