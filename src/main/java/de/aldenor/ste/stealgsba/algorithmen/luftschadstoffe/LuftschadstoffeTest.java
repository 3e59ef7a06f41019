/*
 * Runs JUnit integration tests of LuftSchadStoffeAlg over a live data distributor connection.
 * setUpBeforeClass connects, starts the algorithm with fixed arguments and creates the cause unit,
 * calendar entry, event type and event as dynamic objects. tearDownAfterClass takes each object
 * out of its set and deletes it. Each test waits for a first preliminary-stage result,
 * parametrises the cause unit with one of two threshold sets, then runs five steps. Each step
 * sends traffic, event and NOx data, triggers a calculation and checks what arrived. The class is
 * the listener for both receivers: its callbacks store results in static fields and set flags that
 * the steps reset and then read.
 */
package de.aldenor.ste.stealgsba.algorithmen.luftschadstoffe;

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
import de.aldenor.dav.daf.main.config.ConfigurationObject;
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
 * Listener of both the preliminary-stage receiver and the UFDS analysis receiver, so every
 * received result lands in the static fields below and is shared by all steps of both tests.
 */
public class LuftschadstoffeTest implements INeueDatenListener, IUfdsNeueDatenListener
{
	/**
	 * Created in setUpBeforeClass as a ClientDavConnection; erzeugeAtgParameterLuftschadstoffe
	 * casts it back to that concrete type.
	 */
	private static ClientDavInterface m_connection = null;

	/**
	 * Data model of m_connection, used for every lookup of objects by PID, attribute groups and
	 * aspects.
	 */
	private static DataModel m_dataModel;

	/**
	 * Type of the cause unit that setUpBeforeClass creates as a dynamic object.
	 */
	private static String m_typUe;

	/**
	 * PID under which the cause unit is created, fetched from the set and deleted again in
	 * tearDownAfterClass.
	 */
	private static String m_pidUe;

	/**
	 * Name given to the cause unit when it is created.
	 */
	private static String m_nameUe;

	/**
	 * PID from DefinitionenGlobal.getAnlage(); the cause unit is added to this object's set
	 * "UrsachenEinheiten".
	 */
	private static String m_anlage;

	/**
	 * Monitor for the preliminary-stage result: neueDaten notifies it, and the preparation and
	 * every step wait on it with a timeout.
	 */
	private static Object m_objekt;

	/**
	 * Monitor notified by neueDatenSituationAnalyseUfds; the waits in this class are on m_objekt,
	 * not on this one.
	 */
	private static Object m_objekt2;

	/**
	 * PID of the display used as target in the measure request built during parametrisation.
	 */
	private static String m_pidAnzeige;

	/** PID des Messquerschnitts */
	private static String m_pidMessQuerschnitt;
	
	/** PID Umfelddatensensor */
	private static String m_pidUmfelddatenSensor;

	/**
	 * Last preliminary-stage dataset from neueDaten; it is not cleared between steps, so
	 * m_datenErhalten tells whether it belongs to the current step.
	 */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;

	/**
	 * Last UFDS analysis from neueDatenSituationAnalyseUfds; it also survives across steps, and
	 * m_analyseMqErhalten tells whether it is fresh.
	 */
	private static volatile SituationAnalyseUfd m_analyseUfd = null;

	/**
	 * Algorithm started once in setUpBeforeClass; each step triggers one calculation through
	 * starteBerechnung.
	 */
	private static LuftSchadStoffeAlg m_alg;

	/**
	 * Creates and deletes dynamic objects and adds them to or removes them from sets; bound to
	 * m_connection in setup.
	 */
	private static VerwaltungDynObj m_vdo;

	/**
	 * Lanes of every cross-section in m_messquerschnitte, built once in setup.
	 */
	private static List<SystemObject> m_fahrstreifen = new ArrayList<>();

	/**
	 * Holds one entry, the cross-section from m_pidMessQuerschnitt; every step sends traffic data
	 * to each entry, and the parameter sets use get(0).
	 */
	private static List<SystemObject> m_messquerschnitte = new ArrayList<>();
	
	/**
	 * PID of the test event type, created in setup if absent and deleted in teardown.
	 */
	private static String m_pidEreignisTyp;
	
	/**
	 * Event type object; setup reads it again from the set "EreignisTypen" so it is not null after
	 * a fresh creation.
	 */
	private static SystemObject m_ereignisTyp;

	/**
	 * Sensor to which the steps send NOx values and which both parameter sets name.
	 */
	private static SystemObject m_umfelddatenSensor;
		
	/**
	 * Chooses the threshold set in erzeugeAtgParameterLuftschadstoffe: both use the same traffic
	 * thresholds, PRF1 sets the NOx thresholds to 0.15 and PRF2 to 0.2.
	 */
	public static enum Prueffall
	{
		PRF1, PRF2
	}

	/**
	 * Daten der Einzelsituation Vorstufe wurden erhalten
	 */
	private static boolean m_datenErhalten = false;

	/**
	 * Daten der Situationsanalyse UFDS wurden erhalten
	 */
	private static volatile boolean m_analyseMqErhalten = false;
	
	/** PID des Kalendereintrags */
	private static String m_pidSysKalEintrag;
	
	/** PID des Ereignisses */
	private static String m_pidEreignis;

	/** SystemObject des Ereignisses */
	private static SystemObject m_ereignis;
	
	/** PID des Objekts, das die Kalendermengen enthält */
	private static String m_pidKalender;
	
	/**
	 * Builds all shared state for both tests. A failure to create the cause unit fails the class;
	 * calendar entry, event type and event are created only when their PID is not found, so
	 * objects left by an earlier run are reused.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		// Fixed PIDs of the display, cross-section, sensor, event type, calendar entry and event
		// used by every step.
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";
		m_pidUmfelddatenSensor = "bw.uz.B27.streckenBeeinflussungsAnlage.umfeldDatenSensor.testUfdsStickoxideNOx";
		m_pidEreignisTyp = "ereignisTyp.bw.test";
		m_pidSysKalEintrag = "ske.bw.test";
		m_pidEreignis = "ereignis.bw.test"; 
		// This value is replaced further down by the PID of the configuration authority before any
		// set is changed.
		m_pidKalender = "kv.aoe.bw.uz.B27";
		
		// The cause unit is added to this object's set and removed from it again in teardown.
		m_anlage = DefinitionenGlobal.getAnlage();

		// Type, PID and name of the cause unit; the PID also serves to find it again in the set
		// "UrsachenEinheiten".
		m_typUe = "typ.sswSbaUeLuftschadstoffe";
		m_pidUe = "bw.uz.B27.UeLuftschadstoffe.JUnitTest1";
		m_nameUe = "UrsachenEinheitLuftschadstoffe.JUnitTest1";

		// Switches off output of the default logger and the stderr handler for the whole run.
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);

		/** Verbindung mit der Datenverteilung */
		ClientDavParameters parameters = new ClientDavParameters();
		// Address, sub-address, user and password all come from DefinitionenGlobal, the same
		// source that supplies the algorithm's own arguments.
		parameters.setDavCommunicationAddress(DefinitionenGlobal
				.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal
				.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());
		// Connects and then logs in; the data model is read only after the login.
		m_connection = new ClientDavConnection(parameters);
		m_connection.connect();
		m_connection.login();

