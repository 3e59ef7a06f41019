/*
 * Runs the fog warning algorithm NebelWarnungAlg against a live data distributor connection and
 * checks how it reacts in fixed Prueffall cases. Class setup connects and logs in, starts the
 * algorithm with a fixed argument list, and recreates a cause unit object in the plant's
 * "UrsachenEinheiten" set; class teardown removes that object again. Each test method first waits
 * for a first Einzelsituation Vorstufe record, then sends parameters for its case, then runs
 * steps. Each step publishes a visibility level and a day/night result, triggers a calculation,
 * and compares the received UFDMS analysis and Einzelsituation status with the expected values.
 * Results come in through the listener methods and reach the steps through static fields and the
 * two monitors m_objekt and m_objekt2, so the steps of one method must run in the listed order.
 */
package de.aldenor.ste.stealgsba.algorithmen.nebelwarnung;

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
 * JUnit Test für den Nebelwarnungsalgorithmus.
 */
public class NebelwarnungTest implements IUfdmsNeueDatenListener, INeueDatenListener {

	/**
	 * Test cases. erzeugeAtgParameterNebelwarnung maps UE1 to UE10 to alternating day and night
	 * usage with visibility levels 1 to 5, so UE1 is TAG with level 1, UE2 is NACHT with level 1
	 * and UE10 is NACHT with level 5. It maps UE15 to TAG with level 0. The step methods compare
	 * the passed constant against these values to choose which outcome they expect.
	 */
	public static enum Prueffall {
		UE1, UE2, UE3, UE4, UE5, UE6, UE7, UE8, UE9, UE10, UE11, UE12, UE13, UE14, UE15
	}

	/**
	 * Verbindung zum Datenverteier.
	 */
	private static ClientDavInterface m_connection = null;

	/**
	 * Daten Model.
	 */
	private static DataModel m_dataModel;

	/**
	 * Type of the cause unit object that setUpBeforeClass creates through VerwaltungDynObj.
	 */
	private static String m_typUe;

	/**
	 * Pid of the cause unit. It is the key for creating the unit, for adding it to the plant's
	 * set, for deleting it, and for finding it again with TestTools.getDynObjAusMenge in every
	 * test method.
	 */
	private static String m_pidUe;

	/**
	 * Name given to the cause unit when it is created; nothing else in this class reads it.
	 */
	private static String m_nameUe;

	/**
	 * Plant value from DefinitionenGlobal. It selects the UrsachenEinheiten set that the cause
	 * unit is added to, searched in and removed from, and the algorithm receives the same value as
	 * -Anlage.
	 */
	private static String m_anlage;

	/**
	 * Objekt zum synchronisieren.
	 */
	private static Object m_objekt;

	/**
	 * Notified by neueDatenSituationAnalyseUfdms. The test steps wait on it for the UFDMS analysis
	 * after waiting on m_objekt.
	 */
	private static Object m_objekt2;

	/**
	 * Pid der Anzeige.
	 */
	private static String m_pidAnzeige;

	/**
	 * Pid of the single measuring cross-section. Setup loads it into m_messquerschnitte, and
	 * erzeugeAtgMqZuordnung builds its one-entry assignment from it.
	 */
	private static String m_pidMessQuerschnitt;

	/**
	 * Pid of the environment data measuring station. Each step publishes the day/night result on
	 * it, and erzeugeAtgUfdmsZuordnung assigns it to the cause unit.
	 */
	private static String m_pidUmfelddatenMessStelle;

	/**
	 * Last record passed to neueDaten; bestimmeStatusEinzelsituationVorstufe reads its Status. The
	 * steps never clear it, they only reset m_datenErhalten, so the flag alone tells whether this
	 * record belongs to the current step.
	 */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;

	/**
	 * Last UFDMS analysis passed to neueDatenSituationAnalyseUfdms. It is written under the
	 * m_objekt2 lock and read by the steps once warteAufAnalyseUfdms has returned.
	 */
	private static SituationAnalyseUfdms m_analyseUfdms = null;

	/**
	 * Referenz auf den Algorithmus.
	 */
	private static NebelWarnungAlg m_alg;

	/**
	 * Klasse zum verwalen der Dynamischen Objekte.
	 */
	private static VerwaltungDynObj m_vdo;

	/**
	 * Liste von Fahrstreifen.
	 */
	private static List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();

	/**
	 * Liste von MQ's.
	 */
	private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();

	/**
	 * Liste von Umfelddaten-Messstelle.
	 */
	private static List<SystemObject> m_umfeldDatenMessStellen = new ArrayList<SystemObject>();

	/**
	 * Liste von Umfelddaten-Sensoren.
	 */
	private static List<SystemObject> m_umfeldDatenSensoren = new ArrayList<SystemObject>();

	/**
	 * Daten wurden von der Einzelsituationsvorstufe empfangen.
	 */
	private static boolean m_datenErhalten = false;

	/**
	 * Set by neueDatenSituationAnalyseUfdms and reset to false at the start of each step.
	 * warteAufAnalyseUfdms loops on this flag, so an analysis that came in before the wait began
	 * still counts for the step.
	 */
	private static boolean m_analyseUfdmsErhalten = false;

	/**
	 * Pid of the day/night sensor. The object loaded from it becomes the Sensor reference of every
	 * published day/night result and is also passed into the UFDMS assignment.
	 */
	private static String m_pidUmfeldDatenSensorTagNacht;

	/**
	 * Day/night sensor object that setup loads once and every step reuses unchanged.
	 */
	private static SystemObject m_umfeldDatenSensorTagNacht;

	/**
	 * Pid of the visibility sensor. Its object is the only entry of m_umfeldDatenSensoren, so each
	 * step sends its visibility level to exactly this sensor.
	 */
	private static String m_pidUmfeldDatenSensor;

