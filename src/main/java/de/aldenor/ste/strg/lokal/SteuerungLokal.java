/*
 * Runs a cyclic local control application on a data distributor connection. parseArguments stores
 * the command-line arguments, and initialize then uses them, so it must run after it: initialize
 * creates seven algorithm objects and a SteuerlogikLokal that gets references to them, subscribes
 * the parameter data and registers as sender of a status record. It also fills a static map
 * between route piece references and nbaRoutenStück pids, waits for the start of a minute and
 * starts a thread that runs every active algorithm once per cycle. Parameter records reach the
 * shared SteuerlogikLokal through update while the cycle thread runs.
 */
package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class SteuerungLokal
	extends SteuerungAlgorithmusGlobal
	implements StandardApplication, ClientReceiverInterface, ClientSenderInterface
{
	/**
	 * Set in parseArguments; it must be set before initialize, since initialize logs through it.
	 */
	private static Debug m_debug;
	/**
	 * Holds exactly one object once initialize gets past the argument check, which is why the
	 * cycle thread can read index 0.
	 */
	List<SystemObject> m_objekteSteuerungLokal;

	SteuerlogikLokal m_strLogikLokal;

	SteuerungAlgorithmus1 m_Alg1;
	SteuerungAlgorithmus2 m_Alg2;
	SteuerungAlgorithmus3 m_Alg3;
	SteuerungAlgorithmus4 m_Alg4;
	SteuerungAlgorithmus5 m_Alg5;
	SteuerungAlgorithmus6 m_Alg6;
	SteuerungAlgorithmus7 m_Alg7;

	/**
	 * Cycle length in seconds, with a default of 60; the cycle thread multiplies it by 1000 to get
	 * milliseconds.
	 */
	private long m_zyklus;
	
	/**
	 * Each row is an attribute group and aspect pair registered for receiving parameters; adding a
	 * row adds a subscription for every object in the list.
	 */
	private final String [][] m_nbaSteuerungLokal = {{"atg.nbaStrgSteuerlogikLokal", "asp.parameterSoll"}};	
	/**
	 * Each row is an attribute group and aspect pair registered as a sender; statusToDav sends
	 * with the same pair.
	 */
	private final String [][] m_quelleSteuerungLokal = {{"atg.nbaStrgStatus", "asp.zustand"}};
	
	
	ArgumentList.Argument m_steuerungLokal; 
	ArgumentList.Argument m_zyklusSteuerung; 
	ArgumentList.Argument m_mq; 
	ArgumentList.Argument m_netz; 
	
	/**
	 * Static and filled once in initialize, so getNbaRs and getRs return null for every key until
	 * bildeListeRsToNbaRs has run.
	 */
	private static HashMap<String,String> m_rsToNbaRs = new HashMap<String,String>();
	
	protected static StrassenTeilSegment m_libSts;

	public SteuerungLokal(){
		// Passes null to the superclass; the connection is only assigned later in initialize.
		super(null);
	}

	/* (non-Javadoc)
	 * @see de.aldenor.sys.funclib.application.StandardApplication#initialize(de.aldenor.dav.daf.main.ClientDavInterface)
	 */
	@Override
	public void initialize( ClientDavInterface connection)throws Exception
	{
		m_connection = (ClientDavConnection) connection;
		m_dataModel = m_connection.getDataModel();

		/*Serverkonfiguration einlesen und ?berpr?fen*/
		m_objekteSteuerungLokal = new ArrayList<SystemObject>();
		// An empty -steuerungLokal value ends the process with exit code 0 before any
		// subscriptions are made.
		if( m_steuerungLokal.getValue().length() > 0 ){
			m_objekteSteuerungLokal.add(m_dataModel.getObject(m_steuerungLokal.getValue()));
		}
		else{
			m_debug.error("Kein Argument -steuerungLokal angegeben Programm wird beendet!");
			System.exit(0);
		}
		
		m_zyklus = 60;
		if( m_zyklusSteuerung.getValue().length() > 0 ){
			// Integer.parseInt throws NumberFormatException for a value that is not a whole
			// number, and that ends initialize.
			m_zyklus = Integer.parseInt(m_zyklusSteuerung.getValue());
		}
		
		m_libSts = new StrassenTeilSegment((ClientDavConnection)m_connection,m_mq.getValue(),m_netz.getValue(),"");
			
		/*f?r jedes Thema eine Referenz auf eine entsprechende Algorithmusklasse erzeugen*/
		m_Alg1 = new SteuerungAlgorithmus1(m_connection,m_zyklus);
		m_Alg2 = new SteuerungAlgorithmus2(m_connection,m_zyklus);
		m_Alg3 = new SteuerungAlgorithmus3(m_connection,m_zyklus);
		m_Alg4 = new SteuerungAlgorithmus4(m_connection,m_zyklus);
		// Algorithms 5 to 7 also get the shared StrassenTeilSegment built from the -mq and -netz
		// values, so it has to be created first.
		m_Alg5 = new SteuerungAlgorithmus5(m_connection,m_zyklus,m_libSts);
		m_Alg6 = new SteuerungAlgorithmus6(m_connection,m_zyklus,m_libSts,m_netz.getValue());
		m_Alg7 = new SteuerungAlgorithmus7(m_connection,m_zyklus,m_libSts);
		
		//SteuerlogikLokal erzeugen
		m_strLogikLokal = new SteuerlogikLokal(m_connection,m_Alg1,m_Alg2,m_Alg3,m_Alg4,m_Alg5,m_Alg6,m_Alg7);
		
		/*Alle Parameter (nba) der SteuerungLokal beim Datenverteiler anmelden*/
		nbaParameterStrgLokalAnmelden( m_objekteSteuerungLokal );
		
		/*Alle Quellen (nba) der SteuerungLokal beim Datenverteiler anmelden*/
		nbaQuelleStrgLokalAnmelden( m_objekteSteuerungLokal );

		//Liste der Rs-nbaRs-Zuordnungen erzeugen
		try
		{
			// Any failure here is only printed, so startup continues with an empty or partly
			// filled map.
			bildeListeRsToNbaRs();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Warten bis eine neue Minute beginnt.
		while( !isSekundeNull() ){
			// Polls every 100 ms, so the first cycle starts within the first part of second 0 of a
			// minute.
			Thread.sleep(100);
		}
		
		//Thread starten, der alle Berechnungen/Steuerung ausl?st 
		new Thread(new SteuerungLokalThread(m_zyklus), "SteuerungLokalThread").start();

	}

	@Override
	public void parseArguments(ArgumentList argumentList){
		m_debug = Debug.getLogger();

		m_debug.fine("argumentList = " + argumentList);
		
		m_steuerungLokal              = argumentList.fetchArgument("-steuerungLokal=");
		m_debug.info("SteuerungLokal " + m_steuerungLokal.getValue());
		
		m_zyklusSteuerung             = argumentList.fetchArgument("-zyklus=");
		m_debug.info("Steuerzyklus " + m_zyklusSteuerung.getValue());
		
		m_mq                      = argumentList.fetchArgument("-mq=");
		m_debug.info("Messquerschnitte " + m_mq.getValue());
		
		m_netz                      = argumentList.fetchArgument("-netz=");
		m_debug.info("Netz " + m_netz.getValue());
	}

	public static void main(String[] args){
		StandardApplicationRunner.run(new SteuerungLokal(), args);
	}

	@Override
	public void update(ResultData[] resultsArray){
	
		// Only records of the attribute group atg.nbaStrgSteuerlogikLokal are passed on; all other
		// records in the array are ignored.
		for (int i=0; i<resultsArray.length; i++){
			/*
			 * Empfangene Parameter der SteuerlogikLokal übernehmen
			 */
			ResultData data = resultsArray[i];

			/*Wenn die Daten Parameter der SteuerlogikLokal sind*/
			if( data.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaStrgSteuerlogikLokal")))
			{
				m_debug.fine("Parameter SteuerlogikLokal " + data);
				m_strLogikLokal.updateDatenSteuerlogik(data);
			}
		}
	}

	public void nbaParameterStrgLokalAnmelden(List<SystemObject> objektListe ){
		
		for( int i = 0; i < objektListe.size(); i ++){
			SystemObject objekt = objektListe.get(i);
			
			/*alle f?r die Anwendung relevanten Parameter anmelden*/
			for (int j=0; j<m_nbaSteuerungLokal.length; j++){
				// Registers this instance as the receiver, so the parameter records come back
				// through update.
				datenAnmeldenObjekt( this, objekt, m_nbaSteuerungLokal[j][0], m_nbaSteuerungLokal[j][1] );
			}
		}
	}
	
	public void nbaQuelleStrgLokalAnmelden(List<SystemObject> objektListe ){
		
		for( int i = 0; i < objektListe.size(); i ++){
			SystemObject objekt = objektListe.get(i);
			
			/*alle Quellen f?r die Veröffentlichung der Ergebnisse anmelden*/
			for (int j=0; j<m_quelleSteuerungLokal.length; j++){
				// Registers this instance as sender; sending in statusToDav depends on this
				// registration.
				senderAnmeldenObjekt( this, objekt, m_quelleSteuerungLokal[j][0], m_quelleSteuerungLokal[j][1] );
			}
		}
	}

	protected boolean isSekundeNull(){
		GregorianCalendar jetzt = new GregorianCalendar();
		
		// True for the whole second 0 of a minute, in the JVM default time zone.
		if( jetzt.get(Calendar.SECOND) == 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Erzeugt das Datensatz vom Typ "Steuerung Status", der als Start oder Endzeit der Berechnung geschickt wird.
	 * 
	 * @param start    true, falls der Datensatz gesendet wird, wenn die Berechnung beginnt, false, falls er gesendet wird, 
	 *                 wenn die Berechnung beendet ist.
	 * @return Status-Datensatz
	 */
	protected Data createAtgStatus(boolean start){
		
		Data statusSteuerung = m_connection.createData(m_dataModel.getAttributeGroup("atg.nbaStrgStatus"));
		
		if(start){
			// The status text is the only attribute set, and it differs only between cycle start
			// and cycle end.
			statusSteuerung.getScaledValue("Status").setText(new String("Steuerungszyklus Start"));
		}
		else{
			statusSteuerung.getScaledValue("Status").setText(new String("Steuerungszyklus Ende"));
		}
		
		return statusSteuerung;
	}
	
	/**
	 * Sendet den Status an den Datenverteiler.
	 * 
	 * @param objekt   Das Systemobjekt, für das der Status gesendet wird.
	 * @param start    true, falls der Datensatz gesendet wird, wenn die Berechnung beginnt, false, falls er gesendet wird, 
	 *                 wenn die Berechnung beendet ist.
	 */
	protected void statusToDav(SystemObject objekt, boolean start){
		
		Data statusSteuerung = createAtgStatus(start);
		if (statusSteuerung != null){
			
			Aspect asp1Soll = m_dataModel.getAspect("asp.zustand");

			AttributeGroup atg =  m_dataModel.getAttributeGroup("atg.nbaStrgStatus");

			DataDescription datenbeschreibung = new DataDescription(atg, asp1Soll);

			// Stamped with the connection's time, not the local clock used to plan the cycle.
			ResultData resultat = new ResultData(objekt, datenbeschreibung, m_connection.getTime(), statusSteuerung);

			try{
				// Send failures are printed and not rethrown, so one failed status does not stop
				// the cycle thread.
				m_connection.sendData(resultat);
			}
			catch (DataNotSubscribedException e){
				e.printStackTrace();
			}
			catch (SendSubscriptionNotConfirmed e){
				e.printStackTrace();
			}
		}		
	}
	
	
	@Override
	public void dataRequest( SystemObject object, DataDescription dataDescription, byte state){
	}
	@Override
	public boolean isRequestSupported( SystemObject object, DataDescription dataDescription){
		// Returning false means no sending is driven by requests; status records go out only from
		// the cycle thread.
		return false;
	}
	
	public ClientDavInterface getConnection(){
		return m_connection;
	}
	
	protected void bildeListeRsToNbaRs() throws Exception{
		ConfigurationObject nbaRoutenStück = null;
		
    	// A missing type is reported and thrown; initialize catches that exception.
    	SystemObjectType type = m_dataModel.getType("typ.nbaRoutenStück");
    	if(type == null){
    		System.out.println("Fehler bei Ausführung: Typ '" + "typ.nbaRoutenStück"+ "' nicht gefunden");
    		throw new Exception("Typ nicht gefunden");
    	}    	
    	List<SystemObject> listeElemente = type.getObjects();
    	
    	if(listeElemente == null){
    		System.out.println("Fehler bei Ausführung: keine Elemente vom Typ '" + "typ.nbaRoutenStück"+ "' vorhanden");
    		throw new Exception("Keine Elemente gefunden");
    	}
    	
    	for( int i = 0; i < listeElemente.size(); i++ ){
    		// Each object of the type is cast to ConfigurationObject to read its configuration
    		// data.
    		nbaRoutenStück = (ConfigurationObject) listeElemente.get(i);
    		    		
    		Data nbaRoutenStückData = nbaRoutenStück.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaRoutenStück"));
    		if(nbaRoutenStückData != null){
	    		//Verweis von Routenstück in nbaRoutenStück
	    		String referenzRoutenStück = nbaRoutenStückData.getReferenceValue("RoutenStückReferenz").getValueText();
	    		
	    		// Objects without configuration data or without a reference text are skipped and
	    		// left out of the map.
	    		if(referenzRoutenStück != null){
	    			System.out.println("Rs: " + referenzRoutenStück + " nbaRs: " + nbaRoutenStück.getPid());
		    		// Keyed by the referenced route piece, so if two nbaRoutenStück refer to the
		    		// same one, the one handled later overwrites the earlier pid.
		    		m_rsToNbaRs.put(referenzRoutenStück, nbaRoutenStück.getPid());
	    		}
    		}
    	}
	}
	
	public static String getNbaRs(String pidRoutenstück){
		if(pidRoutenstück != null)
			return m_rsToNbaRs.get(pidRoutenstück);
		else
			return null;
	}
	
	public static String getRs(String pidNbaRoutenstück){
		if(pidNbaRoutenstück != null){
			// Reverse lookup by scanning all entries; it returns the first key whose value
			// matches, in the HashMap's iteration order.
			Object [] keys = m_rsToNbaRs.keySet().toArray();
			for( int i = 0; i < keys.length; i ++){
				String key = (String) keys[i];
				// Values are never null here, because put is only called with a pid.
				if(m_rsToNbaRs.get(key).equals(pidNbaRoutenstück)){
					return key;
				}
			}
			return null;
		}
		else
			return null;
	}

	public static StrassenTeilSegment getLibStraßenTeilSegmente(){
		return m_libSts;
	}
	
	private final class SteuerungLokalThread
	implements Runnable
	{
		long _zyklus;

		public SteuerungLokalThread(long zyklus)
		{
			_zyklus = zyklus;
		}

		public void run()
		{
			while( true )
			{      
				GregorianCalendar jetzt = new GregorianCalendar();
				// The next start is planned from the start of this cycle, so computing time is
				// part of the cycle; with 60 seconds and a start at second 0, the next start is at
				// second 0 of the next minute, unless the work takes longer than the cycle.
				long naechsterZyklus = jetzt.getTimeInMillis()+_zyklus * 1000;
				System.out.println("Start Steuerung " + jetzt.getTime().toString());
				
				// Start and end status frame each pass, so receivers can see when a cycle began
				// and finished.
				statusToDav(m_objekteSteuerungLokal.get(0), true);
				
				// The active flag is read anew each pass, so a change made through the parameter
				// path takes effect in the next cycle; the algorithms run one after the other in
				// the order 1 to 7.
				if(m_Alg1.m_AlgorithmusAktiv) m_Alg1.berechnen(null); else System.out.println("Algorithmus 1 deaktiviert");
				if(m_Alg2.m_AlgorithmusAktiv) m_Alg2.berechnen(null); else System.out.println("Algorithmus 2 deaktiviert");
				if(m_Alg3.m_AlgorithmusAktiv) m_Alg3.berechnen(null); else System.out.println("Algorithmus 3 deaktiviert");
				if(m_Alg4.m_AlgorithmusAktiv) m_Alg4.berechnen(null); else System.out.println("Algorithmus 4 deaktiviert");
				if(m_Alg5.m_AlgorithmusAktiv) m_Alg5.berechnen(null); else System.out.println("Algorithmus 5 deaktiviert");
				if(m_Alg6.m_AlgorithmusAktiv) m_Alg6.berechnen(null); else System.out.println("Algorithmus 6 deaktiviert");
				if(m_Alg7.m_AlgorithmusAktiv) m_Alg7.berechnen(null); else System.out.println("Algorithmus 7 deaktiviert");
			
				statusToDav(m_objekteSteuerungLokal.get(0), false);
				
				// Waits through the connection until the planned start time; if that time has
				// already passed, the next cycle follows at once.
				m_connection.sleepUntil(naechsterZyklus);
			}
		}
	}
}
