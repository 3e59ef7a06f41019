package de.aldenor.ste.vza.lib;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Pairs a measuring cross-section object with its offset. Baustelle compares this offset directly
 * with the site's start and end offsets, so both must use the same unit.
 */
public class MessQuerschnitt {
	
	private SystemObject m_messQuerschnitt;
	
	// Offset
	private long m_offset;
	
	// Bestehen verschiedene Linien, muss die pid der Linie 
	// zwischengespeichert werden
	private String m_linienReferenz;
	
	/**
	 * @return Returns the messQuerschnitt.
	 */
	public SystemObject getMessQuerschnitt() {
		return m_messQuerschnitt;
	}

	/**
	 * @param messQuerschnitt
	 *                 The messQuerschnitt to set.
	 */
	public void setMessQuerschnitt(SystemObject messQuerschnitt) {
		m_messQuerschnitt = messQuerschnitt;
	}
	
	/**
	 * @return Returns the offset.
	 */
	public long getOffset() {
		return m_offset;
	}
	
	/**
	 * @param offset
	 *            The offset to set.
	 */
	public void setOffset(long offset) {
		m_offset = offset;
	}
	
    /**
     * Requires the system object to be set first, or this throws NullPointerException. The same
     * holds for toString().
     */
    public String getPid() {
      return m_messQuerschnitt.getPid();
    }
    
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("MessQuerschnitt ");
		buffer.append(" Pid " + m_messQuerschnitt.getPid() + " Offset " + m_offset);

		return buffer.toString();
	}

	/**
	 * @return Returns the linienReferenz.
	 */
	public String getLinienReferenz() {
		return m_linienReferenz;
	}

	/**
	 * @param linienReferenz The linienReferenz to set.
	 */
	public void setLinienReferenz(String linienReferenz) {
		this.m_linienReferenz = linienReferenz;
	}

}
