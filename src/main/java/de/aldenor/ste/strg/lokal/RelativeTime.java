package de.aldenor.ste.strg.lokal;

/**
 * Klasse zur Textdarstellung von relativen Zeitabständen.
 */
public class RelativeTime {
	/**
	 * Liefert die Beschreibung eines relativen Zeitabstandes, der in Sekunden übergeben wird.
	 *
	 * @param sekunden Zeitabstand in Sekunden
	 * @return die Beschreibung
	 */
	public static String getValueTextSecond(final long sekunden) {
		// Multiplying by 1000 overflows for second counts above Long.MAX_VALUE / 1000.
		return getValueText(sekunden * 1000);
	}

	/**
	 * Liefert die Beschreibung eines relativen Zeitabstandes, der in Millisekunden übergeben wird.
	 *
	 * @param millis Zeitabstand in Millisekunden
	 * @return die Beschreibung
	 */
	public static String getValueTextMilli(final long millis) {
		return getValueText(millis);
	}

	private static String getValueText(long millis) {
		try {
			long sekundenGesamt;
			long minutenGesamt;
			long stundenGesamt;
			long tage;
			int ms;
			int sek;
			int min;
			int std;
			StringBuffer buffer = new StringBuffer();

			// Java % keeps the sign of the dividend, so negative input gives negative parts:
			// -61000 ms yields min -1 and sek -1, printed as "-1 Minute -1 Sekunde".
			ms = (int) (millis % 1000);
			sekundenGesamt = (millis / 1000);
			sek = (int) (sekundenGesamt % 60);
			minutenGesamt = (sekundenGesamt / 60);
			min = (int) (minutenGesamt % 60);
			stundenGesamt = (minutenGesamt / 60);
			std = (int) (stundenGesamt % 24);
			tage = (stundenGesamt / 24);

			// Example: 90061001 ms gives "1 Tag 1 Stunde 1 Minute 1 Sekunde 1 Millisekunde".
			if(tage != 0) {
				if(tage == 1) {
					buffer.append("1 Tag ");
				}
				else if(tage == -1) {
					buffer.append("-1 Tag ");
				}
				else {
					buffer.append(tage);
					buffer.append(" Tage ");
				}
			}
			if(std != 0) {
				if(std == 1) {
					buffer.append("1 Stunde ");
				}
				else if(std == -1) {
					buffer.append("-1 Stunde ");
				}
				else {
					buffer.append(std);
					buffer.append(" Stunden ");
				}
			}
			if(min != 0) {
				if(min == 1) {
					buffer.append("1 Minute ");
				}
				else if(min == -1) {
					buffer.append("-1 Minute ");
				}
				else {
					buffer.append(min);
					buffer.append(" Minuten ");
				}
			}
			// Sekunden werden auch ausgegeben, wenn der gesamte Zeitabstand 0 ist
			if(sek != 0 || (tage == 0 && std == 0 && min == 0 && ms == 0)) {
				if(sek == 1) {
					buffer.append("1 Sekunde ");
				}
				else if(sek == -1) {
					buffer.append("-1 Sekunde ");
				}
				else {
					buffer.append(sek);
					buffer.append(" Sekunden ");
				}
			}
			if(ms != 0) {
				if(ms == 1) {
					buffer.append("1 Millisekunde ");
				}
				else if(ms == -1) {
					buffer.append("-1 Millisekunde ");
				}
				else {
					buffer.append(ms);
					buffer.append(" Millisekunden ");
				}
			}
			// abschließendes Leerzeichen entfernen
			buffer.setLength(buffer.length() - 1);
			return buffer.toString();
		}
		catch(Exception ex) {
			// Any exception is returned as text in angle brackets instead of being thrown.
			return "<<" + ex.getMessage() + ">>";
		}
	}
}