		m_dataModel = m_connection.getDataModel();

		// Plain objects used only as monitors for wait and notify.
		m_objekt = new Object();
		m_objekt2 = new Object();

		// Command-line arguments handed to StandardApplicationRunner.run, so the algorithm gets
		// its own connection settings, system PID, dispatch aspect, cycle settings and the
		// "-Spontan=true" flag.
		String[] ss = { 
				DefinitionenGlobal.getArgumentDav(),
				DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(),
				"-AspektVersand=asp.sswSbaLuftschadstoffe",
				DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(),
				"-Spontan=true"
		};
		
		// The list gets exactly one cross-section, so the following loop runs once; each pass
		// rebuilds the whole lane list from all cross-sections.
		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		/* Fahrstreifenliste fuer Meldung bilden */
		for (int i = 0; i < m_messquerschnitte.size(); i++) 
			m_fahrstreifen = bildeListeFahrstreifen(m_messquerschnitte);
					
		// Read before any creation: a null here makes the blocks below create the event type or
		// event.
		m_ereignisTyp = m_dataModel.getObject(m_pidEreignisTyp);
		m_ereignis = m_dataModel.getObject(m_pidEreignis); 
		m_umfelddatenSensor = m_dataModel.getObject(m_pidUmfelddatenSensor);
		// Sets of calendar entries, event types and events are changed on the configuration
		// authority's object, not on the PID assigned above.
		m_pidKalender = m_dataModel.getConfigurationAuthority().getPid();

		// The algorithm is created and run before the cause unit exists; the preparation step
		// later waits for it to pick up the unit.
		m_alg = new LuftSchadStoffeAlg();
		StandardApplicationRunner.run(m_alg, ss);

		// Verwaltungsobjekt für dynamische Objekte holen
		m_vdo = new VerwaltungDynObj();
		// The manager must be bound to the connection before any create, delete or set change
		// below.
		m_vdo.setConnection(m_connection);

		// alte Objekte wegräumen, falls noch nicht geschehen
		try
		{
			// Leftovers of an earlier run are taken out of the set first and then deleted;
			// failures are only printed, because the unit may not exist.
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Ursacheneinheit anlegen
		try
		{
			// Creates the unit without initial data and then adds it to the system's set; a
			// failure here fails the whole class.
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}
		
		// Kalendereintrag erzeugen
		if (m_dataModel.getObject(m_pidSysKalEintrag) == null)
		{
			// Only reached when the calendar entry is missing: creates it, adds it to
			// "SystemKalenderEinträge" and sends its definition.
			m_vdo.erzeugeObjekt("typ.systemKalenderEintrag",
					m_pidSysKalEintrag, "Test",
					null);
			m_vdo.erweitereMenge(m_pidSysKalEintrag, "SystemKalenderEinträge",
					m_pidKalender);
			
			// Daten senden
			AttributeGroup atg = m_dataModel
					.getAttributeGroup("atg.systemKalenderEintrag");
			Aspect asp = m_dataModel.getAspect("asp.parameterVorgabe");
			Data data = m_connection.createData(atg);
			// The entry's definition is the text "Tag", sent as a parameter default.
			data.getTextValue("Definition").setText("Tag");
			DataDescription dd = new DataDescription(atg, asp);
			// Blocks up to 60000 ms until the parameter is confirmed; a SenderException propagates
			// out of setup.
			SimpleSenderMitWartenAufParametrierung.sendWait(
				m_connection, m_dataModel
					.getObject(m_pidSysKalEintrag),
				dd, data, 60000);
		}
		
		// Ereignistyp erzeugen
		if (m_ereignisTyp == null)
		{
			// Event type properties carry an empty array of additional attributes.
			AttributeGroup atg = m_dataModel
					.getAttributeGroup("atg.ereignisTypEigenschaften");
			Aspect asp = m_dataModel.getAspect("asp.eigenschaften");
			Collection<DataAndATGUsageInformation> daten = new Vector<DataAndATGUsageInformation>();
			Data data = m_connection.createData(atg);
			data.getArray("ZusätzlicheAttribute").setLength(0);
			// The usage is looked up through the id of the attribute group's usage for
			// asp.eigenschaften, so the initial data are bound to the right usage on creation.
			AttributeGroupUsage atgu = m_dataModel
					.getAttributeGroupUsage(atg
							.getAttributeGroupUsage(asp)
							.getId());
			daten.add(new DataAndATGUsageInformation(atgu, data));
			// Creates the event type with these initial properties.
			m_vdo.erzeugeObjekt("typ.ereignisTyp",
					m_pidEreignisTyp, "Test",
					daten);
			// m_ereignisTyp still holds the null read earlier, so the next statement fetches the
			// event type again from the set "EreignisTypen".
			m_vdo.erweitereMenge(m_pidEreignisTyp, "EreignisTypen",
					m_pidKalender);
		}
		
		// Ereignistyp nochmal vom Datenverteiler holen
		m_ereignisTyp = TestTools.getDynObjAusMenge(m_connection, 
				m_pidKalender, "EreignisTypen", m_pidEreignisTyp);

		// Ereignis erzeugen
		if (m_ereignis == null)
		{
			// Event properties reference the event type by its PID and carry an empty description
			// and no additional attributes.
			AttributeGroup atg = m_dataModel
					.getAttributeGroup("atg.ereignisEigenschaften");
			Aspect asp = m_dataModel.getAspect("asp.eigenschaften");
			Collection<DataAndATGUsageInformation> daten = new Vector<DataAndATGUsageInformation>();
			Data data = m_connection.createData(atg);
			data.getReferenceValue("EreignisTypReferenz")
					.setText(m_pidEreignisTyp);
			data.getTextValue("Ereignisbeschreibung").setText("");
			data.getArray("ZusätzlicheAttribute").setLength(0);
			AttributeGroupUsage atgu = m_dataModel
					.getAttributeGroupUsage(atg
							.getAttributeGroupUsage(asp)
							.getId());
			daten.add(new DataAndATGUsageInformation(atgu, data));
			// Creates the event and adds it to "Ereignisse"; the event is fetched again from that
			// set afterwards because m_ereignis is still null here.
			m_vdo.erzeugeObjekt("typ.ereignis",
					m_pidEreignis, "Test",
					daten);
			m_vdo.erweitereMenge(m_pidEreignis, "Ereignisse",
					m_pidKalender);
		}
		
		// Ereignis vom Datenverteiler nochmal holen
		m_ereignis = TestTools.getDynObjAusMenge(m_connection, 
				m_pidKalender, "Ereignisse", m_pidEreignis);
	}

