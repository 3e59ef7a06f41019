package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Befehl für eine Lichtsignalanlage
 */
public class LichtSignalAnlageBefehl 
{
	
	/**
	 * The default code 0 reads as off in isAus, so a freshly built command means switch off.
	 */
	private LichtSignalAnlagenRotschaltzeitBefehl m_rotschaltzeit = new LichtSignalAnlagenRotschaltzeitBefehl();
	
	private SystemObject m_absenderObjekt;
	
	public LichtSignalAnlageBefehl() {
		super();
	}
	
	/**
	 * Konstruktor
	 * @param rotschaltzeit Rotschaltzeit
	 */
	public LichtSignalAnlageBefehl(int rotschaltzeit) {
		super();
		m_rotschaltzeit = new LichtSignalAnlagenRotschaltzeitBefehl(rotschaltzeit);
	}
	
	/**
	 * Auswerten der Attribute Gruppe
	 * @param resultData Daten der Attributgruppe
	 */
    public void auswerteAttributgruppe(ResultData resultData)
    {
    		        	
    	// Without data, both the previous red time and the previous sender stay unchanged.
    	if (resultData.hasData()) {
    		
			m_absenderObjekt = resultData.getObject();
						
			// Only the red time is taken from the telegram. It is stored unscaled as the coded
			// value.
			int rotschaltzeit = resultData.getData().getUnscaledValue("Rotschaltzeit").intValue();
			m_rotschaltzeit.setZeit(rotschaltzeit);
		}	

    }

    /**
     * Erzeugt eine Kopie des Lichtsignalanlagenbefehls
     * @return Kopie des Befehls
     */
    public LichtSignalAnlageBefehl getCopy()
    {
    	// The copy holds its own red-time object but not the sender, which stays null.
    	LichtSignalAnlageBefehl copyBefehl = new LichtSignalAnlageBefehl();
    	
    	copyBefehl.setRotschaltzeit(this.getRotschaltzeit().getCopy());
    	
    	return copyBefehl;
    }
    
    
    
	/**
	 * Prüft ob der Befehl als Befehl zum ausschalten gedeutet werden kann
	 * @return wahr wenn der Befehl als Befehl zum ausschalten gedeutet werden kann 
	 */
	public boolean isAus() 
	{
		return this.getRotschaltzeit().isAus();
	}
	
	/**
	 * Prüft ob der Befehl als Befehl zum zurücksetzen auf Automatik gedeutet werden kann
	 * @return wahr wenn der Befehl als Befehl zum zurücksetzen auf Automatik gedeutet werden kann 
	 */
	public boolean isAutomatik() 
	{
		return this.getRotschaltzeit().isAutomatik();
	}
	
	/**
	 * Unlike toString, this also prints the sender object.
	 */
	public String _toString() 
	{
		String info = "";
		info+="\n";
		info+="LichtSignalAnlageBefehl\n";
		info+="-----------------------\n";
		info+="Objekt:         " + m_absenderObjekt + "\n";
		info+="Rotschaltzeit:  " + this.getRotschaltzeit() + "\n";

		return info;
	}
	
	public String toString() 
	{
		String info = "Befehl: ";
	
		info+=" Rotschaltzeit:  " + this.getRotschaltzeit();
	
		return info;
	}
	/**
	 * Requestet die Lichtsignalanlage aus
	 */
	public void setAus() 
	{
		LichtSignalAnlagenRotschaltzeitBefehl lichtSignalAnlagenRotschaltzeitBefehl;
		
		// The setters for off, Dauerrot and Automatik replace the red-time object instead of
		// changing it. Anyone still holding the old object keeps the old value.
		lichtSignalAnlagenRotschaltzeitBefehl = new LichtSignalAnlagenRotschaltzeitBefehl();
		lichtSignalAnlagenRotschaltzeitBefehl.setAus();
		this.setRotschaltzeit(lichtSignalAnlagenRotschaltzeitBefehl);
	}
	
	/**
	 * Requestet die Lichtsignalanlage in den Dauerrotwert
	 */
	public void setDauerrot() 
	{
		LichtSignalAnlagenRotschaltzeitBefehl lichtSignalAnlagenRotschaltzeitBefehl;
		
		lichtSignalAnlagenRotschaltzeitBefehl = new LichtSignalAnlagenRotschaltzeitBefehl();
		lichtSignalAnlagenRotschaltzeitBefehl.setDauerrot();
		this.setRotschaltzeit(lichtSignalAnlagenRotschaltzeitBefehl);
	}
	
	public void setAutomatik() 
	{
		LichtSignalAnlagenRotschaltzeitBefehl lichtSignalAnlagenRotschaltzeitBefehl;
		
		lichtSignalAnlagenRotschaltzeitBefehl = new LichtSignalAnlagenRotschaltzeitBefehl();
		lichtSignalAnlagenRotschaltzeitBefehl.setAutomatik();
		this.setRotschaltzeit(lichtSignalAnlagenRotschaltzeitBefehl);
	}



	public LichtSignalAnlagenRotschaltzeitBefehl getRotschaltzeit()
    {
    	return m_rotschaltzeit;
    }



	public void setRotschaltzeit(LichtSignalAnlagenRotschaltzeitBefehl rotschaltzeit)
    {
	    m_rotschaltzeit = rotschaltzeit;
    }


		
}
