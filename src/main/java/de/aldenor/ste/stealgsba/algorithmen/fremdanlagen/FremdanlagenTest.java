/*
 * Integration test for FremdanlagenAlg against a live data distributor connection. It starts the
 * algorithm in this JVM and creates two dynamic cause-unit objects in the installation's set
 * UrsachenEinheiten. It then parameterizes the Fremdanlage unit, feeds it a Sonderprogramm measure
 * request along with display and cross-section states, and checks the measure request the
 * algorithm publishes. Static fields share the connection, the configuration objects and the
 * display/content lists, which are paired by index, across all steps. Results arrive through
 * neueDaten, which stores the record, sets a flag and notifies the lock object that the test
 * thread waits on with a timeout.
 */
package de.aldenor.ste.stealgsba.algorithmen.fremdanlagen;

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
 * Testklasse für die Fremdanlagen - Ursacheneinheit.
 * 
 * <p>
 * Zum laufen der Testklasse werden eine Verbindung und eine kompatible
 * Konfiguration mit bestimmten Anzeigen und einem Anzeigenquerschnitt benötigt,
 * die in der Konfiguration unter den in den Klassenvariablen
 * definierten PIDs erreichbar sind.
 * 
 */
public class FremdanlagenTest implements INeueDatenListener {

	/**
	 * Enumeration der durchznführenden Prüffälle. 
	 */
	public enum Prueffall {
		
		/**
		 * Prüffall 1.
		 * 
		 */
		PRF1,
		/**
		 * Prüffall 2.
		 * 
		 */
		PRF2,

		/**
		 * Prüffall 3.
		 * 
		 */
		PRF3

	}

	/**
	 * Die Verbindung zum Datenverteiler.
	 */
	private static ClientDavInterface m_connection = null;

	/**
	 * Das Datenmodell der Konfiguration.
	 */
	private static DataModel m_dataModel;

	/**
	 * Der Typ der FremdanlagenAlgorithmus-Ursachen-Einheit.
	 */
	private static String m_typUe;

	/**
	 * Die PID der FremdanlagenAlgorithmus-Ursachen-Einheit.
	 */
	private static String m_pidUe;
	
	/**
	 * Name der FremdanlagenAlgorithmus-Ursachen-Einheit.
	 */
	private static String m_nameUe;
	
	/**
	 * Der Typ der Sonderprogramm-Algorithmus-Ursachen-Einheit.
	 */
	private static String m_typUeSp;

	/**
	 * Die PID der Sonderprogramm-Algorithmus-Ursachen-Einheit.
	 */
	private static String m_pidUeSp;
	
	/**
	 * Name der Sonderprogramm-Algorithmus-Ursachen-Einheit.
	 */
	private static String m_nameUeSp;
	
	

	/**
	 * Die PID des überwachten Objektes.
	 */
	private static String m_anlage;

	/**
	 * Objekt das zur Nutzung als Lock-Objekt verwendet wird.
	 */
	private static Object m_objekt;

	/**
	 * PID des AnzeigenQuerschnitts, an dem der Algorithmus 
	 * parametriert wird.
	 */
	private static String m_pidAnzeigeQuerschnitt;

	/**
	 * Die PIDs der Anzeigen, die an die Algorithmus-Ursachen-Einheit
	 * parametriert werden.
	 */
	private static List<String> m_pidAnzeigen = new ArrayList<String>();

	/**
	 * Die Objekte der parametrierten Anzeigen.
	 */
	private static List<SystemObject> m_anzeigen = new ArrayList<SystemObject>();

	/**
	 * PIDs der Inhalte der parametrierten Anzeigen.
	 */
	private static List<String> m_pidAnzeigeInhalte = new ArrayList<String>();

	/**
	 * Die Objekte der Anzeigeneinhalte der parametrierten Anzeigen.
	 */
	private static List<SystemObject> m_anzeigeInhalte = new ArrayList<SystemObject>();

	/**
	 * Datensatz, der die Maßnahmenanforderung beinhaltet.
	 */
	private static ResultData m_DatensatzMassnahmenAnforderung = null;
	
	
	/**
	 * Algorithmus, der überprüft werden soll.
	 */
	private static FremdanlagenAlg m_alg;

