package de.aldenor.ste.rdstmc.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Eine Repräsentation eines Straßenabschnittobjekts.
 * Ein Straßenabschnitt verbindet genau zwei Messquerschnitte.
 */
public class StrassenAbschnitt extends DavProxyObjekt {
	private static final Debug _debug = Debug.getLogger();
	
	/** Start-Messquerschnitt des Abschnitts*/
	private MessQuerschnitt _vonMq;
	
	/** End-Messquerschnitt des Abschnitts*/
	private MessQuerschnitt _nachMq;

	/**
	 * Standard-Konstruktor
	 * @param davObjekt der repräsentierte Straßenabschnitt
	 * @param vonMq Start-Messquerschnittobjekt
	 * @param nachMq End-Messquerschnittobjekt
	 */
	public StrassenAbschnitt(SystemObject davObjekt,
	                         MessQuerschnitt vonMq, MessQuerschnitt nachMq) {
		// When built by Konfiguration, both cross sections are non-null. Sections whose von or bis
		// cross section is not known there are never created.
		super(davObjekt);
		_vonMq = vonMq;
		_nachMq = nachMq;
	}
	
	/**
	 * liefert den Start-Messquerschnitt des Abschnitts
	 * @return Start-Messquerschnitt
	 */
	public MessQuerschnitt getVonMq() {
		return _vonMq;
	}
	
	/**
	 * liefert den End-Messquerschnitt des Abschnitts
	 * @return End-Messquerschnitt
	 */
	public MessQuerschnitt getNachMq() {
		return _nachMq;
	}
}
