/*
 * Integration test that runs AutarkProgrammAlg against a live data distributor connection and
 * checks the measure request it sends for the plant. Class setup connects and logs in, resolves
 * the display and content objects by PID, and starts the algorithm through
 * StandardApplicationRunner. It also recreates a dynamic cause unit in the plant's
 * "UrsachenEinheiten" set, which teardown removes again. Each test runs the same three steps in
 * order: send display states, parametrize the cause unit and the autark program, then send a
 * request, trigger a computation and wait on a shared monitor for the listener callback. The
 * dataset received in neueDaten is kept in static fields that both test methods share, and is
 * compared with the contents the test case expects.
 */
package de.aldenor.ste.stealgsba.algorithmen.autarkprogramm;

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
import de.aldenor.ste.stealgsba.algorithmen.lib.AnzeigeEigenschaftIst;
import de.aldenor.ste.stealgsba.algorithmen.lib.AnzeigeQuerschnittEigenschaftIst;
import de.aldenor.ste.stealgsba.algorithmen.lib.DefinitionenGlobal;
import de.aldenor.ste.stealgsba.algorithmen.lib.INeueDatenListener;
import de.aldenor.ste.stealgsba.algorithmen.lib.MassnahmenAnforderungEmpfang;
import de.aldenor.ste.stealgsba.algorithmen.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SimpleSenderMitWartenAufParametrierung;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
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
 * Implements INeueDatenListener so that MassnahmenAnforderungEmpfang can hand received measure
 * requests to neueDaten. The staukriterium and MQ situation callbacks are left empty.
 */
@SuppressWarnings({"unused", "deprecation", "deprecation" })
public class AutarkProgrammTest implements INeueDatenListener {

	/** Verbindung zum Datenverteier */
	private static ClientDavInterface m_connection = null;

	/** Datenmodell der Verbindung */
	private static DataModel m_dataModel;

	// Type, PID and name used to create the dynamic cause unit in setUpBeforeClass. The PID is
	// also used later to look it up in the plant's "UrsachenEinheiten" set and to reference it in
	// built requests.
	private static String m_typUe;
	private static String m_pidUe;
	private static String m_nameUe;

	// Plant PID taken from DefinitionenGlobal. It is the object the autark program parameters are
	// sent to, the object the listener watches, and the owner of the cause unit set.
	private static String m_anlage;

	/** Synchronisationsobjekt */
	private static Object m_objekt;

	// Cross-section whose actual state is sent as a source, first with a normal-operation dataset
	// in Vorbereitung and then without data in Test_1.
	private static String m_pidAnzeigeQuerschnitt;

	// Display PIDs and, in the same order, their resolved objects. Index i in these lists belongs
	// to index i in every content list below.
	private static List<String> m_pidAnzeigen = new ArrayList<>();
	private static List<SystemObject> m_anzeigen = new ArrayList<>();

	// Contents sent as the displays' actual state and used in the measure request. In order they
	// are 60, dark, dark, 60.
	private static List<String> m_pidAnzeigeInhalte = new ArrayList<>();
	private static List<SystemObject> m_anzeigeInhalte = new ArrayList<>();

	// Contents written into the autark program parameter: 120, dark, dark, 120. They differ from
	// the actual contents only at indexes 0 and 3, so the result check can tell which list the
	// algorithm's output follows.
	private static List<String> m_pidAnzeigeInhaltePara = new ArrayList<>();
	private static List<SystemObject> m_anzeigeInhaltePara = new ArrayList<>();

	/** erhaltener Datensatz Maßnahmenanforderungen */
	private static ResultData m_DatensatzMassnahmenAnforderung = null;

	// Algorithm under test. It is started once per class, and each computation is triggered
	// explicitly through starteBerechnung.
	private static AutarkProgrammAlg m_alg;

	// Helper that creates and deletes the cause unit and adds it to or removes it from the plant
	// set.
	private static VerwaltungDynObj m_vdo;

	// Set in neueDaten and read by the test thread after its timed wait. It is volatile so the
	// write made by the callback is visible to the waiting thread.
	private static volatile boolean m_datenErhalten = false;

	/**
	 * Enumeration, die alle Testfälle beinhaltet.
	 */
	public enum Prueffall {
		/**
		 * Selects the mode parameter in prueffall_13_50_Parametrierung and the expected contents
		 * in prueffall_13_50_Test_1. PRF1 uses Modus 1 and expects the parametrized contents. PRF2
		 * uses Modus 2 and expects the requested ones.
		 */
		PRF1, PRF2, PRF3
	}

