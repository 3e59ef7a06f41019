/*
 * Reads this segment's inner-segment configuration and resolves the two end pids through the
 * Konfiguration singleton's outer-segment map. The outer segments must therefore be registered
 * before construction, or the ends stay null. The two setters replace the inherited along-road
 * predecessor and successor lists with one entry.
 */
package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Inneres Straßensegment (atg.inneresStraßenSegment) zwischen zwei äußeren Segmenten, die bei der
 * Erzeugung aus der Konfiguration geholt werden.
 */
public class InneresStrassenSegment extends StrassenSegment
{
	private AeusseresStrassenSegment m_vonSegment;

	private AeusseresStrassenSegment m_nachSegment;

	public InneresStrassenSegment(DataModel dataModel, SystemObject objekt)
	{
		super(dataModel, objekt);
		Data daten = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.inneresStraßenSegment"));
		// If the attribute group holds no data, both ends stay null, and Konfiguration then drops
		// this segment.
		if(daten != null)
		{
			m_vonSegment = Konfiguration.getInstanz().getÄußeresStraßenSegment(daten.getReferenceValue("vonStraßenSegment").getSystemObjectPid());
			m_nachSegment = Konfiguration.getInstanz().getÄußeresStraßenSegment(daten.getReferenceValue("nachStraßenSegment").getSystemObjectPid());
		}
	}

	public AeusseresStrassenSegment getVonStraßenSegmemt()
	{
		return m_vonSegment;
	}

	public AeusseresStrassenSegment getNachStraßenSegment()
	{
		return m_nachSegment;
	}

	public void setVorgängerAufStraße(AeusseresStrassenSegment segment)
	{
		// Clearing before adding leaves exactly one entry, even when the method is called again.
		getVorgängerAufStraße().clear();
		getVorgängerAufStraße().add(segment);
	}

	public void setNachfolgerAufStraße(AeusseresStrassenSegment segment)
	{
		getNachfolgerAufStraße().clear();
		getNachfolgerAufStraße().add(segment);
	}
}
