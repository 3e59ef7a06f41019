/*
 * Runs the GlaetteWarnungAlg algorithm in the test's own JVM against a live data distributor
 * connection and checks its results for two parameterizations. Class setup connects, starts the
 * algorithm with command-line style arguments, and recreates the dynamic cause-unit object and
 * adds it to the plant's "UrsachenEinheiten" set. Each test registers listeners for the unit's
 * preliminary single-situation record and its Ufds analysis, parameterizes the unit, then runs
 * five steps: send a road-surface state to the sensors, trigger a calculation, and wait for
 * results. The callbacks store the latest records in static fields and notify one of two lock
 * objects. Each step resets the received flags before sending and reads them after timed waits, so
 * steps must run one after another.
 */
package de.aldenor.ste.stealgsba.algorithmen.glaettewarnung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.DefinitionenGlobal;
import de.aldenor.ste.stealgsba.algorithmen.lib.EinzelsituationVorstufeEmpfang;
import de.aldenor.ste.stealgsba.algorithmen.lib.INeueDatenListener;
import de.aldenor.ste.stealgsba.algorithmen.lib.IUfdsNeueDatenListener;
import de.aldenor.ste.stealgsba.algorithmen.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SimpleSenderMitWartenAufParametrierung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseUfd;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseUfdsEmpfang;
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
 * JUnit-Test für den Algorithmus Glaettewarnung
 */
