/*
 * Runs an integration test of the noise algorithm LaermAlg over a live data distributor
 * connection. Class setup logs in, starts LaermAlg through StandardApplicationRunner and creates
 * dynamic objects: an Ursacheneinheit, a system calendar entry, an event type and an event. Class
 * teardown removes these again. Each test method calls the same chain: Vorbereitung registers this
 * instance as listener and waits for a first EinzelsituationVorstufe record, Parametrierung sends
 * the noise parameters for one Prueffall, and Test_1 to Test_4 each send cross-section traffic
 * data plus an event state, trigger one computation and check the status and analysis flags they
 * received. Results arrive on listener callbacks, which store them in static fields and notify a
 * monitor that the test thread waits on.
 */
package de.aldenor.ste.stealgsba.algorithmen.laerm;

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
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LaermTest implements INeueDatenListener, IUfdsNeueDatenListener{
	
	/**
	 * Opened in setUpBeforeClass and closed in tearDownAfterClass; every helper that creates,
	 * sends or reads data goes through this one connection.
	 */
	private static ClientDavInterface m_connection=null;
	
	private static DataModel m_dataModel;
	
	/**
	 * Type, pid and name of the Ursacheneinheit the test creates, and m_anlage is the object whose
	 * set "UrsachenEinheiten" receives it and from which every step looks it up again.
	 */
	private static String m_typUe;
	private static String m_pidUe;
	private static String m_nameUe;
	private static String m_anlage;
	
	/**
	 * Monitor the test thread waits on after each starteBerechnung call; neueDaten notifies it, so
	 * a step can wake before its timeout runs out.
	 */
	private static Object m_objekt;
	/**
	 * Monitor that neueDatenSituationAnalyseUfds notifies after storing a new analysis result.
	 */
	private static Object m_objekt2;
	
	private static String m_pidAnzeige;
	private static String m_pidMessQuerschnitt;
	
	/**
	 * Latest record delivered to neueDaten, read by bestimmeStatusEinzelsituationVorstufe to
	 * decide the status checks.
	 */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;	
	/**
	 * Written on the callback thread and read on the test thread, hence volatile; it keeps the
	 * last analysis received, even from an earlier step.
	 */
	private static volatile SituationAnalyseUfd m_analyseUfd=null;
	
	private static LaermAlg m_alg;
	
	private static VerwaltungDynObj m_vdo;
	
	/**
	 * Filled once in setUpBeforeClass from the "FahrStreifen" sets of the cross sections in
	 * m_messquerschnitte.
	 */
	private  static List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();
	private  static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();
	
	private static String m_pidEreignisTyp;
	private static SystemObject m_ereignisTyp;
	
	/**
	 * Each step clears both flags before sending and the callbacks set them; a check block runs
	 * only when its flag is set, so a step whose callback did not arrive within the wait skips
	 * that block.
	 */
	private static boolean m_datenErhalten = false;
	private static volatile boolean m_analyseMqErhalten = false;
	
	
	private static String m_pidSysKalEintrag;
	private static String m_pidEreignis;
	private static SystemObject m_ereignis;

	/**
	 * Starts as a pid literal but setUpBeforeClass replaces it with the pid of the configuration
	 * authority, which then owns the calendar entry, event type and event sets.
	 */
	private static String m_pidKalender;	
	
	/**
	 * Set only for PRF1 in erzeugeAtgParameterLaerm to the minute one minute after
	 * parametrization; Test_1 polls until the distributor clock shows this minute, the minute
	 * before the validity period starts.
	 */
	private int m_minute;
	
	/**
	 * PRF1 gives the noise parameters a validity period starting two minutes after
	 * parametrization; PRF2 places it entirely in the past, from two hours ago to one hour ago.
	 */
	public enum Prueffall {PRF1, PRF2};

	/**
	 * Builds the shared fixture once per class: connection, data model, running LaermAlg instance
	 * and the dynamic objects the tests parametrize and send to.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		m_pidMessQuerschnitt="mq.MQ.B27.4202.HFB.N";
		
		m_pidEreignisTyp = "ereignisTyp.bw.test";
		m_pidSysKalEintrag = "ske.bw.test";
		m_pidEreignis = "ereignis.bw.test";
		
		m_pidKalender = "kv.aoe.bw.uz.B27";

		// Read before any object is created, because both the removal and the creation of the
		// Ursacheneinheit below address the set on this object.
		m_anlage = DefinitionenGlobal.getAnlage();

		m_typUe = "typ.sswSbaUeLärm";
		m_pidUe = "bw.uz.B27.UeLärm.JUnitTest1";
		m_nameUe = "UrsachenEinheitLärm.JUnitTest1";
		
		// Logger einstellen
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		// Switching logging off before connecting keeps library output out of the test run; only
		// the System.out lines of this class remain.
		Debug.setHandlerLevel("StdErr", Debug.OFF);

		// Verbindung
		ClientDavParameters parameters = new ClientDavParameters();
		parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());
		// Verbindung zum Datenverteiler aufbauen
		m_connection = new ClientDavConnection(parameters);
		// connect must come before login, and login before getDataModel, since the data model is
		// fetched over the logged-in connection.
		m_connection.connect();
		m_connection.login();
		// Datenmodell
		m_dataModel = m_connection.getDataModel();
		
		// Both monitors must exist before Vorbereitung registers this instance as listener,
		// because callbacks synchronize on them.
		m_objekt = new Object();
		m_objekt2 = new Object();
		
		// Parameter fuer das Applikationsobjekt definieren
		String[] args = { DefinitionenGlobal.getArgumentDav(),
						DefinitionenGlobal.getArgumentBenutzer(),
						DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
						DefinitionenGlobal.getArgumentAuthentifizierung(),
						"-Anlage=" + DefinitionenGlobal.getAnlage(),
						"-AspektVersand=asp.sswSbaLärm",
						DefinitionenGlobal.getMaxZyklusDauer(),	DefinitionenGlobal.getZyklusLaenge(), "-Spontan=true" };

		// Systemobjekte ermitteln
		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));

		// Each pass rebuilds the lane list from all cross sections, so the result equals a single
		// call; with the one cross section added above the loop runs once.
		for (int i = 0; i < m_messquerschnitte.size(); i++) {
			m_fahrstreifen = bildeListeFahrstreifen(m_messquerschnitte);
		}

		// getObject may return null here; the event type and event branches below use null to
		// decide whether to create the object.
		m_ereignisTyp = m_dataModel.getObject(m_pidEreignisTyp);
		m_ereignis = m_dataModel.getObject(m_pidEreignis);
		
		// From here on the calendar sets are extended and searched on the configuration authority,
		// not on the pid literal assigned earlier.
		m_pidKalender = m_dataModel.getConfigurationAuthority().getPid();

		// Applikation starten
		m_alg = new LaermAlg();
		// The argument array built above selects the data distributor, user, authentication,
		// plant, sending aspect asp.sswSbaLärm and cycle settings for the algorithm application.
		StandardApplicationRunner.run(m_alg, args);
		
		

		// Verwaltung dynamische Objekte
		m_vdo = new VerwaltungDynObj();
		// All dynamic object creation, deletion and set changes below go through this helper on
		// the shared connection.
		m_vdo.setConnection(m_connection);
		
		// bestehende Ursacheneinheit entfernen
		try {
			// Removes an Ursacheneinheit left by an earlier run; failures are only printed, so a
			// missing object does not stop setup.
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Ursacheneinheit erstellen
		try {
			// Unlike the removal above, a failure here fails the whole class, because every test
			// parametrizes this object.
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}
		
		// Systemkalendereintrag
		if (m_dataModel.getObject(m_pidSysKalEintrag) == null) {
			m_vdo.erzeugeObjekt("typ.systemKalenderEintrag", m_pidSysKalEintrag, "Test", null);
			m_vdo.erweitereMenge(m_pidSysKalEintrag, "SystemKalenderEinträge", m_pidKalender);

			// Daten des Eintrags
			// Attributgruppe
			AttributeGroup attributeGroup1 = m_dataModel.getAttributeGroup("atg.systemKalenderEintrag");
			// Aspekt
			Aspect aspect1 = m_dataModel.getAspect("asp.parameterVorgabe");
			// Datensatz
			Data sysKalenderEintragDatum = m_connection.createData(attributeGroup1);
			sysKalenderEintragDatum.getTextValue("Definition").setText("Tag");
			// Daten-Beschreibung
			DataDescription sysKalDataDescription = new DataDescription(attributeGroup1, aspect1);
			// Daten senden
			SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, m_dataModel.getObject(m_pidSysKalEintrag),
					sysKalDataDescription, sysKalenderEintragDatum, 60000);
		}

		// Ereignistyp
		if (m_ereignisTyp == null) {
			// Daten des Ereignistypen
			// Attributgruppe
			AttributeGroup attributeGroup = m_dataModel.getAttributeGroup("atg.ereignisTypEigenschaften");
			// Aspekt
			Aspect aspect = m_dataModel.getAspect("asp.eigenschaften");
			// Datensatz
			Collection<DataAndATGUsageInformation> ereignisTypAttributlisteEigenschaften = new Vector<DataAndATGUsageInformation>();
			// The properties record has an empty "ZusätzlicheAttribute" array and is paired with
			// the attribute group usage of atg.ereignisTypEigenschaften under asp.eigenschaften,
			// so it is passed along when the object is created.
			Data ereignisTypeigenschaftenData = m_connection.createData(attributeGroup);
			ereignisTypeigenschaftenData.getArray("ZusätzlicheAttribute").setLength(0);
			AttributeGroupUsage atgu = m_dataModel.getAttributeGroupUsage(attributeGroup.getAttributeGroupUsage(aspect).getId());
			ereignisTypAttributlisteEigenschaften.add(new DataAndATGUsageInformation(atgu, ereignisTypeigenschaftenData));
			m_vdo.erzeugeObjekt("typ.ereignisTyp", m_pidEreignisTyp, "Test", ereignisTypAttributlisteEigenschaften);
			m_vdo.erweitereMenge(m_pidEreignisTyp, "EreignisTypen", m_pidKalender);
		}
		// Looked up again from the "EreignisTypen" set in either case, so a freshly created event
		// type replaces the null from getObject.
		m_ereignisTyp = TestTools.getDynObjAusMenge(m_connection, m_pidKalender, "EreignisTypen", m_pidEreignisTyp);
		
		
		// Ereignis
		if (m_ereignis == null) {
			// Daten des Ereignisses
			// Attributgruppe
			AttributeGroup attributeGroupEreignis = m_dataModel.getAttributeGroup("atg.ereignisEigenschaften");
			// Aspekt
			Aspect aspectEreignis = m_dataModel.getAspect("asp.eigenschaften");
			// Datensatz
			Collection<DataAndATGUsageInformation> ereignisAttributlisteEigenschaften = new Vector<DataAndATGUsageInformation>();
			Data ereignisEigenschaftenData = m_connection.createData(attributeGroupEreignis);
			// The event refers to its type by pid, so the event type branch above must have run
			// first when both are new.
			ereignisEigenschaftenData.getReferenceValue("EreignisTypReferenz").setText(m_pidEreignisTyp);
			ereignisEigenschaftenData.getTextValue("Ereignisbeschreibung").setText("");
			ereignisEigenschaftenData.getArray("ZusätzlicheAttribute").setLength(0);
			
			AttributeGroupUsage atguEreignis = m_dataModel.getAttributeGroupUsage(attributeGroupEreignis.getAttributeGroupUsage(aspectEreignis)
					.getId());
			ereignisAttributlisteEigenschaften.add(new DataAndATGUsageInformation(atguEreignis, ereignisEigenschaftenData));
			m_vdo.erzeugeObjekt("typ.ereignis", m_pidEreignis, "Test", ereignisAttributlisteEigenschaften);
			m_vdo.erweitereMenge(m_pidEreignis, "Ereignisse", m_pidKalender);
		}
		// As for the event type, this lookup replaces a possible null from getObject with the
		// object held in the "Ereignisse" set.
		m_ereignis = TestTools.getDynObjAusMenge(m_connection, m_pidKalender, "Ereignisse", m_pidEreignis);

	}

	/**
	 * Each object is first removed from its set and then deleted, the reverse order of creation in
	 * setUpBeforeClass; the connection closes last because the helper uses it.
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		
		// Ursacheneinheit entfernen
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		m_vdo.loescheObjekt(m_pidUe);
		
		m_vdo.reduziereMenge(m_pidEreignis, "Ereignisse", m_pidKalender);
		m_vdo.loescheObjekt(m_pidEreignis);
		
		m_vdo.reduziereMenge(m_pidEreignisTyp, "EreignisTypen", m_pidKalender);
		m_vdo.loescheObjekt(m_pidEreignisTyp);
		
		m_vdo.reduziereMenge(m_pidSysKalEintrag, "SystemKalenderEinträge", m_pidKalender);
		m_vdo.loescheObjekt(m_pidSysKalEintrag);
		
		m_connection.disconnect(false, "");
	}

	@Before
	public void setUp() throws Exception {
	}
	
	@After
	public void tearDown() throws Exception {
	}
	
	/**
	 * PRF1 path: the validity period lies just ahead, so Test_1 first waits for its start and
	 * Test_2 and Test_3 expect the switch-on behaviour.
	 */
	@Test
	public final void prueffall_13_26(){
		Prueffall prueffall = Prueffall.PRF1;
		prueffall_13_26_Vorbereitung();
		prueffall_13_26_Parametrierung(prueffall);
		prueffall_13_26_Test_1(prueffall);
		prueffall_13_26_Test_2(prueffall);
		prueffall_13_26_Test_3(prueffall);
		prueffall_13_26_Test_4(prueffall);
	}
	
	/**
	 * Same chain as prueffall_13_26 with PRF2, whose validity period lies in the past, so Test_2
	 * and Test_3 expect the opposite results.
	 */
	@Test
	public final void prueffall_13_27(){
		Prueffall prueffall = Prueffall.PRF2;
		prueffall_13_26_Vorbereitung();
		prueffall_13_26_Parametrierung(prueffall);
		prueffall_13_26_Test_1(prueffall);
		prueffall_13_26_Test_2(prueffall);
		prueffall_13_26_Test_3(prueffall);
		prueffall_13_26_Test_4(prueffall);
	}
	
	/**
	 * Registers this instance for EinzelsituationVorstufe records, triggers one computation and
	 * waits up to 65000 ms on m_objekt; without a record the test fails, otherwise the analysis
	 * receiver for the same Ursacheneinheit is registered. Each call creates new receivers.
	 */
	private void prueffall_13_26_Vorbereitung(){
		DynamicObject ursacheneinheitDynObj = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		EinzelsituationVorstufeEmpfang empfangEinzelsituation= new EinzelsituationVorstufeEmpfang(m_connection, ursacheneinheitDynObj);
		empfangEinzelsituation.addListener(this);
		// Cleared before starteBerechnung so only a record delivered during this wait counts as
		// proof that the Ursacheneinheit works.
		m_datenErhalten = false;
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				m_objekt.wait(65000);
			}		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!m_datenErhalten){
			Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		}
		
		SituationAnalyseUfdsEmpfang uds= new SituationAnalyseUfdsEmpfang(m_connection, ursacheneinheitDynObj);
		uds.addListener(this);
	}
	
	
	/**
	 * Builds the noise parameters, the single-measure request, its atg.sswSbaEinzelMassnahme
	 * record and the Ursacheneinheit record, then sends them; the cross-section relation and the
	 * MQ assignment stay null and are therefore not sent.
	 */
	private void prueffall_13_26_Parametrierung(Prueffall prueffall){
		
		DynamicObject ursacheneinheitDynObj = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		SystemObject anzeige= m_dataModel.getObject(m_pidAnzeige);		

		Data para_laerm = erzeugeAtgParameterLaerm(prueffall);
		Massnahmenanforderung massnahmAnfo = erzeugeMassnahmenAnforderung(anzeige);
		Data einzelMassnahme = erzeugeAtgEinzelMassnahme(massnahmAnfo);
		Data ursacheneinheit = erzeugeAtgUrsachenEinheit();
		Data ue_mq_zuordnung = null;
		
		try {
			// parametriereDynObjUrsachenEinheit catches SenderException itself, so this
			// Assert.fail is reached only for other exceptions.
			parametriereDynObjUrsachenEinheit(ursacheneinheitDynObj, para_laerm, null, einzelMassnahme, ursacheneinheit, ue_mq_zuordnung);
		} catch (Exception e) {
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}

	}
	
	/**
	 * Sends traffic data with an event that is valid in time but not in traffic terms, and expects
	 * no switch-on, a set switch-off criterion and a status other than "Ja" for both Prueffall
	 * values.
	 */
	private void prueffall_13_26_Test_1(Prueffall prueffall){
		
		m_datenErhalten = false;	
		m_analyseMqErhalten = false;
		
		int anzahlFahrzeuge = 3000;
		int geschwindigkeit = 150;

		int qBKfz = 0;
		
		int qKfz = 150;
		int vKfz = 130;
		int lkwAnteil = -1;
		int vLkw = 120;
		
		boolean zeitlichGueltig = true;
		boolean verkehrlichGueltig = false;
		
		// Polls the distributor clock once per second until its minute equals m_minute; for
		// example, parametrization at 10:15:30 gives m_minute 16, so the loop ends at 10:16.
		if (prueffall.equals(Prueffall.PRF1)){
			// bis zur Minute vor Beginn des Gueltigkeitszeitraums warten
			GregorianCalendar gcalendar = new GregorianCalendar();
			for(;;){
				gcalendar.setTimeInMillis(m_connection.getTime());
				if (gcalendar.get(GregorianCalendar.MINUTE)== m_minute){
					break;
				}
				m_connection.sleep(1000);
			}
		}
		
		try{
			// Verkehrsdaten senden
			Data daten = erzeugeAtgVerkehrsDatenKurzZeitMq(geschwindigkeit, vLkw, qBKfz, lkwAnteil, qKfz, vKfz, anzahlFahrzeuge, -1);
			DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
													  m_dataModel.getAspect("asp.analyse"));
			// The same record is published as source data for every cross section under
			// atg.verkehrsDatenKurzZeitMq and asp.analyse.
			for (int i = 0; i <  m_messquerschnitte.size(); i++){
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), dd, daten);
			}
			// Ereignis senden
			Data ereignisDaten = erzeugeAtgEreignis(zeitlichGueltig, verkehrlichGueltig);
			DataDescription ereignisDataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"),
					  									m_dataModel.getAspect("asp.zustand"));
			// The event state is published on the event object itself under atg.ereignis and
			// asp.zustand.
			SenderOhneStatusRueckmeldung.source(m_connection, m_ereignis, ereignisDataDescription, ereignisDaten);
		}
		
		catch (SenderException e){
			e.printStackTrace();
		}
		
		// kurz warten
		m_connection.sleep(2000);		
		
		// Triggers one computation and waits up to 10000 ms on m_objekt, which neueDaten notifies;
		// the checks below run after the timeout even if nothing arrived.
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Analysis checks run only when an analysis record arrived in this step; m_analyseUfd
		// itself may still hold a value from an earlier step.
		if (m_analyseMqErhalten && (m_analyseUfd != null)){
			
			if (m_analyseUfd.isEinschaltkriterium()){
				Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
			}
			if (!m_analyseUfd.isAusschaltkriterium()){
				Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
			}
		}
		
		// Status is true only for a record whose "Status" reads "Ja"; Test_1 expects false.
		if(m_datenErhalten){
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status){
				Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
		if (prueffall.equals(Prueffall.PRF1)){
			// For PRF1 the clock is moved on by a further minute before Test_2 starts.
			m_connection.sleep(60000);
		}
	}

	/**
	 * Maps both flags to "Ja" or "Nein", always sends "Nein" for AttributÄnderung and stamps the
	 * record with the local clock, not distributor time.
	 */
	private Data erzeugeAtgEreignis(boolean zeitlichGueltig, boolean verkehrlichGueltig) {
		Data ereignisDaten = m_connection.createData(m_dataModel.getAttributeGroup("atg.ereignis"));
		ereignisDaten.getScaledValue("zeitlichGültig").setText(zeitlichGueltig ? "Ja" : "Nein");
		ereignisDaten.getScaledValue("verkehrlichGültig").setText(verkehrlichGueltig ? "Ja" : "Nein");
		ereignisDaten.getScaledValue("AttributÄnderung").setText("Nein");
		ereignisDaten.getTimeValue("Zeitpunkt").setMillis(new Date().getTime());
		return ereignisDaten;
	}

	/**
	 * Raises anzahlFahrzeuge to 3001 with an event still valid in time; PRF1 expects the switch-on
	 * criterion and status "Ja", PRF2 expects the same outcome as Test_1.
	 */
	private void prueffall_13_26_Test_2(Prueffall prueffall){
		
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		int anzahlFahrzeuge = 3001;
		int richtungsId = 3000;
		int geschwindigkeit = 600;

		int qBKfz = 1800;
		
		int qKfz = 120;
		int vKfz = 95;
		int vLkw = 121;
		
		boolean zeitlichGueltig = true;
		boolean verkehrlichGueltig = false;
		
		
		

		
		try{
			// Verkehrsdaten senden
			Data daten = erzeugeAtgVerkehrsDatenKurzZeitMq(richtungsId, vLkw, geschwindigkeit, vKfz, qBKfz, qKfz, anzahlFahrzeuge, -1);
			DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
													  m_dataModel.getAspect("asp.analyse"));
			for (int i = 0; i <  m_messquerschnitte.size(); i++){
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), dd, daten);
			}
			// Ereignis senden
			Data ereignisDaten = erzeugeAtgEreignis(zeitlichGueltig, verkehrlichGueltig);
			DataDescription ereignisDataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"),
					  									m_dataModel.getAspect("asp.zustand"));
			SenderOhneStatusRueckmeldung.source(m_connection, m_ereignis, ereignisDataDescription, ereignisDaten);
		}
		
		catch (SenderException e){
			e.printStackTrace();
		}
		// kurz warten
		m_connection.sleep(2000);		
		
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (m_analyseMqErhalten && (m_analyseUfd != null)){
			// The validity period set by erzeugeAtgParameterLaerm decides which branch applies:
			// PRF1 started it just before, PRF2 ended it an hour ago.
			if (prueffall.equals(Prueffall.PRF1)){
				if (!m_analyseUfd.isEinschaltkriterium()){
					Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
				}
				if (m_analyseUfd.isAusschaltkriterium()){
					Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}
			}
			
			else{
				if (m_analyseUfd.isEinschaltkriterium()){
					Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
				}
				if (!m_analyseUfd.isAusschaltkriterium()){
					Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}
			}

		}
		
		if(m_datenErhalten){
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			// Status expectations mirror the criteria above: "Ja" for PRF1, anything else for
			// PRF2.
			if (prueffall.equals(Prueffall.PRF1)){
				if (!status){
					Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
			
			else{
				if (status){
					Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
			
		}
	}
	
	/**
	 * Same data as Test_2 except anzahlFahrzeuge 3000 instead of 3001, the value given to
	 * setQBLaermEin; PRF1 expects neither criterion yet the status still "Ja", PRF2 expects
	 * switch-off and no "Ja".
	 */
	private void prueffall_13_26_Test_3(Prueffall prueffall){
		
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		int anzahlFahrzeuge = 3000;
		int richtungsId = 3000;
		int geschwindigkeit = 600;

		int qBKfz = 1800;
		
		int qKfz = 120;
		int vKfz = 95;
		int vLkw = 121;
		
		boolean zeitlichGueltig = true;
		boolean verkehrlichGueltig = false;
		
		
		

		
		try{
			// Verkehrsdaten senden
			Data daten = erzeugeAtgVerkehrsDatenKurzZeitMq(richtungsId, vLkw, geschwindigkeit, vKfz, qBKfz, qKfz, anzahlFahrzeuge, -1);
			DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
													  m_dataModel.getAspect("asp.analyse"));
			for (int i = 0; i <  m_messquerschnitte.size(); i++){
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), dd, daten);
			}
			// Ereignis senden
			Data ereignisDaten = erzeugeAtgEreignis(zeitlichGueltig, verkehrlichGueltig);
			DataDescription ereignisDataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"),
					  									m_dataModel.getAspect("asp.zustand"));
			SenderOhneStatusRueckmeldung.source(m_connection, m_ereignis, ereignisDataDescription, ereignisDaten);
		}
		
		catch (SenderException e){
			e.printStackTrace();
		}
		
		// kurz warten
		m_connection.sleep(2000);		
		
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// For PRF1 both criteria must be false, so the earlier switch-on is neither repeated nor
		// cancelled; PRF2 keeps the switch-off result.
		if (m_analyseMqErhalten && (m_analyseUfd != null)){
			if (prueffall.equals(Prueffall.PRF1)){
				if (m_analyseUfd.isEinschaltkriterium()){
					Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}
				if (m_analyseUfd.isAusschaltkriterium()){
					Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}	
			}
			
			else{
				if (m_analyseUfd.isEinschaltkriterium()){
					Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}
				if (!m_analyseUfd.isAusschaltkriterium()){
					Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}				
			}

		}
		
		if(m_datenErhalten){
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			// PRF1 still expects "Ja", since no switch-off criterion is expected in this step;
			// PRF2 expects anything else.
			if (prueffall.equals(Prueffall.PRF1)){
				if (!status){
					Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
			
			else{
				if (status){
					Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		}
	}
	
	/**
	 * Repeats Test_2's traffic data but sends the event with zeitlichGültig "Nein"; both Prueffall
	 * values then expect switch-off and no "Ja" status.
	 */
	private void prueffall_13_26_Test_4(Prueffall prueffall){
		
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		int anzahlFahrzeuge = 3001;
		int richtungsId = 3000;
		int geschwindigkeit = 600;

		int qBKfz = 1800;
		
		int qKfz = 120;
		int vKfz = 95;
		int vLkw = 121;
		
		boolean zeitlichGueltig = false;
		boolean verkehrlichGueltig = false;
		
		
		

		
		try{
			// Verkehrsdaten senden
			Data daten = erzeugeAtgVerkehrsDatenKurzZeitMq(richtungsId, vLkw, geschwindigkeit, vKfz, qBKfz, qKfz, anzahlFahrzeuge, -1);
			DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
													  m_dataModel.getAspect("asp.analyse"));
			for (int i = 0; i <  m_messquerschnitte.size(); i++){
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), dd, daten);
			}
			// Ereignis senden
			Data ereignisDaten = erzeugeAtgEreignis(zeitlichGueltig, verkehrlichGueltig);
			DataDescription ereignisDataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"),
					  									m_dataModel.getAspect("asp.zustand"));
			SenderOhneStatusRueckmeldung.source(m_connection, m_ereignis, ereignisDataDescription, ereignisDaten);
		}
		
		catch (SenderException e){
			e.printStackTrace();
		}
		
		// kurz warten
		m_connection.sleep(2000);		
		
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Unlike Test_2, no branch on Prueffall: both cases expect the switch-on criterion false
		// and the switch-off criterion true.
		if (m_analyseMqErhalten && (m_analyseUfd != null)){
			if (m_analyseUfd.isEinschaltkriterium()){
				Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
			}
			if (!m_analyseUfd.isAusschaltkriterium()){
				Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
			}
		}
		if(m_datenErhalten){
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status){
				Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}
	
	/**
	 * Sends anzahlFahrzeuge 2800, between the setQBLaermAus value 2000 and the setQBLaermEin value
	 * 3000, with vLkw 120, and expects neither criterion and status "Ja".
	 */
	private void prueffall_13_26_Test_5(Prueffall prueffall){
		
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		int anzahlFahrzeuge = 2800;
		int richtungsId = 3000;
		int geschwindigkeit = 600;

		int qBKfz = 1800;
		
		int qKfz = 120;
		int vKfz = 95;
		int vLkw = 120;
		
		boolean zeitlichGueltig = true;
		boolean verkehrlichGueltig = false;
		
		
		

		
		try{
			// Verkehrsdaten senden
			Data daten = erzeugeAtgVerkehrsDatenKurzZeitMq(richtungsId, vLkw, geschwindigkeit, vKfz, qBKfz, qKfz, anzahlFahrzeuge, -1);
			DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
													  m_dataModel.getAspect("asp.analyse"));
			for (int i = 0; i <  m_messquerschnitte.size(); i++){
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), dd, daten);
			}
			// Ereignis senden
			Data ereignisDaten = erzeugeAtgEreignis(zeitlichGueltig, verkehrlichGueltig);
			DataDescription ereignisDataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"),
					  									m_dataModel.getAspect("asp.zustand"));
			SenderOhneStatusRueckmeldung.source(m_connection, m_ereignis, ereignisDataDescription, ereignisDaten);
		}
		
		catch (SenderException e){
			e.printStackTrace();
		}
		
		// kurz warten
		m_connection.sleep(2000);		
		
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Both criteria are expected false here, whatever the Prueffall argument.
		if (m_analyseMqErhalten && (m_analyseUfd != null)){
			if (m_analyseUfd.isEinschaltkriterium()){
				Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
			}
			if (m_analyseUfd.isAusschaltkriterium()){
				Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
			}
		}
		if(m_datenErhalten){
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (!status){
				Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}
	
/**
 * Sends the same data as Test_5 but expects the switch-off criterion and no "Ja" status.
 */
private void prueffall_13_26_Test_6(Prueffall prueffall){
		
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		int anzahlFahrzeuge = 2800;
		int richtungsId = 3000;
		int geschwindigkeit = 600;

		int qBKfz = 1800;
		
		int qKfz = 120;
		int vKfz = 95;
		int vLkw = 120;
		
		boolean zeitlichGueltig = true;
		boolean verkehrlichGueltig = false;
		
		
		

		
		try{
			// Verkehrsdaten senden
			Data daten = erzeugeAtgVerkehrsDatenKurzZeitMq(richtungsId, vLkw, geschwindigkeit, vKfz, qBKfz, qKfz, anzahlFahrzeuge, -1);
			DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
													  m_dataModel.getAspect("asp.analyse"));
			for (int i = 0; i <  m_messquerschnitte.size(); i++){
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), dd, daten);
			}
			// Ereignis senden
			Data ereignisDaten = erzeugeAtgEreignis(zeitlichGueltig, verkehrlichGueltig);
			DataDescription ereignisDataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"),
					  									m_dataModel.getAspect("asp.zustand"));
			SenderOhneStatusRueckmeldung.source(m_connection, m_ereignis, ereignisDataDescription, ereignisDaten);
		}
		
		catch (SenderException e){
			e.printStackTrace();
		}
		
		// kurz warten
		m_connection.sleep(2000);		
		
		m_alg.starteBerechnung();
		try {
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Same check pattern as Test_4: switch-on false, switch-off true.
		if (m_analyseMqErhalten && (m_analyseUfd != null)){
			if (m_analyseUfd.isEinschaltkriterium()){
				Assert.fail("Test 6 -> Einschaltkriterium nicht korrekt");
			}
			if (!m_analyseUfd.isAusschaltkriterium()){
				Assert.fail("Test 6 -> Ausschaltkriterium nicht korrekt");
			}
		}
		if(m_datenErhalten){
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status){
				Assert.fail("Test 6 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	

	/**
	 * Callback for EinzelsituationVorstufe records; flag and record are written before the
	 * synchronized notify, so the test thread, which reacquires m_objekt when it wakes, sees both.
	 */
	@Override
	public void neueDaten(ResultData datensatz) {
		System.out.println("Abstandswarnung1.neueDaten() " + datensatz.getObject().getPid() );
		m_datenErhalten = true;
		m_DatensatzEinzelsituationVorstufe = datensatz;
		synchronized (m_objekt) {
			m_objekt.notify();
		}
	}
	
	/**
	 * Concatenates the lanes of all cross sections in list order; a null list gives null, and a
	 * null entry makes addAll throw NullPointerException because bestimmeFahrstreifenMq returns
	 * null for it.
	 */
	private static List<SystemObject> bildeListeFahrstreifen(List<SystemObject> messQuerschnitte) {
		if (messQuerschnitte != null) {
			List<SystemObject> fahrstreifen = new ArrayList<SystemObject>();
			for (int i = 0; i < messQuerschnitte.size(); i++) {
				fahrstreifen.addAll(bestimmeFahrstreifenMq(messQuerschnitte.get(i)));
			}
			return fahrstreifen;
		}
		return null;
	}
	
	/**
	 * Casts the cross section to ConfigurationObject, so any other object type throws
	 * ClassCastException; the elements of its non-mutable set "FahrStreifen" are returned.
	 */
	private static List<SystemObject> bestimmeFahrstreifenMq(SystemObject fs) {
		if (fs != null) {
			return ((ConfigurationObject)fs).getNonMutableSet("FahrStreifen").getElements();
		}
		return null;
	}
	
	/**
	 * True only when a record is stored, carries data and its "Status" text equals "Ja"; a missing
	 * or empty record gives false.
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe(){
		if (m_DatensatzEinzelsituationVorstufe != null && m_DatensatzEinzelsituationVorstufe.hasData()){
			return m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status").getValueText().equals("Ja");
		}
		return false;
	}
	
	/**
	 * A null request yields null, which makes parametriereDynObjUrsachenEinheit skip the
	 * atg.sswSbaEinzelMassnahme record.
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung anforderung){
		if (anforderung != null){
			Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			TestTools.fuelleAtgEinzelMassnahme(anforderung, data);
			return data;
		}
		return null;
	}
	
	/**
	 * The record content comes entirely from TestTools.fuelleAtgUrsachenEinheit.
	 */
	private Data erzeugeAtgUrsachenEinheit(){
		Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		TestTools.fuelleAtgUrsachenEinheit(data);
		return data;

	}
	
	/**
	 * Builds an assignment holding just the configured cross section, looked up again by pid.
	 */
	private Data erzeugeAtgMqZuordnung(){
		Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"));
		List<SystemObject> messquerschnitte = new ArrayList<SystemObject>();
		messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		TestTools.fuelleAtgMqZuordnung(messquerschnitte, data);
		return data;
	}
	
	/**
	 * Creates an empty atg.verkehrsDatenKurzZeitMq record and lets TestTools fill it, passing all
	 * eight values in the same order they were received.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int anzeigenId, int richtungsId, int belegung, int geschwindigkeit,
			int verfuegbarkeit, int stauwscheinlichkeit, int anzahlFahrzeuge, int auffahrens) {
		Data verkehrsDaten = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(anzeigenId, richtungsId, belegung, geschwindigkeit, verfuegbarkeit, stauwscheinlichkeit,
												  anzahlFahrzeuge, auffahrens, verkehrsDaten);
		return verkehrsDaten;
	}
	
	/**
	 * Same pattern for atg.verkehrsDatenKurzZeitIntervall, with the interval length passed through
	 * as a long.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(int anzeigenId, int richtungsId, int belegung, int geschwindigkeit, int anzahlFahrzeuge,
			int korrigAnzahlFahrzeuge, int korrigGueteIndex, long messintervallDauer) {
		Data verkehrsDaten = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall")); 
		TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(anzeigenId, richtungsId, belegung, geschwindigkeit, anzahlFahrzeuge, korrigAnzahlFahrzeuge, 
														  korrigGueteIndex, messintervallDauer, verkehrsDaten);
		return verkehrsDaten;
	}
	
	/**
	 * Same pattern for lane data; the eighth position handed to TestTools is fixed at -1.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitFs(int anzeigenId, int richtungsId, int belegung, int geschwindigkeit, int verfuegbarkeit, int stauwscheinlichkeit,
			int anzahlFahrzeuge) {
		Data verkehrsDaten = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitFs(anzeigenId, richtungsId, belegung, geschwindigkeit, verfuegbarkeit, stauwscheinlichkeit, anzahlFahrzeuge,
												   -1, verkehrsDaten);
		return verkehrsDaten;
	}
	
	/**
	 * Only three values are supplied; the remaining positions of the TestTools call are fixed at
	 * -1.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int qBKfz, int qKfz, int lkwAnteil) {
		Data verkehrsDaten = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(qBKfz, qKfz, -1, lkwAnteil, -1, -1, verkehrsDaten);
		return verkehrsDaten;
	}
	
	/**
	 * Reads the current asp.parameterSoll record of the Ursacheneinheit with a 1000 ms timeout,
	 * loads it into ParaLaerm and overrides cross section, event type, thresholds, validity period
	 * and level calculation before building a new record.
	 */
	private Data erzeugeAtgParameterLaerm(Prueffall prueffall) {

		DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.sswSbaUeLärm"),
														   	  m_dataModel.getAspect("asp.parameterSoll"));
		
		DynamicObject ursacheneinheitDynObj = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		
		ResultData datenParaUeLaerm = m_connection.getData(ursacheneinheitDynObj, dataDescription, 1000);
		
		ParaLaerm paraLaerm = new ParaLaerm();
		paraLaerm.auswerteAttributgruppe(datenParaUeLaerm);
		
		if (prueffall.equals(Prueffall.PRF1)){
			// Both Prueffall values use the same thresholds: QB 3000 on and 2000 off, vKfz 120 on
			// and 80 off, level 50 for both.
			paraLaerm.setMessQuerschnitt(m_messquerschnitte.get(0));
			paraLaerm.setEreignisTyp(m_ereignisTyp);
			paraLaerm.setQBLaermEin(3000);
			paraLaerm.setQBLaermAus(2000);
			paraLaerm.setVKfzLaermEin(120);
			paraLaerm.setVKfzLaermAus(80);
			paraLaerm.setLaermEin(50);
			paraLaerm.setLaermAus(50);
			// Start lies two minutes ahead and m_minute one minute ahead; at 10:15:30 start is
			// 10:17:30, m_minute is 16 and the end, from test2, is 11:15:30.
			GregorianCalendar start = new GregorianCalendar();
			GregorianCalendar ende = new GregorianCalendar();
			start.add(Calendar.MINUTE, 2);
			ende.setTimeInMillis(start.getTimeInMillis());
			ende.add(Calendar.MINUTE, -1);	
			m_minute = ende.get(Calendar.MINUTE);
			GregorianCalendar test2 = new GregorianCalendar();
			test2.add(Calendar.HOUR_OF_DAY, 1);
			paraLaerm.setTStart(start.getTimeInMillis());
			paraLaerm.setTEnde(test2.getTimeInMillis());
			paraLaerm.setLaermPegelBerechnung(true);

		}
		
		else if(prueffall.equals(Prueffall.PRF2)){
			paraLaerm.setMessQuerschnitt(m_messquerschnitte.get(0));
			paraLaerm.setEreignisTyp(m_ereignisTyp);
			paraLaerm.setQBLaermEin(3000);
			paraLaerm.setQBLaermAus(2000);
			paraLaerm.setVKfzLaermEin(120);
			paraLaerm.setVKfzLaermAus(80);
			paraLaerm.setLaermEin(50);
			paraLaerm.setLaermAus(50);

		
			// For PRF2 both ends lie in the past: at 10:15 the period runs from 08:15 to 09:15.
			GregorianCalendar start = new GregorianCalendar();
			start.add(Calendar.HOUR_OF_DAY, -2);
			GregorianCalendar ende = new GregorianCalendar();
			ende.add(Calendar.HOUR_OF_DAY, -1);	
			paraLaerm.setTStart(start.getTimeInMillis());
			paraLaerm.setTEnde(ende.getTimeInMillis());
			paraLaerm.setLaermPegelBerechnung(true);
		}
		
		// erzeugeDatensatz needs the concrete ClientDavConnection, so the interface field is cast
		// here.
		return paraLaerm.erzeugeDatensatz((ClientDavConnection) m_connection);
	}
	
	/**
	 * Builds a request with one alternative holding one display record; the display record carries
	 * both the target display and a WVZInhalt item taken from a separately built
	 * atg.sswSbaMassnahmenAnforderung record.
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject anzeige) {
		// Massnahmenanforderung
		Massnahmenanforderung anforderung = new Massnahmenanforderung();
		Vector<EinzelMassnahmeAlternative> vewMassnahmen = new Vector<EinzelMassnahmeAlternative>();
		anforderung.setEinzelMassnahmeAlternative(vewMassnahmen);
		// EinzelMassnahmeAlternative
		EinzelMassnahmeAlternative evew = new EinzelMassnahmeAlternative();
		vewMassnahmen.add(evew);
		// AnzeigenDatensaetze
		Vector<AnzeigenDatensatz> anzeigeDatensaetze = new Vector<AnzeigenDatensatz>();
		evew.setEinzelMassnahmeAlternative(anzeigeDatensaetze);
		// AnzeigenDatensatz
		AnzeigenDatensatz anzeigeDatensatz = new AnzeigenDatensatz();
		anzeigeDatensaetze.add(anzeigeDatensatz);
		
		// Daten erzeugen
		Data massnahmenanforderungEins = m_connection.createData(m_dataModel
				.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
		// Both array lengths must be set to 1 before getItem(0) can reach the nested WVZInhalt
		// item.
		massnahmenanforderungEins.getArray("EinzelMassnahmeAlternative").setLength(1);
		massnahmenanforderungEins.getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").setLength(1);
		Data wvzInhalt = massnahmenanforderungEins.getArray("EinzelMassnahmeAlternative")
				.getItem(0).getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");

		// The display content object is looked up by fixed pid and stored both in the WVZInhalt
		// data and in the display record.
		SystemObject anz = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(anz);
		wvzInhalt.getScaledValue("Blinken").setText("Nein");
		wvzInhalt.getScaledValue("Blinktakt").set(-1);
		wvzInhalt.getArray("GrafikDarstellungen").setLength(0);
		wvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");

		// Daten in Struktur schreiben
		anzeigeDatensatz.setAnzeige(anzeige);
		anzeigeDatensatz.setAnzeigeInhalt(anz);
		anzeigeDatensatz.setAbsolutNotwendig(false);
		anzeigeDatensatz.setNotwendig(false);
		anzeigeDatensatz.setPriorität(-1);
		anzeigeDatensatz.setVerschiebbarNachfolger(0);
		anzeigeDatensatz.setVerschiebbarVorgänger(0);
		anzeigeDatensatz.setWvzInhalt(wvzInhalt);

		return anforderung;

	}
	
	/**
	 * Sends each non-null record to the Ursacheneinheit under asp.parameterVorgabe, waiting up to
	 * 60000 ms each; the first data argument goes out under atg.sswSbaUeLärm. A SenderException is
	 * printed and the next record is still sent; a null object sends nothing.
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject ursacheneinheitDynObj, Data einzelSituationVorstufe, Data querschnittBeziehung, Data einzelMassnahme, Data ursacheneinheit, Data messquerschnittZuordnung) {
		
		if (ursacheneinheitDynObj != null) {
			System.out.println("Ursacheneinheit " + ursacheneinheitDynObj + " parametrieren");

			// Attributgruppen
			AttributeGroup atgEinzelsituationVorstufe = null;
			AttributeGroup atgQuerschnittBeziehung = null;
			AttributeGroup atgEinzelMassnahme= null;
			AttributeGroup atgUrsacheneinheit = null;
			AttributeGroup atgMessquerschnittZuordnung = null;
			
			// Aspekte
			Aspect aspParameterVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");
			
			// senden
			if (einzelSituationVorstufe != null) {
				try {
					atgEinzelsituationVorstufe = m_dataModel.getAttributeGroup("atg.sswSbaUeLärm");
					DataDescription einzelsituationVorstufe = new DataDescription(atgEinzelsituationVorstufe, aspParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheneinheitDynObj, einzelsituationVorstufe, einzelSituationVorstufe, 60000);
				} catch (SenderException e) {
					e.printStackTrace();
				}
			}
			if(querschnittBeziehung != null){
				try{
					atgQuerschnittBeziehung = m_dataModel.getAttributeGroup("atg.sswSbaUeLärmBerechnung");
					DataDescription querschnittBeziehungDataDescription = new DataDescription(atgQuerschnittBeziehung, aspParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheneinheitDynObj, querschnittBeziehungDataDescription, querschnittBeziehung, 60000);
				}catch (SenderException ex) {
					ex.printStackTrace();
				}
			}
			if(einzelMassnahme != null){
				try{
					atgEinzelMassnahme = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription muetzenhutkorrekturDataDescription = new DataDescription(atgEinzelMassnahme, aspParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheneinheitDynObj, muetzenhutkorrekturDataDescription, einzelMassnahme, 60000);
				}catch (SenderException ex) {
					ex.printStackTrace();
				}
			}
			if(ursacheneinheit != null){
				try{
					atgUrsacheneinheit = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					DataDescription muetzenhutkorrekturDataDescription = new DataDescription(atgUrsacheneinheit, aspParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheneinheitDynObj, muetzenhutkorrekturDataDescription, ursacheneinheit, 60000);
				}catch (SenderException ex) {
					ex.printStackTrace();
				}
			}
			if(messquerschnittZuordnung != null){
				try{
					atgMessquerschnittZuordnung = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					DataDescription muetzenhutkorrekturDataDescription = new DataDescription(atgMessquerschnittZuordnung, aspParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, ursacheneinheitDynObj, muetzenhutkorrekturDataDescription, messquerschnittZuordnung, 60000);
				}catch (SenderException ex) {
					ex.printStackTrace();
				}
			}			
			
		}
	}
	
	/**
	 * Cross-section analysis results are ignored by this test.
	 */
	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq situationAnalyseMq) {
		
	}

	/**
	 * Jam criterion results are ignored by this test.
	 */
	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis staukriterumErgebnis) {
		
	}

	/**
	 * Stores the analysis result, sets m_analyseMqErhalten and notifies m_objekt2; the volatile
	 * fields make both writes visible to the test thread.
	 */
	@Override
	public void neueDatenSituationAnalyseUfds(SituationAnalyseUfd situationAnalyseUfd) {
		System.out.println("Lärm.neueDatenSituationAnalyseMq()" + situationAnalyseUfd);
		m_analyseUfd = situationAnalyseUfd;
		m_analyseMqErhalten = true;
		synchronized (m_objekt2) {
			m_objekt2.notify();
		}
	}
}
