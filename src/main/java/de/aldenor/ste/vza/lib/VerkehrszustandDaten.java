package de.aldenor.ste.vza.lib;

/**
 * Klasse fuer Verkehrszustandsdaten.
 * 
 */
public class VerkehrszustandDaten {

	private int m_dichte;

	private int m_dichtePrognose;

	private int m_geschwindigkeitPrognose;

	private String m_pidMq;

	/**
	 * Setzt Dichte, Dichteprognose und Geschwindigkeitprognose auf -1.
	 */
	public void init() {
		m_dichte = -1;
		m_dichtePrognose = -1;
		m_geschwindigkeitPrognose = -1;
	}

	/**
	 * Liefert den Wert der Dichte.
	 * 
	 * @return der Wert der Dichte.
	 */
	public int getDichte() {

		// Any negative stored density is reported as -1, so callers see one "no value" marker. A
		// density of 0 is a valid value.
		if (m_dichte >= 0) {
			return m_dichte;
		}
		return -1;
	}

	/**
	 * Setzt die Dichte.
	 * 
	 * @param dichte
	 *            Dichte.
	 */
	public void setDichte(int dichte) {
		m_dichte = dichte;
	}

	/**
	 * Liefert den Wert der Dichteprognose.
	 * 
	 * @return der Wert der Dichteprognose.
	 */
	public int getDichtePrognose() {

		if (m_dichtePrognose >= 0) {
			return m_dichtePrognose;
		}
		return -1;
	}

	/**
	 * Setzt die Dichteprognose.
	 * 
	 * @param dichtePrognose
	 *            Dichteprognose.
	 */
	public void setDichtePrognose(int dichtePrognose) {
		m_dichtePrognose = dichtePrognose;
	}

	/**
	 * Liefert den Wert der Geschwindigkeitprognose.
	 * 
	 * @return der Wert der Geschwindigkeitprognose.
	 */
	public int getGeschwindigkeitPrognose() {

		// Unlike the density getters, 0 counts as no value here. This matches the setter's
		// accepted range of 1 to 254.
		if (m_geschwindigkeitPrognose > 0) {
			return m_geschwindigkeitPrognose;
		}
		return -1;
	}

	/**
	 * Setzt die Geschwindigkeitprognose.
	 * 
	 * @param geschwindigkeitPrognose
	 *            Geschwindigkeitprognose.
	 */
	public void setGeschwindigkeitPrognose(int geschwindigkeitPrognose) {
		// Only 1 to 254 is kept. Anything else is stored as -1, e.g. 0, 255 or -5 all become -1.
		if (geschwindigkeitPrognose > 0 && geschwindigkeitPrognose <= 254) {
			m_geschwindigkeitPrognose = geschwindigkeitPrognose;
		} else {
			m_geschwindigkeitPrognose = -1;
		}
	}

	/**
	 * Liefert den Wert des Messquerschnittes.
	 * 
	 * @return der Wert des Messquerschnittes.
	 */
	public String getPidMq() {
		return m_pidMq;
	}

	/**
	 * Setzt den Messquerschnitt.
	 * 
	 * @param pidMq
	 *            Messquerschnitt.
	 */
	public void setPidMq(String pidMq) {
		m_pidMq = pidMq;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Prints the raw fields, so a negative density shows as stored and is not turned into -1.
		buffer.append("VerkehrszustandDaten MQ " + m_pidMq + " Dichte " + m_dichte + " DichteP "
				+ m_dichtePrognose + " GeschwindigkeitP " + m_geschwindigkeitPrognose);
		return buffer.toString();
	}

}
