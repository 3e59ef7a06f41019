/*
 * Abstract base for outer and inner road segments, holding a length, four neighbour lists, and the
 * cross sections and part segments on the segment. The package-private add methods append without
 * checking for duplicates and are called by Konfiguration while it builds the net. The public
 * getters return read-only views that still show entries added later.
 */
package de.aldenor.ste.rdstmc.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ein Straßensegment mit seiner Länge, seinen Vorgängern und Nachfolgern, seinen Straßenteilsegmenten und den
 * Messquerschnitten, die auf ihm liegen.
 */
public abstract class StrassenSegment extends DavProxyObjekt {
	/** Länge in Metern */
	private long _laenge;

	/**
	 * Holds every linked neighbour, whatever road it lies on. The road-specific lists below get
	 * entries only when both outer ends lie on the same road.
	 */
	protected List< StrassenSegment > _vorgaenger = new ArrayList< StrassenSegment >();

	protected List< StrassenSegment > _nachfolger = new ArrayList< StrassenSegment >();

	/** Vorgänger auf derselben Straße in dieselbe Richtung */
	protected List< StrassenSegment > _vorgaengerAufStrasse = new ArrayList< StrassenSegment >();

	/** Nachfolger auf derselben Straße in dieselbe Richtung */
	protected List< StrassenSegment > _nachfolgerAufStrasse = new ArrayList< StrassenSegment >();

	/**
	 * Entries are appended in the order the cross sections are scanned. No sorting by offset
	 * happens here.
	 */
	private List< MessQuerschnitt > _messQuerschnitte = new ArrayList< MessQuerschnitt >();

	/**
	 * Entries are appended in LinienReferenz order, so each part's offset is the sum of the
	 * lengths of the parts before it in this list.
	 */
	private List< StrassenTeilSegment > _strassenTeilSegmente = new ArrayList< StrassenTeilSegment >();

	protected StrassenSegment(SystemObject davObjekt, long laenge) {
		super(davObjekt);
		_laenge = laenge;
	}

	/** @return Länge in Metern */
	public long getLaenge() {
		return _laenge;
	}

	void addVorgaenger(StrassenSegment vorgaenger) {
		_vorgaenger.add(vorgaenger);
	}

	void addNachfolger(StrassenSegment nachfolger) {
		_nachfolger.add(nachfolger);
	}

	void addVorgaengerAufStrasse(StrassenSegment vorgaenger) {
		_vorgaengerAufStrasse.add(vorgaenger);
	}

	void addNachfolgerAufStrasse(StrassenSegment nachfolger) {
		_nachfolgerAufStrasse.add(nachfolger);
	}

	public List< StrassenSegment > getVorgaengerAufStrasse() {
		return Collections.unmodifiableList(_vorgaengerAufStrasse);
	}

	public List< StrassenSegment > getNachfolgerAufStrasse() {
		return Collections.unmodifiableList(_nachfolgerAufStrasse);
	}

	void addMessQuerschnitt(MessQuerschnitt messQuerschnitt) {
		_messQuerschnitte.add(messQuerschnitt);
	}

	public List< MessQuerschnitt > getMessQuerschnitte() {
		return Collections.unmodifiableList(_messQuerschnitte);
	}

	void addStrassenTeilSegment(StrassenTeilSegment teilSegment) {
		_strassenTeilSegmente.add(teilSegment);
	}
}
