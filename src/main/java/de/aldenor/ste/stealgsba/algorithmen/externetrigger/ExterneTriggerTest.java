/*
 * Runs the external-trigger algorithm in the same JVM as the test, against a live data distributor
 * connection, and checks the status that its cause unit reports. setUpBeforeClass connects, starts
 * the algorithm and recreates a dynamic cause-unit object. Each test method then parametrizes that
 * object with a trigger object and an alternative program switching on a measurement
 * cross-section's incident state, and runs four steps in a fixed order. Each step sends data,
 * starts one calculation and waits on the shared monitor m_objekt until neueDaten stores the
 * record and sets m_datenErhalten. The steps must run in sequence because each one builds on the
 * trigger request and incident state that earlier steps sent.
 */
package de.aldenor.ste.stealgsba.algorithmen.externetrigger;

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
 * Test für Algorithmus 13.46 und 13.47 :
 * <p>
 * 13.46 Externe Trigger
 * <p>
 * 13.47 Externe Trigger Alternative Programmumschaltung
 * <p>
 * Folgende Alternativen werden getestet:
 * <p>
 * Alternative 1 - Prüffall PRF1: Alternative Programmschaltung mit Störfallzustand 7.
 * <p>
 * Alternative 2 - Prüffall PRF2: Wie Alternative 1, aber die alternative Programmschaltung ist mit Störfallzustand 5
 * parametriert.
 */
public class ExterneTriggerTest implements INeueDatenListener
{
	/** Verbindung zum Datenverteier */
	private static ClientDavInterface m_connection = null;

	/** Das Datenmodell */
	private static DataModel m_dataModel;

	/** Der Typ des zu verwendenden Objekts */
	private static String m_typUe;

	/** PID des Objekts */
	private static String m_pidUe;

	/** Name des Objekts */
	private static String m_nameUe;

	/** Anlage für Objekterzeugung */
	private static String m_anlage;

	/** Objekt für Synchronisation */
	private static Object m_objekt;

	/**
	 * PID of the display that the single display record in the measure request points to.
	 */
	private static String m_pidAnzeige;

	/**
	 * Filled with two cross-section PIDs in setUpBeforeClass; the list is static, so every class
	 * setup appends to it again.
	 */
	private static List<String> m_pidMessQuerschnitte = new ArrayList<String>();

	/**
	 * Last record handed to neueDaten on the receiver's thread;
	 * bestimmeStatusEinzelsituationVorstufe reads it after the wait.
	 */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;

	/**
	 * Algorithm instance started by StandardApplicationRunner; because it runs in this JVM,
	 * starteBerechnung can trigger a calculation step directly.
	 */
	private static ExterneTriggerAlg m_alg;

	/**
	 * Creates and deletes the dynamic cause-unit object and adds it to or removes it from the set
	 * "UrsachenEinheiten".
	 */
	private static VerwaltungDynObj m_vdo;

	/**
	 * Reset to false before every wait and set to true in neueDaten; Object.wait returns on both
	 * notify and timeout, so only this flag tells whether a record arrived.
	 */
	private static boolean m_datenErhalten = false;

	/**
	 * Trigger object; it is written into the parameters and is also the object the trigger
	 * requests are sent to.
	 */
	private static SystemObject m_triggerObjekt;

	private static Aspect m_aspektAnforderung;

	/**
	 * Cross-section whose incident state drives the alternative program switching; steps send
	 * their incident-state records to this object.
	 */
	private static SystemObject m_apsObjekt;

	private static AttributeGroup m_apsAttributgruppe;

	private static Aspect m_apsAspekt;

	private static String m_apsAttribut;

	/**
	 * Lower and upper bound of the switching range for PRF1 (7 to 7); PRF2 uses the literal range
	 * 5 to 5 instead of these fields.
	 */
	private static long m_apsWertebereichVon;

	private static long m_apsWertebereichBis;