public class GlaettewarnungTest
implements IUfdsNeueDatenListener, INeueDatenListener{

	/** Verbindung zum Datenverteiler */
	private static ClientDavInterface m_connection = null;

	/** Datenmodell */
	private static DataModel m_dataModel;

	/** Typ der Ursacheneinheit über die getestet wird */
	private static String m_typUe;
	/** Pid der Ursacheneinheit, die erzeugt wird */
	private static String m_pidUe;	
	/** Name der Ursacheneinheit, die erzeugt wird */
	private static String m_nameUe;
	/** Pid der Anlage in der die Umfelddaten-Ereignisse erzeugt werden sollen */
	private static String m_pidAnlage;
	/** SystemObject der Anlage in der die Umfelddaten-Ereignisse erzeugt werden sollen */
	private static SystemObject m_anlage;

	/** Synchronisationsobjekt */
	private static Object m_objekt ;

	/** Synchronisationsobjekt 2 */
	private static Object m_objekt2 ;

	/** Pid der Anzeige für die Gefahrenstelle */
	private static String m_pidAnzeige;

	/**
	 * Pid of the measuring cross section; class setup looks it up and adds its object to
	 * m_messquerschnitte.
	 */
	private static String m_pidMessQuerschnitt;

	/**
	 * Pid of the environment-data measuring station; class setup looks it up and adds its object
	 * to m_umfeldDatenMessStellen.
	 */
	private static String m_pidUmfelddatenMessStelle;

	/** Zuletzt empfangener Datensatz der Einzelsituation Vorstufe */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;

	/**
	 * Latest Ufds analysis from neueDatenSituationAnalyseUfds; it is written under the m_objekt2
	 * lock and read after warteAufAnalyseUfds returns.
	 */
	private static SituationAnalyseUfd m_analyseUfds = null;

	/** Algorithmus */
	private static GlaetteWarnungAlg m_alg;

	/** Verwaltung der dynamischen Objekte */
	private static VerwaltungDynObj m_vdo;

	/**
	 * Holds the single cross-section object looked up in class setup.
	 */
	private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();

	/**
	 * Holds the single measuring-station object looked up in class setup.
	 */
	private static List<SystemObject> m_umfeldDatenMessStellen = new ArrayList<SystemObject>();
	/**
	 * Sensors that each test step sends the road-surface state to; element 0 is the sensor the
	 * parameter record assigns to the unit.
	 */
	private static List<SystemObject> m_umfeldDatenSensoren = new ArrayList<SystemObject>();
	
	/**
	 * Set by neueDaten and reset at the start of each step, so it shows whether a preliminary
	 * single-situation record arrived during that step.
	 */
	private static boolean m_datenErhalten = false;
	/**
	 * Set by the Ufds analysis callback and reset at the start of each step; warteAufAnalyseUfds
	 * reads it to decide whether to wait.
	 */
	private static boolean m_analyseUfdsErhalten = false;

	/**
	 * Pid of the environment-data sensor; its object becomes element 0 of m_umfeldDatenSensoren.
	 */
	private static String m_pidUmfeldDatenSensor;


	/**
	 * Selects the parameterization and the expected results. Only UE1, UE2 and UE3 are checked by
	 * name below; any other value gets no sensor assignment and falls into the else branches.
	 */
	public enum Prueffall{
		UE1, UE2, UE3, UE4,	UE5, UE6, UE7, UE8,	UE9, UE10, UE11, UE12, UE13, UE14;
	}
	
	/**
	 * Order matters: the connection and data model must exist before any object lookup, and the
	 * algorithm is started before the cause unit is recreated. All pids used here must exist in
	 * the connected configuration.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

		//TODO Diese Einträge anpassen!!!

		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";

		m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";

		m_pidUmfelddatenMessStelle = "bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenMessstelle.testUdms.3";

		// These four pids are environment-specific; every lookup and parameter record below
		// depends on them.
		m_pidUmfeldDatenSensor = "UFDS.HS.B27.4105.S.FBZ";

		//HIER NICHTS MEHR ÄNDERN!
		m_pidAnlage = DefinitionenGlobal.getAnlage();

		// Type, pid and name for the dynamic cause-unit object; the umlaut spelling must match the
		// configuration exactly.
		m_typUe = "typ.sswSbaUeGlättewarnung";
		m_pidUe = "bw.uz.B27.UeGlättewarnung.JUnitTest1";
		m_nameUe = "UrsachenEinheitGlättewarnung.JUnitTest1";

		// Turns off the default logger and the stderr handler, so this test's own println calls
		// are the main console output.
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);
		

		// Address, sub-address, user and password all come from DefinitionenGlobal, so the tests
		// use the same data distributor as the algorithm arguments below.
		ClientDavParameters parameters = new ClientDavParameters();

		parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());

		m_connection = new ClientDavConnection(parameters);
		// connect must come before login, and the data model is fetched only after both succeed.
		m_connection.connect();
		m_connection.login();

		m_dataModel = m_connection.getDataModel();

		m_objekt = new Object();
		m_objekt2 = new Object();

		// Arguments handed to the algorithm as if given on its command line, including the plant
		// pid, the sending aspect, cycle settings and "-Spontan=true".
		String[] argumente = {DefinitionenGlobal.getArgumentDav(),
				DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(),
				"-AspektVersand=asp.sswSbaGlättewarnung",
				DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(),
				"-Spontan=true"};

		// Plant object whose pid is used later to find the cause unit in its "UrsachenEinheiten"
		// set.
		m_anlage = m_dataModel.getObject(m_pidAnlage);

		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));

		m_umfeldDatenMessStellen.add(m_dataModel.getObject(m_pidUmfelddatenMessStelle));
		
		m_umfeldDatenSensoren.add(m_dataModel.getObject(m_pidUmfeldDatenSensor));

		// Starting the algorithm through StandardApplicationRunner in this JVM keeps a direct
		// reference in m_alg, which the tests use to call starteBerechnung.
		m_alg = new GlaetteWarnungAlg();
		StandardApplicationRunner.run(m_alg, argumente);			

		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);

		// Removes a cause unit left over from an earlier run. Exceptions are only printed, so
		// setup continues when there is nothing to remove.
		try {

			//Ursacheneinheit zuordnung löschen
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_pidAnlage);
			m_vdo.loescheObjekt(m_pidUe);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Ursacheneinheit erzeugen und zuordnen
		try {
			// Creates the unit with the type, pid and name above; a failure here or while adding
			// it to the set aborts the whole class via Assert.fail.
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			//Ursacheneinheit in globale Menge einfügen, um Datenanbindung herzustellen
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_pidAnlage);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}

	}

	/**
	 * The finally block disconnects from the data distributor even if removing the cause unit
	 * throws.
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {

		try {
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_pidAnlage);
			m_vdo.loescheObjekt(m_pidUe);
		} finally {
			m_connection.disconnect(false, "");
		}
	}

	/**
	 * Empty; all preparation happens in class setup and in the test methods.
	 */
	@Before
	public void setUp() throws Exception {

	}

	@After
	public void tearDown() throws Exception {

	}


	/**
	 * Runs the full sequence with UE1, whose parameter record assigns four surface states to the
	 * sensor.
	 */
	@Test
	public final void prueffall_13_20(){

		final Prueffall prueffall = Prueffall.UE1;

		prueffall_13_20_Vorbereitung();
		prueffall_13_20_Parametrierung(prueffall);
		prueffall_13_20_Test_1(prueffall);	
		prueffall_13_20_Test_2(prueffall);
		prueffall_13_20_Test_3(prueffall);
		prueffall_13_20_Test_4(prueffall);
		prueffall_13_20_Test_5(prueffall);
	}
	

	/**
	 * Same sequence with UE2, which assigns only GEFRORENESWASSER. Expectations differ from UE1 in
	 * steps 3 to 5.
	 */
	@Test
	public final void prueffall_13_21(){

		final Prueffall prueffall = Prueffall.UE2;

		prueffall_13_20_Vorbereitung();
		prueffall_13_20_Parametrierung(prueffall);
		prueffall_13_20_Test_1(prueffall);	
		prueffall_13_20_Test_2(prueffall);
		prueffall_13_20_Test_3(prueffall);
		prueffall_13_20_Test_4(prueffall);
		prueffall_13_20_Test_5(prueffall);
	}

	/**
	 * Registers this test as listener for the unit's preliminary single-situation records,
	 * triggers one calculation and waits up to 65 s for a first record. It fails if none arrives.
	 * The Ufds analysis listener is added only afterwards, so this first wait depends on neueDaten
	 * alone.
	 */
	private void prueffall_13_20_Vorbereitung() {

		DynamicObject ursachenEinheitGlaettewarnung = (DynamicObject) TestTools.getDynObjAusMenge(
				m_connection, m_anlage.getPid(), "UrsachenEinheiten", m_pidUe);

		// Reset before registering and triggering, so only a record from this preparation counts.
		m_datenErhalten = false;
		EinzelsituationVorstufeEmpfang einzelsituationVorstufeEmpfang = new EinzelsituationVorstufeEmpfang(m_connection, ursachenEinheitGlaettewarnung);
		einzelsituationVorstufeEmpfang.addListener(this);
		m_alg.starteBerechnung();

		try {
			// neueDaten notifies m_objekt and ends this wait early; otherwise it returns after 65
			// s with the flag still false.
			synchronized (m_objekt) {
				// entweder notify() oder 65s warten
				m_objekt.wait(65000);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		
		if(!m_datenErhalten){
			Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		}
		
		// Registered after the first record arrives; its callbacks feed m_analyseUfds for the five
		// test steps.
		SituationAnalyseUfdsEmpfang analysePolygonEmpfang = new SituationAnalyseUfdsEmpfang(m_connection, ursachenEinheitGlaettewarnung);
		analysePolygonEmpfang.addListener(this);
	}

	/**
	 * Builds the glaettewarnung parameter record, a single-measure record for the test display and
	 * the unit record, then sends them through parametriereDynObjUrsachenEinheit. The MQ and UFDMS
	 * assignments stay null, so the helper skips them.
	 */
	private void prueffall_13_20_Parametrierung(final Prueffall prueffall) {

		DynamicObject ursachenEinheitGlaettewarnung = (DynamicObject) TestTools.getDynObjAusMenge(
				m_connection, m_anlage.getPid(), "UrsachenEinheiten", m_pidUe);
		
		SystemObject anzeige = m_dataModel.getObject(m_pidAnzeige);
		// Reads the unit's current parameters before changing them, so the unit must already exist
		// and be in the set.
		Data atgParameterGlaettewarnung = erzeugeAtgParameterGlaettewarnung(prueffall);
		Data atgEinzelMassnahme = erzeugeAtgEinzelMassnahme(erzeugeMassnahmenAnforderung(anzeige));
		Data atgUrsachenEinheit = erzeugeAtgUrsachenEinheit(prueffall);		
		
		Data atgMqZuordnung = null;
		Data atgUfdmsZuordnung = null;

		//UE parametrieren
		try {
			parametriereDynObjUrsachenEinheit(
					ursachenEinheitGlaettewarnung,
					atgParameterGlaettewarnung, 
					atgEinzelMassnahme, 
					atgUrsachenEinheit, 
					atgMqZuordnung,
					atgUfdmsZuordnung);
		} catch (Exception e) {
			// Only an exception that escapes the helper fails here. A SenderException inside it is
			// handled there and does not reach this catch.
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}
	}


	/**
	 * Sends state 0 to every sensor on aspect asp.messWertErsetzung, pauses, triggers a
	 * calculation, then waits up to 10 s for a single-situation record and up to 10 s more for a
	 * Ufds analysis. For both UE1 and UE2 it expects the switch-on criterion false, the switch-off
	 * criterion true and Status not "Ja".
	 */
	private void prueffall_13_20_Test_1(final Prueffall prueffall) {		
		
		// Both flags are cleared first, so results left from the preparation or an earlier step do
		// not count for this step.
		m_datenErhalten = false;
		m_analyseUfdsErhalten = false;
		
		final int fahrbahnOberFlaechenZustand = 0;
		
		try {
			DataDescription ufdmsFahrBahnOberFlächenZustandDD = null;
			Data ufdsFahrbahnOberflaechenZustandData;
			
			ufdsFahrbahnOberflaechenZustandData = erzeugeAtgUfdsfahrBahnOberFlaechenZustand(fahrbahnOberFlaechenZustand); 
			
			ufdmsFahrBahnOberFlächenZustandDD = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsFahrBahnOberFlächenZustand"), 
					m_dataModel.getAspect("asp.messWertErsetzung"));
			
			// The same record is sent to each sensor in the list; a SenderException from any of
			// them fails the step.
			for(int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsFahrBahnOberFlächenZustandDD, ufdsFahrbahnOberflaechenZustandData);
			}
			
		}catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 1 -> Fahrbahnoberflächenzustand konnte nicht gesendet werden");
		}
		
		// Two-second pause between sending the sensor value and triggering the calculation.
		m_connection.sleep(2000);
		
		m_alg.starteBerechnung();

		try {
			// Ends early when neueDaten calls notify; otherwise it times out after 10 s.
			synchronized (m_objekt) {
				// entweder notify() oder 10s warten
				m_objekt.wait(10000);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		
		// Called after the first wait, so the Ufds analysis gets its own window of up to 10 s.
		warteAufAnalyseUfds();
		if(!m_datenErhalten && !m_analyseUfdsErhalten){
			Assert.fail("Test 1 -> keine Ergebnisse vom Algorithmus empfangen");
		}

		// With no Ufds analysis in the window, the criteria checks are skipped, and the status
		// check when m_datenErhalten is false. The step fails only when neither arrived.
		if(m_analyseUfdsErhalten && m_analyseUfds != null){
			if(prueffall.equals(Prueffall.UE1)) {
				if(m_analyseUfds.isEinschaltkriterium()){
					Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if(!m_analyseUfds.isAusschaltkriterium()){
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}					
			}else {
				if(m_analyseUfds.isEinschaltkriterium()){
					Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if(!m_analyseUfds.isAusschaltkriterium()){
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		// Status is checked only when a single-situation record arrived in this step;
		// bestimmeStatusEinzelsituationVorstufe returns true only for the text "Ja".
		if(m_datenErhalten){
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(status){
				Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
			}			
		}
	}
	
	/**
	 * Sends state 64. Unlike the other steps there is no case branch, so UE1 and UE2 both expect
	 * switch-on true, switch-off false and Status "Ja".
	 */
	private void prueffall_13_20_Test_2(final Prueffall prueffall) {		
		
		m_datenErhalten = false;
		m_analyseUfdsErhalten = false;
		
		final int fahrbahnOberFlaechenZustand = 64;
		
		try {
			DataDescription ufdmsFahrBahnOberFlächenZustandDD = null;
			Data ufdsFahrbahnOberflaechenZustandData;
			
			ufdsFahrbahnOberflaechenZustandData = erzeugeAtgUfdsfahrBahnOberFlaechenZustand(fahrbahnOberFlaechenZustand); 
			
			ufdmsFahrBahnOberFlächenZustandDD = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsFahrBahnOberFlächenZustand"), 
					m_dataModel.getAspect("asp.messWertErsetzung"));
			
			for(int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsFahrBahnOberFlächenZustandDD, ufdsFahrbahnOberflaechenZustandData);
			}
			
		}catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 2 -> Fahrbahnoberflächenzustand konnte nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				// entweder notify() oder 10s warten
				m_objekt.wait(10000);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		
		warteAufAnalyseUfds();
		if(!m_datenErhalten && !m_analyseUfdsErhalten){
			Assert.fail("Test 2 -> keine Ergebnisse vom Algorithmus empfangen");
		}
		if(m_analyseUfdsErhalten && m_analyseUfds != null){
			if(!m_analyseUfds.isEinschaltkriterium()){
				Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
			}
			if(m_analyseUfds.isAusschaltkriterium()){
				Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
			}					
		}
		
		if(m_datenErhalten){
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(!status){
				Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
			}			
		}
	}
	
	/**
	 * Sends state 65. UE1 expects switch-on true, switch-off false and Status "Ja". Every other
	 * case expects the opposite, so UE2 must stay off here.
	 */
	private void prueffall_13_20_Test_3(final Prueffall prueffall) {		
		
		m_datenErhalten = false;
		m_analyseUfdsErhalten = false;
		
		final int fahrbahnOberFlaechenZustand = 65;
		try {
			DataDescription ufdmsFahrBahnOberFlächenZustandDD = null;
			Data ufdsFahrbahnOberflaechenZustandData;
			
			ufdsFahrbahnOberflaechenZustandData = erzeugeAtgUfdsfahrBahnOberFlaechenZustand(fahrbahnOberFlaechenZustand); 
			
			ufdmsFahrBahnOberFlächenZustandDD = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsFahrBahnOberFlächenZustand"), 
					m_dataModel.getAspect("asp.messWertErsetzung"));
			
			for(int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsFahrBahnOberFlächenZustandDD, ufdsFahrbahnOberflaechenZustandData);
			}
			
		}catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 3 -> Fahrbahnoberflächenzustand konnte nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				// entweder notify() oder 10s warten
				m_objekt.wait(10000);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		
		warteAufAnalyseUfds();
		if(!m_datenErhalten && !m_analyseUfdsErhalten){
			Assert.fail("Test 3 -> keine Ergebnisse vom Algorithmus empfangen");
		}
		if(m_analyseUfdsErhalten && m_analyseUfds != null){
			if(prueffall.equals(Prueffall.UE1)) {
				if(!m_analyseUfds.isEinschaltkriterium()){
					Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseUfds.isAusschaltkriterium()){
					Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}					
			}else {
				if(m_analyseUfds.isEinschaltkriterium()){
					Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}
				if(!m_analyseUfds.isAusschaltkriterium()){
					Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		if(m_datenErhalten){
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(prueffall.equals(Prueffall.UE1)) {
				if(!status){
					Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}else {
				if(status){
					Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
				
			}
		}
	}
	
	/**
	 * Sends state 66 with the same expectations as step 3: on for UE1, off with Status not "Ja"
	 * for the other cases.
	 */
	private void prueffall_13_20_Test_4(final Prueffall prueffall) {		
		
		m_datenErhalten = false;
		m_analyseUfdsErhalten = false;
		
		final int fahrbahnOberFlaechenZustand = 66;
		try {
			DataDescription ufdmsFahrBahnOberFlächenZustandDD = null;
			Data ufdsFahrbahnOberflaechenZustandData;
			
			ufdsFahrbahnOberflaechenZustandData = erzeugeAtgUfdsfahrBahnOberFlaechenZustand(fahrbahnOberFlaechenZustand); 
			
			ufdmsFahrBahnOberFlächenZustandDD = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsFahrBahnOberFlächenZustand"), 
					m_dataModel.getAspect("asp.messWertErsetzung"));
			
			for(int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsFahrBahnOberFlächenZustandDD, ufdsFahrbahnOberflaechenZustandData);
			}
			
		}catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 4 -> Fahrbahnoberflächenzustand konnte nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				// entweder notify() oder 10s warten
				m_objekt.wait(10000);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		
		warteAufAnalyseUfds();
		if(!m_datenErhalten && !m_analyseUfdsErhalten){
			Assert.fail("Test 4 -> keine Ergebnisse vom Algorithmus empfangen");
		}
		if(m_analyseUfdsErhalten && m_analyseUfds != null){
			if(prueffall.equals(Prueffall.UE1)) {
				if(!m_analyseUfds.isEinschaltkriterium()){
					Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseUfds.isAusschaltkriterium()){
					Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}					
			}else {
				if(m_analyseUfds.isEinschaltkriterium()){
					Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}
				if(!m_analyseUfds.isAusschaltkriterium()){
					Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		if(m_datenErhalten){
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(prueffall.equals(Prueffall.UE1)) {
				if(!status){
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}else {
				if(status){
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
				
			}
		}
	}
	
	/**
	 * Sends state 67 with the same case split as steps 3 and 4. Across steps 2 to 5, UE2 is
	 * expected to switch on only for 64.
	 */
	private void prueffall_13_20_Test_5(final Prueffall prueffall) {		
		
		m_datenErhalten = false;
		m_analyseUfdsErhalten = false;
		
		final int fahrbahnOberFlaechenZustand = 67;
		try {
			DataDescription ufdmsFahrBahnOberFlächenZustandDD = null;
			Data ufdsFahrbahnOberflaechenZustandData;
			
			ufdsFahrbahnOberflaechenZustandData = erzeugeAtgUfdsfahrBahnOberFlaechenZustand(fahrbahnOberFlaechenZustand); 
			
			ufdmsFahrBahnOberFlächenZustandDD = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsFahrBahnOberFlächenZustand"), 
					m_dataModel.getAspect("asp.messWertErsetzung"));
			
			for(int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsFahrBahnOberFlächenZustandDD, ufdsFahrbahnOberflaechenZustandData);
			}
			
		}catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 5 -> Fahrbahnoberflächenzustand konnte nicht gesendet werden");
		}
		
		m_connection.sleep(2000);
		
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				// entweder notify() oder 10s warten
				m_objekt.wait(10000);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		
		warteAufAnalyseUfds();
		if(!m_datenErhalten && !m_analyseUfdsErhalten){
			Assert.fail("Test 5 -> keine Ergebnisse vom Algorithmus empfangen");
		}
		if(m_analyseUfdsErhalten && m_analyseUfds != null){
			if(prueffall.equals(Prueffall.UE1)) {
				if(!m_analyseUfds.isEinschaltkriterium()){
					Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseUfds.isAusschaltkriterium()){
					Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}					
			}else {
				if(m_analyseUfds.isEinschaltkriterium()){
					Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
				}
				if(!m_analyseUfds.isAusschaltkriterium()){
					Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}
		
		if(m_datenErhalten){
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(prueffall.equals(Prueffall.UE1)) {
				if(!status){
					Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}else {
				if(status){
					Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		}
	}

	/**
	 * Called for each preliminary single-situation record. The flag and record are stored before
	 * notify, so the thread woken in a test step sees both.
	 */
	@Override
	public void neueDaten(final ResultData datensatzEinzelsituationVorstufe) {
		m_datenErhalten = true;
		m_DatensatzEinzelsituationVorstufe = datensatzEinzelsituationVorstufe;

		synchronized (m_objekt) {
			// unlock
			m_objekt.notify();
		}
	}


	/**
	 * Returns true only if a record is stored, it carries data and its scaled "Status" text equals
	 * "Ja". A null or data-less record gives false.
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe(){
		if(m_DatensatzEinzelsituationVorstufe != null && m_DatensatzEinzelsituationVorstufe.hasData()){

			final String status = m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status").getValueText();

			if(status.equals("Ja")){
				return true;
			}
		}
		return false;
	}

	/**
	 * A null request gives a null record, which parametriereDynObjUrsachenEinheit then skips
	 * instead of sending.
	 */
	private Data erzeugeAtgEinzelMassnahme(final Massnahmenanforderung massnahmenAnforderung){
		if(massnahmenAnforderung != null){

			final Data atgEinzelMassnahme = m_connection.createData(
					m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			TestTools.fuelleAtgEinzelMassnahme(massnahmenAnforderung, atgEinzelMassnahme);

			return atgEinzelMassnahme;
		}else{

			return null;
		}

	}

	/**
	 * For UE3 the record is filled by the TestTools overload with "automatik" and true; every
	 * other case uses the default fill.
	 */
	private Data erzeugeAtgUrsachenEinheit(final Prueffall prueffall) {

		final Data atgUrsachenEinheit = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));

		
		if(prueffall.equals(Prueffall.UE3)){
			TestTools.fuelleAtgUrsachenEinheit(atgUrsachenEinheit, "automatik", true);
		}else{
			TestTools.fuelleAtgUrsachenEinheit(atgUrsachenEinheit);
		}

		return atgUrsachenEinheit;
	}
	
	/**
	 * The state value is passed unchanged to TestTools, which writes it into a new record of
	 * atg.ufdsFahrBahnOberFlächenZustand.
	 */
	private Data erzeugeAtgUfdsfahrBahnOberFlaechenZustand(int zustand) {

		final Data atgUfdsFahrbahnOberflaechenZustandData = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.ufdsFahrBahnOberFlächenZustand"));
		
		TestTools.fuelleAtgUfdsFahrBahnOberFlaechenZustand(zustand, atgUfdsFahrbahnOberflaechenZustandData);

		return atgUfdsFahrbahnOberflaechenZustandData;
	}

	/**
	 * Fetches the unit's current parameterSoll record with a 1000 ms timeout, parses it into
	 * ParaGlaetteWarnung, replaces the sensor assignments for the case, and builds a new record
	 * from it. For example, UE2 ends with one assignment of sensor 0 to GEFRORENESWASSER alone.
	 */
	private Data erzeugeAtgParameterGlaettewarnung(final Prueffall prueffall) {

		final DataDescription dataDescription = new DataDescription(
				m_dataModel.getAttributeGroup("atg.sswSbaUeGlättewarnung"), 
				m_dataModel.getAspect("asp.parameterSoll")); 

		DynamicObject ursachenEinheitGlaettewarnung = 
				(DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage.getPid(), "UrsachenEinheiten", m_pidUe);

		ResultData result = m_connection.getData(ursachenEinheitGlaettewarnung, dataDescription, 1000);	

		ParaGlaetteWarnung paraGlaetteWarnung = new ParaGlaetteWarnung();
		paraGlaetteWarnung.auswerteAttributgruppe(result);

		//Zuordnungen löschen
		paraGlaetteWarnung.getZuordnungen().clear();

		if(prueffall.equals(Prueffall.UE1)) {
			// addZuordnung must come before getParameterSensor for the same sensor, since the
			// state lists are added through that lookup.
			paraGlaetteWarnung.addZuordnung(m_umfeldDatenSensoren.get(0));
			paraGlaetteWarnung.getParameterSensor(m_umfeldDatenSensoren.get(0)).add(ParaGlaetteWarnung.FahrBahnOberFlaechenZustand.GEFRORENESWASSER);
			paraGlaetteWarnung.getParameterSensor(m_umfeldDatenSensoren.get(0)).add(ParaGlaetteWarnung.FahrBahnOberFlaechenZustand.SCHNEE);
			paraGlaetteWarnung.getParameterSensor(m_umfeldDatenSensoren.get(0)).add(ParaGlaetteWarnung.FahrBahnOberFlaechenZustand.EIS);
			paraGlaetteWarnung.getParameterSensor(m_umfeldDatenSensoren.get(0)).add(ParaGlaetteWarnung.FahrBahnOberFlaechenZustand.RAUREIF);
		} else if(prueffall.equals(Prueffall.UE2)) {
			paraGlaetteWarnung.addZuordnung(m_umfeldDatenSensoren.get(0));
			paraGlaetteWarnung.getParameterSensor(m_umfeldDatenSensoren.get(0)).add(ParaGlaetteWarnung.FahrBahnOberFlaechenZustand.GEFRORENESWASSER);
		} else if(prueffall.equals(Prueffall.UE3)) {
			paraGlaetteWarnung.addZuordnung(m_umfeldDatenSensoren.get(0));
			paraGlaetteWarnung.getParameterSensor(m_umfeldDatenSensoren.get(0)).add(ParaGlaetteWarnung.FahrBahnOberFlaechenZustand.GEFRORENESWASSER);
			paraGlaetteWarnung.getParameterSensor(m_umfeldDatenSensoren.get(0)).add(ParaGlaetteWarnung.FahrBahnOberFlaechenZustand.SCHNEE);
			paraGlaetteWarnung.getParameterSensor(m_umfeldDatenSensoren.get(0)).add(ParaGlaetteWarnung.FahrBahnOberFlaechenZustand.EIS);
			paraGlaetteWarnung.getParameterSensor(m_umfeldDatenSensoren.get(0)).add(ParaGlaetteWarnung.FahrBahnOberFlaechenZustand.RAUREIF);
		}

		System.out.println("Parameter Glättewarnung ----> " + paraGlaetteWarnung); //$NON-NLS-1$

		// The cast holds because class setup created m_connection as a ClientDavConnection.
		return paraGlaetteWarnung.erzeugeDatensatz(((ClientDavConnection)m_connection)); 
	}

	/**
	 * Builds a request with one alternative holding one display record for the given display. Its
	 * WVZInhalt item is taken from a separately created atg.sswSbaMassnahmenAnforderung record.
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(final SystemObject anzeige){

		final Massnahmenanforderung mAnforderung = new Massnahmenanforderung();
		final Vector<EinzelMassnahmeAlternative> alternativen = new Vector<EinzelMassnahmeAlternative>();
		mAnforderung.setEinzelMassnahmeAlternative(alternativen);

		final EinzelMassnahmeAlternative einzelAlternative = new EinzelMassnahmeAlternative();
		alternativen.add(einzelAlternative);

		final Vector<AnzeigenDatensatz> anzeigenDatensaetze = new Vector<AnzeigenDatensatz>();
		einzelAlternative.setEinzelMassnahmeAlternative(anzeigenDatensaetze);

		final AnzeigenDatensatz anzeigenDatensatz = new AnzeigenDatensatz(); 
		anzeigenDatensaetze.add(anzeigenDatensatz);

		final Data wvzInhalt = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));					
		// Both arrays are sized to 1 before getItem(0) is called on them, so item 0 exists when it
		// is read below.
		wvzInhalt.getArray("EinzelMassnahmeAlternative").setLength(1);
		wvzInhalt.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);

		final Data wvzInhaltItem = wvzInhalt.getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");

		final SystemObject anzeigeInhalt = m_dataModel.getObject(
				"bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		wvzInhaltItem.getReferenceValue("AnzeigeInhalt").setSystemObject(anzeigeInhalt);
		wvzInhaltItem.getScaledValue("Blinken").setText("Nein");
		// Blinktakt is set to -1 together with Blinken "Nein", and GrafikDarstellungen is given no
		// entries.
		wvzInhaltItem.getScaledValue("Blinktakt").set(-1);
		wvzInhaltItem.getArray("GrafikDarstellungen").setLength(0);
		wvzInhaltItem.getReferenceValue("Wechseltext").setText("undefiniert");


		// The display record refers to the same content object and WVZInhalt item that were
		// written into the data record above.
		anzeigenDatensatz.setAnzeige(anzeige);
		anzeigenDatensatz.setAnzeigeInhalt(anzeigeInhalt);
		anzeigenDatensatz.setAbsolutNotwendig(false);
		anzeigenDatensatz.setNotwendig(false);
		anzeigenDatensatz.setPriorität(-1);
		anzeigenDatensatz.setVerschiebbarNachfolger(0);
		anzeigenDatensatz.setVerschiebbarVorgänger(0);
		anzeigenDatensatz.setWvzInhalt(wvzInhaltItem);

		return mAnforderung;
	}

	/**
	 * Hilfsmethode, um eine Ursacheneinheit zu parametrieren, indem die übergebenen
	 * Datensätze jeweils mit dem Aspekt parameterVorgabe verschickt werden.
	 * Datensätze, die null sind, werden nicht verschickt.
	 *
	 * @param ursachenEinheit  Ursacheneinheit, die parametriert werden soll
	 * @param atgParameterSoll Parameter der Glättewarnung
	 * @param atgParameterVorgabe Einzelmaßnahme
	 * @param atgUrsache Daten der Ursacheneinheit
	 * @param atgMqZuordnung Messquerschnitt-Zuordnung
	 * @param atgUfdmsZuordnung Umfelddatenmessstellen-Zuordnung
	 */
	private void parametriereDynObjUrsachenEinheit(
			final DynamicObject ursachenEinheit, 
			final Data atgParameterSoll,
			final Data atgParameterVorgabe,
			final Data atgUrsache,
			final Data atgMqZuordnung,
			final Data atgUfdmsZuordnung) {
		// A null unit sends nothing and fails nothing. Otherwise each non-null record is sent on
		// asp.parameterVorgabe, in the order parameters, single measure, unit, MQ assignment,
		// UFDMS assignment.
		if(ursachenEinheit != null) {
			System.out.println("Ursacheneinheit " + ursachenEinheit + " parametrieren"); //$NON-NLS-1$ //$NON-NLS-2$
			final Aspect vorgabe = m_dataModel.getAspect("asp.parameterVorgabe"); //$NON-NLS-1$
			if(atgParameterSoll != null) {
				System.out.println("Parameter Glättewarnung -> " + atgParameterSoll) ;
				try {
					final AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeGlättewarnung"); //$NON-NLS-1$
					final DataDescription dd = new DataDescription(atg, vorgabe);

					// sendWait is given 60000 ms; a SenderException is printed and turned into
					// Assert.fail for that record.
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dd, atgParameterSoll, 60000);
				} catch (final SenderException e) {
					e.printStackTrace();
					Assert.fail("Parameter Glättewarnung konnten nicht gesendet werden");
				}				
			}
			if(atgParameterVorgabe != null) {
				try {
					final AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"); //$NON-NLS-1$
					final DataDescription dd = new DataDescription(atg, vorgabe);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dd, atgParameterVorgabe, 60000);
				} catch (final SenderException e) {
					e.printStackTrace();
					Assert.fail("Parameter EinzelMassnahme konnten nicht gesendet werden");
				}
			}
			if(atgUrsache != null) {
				try {
					final AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"); //$NON-NLS-1$
					final DataDescription dd = new DataDescription(atg, vorgabe);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dd, atgUrsache, 60000);
				} catch (final SenderException e) {
					e.printStackTrace();
					Assert.fail("Parameter Ursacheneinheit konnten nicht gesendet werden");
				}
			}
			if(atgMqZuordnung != null) {
				try {
					final AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"); //$NON-NLS-1$
					final DataDescription dd = new DataDescription(atg, vorgabe);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dd, atgMqZuordnung, 60000);
				} catch (final SenderException e) {
					e.printStackTrace();
					Assert.fail("Parameter MqZuordnung konnten nicht gesendet werden");
				}
			}
			if(atgUfdmsZuordnung != null) {
				try {
					final AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeUfdmsZuordnung"); //$NON-NLS-1$
					final DataDescription dd = new DataDescription(atg, vorgabe);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dd, atgUfdmsZuordnung, 60000);
				} catch (final SenderException e) {
					e.printStackTrace();
					Assert.fail("Parameter UfdmsZuordnung konnten nicht gesendet werden");
				}
			}
		}
	}

	/**
	 * Left empty; the MQ analysis and Staukriterium callbacks are not checked by these tests.
	 */
	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq analyseMq) {}

	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis staukriteriumErgebnis) {}

	/**
	 * Interface IUfdsNeueDatenListener
	 */
	@Override
	public void neueDatenSituationAnalyseUfds(final SituationAnalyseUfd analyseUfd) {
		// The field and flag are set under m_objekt2 before notify, the same lock
		// warteAufAnalyseUfds holds while checking the flag.
		synchronized (m_objekt2) {
			m_analyseUfds = analyseUfd;
			m_analyseUfdsErhalten = true;
			// unlock
			m_objekt2.notify();
		}
	}

	/**
	 * Checks the flag under m_objekt2, so an analysis that already arrived in this step skips the
	 * wait. Otherwise it waits until notify or for 10 s.
	 */
	private void warteAufAnalyseUfds() {
		try {
			synchronized (m_objekt2) {
				if(!m_analyseUfdsErhalten){
					// entweder notify() oder 10s warten
					m_objekt2.wait(10000);
				}
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}
}