	/**
	 * Verwaltung der dynamischen Objekte.
	 */
	private static VerwaltungDynObj m_vdo;
	
	/**
	 * Gibt an, ob eine Maßnahmenanforderung empfangen wurde.
	 */
	private static boolean m_datenErhalten = false;

	
	
	/**
	 * Initialisiere Klassenvariablen für die Testklasse.
	 * 
	 * @throws java.lang.Exception
	 *             Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// Used only in the test step, as the object that receives the cross-section state record.
		m_pidAnzeigeQuerschnitt = "bw.uz.B27.streckenBeeinflussungsAnlage" +
				".testAnzeigeQuerschnitt1";
		// The four display PIDs are paired by list index with the four content PIDs below:
		// anzeige1 and anzeige4 get tlsZulaessigeHoechst60, and anzeige2 and anzeige3 get Dunkel.
		// Both lists must keep the same order and length.
		m_pidAnzeigen.add("bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1");
		m_pidAnzeigen.add("bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige2");
		m_pidAnzeigen.add("bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige3");
		m_pidAnzeigen.add("bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige4");
		m_pidAnzeigeInhalte.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst60");
		m_pidAnzeigeInhalte.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.Dunkel");
		m_pidAnzeigeInhalte.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.Dunkel");
		m_pidAnzeigeInhalte.add("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst60");
		// The installation PID is passed to the algorithm as -Anlage and owns the set
		// UrsachenEinheiten, where the cause units are added and later looked up by PID.
		m_anlage = DefinitionenGlobal.getAnlage();
		m_typUe = "typ.sswSbaUeFremdanlage";
		m_pidUe = "bw.uz.B27.UeFremdanlage.JUnitTest1";
		m_nameUe = "UrsachenEinheitFremdanlage.JUnitTest1";
		m_typUeSp = "typ.sswSbaUeSonderprogramm";
		m_pidUeSp = "bw.uz.B27.UeSonderprogramm.SPFremd13.52.JUnitTest1";
		m_nameUeSp = "UrsachenEinheitSonderprogramm.SPAutark13.52.JUnitTest1";
		// Logging to the default logger and to standard error is switched off, so only the println
		// calls of the test produce output.
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);

		ClientDavParameters parameters = new ClientDavParameters();
		parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());
		m_connection = new ClientDavConnection(parameters);

		// Connect and login run before the data model is fetched. An exception from either aborts
		// the whole class setup, because setUpBeforeClass declares throws Exception.
		m_connection.connect();
		m_connection.login();
		m_dataModel = m_connection.getDataModel();
		
		// Shared monitor: the test steps wait on it and neueDaten notifies it when a measure
		// request arrives.
		m_objekt = new Object();
		
		// Arguments handed to the algorithm. -AspektVersand names the same aspect,
		// asp.sswSbaFremdanlage, on which the preparation step subscribes to measure requests, so
		// both must be changed together.
		final String[] ss = new String[] {
				DefinitionenGlobal.getArgumentDav(),
				DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(),
				"-AspektVersand=asp.sswSbaFremdanlage",
				DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(),
				DefinitionenGlobal.getDeltaPruefen(),
				"-Spontan=true" };

		// getObject results are stored without a null check, so an unknown PID leaves a null entry
		// in a list that later steps use by index.
		for (int i = 0; i < m_pidAnzeigen.size(); i++) {
			m_anzeigen.add(m_dataModel.getObject(m_pidAnzeigen.get(i)));
		}
		
		for (int i = 0; i < m_pidAnzeigeInhalte.size(); i++) {
			m_anzeigeInhalte.add(m_dataModel.getObject(m_pidAnzeigeInhalte
					.get(i)));
		}
		
		// The algorithm runs in-process, so the test can trigger its cycles directly through
		// starteBerechnung.
		m_alg = new FremdanlagenAlg();
		StandardApplicationRunner.run(m_alg, ss);
		
		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);
		// alte Objekte löschen
		try {
			// All four removal steps share one try, so the first exception skips the remaining
			// ones and is only printed. Creation below still runs.
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
			m_vdo.reduziereMenge(m_pidUeSp, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUeSp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each object is created and then added to UrsachenEinheiten of the installation, where
		// TestTools.getDynObjAusMenge finds it by PID. Any failure ends the class setup through
		// Assert.fail.
		try{
			//neuen dynamischen Objekte erzeugen
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.erzeugeObjekt(m_typUeSp, m_pidUeSp, m_nameUeSp, null);
			m_vdo.erweitereMenge(m_pidUeSp, "UrsachenEinheiten", m_anlage);
		}catch (Exception e1) {
			e1.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}
	}

	/**
	 * Disconnect am Datenverteier.
	 * 
	 * @throws java.lang.Exception
	 *             Exeception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// The finally block disconnects even when removing or deleting the test objects throws.
		// That exception still reaches JUnit after the disconnect.
		try {
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
			m_vdo.reduziereMenge(m_pidUeSp, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUeSp);
		} finally {
			m_connection.disconnect(false, "");
		}
	}

	/**
	 * Vorbereitungen, die vor der Ausführung jeder Testmethode notwendig sind.
	 * 
	 * @throws java.lang.Exception
	 *             Exception
	 */
	@Before
	public void setUp() throws Exception {

	}

