package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage;

/**
 * Rotschaltzeit für eine Lichtsignalanlage 
 * Codierung der Rotschaltzeit:
 * 0: 	Ausschalten
 * 2-240:	Vorgabe der Rotschaltzeit
 * 241: 	Dauerrot
 */
public class LichtSignalAnlagenRotschaltzeit 
{
	/**
     * codierte Zeit
     */
    private int m_zeit;
    
	public LichtSignalAnlagenRotschaltzeit() 
	{
	}
	
	/**
	 * Konstruktor
	 * @param rotschaltzeit Übergabe des Rotschaltzeitenwertes
	 */
	public LichtSignalAnlagenRotschaltzeit(int rotschaltzeit) 
	{
		m_zeit = rotschaltzeit;
	}
	
	/**
	 * Prüft ob der Wert als "ausschalten" gedeutet werden kann
	 * @return Wahr wenn der Wert als "ausschalten" gedeutet werden kann
	 */
	public boolean isAus()
	{
		return this.getZeit()==0;
	}

	/**
	 * Prüft ob der Wert als "Dauerrot" gedeutet werden kann
	 * @return Wahr wenn der Wert als "Dauerrot" gedeutet werden kann
	 */
	public boolean isDauerRot()
	{
		// 241 is the Dauerrot code. The codes 1 and anything above 241 match none of these checks.
		return this.getZeit() == 241;
	}
	
	/**
	 * Prüft ob der Wert als "Zeit" gedeutet werden kann
	 * @return Wahr wenn der Wert als "Zeit" gedeutet werden kann
	 */
	public boolean isZeitAngabe()
	{
		// 1 is neither off nor a time. Values from 241 upwards are not times either.
		return (this.getZeit() >= 2) && (this.getZeit() <= 240);
	}
	
	/**
	 * Codes outside the documented coding, such as 1 or 300, are printed as seconds.
	 */
	public String toString() 
	{
		String info = "";
	
		if (isAus()) {
			info+="ausschalten";
		}else if (isDauerRot()) {
			info+="Dauerrot";
		}
		else {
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
		// The copy is of the command type, so it also gains helpers such as isAutomatik.
		LichtSignalAnlagenRotschaltzeitBefehl copyRotschaltzeit = new LichtSignalAnlagenRotschaltzeitBefehl();
		copyRotschaltzeit.setZeit(this.getZeit()); 
		return copyRotschaltzeit;
    }
	

	


    /**
     * Liefert den Wert der Zeit
     * @return Zeit Wert der Zeit
     */
	public int getZeit()
    {
    	return this.m_zeit;
    }

	/**
	 * Setzt die Rotschaltzeit
	 * @param zeit codierte Zeit
	 */
	public void setZeit(int zeit)
    {
	    m_zeit = zeit;
    }
}
