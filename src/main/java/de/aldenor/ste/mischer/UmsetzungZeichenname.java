/*
 * Translates sign names into short text forms through a static lookup table, which is filled on
 * the first call to getName. Names without a table entry come back unchanged.
 */
package de.aldenor.ste.mischer;

import java.util.HashMap;

public class UmsetzungZeichenname {

	private static HashMap<String, String> m_umsetzungZeichen = null;

	/**
	 * Private, because creating an instance serves only to fill the static table.
	 */
	private UmsetzungZeichenname() {

		// The table is assigned before it is filled, so getName's null check sees it as present
		// once this constructor has started.
		m_umsetzungZeichen = new HashMap<String, String>();

		// BALKEN ANSTELLE VON BAB

		m_umsetzungZeichen.put("BAB1StelligAuf", new String("["));

		m_umsetzungZeichen.put("BAB1StelligZu", new String("]"));

		m_umsetzungZeichen.put("BAB2StelligAuf", new String("["));

		m_umsetzungZeichen.put("BAB2StelligZu", new String("]"));

		m_umsetzungZeichen.put("BAB3StelligAuf", new String("["));

		m_umsetzungZeichen.put("BAB3StelligZu", new String("]"));

		m_umsetzungZeichen.put("zwischenraum", new String(" "));

		m_umsetzungZeichen.put("0MitOberUndUnterstrich", new String("0"));

		m_umsetzungZeichen.put("1MitOberUndUnterstrich", new String("1"));

		m_umsetzungZeichen.put("2MitOberUndUnterstrich", new String("2"));

		m_umsetzungZeichen.put("3MitOberUndUnterstrich", new String("3"));

		m_umsetzungZeichen.put("4MitOberUndUnterstrich", new String("4"));

		m_umsetzungZeichen.put("5MitOberUndUnterstrich", new String("5"));

		m_umsetzungZeichen.put("6MitOberUndUnterstrich", new String("6"));

		m_umsetzungZeichen.put("7MitOberUndUnterstrich", new String("7"));

		m_umsetzungZeichen.put("8MitOberUndUnterstrich", new String("8"));

		m_umsetzungZeichen.put("9MitOberUndUnterstrich", new String("9"));

		m_umsetzungZeichen.put("AnschlussstelleAuf", new String("("));

		m_umsetzungZeichen.put("AnschlussstelleZu", new String(")"));

		m_umsetzungZeichen.put("PfeilAuf", new String("-> "));

	}

	/**
	 * Liefert die Textdarstellung eines Zeichennamens; unbekannte Namen
	 * werden unverändert zurückgegeben.
	 */

	public static String getName(String zeichenname) {

		// Builds the table on the first call. Later calls reuse it.
		if (m_umsetzungZeichen == null) {

			new UmsetzungZeichenname();

		}

		// The suffix is removed before lookup. For example, "7MitOberUndUnterstrich" becomes "7",
		// which is not a key, so "7" is returned. zeichenname must not be null, because contains
		// is called on it.
		if (zeichenname.contains("MitOberUndUnterstrich")) {

			zeichenname = zeichenname.replace("MitOberUndUnterstrich", "");

		}

		if (m_umsetzungZeichen.containsKey(zeichenname)) {

			// For example, "PfeilAuf" yields "-> " and "BAB2StelligZu" yields "]".
			return m_umsetzungZeichen.get(zeichenname);

		}

		else {

			return zeichenname;

		}

	}

}
