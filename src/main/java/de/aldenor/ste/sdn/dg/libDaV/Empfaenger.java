package de.aldenor.ste.sdn.dg.libDaV;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.libdav.IDaVInfoKonsument;
import de.aldenor.ste.sdn.dg.lib.MyLogger;

/**
 * Dynamisches Empfangen von Daten aus dem Datenverteiler
 * 
 * API:
 * 	anmeldeObjekt()
 * 	abmeldeObjekt()
 *  beenden()
 *  update()
 *
 */
public class Empfaenger implements ClientReceiverInterface {

	/**
	 * In milliseconds: 20 * 1000 = 20 s. This is the longest a synchronous read waits, and also
	 * the interval at which the asynchronous loop rechecks m_beenden.
	 */
	final long EMPFANGS_TIMEOUT_SYNC=20*1000; 

	
	/**
	 * Thread beenden Flaq
	 */
	private Boolean m_beenden = false; 

	public Empfaenger(ClientDavInterface connection) {
		m_connection = connection;
        m_dataModel = m_connection.getDataModel();
        m_davInfoKonsumenten = new DavInfoKonsumenten();
	}

	private ClientDavInterface m_connection = null;
    private DataModel m_dataModel = null;
	
	/**
	 * Only subscribes at the data distributor. No consumer is registered here. A null sv becomes
	 * -1.
	 */
	public boolean anmeldeObjekt(
			final String objPid, 
			final String atgPid, 
			final String aspPid, 
			Short sv ) {
		if (sv == null) {
			sv = (short) -1; // Variante SV_ANY
		}
		Boolean result = false;
		
			result = anmeldeLeseDav(
				objPid,
				atgPid,
				aspPid,
				sv,
				ReceiverRole.receiver()
			);
		return result;
	}
	
	public boolean anmeldeObjekt(
			final String objPid, 
			final String atgPid, 
			final String aspPid, 
			Short sv , 
			final IDaVInfoKonsument konsument
	) {
		// The consumer is registered before the subscription, so that the first data set, which
		// may arrive at once, finds it; a failed subscription removes it again.
		abonniereDaVInfo(objPid , atgPid, aspPid, sv , konsument);
		Boolean result = anmeldeObjekt(objPid,  atgPid, aspPid, sv);
		if (!result) {
			kuendigeDaVInfo(objPid , atgPid, aspPid, sv , konsument);
		}
		return result;
	}
	
	/**
	 * Datenverteiler-Abonnement aufheben
	 */
	public void abmeldeObjekt(
			String objPid, 
			String atgPid, 
			String aspPid, 
			Short sv ) {
		
		if (sv==null) { 
			sv = (short) -1;
		}
		// Cancels the subscription first. It then removes every consumer entry matching these
		// keys, whatever the consumer, because the consumer passed is null.
		abmeldeLeseDav(
			objPid,
			atgPid,
			aspPid, 
			sv );
		
		kuendigeDaVInfo(
				objPid,
				atgPid,
				aspPid,  
				sv,
				null);
	}

	/**
	 * Nur diesen Konsumenten freigeben; das Datenverteiler-Abonnement erst aufheben, wenn unter
	 * diesen Schluesseln kein anderer Konsument mehr angemeldet ist.
	 */
	public synchronized void abmeldeObjekt(
			String objPid, 
			String atgPid, 
			String aspPid, 
			Short sv,
			IDaVInfoKonsument konsument) {
		kuendigeDaVInfo(objPid, atgPid, aspPid, sv, konsument);
		if (m_davInfoKonsumenten.findeKonsumenten(konsumentenSchluessel(objPid), atgPid, aspPid, sv).isEmpty()) {
			abmeldeLeseDav(objPid, atgPid, aspPid, sv);
		}
	}

