/*
 * Subscribes as receiver to the "atg.nbaFundamentaldiagramm" parameter data of one object and
 * turns each received record into a vector of FundamentaldiagrammDaten, one per selected diagram.
 * The constructor resolves the object, the attribute group and the aspect, then subscribes. update
 * rebuilds the vector and sets a flag under m_lock, and hasDatenErhalten lets a caller block until
 * the first record arrives or the wait times out. getFundamentaldiagrammDaten then reads from the
 * latest vector by a 1-based index.
 */
package de.aldenor.ste.mpa.kapazitaetsErmittlung;

import de.aldenor.dav.daf.main.ClientDavConnection;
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
import de.aldenor.ste.vza.lib.FundamentaldiagrammDaten;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Vector;

public class DatenFundamentaldiagramm implements ClientReceiverInterface {

	private static ClientDavConnection m_connection;
		
	private static DataModel m_dataModel;

    private static Debug m_debug;
    
    private SystemObject m_objekt = null;

	private AttributeGroup m_atgFundamentaldiagramm;
	
	private Aspect m_aspParameterSoll;
	

    /**
     * Monitor shared by update and hasDatenErhalten for the received flag and its notification.
     */
    protected Object m_lock;

	private boolean m_nbaFundamentaldiagrammEmpfangen = false;
	
    /**
     * Replaced as a whole on each update, and a stored vector is not modified afterwards. Null
     * until the first record arrives and after datenSpeicherLöschen.
     */
    private Vector<FundamentaldiagrammDaten> m_fundamentaldiagrammDaten = null;
	
	
      public DatenFundamentaldiagramm(ClientDavConnection connection, String nbaMqPid) {
        
    	m_lock = new Object();
    	
        m_debug = Debug.getLogger();

        m_connection = connection;
        m_dataModel = m_connection.getDataModel();
        
        m_objekt = m_dataModel.getObject( nbaMqPid );

        m_atgFundamentaldiagramm = m_dataModel.getAttributeGroup("atg.nbaFundamentaldiagramm");
        
        m_aspParameterSoll = m_dataModel.getAspect("asp.parameterSoll");
        
        datenAnmelden();
    }
      
    public void datenAnmelden() {

    	empfängerAnmeldenObjekt(this, m_objekt, m_atgFundamentaldiagramm, m_aspParameterSoll);

    }

    public void datenSpeicherLöschen() {
        m_fundamentaldiagrammDaten = null;
    }