	/**
	 * PRF1 is run by prueffall_13_46 and PRF2 by prueffall_13_47; the parameter builder and the
	 * checks branch on it.
	 */
	public enum Prueffall {
		PRF1,
		PRF2,
		PRF3
	}


	/**
	 * Connect and login must come before getDataModel, and the model lookups must come before the
	 * algorithm starts and before the cause unit is created. Any leftover cause unit is removed
	 * first, so every run starts from an object that has just been created.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{

		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";

		m_pidMessQuerschnitte.add("mq.MQ.B27.4202.HFB.N");
		m_pidMessQuerschnitte.add("mq.MQ.B27.4383.HFB.N");

		m_anlage = DefinitionenGlobal.getAnlage();
		m_typUe = "typ.sswSbaUeExterneTrigger";
		m_pidUe = "bw.uz.B27.UeExterneTrigger.JUnitTest1";
		m_nameUe = "UrsachenEinheitExterneTrigger.JUnitTest1";

		// Switches off the default logger and the stderr handler so that only the test's own
		// println output appears.
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);

		ClientDavParameters parameters = new ClientDavParameters();
		parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());

		m_connection = new ClientDavConnection(parameters);
		m_connection.connect();

		m_connection.login();

		m_dataModel = m_connection.getDataModel();

		m_objekt = new Object();

		// Startup arguments for the algorithm; the send aspect asp.sswSbaExterneTrigger and
		// -Spontan=true are added to the shared settings from DefinitionenGlobal.
		String[] argumente = { DefinitionenGlobal.getArgumentDav(), DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(), DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(), "-AspektVersand=asp.sswSbaExterneTrigger",
				DefinitionenGlobal.getMaxZyklusDauer(), DefinitionenGlobal.getZyklusLaenge(), DefinitionenGlobal.getDeltaPruefen(), "-Spontan=true" };

		m_triggerObjekt = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.externeTrigger.Trigger2");
		m_aspektAnforderung = m_dataModel.getAspect("asp.sswSbaAnforderung");

		m_apsObjekt = m_dataModel.getObject("mq.MQ.B27.4202.HFB.N");
		m_apsAttributgruppe = m_dataModel.getAttributeGroup("atg.störfallZustand");
		m_apsAspekt = m_dataModel.getAspect("asp.störfallVerfahrenMARZ");
		m_apsAttribut = "Situation";
		m_apsWertebereichVon = 7;
		m_apsWertebereichBis = 7;

		m_alg = new ExterneTriggerAlg();
		StandardApplicationRunner.run(m_alg, argumente);

		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);

		// Objekt entfernen
		try {
			// Removal fails when no object is left from an earlier run, so the exception is only
			// printed and setup goes on.
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Objekt erstellen
		try {

			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			// Adding the object to the set is what lets TestTools.getDynObjAusMenge find it later;
			// if creation fails, every later step fails, so the failure ends setup here.
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}

	}


	/**
	 * Undoes setup in reverse order: remove from the set, delete the object, then disconnect. Any
	 * exception here propagates to JUnit.
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception
	{
		// Objekt löschen
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		m_vdo.loescheObjekt(m_pidUe);

		m_connection.disconnect(false, "");
	}


	@Before
	public void setUp() throws Exception
	{

	}


	@After
	public void tearDown() throws Exception
	{
	}


	/**
	 * PRF1, range 7..7; steps 1 to 4 expect the statuses true, false, true, false.
	 */
	@Test
	public final void prueffall_13_46()
	{
		Prueffall prueffall = Prueffall.PRF1;

		prueffall_13_46_Vorbereitung();

		prueffall_13_46_Parametrierung(prueffall);

		prueffall_13_46_Test_1(prueffall);

		prueffall_13_46_Test_2(prueffall);

		prueffall_13_46_Test_3(prueffall);

		prueffall_13_46_Test_4(prueffall);

	}


