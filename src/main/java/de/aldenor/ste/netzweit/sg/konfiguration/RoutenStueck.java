/*
 * Collects a route piece's road segments in the order of its LinienReferenz array. Each
 * reference's pid is resolved through Konfiguration.getStraßenSegment, so the outer and inner
 * segment maps must already be filled. Null references and pids unknown as segments are skipped,
 * so the list can be shorter than the array.
 */
package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Routenstück eines NBA-Routenstücks mit seinen Straßensegmenten (atg.bestehtAusLinienObjekten) in
 * Fahrtrichtung.
 */
public class RoutenStueck
{
	private ConfigurationObject m_objekt;

	private Vector<StrassenSegment> m_strassenSegmente = new Vector<StrassenSegment>();

	public RoutenStueck(ClientDavConnection connection, DataModel dataModel, ConfigurationObject objekt, String nbaPid)
	{
		m_objekt = objekt;
		Data daten = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
		// Without this attribute group the segment list stays empty.
		if(daten != null)
		{
			for(SystemObject linie : daten.getReferenceArray("LinienReferenz").getSystemObjectArray())
			{
				StrassenSegment segment = linie == null ? null : Konfiguration.getInstanz().getStraßenSegment(linie.getPid());
				if(segment != null) m_strassenSegmente.add(segment);
			}
		}
	}

	/**
	 * @return dieses Routenstück, wenn das Segment zu ihm gehört, sonst null
	 */
	public RoutenStueck getRoutenstueck(StrassenSegment segment)
	{
		// The segments are the same instances held in Konfiguration's maps, so contains matches a
		// segment taken from there.
		return m_strassenSegmente.contains(segment) ? this : null;
	}

	public Vector<StrassenSegment> getStrassensegmente()
	{
		// Returns the live vector, so changes by the caller alter this route piece.
		return m_strassenSegmente;
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}
}
