/*
 * Maps each precipitation-type state to a display label and a unique int code. The two static
 * lookups scan values() in declaration order and return the first constant whose code or label
 * matches. If nothing matches they return null, and they log an ERROR line through MyLogger when
 * fehlerMelden is true. toString delegates to toStringErw, so all text output is built in one
 * place.
 */
package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.naessestufen.liballg.UtlDiv;

/**
 * Zustände der Niederschlagsart, in Anlehnung an WMO-Definitionen<br>
 */
@SuppressWarnings("nls")
public enum DefZustandNiederschlagsart {
	/**
	 * Every code and every label is distinct, so each lookup finds at most one constant; for
	 * example, code 63 resolves only to REGEN_WMO3.
	 */
	KEIN_NIEDERSCHLAG				("kein Niederschlag",					0)
	,
	NIEDERSCHLAG_ALLER_ART			("Niederschlag aller Art",				40)
	,
	LEICHTER_MITTLERER_NIEDERSCHLAG	("Leichter/mittlerer Niederschlag",		41)
	,
	STARKER_NIEDERSCHLAG			("starker Niederschlag",				42)
	,
	SPRUEHREGEN						("Sprühregen",							50)
	,
	SPRUEHREGEN_WMO1				("Sprühregen WMO1",						51)
	,
	SPRUEHREGEN_WMO2				("Sprühregen WMO2",						52)
	,
	SPRUEHREGEN_WMO3				("Sprühregen WMO3",						53)
	,
	SPRUEHREGEN_WMO4				("Sprühregen WMO4",						54)
	,
	SPRUEHREGEN_WMO5				("Sprühregen WMO5",						55)
	,
	SPRUEHREGEN_WMO6				("Sprühregen WMO6",						56)
	,
	SPRUEHREGEN_WMO7				("Sprühregen WMO7",						57)
	,
	SPRUEHREGEN_WMO8				("Sprühregen WMO8",						58)
	,
	SPRUEHREGEN_WMO9				("Sprühregen WMO9",						59)
	,
	REGEN							("Regen",								60)
	,
	REGEN_WMO1						("Regen WMO1",							61)
	,
	REGEN_WMO2						("Regen WMO2",							62)
	,
	REGEN_WMO3						("Regen WMO3",							63)
	,
	REGEN_WMO4						("Regen WMO4",							64)
	,
	REGEN_WMO5						("Regen WMO5",							65)
	,
	REGEN_WMO6						("Regen WMO6",							66)
	,
	REGEN_WMO7						("Regen WMO7",							67)
	,
	REGEN_WMO8						("Regen WMO8",							68)
	,
	REGEN_WMO9						("Regen WMO9",							69)
	,
	SCHNEEG_GEFRORENER_NIEDERSCHLAG	("SchneeG/gefrorener Niederschlag",		70)
	,
	SCHNEE_WMO1						("Schnee WMO1",							71)
	,
	SCHNEE_WMO2						("Schnee WMO2",							72)
	,
	SCHNEE_WMO3						("Schnee WMO3",							73)
	,
	GRAUPEL_WMO1					("Graupel WMO1",						74)
	,
	GRAUPEL_WMO2					("Graupel WMO2",						75)
	,
	Graupel_WMO3					("Graupel WMO3",						76)
	,
	HAGEL_WMO1						("Hagel WMO1",							77)
	,
	HAGEL_WMO2						("Hagel WMO2",							78)
	,
	HAGEL_WMO3						("Hagel WMO3",							79)
	,
	// Defaultdefinition zum Schluss
	ZUSTAND_NICHT_ERMITTELBAR		("Zustand nicht ermittelbar",			255);

	/** Bezeichnung der Enumerationsdefinition */
	private String _bezeichnung;
	/** Wert dieser Definition */
	private int _wert;

	private DefZustandNiederschlagsart(String bezeichnung, int wert) {
		this._bezeichnung = bezeichnung;
		this._wert = wert;
	}

	public String getBezeichnung() {
		return _bezeichnung;
	}

	public int getWert() {
		return _wert;
	}

	/**
	 * Returns null rather than throwing for an unknown code, so callers must check the result; for
	 * example, 43 yields null while 255 yields ZUSTAND_NICHT_ERMITTELBAR.
	 */
	public static DefZustandNiederschlagsart getDefinitionByWert(int wert, boolean fehlerMelden) {
		// The anonymous class's enclosing class gives the simple name DefZustandNiederschlagsart
		// for the log text without hard-coding it.
		String className = new Object() {
		}.getClass().getEnclosingClass().getSimpleName();
		Object fehler = null;
		for (DefZustandNiederschlagsart typ : values()) {
			if (typ.getWert() == wert) {
				return typ;
			}
		}
		// The message is built and logged whenever no constant matched and fehlerMelden is true;
		// with false the lookup fails silently.
		if (fehler == null && fehlerMelden) {
			String callerId = UtlDiv.getCallerId(4);
			String msg = "kein gueltiger \"" + className + "\" Wert: " + wert + ". Requested by " + callerId;
			MyLogger.getInstance().logln("ERROR", msg);
		}
		return null;
	}

	/**
	 * Matches the label case-insensitively by lower-casing both sides, so "regen" finds REGEN,
	 * while a partial label such as "Regen WMO" finds nothing and yields null; a null bezeichnung
	 * throws a NullPointerException at toLowerCase.
	 */
	public static DefZustandNiederschlagsart getDefinitionByBez(String bezeichnung, boolean fehlerMelden) {
		String className = new Object() {
		}.getClass().getEnclosingClass().getSimpleName();
		String kleinBezeichnung = bezeichnung.toLowerCase();
		Object fehler = null;
		for (DefZustandNiederschlagsart typ : values()) {
			if (typ.getBezeichnung().toLowerCase().equals(kleinBezeichnung)) {
				return typ;
			}
		}
		if (fehler == null && fehlerMelden) {
			String callerId = UtlDiv.getCallerId(4);
			String msg = "keine gueltige \"" + className + "\"Bezeichnung: " + bezeichnung + ". Requested by " + callerId;
			MyLogger.getInstance().logln("ERROR", msg);
		}
		return null;
	}

	/**
	 * Ähnlich toString, nur mit mehr Einstellmöglichkeiten
	 * @param stufe
	 * 	3 Name(Wert)
	 * 	5 Name(Bez)
	 * 15 Name(bez=Bez ,wert=Wert)
	 * 	sonst nur Name
	 * @return der aufbereitete Text
	 */
	public String toStringErw(int stufe) {
		// name() is the constant identifier, so stufe 15 on REGEN_WMO3 gives "REGEN_WMO3(bez=Regen
		// WMO3 ,wert=63)".
		String simpleName = this.name();
		StringBuilder buf = new StringBuilder();
		buf.append(simpleName);
		// Only 3, 5 and 15 add a suffix, and these cases exclude each other. Any other stufe
		// yields the bare name.
		if (stufe == 3) {
			buf.append("(" + getWert() + ")");
		}
		if (stufe == 5) {
			buf.append("(" + getBezeichnung() + ")");
		} else if (stufe == 15) {
			buf.append("(");
			buf.append("bez=" + getBezeichnung());
			buf.append(" ,wert=" + getWert());
			buf.append(")");
		}
		return buf.toString();
	}

	@Override
	public String toString() {
		// Stufe 1 adds no suffix, so every constant prints as its name, without its value.
		return toStringErw(1);
	}
}
