package de.aldenor.ste.stealgsba.algorithmen.naessewarnung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.DefinitionenGlobal;
import de.aldenor.ste.stealgsba.algorithmen.lib.EinzelsituationVorstufeEmpfang;
import de.aldenor.ste.stealgsba.algorithmen.lib.INeueDatenListener;
import de.aldenor.ste.stealgsba.algorithmen.lib.IUfdmsNeueDatenListener;
import de.aldenor.ste.stealgsba.algorithmen.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SimpleSenderMitWartenAufParametrierung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseUfdms;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseUfdmsEmpfang;
import de.aldenor.ste.stealgsba.algorithmen.lib.StaukriteriumErgebnis;
import de.aldenor.ste.stealgsba.algorithmen.lib.TestTools;
import de.aldenor.ste.stealgsba.algorithmusrahmen.AnzeigenDatensatz;
import de.aldenor.ste.stealgsba.algorithmusrahmen.EinzelMassnahmeAlternative;
import de.aldenor.ste.stealgsba.algorithmusrahmen.Massnahmenanforderung;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;
import de.aldenor.sys.funclib.vewdynobj.VerwaltungDynObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Testfälle für den Algorithmus Nässewarnung (Einzelsituation)
 * 
 */
public class NaessewarnungTest implements IUfdmsNeueDatenListener, INeueDatenListener {

	/**
	 * Verbindung zum Datenverteiler
	 */
	private static ClientDavInterface m_connection = null;

	/** Das Datenmodell */
	private static DataModel m_dataModel;
	
	/** Der Typ Ursachen-Einheit (Nässewarnung) */
	private static String m_typUe;

	/** Die PID der Ursachen-Einheit. */
	private static String m_pidUe;

	/** Der Name der Ursachen-Einheit. */
	private static String m_nameUe;

	/** Die Anlage */
	private static String m_anlage;

	/** Sperrobjekt zum Warten auf Datensatz */
	private static Object m_objekt;
	
	/** PID einer Anzeige für Massnahmenanforderung */
	private static String m_pidAnzeige;
	
	/** PID eines Messquerschnitts */
	private static String m_pidMessQuerschnitt;
	
	/** PID einer Umfelddatenmessstelle */
	private static String m_pidUmfelddatenMessStelle;
	
	/** Empfangene Daten Einzelsituationvorstufe */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;
	
	/** Empfangene Daten Analyseergebnis */
	private static volatile SituationAnalyseUfdms m_analyseUfdms = null;

	/** Der Zu testende Algorithmus */
	private static NaesseWarnungAlg m_alg;
	
	/** Verwaltungshilfe */
	private static VerwaltungDynObj m_vdo;
	
	/** Liste der MQ-Fahrstreifen */
	private static List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();
	
	/** Liste der MQ */
	private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();

	/** Liste der UFDMS */
	private static List<SystemObject> m_umfeldDatenMessStellen = new ArrayList<SystemObject>();
	
	/** Sind die Daten erhalten worden */
	private static boolean m_datenErhalten = false;

	/** Sind die Daten erhalten worden */
	private static volatile boolean m_analyseUfdmsErhalten = false;

	/** Prüffall UE1 */
	private static final int m_prueffallUe1 = 1;
	
	/** Prüffall UE2 */
	private static final int m_prueffallUe2 = 2;
	
	/** Mögliche Prüffälle */	
	public enum Prueffall {
		/** Prüffall für Verwendung tags */
		UE1,
		/** Prüffall für Verwendung nachts */
		UE2,
		/** Prüffall für Stufe 2 und Verwendung tags */
		UE3,
		/** Prüffall für Stufe 2 und Verwendung nachts ohne Einschaltkriterium */
		UE4,
		/** Prüffall für Stufe 2 und Verwendung tags mit Einschaltkriterium */
		UE5,
		/** Prüffall für Stufe 2 und Verwendung nachts mit Einschaltkriterium */
		UE6,
		/** Prüffall für Stufe 3 und Verwendung tags mit Einschaltkriterium entfällt*/
		UE7,
		/** Prüffall für Stufe 3 und Verwendung nachts ohne Einschaltkriterium */
		UE8,		
		/** Prüffall für Stufe 4 und Verwendung tags mit Einschaltkriterium entfällt  */
		UE9,
		/** Prüffall für Stufe 4 und Verwendung nachts mit Einschaltkriterium entfällt */
		UE10,
		/** Prüffall für Plazregen und Verwendung tags mit Einschaltkriterium entfällt */
		UE11,
		/** Prüffall für Plazregen und Verwendung nachts mit Einschaltkriterium entfällt */
		UE12,		
		/** Prüffall für Stufe 2-3 und Verwendung tags mit Einschaltkriterium */
		UE13,
		/** Prüffall für Stufe 2-3 und Verwendung nachts mit Einschaltkriterium */
		UE14,
		/** Prüffall für Nässestufe nicht ermittelbar und Verwendung nachts mit Einschaltkriterium entfällt */
		UE15		
	}
	
	/** PID des Umfelddatensensors */
	private static String m_pidUmfeldDatenSensor;
	
	/**
	 * Sensor object for m_pidUmfeldDatenSensor, set in setUpBeforeClass. Every brightness record
	 * references it in its single array item, and the UFDMS assignment passes it on.
	 */
	private static SystemObject m_umfeldDatenSensor;	
	
