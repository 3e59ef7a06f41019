package de.aldenor.ste.mpa.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

public class InneresStrassenSegment extends StrassenSegment
{
	private static final Debug _debug = Debug.getLogger();

	
	private AeusseresStrassenSegment _vonSegment;
	private AeusseresStrassenSegment _nachSegment;
	
	public AeusseresStrassenSegment getVonSegment()
	{
		return _vonSegment;
	}


	public AeusseresStrassenSegment getNachSegment()
	{
		return _nachSegment;
	}


	public InneresStrassenSegment(SystemObject davObjekt, long id)
	{
		super(davObjekt, id);
	}
	
	/**
	 * Ein inneres Segment hat genau einen Nachfolger; ein zuvor gesetzter wird verworfen.
	 */
	@Override
	void addNachfolger(StrassenSegment nachfolger)
	{
		// The cast throws if the successor is not an outer segment. The list is cleared before
		// super adds, so it always holds exactly one entry.
		_nachSegment = (AeusseresStrassenSegment)nachfolger;
		_nachfolger.clear();
		super.addNachfolger(nachfolger);
	}

	/**
	 * Ein inneres Segment hat genau einen Vorgaenger; ein zuvor gesetzter wird verworfen.
	 */
	@Override
	void addVorgaenger(StrassenSegment vorgaenger)
	{
		_vonSegment = (AeusseresStrassenSegment)vorgaenger;
		_vorgaenger.clear();
		super.addVorgaenger(vorgaenger);
	}
	
	/**
	 * Ein inneres Segment hat genau einen Nachfolger auf der Strasse; ein zuvor gesetzter wird verworfen.
	 */
	@Override
	void addNachfolgerAufStrasse(StrassenSegment nachfolger)
	{
		_nachfolgerAufStrasse.clear();
		super.addNachfolgerAufStrasse(nachfolger);
	}

	/**
	 * Ein inneres Segment hat genau einen Vorgaenger auf der Strasse; ein zuvor gesetzter wird verworfen.
	 */
	@Override
	void addVorgaengerAufStrasse(StrassenSegment vorgaenger)
	{
		_vorgaengerAufStrasse.clear();
		super.addVorgaengerAufStrasse(vorgaenger);
	}

	@Override
	public boolean beginntInAutobahnKreuzOderDreieck()
	{
		// The answer comes from the adjoining outer segments. The successor's start node takes
		// precedence, otherwise the predecessor's end node is used. Without either, the answer is
		// false.
		if (_nachSegment != null) return _nachSegment.beginntInAutobahnKreuzOderDreieck();
		if (_vonSegment != null) return _vonSegment.endetInAutobahnKreuzOderDreieck(); 
		return false;
	}


	@Override
	public boolean endetInAutobahnKreuzOderDreieck()
	{
		// Start and end give the same answer, both derived from the neighbouring outer segments.
		return beginntInAutobahnKreuzOderDreieck();
	}

	
	@Override
	public boolean beginntAmAutobahnAnfang()
	{
		// Taken from the successor's start node. The end check below uses the predecessor's end
		// node.
		return _nachSegment != null && _nachSegment.beginntAmAutobahnAnfang();
	}


	@Override
	public boolean endetAmAutobahnEnde()
	{
		return _vonSegment != null && _vonSegment.endetAmAutobahnEnde();
	}
}
