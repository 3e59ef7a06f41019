package de.aldenor.ste.stealgsba.algorithmen.lib;

/**
 * Laufende Nummer der Maßnahmenanforderungen eines Algorithmus. Wird beim Start mit der Zeit des
 * Datenverteilers belegt und danach je Anforderung weitergezählt.
 */
public class Sequenz {

	private static long m_nummer = 0;

	/**
	 * Setzt den Startwert der Nummerierung.
	 *
	 * @param start
	 *            Startwert
	 */
	public static synchronized void set(final long start) {
		m_nummer = start;
	}

	/**
	 * Liefert die nächste Nummer.
	 *
	 * @return nächste Nummer
	 */
	public static synchronized long next() {
		return ++m_nummer;
	}
}
