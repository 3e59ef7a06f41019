/*
 * Holds a segment's length plus four lists of neighbouring segments, typed as the common base so
 * inner and outer segments can follow each other. Konfiguration links segments in both directions
 * through the package-private add methods: the general lists for every connection, and the
 * on-street lists only when both outer segments lie on the same road. Subclasses answer the
 * motorway node checks.
 */
package de.aldenor.ste.mpa.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gemeinsame Basis der aeusseren und inneren Strassensegmente: Laenge und die Verknuepfung mit
 * Vorgaengern und Nachfolgern, allgemein und auf derselben Strasse.
 */
public abstract class StrassenSegment extends DavProxyObjekt
{
	/**
	 * Laenge des Segments in Metern.
	 */
	private long _laenge;

	protected List<StrassenSegment> _nachfolger = new ArrayList<StrassenSegment>();

	protected List<StrassenSegment> _vorgaenger = new ArrayList<StrassenSegment>();

	protected List<StrassenSegment> _nachfolgerAufStrasse = new ArrayList<StrassenSegment>();

	protected List<StrassenSegment> _vorgaengerAufStrasse = new ArrayList<StrassenSegment>();

	protected StrassenSegment(SystemObject davObjekt, long laenge)
	{
		super(davObjekt);
		_laenge = laenge;
	}

	/**
	 * Laenge des Segments in Metern.
	 */
	public long getLaenge()
	{
		return _laenge;
	}

	public List<StrassenSegment> getNachFolger()
	{
		// Read-only view of the live list, not a copy, so links added later still show through.
		return Collections.unmodifiableList(_nachfolger);
	}

	public List<StrassenSegment> getNachfolgerAufStrasse()
	{
		return Collections.unmodifiableList(_nachfolgerAufStrasse);
	}

	void addNachfolger(StrassenSegment nachfolger)
	{
		// Duplicates are not filtered; each call appends one more entry.
		_nachfolger.add(nachfolger);
	}

	void addVorgaenger(StrassenSegment vorgaenger)
	{
		_vorgaenger.add(vorgaenger);
	}

	void addNachfolgerAufStrasse(StrassenSegment nachfolger)
	{
		_nachfolgerAufStrasse.add(nachfolger);
	}

	void addVorgaengerAufStrasse(StrassenSegment vorgaenger)
	{
		_vorgaengerAufStrasse.add(vorgaenger);
	}

	public abstract boolean beginntInAutobahnKreuzOderDreieck();

	public abstract boolean endetInAutobahnKreuzOderDreieck();

	public abstract boolean beginntAmAutobahnAnfang();

	public abstract boolean endetAmAutobahnEnde();
}
