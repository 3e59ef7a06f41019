package de.aldenor.ste.mpa.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Segment identified by TMC point, TMC direction and road name. Its start and end nodes are not
 * known at construction and are set afterwards by the package.
 */
public class AeusseresStrassenSegment extends StrassenSegment
{
	private static final Debug _debug = Debug.getLogger();

	/**
	 * Location-Punkt, den dieses Strassensegment beschreibt.
	 */
	private TmcLocationPunkt _tmcPunkt;
	
	
	/**
	 * TMC-Richtung, in die das Strassensegment geht: "Einserrichtung" oder "Zweierrichtung".
	 */
	private int _tmcRichtung;
	
	
	/**
	 * Bezeichnung der Strasse, auf der das Strassensegment liegt.
	 */
	private String _strasse;
	
	
	/**
	 * Strassenknoten, an dem das Strassensegment beginnt.
	 */
	private StrassenKnoten _vonKnoten;
	
	
	/**
	 * Strassenknoten, an dem das Strassensegment endet.
	 */
	private StrassenKnoten _nachKnoten;
	
	
	/**
	 * The start and end nodes stay null until setVonKnoten and setNachKnoten are called.
	 */
	public AeusseresStrassenSegment(SystemObject davObjekt, long id, TmcLocationPunkt punkt, int tmcRichtung, String strasse)
	{
		super(davObjekt, id);
		_tmcPunkt = punkt;
		_tmcRichtung = tmcRichtung;
		_strasse = strasse;
	}
	
	
	/**
	 * Location-Punkt, den dieses Segment beschreibt.
	 */
	public TmcLocationPunkt getTmcPunkt()
	{
		return _tmcPunkt;
	}
	
	/**
	 * TMC-Richtung, in die das Strassensegment geht: "Einserrichtung" oder "Zweierrichtung".
	 */
	public int getTmcRichtung()
	{
		return _tmcRichtung;
	}
	
	
	/**
	 * Bezeichnung der Strasse, auf der das Strassensegment liegt.
	 */
	public String getStrasse()
	{
		return _strasse;
	}

	
	public boolean liegtAufSelberStrasse(AeusseresStrassenSegment anderesAeusseresStrassenSegment)
	{
		// Same road means an equal road name and the same TMC direction. A null argument gives
		// false, and a null road name on this segment throws.
		return anderesAeusseresStrassenSegment != null &&
		       getStrasse().equals(anderesAeusseresStrassenSegment.getStrasse()) &&
			   getTmcRichtung() == anderesAeusseresStrassenSegment.getTmcRichtung();
	}
	
	
	/**
	 * Strassenknoten, an dem das Strassensegment beginnt.
	 */
	public StrassenKnoten getVonKnoten()
	{
		return _vonKnoten;
	}

	
	/**
	 * Legt fest, an welchem Knoten das Strassensegment beginnt.
	 */
	void setVonKnoten(final StrassenKnoten vonKnoten)
	{
		_vonKnoten = vonKnoten;
	}


	/**
	 * Strassenknoten, an dem das Strassensegment endet.
	 */
	public StrassenKnoten getNachKnoten()
	{
		return _nachKnoten;
	}


	/**
	 * Setzt Strassenknoten, an dem das Strassensegment endet.
	 */
	void setNachKnoten(final StrassenKnoten nachKnoten)
	{
		_nachKnoten = nachKnoten;
	}
	
	
	@Override
	public boolean beginntInAutobahnKreuzOderDreieck()
	{
		// Without a start node this is false. The same applies to the end node in the checks
		// below.
		return _vonKnoten != null && (_vonKnoten.isAutobahnKreuz() || _vonKnoten.isAutobahnDreieck());
	}


	@Override
	public boolean endetInAutobahnKreuzOderDreieck()
	{
		return _nachKnoten != null && (_nachKnoten.isAutobahnKreuz() || _nachKnoten.isAutobahnDreieck());
	}
	
	
	@Override
	public boolean beginntAmAutobahnAnfang()
	{
		return _vonKnoten != null && _vonKnoten.isAutobahnAnfang();
	}


	@Override
	public boolean endetAmAutobahnEnde()
	{
		return _nachKnoten != null && _nachKnoten.isAutobahnEnde();
	}
}
