package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Speichert wo ein Punkt auf einer Linie liegt
 */
public class PunktLiegtAufLinienObjekt {
	/**
	 * Null until setLinienReferenz is called, because the constructor sets nothing.
	 */
	private SystemObject m_linienReferenz;       // Referenz auf Liniensegment
	/**
	 * Defaults to 0, the start of the line, until setOffset is called.
	 */
	private long m_offset;          // Offset des Startpunktes seit Beginn der Linie

	public PunktLiegtAufLinienObjekt()
	{
		
	}
	public long getOffset()
	{
		return m_offset;
	}
	public SystemObject getLinienReferenz()
	{
		return m_linienReferenz;
	}
	public void setLinienReferenz(SystemObject linienReferenz)
	{
		m_linienReferenz = linienReferenz;
	}
	public void setOffset(long offset)
	{
		m_offset = offset;
	}
	
	@Override
	public String toString()
	{
		return "PunktLiegtAufLinienObjekt [m_linienReferenz=" + m_linienReferenz
				+ ", m_offset=" + m_offset + "]";
	}


}