	/**
	 * Wird einmal zu beginn aufgerufen.
	 *
	 * @throws Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// Fixed pids and type names of objects in the connected data model. They are looked up by
		// getObject further down and again in the parameter builders.
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";
		m_pidUmfelddatenMessStelle = "bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenMessstelle.testUdms.3";
		m_pidUmfeldDatenSensor = "UFDS.HS.B27.4105.S.SW";
		m_pidUmfeldDatenSensorTagNacht = "UFDS.HS.B27.4105.S.NI";
		// The plant is read once here and reused for the algorithm arguments, the set operations
		// and every set lookup in the tests.
		m_anlage = DefinitionenGlobal.getAnlage();
		m_typUe = "typ.sswSbaUeNebelwarnung";
		m_pidUe = "bw.uz.B27.UeNebelwarnung.JUnitTest1";
		m_nameUe = "UrsachenEinheitNebelwarnung.JUnitTest1";

		// Debug Level Deklarieren, OFF schaltet die Ausgaben ab
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);

		// Every connection setting comes from DefinitionenGlobal. Connect and login have to
		// succeed before getDataModel is called; if either one throws, the exception leaves this
		// method and JUnit runs none of the tests.
		ClientDavParameters parameters = new ClientDavParameters();
		parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());

		// This connection belongs to the test. The algorithm gets its own arguments below, and
		// this connection is only used to send stimuli and parameters and to receive results.
		m_connection = new ClientDavConnection(parameters);
		m_connection.connect();
		m_connection.login();
		// This data model serves every later getObject, getAttributeGroup and getAspect call in
		// the class.
		m_dataModel = m_connection.getDataModel();

		// Both monitors are created here, before any listener is registered in the test methods,
		// because neueDaten and neueDatenSituationAnalyseUfdms synchronize on them.
		m_objekt = new Object();

		m_objekt2 = new Object();

		// Command line for the algorithm. It holds the dav, user, debug and authentication
		// arguments from DefinitionenGlobal, the plant, the send aspect asp.sswSbaNebelwarnung,
		// the cycle arguments and -Spontan=true.
		String[] ss = { DefinitionenGlobal.getArgumentDav(), DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(), DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(),
				// Aspekt für den Versand
				"-AspektVersand=asp.sswSbaNebelwarnung", DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(),
				"-Spontan=true" };

		// Only one cross-section is listed, so the loop body runs once and m_fahrstreifen ends up
		// with that section's lanes.
		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		for (int i = 0; i < m_messquerschnitte.size(); i++) {
			m_fahrstreifen = bildeListeFahrstreifen(m_messquerschnitte);
		}

		// The measuring station list also has a single entry, so the day/night result of each step
		// is sent once.
		m_umfeldDatenMessStellen.add(m_dataModel.getObject(m_pidUmfelddatenMessStelle));

		// Loaded separately because it is not sent to directly; it only appears as a reference
		// inside the day/night data and the UFDMS assignment.
		m_umfeldDatenSensorTagNacht = m_dataModel.getObject(m_pidUmfeldDatenSensorTagNacht);

		// The only sensor that receives visibility levels in the steps.
		m_umfeldDatenSensoren.add(m_dataModel.getObject(m_pidUmfeldDatenSensor));

		// Alg starten
		m_alg = new NebelWarnungAlg();
		// StandardApplicationRunner.run hands ss to the algorithm and starts it before the cause
		// unit is created below. The test steps later drive it explicitly through
		// starteBerechnung.
		StandardApplicationRunner.run(m_alg, ss);
		// Creation, deletion and set changes for the cause unit all go through this helper, using
		// the test connection.
		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);

		// Ursacheneinheit erstellen,für JUnit Tests
		try {
			// Entferne menge
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			// lösche alte ue
			m_vdo.loescheObjekt(m_pidUe);
		} catch (Exception e) {
			// Errors while removing a leftover unit are only printed, so setup goes on to create
			// the unit whether or not an old one existed.
			e.printStackTrace();
		}

		// Creating the unit and adding it to the set must both succeed. Otherwise the whole class
		// fails here, because every test looks the unit up in that set.
		try {
			// Erzeuge Ursacheneinheit
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			// Erweitere Menge
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}
	}

	/**
	 * Wird letztendlich aufgerufen.
	 *
	 * @throws Exception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// Ursachen Einheit löschen
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		// Teardown reverses setup: remove the unit from the set, delete it, then disconnect. If
		// either of the first two calls throws, the method ends before disconnect is reached.
		m_vdo.loescheObjekt(m_pidUe);
		// Verbindung trennen.
		m_connection.disconnect(false, "");
	}

	/**
	 * Wird vor jeden Test aufgerufen.
	 *
	 * @throws Exception
	 */
	@Before
	public void setUp() throws Exception {
	}

	/**
	 * Wird nach jeden Test aufgerufen.
	 *
	 * @throws Exception
	 */
	@After
	public void tearDown() throws Exception {
	}

	/**
	 * UE1, day usage with level 1. Steps 3, 6, 8, 10 and 12 send day with levels 1 to 5 and expect
	 * the switch-on criterion and status true; every other step, including all night steps,
	 * expects switch-off.
	 */
	@Test
	public final void prueffall_13_22_UE1() {
		Prueffall prueffall = Prueffall.UE1;

		// Vorbeireitungen 13_22
		prueffall_13_22_Vorbereitung();
		// Parameters are rebuilt from the unit's current parameter set in every test method. The
		// visibility levels are cleared there first, so the case set by an earlier method is
		// replaced, not added to.
		prueffall_13_22_Parametrierung(prueffall);
		// 1. Test
		prueffall_13_22_Test_1(prueffall);
		prueffall_13_22_Test_2(prueffall);
		// Step 3 is the first to send day with level 1, so it is the first point at which UE1 can
		// switch on.
		prueffall_13_22_Test_3(prueffall);
		// Step 4 drops back to level 0 by day and expects UE1 to switch off again after step 3.
		prueffall_13_22_Test_4(prueffall);
		prueffall_13_22_Test_5(prueffall);
		prueffall_13_22_Test_6(prueffall);
		// From step 6 on, the steps alternate day and night with rising levels. For UE1 each day
		// step expects on and each night step expects off, so the expected state flips every step
		// up to step 13.
		prueffall_13_22_Test_7(prueffall);
		prueffall_13_22_Test_8(prueffall);
		prueffall_13_22_Test_9(prueffall);
		prueffall_13_22_Test_10(prueffall);
		prueffall_13_22_Test_11(prueffall);
		prueffall_13_22_Test_12(prueffall);
		prueffall_13_22_Test_13(prueffall);
		// Step 14 ends at level 0 by night with everything off, which leaves the unit switched off
		// for the next test method.
		prueffall_13_22_Test_14(prueffall);
	}

	/**
	 * UE2, night usage with level 1. Steps 5, 7, 9, 11 and 13 send night with levels 1 to 5 and
	 * expect on; every day step expects off, including step 3 with day and level 1.
	 */
	@Test
	public final void prueffall_13_22_UE2() {
		Prueffall prueffall = Prueffall.UE2;

		// Vorbeireitungen 13_22
		prueffall_13_22_Vorbereitung();
		prueffall_13_22_Parametrierung(prueffall);
		// 1. Test
		prueffall_13_22_Test_1(prueffall);
		prueffall_13_22_Test_2(prueffall);
		prueffall_13_22_Test_3(prueffall);
		prueffall_13_22_Test_4(prueffall);
		prueffall_13_22_Test_5(prueffall);
		prueffall_13_22_Test_6(prueffall);
		prueffall_13_22_Test_7(prueffall);
		prueffall_13_22_Test_8(prueffall);
		prueffall_13_22_Test_9(prueffall);
		prueffall_13_22_Test_10(prueffall);
		prueffall_13_22_Test_11(prueffall);
		prueffall_13_22_Test_12(prueffall);
		prueffall_13_22_Test_13(prueffall);
		prueffall_13_22_Test_14(prueffall);
	}

	/**
	 * UE3, day usage with level 2. Steps 6, 8, 10 and 12 expect on. Step 3, with day but only
	 * level 1, stays off because the sent level is below the configured one.
	 */
	@Test
	public final void prueffall_13_22_UE3() {
		Prueffall prueffall = Prueffall.UE3;

		// Vorbeireitungen 13_22
		prueffall_13_22_Vorbereitung();
		prueffall_13_22_Parametrierung(prueffall);
		// 1. Test
		prueffall_13_22_Test_1(prueffall);
		prueffall_13_22_Test_2(prueffall);
		prueffall_13_22_Test_3(prueffall);
		prueffall_13_22_Test_4(prueffall);
		prueffall_13_22_Test_5(prueffall);
		prueffall_13_22_Test_6(prueffall);
		prueffall_13_22_Test_7(prueffall);
		prueffall_13_22_Test_8(prueffall);
		prueffall_13_22_Test_9(prueffall);
		prueffall_13_22_Test_10(prueffall);
		prueffall_13_22_Test_11(prueffall);
		prueffall_13_22_Test_12(prueffall);
		prueffall_13_22_Test_13(prueffall);
		prueffall_13_22_Test_14(prueffall);
	}

	/**
	 * UE4, night usage with level 2. Steps 7, 9, 11 and 13 expect on; step 5 with night and level
	 * 1 stays off.
	 */
	@Test
	public final void prueffall_13_22_UE4() {
		Prueffall prueffall = Prueffall.UE4;

		// Vorbeireitungen 13_22
		prueffall_13_22_Vorbereitung();
		prueffall_13_22_Parametrierung(prueffall);
		// 1. Test
		prueffall_13_22_Test_1(prueffall);
		prueffall_13_22_Test_2(prueffall);
		prueffall_13_22_Test_3(prueffall);
		prueffall_13_22_Test_4(prueffall);
		prueffall_13_22_Test_5(prueffall);
		prueffall_13_22_Test_6(prueffall);
		prueffall_13_22_Test_7(prueffall);
		prueffall_13_22_Test_8(prueffall);
		prueffall_13_22_Test_9(prueffall);
		prueffall_13_22_Test_10(prueffall);
		prueffall_13_22_Test_11(prueffall);
		prueffall_13_22_Test_12(prueffall);
		prueffall_13_22_Test_13(prueffall);
		prueffall_13_22_Test_14(prueffall);
	}

