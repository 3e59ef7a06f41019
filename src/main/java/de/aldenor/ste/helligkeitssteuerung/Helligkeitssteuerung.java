/*
 * Reads a plant (Anlage) pid and a flag from the command line, then in initialize collects SBA
 * display cross-sections, display cross-sections and environment measuring stations from the
 * configuration and wraps each in a helper object stored by pid. It also registers the status
 * sender, and the cross-section sender when the flag is set, with the data distributor. A
 * background thread then runs hellstufeBearbeiten once per second of DAV time. Each pass works
 * out, for every SBA cross-section, its operating modes and a brightness level and percent
 * command, and updates the StatusAq of the linked display cross-section. It publishes level and
 * percent status only when values differ from those last recorded as sent. parseArguments must run
 * before initialize, which reads m_anlage and m_aqEigenschaftenSollSenden.
 */
package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class Helligkeitssteuerung implements StandardApplication {
	
	/**
	 * Waiting time, measured from the last recorded percent-command time, before an unchanged
	 * command that the feedback has not yet reached is sent again; 60 * 1000 ms is one minute.
	 */
	private static final long NACHSCHALTZEIT = 60*1000; // Nachschaltzeit von 1 Minute
	
	private static Debug m_debug;
	/**
	 * Static, set once in initialize; the worker thread uses it for DAV time, sleeping until the
	 * next second and sending.
	 */
	private static ClientDavConnection m_connection;
	private static DataModel m_dataModel;
	private String m_anlage;
	private SystemObject m_objektAnlage;
	/**
	 * Filled by objektListeErstellen during initialize; hellstufeBearbeiten walks this list each
	 * second, so its order is the processing order.
	 */
	private List<SystemObject> m_objekteSbaAnzeigeQuerschnitt = new ArrayList<SystemObject>();
	private List<SystemObject> m_objekteAnzeigeQuerschnitt = new ArrayList<SystemObject>(); 
	private List<SystemObject> m_objekteUmfelddatenMessStelle = new ArrayList<SystemObject>();
	/**
	 * Filled once in initialize, keyed by the pid of each measuring station object.
	 */
	private HashMap<String, SteuerungTagNacht> m_mapSteuerungTagNacht = new HashMap<String,SteuerungTagNacht>();
	/**
	 * Keyed by pid so that hellstufeBearbeiten can find the wrapper for each entry of
	 * m_objekteSbaAnzeigeQuerschnitt.
	 */
	private HashMap<String, AnzeigeQuerschnittSBA> m_mapAqSba = new HashMap<String, AnzeigeQuerschnittSBA>();
	/**
	 * Keyed by pid; hellstufeBearbeiten looks up the display cross-section linked to an SBA
	 * cross-section here.
	 */
	private HashMap<String, AnzeigeQuerschnitt> m_mapAq = new HashMap<String, AnzeigeQuerschnitt>();
	private HashMap<String, Integer> m_mapStufeAlt = new HashMap<String, Integer>();
	private HashMap<String, Integer> m_mapStufeRmAlt = new HashMap<String, Integer>();	
	private HellStufeStatusSenden m_hellStufeStatusSenden;
	private HelligkeitAnzeigeQuerschnittSenden m_hellAnzeigeQuerschnittSenden;
	/**
	 * When true, the percent command is also sent to the display cross-section, and the
	 * Nachschaltzeit timestamp is taken at that send rather than at the status send.
	 */
	private boolean m_aqEigenschaftenSollSenden = false;
	
	public static void main(String[] args) {
		StandardApplicationRunner.run(new Helligkeitssteuerung(), args);
	}

	/**
	 * The steps run in a fixed order. The plant object is needed by the wrappers, and the wrappers
	 * and senders must exist before the thread starts, because its first pass uses them. An empty
	 * or unknown plant pid prints a message and ends the process.
	 */
	public void initialize(ClientDavInterface connection) throws Exception {
		m_connection = (ClientDavConnection) connection;
		m_dataModel = m_connection.getDataModel();
		
		if (m_anlage.length()>0){
			m_objektAnlage = m_dataModel.getObject(m_anlage);
			if (m_objektAnlage==null){
				System.out.println("Applikation konnte nicht gestartet werden, da keine korrekte Anlage übergeben wurde!");
				System.exit(0);
			}
		}else{
			System.out.println("Applikation konnte nicht gestartet werden, da keine Anlage übergeben wurde!");
			System.exit(0);
		}
		
		// An empty object string makes objektListeErstellen search every configuration area for
		// objects of the given type.
		objektListeErstellen(m_dataModel, "typ.sswSbaAnzeigeQuerschnitt", "", m_objekteSbaAnzeigeQuerschnitt);
		objektListeErstellen(m_dataModel, "typ.anzeigeQuerschnitt", "", m_objekteAnzeigeQuerschnitt);
		objektListeErstellen(m_dataModel, "typ.sswSbaUmfeldDatenMessStelle", "", m_objekteUmfelddatenMessStelle);
		
		objekteSbaAnzeigeQuerschnittErstellen(m_objekteSbaAnzeigeQuerschnitt);
		objekteAnzeigeQuerschnittErstellen(m_objekteAnzeigeQuerschnitt);
		
		objekteSteuerungTagNachtErstellen(m_objekteUmfelddatenMessStelle);
		
		// Publikation starten
		m_hellStufeStatusSenden = new HellStufeStatusSenden(m_connection);
		// Registers status data for every SBA cross-section; hellstufeBearbeiten sends level and
		// percent status through this object.
		m_hellStufeStatusSenden.datenAmDavAnmelden(m_objekteSbaAnzeigeQuerschnitt);
		
		// Without the flag m_hellAnzeigeQuerschnittSenden stays null; hellstufeBearbeiten only
		// uses it under the same flag.
		if (m_aqEigenschaftenSollSenden){
			m_hellAnzeigeQuerschnittSenden = new HelligkeitAnzeigeQuerschnittSenden(m_connection);
			m_hellAnzeigeQuerschnittSenden.datenAmDavAnmelden(m_objekteAnzeigeQuerschnitt);
		}
		
		// Thread für Ermittlung der Hellstufe sowie zum Senden der Daten starten...
		Thread threadzyklischeAbarbeitungThread = new Thread(new ZyklischeAbarbeitungThread());
		// The thread name carries the class name and the start time.
		threadzyklischeAbarbeitungThread.setName(getClass().getName() + " " + new Date());
		threadzyklischeAbarbeitungThread.start();		
				
	}
	
	public void parseArguments(ArgumentList argumentList) throws Exception {
		m_debug = Debug.getLogger();
		m_debug.fine("argumentList = " + argumentList);
				
		m_anlage = argumentList.fetchArgument("-Anlage=").asString();		
		m_debug.info("Anlage='" + m_anlage + "'");
		
		// The part after '=' in each key is the value used when the argument is not given.
		m_aqEigenschaftenSollSenden = argumentList.fetchArgument("-aqEigenschaftenSollSenden=true").booleanValue();		
		m_debug.info("aqEigenschaftenSollSenden=" + m_aqEigenschaftenSollSenden);
		
		// Comes after the last fetchArgument call, so only the arguments read above count as used.
		argumentList.fetchUnusedArguments();
	}
	
	/**
	 * Inner class that shares the outer instance's maps and lists; it is the only caller of
	 * hellstufeBearbeiten.
	 */
	private class ZyklischeAbarbeitungThread implements Runnable{
		GregorianCalendar gk = new GregorianCalendar();
		
		public ZyklischeAbarbeitungThread(){
			
		}
		
		// Bearbeitet die Hellstufen einmal pro Sekunde
		public void run() {
			// The start is DAV time cut down to the whole second. For example, 12:00:00.750
			// becomes 12:00:00.000, so the first wake-up target is 12:00:01.000.
			gk.setTimeInMillis(m_connection.getTime());
			gk.set(Calendar.MILLISECOND, 0);
			
			while (true){	
				// The target moves forward by exactly 1000 ms per pass instead of being recomputed
				// from the clock, so wake-ups stay on whole seconds of DAV time.
				gk.add(Calendar.MILLISECOND, 1000);
				
				// Processing comes before sleeping, so the first pass runs as soon as the thread
				// starts.
				hellstufeBearbeiten();
				m_connection.sleepUntil(gk.getTimeInMillis());
			}	
		}		
	}
	
	/**
	 * objekte is a colon-separated list of pids. Each pid can name an object of the wanted type,
	 * which is added directly, or a configuration area, which adds every object of the type in
	 * that area. Objects already in objektListe are not added twice. An unknown type throws
	 * ConfigurationException, pids that are not found are logged and skipped, and objects of any
	 * other type are logged as errors.
	 */
	public void objektListeErstellen(DataModel dataModel, String typPid, String objekte, List<SystemObject> objektListe) throws ConfigurationException{
		String[] argumente = null;
		List typElemente = null;
		if(dataModel.getType(typPid) == null) {
			throw new ConfigurationException("Gesuchter Objekttyp nicht vorhanden " + typPid);
		}

		if(objekte.length() == 0) {
			m_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
			// With no pids given, the pids of all configuration areas become the argument list, so
			// every object of the type ends up in the list.
			List configurationAreas = dataModel.getType("typ.konfigurationsBereich").getElements();
			argumente = new String[configurationAreas.size()];
			for(int argumentNummer = 0 ; argumentNummer < configurationAreas.size() ; ++argumentNummer) {
				argumente[argumentNummer] = ((ConfigurationObject)configurationAreas.get(argumentNummer)).getPid();
			}
		}
		if(objekte.length() != 0) {
			m_debug.config("Argument '"+objekte +" wird verwendet.");
			// For example, "a:b" gives the two pids "a" and "b".
			argumente = objekte.split(":");
		}

		if(argumente != null) {
			for(int argumentNummer = 0 ; argumentNummer < argumente.length ; ++argumentNummer) {
				String argument = argumente[argumentNummer];
				SystemObject object = dataModel.getObject(argument);
				if(object != null) {

					// Objekt ist von gewünschtem Typ
					if(object.isOfType(typPid)) {
						m_debug.finer("Einzelobjekt gefunden " + object.getPid());
						if(!objektListe.contains(object)) {
							objektListe.add(object);
							m_debug.finest("MessQuerschnitt in Liste eingefgt " + object.getPid());
						}else{
							m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + object.getPid());
						}
					}
					// Objekt ist ein Konfigurationsbereich
					else if(object.isOfType("typ.konfigurationsBereich"))
					{
						m_debug.finer("Konfigurationsbereich gefunden " + object.getPid());
						// Typelemente jetzt besorgen, dann aber nur einmal!
						if(typElemente == null) {
							// Loaded on the first configuration area only, then reused for every
							// later area.
							typElemente = dataModel.getType(typPid).getElements();
						}
						for(int i = 0; i < typElemente.size(); i++) {
							SystemObject systemObject = (SystemObject)typElemente.get(i);
							// Keeps only objects whose configuration area is the area named by the
							// current pid.
							if(systemObject.getConfigurationArea().equals(object)) {
								if(!objektListe.contains(systemObject)) {
									objektListe.add(systemObject);
									m_debug.finest("MessQuerschnitt in Liste eingefgt " + systemObject.getPid() + " " + systemObject.getConfigurationArea().getPid());
								}else{
									m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + systemObject.getPid());
								}
							}
						}
					}
					// Objekt oder Konfigurationsbereich ist nicht von gewünschtem Typ
					else
					{
						m_debug.error("Falscher Typ gefunden " + object.getPid() + " " + object.getType().getPid());
					}
				}
				else
				{
					m_debug.config("Objekt nicht in Konfiguration " + argumente[argumentNummer]);
				}
			}
		}

	}

	/**
	 * Creates one AnzeigeQuerschnittSBA per object, with the connection and plant object, and
	 * stores it by pid.
	 */
	private void objekteSbaAnzeigeQuerschnittErstellen(List<SystemObject> objektListe){
		
		if (null!=objektListe){
			for (int i=0;i<objektListe.size();i++){
				SystemObject systemObjekt = objektListe.get(i);
				m_mapAqSba.put(systemObjekt.getPid(), new AnzeigeQuerschnittSBA(m_connection, systemObjekt, m_objektAnlage));
			}
		}		
	}
	
	/**
	 * Same as for SBA cross-sections, producing the AnzeigeQuerschnitt map used through
	 * getAnzeigeQuerschnitt.
	 */
	private void objekteAnzeigeQuerschnittErstellen(List<SystemObject> objektListe){
		
		if (null!=objektListe){
			for (int i=0;i<objektListe.size();i++){
				SystemObject systemObjekt = objektListe.get(i);
				m_mapAq.put(systemObjekt.getPid(), new AnzeigeQuerschnitt(m_connection, systemObjekt, m_objektAnlage));
			}
		}		
	}
			
	/**
	 * Creates one SteuerungTagNacht per measuring station and stores it by pid.
	 */
	private void objekteSteuerungTagNachtErstellen(List<SystemObject> objektListe){
		
		if (null!=objektListe){
			for (int i=0;i<objektListe.size();i++){
				SystemObject systemObjekt = objektListe.get(i);
				SteuerungTagNacht steuerungTagNacht = new SteuerungTagNacht(m_connection, systemObjekt, m_objektAnlage);
				m_mapSteuerungTagNacht.put(systemObjekt.getPid(), steuerungTagNacht);
			}
		}
	}
	
	// Algorithmus für automatische Helligkeitssteuerung
	private void hellstufeBearbeiten() {
		Date jetzt = new Date();
				
		// Alle AQ, i.e. Verkehrsmeldetafeln, durchlaufen
		if (null != m_objekteSbaAnzeigeQuerschnitt){
			for (int i=0;i<m_objekteSbaAnzeigeQuerschnitt.size();i++){
				
				SystemObject systemObjekt = m_objekteSbaAnzeigeQuerschnitt.get(i);
				
				AnzeigeQuerschnittSBA aqSba = m_mapAqSba.get(systemObjekt.getPid());
				
				if (null != aqSba){					
					
					// Noch keine Daten am DAV vorhanden?
					if (aqSba.getSteuerung() == null)
					{
						// Control mode or manual-brightness data has not yet arrived from the DAV,
						// so this cross-section is skipped now and tried again next second.
						continue;
					}
					if (aqSba.getInstanzHand() == null)
					{
						continue;
					}
										
					// Vor-Ort is the default. Steuerung "UZ-Betrieb" selects
					// UnterzentraleSteuerung, "manuell" selects Manuell, and any other text keeps
					// Vor-Ort.
					BetriebsartHelligkeitsSteuerung betriebsartHelligkeitsSteuerung = BetriebsartHelligkeitsSteuerung.VorortSteuerung;
					
					// Ermittle die aktuelle Betriebsart der Helligkeitssteuerung
					// Verkehrsmeldetafel wird von der Zentrale / Unterzentrale gesteuert
					if (aqSba.getSteuerung().equals("UZ-Betrieb"))
						betriebsartHelligkeitsSteuerung = BetriebsartHelligkeitsSteuerung.UnterzentraleSteuerung;
					
					// Verkehrsmeldetafel wird manuell gesteuert
					if (aqSba.getSteuerung().equals("manuell"))
						betriebsartHelligkeitsSteuerung = BetriebsartHelligkeitsSteuerung.Manuell;
					
					int helligKeitProzentManuell = aqSba.getInstanzHand().getHelligkeitManuell();
					
					// Ermittle die aktuelle Betriebsart der Unterzentrale
					BetriebsartUnterzentrale betriebsartUnterzentrale = BetriebsartUnterzentrale.Automatik;
					
					// A manual percent of -1 means no manual value; any other value puts the
					// Unterzentrale mode into Manuell.
					if (helligKeitProzentManuell != -1)
						betriebsartUnterzentrale = BetriebsartUnterzentrale.Manuell;
					
					int hellStufe = aqSba.getHellStufe();
					
					// Aktuelle Zeit ermitteln
					GregorianCalendar gk = new GregorianCalendar();
					// Uses DAV time, not the local clock.
					gk.setTimeInMillis(m_connection.getTime());
					int stunde = gk.get(Calendar.HOUR_OF_DAY);
					int minute = gk.get(Calendar.MINUTE);
					int tag = gk.get(Calendar.DAY_OF_MONTH);
					// Calendar.MONTH counts from zero, so March gives 2 + 1 = 3. These four values
					// select the sensor-fault level for the current date and time, which is -1
					// when no parameter set applies.
					int monat = gk.get(Calendar.MONTH)+ 1;
					
					// Stufe aus Sensorstörung
					int stufeStoerung = aqSba.getParaHelligkeitSensorStoerungVerwaltung().getStufeStoerung(tag, monat, stunde, minute);					
					@SuppressWarnings("unused")
					int hellProzentString = aqSba.getHellProzent(stufeStoerung);
					// Anzeige Querschnitt ermitteln, i.e. das logische Objekt Anzeiger
					SystemObject anzeigeQuerschnitt = aqSba.getAnzeigeQuerschnitt();

					// An SBA cross-section without a linked display cross-section gets no command.
					if (null != anzeigeQuerschnitt) {										
						
						AnzeigeQuerschnitt aq = m_mapAq.get(anzeigeQuerschnitt.getPid());						
								
						// Unterzentrale Manuell means the percent is the manual value and the
						// level is the input level. Otherwise, local Manuell means the level is
						// the sensor-fault level, and in other modes it is the input level. In
						// both of those cases the percent is that level converted by
						// getHellProzent. Example: Steuerung "manuell", manual value -1 and
						// sensor-fault level 3 give level 3 and percent getHellProzent(3).
						int helligkeitStufeBefehl = -1;						
						int helligkeitProzentBefehl = -1;					
						
						// Helligkeitsstufe ist gleich Eingang Stufe
						helligkeitStufeBefehl = hellStufe;	
						
						// Betriebsart Handschaltung aktiv (Zentrale)
						if (betriebsartUnterzentrale.equals(BetriebsartUnterzentrale.Manuell)){
							helligkeitProzentBefehl = helligKeitProzentManuell;
						} else{
							// Steuerung "Vor Ort" in Betriebsart Automatik							
							
							// Wenn manuell gesetzt ist, wird auf den Stufenwert umgeschaltet
							if (betriebsartHelligkeitsSteuerung.equals(BetriebsartHelligkeitsSteuerung.Manuell)){
								// Stufe aus Sensorstörung verwenden
								helligkeitStufeBefehl = stufeStoerung;
							}						
											
							// Umwandlung der Stufe in Prozent
							helligkeitProzentBefehl = aqSba.getHellProzent(helligkeitStufeBefehl);
						}
						AnzeigeQuerschnitt.StatusAq statusAq = aq.getStatusAq();
						
						// Without a StatusAq nothing is updated or sent for this cross-section in
						// this pass.
						if (null != statusAq) {
							// The level command is stored at once; only the percent command passes
							// through the switching gate below.
							statusAq.setHelligkeitStufeBefehl(helligkeitStufeBefehl);
							
							//Wenn Betriebsart Handschaltung aktiv => Zeit Schaltung auf ungültig setzen
							if (betriebsartUnterzentrale.equals(BetriebsartUnterzentrale.Manuell))
								statusAq.setZeitSchaltung(-1);
							
							// Ermittle Zeitpunkt ab dem eine Umschaltung erlaubt ist
							long mindeststandzeit = aqSba.getMindeststandzeit();
							long schaltZeit = statusAq.getZeitSchaltung();
							// After setZeitSchaltung(-1) the switch time is 0, so this gives the
							// Mindeststandzeit alone, far below the DAV time in epoch milliseconds.
							// For example, 0 + 300000 = 300000, so a switch is allowed at once.
							long naechsteSchaltzeit = schaltZeit + mindeststandzeit;
							
							// In Vor-Ort with Unterzentrale Automatik no percent command is given,
							// so the command and the switch time are cleared on every pass.
							if (betriebsartHelligkeitsSteuerung.equals(BetriebsartHelligkeitsSteuerung.VorortSteuerung) && betriebsartUnterzentrale.equals(BetriebsartUnterzentrale.Automatik)){
								statusAq.setHelligkeitProzentBefehl(-1);
								statusAq.setZeitSchaltung(-1);
							} else {												
								// A new percent command is taken only if it differs from the last
								// one recorded as sent and the minimum standing time since the
								// last switch has passed. Otherwise the earlier command stays in
								// statusAq.
								if (statusAq.getGesendetHelligkeitProzentBefehl() != helligkeitProzentBefehl && m_connection.getTime() >= naechsteSchaltzeit) {
									statusAq.setHelligkeitProzentBefehl(helligkeitProzentBefehl);
									statusAq.setZeitSchaltung(1);
								}
							}
							
							// Rueckmeldung
							statusAq.setHelligkeitStufeRueckmeldung(aqSba.getHellStufe(statusAq.getHelligkeitProzentRueckmeldung()));
							
							// Ermittle aktuelle Daten aus StatusAq
							helligkeitProzentBefehl = statusAq.getHelligkeitProzentBefehl();
							// Values are read back from statusAq because the gate may have kept an
							// older percent command than the one just computed. The level feedback
							// was just derived from the percent feedback.
							helligkeitStufeBefehl = statusAq.getHelligkeitStufeBefehl();
							int helligkeitProzentRueckmeldung = statusAq.getHelligkeitProzentRueckmeldung();
							int helligkeitStufeRueckmeldung = statusAq.getHelligkeitStufeRueckmeldung();
										
							// Ermittle versendete Daten aus StatusAq
							int helligkeitProzentBefehlGesendet = statusAq.getGesendetHelligkeitProzentBefehl();
							// These are the values recorded as sent at the end of the previous
							// pass, used below to detect changes.
							int helligkeitStufeBefehlGesendet = statusAq.getGesendetHelligkeitStufeBefehl();
							int helligkeitProzentRueckmeldungGesendet = statusAq.getGesendetHelligkeitProzentRueckmeldung();
							int helligkeitStufeRueckmeldungGesendet = statusAq.getGesendetHelligkeitStufeRueckmeldung();
							BetriebsartUnterzentrale betriebsartUnterzentraleGesendet = statusAq.getGesendetBetriebsartUnterzentrale();
							
							// Sollen Statusdaten versendet werden? 
							boolean bSenden = false;
							
							// Prüfe Änderung in Statusdaten für Stufe
							if (helligkeitStufeBefehl != helligkeitStufeBefehlGesendet){
								// A change in the level command, level feedback or Unterzentrale
								// mode triggers a level status send.
								bSenden = true;
							} 
							
							if (helligkeitStufeRueckmeldung != helligkeitStufeRueckmeldungGesendet){
								bSenden = true;
							} 
							
							if (!betriebsartUnterzentrale.equals(betriebsartUnterzentraleGesendet)){
								bSenden = true;									
							} 
							
							// Sollen Daten für Statusdaten versendet werden?
							if (bSenden){
								// The mode is sent as text, Automatik or Handschaltung.
								String betriebbsartUnterzentrale = "nicht ermittelbar";									
								
								if (betriebsartUnterzentrale.equals(BetriebsartUnterzentrale.Automatik)) betriebbsartUnterzentrale = "Automatik";
								if (betriebsartUnterzentrale.equals(BetriebsartUnterzentrale.Manuell)) betriebbsartUnterzentrale = "Handschaltung";
								
								m_hellStufeStatusSenden.sendenStufe(systemObjekt, helligkeitStufeBefehl, helligkeitStufeRueckmeldung, betriebbsartUnterzentrale);
							}
							// Reset so that the percent decision below starts without the result
							// of the level decision.
							bSenden = false;
							
							// Nachschaltzeit geprüft?
							boolean nachschaltzeitGeprueft = false;
							boolean wertGesetztZeitpunktSetzen = false;
							
							// True once at least one minute has passed since the last recorded
							// percent-command time. For example, a last time of 100000 ms allows a
							// resend from 160000 ms.
							if (m_connection.getTime() >= statusAq.getGesendetHelligkeitProzentBefehlZeitpunkt() + NACHSCHALTZEIT){
								nachschaltzeitGeprueft = true;								
							} 
							
							// Prüfe Änderung in Statusdaten für Prozent
							if (helligkeitProzentBefehl != helligkeitProzentBefehlGesendet){
								// A changed percent command is always sent. Without the
								// cross-section sender, its time is recorded at the end of this
								// pass.
								bSenden = true;
								
								if (!m_aqEigenschaftenSollSenden){									
									wertGesetztZeitpunktSetzen = true;
								}								
							} else{
								// Befehlswert gültig?
								if (!m_aqEigenschaftenSollSenden){
									// The command is unchanged but the feedback differs. It is
									// resent only after the Nachschaltzeit, and each resend
									// records a new time, so it repeats at most once a minute.
									// Example: command 80, feedback 60, last time 30 s ago gives
									// no send; at 60 s it is sent.
									if (helligkeitProzentBefehl >= 0){									
										if(helligkeitProzentBefehl != helligkeitProzentRueckmeldung){
											if (nachschaltzeitGeprueft){
												bSenden = true;
												wertGesetztZeitpunktSetzen = true;
											}
										}
									}									
								}
							}
							
							// A change in feedback or in Unterzentrale mode also sends percent
							// status, even with an unchanged command.
							if (helligkeitProzentRueckmeldung != helligkeitProzentRueckmeldungGesendet){
								bSenden = true;
							} 
							
							if (!betriebsartUnterzentrale.equals(betriebsartUnterzentraleGesendet)){
								bSenden = true;									
							} 
							
							// Sollen Daten für Statusdaten versendet werden?
							if (bSenden){
								String betriebbsartUnterzentrale = "nicht ermittelbar";									
								
								if (betriebsartUnterzentrale.equals(BetriebsartUnterzentrale.Automatik)) betriebbsartUnterzentrale = "Automatik";
								if (betriebsartUnterzentrale.equals(BetriebsartUnterzentrale.Manuell)) betriebbsartUnterzentrale = "Handschaltung";
								
								m_hellStufeStatusSenden.sendenProzent(systemObjekt, helligkeitProzentBefehl, helligkeitProzentRueckmeldung, betriebbsartUnterzentrale);
							}
							
							// Eigenschaften Anzeigeqeurschnitt senden
							if (m_aqEigenschaftenSollSenden){
								// Soll der Wert gesendet werden?
								boolean wertSenden = false;
								
								// With the flag set, the same change and Nachschaltzeit rules
								// decide whether to send to the display cross-section, and the
								// time is recorded here instead.
								if(helligkeitProzentBefehl != helligkeitProzentBefehlGesendet){
									wertSenden = true;
									statusAq.setGesendetHelligkeitProzentBefehlZeitpunkt(m_connection.getTime());
								} else{
									// Befehlswert gültig?
									if (helligkeitProzentBefehl >= 0){									
										if(helligkeitProzentBefehl != helligkeitProzentRueckmeldung){
											if (nachschaltzeitGeprueft){
												wertSenden = true;
												statusAq.setGesendetHelligkeitProzentBefehlZeitpunkt(m_connection.getTime());												
											}
										}
									}									
								}
								
								if (wertSenden){
									m_hellAnzeigeQuerschnittSenden.senden(anzeigeQuerschnitt, statusAq);
								}
							}
							
							// Zeitpunkt setzen
							if (wertGesetztZeitpunktSetzen){
								// Only set when the cross-section sender is off, so the
								// Nachschaltzeit counts from the status send.
								statusAq.setGesendetHelligkeitProzentBefehlZeitpunkt(m_connection.getTime());
							}
														
							// Gesendete Daten fuer AQ neu setzen
							statusAq.setGesendetHelligkeitProzentBefehl(helligkeitProzentBefehl);
							// Recorded as sent at the end of every pass, whether or not anything
							// was sent, so the next pass compares with this pass's values.
							statusAq.setGesendetHelligkeitStufeBefehl(helligkeitStufeBefehl);
							statusAq.setGesendetHelligkeitProzentRueckmeldung(helligkeitProzentRueckmeldung);
							statusAq.setGesendetHelligkeitStufeRueckmeldung(helligkeitStufeRueckmeldung);
							statusAq.setGesendetBetriebsartUnterzentrale(betriebsartUnterzentrale);							
						}						
					}
				}
			}
		}
	}
	
	/**
	 * Operating mode derived from the Steuerung text of the SBA cross-section.
	 */
	enum BetriebsartHelligkeitsSteuerung {
		VorortSteuerung,
		UnterzentraleSteuerung,
		Manuell}
	
	/**
	 * Unterzentrale mode; Manuell whenever a manual percent other than -1 is present.
	 */
	enum BetriebsartUnterzentrale 	{
		Automatik,
		Manuell
	}
}