	/**
	 * Empfaenge zu einem Objekt aus dem DaV anmelden
	 */
	public boolean anmeldeLeseDav(
			String objPid,
			String atgPid,
			String aspPid, 
			Short sv,
			ReceiverRole role) {
		
		Short sv2 = (sv!=null) ?  (short)sv :  -1; // Variante SV_ANY
		String x = "Anmelden am DaV (Lesen): "+objPid+" "+atgPid+"  "+aspPid+"  " + sv2+
			" role="+role.toString();
		MyLogger.logln("VERLAUF", x );
		
		ClientDavInterface dav = m_connection;
		try {
			AttributeGroup atg = dav.getDataModel().getAttributeGroup(atgPid); 
			Aspect asp = dav.getDataModel().getAspect(aspPid); 
			DataDescription dd;
			dd = new DataDescription(atg,asp,sv2);
			
			// Objekt im Datenmodell bestimmen; an empty pid makes new Long fail, and the method
			// returns false.
			SystemObject obj = bestimmeObjekt(objPid);
			
			// Objekt am Datenverteiler anmelden
			dav.subscribeReceiver(
				this, 
				obj, 
				dd, 
				ReceiveOptions.normal(), 
				role); 		
		} catch (Exception e) {
			// Every failure, including an unknown object or a bad data description, ends up here
			// and returns false. No consumer gets registered then.
			MyLogger.logln("ERROR", "subscribeReceiver:"+x);
			MyLogger.logln("ERROR", e.getMessage());
			MyLogger.log("ERROR", "");
			e.printStackTrace(MyLogger.get_out());
			return false;
		}
		return true;
	}

