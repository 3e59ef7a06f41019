package de.aldenor.ste.sdn.dg.libDaV;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.HashMap;

/**
 *	Stellt die Methoden zum asynchronen Senden von Daten von der MAS auf den DAV
 *	zur Verfuegung
 */
public class SenderAsync
implements ClientSenderInterface
{

	/**
	 * Instanz des Debug-Systems
	 */
	Debug m_debug = Debug.getLogger();

	/**
	 * Interface zur Verbindung zum Datenverteiler
	 */
	private ClientDavInterface m_connection = null;

	/**
	 * Merkt sich, welche Objekte mit welcher Datenbeschreibung zum
	 * Senden im DAV angemeldet sind. Gespeichert wird immer nur ein
	 * Boolean-Wert. Wenn ein Eintrag mit dem Chlass der m_sendeAnmeldungen-Map
	 * vorhanden ist, heisst das, dass fuer diesen Objkt/DatenBeschreibung-Eintrag
	 * eine Sendeerlaubnis besteht. 	 
	 */
	private HashMap<String,Boolean> m_sendeAnmeldungen = new HashMap<String,Boolean>();

	/**
	 * Enthält die innere Objektdarstellung des Datenmodells.
	 */
	private DataModel m_dataModel = null;

	
	/**
	 * Liefert eine instanz zum ueber die MAS-Bibliothek Senden von Daten an den DAV
	 * @param conn Verbindungsobjekt des Agenten ueber das die Daten Kommunikation laeuft.
	 */
	public SenderAsync(ClientDavInterface conn)
	{
		m_connection = conn;
		// The data model is fetched once here, and send() uses this copy. anmeldeSendeDav and
		// abmeldeSendeDav fetch it again from the connection on every call.
		m_dataModel = m_connection.getDataModel();
	}


	/**
	 * implementiert den Abschluss der Sende-Anmeldung mit entsprechendem Abmelden in Hashtabelle
	 * siehe auch Methode anmeldeSendeDav()
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
		// state 0: Sendesteuerung vorhanden, Senden erlaubt
		if (state == ClientSenderInterface.START_SENDING)
		m_debug.fine("SendeEmpfangsAnmeldung bestaetigt "+object.getPid()+ " "+dataDescription+"stat="+state);
		else
		m_debug.fine("SendeEmpfangsAnmeldung aufgehoben "+object.getPid()+ " "+dataDescription+"stat="+state);

		DataDescription data=null;
		data=dataDescription;
		// The key joins pid-or-id, aspect pid, attribute group pid and simulation variant with no
		// separator. For example, object "obj", aspect "asp.x", attribute group "atg.y" and
		// variant -1 give "objasp.xatg.y-1". send() must build the key in exactly the same order,
		// or its lookup never finds the entry.
		String	key=object.getPidOrId()+data.getAspect().getPid()+data.getAttributeGroup().getPid()+data.getSimulationVariant();
		// Only state 0 grants sending permission. Any other state withdraws it, so send() refuses
		// that data set until a new state 0 arrives.
		synchronized (m_sendeAnmeldungen)
		{
		if (state == ClientSenderInterface.START_SENDING)
		{
			m_sendeAnmeldungen.put (key, true); //anmeldung bestaetigt, eintrag entsteht
		}
		else if (m_sendeAnmeldungen.containsKey(key))
		{
			m_sendeAnmeldungen.remove(key); //abmeldung bestaetigt, eintrag wird entfernt
		}
		}
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		return true;
	}

	/**
	 * Meldet das System als Sender an
	 * 
	 * @param objektId : String Pid oder Id des Objektes
	 * @param atgPid   : String Pid der Attributgruppe
	 * @param aspektPid : Aspekt der Anmeldung
	 * @param svariante : Simulationsvariante als Short, ==null wird als -1 interpretiert (keine Simulation)
	 * @param eigeneRolle : Gewuenschte AnmeldeRolle. Meist sollte SenderRole.source() verwendet werde.
	 * Bei ==null wird automatisch SenderRole.source() verwendet.
	 * @return boolean (true, falls erfolgreich angemeldet)	 
	 */
	public boolean anmeldeSendeDav (String objektId, String atgPid, String aspektPid, Short svariante,SenderRole eigeneRolle)
	{
		// A null simulation variant becomes -1, meaning no simulation.
		short sv=-1;//keine Simulation
		if (svariante !=null) sv=svariante.shortValue();
		
		// A null role falls back to SenderRole.source().
		SenderRole role=SenderRole.source();
		if (eigeneRolle!=null) role=eigeneRolle;

		String aktBefehl="Anmelden am DaV (Senden): "+objektId+" "+atgPid+"  "+aspektPid+"  "+sv+" role="+role.toString();
		MyLogger.logln("VERLAUF",aktBefehl);

		ClientDavInterface conn=m_connection;
		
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
			// below turns into false.
			if(objektId.matches("[0-9]*"))
			{
				Long idLong = new Long(objektId);
				objekt = cp.getObject(idLong);
			}
			else
			{
				objekt = cp.getObject(objektId);
			}
			
			// True only means the subscription was handed to the connection. Permission to send
			// arrives later through dataRequest with state 0. Until then send() returns false for
			// this data set.
			conn.subscribeSender(this,objekt, dataDescription,role);
			return true;
		}
		catch (Exception e)
		{
			MyLogger.logln("ERROR","subscribeSender:"+aktBefehl);
			MyLogger.logln("ERROR",e.getMessage());
			MyLogger.log("ERROR","");
			// The stack trace goes to the MyLogger stream and also to standard error.
			e.printStackTrace(MyLogger.get_out());
			e.printStackTrace();
			return false;
		}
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
		
		String aktBefehl="Abmelden vom DaV (Senden): "+objektId+" "+atgPid+"  "+aspektPid+"  "+sv;
		MyLogger.logln("VERLAUF",aktBefehl);

		ClientDavInterface conn=m_connection;
		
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
			// The map entry is not removed here. Only a dataRequest call with a nonzero state
			// removes it.
			conn.unsubscribeSender(this, objekt, iobjDD);
			return true;
		}
		catch (Exception e)
		{
			MyLogger.logln("ERROR","unsubscribeSender:"+aktBefehl);
			MyLogger.logln("ERROR",e.getMessage());
			MyLogger.log("ERROR","");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sendet Daten von diesem Agenten auf den Datenverteiler.
	 * Vorher muessen mittels <code>anmeldeSendeDav()</code> bereits die entsprechenden Sendeanmeldungen, also fuer das Objekt atg asp sv
	 * durchgefuehrt worden sein.
	 * Diese Methode bestimmt zunaechst Objekt und Objektbeschreibung
	 * und erstellt anschliessend mit den uebergebenen Daten ein neues Datensatzobjekt.
	 * Diese Daten werden dann an den Datenverteiler uebergeben.
	 * 
	 * Bei einer Sendefehlschlag wird eine Fehlermeldung zur Konsole geschrieben
	 *
	 * @param objektId
	 * @param atgPid
	 * @param aspektPid
	 * @param svariante
	 * @param data
	 */
	public boolean send(String objektId,String atgPid, String aspektPid,
				 Short svariante, Data data )
	{
		// The message text is built before anything is looked up, so a null data argument throws
		// NullPointerException at once.
		String fehlerPlus = new String (// fuer die Fehlerausgabe
			  "send: obj"+objektId + " "
			+ "atg="+ atgPid + "  "
			+ "asp=" + aspektPid + "  "
			+ "sv="+svariante
			+ "dat="+data.toString()
			);

		short sv=-1;//keine Simulation
		if (svariante !=null) sv=svariante.shortValue();
		
		// This uses the model cached in the constructor, not a fresh one from the connection.
		AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(atgPid);
		Aspect aspect = m_dataModel.getAspect(aspektPid);
		SystemObject objekt = null;

		if(objektId.matches("[0-9]*")){
			Long idLong = new Long(objektId);
			objekt = m_dataModel.getObject(idLong);
		}else{
			objekt = m_dataModel.getObject(objektId);
		}
		
		if (objekt == null) {
			System.err.println("fehler send(). Objekt nicht gefunden. \n"+fehlerPlus);
			return false;
		}
		// Daten fuer die Sendeanmeldung raussuchen
		DataDescription dataDescription = new DataDescription(attributeGroup, aspect,sv);
		// This must match the key layout in dataRequest character for character, because sending
		// is allowed only for keys recorded there.
		String key=objekt.getPidOrId()+dataDescription.getAspect().getPid()+dataDescription.getAttributeGroup().getPid()+dataDescription.getSimulationVariant();
		// Sending is refused unless dataRequest has confirmed permission with state 0 for this
		// exact object, aspect, attribute group and variant.
		boolean angemeldet;
		synchronized (m_sendeAnmeldungen) { angemeldet = m_sendeAnmeldungen.containsKey(key); }
		if(!angemeldet){// Wenn keine hinterlegte Sendeanmeldung zu dem Objekt, Aspekt, AtG vorhanden
			String fehl="fehler send(). Objekt nicht subscribiert. \n"+fehlerPlus;
			System.err.println(fehl);
			return false;// Fehlermeldung und abbruch
		}
		// The time stamp is the connection's current time at the moment of sending, not a time
		// supplied by the caller.
		ResultData resultData = new ResultData(objekt, dataDescription,m_connection.getTime(), data);
		try
		{
			m_connection.sendData(resultData);
			return true;
		}
		catch (Exception ex1)
		{// spätestens jetzt ist ein Fehler eingetreten
			String fehl="fehler send()."+fehlerPlus;
			fehl=fehl+"\n"+ex1.getMessage();
			System.err.println(fehl);
			ex1.printStackTrace();
		}
		// This is reached only when sendData threw.
		return false;
	}

}
