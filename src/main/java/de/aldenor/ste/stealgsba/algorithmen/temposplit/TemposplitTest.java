/*
 * Drives a running TempoSplitAlg instance through a scripted check against a live data
 * distributor. setUpBeforeClass connects, starts the algorithm with fixed arguments and recreates
 * the dynamic cause unit, and each @Test then registers receivers for that unit and sends its
 * parameter datasets. The seven Test_n steps each publish short-term traffic data for two
 * measuring cross-sections and all their lanes, trigger one calculation and wait for the
 * algorithm's output. Results come back through the INeueDatenListener callbacks, which set shared
 * static flags and fields and notify one of two monitor objects the test thread waits on. The two
 * test cases differ only in the thresholds written for Fahrstreifen2, which changes the expected
 * outcome of Test_3 alone.
 */
package de.aldenor.ste.stealgsba.algorithmen.temposplit;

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
 * Diese Klasse beinhaltet die JUnit Testfaelle der SWE 3.6 1. Variante fuer den Algorithmus Temposplit
 */
public class TemposplitTest implements INeueDatenListener {

	/**
	 * Type of the dynamic cause unit; passed to erzeugeObjekt when setUpBeforeClass recreates the
	 * unit.
	 */
	private static String m_typUe;

	/**
	 * Pid of the cause unit; every parametrization and reception step looks the unit up by this
	 * pid in the set "UrsachenEinheiten".
	 */
	private static String m_pidUe;

	private static String m_nameUe;

	/**
	 * Anlage whose "UrsachenEinheiten" set the cause unit is added to on setup and removed from on
	 * teardown; also passed to the algorithm as its -Anlage argument.
	 */
	private static String m_anlage;

	/**
	 * Pid of the display cross-section that the measure request built in
	 * prueffall_13_36_Parametrierung targets.
	 */
	private static String m_pidAnzeige;

	/**
	 * Main-carriageway cross-section; used both as a data target in the tests and as
	 * MessQuerschnittHfb in erzeugeAtgParameterTemposplit, so the algorithm receives data for the
	 * same object it is parametrized with.
	 */
	private static String m_pidMessQuerschnitt;

	/**
	 * Ramp cross-section; second entry of m_messquerschnitte and set as MessQuerschnittRampe in
	 * the Temposplit parameters.
	 */
	private static String m_pidMessQuerschnittRampe;

	/**
	 * Lanes of both cross-sections, main carriageway first; the tests send v1 to index 0 and v2 to
	 * every other index.
	 */
	private static List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();

	/**
	 * Holds the two cross-sections, main carriageway at index 0 and ramp at index 1; each test
	 * step sends the same MQ dataset to both.
	 */
	private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();

	/**
	 * Set by neueDaten and reset at the start of each step; read after waiting on m_objekt to tell
	 * a received EinzelsituationVorstufe from a timeout.
	 */
	private static boolean m_datenErhalten = false;

	/**
	 * Set by neueDatenSituationAnalyseMq; volatile so the value written in that callback is
	 * visible to the thread that checks it in warteAufAnalyseMq and in the test steps.
	 */
	private static volatile boolean m_analyseMqErhalten = false;

	/**
	 * Unterscheidung der Prüffaelle 1. Variante (SWE 3.6) nach Prüfspezifikation
	 */
	public static enum Prueffall {
		/**
		 * Selects the threshold set in erzeugeAtgParameterTemposplit and the expected criteria in
		 * prueffall_13_36_Test_3.
		 */
		PRF1, PRF2
	};

	/**
	 * Monitor notified by neueDaten; the preparation waits on it up to 65000 ms and each test step
	 * up to 10000 ms.
	 */
	private static Object m_objekt;

	/**
	 * Monitor notified by neueDatenSituationAnalyseMq and waited on only in warteAufAnalyseMq.
	 */
	private static Object m_objekt2;
	/**
	 * Shared connection for sending test data, creating Data objects and managing the dynamic
	 * unit; disconnected in tearDownAfterClass.
	 */
	private static ClientDavInterface m_connection = null;

	/**
	 * Last EinzelsituationVorstufe result handed to neueDaten;
	 * bestimmeStatusEinzelsituationVorstufe reads its Status from here.
	 */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;

	/**
	 * Latest analysis result; the steps reset only m_analyseMqErhalten, so this field keeps its
	 * last value until the next callback replaces it.
	 */
	private static volatile SituationAnalyseMq m_analyseMq = null;

	private static DataModel m_dataModel;

	/**
	 * Algorithm under test, started once per class through StandardApplicationRunner; each step
	 * calls starteBerechnung after sending data and then waits for the listener callbacks.
	 */
	private static TempoSplitAlg m_alg;

	/**
	 * Creates and deletes the dynamic cause unit and adds it to or removes it from the Anlage's
	 * set, all over m_connection.
	 */
	private static VerwaltungDynObj m_vdo;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

		// Pids der Testobjekte speichern
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";
		m_pidMessQuerschnittRampe = "mq.MQ.B27.4228.Ein.N";

		// Bereich, typ, pid und Name der Ursacheneinheit
		m_anlage = DefinitionenGlobal.getAnlage();
		m_typUe = "typ.sswSbaUeTemposplit";
		m_pidUe = "bw.uz.B27.UeTemposplit.JUnitTest1";
		m_nameUe = "UrsachenEinheitTemposplit.JUnitTest1";

