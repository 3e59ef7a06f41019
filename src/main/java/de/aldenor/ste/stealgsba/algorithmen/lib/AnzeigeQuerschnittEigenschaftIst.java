/*
 * Receives the live state of one display cross-section from the data broker, under attribute group
 * atg.anzeigeQuerschnittEigenschaftIst and aspect asp.aqZustand. anmeldeDav subscribes this object
 * as receiver. The broker then calls update, which hands the batch to auswerteAttributgruppen. For
 * each result of the matching group, the data are decoded into the fields under m_mutex, and then
 * listeners get an "Aktualisierung" property change. The event carries no values, so listeners
 * must read the getters, which do not take the lock.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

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
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class AnzeigeQuerschnittEigenschaftIst
implements ClientReceiverInterface
{

	private Debug m_debug = Debug.getLogger();
	
	private ClientDavInterface m_connection;
	
	/**
	 * Static, so all instances share it and each constructor overwrites it with its own
	 * connection's data model.
	 */
	private static DataModel m_dataModel;

	public enum Status {UNDEFINIERT, OK, GESTOERT, TEILSTOERUNG, STROMAUSFALL, KOMMUNIKATIONSAUSFALL, TUERKONTAKT}
	public enum BetriebsZustand {UNDEFINIERT, AQNORMALBETRIEB, AQBLINDBETRIEB, AQVORORTBETRIEB, AQAUTARKBETRIEB, AQTESTBETRIEB, AQNOTBETRIEB, AQEXTERNESTEUERUNG, AQTUNNELBETRIEB}

	/**
	 * Used both to build the subscription and to pick matching results out of incoming batches.
	 */
	private String _pidAtg = "atg.anzeigeQuerschnittEigenschaftIst";
	
	private SystemObject m_anzeigeQuerschnitt;
	
	/**
	 * Never filled by this class; only setAnzeigen changes it.
	 */
	private Vector<SystemObject> m_anzeigen = new Vector<SystemObject>();
	
	/**
	 * UNDEFINIERT until the first result with data arrives. It returns to UNDEFINIERT whenever a
	 * result has no data or an unrecognised status text.
	 */
	private Status m_status = Status.UNDEFINIERT;

	private Vector<SystemObject> m_aktFehlerMeldungen = new Vector<SystemObject>();
	
	/**
	 * Set to -1 when a result carries no data.
	 */
	private int m_helligkeit;
	
	private BetriebsZustand m_betriebsZustand = BetriebsZustand.UNDEFINIERT;
	
	boolean m_passiviert = false;
	
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);		

	/**
	 * Held only while a result is decoded, so the fields of one result are written together.
	 */
	private Object m_mutex = new Object();

	/**
	 * Both flags start true and stay true until the first result is evaluated.
	 */
	private boolean m_keineDaten = true;

	private boolean m_keineQuelle = true;

	/**
	 * The connection's data model is taken here, but nothing is subscribed until anmeldeDav is
	 * called.
	 */
	public AnzeigeQuerschnittEigenschaftIst(ClientDavConnection d,
											SystemObject bezugsObjekt)
	{
		m_connection = d;
		m_dataModel = m_connection.getDataModel();
		m_anzeigeQuerschnitt = bezugsObjekt;
	}

	public void anmeldeDav()
	{
		datenAnmeldenObjekt(this, m_anzeigeQuerschnitt, _pidAtg, "asp.aqZustand");
	}
	
	/**
	 * Resolves the pids to a DataDescription and subscribes with normal receive options as a plain
	 * receiver. It returns true on success, or logs and returns false on
	 * DataNotSubscribedException.
	 */
	private boolean datenAnmeldenObjekt(ClientReceiverInterface invalid,
												   SystemObject obj, 
												   String atgPid, 
												   String aspPid)
    {
		boolean retVal = false;
		
		m_debug.fine("DatenAnmeldenObjekte " + atgPid + " " + aspPid + " für " + obj);
		try
		{
	        AttributeGroup atg = m_dataModel.getAttributeGroup(atgPid); 
	        Aspect asp = m_dataModel.getAspect(aspPid);	        
			DataDescription dd = new DataDescription(atg, asp);	        
            m_connection.subscribeReceiver(invalid, obj, dd, ReceiveOptions.normal(), ReceiverRole.receiver());			
            retVal = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfang angemeldet " + e.getMessage());
		}
		return retVal;
    }
	
	/**
	 * A null batch is ignored.
	 */
	public void update(ResultData[] resultData) 
	{
  		if(resultData != null)
		{
			auswerteAttributgruppen(resultData);
		}
	}		

	public void addPropertyChangeListener(PropertyChangeListener propertychangelistener)
	{ 
		m_pcs.addPropertyChangeListener(propertychangelistener);
	}

    public void removePropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        m_pcs.removePropertyChangeListener(propertychangelistener);
    }
    
    
    private void benachrichtigeListener()
    {
		// With both old and new values null, PropertyChangeSupport cannot treat them as equal, so
		// every call reaches all listeners.
		m_pcs.firePropertyChange("Aktualisierung", null, null);        
    }
    
    public void auswerteAttributgruppen(final ResultData[] resultData) 
    {
        // Listeners are notified once per matching result, so a batch with two matching results
        // fires two events.
        for(ResultData resultObject : resultData)
        {
            final DataDescription dd = resultObject.getDataDescription();

            final AttributeGroup atg = dd.getAttributeGroup();
                                
			if(atg.getPid().equals(_pidAtg))
            {
				auswerteAttributgruppe(resultObject);
				benachrichtigeListener();  
           }
        }
    }	
    
    private void auswerteAttributgruppe(final ResultData resultData)
    {     
		synchronized(m_mutex)
		{    

			// Recorded separately from whether the result has data; a result can lack data while a
			// source exists.
			if(resultData.isNoSourceAvailable())
			{
				m_keineQuelle = true;
			}
			else
			{
				m_keineQuelle = false;
			}
			
		    // Without data, every decoded field is reset to its neutral value, so readers never
		    // see stale state.
		    if(!resultData.hasData())
		    {	   		
		    	m_keineDaten = true; m_betriebsZustand = BetriebsZustand.UNDEFINIERT;
		    	m_helligkeit = -1;
		    	m_passiviert = false;
		    	m_status = Status.UNDEFINIERT;
		    	m_aktFehlerMeldungen.clear();	    	
		    }
		    else
		    {	    	
				m_keineDaten = false;
				final Data data = resultData.getData();
				// Brightness is the raw unscaled integer from the Eigenschaft item.
				m_helligkeit = data.getItem("Eigenschaft").getUnscaledValue("Helligkeit").intValue();
				// Reset before matching, so text outside the known list leaves UNDEFINIERT. For
				// example, "AQTestbetrieb" gives AQTESTBETRIEB, and any other text gives
				// UNDEFINIERT.
				m_betriebsZustand = BetriebsZustand.UNDEFINIERT;
				if (data.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQNormalbetrieb"))
				{
					m_betriebsZustand = BetriebsZustand.AQNORMALBETRIEB;
				}
				else if (data.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQBlindbetrieb"))
				{
					m_betriebsZustand = BetriebsZustand.AQBLINDBETRIEB;
				}
				else if (data.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQVorortbetrieb"))
				{
					m_betriebsZustand = BetriebsZustand.AQVORORTBETRIEB;
				}
				else if (data.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQAutarkbetrieb"))
				{
					m_betriebsZustand = BetriebsZustand.AQAUTARKBETRIEB;
				}
				else if (data.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQTestbetrieb"))
				{
					m_betriebsZustand = BetriebsZustand.AQTESTBETRIEB;
				}
				else if (data.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQNotbetrieb"))
				{
					m_betriebsZustand = BetriebsZustand.AQNOTBETRIEB;
				}
				else if (data.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQExterneSteuerung"))
				{
					m_betriebsZustand = BetriebsZustand.AQEXTERNESTEUERUNG;
				}
				else if (data.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQTunnelbetrieb"))
				{
					m_betriebsZustand = BetriebsZustand.AQTUNNELBETRIEB;
				}
				// True only for the exact text "Ja"; any other value means not passivated.
				m_passiviert = data.getItem("Eigenschaft").getScaledValue("Passiviert").getValueText().equals("Ja") ? true:false;
				// Status comes from the top-level Status attribute, not from the Eigenschaft item.
				// Matching is exact text, umlauts included, so "Gestört" maps to GESTOERT.
				m_status = Status.UNDEFINIERT;
				if (data.getScaledValue("Status").getValueText().equals("OK"))
				{
					m_status = Status.OK;
				}
				else if (data.getScaledValue("Status").getValueText().equals("Gestört"))
				{
					m_status = Status.GESTOERT;
				}
				else if (data.getScaledValue("Status").getValueText().equals("Teilstörung"))
				{
					m_status = Status.TEILSTOERUNG;
				}
				else if (data.getScaledValue("Status").getValueText().equals("Stromausfall"))
				{
					m_status = Status.STROMAUSFALL;
				}
				else if (data.getScaledValue("Status").getValueText().equals("Kommunikationsausfall"))
				{
					m_status = Status.KOMMUNIKATIONSAUSFALL;
				}
				else if (data.getScaledValue("Status").getValueText().equals("Türkontakt"))
				{
					m_status = Status.TUERKONTAKT;
				}
				// Clears and refills the same Vector in place, so a list obtained earlier from
				// getAktFehlerMeldungen shows the new messages.
				m_aktFehlerMeldungen.clear();
				for (int i = 0; i < data.getArray("AktFehlerMeldungen").getLength(); i++)
				{
					m_aktFehlerMeldungen.add(data.getArray("AktFehlerMeldungen").getReferenceValue(i).getSystemObject());
				}

			}
			
		}
    }
    
    
	public SystemObject getAnzeigeQuerschnitt() {
		return m_anzeigeQuerschnitt;
	}

	public void setAnzeigeQuerschnitt(SystemObject anzeigeQuerschnitt) {
		this.m_anzeigeQuerschnitt = anzeigeQuerschnitt;
	}

	/**
	 * Returns the internal Vector itself, not a copy.
	 */
	public Vector<SystemObject> getAnzeigen() {
		return m_anzeigen;
	}

	public void setAnzeigen(Vector<SystemObject> anzeigen) {
		this.m_anzeigen = anzeigen;
	}

	public Status getStatus() {
		return m_status;
	}

	/**
	 * Any value set here is overwritten by the next decoded result.
	 */
	public void setStatus(Status status) {
		this.m_status = status;
	}

	public Vector<SystemObject> getAktFehlerMeldungen() {
		return m_aktFehlerMeldungen;
	}

	/**
	 * Replaces the list object; the next decoded result clears and fills this new Vector.
	 */
	public void setAktFehlerMeldungen(Vector<SystemObject> aktFehlerMeldungen) {
		this.m_aktFehlerMeldungen = aktFehlerMeldungen;
	}

	public int getHelligkeit() {
		return m_helligkeit;
	}

	public void setHelligkeit(int helligkeit) {
		this.m_helligkeit = helligkeit;
	}

	public BetriebsZustand getBetriebsZustand() {
		return m_betriebsZustand;
	}

	public void setBetriebsZustand(BetriebsZustand betriebsZustand) {
		this.m_betriebsZustand = betriebsZustand;
	}

	public boolean isPassiviert() {
		return m_passiviert;
	}

	public void setPassiviert(boolean passiviert) {
		this.m_passiviert = passiviert;
	}

	public boolean isKeineDaten() {
		return m_keineDaten;
	}

	public boolean isKeineQuelle() {
		return m_keineQuelle;
	}

}