	/**
	 * Removes each of the four objects from its set before deleting it, then disconnects; any
	 * failure propagates.
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception
	{
		// alte Objekte wegräumen
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		// The cause unit was taken out of "UrsachenEinheiten" on the line above, so deleting it
		// leaves no set entry behind.
		m_vdo.loescheObjekt(m_pidUe);
		
		// Event, event type and calendar entry are cleaned up in that order, each from its set on
		// the configuration authority.
		m_vdo.reduziereMenge(m_pidEreignis, "Ereignisse", m_pidKalender);
		m_vdo.loescheObjekt(m_pidEreignis);

		m_vdo.reduziereMenge(m_pidEreignisTyp, "EreignisTypen", m_pidKalender);
		m_vdo.loescheObjekt(m_pidEreignisTyp);

		m_vdo.reduziereMenge(m_pidSysKalEintrag, "SystemKalenderEinträge", 
				m_pidKalender);
		m_vdo.loescheObjekt(m_pidSysKalEintrag);
		
		// Verbindung beenden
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
	 * Test case with threshold set PRF1: preparation, parametrisation, then five steps in fixed
	 * order; the first failing assertion ends the test.
	 */
	@Test
	public final void prueffall_13_28()
	{
		Prueffall prueffall = Prueffall.PRF1;

		prueffall_13_28_Vorbereitung();

		prueffall_13_28_Parametrierung(prueffall);

		prueffall_13_28_Test_1(prueffall);
		prueffall_13_28_Test_2(prueffall);
		prueffall_13_28_Test_3(prueffall);
		prueffall_13_28_Test_4(prueffall);
		prueffall_13_28_Test_5(prueffall);
	}

	/**
	 * Same sequence as prueffall_13_28 with PRF2, whose higher NOx thresholds change the
	 * expectations of step 2 only.
	 */
	@Test
	public final void prueffall_13_29()
	{
		Prueffall prueffall = Prueffall.PRF2;

		prueffall_13_28_Vorbereitung();

		prueffall_13_28_Parametrierung(prueffall);

		prueffall_13_28_Test_1(prueffall);
		prueffall_13_28_Test_2(prueffall);
		prueffall_13_28_Test_3(prueffall);
		prueffall_13_28_Test_4(prueffall);
		prueffall_13_28_Test_5(prueffall);
	}

