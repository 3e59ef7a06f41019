package de.aldenor.ste.rdstmc.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Ein Straßenteilsegment mit Länge, Fahrstreifenanzahl, Steigung und seinem Offset im Straßensegment (in Metern).
 */
public class StrassenTeilSegment extends DavProxyObjekt {
	private long _laenge;

	private int _fahrStreifen;

	private String _steigungGefaelle;

	private long _offset;

	public StrassenTeilSegment(SystemObject davObjekt, long laenge, int fahrStreifen, String steigungGefaelle, long offset) {
		super(davObjekt);
		_laenge = laenge;
		_fahrStreifen = fahrStreifen;
		_steigungGefaelle = steigungGefaelle;
		_offset = offset;
	}
}