	/**
	 * UE5, day usage with level 3. Only steps 8, 10 and 12, with day and levels 3, 4 and 5, expect
	 * on.
	 */
	@Test
	public final void prueffall_13_22_UE5() {
		Prueffall prueffall = Prueffall.UE5;

		// Vorbeireitungen 13_22
		prueffall_13_22_Vorbereitung();
		prueffall_13_22_Parametrierung(prueffall);
		// 1. Test
		prueffall_13_22_Test_1(prueffall);
		prueffall_13_22_Test_2(prueffall);
		prueffall_13_22_Test_3(prueffall);
		prueffall_13_22_Test_4(prueffall);
		prueffall_13_22_Test_5(prueffall);
		prueffall_13_22_Test_6(prueffall);
		prueffall_13_22_Test_7(prueffall);
		prueffall_13_22_Test_8(prueffall);
		prueffall_13_22_Test_9(prueffall);
		prueffall_13_22_Test_10(prueffall);
		prueffall_13_22_Test_11(prueffall);
		prueffall_13_22_Test_12(prueffall);
		prueffall_13_22_Test_13(prueffall);
		prueffall_13_22_Test_14(prueffall);
	}

	/**
	 * UE6, night usage with level 3. Only steps 9, 11 and 13 expect on.
	 */
	@Test
	public final void prueffall_13_22_UE6() {
		Prueffall prueffall = Prueffall.UE6;

		// Vorbeireitungen 13_22
		prueffall_13_22_Vorbereitung();
		prueffall_13_22_Parametrierung(prueffall);
		// 1. Test
		prueffall_13_22_Test_1(prueffall);
		prueffall_13_22_Test_2(prueffall);
		prueffall_13_22_Test_3(prueffall);
		prueffall_13_22_Test_4(prueffall);
		prueffall_13_22_Test_5(prueffall);
		prueffall_13_22_Test_6(prueffall);
		prueffall_13_22_Test_7(prueffall);
		prueffall_13_22_Test_8(prueffall);
		prueffall_13_22_Test_9(prueffall);
		prueffall_13_22_Test_10(prueffall);
		prueffall_13_22_Test_11(prueffall);
		prueffall_13_22_Test_12(prueffall);
		prueffall_13_22_Test_13(prueffall);
		prueffall_13_22_Test_14(prueffall);
	}

	/**
	 * UE7, day usage with level 4. Only steps 10 and 12 expect on; step 8 with level 3 by day
	 * stays off.
	 */
	@Test
	public final void prueffall_13_22_UE7() {
		Prueffall prueffall = Prueffall.UE7;

		// Vorbeireitungen 13_22
		prueffall_13_22_Vorbereitung();
		prueffall_13_22_Parametrierung(prueffall);
		// 1. Test
		prueffall_13_22_Test_1(prueffall);
		prueffall_13_22_Test_2(prueffall);
		prueffall_13_22_Test_3(prueffall);
		prueffall_13_22_Test_4(prueffall);
		prueffall_13_22_Test_5(prueffall);
		prueffall_13_22_Test_6(prueffall);
		prueffall_13_22_Test_7(prueffall);
		prueffall_13_22_Test_8(prueffall);
		prueffall_13_22_Test_9(prueffall);
		prueffall_13_22_Test_10(prueffall);
		prueffall_13_22_Test_11(prueffall);
		prueffall_13_22_Test_12(prueffall);
		prueffall_13_22_Test_13(prueffall);
		prueffall_13_22_Test_14(prueffall);
	}

	/**
	 * UE8, night usage with level 4. Only steps 11 and 13 expect on.
	 */
	@Test
	public final void prueffall_13_22_UE8() {
		Prueffall prueffall = Prueffall.UE8;

		// Vorbeireitungen 13_22
		prueffall_13_22_Vorbereitung();
		prueffall_13_22_Parametrierung(prueffall);
		// 1. Test
		prueffall_13_22_Test_1(prueffall);
		prueffall_13_22_Test_2(prueffall);
		prueffall_13_22_Test_3(prueffall);
		prueffall_13_22_Test_4(prueffall);
		prueffall_13_22_Test_5(prueffall);
		prueffall_13_22_Test_6(prueffall);
		prueffall_13_22_Test_7(prueffall);
		prueffall_13_22_Test_8(prueffall);
		prueffall_13_22_Test_9(prueffall);
		prueffall_13_22_Test_10(prueffall);
		prueffall_13_22_Test_11(prueffall);
		prueffall_13_22_Test_12(prueffall);
		prueffall_13_22_Test_13(prueffall);
		prueffall_13_22_Test_14(prueffall);
	}

	/**
	 * UE9, day usage with level 5. Only step 12, the one step with day and level 5, expects on.
	 */
	@Test
	public final void prueffall_13_22_UE9() {
		Prueffall prueffall = Prueffall.UE9;

		// Vorbeireitungen 13_22
		prueffall_13_22_Vorbereitung();
		prueffall_13_22_Parametrierung(prueffall);
		// 1. Test
		prueffall_13_22_Test_1(prueffall);
		prueffall_13_22_Test_2(prueffall);
		prueffall_13_22_Test_3(prueffall);
		prueffall_13_22_Test_4(prueffall);
		prueffall_13_22_Test_5(prueffall);
		prueffall_13_22_Test_6(prueffall);
		prueffall_13_22_Test_7(prueffall);
		prueffall_13_22_Test_8(prueffall);
		prueffall_13_22_Test_9(prueffall);
		prueffall_13_22_Test_10(prueffall);
		prueffall_13_22_Test_11(prueffall);
		prueffall_13_22_Test_12(prueffall);
		prueffall_13_22_Test_13(prueffall);
		prueffall_13_22_Test_14(prueffall);
	}

	/**
	 * UE10, night usage with level 5. Only step 13, with night and level 5, expects on.
	 */
	@Test
	public final void prueffall_13_22_UE10() {
		Prueffall prueffall = Prueffall.UE10;

		// Vorbeireitungen 13_22
		prueffall_13_22_Vorbereitung();
		prueffall_13_22_Parametrierung(prueffall);
		// 1. Test
		prueffall_13_22_Test_1(prueffall);
		prueffall_13_22_Test_2(prueffall);
		prueffall_13_22_Test_3(prueffall);
		prueffall_13_22_Test_4(prueffall);
		prueffall_13_22_Test_5(prueffall);
		prueffall_13_22_Test_6(prueffall);
		prueffall_13_22_Test_7(prueffall);
		prueffall_13_22_Test_8(prueffall);
		prueffall_13_22_Test_9(prueffall);
		prueffall_13_22_Test_10(prueffall);
		prueffall_13_22_Test_11(prueffall);
		prueffall_13_22_Test_12(prueffall);
		prueffall_13_22_Test_13(prueffall);
		prueffall_13_22_Test_14(prueffall);
	}

	/**
	 * UE15, day usage with level 0. Only step 1 runs; it sends day with level 0 and expects on,
	 * which shows that a configured level of 0 is already met by level 0.
	 */
	@Test
	public final void prueffall_13_23() {
		Prueffall prueffall = Prueffall.UE15;

		// Vorbeireitungen 13_22
		prueffall_13_22_Vorbereitung();
		// The shared 13_22 parameter step also serves this case, because
		// erzeugeAtgParameterNebelwarnung has its own branch for UE15.
		prueffall_13_22_Parametrierung(prueffall);
		// 1. Test
		prueffall_13_22_Test_1(prueffall);
	}

