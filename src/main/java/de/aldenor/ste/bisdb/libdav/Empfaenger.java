package de.aldenor.ste.bisdb.libdav;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Empfänger für DaV-Daten: meldet sich als Empfänger am DaV an und verteilt
 * eintreffende Daten an die registrierten Konsumenten.
 */
public class Empfaenger implements ClientReceiverInterface
{
	private static final Debug _debug = Debug.getLogger();
	/**
	 * 20 s per wait; a synchronous read with no data arriving returns after this time.
	 */
	final long EMPFANGS_TIMEOUT_SYNC = 20000; //Wartezeit je Durchlauf in warteDavDaten()

	private Boolean m_beenden = false;
	
	DavInfoKonsumenten m_davInfoKonsumenten;
	
	private ClientDavInterface m_connection = null;		

	/**
	 * Konstruktor 
	 * 
	 *
	 * @param connection
	 */
	public Empfaenger(ClientDavInterface connection) 
	{
		super();
		m_connection = connection;
		m_davInfoKonsumenten = new DavInfoKonsumenten();
	}

	public boolean anmeldeObjekt(String objPid,
								  String atgPid, 
								  String aspPid,
								  Short sv)							                  
	{
		boolean r = false;
		if (sv == null) sv = (short) -1;
					
		r = anmeldeLeseDav(objPid, atgPid, aspPid, sv, ReceiverRole.receiver());
		return r;
	}
	
	/**
	 * The consumer is registered before subscribing, so data delivered right after
	 * subscribeReceiver already finds it. A failed subscription removes it again.
	 */
	public boolean anmeldeObjekt(String objPid,
            							String atgPid, 
            							String aspPid,
            							Short sv,
            							IDaVInfoKonsument konsument)							                  
    {
        boolean bErr = false;
        boolean r = false;
        
        // abonniere DaV (für Konsumentenbedienung) 
        abonniereDaVInfo(objPid, atgPid, aspPid, sv, konsument); 
        
        r =  anmeldeObjekt(objPid, atgPid, aspPid, sv);
         
        if(!r) {
        	bErr = true;
        }
        else {
        	bErr = false;
        }
        
        if (bErr) {
            kuendigeDaVInfo(objPid, atgPid, aspPid, sv, konsument);
        }
        return !bErr;
    }

	/**
	 * Vom DaV abmelden und die passenden Konsumenten freigeben.
	 * 
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 */
	public void abmeldeObjekt(String objPid,
			                               String atgPid, 
			                               String aspPid,
			                               Short sv) 
	{
		// Passing null as consumer removes every consumer registered under these criteria, not
		// just this caller's.
		if (sv == null) sv = (short) -1;
		
		abmeldeLeseDav(objPid, atgPid, aspPid, sv);
		kuendigeDaVInfo(objPid, atgPid, aspPid, sv, null);
	}

	/**
	 * Nur diesen Konsumenten freigeben; vom DaV erst abmelden, wenn unter diesen Kriterien kein
	 * anderer Konsument mehr angemeldet ist.
	 */
	public synchronized void abmeldeObjekt(String objPid, String atgPid, String aspPid, Short sv, IDaVInfoKonsument konsument)
	{
		kuendigeDaVInfo(objPid, atgPid, aspPid, sv, konsument);
		if (m_davInfoKonsumenten.findeKonsumenten(konsumentenSchluessel(objPid), atgPid, aspPid, sv).isEmpty()) {
			abmeldeLeseDav(objPid, atgPid, aspPid, sv);
		}
	}



	/** 
	 * Als Empfänger am DaV anmelden (Objekt per Pid, Id oder "LocalDav").
	 * 
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 * @param recRole
	 * @return false, falls die Anmeldung fehlschlug
	 */
	public boolean anmeldeLeseDav(String objPid,
								  String atgPid, 
								  String aspPid,
								  Short sv,
								  ReceiverRole recRole		
								)							                  
	{
		boolean r = true;
				

		//Null-Werte ersetzen
		if (sv == null) {sv = -1;}
		
		DataDescription datapartInit;

		ClientDavInterface connection = m_connection;
		AttributeGroup  atGroup;
		Aspect ansyGrup;
		SystemObject obj;
		
		String txt = "Anmelden am DaV (Lesen): " 
						 + objPid  + " " + atgPid + "  " + aspPid + "  " + sv + " role=" + recRole.toString();
		MyLogger.logln("VERLAUF", txt);
	
	// Every failure in lookup or subscription, including a null objPid, is logged and turned into
	// false.
	try{  
			atGroup = connection.getDataModel().getAttributeGroup(atgPid);
			ansyGrup = connection.getDataModel().getAspect(aspPid);
			datapartInit = new DataDescription(atGroup, ansyGrup, sv);
			// A bad id makes bestimmeObjekt throw, which is caught and returns false.
			obj = bestimmeObjekt(objPid);

		connection.subscribeReceiver(this, obj, datapartInit, ReceiveOptions.normal(), recRole);
	}catch(Exception ex1){
		txt = "subscribeReceiver:" + txt + ex1.getMessage();
		MyLogger.logln("ERROR", txt);  _debug.error(txt); r = false;
	}
	
		return r;
	}

