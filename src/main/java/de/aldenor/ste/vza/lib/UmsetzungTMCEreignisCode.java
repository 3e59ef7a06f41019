/*
 * Turns a traffic message text into the traffic state string that is sent onward, using a fixed
 * table filled on first use. getPid triggers a private constructor that fills the shared static
 * map, then looks up the text by exact, case-sensitive match. Any text not in the table yields
 * "Freier Verkehr" rather than the input. The keys combine an optional "Unfall, " prefix, a length
 * or "(L)", and one of three conditions, which collapse to "Stau", "Zähfließend" or "Dichter
 * Verkehr".
 */
package de.aldenor.ste.vza.lib;

import java.util.HashMap;

/**
 *  Umsetzung vom TMC-Ereigniscode in den Text den die Verkehrszentrale erwartet 
 * 
 *
 */

public class UmsetzungTMCEreignisCode {
	/***
	 * Umsetzung von TMC-Ereigniscode -> Verkehrszustand
	 */
	private static HashMap<String, String> m_ereignisCodeTmcVerkehrszustand = null;
	
	/**
	 * Each construction replaces the static map with a fresh one, and the instance itself is
	 * discarded.
	 */
	private UmsetzungTMCEreignisCode() {
		m_ereignisCodeTmcVerkehrszustand = new HashMap<String, String>();
	
		m_ereignisCodeTmcVerkehrszustand.put("(L) Stau",new String("Stau"));
		// Only the jam condition has entries without a length, so a bare "stockender Verkehr" or
		// "dichter Verkehr" falls through to "Freier Verkehr".
		m_ereignisCodeTmcVerkehrszustand.put("Stau",new String("Stau"));
		// Lengths are listed only as 1, 2, 3, 4, 6 and 10 km, so "5 km Stau" has no entry and maps
		// to "Freier Verkehr".
		m_ereignisCodeTmcVerkehrszustand.put("1 km Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("2 km Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("3 km Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("4 km Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("6 km Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("10 km Stau",new String("Stau"));			
		
		m_ereignisCodeTmcVerkehrszustand.put("(L) stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("1 km stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("2 km stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("3 km stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("4 km stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("6 km stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("10 km stockender Verkehr",new String("Zähfließend"));	
		
		m_ereignisCodeTmcVerkehrszustand.put("(L) dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("1 km dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("2 km dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("3 km dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("4 km dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("6 km dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("10 km dichter Verkehr",new String("Dichter Verkehr"));			
	
		// The keys with the accident prefix map to the same state as their forms without it, so
		// the prefix does not change the resulting text.
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, (L) Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 1 km Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 2 km Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 3 km Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 4 km Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 6 km Stau",new String("Stau"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 10 km Stau",new String("Stau"));			
	
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, (L) stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 1 km stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 2 km stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 3 km stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 4 km stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 6 km stockender Verkehr",new String("Zähfließend"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 10 km stockender Verkehr",new String("Zähfließend"));	
		
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, (L) dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 1 km dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 2 km dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 3 km dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 4 km dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 6 km dichter Verkehr",new String("Dichter Verkehr"));
		m_ereignisCodeTmcVerkehrszustand.put("Unfall, 10 km dichter Verkehr",new String("Dichter Verkehr"));			
	}
	
	/**
	 * Umsetzung Text -> Verkehrszustand der zum Versenden gedacht ist.
	 * @param ereignisCode
	 * @return Verbale Beschreibung des Verkehrszustandes 
	 */
	public static String getPid(String ereignisCode) {
		// The map stays null until the first call, which runs the constructor before the lookup.
		if (m_ereignisCodeTmcVerkehrszustand == null) {
			new UmsetzungTMCEreignisCode();
		}
		if (m_ereignisCodeTmcVerkehrszustand.containsKey(ereignisCode)) {
			return m_ereignisCodeTmcVerkehrszustand.get(ereignisCode);
		}
		else {
			// Unlike the PID converters, unknown or null input does not come back unchanged but as
			// this default free-flow text; for example, "Baustelle" gives "Freier Verkehr".
			return "Freier Verkehr";
		}
	}
	
	
}
