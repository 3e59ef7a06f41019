/*
 * Holds the configuration object of a road sub-segment and exposes only its pid, which is read
 * from that object on each call.
 */
package de.aldenor.ste.strg.netzweit.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Straßenteilsegment, aus dem ein Straßensegment besteht.
 */
public class StrassenTeilSegment
{
	private SystemObject m_objekt;

	public StrassenTeilSegment(SystemObject objekt)
	{
		m_objekt = objekt;
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}
}