	/**
	 * analog zu anmeldeLeseDav()
	 * 
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 * @return
	 */
	public Boolean abmeldeLeseDav(String objPid,
								  String atgPid, 
								  String aspPid,
								  Short sv							                  
	                             ) 
	{
		Boolean ergGutGelaufen = true;

		ClientDavInterface connection = m_connection;

		SystemObject obj;

		if (sv == null) sv = (short) -1;

		AttributeGroup atGroup;
		Aspect ansyGrup;
		DataDescription datapartAnge;
			
		String txt = "Abmelden vom DaV (Lesen): " 
						 + objPid  + " " + atgPid + "  " + aspPid;
		MyLogger.logln("VERLAUF", txt);
		
	try{
		atGroup = connection.getDataModel().getAttributeGroup(atgPid);
		ansyGrup = connection.getDataModel().getAspect(aspPid);
		datapartAnge = new DataDescription(atGroup, ansyGrup, sv);
		obj = bestimmeObjekt(objPid);
		connection.unsubscribeReceiver(this, obj, datapartAnge);


}catch(Exception ex1){
	txt = "unsubscribeReceiver:" + txt + ex1.getMessage();
	MyLogger.logln("ERROR", txt);  _debug.error(txt); ergGutGelaufen = false;
}
		
		return ergGutGelaufen;
	}


	/** 
	 * Eintreffende Daten behandeln:
	 *  Daten protokollieren und an die registrierten Konsumenten verteilen,
	 *  danach warteDavDaten() freigeben.
	 * 
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
	 */
	public void update(ResultData[] results)
	{
		ResultData resultData;
		
		for (int i = 0; i < results.length; i++) 
		{
			//DaV-Info Empfang auslösen
			resultData = results[i];
			// Each result is logged, then delivered. The notify follows only after the whole
			// batch.
			ausDavInfo(resultData);
			m_davInfoKonsumenten.verteileResultData(resultData);
		}
		//warteDavDaten() freigeben
		synchronized (this) {
			// Wakes every thread waiting in warteDavDaten, once per batch; a synchronous read
			// waits on until its own consumer has data.
			this.notifyAll();
		}
	}
	
	public void ausDavInfo(ResultData resultData) 
	{
		String objPid  = resultData.getObject().getPid();
		String atgPid  = resultData.getDataDescription().getAttributeGroup().getPid();
		String aspPid  = resultData.getDataDescription().getAspect().getPid();
		short  simVar = resultData.getDataDescription().getSimulationVariant();
		
		Boolean dat=false, sour=false;
		sour = resultData.isSourceAvailable();
		if (sour) {
			dat = !resultData.isNoDataAvailable();
		}

		String txt;
		txt = "ResultData: ";
		txt += " ,objpid=" + objPid;
		txt += " ,atg=" + atgPid;
		txt += " ,asp=" + aspPid;		
		txt += " ,dat=" + dat;
		txt += " ,src=" + sour;		
		txt += " ,sv=" + simVar;
		_debug.finest(txt);
	}
	
	/**
	 * datenEmpfangen is an immutable Boolean and cannot change inside the loop. True ends after
	 * one wait (the next update() for any subscription, beenden() or the 20 s timeout); false
	 * keeps waiting until beenden(). Interrupts are ignored.
	 */
	public void warteDavDaten(Boolean datenEmpfangen) 
	{
		//synchronisiert mit dem Thread, der in update() landet 
		do 
		{
			synchronized (this) {
				try {
					//Warten auf update()
					this.wait(EMPFANGS_TIMEOUT_SYNC);
				}
				catch(java.lang.InterruptedException ex) {
				}
			}
		} while (!m_beenden  &&  !datenEmpfangen.booleanValue());	
		// Ende der Schleife: nach beenden() oder wenn datenEmpfangen gesetzt ist 
	}