	/**
	 * Meldet die Empfänger an und wartet auf den ersten Datensatz der
	 * Einzelsituation Vorstufe.
	 */
	private void prueffall_13_22_Vorbereitung() {
		// Looks the cause unit up by its pid in the plant's UrsachenEinheiten set and casts the
		// result to DynamicObject.
		DynamicObject ueNebelWarnung = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage,
				"UrsachenEinheiten", m_pidUe);

		// Reset before registering the receiver, so the check below passes only for a record
		// delivered after this point.
		m_datenErhalten = false;
		// The receiver passes records for this unit to neueDaten. It is registered before
		// starteBerechnung so that the record produced by that calculation can reach the listener.
		new EinzelsituationVorstufeEmpfang(m_connection, ueNebelWarnung).addListener(this);

		// Triggers a calculation so that a first record arrives without waiting for a cycle.
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 65 sec
			synchronized (m_objekt) {
				// Plain timed wait of up to 65 s that ends early when neueDaten calls notify. A
				// notify sent before the wait began is not seen, so the wait then runs its full
				// time and m_datenErhalten decides the outcome.
				m_objekt.wait(65000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Without a first record there is no proof that the algorithm knows the new unit, so the
		// test stops before any parameters are sent.
		if (!m_datenErhalten) {
			Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		}
		// Initialisierung Listener UfdmsEmpfang für die Ursachennheit
		new SituationAnalyseUfdmsEmpfang(m_connection, ueNebelWarnung).addListener(this);
	}

	/**
	 * @param prueffall
	 */
	private void prueffall_13_22_Parametrierung(Prueffall prueffall) {
		// Parameteter
		DynamicObject ueNebelWarnung = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage,
				"UrsachenEinheiten", m_pidUe);
		// The display that the single measure refers to; erzeugeMassnahmenAnforderung attaches it
		// to the measure's only display record.
		SystemObject anzeige;
		anzeige = m_dataModel.getObject(m_pidAnzeige);
		// The Prueffall decides only this group; all other groups are the same in every test
		// method.
		Data parameterNebelwarnung = erzeugeAtgParameterNebelwarnung(prueffall);
		// Builds a request with one alternative and one display record, then lets TestTools turn
		// it into atg.sswSbaEinzelMassnahme.
		Data einzelMassnahmen = erzeugeAtgEinzelMassnahme(erzeugeMassnahmenAnforderung(anzeige));
		// Cause unit data comes entirely from TestTools.fuelleAtgUrsachenEinheit.
		Data ursachenEinheiten = erzeugeAtgUrsachenEinheit();
		// No MQ assignment is sent. The null makes parametriereDynObjUrsachenEinheit skip that
		// group, so only the UFDMS assignment links the unit to measured data.
		Data mQzuordnung = null;
		// Assigns the measuring station and the day/night sensor to the unit; the steps publish
		// their inputs on exactly these objects.
		Data uDMsZuordnung = erzeugeAtgUfdmsZuordnung();

		// Parametrieren
		try {
			// Send errors inside parametriereDynObjUrsachenEinheit fail the test there, so this catch
			// sees only other exceptions.
			parametriereDynObjUrsachenEinheit(ueNebelWarnung, parameterNebelwarnung, einzelMassnahmen, ursachenEinheiten,
					mQzuordnung, uDMsZuordnung);
		} catch (Exception e) {
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}
	}

