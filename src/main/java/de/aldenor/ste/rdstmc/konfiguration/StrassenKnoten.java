package de.aldenor.ste.rdstmc.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Straßenknoten mit seinem Typ und den Segmenten, die zu ihm hinführen, von ihm abgehen und in ihm liegen.
 */
public class StrassenKnoten extends DavProxyObjekt {
	/** Typ des Knotens aus atg.straßenKnoten */
	private String _typ;

	private List< AeusseresStrassenSegment > _hinfuehrendeSegmente = new ArrayList< AeusseresStrassenSegment >();

	private List< AeusseresStrassenSegment > _abgehendeSegmente = new ArrayList< AeusseresStrassenSegment >();

	private List< InneresStrassenSegment > _innereSegmente = new ArrayList< InneresStrassenSegment >();

	public StrassenKnoten(SystemObject davObjekt, String typ) {
		super(davObjekt);
		_typ = typ;
	}

	void addHinführendesSegment(AeusseresStrassenSegment segment) {
		_hinfuehrendeSegmente.add(segment);
	}

	void addAbgehendesSegment(AeusseresStrassenSegment segment) {
		_abgehendeSegmente.add(segment);
	}

	void addInneresSegment(InneresStrassenSegment segment) {
		_innereSegmente.add(segment);
	}
}
