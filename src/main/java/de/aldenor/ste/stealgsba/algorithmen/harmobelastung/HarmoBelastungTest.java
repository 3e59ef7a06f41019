package de.aldenor.ste.stealgsba.algorithmen.harmobelastung;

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
import de.aldenor.dav.daf.main.config.NonMutableSet;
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
 * Integration test against a running data distributor. It creates a cause unit and parametrises
 * it, then feeds traffic data for one cross-section. It checks the MQ analysis and the
 * Einzelsituation Vorstufe status. All result fields are static, so callbacks from any listener
 * instance update the same state.
 */
public class HarmoBelastungTest implements INeueDatenListener {

	/**
	 * PRF1 and PRF2 select the threshold sets in erzeugeAtgParameterHarmoBelastung. PRF2 is used
	 * only by prueffall_13_5.
	 */
	public enum Prueffall {
		PRF1, PRF2
	};

	private static ClientDavInterface m_connection = null;
	
	private static DataModel m_dataModel;
	
	private static String m_typUe;
	
	private static String m_pidUe;
	
	private static String m_nameUe;
	
	private static String m_anlage;
	
	/** Wartemonitor */
	private static Object m_objekt;

	/** Wartemonitor */
	private static Object m_objekt2;

	/** Anzeige vom Typ WVZ */
	private static String m_pidAnzeige;
	
	/** PID des Messquerschnittes */
	private static String m_pidMessQuerschnitt;
	
	/** Ergebnis */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;

	/** Ergebnis der MQ- Situations Analyse */
	private static SituationAnalyseMq m_analyseMq = null;
	
	/** Die Algorithmusklasse */
	private static HarmoBelastungAlg m_alg;

	/** Publikation, Parametrierung und De-Publikation von dyn. Objekten */
	private static VerwaltungDynObj m_vdo;

	/** Liste aller Fahrstreifen */
	private static List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();
	
	/** Liste aller Messquerschnitte */
	private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();
	
	/** Gibt an, ob Daten erhalten wurden */
	private static boolean m_datenErhalten = false;

	/** Gibt an, ob die Analyse des MQ erhalten wurde */
	private static boolean m_analyseMqErhalten = false;
	

	/**
	 * Statische Methode, welche vor dem Starten aller Tests einmalig aufgerufen wird
	 * @throws Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

		// The measuring cross-section PID is used both as the target of the traffic data and as
		// the only entry of the MQ assignment.
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";
		
		m_anlage = DefinitionenGlobal.getAnlage();
		m_typUe = "typ.sswSbaUeHarmoBelastung80";
		m_pidUe = "bw.uz.B27.UeHarmoBelastung80.JUnitTest1";
		m_nameUe = "UrsachenEinheitHarmoBelastung80.JUnitTest1";
		
		// Switches off the library's debug output to standard error before connecting.
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);
		
		ClientDavParameters parameters = new ClientDavParameters();
		parameters.setDavCommunicationAddress(DefinitionenGlobal
				.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal
				.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());

		/* Verbindung zum Datenverteiler aufbauen */
		m_connection = new ClientDavConnection(parameters);
		m_connection.connect();
		m_connection.login();
		m_dataModel = m_connection.getDataModel();
		m_objekt = new Object();
		m_objekt2 = new Object();
		
		/** Argumente der Startoptionen */
		String[] argumente = { DefinitionenGlobal.getArgumentDav(),
				DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage="+DefinitionenGlobal.getAnlage(),
				"-AspektVersand=asp.sswSbaHarmoBelastung80",
				"-Typ=typ.sswSbaUeHarmoBelastung80",
				DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(),
				"-Spontan=true"};

		/** Messquerschnitte aufbauen */
		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		
		/**
		 * Liste aller Fahrstreifen erstellen
		 */
		for(int i=0;i<m_messquerschnitte.size();i++) {
			m_fahrstreifen = bildeListeFahrstreifen(m_messquerschnitte);
		}


		m_alg = new HarmoBelastungAlg();
		// Starts the algorithm under test in this JVM. It uses the same plant and the same type,
		// typ.sswSbaUeHarmoBelastung80, as the cause unit created below.
		StandardApplicationRunner.run(m_alg, argumente);