	/**
	 * Die Methode wird zu Beginn einmalig durchgefuehrt.</br>
	 * Es werden die noetigen Parameter erzeugt.
	 *
	 * @throws Exception
	 *             moegliche Exceptions.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		
		m_pidAnzeigeQuerschnitt = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1";
		
		// Four displays. The order of this list fixes the index pairing with both content lists.
		m_pidAnzeigen.add("bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1");
		m_pidAnzeigen.add("bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige2");
		m_pidAnzeigen.add("bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige3");
		m_pidAnzeigen.add("bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige4");
		
		// Content index i is the actual content of display i. The dark object appears twice, once
		// for each middle display.
		m_pidAnzeigeInhalte.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst60");
		m_pidAnzeigeInhalte.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.Dunkel");
		m_pidAnzeigeInhalte.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.Dunkel");
		m_pidAnzeigeInhalte.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst60");
		
		m_pidAnzeigeInhaltePara.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst120");
		m_pidAnzeigeInhaltePara.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.Dunkel");
		m_pidAnzeigeInhaltePara.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.Dunkel");
		m_pidAnzeigeInhaltePara.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst120");

		m_anlage = DefinitionenGlobal.getAnlage();
		m_typUe = "typ.sswSbaUeSonderprogramm";
		m_pidUe = "bw.uz.B27.UeSonderprogramm.SPAutark13.50.JUnitTest1";
		m_nameUe = "UrsachenEinheitSonderprogramm.SPAutark13.50.JUnitTest1";

		// Switches off default logging and stderr output so the test output shows only the printed
		// status lines.
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);

		// Connection settings all come from DefinitionenGlobal, so they must match the system the
		// algorithm is started against.
		final ClientDavParameters parameters = new ClientDavParameters();
		parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());
		m_connection = new ClientDavConnection(parameters);

		// connect must come before login. The data model is read only afterwards, and every later
		// object and attribute group lookup depends on it.
		m_connection.connect();
		m_connection.login();

		m_dataModel = m_connection.getDataModel();

		m_objekt = new Object();

		// Command-line arguments for the algorithm. "-AspektVersand=asp.sswSbaAutarkprogramm" is
		// the same aspect MassnahmenAnforderungEmpfang subscribes to in
		// prueffall_13_50_Vorbereitung, so the two must stay in step.
		final String[] ss = { DefinitionenGlobal.getArgumentDav(), DefinitionenGlobal.getArgumentBenutzer(), DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(), "-Anlage=" + DefinitionenGlobal.getAnlage(), "-AspektVersand=asp.sswSbaAutarkprogramm",
				DefinitionenGlobal.getMaxZyklusDauer(), DefinitionenGlobal.getZyklusLaenge(), "-Spontan=true" };

		// Resolves the PIDs in list order, keeping the display and content lists index-aligned.
		for (int i = 0; i < m_pidAnzeigen.size(); i++) {
			m_anzeigen.add(m_dataModel.getObject(m_pidAnzeigen.get(i)));
		}

		for (int i = 0; i < m_pidAnzeigeInhalte.size(); i++) {
			m_anzeigeInhalte.add(m_dataModel.getObject(m_pidAnzeigeInhalte.get(i)));
		}

		for (int i = 0; i < m_pidAnzeigeInhaltePara.size(); i++) {
			m_anzeigeInhaltePara.add(m_dataModel.getObject(m_pidAnzeigeInhaltePara.get(i)));
		}

		// Algorithmus starten
		m_alg = new AutarkProgrammAlg();

		// Starts the algorithm with the argument array built above. It runs before the cause unit
		// is recreated below.
		StandardApplicationRunner.run(m_alg, ss);

		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);

		// Removes a cause unit left from an earlier run: it is first taken out of the plant set
		// and then deleted. That exact order is reversed at creation and repeated in
		// tearDownAfterClass.
		try {

			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);

		} catch (final Exception eA) {
			// Exception wird erwartet, wenn die Ursacheneinheit noch nicht angelegt wurde
			eA.printStackTrace();
		}

		// Creates the cause unit, then adds it to the set. Any failure here fails the whole class
		// setup, because every test needs this object.
		try {

			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);

		} catch (final Exception eA) {

			eA.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");

		}

	}

	/**
	 * Diese Methode sendet fuer die Anlage einen Datensatz mit dem Modus des Autarkprogramms.
	 *
	 * @param reaktion
	 *            zu sendende Reaktion
	 * @param modus
	 *            zu sendener Modus
	 */
	private static void parametriereAutarkprogrammModus(ParaAutarkProgrammModus.Reaktion reaktion, ParaAutarkProgrammModus.Modus modus) {

		// Builds a parameter-default description for the mode attribute group and sends it to the
		// plant object. sendWait blocks until the parameter is accepted.
		try {

			AttributeGroup atgParaAutarkProgrammModus = m_dataModel.getAttributeGroup("atg.sswSbaAutarkprogrammModus");
			Aspect aspektParaVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");
			DataDescription dataDescAutarkProgrammModus = new DataDescription(atgParaAutarkProgrammModus, aspektParaVorgabe);

			Data datAutarkProgrammModus = erzeugeAtgAutarkprogrammModus(reaktion, modus);

			// Waits up to 60 s for the parameter to be accepted. A SenderException fails the
			// test.
			SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, m_dataModel.getObject(m_anlage), dataDescAutarkProgrammModus, datAutarkProgrammModus,
					60000);

		} catch (final SenderException eA) {

			eA.printStackTrace();
			Assert.fail("Autarkprogramm-Modus konnte nicht parametriert werden");

		}

	}

	/**
	 * Diese Methode sendet fuer die Anlage einen Datensatz mit dem Autarkprogramm.
	 *
	 * @param anzeigen
	 *            Anzeigen des Autarkprogramms
	 * @param anzeigeInhalte
	 *            Anzeigeinhalte zu den Anzeigen
	 */
	private static void parametriereAutarkprogramm(List<SystemObject> anzeigen, List<SystemObject> anzeigeInhalte) {

		// Same pattern as the mode parameter, but for the program content. A send failure ends the
		// test through Assert.fail instead of throwing.
		try {

			AttributeGroup atgParaAutarkProgramm = m_dataModel.getAttributeGroup("atg.sswSbaAutarkprogramm");
			Aspect aspektParaVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");
			DataDescription dataDescAutarkProgramm = new DataDescription(atgParaAutarkProgramm, aspektParaVorgabe);

			Data datAutarkProgramm = erzeugeAtgAutarkprogramm(anzeigen, anzeigeInhalte);

			SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, m_dataModel.getObject(m_anlage), dataDescAutarkProgramm, datAutarkProgramm, 60000);

		} catch (final SenderException eA) {

			eA.printStackTrace();
			Assert.fail("Autarkprogramm konnte nicht parametriert werden");

		}

	}

	/**
	 * Die Methode wird nach allen Test abgearbeitet und die erzeugten Parameter werden wieder geloescht.
	 *
	 * @throws Exception
	 *             moegliche Exceptions
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {

		// Undoes the setup in the same order (leave the set, then delete), then disconnects from
		// the data distributor.
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		m_vdo.loescheObjekt(m_pidUe);
		m_connection.disconnect(false, "");

	}

	/**
	 * Die Methode wird vor jeder Testmethode aufgerufen.
	 *
	 * @throws Exception
	 *             moegliche Exceptions.
	 */
	@Before
	public void setUp() throws Exception {
		//
	}

	/**
	 * Die Methode wird nach jeder Testmethode aufgerufen.
	 *
	 * @throws Exception
	 *             moegliche Exceptions.
	 */
	@After
	public void tearDown() throws Exception {
		//
	}

	/**
	 * Die Testmethode fuehrt den Prueffall PRF1 durch.
	 */
	@Test
	public final void prueffall_13_50() {
		// Runs preparation, parametrization and check in this order. The check relies on the
		// listener and display states set up in the first step.
		final Prueffall prueffall = Prueffall.PRF1;
		prueffall_13_50_Vorbereitung();
		prueffall_13_50_Parametrierung(prueffall);
		prueffall_13_50_Test_1(prueffall);
	}

	/**
	 * Die Testmethode fuehrt den Prueffall PRF2 durch.
	 */
	@Test
	public final void prueffall_13_51() {
		// Same sequence as prueffall_13_50; only the test case value differs.
		final Prueffall prueffall = Prueffall.PRF2;
		prueffall_13_50_Vorbereitung();
		prueffall_13_50_Parametrierung(prueffall);
		prueffall_13_50_Test_1(prueffall);
	}

	/**
	 * Setzt die Eingangswerte fuer die Teststimuli durch den Testrahmen.
	 */
	private void prueffall_13_50_Vorbereitung() {

		final SystemObject anlageSWE = m_connection.getDataModel().getObject(m_anlage);

		// Listener für Maßnahmenanforderungen anhängen
		final MassnahmenAnforderungEmpfang maEmpfang = new MassnahmenAnforderungEmpfang(m_connection, anlageSWE, "asp.sswSbaAutarkprogramm");
		// Registers this instance, so neueDaten receives every request the algorithm sends for the
		// plant under the autark aspect.
		maEmpfang.addListener(this);

		// Triggers a first computation and then waits up to 65 s on the shared monitor. The wait
		// ends early if neueDaten notifies; a timeout here is not treated as a failure.
		m_alg.starteBerechnung();

		try {

			synchronized (m_objekt) {
				m_objekt.wait(65000);
			}

		} catch (final InterruptedException eA) {

			eA.printStackTrace();

		}

		try {
			
			// The cross-section is reported in normal operation with status OK.
			Data datAQZustand = erzeugeAtgAnzeigeQuerschnittEigenschaftIst(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQNORMALBETRIEB,
					AnzeigeEigenschaftIst.Status.OK);
			DataDescription dataDescKommunikation = new DataDescription(m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittEigenschaftIst"),
					m_dataModel.getAspect("asp.aqZustand"));
			
			SenderOhneStatusRueckmeldung.source(m_connection, m_dataModel.getObject(m_pidAnzeigeQuerschnitt), dataDescKommunikation, datAQZustand);

			// Each display i reports status OK with actual content m_anzeigeInhalte.get(i), so
			// both lists must have the same length.
			for (int i = 0; i < m_anzeigen.size(); i++) {
				SystemObject anzeige = m_anzeigen.get(i);
				Data datAnzeigeZustand = erzeugeAtgAnzeigeEigenschaftIst(AnzeigeEigenschaftIst.Status.OK, m_anzeigeInhalte.get(i));
				DataDescription dataDescAnzeigen = new DataDescription(m_dataModel.getAttributeGroup("atg.anzeigeEigenschaftIst"), m_dataModel.getAspect("asp.aqZustand"));
				
				SenderOhneStatusRueckmeldung.source(m_connection, anzeige, dataDescAnzeigen, datAnzeigeZustand);
				
			}

		} catch (final SenderException eA) {

			eA.printStackTrace();
			Assert.fail("Eingangszustaende konnten nicht gesendet werden");

		}

	}

	/**
	 * Parametriert die Ursacheneinheit und das Autarkprogramm.
	 *
	 * @param prueffall
	 *            zu testender Prüfplan
	 */
	private void prueffall_13_50_Parametrierung(Prueffall prueffall) {

		// Looks up the cause unit created in setUpBeforeClass by its PID inside the plant set.
		final DynamicObject ursachenEinheit = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);

		// The mode dataset stays null, so parametriereDynObjUrsachenEinheit skips the
		// Sonderprogramm attribute group. Only the measure definition and the unit dataset are
		// sent.
		Data datASModus = null;
		// The measure definition uses the actual contents (60, dark, dark, 60).
		Data datASDef = erzeugeAtgEinzelMassnahme(erzeugeMassnahmenAnforderung(m_anzeigen, m_anzeigeInhalte));
		Data datASKonf = erzeugeAtgUrsachenEinheit();

		try {

			// An IllegalStateException from a failed send is turned into a test failure here.
			parametriereDynObjUrsachenEinheit(ursachenEinheit, datASModus, datASDef, datASKonf);

		} catch (final Exception eA) {

			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");

		}
		
		// Both test cases send Reaktion "keine Daten" and the parametrized contents; only the mode
		// differs. For PRF3 neither parameter is sent.
		if (prueffall.equals(Prueffall.PRF1)) {
			
			parametriereAutarkprogrammModus(ParaAutarkProgrammModus.Reaktion.KEINEDATEN, ParaAutarkProgrammModus.Modus.MODUS1);
			parametriereAutarkprogramm(m_anzeigen, m_anzeigeInhaltePara);
			
		} else if (prueffall.equals(Prueffall.PRF2)) {
			
			parametriereAutarkprogrammModus(ParaAutarkProgrammModus.Reaktion.KEINEDATEN, ParaAutarkProgrammModus.Modus.MODUS2);
			parametriereAutarkprogramm(m_anzeigen, m_anzeigeInhaltePara);
		}

	}

	/**
	 * Sendet die Maßnahmenanforderung, startet die Berechnung und prueft die erhaltene Maßnahmenanforderung.
	 *
	 * @param prueffall
	 *            zu testender Prüfplan
	 */
	private void prueffall_13_50_Test_1(Prueffall prueffall) {

		// Resets the flag because the first computation in Vorbereitung may already have set it.
		// Without the reset, that earlier callback would count as this step's result.
		m_datenErhalten = false;

		final DynamicObject ursachenEinheit = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);

		// Sende die Massnahmenanforderungen
		try {

			// Sends the request with the actual contents to the cause unit under the
			// Sonderprogramm aspect.
			Data datMassnahmenAnforderungen = erzeugeAtgMassnahmenAnforderung(erzeugeMassnahmenAnforderung(m_anzeigen, m_anzeigeInhalte));
			final DataDescription dataDescAutark = new DataDescription(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"),
					m_dataModel.getAspect("asp.sswSbaSonderprogramm"));

			SenderOhneStatusRueckmeldung.source(m_connection, ursachenEinheit, dataDescAutark, datMassnahmenAnforderungen);
			
			final DataDescription dataDescEigenschaften = new DataDescription(m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittEigenschaftIst"),
					m_dataModel.getAspect("asp.aqZustand"));
			
			// Sends the cross-section state again, this time with null data in place of the
			// normal-operation dataset sent in Vorbereitung.
			SenderOhneStatusRueckmeldung.source(m_connection, m_dataModel.getObject(m_pidAnzeigeQuerschnitt), dataDescEigenschaften, null);

		} catch (final SenderException eA) {

			eA.printStackTrace();
			Assert.fail("Test 1 -> Eingangsdaten konnten nicht gesendet werden");

		}

		// Waits 2 s so the datasets sent above can reach the algorithm before the computation is
		// triggered.
		m_connection.sleep(2000);
		m_alg.starteBerechnung();
		try {

			synchronized (m_objekt) {
				// Waits up to 10 s; the wait ends as soon as neueDaten notifies the monitor.
				m_objekt.wait(10000);
			}

		} catch (final InterruptedException eA) {

			eA.printStackTrace();

		}

		// If no Maßnahmenanforderung arrived within the 10 s wait, the test fails.
		if (!m_datenErhalten) {
			Assert.fail("Test 1 -> keine Maßnahmenanforderung erhalten");
		}
		if (m_datenErhalten) {

			// The status is only printed and does not affect whether the test passes.
			final boolean ergebnis = bestimmeStatusMassnahmenAnforderung();
			System.out.println("Status der Maßnahmenanforderung " + ergebnis);
			
			// PRF1 must return the parametrized contents (120 at indexes 0 and 3). PRF2 must
			// return the requested contents (60 there).
			if (prueffall.equals(Prueffall.PRF1)) {
				
				if (!prüfeErgebnisMassnahmenAnforderung(m_anzeigen, m_anzeigeInhaltePara)) {
					Assert.fail("Test 1 -> Maßnahmenanforderung nicht korrekt");
				}
				
			} else if (prueffall.equals(Prueffall.PRF2)) {
				
				if (!prüfeErgebnisMassnahmenAnforderung(m_anzeigen, m_anzeigeInhalte)) {
					Assert.fail("Test 1 -> Maßnahmenanforderung nicht korrekt");
				}
			}

		}

	}

	@Override
	public void neueDatenStaukriterium(final StaukriteriumErgebnis pErgebnis) {
		//
	}

	// Stores the dataset and sets the flag before notifying, so the woken test thread finds both
	// set. notify wakes one waiting thread. If no thread is waiting, the signal is lost and only
	// the flag records the arrival.
	@Override
	public void neueDaten(final ResultData pDatensatzMassnahmenanforderung) {

		System.out.println("HarmoBelastungTest.neueDaten() " + pDatensatzMassnahmenanforderung.getObject().getPid());
		m_DatensatzMassnahmenAnforderung = pDatensatzMassnahmenanforderung;
		m_datenErhalten = true;
		synchronized (m_objekt) {
			m_objekt.notify();
		}

	}

	/**
	 * Untersucht, ob eine gültige Maßnahmenanforderung bekommen wurde.
	 *
	 * @return true, wenn die Maßnahme nicht null ist
	 */
	private boolean bestimmeStatusMassnahmenAnforderung() {
		// True only if the dataset carries data and its Ursacheneinheit reference resolves to an
		// object.
		if ((m_DatensatzMassnahmenAnforderung != null) && m_DatensatzMassnahmenAnforderung.hasData()) {
			if (m_DatensatzMassnahmenAnforderung.getData().getReferenceValue("Ursacheneinheit").getSystemObject() != null) {
				return true;
			}
		}
		return false;
	}

	// Checks only the first alternative. For each received display record, it adds one for every
	// index j where the record's display equals anzeigen[j] and its content equals
	// anzeigeInhalte[j], and passes when the count equals anzeigen.size(). Example: received 120,
	// dark, dark, 120 against the parametrized list gives 4 of 4, which passes. Against the actual
	// list, indexes 0 and 3 fail, giving 2, which fails. A missing dataset or empty arrays leave
	// the count at 0, which fails for the four displays.
	private boolean prüfeErgebnisMassnahmenAnforderung(List<SystemObject> anzeigen, List<SystemObject> anzeigeInhalte) {

		int zaehlerRichtig = 0;

		if ((m_DatensatzMassnahmenAnforderung != null) && m_DatensatzMassnahmenAnforderung.hasData()) {

			final Data dataMaDe = m_DatensatzMassnahmenAnforderung.getData();

			if (dataMaDe.getArray("EinzelMassnahmeAlternative").getLength() > 0) {

				final Data dataAl0 = dataMaDe.getArray("EinzelMassnahmeAlternative").getItem(0);

				if (dataAl0.getArray("AnzeigenDatensätze").getLength() > 0) {

					for (int i = 0; i < dataAl0.getArray("AnzeigenDatensätze").getLength(); i++) {
						final Data datAD = dataAl0.getArray("AnzeigenDatensätze").getItem(i);
						final SystemObject anzeige = datAD.getReferenceValue("Anzeige").getSystemObject();
						final SystemObject anzeigeInhalt = datAD.getItem("WVZInhalt").getReferenceValue("AnzeigeInhalt").getSystemObject();

						if (anzeigen.contains(anzeige)) {

							for (int j = 0; j < anzeigen.size(); j++) {
								if (anzeigen.get(j).equals(anzeige) && anzeigeInhalt.equals(anzeigeInhalte.get(j))) {
									zaehlerRichtig++;
								}
							}
						}
					}
				}
			}
		}

		if (zaehlerRichtig == anzeigen.size()) {
			return true;
		}

		return false;
	}

	/**
	 * Erzeugt den Datensatz einer Maßnahme.
	 *
	 * @return Datensatz der Maßnahme, erzeugt aus der gesetzen Konfiguration
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung maDef) {
		// Returns null for a null definition; otherwise it returns a new dataset filled by
		// TestTools.
		if (maDef != null) {
			final Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			TestTools.fuelleAtgEinzelMassnahme(maDef, data);
			return data;
		}
		return null;
	}

	// Same as erzeugeAtgEinzelMassnahme, but fills the measure request attribute group used for
	// sending in Test_1.
	private Data erzeugeAtgMassnahmenAnforderung(Massnahmenanforderung maDef) {
		if (maDef != null) {
			final Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
			TestTools.fuelleAtgMassnahmenAnforderung(maDef, data);
			return data;
		}
		return null;
	}

	// All field values come from TestTools.fuelleAtgUrsachenEinheit.
	private Data erzeugeAtgUrsachenEinheit() {
		final Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		TestTools.fuelleAtgUrsachenEinheit(data);
		return data;

	}

	// Maps the operating state enum to its text value; any state not listed becomes "Undefiniert".
	// The Anzeigen and error message arrays are set to empty. Status maps the same way, with
	// anything other than GESTOERT or OK becoming "Undefiniert".
	private Data erzeugeAtgAnzeigeQuerschnittEigenschaftIst(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand betriebszustand,
			AnzeigeEigenschaftIst.Status status) {
		final Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittEigenschaftIst"));
		data.getItem("Eigenschaft").getUnscaledValue("Helligkeit").set(100);
		if (betriebszustand.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQAUTARKBETRIEB)) {
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQAutarkbetrieb");
		} else if (betriebszustand.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQNORMALBETRIEB)) {
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQNormalbetrieb");
		} else if (betriebszustand.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQBLINDBETRIEB)) {
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQBlindbetrieb");
		} else if (betriebszustand.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQVORORTBETRIEB)) {
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQVorortbetrieb");
		} else if (betriebszustand.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQEXTERNESTEUERUNG)) {
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQExterneSteuerung");
		} else {
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("Undefiniert");
		}
		data.getItem("Eigenschaft").getScaledValue("Passiviert").setText("Nein");
		data.getArray("Anzeigen").setLength(0);
		if (status.equals(AnzeigeEigenschaftIst.Status.GESTOERT)) {
			data.getScaledValue("Status").setText("Gestört");
		} else if (status.equals(AnzeigeEigenschaftIst.Status.OK)) {
			data.getScaledValue("Status").setText("OK");
		} else {
			data.getScaledValue("Status").setText("Undefiniert");
		}
		data.getArray("AktFehlerMeldungen").setLength(0);
		return data;

	}

	// Only the content reference and the status vary; all other fields are fixed. The status
	// mapping matches the one used for the cross-section.
	private Data erzeugeAtgAnzeigeEigenschaftIst(AnzeigeEigenschaftIst.Status status, SystemObject anzeigeInhalt) {
		final Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.anzeigeEigenschaftIst"));
		data.getItem("Eigenschaft").getReferenceValue("AnzeigeInhalt").setSystemObject(anzeigeInhalt);
		data.getItem("Eigenschaft").getScaledValue("Blinken").setText("Nein");
		data.getItem("Eigenschaft").getUnscaledValue("Blinktakt").set(-1);
		data.getItem("Eigenschaft").getScaledValue("Passiviert").setText("Nein");
		data.getItem("Eigenschaft").getReferenceValue("Wechseltext").setText("undefiniert");
		data.getItem("Eigenschaft").getItem("DynamischerWechseltext").getReferenceValue("Font").setText("undefiniert");
		data.getItem("Eigenschaft").getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").setText("Undefiniert");
		data.getItem("Eigenschaft").getItem("DynamischerWechseltext").getArray("Textdefinition").setLength(0);
		if (status.equals(AnzeigeEigenschaftIst.Status.GESTOERT)) {
			data.getScaledValue("Status").setText("Gestört");
		} else if (status.equals(AnzeigeEigenschaftIst.Status.OK)) {
			data.getScaledValue("Status").setText("OK");
		} else {
			data.getScaledValue("Status").setText("Undefiniert");
		}
		data.getArray("GestörteInhalte").setLength(0);
		data.getArray("GestörteTextpositionen").setLength(0);
		data.getArray("AktFehlerMeldungen").setLength(0);
		return data;

	}

	// A Reaktion or Modus value not listed leaves that attribute unset. The cross-section array is
	// set to empty.
	private static Data erzeugeAtgAutarkprogrammModus(ParaAutarkProgrammModus.Reaktion reaktion, ParaAutarkProgrammModus.Modus modus) {
		final Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaAutarkprogrammModus"));
		if (reaktion.equals(ParaAutarkProgrammModus.Reaktion.KEINEDATEN)) {
			data.getScaledValue("Reaktion").setText("keine Daten");
		} else if (reaktion.equals(ParaAutarkProgrammModus.Reaktion.KEINEQUELLE)) {
			data.getScaledValue("Reaktion").setText("keine Quelle");
		}
		if (modus.equals(ParaAutarkProgrammModus.Modus.MODUS1)) {
			data.getScaledValue("Modus").setText("Modus 1");
		} else if (modus.equals(ParaAutarkProgrammModus.Modus.MODUS2)) {
			data.getScaledValue("Modus").setText("Modus 2");
		}
		
		data.getArray("AnzeigeQuerschnitt").setLength(0);
		
		return data;

	}

	// The top-level Schaltbild always shows the dark content. Entry i of the Anzeige array gets
	// display i and content i, so anzeigeInhalte must have at least as many elements as anzeigen.
	private static Data erzeugeAtgAutarkprogramm(List<SystemObject> anzeigen, List<SystemObject> anzeigeInhalte) {
		final Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaAutarkprogramm"));
		setSchaltbild(data.getItem("Schaltbild"), m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.Dunkel"));
		data.getArray("Anzeige").setLength(0);
		for (int i = 0; i < anzeigen.size(); i++) {
			// Grows the array by one each pass so that item i exists before it is written.
			data.getArray("Anzeige").setLength(i+1);
			data.getArray("Anzeige").getItem(i).getReferenceValue("Anzeige").setSystemObject(anzeigen.get(i));
			setSchaltbild(data.getArray("Anzeige").getItem(i).getItem("Schaltbild"), anzeigeInhalte.get(i));
		}
		return data;

	}

	// Fills one Schaltbild item. Only the content reference comes from the caller; blinking,
	// graphics and text fields get fixed values.
	private static void setSchaltbild(Data data, SystemObject anzeigeInhalt) {
		data.getReferenceValue("AnzeigeInhalt").setSystemObject(anzeigeInhalt);
		data.getScaledValue("Blinken").setText("Nein");
		data.getUnscaledValue("Blinktakt").set(-1);
		data.getArray("GrafikDarstellungen").setLength(0);
		data.getReferenceValue("Wechseltext").setText("undefiniert");
		data.getItem("DynamischerWechseltext").getReferenceValue("Font").setText("undefiniert");
		data.getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").setText("Undefiniert");
		data.getItem("DynamischerWechseltext").getArray("Textdefinition").setLength(0);
	}

	/**
	 * Parametriert das Objekt übergebene Objekt mit den übergebenen Datensätzen.
	 *
	 * @param ursachenEinheit {@link DynamicObject}, welches parametriert werden soll
	 * @param datensatzModus Datensatz des Betriebsmodusparameters (null, wenn kein Parameter gesendet werden soll)
	 * @param datensatzEinzelMassnahme Datensatz der Einzelmaßnahmendefinition (null, wenn kein Parameter gesendet werden soll)
	 * @param datensatzUrsachenEinheit Datensatz des Ursacheneinheitenparameters (null, wenn kein Parameter gesendet werden soll)
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject ursachenEinheit, Data datensatzModus,
			Data datensatzEinzelMassnahme, Data datensatzUrsachenEinheit) {
		
		// A null cause unit sends nothing and raises no error.
		if (ursachenEinheit != null) {
			
			System.out.println("Ursacheneinheit " + ursachenEinheit + " parametrieren");

			final Aspect aspektParaVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");

			// Each non-null dataset is sent separately, in the order Modus, Einzelmaßnahme,
			// Ursacheneinheit, each waiting up to 60 s. Send failures are passed to the caller.
			if (datensatzModus != null) {
				
				try {
					
					// The mode dataset goes under the Sonderprogramm attribute group, not a
					// separate mode group.
					final AttributeGroup atgUrsachenEinheitenModus = m_dataModel.getAttributeGroup("atg.sswSbaSonderprogramm");
					final DataDescription dataDescAutarkModus = new DataDescription(atgUrsachenEinheitenModus, aspektParaVorgabe);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dataDescAutarkModus, datensatzModus, 60000);
					
				} catch (final SenderException eA) {

					eA.printStackTrace();
					throw new IllegalStateException(eA);

				}
			}
			
			if (datensatzEinzelMassnahme != null) {
				
				try {
					
					final AttributeGroup atgUrsachenEinheitenDefinition = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					final DataDescription dataDescUrsachenEinheitenDefinition = new DataDescription(atgUrsachenEinheitenDefinition,
							aspektParaVorgabe);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dataDescUrsachenEinheitenDefinition,
							datensatzEinzelMassnahme, 60000);
					
				} catch (final SenderException eA) {

					eA.printStackTrace();
					throw new IllegalStateException(eA);

				}
			}
			
			if (datensatzUrsachenEinheit != null) {
				
				try {
					
					final AttributeGroup atgUrsachenEinheitenDefinition = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					final DataDescription dataDescUrsachenEinheitenDefinition = new DataDescription(atgUrsachenEinheitenDefinition,
							aspektParaVorgabe);

					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dataDescUrsachenEinheitenDefinition,
							datensatzUrsachenEinheit, 60000);
					
				} catch (final SenderException eA) {

					eA.printStackTrace();
					throw new IllegalStateException(eA);

				}
			}
			
		}

	}
	
	// Builds a request with exactly one alternative, holding one display record per display in
	// list order, number 0, and the sender algorithm "Sonderprogramm". Referenz and Empfaenger
	// both point to the cause unit.
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(List<SystemObject> anzeigen, List<SystemObject> anzeigeInhalte) {

		final Massnahmenanforderung maDef = new Massnahmenanforderung();

		// Absender-Applikationsname
		maDef.setAbsenderAlgorithmus("Sonderprogramm");
		// The sender application is recorded by the id of this connection's local application
		// object.
		maDef.setAbsenderApplikation(m_connection.getLocalApplicationObject().getId());
		// Erzeuger der Maßnahme (entspricht hier meist der Empfaenger)
		maDef.setReferenz(m_dataModel.getObject(m_pidUe));
		// MaßnahmenEmpfaenger
		maDef.setEmpfaenger(TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe));
		// Nummer
		maDef.setNummer(0L);

		// Genau eine Alternative
		final Vector<EinzelMassnahmeAlternative> ma = new Vector<>();
		maDef.setEinzelMassnahmeAlternative(ma);

		final EinzelMassnahmeAlternative eAl = new EinzelMassnahmeAlternative();
		ma.add(eAl);

		final Vector<AnzeigenDatensatz> anzDs = new Vector<>();
		eAl.setEinzelMassnahmeAlternative(anzDs);

		// Datensatz, aus dem die WVZ-Inhalte der Anzeigendatensätze stammen
		final Data dataAl0 = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
		dataAl0.getArray("EinzelMassnahmeAlternative").setLength(1);

		for (int i = 0; i < anzeigen.size(); i++) {

			final SystemObject anzeige = anzeigen.get(i);

			final AnzeigenDatensatz anzDs0 = new AnzeigenDatensatz();
			anzDs.add(anzDs0);

			// Grows the record array to i + 1 so that item i exists before its WVZInhalt is read.
			dataAl0.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(i + 1);
			final Data datWVZ = dataAl0.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").getItem(i).getItem("WVZInhalt");

			final SystemObject anzeigeInhalt = anzeigeInhalte.get(i);
			datWVZ.getReferenceValue("AnzeigeInhalt").setSystemObject(anzeigeInhalt);
			datWVZ.getScaledValue("Blinken").setText("Nein");
			datWVZ.getScaledValue("Blinktakt").set(-1);
			datWVZ.getArray("GrafikDarstellungen").setLength(0);
			datWVZ.getReferenceValue("Wechseltext").setText("undefiniert");

			anzDs0.setAnzeige(anzeige);
			anzDs0.setAnzeigeInhalt(anzeigeInhalt);
			anzDs0.setAbsolutNotwendig(false);
			anzDs0.setNotwendig(false);
			anzDs0.setPriorität(-1);
			anzDs0.setVerschiebbarNachfolger(0);
			anzDs0.setVerschiebbarVorgänger(0);
			// Attaches the WVZInhalt item filled above, whose content reference matches the
			// content set on this record.
			anzDs0.setWvzInhalt(datWVZ);

		}

		return maDef;

	}

	// No-op; MQ situation results play no part in this test.
	@Override
	public void neueDatenSituationAnalyseMq(final SituationAnalyseMq pErgebnis) {
		//
	}

}
