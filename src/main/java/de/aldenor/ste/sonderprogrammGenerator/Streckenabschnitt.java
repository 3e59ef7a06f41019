package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds one road section built from a parameter record: motorway, km range and lane closures.
 */
public class Streckenabschnitt {

	/**
	 * Die Autobahn des Streckenabschnitts.
	 */
	private SystemObject m_autobahn;
	
	/**
	 * Der KM-Stand, an dem der Streckenabschnitt beginnt
	 */
	private long m_startKm;
	
    /**
     * Der KM-Stand, an dem der Streckenabschnitt endet
     */
    private long m_endeKm;
    
    /**
     * Liste von Fahrstreifen, die durch ein Sonderprogramm
     * gesperrt werden.
     */
    List<FahrstreifenSperrung> m_fahrstreifenSperrung = new Vector<FahrstreifenSperrung>();
    

    /**
     * Leaves the motorway null, both km values 0 and the closure list empty.
     */
    public Streckenabschnitt() 
    {
    }
    
    /**
	 * Instanziert einen Streckenabschnitt mit
	 * definierten Parametern.
	 * 
	 * @param streckenabschnittDaten
	 *            Die übergebenen Parameter für einen Streckenabschnitt
	 */
	public Streckenabschnitt(Data streckenabschnittDaten)
	{
		// A null record gives the same state as the empty constructor.
		if (streckenabschnittDaten != null)
		{
			this.setAutobahn(streckenabschnittDaten.getReferenceValue("Autobahn").getSystemObject());
			// Unscaled values are stored as they are; no unit conversion happens here.
			this.setStartKm(streckenabschnittDaten.getUnscaledValue("startKm").longValue());
			this.setEndeKm(streckenabschnittDaten.getUnscaledValue("endeKm").longValue());
			
			// Parameter für die Fahrstreifen Sperrung anlegen
			List<FahrstreifenSperrung> listFahrstreifenSperrung = new ArrayList<FahrstreifenSperrung>();
			// Each array entry becomes one FahrstreifenSperrung, in array order.
			for (int i = 0; i < streckenabschnittDaten.getArray(
					"FahrstreifenSperrung").getLength(); i++)
			{
				FahrstreifenSperrung fs = new FahrstreifenSperrung();
				Data truData = streckenabschnittDaten.getArray(
						"FahrstreifenSperrung").getItem(i);
				
				fs.setStartKm(truData.getUnscaledValue("startKm").longValue());
				
				fs.setEndeKm(truData.getUnscaledValue("endeKm").longValue());
				List<String> listFahrstreifen = new ArrayList<String>();
				for (int j = 0; j < truData.getArray("gesperrteFahrstreifen").getLength(); j++){
					// The scaled value text of each closed lane is stored, not its number.
					String fahrstreifen = truData.getArray("gesperrteFahrstreifen").getScaledValue(j).getValueText();						
					listFahrstreifen.add(fahrstreifen);
				}
				fs.setFahrstreifenGesperrt(listFahrstreifen);
				listFahrstreifenSperrung.add(fs);
			}
			// Replaces the default list with the newly built one.
			this.setFahrstreifenSperrung(listFahrstreifenSperrung);			

		}
	}

    

    /**
     * Nur für Debugzwecke.
     * 
     * 
     * @return String toString
     */
    public String toString() {
    	
    	StringBuffer sb = new StringBuffer();
    	
    	// The motorway is not part of the output.
    	return sb.append("\n startKm     : " + m_startKm)
    		.append("\n endeKm      : " + m_endeKm)
    		.append("\n FS gesperrt : " + m_fahrstreifenSperrung)
    		.toString();
    }


	/**
	 * @return the startKm
	 */
	public long getStartKm()
	{
		return m_startKm;
	}


	/**
	 * @param startKm the startKm to set
	 */
	public void setStartKm(long startKm)
	{
		m_startKm = startKm;
	}


	/**
	 * @return the endeKm
	 */
	public long getEndeKm()
	{
		return m_endeKm;
	}


	/**
	 * @param endeKm the endeKm to set
	 */
	public void setEndeKm(long endeKm)
	{
		m_endeKm = endeKm;
	}


	/**
	 * @return the fahrstreifenSpurgesperrt
	 */
	public List<FahrstreifenSperrung> getFahrstreifenSperrung()
	{
		// Returns the held list itself, so changes by the caller change this object.
		return m_fahrstreifenSperrung;
	}


	/**
	 * @param fahrstreifenSpurgesperrt the fahrstreifenSpurgesperrt to set
	 */
	public void setFahrstreifenSperrung(List<FahrstreifenSperrung> fahrstreifenSpurgesperrt)
	{
		m_fahrstreifenSperrung = fahrstreifenSpurgesperrt;
	}


	/**
	 * @return the autobahn
	 */
	public SystemObject getAutobahn()
	{
		return m_autobahn;
	}


	/**
	 * @param autobahn the autobahn to set
	 */
	public void setAutobahn(SystemObject autobahn)
	{
		m_autobahn = autobahn;
	}

}
