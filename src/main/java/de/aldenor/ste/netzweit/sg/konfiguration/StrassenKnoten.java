/*
 * Holds one road node's system object and three separate, duplicate-free lists: outer segments
 * leaving it, outer segments leading to it, and its inner segments.
 */
package de.aldenor.ste.netzweit.sg.konfiguration;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Straßenknoten mit den äußeren Segmenten, die an ihm beginnen und enden, und seinen inneren
 * Segmenten.
 */
public class StrassenKnoten
{
	private SystemObject m_objekt;

	private Vector<AeusseresStrassenSegment> m_abgehend = new Vector<AeusseresStrassenSegment>();

	private Vector<AeusseresStrassenSegment> m_hinführend = new Vector<AeusseresStrassenSegment>();

	private Vector<InneresStrassenSegment> m_innere = new Vector<InneresStrassenSegment>();

	/**
	 * The connection is not stored; only the object is kept, and getPid reads its pid from that
	 * object.
	 */
	public StrassenKnoten(ClientDavInterface connection, SystemObject objekt)
	{
		m_objekt = objekt;
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}

	public void addAbgehendesÄußeresStraßenSegment(AeusseresStrassenSegment segment)
	{
		// contains compares with equals, so adding the same segment again keeps a single entry in
		// insertion order.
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
}
