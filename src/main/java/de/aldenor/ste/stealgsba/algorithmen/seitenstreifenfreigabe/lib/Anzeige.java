/*
 * Represents one display. At construction it follows the display to its type and collects the
 * type's possible sign contents from configuration. It then remembers the first content whose
 * Bildinhalt shows shoulder driving. After datenDavAnmelden, update keeps the currently shown
 * content and the status text from atg.anzeigeEigenschaftIst. isSeitenStreifenOffen compares these
 * with the remembered content, and isAenderung reports content changes since its previous call.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class Anzeige
implements ClientReceiverInterface
{
	private Debug m_debug = Debug.getLogger();
	
	private ClientDavConnection m_connection;

	private DataModel m_dataModel;
	
	private SystemObject m_anzeige;

	private SystemObject m_anzeigeTyp;
	
	/**
	 * Stays empty when the display or its type has no configuration data.
	 */
	private List<SystemObject> m_wvzInhalte = new ArrayList<SystemObject>();
	
	private AttributeGroup m_atgAnzeigeEigenschaftIst;
	
	private Aspect m_aspAqZustand;

	private SystemObject m_anzeigeInhalt = null;

	private SystemObject m_anzeigeInhaltAlt = null;
	
	private String m_status = "Undefiniert";

	/**
	 * Stays null when no content of the type matches, and then isSeitenStreifenOffen always
	 * returns false.
	 */
	private SystemObject m_wvzInhaltSeitenstreifenBefahren;

	
	/**
	 * Only written through setFahrstreifenSs; this class itself does not read it.
	 */
	private SystemObject m_fahrstreifenSs = null;
	
	/**
	 * The interface is cast to ClientDavConnection. Attribute group and aspect are resolved once
	 * here and reused for both subscribing and filtering in update.
	 */
	public Anzeige(ClientDavInterface cdi,
				   SystemObject anzeige)	
	{
		m_connection = (ClientDavConnection)cdi;
		m_dataModel = m_connection.getDataModel();
		m_anzeige = anzeige;
		m_atgAnzeigeEigenschaftIst = m_dataModel.getAttributeGroup("atg.anzeigeEigenschaftIst");
		m_aspAqZustand = m_dataModel.getAspect("asp.aqZustand");
		konfigurationsDatenBestimmen();		
	}
	
	/**
	 * Follows the configuration chain: display, then atg.anzeige, then AnzeigeTyp, then the
	 * WvzInhalt set of that type.
	 */
	private void konfigurationsDatenBestimmen()
	{
		if(m_anzeige != null)
		{
	        ConfigurationObject konfigObjekt  = (ConfigurationObject) m_anzeige;
	        if (konfigObjekt != null)
	        {
		        Data data = konfigObjekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.anzeige"));
		        if (data != null)
		        {
		        	m_anzeigeTyp = data.getReferenceValue("AnzeigeTyp").getSystemObject();
		        	if(m_anzeigeTyp != null)
					{
				        konfigObjekt  = (ConfigurationObject) m_anzeigeTyp;
				        if (konfigObjekt != null)
				        {
				        	m_wvzInhalte.addAll(konfigObjekt.getNonMutableSet("WvzInhalt").getElements());				        	
				        }
					}		        	
	            }
	        }
		}
		
		// ersten WVZ-Inhalt suchen, der das Befahren des Seitenstreifens anzeigt
		if(m_wvzInhalte != null)
		{
			// Returns at the first match, so if several contents match, the order of the set
			// decides which is kept. Both the TLS and the TSF picture text are accepted.
			for(int i = 0; i < m_wvzInhalte.size(); i++)
			{
		        ConfigurationObject konfigObjekt  = (ConfigurationObject) m_wvzInhalte.get(i);
		        if (konfigObjekt != null)
		        {	        	
			        Data data = konfigObjekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.wvzInhalt"));
			        if (data != null)
			        {
			        	if(data.getTextValue("Bildinhalt").getValueText().equals("TLS.SeitenstreifenBefahren") || 
			        			data.getTextValue("Bildinhalt").getValueText().equals("TSF.SeitenstreifenBefahren"))
			        	{
			        		m_wvzInhaltSeitenstreifenBefahren = m_wvzInhalte.get(i);
			        		return;
			        	}
			        }
		        }
			}
		}

	}

	/**
	 * Only results of the display attribute group are used. Results without data are skipped, so
	 * the previous content and status remain.
	 */
	public void update(ResultData[] resultData)
	{	
		for(ResultData result : resultData)
		{
			if(result.getDataDescription().getAttributeGroup().equals(m_atgAnzeigeEigenschaftIst))
			{
				if(result.hasData())
				{
					Data data = result.getData();
					if(data != null)
					{
						m_anzeigeInhalt = data.getItem("Eigenschaft").getReferenceValue("AnzeigeInhalt").getSystemObject();
						// The status text is stored verbatim; isSeitenStreifenOffen later compares
						// it with "OK".
						m_status = data.getScaledValue("Status").getValueText();
					}
					else
					{
						m_anzeigeInhalt = null;
						m_status = "Undefiniert";
					}

				}
			}				
	    }
	}
	
	public void datenDavAnmelden()
	{
		datenAnmeldenObjekt(this, m_anzeige, m_atgAnzeigeEigenschaftIst, m_aspAqZustand);
	}	
	
	private boolean datenAnmeldenObjekt(ClientReceiverInterface invalid, SystemObject systemObject, AttributeGroup atg, Aspect asp)
    {
		boolean retVal = false;
		
		m_debug.fine("DatenAnmeldenObjekte " + atg + " " + asp + " für " + systemObject);
       
		try
		{
	        DataDescription dataDescription = new DataDescription(atg, asp);	        
	        m_connection.subscribeReceiver(invalid, systemObject, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());			
	        retVal = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfang angemeldet " + e.getMessage());
		}
		return retVal;
    }

	public String getPid() 
	{
		if(m_anzeige != null)
		{
			return m_anzeige.getPid();
		}
		else
		{
			return null;
		}
	}

	public SystemObject getAnzeigeInhalt() 
	{
		return m_anzeigeInhalt;
	}

	public String getStatus() 
	{
		return m_status;
	}

	/**
	 * Example: status "OK" with the shown content equal to the shoulder-driving content gives
	 * true. Status "Gestört", or any other content, gives false.
	 */
	public boolean isSeitenStreifenOffen() 
	{
		if(m_status.equals("OK") && m_anzeigeInhalt != null && m_anzeigeInhalt.equals(m_wvzInhaltSeitenstreifenBefahren))
		{
			return true;			
		}
		
		return false;
	}

	/**
	 * Compares the current content with the snapshot taken at the previous call and updates that
	 * snapshot. With A shown and no new data, a second call returns false. Sequence null to A, A
	 * to A, A to B, B to null gives true, false, true, true; null to null gives false.
	 */
	public boolean isAenderung() 
	{
		if(m_anzeigeInhaltAlt == null && m_anzeigeInhalt != null)
		{
			m_anzeigeInhaltAlt = m_anzeigeInhalt;
			return true;
		}
		else if(m_anzeigeInhaltAlt != null && m_anzeigeInhalt == null)
		{
			m_anzeigeInhaltAlt  = null;
			return true;
		}
		else if(m_anzeigeInhaltAlt != null && m_anzeigeInhalt != null)
		{
			if(!m_anzeigeInhaltAlt.equals(m_anzeigeInhalt))
			{
				m_anzeigeInhaltAlt = m_anzeigeInhalt;
				return true;
			}
		}
		
		return false;
	}

	public SystemObject getAnzeigeTyp() 
	{
		return m_anzeigeTyp;
	}
	

	/**
	 * Includes only the display object and its type, not the live content or status.
	 */
	@Override
	public String toString() 
	{
		return "Anzeige [m_anzeige=" + m_anzeige + ", m_anzeigeTyp="
				+ m_anzeigeTyp + "]";
	}

	public SystemObject getFahrstreifenSs() {
		return m_fahrstreifenSs;
	}

	public void setFahrstreifenSs(SystemObject fahrstreifenSs) {
		this.m_fahrstreifenSs = fahrstreifenSs;
	}

}