		/**
		 * Erstelle Instanz der Verwaltungsklasse fuer dyn. Objekte
		 */
		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);
		// Removes a cause unit left over with the same PID before creating a new one. Failure here
		// is only printed, since there may be nothing to remove.
		try {
			 /** Eventuell vorhandenes Objekt entfernen */
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten",m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cause unit is created first and then added to the "UrsachenEinheiten" set.
		// tearDownAfterClass undoes this in reverse order. A failure here fails the class before
		// any test runs.
		try {
			/** Erstelle Ursacheneinheit */
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten",m_anlage);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden"); 
		}
	}

	/**
	 * Statische Methode, welche nach dem Beenden alles Test einmalig aufgerufen wird
	 * @throws Exception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
			
		/** De-Publizieren und Loeschen der Ursacheneinheit */
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten",m_anlage);
		m_vdo.loescheObjekt(m_pidUe);
		/** Verbindung Abbau */
		m_connection.disconnect(false, "");
	}

	
	/**
	 * Methode, welche unmittelbar VOR jeder Testmethode ausgefuehrt wird
	 * @throws Exception
	 */
	@Before
	public void setUp() throws Exception {
	}

	/**
	 * Methode, welche unmittelbar NACH jeder Testmethode ausgefuehrt wird
	 * @throws Exception
	 */
	@After
	public void tearDown() throws Exception {
	}

	
	@Test
	public final void prueffall_13_4() {

		// The five steps run in this order against the single static algorithm instance and the
		// one cause unit. Under PRF1 the expected states are: off, not on, on, on, off.
		Prueffall prueffall = Prueffall.PRF1;
		
		prueffall_13_4_Vorbereitung();
		prueffall_13_4_Parametrierung(prueffall);
		prueffall_13_4_Test_1();
		prueffall_13_4_Test_2();
		prueffall_13_4_Test_3();
		prueffall_13_4_Test_4();
		prueffall_13_4_Test_5();
	}

	/**
	 * Differs from prueffall_13_4 only in the PRF2 parameter set and in step 2 with its reversed
	 * expectations.
	 */
	@Test
	public final void prueffall_13_5() {

		Prueffall prueffall = Prueffall.PRF2;
		
		prueffall_13_4_Vorbereitung();
		prueffall_13_4_Parametrierung(prueffall);
		prueffall_13_4_Test_1();
		prueffall_13_5_Test_2();
		prueffall_13_4_Test_3();
		prueffall_13_4_Test_4();
		prueffall_13_4_Test_5();
	}

	
	
	
	
	/**
	 * Vorbereitungen
	 */
	private void prueffall_13_4_Vorbereitung() {
		
		/** Objekt der Ursacheneinheit */
		DynamicObject dynObjUefahrSt1 = ((DynamicObject)TestTools.getDynObjAusMenge(m_connection,m_anlage,"UrsachenEinheiten",m_pidUe));

		/** Empfangen der Daten der Einzelsituationvorstufe um zu pruefen ob erfolgreich erzeugt */
		EinzelsituationVorstufeEmpfang einsitVorstufeEmpfang = new EinzelsituationVorstufeEmpfang(m_connection,dynObjUefahrSt1);
		einsitVorstufeEmpfang.addListener(this);
		
		
		/** Berechnung anstossen um zu pruefen ob erfolgreich erzeugt */
		m_datenErhalten = false;
		m_alg.starteBerechnung();
		try {
			/** Warten auf Daten bis 65 Sekunden */
			synchronized (m_objekt) {
				m_objekt.wait(65000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Without that first record the test fails before any parameters are sent.
		if (m_datenErhalten == false) {
			Assert.fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		}

		/** Empfangen der Daten der Analyse des MQ um diese zu pruefen */
		SituationAnalyseMqEmpfang analyseMqEmpfang = new SituationAnalyseMqEmpfang(m_connection,dynObjUefahrSt1);
		analyseMqEmpfang.addListener(this);
		
	}

	/**
	 * Parametrierung 
	 */
	private void prueffall_13_4_Parametrierung(Prueffall prueffall) {
		/** Objekt der Ursacheneinheit */
		DynamicObject dynObjUefahrSt1 = ((DynamicObject)TestTools.getDynObjAusMenge(m_connection,m_anlage,"UrsachenEinheiten",m_pidUe));

		/** Anzeige */
		SystemObject anzeige = m_dataModel.getObject(m_pidAnzeige);

		/** ATG Parameterdaten Harmonisierte Belastung */
		Data dataSswSbaUeHarmoBelastung = erzeugeAtgParameterHarmoBelastung(prueffall);
		
		/** Massnahmen */
		Massnahmenanforderung massnahmenanforderung = erzeugeMassnahmenAnforderung(anzeige);
		
		/** ATG Einzelmassnahme */
		Data dataSswSbaEinzelMassnahme = erzeugeAtgEinzelMassnahme(massnahmenanforderung);
		
		/** ATG Ursachen Einheit */
		Data dataSswSbaUrsachenEinheit = erzeugeAtgUrsachenEinheit();

		/** ATG MQ- Zuordnung */
		Data dataSswSbaMqZuordnung = erzeugeAtgMqZuordnung();
		
		try {
			/** Parametrierung des Ursacheneinheit */
			parametriereDynObjUrsachenEinheit(dynObjUefahrSt1,dataSswSbaUeHarmoBelastung,dataSswSbaEinzelMassnahme,dataSswSbaUrsachenEinheit,dataSswSbaMqZuordnung);
		}
		catch(Exception ex) {
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden"); 
		}
	}

	private void prueffall_13_4_Test_1() {
		
		// Both flags are cleared before sending, so only callbacks arriving during this step
		// count. A record left over from an earlier step cannot satisfy the checks below.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		/** Verkehrsstaerke (fz/h)  */
		int verkehrsStaerke = 3300;
		/** Geschwindigkeit(km/h)   */
		int geschwindigkeit = 76;
		/** Belegung (%)  */
		int belegung = 43;
		/** Intervalldauer */
		int intervallDauer = 1000;
		/** Zeitraum (s) */
		int zeitraum = 120;
		
		/**
		 * Test 1:
		 * Festlegen der Verkehrsdaten an den Messquerschnitten
		 */
		try {
			/** ATG Verkehrsdaten Kurzzeit Trend-Extrapolation Mq */
			Data dataSswSbaVerkKurzMq = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(intervallDauer,zeitraum,geschwindigkeit,verkehrsStaerke,belegung);
			/** Datenbeschreibung fuer den Versand */
			DataDescription dataDescriptionSws = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),m_dataModel.getAspect("asp.prognoseNormal"));
			/** Sende Nutzdaten für jeden MQ */
			for(int i=0;i<m_messquerschnitte.size();i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,m_messquerschnitte.get(i),dataDescriptionSws,dataSswSbaVerkKurzMq);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 1 -> Verkehrsdaten konnten nicht gesendet werden");
		}
		
		/** Warten 2 Sekunden */
		m_connection.sleep(2000);
		
		/** Berechnung anstossen */
		m_alg.starteBerechnung();
		try {
			/** Warten auf Daten bis 10 Sekunden */
			synchronized (m_objekt) {
				// The wait ends after 10 s or earlier when neueDaten notifies m_objekt. The MQ
				// analysis callback notifies m_objekt2 instead, so an analysis arriving on its own
				// does not end this wait.
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		/**
		 * Test der Daten der Analyse des MQ
		 */
		if (m_analyseMqErhalten == true && m_analyseMq != null) {
			// Test 1 must give no switch-on criterion and a set switch-off criterion.
			if (m_analyseMq.isEinschaltkriterium() == true) {
				Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
			}
			if (m_analyseMq.isAusschaltkriterium() == false) {
				Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
			}
		}

		/**
		 * Test der Einzelsituation Vorstufe
		 */
		if (m_datenErhalten == true) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status == true) {
				Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}


	/**
	 * With 3800 fz/h, 76 km/h and 50 % under PRF1, neither criterion may be set and the status
	 * must not be "Ja".
	 */
	private void prueffall_13_4_Test_2() {
		
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		
		/** Verkehrsstaerke (fz/h)  */
		int verkehrsStaerke = 3800;
		/** Geschwindigkeit(km/h)   */
		int geschwindigkeit = 76;
		/** Belegung (%)  */
		int belegung = 50;
		/** Intervalldauer */
		int intervallDauer = 1000;
		/** Zeitraum (s) */
		int zeitraum = 120;
		
		
		/**
		 * Test 2:
		 * Ändern der Verkehrsgrößen an den Messquerschnitten
		 */
		try {
			/** ATG Verkehrsdaten Kurzzeit Trend-Extrapolation Mq */
			Data dataSswSbaVerkKurzMq = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(intervallDauer,zeitraum,geschwindigkeit,verkehrsStaerke,belegung);
			/** Datenbeschreibung fuer den Versand */
			DataDescription dataDescriptionSws = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),m_dataModel.getAspect("asp.prognoseNormal"));
			/** Sende Nutzdaten für jeden MQ */
			for(int i=0;i<m_messquerschnitte.size();i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,m_messquerschnitte.get(i),dataDescriptionSws,dataSswSbaVerkKurzMq);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 2 -> Verkehrsdaten konnten nicht gesendet werden");
		}
		
		/** Warten 2 Sekunden */
		m_connection.sleep(2000);

		/** Berechnung anstossen */
		m_alg.starteBerechnung();
		try {
			/** Warten auf Daten bis 10 Sekunden */
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		/**
		 * Test der Daten der Analyse des MQ
		 */
		if (m_analyseMqErhalten == true && m_analyseMq != null) {
			if (m_analyseMq.isEinschaltkriterium() == true) {
				Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
			}
			if (m_analyseMq.isAusschaltkriterium() == true) {
				Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
			}
		}
		
		/**
		 * Test der Einzelsituation Vorstufe
		 */
		if (m_datenErhalten == true) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status == true) {
				Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * Uses the same inputs as prueffall_13_4_Test_2 (3800 fz/h, 76 km/h, 50 %). Under the PRF2
	 * parameters it expects the switch-on criterion and status "Ja", where the PRF1 variant
	 * expects neither. This pair of steps is what tells the two parameter sets apart.
	 */
	private void prueffall_13_5_Test_2() {
		
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		
		/** Verkehrsstaerke (fz/h)  */
		int verkehrsStaerke = 3800;
		/** Geschwindigkeit(km/h)   */
		int geschwindigkeit = 76;
		/** Belegung (%)  */
		int belegung = 50;
		/** Intervalldauer */
		int intervallDauer = 1000;
		/** Zeitraum (s) */
		int zeitraum = 120;
		
		
		/**
		 * Test 2:
		 * Ändern der Verkehrsgrößen an den Messquerschnitten
		 */
		try {
			/** ATG Verkehrsdaten Kurzzeit Trend-Extrapolation Mq */
			Data dataSswSbaVerkKurzMq = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(intervallDauer,zeitraum,geschwindigkeit,verkehrsStaerke,belegung);
			/** Datenbeschreibung fuer den Versand */
			DataDescription dataDescriptionSws = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),m_dataModel.getAspect("asp.prognoseNormal"));
			/** Sende Nutzdaten für jeden MQ */
			for(int i=0;i<m_messquerschnitte.size();i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,m_messquerschnitte.get(i),dataDescriptionSws,dataSswSbaVerkKurzMq);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 2 -> Verkehrsdaten konnten nicht gesendet werden");
		}
		
		/** Warten 2 Sekunden */
		m_connection.sleep(2000);

		/** Berechnung anstossen */
		m_alg.starteBerechnung();
		try {
			/** Warten auf Daten bis 10 Sekunden */
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		/**
		 * Test der Daten der Analyse des MQ
		 */
		if (m_analyseMqErhalten == true && m_analyseMq != null) {
			if (m_analyseMq.isEinschaltkriterium() == false) {
				Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
			}
			if (m_analyseMq.isAusschaltkriterium() == true) {
				Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
			}
		}
		
		/**
		 * Test der Einzelsituation Vorstufe
		 */
		if (m_datenErhalten == true) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status == false) {
				Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * At 3800 fz/h, a drop to 60 km/h with 63 % occupancy must give the switch-on criterion and
	 * status "Ja". Both test methods call this step.
	 */
	private void prueffall_13_4_Test_3() {
		
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		
		/** Verkehrsstaerke (fz/h)  */
		int verkehrsStaerke = 3800;
		/** Geschwindigkeit(km/h)   */
		int geschwindigkeit = 60;
		/** Belegung (%)  */
		int belegung = 63;
		/** Intervalldauer */
		int intervallDauer = 1000;
		/** Zeitraum (s) */
		int zeitraum = 120;
		
		
		/**
		 * Test 3:
		 * Ändern der Verkehrsgrößen an den Messquerschnitten
		 */
		try {
			/** ATG Verkehrsdaten Kurzzeit Trend-Extrapolation Mq */
			Data dataSswSbaVerkKurzMq = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(intervallDauer,zeitraum,geschwindigkeit,verkehrsStaerke,belegung);
			/** Datenbeschreibung fuer den Versand */
			DataDescription dataDescriptionSws = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),m_dataModel.getAspect("asp.prognoseNormal"));
			/** Sende Nutzdaten für jeden MQ */
			for(int i=0;i<m_messquerschnitte.size();i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,m_messquerschnitte.get(i),dataDescriptionSws,dataSswSbaVerkKurzMq);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 3 -> Verkehrsdaten konnten nicht gesendet werden");
		}
		
		/** Warten 2 Sekunden */
		m_connection.sleep(2000);

		/** Berechnung anstossen */
		m_alg.starteBerechnung();
		try {
			/** Warten auf Daten bis 10 Sekunden */
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		/**
		 * Test der Daten der Analyse des MQ
		 */
		if (m_analyseMqErhalten == true && m_analyseMq != null) {
			if (m_analyseMq.isEinschaltkriterium() == false) {
				Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
			}
			if (m_analyseMq.isAusschaltkriterium() == true) {
				Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
			}
		}
		
		/**
		 * Test der Einzelsituation Vorstufe
		 */
		if (m_datenErhalten == true) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status == false) {
				Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * At 4001 fz/h, 115 km/h and 33 %, the switch-on criterion and status "Ja" must still hold
	 * after step 3.
	 */
	private void prueffall_13_4_Test_4() {
		
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		
		/** Verkehrsstaerke (fz/h)  */
		int verkehrsStaerke = 4001;
		/** Geschwindigkeit(km/h)   */
		int geschwindigkeit = 115;
		/** Belegung (%)  */
		int belegung = 33;
		/** Intervalldauer */
		int intervallDauer = 1000;
		/** Zeitraum (s) */
		int zeitraum = 120;
		
		
		/**
		 * Test 4:
		 * Ändern der Verkehrsgrößen an den Messquerschnitten
		 */
		try {
			/** ATG Verkehrsdaten Kurzzeit Trend-Extrapolation Mq */
			Data dataSswSbaVerkKurzMq = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(intervallDauer,zeitraum,geschwindigkeit,verkehrsStaerke,belegung);
			/** Datenbeschreibung fuer den Versand */
			DataDescription dataDescriptionSws = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),m_dataModel.getAspect("asp.prognoseNormal"));
			/** Sende Nutzdaten für jeden MQ */
			for(int i=0;i<m_messquerschnitte.size();i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,m_messquerschnitte.get(i),dataDescriptionSws,dataSswSbaVerkKurzMq);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 4 -> Verkehrsdaten konnten nicht gesendet werden");
		}
		
		/** Warten 2 Sekunden */
		m_connection.sleep(2000);

		/** Berechnung anstossen */
		m_alg.starteBerechnung();
		try {
			/** Warten auf Daten bis 10 Sekunden */
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		/**
		 * Test der Daten der Analyse des MQ
		 */
		if (m_analyseMqErhalten == true && m_analyseMq != null) {
			if (m_analyseMq.isEinschaltkriterium() == false) {
				Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
			}
			if (m_analyseMq.isAusschaltkriterium() == true) {
				Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
			}
		}
		
		/**
		 * Test der Einzelsituation Vorstufe
		 */
		if (m_datenErhalten == true) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status == false) {
				Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	/**
	 * At 3650 fz/h, 83 km/h and 44 %, the switch-off criterion must be set and the status must no
	 * longer be "Ja".
	 */
	private void prueffall_13_4_Test_5() {
		
		m_datenErhalten = false;
		m_analyseMqErhalten = false;

		
		/** Verkehrsstaerke (fz/h)  */
		int verkehrsStaerke = 3650;
		/** Geschwindigkeit(km/h)   */
		int geschwindigkeit = 83;
		/** Belegung (%)  */
		int belegung = 44;
		/** Intervalldauer */
		int intervallDauer = 1000;
		/** Zeitraum (s) */
		int zeitraum = 120;
		
		
		/**
		 * Test 5:
		 * Ändern der Verkehrsgrößen an den Messquerschnitten
		 */
		try {
			/** ATG Verkehrsdaten Kurzzeit Trend-Extrapolation Mq */
			Data dataSswSbaVerkKurzMq = erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(intervallDauer,zeitraum,geschwindigkeit,verkehrsStaerke,belegung);
			/** Datenbeschreibung fuer den Versand */
			DataDescription dataDescriptionSws = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"),m_dataModel.getAspect("asp.prognoseNormal"));
			/** Sende Nutzdaten für jeden MQ */
			for(int i=0;i<m_messquerschnitte.size();i++) {
				SenderOhneStatusRueckmeldung.source(m_connection,m_messquerschnitte.get(i),dataDescriptionSws,dataSswSbaVerkKurzMq);
			}
		} catch (SenderException e) {
			e.printStackTrace();
			Assert.fail("Test 5 -> Verkehrsdaten konnten nicht gesendet werden");
		}
		
		/** Warten 2 Sekunden */
		m_connection.sleep(2000);

		/** Berechnung anstossen */
		m_alg.starteBerechnung();
		try {
			/** Warten auf Daten bis 10 Sekunden */
			synchronized (m_objekt) {
				m_objekt.wait(10000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		/**
		 * Test der Daten der Analyse des MQ
		 */
		if (m_analyseMqErhalten == true && m_analyseMq != null) {
			if (m_analyseMq.isEinschaltkriterium() == true) {
				Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
			}
			if (m_analyseMq.isAusschaltkriterium() == false) {
				Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
			}
		}
		
		/**
		 * Test der Einzelsituation Vorstufe
		 */
		if (m_datenErhalten == true) {
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if (status == true) {
				Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
		}
	}

	
	

	@Override
	public void neueDaten(ResultData datensatzEinzelsituationVorstufe) {
		// Keeps only the latest record and wakes a step waiting on m_objekt.
		System.out.println("HarmoBelastungTest.neueDaten() " + datensatzEinzelsituationVorstufe.getObject().getPid());
		m_datenErhalten = true;
		m_DatensatzEinzelsituationVorstufe = datensatzEinzelsituationVorstufe;
		synchronized (m_objekt) {
			m_objekt.notify();
		}
	}

	/**
	 * Bildet die Fahrstreifenliste
	 */
	private static List<SystemObject> bildeListeFahrstreifen(
			List<SystemObject> messquerschnitte) {
		// A null input gives null, and an empty list gives an empty list.
		if (messquerschnitte != null) {
			/**
			 * Liste von Fahrstreifen
			 */
			List<SystemObject> fahrstreifen = new ArrayList<SystemObject>();
			/** Für jeden MQ diesem bestimmte Fahrstreifen zuordnen */
			for (int i = 0; i < messquerschnitte.size(); i++) {
				fahrstreifen.addAll(bestimmeFahrstreifenMq(messquerschnitte
						.get(i)));
			}
			return fahrstreifen;
		} else {
			return null;
		}
	}

	/**
	 * Bestimmt alle Fahrstreifen des der übergebenen MQ
	 */
	private static List<SystemObject> bestimmeFahrstreifenMq(
			SystemObject messQuerschnitt) {
		/** Liste von Fahrstreifen */
		List<SystemObject> fahrstreifenMq;
		// The cross-section must be a ConfigurationObject, since its lanes come from the
		// non-mutable set "FahrStreifen". A null input gives null.
		if (messQuerschnitt != null) {
			/** Liste der zugeordneten Fahrstreifen */
			NonMutableSet listeFahrstreifen = ((ConfigurationObject) messQuerschnitt)
					.getNonMutableSet("FahrStreifen");
			/** Umwandeln in Liste */
			fahrstreifenMq = listeFahrstreifen.getElements();
			return fahrstreifenMq;
		} else {
			return null;
		}

	}

	/**
	 * Prueft ob der Status der Einzelsituation Vorstufe "Ja" ist
	 * 
	 * @return True wenn Status "Ja" ist, Falsch wenn es nicht der Fall ist
	 */
	@SuppressWarnings("deprecation")
	private boolean bestimmeStatusEinzelsituationVorstufe() {
		// Returns false when no record has arrived yet, when the record has no data, or when the
		// status text is anything other than "Ja".
		if (m_DatensatzEinzelsituationVorstufe != null && m_DatensatzEinzelsituationVorstufe.hasData()) {
			String status = m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status").getValueText();
			if (status.equals("Ja")) {
				return true;
			}
		}
		return false;
	}

	
	
	
	/**
	 * Erzeugt die ATG Einzelmassnahme aus der Massnahmenanforderung
	 * @param massnahmenanforderung Massnahmenanforderung
	 * @return ATG Einzelmassnahme oder null
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung massnahmenanforderung) {
		
		if (massnahmenanforderung != null) {
			/** Erzeuge neue Daten fuer ATG Einzelmassnahme */
			Data daten = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			TestTools.fuelleAtgEinzelMassnahme(massnahmenanforderung, daten);
			return daten;
		}
		else {
			return null;
		}
	}

	/**
	 * Erzeugt Testdaten fuer die Ursachen Einheit
	 * @return ATG Ursachen Einheit
	 */
	private Data erzeugeAtgUrsachenEinheit() {
		/** Parameter der Ursachen Einheit im Datenformat */
		Data daten = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));

		TestTools.fuelleAtgUrsachenEinheit(daten);

		return daten;

	}

	/**
	 * Erzeugt die MQ- Zuordnung mit dem Test-Messquerschnitt
	 * @return ATG MQ- Zuordnung
	 */
	private Data erzeugeAtgMqZuordnung() {
		/** Parameter der MQ- Zuordnung im Datenformat */
		Data daten = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"));
		// Assigns only the test cross-section, which is the same object every step sends traffic
		// data to.
		List<SystemObject> messQs = new ArrayList<SystemObject>();
		messQs.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		
		TestTools.fuelleAtgMqZuordnung(messQs, daten);
		
		System.out.println("MQ-Zuordnmung " + daten);
		
		return daten;
		
	}

	/**
	 * Erzeugt ein Datensatz fuer Verkehrsdaten Kurzzeit Messquerschnitt
	 * 
	 * @return Datensatz
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int qKfz, int v, int b, int tIntervall) {
		Data daten = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));

		TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(qKfz, v, b, tIntervall, daten);

		return daten;

	}
	
	/**
	 * Erzeugt ein Datensatz fuer Verkehrsdaten Kurzzeit Intervall
	 * 
	 * @return Datensatz
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(int zeitraum,
			int tIntervall, int qKfz, int v, int b, int fsAnzahl,
			int fsFahrstreifenIndex) {
		Data daten = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));

		TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(zeitraum, tIntervall,
				qKfz, v, b, fsAnzahl, fsFahrstreifenIndex, daten);

		return daten;
	}

	/**
	 * Erzeugt ein Datensatz fuer Verkehrsdaten Kurzzeit Trend-Extrapolation Messquerschnitt
	 * 
	 * @return Datensatz
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int intervallDauer,
			int zeitraum, int geschwindigkeit, int qKfz, int belegung) {
		Data daten = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));

		TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(intervallDauer, zeitraum, geschwindigkeit, qKfz, belegung, -1, daten);

		return daten;
	}

	/**
	 * Erzeugt die Parameterdaten Harmonisierte Belastung fuer den Prueffall
	 */
	private Data erzeugeAtgParameterHarmoBelastung(Prueffall prueffall) {
		/**
		 * ATG Parameterdaten Soll der Ursacheneinheit Harmonisierte Belastung
		 * erstellen
		 */
		DataDescription dataDescriptionSswUeSoll = new DataDescription(m_dataModel.getAttributeGroup("atg.sswSbaUeHarmoBelastung"), m_dataModel.getAspect("asp.parameterSoll"));
		/** Objekt der Ursacheneinheit */
		DynamicObject dynObjUefahrSt1 = ((DynamicObject)TestTools.getDynObjAusMenge(m_connection,m_anlage,"UrsachenEinheiten",m_pidUe));
		/** Parameterdaten Soll der Ursacheneinheit abfragen */
		ResultData dateUeFahrSt1Soll = m_connection.getData(dynObjUefahrSt1, dataDescriptionSswUeSoll, 1000);
		// The record starts from the target parameters just read from the cause unit. Only the
		// lane thresholds set below are overwritten before the record is built.
		ParameterHarmoBelastung harmo = new ParameterHarmoBelastung(dateUeFahrSt1Soll);
		/** Parametrierung fuer Fahrstreifen festlegen */
		if (prueffall.equals(Prueffall.PRF1)) {
			// In PRF1 every lane has QbEin above QbAus, for example 2600 against 2400 on lane 1.
			// VEin 70 lies below VAus 75, and DEin lies below DAus, so no switch-on and switch-off
			// pair coincides.
			harmo.getFahrstreifen1().setQbEin(2600);
			harmo.getFahrstreifen1().setQbAus(2400);
			harmo.getFahrstreifen1().setVEin(70);
			harmo.getFahrstreifen1().setVAus(75);
			harmo.getFahrstreifen1().setDEin(25);
			harmo.getFahrstreifen1().setDAus(35);
			
			harmo.getFahrstreifen2().setQbEin(4000);
			harmo.getFahrstreifen2().setQbAus(3700);
			harmo.getFahrstreifen2().setVEin(70);
			harmo.getFahrstreifen2().setVAus(75);
			harmo.getFahrstreifen2().setDEin(35);
			harmo.getFahrstreifen2().setDAus(45);
			
			harmo.getFahrstreifen3().setQbEin(5400);
			harmo.getFahrstreifen3().setQbAus(5000);
			harmo.getFahrstreifen3().setVEin(70);
			harmo.getFahrstreifen3().setVAus(75);
			harmo.getFahrstreifen3().setDEin(50);
			harmo.getFahrstreifen3().setDAus(60);
			
			harmo.getFahrstreifen4().setQbEin(5600);
			harmo.getFahrstreifen4().setQbAus(5200);
			harmo.getFahrstreifen4().setVEin(70);
			harmo.getFahrstreifen4().setVAus(75);
			harmo.getFahrstreifen4().setDEin(50);
			harmo.getFahrstreifen4().setDAus(60);
			
		}
		else {
			// PRF2 keeps the speed and occupancy thresholds of PRF1 and changes only QbEin. Lane 1
			// drops from 2600 to 1600, lane 2 from 4000 to 3700 (equal to its QbAus), lane 3 from
			// 5400 to 3600 and lane 4 from 5600 to 4000. Each QbEin is therefore at or below its
			// QbAus, the reverse of PRF1.
			harmo.getFahrstreifen1().setQbEin(1600);
			harmo.getFahrstreifen1().setQbAus(2400);
			harmo.getFahrstreifen1().setVEin(70);
			harmo.getFahrstreifen1().setVAus(75);
			harmo.getFahrstreifen1().setDEin(25);
			harmo.getFahrstreifen1().setDAus(35);
			
			harmo.getFahrstreifen2().setQbEin(3700);
			harmo.getFahrstreifen2().setQbAus(3700);
			harmo.getFahrstreifen2().setVEin(70);
			harmo.getFahrstreifen2().setVAus(75);
			harmo.getFahrstreifen2().setDEin(35);
			harmo.getFahrstreifen2().setDAus(45);
			
			harmo.getFahrstreifen3().setQbEin(3600);
			harmo.getFahrstreifen3().setQbAus(5000);
			harmo.getFahrstreifen3().setVEin(70);
			harmo.getFahrstreifen3().setVAus(75);
			harmo.getFahrstreifen3().setDEin(50);
			harmo.getFahrstreifen3().setDAus(60);
			
			harmo.getFahrstreifen4().setQbEin(4000);
			harmo.getFahrstreifen4().setQbAus(5200);
			harmo.getFahrstreifen4().setVEin(70);
			harmo.getFahrstreifen4().setVAus(75);
			harmo.getFahrstreifen4().setDEin(50);
			harmo.getFahrstreifen4().setDAus(60);
			
		}
		// The connection is cast to ClientDavConnection, which is the class created in
		// setUpBeforeClass.
		return harmo.erzeugeDatensatz((ClientDavConnection)m_connection);
	}

	
	/**
	 * Erzeugt eine MassnahmeAnforderung
	 * 
	 * @return MassnahmeAnforderung
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject anzeige) {
		Massnahmenanforderung massnahmenanforderung = new Massnahmenanforderung();
		Vector<EinzelMassnahmeAlternative> einzelMassnahmen = new Vector<EinzelMassnahmeAlternative>();
		massnahmenanforderung.setEinzelMassnahmeAlternative(einzelMassnahmen);
		
		/** Eine Einzelmassnahme */
		EinzelMassnahmeAlternative einzelMassnahme = new EinzelMassnahmeAlternative();
		einzelMassnahmen.add(einzelMassnahme);
		/** Mit einem AnzeigenDatensatz */
		Vector<AnzeigenDatensatz> anzeigenDatensaetze = new Vector<AnzeigenDatensatz>();
		einzelMassnahme.setEinzelMassnahmeAlternative(anzeigenDatensaetze);
		AnzeigenDatensatz anzeigenDatensatz = new AnzeigenDatensatz();
		anzeigenDatensaetze.add(anzeigenDatensatz);

		/** Instanziere ein Daten-Objekt */
        Data daten = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));

        // The array lengths must be set before getItem(0) can reach an element. The record holds
        // exactly one alternative with one display record, matching the object structure built
        // above.
        daten.getArray("EinzelMassnahmeAlternative").setLength(1);
        daten.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);
        Data daten2 = daten.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");
		
		// The same WVZ content object is referenced in the data record and set on the display
		// record below.
		SystemObject anzeigeInhalt = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
        daten2.getReferenceValue("AnzeigeInhalt").setSystemObject(anzeigeInhalt);
        daten2.getScaledValue("Blinken").setText("Nein");
        daten2.getScaledValue("Blinktakt").set(-1);
        daten2.getArray("GrafikDarstellungen").setLength(0);
        daten2.getReferenceValue("Wechseltext").setText("undefiniert");

        // The display record refers to the display object passed in and carries the data record
        // built above as its WVZ content.
        anzeigenDatensatz.setAnzeige(anzeige);
		anzeigenDatensatz.setAnzeigeInhalt(anzeigeInhalt);
		anzeigenDatensatz.setAbsolutNotwendig(false);
		anzeigenDatensatz.setNotwendig(false);
		anzeigenDatensatz.setPriorität(-1);
		anzeigenDatensatz.setVerschiebbarNachfolger(0);
		anzeigenDatensatz.setVerschiebbarVorgänger(0);
		anzeigenDatensatz.setWvzInhalt(daten2);
		
		return massnahmenanforderung;
	}

	

	
	
	/**
	 * Parametriert das dynamische Objekt.
	 * @param dynUrsacheneinheit ein Objekt
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject dynUrsacheneinheit, Data datenHarmoBelastung,Data datenEinzelMassnahme, Data datenUrsachenEinheit, Data datenMqZuordnung) {
		// A null cause unit or a null record is skipped without any message. Each present record
		// goes out with the aspect asp.parameterVorgabe.
		if (dynUrsacheneinheit == null) {
			/** nicht parametrierbar */
		}
		else {
			System.out.println("Ursacheneinheit "+dynUrsacheneinheit +" parametrieren");
			/** Aspekt Parametervorgabe */
			Aspect aspekt = m_dataModel.getAspect("asp.parameterVorgabe");
			if (datenHarmoBelastung==null) {
				/** nicht parametrierbar */
			}
			else {
				// Records are sent in this order: harmonised load, single measure, cause unit, MQ
				// assignment. Each send may wait up to 60000 ms, so parametrising can take up to 4
				// × 60 s = 240 s.
				try {
					/** ATG Harmonisierte Belastung als Parametervorgabe an die Ursacheneinheit senden */
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeHarmoBelastung");
					DataDescription hlSenderBeschr1 = new DataDescription(atg, aspekt);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynUrsacheneinheit, hlSenderBeschr1, datenHarmoBelastung, 60000);
				}
				catch(SenderException se) {
					se.printStackTrace();
					throw new RuntimeException(se);
				}
			}
			if (datenEinzelMassnahme==null) {
				/** nicht parametrierbar */
			}
			else {
				try {
					/** ATG Einzelmassnahme als Parametervorgabe an die Ursacheneinheit senden */
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription hlSenderBeschr2 = new DataDescription(atg, aspekt);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynUrsacheneinheit, hlSenderBeschr2, datenEinzelMassnahme, 60000);
				}
				catch(SenderException se) {
					se.printStackTrace();
				}
			}
			if (datenUrsachenEinheit==null) {
				/** nicht parametrierbar */
			}
			else {
				try {
					/** ATG Ursachen Einheit als Parametervorgabe an die Ursacheneinheit senden */
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					DataDescription hlSenderBeschr3 = new DataDescription(atg, aspekt);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynUrsacheneinheit, hlSenderBeschr3, datenUrsachenEinheit, 60000);
				}
				catch(SenderException se) {
					se.printStackTrace();
				}
			}
			if (datenMqZuordnung==null) {
				/** nicht parametrierbar */
			}
			else {
				try {
					/** ATG MQ- Zuordnung als Parametervorgabe an die Ursacheneinheit senden */
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					DataDescription hlSenderBeschr4 = new DataDescription(atg, aspekt);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynUrsacheneinheit, hlSenderBeschr4, datenMqZuordnung, 60000);
				}
				catch(SenderException se) {
					se.printStackTrace();
				}
			}
		}
	}

	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq analyseMq) {
		System.out.println("HarmoBelastung80Test.neueDatenSituationAnalyseMq()"+analyseMq);
		// Keeps only the latest analysis for the check in the current step.
		m_analyseMq = analyseMq;
		m_analyseMqErhalten = true;
		synchronized (m_objekt2) {
			m_objekt2.notify();
		}
	}
	
	/**
	 * Congestion criterion results are ignored by this test.
	 */
	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis staukriteriumErgebnis) {	}

	
}
