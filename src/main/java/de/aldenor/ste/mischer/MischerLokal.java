package de.aldenor.ste.mischer;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * Mixes the display switchings of the algorithms, the local and network-wide control and the hand
 * switchings by priority, depending on the mode given with -art. It runs as a timer task every
 * 1000 ms and publishes only when mischerStarten reports a change.
 */
public class MischerLokal extends MischerGlobal implements StandardApplication, ClientReceiverInterface,
		ClientSenderInterface {

	/**
	 * Debug-Logger
	 */
	private static Debug m_debug;

	/**
	 * Übergabeparameter -> lokale Steuerung, von der Empfangsdaten bezogen werden, (es werden die
	 * übergebenen Daten heraus gefiltert).
	 */
	List<SystemObject>  m_objekteSteuerung;
	
	/**
	 * Übergabeparameter -> lokale Steuerung, an der die Ergebnisdaten versendet werden.
	 */
	List<SystemObject>   m_objekteSteuerungOut;
	
	/**
	 * Globales Steuerobjekt
	 */
	List<SystemObject>   m_objekteSteuerungGlobal; 
	
	
	/**
	 * Die Ergebnisdaten des Algorithmus werden in unterschiedliche Attributgruppe versendet.
	 * Die Inhalte der Arrays sind folgendermaßen:<br>
	 * Slot [i][0] -> Attributgruppe<br>
	 * Slot [i][1] -> Aspekt<br>
	 */
	private String[][] m_empfängerMischer;
	private String[][] m_quelleMischer;
	private String[][] m_senkeMischer;
	private String[][] m_parameterMischer;
	private String[][] m_senderMischer;
	
	/**
	 * Attributgruppe der Steuerlogik, abhängig von der Art des Mischers
	 * [nbaStrgSteuerlogikLokal,nbaStrgSteuerlogikNetzweit]
	 */
	private String m_atgSteuerlogik;
	
	/**
	 * Flag, ob es Fehler bei den Übergabeargumenten gab.
	 */
	private boolean m_argumentFehler = false;
	
	/**
	 * Prioritätsliste mit Abfrage der Prioritäten der Anzeigen, wird beim Initialisieren angelegt
	 */
	private Prioritaet m_prio;

	
	/**
	 * Der Aktuelle Status der Lokalen Steuerung.
	 */
	private boolean m_steuerungAktiv = false;
	/**
	 * Status before the last status telegram; compared in mischerStarten.
	 */
	private boolean m_steuerungAktivAlt = false;
	
	/**
	 * Flag, ob die Übertragung der Empfangsparameter ein neues Ergebnis liefert, 
	 * oder ob diese Parameter zwischengespeichert werden.
	 */
	private boolean m_neueDatenLokal = false;
	private boolean m_neueDatenNetz = false;
	private boolean m_neueDatenHand = false;
	
	/**
	 * One of "lokal", "netzweit", "gesamt"; set in initialize.
	 */
	private String m_mischerTyp; //"lokal" "netzweit" "gesamt"
	
	
	
	/**
	 * Globale Empfängeranmeldungen
	 */
	private final String[][] m_empfängerMischerGlobal = {
			{"atg.nbaPriorität", "asp.parameterSoll"},
			{"atg.nbaStrgAqZuordnung", "asp.parameterSoll"},
			{"atg.nbaStrgParameterMischer", "asp.parameterSoll"},
		};
	
	private final String[][] m_empfängerMischerLokal = {
			{"atg.nbaStrgSteuerlogikLokal", "asp.parameterSoll"},
			{"atg.nbaStrgStatus", "asp.zustand"},
		};
	
	private final String[][] m_quelleMischerLokal = {
			{"atg.nbaUeSchaltbild", "asp.mischerLokal"},
			};
	
	
	private final String[][] m_empfängerMischerNetzweit = {
			{"atg.nbaStrgSteuerlogikNetzweit", "asp.parameterSoll"},
			{"atg.nbaStrgStatus", "asp.zustand"},
		};
	
	private final String[][] m_quelleMischerNetzweit = {
			{"atg.nbaUeSchaltbild", "asp.mischerNetz"},
			};
	
	
	private final String[][] m_empfängerMischerGesamt = {
			{"atg.nbaUeSchaltbild", "asp.mischerLokal"},
			{"atg.nbaUeSchaltbild", "asp.mischerNetz"},
			};
	
	private final String[][] m_quelleMischerGesamt = {
			{"atg.nbaUeSchaltbild", "asp.mischerBefehle"},
			};
	
	/**
	 * Order matters: index 1 is the aspect mischerBefehleAq publishes per cross-section.
	 */
	private final String[][] m_quelleAqMischer = {
			{"atg.nbaUeSchaltbild", "asp.handschaltungVorgabe"},
			{"atg.nbaUeSchaltbild", "asp.mischerBefehle"},
			{"atg.anzeigeQuerschnittStatusBefehle", "asp.nbaZustand"},
			};
	
	private final String[][] m_senkeMischerGesamt = {
			{"atg.nbaUeSchaltbild", "asp.handschaltung"},
			};
	
	private final String[][] m_parameterMischerGesamt = {
			{"atg.nbaUeSchaltbild", "asp.parameterSoll"},
			};
	
	private final String[][] m_senderMischerGesamt = {
			{"atg.nbaUeSchaltbild", "asp.parameterVorgabe"},
	};
	
  /**
   * Attributgruppen für die Anmeldung auf die UrsachenEinheiten
   */
	private final String[] m_nbaUrsachenEinheiten= 
	{
		"atg.nbaUeSchaltbild",
		"atg.nbaUrsachenEinheit",
		
	};
	
	/**
	* Ob die entsprechenden Algorithmen aktiv sind
	*/
	protected Boolean m_AktivAlg1;
	protected Boolean m_AktivAlg2;
	protected Boolean m_AktivAlg3;
	protected Boolean m_AktivAlg4;
	protected Boolean m_AktivAlg5;
	protected Boolean m_AktivAlg6;
	protected Boolean m_AktivAlg7;
	
	/**
	* Liste der Objekte, die den ATG ass der Ursacheneinheit besitzen
	* Sowie eine temporaere Liste fuer Abmelde-Vorgaenge
	*/
	protected List<SystemObject>  m_objekteUrsachenEinheit;
	protected List<SystemObject>  m_objekteUrsachenEinheitAlt;
	protected List<SystemObject>  m_objekteUrsachenEinheitAngemeldet;
	private final HashSet<String> m_ursachenEinheitAspekteAngemeldet = new HashSet<String>();
	
	/**
	 * Alle Aktiven Objekte Algorithmen 
	 */
	protected List<SystemObject>  m_objekteUrsachenEinheitAlg1;
	protected List<SystemObject>  m_objekteUrsachenEinheitAlg2;
	protected List<SystemObject>  m_objekteUrsachenEinheitAlg3;
	protected List<SystemObject>  m_objekteUrsachenEinheitAlg4;
	protected List<SystemObject>  m_objekteUrsachenEinheitAlg5;
	protected List<SystemObject>  m_objekteUrsachenEinheitAlg6;
	protected List<SystemObject>  m_objekteUrsachenEinheitAlg7;

	/**
	* Liste der Objekte, die den ATG ass der Schaltbilder besitzen
	*/
	protected List<SystemObject>  m_objekteAnzeigen;
	
	/**
	* AnzeigenQuerschnitte der empfangenen Steuerdaten(Lokal oder Netzweit)
	*/
	protected List<SystemObject>  m_objekteAnzeigenQuerschnitt;
	protected List<SystemObject>  m_objekteAnzeigenQuerschnittAlt;
	protected List<SystemObject>  m_objekteAnzeigenQuerschnittAngemeldet;
	
	/**
	* Alle Schaltbilder-Empfang Steuerdaten (Lokal oder Netzweit)
	*/
	protected HashMap<String, Vector<Schaltbild>> m_schaltbildAnzeigenUe = new HashMap<String, Vector<Schaltbild>>();	
	protected HashMap<String, Schaltbild> m_schaltbildAnzeigenLokal = new HashMap<String, Schaltbild>();	
	protected HashMap<String, Schaltbild> m_schaltbildAnzeigenNetzweit = new HashMap<String, Schaltbild>();	
	protected HashMap<String, Schaltbild> m_schaltbildAnzeigenHand = new HashMap<String, Schaltbild>();	
	protected HashMap<String, Schaltbild> m_schaltbildAnzeigenErgebnis = new HashMap<String, Schaltbild>();

	/**
	* Alle Anzeigen pro Anzeigequerschnitt
	*/
	protected HashMap<String, List<SystemObject>> m_aqAnzeigen = new HashMap<String, List<SystemObject>>();
	
	/** 
	 * 2. Übergabeparameter -> Objektliste, von denen Empfangsdaten bezogen werden
	 */
	ArgumentList.Argument m_steuerung; //Eingang lokale Steuerung/Netzweite Steuerung
	/**
	 * Übergabeparameter -> Globale Objektliste, von denen Empfangsdaten bezogen werden.
	 * Objekte, die vor allem bei der Mischung netzweit+lokal notwendig sind
	 */
	ArgumentList.Argument m_steuerungGlobal;
	
	/**
	 * Übergabeparameter -> Objektliste, an denen die Schaltbilddaten versendet werden
	 */
	ArgumentList.Argument m_steuerungOut; //Ausgang Steuerdaten
	
	/**
	 * Übergabeparameter -> Art des Mischers ["lokal","netzweit","gesamt"]
	 */
	ArgumentList.Argument m_steuerungArt; 
	
	/**
	 * Liste mit in Frage kommenden Algorithmen
	 * Slot [i][0] -> Name Algorithmus
	 * Slot [i][1] -> Die entsprechende Aspekt-ID aus der Konfiguration für die UrsachenEinheit
	 */
	private final String[][] m_vorhandeneAlgorithmen = {
			{"Algorithmus1", "asp.automatikAlgorithmus1"},
			{"Algorithmus2", "asp.automatikAlgorithmus2"},
			{"Algorithmus3", "asp.automatikAlgorithmus3"},
			{"Algorithmus4", "asp.automatikAlgorithmus4"},
			{"Algorithmus5", "asp.automatikAlgorithmus5"},
			{"Algorithmus6", "asp.automatikAlgorithmus6"},
			{"Algorithmus7", "asp.automatikAlgorithmus7"},
		};

	/**
	 * Default true. The old copy lets a change of this setting start a mix even without new
	 * display data.
	 */
	private boolean m_befehleNetzweiteSteuerungBearbeiten = true;
	private boolean m_befehleNetzweiteSteuerungBearbeitenAlt = true;
	
	/**
	 * Standardkonstruktor
	 */
	public MischerLokal(){
		super(null);
	}

	/**
	 * Methode zum initialisieren der Applikation
	 * {@inheritDoc}
	 */
	public void initialize(ClientDavInterface dav) {

		//Initialisieren von connection, De, Objekt, AspektListen
		m_connection = (ClientDavConnection)dav;
		m_dataModel   = m_connection.getDataModel();
		m_objekteSteuerung  = new ArrayList<SystemObject>();
		m_objekteSteuerungOut = new ArrayList<SystemObject>();
		m_objekteSteuerungGlobal = new ArrayList<SystemObject>();
		m_objekteUrsachenEinheit = new ArrayList<SystemObject>();
		m_objekteUrsachenEinheitAlt = new ArrayList<SystemObject>();
		m_objekteUrsachenEinheitAngemeldet = new ArrayList<SystemObject>();
		m_objekteAnzeigen = new ArrayList<SystemObject>();
		m_objekteAnzeigenQuerschnitt= new ArrayList<SystemObject>();
		m_objekteAnzeigenQuerschnittAlt= new ArrayList<SystemObject>();
		m_objekteAnzeigenQuerschnittAngemeldet= new ArrayList<SystemObject>();
		
		// 1.Übergabeargument (Globale Objektliste) abspalten
		if(m_steuerungGlobal.getValue().length() > 0) {
			// -steuerungGlobal, -steuerung and -art must be non-empty or the error flag is set;
			// -steuerungOut is optional.
			m_objekteSteuerungGlobal.add(m_dataModel.getObject(m_steuerungGlobal.getValue()));
		}
		else {
			m_argumentFehler = true;
		}	

		// Wenn 2.Übergabeargument (Objektliste) vorhanden, dann spalten wir diese in ein Array auf
		if(m_steuerung.getValue().length() > 0) {
			// -steuerung may hold several pids separated by ":", and each one is subscribed. Two
			// pids joined by a colon give two entries.
			String[] ss = m_steuerung.getValue().split(":");
			for(int i=0;i<ss.length;i++){
				m_objekteSteuerung.add(m_dataModel.getObject(ss[i]));
			}
		}
		else {
			m_argumentFehler = true;
		}	
		
		// Wenn 3.Übergabeargument  (Objektliste) nicht vorhanden ist, dann nehmen sie die erste Objektliste
		if(m_steuerungOut.getValue().length() > 0) {
			m_objekteSteuerungOut.add(m_dataModel.getObject(m_steuerungOut.getValue()));	
		}
		else {
			// Without -steuerungOut, the output list is the same list object as the input list.
			// run() publishes only to element 0, so results then go to the first object of
			// -steuerung.
			m_objekteSteuerungOut = 	m_objekteSteuerung;
		}	
		
		// 4. Übergabeargument (Art des Mischers) prüfen und Schaltbilder der Steuerungen und Handschaltungen
		if(m_steuerungArt.getValue().length() > 0) {
			// The mode is matched ignoring case. Only "gesamt" sets the sink, parameter and sender
			// tables; in the other modes they stay null. "gesamt" uses the network-wide control
			// logic group name.
			if(m_steuerungArt.getValue().equalsIgnoreCase("lokal")) {
				m_mischerTyp = "lokal";
				m_empfängerMischer = m_empfängerMischerLokal;
				m_quelleMischer = m_quelleMischerLokal;
				m_atgSteuerlogik = "atg.nbaStrgSteuerlogikLokal";
			}
			if(m_steuerungArt.getValue().equalsIgnoreCase("netzweit")) {
				m_mischerTyp = "netzweit";
				m_empfängerMischer = m_empfängerMischerNetzweit;
				m_quelleMischer = m_quelleMischerNetzweit;
				m_atgSteuerlogik = "atg.nbaStrgSteuerlogikNetzweit";
			}
			if(m_steuerungArt.getValue().equalsIgnoreCase("gesamt")) {
				m_mischerTyp = "gesamt";
				m_empfängerMischer = m_empfängerMischerGesamt;
				m_quelleMischer = m_quelleMischerGesamt;
				m_senkeMischer = m_senkeMischerGesamt;
				m_parameterMischer = m_parameterMischerGesamt;
				m_senderMischer = m_senderMischerGesamt;
				m_atgSteuerlogik = "atg.nbaStrgSteuerlogikNetzweit";
			}
			if(m_mischerTyp == null) {
				m_argumentFehler = true;
			}
		}
		else {
			m_argumentFehler = true;
		}	
		
		//Beenden des Programms bei Fehler in den Übergabeparametern
		if(m_argumentFehler) {
			m_debug.error("Argumentfehler --> Programm wird beendet!");
			// Ends the process before any subscription is made, with a non-zero exit status.
			System.exit(1);
		}
		
		// The priority list is created before any subscription, because update passes
		// atg.nbaPriorität telegrams to it. The timer is started last, after the mode and all
		// lists are set.
		m_prio = new Prioritaet(m_connection);
		
		//Anmelden auf Objekte
		nbaParameterStrgGlobalAnmeldenLoop(m_objekteSteuerungGlobal);
		nbaParameterStrgAnmeldenLoop(m_objekteSteuerung);
		
		// Quellen anmelden
		objekteQuelleAnmelden(m_objekteSteuerungOut,m_quelleMischer);

		//Mischer starten
		new Timer().schedule(this, 0, 1000);
		
	}

	/**
	 * Mehtode zum parsen der Kommandozeilen Arguement
	 * {@inheritDoc}
	 */
	public void parseArguments(ArgumentList arguments) {

		// Referenz auf die vom Framework verwendete Debug-Klasse erhalten
		m_debug = Debug.getLogger();
		m_debug.fine("argumentList = " + arguments);

		//1.Übergabeargument SteuerungGlobal setzen
		m_steuerungGlobal = arguments.fetchArgument("-steuerungGlobal=");	// Übergabeargument in der Run= Konfiguretion: -steuerungGlobal= -> pid der Steuerung
		m_debug.info("SteuerungGlobal " + m_steuerungGlobal.getValue());	
		//2.Übergabeargument Steuerung setzen  
		m_steuerung = arguments.fetchArgument("-steuerung=");	// Übergabeargument in der Run= Konfiguretion: -steuerung= -> pid der Steuerung
		m_debug.info("Steuerung " + m_steuerung.getValue());	
		//3.Übergabeargument Steuerung setzen  
		m_steuerungOut = arguments.fetchArgument("-steuerungOut=");	// Übergabeargument in der Run= Konfiguretion: -steuerungOut= -> pid der Steuerung
		m_debug.info("SteuerungOut " + m_steuerungOut.getValue());	
		//4.Übergabeargument Art Steuerung setzen 
		m_steuerungArt = arguments.fetchArgument("-art=");	// Übergabeargument in der Run= Konfiguretion: -art= -> lokal/netzweit/gesamt
		m_debug.info("Art " + m_steuerungArt.getValue());		
		
	}

	/**
	 * Mathode um die Applikation zu starten
	 */
	public static void main(String[] args) {
		StandardApplicationRunner.run(new MischerLokal(), args);
	}

	
	/**
	 * Methode bekommt über ein ResultData Objekt den aktuellen Wert eines Objektes übergeben
	 */
	public void update(ResultData[] results) {
		for(int i=0;i<results.length;i++) {
			ResultData result=results[i];

			//Experimentelle Daten Lokaler Zentralrechner / Netzweite Daten
			if(result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_atgSteuerlogik))) { 
				// UrsachenEinheiten
				m_objekteUrsachenEinheitAlt.clear();
				m_objekteUrsachenEinheitAlt.addAll(m_objekteUrsachenEinheit);
				m_objekteUrsachenEinheit.clear();
				
				m_objekteUrsachenEinheitAlg1 = ObjekteUrsachenEinheitAlgBestimmen(result,"Algorithmus1");
				m_objekteUrsachenEinheitAlg2 = ObjekteUrsachenEinheitAlgBestimmen(result,"Algorithmus2");
				m_objekteUrsachenEinheitAlg3 = ObjekteUrsachenEinheitAlgBestimmen(result,"Algorithmus3");
				m_objekteUrsachenEinheitAlg4 = ObjekteUrsachenEinheitAlgBestimmen(result,"Algorithmus4");
				m_objekteUrsachenEinheitAlg5 = ObjekteUrsachenEinheitAlgBestimmen(result,"Algorithmus5");
				m_objekteUrsachenEinheitAlg6 = ObjekteUrsachenEinheitAlgBestimmen(result,"Algorithmus6");
				m_objekteUrsachenEinheitAlg7 = ObjekteUrsachenEinheitAlgBestimmen(result,"Algorithmus7");
				
				//// Auf alte Objekte abmelden
				List<SystemObject> objekteAbmelden = ObjekteAbmeldenBestimmen(m_objekteUrsachenEinheit,m_objekteUrsachenEinheitAlt);
				// The same list is passed for every algorithm because the former algorithm of a
				// dropped unit is not recorded. Each call removes the subscription on that
				// algorithm's aspect, e.g. asp.automatikAlgorithmus3 for "Algorithmus3", and on
				// atg.nbaUrsachenEinheit.
				objekteUrsachenEinheitAbmeldenLoop(objekteAbmelden,"Algorithmus1");
				objekteUrsachenEinheitAbmeldenLoop(objekteAbmelden,"Algorithmus2");
				objekteUrsachenEinheitAbmeldenLoop(objekteAbmelden,"Algorithmus3");
				objekteUrsachenEinheitAbmeldenLoop(objekteAbmelden,"Algorithmus4");
				objekteUrsachenEinheitAbmeldenLoop(objekteAbmelden,"Algorithmus5");
				objekteUrsachenEinheitAbmeldenLoop(objekteAbmelden,"Algorithmus6");
				objekteUrsachenEinheitAbmeldenLoop(objekteAbmelden,"Algorithmus7");
				
				
				//// Auf neue Objekte anmelden
				objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheitAlg1,"Algorithmus1");
				objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheitAlg2,"Algorithmus2");
				objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheitAlg3,"Algorithmus3");
				objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheitAlg4,"Algorithmus4");
				objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheitAlg5,"Algorithmus5");
				objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheitAlg6,"Algorithmus6");
				objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheitAlg7,"Algorithmus7");
				
			}

			//Prio selbstaendig anmelden und aktuallisieren
			if(result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaPriorität"))) {
				m_prio.updatePrioDaten(result);
			}
			
			//Parameter des Mischers
			if(result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaStrgParameterMischer"))) {

				// Without data, network commands are processed again. With data, only the exact
				// text "Ja" enables processing, and any other value disables it. A change of this
				// flag alone starts a mix via mischerStarten.
				if (result.hasData()){
					Data data = result.getData();
					if(data != null) {
						
						/*diese Variable bestimmt ob der Mischer die Befehle der Netzweiten Steuerung auswertet*/
						m_befehleNetzweiteSteuerungBearbeiten = data.getScaledValue("BefehleNetzweiteSteuerungBearbeiten").getValueText().equals("Ja")?true:false;
					}
				}else {
					m_befehleNetzweiteSteuerungBearbeiten = true;
				}
			}
			
			//UrsachenEinheit ATG: keine Verarbeitung
			if(result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaUrsachenEinheit"))) {
				}
		
			//AnzeigenQuerschnitte 
			if(result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaStrgAqZuordnung"))) {

				// Unlike the cause units, new cross-sections are subscribed before dropped ones
				// are unsubscribed. If the telegram has no data, the cross-section list stays
				// empty after this clear, so nothing is subscribed.
				synchronized(m_objekteAnzeigenQuerschnitt) {
				m_objekteAnzeigenQuerschnittAlt.clear();
				m_objekteAnzeigenQuerschnittAlt.addAll(m_objekteAnzeigenQuerschnitt);
				m_objekteAnzeigenQuerschnitt.clear();
				ObjekteAnzeigenQuerschnittBestimmen(result);
				objekteAnzeigenQuerschnittAnmelden(m_objekteAnzeigenQuerschnitt);
				List<SystemObject> objekteAbmelden = ObjekteAbmeldenBestimmen(m_objekteAnzeigenQuerschnitt,m_objekteAnzeigenQuerschnittAlt);
				objekteAnzeigenQuerschnittAbmelden(objekteAbmelden);
				}
				
			}
			
			
			// Zustand der Steuerung
			if(result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaStrgStatus"))) {
				// The previous status is kept so mischerStarten can detect the change from active
				// to inactive.
				m_steuerungAktivAlt = m_steuerungAktiv;
				m_steuerungAktiv = strgStatusbestimmen(result);
				
				//Steuerung von Inaktiv auf Aktiv-> Schaltbildanzeigen im Mischer aktuallisieren
				if(m_steuerungAktiv){
					// This runs on every status telegram that reads "Steuerungszyklus Start", not
					// only on a change from inactive. It drops the algorithm results of the
					// previous cycle so the vectors start empty.
					synchronized(m_schaltbildAnzeigenUe) {
						m_schaltbildAnzeigenUe.clear();
					}
				}
			}
			
			
			//Schaltbild empfangen
			if(result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaUeSchaltbild"))) {
				Aspect asp = result.getDataDescription().getAspect();
			
				//Steuerausgang Schaltbilder übernehmen Lokal
				if(asp.equals(m_dataModel.getAspect("asp.mischerLokal"))) {
					m_schaltbildAnzeigenLokal.clear();
					schaltbildAnzeigenÜbernehmen(result,m_schaltbildAnzeigenLokal,asp.getPid());
					m_neueDatenLokal = true;

					//Test-Ausgabe der Anzeigen
					m_debug.fine("Daten Schaltbild Steuerung Lokal" + m_schaltbildAnzeigenLokal);
				}

				//Steuerausgang Schaltbilder übernehmen Netzweit
				if(asp.equals(m_dataModel.getAspect("asp.mischerNetz"))) {			
					m_schaltbildAnzeigenNetzweit.clear();
					schaltbildAnzeigenÜbernehmen(result,m_schaltbildAnzeigenNetzweit,asp.getPid());
					m_neueDatenNetz = true;
					
					//Test-Ausgabe der Anzeigen
					m_debug.fine("Daten Schaltbild Steuerung Netzweit" + m_schaltbildAnzeigenNetzweit);
				}
					
				//Steuerausgang Schaltbilder übernehmen Vector Aspekten
				if(asp.equals(m_dataModel.getAspect("asp.automatikAlgorithmus1"))||asp.equals(m_dataModel.getAspect("asp.automatikAlgorithmus2"))||asp.equals(m_dataModel.getAspect("asp.automatikAlgorithmus3"))||asp.equals(m_dataModel.getAspect("asp.automatikAlgorithmus4"))||asp.equals(m_dataModel.getAspect("asp.automatikAlgorithmus5"))||asp.equals(m_dataModel.getAspect("asp.automatikAlgorithmus6"))||asp.equals(m_dataModel.getAspect("asp.automatikAlgorithmus7"))) {
					// Algorithm results are appended, not replaced, and they set no new-data flag.
					// With the subscriptions made in this class, the "lokal" mixer is started only
					// by the control changing from active to inactive. That mix then evaluates
					// everything collected during the cycle.
					synchronized(m_schaltbildAnzeigenUe) {
						schaltbildVectorAnzeigenÜbernehmen(result,m_schaltbildAnzeigenUe,asp.getPid());
					}
					//Test-Ausgabe der Anzeigen
					m_debug.fine("AnzeigenDaten " + m_schaltbildAnzeigenUe);
				}	
				
				//Handschaltung Schaltbilder übernehmen
				if(asp.equals(m_dataModel.getAspect("asp.handschaltung"))) {
					m_debug.fine("Daten Schaltbild Handschaltung " + result);
					schaltbildAnzeigenÜbernehmen(result,m_schaltbildAnzeigenHand,asp.getPid());
					m_neueDatenHand = true;
					schaltbildHandVorgabeSenden(result);					
				}		
				
				//Handschaltung Schaltbilder übernehmen nach einen Empfangenen Zustand aus dem Parameter
				if(asp.equals(m_dataModel.getAspect("asp.parameterSoll"))) {
					m_debug.fine("Daten Schaltbild Handschaltung aktueller Zustand aus Parameter" + result);
					System.out.println("Daten Schaltbild Handschaltung aktueller Zustand aus Parameter" + result);
					// A parameter value is handled like a hand switching. It is stored under the
					// aspect name "asp.handschaltung", so its Programmstatus becomes
					// "Handprogramm" and its priority is looked up under that aspect.
					schaltbildAnzeigenÜbernehmen(result,m_schaltbildAnzeigenHand,"asp.handschaltung");
					m_neueDatenHand = true;
					/*Handschaltung auf das Ergebnis Schieben*/
					schaltbildHandVorgabeSenden(result);
					/*Objekt entfernen, damit keine veralteten Parameter genutzt werden*/
					datenAbmeldenObjekt(this, result.getObject(), m_parameterMischer[0][0], asp.getPid());
				}
								
			}
		}	
	}
	
	/**
	* Ermittelt den Steuerungsstatus.
	* @param result Datenobject
	* @return Gibt an ob Steuerung aktiv ist.
	*/
	public boolean strgStatusbestimmen(ResultData result) {
		
		Data data = result.getData();
		if(data != null) {
			// Zustandsableitung
			if (data.getScaledValue("Status").getValueText().equals("Steuerungszyklus Start")){
				return true;
			}
		}
		return false;
	}

	/**
	* Uebernimmt die aktuellen Daten fuer das Schaltbild der Steuerung.
	* @param result		Datenobjekt
	* @param schaltbildAnzeigen		Anzeigen, bei der die Lokalen Schaltbilder und Netzweiten Schaltbilder einsortiert werden
	* @param aspName  					Automatik = identifiziert die Datenquelle, die die Empfangenen Schaltbilder übertragen
	*/
	public void schaltbildAnzeigenÜbernehmen(ResultData result, HashMap<String,Schaltbild> schaltbildAnzeigen, String aspName){
		Data data = result.getData();
		if(data != null) {
			int nAnzeigen = data.getArray("Anzeigen").getLength();
			for(int i=0;i<nAnzeigen;i++) {
				Data daten = data.getArray("Anzeigen").getItem(i);
				String anzeige = daten.getReferenceValue("Anzeige").getValueText();
				// The Schaltbild of a display is reused and overwritten in place. The mixers put
				// these same instances into the result map and set PrioritätErg on them, so a
				// later telegram also changes entries that were placed in the result.
				Schaltbild schaltbild = schaltbildAnzeigen.get(anzeige);
				if(schaltbild == null){
					schaltbild = new Schaltbild();
					schaltbildAnzeigen.put(anzeige,schaltbild);
				}
				schaltbild.setNotwendig(daten.getScaledValue("notwendig").getValueText());
				schaltbild.setAspekt(aspName);
				// -1 marks a missing priority when the unscaled value is not a number, and
				// bestimmePrioAnzeige then falls back to the priority tables. Blinktakt uses -1 in
				// the same way.
				int priorität = -1;
				if(daten.getUnscaledValue("Priorität").isNumber()) {
					priorität = daten.getScaledValue("Priorität").intValue();									
				}
				schaltbild.setPriorität(priorität);
				schaltbild.setQuelle(daten.getReferenceValue("Quelle").getValueText());
				
				//Programmstatus bei Handschaltung und netzweiter Steuerung abhängig vom Aspekt festlegen
				String Prog = daten.getScaledValue("Programmstatus").getValueText();
				// Only the hand and network aspects override the received Programmstatus; for all
				// other aspects it is taken from the telegram.
				if(aspName.equals("asp.handschaltung")){
					Prog = "Handprogramm";
				}else if(aspName.equals("asp.mischerNetz")){
					Prog = "AutomatikNetzweiteSteuerung";
				}
				schaltbild.setProgrammstatus(Prog);
				
				
				schaltbild.setSchaltbildDaten(daten.getItem("Schaltbild"));
				schaltbild.setBlinken(daten.getItem("Schaltbild").getScaledValue("Blinken").getValueText());
				float blinktakt = -1;
				if(daten.getItem("Schaltbild").getUnscaledValue("Blinktakt").isNumber()) {
					blinktakt = daten.getItem("Schaltbild").getScaledValue("Blinktakt").floatValue();									
				}
				schaltbild.setBlinktakt(blinktakt);
				String schaltbildStricng = null;
				// The text comes from the first source that is set: an AnzeigeInhalt reference
				// with a non-zero id, then a Wechseltext reference, then the concatenated
				// Zeichenname values of the DynamischerWechseltext characters, with empty names
				// skipped. If none yields text it stays null.
				if(daten.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getId() != 0) {
					schaltbildStricng = daten.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getValueText();
					schaltbild.setSchaltbildTyp("AnzeigeInhalt");
				}
				if(schaltbildStricng == null) {
					if(daten.getItem("Schaltbild").getReferenceValue("Wechseltext").getId() != 0) {
						schaltbildStricng = daten.getItem("Schaltbild").getReferenceValue("Wechseltext").getValueText();
						schaltbild.setSchaltbildTyp("Wechseltext");
					}
					if(schaltbildStricng == null) {
						StringBuffer buffer = new StringBuffer();
						int zeichenAnzahl = daten.getItem("Schaltbild").getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getLength();
						for(int n=0;n<zeichenAnzahl;n++) {
							String zeichenId = daten.getItem("Schaltbild").getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(n).getValueText();
							String zeichenName = m_dataModel.getObject(zeichenId).getConfigurationData(m_dataModel.getAttributeGroup("atg.zeichen")).getTextValue("Zeichenname").getValueText();
							if(zeichenName.length() > 0) buffer.append(zeichenName);
						}
						if(buffer.length() > 0) {
							schaltbildStricng = buffer.toString();	
							schaltbild.setSchaltbildTyp("DynamischerWechseltext");
						}
					}	
				}

				schaltbild.setSchaltbild(schaltbildStricng);

				if(schaltbildStricng != null) {
					schaltbildAnzeigen.put(anzeige,schaltbild);
				}else {
					schaltbildAnzeigen.remove(anzeige);
				}
			
			}
		}		
	}
	
	/**
	* Uebernimmt die aktuellen Daten fuer das Schaltbild der Steuerung als Vektorliste
	* @param result		Datenobjekt
	* @param schaltbildVectorAnzeigen		Anzeigen, bei der die  Schaltbilder einsortiert werden
	* @param aspName  					Aspektname, identifiziert die Datenquelle
	*/
	public void schaltbildVectorAnzeigenÜbernehmen(ResultData result, HashMap<String,Vector<Schaltbild>> schaltbildVectorAnzeigen, String aspName){
		Data data = result.getData();
		if(data != null) {
			int nAnzeigen = data.getArray("Anzeigen").getLength();
			for(int i=0;i<nAnzeigen;i++) {
				Data daten = data.getArray("Anzeigen").getItem(i);
				String anzeige = daten.getReferenceValue("Anzeige").getValueText();
				Vector<Schaltbild> schaltbildVector = schaltbildVectorAnzeigen.get(anzeige);
				if(schaltbildVector == null){
					schaltbildVector = new Vector<Schaltbild>();
					schaltbildVectorAnzeigen.put(anzeige,schaltbildVector);
				}
				// Unlike schaltbildAnzeigenÜbernehmen, a new object is appended for every entry,
				// including entries without text. It is called only with algorithm aspects, so the
				// Programmstatus overrides below do not apply there.
				Schaltbild schaltbild = new Schaltbild();
				schaltbild.setNotwendig(daten.getScaledValue("notwendig").getValueText());
				schaltbild.setAspekt(aspName);
				int priorität = -1;
				if(daten.getUnscaledValue("Priorität").isNumber()) {
					priorität = daten.getScaledValue("Priorität").intValue();									
				}
				schaltbild.setPriorität(priorität);
				schaltbild.setQuelle(daten.getReferenceValue("Quelle").getValueText());
				
				//Programmstatus bei Handschaltung und netzweiter Steuerung abhängig vom Aspekt festlegen
				String Prog = daten.getScaledValue("Programmstatus").getValueText();
				if(aspName.equals("asp.handschaltung")){
					Prog = "Handprogramm";
				}else if(aspName.equals("asp.mischerNetz")){
					Prog = "AutomatikNetzweiteSteuerung";
				}
				schaltbild.setProgrammstatus(Prog);
							
				
				schaltbild.setSchaltbildDaten(daten.getItem("Schaltbild"));
				schaltbild.setBlinken(daten.getItem("Schaltbild").getScaledValue("Blinken").getValueText());
				float blinktakt = -1;
				if(daten.getItem("Schaltbild").getUnscaledValue("Blinktakt").isNumber()) {
					blinktakt = daten.getItem("Schaltbild").getScaledValue("Blinktakt").floatValue();									
				}
				schaltbild.setBlinktakt(blinktakt);
				String schaltbildStricng = null;
				if(daten.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getId() != 0) {
					schaltbildStricng = daten.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getValueText();
					schaltbild.setSchaltbildTyp("AnzeigeInhalt");
				}
				if(schaltbildStricng == null) {
					if(daten.getItem("Schaltbild").getReferenceValue("Wechseltext").getId() != 0) {
						schaltbildStricng = daten.getItem("Schaltbild").getReferenceValue("Wechseltext").getValueText();
						schaltbild.setSchaltbildTyp("Wechseltext");
					}
					if(schaltbildStricng == null) {
						StringBuffer buffer = new StringBuffer();
						int zeichenAnzahl = daten.getItem("Schaltbild").getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getLength();
						for(int n=0;n<zeichenAnzahl;n++) {
							String zeichenId = daten.getItem("Schaltbild").getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(n).getValueText();
							String zeichenName = m_dataModel.getObject(zeichenId).getConfigurationData(m_dataModel.getAttributeGroup("atg.zeichen")).getTextValue("Zeichenname").getValueText();
							if(zeichenName.length() > 0) buffer.append(zeichenName);
						}
						if(buffer.length() > 0) {
							schaltbildStricng = buffer.toString();	
							schaltbild.setSchaltbildTyp("DynamischerWechseltext");
						}
					}	
				}
				schaltbild.setSchaltbild(schaltbildStricng);
				schaltbildVector.add(schaltbild);			
			}
		}		
	}
		
	/**
	* Anmeldung auf die Aspekte der Objekte aus dem Array.
	* @param objekte    Liste der Objekte
	*/
	public void nbaParameterStrgAnmeldenLoop(List<SystemObject>  objekte) {
		for(int i=0;i<objekte.size();i++) {
			SystemObject object = objekte.get(i);
			for(int n=0;n<m_empfängerMischer.length;n++) {
				datenAnmeldenObjekt(this,object,m_empfängerMischer[n][0],m_empfängerMischer[n][1]);
			}
		}
	}
	
	/**
	 * Anmeldung auf die Aspekte der Objekte aus dem Array.
	 * @param objekte    Liste der Objekte
	 */
	public void nbaParameterStrgGlobalAnmeldenLoop(List<SystemObject>  objekte) {
		for (int i = 0; i < objekte.size(); i++) {
			SystemObject object = objekte.get(i);
			for (int n = 0; n < m_empfängerMischerGlobal.length; n++) {
				// Für netzweiten und lokalen Mischer finden diese Anmeldungen nicht statt
				if (m_empfängerMischerGlobal[n][0].equals("atg.nbaStrgParameterMischer")
						|| m_empfängerMischerGlobal[n][0].equals("atg.nbaStrgAqZuordnung")) {
					// These two subscriptions are made only in "gesamt" mode. Cross-section
					// handling and the network-command flag therefore change only there. The
					// cross-section subscribe and unsubscribe methods iterate m_senkeMischer,
					// m_parameterMischer and m_senderMischer, which are null in the other modes,
					// and they are called only from the branch fed by this subscription.
					if (m_mischerTyp.equals("gesamt")) {
						datenAnmeldenObjekt(this, object, m_empfängerMischerGlobal[n][0], m_empfängerMischerGlobal[n][1]);
					}
				} else {
					datenAnmeldenObjekt(this, object, m_empfängerMischerGlobal[n][0], m_empfängerMischerGlobal[n][1]);
				}
			}
		}
	}
	
	/*
	* Quellen anmelden der Objekte aus Array
	* @param objekte
	* @param quellen //Daten Quellen Parameter oder Anmelden
	*/
	public void objekteQuelleAnmelden(List<SystemObject> objekte,String[][] quellen) {
		for(int i=0;i<objekte.size();i++) {
			SystemObject object = objekte.get(i);
			for(int n=0;n<quellen.length;n++) {
				quelleAnmeldenObjekt(this,object,quellen[n][0],quellen[n][1]);
			}
		}
	}
	
	/*
	* Senken der Objekte anmelden
	* @param objekte
	*/
	public void objekteSenkeAnmelden(List<SystemObject> objekte) {
		for(int i=0;i<objekte.size();i++) {
			SystemObject object = objekte.get(i);
			for(int n=0;n<m_senkeMischer.length;n++) {
				senkeAnmeldenObjekt(this,object,m_senkeMischer[n][0],m_senkeMischer[n][1]);
			}
		}
	} 
	
	/*
	* Empfang der Parameter für die Objekte aus der Liste anmelden.
	* @param objekte      Liste der Objekte
	*/	
	public void objekteParameterAnmelden(List<SystemObject> objekte) {
		for(int i=0;i<objekte.size();i++) {
			SystemObject object = objekte.get(i);
			for(int n=0;n<m_parameterMischer.length;n++) {
				datenAnmeldenObjekt(this,object,m_parameterMischer[n][0],m_parameterMischer[n][1]);	
			}
		}
	}
	
	/**
	* Generiert die Liste der UrsachenEinheiten, die fuer einen Algorithmus relevant sind
	* @param result			Datenobject
	* @param algorithmus    Zeichenkette des Namens des Algorithmus (zB Algorithmus1)
	* @return Liste der UrsachenEinheiten fuer diesen Algorithmus (leer, wenn er nicht aktiv ist; null ohne Daten)
	*/
	public List<SystemObject> ObjekteUrsachenEinheitAlgBestimmen(ResultData result, String algorithmus) {

		String aspAlgoID = new String();
		List<SystemObject> ue = new ArrayList<SystemObject>();
		
		//1. den entsprechenden Datensatz holen
		Data  data = result.getData();
		// Returns null without data but an empty list for an inactive algorithm, and the subscribe
		// loop accepts both. The units are also appended to m_objekteUrsachenEinheit, so the
		// caller must clear that list first.
		if(data == null) return null;
		
		Data daten = data.getItem(algorithmus);
		
		// 2. nachschauen, ob der Algorithmus aktiv ist.
		if(!bestimmeStatusAlgorithmus(algorithmus,daten.getScaledValue("aktiv").getText()))return ue;
		
		// Wenn dies der Fall ist, extrahieren wir die Objekte aus dem Daten-Array
		long n_usem = daten.getReferenceArray("UrsachenEinheit").getLength();
		for(int i=0;i<n_usem;i++) {
			String usemID = daten.getReferenceArray("UrsachenEinheit").getReferenceValue(i).getValueText();
			SystemObject usem = m_dataModel.getObject( usemID);
			ue.add(usem);
			m_objekteUrsachenEinheit.add(usem);
		}

		return ue;
	}
	
	/*
	* bestimmt aktuelle Liste der Anzeigen an Anzeigequerschnitt 
	*/
	public void ObjekteAnzeigenQuerschnittBestimmen(ResultData result) {
		int nAq;
		
		//1. den entsprechenden Datensatz holen
		Data  data = result.getData();
		if(data == null) return;

		//2. AnzeigeQuerschnitte liste erzeugen
		m_objekteAnzeigen.clear();
		m_aqAnzeigen.clear();
		nAq = data.getReferenceArray("AnzeigenQuerschnitteSteuerung").getLength();
		for(int i=0;i<nAq;i++) {
			String AqID = data.getReferenceArray("AnzeigenQuerschnitteSteuerung").getReferenceValue(i).getValueText();
			SystemObject Aq = m_dataModel.getObject(AqID);
			System.out.println("AnzeigenQuerschnitt in Liste eintragen "+Aq.getPid());
			m_objekteAnzeigenQuerschnitt.add(Aq);
			
			List<SystemObject> AnzeigenliusteAq = bestimmeAnzeigenAq(Aq.getPid());
			//3. Anzeigenliste erweitern
			m_objekteAnzeigen.addAll(AnzeigenliusteAq);
			m_aqAnzeigen.put(Aq.getPid(), AnzeigenliusteAq);
			System.out.println(" Anzeigen in Liste eingetragen "+AnzeigenliusteAq);
			
			
		}		
	}
	
	// 2. nachschauen, ob der Algorithmus aktiv ist.
		public boolean bestimmeStatusAlgorithmus (String algorithmus, String aktiv) {
			
			boolean bAktiv = false;
			
			// Only the exact text "Ja" counts as active. For every recognised algorithm name the
			// matching m_AktivAlg field is set as a side effect.
			if(aktiv.equals("Ja"))bAktiv=true;
			
			if(algorithmus.equals("Algorithmus1"))m_AktivAlg1=bAktiv;
			if(algorithmus.equals("Algorithmus2"))m_AktivAlg2=bAktiv;
			if(algorithmus.equals("Algorithmus3"))m_AktivAlg3=bAktiv;
			if(algorithmus.equals("Algorithmus4"))m_AktivAlg4=bAktiv;
			if(algorithmus.equals("Algorithmus5"))m_AktivAlg5=bAktiv;
			if(algorithmus.equals("Algorithmus6"))m_AktivAlg6=bAktiv;
			if(algorithmus.equals("Algorithmus7"))m_AktivAlg7=bAktiv;
			
			return bAktiv;
		}
		
		//Bestimmt Die AspektID des Algorithmus
		public String bestimmeAspektAlgorithmus (String algorithmus) {
		
		
			for(int n=0;n<m_vorhandeneAlgorithmen.length;n++) {
				// Maps e.g. "Algorithmus3" to "asp.automatikAlgorithmus3"; an unknown name gives
				// null.
				if (algorithmus.equals(m_vorhandeneAlgorithmen[n][0])) return m_vorhandeneAlgorithmen[n][1];
		
			}
			return null;
		}
		
	
	public void objekteUrsachenEinheitAnmeldenLoop(List<SystemObject> objekte, String algorithmus) {
		m_debug.finer("Empfänger UrsachenEinheit " + algorithmus + " Anmelden" );
		String aspName = null;
		if(objekte == null) return;
		for(int i=0;i<objekte.size();i++) {
			SystemObject object = objekte.get(i);
			// Wenn die Anzeige schon angemeldet ist, schalten wir weiter
			boolean angemeldet = m_objekteUrsachenEinheitAngemeldet.contains(object);
			String aspKey = object.getPid() + " " + bestimmeAspektAlgorithmus(algorithmus);
			if(angemeldet && m_ursachenEinheitAspekteAngemeldet.contains(aspKey))continue;
			for(int n=0;n<m_nbaUrsachenEinheiten.length;n++) {
				if(m_nbaUrsachenEinheiten[n].equals("atg.nbaUeSchaltbild") && !m_ursachenEinheitAspekteAngemeldet.contains(aspKey)) {
					aspName = bestimmeAspektAlgorithmus(algorithmus);
					if(datenAnmeldenObjekt(this,object,m_nbaUrsachenEinheiten[n],aspName)){	
						if(!angemeldet)m_objekteUrsachenEinheitAngemeldet.add(object);						
						m_ursachenEinheitAspekteAngemeldet.add(aspKey);
						System.out.println("Anmeldung (Senke) Objekt " + object.getPid() +" erfolgreich");
					}
					else {
						System.out.println("Anmeldung (Senke) Objekt " + object.getPid() +" nicht erfolgreich");	
					}
				}
				//normale Ursachen Einheit der Schaltbilder
				if(m_nbaUrsachenEinheiten[n].equals("atg.nbaUrsachenEinheit") && !angemeldet) {
			 
					aspName = "asp.parameterSoll";
					
					if(datenAnmeldenObjekt(this,object,m_nbaUrsachenEinheiten[n],aspName)){
						
						// An object counts as registered if either subscription succeeds; this
						// check keeps it from being listed twice.
						if(!m_objekteUrsachenEinheitAngemeldet.contains(object))m_objekteUrsachenEinheitAngemeldet.add(object);
						System.out.println("Anmeldung Objekt " + object.getPid() +" erfolgreich");
					}
					else {
						System.out.println("Anmeldung Objekt " + object.getPid() +" nicht erfolgreich");	
					}
				}	
			}
		}
	}
	
	
	public void objekteUrsachenEinheitAbmeldenLoop(List<SystemObject> objekte, String algorithmus) {
		m_debug.finer("Empfänger UrsachenEinheit Abmelden");
		String aspName = null;
		for(int i=0;i<objekte.size();i++) {
			SystemObject object = objekte.get(i);
			for(int n=0;n<m_nbaUrsachenEinheiten.length;n++) {
			
				//Bestimme ASP für Schaltbilder
				if(m_nbaUrsachenEinheiten[n].equals("atg.nbaUeSchaltbild")) {
					aspName = bestimmeAspektAlgorithmus(algorithmus);
				}
				//normaler Aspekt für Ursachen Einheiten
				if(m_nbaUrsachenEinheiten[n].equals("atg.nbaUrsachenEinheit")) {
			 
					aspName = "asp.parameterSoll";
				}

				if(datenAbmeldenObjekt(this,object,m_nbaUrsachenEinheiten[n],aspName)){	
					// A successful unsubscription for either group removes the object from the
					// registered list, so a later subscribe loop subscribes it again.
					m_objekteUrsachenEinheitAngemeldet.remove(object);	 
					m_ursachenEinheitAspekteAngemeldet.remove(object.getPid() + " " + aspName);
					System.out.println("Abmeldung Objekt " + object.getPid() + " ATG " + m_nbaUrsachenEinheiten[n] + " erfolgreich");
				}
				else {
					System.out.println("Abmeldung Objekt " + object.getPid() + " ATG "+ m_nbaUrsachenEinheiten[n] + " nicht erfolgreich");				
				}
			}
		}	
	}
	
	
	public void objekteAnzeigenQuerschnittAbmelden(List<SystemObject> objekte) {
		m_debug.finer("Senke AnzeigenQuerschnitt Abmelden");
		for(int i=0;i<objekte.size();i++) {
			SystemObject object = objekte.get(i);
			/**
			 * Senke abmelden
			 */
			for(int n=0;n<m_senkeMischer.length;n++) {
				// Only a successful sink unsubscription drops the cross-section from the
				// registered list. It also clears the stored switchings of its displays from the
				// hand, local, network and algorithm maps, so they do not enter the next mix.
				if(datenAbmeldenObjekt(this,object,m_senkeMischer[n][0],m_senkeMischer[n][1])){
			 		m_objekteAnzeigenQuerschnittAngemeldet.remove(object);
					schaltbildAnzeigenHandLöschen(object);
					List<SystemObject> AnzeigenliusteAq = bestimmeAnzeigenAq(object.getPid());
					m_objekteAnzeigen.removeAll(AnzeigenliusteAq);
					m_aqAnzeigen.remove(object.getPid());
					
					System.out.println("Abmeldung Senke Objekt " + object.getPid() + " ATG "+ m_senkeMischer[n][0] + " erfolgreich");
				}
				else {
					System.out.println("Abmeldung Senke Objekt " + object.getPid() + " ATG " + m_senkeMischer[n][0] +" nicht erfolgreich");	
				}
			}

			/**
			 * Quelle Abmelden
			 */
			
			m_debug.finer("Quelle AnzeigenQuerschnitt Abmelden");
			for (int n = 0; n < m_quelleAqMischer.length; n++) {
				if (senderAbmeldenObjekt(this, object, m_quelleAqMischer[n][0], m_quelleAqMischer[n][1])) {
					System.out.println("Abmeldung Quelle Objekt " + object.getPid() + " ATG " + m_quelleAqMischer[n][0]
							+ " ASP " + m_quelleAqMischer[n][1] + " erfolgreich");
				} else {
					System.out.println("Abmeldung Quelle Objekt " + object.getPid() + " ATG " + m_quelleAqMischer[n][0]
							+ " ASP " + m_quelleAqMischer[n][1] + " nicht erfolgreich");
				}
			}
			
			
			/**
			 * Parameter Empfang Abmelden
			 */
			
			
			m_debug.finer("Parameter AnzeigenQuerschnitt Empfang Abmelden");
			for(int n=0;n<m_parameterMischer.length;n++) {
				if(datenAbmeldenObjekt(this, object, m_parameterMischer[n][0], m_parameterMischer[n][1])) {
					System.out.println("Abmeldung Empfnger Objekt " + object.getPid() + " ATG " + m_parameterMischer[n][0] + " ASP " + m_parameterMischer[n][1] + " erfolgreich");
				}
				else {
					System.out.println("Abmeldung Empfnger Objekt " + object.getPid() + " ATG " + m_parameterMischer[n][0] + " ASP " + m_parameterMischer[n][1] + " nicht erfolgreich");
				}	
			}
			
			/**
			 * Parameter Senden Abmelden
			 */
			
			m_debug.finer("Parameter AnzeigenQuerschnitt Senden Abmelden");
			for(int n=0;n<m_senderMischer.length;n++) {
				if(senderAbmeldenObjekt(this, object, m_senderMischer[n][0], m_senderMischer[n][1])) {
					System.out.println("Abmeldung Sender Objekt " + object.getPid() + " ATG " + m_senderMischer[n][0] + " ASP " + m_senderMischer[n][1] + " erfolgreich");
				}
				else {
					System.out.println("Abmeldung sender Objekt " + object.getPid() + " ATG " + m_senderMischer[n][0] + " ASP " + m_senderMischer[n][1] + " nicht erfolgreich");
				}	
			}
		}
		
	}
	
	
	/**
	* Anmeldung auf die Aspekte der Objekte aus dem Array der gesendeten Daten fuer das Schaltbild.
	* @param objekte    Liste der Objekte
	*/
	public void objekteAnzeigenQuerschnittAnmelden(List<SystemObject> objekte) {
		m_debug.finer("Senke AnzeigenQuerschnitt Anmelden");
		if(objekte == null) return;
		for(int i=0;i<objekte.size();i++) {
			SystemObject object = objekte.get(i);
			// Wenn der Aq schon angemeldet ist, schalten wir weiter
			if(m_objekteAnzeigenQuerschnittAngemeldet.contains(object))continue;
			
			/**
			 * Senke anmelden
			 */
			for(int n=0;n<m_senkeMischer.length;n++) {
				if(senkeAnmeldenObjekt(this,object,m_senkeMischer[n][0],m_senkeMischer[n][1])){	
					m_objekteAnzeigenQuerschnittAngemeldet.add(object);
					
					System.out.println("Anmeldung Senke Objekt " + object.getPid() + " ATG "+ m_senkeMischer[n][0] +  " ASP " + m_senkeMischer[n][1] + " erfolgreich");
				}
				else {
				
					System.out.println("Anmeldung Senke Objekt " + object.getPid() + " ATG "+ m_senkeMischer[n][0] +  " ASP " + m_senkeMischer[n][1] + " nicht erfolgreich");	
				}
			}
			
			/**
			 * Quelle anmelden
			 */
				
			m_debug.finer("Quelle AnzeigenQuerschnitt Anmelden");
				for(int n=0;n<m_quelleAqMischer.length;n++) {
					if(quelleAnmeldenObjekt(this,object,m_quelleAqMischer[n][0],m_quelleAqMischer[n][1])){	
						if(!m_objekteAnzeigenQuerschnittAngemeldet.contains(object))m_objekteAnzeigenQuerschnittAngemeldet.add(object);	
						System.out.println("Anmeldung Quelle Objekt " + object.getPid() + " ATG "+ m_quelleAqMischer[n][0] +  " ASP " + m_quelleAqMischer[n][1] + " erfolgreich");
					}
					else {
					
						System.out.println("Anmeldung Quelle Objekt " + object.getPid() + " ATG "+ m_quelleAqMischer[n][0] +  " ASP " + m_quelleAqMischer[n][1] + " nicht erfolgreich");	
					}
			}
			
			/**
			 * Parameter Empfang Anmelden
			 */
			
			m_debug.finer("Parameter AnzeigenQuerschnitt Empfang Anmelden");
			for(int n=0;n<m_parameterMischer.length;n++) {
				if (datenAnmeldenObjekt(this, object, m_parameterMischer[n][0], m_parameterMischer[n][1])) {
					if(!m_objekteAnzeigenQuerschnittAngemeldet.contains(object))m_objekteAnzeigenQuerschnittAngemeldet.add(object);
					System.out.println("Anmeldung Empfnger Objekt " + object.getPid() + " ATG " + m_parameterMischer[n][0] + " ASP " + m_parameterMischer[n][1] + " erfolgreich");
				}
				else {
					System.out.println("Anmeldung Empfnger Objekt " + object.getPid() + " ATG " + m_parameterMischer[n][0] + " ASP " + m_parameterMischer[n][1] + " nicht erfolgreich");
				}	
			}
			
			/**
			 * Parameter Senden Anmelden
			 */
			
			m_debug.finer("Parameter AnzeigenQuerschnitt Senden Anmelden");
			for(int n=0;n<m_senderMischer.length;n++) {
				if (senderAnmeldenObjekt(this, object, m_senderMischer[n][0], m_senderMischer[n][1])) {
					if(!m_objekteAnzeigenQuerschnittAngemeldet.contains(object))m_objekteAnzeigenQuerschnittAngemeldet.add(object);
					System.out.println("Anmeldung Sender Objekt " + object.getPid() + " ATG " + m_senderMischer[n][0] + " ASP " + m_senderMischer[n][1] + " erfolgreich");
				}
				else {
					System.out.println("Anmeldung sender Objekt " + object.getPid() + " ATG " + m_senderMischer[n][0] + " ASP " + m_senderMischer[n][1] + " nicht erfolgreich");
				}	
			}
		}
	}
	/**
	* löscht die Schaltbilder der Anzeigen eines Anzeigequerschnitts.
	* @param anzeigenquerschnitt    Anzeigenquerschnitt
	*/
	private void schaltbildAnzeigenHandLöschen(SystemObject anzeigenquerschnitt) {
		ConfigurationObject aq = (ConfigurationObject)anzeigenquerschnitt;
		if(aq == null) return;
		// The maps are cleaned by the pids of the elements of the set "Anzeigen", so their keys
		// must equal those pids.
		NonMutableSet anzeigenSet = aq.getNonMutableSet("Anzeigen");
		if(anzeigenSet == null) return;
		List<SystemObject> anzeigen = anzeigenSet.getElements();
		if(anzeigen == null) return;
		for(int i=0;i<anzeigen.size();i++) {
			ConfigurationObject anzeige = (ConfigurationObject)anzeigen.get(i);
			m_schaltbildAnzeigenHand.remove(anzeige.getPid());
			m_schaltbildAnzeigenLokal.remove(anzeige.getPid());
			m_schaltbildAnzeigenNetzweit.remove(anzeige.getPid());
			m_schaltbildAnzeigenUe.remove(anzeige.getPid());
		}
	}
	
	/**
	* Überträgt die aktuellen Empfangenen Daten für die Handvorgabe.
	* @param result    erhaltene Daten, enthält das Objekt und den Aspekt.
	*/
	private void schaltbildHandVorgabeSenden(ResultData result) {
		Data data = result.getData();
		if(data == null)return;
		// The same unmodifiable copy is sent twice, as handschaltungVorgabe and as
		// parameterVorgabe, to the object the telegram came from.
		Data sendeDaten = data.createUnmodifiableCopy();
		MischerSchaltbildSenden sb = new MischerSchaltbildSenden(m_connection);
		sb.schaltbildToDav(result.getObject(), sendeDaten, "asp.handschaltungVorgabe");
		sb.schaltbildToDav(result.getObject(), sendeDaten, "asp.parameterVorgabe");
	}
	
	/**
	 * Überträgt die aktuellen Daten fuer AQ
	 */
	private void mischerBefehleAq(HashMap<String,Schaltbild> ze,boolean ZeNichtLeer) {
		MischerSchaltbildSenden sb = new MischerSchaltbildSenden(m_connection);
		
		synchronized(m_objekteAnzeigenQuerschnitt) {
		for(int i=0;i<m_objekteAnzeigenQuerschnitt.size();i++) {
			SystemObject Aq = m_objekteAnzeigenQuerschnitt.get(i);
			System.out.println("Mischer "+ m_mischerTyp + " -> " + Aq.getPid() + " Schaltbilddaten über DaV (" + m_quelleAqMischer[1][1] + ") publizieren");
		
			m_debug.fine("Mischer "+ m_mischerTyp + " -> " + Aq.getPid() + " Schaltbilddaten über DaV (" + m_quelleAqMischer[1][1] + ") publizieren");
			
			// With an empty result, every cross-section receives no data.
			if(ZeNichtLeer){
				
				List<SystemObject> Anzeigen = m_aqAnzeigen.get(Aq.getPid());
				
				m_debug.fine("mischerBefehleAq -> " + Aq.getPid() + " Liste Anzeigen ", Anzeigen);
				
				Data daten = sb.atgSchaltbildErzeugen(Aq.getPid(),Anzeigen,ze);
				
				if((daten.getArray("Anzeigen").getLength())>0) {
					// m_quelleAqMischer[1][1] is "asp.mischerBefehle", so reordering that table
					// changes the aspect published per cross-section. An empty Anzeigen array is
					// published as no data rather than as an empty array.
					sb.schaltbildToDav(Aq, daten, m_quelleAqMischer[1][1]);
				}
				else {
					sb.schaltbildToDav(Aq, null, m_quelleAqMischer[1][1]);
				}
			}
			else {
				sb.schaltbildToDav(Aq, null, m_quelleAqMischer[1][1]);
			}
		}
		}
	}

	/**
	 * Führt die Applikation aus. Die run() Methode muss vorhanden sein, 
	 * wenn man eine TimerTask Klasse implementiert.
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		GregorianCalendar date = new GregorianCalendar();
		
		//Timerausführung sobald neue Daten da sind.
		if(!mischerStarten())return;
		System.out.println("Start Mischer " +date.getTime().toString());
		
		//Bestimmt Ergebnis beim Mischen Lokal
		if(m_mischerTyp.equals("lokal") || m_mischerTyp.equals("netzweit")) {
			m_schaltbildAnzeigenErgebnis.clear();
			synchronized(m_schaltbildAnzeigenUe) {
				m_schaltbildAnzeigenErgebnis = anzeigenLokalBestimmen(m_schaltbildAnzeigenUe,m_schaltbildAnzeigenErgebnis);
			}
			m_debug.fine("Ergebnis Schaltbild Lokal --> "  + m_schaltbildAnzeigenErgebnis);
		}
		
			
		//Bestimmt Ergebniss beim Mischen Gesamt
		if(m_mischerTyp.equals("gesamt")) {
			// In "gesamt" mode the result is rebuilt from empty on every run. The first mix copies
			// all local displays, and a network display replaces a local one only with strictly
			// higher priority. The second mix passes the result as both the first and the target
			// map, so its first loop adds nothing and only hand displays compete. Example: local
			// 5, network 7 and hand 7 gives the network display; local 5 and network 5 keeps the
			// local one. Without network processing, only local and hand displays are mixed in the
			// same way.
			m_schaltbildAnzeigenErgebnis.clear();
			
			/*Fuege die Netzweiten Schaltbilder hinzu*/
			if (m_befehleNetzweiteSteuerungBearbeiten) {

				/* Bestimmte Schaltbilder aus Lokaler und Netzweiter Steuerung */
				m_schaltbildAnzeigenErgebnis = anzeigenGesamtBestimmen(m_schaltbildAnzeigenLokal,
						m_schaltbildAnzeigenNetzweit, m_schaltbildAnzeigenErgebnis);
				m_debug.fine("Ergebnis Schaltbild 1. Mischung --> " + m_schaltbildAnzeigenErgebnis);
			
				/*Bestimme Schaltbilder aus Hilfswunsch*/
				m_schaltbildAnzeigenErgebnis = anzeigenGesamtBestimmen(m_schaltbildAnzeigenErgebnis,
					m_schaltbildAnzeigenHand, m_schaltbildAnzeigenErgebnis);
				m_debug.fine("Ergebnis Schaltbild 2. Mischung --> " + m_schaltbildAnzeigenErgebnis);
			
			} else {
				m_schaltbildAnzeigenErgebnis = anzeigenGesamtBestimmen(m_schaltbildAnzeigenLokal, m_schaltbildAnzeigenHand,
						m_schaltbildAnzeigenErgebnis);
				m_debug.fine("Ergebnis Schaltbild 1. Mischung ohne Netzweite Steuerung --> " + m_schaltbildAnzeigenErgebnis);
				
			}	
		}
		AnzeigeQuerschnittStatusBefehle aqSb = new AnzeigeQuerschnittStatusBefehle(m_connection,m_objekteAnzeigenQuerschnitt,m_aqAnzeigen,m_prio);
		
		MischerSchaltbildSenden sb = new MischerSchaltbildSenden(m_connection);
		//Ergebnis Schaltbild Senden
		if(m_schaltbildAnzeigenErgebnis.size()!=0) {
			System.out.println("Mischer "+ m_mischerTyp + " -> " + m_objekteSteuerungOut.get(0).getPid() + " Schaltbilddaten über DaV (" + m_quelleMischer[0][1] + ") publizieren");
			Data daten = sb.atgSchaltbildErzeugen(m_schaltbildAnzeigenErgebnis);
			sb.schaltbildToDav(m_objekteSteuerungOut.get(0), daten, m_quelleMischer[0][1]);
			mischerBefehleAq(m_schaltbildAnzeigenErgebnis,true);
			synchronized(m_objekteAnzeigenQuerschnitt) {
				aqSb.statusBestimmen(m_schaltbildAnzeigenErgebnis,true);
			}
		} else {
			sb.schaltbildToDav(m_objekteSteuerungOut.get(0), null, m_quelleMischer[0][1]);
			mischerBefehleAq(m_schaltbildAnzeigenErgebnis,false);
		}		
	}
	
	
	/**
	* Bestimmt für jede Anzeige das Schaltbild mit der höchsten Priorität aus den
	* Schaltbildern der Algorithmen.
	* @param anzeigenLokalSchaltung    Schaltbilder der Algorithmen je Anzeige
	* @param schaltbildAnzeigenErgebnis    Ergebnis je Anzeige
	*/
	protected HashMap<String, Schaltbild> anzeigenLokalBestimmen(HashMap<String, Vector<Schaltbild>> anzeigenLokalSchaltung,HashMap<String, Schaltbild> schaltbildAnzeigenErgebnis){
		
		
		Object[] keys;

		
		// A RuntimeException ends the loop, but the result map is still returned and then holds
		// only the displays processed so far.
		try {
			SystemObject tempAnzeige;
			
			Schaltbild tempSchaltbild;
			Vector<Schaltbild> tempSchaltbildVector;
			Schaltbild tempSchaltbild1;
			
			// For each display the algorithm result with the highest priority wins. The
			// placeholder without text is replaced by the first vector element. A later element
			// replaces the current one only with strictly higher priority, so on equal priority
			// the earlier arrival stays. If either priority is -1, the current choice is kept.
			// Example: priorities 3, 8, 8 select the first element with 8.
			keys = anzeigenLokalSchaltung.keySet().toArray();
			for ( int i=0;i<keys.length;i++) {
				String key = (String) keys[i];
				tempAnzeige = m_dataModel.getObject(key);
				tempSchaltbildVector = anzeigenLokalSchaltung.get(key);
				tempSchaltbild = schaltbildAnzeigenErgebnis.get(key);
				
				//Initialisierung der MapAnzeigen
				if (tempSchaltbild == null) {
					tempSchaltbild = new Schaltbild();
					int prio1 = bestimmePrioAnzeige(key,tempSchaltbild);
					tempSchaltbild.setPrioritätErg(prio1);
					
					schaltbildAnzeigenErgebnis.put(key,tempSchaltbild);
				}
				
				//LOOP über alle aktiven Schaltbilder der Vectorliste
				for(int j=0; j<tempSchaltbildVector.size(); j++){
					//Das tempSchaltbild wird dem VectorSchaltbild zugewiesen
					tempSchaltbild1 = tempSchaltbildVector.get(j);
					
					//ist das erste in der Vector/Map liste das schreibe es einfach rein
					if(tempSchaltbild.getSchaltbild()==null){
						if(tempSchaltbild1!=null){
							tempSchaltbild=tempSchaltbild1;
							int prio1 = bestimmePrioAnzeige(key,tempSchaltbild1);
							tempSchaltbild.setPrioritätErg(prio1);
							
							schaltbildAnzeigenErgebnis.put(key,tempSchaltbild);
						}
						continue;
					}	
					
					//Map Schaltbild mit Vectoren vergleichen
					int prio1 = bestimmePrioAnzeige(key,tempSchaltbild1);
					int prio2 = bestimmePrioAnzeige(key,tempSchaltbild);
						
					// Wenn die Prioritaet nicht gefunden wurde, machen wir eine Fehlermeldung auf und gehen weiter
					if(prio1 == -1 || prio2 == -1) {
						System.out.println("Objekt " +tempAnzeige.getPid() + " Keine Priorität gefunden!");					
					}
					// Priorität der gefundenen Anzeige im Vector größer als priorität auf Aktuelle Anzeige → setze gefundene Anzeige
					else if(prio1>prio2)
					{
						tempSchaltbild=tempSchaltbild1;
						tempSchaltbild.setPrioritätErg(prio1);
						
						schaltbildAnzeigenErgebnis.put(key,tempSchaltbild);
					}
					
				}
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}  
		return schaltbildAnzeigenErgebnis;
	}
	

	/**
	* Mischt zwei Schaltbildlisten: die Schaltbilder der ersten Liste werden übernommen,
	* die der zweiten Liste ersetzen sie bei höherer Priorität.
	* Berücksichtigt werden nur Anzeigen der aktiven Anzeigequerschnitte.
	* @param anzeigenLokalSchaltung erste Schaltbildliste
	* @param schaltbildAnzeigenNetz zweite Schaltbildliste
	* @param schaltbildAnzeigenErgebnis Ergebnis
	*/
	protected HashMap<String, Schaltbild> anzeigenGesamtBestimmen(HashMap<String,Schaltbild> anzeigenLokalSchaltung ,HashMap<String,Schaltbild> schaltbildAnzeigenNetz, HashMap<String, Schaltbild> schaltbildAnzeigenErgebnis){
		
		Object[] keys;
	
		// As in anzeigenLokalBestimmen, a RuntimeException returns the partly merged result.
		try {
			
			/**
			 * Alle Schaltbilder der ersten Liste übernehmen,
			 * sofern sie noch nicht im Ergebnis stehen
			 */
			SystemObject tempAnzeige;
			Schaltbild tempSchaltbild;
			Schaltbild tempSchaltbild1;
			keys = anzeigenLokalSchaltung.keySet().toArray();
			for ( int i=0;i<keys.length;i++) {
				String key = (String) keys[i];
				//nur wenn der Anzeigenquerschnitt auch aktiv ist.
				if(m_objekteAnzeigen.contains(m_dataModel.getObject(key))){
				
					tempSchaltbild = anzeigenLokalSchaltung.get(key);
					tempSchaltbild1 = schaltbildAnzeigenErgebnis.get(key);
					
					// A display already in the result keeps its entry; the first list only fills
					// gaps.
					if(tempSchaltbild1 == null){
						if(tempSchaltbild != null){
							Schaltbild insertSchaltbild = tempSchaltbild;
							int prio2 = bestimmePrioAnzeige(key, insertSchaltbild);
							insertSchaltbild.setPrioritätErg(prio2);
							
							schaltbildAnzeigenErgebnis.put(key, insertSchaltbild);
						}
					}
			}
		}
		
		/**
		 *Alle Schaltbilder der zweiten Liste
		 *Muessen mit dem Ergebnis verglichen werden und im Ergebnis hinterlegt werden
		 */ 
			
			keys = schaltbildAnzeigenNetz.keySet().toArray();
			for (int i=0;i<keys.length;i++) {
				
				String key = (String) keys[i];
				
				//nur wenn der Anzeigenquerschnitt gewählt wurde
				if(m_objekteAnzeigen.contains(m_dataModel.getObject(key))){
					
					tempAnzeige = m_dataModel.getObject(key);
					tempSchaltbild = schaltbildAnzeigenNetz.get(key);
					tempSchaltbild1 = schaltbildAnzeigenErgebnis.get(key);
					
					if(tempSchaltbild1 == null){
						if(tempSchaltbild != null){
							Schaltbild insertSchaltbild = tempSchaltbild;
							insertSchaltbild.setPrioritätErg(bestimmePrioAnzeige(key, tempSchaltbild));
							schaltbildAnzeigenErgebnis.put(key, insertSchaltbild);
						}
					}
					else{
						// A display of the second list replaces the result only with strictly
						// higher priority. If either priority is -1, the result is kept and a
						// message is printed.
						int prio2 = bestimmePrioAnzeige(key, tempSchaltbild1);
						int prio1 = bestimmePrioAnzeige(key, tempSchaltbild);
						//Prio für dieses Schaltbild nicht gefunden -> Fehlermeldung
						if(prio1 == -1 || prio2 == -1) {
							System.out.println("Objekt " + tempAnzeige.getPid() + " Keine Priorität gefunden!" + " PrioIn2 "+ prio1 + " PrioOut"+prio2);
						}
						//wenn die Prio des Schaltbilds der zweiten Liste höher ist als die Prio des Ergebnisses
						else if(prio1>prio2){
							Schaltbild insertSchaltbild = tempSchaltbild;
							insertSchaltbild.setPrioritätErg(prio1);
							schaltbildAnzeigenErgebnis.put(key, insertSchaltbild);
						}
					}
				}
						
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}  
		return schaltbildAnzeigenErgebnis;
	}
	
	/**
	 * Priority lookup order: the priority carried by the Schaltbild, then the table by aspect and
	 * text, then the table for this display and text, then the global table by text. -1 means not
	 * found at any level and is also returned for a null Schaltbild, so -1 cannot act as a real
	 * priority.
	 */
	private int bestimmePrioAnzeige(String key, Schaltbild schaltbild) {
		int prio = -1;
		
		if(schaltbild == null) return prio;
		
		
		//Prio aus dem Schaltbild nehmen
		prio = schaltbild.getPriorität();
		
		//Prio der Mischerschnittstelle zuschreiben
		if(prio==-1){
			prio = m_prio.getPrioAspekt(schaltbild.getAspekt(),schaltbild.getSchaltbild());
		
			//Wenn dort nicht vorhanden Anzeigenquerschnittfestgelegte Prio suchen
			if(prio==-1){
				prio = m_prio.getPrioAnzeigenInhaltAnzeige(key, schaltbild.getSchaltbild());
				
				//Wenn nicht vorhanden global Prio suchen
				if(prio==-1){
					prio = m_prio.getPrioAnzeigenInhaltGlobal(schaltbild.getSchaltbild());
				}
						
			}
		}
		return prio;
	}
	
	/**
	 * Decides whether this timer run mixes at all. When local, network or hand data arrived since
	 * the last run, it clears those flags and returns true, so several telegrams within one timer
	 * period produce a single mix. Without new data it runs once when the control changes from
	 * active to inactive, or once when the setting for network commands changes.
	 */
	private boolean mischerStarten(){
		
		/**
		 * Leerlauf
		 */
		if(!(m_neueDatenLokal || m_neueDatenNetz || m_neueDatenHand)){
			
			/**
			 * Steuerung vorher aktiv, jetzt Inaktiv
			 */
			
			if(m_steuerungAktivAlt && !m_steuerungAktiv){
				//Status Steuerung wurde veraendert
				m_steuerungAktivAlt = false;
				return true;
			}else if(m_befehleNetzweiteSteuerungBearbeitenAlt != m_befehleNetzweiteSteuerungBearbeiten) {
				
				m_befehleNetzweiteSteuerungBearbeitenAlt = m_befehleNetzweiteSteuerungBearbeiten;
				return true;
				
			}else {
				
				return false;
			}
				
		}
		
		
		/**
		* Es wurden verschiedene Datensätze (Lokales Schaltbild,Netz Schaltbild,Handvorgabe/Parametervorgabe empfangen.
		 */
		if(m_neueDatenLokal){
			m_neueDatenLokal = false;
		}
		
		if(m_neueDatenNetz){
			m_neueDatenNetz = false;
		}
		
		if(m_neueDatenHand){
			m_neueDatenHand = false;
		}
		
		return true;
		
	}
	
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {		
	}

	/**
	 * Returning false declares that this sender uses no send control, which is why dataRequest
	 * does nothing.
	 */
	public boolean isRequestSupported(SystemObject object,
			DataDescription dataDescription) {
		return false;
	}
	
	
}
