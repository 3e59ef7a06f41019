package de.aldenor.ste.strg.lokal;

/**
 * Repräsentiert eine Überleitung zwischen zwei Strecken innerhalb einer Route/Alternativroute.
 */
public class KonfigurationLaengs {

	/** Direkter Vorgänger des (Vorgänger-)Teilsegmentes. */
	private String m_vorgänger = null;

	/** Direkter Nachfolger des (Vorgänger-)Teilsegmentes. */
	private String m_nachfolger = null;

	/**
	 * Both neighbours default to null, so a transition with only one side set leaves the other
	 * null.
	 */
	public String getNachfolger() {
		return m_nachfolger;
	}

	public void setNachfolger(String nachfolger) {
		m_nachfolger = nachfolger;
	}

	public String getVorgänger() {
		return m_vorgänger;
	}

	public void setVorgänger(String vorgänger) {
		m_vorgänger = vorgänger;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("KonfigLängs " + " Vorgänger " + m_vorgänger + " Nachfolger " + m_nachfolger);
		return sb.toString();
	}

}
