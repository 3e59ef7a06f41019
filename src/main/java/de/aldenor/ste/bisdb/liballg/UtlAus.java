package de.aldenor.ste.bisdb.liballg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ausgabe einer Map als Text fuer Log- und Testausgaben.
 */
public class UtlAus {

	/**
	 * wie aus(text, map, trenner, mitSchluessel, false, 0, "=")
	 */
	public static String aus(String text, Map<?, ?> map, String trenner, Boolean mitSchluessel) {
		return aus(text, map, trenner, mitSchluessel, false, 0, "=");
	}

	/**
	 * @param text Kopf der Ausgabe, "(##)" wird durch die Anzahl der Eintraege ersetzt, z.B. "(3)"
	 * @param map auszugebende Eintraege
	 * @param trenner steht nach jedem Eintrag
	 * @param mitSchluessel true: Schluessel, zuweisung und Wert, sonst nur der Wert (null wie false)
	 * @param sortiert true: Eintraege nach dem Text des Schluessels sortiert (null wie false)
	 * @param einzug Anzahl Leerzeichen vor jedem Eintrag
	 * @param zuweisung steht zwischen Schluessel und Wert
	 * @return Text
	 */
	public static String aus(String text, Map<?, ?> map, String trenner, Boolean mitSchluessel, Boolean sortiert,
			int einzug, String zuweisung) {
		String kopf = (text == null) ? "" : text;
		if (map == null) {
			return kopf.replace("(##)", "") + "  null - Map";
		}
		StringBuilder sb = new StringBuilder(kopf.replace("(##)", "(" + map.size() + ")"));
		List<Map.Entry<?, ?>> eintraege = new ArrayList<Map.Entry<?, ?>>(map.entrySet());
		if (Boolean.TRUE.equals(sortiert)) {
			eintraege.sort(Comparator.comparing(e -> String.valueOf(e.getKey())));
		}
		for (Map.Entry<?, ?> e : eintraege) {
			for (int i = 0; i < einzug; i++) {
				sb.append(' ');
			}
			if (Boolean.TRUE.equals(mitSchluessel)) {
				sb.append(e.getKey()).append(zuweisung);
			}
			sb.append(e.getValue()).append(trenner);
		}
		return sb.toString();
	}

	/**
	 * wie aus(text, map, ...) fuer eine Collection, Schluessel ist die laufende Nummer ab 1
	 */
	public static String aus(String text, Collection<?> liste, String trenner, Boolean mitSchluessel, Boolean sortiert,
			int einzug, String zuweisung) {
		Map<Integer, Object> map = null;
		if (liste != null) {
			map = new LinkedHashMap<Integer, Object>();
			for (Object o : liste) {
				map.put(map.size() + 1, o);
			}
		}
		return aus(text, map, trenner, mitSchluessel, sortiert, einzug, zuweisung);
	}

	/**
	 * wie aus(text, liste, trenner, mitSchluessel, false, 0, "=")
	 */
	public static String aus(String text, Collection<?> liste, String trenner, Boolean mitSchluessel) {
		return aus(text, liste, trenner, mitSchluessel, false, 0, "=");
	}

	/**
	 * wie aus(text, Arrays.asList(feld), trenner, mitSchluessel)
	 */
	public static String aus(String text, Object[] feld, String trenner, Boolean mitSchluessel) {
		return aus(text, Arrays.asList(feld), trenner, mitSchluessel);
	}
}