	/**
	 * Aufräumen nach jedem Test.
	 * 
	 * @throws java.lang.Exception
	 *             Exeception
	 */
	@After
	public void tearDown() throws Exception {

	}

	/**
	 * Prüffall 13-52. 
	 * 
	 */
	@Test
	public final void prueffall_13_52() {
		
		// Only PRF1 is run. The same value selects both the parameter change and the result check
		// in the helper steps.
		Prueffall prueffall = Prueffall.PRF1;
		
		// Order matters here. The listener is registered before any request can arrive, and the
		// cause unit is parameterized before the Sonderprogramm request is sent in the test step.
		prueffall_13_52_Vorbereitung();
		
		prueffall_13_52_Parametrierung(prueffall);
		
		prueffall_13_52_Test_1(prueffall);
		
	}
	
	/**
	 * Vorbereitung Prüffall 13-52.
	 * 
	 */
	private void prueffall_13_52_Vorbereitung() {
		
		// Subscribes to the measure requests sent for the installation under
		// asp.sswSbaFremdanlage, then runs one calculation cycle before any parameters are set.
		SystemObject object = m_connection.getDataModel().getObject(m_anlage);
		new MassnahmenAnforderungEmpfang(m_connection, object, "asp.sswSbaFremdanlage").addListener(this);
		m_alg.starteBerechnung ();
		try{
			synchronized(m_objekt){
				// Waits up to 65 s. A request received in this cycle wakes the thread early and
				// already sets m_datenErhalten, which the test step resets before it checks. A
				// notify that runs before this wait starts is lost, and the full timeout passes.
				m_objekt.wait(65000);
			}
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parametrierung Prüffall 13-52.
	 * 
	 */
	private void prueffall_13_52_Parametrierung(Prueffall prueffall) {
		
		// The Fremdanlage unit is found through the installation's set, so it must have been added
		// there in setUpBeforeClass.
		DynamicObject dynObjAusMenge = (DynamicObject) TestTools
				.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten",
						m_pidUe);

		// Three records are built: the unit's own parameters for the given case, an
		// EinzelMassnahme made from the four display/content pairs, and a UrsachenEinheit record
		// filled by TestTools.
		Data data = erzeugeAtgParameterFremdanlage(prueffall);
		
		Data data1 = erzeugeAtgEinzelMassnahme(erzeugeMassnahmenAnforderung(
				m_anzeigen, m_anzeigeInhalte));
		
		Data data2 = erzeugeAtgUrsachenEinheit();
		
		try {
			// A RuntimeException from a failed send, or any other exception, ends the test with
			// Assert.fail. The original cause is not included in the message.
			parametriereDynObjUrsachenEinheit(dynObjAusMenge, data, data1, data2);
		} catch (Exception e) {
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}
		
	}
	
	/**
	 * Test Prüffall 13-52. Sonderprogramm sendet Maßnahmenanforderung für
	 * die Anzeigen, anschließend wird die Maßnahmenanforderung des
	 * Algorithmus geprüft.
	 * 
	 * @param prueffall Prüffall
	 * 
	 */
	private void prueffall_13_52_Test_1(Prueffall prueffall) {
		
		// Reset so that only a request received after this point counts, not one from the
		// preparation cycle.
		m_datenErhalten = false;
		// The Sonderprogramm unit, not the Fremdanlage unit, is the source object of the incoming
		// measure request.
		DynamicObject dynObjAusMenge = (DynamicObject) TestTools
				.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten",
						m_pidUeSp);
		try {
			// The request uses the same display/content pairs as the EinzelMassnahme parameter
			// sent during parameterization.
			Data data = erzeugeAtgMassnahmenAnforderung(erzeugeMassnahmenAnforderung(m_anzeigen, m_anzeigeInhalte));
			DataDescription description = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"),
					m_dataModel.getAspect("asp.sswSbaSonderprogramm"));
			
			// Sent as source without status feedback. A SenderException from this send or any
			// later one fails the test.
			SenderOhneStatusRueckmeldung.source(m_connection, dynObjAusMenge, description,
					data);
			
			// anzeigeQuerschnittEigenschaftIst
			data = erzeugeAtgAnzeigeQuerschnittEigenschaftIst(
					AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQNORMALBETRIEB,
					AnzeigeEigenschaftIst.Status.OK);
			// The cross-section reports normal operation with status OK.
			description = new DataDescription(m_dataModel
					.getAttributeGroup("atg.anzeigeQuerschnittEigenschaftIst"),
					m_dataModel.getAspect("asp.aqZustand"));
			SenderOhneStatusRueckmeldung.source(m_connection, m_dataModel.getObject(m_pidAnzeigeQuerschnitt), description,
					data);
			
			// Anzeige
			for (int i = 0; i < m_anzeigen.size(); i++) {
				// Each display reports status OK with the content from the same index, so the
				// reported state matches the requested content.
				SystemObject object = m_anzeigen.get(i);
				data = erzeugeAtgAnzeigeEigenschaftIst(
						AnzeigeEigenschaftIst.Status.OK, m_anzeigeInhalte
								.get(i));
				description = new DataDescription(m_dataModel
						.getAttributeGroup("atg.anzeigeEigenschaftIst"),
						m_dataModel.getAspect("asp.aqZustand"));
				SenderOhneStatusRueckmeldung.source(m_connection, object, description,
						data);
			}
	
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 1 -> Daten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(2000); // Warten bis alle Daten eingegangen sind
		// A second cycle starts once the inputs are delivered. The thread then waits up to 10 s
		// for neueDaten to notify.
		m_alg.starteBerechnung ();	
		try{
			synchronized(m_objekt){
				m_objekt.wait(10*1000);
			}
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// If nothing arrives within the wait, the flag stays false and the test fails.
		Assert.assertTrue("Test 1 -> keine Maßnahmenanforderung empfangen", m_datenErhalten);
		// The stored request is evaluated only after a request was received. The Ursacheneinheit
		// check is printed but does not affect the outcome.
		if (m_datenErhalten){
		
				boolean bestimmeStatusMassnahmenAnforderung = bestimmeStatusMassnahmenAnforderung();
				System.out.println("Status der Maßnahmenanforderung "
						+ bestimmeStatusMassnahmenAnforderung);
				// PRF1 and PRF2 apply the same content check, while PRF3 passes as soon as any
				// request was received.
				if (prueffall.equals(Prueffall.PRF1)) {
					if (!prüfeErgebnisMassnahmenAnforderung(m_anzeigen,
							m_anzeigeInhalte)) {
						Assert
								.fail("Test 1 -> Maßnahmenanforderung nicht korrekt");
					}
				} else if (prueffall.equals(Prueffall.PRF2)) {
					if (!prüfeErgebnisMassnahmenAnforderung(m_anzeigen,
							m_anzeigeInhalte)) {
						Assert
								.fail("Test 1 -> Maßnahmenanforderung nicht korrekt");
					}
				}
		}
	}

	/**
	 * Listener callback that this test does not use.
	 */
	public void neueDatenStaukriterium(StaukriteriumErgebnis ergebnis) {
		
	}

	/**
	 * Listener callback that this test does not use.
	 */
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq mq) {
		
	}