	/**
	 * Man erhält keine Daten, wenn es das Objekt nicht gibt.
	 * 
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 * @param konsument
	 * @param waitForDatenEmpfangen	 synchrone Ausführung (incl recv) 
	 */
	public void leseDavDaten(String objPid,
							String atgPid, 
							String aspPid,
							Short sv,
							IDaVInfoKonsument konsument,
						    Boolean waitForDatenEmpfangen) 
	{
		boolean anmOK;
		
		// Subscribing and waiting hold this receiver's lock, so data delivered right after the
		// subscription wakes the wait instead of coming before it.
		synchronized (this) {
			// On failure the consumer has already been withdrawn, so nothing is waited for or
			// unsubscribed.
			anmOK = anmeldeObjekt(objPid, atgPid, aspPid, sv, konsument);
			if (!anmOK) {
				return;
			}
		
			// A synchronous read waits on after data of another subscription of this receiver,
			// until its consumer has data or beenden(); once the timeout has passed it begins no
			// further wait.
			long ende = System.currentTimeMillis() + EMPFANGS_TIMEOUT_SYNC;
			do {
				warteDavDaten(waitForDatenEmpfangen);
			} while (!m_beenden && !hatDatenEmpfangen(objPid, atgPid, aspPid, sv, konsument)
					&& System.currentTimeMillis() < ende);
		}
		
		// Removes only this caller's consumer; other callers' consumers keep the subscription.
		abmeldeObjekt(objPid, atgPid, aspPid, sv, konsument);
	}

	/**
	 * Lesen mit Warten auf eine Datenlieferung.
	 * 
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 * @param konsument
	 */
	public void leseDavDatenSync(String objPid,
						String atgPid, 
						String aspPid,
						Short sv,
						IDaVInfoKonsument konsument
	                ) 
	{
		Boolean waitForDatenEmpfangen = true;
		leseDavDaten(objPid, atgPid, aspPid, sv, konsument, waitForDatenEmpfangen);
	}


	/**
	 * Lesen ohne Warten auf eine einzelne Datenlieferung; die Anmeldung bleibt bis beenden() bestehen.
	 * 
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 * @param konsument
	 */
	public void leseDavDatenAsync(String objPid,
						String atgPid, 
						String aspPid,
						Short sv,
						IDaVInfoKonsument konsument
	                ) 
	{
		// False makes warteDavDaten wait until beenden(), so this call blocks until then and
		// unsubscribes afterwards.
		Boolean waitForDatenEmpfangen = false;
		leseDavDaten(objPid, atgPid, aspPid, sv, konsument, waitForDatenEmpfangen);
		return;
	}
	

	/**
	 * Wartende Aufrufer von warteDavDaten() beenden.
	 */
	public synchronized void beenden() 
	{
		// m_beenden stays true, so later waits end after their first wakeup or timeout.
		m_beenden = true;
		this.notifyAll();
	}
	
	
	/**
	 * neuen Konsumenten registrieren
	 * 
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 */
	public boolean abonniereDaVInfo(String objPid,
			String atgPid, 
			String aspPid,
			Short sv,
			IDaVInfoKonsument konsument){
		boolean r = false;
		// Always true, since DavInfoKonsumenten accepts every registration.
		r = m_davInfoKonsumenten.anmeldeKonsument(konsumentenSchluessel(objPid), atgPid, aspPid, sv, konsument); 
		return r;
	}

	/**
	 * Konsumenten freigeben
	 * 
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 */
	public boolean kuendigeDaVInfo(String objPid,
			String atgPid, 
			String aspPid,
			Short sv,
			IDaVInfoKonsument konsument){
		boolean r = false;
		// A null consumer matches every consumer under the given criteria.
		r = m_davInfoKonsumenten.abmeldeKonsument(konsumentenSchluessel(objPid), atgPid, aspPid, sv, konsument); 
		return r;
	}
	
	/**
	 * Digits only means an object id. The pattern also matches an empty string and a digit string
	 * too large for long; both make Long parsing throw. "LocalDav", in any letter case, selects the
	 * connection's local DaV object instead of a model lookup; anything else is a pid.
	 */
	private SystemObject bestimmeObjekt(String objPid)
	{
		if (objPid.matches("[0-9]*")) {
			return m_connection.getDataModel().getObject(new Long(objPid).longValue());
		}
		if (objPid.equalsIgnoreCase("LocalDav")) {
			return m_connection.getLocalDav();
		}
		return m_connection.getDataModel().getObject(objPid);
	}
	
	/**
	 * The key under which update() hands an object's data to the consumers: its pid, or its id if
	 * it has none, as bestimmeObjekt finds it. An objPid that names no object, null too, stays as
	 * it is.
	 */
	private String konsumentenSchluessel(String objPid)
	{
		SystemObject obj = null;
		try {
			obj = bestimmeObjekt(objPid);
		}
		catch(Exception ex) {
			// null or no valid id: the key stays objPid
		}
		return (obj != null) ? obj.getPidOrId() : objPid;
	}
	
	/**
	 * Whether the consumer has had data for these keys since it was registered for them.
	 */
	private boolean hatDatenEmpfangen(String objPid, String atgPid, String aspPid, Short sv, IDaVInfoKonsument konsument)
	{
		for (DavInfoKonsument k : m_davInfoKonsumenten.findeKonsumenten(konsumentenSchluessel(objPid), atgPid, aspPid, sv)) {
			if (k._konsument == konsument && k.get_empfangen()) {
				return true;
			}
		}
		return false;
	}
	
}
