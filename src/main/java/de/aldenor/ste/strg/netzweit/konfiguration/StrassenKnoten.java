/*
 * Represents a road node. The constructor reads the node's type text once from atg.straßenKnoten.
 * Callers then fill three lists through the add methods: outgoing segments, incoming segments and
 * inner segments. Each add method ignores a segment that is already in its list. Only the inner
 * list can be read, and it is returned directly, so changes made by a caller alter the node's own
 * list.
 */
package de.aldenor.ste.strg.netzweit.konfiguration;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Straßenknoten (atg.straßenKnoten) mit den äußeren Segmenten, die an ihm beginnen und enden, und
 * seinen inneren Segmenten.
 */
public class StrassenKnoten
{
	private SystemObject m_objekt;

	/** Typ des Knotens, z.B. AK, AD, AS */
	private String m_typ = "";

	private Vector<AeusseresStrassenSegment> m_abgehend = new Vector<AeusseresStrassenSegment>();

	private Vector<AeusseresStrassenSegment> m_hinführend = new Vector<AeusseresStrassenSegment>();

	private Vector<InneresStrassenSegment> m_innere = new Vector<InneresStrassenSegment>();

	public StrassenKnoten(ClientDavInterface connection, SystemObject objekt)
	{
		m_objekt = objekt;
		Data daten = objekt.getConfigurationData(connection.getDataModel().getAttributeGroup("atg.straßenKnoten"));
		// Without configuration data for this attribute group, getTyp returns the empty string.
		if(daten != null)
		{
			m_typ = daten.getTextValue("Typ").getText();
		}
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}

	public String getTyp()
	{
		return m_typ;
	}

	public void addAbgehendesÄußeresStraßenSegment(AeusseresStrassenSegment segment)
	{
		// Insertion order is kept, and the contains check makes each add a linear scan of the
		// list.
		if(!m_abgehend.contains(segment)) m_abgehend.add(segment);
	}

	public void addHinführendesÄüßeresStraßenSegment(AeusseresStrassenSegment segment)
	{
		if(!m_hinführend.contains(segment)) m_hinführend.add(segment);
	}

	public void addInneresStraßenSegment(InneresStrassenSegment segment)
	{
		if(!m_innere.contains(segment)) m_innere.add(segment);
	}

	public Vector<InneresStrassenSegment> getInnereStraßenSegmente()
	{
		return m_innere;
	}
}
