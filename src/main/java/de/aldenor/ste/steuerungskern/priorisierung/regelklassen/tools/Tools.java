/*
 * Converts system objects, display contents and millisecond timestamps to text, returning the text
 * "null" when any object in the chain is missing.
 */
package de.aldenor.ste.steuerungskern.priorisierung.regelklassen.tools;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Hilfsfunktionen zur Textdarstellung von Objekten, Inhalten und Zeitpunkten.
 */
public class Tools {

	public static String getObjektName(SystemObject obj) {
		if (obj == null) return "null";
		else if (obj.getName() == null) return "null";
		else return obj.getName();
	}

	public static String getWVZInhalt(WVZInhalt obj) {
		if (obj == null) return "null";
		else if (obj.getAnzeigenInhalt() == null) return "null";
		else if (obj.getAnzeigenInhalt().getName() == null) return "null";
		else return obj.getAnzeigenInhalt().getName();
	}

	/**
	 * Gibt den übergebenen Zeitpunkt in Textform zurück.
	 * 
	 * @return Der Zeitpunkt in Textform.
	 */
	public static String timeToString(long zeit){
	String datum = "";

		// Uses the default time zone; the result keeps the trailing space. A new formatter per
		// call avoids sharing SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat dFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss,SSS ");
	String datumWert = dFormat.format(new Date(zeit));
	datum += datumWert;
	return datum;
}

}
