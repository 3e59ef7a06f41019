package de.aldenor.ste.stealgsba.algorithmen.lkwueberholverbotsicht;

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
 * The test runs the algorithm in this JVM against a live data distributor. It expects the objects
 * named by the pids in setUpBeforeClass to exist in the configuration, and it receives results
 * through the listener callbacks below.
 */
public class LkwUeberholverbotSichtTest implements INeueDatenListener {

	// Arbeitsattribute
	private static ClientDavInterface m_connection = null;
	private static DataModel m_dataModel;
	private static String m_typUe;
	private static String m_pidUe;
	private static String m_nameUe;
	private static String m_anlage;

	// Arbeitsattribute für Sender (Prüfer)
	private static Object m_objekt;
	private static Object m_objekt2;
	private static String m_pidAnzeige;
	private static String m_pidMessQuerschnitt;
	private static String m_pidUmfelddatenSensor;

	// Ergebnisdatensatz der Einzelsituation-Vorstufe des Algorithmus
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;
	private static volatile SituationAnalyseMq m_analyseMq = null;

	private static LkwUeberholverbotSichtAlg m_alg;

	// Verwaltung der dynamischen Objekte, die erzeugt, parametriert und wieder gelöscht
	// werden sollen
	private static VerwaltungDynObj m_vdo;
	private static List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();
	private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();
	private static List<SystemObject> m_umfeldDatenSensoren = new ArrayList<SystemObject>();

	/**
	 * These are set by the callbacks and reset by each step before it sends its data.
	 */
	private static boolean m_datenErhalten = false;
	private static volatile boolean m_analyseMqErhalten = false;

	// Flag für die durchzuführenden Prüffälle
	private final static int m_prueffall1 = 1;
	private final static int m_prueffall2 = 2;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

		// Initialisierung
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";
		m_pidUmfelddatenSensor = "UFDS.HS.B27.4103.S.SW";

		m_anlage = DefinitionenGlobal.getAnlage();
		m_typUe = "typ.sswSbaUeLkwÜberholverbotSicht";
		m_pidUe = "bw.uz.B27.UeLkwÜberholverbotSicht.JUnitTest1";
		m_nameUe = "UrsachenEinheitLkwÜberholverbotSicht.JUnitTest1";