    public boolean empfängerAnmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt, AttributeGroup atg, Aspect asp) {
    	
        DataDescription dataDescription = null;

        boolean result = false;
        
        m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp + " für " + objekt);
    	
        // A null object, for example one resolved from an unknown pid, is not subscribed and gives
        // false.
        if ( objekt == null)
        	return false;
        
        try {
        	dataDescription = new DataDescription(atg, asp);
        	m_connection.subscribeReceiver(empfaenger, objekt, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
        	result = true;
        } catch (DataNotSubscribedException e) {
            m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
        }
        return result;
    }

    public boolean empfängerAbmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt, AttributeGroup atg, Aspect asp) {
        
    	DataDescription dataDescription = null;

        boolean result = false;
        
        m_debug.fine("DatenAbmeldenObjekt " + atg + " " + asp + " für " + objekt);
        try {
        	dataDescription = new DataDescription(atg, asp);

        	m_connection.unsubscribeReceiver(empfaenger, objekt, dataDescription);        	
        	result = true;
        } 
        catch (DataNotSubscribedException e) {
            m_debug.error("Daten nicht abgemeldet " + e.getMessage());
        }
        return result;
    }
      

    public void update(ResultData[] results) {

        for (int i = 0; i < results.length; i++) {
            ResultData result = results[i];

            if (result.getDataDescription().getAttributeGroup().equals(m_atgFundamentaldiagramm)) {           
            	
				// The new vector is stored before the flag is set, so a caller woken in
				// hasDatenErhalten finds the data already there.
				m_fundamentaldiagrammDaten = fundamentaldiagrammDatenÜbernehmen(result);
            	
				synchronized (m_lock) {
					m_nbaFundamentaldiagrammEmpfangen = true;
					m_lock.notifyAll();
				}				
            }
        }
    }
    
    
	private Vector<FundamentaldiagrammDaten> fundamentaldiagrammDatenÜbernehmen(ResultData resultData) {
		
		Vector<FundamentaldiagrammDaten> fundamentaldiagrammTemp = new Vector<FundamentaldiagrammDaten>();

		Data nutzdaten = resultData.getData();			
		if (nutzdaten != null) {					
			int anzahlStützstellen = nutzdaten.getArray("Fundamentaldiagramm").getLength();
			    for (int i = 0; i < anzahlStützstellen; i++) {
					Data gruppe = nutzdaten.getArray("Fundamentaldiagramm").getItem(i);
					
					if ( gruppe != null ) {
						// Only diagrams whose Standard reads "Nein" and whose Default is above 0
						// are taken; Default gives their 1-based position in the result.
						if ( gruppe.getScaledValue("Standard").getValueText().equals("Nein") ) {
							int defaultWert = gruppe.getUnscaledValue("Default").intValue();
							
							if ( defaultWert > 0 ) {
								FundamentaldiagrammDaten fundamentaldiagrammDatenTemp = new FundamentaldiagrammDaten();
									                               
				                int anzahlStützstellenFundamentaldiagramm = gruppe.getArray("Stützstelle").getLength();
								
			                    int vkMax = 0, qbMax = 0, dFrei = 0;
			                    long qMax=0;
								
			                    // Stützstelle mit dem größten Produkt QB * vk bestimmen
			                    for (int j = 0; j < anzahlStützstellenFundamentaldiagramm; j++) {
								
									Data fundamentaldiagramm = gruppe.getArray("Stützstelle").getItem(j);
									
									// Example: (QB 1800, vk 80) gives 144000 and beats (QB 2000,
									// vk 60) with 120000, so QBmax becomes 1800, V0 80, and D0
									// takes that point's K. Ties keep the earlier point. If no
									// product exceeds 0, all three stay 0.
									long q = fundamentaldiagramm.getUnscaledValue("QB").intValue() * fundamentaldiagramm.getUnscaledValue("vk").intValue(); 
									
									if ( q > qMax ) {
										qMax = q;
										
										qbMax     = fundamentaldiagramm.getUnscaledValue("QB").intValue();
										vkMax   = fundamentaldiagramm.getUnscaledValue("vk").intValue();
										dFrei   = fundamentaldiagramm.getUnscaledValue("K").intValue();
									}
			                    }
			                    
								// VFrei is the vk of the last Stützstelle, and 0 when there are
								// none.
								int vFrei = 0;
								if ( anzahlStützstellenFundamentaldiagramm > 0 )
									vFrei = gruppe.getArray("Stützstelle").getItem(anzahlStützstellenFundamentaldiagramm-1).getUnscaledValue("vk").intValue();
								
			                    fundamentaldiagrammDatenTemp.setQBmax(qbMax);
								fundamentaldiagrammDatenTemp.setV0(vkMax);
								fundamentaldiagrammDatenTemp.setD0(dFrei);								
								fundamentaldiagrammDatenTemp.setVFrei(vFrei);
			                    
								
								// Vector.add(index, element) inserts and shifts later entries, and
								// accepts an index from 0 up to the current size, so a group with
								// Default 1 lands at position 0.
								fundamentaldiagrammTemp.add(defaultWert-1, fundamentaldiagrammDatenTemp);
							}
						}
					}					
					
			    }
		}
		return fundamentaldiagrammTemp;
	}
	
	/**
	 * If no record has arrived yet, waits once on m_lock for up to 10 seconds, then reports
	 * whether one has arrived; it returns at once when data is already there.
	 */
	public boolean hasDatenErhalten() throws Exception {

		synchronized (m_lock) {
			if (m_nbaFundamentaldiagrammEmpfangen == false)
				m_lock.wait(10000);
		}

		if (m_nbaFundamentaldiagrammEmpfangen)
			return true;

		System.out.println("FundamentaldiagrammAuswahl " + m_objekt
				+ " Timeout Datenempfang abgelaufen! Keine Daten erhalten");

		return false;
	}
	     
    public SystemObject getObjektNbaMq() {
        return m_objekt;
    }

	/**
	 * The index is 1-based to match Default: index 1 returns element 0, while 0, a negative index
	 * or one beyond the size gives null. The field is copied to a local first, so a concurrent
	 * update or clear cannot swap the vector between the size check and get.
	 */
	public FundamentaldiagrammDaten getFundamentaldiagrammDaten(int index) {
		Vector<FundamentaldiagrammDaten> daten = m_fundamentaldiagrammDaten;
		if ( daten != null ) {
			if (index > 0 && index <= daten.size() )
				return daten.get(index-1);
		}
		
		return null;
	}
}
