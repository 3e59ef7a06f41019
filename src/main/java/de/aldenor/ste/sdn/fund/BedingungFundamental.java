/*
 * Holds three text values for one environment condition: the event, its event type, and the pid of
 * the condition object that BedingungFundamentalPruefen looks up in the data model.
 */
package de.aldenor.ste.sdn.fund;

public class BedingungFundamental {
	
	/**
	 * Ereignis im Umfeld 
	 */
	private String m_EreignisTyp;
	
	private String m_Ereignis;
	
	private String m_UmfeldBedingung;

	public String getEreignis() {
		return m_Ereignis;
	}

	public void setEreignis(String ereignis) {
		m_Ereignis = ereignis;
	}

	public String getEreignisTyp() {
		return m_EreignisTyp;
	}

	public void setEreignisTyp(String ereignisTyp) {
		m_EreignisTyp = ereignisTyp;
	}

	public String getUmfeldBedingung() {
		return m_UmfeldBedingung;
	}

	public void setUmfeldBedingung(String umfeldBedingung) {
		m_UmfeldBedingung = umfeldBedingung;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
			
		// Fields that are null appear as the text null, because string concatenation converts
		// them.
		buffer.append("BedingungFundamental ");
		buffer.append(" ereignis " + m_Ereignis);
		buffer.append(" ereignisTyp " + m_EreignisTyp);
		buffer.append(" umfeldBedingung " + m_UmfeldBedingung);
		
		return buffer.toString();
		
	}

}