	/**
	 * Called for each measure request received through the listener registered in the preparation
	 * step. Each call overwrites the previously stored record.
	 */
	@Override
	public void neueDaten(ResultData ergebnis) {
		System.out.println("HarmoBelastungTest.neueDaten() " + ergebnis.getObject().getPid());
		m_datenErhalten = true;
		m_DatensatzMassnahmenAnforderung = ergebnis;
		// notify wakes at most one thread waiting on m_objekt. With no waiter it has no effect,
		// and only the flag records that data arrived.
		synchronized(m_objekt){
			m_objekt.notify();
		}
	}
	

	/**
	 * Bestimme den Status der Maßnahmenanforderung.
	 * 
	 * @return true wenn korrekt, ansonsten false
	 */
	private boolean bestimmeStatusMassnahmenAnforderung() {

		// Returns true only if a record with data was stored and its Ursacheneinheit reference
		// points to an object. A missing record, an empty record or a null reference gives false.
		if (m_DatensatzMassnahmenAnforderung != null
				&& m_DatensatzMassnahmenAnforderung.hasData()) {

			if (m_DatensatzMassnahmenAnforderung.getData()
					.getReferenceValue("Ursacheneinheit").getSystemObject() != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Prüfe das Ergebnis der Maßnahmenanforderung.
	 * 
	 * @param anzeigen
	 *            Liste der Anzeigen
	 * @param anzeigenInhalte
	 *            Liste der Inhalte
	 * @return true wenn korrekt, ansonsten false
	 */
	private boolean prüfeErgebnisMassnahmenAnforderung(
			List<SystemObject> anzeigen, List<SystemObject> anzeigenInhalte) {
		// Counts the display records in the first alternative whose display and content both match
		// the pair at the same index in the expected lists.
		int i = 0;

		if (m_DatensatzMassnahmenAnforderung != null
				&& m_DatensatzMassnahmenAnforderung.hasData()) {

			Data data = m_DatensatzMassnahmenAnforderung.getData();

			// Only the first EinzelMassnahmeAlternative is examined, and further alternatives are
			// ignored.
			if (data.getArray("EinzelMassnahmeAlternative").getLength() > 0) {

				Data item = data.getArray("EinzelMassnahmeAlternative")
						.getItem(0);

				if (item.getArray("AnzeigenDatensätze").getLength() > 0) {
					for (int i1 = 0; i1 < item
							.getArray("AnzeigenDatensätze").getLength(); i1++) {

						Data item1 = item.getArray("AnzeigenDatensätze").getItem(i1);
						SystemObject systemObject = item1.getReferenceValue("Anzeige").getSystemObject();
						SystemObject systemObject1 = item1.getItem("WVZInhalt")
								.getReferenceValue("AnzeigeInhalt")
								.getSystemObject();

						// Records for displays that are not in the expected list are skipped and
						// leave the count unchanged.
						if (anzeigen.contains(systemObject)) {

							for (int i2 = 0; i2 < anzeigen.size(); i2++) {

								// With four distinct displays, each record matches at most one
								// index, and its content is compared with the expected entry at
								// that same index.
								if (anzeigen.get(i2).equals(systemObject)
										&& systemObject1.equals(
												anzeigenInhalte.get(i2))) {
									i++;
								}
							}
						}
					}
				}
			}
		}

		// The count must equal the number of expected displays exactly. Example: all four displays
		// with their contents give 4, so true. One display showing Dunkel instead of
		// tlsZulaessigeHoechst60 gives 3, so false. A duplicate matching record gives 5, also
		// false. An empty expected list returns true even when no record exists.
		if (i == anzeigen.size()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Erzeuge Atg zum Parametrieren der Fremdanlagen-Ursacheneinheit.
	 * 
	 * @param prueffall
	 *            Prüffall
	 * @return Data mit veränderten Parametrieren
	 */
	private Data erzeugeAtgParameterFremdanlage(Prueffall prueffall) {

		// Reads the unit's current parameters under asp.parameterSoll with a 1000 ms timeout and
		// uses them as the base, so only the display list is replaced.
		DataDescription description = new DataDescription(m_dataModel
				.getAttributeGroup("atg.sswSbaUeFremdanlage"), m_dataModel
				.getAspect("asp.parameterSoll"));

		DynamicObject dynObjAusMenge = (DynamicObject) TestTools
				.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten",
						m_pidUe);

		ResultData data = m_connection.getData(dynObjAusMenge, description, 1000);
		ParaFremdanlagen fremdanlagen = new ParaFremdanlagen();
		fremdanlagen.auswerteAttributgruppe(data);
		
		// PRF1 and PRF2 both set the four test displays. PRF3 keeps the parameters exactly as
		// read.
		if (prueffall.equals(Prueffall.PRF1)) {
			fremdanlagen.setParameterAnzeigen(m_anzeigen);
			
		} else if (prueffall.equals(Prueffall.PRF2)) {
			fremdanlagen.setParameterAnzeigen(m_anzeigen);
		}
		// The cast holds because setUpBeforeClass assigns a ClientDavConnection to m_connection.
		return fremdanlagen.erzeugeDatensatz((ClientDavConnection) m_connection);
	}

	/**
	 * Erzeuge Atg EinzelMassnahme.
	 * 
	 * @param massnahmenanforderung
	 *            Maßnahmenanforderung zu Parametrieren
	 * @return Data mit Atg EinzelMassnahme
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung massnahmenanforderung) {

		// A null request yields null, which parametriereDynObjUrsachenEinheit treats as nothing to
		// send for this attribute group.
		if (massnahmenanforderung != null) {

			Data data = m_connection
					.createData(m_dataModel
							.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			TestTools.fuelleAtgEinzelMassnahme(massnahmenanforderung, data);
			return data;
		}
		return null;
	}

	/**
	 * Erzeuge Atg MassnahmenAnforderung.
	 * 
	 * @param massnahmenanforderung
	 *            Maßnahmenanforderung zu Parametrieren
	 * @return Data mit Atg MassnahmenAnforderung
	 */
	private Data erzeugeAtgMassnahmenAnforderung(Massnahmenanforderung massnahmenanforderung) {

		// A null request yields null, and no record is created.
		if (massnahmenanforderung != null) {

			Data data = m_connection
					.createData(m_dataModel
							.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
			TestTools.fuelleAtgMassnahmenAnforderung(massnahmenanforderung, data);
			return data;
		}
		return null;
	}
	
	/**
	 * Erzeuge Atg UrsachenEinheit.
	 * 
	 * @return Data mit Atg UrsachenEinheit
	 */
	private Data erzeugeAtgUrsachenEinheit() {
		// The content comes entirely from TestTools.fuelleAtgUrsachenEinheit.
		Data data = m_connection.createData(m_dataModel
				.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		TestTools.fuelleAtgUrsachenEinheit(data);
		return data;
	}

	/**
	 * Erzeuge Atg AnzeigeQuerschnittEigenschaftIst.
	 * 
	 * @param zustand
	 *            AnzeigeQuerschnittEigenschaftIst.BetriebsZustand
	 * @param status
	 *            AnzeigeEigenschaftIst.Status
	 * @return Data mit Atg AnzeigeQuerschnittEigenschaftIst
	 */
	private Data erzeugeAtgAnzeigeQuerschnittEigenschaftIst(
			AnzeigeQuerschnittEigenschaftIst.BetriebsZustand zustand,
			AnzeigeEigenschaftIst.Status status) {

		Data data = m_connection.createData(m_dataModel.
				getAttributeGroup("atg.anzeigeQuerschnittEigenschaftIst"));
		data.getItem("Eigenschaft").getUnscaledValue("Helligkeit").set(100);
		
		// Each listed BetriebsZustand constant is written as its state text, and any other value
		// gives Undefiniert.
		if (zustand.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQAUTARKBETRIEB)){
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQAutarkbetrieb");
		}else if(zustand.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQNORMALBETRIEB)){
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQNormalbetrieb");
		}else if(zustand.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQBLINDBETRIEB)){
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQBlindbetrieb");
		}else if(zustand.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQVORORTBETRIEB)){
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQVorortbetrieb");
		}else if(zustand.equals(AnzeigeQuerschnittEigenschaftIst.BetriebsZustand.AQEXTERNESTEUERUNG)){
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("AQExterneSteuerung");
		}else{
			data.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText("Undefiniert");
		}
		
		data.getItem("Eigenschaft").getScaledValue("Passiviert").setText("Nein");
		
		// The list of displays stays empty, because each display's state is sent separately as
		// atg.anzeigeEigenschaftIst in the test step.
		data.getArray("Anzeigen").setLength(0);
		
		// GESTOERT maps to Gestört, OK maps to OK, and any other status maps to Undefiniert. The
		// display builder below uses the same mapping.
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

	/**
	 * Erzeuge Atg AnzeigeEigenschaftIst.
	 * 
	 * @param status
	 *            AnzeigeEigenschaftIst.Status
	 * @param anzeigeInhalt
	 *            Inhalt, der eingestellt ist
	 * @return Data mit Atg AnzeigeEigenschaftIst
	 */
	private Data erzeugeAtgAnzeigeEigenschaftIst(
			AnzeigeEigenschaftIst.Status status, SystemObject anzeigeInhalt) {

		Data data = m_connection.createData(m_dataModel
				.getAttributeGroup("atg.anzeigeEigenschaftIst"));
		// The content reference is the only field that varies. Blinking is off, and the
		// text-related fields get fixed placeholder values with empty definition lists.
		data.getItem("Eigenschaft").getReferenceValue("AnzeigeInhalt").setSystemObject(
				anzeigeInhalt);
		data.getItem("Eigenschaft").getScaledValue("Blinken").setText("Nein");
		data.getItem("Eigenschaft").getUnscaledValue("Blinktakt").set(-1);

		
		data.getItem("Eigenschaft").getScaledValue("Passiviert").setText("Nein");
		data.getItem("Eigenschaft").getReferenceValue("Wechseltext").setText("undefiniert");
		data.getItem("Eigenschaft").getItem("DynamischerWechseltext")
				.getReferenceValue("Font").setText("undefiniert");
		data.getItem("Eigenschaft").getItem("DynamischerWechseltext")
				.getScaledValue("TextAusrichtung").setText("Undefiniert");
		data.getItem("Eigenschaft").getItem("DynamischerWechseltext")
				.getArray("Textdefinition").setLength(0);

		if (status.equals(AnzeigeEigenschaftIst.Status.GESTOERT)) {
			data.getScaledValue("Status").setText("Gestört");
		} else if (status.equals(AnzeigeEigenschaftIst.Status.OK)) {
			data.getScaledValue("Status").setText("OK");
		} else {
			data.getScaledValue("Status").setText("Undefiniert");
		}
		// No disturbed contents, text positions or error messages are reported, which fits the
		// status OK used by the test.
		data.getArray("GestörteInhalte").setLength(0);
		data.getArray("GestörteTextpositionen").setLength(0);
		data.getArray("AktFehlerMeldungen").setLength(0);

		return data;
	}
	
	/**
	 * Erzeuge Maßnahmenanforderung zum senden mit Sonderprogramm bzw. zum
	 * Parametrieren.
	 * 
	 * @param anzeigen
	 *            Liste der Anzeigen, an welche die Maßnahmenanforderung
	 *            versendet wird
	 * @param anzeigenInhalte
	 *            Liste der Anzeigen-Inhalte
	 * @return Maßnahmenanforderung
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(
			List<SystemObject> anzeigen, List<SystemObject> anzeigenInhalte) {
		// The request names Sonderprogramm and the local application's id as sender. It is
		// addressed to the Fremdanlage unit both as Referenz, looked up by PID, and as Empfänger,
		// looked up in the installation's set.
		Massnahmenanforderung massnahmenanforderung = new Massnahmenanforderung();
		massnahmenanforderung.setAbsenderAlgorithmus("Sonderprogramm");
		massnahmenanforderung.setAbsenderApplikation(m_connection.getLocalApplicationObject().getId());
		massnahmenanforderung.setReferenz(m_dataModel.getObject(m_pidUe));
		massnahmenanforderung.setEmpfaenger(TestTools.getDynObjAusMenge(
				m_connection, m_anlage, "UrsachenEinheiten", m_pidUe));
		// Fixed number 0, with a single alternative holding one AnzeigenDatensatz per display.
		massnahmenanforderung.setNummer(0L);
		Vector vector = new Vector();
		massnahmenanforderung.setEinzelMassnahmeAlternative(vector);
		EinzelMassnahmeAlternative alternative = new EinzelMassnahmeAlternative();
		vector.add(alternative);
		Vector vector1 = new Vector();
		alternative.setEinzelMassnahmeAlternative(vector1);
		// This record is never sent or returned. It only serves as storage for the WVZInhalt items
		// that each AnzeigenDatensatz references.
		Data data = m_connection.createData(m_dataModel
				.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
		data.getArray("EinzelMassnahmeAlternative").setLength(1);
		for (int i = 0; i < anzeigen.size(); i++) {
			SystemObject object = anzeigen.get(i);
			AnzeigenDatensatz datensatz = new AnzeigenDatensatz();
			vector1.add(datensatz);
			// The display array grows to i + 1 on each pass so that item i exists before it is
			// filled. After four displays its length is 4.
			data.getArray("EinzelMassnahmeAlternative").getItem(0)
					.getArray("AnzeigenDatensätze").setLength(i + 1);
			Data item = data.getArray("EinzelMassnahmeAlternative").getItem(0)
					.getArray("AnzeigenDatensätze").getItem(i).getItem(
							"WVZInhalt");
			// Content is taken from the same index, so anzeigenInhalte needs at least as many
			// entries as anzeigen.
			SystemObject object1 = anzeigenInhalte.get(i);
			item.getReferenceValue("AnzeigeInhalt").setSystemObject(object1);
			item.getScaledValue("Blinken").setText("Nein");
			item.getScaledValue("Blinktakt").set(-1);
			item.getArray("GrafikDarstellungen").setLength(0);
			item.getReferenceValue("Wechseltext").setText("undefiniert");
			datensatz.setAnzeige(object);
			datensatz.setAnzeigeInhalt(object1);
			// Each display record is neither required nor absolutely required, has priority -1 and
			// both Verschiebbar values set to 0.
			datensatz.setAbsolutNotwendig(false);
			datensatz.setNotwendig(false);
			datensatz.setPriorität(-1);
			datensatz.setVerschiebbarNachfolger(0);
			datensatz.setVerschiebbarVorgänger(0);
			datensatz.setWvzInhalt(item);
		}

		return massnahmenanforderung;
	}
	
	/**
	 * Parametriere eine Ursachen-Einheit mit übergebenen Daten.
	 * 
	 * @param objektUrsachenEinheit
	 *            Objekt der Ursachen-Einheit
	 * @param data
	 *            Attributgruppe-Daten
	 * @param data1
	 *            Attributgruppe-Daten
	 * @param data2
	 *            Attributgruppe-Daten
	 */
	private void parametriereDynObjUrsachenEinheit(
			DynamicObject objektUrsachenEinheit, Data data, Data data1, Data data2) {
		
		// A null object sends nothing. A send error is printed and stops the remaining
		// attribute groups.
		if (objektUrsachenEinheit != null) {
			System.out.println("Ursacheneinheit " + objektUrsachenEinheit
					+ " parametrieren");
			// All three attribute groups are sent under asp.parameterVorgabe in a fixed order:
			// Fremdanlage parameters, then EinzelMassnahme, then UrsachenEinheit. Each sendWait
			// may block for up to 60000 ms.
			Aspect aspect = m_dataModel.getAspect("asp.parameterVorgabe");
			if (data != null) {
				try {
					final AttributeGroup attributeGroup = m_dataModel.getAttributeGroup("atg.sswSbaUeFremdanlage");
					final DataDescription description = new DataDescription(attributeGroup, aspect);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, objektUrsachenEinheit, description, data, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					// Rethrown unchecked, and prueffall_13_52_Parametrierung catches it and fails
					// the test.
					throw new RuntimeException(e);
				}
			}
			if (data1 != null) {
				try {
					final AttributeGroup attributeGroup = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					final DataDescription description = new DataDescription(attributeGroup, aspect);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, objektUrsachenEinheit, description, data1, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
			if (data2 != null) {
				try {
					final AttributeGroup attributeGroup = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					final DataDescription description = new DataDescription(attributeGroup, aspect);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, objektUrsachenEinheit, description, data2, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}
	}
}
