/*
 * JUnit test that runs the shoulder-lane release algorithm against a live data-distributor
 * connection and checks its switching decisions for two parameter sets. The class setup connects,
 * starts SeitenstreifenFreigabeBelastungAlg through StandardApplicationRunner, and recreates one
 * dynamic Ursacheneinheit object in the plant's set. Each test then runs a fixed sequence: wait
 * for a first EinzelsituationVorstufe, send thresholds and assignments to the object, then run six
 * steps. Each step sends traffic values to two measuring cross-sections, triggers a calculation
 * and checks the results. Results come back through the INeueDatenListener callbacks, which fill
 * static fields and wake the waiting test thread via m_objekt.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelastung;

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
 * Implements INeueDatenListener so the receivers created in prueffall_13_40_Vorbereitung can
 * report results to this instance; all state is static and shared by both test methods.
 */
public class SeitenstreifenFreigabeBelastungTest
implements INeueDatenListener{

	/**
	 * Created as a ClientDavConnection in setUpBeforeClass;
	 * erzeugeAtgParameterSeitenstreifenFreigabeBelastung relies on that when it casts it back.
	 */
	private static ClientDavInterface m_connection = null;
	private static DataModel m_dataModel;
	private static String m_typUe;
	private static String m_pidUe;
	private static String m_nameUe;
	private static String m_anlage;
	/**
	 * Monitor that the test thread waits on after each calculation; neueDaten notifies it when a
	 * new EinzelsituationVorstufe arrives, so a wait ends early instead of running to its timeout.
	 */
	private static Object m_objekt;
	/**
	 * Monitor notified by neueDatenSituationAnalyseMq after it stores a new analysis result.
	 */
	private static Object m_objekt2;
	private static String m_pidAnzeige;
	/**
	 * PIDs of the cross-sections that receive traffic data; their order must match the index order
	 * of the two-element pkwGesamt arrays in the test steps.
	 */
	private static List<String> m_pidMessQuerschnitte = new ArrayList<String>();
	/**
	 * PIDs sent as the range assignment; the first and last also appear in m_pidMessQuerschnitte.
	 */
	private static List<String> m_pidMessQuerschnitteBereich = new ArrayList<String>();
	/**
	 * Last EinzelsituationVorstufe record from neueDaten; bestimmeStatusEinzelsituationVorstufe
	 * reads its Status attribute.
	 */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;
	private static SituationAnalyseMq m_analyseMq = null;
	private static SeitenstreifenFreigabeBelastungAlg m_alg;
	private static VerwaltungDynObj m_vdo;
	private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();
	private static List<SystemObject> m_messquerschnitteBereich = new ArrayList<SystemObject>();
	/**
	 * Set by neueDaten and reset at the start of each step; the status checks run only when it is
	 * true.
	 */
	private static boolean m_datenErhalten = false;
	/**
	 * Set by neueDatenSituationAnalyseMq and reset at the start of each step; the criterion checks
	 * run only when it is true.
	 */
	private static boolean m_analyseMqErhalten = false;

	/**
	 * Enum der Prüfalternativen
	 */
	public enum Prueffall {
		/**
		 * Parameter set whose thresholds the algorithm is expected to switch on in Test 4.
		 */
		PRF1,
		/**
		 * Parameter set with higher thresholds under which the algorithm is expected never to
		 * switch on.
		 */
		PRF2,
		/**
		 * Not used by the tests; with it the parameter builder changes no values and the branches
		 * that depend on the case check nothing.
		 */
		PRF3;
	}

	/**
	 * Runs once before both tests: connects and logs in, resolves the cross-section objects,
	 * starts the algorithm with command-line style arguments, and recreates the Ursacheneinheit.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1"; 
		m_pidMessQuerschnitte.add("mq.MQ.B27.4202.HFB.N");
		m_pidMessQuerschnitte.add("mq.MQ.B27.4383.HFB.N");
		
		m_pidMessQuerschnitteBereich.add("mq.MQ.B27.4202.HFB.N"); 
		m_pidMessQuerschnitteBereich.add("mq.MQ.B27.4228.HFB.N");
		m_pidMessQuerschnitteBereich.add("mq.MQ.B27.4383.HFB.N");
		
		m_anlage = DefinitionenGlobal.getAnlage();
		m_typUe = "typ.sswSbaUeSeitenstreifenFreigabeBelastung";
		m_pidUe = "bw.uz.B27.UeSeitenstreifenFreigabeBelastung.JUnitTest1";
		m_nameUe = "UrsachenEinheitSeitenstreifenFreigabeBelastung.JUnitTest1";
		
        // Silences the library's default logger and stderr handler, so only the tests' own println
        // output appears.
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
        m_objekt2 = new Object();
		
		// Arguments passed to the algorithm as if from the command line, built from the shared
		// test definitions plus fixed values for plant, send aspect, spontaneous mode and the
		// prognosis aspect that the test steps send on.
		final String[] args = new String[] {
				DefinitionenGlobal.getArgumentDav(),
				DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(),
				"-AspektVersand=asp.sswSbaSeitenstreifenFreigabeBelastung",
				DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(),
				DefinitionenGlobal.getDeltaPruefen(),
				"-Spontan=true",
				"-AspektPrognose=asp.prognoseTräge"
				};
	
		// Resolves the PIDs to SystemObjects once, before the algorithm starts; index i in
		// m_messquerschnitte is later paired with pkwGesamt[i].
		for (int i = 0; i < m_pidMessQuerschnitte.size(); i++) m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitte.get(i)));
		for (int i = 0; i < m_pidMessQuerschnitteBereich.size(); i++) m_messquerschnitteBereich.add(m_dataModel.getObject(m_pidMessQuerschnitteBereich.get(i)));
	
		m_alg = new SeitenstreifenFreigabeBelastungAlg();
		StandardApplicationRunner.run(m_alg, args);
		
		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);
		
		//erst löschen
		try {
			// Removes the object from the set before deleting it, the same order
			// tearDownAfterClass uses.
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//dann erstellen
		try {
			// Creates the dynamic object with the test type, PID and name, then adds it to the
			// plant's UrsachenEinheiten set so the algorithm picks it up.
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}		  
      
	}

	/**
	 * Undoes setup: removes the Ursacheneinheit from the set, deletes it, then disconnects;
	 * exceptions propagate to JUnit.
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {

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

	// Prüffall 13.40 und 13.41
	@Test
	public final void prueffall_13_40() {
		Prueffall prueffall = Prueffall.PRF1; //Prüfung auf korrekte Parametrierung
		
		prueffall_13_40_Vorbereitung();
		prueffall_13_40_Parametrierung(prueffall);
		prueffall_13_40_Test_1(prueffall);
		prueffall_13_40_Test_2(prueffall);
		prueffall_13_40_Test_3(prueffall);
		prueffall_13_40_Test_4(prueffall);
		prueffall_13_40_Test_5(prueffall);
		prueffall_13_40_Test_6(prueffall);
		
	}
	
	/**
	 * PRF2 run: the same traffic values as PRF1 but higher thresholds, so no step expects the
	 * status Ja. It reuses the Ursacheneinheit from class setup and parametrises it again.
	 */
	@Test
	public final void prueffall_13_41() {
		Prueffall prueffall = Prueffall.PRF2; //Prüfung auf inkorrekte Parametrierung
		
		prueffall_13_40_Vorbereitung();
		prueffall_13_40_Parametrierung(prueffall);
		prueffall_13_40_Test_1(prueffall);
		prueffall_13_40_Test_2(prueffall);
		prueffall_13_40_Test_3(prueffall);
		prueffall_13_40_Test_4(prueffall);
		prueffall_13_40_Test_5(prueffall);
		prueffall_13_40_Test_6(prueffall);
		
	}
	
	/**
	 * Registers for EinzelsituationVorstufe records of the Ursacheneinheit, triggers one
	 * calculation and waits up to 65 s for a record. Fails if none arrives, then also registers
	 * for cross-section analysis results.
	 */
	private void prueffall_13_40_Vorbereitung() {
		// Looks the object up again in the plant's set, rather than keeping a reference from
		// setup, and casts it to DynamicObject.
		DynamicObject dynObj = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		m_datenErhalten = false;
		EinzelsituationVorstufeEmpfang empfangVorstufe = new EinzelsituationVorstufeEmpfang(m_connection, dynObj);
		empfangVorstufe.addListener(this);

		//starten der Alg
		m_alg.starteBerechnung();
		
		// wait ends when neueDaten calls notify on m_objekt or after 65000 ms; m_datenErhalten
		// then tells which one happened.
		try {
			synchronized (m_objekt) {
				// Warte auf Ergebnis (neue EinzelsituationVorstufe wird erwartet)
				m_objekt.wait(65000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(!m_datenErhalten) {
			Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		}
		
		// The analysis receiver is registered only after the first record has arrived, so the
		// first calculation does not produce an analysis callback here.
		SituationAnalyseMqEmpfang empfangSitAnMq = new SituationAnalyseMqEmpfang(m_connection, dynObj);
		empfangSitAnMq.addListener(this);
		
	}
	
	/**
	 * Builds the six parameter records for the Ursacheneinheit, with thresholds chosen by
	 * prueffall, and sends them. Any exception, including the RuntimeException wrapping a
	 * SenderException, becomes a test failure.
	 */
	private void prueffall_13_40_Parametrierung(Prueffall prueffall) {	
		DynamicObject dynObj = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		SystemObject objAnzeige = m_dataModel.getObject(m_pidAnzeige); 

		Data datenParameter = erzeugeAtgParameterSeitenstreifenFreigabeBelastung(prueffall);
		// The display object from m_pidAnzeige becomes the target of the single measure in the
		// measure record.
		Data datenMassnahme = erzeugeAtgEinzelMassnahme(erzeugeMassnahmenAnforderung(objAnzeige));
		Data datenUrsache = erzeugeAtgUrsachenEinheit();
		Data datenZuordnung = erzeugeAtgMqZuordnung();
		Data datenZuordnungBereich = erzeugeAtgMqZuordnungBereich();
		Data datenEngstelle = erzeugeAtgEngstelle();
		
		//parametrieren
		try {
			parametriereDynObjUrsachenEinheit(dynObj, datenParameter, datenMassnahme, datenUrsache, datenZuordnung, datenZuordnungBereich, datenEngstelle);
		}catch(Exception e) {
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}
		
	}

	/**
	 * Step 1: sends 2400 and 3400 to the two cross-sections. In both cases it expects the
	 * switch-off criterion to be met, the switch-on criterion not met, and a status other than Ja.
	 */
	private void prueffall_13_40_Test_1(Prueffall prueffall){
		m_datenErhalten = false;
		m_analyseMqErhalten = false; 
 		
		// pkwGesamt[0] goes to the first cross-section and pkwGesamt[1] to the second, so the
		// array length must match the number of entries in m_messquerschnitte.
		int[] pkwGesamt = new int[2];
		pkwGesamt[0] = 2400;
		pkwGesamt[1] = 3400;
		
		// -1 is passed for every truck value and for the third argument; only the fourth argument,
		// lkwGut, carries the test value.
		int lkwGesamt = -1;
		int lkwUeber = -1;
		
		try {
			DataDescription datenBeschreibungDatenEingang = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseTräge"));
			Data datenEingang = null;
			
			// Each cross-section gets its own record, sent on the prognosis aspect the algorithm
			// was started with.
			for(int i = 0; i < m_messquerschnitte.size(); i++) {
				datenEingang = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
						lkwGesamt, lkwUeber, -1, pkwGesamt[i], -1);
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), datenBeschreibungDatenEingang, datenEingang);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 1 -> Verkehrsdaten konnten nicht gesendet werden");
		}

		// Pauses 3 s so the sent data can reach the algorithm before the calculation is triggered.
		m_connection.sleep(3000);
		m_alg.starteBerechnung();
		
		// Ends on notify from neueDaten or after 10 s; if no result arrives in time, both flags
		// stay false and the checks below are skipped.
		try {
			// Warte auf Ergebnis
			synchronized (m_objekt) {					
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Auswerten der Prüfdaten 
		if(m_analyseMqErhalten) { 
			if (m_analyseMq != null) { 
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if (!m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
			}	
		}
		
		// A status of Ja here would mean the algorithm switched on below both thresholds.
		if(m_datenErhalten) {
			boolean Status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + Status);
			if(Status) {
				Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
			}

		}			
			
	}
	
	/**
	 * Step 2: 2900 and 3900. PRF1 expects neither criterion, which leaves the status as it was
	 * (not Ja). PRF2 expects switch-off met and switch-on not met.
	 */
	private void prueffall_13_40_Test_2(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseMqErhalten = false; 
		
		int[] pkwGesamt = new int[2];
		pkwGesamt[0] = 2900;
		pkwGesamt[1] = 3900;
		
		int lkwGesamt = -1;
		int lkwUeber = -1;
		
		try {
			DataDescription datenBeschreibungDatenEingang = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseTräge"));
			Data datenEingang = null;
			
			for(int i = 0; i < m_messquerschnitte.size(); i++) {
				datenEingang = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
						lkwGesamt, lkwUeber, -1, pkwGesamt[i], -1);
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), datenBeschreibungDatenEingang, datenEingang);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 2 -> Verkehrsdaten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(3000);
		m_alg.starteBerechnung();
		
		try {
			// Warte auf Ergebnis
			synchronized (m_objekt) {					
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Auswerten der Prüfdaten 
		if(m_analyseMqErhalten) { 
			if (m_analyseMq != null) { 
				// With PRF1 thresholds (for two lanes, on 3000 and off 2500), neither criterion is
				// expected for these values.
				if(prueffall.equals(Prueffall.PRF1)) {
					if (m_analyseMq.isEinschaltkriterium()) {
						Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
					} 
					if (m_analyseMq.isAusschaltkriterium()) {
						Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
					}
				}else if(prueffall.equals(Prueffall.PRF2)) {
					if (m_analyseMq.isEinschaltkriterium()) {
						Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
					}	
					if (!m_analyseMq.isAusschaltkriterium()) {
						Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
					}
				}
			}	
		}
			
		if(m_datenErhalten) {
			boolean Status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + Status);
			if(Status) {
				Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
		
	}
	
	/**
	 * Step 3: 3100 and 3900, with the same expected criteria as step 2 for both cases and no
	 * status Ja.
	 */
	private void prueffall_13_40_Test_3(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseMqErhalten = false; 
		
		int[] pkwGesamt = new int[2];
		pkwGesamt[0] = 3100;
		pkwGesamt[1] = 3900;		

		int lkwGesamt = -1;
		int lkwUeber = -1;
		
		try {
			DataDescription datenBeschreibungDatenEingang = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseTräge"));
			Data datenEingang = null;
			
			for(int i = 0; i < m_messquerschnitte.size(); i++) {
				datenEingang = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
						lkwGesamt, lkwUeber, -1, pkwGesamt[i], -1);
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), datenBeschreibungDatenEingang, datenEingang);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 3 -> Verkehrsdaten konnten nicht gesendet werden");
		}

		m_connection.sleep(3000);
		m_alg.starteBerechnung();
		
		try {
			// Warte auf Ergebnis
			synchronized (m_objekt) {					
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Auswerten der Prüfdaten 
		if(m_analyseMqErhalten) { 
			if (m_analyseMq != null) { 
				if(prueffall.equals(Prueffall.PRF1)) {
					if (m_analyseMq.isEinschaltkriterium()) {
						Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
					} 
					if (m_analyseMq.isAusschaltkriterium()) {
						Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
					}
				}else if(prueffall.equals(Prueffall.PRF2)) {
					if (m_analyseMq.isEinschaltkriterium()) {
						Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
					}	
					if (!m_analyseMq.isAusschaltkriterium()) {
						Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
					}
				}
			}	
		}
		
		if(m_datenErhalten) {
			boolean Status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + Status);
			if(Status) {
				Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
			}

		}
		
	}
	
	/**
	 * Step 4, the switching step: 3100 and 4100. PRF1 expects switch-on met, switch-off not met
	 * and status Ja. PRF2 expects neither criterion and no Ja.
	 */
	private void prueffall_13_40_Test_4(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseMqErhalten = false; 
		
		int[] pkwGesamt = new int[2];
		pkwGesamt[0] = 3100;
		pkwGesamt[1] = 4100;		

		int lkwGesamt = -1;
		int lkwUeber = -1;
		
		try {
			DataDescription datenBeschreibungDatenEingang = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseTräge"));
			Data datenEingang = null;
			
			for(int i = 0; i < m_messquerschnitte.size(); i++) {
				datenEingang = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
						lkwGesamt, lkwUeber, -1, pkwGesamt[i], -1);
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), datenBeschreibungDatenEingang, datenEingang);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 4 -> Verkehrsdaten konnten nicht gesendet werden");
		}

		m_connection.sleep(3000);
		m_alg.starteBerechnung();
		
		try {
			// Warte auf Ergebnis
			synchronized (m_objekt) {					
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Auswerten der Prüfdaten 
		if(m_analyseMqErhalten) { 
			if (m_analyseMq != null) { 
				if(prueffall.equals(Prueffall.PRF1)) {
					// For PRF1 this is the only step in which the switch-on criterion is expected
					// to be true.
					if (!m_analyseMq.isEinschaltkriterium()) {
						Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
					} 
					if (m_analyseMq.isAusschaltkriterium()) {
						Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
					}
				}else if(prueffall.equals(Prueffall.PRF2)) {
					if (m_analyseMq.isEinschaltkriterium()) {
						Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
					}	
					if (m_analyseMq.isAusschaltkriterium()) {
						Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
					}
				}
			}	
		}
		
		// Here the expected status is the only one that differs between the two cases: Ja for
		// PRF1, anything else for PRF2.
		if(m_datenErhalten) {
			boolean Status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + Status);
			if(prueffall.equals(Prueffall.PRF1)) {
				if(!Status) {
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}else if(prueffall.equals(Prueffall.PRF2)) {
				if(Status) {
					Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		}
		
	}
	
	/**
	 * Step 5: 2600 and 4100, where neither criterion is expected for either case. It must run
	 * after step 4, because the PRF1 expectation of status Ja only holds while the status from
	 * step 4 is kept.
	 */
	private void prueffall_13_40_Test_5(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseMqErhalten = false; 
		
		int[] pkwGesamt = new int[2];
		pkwGesamt[0] = 2600;
		pkwGesamt[1] = 4100;
		
		int lkwGesamt = -1;
		int lkwUeber = -1;
		
		try {
			DataDescription datenBeschreibungDatenEingang = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseTräge"));
			Data datenEingang = null;
			
			for(int i = 0; i < m_messquerschnitte.size(); i++) {
				datenEingang = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
						lkwGesamt, lkwUeber, -1, pkwGesamt[i], -1);
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), datenBeschreibungDatenEingang, datenEingang);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 5 -> Verkehrsdaten konnten nicht gesendet werden");
		}
		
		m_connection.sleep(3000);
		m_alg.starteBerechnung();
		
		try {
			// Warte auf Ergebnis
			synchronized (m_objekt) {					
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Auswerten der Prüfdaten 
		if(m_analyseMqErhalten) { 
			if (m_analyseMq != null) { 
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
				}
				if (m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}
			}	
		}
		// With neither criterion met, the expected status is the one from step 4: Ja for PRF1 and
		// not Ja for PRF2.
		if(m_datenErhalten) {
			boolean Status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + Status);

			if(prueffall.equals(Prueffall.PRF1)) {
				if(!Status) {
					Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}else if(prueffall.equals(Prueffall.PRF2)) {
				if(Status) {
					Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
				}
			}
		}
		
	}
	
	/**
	 * Step 6: sends step 1's values again (2400 and 3400). It expects switch-off met, switch-on
	 * not met and the status back to not Ja, which checks that PRF1 turns off again after steps 4
	 * and 5.
	 */
	private void prueffall_13_40_Test_6(Prueffall prueffall) {
		m_datenErhalten = false;
		m_analyseMqErhalten = false; 
		
		int[] pkwGesamt = new int[2];
		pkwGesamt[0] = 2400;
		pkwGesamt[1] = 3400;
		
		int lkwGesamt = -1;
		int lkwUeber = -1;

		try {
			DataDescription datenBeschreibungDatenEingang = new DataDescription(
					m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),
					m_dataModel.getAspect("asp.prognoseTräge"));
			Data datenEingang = null;
			
			for(int i = 0; i < m_messquerschnitte.size(); i++) {
				datenEingang = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(
						lkwGesamt, lkwUeber, -1, pkwGesamt[i], -1);
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), datenBeschreibungDatenEingang, datenEingang);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 6 -> Verkehrsdaten konnten nicht gesendet werden");
		}

		m_connection.sleep(3000);
		m_alg.starteBerechnung();
		
		try {
			// Warte auf Ergebnis
			synchronized (m_objekt) {					
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Auswerten der Prüfdaten 
		if(m_analyseMqErhalten) { 
			if (m_analyseMq != null) { 
				if (m_analyseMq.isEinschaltkriterium()) {
					Assert.fail("Test 6 -> Einschaltkriterium nicht korrekt");
				}
				if (!m_analyseMq.isAusschaltkriterium()) {
					Assert.fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}
			}	
		}		
		
		if(m_datenErhalten) {
			boolean Status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + Status);
			if(Status) {
				Assert.fail("Test 6 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}	
		
	}
	
	@Override
	/**
	 * Erhalten der Prüfdaten (Ergebnis der Algorithmenberechnung)
	 * @param datensatzEinzelsituationVorstufe	empfangene EinzelsituationVorstufe
	 */
	public void neueDaten(ResultData datensatzEinzelsituationVorstufe) {
		System.out.println("HarmoBelastungTest.neueDaten() " + datensatzEinzelsituationVorstufe.getObject().getPid());
		
		m_datenErhalten = true;
		m_DatensatzEinzelsituationVorstufe = datensatzEinzelsituationVorstufe;
		
		// notify is called while holding m_objekt's lock, as Object.notify requires; it wakes at
		// most one thread waiting on that monitor.
		synchronized(m_objekt) {
			m_objekt.notify();
		}
		
	}

	/**
	 * Bestimme alle Fahrstreifen zu einer Menge von MQs.
	 * <p>
	 * Ergebnis ist die Liste der zu den uebergebenen Messquerschnitten gehoerenden
	 * Fahrstreifen.
	 * 
	 * @param mqs
	 *            Liste von Messquerschnitten deren zugehoerige Fahrstreifen
	 *            gesucht sind.
	 * @return Liste von Fahrstreifen, null wenn die Liste null ist.
	 */
	private static List<SystemObject> bildeListeFahrstreifen(
			List<SystemObject> mqs) {
		if (mqs != null) {
			List<SystemObject> fahrStreifen = new ArrayList<SystemObject>();

			for (int i = 0; i < mqs.size(); i++) {
				fahrStreifen.addAll(bestimmeFahrstreifenMq(mqs.get(i)));
			}
			return fahrStreifen;
		}
		return null;
	}	

	/**
	 * Bestimme alle zugehoerigen Fahrstreifen eines Messquerschnitte.
	 * 
	 * @param mq
	 *            zu untersuchender Messquerschnitt
	 * @return Liste von Fahrstreifen, null wenn der Messquerschnitt null ist.
	 */
	private static List<SystemObject> bestimmeFahrstreifenMq(
			SystemObject mq) {
		// The cast holds only for configuration objects; the lanes are read from the object's
		// non-mutable set named FahrStreifen.
		if (mq != null) {
			return ((ConfigurationObject)mq).getNonMutableSet("FahrStreifen").getElements();
		}
		return null;
	}	
	
	/**
	 * Ermitteln des Status aus der Einzelsituationvorstufe
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe() {
		if (m_DatensatzEinzelsituationVorstufe != null && m_DatensatzEinzelsituationVorstufe.hasData()) {
			return m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status").getValueText().equals("Ja");
		}
		return false;
	}
	
	/**
	 * Zeugen einer Atg EinzelMassnahme aus einer Massnahmenanforderung
	 *
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung massnahmenAnforderung) {
		if(massnahmenAnforderung != null) {
			Data datensatz = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			// TestTools copies the request's alternatives and display records into the new record.
			TestTools.fuelleAtgEinzelMassnahme(massnahmenAnforderung, datensatz);
			return datensatz;
		}
		return null;
	}

	/**
	 * Zeugen einer Atg UrsachenEinheit
	 *
	 */
	private Data erzeugeAtgUrsachenEinheit() {
		Data datensatz = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		TestTools.fuelleAtgUrsachenEinheit(datensatz);
		return datensatz;
	}

	/**
	 * Erzeugen einer Atg MqZuordnung
	 *
	 */
	private Data erzeugeAtgMqZuordnung() {
		Data datensatz = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"));
		TestTools.fuelleAtgMqZuordnung(m_messquerschnitte, datensatz);
		System.out.println("MQ-Zuordnmung " + datensatz);
		return datensatz;
	}
	
	/**
	 * Erzeugen einer Atg MqZuordnung Bereich
	 *
	 */
	private Data erzeugeAtgMqZuordnungBereich() {
		Data datensatz = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnungBereich"));
		TestTools.fuelleAtgMqZuordnung(m_messquerschnitteBereich, datensatz);
		System.out.println("MQ-Zuordnung Bereich " + datensatz);
		return datensatz;
	}
	
	/**
	 * Erzeugen der Atg UeEngstelle
	 *
	 */
	private Data erzeugeAtgEngstelle() {
		Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeEngstelle"));		
		
		// The array length must be set before element 0 can be written.
		data.getArray("StraßenSegment").setLength(1);
		data.getArray("StraßenSegment").getReferenceValue(0).setText("ass.n.11562.n.11560.0");
		data.getUnscaledValue("StartOffset").set(100);
		data.getUnscaledValue("EndOffset").set(200);
		data.getUnscaledValue("Länge").set(100);
		
		System.out.println("Engstelle " + data);
		return data;
	}
	
	/**
	 * Erzeugen einer Atg VerkehrsdatenKurzzeitMq
	 *
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int lkwGesamt, int lkwUeber, int pkwGesamt, int pkwUeber) {
		Data datensatz = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(lkwGesamt, lkwUeber, pkwGesamt, pkwUeber, datensatz);
		return datensatz;
	}
	
	/**
	 * Erzeugen einer Atg VerkehrsdatenKurzZeitIntervall
	 *
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(int qKfz, int vKfz, int vgKfz, int vCeneo, int vgCeoe, int qPkw, int qLkw) {
		Data datensatz = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(qKfz, vKfz, vgKfz, vCeneo, vgCeoe, qPkw, qLkw, datensatz);
		return datensatz;
	}
	
	/**
	 * Erzeugen einer Atg VerkehrsdatenKurzZeitTrendExPolationMq
	 *
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int qLkw, int qLkwUeber, int qPkw, int lkwGut, int pkwGut) {
		Data datensatz = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(qLkw, qLkwUeber, qPkw, lkwGut, pkwGut, -1, datensatz);
		return datensatz;
	}	

	/**
	 * Erzeugen Atg für die Parameter der Ursacheneinheit
	 *
	 * @param prueffall Prüfalternative, die die Schwellwerte bestimmt
	 * @return Parameterdatensatz
	 */
	private Data erzeugeAtgParameterSeitenstreifenFreigabeBelastung(Prueffall prueffall){
		//atg holen
		DataDescription datenBeschreibungParameter = new DataDescription(
				m_dataModel.getAttributeGroup("atg.sswSbaUeSeitenstreifenFreigabeBelastung"),
				m_dataModel.getAspect("asp.parameterSoll"));
		DynamicObject dynObj = (DynamicObject) TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		// The third argument, 1000, is passed to getData together with the object and description.
		ResultData paraRohDatensatz = m_connection.getData(dynObj, datenBeschreibungParameter, 1000);

		//auspacken
		ParaFreigabeBelastung parameterVAuswertung = new ParaFreigabeBelastung();
		parameterVAuswertung.auswerteAttributgruppe(paraRohDatensatz);
		
		//Werte setzten
		if(prueffall.equals(Prueffall.PRF1)) {
			// Sets switch-on and switch-off thresholds for one to four lanes; for one to three
			// lanes the switch-off value is 500 below switch-on.
			parameterVAuswertung.get1Fahrstreifen().setQBStEin(2000);
			parameterVAuswertung.get1Fahrstreifen().setQBStAus(1500);
			parameterVAuswertung.get2Fahrstreifen().setQBStEin(3000);
			parameterVAuswertung.get2Fahrstreifen().setQBStAus(2500);
			parameterVAuswertung.get3Fahrstreifen().setQBStEin(4000);
			parameterVAuswertung.get3Fahrstreifen().setQBStAus(3500);
			parameterVAuswertung.get4Fahrstreifen().setQBStEin(5000);
			parameterVAuswertung.get4Fahrstreifen().setQBStAus(3500);
		}else if(prueffall.equals(Prueffall.PRF2)) {
			// PRF2 raises the thresholds for one to three lanes. For two and three lanes the
			// switch-off value is only 99 below switch-on (3200/3101, 4000/3901); the four-lane
			// values match PRF1.
			parameterVAuswertung.get1Fahrstreifen().setQBStEin(3000);
			parameterVAuswertung.get1Fahrstreifen().setQBStAus(2500);
			parameterVAuswertung.get2Fahrstreifen().setQBStEin(3200);
			parameterVAuswertung.get2Fahrstreifen().setQBStAus(3101);
			parameterVAuswertung.get3Fahrstreifen().setQBStEin(4000);
			parameterVAuswertung.get3Fahrstreifen().setQBStAus(3901);
			parameterVAuswertung.get4Fahrstreifen().setQBStEin(5000);
			parameterVAuswertung.get4Fahrstreifen().setQBStAus(3500);			
		}		
		
		
		// Packs the changed settings into a new record for the parameter attribute group.
		return parameterVAuswertung.erzeugeDatensatz((ClientDavConnection)m_connection);
	}
	
	/**
	 * Erzeugen einer neuen Massnahmenanforderung
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject obj) {

		Massnahmenanforderung datenMassnahmenanforderung = new Massnahmenanforderung();
		
		Vector<EinzelMassnahmeAlternative> einzelMassnahmeAlternative = new Vector<EinzelMassnahmeAlternative>();
		// Each Vector is attached to its owner before being filled, so the adds below show up
		// through the owner.
		datenMassnahmenanforderung.setEinzelMassnahmeAlternative(einzelMassnahmeAlternative);
		EinzelMassnahmeAlternative einzelMassnahmeAlternativeTemp = new EinzelMassnahmeAlternative();
		einzelMassnahmeAlternative.add(einzelMassnahmeAlternativeTemp);
		Vector<AnzeigenDatensatz> anzeigenDatensaetzeTemp = new Vector<AnzeigenDatensatz>();
		einzelMassnahmeAlternativeTemp.setEinzelMassnahmeAlternative(anzeigenDatensaetzeTemp);
		AnzeigenDatensatz anzeigenDatensatzTemp = new AnzeigenDatensatz();
		anzeigenDatensaetzeTemp.add(anzeigenDatensatzTemp);
		
		// A separate data record is built only to obtain a WVZInhalt item, which
		// anzeigenDatensatzTemp then takes; the record itself is not returned.
		Data datenMassnahmenanforderungTemp= m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
		// Both nested arrays are set to length 1 before their first items are read, since the item
		// path below needs them.
		datenMassnahmenanforderungTemp.getArray("EinzelMassnahmeAlternative").setLength(1);
		datenMassnahmenanforderungTemp.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);
		Data wvzInhaltTemp = datenMassnahmenanforderungTemp.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");
		SystemObject wvzInhaltObjekt = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		wvzInhaltTemp.getReferenceValue("AnzeigeInhalt").setSystemObject(wvzInhaltObjekt);
		wvzInhaltTemp.getScaledValue("Blinken").setText("Nein");
		wvzInhaltTemp.getScaledValue("Blinktakt").set(-1);
		// An empty graphics list; only the sign content reference, the blink setting and the text
		// reference are filled.
		wvzInhaltTemp.getArray("GrafikDarstellungen").setLength(0);
		wvzInhaltTemp.getReferenceValue("Wechseltext").setText("undefiniert");

		// The display record is marked neither necessary nor absolutely necessary, with -1
		// priority and zero shift in both directions.
		anzeigenDatensatzTemp.setAnzeige(obj);
		anzeigenDatensatzTemp.setAnzeigeInhalt(wvzInhaltObjekt);
		anzeigenDatensatzTemp.setAbsolutNotwendig(false);
		anzeigenDatensatzTemp.setNotwendig(false);
		anzeigenDatensatzTemp.setPriorität(-1);
		anzeigenDatensatzTemp.setVerschiebbarNachfolger(0);
		anzeigenDatensatzTemp.setVerschiebbarVorgänger(0);
		anzeigenDatensatzTemp.setWvzInhalt(wvzInhaltTemp);
		
		return datenMassnahmenanforderung;
	}
	
	/**
	 * Ursacheneinheit parametrieren
	 */
	private void  parametriereDynObjUrsachenEinheit(DynamicObject dynObj, Data datenParameter, Data datenMassnahme, Data datenUrsache, Data datenZuordnung, Data datenZuordnungBereich, Data datenEngstelle) {

		if (dynObj != null) {
			System.out.println("Ursacheneinheit " + dynObj + " parametrieren");
			// The same default-value aspect is used for all six attribute groups.
			Aspect aspektParameterVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");

			if (datenParameter != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeSeitenstreifenFreigabeBelastung");
					DataDescription datenBeschreibungAlgorithmenEinsatzParameter = new DataDescription(atg, aspektParameterVorgabe);
					// Waits up to 60000 ms for the parameter to be taken over, so the next record
					// and the first test step see it in place.
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObj, datenBeschreibungAlgorithmenEinsatzParameter,
							datenParameter, 60000);
				} catch (SenderException senderEx) {
					senderEx.printStackTrace();
					// A SenderException is wrapped in a RuntimeException, which stops the
					// remaining sends; prueffall_13_40_Parametrierung turns it into a test
					// failure.
					throw new RuntimeException(senderEx);
				}
			}
			if (datenMassnahme != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription datenBeschreibungAlgorithmenEinsatzParameter = new DataDescription(atg, aspektParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObj, datenBeschreibungAlgorithmenEinsatzParameter,
							datenMassnahme, 60000);
				} catch (SenderException senderEx) {
					senderEx.printStackTrace();
					throw new RuntimeException(senderEx);
				}
			}
			if (datenUrsache != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					DataDescription datenBeschreibungAlgorithmenEinsatzParameter = new DataDescription(atg, aspektParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObj, datenBeschreibungAlgorithmenEinsatzParameter,
							datenUrsache, 60000);
				} catch (SenderException senderEx) {
					senderEx.printStackTrace();
					throw new RuntimeException(senderEx);
				}
			}
			if (datenZuordnung != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					DataDescription datenBeschreibungAlgorithmenEinsatzParameter = new DataDescription(atg, aspektParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObj, datenBeschreibungAlgorithmenEinsatzParameter,
							datenZuordnung, 60000);
				} catch (SenderException senderEx) {
					senderEx.printStackTrace();
					throw new RuntimeException(senderEx);
				}
			}
			if (datenZuordnungBereich != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnungBereich");
					DataDescription datenBeschreibungAlgorithmenEinsatzParameter = new DataDescription(atg, aspektParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObj, datenBeschreibungAlgorithmenEinsatzParameter,
							datenZuordnungBereich, 60000);
				} catch (SenderException senderEx) {
					senderEx.printStackTrace();
					throw new RuntimeException(senderEx);
				}
			}
			if (datenEngstelle != null) {
				try {
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeEngstelle");
					DataDescription datenBeschreibungAlgorithmenEinsatzParameter = new DataDescription(atg, aspektParameterVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObj, datenBeschreibungAlgorithmenEinsatzParameter,
							datenEngstelle, 60000);
				} catch (SenderException senderEx) {
					senderEx.printStackTrace();
					throw new RuntimeException(senderEx);
				}
			}
		}
	}

	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq analyseMq) {
		System.out.println("HarmoBelastung80Test.neueDatenSituationAnalyseMq()" + analyseMq);

		m_analyseMq = analyseMq;
		m_analyseMqErhalten = true;

		synchronized (m_objekt2) {
			m_objekt2.notify();
		}
		
	}	

	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis ergebnis) {
	}
	
}
