package de.aldenor.ste.rdstmc.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Äußeres Straßensegment zwischen zwei Straßenknoten, beschrieben durch seinen TMC-Punkt, seine TMC-Richtung und die
 * Nummer seiner Straße.
 */
public class AeusseresStrassenSegment extends StrassenSegment {
	/** Location-Punkt, den dieses Straßensegment beschreibt */
	private TmcLocationPunkt _tmcPunkt;

	/** TMC-Richtung: 1 positiv, -1 negativ, 0 nicht versorgt */
	private int _tmcRichtung;

	/** Nummer der Straße, auf der das Straßensegment liegt */
	private String _strasse;

	private StrassenKnoten _vonKnoten;

	private StrassenKnoten _nachKnoten;

	public AeusseresStrassenSegment(SystemObject davObjekt, long laenge, TmcLocationPunkt punkt, int tmcRichtung, String strasse) {
		super(davObjekt, laenge);
		_tmcPunkt = punkt;
		_tmcRichtung = tmcRichtung;
		_strasse = strasse;
	}

	public TmcLocationPunkt getTmcPunkt() {
		return _tmcPunkt;
	}

	public int getTmcRichtung() {
		return _tmcRichtung;
	}

	/**
	 * Dieselbe Straße heißt gleiche Straßennummer und gleiche TMC-Richtung.
	 */
	public boolean liegtAufSelberStrasse(AeusseresStrassenSegment anderes) {
		return anderes != null && _strasse != null && _strasse.equals(anderes._strasse) && _tmcRichtung == anderes._tmcRichtung;
	}

	public StrassenKnoten getVonKnoten() {
		return _vonKnoten;
	}

	void setVonKnoten(StrassenKnoten vonKnoten) {
		_vonKnoten = vonKnoten;
	}

	public StrassenKnoten getNachKnoten() {
		return _nachKnoten;
	}

	void setNachKnoten(StrassenKnoten nachKnoten) {
		_nachKnoten = nachKnoten;
	}
}
