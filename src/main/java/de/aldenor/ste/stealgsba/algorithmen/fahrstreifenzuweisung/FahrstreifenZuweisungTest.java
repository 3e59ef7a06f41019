/*
 * Integration test for FahrStreifenZuweisungAlg that runs against a live data-distributor
 * connection. setUpBeforeClass connects, starts the algorithm in-process through
 * StandardApplicationRunner and creates a dynamic cause-unit object in the plant's
 * UrsachenEinheiten set; tearDownAfterClass removes that object and disconnects. Each test method
 * picks a Prueffall, registers this instance as listener for the unit's EinzelsituationVorstufe
 * and SituationAnalyseMq results, and parametrises the unit. It then runs seven sub-tests in
 * order. Each sub-test publishes traffic data and a Störfall state for the main-carriageway (HFB)
 * and ramp cross-sections, triggers a calculation, waits on two monitors that the listener
 * callbacks notify, and checks the on/off criteria and the status. The callbacks and the test
 * thread exchange results only through the static fields.
 */
package de.aldenor.ste.stealgsba.algorithmen.fahrstreifenzuweisung;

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
import de.aldenor.ste.stealgsba.algorithmen.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SimpleSenderMitWartenAufParametrierung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMqEmpfang;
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
 * Testprogramm für {@link FahrStreifenZuweisungAlg}.
 */
public class FahrstreifenZuweisungTest implements INeueDatenListener {

	/**
	 * Single shared connection, opened in setUpBeforeClass and closed in tearDownAfterClass. Every
	 * send, subscription, object lookup and data creation in the tests goes through it, so it must
	 * be connected and logged in before any test runs.
	 */
	private static ClientDavInterface m_connection = null;

	/**
	 * Data model taken from the connection, used to resolve attribute groups, aspects and system
	 * objects by their pid strings.
	 */
	private static DataModel m_dataModel;

	/**
	 * Type, pid and name used to create the dynamic cause-unit object; the pid is also the key by
	 * which TestTools.getDynObjAusMenge finds the unit again in the UrsachenEinheiten set.
	 */
	private static String m_typUe;
	private static String m_pidUe;
	private static String m_nameUe;

	/**
	 * Plant identifier from DefinitionenGlobal; it names the object whose UrsachenEinheiten set
	 * holds the cause unit, and the same value is passed to the algorithm as its -Anlage argument.
	 */
	private static String m_anlage;

	/**
	 * Monitors for the wait/notify handshake with the listener callbacks, one per result kind, so
	 * that a notify for one result does not wake a wait for the other.
	 */
	private static Object m_objekt;
	private static Object m_objekt2;

	/**
	 * Fixed configuration pids: the display cross-section used in the measure request, the HFB
	 * cross-section and the ramp cross-section. The objects must exist in the configuration the
	 * connection points to.
	 */
	private static String m_pidAnzeige;
	private static String m_pidMessQuerschnitt;
	private static String m_pidMessQuerschnittRampe;

	/**
	 * Last results written by neueDaten and neueDatenSituationAnalyseMq; they are not cleared
	 * between sub-tests, but each sub-test reads them only when the matching flag was set during
	 * that sub-test.
	 */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;
	private static SituationAnalyseMq m_analyseMq = null;

	/**
	 * Algorithm instance started in setUpBeforeClass; the preparation step and every sub-test call
	 * starteBerechnung on it after publishing their input.
	 */
	private static FahrStreifenZuweisungAlg m_alg;
	/**
	 * Helper that creates and deletes the cause unit and adds it to or removes it from the
	 * UrsachenEinheiten set.
	 */
	private static VerwaltungDynObj m_vdo;
	
	/**
	 * Lanes of both cross-sections, filled in setUpBeforeClass; m_messquerschnitte holds the HFB
	 * cross-section at index 0 and the ramp at index 1, which the sub-tests depend on when they
	 * choose which speed value to send.
	 */
	private static List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();
	private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();


	/**
	 * Result flags, cleared at the start of each sub-test and set by the callbacks.
	 * m_analyseMqErhalten is volatile and is also read inside warteAufAnalyseMq to skip the wait
	 * when the analysis result is already there.
	 */
	private static boolean m_datenErhalten = false;
	private static volatile boolean m_analyseMqErhalten = false;
	 
	/**
	 * Test variants. PRF1 and PRF2 use the same thresholds and differ only in the Störfall state
	 * sent (2 for PRF1, 7 for PRF2). PRF3 sends state 2 and raises the ramp off-threshold from 300
	 * to 501 and BFegAus from 8 to 11.
	 */
	public enum Prueffall{
		PRF1,PRF2,PRF3;
	}

	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

		// These pids must match objects in the configuration; getObject on an unknown pid leaves
		// nothing usable for the later lookups and sends.
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";
		m_pidMessQuerschnittRampe = "mq.MQ.B27.4228.Ein.N";

		// Plant and cause-unit identity; the same pid is deleted here, recreated, and deleted
		// again in tearDownAfterClass.
		m_anlage = DefinitionenGlobal.getAnlage();
		m_typUe = "typ.sswSbaUeFahrstreifenZuweisung";
		m_pidUe = "bw.uz.B27.UeFahrstreifenZuweisung.JUnitTest1";
		m_nameUe = "UrsachenEinheitFahrstreifenZuweisung.JUnitTest1";