	public Boolean abmeldeLeseDav(
			String objPid,
			String atgPid,
			String aspPid, 
			Short sv
	) {
		Short sv2 = (sv!=null) ?  (short)sv :  -1; // Variante SV_ANY
		String x = "Abmelden vom DaV (Lesen): "+objPid+" "+atgPid+"  "+aspPid;
		MyLogger.logln("VERLAUF", x );

		ClientDavInterface dav = m_connection;
		try {
			AttributeGroup atg = dav.getDataModel().getAttributeGroup(atgPid); 
			Aspect asp = dav.getDataModel().getAspect(aspPid); 
			DataDescription dd;
			dd = new DataDescription(atg,asp,sv2);
			
			// Objekt im Datenmodell bestimmen
			SystemObject obj = bestimmeObjekt(objPid);
			
			// Objekt am Datenverteiler abmelden
			dav.unsubscribeReceiver(
				this, 
				obj, 
				dd
			); 
		} catch (Exception e) {
			MyLogger.logln("ERROR", "unsubscribeReceiver:"+x);
			MyLogger.logln("ERROR", e.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	// interne Konsumenten-Liste
	DavInfoKonsumenten m_davInfoKonsumenten;
	
	/**
	 * Datenempfang (interner Callback)
	 */
	public void update(ResultData[] data) {
		// All consumers are served before the waiting reader is woken.
		for (int i =0;i<data.length;i++) {
			ResultData rdata = data[i];			
			m_davInfoKonsumenten.verteileResultData(rdata);
		}
			
			// wartenden Leser wecken
			synchronized(this){
				// Wakes every thread waiting on this object, in leseDavDatenSync or
				// leseDavDatenAsync, once per delivered batch; a synchronous read waits on until
				// its own consumer has data.
				this.notifyAll();
			}
	}
	

	/**
	 *  Einkanal-Master-/Slave Ablauf (Erster Empfaenger am Thread)
	 * @param objPid
	 * @param atgPid
	 * @param aspPid
	 * @param sv
	 * @param konsument
	 */
	public void leseDavDatenSync(
			final String objPid, final String atgPid, 
			final String aspPid, Short sv,
			final IDaVInfoKonsument konsument
			) 
	{
		// Returns once the consumer has data for these keys, after the timeout, or on an interrupt,
		// which is swallowed; a batch for another subscription of this receiver does not end the
		// wait. The consumer is released in every case, whether or not data arrived, and the
		// subscription with it unless another consumer still uses it. The subscription is made while
		// holding the lock, so the first batch cannot wake before the wait begins.
		synchronized(this){
			if (
				!anmeldeObjekt(				
					objPid, 
					atgPid,
					aspPid,
					sv , 
					konsument
				)
			){
				return;
			};
			long ende = System.currentTimeMillis() + EMPFANGS_TIMEOUT_SYNC;
			long rest = EMPFANGS_TIMEOUT_SYNC;
			try {
				while (!hatDatenEmpfangen(objPid, atgPid, aspPid, sv, konsument) && rest > 0) {
					this.wait(rest);
					rest = ende - System.currentTimeMillis();
				}
			} catch (InterruptedException e) {
			}
		}
		abmeldeObjekt(
			objPid,
			atgPid,
			aspPid,
			sv,
			konsument
		);
	}
	
	public void leseDavDatenAsync(
			final String objPid, final String atgPid, 
			final String aspPid, Short sv,
			final IDaVInfoKonsument konsument
			) 
	{
		if (
			!anmeldeObjekt(				
				objPid,  
				atgPid, 
				aspPid, 
				sv, 
				konsument
			)
		){
			return;
		};
		// Runs until beenden() is called. Each wait ends after at most 20 s, so the flag is
		// rechecked even without data.
		do {
			synchronized(this){
				try {
					this.wait(EMPFANGS_TIMEOUT_SYNC);// nicht Unendlich
				} catch (InterruptedException e) {
				}
			}
		} while(!m_beenden);
		abmeldeObjekt(
			objPid,
			atgPid,
			aspPid,
			sv,
			konsument
		);
	}
	

	/**
	 * Must be synchronized because notifyAll needs this object's monitor. Without it, notifyAll
	 * throws IllegalMonitorStateException.
	 */
	public synchronized void beenden() {
		m_beenden = true;
		this.notifyAll();
	}

	/**
	 * Only adds the consumer to the internal list. It does not subscribe at the data distributor.
	 */
	public boolean abonniereDaVInfo(
			String objPid,
			String atgPid,
			String aspPid, 
			Short sv ,
			IDaVInfoKonsument konsument
			) {
		Boolean result = false;
		result = m_davInfoKonsumenten.anmeldeKonsument( 
				konsumentenSchluessel(objPid),  
				atgPid, 
				aspPid, 
				sv, 
				konsument 
		);
		return result;
	}
		
	public boolean kuendigeDaVInfo(
			String objPid,
			String atgPid,
			String aspPid, 
			Short sv ,
			IDaVInfoKonsument konsument
			) {
		Boolean result = false;
		result = m_davInfoKonsumenten.abmeldeKonsument(
				konsumentenSchluessel(objPid) , 
				atgPid , 
				aspPid , 
				sv ,
				konsument  // daher unveraendert
		); 
		return result;
	}

	/**
	 * A pid made only of digits is treated as an object id (an empty one makes new Long throw),
	 * "LocalDav", in any letter case, as the connection's own data distributor object, any other
	 * as a pid.
	 */
	private SystemObject bestimmeObjekt(String objPid) {
		if (objPid.matches("[0-9]*")) {
			return m_dataModel.getObject(new Long(objPid));
		}
		if (objPid.equalsIgnoreCase("LocalDav")) {
			return m_connection.getLocalDav();
		}
		return m_dataModel.getObject(objPid);
	}

	/**
	 * The key under which update() hands an object's data to the consumers: its pid, or its id if
	 * it has none, as bestimmeObjekt finds it. An objPid that names no object, null too, stays as
	 * it is.
	 */
	private String konsumentenSchluessel(String objPid) {
		SystemObject obj = null;
		try {
			obj = bestimmeObjekt(objPid);
		} catch (Exception e) {
			// null or no valid id: the key stays objPid
		}
		return (obj != null) ? obj.getPidOrId() : objPid;
	}

	/**
	 * Whether the consumer has had data for these keys since it was registered for them.
	 */
	private boolean hatDatenEmpfangen(String objPid, String atgPid, String aspPid, Short sv, IDaVInfoKonsument konsument) {
		for (DavInfoKonsument k : m_davInfoKonsumenten.findeKonsumenten(konsumentenSchluessel(objPid), atgPid, aspPid, sv)) {
			if (k._konsument == konsument && k.get_empfangen()) {
				return true;
			}
		}
		return false;
	}

}
