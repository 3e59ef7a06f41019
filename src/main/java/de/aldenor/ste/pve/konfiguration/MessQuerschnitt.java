package de.aldenor.ste.pve.konfiguration;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.HashMap;

/**
 * Messquerschnitt mit seinem Offset auf den Straßensegmenten, auf denen er liegt.
 */
public class MessQuerschnitt
{
	private SystemObject m_objekt;

	/** Offset in m je Straßensegment */
	private HashMap<StrassenSegment, Long> m_offsets = new HashMap<StrassenSegment, Long>();

	public MessQuerschnitt(SystemObject objekt)
	{
		m_objekt = objekt;
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}

	public SystemObject getSystemObject()
	{
		return m_objekt;
	}

	/**
	 * @return Pid des zugeordneten NBA-Messquerschnitts, oder null
	 */
	public String getNbaPid()
	{
		return Konfiguration.getInstanz().getNbaMqVonMq(getPid());
	}

	void setOffset(StrassenSegment segment, long offset)
	{
		m_offsets.put(segment, offset);
	}

	/**
	 * @return Offset auf dem Straßensegment in m, -1 wenn er nicht darauf liegt
	 */
	public long getOffset(StrassenSegment segment)
	{
		Long offset = m_offsets.get(segment);
		return offset == null ? -1 : offset;
	}

	@Override
	public String toString()
	{
		return getPid();
	}
}
