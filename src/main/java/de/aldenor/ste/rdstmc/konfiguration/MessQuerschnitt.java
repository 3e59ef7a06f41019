package de.aldenor.ste.rdstmc.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Eine Repräsentation eines Messquerschnittobjekts. Ein Messquerschnitt ist auf einem äußeren, einem inneren oder einem
 * Straßenteilsegment definiert und entspricht i. A. einer Messstelle, ist aber nicht auf diese beschränkt.
 */
public class MessQuerschnitt extends DavProxyObjekt {
	private static final Debug _debug = Debug.getLogger();
	
	/** Das Segment, auf dem der Messquerschnitt definiert wurde */
	private StrassenSegment _segment;
	
	/** Der Offset des Messquerschnitts auf seinem Segment (in Metern) */
	private long _offset;

	/**
	 * Standard-Konstruktor
	 * @param davObjekt das repräsentierte Messquerschnittobjekt
	 * @param segment das Straßensegment, auf dem der Messquerschnitt liegt
	 * @param offset der Offset des Messquerschnitts auf dem segment (in Metern)
	 */
	public MessQuerschnitt(SystemObject davObjekt, 
			               StrassenSegment segment, long offset) {
	
		// The offset is measured from the start of the segment. Konfiguration passes the unscaled
		// configuration value divided by 100, so any fractional part is truncated.
		super(davObjekt);
		_segment = segment;
		_offset = offset;
		
	}
	
	/**
	 * liefert das Segment, auf dem der Messquerschnitt liegt
	 * @return Straßenobjekt, auf dem der Messquerschnitt liegt
	 */
	public StrassenSegment getSegment() {
		
		return _segment;
		
	}
	
	/**
	 * liefert den Offset auf dem Segment, auf dem der Messquerschnitt liegt
	 * @return Offset in Metern
	 */
	public long getOffset() {
		
		return _offset;
		
	}
}
