/*
 * Static helpers for time values: one turns a relative duration phrase made of number and unit
 * pairs into milliseconds, the others convert between Date objects, epoch seconds and text in the
 * pattern dd.MM.yyyy HH:mm:ss,SSS. Each formatting method creates its own SimpleDateFormat on
 * every call, and wandleSekundeInString delegates to wandleDateInString.
 */
package de.aldenor.ste.strg.netzweit.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

	public Tools() {

	}

	/**
	 * Expects tokens separated by single spaces, in pairs of digits and unit, e.g. "1 Stunde 30
	 * Sekunden". Every pair is validated before any is summed, so one bad pair returns 0 rather
	 * than a partial sum. For that example the result is 3600000 + 30000 = 3630000.
	 */
	static public long relativeZeitEingabeInMilliSekunden(String zeitEingabe) {
		long zeit = 0;
		String[] zeitStrings = zeitEingabe.split(" ");

		// An odd token count means a number is missing its unit. The empty string splits into one
		// empty token and is rejected here.
		if ((zeitStrings.length % 2) != 0) {
			System.err.println(
					"relativeZeitEingabeInMilliSekunden: Eingabe fehlerhaft: "
							+ zeitEingabe);
			return 0;
		}

		for (int i = 0; i < zeitStrings.length; i = i + 2) {
			for (int j = 0; j < zeitStrings[i].length(); j++) {
				if ((zeitStrings[i].charAt(j) < '0')
						|| (zeitStrings[i].charAt(j) > '9')) {
					System.out
							.println("relativeZeitEingabeInMilliSekunden: Fehlerhafte Zahleneingabe: "
									+ zeitStrings[i]);
					return 0;
				}
			}
			if (!zeitStrings[i + 1].equals("Tag")
					&& !zeitStrings[i + 1].equals("Tage")
					&& !zeitStrings[i + 1].equals("Stunde")
					&& !zeitStrings[i + 1].equals("Stunden")
					&& !zeitStrings[i + 1].equals("Minute")
					&& !zeitStrings[i + 1].equals("Minuten")
					&& !zeitStrings[i + 1].equals("Sekunde")
					&& !zeitStrings[i + 1].equals("Sekunden")
					&& !zeitStrings[i + 1].equals("Millisekunde")
					&& !zeitStrings[i + 1].equals("Millisekunden")) {
				System.out
						.println("relativeZeitEingabeInMilliSekunden: Fehlerhafte Zeiteingabe: "
								+ zeitStrings[i]);
				return 0;
			}
		}

		for (int i = 0; i < zeitStrings.length; i = i + 2) {
			// The digit check rules out signs, so this is never negative. An empty or too long
			// digit string gives 0 like any other malformed input.
			long sek;
			try {
				sek = Long.parseLong(zeitStrings[i]);
			} catch (NumberFormatException e) {
				System.out
						.println("relativeZeitEingabeInMilliSekunden: Fehlerhafte Zahleneingabe: "
								+ zeitStrings[i]);
				return 0;
			}
			// contains matches singular and plural unit names alike, e.g. both Stunde and Stunden
			// reach the hour branch.
			if (zeitStrings[i + 1].contains("Millisekunde")) {
				zeit += sek;
			}
			if (zeitStrings[i + 1].contains("Sekunde")) {
				zeit += sek * 1000;
			}
			if (zeitStrings[i + 1].contains("Minute")) {
				zeit += sek * 60 * 1000;
			}
			if (zeitStrings[i + 1].contains("Stunde")) {
				zeit += sek * 3600 * 1000;
			}
			if (zeitStrings[i + 1].contains("Tag")) {
				zeit += sek * 24 * 3600 * 1000;
			}
		}
		return zeit;
	}


	/**
	 * Non-lenient parsing rejects impossible dates such as 31.02.2009 instead of rolling them
	 * over. Any parse error returns null.
	 */
	static public Date wandleZeitpunktInDate(String zpkt) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"dd.MM.yyyy HH:mm:ss,SSS");
		simpleDateFormat.setLenient(false);
		Date date = null;
		try {
			date = simpleDateFormat.parse(zpkt);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * Takes seconds since the epoch and scales them to milliseconds, e.g. 60 becomes 60000. The
	 * text uses the default time zone.
	 */
	static public String wandleSekundeInString(long sekunden) {
		Date date = new Date();
		date.setTime(sekunden * 1000);
		return wandleDateInString(date);
	}

	static public String wandleDateInString(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"dd.MM.yyyy HH:mm:ss,SSS");
		return simpleDateFormat.format(date);
	}

	/**
	 * Returns the current time with a trailing space, so it can be placed directly in front of log
	 * text, as the log lines in ErmittlungReisezeit do.
	 */
	static public String time() {
		Date d = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"dd.MM.yyyy HH:mm:ss,SSS");
		return formatter.format(d.getTime()) + " ";
	}

}
