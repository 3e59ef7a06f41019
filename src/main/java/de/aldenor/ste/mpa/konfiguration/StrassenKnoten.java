/*
 * Records a road node's type text together with the outer segments leaving it, the outer segments
 * arriving at it and the inner segments attached to it. Konfiguration fills the three lists
 * through the package-private add methods while it builds its segments, and the type checks
 * compare the stored text with fixed values.
 */
package de.aldenor.ste.mpa.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Strassenknoten mit seinem Typ (atg.straßenKnoten) und den Segmenten, die an ihm beginnen, enden
 * oder in ihm liegen.
 */
public class StrassenKnoten extends DavProxyObjekt
{
	private String _typ;

	private List<AeusseresStrassenSegment> _abgehendeSegmente = new ArrayList<AeusseresStrassenSegment>();

	private List<AeusseresStrassenSegment> _hinfuehrendeSegmente = new ArrayList<AeusseresStrassenSegment>();

	private List<InneresStrassenSegment> _innereSegmente = new ArrayList<InneresStrassenSegment>();

	public StrassenKnoten(SystemObject davObjekt, String typ)
	{
		super(davObjekt);
		// Stored as given; a null type makes every type check below return false, since each one
		// calls equals on the constant.
		_typ = typ;
	}

	void addAbgehendesSegment(AeusseresStrassenSegment segment)
	{
		_abgehendeSegmente.add(segment);
	}

	void addHinführendesSegment(AeusseresStrassenSegment segment)
	{
		_hinfuehrendeSegmente.add(segment);
	}

	void addInneresSegment(InneresStrassenSegment segment)
	{
		_innereSegmente.add(segment);
	}

	public boolean isAutobahnKreuz()
	{
		return "Autobahnkreuz".equals(_typ);
	}

	public boolean isAutobahnDreieck()
	{
		return "Autobahndreieck".equals(_typ);
	}

	public boolean isAutobahnAnfang()
	{
		return "Autobahnanfang".equals(_typ);
	}

	public boolean isAutobahnEnde()
	{
		return "Autobahnende".equals(_typ);
	}
}