	/**
	 * 1. Test Durchführen
	 * 
	 * @param prueffall
	 */
	private void prueffall_13_22_Test_1(Prueffall prueffall) {
		// Both flags are reset so the checks below count only results received from here on. If
		// no UFDMS analysis arrives within the wait, the step fails. Without an Einzelsituation
		// record the status check is skipped.
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 1 stimulus is level 0 by day. Only UE15, configured with level 0, expects the
		// switch-on criterion here.
		int sichtStufe = 0;
		// The text is written into the Status field of the day/night result; the steps pass only
		// "Tag" or "Nacht".
		String tagNacht = "Tag";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			// The visibility level goes to each sensor with atg.ufdsStufeSichtWeite and
			// asp.klassifizierung; afterwards the day/night result goes to each measuring station
			// with asp.zustand.
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			// Every listed sensor gets the same Data object. With one sensor in the list this is a
			// single send.
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			// A fresh day/night Data object is built per step, because its Status text changes
			// from step to step.
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			// The day/night result is published on the measuring station, not on the sensor it
			// names; the sensor only appears as a reference inside the array entry.
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}
		} catch (SenderException e1) {
			// A failed send fails the step at once, so neither the calculation nor the checks
			// below run.
			e1.printStackTrace();
			Assert.fail("Test 1 -> Daten konnten nicht gesendet werden");
		}
		// The 2000 ms pause lies between publishing and starteBerechnung, so the calculation is
		// triggered only after the new inputs have been out for that long.
		m_connection.sleep(2000l);
		// Explicit trigger. The wait on m_objekt below then expects the resulting Einzelsituation
		// record.
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				// Only neueDaten notifies m_objekt. The UFDMS analysis is awaited separately on
				// m_objekt2.
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Returns at once if the analysis came in during the m_objekt wait; otherwise it waits up
		// to another 10 s, so a step can take about 22 s in the worst case.
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 1 -> SituationAnalyseUfdms nicht empfangen");
		}
		// The analysis is read only after a receipt. The null check covers a receipt that handed
		// over null, in which case both criterion checks are skipped.
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			// UE15 expects switch-on true and switch-off false; every other case expects the
			// reverse. The two criteria are always expected to be opposite.
			if (prueffall.equals(Prueffall.UE15)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}

		// Status is compared only if a record came in during this step. It is expected to match
		// the switch-on criterion: true for UE15, false otherwise.
		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE15)) {
				if (!status) {
					Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			} else {
				if (status) {
					Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		}
	}

	/**
	 * 2. Test Durchführen
	 */
	private void prueffall_13_22_Test_2(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 2 sends level 0 by night. Every case expects switch-on false, switch-off true and
		// status false, with no case distinction.
		int sichtStufe = 0;
		// Only the day/night text differs from step 1, so any change in the result between steps 1
		// and 2 comes from the phase alone.
		String tagNacht = "Nacht";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}
		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 2 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Fails only if no analysis arrives at all. A missing Einzelsituation record is tolerated
		// and just skips the status check further down.
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 2 -> SituationAnalyseUfdms nicht empfangen");
		}

		// With no case selected, these checks apply to every Prueffall that reaches step 2.
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			if (m_analyseUfdms.isEinschaltkriterium()) {
				Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
			}
			if (!m_analyseUfdms.isAusschaltkriterium()) {
				Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
			}
		}

		// A status of true would mean the Einzelsituation switched on at level 0, which no case in
		// this step allows.
		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status) {
				Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * 3. Test Durchführen
	 */
	private void prueffall_13_22_Test_3(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 3 sends level 1 by day, the lowest level that meets UE1's configured level 1 in its
		// own phase. UE1 expects on and every other case off, including UE2, whose phase is night.
		int sichtStufe = 1;
		String tagNacht = "Tag";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}
		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 3 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 3 -> SituationAnalyseUfdms nicht empfangen");
		}

		// For UE1 the switch-on check expects true and the switch-off check false; all other cases
		// get the inverse pair.
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			if (prueffall.equals(Prueffall.UE1)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE1)) {
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		// The status expectation follows the switch-on criterion: true for UE1 only.
		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE1)) {
				if (!status) {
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
	 * 4. Test Durchführen
	 */
	private void prueffall_13_22_Test_4(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 4 goes back to level 0 by day. Both branches of each check expect the same thing,
		// so every case, including UE1 that switched on in step 3, expects off and status false.
		int sichtStufe = 0;
		String tagNacht = "Tag";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}
		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 4 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 4 -> SituationAnalyseUfdms nicht empfangen");
		}

		// UE2 and every other case share the same expectation here: switch-on false and switch-off
		// true.
		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			if (prueffall.equals(Prueffall.UE2)) {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE2)) {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE2)) {
				if (status) {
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
	 * 5. Test Durchführen
	 */
	private void prueffall_13_22_Test_5(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 5 sends level 1 by night. Only UE2 (NACHT, level 1) expects on; UE1 expects off
		// because its phase is day.
		int sichtStufe = 1;
		String tagNacht = "Nacht";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}
		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 5 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 5 -> SituationAnalyseUfdms nicht empfangen");
		}

		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			if (prueffall.equals(Prueffall.UE2)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE2)) {
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE2)) {
				if (!status) {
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
	 * 6. Test Durchführen
	 */
	private void prueffall_13_22_Test_6(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 6 sends level 2 by day. UE1 and UE3 expect on because their configured levels 1 and
		// 2 are at most 2 and their phase is day; UE5 with level 3 stays off.
		int sichtStufe = 2;
		String tagNacht = "Tag";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}
		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 6 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 6 -> SituationAnalyseUfdms nicht empfangen");
		}

		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			// The cases listed here are exactly the day cases whose configured level does not
			// exceed the sent level 2.
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 6 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 6 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)) {
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)) {
				if (!status) {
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
	 * 7. Test Durchführen
	 */
	private void prueffall_13_22_Test_7(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 7 sends level 2 by night. UE2 and UE4 expect on, while UE1 and UE3, which were on
		// in step 6, now expect off because the phase changed to night.
		int sichtStufe = 2;
		String tagNacht = "Nacht";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}
		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 7 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 7 -> SituationAnalyseUfdms nicht empfangen");
		}

		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			// Night cases with configured level at most 2; UE6 with level 3 is not listed and
			// expects off.
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 7 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 7 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)) {
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 7 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 7 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)) {
				if (!status) {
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
	 * 8. Test Durchführen
	 */
	private void prueffall_13_22_Test_8(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 8 sends level 3 by day. The day cases UE1, UE3 and UE5 with levels 1, 2 and 3
		// expect on; UE7 with level 4 stays off.
		int sichtStufe = 3;
		String tagNacht = "Tag";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}
		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 8 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 8 -> SituationAnalyseUfdms nicht empfangen");
		}

		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)
					|| prueffall.equals(Prueffall.UE5)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 8 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 8 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)
					|| prueffall.equals(Prueffall.UE5)) {
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 8 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 8 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)
					|| prueffall.equals(Prueffall.UE5)) {
				if (!status) {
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
	 * 9. Test Durchführen
	 */
	private void prueffall_13_22_Test_9(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 9 sends level 3 by night. The night cases UE2, UE4 and UE6 expect on; all day cases
		// switch off again.
		int sichtStufe = 3;
		String tagNacht = "Nacht";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}

		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 9 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 9 -> SituationAnalyseUfdms nicht empfangen");
		}

		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)
					|| prueffall.equals(Prueffall.UE6)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 9 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 9 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)
					|| prueffall.equals(Prueffall.UE6)) {
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 9 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 9 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)
					|| prueffall.equals(Prueffall.UE6)) {
				if (!status) {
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
	 * 10. Test Durchführen
	 */
	private void prueffall_13_22_Test_10(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 10 sends level 4 by day. UE1, UE3, UE5 and UE7 expect on; for example UE7 is
		// configured with 4 and 4 is not above the sent level, while UE9 with 5 stays off.
		int sichtStufe = 4;
		String tagNacht = "Tag";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}

		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 10 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 10 -> SituationAnalyseUfdms nicht empfangen");
		}

		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			// Four day cases are listed; the list grows by one at each day step as the sent level
			// rises.
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)
					|| prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 10 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 10 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)
					|| prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7)) {
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 10 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 10 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)
					|| prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7)) {
				if (!status) {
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
	 * 11. Test Durchführen
	 */
	private void prueffall_13_22_Test_11(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 11 sends level 4 by night. UE2, UE4, UE6 and UE8 expect on; UE10 with level 5 stays
		// off.
		int sichtStufe = 4;
		String tagNacht = "Nacht";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}

		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 11 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 11 -> SituationAnalyseUfdms nicht empfangen");
		}

		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)
					|| prueffall.equals(Prueffall.UE6) || prueffall.equals(Prueffall.UE8)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 11 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 11 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)
					|| prueffall.equals(Prueffall.UE6) || prueffall.equals(Prueffall.UE8)) {
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 11 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 11 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)
					|| prueffall.equals(Prueffall.UE6) || prueffall.equals(Prueffall.UE8)) {
				if (!status) {
					Assert.fail("Test 11 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			} else {
				if (status) {
					Assert.fail("Test 11 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		}
	}

	/**
	 * 12. Test Durchführen
	 */
	private void prueffall_13_22_Test_12(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 12 sends level 5 by day. Every day case from UE1 to UE9 expects on, and it is the
		// only step in which UE9 switches on.
		int sichtStufe = 5;
		String tagNacht = "Tag";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}

		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 12 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 12 -> SituationAnalyseUfdms nicht empfangen");
		}

		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)
					|| prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7)
					|| prueffall.equals(Prueffall.UE9)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 12 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 12 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)
					|| prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7)
					|| prueffall.equals(Prueffall.UE9)) {
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 12 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 12 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE1) || prueffall.equals(Prueffall.UE3)
					|| prueffall.equals(Prueffall.UE5) || prueffall.equals(Prueffall.UE7)
					|| prueffall.equals(Prueffall.UE9)) {
				if (!status) {
					Assert.fail("Test 12 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			} else {
				if (status) {
					Assert.fail("Test 12 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		}
	}

	/**
	 * 13. Test Durchführen
	 */
	private void prueffall_13_22_Test_13(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 13 sends level 5 by night. Every night case from UE2 to UE10 expects on, and it is
		// the only step in which UE10 switches on.
		int sichtStufe = 5;
		String tagNacht = "Nacht";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}

		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 13 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 13 -> SituationAnalyseUfdms nicht empfangen");
		}

		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)
					|| prueffall.equals(Prueffall.UE6) || prueffall.equals(Prueffall.UE8)
					|| prueffall.equals(Prueffall.UE10)) {
				if (!m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 13 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 13 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)
					|| prueffall.equals(Prueffall.UE6) || prueffall.equals(Prueffall.UE8)
					|| prueffall.equals(Prueffall.UE10)) {
				if (m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 13 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 13 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE2) || prueffall.equals(Prueffall.UE4)
					|| prueffall.equals(Prueffall.UE6) || prueffall.equals(Prueffall.UE8)
					|| prueffall.equals(Prueffall.UE10)) {
				if (!status) {
					Assert.fail("Test 13 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			} else {
				if (status) {
					Assert.fail("Test 13 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		}
	}

	/**
	 * 14. Test Durchführen
	 */
	private void prueffall_13_22_Test_14(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseUfdmsErhalten = false;
		SystemObject umfeldSensorTagNacht;
		// Step 14 sends level 0 by night, and every case expects off. This also brings UE2 to UE10
		// down from step 13 before the next test method reparameterizes the unit.
		int sichtStufe = 0;
		String tagNacht = "Nacht";
		try {
			// UFD-Sensoren mit der Sichtstufe beschicken
			Data ufdmsAtgSichtSensor = erzeugeAtgUfdmsSichtStufe(sichtStufe);
			DataDescription ufdmsSichtSensor = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));
			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i), ufdmsSichtSensor,
						ufdmsAtgSichtSensor);
			}
			// dann tags nacht senden
			umfeldSensorTagNacht = m_umfeldDatenSensorTagNacht;
			Data tagNachtAtg = erzeugeAtgHelligkeitErgebnisTagNacht(umfeldSensorTagNacht, tagNacht);
			DataDescription tagNachtDescription = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
					m_dataModel.getAspect("asp.zustand"));
			for (int i = 0; i < m_umfeldDatenMessStellen.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenMessStellen.get(i), tagNachtDescription,
						tagNachtAtg);
			}
		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 14 -> Daten konnten nicht gesendet werden");
		}
		m_connection.sleep(2000l);
		m_alg.starteBerechnung();
		try {
			// Warte auf Daten, timeout 10 sec
			synchronized (m_objekt) {
				m_objekt.wait(10000L);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!warteAufAnalyseUfdms()) {
			Assert.fail("Test 14 -> SituationAnalyseUfdms nicht empfangen");
		}

		if (m_analyseUfdmsErhalten && m_analyseUfdms != null) {
			// As in step 4, both branches expect the same, so UE2 is not treated differently here.
			if (prueffall.equals(Prueffall.UE2)) {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 14 -> Einschaltkriterium nicht korrekt");
				}
			} else {
				if (m_analyseUfdms.isEinschaltkriterium()) {
					Assert.fail("Test 14 -> Einschaltkriterium nicht korrekt");
				}
			}

			if (prueffall.equals(Prueffall.UE2)) {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 14 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				if (!m_analyseUfdms.isAusschaltkriterium()) {
					Assert.fail("Test 14 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}

		if (m_datenErhalten) {
			final boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (prueffall.equals(Prueffall.UE2)) {
				if (status) {
					Assert.fail("Test 14 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			} else {
				if (status) {
					Assert.fail("Test 14 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		}
	}

	/**
	 * Empfangene Daten speichern.
	 *
	 * @param resultat Daten von dem Nebelwarnungsalgorithmus.
	 */
	@Override
	public void neueDaten(ResultData resultat) {
		// Flag and record are set before notify is called, so a step woken by the notify finds
		// both. Only test methods wait on m_objekt, and notify wakes at most one of them.
		m_datenErhalten = true;
		m_DatensatzEinzelsituationVorstufe = resultat;
		// Threads zum Testen synchronisieren.
		synchronized (m_objekt) {
			// If no step is waiting at this moment, the notify is lost. The flag still records the
			// receipt for the next check.
			m_objekt.notify();
		}
	}

	/**
	 * Bilder die Liste der Fahrstreifen.
	 *
	 * @param messquerschnitte Liste von MQ's.
	 * @return Liste von Fahrstreifen.
	 */
	private static List<SystemObject> bildeListeFahrstreifen(List<SystemObject> messquerschnitte) {
		// A null list gives null, not an empty list. Otherwise the lanes of all sections are
		// concatenated in list order, with duplicates kept.
		if (messquerschnitte != null) {
			final List<SystemObject> fahrstreifen = new ArrayList<SystemObject>();
			// Each section's lanes are appended through bestimmeFahrstreifenMq.
			for (int i = 0; i < messquerschnitte.size(); i++) {
				fahrstreifen.addAll(bestimmeFahrstreifenMq(messquerschnitte.get(i)));
			}
			return fahrstreifen;
		} else {
			return null;
		}
	}

	/**
	 * Bestimme die Fahrstreifen von einem MessQuerschnitt.
	 *
	 * @param mq MessQuerschnitt
	 * @return Liste von Fahrstreifen.
	 */
	private static List<SystemObject> bestimmeFahrstreifenMq(SystemObject mq) {
		if (mq != null) {
			// The cast requires a configuration object, and a SystemObject of another kind throws
			// ClassCastException here. The lanes are the elements of its non-changeable set
			// "FahrStreifen".
			final ConfigurationObject mQuerschnitt = (ConfigurationObject) mq;
			return mQuerschnitt.getNonMutableSet("FahrStreifen").getElements();
		} else {
			return null;
		}
	}

	/**
	 * Extrahiert den Status aus dem zuletzt empfangenen Datensatz der
	 * Einzelsituation Vorstufe.
	 *
	 * @return Status
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe() {
		// No record, or a record without data, counts as false, the same as any Status other than
		// "Ja". The callers therefore check m_datenErhalten first, so that a missing record is not
		// taken as a negative status.
		if (m_DatensatzEinzelsituationVorstufe != null && m_DatensatzEinzelsituationVorstufe.hasData()) {
			final String textwert = m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status")
					.getValueText();
			// Compares the scaled value's text, so the result depends on the state name: "Ja"
			// gives true, and for example "Nein" gives false.
			return textwert.equals("Ja");
		} else {
			return false;
		}
	}

	/**
	 * Erzeuge und füllt die Attributgruppe
	 * atg.sswSbaEinzelMassnahme.
	 *
	 * @param massnahmenanforderung die Massnahmenanforderung
	 * @return die Attributgruppe
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung massnahmenanforderung) {
		// A null request yields null, and parametriereDynObjUrsachenEinheit then skips sending
		// this group.
		if (massnahmenanforderung != null) {
			final Data data = m_connection
					.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			// Filling the group from the request is done entirely by TestTools.
			TestTools.fuelleAtgEinzelMassnahme(massnahmenanforderung, data);
			return data;
		} else {
			return null;
		}
	}

	/**
	 * Erzeuge und füllt die Attributgruppe
	 * atg.sswSbaUrsachenEinheit.
	 *
	 * @return die Attributgruppe
	 */
	private Data erzeugeAtgUrsachenEinheit() {
		// Creates an empty atg.sswSbaUrsachenEinheit record that TestTools fills with fixed
		// content; nothing here depends on the Prueffall.
		final Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		TestTools.fuelleAtgUrsachenEinheit(data);
		return data;
	}

	/**
	 * Erzeuge und füllt die Attributgruppe
	 * atg.sswSbaUeMqZuordnung.
	 *
	 * @return die Attributgruppe
	 */
	private Data erzeugeAtgMqZuordnung() {
		// One-entry assignment list holding the single cross-section; the result is printed for
		// inspection before it is returned.
		final Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"));
		final List<SystemObject> objektListe = new ArrayList<SystemObject>();
		objektListe.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		TestTools.fuelleAtgMqZuordnung(objektListe, data);
		System.out.println("MQ-Zuordnmung " + data);
		return data;
	}

	/**
	 * Erzeuge und füllt die Attributgruppe atg.sswSbaUeUfdmsZuordnung.
	 *
	 * @return die Attributgruppe
	 */
	private Data erzeugeAtgUfdmsZuordnung() {
		// One-entry list holding the measuring station. The day/night sensor is passed next to it,
		// so both reach the assignment group.
		final Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeUfdmsZuordnung"));
		final List<SystemObject> objektListe = new ArrayList<SystemObject>();
		objektListe.add(m_dataModel.getObject(m_pidUmfelddatenMessStelle));
		// Filling happens in TestTools; this method only chooses which objects go in.
		TestTools.fuelleAtgUfdmsZuordnung(objektListe, m_umfeldDatenSensorTagNacht, data);
		System.out.println("UFDMS-Zuordnmung " + data);
		return data;
	}

	/**
	 * Erzeugt eine Vordefnierte Attributgruppe mit vorparametierten Werten
	 * "atg.verkehrsDatenKurzZeitMq".
	 *
	 * @return Attributgruppe
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int qfz, int lkw, int p_qfz, int p_vFz) {
		// Creates an empty atg.verkehrsDatenKurzZeitMq record and lets TestTools fill it from the
		// four values in the order given.
		final Data data = m_connection
				.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(qfz, lkw, p_qfz, p_vFz, data);
		return data;
	}

	/**
	 * Erzeugt eine Vordefnierte Attributgruppe mit vorparametierten Werten
	 * "atg.verkehrsDatenKurzZeitIntervall".
	 *
	 * @return Attributgruppe
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(int ErfassungsIntervallDauer, int Intervalldauer,
			int pKfz, int lkf, int lastkraftwagen, int bus, int lkwMitAnhaenger) {
		// Same pattern for atg.verkehrsDatenKurzZeitIntervall: all seven values go straight to
		// TestTools in parameter order.
		final Data data = m_connection
				.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(ErfassungsIntervallDauer, Intervalldauer, pKfz, lkf,
				lastkraftwagen, bus, lkwMitAnhaenger, data);
		return data;
	}

	/**
	 * Erzeugt eine Vordefnierte Attributgruppe mit vorparametierten Werten
	 * "atg.verkehrsDatenKurzZeitTrendExtraPolationMq".
	 *
	 * @return Attributgruppe
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int qZ, int vFz, int erhoehteVarianz,
			int fahrstreifenFlag, int trendintervallFlag, int dQKfz) {
		// Same pattern for atg.verkehrsDatenKurzZeitTrendExtraPolationMq with six values.
		final Data data = m_connection
				.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(qZ, vFz, erhoehteVarianz, fahrstreifenFlag,
				trendintervallFlag, dQKfz, data);
		return data;
	}

	/**
	 * Erzeugt eine Vordefnierte Attributgruppe mit vorparametierten Werten
	 * "atg.ufdsStufeSichtWeite".
	 *
	 * @param stufe Sichtstufe.
	 * @return Attributgruppe
	 */
	private Data erzeugeAtgUfdmsSichtStufe(int stufe) {
		final Data data = m_connection
				.createData(m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"));
		// The level is set as an unscaled value, so a step's level 3 is stored as the raw value 3
		// without any scaling.
		data.getUnscaledValue("Stufe").set(stufe);
		return data;
	}

	/**
	 * Erzeugt eine Vordefnierte Attributgruppe mit vorparametierten Werten
	 * "atg.sswSbaHelligkeitErgebnisTagNacht".
	 *
	 * @param sensor Sensor Tag/Nacht.
	 * @param status Status ("Tag" oder "Nacht").
	 * @return Attributgruppe
	 */
	private Data erzeugeAtgHelligkeitErgebnisTagNacht(SystemObject sensor, String status) {
		final Data data = m_connection
				.createData(m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"));
		// The result array has exactly one entry, holding the sensor reference and its status.
		data.getArray("ErgebnisTagNacht").setLength(1);
		// getArray is called again for each field, but each call addresses the same first entry
		// set up above.
		data.getArray("ErgebnisTagNacht").getItem(0).getReferenceValue("Sensor").setSystemObject(sensor);
		data.getArray("ErgebnisTagNacht").getItem(0).getScaledValue("Status").setText(status);
		return data;
	}

	/**
	 * Erzeugt die Attributgruppe "atg.sswSbaUeNebelwarnung" für den
	 * angegebenen Prüffall.
	 *
	 * @param prueffall Prüffall.
	 * @return Attributgruppe
	 */
	private Data erzeugeAtgParameterNebelwarnung(Prueffall prueffall) {
		// aktuelle Parameter der Ursacheneinheit lesen
		final DataDescription con = new DataDescription(m_dataModel.getAttributeGroup("atg.sswSbaUeNebelwarnung"),
				m_dataModel.getAspect("asp.parameterSoll"));
		final DynamicObject ueNebelWarnung = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage,
				"UrsachenEinheiten", m_pidUe);
		// Reads the unit's current target parameters with a 1000 ms wait. They go into
		// auswerteAttributgruppe, so every value of the parameter set is kept except usage and
		// levels, which are replaced below.
		final ResultData result = m_connection.getData(ueNebelWarnung, con, 1000L);

		ParaNebelWarnung parameterNebelWarnung = new ParaNebelWarnung();
		// The helper object now mirrors the received record and is changed in place from here on.
		parameterNebelWarnung.auswerteAttributgruppe(result);

		// Levels are cleared so that each handled case ends with exactly one level, not the ones
		// left behind by the previous test method.
		parameterNebelWarnung.getSichtStufen().clear();

		// Each odd case uses TAG and each even case uses NACHT, with level (n + 1) / 2 in integer
		// division for case UEn; for example UE4 gives NACHT with (4 + 1) / 2 = 2.
		if (prueffall.equals(Prueffall.UE1)) {
			parameterNebelWarnung.setVerwendung(ParaNebelWarnung.TagNacht.TAG);
			parameterNebelWarnung.addSichtStufe(1);
		} else if (prueffall.equals(Prueffall.UE2)) {
			parameterNebelWarnung.setVerwendung(ParaNebelWarnung.TagNacht.NACHT);
			parameterNebelWarnung.addSichtStufe(1);
		} else if (prueffall.equals(Prueffall.UE3)) {
			parameterNebelWarnung.setVerwendung(ParaNebelWarnung.TagNacht.TAG);
			parameterNebelWarnung.addSichtStufe(2);
		} else if (prueffall.equals(Prueffall.UE4)) {
			parameterNebelWarnung.setVerwendung(ParaNebelWarnung.TagNacht.NACHT);
			parameterNebelWarnung.addSichtStufe(2);
		} else if (prueffall.equals(Prueffall.UE5)) {
			parameterNebelWarnung.setVerwendung(ParaNebelWarnung.TagNacht.TAG);
			parameterNebelWarnung.addSichtStufe(3);
		} else if (prueffall.equals(Prueffall.UE6)) {
			parameterNebelWarnung.setVerwendung(ParaNebelWarnung.TagNacht.NACHT);
			parameterNebelWarnung.addSichtStufe(3);
		} else if (prueffall.equals(Prueffall.UE7)) {
			parameterNebelWarnung.setVerwendung(ParaNebelWarnung.TagNacht.TAG);
			parameterNebelWarnung.addSichtStufe(4);
		} else if (prueffall.equals(Prueffall.UE8)) {
			parameterNebelWarnung.setVerwendung(ParaNebelWarnung.TagNacht.NACHT);
			parameterNebelWarnung.addSichtStufe(4);
		} else if (prueffall.equals(Prueffall.UE9)) {
			parameterNebelWarnung.setVerwendung(ParaNebelWarnung.TagNacht.TAG);
			parameterNebelWarnung.addSichtStufe(5);
		} else if (prueffall.equals(Prueffall.UE10)) {
			parameterNebelWarnung.setVerwendung(ParaNebelWarnung.TagNacht.NACHT);
			parameterNebelWarnung.addSichtStufe(5);
		} else if (prueffall.equals(Prueffall.UE15)) {
			// UE15 is the only case with level 0, paired with day usage.
			parameterNebelWarnung.setVerwendung(ParaNebelWarnung.TagNacht.TAG);
			parameterNebelWarnung.addSichtStufe(0);
		}

		System.out.println("Parameter Nebelwarnung ----> " + parameterNebelWarnung);// debug
		// The cast matches how m_connection is created in setup, since erzeugeDatensatz takes a
		// ClientDavConnection.
		return parameterNebelWarnung.erzeugeDatensatz((ClientDavConnection) m_connection);
	}

	/**
	 * Erstellt eine Massnahmen Anforderung.
	 * 
	 * @param anzeige die Anzeige
	 * @return Massnahmen Anforderung.
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject anzeige) {
		// erzeuge leere Massnahmenanforderung
		final Massnahmenanforderung massnahmenanforderung = new Massnahmenanforderung();

		// Erstelle EinzelMassnahmeAlternative
		final Vector<EinzelMassnahmeAlternative> einzelmassnahmeAlternative = new Vector<EinzelMassnahmeAlternative>();
		// The request holds a vector of alternatives, each alternative holds a vector of display
		// records, and here both vectors end up with one entry.
		massnahmenanforderung.setEinzelMassnahmeAlternative(einzelmassnahmeAlternative);

		// The single alternative, added to the vector that was attached to the request just above.
		final EinzelMassnahmeAlternative alternative = new EinzelMassnahmeAlternative();
		einzelmassnahmeAlternative.add(alternative);

		// Erstelle AnzeigenDatensätze
		final Vector<AnzeigenDatensatz> anzeigenDatensaetze = new Vector<AnzeigenDatensatz>();
		// The display record vector is attached to the alternative before the record itself is
		// created and added.
		alternative.setEinzelMassnahmeAlternative(anzeigenDatensaetze);

		// Erstelle neuen AnzeigenDatensatz
		final AnzeigenDatensatz anzeigenDatensatz = new AnzeigenDatensatz();
		anzeigenDatensaetze.add(anzeigenDatensatz);

		// This Data is only used to get a WVZInhalt item with the right structure. Only that item
		// goes into the display record, and the Data itself is not returned.
		final Data data = m_connection
				.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));

		// Both array lengths are set to 1 first, because getItem(0) further down needs an existing
		// entry.
		data.getArray("EinzelMassnahmeAlternative").setLength(1);

		data.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);

		final Data wvzInhalt = data.getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");

		// Fixed sign content looked up by pid; the same object is used both as the WVZInhalt
		// reference and as the display record's content.
		final SystemObject anzeigeInhalt = m_dataModel
				.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(anzeigeInhalt);
		// Blinking is off, the blink rate is -1, there are no graphics and the text is
		// "undefiniert", so the content consists of the sign reference alone.
		wvzInhalt.getScaledValue("Blinken").setText("Nein");
		wvzInhalt.getScaledValue("Blinktakt").set(-1);
		wvzInhalt.getArray("GrafikDarstellungen").setLength(0);
		wvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");

		// The display comes from the caller. The record is neither absolutely nor otherwise
		// necessary, has priority -1 and may not be moved to a neighbor.
		anzeigenDatensatz.setAnzeige(anzeige);
		anzeigenDatensatz.setAnzeigeInhalt(anzeigeInhalt);
		anzeigenDatensatz.setAbsolutNotwendig(false);
		anzeigenDatensatz.setNotwendig(false);
		anzeigenDatensatz.setPriorität(-1);
		anzeigenDatensatz.setVerschiebbarNachfolger(0);
		anzeigenDatensatz.setVerschiebbarVorgänger(0);
		anzeigenDatensatz.setWvzInhalt(wvzInhalt);

		return massnahmenanforderung;
	}

	/**
	 * Parametrieren der Ursacheneinheit.
	 *
	 * @param dynObjUe              DynObjekt der Ursachen Einheit.
	 * @param parameterNebelwarnung Attributgruppe atg.sswSbaUeNebelwarnung.
	 * @param massnahmeAtg          Attributgruppe atg.sswSbaEinzelMassnahme.
	 * @param ursachenEinheiten     Attributgruppe atg.sswSbaUrsachenEinheit.
	 * @param mqZuordnung           Attributgruppe atg.sswSbaUeMqZuordnung.
	 * @param ufdmsZuordnung        Attributgruppe atg.sswSbaUeUfdmsZuordnung.
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject dynObjUe, Data parameterNebelwarnung,
			Data massnahmeAtg, Data ursachenEinheiten, Data mqZuordnung, Data ufdmsZuordnung) {
		// A null unit sends nothing and does not fail; the lookup result is passed through
		// unchecked by the caller.
		if (dynObjUe != null) {
			System.out.println("Ursacheneinheit " + dynObjUe + " parametrieren");
			// All groups are sent with asp.parameterVorgabe, and each send waits up to 60000 ms. A
			// SenderException is printed and fails the test.
			final Aspect aspParameter = m_dataModel.getAspect("asp.parameterVorgabe");

			// Sende "Parameter Nebelwarnung" Attributgruppe
			if (parameterNebelwarnung != null) {
				System.out.println("Parameter Nebelwarnung -> " + parameterNebelwarnung);// debug
				try {
					final AttributeGroup atgParaNebelWarnung = m_dataModel
							.getAttributeGroup("atg.sswSbaUeNebelwarnung");
					final Aspect aspParaNebelWarnung = aspParameter;
					final DataDescription dataDescriptionParaNebelWarnung = new DataDescription(
							atgParaNebelWarnung, aspParaNebelWarnung);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjUe,
							dataDescriptionParaNebelWarnung, parameterNebelwarnung, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}

			// Groups are sent one after another in a fixed order: parameters, measure, cause unit,
			// MQ assignment, UFDMS assignment. A null group is skipped without affecting the
			// others.
			if (massnahmeAtg != null) {
				try {
					final AttributeGroup atgParaNebelWarnung = m_dataModel
							.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					final Aspect aspParaNebelWarnung = aspParameter;
					final DataDescription dataDescriptionParaNebelWarnung = new DataDescription(
							atgParaNebelWarnung, aspParaNebelWarnung);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjUe,
							dataDescriptionParaNebelWarnung, massnahmeAtg, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}

			// Cause unit data is sent after the measure, with the same aspect and wait time.
			if (ursachenEinheiten != null) {
				try {
					final AttributeGroup atgParaNebelWarnung = m_dataModel
							.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					final Aspect aspParaNebelWarnung = aspParameter;
					final DataDescription dataDescriptionParaNebelWarnung = new DataDescription(
							atgParaNebelWarnung, aspParaNebelWarnung);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjUe,
							dataDescriptionParaNebelWarnung, ursachenEinheiten, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}

			// prueffall_13_22_Parametrierung passes null here, so this block is skipped in every
			// test method.
			if (mqZuordnung != null) {
				try {
					final AttributeGroup atgParaMqZuordnung = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					final Aspect aspParaNMqZuordnung = aspParameter;
					final DataDescription dataDescriptionMqZuordnung = new DataDescription(atgParaMqZuordnung,
							aspParaNMqZuordnung);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjUe, dataDescriptionMqZuordnung,
							mqZuordnung, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}

			// Last group sent. Once it returns, prueffall_13_22_Parametrierung has finished and
			// the first step can begin.
			if (ufdmsZuordnung != null) {
				try {
					final AttributeGroup atgParaUfdmsSichtZuordnung = m_dataModel
							.getAttributeGroup("atg.sswSbaUeUfdmsZuordnung");
					final Aspect aspParaUfdmsZuordnung = aspParameter;
					final DataDescription dataDescriptionUfdmsZuordnung = new DataDescription(
							atgParaUfdmsSichtZuordnung, aspParaUfdmsZuordnung);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjUe,
							dataDescriptionUfdmsZuordnung, ufdmsZuordnung, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}

		}
	}

	/**
	 * MQ analyses are ignored; only the UFDMS analysis and the Einzelsituation record are checked.
	 */
	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq analyseMq) {
	}

	@Override
	public void neueDatenSituationAnalyseUfdms(SituationAnalyseUfdms datensatzUfdms) {
		// Value and flag are written under the same lock the waiter holds while it checks the
		// flag. notifyAll wakes every thread waiting on m_objekt2.
		synchronized (m_objekt2) {
			m_analyseUfdms = datensatzUfdms;
			m_analyseUfdmsErhalten = true;
			m_objekt2.notifyAll();
		}
	}

	/**
	 * Wartet bis zu 10 s auf die UFDMS-Analyse des laufenden Testschritts.
	 *
	 * @return true, wenn die Analyse empfangen wurde
	 */
	private static boolean warteAufAnalyseUfdms() {
		// The deadline is computed once, so waking up early does not extend the total wait; for
		// example, a wakeup after 4000 ms without the flag leaves rest = 6000 ms.
		final long ende = System.currentTimeMillis() + 10000L;
		synchronized (m_objekt2) {
			// The loop returns true at once if the analysis already arrived, and it waits again
			// after any wakeup that finds the flag still false.
			while (!m_analyseUfdmsErhalten) {
				final long rest = ende - System.currentTimeMillis();
				if (rest <= 0) {
					return false;
				}
				try {
					// wait releases m_objekt2, so neueDatenSituationAnalyseUfdms can take the lock
					// and set the flag meanwhile.
					m_objekt2.wait(rest);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt counts as no receipt, and the calling step then fails with its
					// "nicht empfangen" message.
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Congestion criterion results are ignored by these tests.
	 */
	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis datensatzStauTest) {
	}
}