		// Logging ausschalten
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);

		// Verbindung zum Datenverteier
		ClientDavParameters parameters = new ClientDavParameters();
		// Address, user and password come from DefinitionenGlobal; connect has to succeed before
		// login, and the data model is fetched only after login.
		parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());
		m_connection = new ClientDavConnection(parameters);
		m_connection.connect();
		m_connection.login();
		m_dataModel = m_connection.getDataModel();

		// Warteobjekte fuer Empfang Testdaten
		m_objekt = new Object();
		// Both monitors exist before any receiver is registered in prueffall_13_36_Vorbereitung,
		// so no callback synchronizes on a null object.
		m_objekt2 = new Object();

		// Argumente bei Start Algorithmus
		String[] arguments = { DefinitionenGlobal.getArgumentDav(), DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(), DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(), "-AspektVersand=asp.sswSbaTemposplit",
				DefinitionenGlobal.getMaxZyklusDauer(), DefinitionenGlobal.getZyklusLaenge(), "-Spontan=true" };

		// Bestimme Listen der Fahrstreifen
		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		// List order matters: index 0 is the main carriageway and index 1 the ramp, and
		// bildeListeFahrstreifen keeps that order for the lanes.
		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnittRampe));

		for (int i = 0; i < m_messquerschnitte.size(); i++) {
			// Collects the lanes of both cross-sections into one list; because each
			// cross-section's lanes are appended in turn, the first element is a lane of the main
			// carriageway, the one the tests give v1.
			m_fahrstreifen = bildeListeFahrstreifen(m_messquerschnitte);
		}

		// Algorithmus starten
		m_alg = new TempoSplitAlg();
		// Runs the algorithm in this JVM with the prepared arguments; it must be running before
		// the tests call starteBerechnung.
		StandardApplicationRunner.run(m_alg, arguments);

		// Verwaltung dyn. Objekte instanziieren
		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);

		// Erzeuge UE, falls schon vorhanden, zuerst aus Mengen nehmen und dann
		// das Objekt loeschen
		try {
			// A cause unit left from an earlier run is first taken out of the set and then
			// deleted; exceptions here are printed and ignored so that creation below still runs.
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Creation and adding to the set must both succeed, otherwise the class setup fails,
			// since every later step finds the unit through that set.
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}

	}

	/**
	 * Reverses the setup in the same order, set membership first and then the object, before
	 * closing the connection; exceptions here propagate instead of being caught.
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// Loesche UE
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
	 * JUnit Test fuer die Pruefspezifikation 3.6 1. Variante (Prueffall 1)
	 */
	@Test
	public final void prueffall_13_36() {
		// Preparation registers the receivers and runs a first calculation; it must come before
		// parametrization and the seven steps, which rely on those receivers to set the result
		// flags, and the steps then run in order against the same unit.
		Prueffall prueffall = Prueffall.PRF1;
		prueffall_13_36_Vorbereitung();
		prueffall_13_36_Parametrierung(prueffall);
		prueffall_13_36_Test_1(prueffall);
		prueffall_13_36_Test_2(prueffall);
		prueffall_13_36_Test_3(prueffall);
		prueffall_13_36_Test_4(prueffall);
		prueffall_13_36_Test_5(prueffall);
		prueffall_13_36_Test_6(prueffall);
		prueffall_13_36_Test_7(prueffall);
	}

	/**
	 * JUnit Test fuer die Pruefspezifikation 3.6 1. Variante (Prueffall 2)
	 */
	@Test
	public final void prueffall_13_37() {
		// Same sequence with PRF2, which changes the Fahrstreifen2 off thresholds and thereby the
		// expected criteria in Test_3.
		Prueffall prueffall = Prueffall.PRF2;
		prueffall_13_36_Vorbereitung();
		prueffall_13_36_Parametrierung(prueffall);
		prueffall_13_36_Test_1(prueffall);
		prueffall_13_36_Test_2(prueffall);
		prueffall_13_36_Test_3(prueffall);
		prueffall_13_36_Test_4(prueffall);
		prueffall_13_36_Test_5(prueffall);
		prueffall_13_36_Test_6(prueffall);
		prueffall_13_36_Test_7(prueffall);
	}

	/**
	 * Ursacheneinheit bei Algorithmus anmelden
	 */
	private void prueffall_13_36_Vorbereitung() {

		// Finds the cause unit by pid in the Anlage's "UrsachenEinheiten" set and casts it to
		// DynamicObject.
		DynamicObject ue = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten",
				m_pidUe);

		// Messquerschnitt bzw. Objekt Querschnitt-WVZ dem Algorithmus bekannt
		// machen
		EinzelsituationVorstufeEmpfang einzelsVorstufeEmpfangEmpfangTemposplit = new EinzelsituationVorstufeEmpfang(
				m_connection, ue);
		// Registering this instance routes EinzelsituationVorstufe results to neueDaten, which
		// sets m_datenErhalten and notifies m_objekt.
		einzelsVorstufeEmpfangEmpfangTemposplit.addListener(this);

		// Runde 1: Algorithmus starten, Kommunikation aufbauen
		m_datenErhalten = false;
		// This first calculation runs before any parameters are sent; the wait of up to 65000 ms
		// gives it time to answer, and the flag check afterwards fails the test if neueDaten was
		// not called.
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				m_objekt.wait(65000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (!m_datenErhalten) {
			Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		}

		// Empfang Ursacheneinheit mitschneiden
		SituationAnalyseMqEmpfang situationAnalyseMqEmpfang = new SituationAnalyseMqEmpfang(m_connection, ue);
		// The analysis receiver is attached after the first round; from then on
		// neueDatenSituationAnalyseMq sets m_analyseMqErhalten and notifies m_objekt2.
		situationAnalyseMqEmpfang.addListener(this);

	}

	/**
	 * Uebermittle die einzelnen Parametrierdatensaetze an die
	 * Ursacheneinheit(en).
	 * 
	 * @param prueffall
	 *            ID dieses Prueffalls.
	 */
	private void prueffall_13_36_Parametrierung(Prueffall prueffall) {

		// Dynamisches Objekt besorgen
		DynamicObject ue = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten",
				m_pidUe);

		// Suche Querschnittanzeige-Objekt
		SystemObject anzeige = m_dataModel.getObject(m_pidAnzeige);

		// Ursacheneinheiten parametrieren
		Data ueDatensatz = erzeugeAtgParameterTemposplit(prueffall);

		// The measure request targets the display object and is turned into
		// atg.sswSbaEinzelMassnahme data for sending.
		Massnahmenanforderung massnahmenAnforderung = erzeugeMassnahmenAnforderung(anzeige);
		Data daMA = erzeugeAtgEinzelMassnahme(massnahmenAnforderung);
		Data daUE = erzeugeAtgUrsachenEinheit();
		// With the assignment left null, parametriereDynObjUrsachenEinheit skips the MQ assignment
		// block and sends only the other three datasets.
		Data datZuordnung = null;

		try {
			// Any exception escaping the helper fails the test here, in addition to the
			// SenderException handling inside it.
			parametriereDynObjUrsachenEinheit(ue, ueDatensatz, daMA, daUE, datZuordnung);
		} catch (Exception e) {
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}

	}

	/**
	 * Testfall 1 innerhalb des Prueffalls
	 * 
	 * @param prueffall
	 *            ID dieses Prueffalls.
	 */
	private void prueffall_13_36_Test_1(Prueffall prueffall) {
		// Both flags are reset before sending, so only callbacks arriving after this reset count
		// for this step.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// TODO: Parameter hier hinterlegen
		int qMq = 250;
		int a = 7;

		// Against the thresholds of both test cases, lane flow 1500 is below QBTspHfbAus 1600, MQ
		// flow 250 below QBTspRampeAus 300 (501 for Fahrstreifen2 in PRF2) and a 7 below BTspAus
		// 8; the step expects switch-on false, switch-off true and Status not 'Ja'.
		int qFahrstreifen = 1500;
		int v1 = 80;
		int v2 = 80;
		
		try {
			// Zunaechst die Rohdaten senden
			Data datenMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qMq, -1, a);
			// The MQ dataset is built once and the same object is sent to both cross-sections
			// under aspect asp.analyse.
			DataDescription ddMq = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));
			for (int mq = 0; mq < m_messquerschnitte.size(); mq++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(mq), ddMq, datenMq);
			}

			// Send Verkehrsdaten der Kurzzeitfahrstreifendaten
			DataDescription ddFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"),
					m_dataModel.getAspect("asp.analyse"));

			if (m_fahrstreifen != null) {
				Data datenFs = null;

				for (int fs = 0; fs < m_fahrstreifen.size(); fs++) {

					// Index 0, a lane of the main carriageway, gets v1 and every other lane v2;
					// with both at 80 here all lanes carry the same values.
					if (fs == 0) {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v1, -1, -1, -1, -1, -1,
								qFahrstreifen);
					} else {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v2, -1, -1, -1, -1, -1,
								qFahrstreifen);
					}

					// Each lane is sent separately; a SenderException from any send fails the step
					// with the step's own message.
					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(fs), ddFs, datenFs);
				}
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 1 -> Daten konnten nicht gesendet werden");
		}

		// Damit ein Puffer genug Zeit hat, die verschiedenen Datenarten
		// ordentlich zu sortieren
		m_connection.sleep(2000);

		// Starte Algorithmus
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				// Waits up to 10000 ms for neueDaten; a timeout alone does not fail the step, the
				// flags checked below decide.
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Then waits up to 10000 ms more for the analysis result, unless it has already arrived.
		warteAufAnalyseMq();
		// The step fails only if neither callback came; if just one arrived, only the checks for
		// that one run.
		if (!m_datenErhalten && !m_analyseMqErhalten) {
			Assert.fail("Test 1 -> keine Ergebnisse vom Algorithmus empfangen");
		}

		/** Abfrage der Analysedaten Einschalt- und Ausschaltkriterium */
		if (m_analyseMqErhalten) {
			// If the flag is set but the stored result is null, the criterion checks are skipped.
			if (m_analyseMq != null) {
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}

				if (!m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}

			}
		}

		/** Abfrage EinzelsituationVorstufe */
		if (m_datenErhalten) {

			// bestimmeStatusEinzelsituationVorstufe returns true only for Status "Ja", so here any
			// other text, or a dataset without data, passes.
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status) {
				Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * Testfall 2 innerhalb des Prueffalls
	 * 
	 * @param prueffall
	 *            ID dieses Prueffalls.
	 */
	private void prueffall_13_36_Test_2(Prueffall prueffall) {
		// Lane flow 2100 now exceeds QBTspHfbEin 2000 on every lane, while MQ flow 250 and a 7
		// stay below the ramp and occupancy off thresholds; the expectations match Test_1:
		// switch-on false, switch-off true, Status not 'Ja'.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// TODO: Parameter hier hinterlegen
		int qMq = 250;
		int a = 7;

		int qFahrstreifen = 2100;
		int v1 = 80;
		int v2 = 80;

		try {
			// Zunaechst die Rohdaten senden
			Data datenMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qMq, -1, a);
			DataDescription ddMq = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));
			for (int mq = 0; mq < m_messquerschnitte.size(); mq++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(mq), ddMq, datenMq);
			}

			// Send Verkehrsdaten der Kurzzeitfahrstreifendaten
			DataDescription ddFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"),
					m_dataModel.getAspect("asp.analyse"));

			if (m_fahrstreifen != null) {
				Data datenFs = null;

				for (int fs = 0; fs < m_fahrstreifen.size(); fs++) {

					if (fs == 0) {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v1, -1, -1, -1, -1, -1,
								qFahrstreifen);
					} else {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v2, -1, -1, -1, -1, -1,
								qFahrstreifen);
					}

					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(fs), ddFs, datenFs);
				}
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 2 -> Daten konnten nicht gesendet werden");
		}

		// Damit ein Puffer genug Zeit hat, die verschiedenen Datenarten
		// ordentlich zu sortieren
		m_connection.sleep(2000);

		// Starte Algorithmus
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		warteAufAnalyseMq();
		if (!m_datenErhalten && !m_analyseMqErhalten) {
			Assert.fail("Test 2 -> keine Ergebnisse vom Algorithmus empfangen");
		}

		/** Abfrage der Analysedaten Einschalt- und Ausschaltkriterium */
		if (m_analyseMqErhalten) {
			if (m_analyseMq != null) {
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
				}

				if (!m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}

			}
		}

		/** Abfrage EinzelsituationVorstufe */
		if (m_datenErhalten) {

			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status) {
				Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * Testfall 3 innerhalb des Prueffalls
	 * 
	 * @param prueffall
	 *            ID dieses Prueffalls.
	 */
	private void prueffall_13_36_Test_3(Prueffall prueffall) {
		// MQ flow 500 and a 10 lie between the two threshold sets: above PRF1's Fahrstreifen2
		// QBTspRampeAus 300 and BTspAus 8, below PRF2's 501 and 11, and below the on values 600
		// and 15 in both; lane flow stays 2100 as in Test_2.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// TODO: Parameter hier hinterlegen
		int qMq = 500;
		int a = 10;

		int qFahrstreifen = 2100;
		int v1 = 80;
		int v2 = 80;

		try {
			// Zunaechst die Rohdaten senden
			Data datenMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qMq, -1, a);
			DataDescription ddMq = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));
			for (int mq = 0; mq < m_messquerschnitte.size(); mq++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(mq), ddMq, datenMq);
			}

			// Send Verkehrsdaten der Kurzzeitfahrstreifendaten
			DataDescription ddFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"),
					m_dataModel.getAspect("asp.analyse"));

			if (m_fahrstreifen != null) {
				Data datenFs = null;

				for (int fs = 0; fs < m_fahrstreifen.size(); fs++) {

					if (fs == 0) {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v1, -1, -1, -1, -1, -1,
								qFahrstreifen);
					} else {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v2, -1, -1, -1, -1, -1,
								qFahrstreifen);
					}

					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(fs), ddFs, datenFs);
				}
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 3 -> Daten konnten nicht gesendet werden");
		}

		// Damit ein Puffer genug Zeit hat, die verschiedenen Datenarten
		// ordentlich zu sortieren
		m_connection.sleep(2000);

		// Starte Algorithmus
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		warteAufAnalyseMq();
		if (!m_datenErhalten && !m_analyseMqErhalten) {
			Assert.fail("Test 3 -> keine Ergebnisse vom Algorithmus empfangen");
		}

		/** Abfrage der Analysedaten Einschalt- und Ausschaltkriterium */
		if (m_analyseMqErhalten) {
			if (m_analyseMq != null) {

				// For PRF1 both criteria must be false, for PRF2 switch-on must be false and
				// switch-off true; Status must not be 'Ja' in either case.
				if (prueffall.equals(Prueffall.PRF1)) {

					if (m_analyseMq.isEinschaltkriterium()) {
						Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
					}

					if (m_analyseMq.isAusschaltkriterium()) {
						Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
					}
				} else {

					if (m_analyseMq.isEinschaltkriterium()) {
						Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
					}

					if (!m_analyseMq.isAusschaltkriterium()) {
						Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
					}
				}
			}
		}

		/** Abfrage EinzelsituationVorstufe */
		if (m_datenErhalten) {

			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status) {
				Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * Testfall 4 innerhalb des Prueffalls
	 * 
	 * @param prueffall
	 *            ID dieses Prueffalls.
	 */
	private void prueffall_13_36_Test_4(Prueffall prueffall) {
		// MQ flow 650 exceeds QBTspRampeEin 600 and lane flow 2100 exceeds QBTspHfbEin 2000 on
		// every lane, while a 7 stays below BTspEin 15; this is the first step that expects
		// switch-on true, switch-off false and Status 'Ja'.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// TODO: Parameter hier hinterlegen
		int qMq = 650;
		int a = 7;

		int qFahrstreifen = 2100;
		int v1 = 80;
		int v2 = 80;

		try {
			// Zunaechst die Rohdaten senden
			Data datenMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qMq, -1, a);
			DataDescription ddMq = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));
			for (int mq = 0; mq < m_messquerschnitte.size(); mq++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(mq), ddMq, datenMq);
			}

			// Send Verkehrsdaten der Kurzzeitfahrstreifendaten
			DataDescription ddFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"),
					m_dataModel.getAspect("asp.analyse"));

			if (m_fahrstreifen != null) {
				Data datenFs = null;

				for (int fs = 0; fs < m_fahrstreifen.size(); fs++) {

					if (fs == 0) {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v1, -1, -1, -1, -1, -1,
								qFahrstreifen);
					} else {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v2, -1, -1, -1, -1, -1,
								qFahrstreifen);
					}

					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(fs), ddFs, datenFs);
				}
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 4 -> Daten konnten nicht gesendet werden");
		}

		// Damit ein Puffer genug Zeit hat, die verschiedenen Datenarten
		// ordentlich zu sortieren
		m_connection.sleep(2000);

		// Starte Algorithmus
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		warteAufAnalyseMq();
		if (!m_datenErhalten && !m_analyseMqErhalten) {
			Assert.fail("Test 4 -> keine Ergebnisse vom Algorithmus empfangen");
		}

		/** Abfrage der Analysedaten Einschalt- und Ausschaltkriterium */
		if (m_analyseMqErhalten) {
			if (m_analyseMq != null) {
				if (!m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}

				if (m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}

			}
		}

		/** Abfrage EinzelsituationVorstufe */
		if (m_datenErhalten) {

			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			// The check is inverted here: Status must be 'Ja', and a missing or empty dataset
			// counts as false and fails.
			if (!status) {
				Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * Testfall 5 innerhalb des Prueffalls
	 * 
	 * @param prueffall
	 *            ID dieses Prueffalls.
	 */
	private void prueffall_13_36_Test_5(Prueffall prueffall) {
		// MQ flow 350 is below QBTspRampeEin 600 but a 16 exceeds BTspEin 15, with lane flow 2100;
		// the step expects the same as Test_4: switch-on true, switch-off false, Status 'Ja'.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// TODO: Parameter hier hinterlegen
		int qMq = 350;
		int a = 16;

		int qFahrstreifen = 2100;
		int v1 = 80;
		int v2 = 80;

		try {
			// Zunaechst die Rohdaten senden
			Data datenMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qMq, -1, a);
			DataDescription ddMq = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));
			for (int mq = 0; mq < m_messquerschnitte.size(); mq++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(mq), ddMq, datenMq);
			}

			// Send Verkehrsdaten der Kurzzeitfahrstreifendaten
			DataDescription ddFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"),
					m_dataModel.getAspect("asp.analyse"));

			if (m_fahrstreifen != null) {
				Data datenFs = null;

				for (int fs = 0; fs < m_fahrstreifen.size(); fs++) {

					if (fs == 0) {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v1, -1, -1, -1, -1, -1,
								qFahrstreifen);
					} else {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v2, -1, -1, -1, -1, -1,
								qFahrstreifen);
					}

					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(fs), ddFs, datenFs);
				}
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 5 -> Daten konnten nicht gesendet werden");
		}

		// Damit ein Puffer genug Zeit hat, die verschiedenen Datenarten
		// ordentlich zu sortieren
		m_connection.sleep(2000);

		// Starte Algorithmus
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		warteAufAnalyseMq();
		if (!m_datenErhalten && !m_analyseMqErhalten) {
			Assert.fail("Test 5 -> keine Ergebnisse vom Algorithmus empfangen");
		}

		/** Abfrage der Analysedaten Einschalt- und Ausschaltkriterium */
		if (m_analyseMqErhalten) {
			if (m_analyseMq != null) {
				if (!m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
				}

				if (m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}

			}
		}

		/** Abfrage EinzelsituationVorstufe */
		if (m_datenErhalten) {

			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (!status) {
				Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * Testfall 6 innerhalb des Prueffalls
	 * 
	 * @param prueffall
	 *            ID dieses Prueffalls.
	 */
	private void prueffall_13_36_Test_6(Prueffall prueffall) {
		// Keeps the MQ values of Test_5 (flow 350, a 16) but lowers lane flow to 1550, below
		// QBTspHfbAus 1600; the expectation flips back to switch-on false, switch-off true and
		// Status not 'Ja'.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// TODO: Parameter hier hinterlegen
		int qMq = 350;
		int a = 16;

		int qFahrstreifen = 1550;
		int v1 = 80;
		int v2 = 80;

		try {
			// Zunaechst die Rohdaten senden
			Data datenMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qMq, -1, a);
			DataDescription ddMq = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));
			for (int mq = 0; mq < m_messquerschnitte.size(); mq++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(mq), ddMq, datenMq);
			}

			// Send Verkehrsdaten der Kurzzeitfahrstreifendaten
			DataDescription ddFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"),
					m_dataModel.getAspect("asp.analyse"));

			if (m_fahrstreifen != null) {
				Data datenFs = null;

				for (int fs = 0; fs < m_fahrstreifen.size(); fs++) {

					if (fs == 0) {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v1, -1, -1, -1, -1, -1,
								qFahrstreifen);
					} else {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v2, -1, -1, -1, -1, -1,
								qFahrstreifen);
					}

					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(fs), ddFs, datenFs);
				}
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 6 -> Daten konnten nicht gesendet werden");
		}

		// Damit ein Puffer genug Zeit hat, die verschiedenen Datenarten
		// ordentlich zu sortieren
		m_connection.sleep(2000);

		// Starte Algorithmus
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		warteAufAnalyseMq();
		if (!m_datenErhalten && !m_analyseMqErhalten) {
			Assert.fail("Test 6 -> keine Ergebnisse vom Algorithmus empfangen");
		}

		/** Abfrage der Analysedaten Einschalt- und Ausschaltkriterium */
		if (m_analyseMqErhalten) {
			if (m_analyseMq != null) {
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 6 -> Einschaltkriterium nicht korrekt");
				}

				if (!m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}

			}
		}

		/** Abfrage EinzelsituationVorstufe */
		if (m_datenErhalten) {

			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status) {
				Assert.fail("Test 6 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * Testfall 7 innerhalb des Prueffalls
	 * 
	 * @param prueffall
	 *            ID dieses Prueffalls.
	 */
	private void prueffall_13_36_Test_7(Prueffall prueffall) {
		// MQ values return to flow 250 and a 7, while lane flow 1800 lies between QBTspHfbAus 1600
		// and QBTspHfbEin 2000; the step expects switch-on false, switch-off true and Status not
		// 'Ja'.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// TODO: Parameter hier hinterlegen
		int qMq = 250;
		int a = 7;

		int qFahrstreifen = 1800;
		int v1 = 80;
		int v2 = 80;

		try {
			// Zunaechst die Rohdaten senden
			Data datenMq = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qMq, -1, a);
			DataDescription ddMq = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));
			for (int mq = 0; mq < m_messquerschnitte.size(); mq++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(mq), ddMq, datenMq);
			}

			// Send Verkehrsdaten der Kurzzeitfahrstreifendaten
			DataDescription ddFs = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"),
					m_dataModel.getAspect("asp.analyse"));

			if (m_fahrstreifen != null) {
				Data datenFs = null;

				for (int fs = 0; fs < m_fahrstreifen.size(); fs++) {

					if (fs == 0) {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v1, -1, -1, -1, -1, -1,
								qFahrstreifen);
					} else {
						datenFs = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, v2, -1, -1, -1, -1, -1,
								qFahrstreifen);
					}

					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(fs), ddFs, datenFs);
				}
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 7 -> Daten konnten nicht gesendet werden");
		}

		// Damit ein Puffer genug Zeit hat, die verschiedenen Datenarten
		// ordentlich zu sortieren
		m_connection.sleep(2000);

		// Starte Algorithmus
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		warteAufAnalyseMq();
		if (!m_datenErhalten && !m_analyseMqErhalten) {
			Assert.fail("Test 7 -> keine Ergebnisse vom Algorithmus empfangen");
		}

		/** Abfrage der Analysedaten Einschalt- und Ausschaltkriterium */
		if (m_analyseMqErhalten) {
			if (m_analyseMq != null) {
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 7 -> Einschaltkriterium nicht korrekt");
				}

				if (!m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 7 -> Ausschaltkriterium nicht korrekt");
				}

			}
		}

		/** Abfrage EinzelsituationVorstufe */
		if (m_datenErhalten) {

			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status) {
				Assert.fail("Test 7 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * Teste die Ausgangsgroessen (Kommunikation Listener)
	 */
	@Override
	public void neueDaten(ResultData m_DatensatzEinzelsituationVorstufe) {
		System.out.println(
				"HarmoGeschwDiff120Test.neueDaten() " + m_DatensatzEinzelsituationVorstufe.getObject().getPid());

		// Flag and dataset are written before the notify inside synchronized(m_objekt), so the
		// test thread sees both once its wait returns.
		m_datenErhalten = true;
		// The parameter shadows the static field of the same name, so the class-qualified name is
		// needed to store the dataset for bestimmeStatusEinzelsituationVorstufe.
		TemposplitTest.m_DatensatzEinzelsituationVorstufe = m_DatensatzEinzelsituationVorstufe;

		// Weiter zum testen
		synchronized (m_objekt) {
			// notify wakes a single waiter; in this class only the test thread waits on m_objekt.
			m_objekt.notify();
		}

	}

	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis ergebnis) {
		// Daten aktuell unberuecksichtigt bei Tempsplit
	}

	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq analyseMq) {
		System.out.println("Temposplit.neueDatenSituationAnalyseMq()" + analyseMq);

		// Result and flag are set before notifying, the order warteAufAnalyseMq depends on when it
		// checks the flag before deciding to wait.
		TemposplitTest.m_analyseMq = analyseMq;
		m_analyseMqErhalten = true;

		// Weiter zum testen
		synchronized (m_objekt2) {
			m_objekt2.notify();
		}

	}

	// /////////////////////////////////////////
	// Helfer-Funktionen, Teil der Datenerzeugen,

	/**
	 * Bildet zu jedem Messquerschnitt die Fahrstreifen und speichert diese
	 * abschliessend in einer Liste
	 * 
	 * @param m_messquerschnitte
	 *            Liste der Messquerschnitte
	 * @return List<SystemObjekt> Liste der Fahrstreifen
	 * 
	 */
	private static List<SystemObject> bildeListeFahrstreifen(List<SystemObject> m_messquerschnitte) {

		// Bestimme Fahrstreifen
		if (m_messquerschnitte != null) {
			// Lanes are concatenated per cross-section in list order; a null list yields null,
			// which the test steps guard with their null check on m_fahrstreifen.
			List<SystemObject> alleFahrstreifen = new ArrayList<SystemObject>();
			for (int mq = 0; mq < m_messquerschnitte.size(); mq++) {
				// Each cross-section must be non-null here: for null, bestimmeFahrstreifenMq
				// returns null and addAll throws a NullPointerException.
				alleFahrstreifen.addAll(bestimmeFahrstreifenMq(m_messquerschnitte.get(mq)));
			}
			return alleFahrstreifen;
		} else {
			return null;
		}
	}

	/**
	 * Bestimmt die Fahrstreifen des angegebenen Messquerschnittes.
	 * 
	 * @param mq
	 *            Messquerschnitt.
	 * @return die zugeordneten Fahrstreifen.
	 */
	private static List<SystemObject> bestimmeFahrstreifenMq(final SystemObject mq) {
		List<SystemObject> fahrstreifen = null;

		if (mq != null) {
			// The cast requires the cross-section to be a ConfigurationObject; its non-mutable set
			// "FahrStreifen" supplies the lanes.
			fahrstreifen = ((ConfigurationObject) mq).getNonMutableSet("FahrStreifen").getElements();
		}

		return fahrstreifen;
	}

	/**
	 * Bestimmt den Status der EinzelsituationVorstufe.
	 * 
	 * @return Status 'Ja'/'Nein'.
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe() {
		// Returns true only when a dataset is stored, carries data and its scaled Status text
		// equals "Ja"; no dataset or an empty one counts as false.
		if ((m_DatensatzEinzelsituationVorstufe != null) && m_DatensatzEinzelsituationVorstufe.hasData()) {
			return m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status").getValueText().equals("Ja")
					? true
					: false;
		}
		return false;
	}

	/**
	 * Daten fuer das Parametrieren einer MA
	 * 
	 * @param ma
	 *            Massnahmenanforderung
	 * 
	 * @return Data
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung ma) {

		if (ma != null) {
			// Returns null for a null request; otherwise TestTools fills a fresh
			// atg.sswSbaEinzelMassnahme dataset from the request.
			Data atgEinzelMassnahme = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			TestTools.fuelleAtgEinzelMassnahme(ma, atgEinzelMassnahme);
			return atgEinzelMassnahme;
		} else {
			return null;
		}
	}

	/**
	 * Daten für die Parametrierung der UE
	 * 
	 * @return Data
	 */
	private Data erzeugeAtgUrsachenEinheit() {

		// TestTools fills atg.sswSbaUrsachenEinheit without any test-specific input, so both test
		// cases send the same unit data.
		Data atgUrsachenEinheit = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		TestTools.fuelleAtgUrsachenEinheit(atgUrsachenEinheit);
		return atgUrsachenEinheit;
	}

	/**
	 * Daten für die Parametrierung der Zuordnung
	 * 
	 * @return Data atg
	 */
	private Data erzeugeAtgMqZuordnung() {

		Data atg = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"));
		List<SystemObject> messquerschnitte = new ArrayList<SystemObject>();
		messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		TestTools.fuelleAtgMqZuordnung(messquerschnitte, atg);
		return atg;
	}

	/**
	 * Erzeugt ein Attribut vom Typ 'atg.verkehrsDatenKurzZeitMq'
	 * 
	 * @param nPkw
	 *            Anzahl an Pkw
	 * @param nLkw
	 *            Anzahl an Lkw
	 * @param nKfz
	 *            Anzahl an Kfz
	 * @param vKfz
	 *            Geschwindigkeit der Fahrzeuge
	 * @param a
	 *            Belegungszeit
	 * @return Data atgVerkehrsDatenKurzZeitMq
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int nPkw, int nLkw, int nKfz, int vKfz, int a) {
		// Values pass unchanged to TestTools; the tests set only nKfz and a and give -1 for the
		// other three.
		Data atgVerkehrsDatenKurzZeitMq = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(nPkw, nLkw, nKfz, vKfz, a, atgVerkehrsDatenKurzZeitMq);
		return atgVerkehrsDatenKurzZeitMq;
	}

	/**
	 * Erzeugt ein Attribut vom Typ 'atg.verkehrsDatenKurzZeitIntervall'
	 * 
	 * @param nPkw
	 *            Anzahl an Pkw
	 * @param vPkw
	 *            Geschwindigkeit der Fahrzeuge
	 * @param nLkw
	 *            Anzahl an Lkw
	 * @param vLkw
	 *            Geschwindigkeit der Fahrzeuge
	 * @param a_Pkw
	 *            Belegungszeit PKW
	 * @param a_Lkw
	 *            Belegungszeit LKW
	 * @param L
	 *            Fahrzeuglänge
	 * @return Data atgVerkehrsDatenKurzZeitIntervall
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(int nPkw, int vPkw, int nLkw, int vLkw, int a_Pkw,
			int a_Lkw, int L) {
		Data atgVerkehrsDatenKurzZeitIntervall = m_connection
				.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(nPkw, vPkw, nLkw, vLkw, a_Pkw, a_Lkw, L,
				atgVerkehrsDatenKurzZeitIntervall);
		return atgVerkehrsDatenKurzZeitIntervall;
	}

	/**
	 * Erzeugt ein Attribut vom Typ 'atg.verkehrsDatenKurzZeitFs'
	 * 
	 * @param nPkw
	 *            Anzahl an Pkw
	 * @param vPkw
	 *            Geschwindigkeit der Fahrzeuge
	 * @param nLkw
	 *            Anzahl an Lkw
	 * @param vLkw
	 *            Geschwindigkeit der Fahrzeuge
	 * @param a_Pkw
	 *            Belegungszeit
	 * @param a_Lkw
	 *            Belegungszeit LKW
	 * @param L
	 *            Fahrzeuglänge
	 * @param nKfz
	 *            Anzahl an Kfz
	 * @return Data atgVerkehrsDatenKurzZeitFs
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitFs(int nPkw, int vPkw, int nLkw, int vLkw, int a_Pkw, int a_Lkw,
			int L, int nKfz) {
		Data atgVerkehrsDatenKurzZeitFs = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"));
		// An extra -1 is inserted before nKfz in the TestTools call; the tests set only vPkw and
		// nKfz and pass -1 for every other argument.
		TestTools.fuelleAtgVerkehrsDatenKurzZeitFs(nPkw, vPkw, nLkw, vLkw, a_Pkw, a_Lkw, L, -1, nKfz, atgVerkehrsDatenKurzZeitFs);
		return atgVerkehrsDatenKurzZeitFs;
	}

	/**
	 * Erzeugt ein Attribut vom Typ
	 * 'atg.verkehrsDatenKurzZeitTrendExtraPolationMq'
	 * 
	 * @param nPkw
	 *            Modelldatenänderung, Anzahl an Pkw
	 * @param vKfz
	 *            Modelldatenänderung, Geschwindigkeit der Fahrzeuge
	 * @param nKfz
	 *            Modelldatenänderung, Anzahl an Kfz
	 * @return Data atgVerkehrsDatenKurzZeitTrendExtraPolationMq
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int nPkw, int vKfz, int nKfz) {
		Data atgVerkehrsDatenKurzZeitTrendExtraPolationMq = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(nPkw, vKfz, -1, nKfz, -1, -1, atgVerkehrsDatenKurzZeitTrendExtraPolationMq);
		return atgVerkehrsDatenKurzZeitTrendExtraPolationMq;
	}

	/**
	 * Erzeugt den Parameterdatensatz der Ursacheneinheit
	 * 
	 * @param prueffall
	 *            ID dieses Prueffalls.
	 * @return Data Parameterdatensatz Temposplit
	 */
	@SuppressWarnings("unused")
	private Data erzeugeAtgParameterTemposplit(Prueffall prueffall) {

		DataDescription datad = new DataDescription(m_dataModel.getAttributeGroup("atg.sswSbaUeTemposplit"),
				m_dataModel.getAspect("asp.parameterSoll"));
		DynamicObject ue = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten",
				m_pidUe);

		// Nehme erst verfuegbaren Parametersatz und ueberschreibe im weiteren
		// inhaltlich
		ResultData resultParameter = m_connection.getData(ue, datad, 1000);
		ParaTempoSplit parameterTempoSplit = new ParaTempoSplit();
		parameterTempoSplit.auswerteAttributgruppe(resultParameter);

		// Set Verteildaten
		parameterTempoSplit.setMessQuerschnittHfb(m_dataModel.getObject(m_pidMessQuerschnitt));
		parameterTempoSplit.setMessQuerschnittRampe(m_dataModel.getObject(m_pidMessQuerschnittRampe));
		// Both test cases use the same two cross-sections and entry direction VONRECHTS.
		parameterTempoSplit.setEinfahrtsRichtung(ParaTempoSplit.Richtung.VONRECHTS);

		// In PRF1 each of the four lanes gets HfbEin 2000, HfbAus 1600, RampeEin 600, RampeAus
		// 300, BTspEin 15 and BTspAus 8.
		if (prueffall.equals(Prueffall.PRF1)) {
			// Set Verteildaten - alle Fahrstreifen gleich - aus Pruefspec
			parameterTempoSplit.getFahrstreifen1().setQBTspHfbEin(2000);
			parameterTempoSplit.getFahrstreifen1().setQBTspHfbAus(1600);
			parameterTempoSplit.getFahrstreifen1().setQBTspRampeEin(600);
			parameterTempoSplit.getFahrstreifen1().setQBTspRampeAus(300);
			parameterTempoSplit.getFahrstreifen1().setBTspEin(15);
			parameterTempoSplit.getFahrstreifen1().setBTspAus(8);
			parameterTempoSplit.getFahrstreifen2().setQBTspHfbEin(2000);
			parameterTempoSplit.getFahrstreifen2().setQBTspHfbAus(1600);
			parameterTempoSplit.getFahrstreifen2().setQBTspRampeEin(600);
			parameterTempoSplit.getFahrstreifen2().setQBTspRampeAus(300);
			parameterTempoSplit.getFahrstreifen2().setBTspEin(15);
			parameterTempoSplit.getFahrstreifen2().setBTspAus(8);
			parameterTempoSplit.getFahrstreifen3().setQBTspHfbEin(2000);
			parameterTempoSplit.getFahrstreifen3().setQBTspHfbAus(1600);
			parameterTempoSplit.getFahrstreifen3().setQBTspRampeEin(600);
			parameterTempoSplit.getFahrstreifen3().setQBTspRampeAus(300);
			parameterTempoSplit.getFahrstreifen3().setBTspEin(15);
			parameterTempoSplit.getFahrstreifen3().setBTspAus(8);
			parameterTempoSplit.getFahrstreifen4().setQBTspHfbEin(2000);
			parameterTempoSplit.getFahrstreifen4().setQBTspHfbAus(1600);
			parameterTempoSplit.getFahrstreifen4().setQBTspRampeEin(600);
			parameterTempoSplit.getFahrstreifen4().setQBTspRampeAus(300);
			parameterTempoSplit.getFahrstreifen4().setBTspEin(15);
			parameterTempoSplit.getFahrstreifen4().setBTspAus(8);

		} else if (prueffall.equals(Prueffall.PRF2)) {
			parameterTempoSplit.getFahrstreifen1().setQBTspHfbEin(2000);
			parameterTempoSplit.getFahrstreifen1().setQBTspHfbAus(1600);
			parameterTempoSplit.getFahrstreifen1().setQBTspRampeEin(600);
			parameterTempoSplit.getFahrstreifen1().setQBTspRampeAus(300);
			parameterTempoSplit.getFahrstreifen1().setBTspEin(15);
			parameterTempoSplit.getFahrstreifen1().setBTspAus(8);

			parameterTempoSplit.getFahrstreifen2().setQBTspHfbEin(2000);
			parameterTempoSplit.getFahrstreifen2().setQBTspHfbAus(1600);
			parameterTempoSplit.getFahrstreifen2().setQBTspRampeEin(600);
			// Fahrstreifen2 is the only lane that differs from PRF1: RampeAus 501 instead of 300
			// and BTspAus 11 instead of 8.
			parameterTempoSplit.getFahrstreifen2().setQBTspRampeAus(501);
			parameterTempoSplit.getFahrstreifen2().setBTspEin(15);
			parameterTempoSplit.getFahrstreifen2().setBTspAus(11);

			parameterTempoSplit.getFahrstreifen3().setQBTspHfbEin(2000);
			parameterTempoSplit.getFahrstreifen3().setQBTspHfbAus(1600);
			parameterTempoSplit.getFahrstreifen3().setQBTspRampeEin(600);
			parameterTempoSplit.getFahrstreifen3().setQBTspRampeAus(300);
			parameterTempoSplit.getFahrstreifen3().setBTspEin(15);
			parameterTempoSplit.getFahrstreifen3().setBTspAus(8);

			parameterTempoSplit.getFahrstreifen4().setQBTspHfbEin(2000);
			parameterTempoSplit.getFahrstreifen4().setQBTspHfbAus(1600);
			parameterTempoSplit.getFahrstreifen4().setQBTspRampeEin(600);
			parameterTempoSplit.getFahrstreifen4().setQBTspRampeAus(300);
			parameterTempoSplit.getFahrstreifen4().setBTspEin(15);
			parameterTempoSplit.getFahrstreifen4().setBTspAus(8);
		}

		// The cast requires m_connection to be the ClientDavConnection created in
		// setUpBeforeClass.
		return parameterTempoSplit.erzeugeDatensatz((ClientDavConnection) m_connection);
	}

	/**
	 * Erzeugt den Parameterdatensatz der Us-Massnahme
	 * 
	 * @param zielAnzeige
	 *            Anzeige, auf die sich die Massnahme bezieht
	 * @return Massnahmenanforderung massnahmenanforderung
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject zielAnzeige) {
		Massnahmenanforderung massnahmenanforderung;

		massnahmenanforderung = new Massnahmenanforderung();
		// The object tree holds one alternative with one display dataset; the Data arrays below
		// are sized to one item each to match.
		Vector<EinzelMassnahmeAlternative> v = new Vector<EinzelMassnahmeAlternative>();
		massnahmenanforderung.setEinzelMassnahmeAlternative(v);
		EinzelMassnahmeAlternative an = new EinzelMassnahmeAlternative();
		v.add(an);
		Vector<AnzeigenDatensatz> anzd = new Vector<AnzeigenDatensatz>();
		an.setEinzelMassnahmeAlternative(anzd);
		AnzeigenDatensatz anzds = new AnzeigenDatensatz();
		anzd.add(anzds);

		// Data erzeugen
		Data ma = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
		// Array lengths are set before items are accessed; the WVZInhalt of the single item is
		// then filled and handed to the display dataset.
		ma.getArray("EinzelMassnahmeAlternative").setLength(1);
		ma.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);
		Data wvzInhalt = ma.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze")
				.getItem(0).getItem("WVZInhalt");
		SystemObject m_wvzInhalt = m_dataModel
				.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(m_wvzInhalt);
		wvzInhalt.getScaledValue("Blinken").setText("Nein");
		wvzInhalt.getScaledValue("Blinktakt").set(-1);
		wvzInhalt.getArray("GrafikDarstellungen").setLength(0);
		wvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");

		// The display dataset points to the target display and carries the same content object as
		// the Data reference above, with both necessity flags false, priority -1 and both shift
		// values 0.
		anzds.setAnzeige(zielAnzeige);
		anzds.setAnzeigeInhalt(m_wvzInhalt);
		anzds.setAbsolutNotwendig(false);
		anzds.setNotwendig(false);
		anzds.setPriorität(-1);
		anzds.setVerschiebbarNachfolger(0);
		anzds.setVerschiebbarVorgänger(0);
		anzds.setWvzInhalt(wvzInhalt);

		return massnahmenanforderung;
	}

	/**
	 * Ursacheneinheit parametrieren für den Fall, das Parameter vorliegen
	 * 
	 * @param ueDynObj
	 *            Dynamisches Objekt der Ursacheneinheit
	 * @param atgParameterSoll
	 *            atgParameterSoll.
	 * @param atgUsMassnahme
	 *            Einzelmassnahme
	 * @param atgUrsachenEinheit
	 *            Ursacheneinheit
	 * @param datZuordnung
	 *            MQ-Zuordnung
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject ueDynObj, Data atgParameterSoll, Data atgUsMassnahme,
			Data atgUrsachenEinheit, Data datZuordnung) {

		// For a null unit nothing is sent and no failure is raised.
		if (ueDynObj != null) {
			System.out.println("Ursacheneinheit " + ueDynObj + " parametrieren");

			// All four datasets are sent under asp.parameterVorgabe, whereas
			// erzeugeAtgParameterTemposplit reads current values under asp.parameterSoll.
			Aspect aspParameterVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");

			// Parameter
			if (atgParameterSoll != null) {
				try {
					AttributeGroup atgParameter_UE_HPMA = m_dataModel.getAttributeGroup("atg.sswSbaUeTemposplit");
					DataDescription datadUeHarmoGeschwDiff = new DataDescription(atgParameter_UE_HPMA,
							aspParameterVorgabe);
					// Each dataset is sent and waited for for up to 60000 ms. A SenderException fails
					// the test. The order is parameters, then measure, then UE data, then MQ
					// assignment.
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ueDynObj, datadUeHarmoGeschwDiff,
							atgParameterSoll, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Parameter Temposplit konnten nicht gesendet werden");
				}
			}

			// US-Massnahme
			if (atgUsMassnahme != null) {
				try {
					AttributeGroup atgParameter_EinzelMassnahme = m_dataModel
							.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription datadEinzelMassnahme = new DataDescription(atgParameter_EinzelMassnahme,
							aspParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ueDynObj, datadEinzelMassnahme,
							atgUsMassnahme, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Parameter EinzelMassnahme konnten nicht gesendet werden");
				}
			}

			// US_Ursacheneinheit
			if (atgUrsachenEinheit != null) {
				try {
					AttributeGroup atgParameter_UrsachenEinheit = m_dataModel
							.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					DataDescription datadUrsachenEinheit = new DataDescription(atgParameter_UrsachenEinheit,
							aspParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ueDynObj, datadUrsachenEinheit,
							atgUrsachenEinheit, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Parameter Ursacheneinheit konnten nicht gesendet werden");
				}
			}

			// MQ-Zuordnung
			if (datZuordnung != null) {
				try {
					AttributeGroup atgParameter_UrsachenEinheit = m_dataModel
							.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					DataDescription datadMqZupordnung = new DataDescription(atgParameter_UrsachenEinheit,
							aspParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ueDynObj, datadMqZupordnung,
							datZuordnung, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Parameter MqZuordnung konnten nicht gesendet werden");
				}
			}
		}
	}

	/**
	 * Waits up to 10000 ms on m_objekt2 for the analysis callback; the flag is checked under the
	 * monitor, so a result that arrived earlier skips the wait entirely. An interrupt ends the
	 * wait early and is only printed, and callers then decide by the flags.
	 */
	private static void warteAufAnalyseMq() {
		try {
			synchronized (m_objekt2) {
				if (!m_analyseMqErhalten) {
					m_objekt2.wait(10000);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// Ende Helfer-Funktionen, Teil der Datenerzeugen,
	// //////////////////////////////////////////

}
