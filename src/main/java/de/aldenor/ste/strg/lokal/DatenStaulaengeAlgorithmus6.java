/*
 * Carries the inputs for jam-length algorithm 6: the current route as text and one
 * DatenStaulaengeRoute each for the main and the alternative route. Fields start null and change
 * only through the plain setters.
 */
package de.aldenor.ste.strg.lokal;

/**
 * Übernahmedaten des Algorithmus 6 (Staulängenberechnung) aus den Daten der ausgewählten Rechenseite.
 */
public class DatenStaulaengeAlgorithmus6 {

	/** aktuelle Route. */
	private String m_aktuelleRoute;

	/** StauLänge der Hauptroute. */
	private DatenStaulaengeRoute m_staulaengeHauptroute;

	/** StauLänge der Alternativroute. */
	private DatenStaulaengeRoute m_staulaengeAlternativroute;

	public String getAktuelleRoute() {
		return m_aktuelleRoute;
	}

	public void setAktuelleRoute(String aktuelleRoute) {
		m_aktuelleRoute = aktuelleRoute;
	}

	public DatenStaulaengeRoute getStaulaengeHauptroute() {
		return m_staulaengeHauptroute;
	}

	/**
	 * Stores the reference as given, with no copy, so the caller and this holder share one route
	 * object.
	 */
	public void setStaulaengeHauptroute(DatenStaulaengeRoute staulaengeHauptroute) {
		m_staulaengeHauptroute = staulaengeHauptroute;
	}

	public DatenStaulaengeRoute getStaulaengeAlternativroute() {
		return m_staulaengeAlternativroute;
	}

	public void setStaulaengeAlternativroute(DatenStaulaengeRoute staulaengeAlternativroute) {
		m_staulaengeAlternativroute = staulaengeAlternativroute;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Daten Staul\u00e4nge " + " aktRoute " + m_aktuelleRoute + " SLHR " + m_staulaengeHauptroute + " SLAR " +
			m_staulaengeAlternativroute);
		return sb.toString();
	}

}
