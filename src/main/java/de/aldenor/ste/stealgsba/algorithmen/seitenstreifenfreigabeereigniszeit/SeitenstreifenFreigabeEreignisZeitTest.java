/*
 * Integration tests run the event-and-time side-strip release algorithm against a live data
 * distributor connection and check the Status of the preliminary single situation it publishes for
 * one cause unit. Class setup connects, starts the algorithm in-process, and creates the cause
 * unit, two system calendar entries, an event type and an event as dynamic objects; class teardown
 * deletes them again. Each test case waits for a first result, parametrizes the cause unit, then
 * runs four steps that publish an event state, trigger one calculation cycle and wait for the
 * listener callback. The callback stores the received dataset in static fields and wakes the
 * waiting test thread through a shared monitor object, so every step must clear the received flag
 * before it triggers.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabeereigniszeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataAndATGUsageInformation;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.AttributeGroupUsage;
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
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Implements the listener so the receiver of the preliminary stage can hand results straight to
 * the test; only the callback for the preliminary stage does anything.
 */
public class SeitenstreifenFreigabeEreignisZeitTest implements
INeueDatenListener {

	// Statische Daten der Test
	private static ClientDavInterface m_connection = null;
	/**
	 * Taken from the connection once it is logged in; every ATG, aspect and object lookup below
	 * goes through it.
	 */
	private static DataModel m_dataModel;
	private static String m_typUe;
	private static String m_pidUe;
	private static String m_nameUe;
	private static String m_anlage;
	/**
	 * Monitor shared by the waiting test steps and the callback; wait and notify must both hold
	 * its lock, which is why each side synchronizes on it.
	 */
	private static Object m_objekt;
	private static String m_pidAnzeige;
	private static List<String> m_pidMessQuerschnitte = new ArrayList<String>();
	/**
	 * Resolved into m_messquerschnitteBereich during setup, in this order, and sent as the area
	 * assignment of the cause unit.
	 */
	private static List<String> m_pidMessQuerschnitteBereich = new ArrayList<String>();

	// Erhaltene Daten/Ergebnisse
	private static volatile ResultData m_DatensatzEinzelsituationVorstufe = null;
	private static SituationAnalyseMq m_analyseMq = null;

	// Der Algorithmus
	private static SeitenstreifenFreigabeEreignisZeitAlg m_alg;

	// Verwaltung dyn. Objekte
	private static VerwaltungDynObj m_vdo;

	// Messquerschnitte des Bereichs
	private static List<SystemObject> m_messquerschnitteBereich = new ArrayList<SystemObject>();

	/**
	 * Written by the callback thread and read by the test thread, hence volatile; each step clears
	 * it before triggering so a result from an earlier cycle is not counted.
	 */
	private static volatile boolean m_datenErhalten = false;
	/**
	 * Created on the first preparation and kept for the class, so the receiver is registered once
	 * however many cases run.
	 */
	private static EinzelsituationVorstufeEmpfang m_empfang = null;
	private static boolean m_analyseMqErhalten = false;

	/**
	 * Class setup replaces this value with the PID of the configuration authority before any use,
	 * so calendar entries, event types and events all go into that object's sets.
	 */
	private static String m_pidKalender;
	private static String m_pidSysKalEintrag;
	private static String m_pidSysKalEintrag2;
	/**
	 * Stays null until class setup creates the entry; the null checks there rely on that.
	 */
	private static SystemObject m_sysKalEintrag;
	private static SystemObject m_sysKalEintrag2;
	/**
	 * Index i of this list is paired with index i of m_pidEreignis: the event created for that
	 * index references this event type, so both lists need the same length.
	 */
	private static List<String> m_pidEreignisTyp = new ArrayList<String>();
	/**
	 * Resolved objects, kept free of duplicates and handed as a whole to the parameter of the
	 * cause unit.
	 */
	private static List<SystemObject> m_ereignisTyp = new ArrayList<SystemObject>();

	private static List<String> m_pidEreignis = new ArrayList<String>();
	/**
	 * The objects each test step publishes an event state for.
	 */
	private static List<SystemObject> m_ereignis = new ArrayList<SystemObject>();

	/**
	 * Selects the parameter set and the expected results. PRF1 and PRF5 are the cases the tests
	 * run; PRF3 and PRF4 are used by steps 3 and 4 to switch the cause unit to the second calendar
	 * entry; PRF2 maps like PRF1 when parameters are built.
	 */
	public enum Prueffall {
		PRF1,
		PRF2,
		PRF3,
		PRF4,
		PRF5
	}

	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

		// Messquerschnitte, die einer Anzeige zugeordnet sind
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		m_pidMessQuerschnitte.add("mq.MQ.B27.4202.HFB.N");
		m_pidMessQuerschnitte.add("mq.MQ.B27.4383.HFB.N");

		// Messquerschnitte, die einer Ursacheneinheit zugeordnet sind (Mq-Zuordnung Bereich)
		m_pidMessQuerschnitteBereich.add("mq.MQ.B27.4202.HFB.N");
		// The middle section appears only in the area list, not in the list tied to the display.
		m_pidMessQuerschnitteBereich.add("mq.MQ.B27.4228.HFB.N");
		m_pidMessQuerschnitteBereich.add("mq.MQ.B27.4383.HFB.N");

		// The cause unit is registered in the set "UrsachenEinheiten" of this plant object and
		// later looked up there by PID.
		m_anlage = DefinitionenGlobal.getAnlage();
		m_typUe = "typ.sswSbaUeSeitenstreifenFreigabeEreignisZeit";
		m_pidUe = "bw.uz.B27.UeSeitenstreifenFreigabeEreignisZeit.JUnitTest1";
		m_nameUe = "UrsachenEinheitSeitenstreifenFreigabeEreignisZeit.JUnitTest1";
		m_pidKalender = "kv.aoe.bw.uz.B27";
		m_pidSysKalEintrag = "ske.bw.test";
		m_pidSysKalEintrag2 = "ske.bw.test2";

		// Both lists hold one entry each here; the loops below handle any number as long as the
		// lengths match.
		m_pidEreignisTyp.add("ereignisTyp.bw.test2");
		m_pidEreignis.add("ereignis.bw.test2");

		// Eigene Debug-Parameter
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);

		// Datenverteier-Verbindung aufbauen
		ClientDavParameters parameters = new ClientDavParameters();
		parameters.setDavCommunicationAddress(DefinitionenGlobal
				.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal
				.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());

		// The connection must be connected and logged in before the data model is taken; the
		// algorithm builds its own connection from the argument array.
		m_connection = new ClientDavConnection(parameters);
		m_connection.connect();
		m_connection.login();

		// Datenmodell aufbauen
		m_dataModel = m_connection.getDataModel();

		m_objekt = new Object();

		// Initialisieren. Without the delta check the algorithm sends the preliminary stage on every
		// cycle, not only when it changes, so each step receives one.
		final String[] ss = new String[] { DefinitionenGlobal.getArgumentDav(),
				DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(),
				"-AspektVersand=asp.sswSbaSeitenstreifenFreigabeEreignisZeit",
				DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(), DefinitionenGlobal.getDeltaPruefen(), "-Spontan=true" };

		// MQ-Bereich
		for (int i = 0; i < m_pidMessQuerschnitteBereich.size(); i++) {
			// Resolved once here; erzeugeAtgMqZuordnungBereich reads the list on every
			// parametrization.
			m_messquerschnitteBereich.add(m_dataModel
					.getObject(m_pidMessQuerschnitteBereich.get(i)));
		}

		// From here on, calendar-related sets live on the configuration authority, replacing the
		// value assigned above.
		m_pidKalender = m_dataModel.getConfigurationAuthority().getPid();

		m_alg = new SeitenstreifenFreigabeEreignisZeitAlg(); // verbindet sich
		// über die übergebenen
		// Parameter mit der
		// Datenverteiler-Applikation
		StandardApplicationRunner.run(m_alg, ss);

		// The object manager works on the test's own connection and does all creating, deleting
		// and set changes of dynamic objects in this class.
		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);

		// Ursacheneinheit ggf. löschen
		try {
			// A cause unit left by an earlier run is removed from its set and deleted first; if it
			// does not exist the exception is only printed and setup goes on.
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ursacheneinheit neu erstellen
		try {
			// Created without initial datasets; its parameters are sent later in
			// prueffall_13_44_Parametrierung. A failure here fails the whole class setup.
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}

		// Creates the entry, adds it to the calendar set, reads it back from that set to get the
		// system object, then gives it a daily time window.
		if (m_sysKalEintrag == null) {
			m_vdo.erzeugeObjekt("typ.systemKalenderEintrag", m_pidSysKalEintrag, "Test", null);
			m_vdo.erweitereMenge(m_pidSysKalEintrag, "SystemKalenderEinträge", m_pidKalender);
			m_sysKalEintrag= (SystemObject) TestTools.getDynObjAusMenge(m_connection, m_pidKalender,
					"SystemKalenderEinträge", m_pidSysKalEintrag);
			parametriereSystemKalenderEintrag(m_sysKalEintrag,"Test:=({08:00:00,000-19:00:00,000})");
		}

		// Second entry with an overnight window that spans midnight; steps 3 and 4 switch the
		// cause unit to it.
		if (m_sysKalEintrag2 == null) {
			m_vdo.erzeugeObjekt("typ.systemKalenderEintrag", m_pidSysKalEintrag2, "Test2", null);
			m_vdo.erweitereMenge(m_pidSysKalEintrag2, "SystemKalenderEinträge", m_pidKalender);
			m_sysKalEintrag2= (SystemObject) TestTools.getDynObjAusMenge(m_connection, m_pidKalender,
					"SystemKalenderEinträge", m_pidSysKalEintrag2);
			parametriereSystemKalenderEintrag(m_sysKalEintrag2,"Test2:=({22:00:00,000-06:00:00,000})");
		}

		for (int i = 0; i < m_pidEreignisTyp.size(); i++) {

			// An event type left from an earlier run is reused rather than created again.
			if (TestTools.getDynObjAusMenge(m_connection, m_pidKalender, "EreignisTypen", m_pidEreignisTyp.get(i))==null) {
				AttributeGroup attGr = m_dataModel
						.getAttributeGroup("atg.ereignisTypEigenschaften");
				Aspect aspRein = m_dataModel
						.getAspect("asp.eigenschaften");
				Collection<DataAndATGUsageInformation> initDaten = new Vector<DataAndATGUsageInformation>();
			
				Data objdaten = m_connection.createData(attGr);
				// The extra attributes array is set to empty so the initial dataset carries no
				// additional attributes.
				objdaten.getArray("ZusätzlicheAttribute").setLength(0);
	
				AttributeGroupUsage verwendung = m_dataModel
						.getAttributeGroupUsage(attGr.getAttributeGroupUsage(aspRein).getId());
				DataAndATGUsageInformation initDatum = new DataAndATGUsageInformation(
						verwendung, objdaten);
				initDaten.add(initDatum);
				m_vdo.erzeugeObjekt("typ.ereignisTyp", m_pidEreignisTyp.get(i), "Test", initDaten);
				m_vdo.erweitereMenge(m_pidEreignisTyp.get(i), "EreignisTypen", m_pidKalender);
			}
			// Read back from the set in either case, so the list holds the object whether it was
			// just created or already existed.
			SystemObject objekt= (SystemObject) TestTools.getDynObjAusMenge(m_connection, m_pidKalender,
					"EreignisTypen", m_pidEreignisTyp.get(i));
			// The contains check keeps the list free of duplicates if setup reaches the same
			// object again.
			if(!m_ereignisTyp.contains(objekt)) m_ereignisTyp.add(objekt);

		}

		for (int i = 0; i < m_pidEreignis.size(); i++) {

			if (TestTools.getDynObjAusMenge(m_connection, m_pidKalender, "Ereignisse", m_pidEreignis.get(i))==null) {
				AttributeGroup attGr = m_dataModel
						.getAttributeGroup("atg.ereignisEigenschaften");
				Aspect aspRein = m_dataModel
						.getAspect("asp.eigenschaften");
				Collection<DataAndATGUsageInformation> initDaten = new Vector<DataAndATGUsageInformation>();
			
				Data objdaten = m_connection.createData(attGr);
				// Links the event to the event type of the same index, so this loop depends on the
				// type loop having run first.
				objdaten.getReferenceValue("EreignisTypReferenz").setText(m_pidEreignisTyp.get(i));
				objdaten.getTextValue("Ereignisbeschreibung").setText("");
				objdaten.getArray("ZusätzlicheAttribute").setLength(0);
	
				AttributeGroupUsage verwendung = m_dataModel
						.getAttributeGroupUsage(attGr.getAttributeGroupUsage(aspRein).getId());
				DataAndATGUsageInformation initDatum = new DataAndATGUsageInformation(
						verwendung, objdaten);
				initDaten.add(initDatum);
				m_vdo.erzeugeObjekt("typ.ereignis", m_pidEreignis.get(i), "Test", initDaten);
				m_vdo.erweitereMenge(m_pidEreignis.get(i), "Ereignisse", m_pidKalender);
			}
			SystemObject objekt= (SystemObject) TestTools.getDynObjAusMenge(m_connection, m_pidKalender,
					"Ereignisse", m_pidEreignis.get(i));
			if(!m_ereignis.contains(objekt)) m_ereignis.add(objekt);

		}
	}

	/**
	 * Shared by class setup and parametrization: builds the calendar dataset from the definition
	 * text and sends it for the given entry under asp.parameterVorgabe, the same aspect the cause
	 * unit parameters use.
	 */
	private static void parametriereSystemKalenderEintrag(SystemObject sysKal, String definition) {
		try {
			AttributeGroup attGr = m_dataModel
					.getAttributeGroup("atg.systemKalenderEintrag");
			Aspect asp = m_dataModel.getAspect("asp.parameterVorgabe");
			DataDescription dataDescription = new DataDescription(
					attGr, asp);

			Data para = erzeugeAtgSystemKalenderEintrag(definition);
			// This blocks for up to 60 s until the parameter is accepted. A failure makes the
			// test fail.
			SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, sysKal, dataDescription, para, 60000);

		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Systemkalendereintrag konnte nicht parametriert werden");
		}
	}

	/**
	 * @throws java.lang.Exception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// Teardown order: cause unit first, then events before their event types because each
		// event references its type, then both calendar entries; each object leaves its set before
		// deletion. Unlike class setup, any exception here propagates.
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		m_vdo.loescheObjekt(m_pidUe);

		for(int i=0;i<m_pidEreignis.size();i++){
			m_vdo.reduziereMenge(m_pidEreignis.get(i), "Ereignisse", m_pidKalender);
			m_vdo.loescheObjekt(m_pidEreignis.get(i));
		}

		for(int i=0;i<m_pidEreignisTyp.size();i++){
			m_vdo.reduziereMenge(m_pidEreignisTyp.get(i), "EreignisTypen", m_pidKalender);
			m_vdo.loescheObjekt(m_pidEreignisTyp.get(i));
		}

		m_vdo.reduziereMenge(m_pidSysKalEintrag, "SystemKalenderEinträge", m_pidKalender);
		m_vdo.loescheObjekt(m_pidSysKalEintrag);

		m_vdo.reduziereMenge(m_pidSysKalEintrag2, "SystemKalenderEinträge", m_pidKalender);
		m_vdo.loescheObjekt(m_pidSysKalEintrag2);

		// Umgebung vor nachfolgenden Tests "sauber" hinterlassen
		m_connection.disconnect(false, "");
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
	 * Runs case PRF1 with daily windows on both calendar entries. The steps require: step 1 not
	 * Ja, step 2 Ja, steps 3 and 4 not Ja.
	 */
	@Test
	public final void prueffall_13_44() {

		final Prueffall prueffall = Prueffall.PRF1;

		// Preparation must come first: it registers the receiver and waits for a first result of
		// the newly created cause unit.
		prueffall_13_44_Vorbereitung();

		// The steps share static state and run in this order; each sees the parametrization left
		// by the one before, and steps 3 and 4 reparametrize themselves.
		prueffall_13_44_Parametrierung(prueffall);

		prueffall_13_44_Test_1(prueffall);
		prueffall_13_44_Test_2(prueffall);
		prueffall_13_44_Test_3(prueffall);
		prueffall_13_44_Test_4(prueffall);

	}

	/**
	 * Test auf korrekte Bestimmung der Ergebnisse
	 */
	@Test
	public final void prueffall_13_45() {

		// Same steps with PRF5, where calendar entry one gets a fixed date range instead of a
		// daily window; all four steps then require a status other than Ja.
		final Prueffall prueffall = Prueffall.PRF5;

		prueffall_13_44_Vorbereitung();

		prueffall_13_44_Parametrierung(prueffall);

		prueffall_13_44_Test_1(prueffall);
		prueffall_13_44_Test_2(prueffall);
		prueffall_13_44_Test_3(prueffall);
		prueffall_13_44_Test_4(prueffall);
	}

	/**
	 * Vorbereitungen für den dynamischen Test
	 */
	private void prueffall_13_44_Vorbereitung() {

		// The cause unit is found through the plant's set, where class setup registered it.
		final DynamicObject objekt = (DynamicObject) TestTools.getDynObjAusMenge(m_connection,
				m_anlage, "UrsachenEinheiten", m_pidUe);

		// The receiver for the preliminary single situation of the cause unit is registered only
		// once. Its listener writes only static state, so later test instances share it.
		if (m_empfang == null) {
			m_empfang = new EinzelsituationVorstufeEmpfang(m_connection, objekt);
			m_empfang.addListener(this);
		}

		// Trigger Zyklus starten
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				// Up to 65 s here against 10 s in each step. If the notify comes before the wait,
				// the wait simply times out, but the flag checked below still records the result.
				m_objekt.wait(65000);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		if (!m_datenErhalten) {
			Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		}
	}

	/**
	 * Parametrierung von Ursachneinheit für den entsprechenden Prüffall
	 * @param prueffall der Prüffall
	 */
	private void prueffall_13_44_Parametrierung(Prueffall prueffall) {

		final DynamicObject objekt = (DynamicObject) TestTools.getDynObjAusMenge(m_connection,
				m_anlage, "UrsachenEinheiten", m_pidUe);

		// The display whose measure request becomes the single measure parameter.
		final SystemObject anzeige = m_dataModel.getObject(m_pidAnzeige);

		// alle zur Parametrierung nötigen ATGe anlegen

		Data sswSbaUeSeitenstreifenFreigabeEreignisZeit = erzeugeAtgParameterSeitenstreifenFreigabeEreignisZeit(prueffall);

		// Builds the request object tree and turns it into the single measure ATG; a null request
		// would yield null and that ATG would be skipped.
		Data sswSbaEinzelMassnahme = erzeugeAtgEinzelMassnahme( erzeugeMassnahmenAnforderung(anzeige) );

		Data sswSbaUrsachenEinheit = erzeugeAtgUrsachenEinheit();

		// Null makes parametriereDynObjUrsachenEinheit skip the plain measuring section
		// assignment, so only the area assignment is sent.
		Data sswSbaUeMqZuordnung = null;

		Data sswSbaUeMqZuordnungBereich = erzeugeAtgMqZuordnungBereich();

		Data sswSbaUeEngstelle = erzeugeAtgEngstelle();

		// Parametrierung der Ursacheneinheit
		try {
			// Sends all non-null datasets in a fixed order, each waiting for acceptance.
			parametriereDynObjUrsachenEinheit(objekt, sswSbaUeSeitenstreifenFreigabeEreignisZeit,
					sswSbaEinzelMassnahme, sswSbaUrsachenEinheit, sswSbaUeMqZuordnung,
					sswSbaUeMqZuordnungBereich, sswSbaUeEngstelle);
		} catch (final Exception e) {
			// Sender errors are mostly caught inside; this catch covers anything else, such as
			// runtime exceptions.
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}

		// Calendar entries are reset here for PRF1 and PRF5 so that a case run after the other
		// finds its own definitions; for PRF3 and PRF4 the entries keep what they have.
		if ( prueffall.equals(Prueffall.PRF1) ) {
			parametriereSystemKalenderEintrag(m_sysKalEintrag,"Test:=({08:00:00,000-19:00:00,000})");
			parametriereSystemKalenderEintrag(m_sysKalEintrag2,"Test2:=({22:00:00,000-06:00:00,000})");
		} else if ( prueffall.equals(Prueffall.PRF5) ){
			// Only entry one changes for PRF5; entry two keeps its overnight window.
			parametriereSystemKalenderEintrag(m_sysKalEintrag,"Test2010:=<10.08.2010-11.08.2010>");
		}
	}

	/**
	 * Step 1: the event is valid neither in time nor in traffic; both cases require a status other
	 * than Ja.
	 */
	private void prueffall_13_44_Test_1(Prueffall prueffall) {

		// Übergabeparameter
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		// The two flags become "Ja" or "Nein" in the event dataset; across the four steps only the
		// time flag changes.
		boolean ereignisZeitlichGueltig = false;
		boolean ereignisVerkehrlichGueltig = false;

		try {

			for (int i=0; i<m_ereignis.size(); i++) {

				final Data sswSbaEreignis = erzeugeAtgEreignis(ereignisZeitlichGueltig, ereignisVerkehrlichGueltig);
				DataDescription dataDescription = new DataDescription(
						m_dataModel.getAttributeGroup("atg.ereignis"), m_dataModel
						.getAspect("asp.zustand"));
				// Published as source under asp.zustand without waiting for status feedback; a
				// SenderException is printed and the step still goes on to trigger the cycle.
				SenderOhneStatusRueckmeldung.source(m_connection, m_ereignis.get(i), dataDescription, sswSbaEreignis);
			}

		} catch (final SenderException e) {
			e.printStackTrace();
		}

		// Kurz warten, damit die Daten auch sicher angekommen sind
		m_connection.sleep(2000);

		// Trigger Zyklus starten
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}

		// A step that receives no preliminary stage within the wait fails.
		if (!m_datenErhalten) {
			Assert.fail("Test 1 -> EinzelsituationVorstufe nicht empfangen");
		}

		// Ergebnisse des Algorithmus prüfen
		if (m_datenErhalten) {

			// Reads the dataset the callback stored; a missing or empty dataset counts as not Ja.
			boolean result = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + result);

			if (result) {
				 Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * Step 2: the event is valid in time only. PRF1 requires Ja and PRF5 requires not Ja, so the
	 * outcome rests on the calendar definition sent during parametrization.
	 */
	private void prueffall_13_44_Test_2(Prueffall prueffall) {

		// Übergabeparameter
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		boolean ereignisZeitlichGueltig = true;
		boolean ereignisVerkehrlichGueltig = false;

		try {

			for (int i=0; i<m_ereignis.size(); i++) {

				final Data sswSbaEreignis = erzeugeAtgEreignis(ereignisZeitlichGueltig, ereignisVerkehrlichGueltig);
				DataDescription dataDescription = new DataDescription(
						m_dataModel.getAttributeGroup("atg.ereignis"), m_dataModel
						.getAspect("asp.zustand"));
				SenderOhneStatusRueckmeldung.source(m_connection, m_ereignis.get(i), dataDescription, sswSbaEreignis);
			}

		} catch (final SenderException e) {
			e.printStackTrace();
		}

		// Kurz warten, damit die Daten auch sicher angekommen sind
		m_connection.sleep(2000);

		// Trigger Zyklus starten
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}

		if (!m_datenErhalten) {
			Assert.fail("Test 2 -> EinzelsituationVorstufe nicht empfangen");
		}

		// Ergebnisse des Algorithmus prüfen
		if (m_datenErhalten) {

			boolean result = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + result);

			if ( prueffall.equals(Prueffall.PRF1)) {
				if ( !result ) {
					Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");	
				}
			} else if (prueffall.equals(Prueffall.PRF5) ) {
					if ( result ) {
						Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");	
					}
			}

		}
	}

	/**
	 * Step 3: switches the cause unit to the second calendar entry via PRF3 and sends an event
	 * invalid in time; both cases require not Ja.
	 */
	private void prueffall_13_44_Test_3(Prueffall prueffall) {

		// Übergabeparameter
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		boolean ereignisZeitlichGueltig = false;
		boolean ereignisVerkehrlichGueltig = false;

		// The passed case still selects the expected result below; PRF3 here only selects the
		// parameter set.
		prueffall_13_44_Parametrierung(Prueffall.PRF3);

		try {

			for (int i=0; i<m_ereignis.size(); i++) {

				final Data sswSbaEreignis = erzeugeAtgEreignis(ereignisZeitlichGueltig, ereignisVerkehrlichGueltig);
				DataDescription dataDescription = new DataDescription(
						m_dataModel.getAttributeGroup("atg.ereignis"), m_dataModel
						.getAspect("asp.zustand"));
				SenderOhneStatusRueckmeldung.source(m_connection, m_ereignis.get(i), dataDescription, sswSbaEreignis);
			}

		} catch (final SenderException e) {
			e.printStackTrace();
		}

		// Kurz warten, damit die Daten auch sicher angekommen sind
		m_connection.sleep(2000);

		// Trigger Zyklus starten
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}

		if (!m_datenErhalten) {
			Assert.fail("Test 3 -> EinzelsituationVorstufe nicht empfangen");
		}

		// Ergebnisse des Algorithmus prüfen
		if (m_datenErhalten) {

			boolean result = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + result);

			if ( prueffall.equals(Prueffall.PRF1)) {
					if ( result ) {
						Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");	
					}
			} else if (prueffall.equals(Prueffall.PRF5) ) {
					if ( result ) {
						Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");	
					}
			} 

		}

	}

	/**
	 * Step 4: second calendar entry via PRF4 with an event valid in time; both cases require not
	 * Ja.
	 */
	private void prueffall_13_44_Test_4(Prueffall prueffall) {

		// Übergabeparameter
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		boolean ereignisZeitlichGueltig = true;
		boolean ereignisVerkehrlichGueltig = false;

		// From here on the cause unit stays bound to the second calendar entry until the next case
		// parametrizes it again.
		prueffall_13_44_Parametrierung(Prueffall.PRF4);

		try {

			for (int i=0; i<m_ereignis.size(); i++) {

				final Data sswSbaEreignis = erzeugeAtgEreignis(ereignisZeitlichGueltig, ereignisVerkehrlichGueltig);
				DataDescription dataDescription = new DataDescription(
						m_dataModel.getAttributeGroup("atg.ereignis"), m_dataModel
						.getAspect("asp.zustand"));
				SenderOhneStatusRueckmeldung.source(m_connection, m_ereignis.get(i), dataDescription, sswSbaEreignis);
			}

		} catch (final SenderException e) {
			e.printStackTrace();
		}

		// Kurz warten, damit die Daten auch sicher angekommen sind
		m_connection.sleep(2000);

		// Trigger Zyklus starten
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}

		if (!m_datenErhalten) {
			Assert.fail("Test 4 -> EinzelsituationVorstufe nicht empfangen");
		}

		// Ergebnisse des Algorithmus prüfen
		if (m_datenErhalten) {

			boolean result = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + result);

			if ( prueffall.equals(Prueffall.PRF1)) {
					if ( result ) {
						Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");	
					}
			} else if (prueffall.equals(Prueffall.PRF5) ) {
					if ( result ) {
						Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");	
					}
			} 

		}

	}

	/**
	 * Hier werden die zyklischen Ergebnisse des Algorithmus ankommen
	 */
	@Override
	public void neueDaten(final ResultData datensatz) {
		// Runs on the receiver's thread. The flag and the dataset are both written before the
		// notify, so a step that wakes sees both.
		System.out.println("HarmoBelastungTest.neueDaten() "
				+ datensatz.getObject().getPid());
		m_datenErhalten = true;
		m_DatensatzEinzelsituationVorstufe = datensatz;
		synchronized (m_objekt) {
			// notify wakes a single waiter; only the one test thread ever waits on this monitor.
			m_objekt.notify();
		}

	}

	/**
	 * Liest Status aus Einzelsituation Vorstufe aus
	 * 
	 * @return true, wenn der Status "Ja" ist
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe() {
		// True only when a dataset with data arrived and its scaled Status text is exactly "Ja";
		// no dataset, or one without data, yields false.
		if ((m_DatensatzEinzelsituationVorstufe != null)
				&& m_DatensatzEinzelsituationVorstufe.hasData()) {
			return ((m_DatensatzEinzelsituationVorstufe.getData()
					.getScaledValue("Status").getValueText())
					.equals("Ja")) ? true : false;
		} else {
			return false;
		}
	}

	/**
	 * The measuring section analysis and congestion criterion callbacks are left empty; these
	 * tests check the preliminary stage only.
	 */
	@Override
	public void neueDatenSituationAnalyseMq(
			SituationAnalyseMq situationAnalyseMq) {
	}

	@Override
	public void neueDatenStaukriterium(
			StaukriteriumErgebnis staukriteriumErgebnis) {
	}

	/**
	 * Returns null for a null request, which makes the parametrization skip this ATG.
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung massnahmenanforderung) {

		if ( massnahmenanforderung != null ) {
			AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
			Data data = m_connection.createData(atg);
			TestTools.fuelleAtgEinzelMassnahme(massnahmenanforderung,data);
			return data;
		} else {
			return null;
		}
	}

	/**
	 * Filled entirely by TestTools, with no case-dependent values.
	 */
	private Data erzeugeAtgUrsachenEinheit() {

		AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
		Data data = m_connection.createData(atg);
		TestTools.fuelleAtgUrsachenEinheit(data);
		return data;
	}

	private Data erzeugeAtgMqZuordnungBereich() {

		AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnungBereich");
		Data data = m_connection.createData(atg);
		// The assignment follows the order of m_messquerschnitteBereich.
		TestTools.fuelleAtgMqZuordnung(m_messquerschnitteBereich, data);
		System.out.println("MQ-Zuordnung Bereich " + data);
		return data;
	}

	private Data erzeugeAtgEngstelle() {

		AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeEngstelle");
		Data data = m_connection.createData(atg);

		// One road segment with offsets 100 to 200; Länge 100 equals EndOffset minus StartOffset,
		// 200 − 100.
		data.getArray("StraßenSegment").setLength(1);
		data.getArray("StraßenSegment").getReferenceValue(0).setText("ass.n.11562.n.11560.0");
		data.getUnscaledValue("StartOffset").set(100);
		data.getUnscaledValue("EndOffset").set(200);
		data.getUnscaledValue("Länge").set(100);

		System.out.println("Engstelle " + data);

		return data;
	}

	/**
	 * Builds the event state dataset; AttributÄnderung is always Nein and Zeitpunkt is the current
	 * time, so each call carries a fresh timestamp.
	 */
	private Data erzeugeAtgEreignis(boolean zeitlichGueltig, boolean verkehrlichGueltig) {

		AttributeGroup atg = m_dataModel.getAttributeGroup("atg.ereignis");
		Data data = m_connection.createData(atg);

		data.getScaledValue("zeitlichGültig").setText(zeitlichGueltig ? "Ja" : "Nein");
		data.getScaledValue("verkehrlichGültig").setText(verkehrlichGueltig ? "Ja" : "Nein");
		data.getScaledValue("AttributÄnderung").setText("Nein");
		data.getTimeValue("Zeitpunkt").setMillis((new Date()).getTime());

		return data;
	}
	
	/**
	 * A null definition is sent as empty text rather than left unset.
	 */
	private static Data erzeugeAtgSystemKalenderEintrag(String definition) {

		AttributeGroup atg = m_dataModel.getAttributeGroup("atg.systemKalenderEintrag");
		Data data = m_connection.createData(atg);
		if(definition!=null){
			data.getTextValue("Definition").setText(definition);
		}
		else{data.getTextValue("Definition").setText("");}
		

		return data;
	}

	/**
	 * Erzeugt die Parameter für einen Prüffall
	 * 
	 * @param prueffall
	 *            Der Prüffall
	 * 
	 * @return Die Parameter zum setzen
	 */
	private Data erzeugeAtgParameterSeitenstreifenFreigabeEreignisZeit(
			final Prueffall prueffall) {

		// Merken der bestehenden Parametrierung
		DataDescription dataDescription = new DataDescription(
				m_dataModel.getAttributeGroup("atg.sswSbaUeSeitenstreifenFreigabeEreignisZeit"), m_dataModel
				.getAspect("asp.parameterSoll"));
		DynamicObject objekt =  (DynamicObject) TestTools.getDynObjAusMenge(m_connection,
				m_anlage, "UrsachenEinheiten", m_pidUe);
		// Waits up to 1000 ms for the current target parameters under asp.parameterSoll; parsing
		// them means only the event types and the calendar entry are replaced, while all other
		// fields keep their current values.
		ResultData ergebnisDatensatz = m_connection.getData(objekt, dataDescription, 1000);
		ParaFreigabeEreignisZeit para = new ParaFreigabeEreignisZeit();
		para.auswerteAttributgruppe(ergebnisDatensatz);

		// PRF1, PRF2 and PRF5 bind the first calendar entry, PRF3 and PRF4 the second; all bind
		// the same list of event types.
		if ( prueffall.equals(Prueffall.PRF1) 
				|| prueffall.equals(Prueffall.PRF2) 
				|| prueffall.equals(Prueffall.PRF5) ) {

			para.setEreignisTypen(m_ereignisTyp);
			para.setSystemKalenderEintrag(m_sysKalEintrag);
		} else if ( prueffall.equals(Prueffall.PRF3) 
				|| prueffall.equals(Prueffall.PRF4) ) {

			para.setEreignisTypen(m_ereignisTyp);
			para.setSystemKalenderEintrag(m_sysKalEintrag2);
		}

		// The cast holds because class setup creates the connection as a ClientDavConnection.
		return para.erzeugeDatensatz((ClientDavConnection) m_connection);

	}

	/**
	 * Erstellt eine Maßnahmenanforderung mit einem Anzeigendatensatz für die übergebene Anzeige.
	 * 
	 * @param anzeige die Anzeige
	 * @return die Maßnahmenanforderung
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject anzeige) {

		// Builds a request with exactly one alternative holding one display record; the vectors
		// are attached before they are filled, so entries added later still appear in the request.
		Massnahmenanforderung massnahmenanforderung = new Massnahmenanforderung();

		Vector<EinzelMassnahmeAlternative> vektor1 = new Vector<EinzelMassnahmeAlternative>();
		massnahmenanforderung.setEinzelMassnahmeAlternative(vektor1);

		EinzelMassnahmeAlternative einzelMassnahmeAlt = new EinzelMassnahmeAlternative();
		vektor1.add(einzelMassnahmeAlt);

		Vector<AnzeigenDatensatz> vektor2 = new Vector<AnzeigenDatensatz>();
		einzelMassnahmeAlt.setEinzelMassnahmeAlternative(vektor2);

		AnzeigenDatensatz datensatz = new AnzeigenDatensatz();
		vektor2.add(datensatz);

		AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung");
		Data data = m_connection.createData(atg);

		// A request ATG with one alternative and one display record is built alongside, only to
		// obtain a WVZ content dataset for the record.
		data.getArray("EinzelMassnahmeAlternative").setLength(1);
		data.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);
		Data wvzInhalt = data.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");
		SystemObject so = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(so);
		wvzInhalt.getScaledValue("Blinken").setText("Nein");
		wvzInhalt.getScaledValue("Blinktakt").set(-1);
		wvzInhalt.getArray("GrafikDarstellungen").setLength(0);
		wvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");

		// The record is marked neither necessary nor absolutely necessary; priority and shift
		// values are fixed.
		datensatz.setAnzeige(anzeige);
		datensatz.setAnzeigeInhalt(so);
		datensatz.setAbsolutNotwendig(false);
		datensatz.setNotwendig(false);
		datensatz.setPriorität(-1);
		datensatz.setVerschiebbarNachfolger(0);
		datensatz.setVerschiebbarVorgänger(0);
		datensatz.setWvzInhalt(wvzInhalt);

		return massnahmenanforderung;
	}

	/**
	 * Sends each non-null dataset under asp.parameterVorgabe and waits up to 60 s for each to be
	 * accepted. Only a failure of the first one, the event-and-time parameter, fails the test;
	 * failures of the others are printed and the remaining datasets are still sent. A null cause
	 * unit sends nothing.
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject ursachenEinheit,
			Data sswSbaUeSeitenstreifenFreigabeEreignisZeit, Data sswSbaEinzelMassnahme,
			Data sswSbaUrsachenEinheit, Data sswSbaUeMqZuordnung,
			Data sswSbaUeMqZuordnungBereich, Data sswSbaUeEngstelle) {

		if (ursachenEinheit != null) {

			System.out.println("Ursacheneinheit " + ursachenEinheit + " parametrieren");

			Aspect asp = m_dataModel.getAspect("asp.parameterVorgabe");

			if (sswSbaUeSeitenstreifenFreigabeEreignisZeit != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeSeitenstreifenFreigabeEreignisZeit");
					DataDescription dataDescription = new DataDescription(
							atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dataDescription,
							sswSbaUeSeitenstreifenFreigabeEreignisZeit, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}

			if (sswSbaEinzelMassnahme != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription dataDescription = new DataDescription(
							atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dataDescription, sswSbaEinzelMassnahme,
							60000);
				} catch (SenderException e) {
					e.printStackTrace();
				}
			}

			if (sswSbaUrsachenEinheit != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					DataDescription dataDescription = new DataDescription(
							atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dataDescription,
							sswSbaUrsachenEinheit, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
				}
			}

			if (sswSbaUeMqZuordnung != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					DataDescription dataDescription = new DataDescription(
							atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dataDescription,
							sswSbaUeMqZuordnung, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
				}
			}

			if (sswSbaUeMqZuordnungBereich != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnungBereich");
					DataDescription dataDescription = new DataDescription(
							atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dataDescription,
							sswSbaUeMqZuordnungBereich, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
				}
			}

			if (sswSbaUeEngstelle != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeEngstelle");
					DataDescription dataDescription = new DataDescription(
							atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursachenEinheit, dataDescription, sswSbaUeEngstelle,
							60000);
				} catch (SenderException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
