/*
 * Reads the configuration of one signal-system object once, in the constructor: the referenced
 * detection unit (DE) and the telegram type, both taken from the attribute group
 * "atg.sswSbaZraLichtSignalAnlage". If there is no connection, the group is unknown, or the object
 * has no configuration data, both fields stay null until a setter fills them. Afterwards the
 * values are only held and handed out through the getters.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;

public class LichtSignalAnlageEigenschaften 	
{ 
	
	
	/**
	 * Only the configured text "Signalplan" maps to Signalplan; any other text maps to Unbekannt.
	 */
	enum TelegrammTyp 
	{
		Unbekannt,
		Signalplan
	}
	
	private SystemObject m_de;
	private TelegrammTyp m_telegrammTyp;
	
	private SystemObject m_lichtSignalAnlage;
	
	public LichtSignalAnlageEigenschaften(ClientDavConnection connection, SystemObject lichtSignalAnlage) 
	{
		super();
		m_lichtSignalAnlage = lichtSignalAnlage;
		
		if (connection == null)
		{
			// With no connection only the object reference is kept, so getDe() and
			// getTelegrammTyp() return null.
			return;
		}
		
		
		AttributeGroup pidAtg = connection.getDataModel().getAttributeGroup("atg.sswSbaZraLichtSignalAnlage");
		if (pidAtg != null)
        {
            Data resultData = lichtSignalAnlage.getConfigurationData(pidAtg);
            if (resultData != null)
            {	
        		try
        		{
        			m_de = resultData.getReferenceValue( "DeZr" ).getSystemObject(); 

        			String telegrammTypPruefen = resultData.getItem("Telegrammtyp").asTextValue().getText();
        			// The comparison ignores case, so "signalplan" also yields Signalplan.
        			if (telegrammTypPruefen.equalsIgnoreCase("Signalplan"))  
                    {
        				m_telegrammTyp = TelegrammTyp.Signalplan;
                    } 
        			else 
        			{
        				m_telegrammTyp = TelegrammTyp.Unbekannt;
                    }
        			
        		}
        		catch (Exception ex) 
        		{
        			// A failure is printed and construction still completes; m_de may already be
        			// set while the telegram type stays null.
        			System.err.println("Abgefangen:");
        			ex.printStackTrace(System.err);
        		}
        		    			            
            }
        }
	}

	/**
	 * Erzeugt ein String zum Debugging der LSA
	 */
	public String toString() 
	{
		String info = "";
		info+="\n";
		info+="LichtSignalAnlageEigenschaften\n";
		info+="------------------------------\n";
		info+="Objekt:                " + m_lichtSignalAnlage + "\n";
		info+="DE:                    " + getDe() + "\n";
		info+="Telegrammtyp:          " + getTelegrammTyp() + "\n";

		return info;
	}
	
	
	
	public SystemObject getDe()
    {
    	return m_de;
    }

	public void setDe(SystemObject de)
    {
	    m_de = de;
    }

	public TelegrammTyp getTelegrammTyp()
    {
    	return m_telegrammTyp;
    }

	public void setTelegrammTyp(TelegrammTyp telegrammTyp)
    {
	    m_telegrammTyp = telegrammTyp;
    }

	public SystemObject getLichtSignalAnlage() {
		return m_lichtSignalAnlage;
	}

	public void setLichtSignalAnlage(SystemObject lichtSignalAnlage) {
		m_lichtSignalAnlage = lichtSignalAnlage;
	}


	
}
