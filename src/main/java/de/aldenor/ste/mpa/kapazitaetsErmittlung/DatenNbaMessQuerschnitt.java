/*
 * Subscribes to the "atg.nbaFundamentaldiagrammAuswahl" parameter data of one object and reduces
 * each received record to a single FundamentaldiagrammDaten. The constructor creates that result
 * object, resolves the data identifiers and subscribes. update overwrites the same object in place
 * and then signals m_lock, and hasDatenErhalten blocks a caller until the first record arrives or
 * 10 seconds pass.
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

public class DatenNbaMessQuerschnitt implements ClientReceiverInterface {

	private static ClientDavConnection m_connection;
		
	private static DataModel m_dataModel;

    private static Debug m_debug;
    
    private SystemObject m_objektNbaMq = null;

	private AttributeGroup m_atgFundamentaldiagramm;
	
	private Aspect m_aspParameterSoll;
	

    protected Object m_lock;

	private boolean m_nbaFundamentaldiagrammEmpfangen = false;
	
    /**
     * Created once in the constructor and filled in place by each update, so a reference obtained
     * from getFundamentaldiagrammDaten sees later values; datenSpeicherLöschen sets it to null.
     */
    private FundamentaldiagrammDaten m_fundamentaldiagrammDaten;
	
	
      public DatenNbaMessQuerschnitt(ClientDavConnection connection, String nbaMqPid) {
        
    	m_lock = new Object();
    	
        m_debug = Debug.getLogger();

        m_connection = connection;
        m_dataModel = m_connection.getDataModel();
        
        m_objektNbaMq = m_dataModel.getObject( nbaMqPid );

        // Created before subscribing, so an update that arrives right after datenAnmelden has an
        // object to fill.
        m_fundamentaldiagrammDaten = new FundamentaldiagrammDaten();

        m_atgFundamentaldiagramm = m_dataModel.getAttributeGroup("atg.nbaFundamentaldiagrammAuswahl");
        
        m_aspParameterSoll = m_dataModel.getAspect("asp.parameterSoll");
        
        datenAnmelden();
    }
      
    public void datenAnmelden() {

    	empfängerAnmeldenObjekt(this, m_objektNbaMq, m_atgFundamentaldiagramm, m_aspParameterSoll);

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
            	
				// The fields are written before the flag is set, so a caller released from
				// hasDatenErhalten sees them filled.
				fundamentaldiagrammDatenÜbernehmen(result, m_fundamentaldiagrammDaten);
				
				synchronized (m_lock) {
					m_nbaFundamentaldiagrammEmpfangen = true;
					m_lock.notifyAll();
				}				
            }
        }
    }
    
    
	private void fundamentaldiagrammDatenÜbernehmen(ResultData resultData, FundamentaldiagrammDaten fundamentaldiagramm) {
		
		Data nutzdaten = resultData.getData();
			
		if (nutzdaten != null) {					

			int anzahlStützstellen = nutzdaten.getArray("Stützstelle").getLength();
                // The starting values of -1 remain when no Stützstelle has QB above 0, so the
                // result then carries -1 for QBmax, V0 and D0.
                long qMax=0;
                int qbMax = -1, vkMax = -1, dMax = -1;
			    // Stützstelle mit dem größten QB bestimmen
			    for (int i = 0; i < anzahlStützstellen; i++) {
					Data fundamentaldiagrammstützstelle = nutzdaten.getArray("Stützstelle").getItem(i);
													
					// Unlike DatenFundamentaldiagramm, only QB is compared here, and ties keep the
					// earlier point. Example: QB values 1500, 2100 and 2100 select the second
					// point, along with its vk and K.
					long q = fundamentaldiagrammstützstelle.getUnscaledValue("QB").intValue();
					if ( q > qMax ) {
						
						qMax = q;
						
						qbMax     = fundamentaldiagrammstützstelle.getUnscaledValue("QB").intValue();
						vkMax   = fundamentaldiagrammstützstelle.getUnscaledValue("vk").intValue();
						dMax   = fundamentaldiagrammstützstelle.getUnscaledValue("K").intValue();
					}

			    }
			    
				// vFrei is the vk of the last Stützstelle, and 0 for an empty array.
				int vFrei = 0;
				if ( anzahlStützstellen > 0 )
					vFrei = nutzdaten.getArray("Stützstelle").getItem(anzahlStützstellen-1).getUnscaledValue("vk").intValue();

				fundamentaldiagramm.setQBmax(qbMax);
				fundamentaldiagramm.setV0(vkMax);
				fundamentaldiagramm.setD0(dMax);
				fundamentaldiagramm.setVFrei(vFrei);

		}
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

		System.out.println("DatenNba " + m_objektNbaMq
				+ " Timeout Datenempfang abgelaufen! Keine Daten erhalten");

		return false;
	}
	     
    public SystemObject getObjektNbaMq() {
        return m_objektNbaMq;
    }

	public FundamentaldiagrammDaten getFundamentaldiagrammDaten() {
		return m_fundamentaldiagrammDaten;
	}
}
