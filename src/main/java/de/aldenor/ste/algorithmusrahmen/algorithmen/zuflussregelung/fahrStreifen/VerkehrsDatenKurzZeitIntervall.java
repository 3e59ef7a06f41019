package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Ereignismenge der Erfassungseinheiten einer Messwertaufnehmer
 */
public class VerkehrsDatenKurzZeitIntervall
{
	private boolean m_datenVorhanden = false;

	private KurzZeitDaten m_daten = new KurzZeitDaten();

	private SystemObject m_absender;
	private String       m_pidFahrstreifen; 
		
	/**
	 * Erzeugen eines Objektes zur leichteren Handhabung einer Empfangsrequest
	 */
	public VerkehrsDatenKurzZeitIntervall(String pidFahrstreifen)
	{
		m_pidFahrstreifen = pidFahrstreifen;
	}

	/**
	 * Aktualisierung der Daten
	 * @param resultData Daten des Telegramms
	 */
	public void auswerteAtrributgruppen(ResultData resultData)
	{
		// The sender is recorded even when the telegram carries no data, so toString shows the
		// newest sender while the values below still come from the previous telegram.
		m_absender = resultData.getObject();
		// Without data the earlier values in m_daten stay in place and only the flag drops to
		// false, so callers must check isDatenVorhanden before trusting the getters.
		if(resultData.hasData()){
			m_daten.setQKfz(resultData.getData().getItem("qKfz").getUnscaledValue("Wert").longValue());
			m_daten.setQLkw(resultData.getData().getItem("qLkw").getUnscaledValue("Wert").longValue());
			m_daten.setVLkw(resultData.getData().getItem("vLkw").getUnscaledValue("Wert").intValue());
			m_daten.setVPkw(resultData.getData().getItem("vPkw").getUnscaledValue("Wert").intValue());
			m_daten.setB(resultData.getData().getItem("b").getUnscaledValue("Wert").intValue());
			m_daten.setTNetto(resultData.getData().getItem("tNetto").getUnscaledValue("Wert").longValue());
			m_daten.setSKfz(resultData.getData().getItem("sKfz").getUnscaledValue("Wert").intValue());
			m_daten.setVgKfz(resultData.getData().getItem("vgKfz").getUnscaledValue("Wert").intValue());
			setDatenVorhanden(true);
		}else{
			setDatenVorhanden(false);
		}
		
	}

	
	/**
	 * Liefert den aktuellen Wert für qKfz
	 * @return liefert den aktuellen Wert für qKfz
	 */
	public long getQKfz()
	{
		
		return m_daten.getQKfz();
		
	}
	/**
	 * Liefert den mittleren Wert für vKfz oder 255 wenn kein Verkehr erfasst wurde
	 * @return liefert den mittleren Wert für vKfz oder 255 wenn kein Verkehr erfasst wurde
	 */
	public int getVKfz()
	{
		// vKfz als nach Verkehrsstärke gewichtetes Mittel aus vPkw und vLkw
		
		float  qPkw = getQPkw();
		float  qLkw = getQLkw();
		float  vPkw = getVPkw();
		float  vLkw = getVLkw();
		
		// 255 means no traffic was counted. It is returned whenever qPkw plus qLkw is not
		// positive.
		int vKfz = 255;
		
		if ((qPkw+qLkw) > 0 ){
			
		   // Example: qPkw 30 at vPkw 100 and qLkw 10 at vLkw 80 give (3000 + 800) / 40 = 95. The
		   // int cast truncates the fraction.
		   vKfz = (int)((qPkw* vPkw + qLkw*vLkw)/(qPkw+qLkw)) ;
		   
		   
		}
		return vKfz;
		
	}

	/**
	 * Liefert den aktuellen Wert für qLkw
	 * @return liefert den aktuellen Wert für qLkw
	 */
	public long getQLkw()
	{
		return m_daten.getQLkw();
	}

	/**
	 * Liefert den aktuellen Wert für vLkw
	 * @return liefert den aktuellen Wert für vLkw
	 */
	public int getVLkw()
	{
		return m_daten.getVLkw();
	}

