package de.aldenor.ste.strg.netzweit.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Inneres Straßensegment (atg.inneresStraßenSegment): verbindet innerhalb eines Knotens ein
 * äußeres Segment mit dem nächsten. Die Nachbarn werden bei der Erzeugung aus den bereits
 * bestimmten äußeren Segmenten der Konfiguration geholt.
 */
public class InneresStrassenSegment extends StrassenSegment
{
	private AeusseresStrassenSegment m_vonSegment;

	private AeusseresStrassenSegment m_nachSegment;

	public InneresStrassenSegment(DataModel dataModel, SystemObject objekt)
	{
		super(dataModel, objekt);
		Data daten = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.inneresStraßenSegment"));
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

	/**
	 * Ein inneres Segment hat genau einen Vorgänger auf der Straße.
	 */
	public void setVorgängerAufStraße(AeusseresStrassenSegment segment)
	{
		getVorgängerAufStraße().clear();
		getVorgängerAufStraße().add(segment);
	}

	/**
	 * Ein inneres Segment hat genau einen Nachfolger auf der Straße.
	 */
	public void setNachfolgerAufStraße(AeusseresStrassenSegment segment)
	{
		getNachfolgerAufStraße().clear();
		getNachfolgerAufStraße().add(segment);
	}

	/**
	 * Einfahrt in das Netz: das Segment kommt von keinem äußeren Segment des Netzes.
	 */
	public boolean isEinfahrt()
	{
		return m_vonSegment == null;
	}

	/**
	 * Ausfahrt aus dem Netz: das Segment führt zu keinem äußeren Segment des Netzes.
	 */
	public boolean isAusfahrt()
	{
		return m_nachSegment == null;
	}
}
