package de.aldenor.ste.mpa.ganglinienAuswahl;

/**
 * Diese Klasse speichert eine Messwertliste Zeit und QB
 * 
 * 
 */
public class MesswertGanglinie {
	/** Zeit in Millisekunden */
	private long m_zeit;
	
	/** Verkehrsstärke */
	private int m_qb;
	
	/**
	 * @return the m_zeit
	 */
	public long getZeit() {
		return m_zeit;
	}

	/**
	 * @param zeit the m_zeit to set
	 */
	public void setZeit(long zeit) {
		this.m_zeit = zeit;
	}

	/**
	 * @return the m_qb
	 */
	public int getQb() {
		// A negative value marks an invalid minute, and messwertGanglinieNormieren then leaves the
		// whole point at -100001. The time is matched by time of day only.
		return m_qb;
	}

	/**
	 * @param qb the m_qb to set
	 */
	public void setQb(int qb) {
		this.m_qb = qb;
	}
	
	/** Meldung */
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("Wert ");
		buffer.append(" zeit " + m_zeit);
		buffer.append(" Wert " + m_qb);
		
		return buffer.toString();
	}
}