	/**
	 * PRF2, range 5..5; steps 1 to 4 expect the statuses true, false, false, true, so only steps 3
	 * and 4 differ from PRF1.
	 */
	@Test
	public final void prueffall_13_47()
	{
		Prueffall prueffall = Prueffall.PRF2;

		prueffall_13_46_Vorbereitung();

		prueffall_13_46_Parametrierung(prueffall);

		prueffall_13_46_Test_1(prueffall);

		prueffall_13_46_Test_2(prueffall);

		prueffall_13_46_Test_3(prueffall);

		prueffall_13_46_Test_4(prueffall);
	}


	/**
	 * Meldet den Empfang der Einzelsituationsvorstufe an und wartet auf den ersten Datensatz.
	 */
	private void prueffall_13_46_Vorbereitung()
	{
		// Cleared before the receiver is registered so that a true left from an earlier test
		// method cannot pass this check.
		m_datenErhalten = false;

		DynamicObject dynObj = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);

		// Each call registers a new receiver with this instance as its listener.
		new EinzelsituationVorstufeEmpfang(m_connection, dynObj).addListener(this);

		// Erster Berechnungsschritt
		m_alg.starteBerechnung();

		// Waits up to 65 s for the first record. If neueDaten notifies before the wait begins, the
		// notify is lost and the wait runs to its timeout, but the flag is already true, so the
		// check still passes.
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

	}


	/**
	 * Parametrierung der Ursacheneinheit
	 *
	 * @param prueffall
	 *            der durchzuführende Prüffall
	 */
	private void prueffall_13_46_Parametrierung(Prueffall prueffall)
	{
		// All three parameter sets are built first and then sent in one call.
		DynamicObject dynObj = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		SystemObject anzeige = m_dataModel.getObject(m_pidAnzeige);

		Data atgParameter = erzeugeAtgParameterExterneTrigger(prueffall);
		Data atgEinzelMassnahme = erzeugeAtgEinzelMassnahme(erzeugeMassnahmenAnforderung(anzeige));
		Data atgUrsachenEinheit = erzeugeAtgUrsachenEinheit();

		// Ursacheneinheit parametrieren
		try {
			// An AssertionError raised by Assert.fail inside the called method is an Error, not an
			// Exception, so it passes through this catch with its own message.
			parametriereDynObjUrsachenEinheit(dynObj, atgParameter, atgEinzelMassnahme, atgUrsachenEinheit);
		} catch (Exception e) {
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}
	}


	/**
	 * Parameter für ex. Trigger
	 * 
	 * @param prueffall
	 *            der durchzuführende Prüffall
	 * @return Parameterdatensatz
	 */
	private Data erzeugeAtgParameterExterneTrigger(Prueffall prueffall)
	{
		// The current target parameters (asp.parameterSoll) are read as the base, with a 1000 ms
		// timeout, so any fields not set below keep their present values in the set that is sent.
		DataDescription datenbeschreibung = new DataDescription(m_dataModel.getAttributeGroup("atg.sswSbaUeExterneTrigger"),
				m_dataModel.getAspect("asp.parameterSoll"));

		DynamicObject dynObj = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);

		ResultData resultDaten = m_connection.getData(dynObj, datenbeschreibung, 1000);
		ParaExterneTrigger parameter = new ParaExterneTrigger();
		parameter.auswerteAttributgruppe(resultDaten);

		// PRF1 and PRF2 set the same trigger fields and differ only in the switching range: 7..7
		// from the fields versus 5..5. Any other case changes nothing and returns the parameters
		// as they were read.
		if (prueffall.equals(Prueffall.PRF1)) {
			parameter.setTriggerObjekt(m_triggerObjekt);
			parameter.setAspekt(m_aspektAnforderung);
			parameter.setSofortigeNeuBerechnung(true);
			parameter.setMassnahmeLoeschen(true);

			AlternativeProgrammSchaltung apS = new AlternativeProgrammSchaltung();
			apS.setObjekt(m_apsObjekt);
			apS.setAttributGruppe(m_apsAttributgruppe);
			apS.setAspekt(m_apsAspekt);
			apS.setAttribut(m_apsAttribut);
			// The long fields hold 7, which fits in an int, so the casts do not lose any value.
			apS.setWerteBereichVon((int) m_apsWertebereichVon);
			apS.setWerteBereichBis((int) m_apsWertebereichBis);

			parameter.setAlternativeProgrammSchaltung(apS);
		} else if (prueffall.equals(Prueffall.PRF2)) {
			parameter.setTriggerObjekt(m_triggerObjekt);
			parameter.setAspekt(m_aspektAnforderung);
			parameter.setSofortigeNeuBerechnung(true);
			parameter.setMassnahmeLoeschen(true);

			AlternativeProgrammSchaltung apS = new AlternativeProgrammSchaltung();
			apS.setObjekt(m_apsObjekt);
			apS.setAttributGruppe(m_apsAttributgruppe);
			apS.setAspekt(m_apsAspekt);
			apS.setAttribut(m_apsAttribut);
			apS.setWerteBereichVon(5);
			apS.setWerteBereichBis(5);

			parameter.setAlternativeProgrammSchaltung(apS);
		}

		// The cast is valid because setUpBeforeClass assigns a ClientDavConnection to
		// m_connection.
		return parameter.erzeugeDatensatz((ClientDavConnection) m_connection);
	}


	/**
	 * Sends trigger request Schaltung=Ja and incident state 2, which is outside both 7..7 and
	 * 5..5, so the trigger request alone decides the result; both cases expect status Ja.
	 */
	private void prueffall_13_46_Test_1(Prueffall prueffall)
	{

		m_datenErhalten = false;

		String schaltung = "Ja";
		int on = 2;

		try {

			Data atg = erzeugeAtgExterneTriggerAnforderung(schaltung);

			DataDescription datenbeschreibungQ = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaExterneTriggerAnforderung"), m_dataModel.getAspect("asp.sswSbaAnforderung"));

			// The trigger request goes to the trigger object, and the call waits up to 10 s for
			// the send to go through.
			SenderOhneStatusRueckmeldung.sendWait(m_connection, m_triggerObjekt, datenbeschreibungQ, atg, 10000L);

			// MQ
			Data atgStoerfallZustand = erzeugeAtgStoerfallZustand(on);

			DataDescription datenbeschreibung = new DataDescription(m_apsAttributgruppe, m_apsAspekt);

			// Publishes the incident state as a source on the cross-section.
			SenderOhneStatusRueckmeldung.source(m_connection, m_apsObjekt, datenbeschreibung, atgStoerfallZustand);

		} catch (SenderException e) {
			e.printStackTrace();
		}

		// Pauses 2 s between sending and starting the calculation so that the sent values can
		// reach the algorithm first.
		m_connection.sleep(2000);

		// Test der Algorithmenberechnung
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Status is evaluated if a record arrived within the 10 s wait, otherwise the step fails.
		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();

			// Ausgabe
			System.out.println("Status " + status);

			if (prueffall.equals(Prueffall.PRF1)) {
				if (!status) {
					Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			} else if (prueffall.equals(Prueffall.PRF2)) {
				if (!status) {
					Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		} else {
			Assert.fail("Test 1 -> EinzelsituationVorstufe nicht empfangen");
		}

	}


	/**
	 * Sends Schaltung=Nein and again incident state 2, which matches neither range, so both cases
	 * expect status Nein.
	 */
	private void prueffall_13_46_Test_2(Prueffall prueffall)
	{

		m_datenErhalten = false;

		String schaltung = "Nein";
		int on = 2;

		try {

			Data atg = erzeugeAtgExterneTriggerAnforderung(schaltung);

			DataDescription datenbeschreibungQ = new DataDescription(
					m_dataModel.getAttributeGroup("atg.sswSbaExterneTriggerAnforderung"), m_dataModel.getAspect("asp.sswSbaAnforderung"));

			SenderOhneStatusRueckmeldung.sendWait(m_connection, m_triggerObjekt, datenbeschreibungQ, atg, 10000L);

			// MQ
			Data atgStoerfallZustand = erzeugeAtgStoerfallZustand(on);

			DataDescription datenbeschreibung = new DataDescription(m_apsAttributgruppe, m_apsAspekt);

			SenderOhneStatusRueckmeldung.source(m_connection, m_apsObjekt, datenbeschreibung, atgStoerfallZustand);

		} catch (SenderException e) {
			e.printStackTrace();
		}

		m_connection.sleep(2000);

		// Test der Algorithmenberechnung
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();

			// Ausgabe
			System.out.println("Status " + status);

			if (prueffall.equals(Prueffall.PRF1)) {
				if (status) {
					Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			} else if (prueffall.equals(Prueffall.PRF2)) {
				if (status) {
					Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		} else {
			Assert.fail("Test 2 -> EinzelsituationVorstufe nicht empfangen");
		}

	}


	/**
	 * Sends no trigger request, so the Nein from step 2 still holds. Incident state 7 is inside
	 * PRF1's range 7..7, so PRF1 expects Ja; it is outside PRF2's range 5..5, so PRF2 expects
	 * Nein.
	 */
	private void prueffall_13_46_Test_3(Prueffall prueffall)
	{

		m_datenErhalten = false;

		int on = 7;

		// MQ
		try {
			Data atgStoerfallZustand = erzeugeAtgStoerfallZustand(on);

			DataDescription datenbeschreibung = new DataDescription(m_apsAttributgruppe, m_apsAspekt);

			SenderOhneStatusRueckmeldung.source(m_connection, m_apsObjekt, datenbeschreibung, atgStoerfallZustand);

		} catch (SenderException e) {
			e.printStackTrace();
		}

		m_connection.sleep(2000);

		// Test der Algorithmenberechnung
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();

			// Ausgabe
			System.out.println("Status " + status);

			if (prueffall.equals(Prueffall.PRF1)) {
				if (!status) {
					Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			} else if (prueffall.equals(Prueffall.PRF2)) {
				if (status) {
					Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		} else {
			Assert.fail("Test 3 -> EinzelsituationVorstufe nicht empfangen");
		}

	}


	/**
	 * Trigger request still Nein; incident state 5 is outside 7..7, so PRF1 expects Nein, and
	 * inside 5..5, so PRF2 expects Ja.
	 */
	private void prueffall_13_46_Test_4(Prueffall prueffall)
	{

		m_datenErhalten = false;

		int on = 5;

		// MQ
		try {
			Data atgStoerfallZustand = erzeugeAtgStoerfallZustand(on);

			DataDescription datenbeschreibung = new DataDescription(m_apsAttributgruppe, m_apsAspekt);

			SenderOhneStatusRueckmeldung.source(m_connection, m_apsObjekt, datenbeschreibung, atgStoerfallZustand);

		} catch (SenderException e) {
			e.printStackTrace();
		}

		m_connection.sleep(2000);

		// Test der Algorithmenberechnung
		m_alg.starteBerechnung();

		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (m_datenErhalten) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();

			// Ausgabe
			System.out.println("Status " + status);

			if (prueffall.equals(Prueffall.PRF1)) {
				if (status) {
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			} else if (prueffall.equals(Prueffall.PRF2)) {
				if (!status) {
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		} else {
			Assert.fail("Test 4 -> EinzelsituationVorstufe nicht empfangen");
		}

	}


	/**
	 * Runs on the receiver's thread. The flag and the record are set before notify under the
	 * monitor, so the waiting test thread sees both once it wakes.
	 */
	@Override
	public void neueDaten(ResultData DatensatzEinzelsituationVorstufe)
	{

		System.out.println("HarmoBelastungTest.neueDaten() " + DatensatzEinzelsituationVorstufe.getObject().getPid());
		m_datenErhalten = true;

		m_DatensatzEinzelsituationVorstufe = DatensatzEinzelsituationVorstufe;

		synchronized (m_objekt) {
			m_objekt.notify();
		}

	}


	/**
	 * Liefert den Status der Einzelsituationsvorstufe
	 * 
	 * @return Status der Einzelsituationsvorstufe
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe()
	{
		// A missing record or one without data returns false, the same result as Status "Nein".
		if (m_DatensatzEinzelsituationVorstufe != null) {
			if (m_DatensatzEinzelsituationVorstufe.hasData()) {
				return m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status").getValueText().equals("Ja");
			}
		}

		return false;
	}


	/**
	 * Erzeugt den Datensatz der Einzelmaßnahme
	 * 
	 * @param massnahmenanforderung
	 *            die Maßnahmenanforderung
	 * @return Datensatz oder null, wenn keine Maßnahmenanforderung übergeben wurde
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung massnahmenanforderung)
	{
		// A null request yields null, and parametriereDynObjUrsachenEinheit then sends no
		// single-measure set.
		if (massnahmenanforderung != null) {
			Data atgEinzelMassnahme = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			// TestTools copies the measure request into the attribute-group record.
			TestTools.fuelleAtgEinzelMassnahme(massnahmenanforderung, atgEinzelMassnahme);
			return atgEinzelMassnahme;
		} else {
			return null;
		}
	}


	/**
	 * Erzeugt den Datensatz der Ursacheneinheit
	 * 
	 * @return Datensatz der Ursacheneinheit
	 */
	private Data erzeugeAtgUrsachenEinheit()
	{
		// TestTools fills the record; this method only creates it for the matching attribute
		// group.
		Data UrsachenEinheit = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		TestTools.fuelleAtgUrsachenEinheit(UrsachenEinheit);
		return UrsachenEinheit;
	}


	/**
	 * Methode die Daten für die Anforderung erzeugt.
	 * 
	 * @param schaltung
	 *            Wert des Attributs Schaltung
	 * @return Anforderungsdatensatz
	 */
	private Data erzeugeAtgExterneTriggerAnforderung(String schaltung)
	{
		// Schaltgrund, Schaltort and Schaltbildvariante are fixed; only Schaltung varies between
		// steps ("Ja" in step 1, "Nein" in step 2).
		Data atg = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaExterneTriggerAnforderung"));

		atg.getTextValue("Schaltgrund").setText("ExterneTrigger");
		atg.getUnscaledValue("Schaltort").set(0);
		atg.getUnscaledValue("Schaltbildvariante").set(0);
		atg.getScaledValue("Schaltung").setText(schaltung);

		return atg;

	}


	/**
	 * Erzeugt Störfallzustand
	 * 
	 * @param on
	 *            Störfallzustand
	 * @return Datensatz des Störfallzustands
	 */
	private Data erzeugeAtgStoerfallZustand(int on)
	{
		// Uses the same attribute group as m_apsAttributgruppe, so the record matches the data
		// description the steps send with.
		Data atgStoerfallZustand = m_connection.createData(m_dataModel.getAttributeGroup("atg.störfallZustand"));

		TestTools.fuelleAtgStoerfallZustand(on, atgStoerfallZustand);

		return atgStoerfallZustand;

	}


	/**
	 * Erzeugt Massnahmenanforderung
	 * 
	 * @param anzeige
	 *            die Anzeige des Anzeigendatensatzes
	 * @return Massnahmenanforderung
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject anzeige)
	{
		// Builds a nested structure: one request holding one alternative, which holds one display
		// record. Each vector is attached before it is filled, so the request sees the items added
		// afterwards.
		Massnahmenanforderung massnahmenanforderung = new Massnahmenanforderung();

		Vector<EinzelMassnahmeAlternative> alternativen = new Vector<EinzelMassnahmeAlternative>();
		massnahmenanforderung.setEinzelMassnahmeAlternative(alternativen);

		EinzelMassnahmeAlternative alternative = new EinzelMassnahmeAlternative();
		alternativen.add(alternative);

		Vector<AnzeigenDatensatz> datensaetze = new Vector<AnzeigenDatensatz>();
		alternative.setEinzelMassnahmeAlternative(datensaetze);

		AnzeigenDatensatz datensatz = new AnzeigenDatensatz();
		datensaetze.add(datensatz);

		// This record is only used to obtain a WVZInhalt item of the right structure; only that
		// item is placed in the display record, and the record itself is not returned.
		Data atgEinzelMassnahme = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
		// Both array lengths must be set to 1 before getItem(0) can reach the first element.
		atgEinzelMassnahme.getArray("EinzelMassnahmeAlternative").setLength(1);
		atgEinzelMassnahme.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);
		Data wvzInhalt = atgEinzelMassnahme.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").getItem(
				0).getItem("WVZInhalt");
		SystemObject wvzInhaltObjekt = m_dataModel
				.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(wvzInhaltObjekt);
		wvzInhalt.getScaledValue("Blinken").setText("Nein");
		wvzInhalt.getScaledValue("Blinktakt").set(-1);
		wvzInhalt.getArray("GrafikDarstellungen").setLength(0);
		wvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");

		// The display and the content object set here match the reference written into wvzInhalt
		// above.
		datensatz.setAnzeige(anzeige);
		datensatz.setAnzeigeInhalt(wvzInhaltObjekt);
		datensatz.setAbsolutNotwendig(false);
		datensatz.setNotwendig(false);
		datensatz.setPriorität(-1);
		datensatz.setVerschiebbarNachfolger(0);
		datensatz.setVerschiebbarVorgänger(0);
		datensatz.setWvzInhalt(wvzInhalt);

		return massnahmenanforderung;
	}


	/**
	 * Ursacheneinheit parametrieren
	 * 
	 * @param dynObj
	 *            das zu parametrierende Objekt
	 * @param parameter
	 *            Parameter (darf null sein, dann wird kein Parametersatz verschickt)
	 * @param einzelMassnahme
	 *            Einzelmaßnahme (darf null sein, dann wird kein Parametersatz verschickt)
	 * @param ursachenEinheit
	 *            Ursacheneinheit (darf null sein, dann wird kein Parametersatz verschickt)
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject dynObj, Data parameter, Data einzelMassnahme, Data ursachenEinheit)
	{

		// A null object sends nothing at all and reports no failure.
		if (dynObj != null) {
			System.out.println("Ursacheneinheit " + dynObj + " parametrieren");

			// Parameters are sent with asp.parameterVorgabe, while
			// erzeugeAtgParameterExterneTrigger reads them back with asp.parameterSoll.
			Aspect a = m_dataModel.getAspect("asp.parameterVorgabe");

			// Each set is sent separately and waits up to 60 s for the parametrization. A failed
			// send of the trigger parameters fails the test. For the other sets a failed send is
			// only printed, so the remaining sets are still sent.
			if (parameter != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeExterneTrigger");
					DataDescription datenbeschreibung = new DataDescription(atg, a);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObj, datenbeschreibung, parameter, 60000);
				} catch (SenderException ex) {
					ex.printStackTrace();
					Assert.fail("Parameter der externen Trigger konnten nicht versendet werden");
				}
			}

			if (einzelMassnahme != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription datenbeschreibung = new DataDescription(atg, a);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObj, datenbeschreibung, einzelMassnahme, 60000);
				} catch (SenderException ex) {
					ex.printStackTrace();
				}
			}

			if (ursachenEinheit != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					DataDescription datenbeschreibung = new DataDescription(atg, a);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObj, datenbeschreibung, ursachenEinheit, 60000);
				} catch (SenderException ex) {
					ex.printStackTrace();
				}
			}
		}

	}


	/**
	 * Empty because this test checks only the records that reach neueDaten.
	 */
	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis staukriteriumErgebnis)
	{}


	/**
	 * Empty for the same reason; cross-section analysis results are not checked here.
	 */
	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq situationAnalyseMq)
	{}

}
