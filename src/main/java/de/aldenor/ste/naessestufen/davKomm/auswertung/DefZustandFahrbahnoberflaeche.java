package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.naessestufen.liballg.UtlDiv;

/**
 * Definition der Wertebereiche fuer die Attributgruppe atg.ufdsFahrBahnOberFlächenZustand
 *
 */
public enum DefZustandFahrbahnoberflaeche {

	/**
	 * The codes are not contiguous (0, 1, 32, 64 to 67, 255), so a lookup must match one of these
	 * exactly.
	 */
	TROCKEN("trocken", 0), FEUCHT("feucht", 1), NASS("nass", 32), GEFRORENES_WASSER("gefrorenes Wasser", 64), SCHNEE_SCHNEEMATSCH(
			"Schnee/Schneematsch", 65), EIS("Eis", 66), RAUREIF("Raureif", 67), ZUSTAND_NICHT_ERMITTELBAR("Zustand nicht ermittelbar", 255),; 

	private String m_bezeichnung;
	private int m_wert;

	private DefZustandFahrbahnoberflaeche(String bez, int wert) {
		m_bezeichnung = bez;
		m_wert = wert;
	}

	/**
	 * @return the bezeichnung
	 */
	public String getBezeichnung() {
		return m_bezeichnung;
	}

	/**
	 * @return the wert
	 */
	public int getWert() {
		return m_wert;
	}

	/**
	 *
	 * @param wert
	 * @param logFehler
	 * @return Enum, wenn Definition gefunden. Sonst <b>null</b>
	 */
	@SuppressWarnings("nls") //$NON-NLS-1$
	public static DefZustandFahrbahnoberflaeche getDefinitionByWert(int wert, boolean logFehler) {
		// The anonymous class is used only to reach the enclosing enum and get its simple name for
		// the log text.
		final String simpleName = new Object() {
		}.getClass().getEnclosingClass().getSimpleName();
		String defFehler = null;

		// Linear scan over all constants, which returns the first whose code equals wert. An
		// unknown code falls through and yields null.
		for (DefZustandFahrbahnoberflaeche aktDef : DefZustandFahrbahnoberflaeche.values()) {
			if (aktDef.getWert() == wert) {
				return aktDef;
			}
		}

		// defFehler is never assigned here, so whether an error is logged depends only on
		// logFehler.
		boolean testen = defFehler == null && logFehler;
		if (testen) {
			String callerId = UtlDiv.getCallerId(4);
			String fehlerText = "kein gueltiger \"" + simpleName + "\" Wert: " + wert + ". Requested by " + callerId; //$NON-NLS-1$
			MyLogger.getInstance().logln("ERROR", fehlerText);
		}
		return null;
	}

	/**
	 *
	 * @param bez
	 * @param logFehler
	 * @return Enum, wenn Definition gefunden. Sonst <b>null</b>
	 */
	@SuppressWarnings("nls") //$NON-NLS-1$
	public static DefZustandFahrbahnoberflaeche getDefinitionByBez(String bez, boolean logFehler) {
		final String simpleName = new Object() {
		}.getClass().getEnclosingClass().getSimpleName();

		// The comparison ignores case, for example "NASS" finds NASS. A null bez throws a
		// NullPointerException here.
		String lcBez = bez.toLowerCase();
		String defFehler = null;

		for (DefZustandFahrbahnoberflaeche aktDef : DefZustandFahrbahnoberflaeche.values()) {
			String x = aktDef.getBezeichnung().toLowerCase();
			if (x.equals(lcBez)) {
				return aktDef;
			}
		}

		boolean testen = defFehler == null && logFehler; 
		if (testen) {
			String callerId = UtlDiv.getCallerId(4);
			String fehlerText = "keine gueltige \"" + simpleName + "\"Bezeichnung: " + bez + ". Requested by " + callerId; //$NON-NLS-1$
			MyLogger.getInstance().logln("ERROR", fehlerText);
		}
		return null;
	}

	/**
	 *
	 * @param detail <br>
	 *            <b>2:</b> compact (name)<br>
	 *            <b>3:</b> + wert<br>
	 *            <b>5:</b> + bez<br>
	 *            <b>15:</b> etwas mehr
	 * @return
	 */
	@SuppressWarnings("nls") //$NON-NLS-1$
	public String toStringErw(int detail) {
		// This is the constant's own name.
		String simpleName = this.name();
		StringBuilder sb = new StringBuilder();
		sb.append(simpleName);

		if (detail == 3) {
			sb.append("(" + this.getWert() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (detail == 5) {
			sb.append("(" + this.getBezeichnung() + ")"); //$NON-NLS-1$
		}
		else if (detail == 15) {
			sb.append("(");
			sb.append("bez=" + this.getBezeichnung());
			sb.append(" ,wert=" + this.getWert());
			sb.append(")");
		}
		return sb.toString();
	}

	/**
	 *
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// With detail 1 no branch appends anything, so toString yields only the constant's name.
		return toStringErw(1);
	}

}
