package de.aldenor.ste.stealgsba.algorithmen.abstandswarnung1;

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
import static org.junit.Assert.fail;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class Abstandswarnung1Test implements INeueDatenListener
{
	/**
	 * Aufz&auml;hlungstyp der die verschiedenen Einstellungen der Abstandswarnung wiederspiegelt.
	 */
	public enum Prueffall
	{
		/**
		 * Pr&uuml;fdatensatz f&uuml;r Pr&uuml;fspezifikation 13.32.
		 */
		PRF1,
		
		/**
		 * Pr&uuml;fdatensatz f&uuml;r Pr&uuml;fspezifikation 13.33.
		 */
		PRF2
	}
	
	// **********************************************************************
	// DaV-Parameter
	// **********************************************************************
	
	/**
	 * Objekt das die Verbindung mit dem Datenverteiler abbildet.
	 */
	private static ClientDavInterface m_connection = null;
	
	/**
	 * Das Datenmodell des Datenverteiler.
	 */
	private static DataModel m_dataModel;
	
	/**
	 * Der Name des Typ des UrsachenEinheit-Objektes welches als Eingabe f&uumlr den Algorithmus dient.
	 */
	private static String m_typUe;
	
	/**
	 * Die PiD des UrsachenEinheit-Objektes welches als Eingabe f&uumlr den Algorithmus dient.
	 */
	private static String m_pidUe;
	
	/**
	 * Der Name des UrsachenEinheit-Objektes welches als Eingabe f&uumlr den Algorithmus dient.
	 */
	private static String m_nameUe;
	
	/**
	 * Der Name der Anlage in der sich das Objekt das f&uumlr die Tests verwendet wird befindet.
	 */
	private static String m_anlage;

	/**
	 * Objekt, auf dem auf empfangene Datens&auml;tze gewartet wird.
	 */
	private static Object m_objekt;
	
	/**
	 * Objekt, das beim Empfang eines Datensatzes der SituationAnalyse benachrichtigt wird.
	 */
	private static Object m_objekt2;
	
	/**
	 * PID der Anzeige, die als Ziel des Anzeigedatensatzes der Ma&szlig;nahmenanforderung dient.
	 */
	private static String m_pidAnzeige;
	
	/**
	 * SystemObjekt eines Messquerschnittes ausw&auml;hlen. Die Messwerte des Messquerschnittes dienen dem Algorithmus als Quelle
	 * der Daten.
	 */
	private static String m_pidMessQuerschnitt;
	
	/**
	 * Der Datensatz der Einzelsituationvorstufe den dieser Test empfangen und &uuml;berpr&uuml;fen kann.
	 */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;
	
	/**
	 * Das empfangene Ergebnis der SituationAnalyse f&uuml;r einen MQ.
	 */
	private static SituationAnalyseMq m_analyseMq = null;
	
	/**
	 * Der Algorithmus der getestet werden soll.
	 */
	private static AbstandsWarnung1Alg m_alg;
	
	/**
	 * Verwaltung der dynamischen Objekte, mit der die Ursacheneinheit erzeugt und gel&ouml;scht wird.
	 */
	private static VerwaltungDynObj m_vdo;
	
	/**
	 * Liste der Fahrstreifen welche zu den Messquerschnitten geh&ouml;ren die Eingaben f&uuml;r den Algorithmusrahmen liefern.
	 */
	private static List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();
	
	/**
	 * Liste der Messquerschnitte die Eingaben f&uuml;r den Algorithmusrahmen liefern.
	 */
	private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();
	
	/**
	 * Flag welches angibt ob ein Datensatz der Einzelsituationvorstufe empfangen wurde.
	 */
	private static boolean m_datenErhalten = false;
	
	/**
	 * Flag welches angibt ob ein Datensatz der SituationAnalyse f&uuml;r einen MQ empfangen wurde.
	 */
	private static boolean m_analyseMqErhalten = false;
	
	/**
	 * Der einmal angemeldete Empf&auml;nger der Einzelsituationvorstufe.
	 */
	private static EinzelsituationVorstufeEmpfang m_vorstufe = null;
	
	/**
	 * Der einmal angemeldete Empf&auml;nger der SituationAnalyse.
	 */
	private static SituationAnalyseMqEmpfang m_analyseMqEmpfang = null;
	
	// **********************************************************************
	// Vorbereitung des Tests
	// **********************************************************************
	
	/**
	 * Diese Methode führt die für die anderen JUnit-Tests notwendigen Vorbereitungen aus. Es wird die Verbindung zum
	 * Datenverteiler aufgebaut, das Datenmodell abgefragt, der Algorithmus gestartet und die Ursacheneinheit neu erzeugt.
	 * Die Daten können so für alle anderen Tests verwendet werden.
	 * 
	 * @throws Exception Diese Exception wird weitergereicht.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		// Wähle die Anzeige aus, die als Ziel des Anzeigedatensatzes dient.
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		
		// Wähle SystemObject eines Messquerschnittes aus. Die Messwerte des Messquerschnittes dienen dem Algorithmus
		// als Quelle der Daten.
		m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";
		
		m_anlage = DefinitionenGlobal.getAnlage();		
		m_typUe = "typ.sswSbaUeAbstandswarnung1";
		m_pidUe = "bw.uz.B27.UeAbstandswarnung1.JUnitTest1";
		m_nameUe = "UrsachenEinheitAbstandswarnung1.JUnitTest1";
		
		// Setze Debug Level
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		// Logging is switched off before the connection and the algorithm start, so their output
		// does not mix with the test output.
		Debug.setHandlerLevel("StdErr", Debug.OFF);
		
		// Verbinde mit dem Datenverteiler.
		ClientDavParameters parameters = new ClientDavParameters();
		parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());
		
		m_connection = new ClientDavConnection(parameters);
		// connect has to come before login. The data model is only read after login.
		m_connection.connect();
		m_connection.login();
		
		// Hole das aktuelle Datenmodell.
		m_dataModel = m_connection.getDataModel();
		
		// Erstelle die Objekte zur Synchronisation.
		m_objekt = new Object();
		// The lock objects exist before the algorithm starts and before any receiver is
		// registered, because the listener methods synchronize on them.
		m_objekt2 = new Object();
		
		// Definiere Kommandozeilen-Parameter der Applikation. Without the delta check the algorithm
		// sends the Einzelsituationvorstufe on every calculation, not only when it changes, so each
		// step and each preparation receives one.
		String[] sArgs = {DefinitionenGlobal.getArgumentDav(),
				DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(),
				"-AspektVersand=asp.sswSbaHarmoGeschwDiff120",
				DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(),
				DefinitionenGlobal.getDeltaPruefen(),
				"-Spontan=true"};	
		
		// F&uuml;ge Messquerschnitte in Array ein.
		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		
		// Hole Fahrstreifen der Messquerschnitte.
		for(int i = 0; i < m_messquerschnitte.size(); i++)
			m_fahrstreifen = bildeListeFahrstreifen(m_messquerschnitte);
		
		m_alg = new AbstandsWarnung1Alg();
		
		// The algorithm runs in this JVM with the arguments in sArgs, and the test steps trigger
		// it directly through starteBerechnung.
		StandardApplicationRunner.run(m_alg, sArgs);
		
		m_vdo = new VerwaltungDynObj(); 
		m_vdo.setConnection(m_connection);
		
		// Versuche Ursacheneinheit Objekt aus Menge zu entfernen und zu löschen.
		try
		{
			// A UE left over from an earlier run is removed from the set and deleted first.
			// Failures here are only printed, because the object may not exist.
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Erstelle neue, leere Ursacheneinheit und trage diese in die Menge ein.
		try
		{
			// An empty UE is created and added to the set. If this fails, the whole class fails,
			// since every step needs this object.
			m_vdo.erzeugeObjekt(m_typUe,m_pidUe,m_nameUe,null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		} catch(Exception e)
		{
			e.printStackTrace();
			fail("Ursacheneinheit konnte nicht erstellt werden");
		}
	}
	
	/**
	 * Bereinigt die Struktur die seitens der "setUpBeforeClass"-Methode erstellt wurde.
	 * 
	 * @throws Exception Diese Exception wird weitergereicht.
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception
	{
		// Entferne Ursacheneinehit aus Menge und lösche dynamisches Objekt.
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		// This mirrors setUpBeforeClass. The UE is removed from the set before the object itself
		// is deleted.
		m_vdo.loescheObjekt(m_pidUe);
		m_connection.disconnect(false,"");
	}
	
	/**
	 * Bereitet einen einzelnen Testfall vor.
	 * 
	 * @throws Exception Diese Exception wird weitergereicht.
	 */
	@Before
	public void setUp() throws Exception
	{	
	}
	
	/**
	 * R&auml;umt nach einem einzelnen Test wieder auf.
	 * 
	 * @throws Exception Diese Exception wird weitergereicht.
	 */
	@After
	public void tearDown() throws Exception
	{
	}
	
	// **********************************************************************
	// Durchführung der Tests, die in diesem Verfahrensbeschreibung definiert sind (einzelne Datenpakete)
	// **********************************************************************
	
	/**
	 * Spezifikation Pr&uuml;fspezifikation 13.32.
	 * 
	 * Parametriert die Ursacheneinheit mit dem Pr&uuml;fdatensatz {@code PRF1} und f&uuml;hrt die 6 Testschritte durch.
	 */
	@Test
	public final void prueffall_13_32()
	{
		// Both test methods share the static connection, the single algorithm instance and the UE
		// created in setUpBeforeClass.
		Prueffall prueffall = Prueffall.PRF1;
		
		// Sofern notwendig führe Vorbereitungen für den Test durch. Hierzu wird der Algorithmus auf dem ausgewählten Objekt gestartet.
		prueffall_13_32_Vorbereitung();
		
		// Parametriere Algorithmus am dynamischen Objekt.
		prueffall_13_32_Parametrierung(prueffall);
		
		// Führe die 6 Test Schritte des Prüffalles durch.
		prueffall_13_32_Test_1(prueffall);
		prueffall_13_32_Test_2(prueffall);
		prueffall_13_32_Test_3(prueffall);
		prueffall_13_32_Test_4(prueffall);
		prueffall_13_32_Test_5(prueffall);
		prueffall_13_32_Test_6(prueffall);
	}
	
	/**
	 * Spezifikation Pr&uuml;fspezifikation 13.33.
	 * 
	 * Parametriert die Ursacheneinheit mit dem Pr&uuml;fdatensatz {@code PRF2} und f&uuml;hrt die 6 Testschritte durch.
	 */
	@Test
	public final void prueffall_13_33()
	{
		// 13.33 runs the same preparation, parametrisation and six steps as 13.32. Only prueffall
		// differs, and every expectation in the steps branches on it.
		Prueffall prueffall = Prueffall.PRF2;
		
		// Sofern notwendig führe Vorbereitungen für den Test durch. Hierzu wird der Algorithmus auf dem ausgewählten Objekt gestartet.
		prueffall_13_32_Vorbereitung();
		
		// Parametriere Algorithmus am dynamischen Objekt.
		prueffall_13_32_Parametrierung(prueffall);
		
		// Führe die 6 Test Schritte des Prüffalles durch.
		prueffall_13_32_Test_1(prueffall);
		prueffall_13_32_Test_2(prueffall);
		prueffall_13_32_Test_3(prueffall);
		prueffall_13_32_Test_4(prueffall);
		prueffall_13_32_Test_5(prueffall);
		prueffall_13_32_Test_6(prueffall);
	}

	// **********************************************************************
	// Hilfsmethoden 
	// **********************************************************************
	
	/**
	 * Meldet diesen Test als Empf&auml;nger der Einzelsituationvorstufe und der SituationAnalyse der Ursacheneinheit an,
	 * startet den Algorithmus und wartet auf den ersten Datensatz der Einzelsituationvorstufe.
	 */
	private void prueffall_13_32_Vorbereitung()
	{
		// Wir suchen ein Ursacheneinheit Objekt im ausgewählten Bereich.
		
		DynamicObject obj = (DynamicObject)TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		
		/**
		 * Der Empfänger der Einzelsituationvorstufe.
		 */
		if(m_vorstufe == null)
		{
			EinzelsituationVorstufeEmpfang vorstufe = new EinzelsituationVorstufeEmpfang(m_connection, obj);
			// The listener is registered before starteBerechnung, so the first record of the
			// Einzelsituationvorstufe is not missed.
			vorstufe.addListener(this);
			m_vorstufe = vorstufe;
		}
		m_datenErhalten = false;
		
		// Starte Algorithmus.
		m_alg.starteBerechnung();
		
		try
		{
			// Warte bis ein Datensatz der Einzelsituationvorstufe gesendet wurde.
			synchronized(m_objekt)
			{
				// The first record gets up to 65000 ms. This covers the algorithm's first cycle
				// after start. If no record arrives in that time, the check below fails the test.
				m_objekt.wait(65000);
			}	
		} catch(InterruptedException e1)
		{
			e1.printStackTrace();
		}
		
		// Wurde keine Daten empfangen so ist ein Fehler vorhanden.
		if(!m_datenErhalten)
		{
			fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		}	
		
		/**
		 * Der Empfänger der SituationAnalyse.
		 */
		if(m_analyseMqEmpfang == null)
		{
			SituationAnalyseMqEmpfang analyseMq = new SituationAnalyseMqEmpfang(m_connection, obj);
			// The SituationAnalyse receiver is only created after the first Vorstufe record has
			// arrived. Analysis results are therefore collected from the test steps onward.
			analyseMq.addListener(this);
			m_analyseMqEmpfang = analyseMq;
		}
	}
	
	/**
	 * Es wird eine Parametermenge f√ºr den "Abstandswarnung1"-MessAlg erstellt und versendet, auf welcher der Algorithmus
	 * dieses Test dann rechnen kann.
	 * 
	 * @param prueffall Aufz&auml;hlungstyp der die verschiedenen Einstellungen der Abstandswarnung wiederspiegelt.
	 */
	private void prueffall_13_32_Parametrierung(Prueffall prueffall)
	{	
	    // Setze Parameter der Algorithmen und sende Datens&auml;tze.	    	
		DynamicObject object = (DynamicObject)TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		
		SystemObject anzeige = m_dataModel.getObject(m_pidAnzeige);
		Data paraAbstandsWarnung = erzeugeAtgParameterAbstandswarnung1(prueffall);
		Data EinzelMassnahme = erzeugeAtgEinzelMassnahme(erzeugeMassnahmenAnforderung(anzeige));
		Data ursachenEinheit = erzeugeAtgUrsachenEinheit();
		Data mqZuordnung = erzeugeAtgMqZuordnung();
		
		try
		{
			// Each dataset is sent in turn. An exception that escapes here fails the test, while a
			// SenderException inside is only printed.
			parametriereDynObjUrsachenEinheit(object, paraAbstandsWarnung, EinzelMassnahme, ursachenEinheit, mqZuordnung);
		} catch(Exception e)
		{
			// The exception is not printed; the failure message is all that remains.
			fail("Ursacheneinheit konnte nicht parametriert werden");
		}	
	}
	
	/**
	 * Versenden der Testdaten und Auswertung der erhaltenen Daten.
	 * 
	 * @param prueffall Aufz&auml;hlungstyp der die verschiedenen Einstellungen der Abstandswarnung wiederspiegelt.
	 */
	private void prueffall_13_32_Test_1(Prueffall prueffall)
	{		
		// Setze Wartevariablen zur√ºck.
		m_datenErhalten = false;
		// Both flags are reset before any data is sent, so a record left from the previous step is
		// not taken as this step's result.
		m_analyseMqErhalten = false;
		
		// Definiere Testdaten.
		int trendPrognose = 2800;
		int qFs1SollV1 = 89;
		int qFs2SollV1 = 89;
		int qFs3SollV1 = 2100;
		int qFs4SollV1 = 2100;
		
		try
		{
			// Sende Trend.
			Data atgTrend= erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, -1, trendPrognose);
			// trendPrognose is passed as dichteTrend, while vArithTrendErsatz and qKfzTrendErsatz
			// are passed as -1.
			DataDescription descTrend = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));
			
			// Sende Testdaten an alle entsprechenden Messquerschnitte, greift eigentlich nur auf den einen MQ zu.
			for(int i = 0; i < m_messquerschnitte.size(); i++)
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), descTrend, atgTrend);
			
			// Sende Intervall-Daten.
			DataDescription descIntervall = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"), m_dataModel.getAspect("asp.messWertErsetzung"));

			if(m_fahrstreifen != null)
			{	           
				Data atgIntervall = null;
				
				// The lane at index 0 gets qFs1SollV1 and qFs3SollV1, and every further lane gets
				// qFs2SollV1 and qFs4SollV1. For a MQ with two lanes that gives 89/2100 on lane 0
				// and 89/2100 on lane 1.
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					// Sende an jeden Fahrstreifen
					if(i == 0)
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs1SollV1, -1, -1, -1, -1, -1, qFs3SollV1);
					else 
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs2SollV1, -1, -1, -1, -1, -1, qFs4SollV1);

					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), descIntervall, atgIntervall);
				}
			}
		} catch(SenderException e)
		{
			e.printStackTrace();
		}
		
		// 2000 ms pass between sending and starting the calculation, so the calculation runs on
		// the data sent just before.
		m_connection.sleep(2000);
		
		// Starte Algorithmus.
		m_alg.starteBerechnung();
		
		try
		{
			// Warte bis der Auswertealgorithmus daten erhalten hat.
			synchronized(m_objekt)
			{
				// wait returns on the first notify or after 10000 ms. The flags checked below
				// decide whether anything is evaluated, not the way wait returned. If no
				// Einzelsituationvorstufe arrived within the wait, the step fails.
				m_objekt.wait(10000);
			}	
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		}

		// PrÃ¼fe das Ergebnis des Algorithmus.
		
		if(!m_datenErhalten)
			fail("Test 1 -> EinzelsituationVorstufe nicht empfangen");
		
		// Pr√ºfung der Daten der SituationAnalyse.
		warteAufSituationAnalyseMq();
		if(m_analyseMqErhalten)
		{
			if(m_analyseMq!=null)
			{
				// Step 1 expects the same for PRF1 and PRF2: Einschaltkriterium not met,
				// Ausschaltkriterium met, status not "Ja".
				if(prueffall.equals(Prueffall.PRF1))
				{
					if(m_analyseMq.isEinschaltkriterium() ==true)
						fail("Test 1 -> Einschaltkriterium nicht korrekt");
					
					
					if(m_analyseMq.isAusschaltkriterium()!=true)
						fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
				else
				{
					if(m_analyseMq.isEinschaltkriterium() ==true)
						fail("Test 1 -> Einschaltkriterium nicht korrekt");
					
					
					if(m_analyseMq.isAusschaltkriterium()!=true)
						fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
				
				
			}	
		}
		
		// Pr√ºfe Inhalt des Datensatzes der Einzelsituationvorstufe.
		if(m_datenErhalten)
		{
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(status) 
				fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");	
		}
	}
	
	/**
	 * Step 2 keeps the trend at 2800 and sends 89/2100 to the first lane and 101/1400 to the
	 * others. PRF1 expects neither criterion and no "Ja". PRF2 expects only the Ausschaltkriterium
	 * and no "Ja".
	 */
	private void prueffall_13_32_Test_2(Prueffall prueffall)
	{	
		// Setze Wartevariablen zur√ºck.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		// Definiere Testdaten.
		int trendPrognose = 2800;
		int qFs1SollV2 = 89;
		int qFs2SollV2 = 101;
		int qFs3SollV2 = 2100;
		int qFs4SollV2 = 1400;
		
		try
		{
			// Sende Trend.
			Data atgTrend= erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, -1, trendPrognose);
			DataDescription descTrend = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));
			
			for(int i = 0; i < m_messquerschnitte.size(); i++)
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), descTrend, atgTrend);
			
			// Sende Intervall-Daten.
			DataDescription descIntervall = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"), m_dataModel.getAspect("asp.messWertErsetzung"));

			if(m_fahrstreifen != null)
			{	           
				Data atgIntervall = null;
				
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					if(i == 0)
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs1SollV2, -1, -1, -1, -1, -1, qFs3SollV2);
					else 
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs2SollV2, -1, -1, -1, -1, -1, qFs4SollV2);
					
					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), descIntervall, atgIntervall);
				}
			}
		} catch(SenderException e)
		{
			e.printStackTrace();
		}
		
		m_connection.sleep(2000);
		
		// Starte Algorithmus.
		m_alg.starteBerechnung();
		
		try
		{
			// Warte bis der Auswertealgorithmus daten erhalten hat.
			synchronized(m_objekt)
			{
				m_objekt.wait(10000);
			}	
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		if(!m_datenErhalten)
			fail("Test 2 -> EinzelsituationVorstufe nicht empfangen");
		
		// Pr√ºfung der Daten der SituationAnalyse.
		warteAufSituationAnalyseMq();
		if(m_analyseMqErhalten)
		{
			if(m_analyseMq!=null)
			{
				if(prueffall.equals(Prueffall.PRF1))
				{
					if(m_analyseMq.isEinschaltkriterium() ==true)
						fail("Test 2 -> Einschaltkriterium nicht korrekt");
					
					if(m_analyseMq.isAusschaltkriterium() ==true)
						fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}
				else
				{
					if(m_analyseMq.isEinschaltkriterium() ==true)
						fail("Test 1 -> Einschaltkriterium nicht korrekt");
					
					
					if(m_analyseMq.isAusschaltkriterium()!=true)
						fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
				
				
				
			}	
		}
		
		// Pr√ºfe Inhalt des Datensatzes der Einzelsituationvorstufe.
		if(m_datenErhalten)
		{
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(status) 
				fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");	
		}
		
	}
	
	/**
	 * Step 3 raises the trend to 3300 with the lane values of step 2. PRF1 expects only the
	 * Einschaltkriterium and status "Ja". PRF2 still expects only the Ausschaltkriterium and no
	 * "Ja".
	 */
	private void prueffall_13_32_Test_3(Prueffall prueffall)
	{
		// Setze Wartevariablen zur√ºck.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		// Definiere Testdaten.
		int trendPrognose = 3300;
		int qFs1SollV2 = 89;
		int qFs2SollV2 = 101;
		int qFs3SollV2 = 2100;
		int qFs4SollV2 = 1400;
		
		try
		{
			// Sende Trend.
			Data atgTrend= erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, -1, trendPrognose);
			DataDescription descTrend = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));
			
			for(int i = 0; i < m_messquerschnitte.size(); i++)
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), descTrend, atgTrend);
			
			// Sende Intervall-Daten.
			DataDescription descIntervall = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"), m_dataModel.getAspect("asp.messWertErsetzung"));

			if(m_fahrstreifen != null)
			{	           
				Data atgIntervall = null;
				
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					if(i == 0)
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs1SollV2, -1, -1, -1, -1, -1, qFs3SollV2);
					else 
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs2SollV2, -1, -1, -1, -1, -1, qFs4SollV2);
					
					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), descIntervall, atgIntervall);
				}
			}
		} catch(SenderException e)
		{
			e.printStackTrace();
		}
		
		m_connection.sleep(2000);
		
		// Starte Algorithmus.
		m_alg.starteBerechnung();
		
		try
		{
			// Warte bis der Auswertealgorithmus daten erhalten hat.
			synchronized(m_objekt)
			{
				m_objekt.wait(10000);
			}	
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		if(!m_datenErhalten)
			fail("Test 3 -> EinzelsituationVorstufe nicht empfangen");
		
		// Pr√ºfung der Daten der SituationAnalyse.
		warteAufSituationAnalyseMq();
		if(m_analyseMqErhalten)
		{
			if(m_analyseMq!=null)
			{
				if(prueffall.equals(Prueffall.PRF1))
				{
					if(m_analyseMq.isEinschaltkriterium() !=true)
						fail("Test 3 -> Einschaltkriterium nicht korrekt");
					
					if(m_analyseMq.isAusschaltkriterium() ==true)
						fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
				else
				{
					if(m_analyseMq.isEinschaltkriterium() ==true)
						fail("Test 3 -> Einschaltkriterium nicht korrekt");
					
					if(m_analyseMq.isAusschaltkriterium() !=true)
						fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
				
				
				
			}	
		}
		
		// Pr√ºfe Inhalt des Datensatzes der Einzelsituationvorstufe.
		if(m_datenErhalten)
		{
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(prueffall.equals(Prueffall.PRF1))
			{
				if(!status) 
					fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
			else
			{
				if(status) 
					fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
				
		}	
		
	}

	/**
	 * Step 4 keeps the trend at 3300 and swaps the lane values: 101/1400 on the first lane,
	 * 89/2100 on the others. The expectations are the same as in step 3.
	 */
	private void prueffall_13_32_Test_4(Prueffall prueffall)
	{
		// Setze Wartevariablen zur√ºck.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		// Definiere Testdaten.
		int trendPrognose = 3300;
		int qFs1SollV2 = 101;
		int qFs2SollV2 = 89;
		int qFs3SollV2 = 1400;
		int qFs4SollV2 = 2100;
		
		try
		{
			// Sende Trend.
			Data atgTrend= erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, -1, trendPrognose);
			DataDescription descTrend = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));
			
			for(int i = 0; i < m_messquerschnitte.size(); i++)
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), descTrend, atgTrend);
			
			// Sende Intervall-Daten.
			DataDescription descIntervall = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"), m_dataModel.getAspect("asp.messWertErsetzung"));

			if(m_fahrstreifen != null)
			{	           
				Data atgIntervall = null;
				
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					if(i == 0)
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs1SollV2, -1, -1, -1, -1, -1, qFs3SollV2);
					else 
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs2SollV2, -1, -1, -1, -1, -1, qFs4SollV2);
					
					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), descIntervall, atgIntervall);
				}
			}
		} catch(SenderException e)
		{
			e.printStackTrace();
		}
		
		m_connection.sleep(2000);
		
		// Starte Algorithmus.
		m_alg.starteBerechnung();
		
		try
		{
			// Warte bis der Auswertealgorithmus daten erhalten hat.
			synchronized(m_objekt)
			{
				m_objekt.wait(10000);
			}	
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		if(!m_datenErhalten)
			fail("Test 4 -> EinzelsituationVorstufe nicht empfangen");
		
		// Pr√ºfung der Daten der SituationAnalyse.
		warteAufSituationAnalyseMq();
		if(m_analyseMqErhalten)
		{
			if(m_analyseMq!=null)
			{
				if(prueffall.equals(Prueffall.PRF1))
				{
					if(m_analyseMq.isEinschaltkriterium() !=true)
						fail("Test 4 -> Einschaltkriterium nicht korrekt");
					
					if(m_analyseMq.isAusschaltkriterium() ==true)
						fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
				else
				{
					if(m_analyseMq.isEinschaltkriterium() ==true)
						fail("Test 4 -> Einschaltkriterium nicht korrekt");
					
					if(m_analyseMq.isAusschaltkriterium() !=true)
						fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
				
				
			}	
		}
		
		// Pr√ºfe Inhalt des Datensatzes der Einzelsituationvorstufe.
		if(m_datenErhalten)
		{
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(prueffall.equals(Prueffall.PRF1))
			{
				if(!status) 
					fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
			else
			{
				if(status) 
					fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");	
			}
		}	
	}

	/**
	 * Step 5 expects PRF1 to report neither the Einschaltkriterium nor the Ausschaltkriterium and
	 * still a status of "Ja". That result rests on the state left by steps 3 and 4, so the six
	 * steps have to run in the given order for these expectations to hold.
	 */
	private void prueffall_13_32_Test_5(Prueffall prueffall)
	{
		// Setze Wartevariablen zur√ºck.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		// Definiere Testdaten.
		int trendPrognose = 3000;
		int qFs1SollV2 = 95;
		int qFs2SollV2 = 95;
		int qFs3SollV2 = 1600;
		int qFs4SollV2 = 1800;
		
		try
		{
			// Sende Trend.
			Data atgTrend= erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, -1, trendPrognose);
			DataDescription descTrend = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));
			
			for(int i = 0; i < m_messquerschnitte.size(); i++)
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), descTrend, atgTrend);
			
			// Sende Intervall-Daten.
			DataDescription descIntervall = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"), m_dataModel.getAspect("asp.messWertErsetzung"));

			if(m_fahrstreifen != null)
			{	           
				Data atgIntervall = null;
				
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					if(i == 0)
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs1SollV2, -1, -1, -1, -1, -1, qFs3SollV2);
					else 
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs2SollV2, -1, -1, -1, -1, -1, qFs4SollV2);
					
					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), descIntervall, atgIntervall);
				}
			}
		} catch(SenderException e)
		{
			e.printStackTrace();
		}
		
		m_connection.sleep(2000);
		
		// Starte Algorithmus.
		m_alg.starteBerechnung();
		
		try
		{
			// Warte bis der Auswertealgorithmus daten erhalten hat.
			synchronized(m_objekt)
			{
				m_objekt.wait(10000);
			}	
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		if(!m_datenErhalten)
			fail("Test 5 -> EinzelsituationVorstufe nicht empfangen");
		
		// Pr√ºfung der Daten der SituationAnalyse.
		warteAufSituationAnalyseMq();
		if(m_analyseMqErhalten)
		{
			if(m_analyseMq!=null)
			{
				if(prueffall.equals(Prueffall.PRF1))
				{
					if(m_analyseMq.isEinschaltkriterium() ==true)
						fail("Test 5 -> Einschaltkriterium nicht korrekt");
					
					if(m_analyseMq.isAusschaltkriterium() ==true)
						fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}
				else
				{
					if(m_analyseMq.isEinschaltkriterium() ==true)
						fail("Test 5 -> Einschaltkriterium nicht korrekt");
					
					if(m_analyseMq.isAusschaltkriterium()!=true)
						fail("Test 5 -> Ausschaltkriterium nicht korrekt");
				}
				
				
			}	
		}
		
		// Pr√ºfe Inhalt des Datensatzes der Einzelsituationvorstufe.
		if(m_datenErhalten)
		{
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(prueffall.equals(Prueffall.PRF1))
			{
				if(!status) 
					fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
			}
			else
			{
				if(status) 
					fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
			}	
		}	
	}
	
	/**
	 * Step 6 sends the values of step 1 again: trend 2800 and 89/2100 on every lane. Both cases
	 * expect only the Ausschaltkriterium and no "Ja", so after steps 3 to 5 PRF1 has to switch off
	 * again.
	 */
	private void prueffall_13_32_Test_6(Prueffall prueffall)
	{
		// Setze Wartevariablen zur√ºck.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		
		// Definiere Testdaten.
		int trendPrognose = 2800;
		int qFs1SollV2 = 89;
		int qFs2SollV2 = 89;
		int qFs3SollV2 = 2100;
		int qFs4SollV2 = 2100;
		
		try
		{
			// Sende Trend.
			Data atgTrend= erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(-1, -1, trendPrognose);
			DataDescription descTrend = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"), m_dataModel.getAspect("asp.prognoseNormal"));
			
			for(int i = 0; i < m_messquerschnitte.size(); i++)
				SenderOhneStatusRueckmeldung.source(m_connection, m_messquerschnitte.get(i), descTrend, atgTrend);
			
			// Sende Intervall-Daten.
			DataDescription descIntervall = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"), m_dataModel.getAspect("asp.messWertErsetzung"));

			if(m_fahrstreifen != null)
			{	           
				Data atgIntervall = null;
				
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					if(i == 0)
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs1SollV2, -1, -1, -1, -1, -1, qFs3SollV2);
					else 
						atgIntervall = erzeugeAtgVerkehrsDatenKurzZeitIntervall(-1, qFs2SollV2, -1, -1, -1, -1, -1, qFs4SollV2);
					
					SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), descIntervall, atgIntervall);
				}
			}
		} catch(SenderException e)
		{
			e.printStackTrace();
		}
		
		m_connection.sleep(2000);
		
		// Starte Algorithmus.
		m_alg.starteBerechnung();
		
		try
		{
			// Warte bis der Auswertealgorithmus daten erhalten hat.
			synchronized(m_objekt)
			{
				m_objekt.wait(10000);
			}	
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		if(!m_datenErhalten)
			fail("Test 6 -> EinzelsituationVorstufe nicht empfangen");
		
		// Pr√ºfung der Daten der SituationAnalyse.
		warteAufSituationAnalyseMq();
		if(m_analyseMqErhalten)
		{
			if(m_analyseMq!=null)
			{
				if(prueffall.equals(Prueffall.PRF1))
				{
					if(m_analyseMq.isEinschaltkriterium() ==true)
						fail("Test 6 -> Einschaltkriterium nicht korrekt");
					
					if(m_analyseMq.isAusschaltkriterium() !=true)
						fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}
				else
				{
					if(m_analyseMq.isEinschaltkriterium() ==true)
						fail("Test 6 -> Einschaltkriterium nicht korrekt");
					
					if(m_analyseMq.isAusschaltkriterium() !=true)
						fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}
				
				
			}	
		}
		
		// Pr√ºfe Inhalt des Datensatzes der Einzelsituationvorstufe.
		if(m_datenErhalten)
		{
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			// Only "Ja" fails step 6, whatever the prueffall.
			if(status) 
				fail("Test 6 -> Status der Einzelsituationvorstufe nicht korrekt");	
		}	
	}
	
	
	
	/**
	 * Wenn dieses Objekt als Empfänger registriert wird, so wird dadurch angezeigt, dass in den Datensätzen
	 * der Einzelsituationvorstufe, welche von der Algorithmrahmenklasse ausgewertet werden, neue Daten empfangen wurde.
	 * 
	 * @param datensatz Der neue empfangene Datensatz.
	 */
	@Override
	public void neueDaten(ResultData datensatz)
	{
		// Called by the EinzelsituationVorstufeEmpfang receiver for every record, including the
		// first one in the preparation.
		System.out.println("Abstandswarnung1.neueDaten() " + datensatz.getObject().getPid());
		m_datenErhalten = true;
		m_DatensatzEinzelsituationVorstufe = datensatz;
		
		// The flag and the record are set before notify, so the waiting step sees both once it
		// wakes. A notify that comes before the step has entered its wait wakes nobody. The wait
		// then runs into its timeout, and the flag still carries the result.
		synchronized(m_objekt)
		{
			m_objekt.notify();
		}
	}
	
	/**
	 * Erzeugt ein Verzeichnis aller Fahrstreifen zu denen sich die Messquerschnitte in {@code mq} Zuordnen lassen.
	 */
	private static List<SystemObject> bildeListeFahrstreifen(List<SystemObject> mq)
	{
		// A null list gives null, and callers check m_fahrstreifen for null before use. An empty
		// list gives an empty result.
		if(mq != null)
		{
			List<SystemObject> fs;
			
			fs = new ArrayList<SystemObject>();
			
			for(int i = 0; i < mq.size(); i++)
				fs.addAll(bestimmeFahrstreifenMq(mq.get(i)));
			
			return fs;
		}
		
		return null;
	}
	
	/**
	 * Bestimmt alle Fahrstreifen die aus Daten des MessQuerschnitts {@code mq} Daten zugeordnet bekommen.
	 */
	private static List<SystemObject> bestimmeFahrstreifenMq(SystemObject mq)
	{	
		// mq has to be a configuration object with a set named "FahrStreifen". The lanes are
		// returned in the order of that set, and the steps depend on that order through index 0.
		if(mq != null)
			return ((ConfigurationObject)mq).getNonMutableSet("FahrStreifen").getElements();
		
		return null;
	}
	
	/**
	 * Liest aus dem Datensatz der Einzelsituationvorstufe den Wert des Statusattributes aus.
	 * 
	 * @return {@code true}, wenn der Status "Ja" ist, sonst {@code false} (auch wenn kein Datensatz oder keine Daten vorliegen).
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe()
	{
		if(m_DatensatzEinzelsituationVorstufe != null)
		{
			// A record without data counts as "not Ja", the same as no record at all.
			if(m_DatensatzEinzelsituationVorstufe.hasData()) 
				return (m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status").getValueText()).equals("Ja");
		}
		return false;
	}
	
	/**
	 * Es wird ein Datensatz generiert, der verschiedene Anzeigemassnahmen zur Eindämmung
	 * einer Gefahrensituation beschreibt.
	 * 
	 * @return Verschiedene Anzeigemassnahmen zur Eindämmung einer Gefahrensituation
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung alternativen)
	{
		// A null request gives null. parametriereDynObjUrsachenEinheit then skips this dataset.
		if(alternativen != null)
		{
			Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			TestTools.fuelleAtgEinzelMassnahme(alternativen, data);
			return data;
		}
		
		return null;
	}
	
	/**
	 * Erzeugt einen Datensatz der Attributgruppe "atg.sswSbaUrsachenEinheit".
	 * 
	 * @return Datensatz der Ursacheneinheit
	 */
	private Data erzeugeAtgUrsachenEinheit()
	{
		Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		TestTools.fuelleAtgUrsachenEinheit(data);
		return data;
	}
	
	/**
	 * Erzeugt den Datensatz der MQ-Zuordnung der Ursacheneinheit mit dem Messquerschnitt des Tests.
	 * 
	 * @return Datensatz der MQ-Zuordnung
	 */
	private Data erzeugeAtgMqZuordnung()
	{
		// The assignment holds exactly one MQ with the same PID that the steps send data to, so
		// the UE evaluates that MQ.
		Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"));
		List<SystemObject> mq = new ArrayList<SystemObject>();
		mq.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		TestTools.fuelleAtgMqZuordnung(mq, data);
		return data;
	}
	
	/**
	 * Erzeugt einen Datensatz der Attributgruppe "atg.verkehrsDatenKurzZeitMq".
	 * 
	 * @return Datensatz der Kurzzeitdaten eines Messquerschnitts.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int niederschlagsIntensitaet, int niederschlagsArt, int sichtweite, int glatteis)
	{
		Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(niederschlagsIntensitaet, niederschlagsArt, sichtweite, glatteis, data);
		return data;
	}
	
	/**
	 * Erzeugt einen Datensatz der Attributgruppe "atg.verkehrsDatenKurzZeitIntervall". Ein Wert von -1 bedeutet
	 * jeweils, dass der Wert nicht definiert ist.
	 * 
	 * @return Datensatz der Kurzzeit-Intervalldaten eines Fahrstreifens.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(int stundenWert, int flussrate, int flussartWert, int dichteWert, int messIntervall, int ganzBesetzt, int mittlereVerlustZeit, long totzeit)
	{
		Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(stundenWert, flussrate, flussartWert, dichteWert, messIntervall, ganzBesetzt, mittlereVerlustZeit, totzeit, data);
		return data;
	}
	
	/**
	 * Erzeugt einen Datensatz der Attributgruppe "atg.verkehrsDatenKurzZeitFs".
	 * 
	 * @return Datensatz der Kurzzeitdaten eines Fahrstreifens.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitFs(int vArithTrendErsatz, int qKfzTrendErsatz, int qPkwTrendErsatz, int qLkwTrendErsatz, int lPkwTrendErsatz, int lLkwTrendErsatz, int vergleichsGeschwindigkeitTrend)
	{
		Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitFs(vArithTrendErsatz, qKfzTrendErsatz, qPkwTrendErsatz, qLkwTrendErsatz, lPkwTrendErsatz, lLkwTrendErsatz, vergleichsGeschwindigkeitTrend, -1, data);
		return data;
	}
	
	/**
	 * Erzeugt einen Datensatz der Attributgruppe "atg.verkehrsDatenKurzZeitTrendExtraPolationMq".
	 * 
	 * @return Datensatz der Trendextrapolation eines Messquerschnitts.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int vArithTrendErsatz, int qKfzTrendErsatz, int dichteTrend)
	{
		Data data = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(vArithTrendErsatz, qKfzTrendErsatz, -1, dichteTrend, -1, -1, data);
		return data;
	}
	
	/**
	 * Erzeugt die Parameter fuer den "ParameterAbstandsWarnung1"-MessAlg f&uuml;r den angegebenen Pr&uuml;ffall
	 * auf Grundlage der aktuellen Sollparameter.
	 * 
	 * @return die Parameter fuer den "ParameterAbstandsWarnung1"-MessAlg.
	 */
	private Data erzeugeAtgParameterAbstandswarnung1(Prueffall prueffall)
	{
		DataDescription desc = new DataDescription(m_dataModel.getAttributeGroup("atg.sswSbaUeAbstandswarnung1"), m_dataModel.getAspect("asp.parameterSoll"));
		// The current "asp.parameterSoll" record of the UE is read with a 1000 ms wait and used as
		// the starting point. Only the values set below are changed before the record is built
		// again.
		ResultData datensatz = m_connection.getData((DynamicObject)TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe), desc, 1000);
		
		ParaAbstandsWarnung1 para = new ParaAbstandsWarnung1();
		
		// Hole empfangene Informationen.
		para.auswerteAttributgruppe(datensatz);
		
		// Manipuliere empfangenen Datensatz.
		
		if(prueffall.equals(Prueffall.PRF1))
		{
			// On every lane PRF1 sets the Ein value of TNettoAbstand below its Aus value, 1500
			// against 2000. PRF2 uses 500 against 1000.
			para.get1Fahrstreifen().setTNettoAbstandEin(1500);
			para.get1Fahrstreifen().setTNettoAbstandAus(2000);
			para.get1Fahrstreifen().setVAbstandEin(100);
			para.get1Fahrstreifen().setVAbstandAus(90);
			para.get1Fahrstreifen().setQAbstandEin(1800);
			para.get1Fahrstreifen().setQAbstandAus(1200);
			
			para.get2Fahrstreifen().setTNettoAbstandEin(1500);
			para.get2Fahrstreifen().setTNettoAbstandAus(2000);
			para.get2Fahrstreifen().setVAbstandEin(100);
			para.get2Fahrstreifen().setVAbstandAus(90);
			para.get2Fahrstreifen().setQAbstandEin(3200);
			para.get2Fahrstreifen().setQAbstandAus(2900);
			
			para.get3Fahrstreifen().setTNettoAbstandEin(1500);
			para.get3Fahrstreifen().setTNettoAbstandAus(2000);
			para.get3Fahrstreifen().setVAbstandEin(100);
			para.get3Fahrstreifen().setVAbstandAus(90);
			para.get3Fahrstreifen().setQAbstandEin(4000);
			para.get3Fahrstreifen().setQAbstandAus(3600);
			
			para.get4Fahrstreifen().setTNettoAbstandEin(1500);
			para.get4Fahrstreifen().setTNettoAbstandAus(2000);
			para.get4Fahrstreifen().setVAbstandEin(100);
			para.get4Fahrstreifen().setVAbstandAus(90);
			para.get4Fahrstreifen().setQAbstandEin(4400);
			para.get4Fahrstreifen().setQAbstandAus(3900);
		}
		
		else if(prueffall.equals(Prueffall.PRF2))
		{
			para.get1Fahrstreifen().setTNettoAbstandEin(500);
			para.get1Fahrstreifen().setTNettoAbstandAus(1000);
			para.get1Fahrstreifen().setVAbstandEin(90);
			para.get1Fahrstreifen().setVAbstandAus(80);
			para.get1Fahrstreifen().setQAbstandEin(1800);
			para.get1Fahrstreifen().setQAbstandAus(1200);
			
			para.get2Fahrstreifen().setTNettoAbstandEin(500);
			para.get2Fahrstreifen().setTNettoAbstandAus(1000);
			para.get2Fahrstreifen().setVAbstandEin(90);
			para.get2Fahrstreifen().setVAbstandAus(80);
			para.get2Fahrstreifen().setQAbstandEin(3200);
			para.get2Fahrstreifen().setQAbstandAus(2900);
			
			para.get3Fahrstreifen().setTNettoAbstandEin(500);
			para.get3Fahrstreifen().setTNettoAbstandAus(1000);
			para.get3Fahrstreifen().setVAbstandEin(90);
			para.get3Fahrstreifen().setVAbstandAus(80);
			para.get3Fahrstreifen().setQAbstandEin(4000);
			para.get3Fahrstreifen().setQAbstandAus(3600);
			
			para.get4Fahrstreifen().setTNettoAbstandEin(500);
			para.get4Fahrstreifen().setTNettoAbstandAus(1000);
			para.get4Fahrstreifen().setVAbstandEin(90);
			para.get4Fahrstreifen().setVAbstandAus(80);
			para.get4Fahrstreifen().setQAbstandEin(4400);
			para.get4Fahrstreifen().setQAbstandAus(3900);
		}
		
		// Erzeuge Datensatz.
		return para.erzeugeDatensatz((ClientDavConnection)m_connection);
	}
	
	/**
	 * Anforderung, welche eine Anzeige beeinflussen soll.
	 * 
	 * @param anzeige Verwendete Anzeige.
	 * @return Massnahmenanforderung zum Beeiflussen einer Anzeige.
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject anzeige)
	{
		Massnahmenanforderung ma = new Massnahmenanforderung();
		Vector<EinzelMassnahmeAlternative> alternative = new Vector<EinzelMassnahmeAlternative>();
		ma.setEinzelMassnahmeAlternative(alternative);
		EinzelMassnahmeAlternative emAlt = new EinzelMassnahmeAlternative();
		alternative.add(emAlt);
		Vector<AnzeigenDatensatz> emAnzeige = new Vector<AnzeigenDatensatz>();
		emAlt.setEinzelMassnahmeAlternative(emAnzeige);		
		AnzeigenDatensatz em = new AnzeigenDatensatz();
		emAnzeige.add(em);
		
		Data daMassnahmenAnf = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
		// The arrays are set to length 1 before item 0 is read. The request holds one alternative
		// with one display record.
		daMassnahmenAnf.getArray("EinzelMassnahmeAlternative").setLength(1);
		daMassnahmenAnf.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);
		
		Data wvzInhalt = daMassnahmenAnf
		.getArray("EinzelMassnahmeAlternative").getItem(0)
		.getArray("AnzeigenDatensätze").getItem(0)
		.getItem("WVZInhalt");
		SystemObject anzeigeInhalt = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(anzeigeInhalt);
		wvzInhalt.getScaledValue("Blinken").setText("Nein");
		// Blinktakt is set to -1, and GrafikDarstellungen has length 0, so no graphics are sent.
		wvzInhalt.getScaledValue("Blinktakt").set(-1);
		wvzInhalt.getArray("GrafikDarstellungen").setLength(0);
		wvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");
			
		// The AnzeigenDatensatz points to the same WVZInhalt data that was filled above, and to
		// the same display content.
		em.setAnzeige(anzeige);
		em.setAnzeigeInhalt(anzeigeInhalt);
		em.setAbsolutNotwendig(false);
		em.setNotwendig(false);
		em.setPriorität(-1);
		em.setVerschiebbarNachfolger(0);
		em.setVerschiebbarVorgänger(0);
		em.setWvzInhalt(wvzInhalt);
		return ma;
	}
	
	/**
	 * Sendet der UrsachenEinheit {@code obj} die jeweils vorhandenen Parameterdatens&auml;tze im Aspekt "asp.parameterVorgabe"
	 * und wartet jeweils auf die Parametrierung.
	 * 
	 * @param obj Objekt der Ursacheneinheit.
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject obj, Data paraAbstand, Data einzelMassnahme, Data ursachenEinheit, Data mqZuordnung)
	{	
		if(obj != null)
		{
			System.out.println("Ursacheneinheit " + obj + " parametrieren");
			
			// Parametriere das dynamische Objekt durch Senden von Daten.
			Aspect anm = m_dataModel.getAspect("asp.parameterVorgabe");
		    
		    // Sende Ur-Daten an UrsachenEinheit.	    		
			if(paraAbstand != null)
		    {				
				try
				{
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeAbstandswarnung1");
					DataDescription dd = new DataDescription(atg, anm);
					
					// sendWait waits up to 60000 ms for the parametrisation. A null dataset is
					// skipped. A SenderException is only printed, so the remaining datasets are
					// still sent.
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, obj, dd, paraAbstand, 60000);
				} catch(SenderException e)
				{
					e.printStackTrace();
				}	
		    }
			
			// Sende Ur-Daten an UrsachenEinheit.
		    if(einzelMassnahme != null)
		    {				
				try
				{
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription dd = new DataDescription(atg, anm);
					
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, obj, dd, einzelMassnahme, 60000);
				} catch(SenderException e)
				{
					e.printStackTrace();
				}	
		    }
		    
		    // Sende Ur-Daten an UrsachenEinheit.
		    if(ursachenEinheit != null)
		    {				
				try
				{
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					DataDescription dd = new DataDescription(atg, anm);
					
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, obj, dd, ursachenEinheit, 60000);
				} catch(SenderException e)
				{
					e.printStackTrace();
				}	
		    }
		    
		    // Sende Ur-Daten an UrsachenEinheit.
		    if(mqZuordnung != null)
		    {				
				try
				{
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					DataDescription dd = new DataDescription(atg, anm);
					
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, obj, dd, mqZuordnung, 60000);
				} catch(SenderException e)
				{
					e.printStackTrace();
				}	
		    }
		}
	}

	/**
	 * Wartet auf einen Datensatz der SituationAnalyse, sofern noch keiner empfangen wurde.
	 */
	private static void warteAufSituationAnalyseMq()
	{
		try
		{
			synchronized(m_objekt2)
			{
				if(!m_analyseMqErhalten)
					m_objekt2.wait(10000);
			}
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Staukriterium results are not checked in this test.
	 */
	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis ergebnis) {
	}

	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq analyse) {
		
		System.out.println("Abstandswarnung1.neueDatenSituationAnalyseMq()" + analyse);
		// The result is stored before the flag is set and m_objekt2 is notified. The steps read it
		// only after their wait on m_objekt2.
		
		synchronized(m_objekt2)
		{
			m_analyseMq=analyse;
			m_analyseMqErhalten=true;
			m_objekt2.notify();
		}
		
	}
	
	
}