	/**
	 * Initialisierung aller Tests.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// The objects behind these PIDs must exist in the configuration of the connected data
		// distributor. Every lookup and every record sent by the tests depends on them.
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";	
		m_pidUmfelddatenMessStelle = "bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenMessstelle.testUdms.1";	
		m_pidUmfeldDatenSensor = "UFDS.HS.B27.4101.N.NI"; 
		// The same plant is passed to the algorithm as -Anlage and used as the owner of the
		// UrsachenEinheiten set, so the test and the algorithm work on the same set.
		m_anlage = DefinitionenGlobal.getAnlage();
		// Type, PID and name of the dynamic cause unit that this class creates in setUpBeforeClass
		// and deletes again in tearDownAfterClass.
		m_typUe = "typ.sswSbaUeNässewarnung";
		m_pidUe = "bw.uz.B27.UeNässewarnung.JUnitTest1";
		m_nameUe = "UrsachenEinheitNässewarnung.JUnitTest1";

		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);
		ClientDavParameters parameters = new ClientDavParameters();
		parameters.setDavCommunicationAddress(DefinitionenGlobal
				.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal
				.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());
		// This connection is the test's own and is used for publishing inputs, receiving results
		// and managing the cause unit. The algorithm is started through StandardApplicationRunner
		// with the arguments in ss.
		m_connection = new ClientDavConnection(parameters);		
		m_connection.connect();
		m_connection.login();
		m_dataModel = m_connection.getDataModel();
		// neueDaten and neueDatenSituationAnalyseUfdms notify m_objekt once both results are present. The
		// monitor exists before the algorithm is started and before any receiver is registered.
		m_objekt = new Object();
		
		// All connection, user and timing arguments come from DefinitionenGlobal, so the algorithm
		// connects to the same data distributor and plant as this test.
		String[] ss = new String[] { DefinitionenGlobal.getArgumentDav(),
				DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(),
				"-AspektVersand=asp.sswSbaNässewarnung",
				DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(),
				"-Spontan=true"};
		
		// Mesquerschnitte bestimmen
		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		// The second MQ is addressed only by this PID. Both MQs receive the same traffic record in
		// every step and both are written into the MQ assignment of the cause unit.
		m_messquerschnitte.add(m_dataModel.getObject("mq.MQ.B27.4228.HFB.N"));

		// Each pass rebuilds the lane list from all MQs, so after the loop it holds the lanes of
		// every MQ in list order. With an empty MQ list the loop does not run and the field keeps
		// its initial empty list.
		for (int i = 0; i < m_messquerschnitte.size(); i++) {
			m_fahrstreifen = bildeListeFahrstreifen(m_messquerschnitte);

		}
		
		// Umfelddatenmessstellen bestimmen
		m_umfeldDatenMessStellen.add(m_dataModel.getObject(m_pidUmfelddatenMessStelle));
		
		// Sensor bestimmen
		m_umfeldDatenSensor = m_dataModel.getObject(m_pidUmfeldDatenSensor);
		
		// den zu testenden Algorithmus erzeugen
		m_alg = new NaesseWarnungAlg();

		// den Algorithmus starten
		StandardApplicationRunner.run(m_alg, ss);

		// Eine Ursacheneinheit erzeugen (nur Simulation).
		m_vdo = new VerwaltungDynObj();
		// The object manager uses the test's connection, so the cause unit is created and put into
		// the set under the test's user.
		m_vdo.setConnection(m_connection);
		try {
			// Leftovers of an earlier run with the same PID are removed first, taking the unit out
			// of the set before deleting it. Exceptions here are only printed because on a clean
			// system there is nothing to remove.
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// Creation and adding to the set must both succeed. Otherwise the class fails here,
			// because every test method looks the unit up by this PID in the set of the plant.
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}
		// Pause of 20 s between creating the unit and the first test method. That method
		// immediately looks the unit up in the set and waits for output of the running algorithm
		// for it.
		m_connection.sleep(20000);
	}

	/**
	 * Aufräumen nach allen Tests
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// Same order as in setup: the unit leaves the set before it is deleted. Unlike setup,
		// exceptions here are not caught and end the teardown before the disconnect.
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		m_vdo.loescheObjekt(m_pidUe);
		m_connection.disconnect(false, "");
	}

	@Before
	public void setUp() throws Exception {

	}

	@After
	public void tearDown() throws Exception {

	}	
	
	/**
	 * Test 01 mit unterschiedlichen Verkehrsdaten je Messquerschnitt
	 */
	private void prueffall_13_18_Test_01(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfzWeitere = 3800;
		int qKfzWeitere = 2000;
		int pKfzWeitere = 69;
		int naessestufeIndex = 2;
		int vKfzErster = 2800;
		int qKfzErster = 1000;
		int pKfzErster = 100;
		String tageszeitStatus = "Tag";		
		
		try {
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			// Daten zum Senden erzeugen Verkehrsdaten (erster MQ abweichend)...
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				Data datenVerkehr;
				if (i == 0) {
					datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
							-1, -1, pKfzErster, vKfzErster, -1, qKfzErster);
				} else {
					datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
							-1, -1, pKfzWeitere, vKfzWeitere, -1, qKfzWeitere);
				}
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 1 -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			// Prüfe ob Einschaltkriterium shon erfüllt ist -> Wenn ja Fehler
			if (m_analyseUfdms.isEinschaltkriterium()) {
				Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
			}
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7)
					|| prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11) || prueffall.equals(Prueffall.UE13)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (status) {
				Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");	
			}
		}
	}
	
	/**
	 * Test 01 - (Situation BW == 2, keine Regen)
	 */
	private void prueffall_13_18_Test_1(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 1: pKfz 130, NässeStufe 0 and brightness "Tag". No case may report the
		// Einschaltkriterium. Every day case (UE1, UE3, UE5, UE7, UE9, UE11, UE13) must report the
		// Ausschaltkriterium. Night cases must report neither, because their Verwendung does not
		// match "Tag".
		int pKfz = 130;
		int naessestufeIndex = 0; // keine Nässe
		String tageszeitStatus = "Tag";		
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			// The first, second and fifth arguments of the traffic record are -1 in every step.
			// Only pKfz, vKfz and qKfz carry test values, and vKfz 2800 and qKfz 1000 stay the
			// same in all steps.
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				// One record object is published on every MQ. If one send throws SenderException,
				// the sends after it are skipped and the step fails.
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			// The wetness record goes to every UFDMS in the list, and the brightness record below
			// goes to the same UFDMS objects, not to the sensor.
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 1 -> Daten konnten nicht gesendet werden");
		}
		
		// Publishing is asynchronous. Without this pause the calculation can start before the
		// values of this step have been delivered, and then it works on the values of the previous
		// step.
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				// The wait ends on a notify of m_objekt or after 10 s. Either way the checks below
				// run, and they are skipped entirely when no analysis result has arrived since the
				// flags were reset, so the step cannot fail on the criteria then.
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			// Prüfe ob Einschaltkriterium shon erfüllt ist -> Wenn ja Fehler
			if (m_analyseUfdms.isEinschaltkriterium()) {
				Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
			}
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7)
					|| prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11) || prueffall.equals(Prueffall.UE13)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			// Reads the last record stored by neueDaten. In this step "Ja" is not expected for any
			// case because no case switches on.
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (status) {
				Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");	
			}
		}
	}
	
	/**
	 * Test 02 - (Situation BW == 1, keine Regen)
	 */
	private void prueffall_13_18_Test_2(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 2 is the night counterpart of step 1: pKfz 85, NässeStufe 0 and "Nacht". Every
		// night case (UE2 to UE14, even numbers) must report the Ausschaltkriterium, and the day
		// cases must report neither criterion.
		int pKfz = 85;
		int naessestufeIndex = 0; // keine Nässe
		String tageszeitStatus = "Nacht";		
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 2 -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			// Prüfe ob Einschaltkriterium shon erfüllt ist -> Wenn ja Fehler
			if (m_analyseUfdms.isEinschaltkriterium()) {
				Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
			}
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4) || prueffall.equals(Prueffall.UE6) || prueffall.equals(Prueffall.UE8)
					|| prueffall.equals(Prueffall.UE10) || prueffall.equals(Prueffall.UE12) || prueffall.equals(Prueffall.UE14)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			// As in step 1, the status must not be "Ja" for any case, since no Einschaltkriterium
			// is expected.
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (status) {
				Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");	
			}
		}
	}
	
	/**
	 * Test 01 - (Situation BW == 2, keine Regen)
	 */
	private void prueffall_13_19_Test_1(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Same inputs as step 1 of 13.18. Here the checks do not depend on the case passed in.
		// Neither criterion and no "Ja" status may appear, which for UE15 (NICHTERMITTELBAR,
		// Verwendung NACHT) holds with day brightness and NässeStufe 0.
		int pKfz = 130;
		int naessestufeIndex = 0; // keine Nässe
		String tageszeitStatus = "Tag";		
		// testNr only labels the failure messages of this step.
		String testNr = "1";
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test " + testNr + " -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			// Prüfe ob Einschaltkriterium shon erfüllt ist -> Wenn ja Fehler
			if (m_analyseUfdms.isEinschaltkriterium()) {
				Assert.fail("Test " + testNr + " -> Einschaltkriterium nicht korrekt");
			}
			// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
			if (m_analyseUfdms.isAusschaltkriterium()) {
				Assert.fail("Test " + testNr + " -> Ausschaltkriterium nicht korrekt");
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (status) {
				Assert.fail("Test " + testNr + " -> Status der Einzelsituationvorstufe nicht korrekt");	
			}
		}
	}
	
	/**
	 * Test 03 - (Situation BW == 1, Regen)
	 */
	private void prueffall_13_18_Test_3(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 3: pKfz 85, NässeStufe 1, "Tag". Only UE1, the day case configured with NASS1,
		// switches on. All other day cases still report the Ausschaltkriterium, and night cases
		// report neither.
		int pKfz = 85;
		// m_prueffallUe1 serves here only as the NässeStufe value 1. Later steps send
		// m_prueffallUe2 as value 2, or the literals 3, 4 and 5.
		int naessestufeIndex = m_prueffallUe1;
		String tageszeitStatus = "Tag";		
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 3 -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7)
					|| prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11) || prueffall.equals(Prueffall.UE13)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			// Throughout the steps the status is expected to be "Ja" for exactly those cases that
			// are expected to report the Einschaltkriterium, and not "Ja" for all others.
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1)) {
				if (status != true) {
					Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 04 - (Situation BW == 2, Regen)
	 */
	private void prueffall_13_18_Test_4(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 4: pKfz 81, NässeStufe 2, "Tag". UE1 and UE3 switch on. UE5 has the same level
		// NASS2 as UE3 but must report the Ausschaltkriterium, because 81 is above its VPkwAus of
		// 80. UE13 reports it too, since 81 is above its VPkwAus of 60.
		int pKfz = 81;
		int naessestufeIndex = m_prueffallUe2;
		String tageszeitStatus = "Tag";		
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 4 -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7) || prueffall.equals(Prueffall.UE9)
					|| prueffall.equals(Prueffall.UE11) || prueffall.equals(Prueffall.UE13)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)) {
				if (status != true) {
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}

	/**
	 * Test 05 - (Situation BW == 2, Regen)
	 */
	private void prueffall_13_18_Test_5(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		int pKfz = 81;
		int naessestufeIndex = m_prueffallUe2;
		String tageszeitStatus = "Nacht";		
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 5 -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE6) || prueffall.equals(Prueffall.UE8) || prueffall.equals(Prueffall.UE10)
					|| prueffall.equals(Prueffall.UE12) || prueffall.equals(Prueffall.UE14)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)) {
				if (status != true) {
					Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 06 - (Situation BW == 3, Regen)
	 */
	private void prueffall_13_18_Test_6(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 6 shows the band of UE5 (VPkwEin 70, VPkwAus 80). With NässeStufe 2, pKfz 81 in
		// step 4 gives the Ausschaltkriterium, 79 here gives neither criterion, and 69 in step 7
		// gives the Einschaltkriterium. So UE5 is in neither list of this step, while UE13 stays
		// switched off with 79 above its 60.
		int pKfz = 79;
		int naessestufeIndex = m_prueffallUe2;
		String tageszeitStatus = "Tag";		
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 6 -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 6 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 6 -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE7) || prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11)
					|| prueffall.equals(Prueffall.UE13)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)) {
				if (status != true) {
					Assert.fail("Test 6 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test 6 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 07 - (Situation BW == 3, Regen)
	 */
	private void prueffall_13_18_Test_7(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 7: 69 is below VPkwEin 70 of UE5, so UE5 joins UE1 and UE3 in switching on. UE7,
		// UE9, UE11 and UE13 report the Ausschaltkriterium, and UE13 does so because 69 is above
		// its VPkwAus 60.
		int pKfz = 69;
		int naessestufeIndex = m_prueffallUe2;
		String tageszeitStatus = "Tag";		
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 7 -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 7 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 7 -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE7) || prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11)
					|| prueffall.equals(Prueffall.UE13)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 7 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 7 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5)) {
				if (status != true) {
					Assert.fail("Test 7 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test 7 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 08 - (Situation BW == 2 Regen)
	 */
	private void prueffall_13_18_Test_8(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 8: pKfz 81 again, now with NässeStufe 3. UE7 (NASS3) switches on in addition to UE1
		// and UE3. UE5 is held off by 81 above its VPkwAus 80, so the Ausschalt list contains UE5
		// and no longer UE7.
		int pKfz = 81;
		int naessestufeIndex = 3;
		String tageszeitStatus = "Tag";		
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 8 -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE7)) {				
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 8 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 8 -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11)
					|| prueffall.equals(Prueffall.UE13)) {			
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 8 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 8 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE7)) {
				if (status != true) {
					Assert.fail("Test 8 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test 8 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 09 - (Situation BW == 3 Regen)
	 */
	private void prueffall_13_18_Test_9(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 9: NässeStufe 3 with pKfz 79. UE1, UE3 and UE7 switch on. UE5 lies inside its 70 to
		// 80 band and must report neither criterion. UE9, UE11 and UE13 report the
		// Ausschaltkriterium.
		int pKfz = 79;
		int naessestufeIndex = 3;
		String tageszeitStatus = "Tag";		
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 9 -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE7)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 9 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 9 -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11) || prueffall.equals(Prueffall.UE13)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 9 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 9 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE7)) {
				if (status != true) {
					Assert.fail("Test 9 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test 9 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 010 - (Situation BW == 4 Regen)
	 */
	private void prueffall_13_18_Test_10(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 10: NässeStufe 4 with pKfz 79 adds UE9 (NASS4) to the day cases that switch on.
		// Only UE11 and UE13 remain in the Ausschalt list, and UE5 again reports neither
		// criterion.
		int pKfz = 79;
		int naessestufeIndex = 4;
		String tageszeitStatus = "Tag";		
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 10 -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE7) || prueffall.equals(Prueffall.UE9)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 10 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 10 -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE11) || prueffall.equals(Prueffall.UE13)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 10 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 10 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE7) || prueffall.equals(Prueffall.UE9)) {
				if (status != true) {
					Assert.fail("Test 10 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test 10 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 11 - (Situation BW == 2 Regen)
	 */
	private void prueffall_13_18_Test_11(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		int pKfz = 81;
		// Step 11: NässeStufe 5 adds UE11 (PLATZREGEN), so UE1, UE3, UE7, UE9 and UE11 switch on.
		// UE5 and UE13 report the Ausschaltkriterium because pKfz 81 is above both their VPkwAus
		// values, 80 and 60.
		int naessestufeIndex = 5;
		String tageszeitStatus = "Tag";		
		String testNummer = "11";
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test " + testNummer + " -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE7)
					|| prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE13)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE7)
					|| prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11)) {
				if (status != true) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 12 - (Situation BW == 3 Regen)
	 */
	private void prueffall_13_18_Test_12(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 12: pKfz 55 with NässeStufe 2. 55 lies between VPkwEin 50 and VPkwAus 60 of UE13,
		// so UE13 is in neither list. UE5 switches on because 55 is below its VPkwEin 70.
		int pKfz = 55;
		int naessestufeIndex = m_prueffallUe2;
		String tageszeitStatus = "Tag";		
		String testNummer = "12";
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test " + testNummer + " -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE7) || prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5)) {
				if (status != true) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 13 - (Situation BW == 3 Regen)
	 */
	private void prueffall_13_18_Test_13(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 13 keeps pKfz 55, so UE13 again reports neither criterion. NässeStufe 3 lets UE7
		// switch on together with UE1, UE3 and UE5, and only UE9 and UE11 report the
		// Ausschaltkriterium.
		int pKfz = 55;
		int naessestufeIndex = 3;
		String tageszeitStatus = "Tag";		
		String testNummer = "13";
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test " + testNummer + " -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7)) {
				if (status != true) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 14 - (Situation BW == 2 Regen)
	 */
	private void prueffall_13_18_Test_14(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 14: 49 is below VPkwEin 50 of UE13, so with NässeStufe 2 UE13 now switches on,
		// together with UE1, UE3 and UE5. UE7, UE9 and UE11 report the Ausschaltkriterium.
		int pKfz = 49;
		int naessestufeIndex = m_prueffallUe2;
		String tageszeitStatus = "Tag";		
		String testNummer = "14";
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test " + testNummer + " -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE13)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE7) || prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE13)) {
				if (status != true) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 15 - (Situation BW == 3 Regen)
	 */
	private void prueffall_13_18_Test_15(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 15 is like step 14 with NässeStufe 3, which adds UE7 to the cases that switch on.
		// Only UE9 and UE11 report the Ausschaltkriterium.
		int pKfz = 49;
		int naessestufeIndex = 3;
		String tageszeitStatus = "Tag";		
		String testNummer = "15";
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test " + testNummer + " -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7) || prueffall.equals(Prueffall.UE13)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE9) || prueffall.equals(Prueffall.UE11)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3) || prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7) || prueffall.equals(Prueffall.UE13)) {
				if (status != true) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 16 - (Situation BW == 2 Regen)
	 */
	private void prueffall_13_18_Test_16(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		// Step 16 at night: pKfz 61 and NässeStufe 2. UE2, UE4 and UE6 switch on, and UE6 does so
		// because 61 is below its VPkwEin 70. UE14 must report the Ausschaltkriterium because 61
		// is above its VPkwAus 60. All day cases report neither criterion.
		int pKfz = 61;
		int naessestufeIndex = m_prueffallUe2;
		String tageszeitStatus = "Nacht";		
		String testNummer = "16";
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test " + testNummer + " -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4) || prueffall.equals(Prueffall.UE6)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE8) || prueffall.equals(Prueffall.UE10) || prueffall.equals(Prueffall.UE12)
					|| prueffall.equals(Prueffall.UE14)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4) || prueffall.equals(Prueffall.UE6)) {
				if (status != true) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}
	
	/**
	 * Test 17 - (Situation BW == 3 Regen)
	 */
	private void prueffall_13_18_Test_17(Prueffall prueffall) {
		
		// Prüfobjekt zurücksetzen
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		
		// Empfangsdaten definieren
		int vKfz = 2800;
		int qKfz = 1000;
		int pKfz = 61;
		// Step 17: NässeStufe 3 at night adds UE8 (NASS3) to the cases that switch on. UE10, UE12
		// and UE14 report the Ausschaltkriterium.
		int naessestufeIndex = 3;
		String tageszeitStatus = "Nacht";		
		String testNummer = "17";
		
		try {
			// Daten zum Senden erzeugen Verkehrsdaten...
			Data datenVerkehr = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, pKfz, vKfz, -1, qKfz);
		
			DataDescription datenBeschreibungVksDaMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenBeschreibungVksDaMq,
						datenVerkehr);
			}

			// Daten zum Senden erzeugen Umfelddaten...
			Data datenUmfeld = erzeugeAtgUfdmsNaesseStufe(naessestufeIndex);
			DataDescription datenBeschreibungUfdmsMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
					m_dataModel.getAspect("asp.klassifizierung"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungUfdmsMq, datenUmfeld);
			}
			
			// Daten zum Senden erzeugen Helligkeit...
			Data datenHelligkeit = erzeugeAtgHelligkeitErgebnisTagNacht(
					m_umfeldDatenSensor, tageszeitStatus);
			DataDescription datenBeschreibungHelligkeit = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));

			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_umfeldDatenMessStellen.get(i),
						datenBeschreibungHelligkeit, datenHelligkeit);
			}
			
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test " + testNummer + " -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		// Algorithmusberechnung starten
		m_alg.starteBerechnung();
				
		try {
			// warten auf Empfang der Daten Analyse Umfelddaten (max. 10s)...
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// ... und überprüfen
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
						
			// Prüfe ob Einschaltkriterium erfüllt ist, wenn nicht Fehler
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4) || prueffall.equals(Prueffall.UE6) || prueffall.equals(Prueffall.UE8)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Einschaltkriterium nicht korrekt");
				}
			}
			
			// Prüfe ob Nässestufe geprüft wird, wenn ja, dann muss Ausschaltkriterium erfüllt sein
			if (prueffall.equals(Prueffall.UE10) || prueffall.equals(Prueffall.UE12) || prueffall.equals(Prueffall.UE14)) {
				// In diesem fall MUSS Ausschaltkriterium erfüllt sein
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Prüfe ob Ausschaltkriterium shon erfüllt ist, wenn ja Fehler
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test " + testNummer + " -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Warten auf Ergebnisse AlgMq
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Prüfe ob Status der Einzelsituaton True ist, dann Fehler
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4) || prueffall.equals(Prueffall.UE6) || prueffall.equals(Prueffall.UE8)) {
				if (status != true) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else {
				if (status) {
					Assert.fail("Test " + testNummer + " -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			}
		}
	}

	/**
	 * Empfang neue Daten von eingehender Algorithmen für getestete Algorithmen 
	 */
	@Override
	public void neueDaten(ResultData datensatzErgebnis) {
		// Every incoming record replaces the previous one, so
		// bestimmeStatusEinzelsituationVorstufe always reads the most recent record, not the first
		// one after the reset.
		m_datenErhalten = true;
		m_DatensatzEinzelsituationVorstufe = datensatzErgebnis;
		synchronized (m_objekt) {
			// notify wakes a single thread waiting on m_objekt. The tests wait from one thread at
			// a time, so no waiter is left out.
			if (m_analyseUfdmsErhalten) {
				m_objekt.notify();
			}
		}		
	}

	/**
	 * Bildung der Liste von Fahrstreifen aus mehreren Messquerschnitten
	 * 
	 * @param messquerschnitte
	 *            Liste von Messquerschnitten
	 * @return Liste mit Fahrstreifen oder null, wenn die Parameter
	 *         messquerschnitte null ist
	 */
	private static List<SystemObject> bildeListeFahrstreifen(
			List<SystemObject> messquerschnitte) {
		// A null list gives null. A null element makes bestimmeFahrstreifenMq return null, and
		// addAll(null) then throws a NullPointerException.
		if (messquerschnitte != null) {
			List<SystemObject> fahrstreifen = new ArrayList<SystemObject>();
			for (int i = 0; i < messquerschnitte.size(); i++) {
				fahrstreifen
						.addAll(bestimmeFahrstreifenMq(messquerschnitte.get(i)));
			}
			return fahrstreifen;
		}
		return null;
	}

	/**
	 * Bestimme die Fahrstreifen eines Messquerschnitts
	 * 
	 * @param systemObjekt
	 *            messquerschnitt, zu dem die Fahrstreifen bestimmt werden
	 *            sollen
	 * @return Liste mit Fahrstreifen oder null, wenn Parameter systemObjekt
	 *         null ist
	 */
	private static List<SystemObject> bestimmeFahrstreifenMq(
			SystemObject systemObjekt) {
		if (systemObjekt != null) {
			// The cast requires a configuration object, so a dynamic object passed here raises a
			// ClassCastException. The lanes are read from the set named "FahrStreifen".
			return ((ConfigurationObject) systemObjekt).getNonMutableSet(
					"FahrStreifen").getElements();
		}
		return null;
	}

	/**
	 * Bestimme den Status der Einzelsituation vor Stufe
	 * 
	 * @return Status der Einzelsituation vor Stufe oder false, falls kein
	 *         Datensatz vorliegt
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe() {
		// Status ermitteln
		if (m_DatensatzEinzelsituationVorstufe != null
				&& m_DatensatzEinzelsituationVorstufe.hasData()) {
			// Only a record that has data is read. A missing record or one without data gives
			// false, just like a status other than "Ja", so false cannot tell "no" from "nothing
			// received".
			Data.NumberValue datenStatus = m_DatensatzEinzelsituationVorstufe.getData()
					.getScaledValue("Status");
			// Status auslesen
			String statusText = datenStatus.getValueText();
			// The comparison is exact and case-sensitive. Any other state text counts as false.
			return statusText.equals("Ja");
		}
		return false;
	}

	/**
	 * Erzeuge einen Data der Attributgruppe <code>einzelMassnahme</code>
	 * 
	 * @param massnahmenanforderung
	 *            Massnahmenanforderung, mit der die Daten gefüllt werden
	 * @return Daten oder null, wenn massnahmenanforderung null ist
	 */
	private Data erzeugeAtgEinzelMassnahme(
			Massnahmenanforderung massnahmenanforderung) {
		// A null request gives null, and parametriereDynObjUrsachenEinheit then skips sending the
		// Einzelmassnahme parameter.
		if (massnahmenanforderung != null) {
			AttributeGroup atg = m_dataModel
					.getAttributeGroup("atg.sswSbaEinzelMassnahme");
			Data data = m_connection.createData(atg);
			TestTools.fuelleAtgEinzelMassnahme(massnahmenanforderung, data);
			return data;
		}
		return null;
	}

	private Data erzeugeAtgUrsachenEinheit() {
		AttributeGroup atg = m_dataModel
				.getAttributeGroup("atg.sswSbaUrsachenEinheit");
		Data data = m_connection.createData(atg);
		TestTools.fuelleAtgUrsachenEinheit(data);
		return data;
	}

	/**
	 * Erzeuge einen Data der Attributgruppe <code>mqZuordnung</code>
	 * 
	 * @return Daten
	 */
	private Data erzeugeAtgMqZuordnung() {
		AttributeGroup atg = m_dataModel
				.getAttributeGroup("atg.sswSbaUeMqZuordnung");
		Data data = m_connection.createData(atg);

		// TestTools gets a copy of m_messquerschnitte, so whatever it does with the list leaves
		// the class field as it is.
		List<SystemObject> messquerschnitte = new ArrayList<SystemObject>();
		messquerschnitte.addAll(m_messquerschnitte);
		TestTools.fuelleAtgMqZuordnung(messquerschnitte, data);

		System.out.println("MQ-Zuordnmung " + data);
		return data;
	}

	/**
	 * Erzeuge einen Data der Attributgruppe <code>ufdmsZuordnung</code>
	 * 
	 * @return Daten
	 */
	private Data erzeugeAtgUfdmsZuordnung() {
		AttributeGroup atg = m_dataModel
				.getAttributeGroup("atg.sswSbaUeUfdmsZuordnung");
		Data data = m_connection.createData(atg);

		List<SystemObject> umfelddatenMessStellen = new ArrayList<SystemObject>();

		// The UFDMS is looked up again by PID instead of being taken from
		// m_umfeldDatenMessStellen. Both hold the object for the same PID.
		umfelddatenMessStellen.add(m_dataModel
				.getObject((m_pidUmfelddatenMessStelle)));
		
		// The assignment ties the UFDMS to m_umfeldDatenSensor, which is the sensor referenced in
		// the brightness records sent to that UFDMS.
		TestTools.fuelleAtgUfdmsZuordnung(umfelddatenMessStellen, m_umfeldDatenSensor, data);

		System.out.println("UFDMS-Zuordnmung " + data);
		return data;
	}
	
	/**
	 * Erzeuge einen Data der Attributgruppe <code>verkehrsDatenKurzZeitMq</code>
	 * 
	 * @param fahrstreifenNummer
	 * @param fstqsNummer
	 * @param verkehrsStärke
	 * @param geschwindigkeit
	 * @return Daten
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int fahrstreifenNummer,
			int fstqsNummer, int verkehrsStärke, int geschwindigkeit) {
		Data daten = m_connection.createData(m_dataModel
				.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));

		TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(fahrstreifenNummer,
				fstqsNummer, verkehrsStärke, geschwindigkeit, daten);

		return daten;
	}

	/**
	 * Erzeuge einen Data der Attributgruppe <code>verkehrsDatenKurzZeitIntervall</code>
	 * 
	 * @param fahrstreifenNummer
	 * @param fstqsNummer
	 * @param verkehrsStärke
	 * @param geschwindigkeit
	 * @param standardabweichung
	 * @param spurSichtweite
	 * @param besetzungsgrad
	 * @return Daten
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(
			int fahrstreifenNummer, int fstqsNummer, int verkehrsStärke,
			int geschwindigkeit, int standardabweichung, int spurSichtweite,
			int besetzungsgrad) {
		Data daten = m_connection.createData(m_dataModel
				.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));

		TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(fahrstreifenNummer,
				fstqsNummer, verkehrsStärke, geschwindigkeit,
				standardabweichung, spurSichtweite, besetzungsgrad, daten);

		return daten;
	}
	
	/**
	 * Erzeuge einen Data der Attributgruppe <code>verkehrsDatenKurzZeitTrendExtraPolationMq</code>
	 * 
	 * @param fahrstreifenNummer
	 * @param fstqsNummer
	 * @param verkehrsStärke
	 * @param geschwindigkeit
	 * @param maximalWert
	 * @param besetzung
	 * @return Daten
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int fahrstreifenNummer,
			int fstqsNummer, int verkehrsStärke, int geschwindigkeit, int maximalWert, int besetzung) {
		Data daten = m_connection.createData(m_dataModel
				.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));

		TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(fahrstreifenNummer,
				fstqsNummer, verkehrsStärke, geschwindigkeit, maximalWert, besetzung, daten);

		return daten;
	}
	
	
	/**
	 * Erzeuge einen Data der Attributgruppe <code>naesseStufe</code>
	 * 
	 * @return Daten
	 */
	private Data erzeugeAtgUfdmsNaesseStufe(int naesseStufeZahl) {
		AttributeGroup atg = m_dataModel
				.getAttributeGroup("atg.sswSbaUfdmsNässeStufe");
		Data data = m_connection.createData(atg);

		// The value is set unscaled and is not checked here. The steps pass 0 to 5.
		data.getUnscaledValue("NässeStufe").set(naesseStufeZahl);
		
		return data;
	}

	/**
	 * Erzeuge einen Data der Attributgruppe <code>helligkeitErgebnis</code>
	 * 
	 * @return Daten
	 */
	private Data erzeugeAtgHelligkeitErgebnisTagNacht(SystemObject sensor, String helligkeitStatus) {
		AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht");
		Data data = m_connection.createData(atg);

		
		// The array length must be set before getItem(0) can be used. The record always carries
		// exactly one result, for the given sensor.
		data.getArray("ErgebnisTagNacht").setLength(1);
	
		data.getArray("ErgebnisTagNacht").getItem(0).getReferenceValue("Sensor").setSystemObject(sensor);
		// The text must be a state name of the Status attribute. The steps pass only "Tag" or
		// "Nacht".
		data.getArray("ErgebnisTagNacht").getItem(0).getScaledValue("Status").setText(helligkeitStatus);
		
		return data;
	}
		
	/**
	 * Erzeuge einen Data der Attributgruppe <code>parameter</code>
	 * 
	 * @return Parameterdatensatz für den Prüffall
	 */
	private Data erzeugeAtgParameterNaessewarnung(Prueffall prueffall) {
			// Status ermitteln
			AttributeGroup attributeGroup = m_dataModel.getAttributeGroup("atg.sswSbaUeNässewarnung");
			Aspect asp = m_dataModel.getAspect("asp.parameterSoll");
			DataDescription dd = new DataDescription(attributeGroup, asp);
		
			// The unit is found through the UrsachenEinheiten set of the plant, so this only works
			// after setUpBeforeClass has added it.
			DynamicObject ursacheneinheit = (DynamicObject) TestTools.getDynObjAusMenge(
					m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
			// The current parameterSoll record is the starting point. The branches below then
			// overwrite VPkwEin, VPkwAus, Verwendung and the wetness levels.
			ResultData datensatz = m_connection.getData(ursacheneinheit, dd, (long)1000);
			
			// Parameter auslesen
			ParaNaesseWarnung parameter = new ParaNaesseWarnung();
			parameter.auswerteAttributgruppe(datensatz);	
		
			// The levels of the read record are cleared first, so each case ends up with only the
			// levels its branch adds.
			parameter.clearNaesseStufen();
			
			// Cases without an on/off threshold pass -1 for both values. Only UE5 and UE6 (on 70,
			// off 80) and UE13 and UE14 (on 50, off 60) set thresholds, each with the off value 10
			// above the on value. The steps expect neither criterion for values between the two.
			if (prueffall.equals(Prueffall.UE1)) {
				parameter.setVPkwEin(-1);
				parameter.setVPkwAus(-1);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.TAG);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS1);
			} else if (prueffall.equals(Prueffall.UE2)) {
				parameter.setVPkwEin(-1);
				parameter.setVPkwAus(-1);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.NACHT);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS1);
			} else if (prueffall.equals(Prueffall.UE3)) {
				parameter.setVPkwEin(-1);
				parameter.setVPkwAus(-1);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.TAG);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS2);
			} else if (prueffall.equals(Prueffall.UE4)) {
				parameter.setVPkwEin(-1);
				parameter.setVPkwAus(-1);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.NACHT);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS2);
			} else if (prueffall.equals(Prueffall.UE5)) {
				parameter.setVPkwEin(70);
				parameter.setVPkwAus(80);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.TAG);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS2);
			} else if (prueffall.equals(Prueffall.UE6)) {
				parameter.setVPkwEin(70);
				parameter.setVPkwAus(80);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.NACHT);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS2);
			} else if (prueffall.equals(Prueffall.UE7)) {
				parameter.setVPkwEin(-1);
				parameter.setVPkwAus(-1);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.TAG);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS3);
			} else if (prueffall.equals(Prueffall.UE8)) {
				parameter.setVPkwEin(-1);
				parameter.setVPkwAus(-1);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.NACHT);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS3);
			} else if (prueffall.equals(Prueffall.UE9)) {
				parameter.setVPkwEin(-1);
				parameter.setVPkwAus(-1);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.TAG);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS4);
			} else if (prueffall.equals(Prueffall.UE10)) {
				parameter.setVPkwEin(-1);
				parameter.setVPkwAus(-1);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.NACHT);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS4);
			} else if (prueffall.equals(Prueffall.UE11)) {
				parameter.setVPkwEin(-1);
				parameter.setVPkwAus(-1);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.TAG);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.PLATZREGEN);
			} else if (prueffall.equals(Prueffall.UE12)) {
				parameter.setVPkwEin(-1);
				parameter.setVPkwAus(-1);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.NACHT);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.PLATZREGEN);
			} else if (prueffall.equals(Prueffall.UE13)) {
				// UE13 and UE14 are the only cases with two levels, NASS2 and NASS3. In the steps
				// they are therefore checked mainly through pKfz against 50 and 60.
				parameter.setVPkwEin(50);
				parameter.setVPkwAus(60);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.TAG);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS2);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS3);
			} else if (prueffall.equals(Prueffall.UE14)) {
				parameter.setVPkwEin(50);
				parameter.setVPkwAus(60);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.NACHT);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS2);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NASS3);
			} else if (prueffall.equals(Prueffall.UE15)) { 
				// UE15 is the only case with NICHTERMITTELBAR. Every enum value has a branch, so
				// no case sends a cleared level list without adding a level.
				parameter.setVPkwEin(-1);
				parameter.setVPkwAus(-1);
				parameter.setVerwendung(ParaNaesseWarnung.TagNacht.NACHT);
				parameter.addNaesseStufe(ParaNaesseWarnung.NaesseStufe.NICHTERMITTELBAR);
		 	}
			
			// Datensatz erzeugen
			return parameter
					.erzeugeDatensatz((ClientDavConnection) m_connection);
	}
	
	/**
	 * Erzeuge eine Massnahmenanforderung für eine Anzeige
	 * 
	 * @param anzeige
	 *            Anzeige der Massnahmenanforderung
	 * @return Massnahmenanforderung
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(
			SystemObject anzeige) {
		// The object tree holds exactly one alternative with one display record. That record
		// points at the given display and at the content object looked up below.
		Massnahmenanforderung massnahmenanforderung = new Massnahmenanforderung();
		Vector einzelMassnahmeAlternativen = new Vector();
		massnahmenanforderung
				.setEinzelMassnahmeAlternative(einzelMassnahmeAlternativen);
		EinzelMassnahmeAlternative einzelMassnahmeAlternative = new EinzelMassnahmeAlternative();
		einzelMassnahmeAlternativen.add(einzelMassnahmeAlternative);
		Vector anzeigenDatens = new Vector();
		einzelMassnahmeAlternative
				.setEinzelMassnahmeAlternative(anzeigenDatens);
		AnzeigenDatensatz anzeigenDatensatz = new AnzeigenDatensatz();
		anzeigenDatens.add(anzeigenDatensatz);

		AttributeGroup atg = m_dataModel
				.getAttributeGroup("atg.sswSbaMassnahmenAnforderung");
		// This Data serves only as a container for the WVZInhalt sub-item. The request record
		// itself is not sent from here.
		Data data = m_connection.createData(atg);
		// Both array lengths must be set to 1 before getItem(0) of the outer and the inner array
		// can be reached.
		data.getArray("EinzelMassnahmeAlternative").setLength(1);
		data.getArray("EinzelMassnahmeAlternative").getItem(0).getArray(
				"AnzeigenDatensätze").setLength(1);
		Data wvzInhalt = data.getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");
		// The content object must exist in the configuration. It is set both in the WVZ content
		// and in the display record.
		SystemObject inhalt = m_dataModel
				.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(inhalt);
		wvzInhalt.getScaledValue("Blinken").setText("Nein");
		wvzInhalt.getScaledValue("Blinktakt").set(-1);
		wvzInhalt.getArray("GrafikDarstellungen").setLength(0);
		wvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");

		// The display record keeps wvzInhalt, which is a sub-item of the data created above.
		anzeigenDatensatz.setAnzeige(anzeige);
		anzeigenDatensatz.setAnzeigeInhalt(inhalt);
		anzeigenDatensatz.setAbsolutNotwendig(false);
		anzeigenDatensatz.setNotwendig(false);
		anzeigenDatensatz.setPriorität(-1);
		anzeigenDatensatz.setVerschiebbarNachfolger(0);
		anzeigenDatensatz.setVerschiebbarVorgänger(0);
		anzeigenDatensatz.setWvzInhalt(wvzInhalt);

		return massnahmenanforderung;
	}

	/**
	 * Parametriere die Ursacheneinheit.
	 * 
	 * @param ursacheneinheit
	 *            Ursacheneinheit, welche parametriert werden soll
	 * @param ueNaessewarnung
	 *            Parameter Nässewarnung
	 * @param massnahmenanforderung
	 *            Parameter Einzelmassnahme
	 * @param ueEigenschaften
	 *            Parameter Ursacheneinheit
	 * @param ueMqZuordnung
	 *            Parameter MQ-Zuordnung
	 * @param ueUfdmsZuordnung
	 *            Parameter UFDMS-Zuordnung
	 */
	private void parametriereDynObjUrsachenEinheit(
			DynamicObject ursacheneinheit, Data ueNaessewarnung, Data massnahmenanforderung, Data ueEigenschaften,
			Data ueMqZuordnung, Data ueUfdmsZuordnung) {
		// A null unit sends nothing and reports nothing. Each non-null record is sent with
		// asp.parameterVorgabe and waits up to 60 s, in this order: Nässewarnung, Einzelmassnahme,
		// Ursacheneinheit, MQ assignment, UFDMS assignment.
		if (ursacheneinheit != null) {
			System.out.println("Ursacheneinheit " + ursacheneinheit + " parametrieren");
			// Parameters are written with asp.parameterVorgabe, while
			// erzeugeAtgParameterNaessewarnung reads them with asp.parameterSoll.
			Aspect asp = m_dataModel.getAspect("asp.parameterVorgabe");
			if (ueNaessewarnung != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeNässewarnung");
					DataDescription dd = new DataDescription(atg, asp);
					// A SenderException is printed and fails the test.
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheneinheit, dd,
							ueNaessewarnung, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}
			if (massnahmenanforderung != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheneinheit, dd,
							massnahmenanforderung, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}
			if (ueEigenschaften != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					DataDescription dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheneinheit, dd,
							ueEigenschaften, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}
			if (ueMqZuordnung != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					DataDescription dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheneinheit, dd,
							ueMqZuordnung, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}
			if (ueUfdmsZuordnung != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeUfdmsZuordnung");
					DataDescription dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheneinheit, dd,
							ueUfdmsZuordnung, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}
		}
	}

	/**
	 * Zu beliebigen Vorbereitungen vor allen Prüffällen
	 */
	private void prueffall_13_18_Vorbereitung() {

		// Ursacheneinheit bestimmen
		DynamicObject ursacheneinheit = (DynamicObject) TestTools
				.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten",
						m_pidUe);
		m_datenErhalten = false;
		// The preparation waits for the Vorstufe record alone, so neueDaten notifies at once.
		m_analyseUfdmsErhalten = true;
		// Empfänger für Datensatz Einzelsituation Vorstufe initialisieren...
		EinzelsituationVorstufeEmpfang einzelStufeEmpfang = new EinzelsituationVorstufeEmpfang(
				m_connection, ursacheneinheit);
		// und Daten empfangen
		einzelStufeEmpfang.addListener(this);
		// Algorithmus starten
		m_alg.starteBerechnung();

		// The first calculation runs with the parameters the unit had before this test method. Up
		// to 65 s are allowed for the first Vorstufe record.
		try {
			// warten auf Empfang der Daten (max. 65s)
			synchronized (m_objekt) {
				m_objekt.wait(65000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Without a Vorstufe record the unit is taken as not set up, and the test method fails
		// before any parameter is sent. The analysis receiver is registered only after this check.
		if (!m_datenErhalten) {
			Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		}
		
		// Empfänger für Analyseergebnis UFDM initialisieren...
		SituationAnalyseUfdmsEmpfang	analyseUfdmsEmpfang = new SituationAnalyseUfdmsEmpfang(
				m_connection, ursacheneinheit);
		// und Daten empfangen
		analyseUfdmsEmpfang.addListener(this);
	}

	/**
	 * Erzeugen der Parametersätze für alle Prüffälle
	 * 
	 * @param prueffall
	 *            Prüffall
	 */
	private void prueffall_13_18_Parametrierung(Prueffall prueffall) {

		// Same lookup through the set as in erzeugeAtgParameterNaessewarnung. The unit must still
		// be in the set of the plant.
		DynamicObject ursacheneinheit = (DynamicObject) TestTools
				.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten",
						m_pidUe);
		SystemObject anzeige = m_dataModel.getObject(m_pidAnzeige);

		// All five records are built before any is sent. erzeugeAtgParameterNaessewarnung reads
		// the current target parameters, so it runs before the new ones are written.
		Data ueNaessewarnung = erzeugeAtgParameterNaessewarnung(prueffall);
		Massnahmenanforderung massnahmenanforderung = erzeugeMassnahmenAnforderung(anzeige);
		Data massnahmenanforderungDaten = erzeugeAtgEinzelMassnahme(massnahmenanforderung);
		Data ueEigenschaften = erzeugeAtgUrsachenEinheit();
		Data ueMqZuordnung = erzeugeAtgMqZuordnung();
		Data ueUfdmsZuordnung = erzeugeAtgUfdmsZuordnung();

		// SenderExceptions fail the test inside parametriereDynObjUrsachenEinheit. This catch
		// fails it on other exceptions.
		try {
			parametriereDynObjUrsachenEinheit(ursacheneinheit, ueNaessewarnung,
					massnahmenanforderungDaten, ueEigenschaften, ueMqZuordnung,
					ueUfdmsZuordnung);
		} catch (Exception e) {
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}
	}
	/**
	 * Empfang neue Daten von eingehender Algorithmen für getestete Algorithmen 
	 */
	@Override
	public void neueDatenSituationAnalyseUfdms(
			SituationAnalyseUfdms situationAnalyseUfdms) {
		// Each result replaces the previous one. The checks test for null as well as for the flag
		// because the reference stays null until the first result arrives.
		m_analyseUfdms= situationAnalyseUfdms;
		m_analyseUfdmsErhalten = true;
		
		synchronized (m_objekt) {
			if (m_datenErhalten) {
				m_objekt.notify();
			}
		}		
	}

	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq situationAnalyseMq) {
		// nicht benötigt
	}

	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis ergebnis) {
		// nicht benötigt
	}

	// --------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------

	/**
	 * Führt die Einzeltests des Prüffalls 13.18 für den angegebenen Prüffall durch
	 * 
	 * @param prueffall
	 *            Prüffall
	 */
	public final void prueffaelle_13_18(Prueffall prueffall) {
		// The steps run in this order on the same unit and MQs, 16 in total. Each step republishes
		// traffic, wetness and brightness, so no step reuses inputs sent by the one before.
		prueffall_13_18_Test_1(prueffall);
		prueffall_13_18_Test_2(prueffall);
		prueffall_13_18_Test_3(prueffall);
		prueffall_13_18_Test_4(prueffall);
		prueffall_13_18_Test_6(prueffall);
		prueffall_13_18_Test_7(prueffall);
		prueffall_13_18_Test_8(prueffall);
		prueffall_13_18_Test_9(prueffall);
		prueffall_13_18_Test_10(prueffall);
		prueffall_13_18_Test_11(prueffall);
		prueffall_13_18_Test_12(prueffall);
		prueffall_13_18_Test_13(prueffall);
		prueffall_13_18_Test_14(prueffall);
		prueffall_13_18_Test_15(prueffall);
		prueffall_13_18_Test_16(prueffall);
		prueffall_13_18_Test_17(prueffall);
	}

	// Prüffall 13.18 Nässewarnung
	// 1. keine Nässewarnung Bedingungen erfüllt fuer Verwendung TAG
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall1, UE1x
	@Test
	public final void prueffall_13_18_UE1() {
		Prueffall prueffall = Prueffall.UE1;
		// Preparation comes before parameterisation. The Vorstufe receiver and the first
		// calculation see the unit as it is, then the case's parameters are sent and all steps run
		// against them.
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}

	// 1. keine Nässewarnung Bedingungen erfüllt fuer Verwendung NACHT
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall2, UE2x
	@Test
	public final void prueffall_13_18_UE2() {
		Prueffall prueffall = Prueffall.UE2;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
	
	// 2. Nässewarne nur innerorts, Bedingungen erfüllt fuer Verwendung TAG
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall3, UE3x
	@Test
	public final void prueffall_13_18_UE3() {
		Prueffall prueffall = Prueffall.UE3;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
	
	// 2. Nässewarnung nur innerorts, kein Einschaltkriterium, Bedingungen erfüllt fuer Verwendung NACHT
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall4, UE4x
	@Test
	public final void prueffall_13_18_UE4() {
		Prueffall prueffall = Prueffall.UE4;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
	
	// 2. Nässewarnung nur innerorts, Einschaltkriterium, Bedingungen erfüllt fuer Verwendung TAG
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall5, UE5x
	@Test
	public final void prueffall_13_18_UE5() {
		Prueffall prueffall = Prueffall.UE5;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
	
	// 2. Nässewarnung nur innerorts, Einschaltkriterium, Bedingungen erfüllt fuer Verwendung NACHT
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall6, UE6x
	@Test
	public final void prueffall_13_18_UE6() {
		Prueffall prueffall = Prueffall.UE6;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
	
	// 3. Nässewarnung nur innerorts, kein Einschaltkriterium, Bedingungen erfüllt fuer Verwendung TAG
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall7, UE7x
	@Test
	public final void prueffall_13_18_UE7() {
		Prueffall prueffall = Prueffall.UE7;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
	
	// 3. Nässewarnung nur innerorts, kein Einschaltkriterium, Bedingungen erfüllt fuer Verwendung NACHT
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall8, UE8x
	@Test
	public final void prueffall_13_18_UE8() {
		Prueffall prueffall = Prueffall.UE8;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
		
	// 4. Nässewarnung nur innerorts, kein Einschaltkriterium, Bedingungen erfüllt fuer Verwendung TAG
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall9, UE9x
	@Test
	public final void prueffall_13_18_UE9() {
		Prueffall prueffall = Prueffall.UE9;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
	
	// 4. Nässewarnung nur innerorts, kein Einschaltkriterium, Bedingungen erfüllt fuer Verwendung NACHT
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall10, UE10x
	@Test
	public final void prueffall_13_18_UE10() {
		Prueffall prueffall = Prueffall.UE10;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
	
	// 5. Nässewarnung nur innerorts, kein Einschaltkriterium, Bedingungen erfüllt fuer Verwendung TAG
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall11, UE11x
	@Test
	public final void prueffall_13_18_UE11() {
		Prueffall prueffall = Prueffall.UE11;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
			
	// 5. Nässewarnung nur innerorts, kein Einschaltkriterium, Bedingungen erfüllt fuer Verwendung NACHT
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall12, UE12x
	@Test
	public final void prueffall_13_18_UE12() {
		Prueffall prueffall = Prueffall.UE12;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
	
	//6. Nässewarnung innerorts und außerorts, Einschaltkriterium, Bedingungen erfüllt fuer Verwendung TAG
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall13, UE13x
	@Test
	public final void prueffall_13_18_UE13() {
		Prueffall prueffall = Prueffall.UE13;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
	
	// 6. Nässewarnung nur innerorts und außerorts, Einschaltkriterium, Bedingungen erfüllt fuer Verwendung NACHT
	// x Checkfälle auf beliebig wählbaren UE durchführen
	// Prüffall14, UE14x
	@Test
	public final void prueffall_13_18_UE14() {
		Prueffall prueffall = Prueffall.UE14;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffaelle_13_18(prueffall);
	}
	
	// Nässestufe nicht ermittelbar, kein Einschaltkriterium, Verwendung NACHT
	// Prüffall15, UE15
	@Test
	public final void prueffall_13_19() {
		// Prüffall 13.19 reuses the 13.18 preparation and parameterisation with UE15 but runs only
		// its single step.
		Prueffall prueffall = Prueffall.UE15;
		prueffall_13_18_Vorbereitung();		
		prueffall_13_18_Parametrierung(prueffall);
		prueffall_13_19_Test_1(prueffall);
	}
}