	/**
	 * Registers this instance as listener for preliminary-stage results of the cause unit,
	 * triggers one calculation and waits up to 65000 ms. Without a result the test fails, since
	 * the algorithm has then not picked up the cause unit. Only then is the UFDS analysis receiver
	 * registered.
	 */
	private void prueffall_13_28_Vorbereitung()
	{
		// The cause unit is fetched from the set "UrsachenEinheiten" and cast to DynamicObject for
		// the receivers.
		DynamicObject o = (DynamicObject) TestTools.getDynObjAusMenge(
				m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);

		// Reset before registering, so only a result from this preparation counts.
		m_datenErhalten = false;
		EinzelsituationVorstufeEmpfang r = new EinzelsituationVorstufeEmpfang(
				m_connection, o);
		r.addListener(this);
		
		// vom Algorithmus berechnen lassen
		m_alg.starteBerechnung();

		// warten, bis Daten empfangen wurden
		try {
			synchronized(m_objekt)
			{
				// Returns early when neueDaten notifies, otherwise after 65000 ms; the flag below
				// decides.
				m_objekt.wait(65000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if(m_datenErhalten == false)
			Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		
		// SituationAnalyse UFDS empfangs-Einstellung setzen
		SituationAnalyseUfdsEmpfang u = new SituationAnalyseUfdsEmpfang(
				m_connection, o);
		// Each call creates new receivers with this instance as listener.
		u.addListener(this);
	}

	/**
	 * Builds the Luftschadstoffe parameters for the chosen case, a measure request for display 1
	 * and cause unit data, then sends them to the cause unit.
	 */
	private void prueffall_13_28_Parametrierung(Prueffall prueffall)
	{
		//	Ursacheneinheit fetchen
		DynamicObject o = (DynamicObject) TestTools.getDynObjAusMenge(
				m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		
		//	Anzeige aus dem dav holen
		SystemObject anzeige1 = m_dataModel.getObject(m_pidAnzeige);
		//	ParaLuftSchadStoffe-Daten erzeugen
		Data paraLuftSchadstoffe = erzeugeAtgParameterLuftschadstoffe(prueffall);

		//	Massnahmenanforderung fuellen
		Massnahmenanforderung m = erzeugeMassnahmenAnforderung(anzeige1);
		
		// A null measure request would give null here and that dataset would not be sent.
		Data e = erzeugeAtgEinzelMassnahme(m);
		Data u = erzeugeAtgUrsachenEinheit();
		// No MQ assignment is passed, so parametriereDynObjUrsachenEinheit skips that dataset.
		Data d = null;
		
		//	Daten parametrieren
		try
		{
			// Send failures inside are not rethrown as exceptions, so only other exceptions reach this catch.
			parametriereDynObjUrsachenEinheit(o, paraLuftSchadstoffe, e, u, d);
		}
		catch (Exception x)
		{
			// Any exception other than a send failure fails the test with this message.
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}
	}

	/**
	 * Step 1. Against both threshold sets (QB on 3200, off 2900; v on 100, off 90; NOx 0.15 or
	 * 0.2) 2800 < 2900, 80 < 90 and 0.14 is below both NOx thresholds, and the event is sent as
	 * not valid in time. The step expects no switch-on, switch-off met and preliminary-stage
	 * status false.
	 */
	private void prueffall_13_28_Test_1(Prueffall prueffall)
	{
		// Both flags are reset so that only results of this step count.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		int qBLuft = 2800;
		int vKfz = 80; // Geschwindigkeit unter Ausschaltschwelle
		float schadStoffe = 0.14f; // alles unter 0,15
		boolean zeitlichGueltig = false;
		boolean verkehrlichGueltig = false;

		try
		{
			//	Knotendaten schicken
			final Data dataVerkehrsKnoten =
				erzeugeAtgVerkehrsDatenKurzZeitMq(-1, vKfz, -1, -1, -1, -1, qBLuft, -1);

			// Traffic data for the cross-section are sent as atg.verkehrsDatenKurzZeitMq with
			// aspect asp.analyse; all values except vKfz and qBLuft are -1.
			final DataDescription ddVerkehrsKnoten =
				new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			// One dataset per cross-section; with the single entry in the list this is one send.
			for (int i = 0; i < m_messquerschnitte.size(); ++i)
				SenderOhneStatusRueckmeldung.source(m_connection,
						m_messquerschnitte.get(i),
						ddVerkehrsKnoten,
						dataVerkehrsKnoten);
			
			//	Ereignis senden
			Data dataEreignis = erzeugeAtgEreignis(zeitlichGueltig, verkehrlichGueltig);
			DataDescription ddEreignis = 
					new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"),
							m_dataModel.getAspect("asp.zustand"));	
			// The event state is sent with zeitlichGültig and verkehrlichGültig both "Nein" for
			// this step.
			SenderOhneStatusRueckmeldung.
					source(m_connection, 
							m_ereignis, 
							ddEreignis, 
							dataEreignis);

			//	Umfelddatensensor senden
			Data dataUfds =	erzeugeAtgUfdsLuftschadstoffeNox(schadStoffe);
			// The NOx value goes to the sensor with aspect asp.messWertErsetzung.
			DataDescription ddUfds = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStickoxideNOx"), 
					m_dataModel.getAspect("asp.messWertErsetzung"));
			
			SenderOhneStatusRueckmeldung.source(m_connection, 
					m_umfelddatenSensor, 
					ddUfds, 
					dataUfds);
		}
		catch (SenderException x)
		{
			x.printStackTrace();
			Assert.fail("Test 1 -> Daten konnten nicht gesendet werden");
		}

		// Waits 2000 ms on the connection after sending, before the calculation is triggered.
		m_connection.sleep(2000);

		// vom Algorithmus berechnen lassen
		m_alg.starteBerechnung();

		// warten, bis Daten empfangen wurden
		try {
			synchronized(m_objekt)
			{
				// Only neueDaten notifies m_objekt, so without a preliminary-stage result this
				// wait lasts the full 10000 ms.
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Without the analysis and without a preliminary stage there is nothing to check, so the
		// step fails.
		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 1 -> keine Ergebnisse vom Algorithmus empfangen");

		// Daten überprüfen: Einschaltkriterium nicht erfüllt, Ausschaltkriterium erfüllt
		if (m_analyseMqErhalten && m_analyseUfd != null)
		{
			// The analysis is checked only when it arrived in this step; a stale analysis from an
			// earlier step is never checked because its flag was reset.
			if(m_analyseUfd.isEinschaltkriterium() == true)
				Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
			
			if(m_analyseUfd.isAusschaltkriterium() == false)
				Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
		}

		// Daten überprüfen
		if (m_datenErhalten)
		{
			// Status is true only when the dataset says "Ja"; step 1 expects false.
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status == true)
				Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
		}
	}
	
	/**
	 * Builds an event state dataset: the two validity flags as "Ja" or "Nein", attribute change
	 * always "Nein" and the current time as Zeitpunkt.
	 */
	private Data erzeugeAtgEreignis(boolean zeitlichGueltig, boolean verkehrlichGueltig) {
		/** Daten fuer Ereignis erzeugen */
		Data dataEreignis = m_connection
				.createData(m_dataModel.getAttributeGroup("atg.ereignis"));
		dataEreignis.getScaledValue("zeitlichGültig").setText(
				zeitlichGueltig ? "Ja" : "Nein");
		dataEreignis.getScaledValue("verkehrlichGültig").setText(
				verkehrlichGueltig ? "Ja" : "Nein");
		dataEreignis.getScaledValue("AttributÄnderung").setText("Nein");
		dataEreignis.getTimeValue("Zeitpunkt").setMillis(new Date().getTime());
		return dataEreignis;
	}

	/**
	 * Step 2: 3201 > 3200, 101 > 100 and 0.16 > 0.15, with the event valid in time. Under PRF1
	 * every value is above its switch-on threshold, so switch-on is expected. Under PRF2 0.16 <
	 * 0.2, so NOx stays below the threshold and switch-off is expected instead.
	 */
	private void prueffall_13_28_Test_2(Prueffall prueffall)
	{
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		int qBLuft = 3201;
		int vKfz = 101; // hohe Geschwindigkeit
		float schadStoffe = 0.16f; // alles über 0,15
		boolean zeitlichGueltig = true;
		boolean verkehrlichGueltig = false;

		try
		{
			//	Knotendaten schicken
			final Data dataVerkehrsKnoten =
				erzeugeAtgVerkehrsDatenKurzZeitMq(-1, vKfz, -1, -1, -1, -1, qBLuft, -1);

			final DataDescription ddVerkehrsKnoten =
				new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			for (int i = 0; i < m_messquerschnitte.size(); ++i)
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						ddVerkehrsKnoten, dataVerkehrsKnoten);
			
			//	Ereignis senden
			Data dataEreignis = erzeugeAtgEreignis(zeitlichGueltig, verkehrlichGueltig);
			DataDescription ddEreignis = 
					new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"),
							m_dataModel.getAspect("asp.zustand"));	
			SenderOhneStatusRueckmeldung.
					source(m_connection, 
							m_ereignis, 
							ddEreignis, 
							dataEreignis);

			//	Umfelddatensensor senden
			Data dataUfds =	erzeugeAtgUfdsLuftschadstoffeNox(schadStoffe);
			DataDescription ddUfds = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStickoxideNOx"), 
					m_dataModel.getAspect("asp.messWertErsetzung"));
			
			SenderOhneStatusRueckmeldung.source(m_connection, 
					m_umfelddatenSensor, 
					ddUfds, 
					dataUfds);
		}
		catch (SenderException x)
		{
			x.printStackTrace();
			Assert.fail("Test 2 -> Daten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		// vom Algorithmus berechnen lassen
		m_alg.starteBerechnung();

		// warten, bis Daten empfangen wurden
		try {
			synchronized(m_objekt)
			{
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 2 -> keine Ergebnisse vom Algorithmus empfangen");

		// Daten überprüfen: in Prüffall 1 liegt das Einschaltkriterium vor,
		// in Prüffall 2 (höhere NOx-Schwellen) das Ausschaltkriterium
		if (m_analyseMqErhalten && m_analyseUfd != null)
		{
			// PRF1: switch-on met, switch-off not met.
			if (prueffall.equals(Prueffall.PRF1))
			{
				if(m_analyseUfd.isEinschaltkriterium() == false)
					Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
				
				if(m_analyseUfd.isAusschaltkriterium() == true)
					Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
			}
			else if (prueffall.equals(Prueffall.PRF2))
			{
				// PRF2: the NOx value 0.16 lies below 0.2, so the expectation is reversed.
				if(m_analyseUfd.isEinschaltkriterium() == true)
					Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
				
				if(m_analyseUfd.isAusschaltkriterium() == false)
					Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
			}
		}

		if (m_datenErhalten)
		{
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			// The preliminary-stage status follows the same split: true under PRF1, false under
			// PRF2.
			if (prueffall.equals(Prueffall.PRF1))
			{
				if (status == false) 
					Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
			else if (prueffall.equals(Prueffall.PRF2))
			{
				if (status == true) 
					Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * Step 3: traffic is above both switch-on thresholds (3201 > 3200, 101 > 100) but NOx 0.14
	 * lies below 0.15 and 0.2, so under both cases the step expects no switch-on, switch-off met
	 * and status false.
	 */
	private void prueffall_13_28_Test_3(Prueffall prueffall)
	{
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		int qBLuft = 3201; // Volumen über Einschaltschwelle
		int vKfz = 101; // hohe Geschwindigkeit über Einschaltschwelle
		float schadStoffe = 0.14f; // Luftschadstoffwerte unter
									// Einschaltschwelle
		boolean zeitlichGueltig = true;
		boolean verkehrlichGueltig = false;

		try
		{
			//	Knotendaten schicken
			final Data dataVerkehrsKnoten =
				erzeugeAtgVerkehrsDatenKurzZeitMq(-1, vKfz, -1, -1, -1, -1, qBLuft, -1);

			final DataDescription ddVerkehrsKnoten =
				new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			for (int i = 0; i < m_messquerschnitte.size(); ++i)
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						ddVerkehrsKnoten, dataVerkehrsKnoten);
			
			//	Ereignis senden
			Data dataEreignis = erzeugeAtgEreignis(zeitlichGueltig, verkehrlichGueltig);
			DataDescription ddEreignis = 
					new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"),
							m_dataModel.getAspect("asp.zustand"));	
			SenderOhneStatusRueckmeldung.
					source(m_connection, 
							m_ereignis, 
							ddEreignis, 
							dataEreignis);

			//	Umfelddatensensor senden
			Data dataUfds =	erzeugeAtgUfdsLuftschadstoffeNox(schadStoffe);
			DataDescription ddUfds = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStickoxideNOx"), 
					m_dataModel.getAspect("asp.messWertErsetzung"));
			
			SenderOhneStatusRueckmeldung.source(m_connection, 
					m_umfelddatenSensor, 
					ddUfds, 
					dataUfds);
		}
		catch (SenderException x)
		{
			x.printStackTrace();
			Assert.fail("Test 3 -> Daten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		// vom Algorithmus berechnen lassen
		m_alg.starteBerechnung();

		// warten, bis Daten empfangen wurden
		try {
			synchronized(m_objekt)
			{
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 3 -> keine Ergebnisse vom Algorithmus empfangen");

		// Daten überprüfen: Einschaltkriterium nicht erfüllt, Ausschaltkriterium erfüllt
		if (m_analyseMqErhalten && m_analyseUfd != null)
		{
			if(m_analyseUfd.isEinschaltkriterium() == true)
				Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
			
			if(m_analyseUfd.isAusschaltkriterium() == false)
				Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
		}

		if (m_datenErhalten)
		{
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status == true)
				Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
		}
	}

	/**
	 * Step 4: qBLuft 2800 lies below the switch-off threshold 2900 while speed 101 and NOx 0.16
	 * are high, so the step expects switch-off under both cases.
	 */
	private void prueffall_13_28_Test_4(Prueffall prueffall)
	{
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		int qBLuft = 2800; // Volumen unter Einschaltschwelle
		int vKfz = 101; // hohe Geschwindigkeit über Einschaltschwelle
		float schadStoffe = 0.16f; // Luftschadstoffwert 0,16
		boolean zeitlichGueltig = true;
		boolean verkehrlichGueltig = false;

		try
		{
			//	Knotendaten schicken
			final Data dataVerkehrsKnoten =
				erzeugeAtgVerkehrsDatenKurzZeitMq(-1, vKfz, -1, -1, -1, -1, qBLuft, -1);

			final DataDescription ddVerkehrsKnoten =
				new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			for (int i = 0; i < m_messquerschnitte.size(); ++i)
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						ddVerkehrsKnoten, dataVerkehrsKnoten);
			
			//	Ereignis senden
			Data dataEreignis = erzeugeAtgEreignis(zeitlichGueltig, verkehrlichGueltig);
			DataDescription ddEreignis = 
					new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"),
							m_dataModel.getAspect("asp.zustand"));	
			SenderOhneStatusRueckmeldung.
					source(m_connection, 
							m_ereignis, 
							ddEreignis, 
							dataEreignis);

			//	Umfelddatensensor senden
			Data dataUfds =	erzeugeAtgUfdsLuftschadstoffeNox(schadStoffe);
			DataDescription ddUfds = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStickoxideNOx"), 
					m_dataModel.getAspect("asp.messWertErsetzung"));
			
			SenderOhneStatusRueckmeldung.source(m_connection, 
					m_umfelddatenSensor, 
					ddUfds, 
					dataUfds);
		}
		catch (SenderException x)
		{
			x.printStackTrace();
			Assert.fail("Test 4 -> Daten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		// vom Algorithmus berechnen lassen
		m_alg.starteBerechnung();

		// warten, bis Daten empfangen wurden
		try {
			synchronized(m_objekt)
			{
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 4 -> keine Ergebnisse vom Algorithmus empfangen");

		// Daten überprüfen: Einschaltkriterium nicht erfüllt, Ausschaltkriterium erfüllt
		if (m_analyseMqErhalten && m_analyseUfd != null)
		{
			if(m_analyseUfd.isEinschaltkriterium() == true)
				Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
			
			if(m_analyseUfd.isAusschaltkriterium() == false)
				Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
		}

		if (m_datenErhalten)
		{
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status == true) 
				Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
		}
	}

	/**
	 * Step 5: speed 89 lies below the switch-off threshold 90 while qBLuft 3201 and NOx 0.16 are
	 * high, so the step expects switch-off under both cases.
	 */
	private void prueffall_13_28_Test_5(Prueffall prueffall)
	{
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		int qBLuft = 3201; // Volumen über Einschaltschwelle
		int vKfz = 89; // Geschwindigkeit unter Ausschaltschwelle
		float schadStoffe = 0.16f; // Luftschadstoffwert 0,16
		boolean zeitlichGueltig = true;
		boolean verkehrlichGueltig = false;

		try
		{
			//	Knotendaten schicken
			final Data dataVerkehrsKnoten =
				erzeugeAtgVerkehrsDatenKurzZeitMq(-1, vKfz, -1, -1, -1, -1, qBLuft, -1);

			final DataDescription ddVerkehrsKnoten =
				new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
					m_dataModel.getAspect("asp.analyse"));

			for (int i = 0; i < m_messquerschnitte.size(); ++i)
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i),
						ddVerkehrsKnoten, dataVerkehrsKnoten);
			
			//	Ereignis senden
			Data dataEreignis = erzeugeAtgEreignis(zeitlichGueltig, verkehrlichGueltig);
			DataDescription ddEreignis = 
					new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"),
							m_dataModel.getAspect("asp.zustand"));	
			SenderOhneStatusRueckmeldung.
					source(m_connection, 
							m_ereignis, 
							ddEreignis, 
							dataEreignis);

			//	Umfelddatensensor senden
			Data dataUfds =	erzeugeAtgUfdsLuftschadstoffeNox(schadStoffe);
			DataDescription ddUfds = new DataDescription(
					m_dataModel.getAttributeGroup("atg.ufdsStickoxideNOx"), 
					m_dataModel.getAspect("asp.messWertErsetzung"));
			
			SenderOhneStatusRueckmeldung.source(m_connection, 
					m_umfelddatenSensor, 
					ddUfds, 
					dataUfds);
		}
		catch (SenderException x)
		{
			x.printStackTrace();
			Assert.fail("Test 5 -> Daten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		// vom Algorithmus berechnen lassen
		m_alg.starteBerechnung();

		// warten, bis Daten empfangen wurden
		try {
			synchronized(m_objekt)
			{
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// As in the other steps, the step fails only when neither a preliminary-stage result nor
		// an analysis arrived.
		if (!m_datenErhalten && !m_analyseMqErhalten)
			Assert.fail("Test 5 -> keine Ergebnisse vom Algorithmus empfangen");

		// Daten überprüfen: Einschaltkriterium nicht erfüllt, Ausschaltkriterium erfüllt
		if (m_analyseMqErhalten && m_analyseUfd != null)
		{
			if(m_analyseUfd.isEinschaltkriterium() == true)
				Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
			
			if(m_analyseUfd.isAusschaltkriterium() == false)
				Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
		}

		if (m_datenErhalten)
		{
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			// Status "Ja" would mean the preliminary stage is active, which this step rules out.
			if (status == true) 
				Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
		}
	}

	/**
	 * Interface callback with an empty body: MQ situation analyses are ignored by this test.
	 */
	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq analyse)
	{

	}

	/**
	 * Interface callback with an empty body: jam criterion results are ignored by this test.
	 */
	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis ergebnis)
	{

	}

	/**
	 * Called for each new UFDS analysis of the cause unit.
	 */
	@Override
	public void neueDatenSituationAnalyseUfds(SituationAnalyseUfd analyse)
	{
		System.out.println("Lärm.neueDatenSituationAnalyseMq()" + analyse);

		// The analysis is stored before the flag is set; both fields are volatile, so a step that
		// reads the flag as true also sees this analysis.
		m_analyseUfd = analyse;
		m_analyseMqErhalten = true;

		synchronized(m_objekt2)
		{
			m_objekt2.notify();	
		}
	}

	/**
	 * Speichert den empfangenen Datensatz der Einzelsituation Vorstufe und
	 * weckt den wartenden Test.
	 * 
	 * @param daten
	 *            neue Daten
	 */
	@Override
	public void neueDaten(ResultData daten)
	{
		System.out.println("Abstandswarnung1.neueDaten() "
				+ daten.getObject().getPid());
		// Marks that a preliminary-stage result arrived; the steps reset this flag before sending.
		m_datenErhalten = true;
		m_DatensatzEinzelsituationVorstufe = daten;
		// notify wakes at most one waiting thread; if no step is waiting at that moment the signal
		// is not kept, and the step falls back on the flag after its timed wait.
		synchronized(m_objekt)
		{
			m_objekt.notify();
		}
	}

	/**
	 * Bildet Liste von allen Fahrstreifen aus einer Liste von Messquerschnitten
	 * 
	 * @param listeDerMessquerschnitte
	 *            Liste aller Messquerschnitte
	 * @return Liste aller Fahrstreifen in allen Messquerschnitten
	 */
	private static List<SystemObject> bildeListeFahrstreifen(
			List<SystemObject> listeDerMessquerschnitte)
	{
		// Concatenates the lanes of each cross-section in list order; a null list gives null
		// instead of an empty list.
		if (listeDerMessquerschnitte != null)
		{
			List<SystemObject> fahrstreifenListe = new ArrayList<SystemObject>();
			for (int i = 0; i < listeDerMessquerschnitte.size(); ++i)
				fahrstreifenListe
						.addAll(bestimmeFahrstreifenMq(listeDerMessquerschnitte
								.get(i)));
			return fahrstreifenListe;
		}
		else
			return null;
	}

	/**
	 * Liste von allen Fahrstreifen für einen Messquerschnitt
	 * 
	 * @param messQuerschnitt
	 *            Messquerschnitt
	 * @return Liste von allen Fahrstreifen für den übergebenen Messquerschnitt
	 */
	private static List<SystemObject> bestimmeFahrstreifenMq(
			SystemObject messQuerschnitt)
	{
		// The object must be a ConfigurationObject with a non-mutable set "FahrStreifen",
		// otherwise the cast or the lookup fails; null gives null.
		if (messQuerschnitt != null)
		{
			return ((ConfigurationObject) messQuerschnitt)
					.getNonMutableSet("FahrStreifen").getElements();
		}
		else
			return null;
	}

	/**
	 * Bestimmt den Status der Einzelsituation Vorstufe
	 * 
	 * @return Status der Einzelsituation Vorstufe
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe()
	{
		// A missing dataset or one without data counts as false; otherwise the result is true only
		// when the scaled value "Status" reads exactly "Ja".
		if (m_DatensatzEinzelsituationVorstufe != null
				&& m_DatensatzEinzelsituationVorstufe.hasData())
		{
			boolean status = m_DatensatzEinzelsituationVorstufe.getData()
					.getScaledValue("Status").getValueText().equals("Ja");
			return status;
		}
		else
			return false;
	}
	
	/**
	 * Returns null for a null request; otherwise TestTools fills a new atg.sswSbaEinzelMassnahme
	 * dataset from the request.
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung massnahmenanforderung) {
		if (massnahmenanforderung != null) {
			Data paraEinzelMassnahme = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			TestTools.fuelleAtgEinzelMassnahme(massnahmenanforderung, 
				paraEinzelMassnahme);
			return paraEinzelMassnahme;
		}

		return null;
	}

	/**
	 * Creates an atg.sswSbaUrsachenEinheit dataset and lets TestTools fill it.
	 */
	private Data erzeugeAtgUrsachenEinheit() {
		Data paraUrsachenEinheit = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		
		TestTools.fuelleAtgUrsachenEinheit(paraUrsachenEinheit);
		return paraUrsachenEinheit;
	}

	/**
	 * Builds an MQ assignment that lists only the cross-section from m_pidMessQuerschnitt.
	 */
	private Data erzeugeAtgMqZuordnung() {
		Data mqZuordnung = m_connection.createData(
			m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"));
			List<SystemObject> listeMq = new ArrayList<>();
			listeMq.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		TestTools.fuelleAtgMqZuordnung(listeMq, mqZuordnung);
		
		return mqZuordnung;
	}
	
	/**
	 * Creates an atg.verkehrsDatenKurzZeitMq dataset and passes all eight values to TestTools in
	 * the given order.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int qKfz, int vKfz,
			int qLkw, int vLkw, int anteilLkw, int anteilPkw, int qBLuft, int belegung) {
		Data daten = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));
		
		TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(qKfz, vKfz, qLkw, vLkw, anteilLkw, anteilPkw, qBLuft, belegung, daten);
		return daten;
	}
	
	/**
	 * Like the MQ variant, but for atg.verkehrsDatenKurzZeitIntervall with a time interval as last
	 * value.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(int qKfz, int vKfz,
			int qLkw, int vLkw, int anteilLkw, int anteilPkw, int qBLuft, long zeitIntervall) {
		Data daten = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));
		
		TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(qKfz, vKfz, qLkw, vLkw, anteilLkw, anteilPkw, qBLuft, zeitIntervall, daten);
		return daten;
	}

	/**
	 * Lane variant: the occupancy slot handed to TestTools is always -1.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitFs(int qKfz, int vKfz,
			int qLkw, int vLkw, int anteilLkw, int anteilPkw, int qBLuft) {
		Data daten = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"));
	
		TestTools.fuelleAtgVerkehrsDatenKurzZeitFs(qKfz, vKfz, qLkw, vLkw, anteilLkw, anteilPkw, qBLuft, -1, daten);
		return daten;
	}
	
	/**
	 * Only qKfz, vKfz and qBLuft come from the caller; the three other slots are always -1.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int qKfz,
			int vKfz, int qBLuft) {
		Data daten = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));
	
		TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(qKfz, vKfz, -1, qBLuft, -1, -1, daten);
		return daten;		 
	}
	
	/**
	 * Creates an atg.ufdsStickoxideNOx dataset carrying the given NOx value.
	 */
	private Data erzeugeAtgUfdsLuftschadstoffeNox(float noxWert) {
		Data daten = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.ufdsStickoxideNOx"));

		TestTools.fuelleAtgUfdsLuftschadstoffeNOx(noxWert, daten);
		return daten;
	}
	
	/**
	 * Reads the cause unit's current parameterSoll dataset (waiting up to 1000 ms), loads it into
	 * a ParaLuftSchadStoffe, overwrites the sensor, cross-section, event type, thresholds and
	 * traffic plausibility for the chosen case, and builds a new dataset from it.
	 */
	private Data erzeugeAtgParameterLuftschadstoffe(Prueffall prueffall) {
		DataDescription dataDescription = new DataDescription(
				m_dataModel.getAttributeGroup("atg.sswSbaUeLuftschadstoffe"),
				m_dataModel.getAspect("asp.parameterSoll"));
		DynamicObject it = (DynamicObject) TestTools.getDynObjAusMenge(
			m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		ResultData resultData = m_connection.getData(it, dataDescription, 1000);
		ParaLuftSchadStoffe paraLuftSchadstoffe = new ParaLuftSchadStoffe();
		
		// Starts from the values already set on the cause unit, so fields not overwritten below
		// keep those values.
		paraLuftSchadstoffe.auswerteAttributgruppe(resultData);
		
		// PRF1: QB on 3200 and off 2900, v on 100 and off 90, NOx on and off 0.15.
		if (prueffall.equals(Prueffall.PRF1))
		{
			paraLuftSchadstoffe.setUmfeldDatenSensor(m_umfelddatenSensor);
			paraLuftSchadstoffe.setMessQuerschnitt(m_messquerschnitte.get(0));
			paraLuftSchadstoffe.setEreignisTyp(m_ereignisTyp);
			paraLuftSchadstoffe.setQBLuftEin(3200);
			paraLuftSchadstoffe.setQBLuftAus(2900);
			paraLuftSchadstoffe.setVKfzLuftEin(100);
			paraLuftSchadstoffe.setVKfzLuftAus(90);
			paraLuftSchadstoffe.setNoxEin(0.15f);
			paraLuftSchadstoffe.setNoxAus(0.15f);
			paraLuftSchadstoffe.setPlausibilisierungVerkehr(true);
		}
		else if (prueffall.equals(Prueffall.PRF2))
		{
			paraLuftSchadstoffe.setUmfeldDatenSensor(m_umfelddatenSensor);
			paraLuftSchadstoffe.setMessQuerschnitt(m_messquerschnitte.get(0));
			paraLuftSchadstoffe.setEreignisTyp(m_ereignisTyp);
			paraLuftSchadstoffe.setQBLuftEin(3200);
			paraLuftSchadstoffe.setQBLuftAus(2900);
			paraLuftSchadstoffe.setVKfzLuftEin(100);
			paraLuftSchadstoffe.setVKfzLuftAus(90);
			// PRF2 differs from PRF1 only here: NOx on and off 0.2.
			paraLuftSchadstoffe.setNoxEin(0.2f);
			paraLuftSchadstoffe.setNoxAus(0.2f);
			paraLuftSchadstoffe.setPlausibilisierungVerkehr(true);
		}
		
		// The cast holds because m_connection is created as a ClientDavConnection in setup.
		return paraLuftSchadstoffe
				.erzeugeDatensatz((ClientDavConnection) m_connection);

	}

	/**
	 * Builds a measure request with one alternative that holds one display dataset for the given
	 * display.
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject anzeige) {
		Massnahmenanforderung massnahmenanforderung = new Massnahmenanforderung();
		Vector<EinzelMassnahmeAlternative> vectorEinzelMassnahmeAlternative = 
				new Vector<EinzelMassnahmeAlternative>();
		massnahmenanforderung.setEinzelMassnahmeAlternative(vectorEinzelMassnahmeAlternative);
		
		EinzelMassnahmeAlternative a1 = new EinzelMassnahmeAlternative();
		vectorEinzelMassnahmeAlternative.add(a1);
	
		Vector<AnzeigenDatensatz> vectorAnzeigenDatensatz = new Vector<AnzeigenDatensatz>();
		a1.setEinzelMassnahmeAlternative(vectorAnzeigenDatensatz);
	
		AnzeigenDatensatz ad1 = new AnzeigenDatensatz();
		vectorAnzeigenDatensatz.add(ad1);
		
		// A measure-request dataset is created only as a container: its arrays are sized to one so
		// the WVZInhalt item of the first display dataset exists.
		Data dataMassnahmenanforderung = m_connection.createData(
				m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));

		dataMassnahmenanforderung.getArray("EinzelMassnahmeAlternative").setLength(1);
		dataMassnahmenanforderung.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);
		Data dataWvzInhalt = dataMassnahmenanforderung.getArray("EinzelMassnahmeAlternative").
				getItem(0).getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");
		
		// The display content is a fixed configuration object looked up by PID.
		SystemObject anzeigeInhalt = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		dataWvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(anzeigeInhalt);
		dataWvzInhalt.getScaledValue("Blinken").setText("Nein");
		// No blinking, blink cycle -1, no graphics and the text reference set to "undefiniert".
		dataWvzInhalt.getScaledValue("Blinktakt").set(-1);
		dataWvzInhalt.getArray("GrafikDarstellungen").setLength(0);
		dataWvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");
		
		// The display dataset gets the display, the same content, priority -1, no necessity flags,
		// zero shift to either neighbour and the WVZInhalt item built above.
		ad1.setAnzeige(anzeige);
		ad1.setAnzeigeInhalt(anzeigeInhalt);
		ad1.setAbsolutNotwendig(false);
		ad1.setNotwendig(false);
		ad1.setPriorität(-1);
		ad1.setVerschiebbarNachfolger(0);
		ad1.setVerschiebbarVorgänger(0);
		ad1.setWvzInhalt(dataWvzInhalt);
		
		return massnahmenanforderung;
	}
	
	/**
	 * Sends each non-null dataset with asp.parameterVorgabe in the order shown, each waiting up to
	 * 60000 ms. A failed send fails the test. A null cause unit sends nothing.
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject ue,
		Data paraLuftSchadstoffe,
		Data paraEinzelMassnahme, Data paraUrsachenEinheit, Data mqZuordnung)
	{
		// A null cause unit skips all sends without an error.
		if (ue != null)
		{
			System.out.println("Ursacheneinheit " + ue + " parametrieren");
			// Every dataset below uses this parameter default aspect with its own attribute group.
			Aspect asp = m_dataModel.getAspect("asp.parameterVorgabe");
			// Parameter senden

			// Luftschadstoffe
			if (paraLuftSchadstoffe != null)
			{
				try
				{
					AttributeGroup atg = m_dataModel
							.getAttributeGroup("atg.sswSbaUeLuftschadstoffe");
					DataDescription dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(
							m_connection, ue, dd, paraLuftSchadstoffe, 60000);
				}
				catch (SenderException e)
				{
					e.printStackTrace();
					// A failed send of the Luftschadstoffe parameters fails the test here instead
					// of reaching the caller.
					Assert.fail("Luftschadstoffe konnten nicht parametriert werden");
				}
			}

			// Einzelmaßnahmen
			if (paraEinzelMassnahme != null)
			{
				try
				{
					AttributeGroup atg = m_dataModel
							.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(
							m_connection, ue, dd, paraEinzelMassnahme, 60000);
				}
				catch (SenderException e)
				{
					e.printStackTrace();
					// The measure data are sent only after the Luftschadstoffe parameters have
					// been confirmed or have timed out.
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}

			// Ursacheneinheit
			if (paraUrsachenEinheit != null)
			{
				try
				{
					AttributeGroup atg = 
						m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
	
					DataDescription dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(
							m_connection, ue, dd, paraUrsachenEinheit, 60000);
				}
				catch (SenderException e)
				{
					e.printStackTrace();
					// Sent third, after the measure data.
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}

			// MQ-Zuordnung
			if (mqZuordnung != null)
			{
				try
				{
					AttributeGroup atg = m_dataModel
							.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					DataDescription dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(
							m_connection, ue, dd, mqZuordnung, 60000);
				}
				catch (SenderException e)
				{
					e.printStackTrace();
					// Sent last, and only when an MQ assignment is passed.
					Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
				}
			}
		}
	}
}