		// Umstellung des Loglevels
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);

		// Verbindungsaufbau und Anmeldung
		ClientDavParameters parameterDav = new ClientDavParameters();
		parameterDav.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		parameterDav.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		parameterDav.setUserName(DefinitionenGlobal.getUserName());
		parameterDav.setUserPassword(DefinitionenGlobal.getUserPassword());
		m_connection = new ClientDavConnection(parameterDav);
		m_connection.connect();
		m_connection.login();

		// Datenbeschreibung
		m_dataModel = m_connection.getDataModel();

		// Arbeitsobjekt für Warte-Methode
		m_objekt = new Object();
		m_objekt2 = new Object();

		// Parameter für den Algorithmus
		String[] argumentListe = {
				DefinitionenGlobal.getArgumentDav(),
				DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(),
				"-AspektVersand=asp.sswSbaLkwÜberholverbotSicht",
				DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(),
				DefinitionenGlobal.getDeltaPruefen(), "-Spontan=true" };

		// Notwendige Messquerschnitte und Fahrstreifen auflösen
		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		// Each pass builds the list from all entries of m_messquerschnitte, so the result equals a
		// single call.
		for (int i = 0; i < m_messquerschnitte.size(); i++) {
			m_fahrstreifen = bildeListeFahrstreifen(m_messquerschnitte);
		}

		// Notwendige UmfeldDatenSensoren auflösen
		m_umfeldDatenSensoren.add(m_dataModel.getObject(m_pidUmfelddatenSensor));

		// Algorithmus erzeugen und starten
		m_alg = new LkwUeberholverbotSichtAlg();
		// The algorithm runs in this JVM with the arguments above, and is started before the cause
		// unit exists.
		StandardApplicationRunner.run(m_alg, argumentListe);

		// Verwaltung dyn Objekte anlegen und UE's bereitstellen
		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);

		// Ursacheneinheit wieder entfernen, falls noch vorhanden
		try {
			// A cause unit left over from an earlier run is removed from the set first and then
			// deleted. Exceptions are only printed, since the unit may not exist.
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten",m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ursacheneinheit erzeugen und in Anlageobjekt reinhängen
		try {
			// Creation must come before the unit is added to the set UrsachenEinheiten of the
			// system. If either fails, the whole class fails.
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten",m_anlage);
		} catch (Exception e1) {
			e1.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// Ursacheneinheit reduzieren, wieder entfernen und trennen der Verbindung
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten",m_anlage);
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
	 * Prueffall 13.16: Ursacheneinheitstyp LkwÜberholverbotSicht. (Variante 1)
	 * Parametriert die Ursacheneinheit und sendet in fünf Schritten Verkehrsdaten an die
	 * Messquerschnitte und Sichtstufen an die Umfelddatensensoren; nach jedem Schritt werden
	 * SituationAnalyseMq und EinzelsituationVorstufe geprüft.
	 */

	@Test
	public final void prueffall_13_16() {
		// Both tests use the same cause unit and the same running algorithm. Each one
		// parameterizes fully before its steps, because JUnit does not fix which test runs first.
		prueffall_13_16_Vorbereitung();
		prueffall_13_16_Parametrierung(m_prueffall1);
		prueffall_13_16_Test_1(m_prueffall1);
		prueffall_13_16_Test_2(m_prueffall1);
		prueffall_13_16_Test_3(m_prueffall1);
		prueffall_13_16_Test_4(m_prueffall1);
		prueffall_13_16_Test_5(m_prueffall1);
	}

	/**
	 * Prueffall 13.17: Ursacheneinheitstyp LkwÜberholverbotSicht. (Variante 2)
	 * Wie Prueffall 13.16, jedoch mit geänderter Sichtstufen-Parametrierung für Fahrstreifen 2.
	 */

	@Test
	public final void prueffall_13_17() {
		prueffall_13_16_Vorbereitung();
		prueffall_13_16_Parametrierung(m_prueffall2);
		prueffall_13_16_Test_1(m_prueffall2);
		prueffall_13_16_Test_2(m_prueffall2);
		prueffall_13_16_Test_3(m_prueffall2);
		prueffall_13_16_Test_4(m_prueffall2);
		prueffall_13_16_Test_5(m_prueffall2);
	}

	/**
	 * This shared preparation registers this instance as a listener, triggers a first run and
	 * waits up to 65 s for a first EinzelsituationVorstufe record. Each call creates new
	 * receivers.
	 */
	private void prueffall_13_16_Vorbereitung() {

		// holt die DyOb Ursacheneinheit
		DynamicObject ursachenEinheit = (DynamicObject) TestTools.getDynObjAusMenge(
				m_connection, m_anlage, "UrsachenEinheiten",	m_pidUe);

		m_datenErhalten = false;

		// Prüfung ob neuerzeugte Ursacheneinheit läuft
		new EinzelsituationVorstufeEmpfang(m_connection, ursachenEinheit).addListener(this);

		// Damit der erste Durchlauf angestossen wird
		m_alg.starteBerechnung();

		// 1 min + Puffer Warten auf das Erstellen der Einzelsituation Vorstufe
		try {
			synchronized (m_objekt) {
				// The 65 s cover one minute plus a buffer for the first record of the newly
				// created cause unit.
				m_objekt.wait(65000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The test fails here only if the flag is still false after the wait.
		if (!m_datenErhalten) {
			Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, "
					+ "Ursacheneinheit nicht korrekt erstellt");
		}

		// Prüfung für SituationAnalyse Mq
		new SituationAnalyseMqEmpfang(m_connection, ursachenEinheit).addListener(this);

	}

	private void prueffall_13_16_Parametrierung(int pruefFall) {

		// holt die DyOb Ursacheneinheit
		DynamicObject ursachenEinheit = (DynamicObject) TestTools.getDynObjAusMenge(
				m_connection, m_anlage, "UrsachenEinheiten",	m_pidUe);

		// hohlt die Anzeige
		SystemObject anzeigeQuerschnitt = m_dataModel.getObject(m_pidAnzeige);

		// erzeugt den Parametersatz für LkwÜberholverbotSicht
		Data atgParameterLkwÜberholverbotSicht = erzeugeAtgParameterLkwUeberholverbotSicht(pruefFall);

		// erzeugt den Maßnahmensatz
		Data atgEinzelMassnahme = erzeugeAtgEinzelMassnahme(
			erzeugeMassnahmenAnforderung(anzeigeQuerschnitt));

		// erzeugt den Datensatz der UrsachenEinheit
		Data atgUrsachenEinheit = erzeugeAtgUrsachenEinheit();

		// setzt die Messquerschnittszuordnung
		Data atgSswSbaUeMqZuordnung = erzeugeAtgMqZuordnung();

		// Umfelddatensensorzuordnung
		Data atgSswSbaUeUfdsZuordnung = erzeugeAtgUfdsZuordnung();

		// Daten und Maßnahmensatz an die Einzelmassnahme senden
		try {
			// Assert.fail follows any exception, including a SenderException passed on from
			// parametriereDynObjUrsachenEinheit.
			parametriereDynObjUrsachenEinheit(ursachenEinheit, atgParameterLkwÜberholverbotSicht,
					atgEinzelMassnahme, atgUrsachenEinheit, atgSswSbaUeMqZuordnung, atgSswSbaUeUfdsZuordnung);
		} catch (Exception e) {
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}
	}

	private void prueffall_13_16_Test_1(int pruefFall) {

		// Flags zurücksetzen
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// All three values are below the off thresholds of lanes 1 and 2: 2800 below 2900, 540
		// below 550, and stage 1 below 2. The off criterion is therefore expected in both
		// variants.
		int qKfz = 2800;  // in Fahrzeuge pro Stunde
		int kfzLkw = 540;  // in Promille
		int sichtStufe = 1;	 // Sichtstufe

		try {

			// Messdaten senden
			Data atgVerkehrsDatenKurzZeitTrendExtraPolationMq = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, -1, qKfz, -1, kfzLkw);

			DataDescription dtDatenKz = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));

			// Senden an alle übergebenen Messquerschnitte
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						dtDatenKz, atgVerkehrsDatenKurzZeitTrendExtraPolationMq);
			}

			// Only the third value is set; qKfz goes there and the other three are -1.
			Data Data = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qKfz, -1);

			DataDescription SensorDtAnalyse = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));


			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						SensorDtAnalyse, Data);
			}

			// Sichtweitendaten senden
			Data atgUfdsEtgUfdsStufeSichtWeite = erzeugeAtgUfdsSichtStufe(sichtStufe);

			DataDescription sensorDtKlassifizierung = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));


			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i),
						sensorDtKlassifizierung, atgUfdsEtgUfdsStufeSichtWeite);
			}


		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 1 -> Daten konnten nicht gesendet werden");
		}

		// 2 sec. Warten lassen - gibt Zeit bis Daten eingetroffen sind
		m_connection.sleep(2000);

		// Algorithmus antriggern
		m_alg.starteBerechnung();

		// Warten auf das Erstellen der Einzelsituation Vorstufe
		try {
			// The wait ends when neueDaten delivers an EinzelsituationVorstufe record, or after 10
			// s. A SituationAnalyseMq record alone does not end it.
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// If no SituationAnalyseMq record has arrived by now, these checks are skipped and the
		// step does not fail.
		if (m_analyseMqErhalten && m_analyseMq != null) {
			// Prüfung auf Datensatz SituationAnalyseMq

			// -----------------------------------------------------------------------------
			// Test 1:  Für Maßnahme Überholverbotaussetzen gilt: Einschaltkriterium = Nein; Ausschaltkriterium = Ja
			// -----------------------------------------------------------------------------

			// Test 1: Einschaltkriterium darf nicht erfüllt seien
			if (m_analyseMq.isEinschaltkriterium()) {
				Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
			}

			// Test 1: Ausschaltkriterium muss erfüllt sein
			if (!m_analyseMq.isAusschaltkriterium()) {
				Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
			}
		}

		// The status check runs only when an EinzelsituationVorstufe record arrived during this
		// step. The flag was reset at the start of the step.
		if (m_datenErhalten) {
			// Prüfung auf Datensatz EinzelsituationVorstufe

			// -----------------------------------------------------------------------------
			// Test1:  Status = nein
			// -----------------------------------------------------------------------------

			// Test 1: nur 'nein' ist erlaubt!
			boolean hinweis = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + hinweis);
			if (hinweis) {
				Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}


	private void prueffall_13_16_Test_2(int pruefFall) {

		// Flags zurücksetzen
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// For Variant 1 neither criterion is expected. qKfz 3000 lies between QBUevsAus 2900 and
		// QBUevsEin 3200, and kfzLkw 560 lies between QlkwUevAus 550 and QlkwUevEin 650.
		int qKfz = 3000;  // in Fahrzeuge pro Stunde
		int kfzLkw = 560;  // in Promille
		int sichtStufe = 3;	 // Sichtstufe

		try {

			// Messdaten senden
			Data atgVerkehrsDatenKurzZeitTrendExtraPolationMq = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, -1, qKfz, -1, kfzLkw);

			DataDescription dtDatenKz = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));

			// Senden an alle übergebenen Messquerschnitte
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						dtDatenKz, atgVerkehrsDatenKurzZeitTrendExtraPolationMq);
			}

			Data Data = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qKfz, -1);

			DataDescription SensorDtAnalyse = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));


			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						SensorDtAnalyse, Data);
			}

			// Sichtweitendaten senden
			Data atgUfdsEtgUfdsStufeSichtWeite = erzeugeAtgUfdsSichtStufe(sichtStufe);

			DataDescription sensorDtKlassifizierung = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));


			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i),
						sensorDtKlassifizierung, atgUfdsEtgUfdsStufeSichtWeite);
			}


		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 2 -> Daten konnten nicht gesendet werden");
		}

		// 2 sec. Warten lassen - gibt Zeit bis Daten eingetroffen sind
		m_connection.sleep(2000);

		// Algorithmus antriggern
		m_alg.starteBerechnung();

		// Warten auf das Erstellen der Einzelsituation Vorstufe
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (m_analyseMqErhalten && m_analyseMq != null) {
			// Prüfung auf Datensatz SituationAnalyseMq

			if (pruefFall == m_prueffall1) {
				// Variante 1: Einschaltkriterium = Nein; Ausschaltkriterium = Nein
				// Test 2: Einschaltkriterium darf nicht erfüllt seien
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
				}

				// Test 2: Ausschaltkriterium darf nicht erfüllt seien
				if (m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Variante 2: Einschaltkriterium = Nein; Ausschaltkriterium = Ja
				// Test 2: Einschaltkriterium darf nicht erfüllt seien
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
				}

				// Test 2: Ausschaltkriterium muss erfüllt seien
				if (!m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			// Prüfung auf Datensatz EinzelsituationVorstufe

			// -----------------------------------------------------------------------------
			// Test2:  Status = nein
			// -----------------------------------------------------------------------------

			// Test 2: nur 'nein' ist erlaubt!
			boolean hinweis = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + hinweis);
			if (hinweis) {
				Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}

	}

	private void prueffall_13_16_Test_3(int pruefFall) {

		// Flags zurücksetzen
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// Of the five steps, only this one has all three inputs above the lane 1 and lane 2 on
		// thresholds: qKfz 3300 is above QBUevsEin 3200, kfzLkw 660 is above QlkwUevEin 650, and
		// sight stage 3 is above SichtStufeEin 2. In Variant 2, SichtStufeEin for lane 2 is 3, so
		// stage 3 no longer exceeds it there.
		int qKfz = 3300;  // in Fahrzeuge pro Stunde
		int kfzLkw = 660;  // in Promille
		int sichtStufe = 3;	 // Sichtstufe

		try {

			// Messdaten senden
			Data atgVerkehrsDatenKurzZeitTrendExtraPolationMq = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, -1, qKfz, -1, kfzLkw);

			DataDescription dtDatenKz = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));

			// Senden an alle übergebenen Messquerschnitte
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						dtDatenKz, atgVerkehrsDatenKurzZeitTrendExtraPolationMq);
			}

			Data Data = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qKfz, -1);

			DataDescription SensorDtAnalyse = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));


			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						SensorDtAnalyse, Data);
			}

			// Sichtweitendaten senden
			Data atgUfdsEtgUfdsStufeSichtWeite = erzeugeAtgUfdsSichtStufe(sichtStufe);

			DataDescription sensorDtKlassifizierung = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));


			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i),
						sensorDtKlassifizierung, atgUfdsEtgUfdsStufeSichtWeite);
			}


		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 3 -> Daten konnten nicht gesendet werden");
		}

		// 2 sec. Warten lassen - gibt Zeit bis Daten eingetroffen sind
		m_connection.sleep(2000);

		// Algorithmus antriggern
		m_alg.starteBerechnung();

		// Warten auf das Erstellen der Einzelsituation Vorstufe
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (m_analyseMqErhalten && m_analyseMq != null) {
			// Prüfung auf Datensatz SituationAnalyseMq

			if (pruefFall == m_prueffall1) {
				// Variante 1: Einschaltkriterium = Ja; Ausschaltkriterium = Nein
				// Test 3: Einschaltkriterium soll erfüllt seien
				if (!m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}

				// Test 3: Ausschaltkriterium darf nicht erfüllt seien
				if (m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Variante 2: Einschaltkriterium = Nein; Ausschaltkriterium = Ja
				// Test 3: Einschaltkriterium darf nicht erfüllt seien
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}

				// Test 3: Ausschaltkriterium muss erfüllt seien
				if (!m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}

		if (m_datenErhalten) {
			// Prüfung auf Datensatz EinzelsituationVorstufe

			// Test 3:
			boolean hinweis = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + hinweis);

			if (pruefFall == m_prueffall1) {
				// Variante 1, es muss eine Meldung gekommen sein
				if (!hinweis) {
					Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			} else {
				// Variante 2, es darf keine Meldung gekommen sein
				if (hinweis) {
					Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		}
	}


	private void prueffall_13_16_Test_4(int pruefFall) {

		// Flags zurücksetzen
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// Here Variant 1 expects status Ja although neither criterion is expected to hold. So this
		// step relies on the state left by step 3, and the five steps must keep their order. The
		// values sit on or between the off thresholds of lane 1: qKfz 2900 equals QBUevsAus 2900,
		// and kfzLkw 560 lies above QlkwUevAus 550.
		int qKfz = 2900;  // in Fahrzeuge pro Stunde
		int kfzLkw = 560;  // in Promille
		int sichtStufe = 3;	 // Sichtstufe

		try {

			// Messdaten senden
			Data atgVerkehrsDatenKurzZeitTrendExtraPolationMq = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, -1, qKfz, -1, kfzLkw);

			DataDescription dtDatenKz = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));

			// Senden an alle übergebenen Messquerschnitte
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						dtDatenKz, atgVerkehrsDatenKurzZeitTrendExtraPolationMq);
			}

			Data Data = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qKfz, -1);

			DataDescription SensorDtAnalyse = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));


			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						SensorDtAnalyse, Data);
			}

			// Sichtweitendaten senden
			Data atgUfdsEtgUfdsStufeSichtWeite = erzeugeAtgUfdsSichtStufe(sichtStufe);

			DataDescription sensorDtKlassifizierung = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));


			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i),
						sensorDtKlassifizierung, atgUfdsEtgUfdsStufeSichtWeite);
			}


		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 4 -> Daten konnten nicht gesendet werden");
		}

		// 2 sec. Warten lassen - gibt Zeit bis Daten eingetroffen sind
		m_connection.sleep(2000);

		// Algorithmus antriggern
		m_alg.starteBerechnung();

		// Warten auf das Erstellen der Einzelsituation Vorstufe
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (m_analyseMqErhalten && m_analyseMq != null) {
			// Prüfung auf Datensatz SituationAnalyseMq

			if (pruefFall == m_prueffall1) {
				// Variante 1: Einschaltkriterium = Nein; Ausschaltkriterium = Nein
				// Test 4: Einschaltkriterium darf nicht erfüllt seien
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}

				// Test 4: Ausschaltkriterium darf nicht erfüllt sein
				if (m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
			} else {
				// Variante 2: Einschaltkriterium = Nein; Ausschaltkriterium = Ja
				// Test 4: Einschaltkriterium darf nicht erfüllt seien
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}

				// Test 4: Ausschaltkriterium muss erfüllt seien
				if (!m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
			}
		}

		if (m_datenErhalten) {
			// Prüfung auf Datensatz EinzelsituationVorstufe

			// Test 4:
			boolean hinweis = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + hinweis);

			if (pruefFall == m_prueffall1) {
				// Variante 1, es muss eine Meldung gekommen sein
				if (!hinweis) {
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			} else {
				// Variante 2, es darf keine Meldung gekommen sein
				if (hinweis) {
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		}

	}

	private void prueffall_13_16_Test_5(int pruefFall) {

		// Flags zurücksetzen
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		// kfzLkw 10 and sight stage 2 are low again, so this step expects the off criterion and
		// status Nein in both variants, after the Ja of steps 3 and 4.
		int qKfz = 2500;  // in Fahrzeuge pro Stunde
		int kfzLkw = 10;  // in Promille
		int sichtStufe = 2;	 // Sichtstufe

		try {

			// Messdaten senden
			Data atgVerkehrsDatenKurzZeitTrendExtraPolationMq = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
					-1, -1, -1, qKfz, -1, kfzLkw);

			DataDescription dtDatenKz = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseNormal"));

			// Senden an alle übergebenen Messquerschnitte
			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						dtDatenKz, atgVerkehrsDatenKurzZeitTrendExtraPolationMq);
			}

			Data Data = erzeugeAtgVerkehrsDatenKurzZeitMq(-1, -1, qKfz, -1);

			DataDescription SensorDtAnalyse = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));


			for (int i = 0; i < m_messquerschnitte.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						SensorDtAnalyse, Data);
			}

			// Sichtweitendaten senden
			Data atgUfdsEtgUfdsStufeSichtWeite = erzeugeAtgUfdsSichtStufe(sichtStufe);

			DataDescription sensorDtKlassifizierung = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
					m_dataModel.getAspect("asp.klassifizierung"));


			for (int i = 0; i < m_umfeldDatenSensoren.size(); i++) {
				SenderOhneStatusRueckmeldung.source(m_connection, m_umfeldDatenSensoren.get(i),
						sensorDtKlassifizierung, atgUfdsEtgUfdsStufeSichtWeite);
			}


		} catch (SenderException e1) {
			e1.printStackTrace();
			Assert.fail("Test 5 -> Daten konnten nicht gesendet werden");
		}

		// 2 sec. Warten lassen - gibt Zeit bis Daten eingetroffen sind
		m_connection.sleep(2000);

		// Algorithmus antriggern
		m_alg.starteBerechnung();

		// Warten auf das Erstellen der Einzelsituation Vorstufe
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (m_analyseMqErhalten && m_analyseMq != null) {
			// Prüfung auf Datensatz SituationAnalyseMq

			// -----------------------------------------------------------------------------
			// Test 5: Für Maßnahme Überholverbotaussetzen gilt: Einschaltkriterium = Nein; Ausschaltkriterium = Ja
			// -----------------------------------------------------------------------------

			// Test 5: Einschaltkriterium darf nicht erfüllt seien
			if (m_analyseMq.isEinschaltkriterium()) {
				Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
			}

			// Test 5: Ausschaltkriterium muss erfüllt sein
			if (!m_analyseMq.isAusschaltkriterium()) {
				Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
			}
		}

		if (m_datenErhalten) {
			// Prüfung auf Datensatz EinzelsituationVorstufe

			// -----------------------------------------------------------------------------
			// Test 5:  Status = nein
			// -----------------------------------------------------------------------------

			// Test 5: nur 'nein' ist erlaubt!
			boolean hinweis = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + hinweis);
			if (hinweis) {
				Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}

	}


	/**************************************************************************************
	 * Interface INeueDatenListener wird implementiert
	 *************************************************************************************/

	@Override
	public void neueDaten(ResultData datensatzEinzelsituationVorstufe) {
		m_datenErhalten = true;
		// The flag and the record are stored before the notify, so the waiting test thread finds
		// both when it wakes.
		m_DatensatzEinzelsituationVorstufe = datensatzEinzelsituationVorstufe;
		synchronized (m_objekt) {
			m_objekt.notify();
		}
	}

	/**************************************************************************************
	 * Hilfsmethoden für das Prüfen
	 *************************************************************************************/

	private static List<SystemObject> bildeListeFahrstreifen(List<SystemObject> messquerschnittListe) {

		// No entry of the list may be null, because the lanes of every entry are added with
		// addAll.
		if (messquerschnittListe != null) {

			List<SystemObject> fahrstreifenListe = new ArrayList<SystemObject>();

			// für alle Messquerschnitte
			for (int i = 0; i < messquerschnittListe.size(); i++) {

				// zum Messquerschnitt die Fahrstreifen anhängen
				fahrstreifenListe.addAll(bestimmeFahrstreifenMq(messquerschnittListe.get(i)));
			}

			return fahrstreifenListe;
		} else {
			return null;
		}
	}

	/**
	 * The measuring cross section must be a ConfigurationObject with the set FahrStreifen. For
	 * null, the result is null.
	 */
	private static List<SystemObject> bestimmeFahrstreifenMq(SystemObject messquerschnitt) {

		if (messquerschnitt != null) {
			return ((ConfigurationObject) messquerschnitt).getNonMutableSet("FahrStreifen").getElements();
		} else {
			return null;
		}

	}

	/**
	 * This returns true only when a record exists, carries data, and its Status text is "Ja". A
	 * record without data counts as Nein.
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe() {

		// wenn der Datensatz existiert, dann auswerten
		if (m_DatensatzEinzelsituationVorstufe != null && m_DatensatzEinzelsituationVorstufe.hasData()) {
			return m_DatensatzEinzelsituationVorstufe.getData()
					.getScaledValue("Status").getValueText().equals("Ja");
		}
		return false;
	}



	/**************************************************************************************
	 * Hilfsmethoden für Parametrierung der Ursacheneinheit
	 *************************************************************************************/


	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung massnahmenanforderung) {

		// For a null request, the method returns null and that set is not sent.
		if (massnahmenanforderung != null) {

			// Erzeugen und Initialisieren des Objektes atg.sswSbaEinzelMassnahme
			Data atgSswSbaMassnahmenAnforderung = m_connection.createData(m_dataModel
					.getAttributeGroup("atg.sswSbaEinzelMassnahme"));

			// Fuellen des Objektes atg.sswSbaEinzelMassnahme
			TestTools.fuelleAtgEinzelMassnahme(massnahmenanforderung,
					atgSswSbaMassnahmenAnforderung);

			return atgSswSbaMassnahmenAnforderung;
		} else {
			return null;
		}
	}

	private Data erzeugeAtgUrsachenEinheit() {

		// Erzeugen und Initialisieren des Objektes atg.sswSbaUrsachenEinheit
		Data atgSswSbaUrsachenEinheit = m_connection.createData(m_dataModel
				.getAttributeGroup("atg.sswSbaUrsachenEinheit"));

		// Fuellen des Objektes atg.sswSbaUrsachenEinheit
		TestTools.fuelleAtgUrsachenEinheit(atgSswSbaUrsachenEinheit);

		return atgSswSbaUrsachenEinheit;

	}

	private Data erzeugeAtgMqZuordnung() {

		// Erzeugen und Initialisieren des Objektes atg.sswSbaUeMqZuordnung
		Data atgSswSbaUeMqZuordnung = m_connection.createData(m_dataModel
				.getAttributeGroup("atg.sswSbaUeMqZuordnung"));

		// The assignment always holds exactly the one cross section named by m_pidMessQuerschnitt.
		List<SystemObject> messquerschnitte = new ArrayList<SystemObject>();
		messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		// Messquerschnitte eintragen
		TestTools.fuelleAtgMqZuordnung(messquerschnitte, atgSswSbaUeMqZuordnung);

		// zu Testzwecken ausgeben
		System.out.println("MQ-Zuordnmung " + atgSswSbaUeMqZuordnung);

		return atgSswSbaUeMqZuordnung;

	}

	private Data erzeugeAtgUfdsZuordnung() {

		// Erzeugen und Initialisieren des Objektes atg.sswSbaUeUfdsZuordnung
		Data atgSswSbaUeUfdsZuordnung = m_connection.createData(m_dataModel
				.getAttributeGroup("atg.sswSbaUeUfdsZuordnung"));

		// The assignment always holds exactly the one sensor named by m_pidUmfelddatenSensor.
		List<SystemObject> ufdSensor = new ArrayList<SystemObject>();
		ufdSensor.add(m_dataModel.getObject(m_pidUmfelddatenSensor));
		// Umfelddatensensoren eintragen
		TestTools.fuelleAtgUfdsZuordnung(ufdSensor, atgSswSbaUeUfdsZuordnung);

		// zu Testzwecken ausgeben
		System.out.println("UFDMS-Zuordnmung " + atgSswSbaUeUfdsZuordnung);

		return atgSswSbaUeUfdsZuordnung;

	}

	/**
	 * Liefert einen befüllten Datensatz der Attributgruppe atg.verkehrsDatenKurzZeitMq
	 *
	 * @return ein befüllter Datensatz
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int qKfz, int qLkw, int vKfz, int vLkw) {

		Data atg = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));

		TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(qKfz, qLkw, vKfz, vLkw, atg);

		return atg;
	}

	/**
	 * Liefert einen befüllten Datensatz der Attributgruppe atg.verkehrsDatenKurzZeitIntervall
	 *
	 * @return ein befüllter Datensatz
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(int qKfz, int qLkw, int vKfz, int vLkw,
			int beleg, int kfzLkw, int zustand) {

		Data atg = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));

		TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(
				qKfz, qLkw, vKfz, vLkw, beleg, kfzLkw, zustand, atg);

		return atg;
	}

	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
			int qKfz, int qLkw, int vKfz, int qKfzPrognose, int qLkwPrognose, int vPrognoseKfz) {

		Data atg = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));

		TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
				qKfz, qLkw, vKfz, qKfzPrognose, qLkwPrognose, vPrognoseKfz, atg);

		return atg;
	}

	/**
	 * The sight stage goes in unscaled, as the raw value of Stufe.
	 */
	private Data erzeugeAtgUfdsSichtStufe(int sichtStufe) {

		Data atg = m_connection.createData(m_dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"));
		atg.getUnscaledValue("Stufe").set(sichtStufe);

		return atg;
	}


	/**
	 * Liefert einen Parametersatz für den Ursachentyp LkwÜberholverbotSicht
	 *
	 * @return ein befüllter Datensatz
	 */
	private Data erzeugeAtgParameterLkwUeberholverbotSicht(int pruefFall) {

		// hole die Parametersollmenge
		DataDescription dtParameterSoll = new DataDescription(
				m_dataModel.getAttributeGroup("atg.sswSbaUeLkwÜberholverbotSicht"),
				m_dataModel.getAspect("asp.parameterSoll"));

		// The cause unit is looked up again in the set UrsachenEinheiten by its pid.
		DynamicObject ursachenEinheit = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage,
				"UrsachenEinheiten", m_pidUe);

		// The current target parameter set of the cause unit is read with a 1 s timeout and serves
		// as the base for the thresholds set below.
		ResultData SollDaten = m_connection.getData(ursachenEinheit, dtParameterSoll, 1000L);

		// Nutze Hilfsklasse zum Befüllen
		ParameterLkwUeberholverbotSicht lkwQualifizieren = new ParameterLkwUeberholverbotSicht(
				SollDaten);

		// For any pruefFall other than 1 or 2, no threshold is changed and the set goes back as it
		// was read.
		if (pruefFall == m_prueffall1) {
			// Variante 1

			// ---------- Fahrstreifen 1 Ueberholverbot ----------

			lkwQualifizieren.getFahrstreifen1().setQBUevsEin(3200);
			lkwQualifizieren.getFahrstreifen1().setQBUevsAus(2900);
			lkwQualifizieren.getFahrstreifen1().setQlkwUevEin(650);
			lkwQualifizieren.getFahrstreifen1().setQlkwUevAus(550);
			lkwQualifizieren.getFahrstreifen1().setSichtStufeEin(2);
			lkwQualifizieren.getFahrstreifen1().setSichtStufeAus(2);

			// ---------- Fahrstreifen 2 Ueberholverbot ----------

			lkwQualifizieren.getFahrstreifen2().setQBUevsEin(3200);
			lkwQualifizieren.getFahrstreifen2().setQBUevsAus(2900);
			lkwQualifizieren.getFahrstreifen2().setQlkwUevEin(650);
			lkwQualifizieren.getFahrstreifen2().setQlkwUevAus(550);
			lkwQualifizieren.getFahrstreifen2().setSichtStufeEin(2);
			lkwQualifizieren.getFahrstreifen2().setSichtStufeAus(2);

			// ---------- Fahrstreifen 3 Ueberholverbot ----------

			lkwQualifizieren.getFahrstreifen3().setQBUevsEin(4000);
			lkwQualifizieren.getFahrstreifen3().setQBUevsAus(3600);
			lkwQualifizieren.getFahrstreifen3().setQlkwUevEin(600);
			lkwQualifizieren.getFahrstreifen3().setQlkwUevAus(500);
			lkwQualifizieren.getFahrstreifen3().setSichtStufeEin(2);
			lkwQualifizieren.getFahrstreifen3().setSichtStufeAus(2);

			// ---------- Fahrstreifen 4 Ueberholverbot ----------

			lkwQualifizieren.getFahrstreifen4().setQBUevsEin(4400);
			lkwQualifizieren.getFahrstreifen4().setQBUevsAus(3900);
			lkwQualifizieren.getFahrstreifen4().setQlkwUevEin(650);
			lkwQualifizieren.getFahrstreifen4().setQlkwUevAus(500);
			lkwQualifizieren.getFahrstreifen4().setSichtStufeEin(2);
			lkwQualifizieren.getFahrstreifen4().setSichtStufeAus(2);
		} else if (pruefFall == m_prueffall2) {
			// Variante 2

			// ---------- Fahrstreifen 1 Ueberholverbot ----------

			lkwQualifizieren.getFahrstreifen1().setQBUevsEin(3200);
			lkwQualifizieren.getFahrstreifen1().setQBUevsAus(2900);
			lkwQualifizieren.getFahrstreifen1().setQlkwUevEin(650);
			lkwQualifizieren.getFahrstreifen1().setQlkwUevAus(550);
			lkwQualifizieren.getFahrstreifen1().setSichtStufeEin(2);
			lkwQualifizieren.getFahrstreifen1().setSichtStufeAus(2);

			// ---------- Fahrstreifen 2 Ueberholverbot ----------

			lkwQualifizieren.getFahrstreifen2().setQBUevsEin(3200);
			lkwQualifizieren.getFahrstreifen2().setQBUevsAus(2900);
			lkwQualifizieren.getFahrstreifen2().setQlkwUevEin(650);
			lkwQualifizieren.getFahrstreifen2().setQlkwUevAus(550);
			// This pair is the only difference between Variant 1 and Variant 2. Lane 2 gets sight
			// stage 3 instead of 2 for switching on and off, which changes the expected results of
			// steps 2 to 4.
			lkwQualifizieren.getFahrstreifen2().setSichtStufeEin(3);
			lkwQualifizieren.getFahrstreifen2().setSichtStufeAus(3);

			// ---------- Fahrstreifen 3 Ueberholverbot ----------

			lkwQualifizieren.getFahrstreifen3().setQBUevsEin(4000);
			lkwQualifizieren.getFahrstreifen3().setQBUevsAus(3600);
			lkwQualifizieren.getFahrstreifen3().setQlkwUevEin(600);
			lkwQualifizieren.getFahrstreifen3().setQlkwUevAus(500);
			lkwQualifizieren.getFahrstreifen3().setSichtStufeEin(2);
			lkwQualifizieren.getFahrstreifen3().setSichtStufeAus(2);

			// ---------- Fahrstreifen 4 Ueberholverbot ----------

			lkwQualifizieren.getFahrstreifen4().setQBUevsEin(4400);
			lkwQualifizieren.getFahrstreifen4().setQBUevsAus(3900);
			lkwQualifizieren.getFahrstreifen4().setQlkwUevEin(650);
			lkwQualifizieren.getFahrstreifen4().setQlkwUevAus(500);
			lkwQualifizieren.getFahrstreifen4().setSichtStufeEin(2);
			lkwQualifizieren.getFahrstreifen4().setSichtStufeAus(2);
		}
		// The cast holds because m_connection is always created as a ClientDavConnection in
		// setUpBeforeClass.
		return lkwQualifizieren.erzeugeDatensatz((ClientDavConnection) m_connection);
	}

	/**
	 * This builds one alternative with one display record for the given display. The display
	 * content used is tlsGefahrenstelle.
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject anzeige) {

		Massnahmenanforderung massnahmenanforderung = new Massnahmenanforderung();

		// EinzelMassnahmeAlternative 1

		Vector<EinzelMassnahmeAlternative> einzelMassnahmeAlternativen = new Vector<EinzelMassnahmeAlternative>();
		massnahmenanforderung.setEinzelMassnahmeAlternative(einzelMassnahmeAlternativen);

		/* 1. Alternative  */

		EinzelMassnahmeAlternative einzelMassnahmeAlternative_1 = new EinzelMassnahmeAlternative();
		einzelMassnahmeAlternativen.add(einzelMassnahmeAlternative_1);

		Vector<AnzeigenDatensatz> anzeigenDatensaetze = new Vector<AnzeigenDatensatz>();
		einzelMassnahmeAlternative_1.setEinzelMassnahmeAlternative(anzeigenDatensaetze);

		AnzeigenDatensatz anzeigenDatensatz_1 = new AnzeigenDatensatz();
		anzeigenDatensaetze.add(anzeigenDatensatz_1);

		// Erzeugen und Initialisieren des Objektes atg.sswSbaMassnahmenAnforderung
		Data atgSswSbaEinzelMassnahmeAnforderung = m_connection.createData(m_dataModel
				.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
		// The array length must be set before getItem(0); on an empty array there is no element 0.
		atgSswSbaEinzelMassnahmeAnforderung.getArray("EinzelMassnahmeAlternative").setLength(1);
		atgSswSbaEinzelMassnahmeAnforderung.getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").setLength(1);
		// The separate atg.sswSbaMassnahmenAnforderung record only supplies the WVZInhalt item for
		// the display record. The record itself is not returned.
		Data randBedingung_1 = atgSswSbaEinzelMassnahmeAnforderung
				.getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");

		SystemObject wvzInhaltGraph = m_dataModel
			.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");

		randBedingung_1.getReferenceValue("AnzeigeInhalt").setSystemObject(wvzInhaltGraph);
		randBedingung_1.getScaledValue("Blinken").setText("Nein");
		randBedingung_1.getScaledValue("Blinktakt").set(-1);
		randBedingung_1.getArray("GrafikDarstellungen").setLength(0);
		randBedingung_1.getReferenceValue("Wechseltext").setText("undefiniert");

		// Anzeige setzen
		anzeigenDatensatz_1.setAnzeige(anzeige);
		anzeigenDatensatz_1.setAnzeigeInhalt(wvzInhaltGraph);

		anzeigenDatensatz_1.setAbsolutNotwendig(false);
		anzeigenDatensatz_1.setNotwendig(false);
		anzeigenDatensatz_1.setPriorität(-1);
		anzeigenDatensatz_1.setVerschiebbarNachfolger(0);
		anzeigenDatensatz_1.setVerschiebbarVorgänger(0);
		anzeigenDatensatz_1.setWvzInhalt(randBedingung_1);

		return massnahmenanforderung;

	}

	/**
	 * The five sets are sent one after another, each waiting up to 60 s until the algorithm has
	 * taken it over. A null set is skipped. A SenderException is printed and passed on to the
	 * caller, and no further set is sent.
	 */
	private void parametriereDynObjUrsachenEinheit(
			DynamicObject ursachenEinheit,
			Data atgParameter,
			Data atgEinzelMassnahme,
			Data atgUrsachenEinheit,
			Data atgMqZuordnung,
			Data atgUfdsZuordnung) {

		if (ursachenEinheit != null) {
			System.out.println("Ursacheneinheit " + ursachenEinheit + " parametrieren");

			// All sets go out under asp.parameterVorgabe; the target set read earlier uses
			// asp.parameterSoll.
			Aspect aspektVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");

			// Parametrierug mit Parametersatz
			if (atgParameter != null) {

				// The type parameter set is sent first, before the measures and the assignments.
				try {
					AttributeGroup atgTyp = m_dataModel.getAttributeGroup("atg.sswSbaUeLkwÜberholverbotSicht");
					DataDescription dtVorgabeAnzeigen = new DataDescription(atgTyp, aspektVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(
							m_connection, ursachenEinheit, dtVorgabeAnzeigen,
							atgParameter, 60000);
				} catch (SenderException ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}

			// Maßnahmen
			if (atgEinzelMassnahme != null) {

				try {
					AttributeGroup atgTyp = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription dtVorgabeAnzeigen = new DataDescription(atgTyp, aspektVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(
							m_connection, ursachenEinheit, dtVorgabeAnzeigen,
							atgEinzelMassnahme, 60000);
				} catch (SenderException ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}

			// Ursachen Einheit
			if (atgUrsachenEinheit != null) {

				try {
					AttributeGroup atgTyp = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					DataDescription dtVorgabeAnzeigen = new DataDescription(atgTyp, aspektVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(
							m_connection, ursachenEinheit, dtVorgabeAnzeigen,
							atgUrsachenEinheit, 60000);
				} catch (SenderException ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}

			// Messwert-Zuordnung
			if (atgMqZuordnung != null) {

				try {
					// Parametersatz an das dynamische Objekt senden und Senden mit Warten, bis
					// Parametrierung vom Algorithmus uebernommen wurde
					AttributeGroup atgTyp = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					DataDescription dtVorgabeAnzeigen = new DataDescription(atgTyp, aspektVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(
							m_connection, ursachenEinheit, dtVorgabeAnzeigen,
							atgMqZuordnung, 60000);
				} catch (SenderException ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}

			// UmfeldDatenSensor-Zuordnung
			if (atgUfdsZuordnung != null) {

				try {
					// Parametersatz an das dynamische Objekt senden und Senden mit Warten, bis
					// Parametrierung vom Algorithmus uebernommen wurde
					AttributeGroup atgTyp = m_dataModel.getAttributeGroup("atg.sswSbaUeUfdsZuordnung");
					DataDescription dtVorgabeAnzeigen = new DataDescription(atgTyp, aspektVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(
							m_connection, ursachenEinheit, dtVorgabeAnzeigen,
							atgUfdsZuordnung, 60000);
				} catch (SenderException ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}
		}
	}


	/**
	 * This only stores the record and raises the flag. The steps check the record after their
	 * wait.
	 */
	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq situationAnalyseMq) {
		m_analyseMq = situationAnalyseMq;
		m_analyseMqErhalten = true;
		// Nothing in this class waits on m_objekt2, so this notify wakes no thread here. The steps
		// only read m_analyseMq after their wait on m_objekt has ended.
		synchronized (m_objekt2) {
			m_objekt2.notify();
		}
	}

	/**
	 * The congestion criterion is not checked by this test.
	 */
	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis staukriterium) {
	}
}
