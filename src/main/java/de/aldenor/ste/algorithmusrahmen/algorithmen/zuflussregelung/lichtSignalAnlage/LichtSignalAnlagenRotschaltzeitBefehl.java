package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage;

/**
 * Rotschaltzeit für eine Lichtsignalanlage 
 * Enthält viele Hilfsmethoden.
 */
public class LichtSignalAnlagenRotschaltzeitBefehl 
{
	/**
     * codierte Zeit
     */
    private int m_zeit = 0;
    
	public LichtSignalAnlagenRotschaltzeitBefehl() 
	{
	}
	
	/**
	 * Konstruktor
	 * @param zeit Rotschaltzeit
	 */
	public LichtSignalAnlagenRotschaltzeitBefehl(int zeit) 
	{
		m_zeit = zeit;
	}

	
	
    /**
     * Liefert den Wert der Zeit
     * @return Zeit Wert der Zeit
     */
	public int getZeit()
    {
    	return m_zeit;
    }

	/**
	 * Setzt die Rotschaltzeit
	 * @param zeit codierte Zeit
	 */
	public void setZeit(int zeit)
    {
	    this.m_zeit = zeit;
    }
	
	
	/**
	 * Prüft die Rotschaltzeit auf Ausschalten
	 * @return Wahr wenn der Wert als "ausschalten" gedeutet werden kann
	 */
	public boolean isAus() 
	{
		return (this.getZeit()==0);
	}

	/**
	 * Stellt Aus
	 */
	public void setAus() 
	{
		m_zeit = 0;
	}
	
	
	/**
	 * Prüft die Rotschaltzeit auf Dauerrot
	 * @return Wahr wenn der Wert als "Dauerrot" gedeutet werden kann
	 */
	public boolean isDauerRot() 
	{
		return (this.getZeit()==241);
	}

	/**
	 * Stellt Dauerrot
	 */
	public void setDauerrot() 
	{
		m_zeit = 241;
	}
	
	/**
	 * Prüft ob die Rotschaltzeit eine Zeitvorgabe ist
	 * @return Wahr wenn weder Aus, Automatik noch Dauerrot vorliegt
	 */
	public boolean isZeitVorgabe() 
	{
		// Anything that is not 0, -1 or 241 counts as a time, including 1 and values above 241.
		// There is no check against the range 2 to 240.
		return (!isAus() && !isAutomatik() && !isDauerRot());
	}    
	
	
	/**
	 * Prüft die Rotschaltzeit in Automatiktstellung
	 * @return Wahr wenn der Wert als "Automatik" gedeutet werden kann
	 */
	public boolean isAutomatik() 
	{
		// -1 stands for Automatik, in addition to 0 for off and 241 for Dauerrot.
		return (this.getZeit()==-1);
	}
	

	/**
	 * Stellt Automatik
	 */
	public void setAutomatik() 
	{
		m_zeit = -1;
	}
	
	
	/** 
	 * Definition der Befehle
	 */
	public String toString() 
	{
		String info = "";
	
		if (isAus()) 
		{
			info+="ausschalten";
		}
        else if (isDauerRot()) 
        {
            info+="Dauerrot";
        }
        else if (isAutomatik()) 
        {
            info+="Automatik";
        }
        else
		{
			// For example, 60 prints as "60 Sekunden".
			info+=this.getZeit()+" Sekunden";
		}
		return info;
	}
	
	
	
	/**
	 * Erzeugt eine Kopie der aktuellen Rotschaltzeit
	 * @return eine Kopie der aktuellen Rotschaltzeit
	 */
	public LichtSignalAnlagenRotschaltzeitBefehl getCopy()
	{
		// The copy is a new object with the same code, so changing it leaves the original
		// untouched.
		return new LichtSignalAnlagenRotschaltzeitBefehl(this.getZeit());
    }
	
	
}
