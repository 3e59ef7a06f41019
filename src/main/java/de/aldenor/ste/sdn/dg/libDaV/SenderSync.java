package de.aldenor.ste.sdn.dg.libDaV;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Klasse für synchrones Senden von Daten (blockierend)
 * 
 */
public class SenderSync
implements ClientSenderInterface
{

	/**
	 * Debug-Objekt
	 */
	private static final Debug _debug = Debug.getLogger();

	/**
	 * true, sollte nur gesetzt werden, wenn die Dav-Verbindung eine Sendesteuerung angemeldet hat die noch nicht über die Anmeldung informiert
	 * wurde, also das Warten vorgehaltene Daten zu verschicken sinnvoll ist
	 */
	private volatile boolean warten = false;

	/**
	 * Verbindung zum DAV
	 */
	private final ClientDavInterface _connection;

	/**
	 * true, sollte nur gesetzt werden, wenn disese Klasse als Quelle auftritt
	 */
	protected final boolean _alsQuelle;

	/**
	 * Gibt an, wie lange auf die Anmeldung gewartet werden soll wenn die Sendesteuerung noch nicht angemeldet war und dieses Flag nicht gesetzt
	 * ist wird nicht gewartet
	 */
	protected final long _timeout;

	/**
	 * Standardtimeout, hier 5000
	 */
	public static final long DEFAULT_TIMEOUT = 5000;

	/**
	 * Konstruktor
	 * 
	 * @param connection Verbindung zum Datenverteiler auf der gesendet wird
	 */
	public SenderSync(final ClientDavInterface connection)
	{
		// The defaults are a 5000 ms wait for send control and the sender role, not source.
		this(connection, DEFAULT_TIMEOUT, false);
	}

	/**
	 * Konstruktor
	 * 
	 * @param connection Verbindung zum Datenverteiler auf der gesendet wird
	 * @param timeout Wartezeit auf die Anmeldung der Sendesteuerung
	 */
	public SenderSync(final ClientDavInterface connection, final long timeout)
	{
		this(connection, timeout, false);
	}

	/**
	 * Konstruktor
	 * 
	 * @param connection Verbindung zum Datenverteiler auf der gesendet wird
	 * @param alsQuelle legt fest, ob diese Klasse als Quelle anmelden soll
	 */
	public SenderSync(final ClientDavInterface connection, final boolean alsQuelle)
	{
		this(connection, DEFAULT_TIMEOUT, alsQuelle);
	}

	/**
	 * Konstruktor
	 *
	 * @param connection Verbindung zum Datenverteiler
	 * @param timeout wie lange darf maximal auf die Anmeldung der Sendesteuerung gewartet werden
	 * @param alsQuelle legt fest, ob diese Klasse als Quelle anmelden soll
	 */
	public SenderSync(final ClientDavInterface connection, final long timeout, final boolean alsQuelle)
	{
		_connection = connection;
		_timeout = timeout;
		_alsQuelle = alsQuelle;
	}

	/**
	 * Sendet synchron Daten auf den Datenverteiler (hinter dieser Methode steht wieder ein Aufruf von <code>send(ResultData resultData)</code>.
	 * Eventuelle Sendeanmeldungen werden dabei automatisch durchgeführt.
	 * @param object Objekt für das die Daten versendet werden sollen
	 * @param atg Attributgruppe
	 * @param asp Aspekt
	 * @param data zu sendende Nutzdaten
	 * @return true, wenn Daten verschickt werden konnten
	 */
	public boolean send(final SystemObject object, final AttributeGroup atg, final Aspect asp, final Data data)
	{
		// -1 means no simulation.
		return send(object, atg, asp, (short) -1, data);
	}

	/**
	 * Sendet synchron Daten auf den Datenverteiler
	 * @param object Objekt für das die Daten versendet werden sollen
	 * @param atg Attributgruppe
	 * @param asp Aspekt
	 * @param simulationsVariante Simulationsvariante
	 * @param data zu sendende Nutzdaten
	 * @return true, wenn Daten verschickt werden konnten
	 */
	public boolean send(final SystemObject object, final AttributeGroup atg, final Aspect asp,
						final short simulationsVariante, final Data data)
	{
		final DataDescription dataDescription = new DataDescription(atg, asp, simulationsVariante);
		// The time stamp is taken when the record is built, before any wait for send control.
		final ResultData resultData = new ResultData(object, dataDescription, _connection.getTime(), data);
		return send(resultData);
	}


	/**
	 * Prueft und meldet explizit fuer ein Objekt im DAV an.
	 * Damit man diese Anmeldung nicht mehrfach durchfuehrt,
	 * sollte man wissen, was man tut.
	 * Einige ungueltige Anmeldungen werden trotzdem ignoriert oder behandelt,
	 * z.B. OneSubscriptionPerSendData, andere - z.B. Senden fuer ein nicht mehr
	 * im DAV vorhandenes Objekt wirden noch fehlerhaft verarbeitet.
	 * Siehe auch ClientSenderInterface.dataRequest
	 * 
	 * @param objektId
	 * @param atgPid
	 * @param aspektPid
	 * @param svariante
	 * @param eigeneRolle
	 * @return true falls fuer das ordnungsgemaesse Senden angemeldet wurde
	 */
	public boolean anmeldeSendeDav (String objektId, String atgPid, String aspektPid,
			Short svariante,SenderRole eigeneRolle)
	{
		// A null simulation variant becomes -1, meaning no simulation.
		short sv=-1;//keine Simulation
		if (svariante !=null) sv=svariante.shortValue();
		
		// A null role falls back to SenderRole.source().
		SenderRole role=SenderRole.source();
		if (eigeneRolle!=null) role=eigeneRolle;

		String aktBefehl="Anmelden am DaV (Senden): "+objektId+" "+atgPid+"  "+aspektPid+"  "+sv+" role="+role.toString();
		
		ClientDavInterface conn=_connection;
		
		Aspect aspekt=null;
		AttributeGroup atg=null;
		SystemObject objekt = null;
		DataDescription dataDescription=null;
		try
		{
			DataModel cp=conn.getDataModel();
			atg=cp.getAttributeGroup(atgPid);
			aspekt=cp.getAspect(aspektPid);
			dataDescription= new DataDescription(atg, aspekt,sv);
			// A string of digits only is read as a numeric object id, and anything else as a pid.
			// Digit strings beyond the long range throw NumberFormatException, which the catch
			// turns into false.
			if(objektId.matches("[0-9]*"))
			{
				Long idLong = new Long(objektId);
				objekt = cp.getObject(idLong);
			}
			else
			{
				objekt = cp.getObject(objektId);
			}
			
			// A second subscription for the same data set throws OneSubscriptionPerSendData. It is
			// swallowed below, so a repeated call still returns true.
			conn.subscribeSender(this,objekt, dataDescription,role);
		}
		catch(OneSubscriptionPerSendData e1) {
			// '2. Aufruf ignorieren
		}
		catch (Exception e)
		{
			String fehl="subscribeSender failed:"+aktBefehl;
			fehl=fehl+"\n"+e.getMessage();
			System.err.println(fehl);
			MyLogger.logln("ERROR",fehl);
			return false;
		}
		// True covers both a fresh subscription and an existing one.
		return true;
	}

	/**
	 * Meldet das System als Sender ab
	 * 
	 * @param objektId : String Pid oder Id des Objektes
	 * @param atgPid   : String Pid der Attributgruppe
	 * @param aspektPid : Aspekt der Anmeldung
	 * @param svariante : Simulationsvariante als short, ==null wird als -1 interpretiert (keine Simulation)
	 * @return boolean (true, falls erfolgreich abgemeldet)	 
	 */
	public boolean abmeldeSendeDav (String objektId, String atgPid, String aspektPid, Short svariante)
	{
		short sv=-1;//keine Simulation
		if (svariante !=null) sv=svariante.shortValue();
		
		String aktBefehl="Anmelden am DaV (Senden): "+objektId+" "+atgPid+"  "+aspektPid+"  "+sv;
		
		ClientDavInterface conn=_connection;
		
		Aspect aspekt=null;
		AttributeGroup atg=null;
		SystemObject objekt = null;
		DataDescription iobjDD=null;
		try	{
			DataModel cp=conn.getDataModel();
			atg=cp.getAttributeGroup(atgPid);
			aspekt=cp.getAspect(aspektPid);
			iobjDD= new DataDescription(atg, aspekt,sv);
			if(objektId.matches("[0-9]*"))
			{
				Long idLong = new Long(objektId);
				objekt = cp.getObject(idLong);
			}
			else
			{
				objekt = cp.getObject(objektId);
			}
			conn.unsubscribeSender(this, objekt, iobjDD);
			return true;
		}
		catch (Exception e)
		{
			String fehl="unsubscribeSender failed:"+aktBefehl;
			fehl=fehl+"\n"+e.getMessage();
			System.err.println(fehl);
			return false;
		}
	}

	/**
	 * Sendet Daten an das vom ResultData vorgegebene Objekt. Eventuelle Sendeanmeldungen werden dabei automatisch durchgeführt. Über das Attribut
	 * <code>unsubscribeAfter</code> wird bestimmt, ob die Sendeanmeldung nach dem Verschicken der Daten wieder aufgehoben werden soll.
	 * @param resultData Objekt das Daten versendet werden sollen
	 * @param unsubscribeAfter wenn auf true gesetzt wird nach dem Senden die Sendesteuerung wieder abgemeldet
	 * @return true, wenn Daten erfolgreich verschickt wurden
	 */
	public boolean sendA(ResultData resultData, boolean unsubscribeAfter)
	{
		boolean ok = true;
		{// zuerst sicherheitshalber anmelden
			try
			{
				// The sender subscribes before every send. The role is source when _alsQuelle is
				// set, and sender otherwise. Repeated calls end in OneSubscriptionPerSendData,
				// which is ignored, so one subscription serves many sends.
				_connection.subscribeSender(this, resultData.getObject(), resultData.getDataDescription(), _alsQuelle ? SenderRole.source() : SenderRole.sender());
			}
			catch(OneSubscriptionPerSendData e1) {
				// '2. Aufruf ignorieren
			}
			catch (Exception e) {
				// Other subscription failures are only logged, and the send below is still
				// attempted.
				DataDescription iobjDD=resultData.getDataDescription();
				SystemObject opj=null;
				String purPlus ="_connection.subscribeSender() failed. "+e.getMessage();
				// The object may be null here, so the pid is added only when it is present.
				purPlus+=" ,opjPid="+( (opj=resultData.getObject()) !=null?opj.getPidOrNameOrId():null);
				if (iobjDD!=null)
				{
					purPlus+=" ,atg="+iobjDD.getAttributeGroup().getPid();
					purPlus+=" ,asp="+iobjDD.getAspect().getPid();
				}
				_debug.error(purPlus);
				MyLogger.logln("ERROR", purPlus);
			}
		}
		try
		{// erster Versuch zum Datenschicken
			// If send control has not yet confirmed, the method waits in sendData for up to
			// _timeout ms. Any other exception marks the send as failed, and the method continues
			// to the optional unsubscribe.
			_connection.sendData(resultData);
		}
		catch (SendSubscriptionNotConfirmed e)
		{
			ok = sendData(resultData);
		}
		catch (Exception ex){
			ok = false;
		}

		if (!ok)
		{
			DataDescription iobjDD=resultData.getDataDescription();
			String atg=iobjDD.getAttributeGroup().getPidOrId();
			String asp=iobjDD.getAspect().getPidOrNameOrId();
			String opj=resultData.getObject().getNameOrPidOrId();
			String purPlus ="Keine Sendesteuerung fuer Objekt "+opj+" ,atg="+atg+" ,asp="+asp;
			_debug.error(purPlus);
		}
		// A failed unsubscribe is only logged and does not change the return value.
		if (unsubscribeAfter) {
			try {
				_connection.unsubscribeSender(this, resultData.getObject(), resultData.getDataDescription());
			}
			catch (Exception ex) {
				String purPlus ="unsubcribeSender: "+resultData.getObject().getPidOrNameOrId()+" fehlgeschalgen";
				_debug.error(purPlus);
			}
		}
		return ok;
	}

	/**
	 * Sendet synchron Daten auf den Datenverteiler und bleibt bis zur Sendesteuerung im DAV angemeldet.
	 * Eventuelle Sendeanmeldungen werden dabei automatisch durchgeführt.
	 * @param resultData Objekt das Daten versendet werden sollen
	 * @return true, wenn Daten erfolgreich verschickt wurden
	 */
	public boolean send(ResultData resultData)
	{
		// bleibt im DAV als Quelle angemeldet
		return sendA(resultData, false);
	}

	/**
	 * Sendet synchron Daten auf den Datenverteiler, die Sendeanmeldung bleibt dabei bestehen.
	 * Eventuelle Sendeanmeldungen werden dabei automatisch durchgeführt.
	 * @param resultData Objekt das Daten versendet werden sollen
	 * @return true, wenn Daten erfolgreich verschickt wurden
	 */
	public boolean send2(ResultData resultData)
	{
		// This behaves the same as send(ResultData): the subscription stays in place.
		return sendA(resultData, false);
	}

	/**
	 * Diese Methode ist zum manuellen Senden von Daten vor dem Hintergrund des DAV-Einspielungspustproblems gedacht
	 * 
	 * @param objektId : Pid oder Id des Objektes
	 * @param atgPid   : Pid der Attributgruppe
	 * @param aspektPid : Aspekt
	 * @param data   : zu sendende Daten
	 * @param svariante : Simulationsvariante als short, ==null wird als -1 interpretiert (keine Simulation)
	 * @param eigeneRolle : Gewuenschte AnmeldeRolle. Meist sinnvoll ==null, dann wird automatisch SenderRole.source() verwendet.
	 * @return boolean (true, falls erfolgreich gesendet)	 
	 */
	public boolean send(String objektId, String atgPid, String aspektPid, Data data, Short svariante, SenderRole eigeneRolle)
	{
		// The flow is: subscribe, look up the object again, send, wait if needed, and unsubscribe
		// at the end.
		boolean ok=true;
		short sv=-1;//keine Simulation
		if (svariante !=null) sv=svariante.shortValue();
		
		SenderRole role=SenderRole.source();
		if (eigeneRolle!=null) role=eigeneRolle;

		String aktBefehl="Senden: "+objektId+" "+atgPid+"  "+aspektPid+"  "+sv+" role="+role.toString();
		// Each call prints the command to standard output.
		System.out.println(aktBefehl);

		// The role is already resolved here, so the null default in anmeldeSendeDav never applies.
		// An existing subscription also counts as success.
		ok=anmeldeSendeDav(objektId, atgPid, aspektPid, sv, role);
		if (!ok) return ok;
		
		DataModel cp=_connection.getDataModel();

		AttributeGroup atg=cp.getAttributeGroup(atgPid);
		Aspect aspekt=cp.getAspect(aspektPid);
		DataDescription iobjDD=new DataDescription(atg, aspekt,sv);

		SystemObject objekt = null;
		// This uses the same digit-only rule as anmeldeSendeDav, but a NumberFormatException is
		// not caught here.
		if(objektId.matches("[0-9]*"))
		{
			Long idLong = new Long(objektId);
			objekt = cp.getObject(idLong);
		}
		else
		{
			objekt = cp.getObject(objektId);
		}
		ResultData resultData=new ResultData(objekt,iobjDD,_connection.getTime(),data);
		// Senden
		try
		{
			// DataNotSubscribedException is rethrown after printing, so the unsubscribe at the end
			// is skipped on that path.
			_connection.sendData(resultData);
		}
		catch (DataNotSubscribedException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (SendSubscriptionNotConfirmed e)
		{
			// The result of the wait-and-retry decides the return value.
			ok=sendData(resultData);
		}
		if (!ok) {
			String fehl="Keine Sendesteuerung!";
			System.err.println(fehl);
			MyLogger.logln("ERROR",fehl);
			_debug.error(fehl);
		}
		
		// Abmelden
		Boolean okAb=abmeldeSendeDav(objektId, atgPid, aspektPid, sv);

		// The unsubscribe result is ignored. The return value reflects only the send.
		return ok;
	}
	
	/**
	 * Wartet hoechstens <code>_timeout</code> ms auf das Start-Signal der Sendesteuerung (<code>dataRequest</code> mit
	 * <code>state</code> 0) und uebergibt die Daten danach dem Datenverteiler. Kann zusaetzlich vom externen Benutzer dieser Klasse verwendet
	 * werden, um im Wartezustand auf das Start-Signal der Sendesteuerung zu wechseln 
	 * @param resultData zu sendendes DatenObjekt
	 * @return true, wenn Daten vorhanden sind und die Sendesteuerung angemeldet ist
	 */
	protected boolean sendData(ResultData resultData)
	{
		// With a timeout of zero or less there is no wait and no retry, and false is returned at
		// once.
		if (_timeout > 0)
		{
			_debug.fine("Warte max. " + _timeout + "ms auf Sendesteuerung");
			// warten is set under the same monitor that dataRequest uses to notify. This ensures
			// the wake-up targets a thread that is actually waiting.
			synchronized(this)
			{
				warten = true;
				try
				{
					// wait releases the monitor so that dataRequest can enter and call notify. The
					// wait ends on notify, on timeout or on interrupt.
					this.wait(_timeout);
				}
				catch(InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				warten = false;
			}
			try
			{
				// The retry runs after every kind of wake-up, including a timeout. It returns
				// false only if send control is still not confirmed.
				_connection.sendData(resultData);
				return true;
			}
			catch(SendSubscriptionNotConfirmed e1)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Implementiert die dataRequest Methode von ClientSenderInterface und weckt im Erfolgsfall (ein Sender ist da) eine in
	 * <code>sendData</code> wartende Sendung auf
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
		_debug.finer("dataRequest() SenderSync state: " + state);
		
		// State 3 is only logged. No waiting thread is woken for it.
		if (state == 3)	{
			// Anmeldekonflikt.  Datensatz bereits als Quelle angemeldet
			String atg=dataDescription.getAttributeGroup().getPid();
			String asp=dataDescription.getAspect().getPid();
			String purPlus ="DaV Senderanmeldung ungueltig."+" Anmeldekonflikt. Datensatz bereits als Quelle angemeldet."
								+" opjPid="+object.getPid()+" ,atg="+atg+" ,asp="+asp;
			_debug.error(purPlus);
			MyLogger.logln("ERROR", purPlus);
		}

		// Only state 0 wakes a waiter. A confirmation that arrives before sendData starts waiting
		// is not remembered, so that waiter sleeps the full timeout and then retries.
		if(warten && state == ClientSenderInterface.START_SENDING) {
			synchronized(this){
				// notify wakes a single thread. If several sendData calls on one instance are
				// waiting, only one returns early, and the others wait out their timeout.
				notify();
			}
		}
	}

	/**
	 * Implementiert die entsprechende Methode von ClientSenderInterface
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		return true;
	}

	/**
	 * Es wird ein neues Datenpaket an das im ResultData angegebene Objekt geschickt.
	 * 
	 * Die Sendeanmeldung wird automatisch durchgeführt und nach dem Senden wieder
	 * abgemeldet (dh. das Objekt ist danach nicht mehr angemeldet).
	 * 
	 * Falls eine Sendesteuerung vorhanden ist, wird das neue Datenpaket per send() weitergeschickt, falls noch keine Sendesteuerung da ist ergibt
	 * sich erst eine Wartezeit (s.a. send()).
	 * 
	 * Sollen an ein Objekt wiederholt Daten gesendet werden, sollte eine Instanz dieser Klasse erzeugt werden.
	 *
	 * @param connection Verbindung über die die Daten gesendet werden sollen
	 * @param resultData Daten, die gesendet werden sollen
	 * @return true, wenn die Daten versendet werden konnten
	 */
	public static boolean send(ClientDavInterface connection, ResultData resultData)
	{
		// Each call uses a fresh instance and therefore its own subscription.
		SenderSync senderSync = new SenderSync(connection);
		try
		{
			return senderSync.send(resultData);// sendet die Daten
		}
		finally
		{// hier: danach sofort Sendeanmeldung abmelden
			try
			{
				// The unsubscribe must name senderSync, the same receiver that subscribed. It runs
				// even when send throws, and its failures are discarded.
				connection.unsubscribeSender(senderSync, resultData.getObject(), resultData.getDataDescription());
			} catch(Exception e){}
		}
	}

	/**
	 * siehe send(ClientDavInterface connection, ResultData resultData)
	 * @param connection Verbindung über die die Daten gesendet werden sollen
	 * @param object Objekt für das die Daten versendet werden sollen
	 * @param atg Attributgruppe
	 * @param asp Aspekt
	 * @param data zu sendende Nutzdaten
	 */
	public static boolean send(ClientDavInterface connection, SystemObject object, AttributeGroup atg, Aspect asp, Data data)
	{
		// -1 means no simulation.
		return send(connection, object, atg, asp, (short) -1, data);
	}

	/**
	 * siehe send(ClientDavInterface connection, ResultData resultData)
	 * @param connection Verbindung über die die Daten gesendet werden sollen
	 * @param object Objekt für das die Daten versendet werden sollen
	 * @param atg Attributgruppe
	 * @param asp Aspekt
	 * @param simulationsVariante Simulationsvariante
	 * @param data zu sendende Nutzdaten
	 */
	public static boolean send(ClientDavInterface connection, SystemObject object, AttributeGroup atg, Aspect asp, short simulationsVariante, Data data)
	{
		final DataDescription dataDescription = new DataDescription(atg, asp, simulationsVariante);
		final ResultData resultData = new ResultData(object, dataDescription, connection.getTime(), data);
		return send(connection, resultData);
	}

}
