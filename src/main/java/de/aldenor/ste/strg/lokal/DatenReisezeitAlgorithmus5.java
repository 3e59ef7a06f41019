/*
 * Carries the inputs for travel-time algorithm 5: a speed label as text, the current route as
 * text, and one DatenReisezeitRoute each for the main and the alternative route. Each field starts
 * null and is read and written only through its plain accessor, with no checks.
 */
package de.aldenor.ste.strg.lokal;

/**
 * Übernahmedaten des Algorithmus 5 (Reisezeitberechnung) aus den Daten der ausgewählten Rechenseite.
 */
public class DatenReisezeitAlgorithmus5 {

	/** die Geschwindigkeit, zu welcher die Reisezeit gehört. */
	private String m_geschwindigkeit;

	/** aktuelle Route. */
	private String m_aktuelleRoute;

	/** Reisezeit der Hauptroute. */
	private DatenReisezeitRoute m_reisezeitHauptroute;

	/** Reisezeit der Alternativroute. */
	private DatenReisezeitRoute m_reisezeitAlternativroute;

	public String getGeschwindigkeit() {
		return m_geschwindigkeit;
	}

	public void setGeschwindigkeit(String geschwindigkeit) {
		m_geschwindigkeit = geschwindigkeit;
	}

	public String getAktuelleRoute() {
		return m_aktuelleRoute;
	}

	public void setAktuelleRoute(String aktuelleRoute) {
		m_aktuelleRoute = aktuelleRoute;
	}

	public DatenReisezeitRoute getReisezeitHauptroute() {
		return m_reisezeitHauptroute;
	}

	/**
	 * The route object is stored by reference, so later changes the caller makes to it are also
	 * seen through this holder.
	 */
	public void setReisezeitHauptroute(DatenReisezeitRoute reisezeitHauptroute) {
		m_reisezeitHauptroute = reisezeitHauptroute;
	}

	public DatenReisezeitRoute getReisezeitAlternativroute() {
		return m_reisezeitAlternativroute;
	}

	public void setReisezeitAlternativroute(DatenReisezeitRoute reisezeitAlternativroute) {
		m_reisezeitAlternativroute = reisezeitAlternativroute;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Null fields print as "null", and each route expands through its own toString, which
		// nests its route pieces.
		sb.append("Daten Reisezeit " + " vArt " + m_geschwindigkeit + " aktRoute " + m_aktuelleRoute + " RZHR " +
			m_reisezeitHauptroute + " RZAR " + m_reisezeitAlternativroute);
		return sb.toString();
	}

}
