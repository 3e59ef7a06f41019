package de.aldenor.ste.rdstmc.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Inneres Straßensegment in einem Knoten: verbindet genau ein äußeres Segment mit genau einem anderen. Ein zuvor
 * gesetzter Vorgänger oder Nachfolger wird verworfen.
 */
public class InneresStrassenSegment extends StrassenSegment {

	public InneresStrassenSegment(SystemObject davObjekt, long laenge) {
		super(davObjekt, laenge);
	}

	@Override
	void addNachfolger(StrassenSegment nachfolger) {
		_nachfolger.clear();
		super.addNachfolger(nachfolger);
	}

	@Override
	void addVorgaenger(StrassenSegment vorgaenger) {
		_vorgaenger.clear();
		super.addVorgaenger(vorgaenger);
	}

	@Override
	void addNachfolgerAufStrasse(StrassenSegment nachfolger) {
		_nachfolgerAufStrasse.clear();
		super.addNachfolgerAufStrasse(nachfolger);
	}

	@Override
	void addVorgaengerAufStrasse(StrassenSegment vorgaenger) {
		_vorgaengerAufStrasse.clear();
		super.addVorgaengerAufStrasse(vorgaenger);
	}
}