		// Turns off debug output on the DEFAULT logger and the StdErr handler so that the test's
		// own println output stays readable.
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);
		
		// Verbindungsparameter
		ClientDavParameters parameters = new ClientDavParameters();
		// Address, sub-address and credentials all come from DefinitionenGlobal, so the test runs
		// against whatever system that class is set up for.
		parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());

		// Verbindung
		m_connection = new ClientDavConnection(parameters);

		// Verbindung aufbauen
		m_connection.connect();

		// Anmelden
		m_connection.login();

		// Datenmodell
		m_dataModel = m_connection.getDataModel();

		// The tests wait on m_objekt, which neueDaten notifies, and on m_objekt2, which
		// neueDatenSituationAnalyseMq notifies.
		m_objekt = new Object();
		// Both monitors exist before the algorithm and the receivers are created, so a callback
		// can never synchronise on a null reference.
		m_objekt2 = new Object();

		// Argumente übergeben
		String[] argumente = { DefinitionenGlobal.getArgumentDav(), DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(), DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(), "-AspektVersand=asp.sswSbaFahrstreifenZuweisung",
				DefinitionenGlobal.getMaxZyklusDauer(), DefinitionenGlobal.getZyklusLaenge(),
				"-Spontan=true" };

		// The order of adds fixes the indices: 0 is the HFB cross-section and 1 the ramp. The
		// sub-tests send the HFB speed when i == 0 and the ramp speed otherwise.
		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnittRampe));
		
		// bildeListeFahrstreifen already walks every cross-section in the list and returns a new
		// combined list, which replaces m_fahrstreifen on each pass.
		for (int i = 0; i < m_messquerschnitte.size(); i++) 
			m_fahrstreifen = bildeListeFahrstreifen(m_messquerschnitte);	
		

		// The algorithm runs in this JVM with the argument array above, including the plant, the
		// sending aspect asp.sswSbaFahrstreifenZuweisung and -Spontan=true.
		m_alg = new FahrStreifenZuweisungAlg();
		StandardApplicationRunner.run(m_alg, argumente);
		
		// The helper shares the test connection, so objects it creates are visible to later
		// lookups through the same data model.
		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);
		
		// Removes a cause unit left over from an earlier run, first from the set and then as an
		// object. Failures are only printed because on a clean system there is nothing to remove.
		try {
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);			
			m_vdo.loescheObjekt(m_pidUe);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Creates the unit again and adds it to the plant's set. A failure aborts the class, since
		// every test looks the unit up in that set.
		try {
			// Neue Ursacheneinheit anlegen
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe,"UrsachenEinheiten",m_anlage);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}
	}

	/**
	 * @throws java.lang.Exception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {

		// Mirrors the removal in setUpBeforeClass. The finally block disconnects even when removal
		// throws, and that exception still reaches JUnit.
		try {
			m_vdo.reduziereMenge(m_pidUe,"UrsachenEinheiten",m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		} finally {
		
			// Disconnects with false and an empty message text.
			m_connection.disconnect(false, "");
		}

	}

	/**
	 * @throws java.lang.Exception
	 */
	@Before
	public void setUp() throws Exception {

	}

	/**
	 * @throws java.lang.Exception
	 */
	@After
	public void tearDown() throws Exception {

	}

	/**
	 * Test method for
	 * {@link de.aldenor.ste.stealgsba.algorithmen.fahrstreifenzuweisung.FahrstreifenZuweisungTest#prueffall_13_38()}
	 * .
	 */
	@Test
	public final void prueffall_13_38() {

		// PRF1: Störfall state 2 with the standard thresholds; this is the only variant whose
		// status is checked in all seven sub-tests.
		Prueffall prueffall = Prueffall.PRF1;
       
		// Preparation must come first, because it registers the receivers whose callbacks the
		// sub-tests wait for. Parametrisation follows, and then the sub-tests run in a fixed
		// order, each replacing the traffic data of the one before.
		prueffall_13_38_Vorbereitung();
		
		prueffall_13_38_Parametrierung(prueffall);
		
		prueffall_13_38_Test_1(prueffall);
		prueffall_13_38_Test_2(prueffall);
		prueffall_13_38_Test_3(prueffall);
		prueffall_13_38_Test_4(prueffall);
		prueffall_13_38_Test_5(prueffall);
		prueffall_13_38_Test_6(prueffall);
		prueffall_13_38_Test_7(prueffall);

	}
	
	/**
	 * Same sequence with PRF2, which sends Störfall state 7. In every sub-test PRF2 expects
	 * Einschaltkriterium false and Ausschaltkriterium true, and wherever status is checked it
	 * expects status off.
	 */
	@Test
	public final void prueffall_13_38_1() {

		Prueffall prueffall = Prueffall.PRF2;
       
		prueffall_13_38_Vorbereitung();
		
		prueffall_13_38_Parametrierung(prueffall);
		
		prueffall_13_38_Test_1(prueffall);
		prueffall_13_38_Test_2(prueffall);
		prueffall_13_38_Test_3(prueffall);
		prueffall_13_38_Test_4(prueffall);
		prueffall_13_38_Test_5(prueffall);
		prueffall_13_38_Test_6(prueffall);
		prueffall_13_38_Test_7(prueffall);

	}
	
	/**
	 * PRF3 uses the same traffic inputs with the higher ramp and BFeg off-thresholds. Its criteria
	 * expectations equal PRF1's except in Test 3, where PRF3 expects Ausschaltkriterium true and
	 * PRF1 expects false. Status is checked for PRF3 only in Tests 1 to 3.
	 */
	@Test
	public final void prueffall_13_39() {

		Prueffall prueffall = Prueffall.PRF3;
       
		prueffall_13_38_Vorbereitung();
		
		prueffall_13_38_Parametrierung(prueffall);
		
		prueffall_13_38_Test_1(prueffall);
		prueffall_13_38_Test_2(prueffall);
		prueffall_13_38_Test_3(prueffall);
		prueffall_13_38_Test_4(prueffall);
		prueffall_13_38_Test_5(prueffall);
		prueffall_13_38_Test_6(prueffall);
		prueffall_13_38_Test_7(prueffall);

	}
	
	/**
	 * Finds the cause unit in the plant's set, registers this instance for its
	 * EinzelsituationVorstufe results, runs one calculation and waits up to 65 s for a record; the
	 * test fails if none arrives. The SituationAnalyseMq receiver is registered only after that,
	 * on the same unit.
	 */
	private void prueffall_13_38_Vorbereitung(){
		
		DynamicObject dynObjAusMenge = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage,
				"UrsachenEinheiten", m_pidUe);
		
		// Cleared before the calculation starts, so only a callback after this point counts as
		// proof that the unit produces results.
		m_datenErhalten = false;
		
		new EinzelsituationVorstufeEmpfang(m_connection,
				dynObjAusMenge).addListener(this);
		
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				// The wait ends on a notify from neueDaten or after 65 s. The flag, not the wait's
				// return, decides success, which also covers a notify that came before the wait
				// began.
				m_objekt.wait(65000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (!m_datenErhalten)
			Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		
		// Each test method creates a new receiver with this instance as listener, so callbacks
		// arrive for the unit looked up in this call.
		new SituationAnalyseMqEmpfang(m_connection, dynObjAusMenge).addListener(this);
	}
	
	/**
	 * Builds three parameter groups: the lane-assignment thresholds for the Prueffall, a
	 * single-measure group that references the display cross-section, and the cause-unit
	 * attributes. It then sends them. The MQ assignment is passed as null, so
	 * parametriereDynObjUrsachenEinheit skips that group.
	 */
	private void prueffall_13_38_Parametrierung(Prueffall prueffall){

		DynamicObject dynObjAusMenge = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage,
				"UrsachenEinheiten", m_pidUe);
		
		// Display cross-section that becomes the target of the single display record inside the
		// measure request.
		SystemObject anzeigeQuerschnitt = m_dataModel.getObject(m_pidAnzeige);

		
		Data atgParameterFahrstreifenZuweisung = erzeugeAtgParameterFahrstreifenZuweisung(prueffall);
		Data atgEinzelMassnahme = erzeugeAtgEinzelMassnahme(erzeugeMassnahmenAnforderung(anzeigeQuerschnitt));
		Data atgUrsache = erzeugeAtgUrsachenEinheit();

		Data zuordnung = null;

		try {
			
			parametriereDynObjUrsachenEinheit(dynObjAusMenge, atgParameterFahrstreifenZuweisung, atgEinzelMassnahme,
					atgUrsache, zuordnung);
		} catch (Exception e) {
			// An Assert.fail inside the helper throws AssertionError, an Error, so it passes
			// through this catch; only Exception subclasses from the helper are turned into this
			// message.
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}
		
	}



	/**
	 * 
	 * Teilprüfung:
	 * 
	 * 1. Querschnittsbelastung HFB/Rampe < Qbeg eingeben, keine hohen
	 * Geschwindigkeitsdifferenzen. --> Einschaltkriterium NEIN Keine
	 * Trendexptrapolation Keine Vorgaben Störfall aktiv/nicht aktiv. ---> Status
	 * Einzelsituation/Vorstufe AUS
	 * 
	 * 
	 */
	private void prueffall_13_38_Test_1(Prueffall prueffall){

		// Both flags are cleared before anything is sent, so results from the previous sub-test or
		// from preparation cannot satisfy this sub-test's checks.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		// State 2 goes out for PRF1 and PRF3 and state 7 for PRF2; the same state record is sent
		// to both cross-sections.
		int stoerfallZustand = 2;
		if(prueffall.equals(Prueffall.PRF2))
			stoerfallZustand = 7;
		
		// Against the PRF1/PRF2 thresholds, HFB 1500 is below both the HFB on value 2000 and off
		// value 1600, and ramp 250 is below both the ramp on value 600 and off value 300. The last
		// argument, 7, is below BFegEin 15 and BFegAus 8.
		int durchschnittsgeschwindigkeitHfb = 1500;
		int durchschnittsgeschwindigkeitRampe = 250;
		int verkehrsZusatzInfo = 7;

		/** Sender für Daten Verkehr Querschnitt: Simulation Messwerterfassung */
		try {

			// Datensatzbeschreibung
			DataDescription datenbeschreibungVerkehrsDatenKurzZeitMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			
			
			// One record is built per cross-section; only the third and fifth arguments carry
			// values, and the others are sent as -1.
			Data verkehrsDatenKurzZeitMq = null;
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				if(i == 0)
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitHfb,-1,verkehrsZusatzInfo);
				else
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitRampe,-1,verkehrsZusatzInfo);
				
				
				// Data is sent once per cross-section. A SenderException skips the remaining sends
				// and fails the sub-test.
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungVerkehrsDatenKurzZeitMq,
						verkehrsDatenKurzZeitMq);
				
				
			}
			
			// The Störfall record is built once and reused for both cross-sections, after all
			// traffic records have been sent.
			Data atgStoerfall = erzeugeAtgStoerfallZustand(stoerfallZustand);
			DataDescription datenbeschreibungAtgStoerfall = new DataDescription(
					m_dataModel.getAttributeGroup("atg.störfallZustand"),
					m_dataModel.getAspect("asp.störfallVerfahrenMARZ"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungAtgStoerfall, atgStoerfall);
			}


		} catch (SenderException ex) {
			ex.printStackTrace();
			Assert.fail("Test 1 -> Verkehrsdaten konnten nicht gesendet werden");
		}

		/** Warten bis Daten in Algorithmus eingetroffen */
		m_connection.sleep(2000);
		
		
		// The calculation is triggered explicitly after the inputs are published and the pause has
		// passed; results come back asynchronously through neueDaten and
		// neueDatenSituationAnalyseMq.
		m_alg.starteBerechnung();

		/** Warten bis neue Daten (EinzelsituationVorstufe) vom Algorithmus erhalten */
		try {
			synchronized (m_objekt) {
				// Waits up to 10 s. If neueDaten fired before the wait started, the notify is lost
				// and the full timeout passes, but m_datenErhalten is still true, so the result
				// counts.
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	
		// Runs after the first wait, so the analysis result usually has had time to arrive and the
		// second wait is skipped.
		warteAufAnalyseMq();

		// Assertions run only for results that arrived within the wait. If neither result came,
		// this sub-test fails.
		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 1 -> keine Ergebnisse vom Algorithmus empfangen");

		// An analysis flag set with a null result passes without checks. Here every Prueffall
		// expects on false and off true.
		if (m_analyseMqErhalten) {

			if (m_analyseMq != null) {
				
				if (prueffall.equals(Prueffall.PRF1) || prueffall.equals(Prueffall.PRF3)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
				else if(prueffall.equals(Prueffall.PRF2)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
			} 
		} 
		
		if (m_datenErhalten) {
			
			// Reads the record that neueDaten stored; Test 1 expects status off for every
			// Prueffall.
			boolean statusEinAus = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status "+statusEinAus);
			
			if(statusEinAus)
				Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
			
		} 	
		
	}


	/**
	 * 
	 * Teilprüfung:
	 * 
	 * 2. Querschnittsbelastung HFB/Rampe < Qbeg eingeben, keine hohen
	 * Geschwindigkeitsdifferenzen. --> Einschaltkriterium NEIN Keine
	 * Trendexptrapolation Keine Vorgaben Störfall aktiv/nicht aktiv. ---> Status
	 * Einzelsituation/Vorstufe AUS
	 * 
	 * 
	 */
	private void prueffall_13_38_Test_2(Prueffall prueffall){

		// Same reset as in every sub-test, so that only results from this calculation are checked.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		int stoerfallZustand = 2;
		if(prueffall.equals(Prueffall.PRF2))
			stoerfallZustand = 7;
		
		// HFB 2100 is now above the HFB on value 2000, while ramp 250 stays below the ramp off
		// value 300; the expected outcome is still on false and off true for all variants.
		int durchschnittsgeschwindigkeitHfb = 2100;
		int durchschnittsgeschwindigkeitRampe = 250;
		int verkehrsZusatzInfo = 7;

		/** Sender für Daten Verkehr Querschnitt: Simulation Messwerterfassung */
		try {

			// Datensatzbeschreibung
			DataDescription datenbeschreibungVerkehrsDatenKurzZeitMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			
			
			Data verkehrsDatenKurzZeitMq = null;
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				
				if(i == 0)
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitHfb,-1,verkehrsZusatzInfo);
				else
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitRampe,-1,verkehrsZusatzInfo);
				
				
				// The records are sent one cross-section after the other; the ramp gets the value
				// from the else branch.
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungVerkehrsDatenKurzZeitMq,
						verkehrsDatenKurzZeitMq);
				
				
				
			}
			
			Data atgStoerfall = erzeugeAtgStoerfallZustand(stoerfallZustand);
			DataDescription datenbeschreibungAtgStoerfall = new DataDescription(
					m_dataModel.getAttributeGroup("atg.störfallZustand"),
					m_dataModel.getAspect("asp.störfallVerfahrenMARZ"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungAtgStoerfall, atgStoerfall);
				
			
			}


		} catch (SenderException ex) {
			ex.printStackTrace();
			Assert.fail("Test 2 -> Verkehrsdaten konnten nicht gesendet werden");
		}

		// Same 2 s pause as in Test 1 before the calculation is triggered.
		m_connection.sleep(2000);
		
		m_alg.starteBerechnung();

		/** Warten bis neue Daten (EinzelsituationVorstufe) vom Algorithmus erhalten */
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	
		// Skips the wait when the analysis result arrived while waiting for
		// EinzelsituationVorstufe.
		warteAufAnalyseMq();

		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 2 -> keine Ergebnisse vom Algorithmus empfangen");

		if (m_analyseMqErhalten) {

			if (m_analyseMq != null) {
				
				if (prueffall.equals(Prueffall.PRF1) || prueffall.equals(Prueffall.PRF3)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}
				else if(prueffall.equals(Prueffall.PRF2)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}
			} 
		} 
		
		if (m_datenErhalten) {
			
			// Test 2 expects status off for every Prueffall.
			boolean statusEinAus = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status "+statusEinAus);
			
			if(statusEinAus)
				Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
			
		} 	
		
	}
	/**
	 * 
	 * Teilprüfung:
	 * 
	 * 3. Querschnittsbelastung HFB = Qbeg eingeben HFB keine hohen
	 * Geschwindigkeitsdifferenzen Rampe < qbeg hohe Geschwindigkeitsdifferenzen.--> Einschaltkriterium NEIN
	 * Trendexptrapolation Keine Vorgaben Störfall aktiv/nicht aktiv. ---> Status
	 * Einzelsituation/Vorstufe AUS
	 * 
	 * 
	 */
	private void prueffall_13_38_Test_3(Prueffall prueffall){

		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		int stoerfallZustand = 2;
		if(prueffall.equals(Prueffall.PRF2))
			stoerfallZustand = 7;
		
		// HFB 2100 is above its on value 2000. Ramp 500 lies between the PRF1/PRF2 ramp off value
		// 300 and on value 600, but below the PRF3 off value 501. The last argument, 10, is above
		// BFegAus 8 yet below PRF3's 11.
		int durchschnittsgeschwindigkeitHfb = 2100;
		int durchschnittsgeschwindigkeitRampe = 500;
		int verkehrsZusatzInfo = 10;

		/** Sender für Daten Verkehr Querschnitt: Simulation Messwerterfassung */
		try {

			// Datensatzbeschreibung
			DataDescription datenbeschreibungVerkehrsDatenKurzZeitMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			
			
			Data verkehrsDatenKurzZeitMq = null;
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				
				if(i == 0)
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitHfb,-1,verkehrsZusatzInfo);
				else
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitRampe,-1,verkehrsZusatzInfo);
				
				
				// Same sending order as the other sub-tests: HFB first, ramp second.
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungVerkehrsDatenKurzZeitMq,
						verkehrsDatenKurzZeitMq);
				
				
				
			}
			
			// The Störfall state is sent after the traffic data in every sub-test.
			Data atgStoerfall = erzeugeAtgStoerfallZustand(stoerfallZustand);
			DataDescription datenbeschreibungAtgStoerfall = new DataDescription(
					m_dataModel.getAttributeGroup("atg.störfallZustand"),
					m_dataModel.getAspect("asp.störfallVerfahrenMARZ"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungAtgStoerfall, atgStoerfall);
				
			}


		} catch (SenderException ex) {
			ex.printStackTrace();
			Assert.fail("Test 3 -> Verkehrsdaten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		// Triggered only after the 2 s pause that follows the sends.
		m_alg.starteBerechnung();

		/** Warten bis neue Daten (EinzelsituationVorstufe) vom Algorithmus erhalten */
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	
		warteAufAnalyseMq();

		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 3 -> keine Ergebnisse vom Algorithmus empfangen");

		if (m_analyseMqErhalten) {

			if (m_analyseMq != null) {
				
				// This is the only sub-test where PRF1 and PRF3 differ: PRF1 expects off false and
				// PRF3 expects off true. That matches ramp 500 lying above 300 but below 501.
				if (prueffall.equals(Prueffall.PRF1)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
					if(m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
				else if(prueffall.equals(Prueffall.PRF2)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
				else if(prueffall.equals(Prueffall.PRF3)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
			} 
		} 
		
		if (m_datenErhalten) {
			
			// Test 3 expects status off for every Prueffall.
			boolean statusEinAus = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status "+statusEinAus);
			
			if(statusEinAus)
				Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
			
		} 	
		
	}
	/**
	 * 
	 * Teilprüfung:
	 * 
	 * 4. Querschnittsbelastung HFB > Qbeg eingeben Rampe = qbeg keine hohe
	 * Geschwindigkeitsdifferenzen--> Einschaltkriterium JA Keine
	 * Trendexptrapolation Keine Vorgaben Störfall aktiv/nicht aktiv. ---> Status
	 * Einzelsituation/Vorstufe EIN
	 * 
	 * 
	 */
	private void prueffall_13_38_Test_4(Prueffall prueffall){

		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		int stoerfallZustand = 2;
		if(prueffall.equals(Prueffall.PRF2))
			stoerfallZustand = 7;
		
		// HFB 2100 is above 2000 and ramp 650 is above the ramp on value 600; the last argument,
		// 7, is below BFegEin 15. PRF1 and PRF3 expect on true and off false, while PRF2 expects
		// on false.
		int durchschnittsgeschwindigkeitHfb = 2100;
		int durchschnittsgeschwindigkeitRampe = 650;
		int verkehrsZusatzInfo = 7;

		/** Sender für Daten Verkehr Querschnitt: Simulation Messwerterfassung */
		try {

			// Datensatzbeschreibung
			DataDescription datenbeschreibungVerkehrsDatenKurzZeitMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			
			
			Data verkehrsDatenKurzZeitMq = null;
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				
				if(i == 0)
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitHfb,-1,verkehrsZusatzInfo);
				else
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitRampe,-1,verkehrsZusatzInfo);
				
				
				// Same per-cross-section send; index 1 receives ramp 650.
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungVerkehrsDatenKurzZeitMq,
						verkehrsDatenKurzZeitMq);
				
				
				
			}
			
			Data atgStoerfall = erzeugeAtgStoerfallZustand(stoerfallZustand);
			DataDescription datenbeschreibungAtgStoerfall = new DataDescription(
					m_dataModel.getAttributeGroup("atg.störfallZustand"),
					m_dataModel.getAspect("asp.störfallVerfahrenMARZ"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungAtgStoerfall, atgStoerfall);
				
			}


		} catch (SenderException ex) {
			ex.printStackTrace();
			Assert.fail("Test 4 -> Verkehrsdaten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		// Same trigger after the pause.
		m_alg.starteBerechnung();

		/** Warten bis neue Daten (EinzelsituationVorstufe) vom Algorithmus erhalten */
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	
		warteAufAnalyseMq();

		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 4 -> keine Ergebnisse vom Algorithmus empfangen");

		if (m_analyseMqErhalten) {

			if (m_analyseMq != null) {
				
				// PRF3 is grouped with PRF1 here; with state 7, PRF2 expects the opposite
				// criteria.
				if (prueffall.equals(Prueffall.PRF1) || prueffall.equals(Prueffall.PRF3)){
					if (!m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
					if(m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
				else if(prueffall.equals(Prueffall.PRF2)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
			} 
		} 
		
		if (m_datenErhalten) {
			
			boolean statusEinAus = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status "+statusEinAus);
			
			// Status is checked only for PRF1 (on) and PRF2 (off); a PRF3 status is printed but
			// not checked.
			if(prueffall.equals(Prueffall.PRF1)){			
				if(!statusEinAus)
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
			}		
			else if(prueffall.equals(Prueffall.PRF2)){
				if(statusEinAus)
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
			}				
			
		} 	
		
	}


	/**
	 * 
	 * Teilprüfung:
	 * 
	 *5. Querschnittsbelastung über qbeg --> Einschaltkriterium Ja,
	 * 
	 * Geschwindigkeitsdifferenzen bei Fahrstreifenbelastung darunter
	 * --> Ausschaltkriterium Nein
	 *
	 * Trendexptrapolation Keine Vorgaben Störfall aktiv/nicht aktiv. ---> Status
	 * Einzelsituation/Vorstufe EIN
	 * 
	 * 
	 */
	private void prueffall_13_38_Test_5(Prueffall prueffall){

		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		int stoerfallZustand = 2;
		if(prueffall.equals(Prueffall.PRF2))
			stoerfallZustand = 7;
		
		// HFB 2100 is above 2000. Ramp 350 is below the ramp on value 600 and above the PRF1/PRF2
		// off value 300, but below the PRF3 off value 501. The last argument, 16, exceeds BFegEin
		// 15.
		int durchschnittsgeschwindigkeitHfb = 2100;
		int durchschnittsgeschwindigkeitRampe = 350;
		int verkehrsZusatzInfo = 16;

		/** Sender für Daten Verkehr Querschnitt: Simulation Messwerterfassung */
		try {

			// Datensatzbeschreibung
			DataDescription datenbeschreibungVerkehrsDatenKurzZeitMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			
			
			Data verkehrsDatenKurzZeitMq = null;
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				
				if(i == 0)
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitHfb,-1,verkehrsZusatzInfo);
				else
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitRampe,-1,verkehrsZusatzInfo);
				
				
				// Same per-cross-section send as in the earlier sub-tests.
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungVerkehrsDatenKurzZeitMq,
						verkehrsDatenKurzZeitMq);
				
				
				
			}
			
			Data atgStoerfall = erzeugeAtgStoerfallZustand(stoerfallZustand);
			DataDescription datenbeschreibungAtgStoerfall = new DataDescription(
					m_dataModel.getAttributeGroup("atg.störfallZustand"),
					m_dataModel.getAspect("asp.störfallVerfahrenMARZ"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungAtgStoerfall, atgStoerfall);
				
			}


		} catch (SenderException ex) {
			ex.printStackTrace();
			Assert.fail("Test 5 -> Verkehrsdaten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		// Same trigger after the pause.
		m_alg.starteBerechnung();

		/** Warten bis neue Daten (EinzelsituationVorstufe) vom Algorithmus erhalten */
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	
		warteAufAnalyseMq();

		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 5 -> keine Ergebnisse vom Algorithmus empfangen");

		if (m_analyseMqErhalten) {

			if (m_analyseMq != null) {
				
				// PRF1 and PRF3 both expect on true and off false, even though ramp 350 is below
				// PRF3's ramp off value 501.
				if (prueffall.equals(Prueffall.PRF1) || prueffall.equals(Prueffall.PRF3)){
					if (!m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
					if(m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}
				else if(prueffall.equals(Prueffall.PRF2)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}
			} 
		} 
		
		if (m_datenErhalten) {
			
			boolean statusEinAus = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status "+statusEinAus);
			
			if(prueffall.equals(Prueffall.PRF1)){			
				// PRF1 expects status on and PRF2 status off; PRF3 is not checked.
				if(!statusEinAus)
					Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
			}		
			else if(prueffall.equals(Prueffall.PRF2)){
				if(statusEinAus)
					Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
			}				
			
		} 	
		
	}

	/**
	 * 
	 * Teilprüfung:
	 * 
	 *6. Querschnittsbelastung unter qbeg --> Einschaltkriterium Nein,
	 * 
	 * Geschwindigkeitsdifferenzen bei Fahrstreifenbelastung darunter --> Ausschaltkriterium Ja
	 *
	 * Trendexptrapolation Keine Vorgaben Störfall aktiv/nicht aktiv. ---> Status
	 * Einzelsituation/Vorstufe AUS
	 * 
	 * 
	 */
	private void prueffall_13_38_Test_6(Prueffall prueffall){

		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		int stoerfallZustand = 2;
		if(prueffall.equals(Prueffall.PRF2))
			stoerfallZustand = 7;
		
		// HFB 1550 is below the HFB off value 1600. Ramp 350 and the last argument, 16, are
		// unchanged from Test 5, so only the HFB value differs between the two sub-tests.
		int durchschnittsgeschwindigkeitHfb = 1550;
		int durchschnittsgeschwindigkeitRampe = 350;
		int verkehrsZusatzInfo = 16;

		/** Sender für Daten Verkehr Querschnitt: Simulation Messwerterfassung */
		try {

			// Datensatzbeschreibung
			DataDescription datenbeschreibungVerkehrsDatenKurzZeitMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			
			
			Data verkehrsDatenKurzZeitMq = null;
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				
				if(i == 0)
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitHfb,-1,verkehrsZusatzInfo);
				else
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitRampe,-1,verkehrsZusatzInfo);
				
				
				// Same per-cross-section send as in the earlier sub-tests.
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungVerkehrsDatenKurzZeitMq,
						verkehrsDatenKurzZeitMq);
				
				
				
			}
			
			Data atgStoerfall = erzeugeAtgStoerfallZustand(stoerfallZustand);
			DataDescription datenbeschreibungAtgStoerfall = new DataDescription(
					m_dataModel.getAttributeGroup("atg.störfallZustand"),
					m_dataModel.getAspect("asp.störfallVerfahrenMARZ"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungAtgStoerfall, atgStoerfall);
				
			}


		} catch (SenderException ex) {
			ex.printStackTrace();
			Assert.fail("Test 6 -> Verkehrsdaten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		// Same trigger after the pause.
		m_alg.starteBerechnung();

		/** Warten bis neue Daten (EinzelsituationVorstufe) vom Algorithmus erhalten */
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	
		warteAufAnalyseMq();

		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 6 -> keine Ergebnisse vom Algorithmus empfangen");

		if (m_analyseMqErhalten) {

			if (m_analyseMq != null) {
				
				// All variants now expect on false and off true after the HFB value drops from
				// 2100 to 1550.
				if (prueffall.equals(Prueffall.PRF1) || prueffall.equals(Prueffall.PRF3)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 6 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}
				else if(prueffall.equals(Prueffall.PRF2)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 6 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}
			} 
		} 
		
		if (m_datenErhalten) {
			
			boolean statusEinAus = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status "+statusEinAus);
			
			// PRF1 and PRF2 both expect status off; PRF3 is not checked.
			if(prueffall.equals(Prueffall.PRF1)){			
				if(statusEinAus)
					Assert.fail("Test 6 -> Status der Einzelsituationvorstufe nicht korrekt");
			}		
			else if(prueffall.equals(Prueffall.PRF2)){
				if(statusEinAus)
					Assert.fail("Test 6 -> Status der Einzelsituationvorstufe nicht korrekt");
			}				
			
		} 	
		
	}
	
	/**
	 * 
	 * Teilprüfung:
	 * 
	 *7. Querschnittsbelastung unter qbeg --> Einschaltkriterium Nein,
	 * 
	 * Geschwindigkeitsdifferenzen bei Fahrstreifenbelastung darunter --> Ausschaltkriterium Ja
	 *
	 * Trendexptrapolation Keine Vorgaben Störfall aktiv/nicht aktiv. ---> Status
	 * Einzelsituation/Vorstufe AUS
	 * 
	 * 
	 */
	private void prueffall_13_38_Test_7(Prueffall prueffall){

		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		int stoerfallZustand = 2;
		if(prueffall.equals(Prueffall.PRF2))
			stoerfallZustand = 7;
		
		// HFB 1800 lies between the off value 1600 and the on value 2000, ramp 250 is below the
		// ramp off value 300, and the last argument, 7, is below BFegAus 8.
		int durchschnittsgeschwindigkeitHfb = 1800;
		int durchschnittsgeschwindigkeitRampe = 250;
		int verkehrsZusatzInfo = 7;

		/** Sender für Daten Verkehr Querschnitt: Simulation Messwerterfassung */
		try {

			// Datensatzbeschreibung
			DataDescription datenbeschreibungVerkehrsDatenKurzZeitMq = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			
			
			Data verkehrsDatenKurzZeitMq = null;
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				
				if(i == 0)
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitHfb,-1,verkehrsZusatzInfo);
				else
					verkehrsDatenKurzZeitMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1,-1,durchschnittsgeschwindigkeitRampe,-1,verkehrsZusatzInfo);
				
				
				// Same per-cross-section send as in the earlier sub-tests.
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungVerkehrsDatenKurzZeitMq,
						verkehrsDatenKurzZeitMq);
				
				
				
			}
			
			Data atgStoerfall = erzeugeAtgStoerfallZustand(stoerfallZustand);
			DataDescription datenbeschreibungAtgStoerfall = new DataDescription(
					m_dataModel.getAttributeGroup("atg.störfallZustand"),
					m_dataModel.getAspect("asp.störfallVerfahrenMARZ"));
			
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i), datenbeschreibungAtgStoerfall, atgStoerfall);
				
			}


		} catch (SenderException ex) {
			ex.printStackTrace();
			Assert.fail("Test 7 -> Verkehrsdaten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		// Same trigger after the pause.
		m_alg.starteBerechnung();

		/** Warten bis neue Daten (EinzelsituationVorstufe) vom Algorithmus erhalten */
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	
		warteAufAnalyseMq();

		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 7 -> keine Ergebnisse vom Algorithmus empfangen");

		if (m_analyseMqErhalten) {

			if (m_analyseMq != null) {
				
				// All variants expect on false and off true.
				if (prueffall.equals(Prueffall.PRF1) || prueffall.equals(Prueffall.PRF3)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 7 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 7 -> Ausschaltkriterium nicht korrekt");
				}
				else if(prueffall.equals(Prueffall.PRF2)){
					if (m_analyseMq.isEinschaltkriterium())
						Assert.fail("Test 7 -> Einschaltkriterium nicht korrekt");
					if(!m_analyseMq.isAusschaltkriterium())
						Assert.fail("Test 7 -> Ausschaltkriterium nicht korrekt");
				}
			} 
		} 
		
		if (m_datenErhalten) {
			
			boolean statusEinAus = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status "+statusEinAus);
			
			// PRF1 and PRF2 both expect status off; PRF3 is not checked.
			if(prueffall.equals(Prueffall.PRF1)){			
				if(statusEinAus)
					Assert.fail("Test 7 -> Status der Einzelsituationvorstufe nicht korrekt");
			}		
			else if(prueffall.equals(Prueffall.PRF2)){
				if(statusEinAus)
					Assert.fail("Test 7 -> Status der Einzelsituationvorstufe nicht korrekt");
			}				
			
		} 	
		
	}

	

	/* Methoden des Interfaces INeueDatenListener **************************** */
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void neueDaten(ResultData DatensatzEinzelsituationVorstufe) {

		// Runs on the receiver's thread. The record and the flag are written before the monitor is
		// entered for notify, so a test thread woken by that notify sees both values.
		System.out.println("HarmoGeschwDiff120Test.neueDaten() "
				+ DatensatzEinzelsituationVorstufe.getObject().getPid());

		m_datenErhalten = true;
		FahrstreifenZuweisungTest.m_DatensatzEinzelsituationVorstufe = DatensatzEinzelsituationVorstufe;

		synchronized (m_objekt) {
			// notify wakes at most one waiter; in this class only the test thread waits on
			// m_objekt.
			m_objekt.notify();
		}
	}
	
	 /**
	  * Bilde die Liste der Fahrstreifen. 
	  * @return die Fahrstreifen aller übergebenen Messquerschnitte oder null, wenn keine Liste übergeben wurde
	  */
	 private static List<SystemObject> bildeListeFahrstreifen(List<SystemObject> mqs){

	  // Returns the lanes of each cross-section in list order, so with HFB first the HFB lanes
	  // come before the ramp lanes. A null entry makes bestimmeFahrstreifenMq return null, and
	  // ArrayList.addAll(null) throws a NullPointerException.
	  if (mqs != null) {
	   List<SystemObject> fsListe = new ArrayList<SystemObject>();

	   for (int i = 0; i < mqs.size(); i++) {
	          fsListe.addAll(bestimmeFahrstreifenMq(mqs.get(i)));
	         }

	  return fsListe;
	  }

	  return null;

	 }
	 
	 /**
	  * Bestimme die Liste der Fahrstreifen eines Messquerschnitts.
	  * @param messQuerschnitt
	  * @return die Fahrstreifen des Messquerschnitts oder null, wenn kein Messquerschnitt übergeben wurde
	  */
	 private static List<SystemObject> bestimmeFahrstreifenMq(SystemObject messQuerschnitt){

	  if (messQuerschnitt != null) {

	   // Reads the non-mutable set named FahrStreifen; the cast throws a ClassCastException if the
	   // object is not a ConfigurationObject.
	   return ((ConfigurationObject) messQuerschnitt).getNonMutableSet("FahrStreifen").getElements();


	  }

	  return null;
	 }
	 
	 /**
	  * Bestimme Status der Ursache Einzelsituation/Vorstufe. 
	  * returniert: true, wenn der Status "Ja" ist
	  */
	 private boolean bestimmeStatusEinzelsituationVorstufe(){

	  // Returns false when no record has been stored or the record has no data. Otherwise it
	  // compares the text of the Status attribute with "Ja", so any other text counts as off.
	  if (m_DatensatzEinzelsituationVorstufe != null && m_DatensatzEinzelsituationVorstufe.hasData()) {

	   return m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status").getValueText().equals("Ja");
	  } else

	   return false;


	 }

	/**
	 * Erzeuge {@link Data}-Objekt vom Typ atg.sswSbaEinzelMassnahme.
	 *
	 * @param massnahmenAnforderung
	 *            Maßnahmenanforderung.
	 * @return ein Attributgruppenwert.
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung massnahmenAnforderung) {

		// Returns null for a null request, and parametriereDynObjUrsachenEinheit then skips the
		// single-measure group.
		if (massnahmenAnforderung != null) {
			Data atgEinzelmassnahme = m_connection
					.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));

			TestTools.fuelleAtgEinzelMassnahme(massnahmenAnforderung, atgEinzelmassnahme);

			return atgEinzelmassnahme;
		} else {
			return null;
		}
		
	}
	
	/**
	 * Erzeuge {@link Data}-Objekt vom Typ atg.sswSbaUrsachenEinheit.
	 *
	 * @return ein Attributgruppenwert.
	 */
	private Data erzeugeAtgUrsachenEinheit() {

		
			// Creates an empty group and lets TestTools fill in all of its attributes.
			Data atgNachricht = m_connection
					.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));

			TestTools.fuelleAtgUrsachenEinheit(atgNachricht);
						
			return atgNachricht;

	
		
	}
	
	/**
	 * The sub-tests pass 2 or 7 here; TestTools writes the value into the new Störfall group.
	 */
	private Data erzeugeAtgStoerfallZustand(int zustand) {
		
			Data atgStörfallZustandNachricht = m_connection
					.createData(m_dataModel.getAttributeGroup("atg.störfallZustand"));

			TestTools.fuelleAtgStoerfallZustand(zustand, atgStörfallZustandNachricht);
						
			return atgStörfallZustandNachricht;

	
		
	}
	
	/**
	 * Builds an MQ assignment that lists only the HFB cross-section, not the ramp.
	 */
	private Data erzeugeAtgMqZuordnung() {

		Data atgMqZuordnung = m_connection
				.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"));
		
	
		List<SystemObject> messQuerschnittListe = new ArrayList<SystemObject>();
		
		messQuerschnittListe.add(m_dataModel.getObject(m_pidMessQuerschnitt));

		TestTools.fuelleAtgMqZuordnung(messQuerschnittListe, atgMqZuordnung);

		return atgMqZuordnung;

	}
	
	/**
	 * Erzeuge {@link Data}-Objekt vom Typ atg.verkehrsDatenKurzZeitMq.
	 *
	 *
	 * @return ein Attributgruppenwert.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int verkehrsUmfeldDaten, int stauDaten, int durchschnittsgeschwindigkeit, int fahrzeugIntervall, int verkehrsZusatzInformation) {

		
			// Passes the five arguments to TestTools in the same order; the sub-tests vary only
			// the third and the fifth.
			Data atgVerkehrsDatenMq = m_connection
					.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));

			TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(verkehrsUmfeldDaten, stauDaten, durchschnittsgeschwindigkeit,fahrzeugIntervall, verkehrsZusatzInformation, atgVerkehrsDatenMq);

			return atgVerkehrsDatenMq;

		
		
	}
	
	/**
	 * Erzeuge {@link Data}-Objekt vom Typ atg.verkehrsDatenKurzZeitIntervall.
	 *
	 *
	 * @return ein Attributgruppenwert.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(int verkehrsUmfeldDaten, int stauDaten, int fahrzeugintervall, int belegungsIntervall, int lucke,
			int pkwAnteil, int lkwAnteil) {

		
			// Passes all seven values to TestTools unchanged and in order.
			Data atgVerkehrsDatenFs = m_connection
					.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));

			TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(verkehrsUmfeldDaten, stauDaten, fahrzeugintervall, belegungsIntervall, lucke, pkwAnteil, lkwAnteil, atgVerkehrsDatenFs);

			return atgVerkehrsDatenFs;

	
		
	}
	
	/**
	 * Erzeuge {@link Data}-Objekt vom Typ atg.verkehrsDatenKurzZeitFs.
	 *
	 *
	 * @return ein Attributgruppenwert.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitFs(int verkehrsUmfeldDaten, int stauDaten, int fahrzeugIntervall, int belegungsIntervall, int belegungsLuecke,
			int fahrzeugLaenge, int messIntervall, int repraesentationsIntervall) {

		
			Data atgVerkehrsDatenFs = m_connection
					.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"));

			// The call inserts a fixed -1 between messIntervall and repraesentationsIntervall, so
			// TestTools gets nine values and the record.
			TestTools.fuelleAtgVerkehrsDatenKurzZeitFs(verkehrsUmfeldDaten, stauDaten, fahrzeugIntervall, belegungsIntervall, belegungsLuecke, fahrzeugLaenge, messIntervall, -1, repraesentationsIntervall, atgVerkehrsDatenFs);

			return atgVerkehrsDatenFs;

	
		
	}
	
	/**
	 * Erzeuge {@link Data}-Objekt vom Typ atg.verkehrsDatenKurzZeitTrendExtraPolationMq.
	 *
	 *
	 * @return ein Attributgruppenwert.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int trendStauLaenge, int trendStauEnde, int trendVerkehrslageType) {

		
			Data atgVerkehrsDatenTrend = m_connection
					.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));

			// The call adds -1 as the third, fifth and sixth TestTools arguments around the three
			// given values.
			TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(trendStauLaenge, trendStauEnde, -1, trendVerkehrslageType, -1, -1, atgVerkehrsDatenTrend);

			return atgVerkehrsDatenTrend;

	
		
	}
	
	/**
	 * Erzeuge {@link Data}-Objekt vom Typ atg.sswSbaUeFahrstreifenZuweisung.
	 *
	 *
	 * @return ein Attributgruppenwert.
	 */
	private Data erzeugeAtgParameterFahrstreifenZuweisung(Prueffall prueffall){

		
		// Reads the unit's current parameterSoll record as the starting point, so fields that
		// ParaFahrStreifenZuweisung reads but this method does not set keep the values already on
		// the unit.
		DataDescription datenbeschreibungAtg = new DataDescription(
				m_dataModel.getAttributeGroup("atg.sswSbaUeFahrstreifenZuweisung"),
				m_dataModel.getAspect("asp.parameterSoll"));
		
		DynamicObject ursacheEinzelsituation = (DynamicObject)TestTools.getDynObjAusMenge( m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		
		ResultData ergebnisParameterVorgabe = m_connection.getData(ursacheEinzelsituation,
				datenbeschreibungAtg,1000);
		
		// auswerteAttributgruppe fills the parameter object from the record that was read; the
		// setters below then override the cross-sections and thresholds.
		ParaFahrStreifenZuweisung parameter = new ParaFahrStreifenZuweisung();
		
		parameter.auswerteAttributgruppe(ergebnisParameterVorgabe);
		
		// The HFB and ramp cross-sections here must be the same objects the sub-tests send traffic
		// data to.
		parameter.setMessQuerschnittHfb(m_dataModel.getObject(m_pidMessQuerschnitt));
		parameter.setMessQuerschnittRampe(m_dataModel.getObject(m_pidMessQuerschnittRampe));
		
		// PRF1 and PRF2 share these thresholds. PRF3 changes only QBFegRampeAus from 300 to 501
		// and BFegAus from 8 to 11.
		if(prueffall.equals(Prueffall.PRF1) ||prueffall.equals(Prueffall.PRF2)){
			
			parameter.setQBFegHfbEin(2000);
			parameter.setQBFegHfbAus(1600);
			parameter.setQBFegRampeEin(600);
			parameter.setQBFegRampeAus(300);
			parameter.setBFegEin(15);
			parameter.setBFegAus(8);
		
		}
		else if(prueffall.equals(Prueffall.PRF3)){
			
			
			parameter.setQBFegHfbEin(2000);
			parameter.setQBFegHfbAus(1600);
			parameter.setQBFegRampeEin(600);
			parameter.setQBFegRampeAus(501);
			parameter.setBFegEin(15);
			parameter.setBFegAus(11);
		}
			
		
		// The cast needs the connection to be a ClientDavConnection, which is what
		// setUpBeforeClass creates.
		return parameter.erzeugeDatensatz((ClientDavConnection) m_connection);
		
		
	}

	/**
	 * Builds a request with one alternative that holds one display record. Alongside it, an
	 * atg.sswSbaMassnahmenAnforderung data tree is built whose first WVZInhalt item is filled and
	 * then attached to that record.
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject anzeigeQuerschnitt) {

		Massnahmenanforderung massnahmenAnforderung = new Massnahmenanforderung();

		// Each list is attached to its owner before it is filled, and the owner is handed the same
		// Vector that the items are added to afterwards.
		Vector<EinzelMassnahmeAlternative> listeEinzelMassnahmeAlternativen = new Vector<EinzelMassnahmeAlternative>();
		massnahmenAnforderung.setEinzelMassnahmeAlternative(listeEinzelMassnahmeAlternativen);

		EinzelMassnahmeAlternative einzelMassnahmeAlternative = new EinzelMassnahmeAlternative();

		listeEinzelMassnahmeAlternativen.add(einzelMassnahmeAlternative);

		Vector<AnzeigenDatensatz> listeAnzeigenDatensätze = new Vector<AnzeigenDatensatz>();
		einzelMassnahmeAlternative.setEinzelMassnahmeAlternative(listeAnzeigenDatensätze);

		AnzeigenDatensatz anzeigenDatensatz = new AnzeigenDatensatz();

		listeAnzeigenDatensätze.add(anzeigenDatensatz);

		Data atgMassnahme = m_connection
				.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));

		// Each array must get its length before getItem(0) can reach the nested level below it.
		atgMassnahme.getArray("EinzelMassnahmeAlternative").setLength(1);

		atgMassnahme.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);

		Data wvzInhalt = atgMassnahme.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze")
				.getItem(0).getItem("WVZInhalt");

		// Fixed pid of the display content object; it is used both as the AnzeigeInhalt reference
		// and as the record's content.
		SystemObject wvzInhaltObjekt = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");

		wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(wvzInhaltObjekt);

		// Sets the remaining WVZInhalt attributes: blinking off with Blinktakt -1, no graphics,
		// and Wechseltext given by its text.
		wvzInhalt.getScaledValue("Blinken").setText("Nein");
		wvzInhalt.getScaledValue("Blinktakt").set(-1);

		wvzInhalt.getArray("GrafikDarstellungen").setLength(0);

		wvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");

		// The record points at the display cross-section, the content object and the WVZInhalt
		// item filled above. It is marked neither necessary nor absolutely necessary, with
		// priority -1 and no shift toward neighbouring displays.
		anzeigenDatensatz.setAnzeige(anzeigeQuerschnitt);
		anzeigenDatensatz.setAnzeigeInhalt(wvzInhaltObjekt);
		anzeigenDatensatz.setAbsolutNotwendig(false);
		anzeigenDatensatz.setNotwendig(false);
		anzeigenDatensatz.setPriorität(-1);
		anzeigenDatensatz.setVerschiebbarNachfolger(0);
		anzeigenDatensatz.setVerschiebbarVorgänger(0);
		anzeigenDatensatz.setWvzInhalt(wvzInhalt);

		return massnahmenAnforderung;
	}

	
	/**
	 * Parametrieren einer Ursacheneinheit via Parametervorgabe.
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject ursacheEinzelsituation,
			Data atgFahrStreifenZuweisung, Data atgEinzelMassnahme, Data atgUrsache, Data atgZuordnung) {

		// Does nothing for a null object. Each non-null group is sent with asp.parameterVorgabe,
		// and sendWait blocks up to 60 s per group. A SenderException fails the test.
		if (ursacheEinzelsituation != null) {

			// Prints the unit before sending, so the console shows which object a later send
			// failure belongs to.
			System.out.println("Ursacheneinheit " + ursacheEinzelsituation + " parametrieren");

			// Aspektobjekt
			Aspect aspParameterVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");

			// Groups are sent in this order: lane assignment, single measure, cause unit, MQ
			// assignment. Each sendWait returns before the next group is sent.
			if (atgFahrStreifenZuweisung != null) {
				try {

					AttributeGroup atgFahrstreifenZuweisungParameter = m_dataModel
							.getAttributeGroup("atg.sswSbaUeFahrstreifenZuweisung");

					DataDescription datenbeschreibungSpeerzeit = new DataDescription(atgFahrstreifenZuweisungParameter, aspParameterVorgabe);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheEinzelsituation, datenbeschreibungSpeerzeit,
							atgFahrStreifenZuweisung, 60000);

				} catch (SenderException e) {
					e.printStackTrace();
					// Assert.fail throws, so a failed group stops the remaining groups from being
					// sent.
					Assert.fail("Parameter FahrStreifenZuweisung konnten nicht gesendet werden");
				}
			}

			if (atgEinzelMassnahme != null) {
				try {

					AttributeGroup atgEinzelMassnahmeParameter = m_dataModel
							.getAttributeGroup("atg.sswSbaEinzelMassnahme");

					DataDescription datenbeschreibungSpeerzeit = new DataDescription(atgEinzelMassnahmeParameter, aspParameterVorgabe);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheEinzelsituation, datenbeschreibungSpeerzeit,
							atgEinzelMassnahme, 60000);

				} catch (SenderException e) {
					e.printStackTrace();
					// Same pattern for the single-measure group; a failure here skips the
					// cause-unit and MQ groups.
					Assert.fail("Parameter EinzelMassnahme konnten nicht gesendet werden");
				}
			}
			
			if (atgUrsache != null) {
				try {

					AttributeGroup atgUrsacheParameter = m_dataModel
							.getAttributeGroup("atg.sswSbaUrsachenEinheit");

					DataDescription datenbeschreibungSpeerzeit = new DataDescription(atgUrsacheParameter, aspParameterVorgabe);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheEinzelsituation, datenbeschreibungSpeerzeit,
							atgUrsache, 60000);

				} catch (SenderException e) {
					e.printStackTrace();
					// Same pattern for the cause-unit group.
					Assert.fail("Parameter Ursacheneinheit konnten nicht gesendet werden");
				}
			}
			
			if (atgZuordnung != null) {
				try {

					AttributeGroup atgZuordnungParameter = m_dataModel
							.getAttributeGroup("atg.sswSbaUeMqZuordnung");

					DataDescription datenbeschreibungSpeerzeit = new DataDescription(atgZuordnungParameter, aspParameterVorgabe);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheEinzelsituation, datenbeschreibungSpeerzeit,
							atgZuordnung, 60000);

				} catch (SenderException e) {
					e.printStackTrace();
					// Reached only when an MQ assignment is passed; Parametrierung always passes
					// null.
					Assert.fail("Parameter MqZuordnung konnten nicht gesendet werden");
				}
			}
		}

	}


	/**
	 * Required by INeueDatenListener; the Staukriterium result is not evaluated in these tests.
	 */
	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis staukriteriumErgebnis) {

	}

	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq analyseMq) {

		// m_analyseMq is written before the volatile flag, so any thread that reads the flag as
		// true also sees the new result.
		System.out.println("Temposplit.neueDatenSituationAnalyseMq()" + analyseMq);

		m_analyseMq = analyseMq;

		m_analyseMqErhalten = true;

		synchronized (m_objekt2) {
			// The flag is already set when notify runs, which warteAufAnalyseMq relies on when it
			// rechecks the flag inside the same monitor.
			m_objekt2.notify();
		}

	}

	/**
	 * Checks the flag while holding m_objekt2. The callback must take the same monitor to notify,
	 * so a result that arrives between the check and the wait still wakes this thread. The wait
	 * lasts at most 10 s, and callers judge the result by the flag.
	 */
	private static void warteAufAnalyseMq() {
		try {
			synchronized (m_objekt2) {
				if (!m_analyseMqErhalten)
					m_objekt2.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