	/**
	 * Liefert den aktuellen Wert für qPkw (qKfz - qLkw)
	 * @return liefert den aktuellen Wert für qPkw 
	 */
	public long getQPkw()
	{
		// qPkw is derived rather than stored. For example, qKfz 40 minus qLkw 10 gives 30. The
		// result is negative whenever qLkw exceeds qKfz.
		return getQKfz()-getQLkw();
	}

	/**
	 * Liefert den aktuellen Wert für b
	 * @return liefert den aktuellen Wert für b 
	 */
	public int getB()
	{
		return m_daten.getB();
	}
	/**
	 * Liefert den aktuellen Wert für tNetto
	 * @return liefert den aktuellen Wert für tNetto
	 */
	public long getTNetto()
	{
		return m_daten.getTNetto();
	}

	/**
	 * Liefert den aktuellen Wert für sKfz
	 * @return liefert den aktuellen Wert für sKfz 
	 */
	public int getSKfz()
	{
		return m_daten.getSKfz();
	}
	
	/**
	 * Liefert den aktuellen Wert für vgKfz
	 * @return liefert den aktuellen Wert für vgKfz
	 */
	public int getVgKfz()
	{
		return m_daten.getVgKfz();
	}
	

	/**
	 * Liefert den aktuellen Wert für vPkw
	 * @return liefert den aktuellen Wert für vPkw 
	 */
	public int getVPkw()
	{
		return m_daten.getVPkw();
	}

	/**
	 * @return Returns the datenVorhanden.
	 */
	public boolean isDatenVorhanden()
	{
		return m_datenVorhanden;
	}

	/**
	 * @param datenVorhanden The datenVorhanden to set.
	 */
	public void setDatenVorhanden(boolean datenVorhanden)
	{
		m_datenVorhanden = datenVorhanden;
	}

	/**
	 * Erzeugt ein String zum Debugging der Verkehrsdaten
	 */
	public String toString()
	{
		String info = "";
		info += "Absender: " + m_absender + "\n";
		info += "Daten vorhanden: " + isDatenVorhanden() + "\n";
		info += "qKfz: " + getQKfz() + "\n";
		info += "vKfz: " + getVKfz() + "\n";
		info += "qLkw: " + getQLkw() + "\n";
		info += "vLkw: " + getVLkw() + "\n";
		info += "qPkw: " + getQPkw() + "\n";
		info += "vPkw: " + getVPkw() + "\n";
		return info;

	}

	
	/**
	 * Liefert eine Kopie der aktuellen Verkehrsdaten
	 * @return liefert eine Kopie der aktuellen Verkehrsdaten
	 */
	public VerkehrsDatenKurzZeitIntervall getKopie()
	{
		// The copy gets its own KurzZeitDaten, filled value by value, so it shares nothing with
		// this object. The sender is not copied and stays null.
		VerkehrsDatenKurzZeitIntervall kopie = new VerkehrsDatenKurzZeitIntervall(m_pidFahrstreifen); 
		kopie.getDaten().setQKfz(getQKfz());
		kopie.getDaten().setQLkw(getQLkw());
		kopie.getDaten().setVPkw(getVPkw());
		kopie.getDaten().setVLkw(getVLkw());
		kopie.getDaten().setB(getB());
		kopie.getDaten().setSKfz(getSKfz());
		kopie.getDaten().setVgKfz(getVgKfz());
		kopie.getDaten().setTNetto(getTNetto());
		
		
		kopie.setDatenVorhanden(isDatenVorhanden());
		
		return kopie;
	}
	/**
	 * @return the m_daten
	 */
    public KurzZeitDaten getDaten()
    {
    	// Returns the live object. Changes made through it alter this interval's values directly.
    	return m_daten;
    }
	/**
	 * @param daten the m_daten to set
	 */
    public void setDaten(KurzZeitDaten daten)
    {
    	m_daten = daten;
    }

	

	
}
