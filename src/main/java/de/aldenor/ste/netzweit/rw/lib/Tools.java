package de.aldenor.ste.netzweit.rw.lib;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

	/**
	 * Wandelt eine relative Zeitangabe in Millisekunden um. Erwartet wird ein String in der Form: 1 Sekunde 2 Minuten
	 * 3 Tage
	 * 
	 * Zulaessig sind Angaben in
	 * 
	 * "Millisekunde", "Millisekunden", "Sekunde", "Sekunden", "Minute", "Minuten", "Stunde", "Stunden", "Tag", "Tage"
	 * 
	 * @param eingabe Paare aus Wert und Zeiteinheit, durch Leerzeichen getrennt
	 * 
	 * @return liefert die addierten Zeiten in Millisekunden zurueck, bei fehlerhafter Eingabe 0
	 */
	public static long relativeZeitEingabeInMilliSekunden(String eingabe) {
		// Example: "1 Minute 30 Sekunden" gives 60000 + 30000 = 90000.
		long zeit = 0;

		String splitzeichen = " ";
		// Splits on a single space. An empty string yields one empty token, which is an odd count,
		// so the result is 0.
		String[] s = eingabe.split(splitzeichen);

		boolean fehler = false;

		// An odd token count means a number without a unit. This is checked before the loops read
		// s[z + 1] or s[i + 1].
		if (s.length % 2 != 0) {
			fehler = true;
			System.err.println("relativeZeitEingabeInMilliSekunden: Eingabe fehlerhaft: " + eingabe);
		}

		// Plausibilitaetspruefung: je Paar zuerst die Zahl, dann die Zeiteinheit pruefen
		if (!fehler) {
			for (int z = 0; z < s.length; z = z + 2) {

				// Zahlen pruefen: das Zeichen darf nur Ziffern von 0-9 enthalten
				for (int j = 0; j < s[z].length(); j++) {
					// Pruefung auf Zeichen 0-9
					if (s[z].charAt(j) < (char) 48 || s[z].charAt(j) > (char) 57) {
						fehler = true;
						System.out.println("relativeZeitEingabeInMilliSekunden: Fehlerhafte Zahleneingabe: " + s[z]);
						break;
					}
				}
				if (fehler) {
					break;
				}

				/*
				 * Zeiteinheit pruefen
				 */
				// Zeiteinheit Millisekunde
				if (s[z + 1].equals("Millisekunde") || s[z + 1].equals("Millisekunden")) {
				}
				// oder Sekunde
				else if (s[z + 1].equals("Sekunde") || s[z + 1].equals("Sekunden")) {
				}
				// oder Minute
				else if (s[z + 1].equals("Minute") || s[z + 1].equals("Minuten")) {
				}
				// oder Stunde
				else if (s[z + 1].equals("Stunde") || s[z + 1].equals("Stunden")) {
				}
				// oder Tag
				else if (s[z + 1].equals("Tag") || s[z + 1].equals("Tage")) {
				}

				// oder Fehler
				else {
					fehler = true;

					System.out.println("relativeZeitEingabeInMilliSekunden: Fehlerhafte Zeiteingabe: " + s[z]);
					break;
				}
			} // for
		} // if

		// Any error discards all pairs, so the result is 0 and never a partial sum.
		if (fehler) {
			zeit = 0;
		} else {

			/*
			 * Rechnen 
			 */
			for (int i = 0; i < s.length; i = i + 2) {

				/* extrahieren der Zahl */
				long extra;
				try {
					extra = Long.parseLong(s[i]);
				} catch (NumberFormatException e) {
					System.out.println("relativeZeitEingabeInMilliSekunden: Fehlerhafte Zahleneingabe: " + s[i]);
					return 0;
				}

				// in Millisekunden umwandeln
				if (s[i + 1].contains("Millisekunde")) {
					// Millisekunde must be tested before Sekunde in this else-if, because
					// "Millisekunde" also contains "Sekunde" and would otherwise be multiplied by
					// 1000.
					extra = extra * 1;
				} else if (s[i + 1].contains("Sekunde")) {
					extra = extra * 1000;
				}
				// The remaining units share no substring, so these separate ifs apply at most one
				// factor. Example: "2 Stunden" gives 2 * 3600 * 1000 = 7200000.
				if (s[i + 1].contains("Minute")) {
					extra = extra * 60 * 1000;
				}
				if (s[i + 1].contains("Stunde")) {
					extra = extra * 3600 * 1000;
				}
				if (s[i + 1].contains("Tag")) {
					extra = extra * 24 * 3600 * 1000;
				}

				zeit = zeit + extra;

			} // for

		}
		return zeit;

	}
	

	/**
	 * gibt die aktuelle Uhrzeit als String zurueck
	 * 
	 * @return String mit Uhrzeit
	 */
	public static String time() {

		Date date = new Date();

		// Uses the default locale and time zone. The returned text always ends with one space.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
		String time = dateFormat.format(date);

		return time + " ";

	}
	
	/**
	 * Erwartet einen String, der folgendermaßen formatiert ist: "dd.MM.yyyy HH:mm:ss,SSS"
	 * 
	 * @param zeitpunkt String für die Zeitpunktangabe
	 * @return Date für den Zeitpunkt aus dem String
	 */
	public static Date wandleZeitpunktInDate(String zeitpunkt) { 		
		
		SimpleDateFormat dateFormatBruch = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS");
		Date zeitDate = null;
		// Strict parsing rejects out-of-range fields, such as day 32, instead of rolling them
		// over. Any parse failure returns null.
		dateFormatBruch.setLenient(false);		
		try {
			// Parsen des uebergebenen Parameters
			zeitDate = dateFormatBruch.parse(zeitpunkt);
		} catch (ParseException e) {
			zeitDate = null;
		}
		return zeitDate;
	}
	
	/**
	 * Liefert einen String, der folgendermaßen formatiert ist: "dd.MM.yyyy HH:mm:ss,SSS"
	 * 
	 * @param datum Date für den Zeitpunkt
	 * @return String für den Zeitpunkt aus dem Date
	 */
	public static String wandleDateInString(Date datum) { 		
		if (datum == null)	return "";
		// SimpleDateFormat keeps mutable state, so a new instance per call avoids sharing one
		// across threads.
		SimpleDateFormat dateFormatBruch = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS");
		return dateFormatBruch.format(datum);
	}

}
