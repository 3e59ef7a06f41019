/*
 * Drives SeitenstreifenFreigabeBelegungAlg end to end over a live data distributor connection and
 * checks its results. setUpBeforeClass logs in, resolves the measuring cross-sections and their
 * lanes, starts the algorithm with command-line style arguments and recreates a dynamic cause unit
 * in the plant's UrsachenEinheiten set. Each test registers this class as listener, writes the
 * parameters for its Prueffall and then runs six steps. Each step sends lane traffic data,
 * triggers a calculation and compares the received MQ analysis and pre-stage status with expected
 * values. The listener callbacks hand results to the test thread through static fields and monitor
 * objects, so the steps must run one after another in the given order.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelegung;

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

/**
 * Junit Test für den Algorithmus Seitenstreifenfreigabe Belegung
 */
public class SeitenstreifenFreigabeBelegungTest implements INeueDatenListener
{

	/**
	 * Chooses both the parameter values written by
	 * erzeugeAtgParameterSeitenstreifenFreigabeBelegung and which expectation branch each test
	 * step checks.
	 */
	public enum Prueffall { PRF1,
		 			 PRF2,
		 			 PRF3 };
		 			
	/** Verbindung zum Datenverteiler, muss global sein */
	private static ClientDavInterface m_connection = null;
	
	/** Variable kann verwendet werden um auf Daten für Konfigurationsobjekte zuzugreifen */
	private static DataModel m_dataModel;

	/**
	 * Type pid, object pid and name used to create the cause unit; the object pid is also the key
	 * for finding it again in the UrsachenEinheiten set.
	 */
	private static String  m_typUe;
	private static String  m_pidUe;
	private static String  m_nameUe;
	/**
	 * Pid of the plant whose UrsachenEinheiten set holds the cause unit; the same value is passed
	 * to the algorithm as -Anlage.
	 */
	private static String  m_anlage;
	/**
	 * Monitor the test thread waits on; neueDaten notifies it after storing a pre-stage record,
	 * which ends a wait before its timeout.
	 */
	private static Object  m_objekt;
	/**
	 * Monitor notified by neueDatenSituationAnalyseMq after it stores an analysis.
	 */
	private static Object  m_objekt2;
	private static String  m_pidAnzeige;
	/**
	 * The two cross-sections written as the unit's MQ assignment; only their lanes are fed with
	 * traffic data.
	 */
	private static List<String>  m_pidMessQuerschnitte = new ArrayList<String>();
	/**
	 * Area assignment: the same two cross-sections plus one more, three in all, written with a
	 * separate attribute group.
	 */
	private static List<String>  m_pidMessQuerschnitteBereich = new ArrayList<String>();
	/**
	 * Latest pre-stage record from neueDaten, read by bestimmeStatusEinzelsituationVorstufe. It is
	 * never cleared, so a step without a new record would still hold the previous one, which is
	 * why the status checks also require m_datenErhalten.
	 */
	private static ResultData                             m_DatensatzEinzelsituationVorstufe = null;
	/**
	 * Latest MQ analysis, written on the receiver's thread; volatile so the test thread sees that
	 * write.
	 */
	private static volatile SituationAnalyseMq            m_analyseMq = null;
	
	/**
	 * Single algorithm instance started once for the whole class; each step triggers it through
	 * starteBerechnung, so state carries over between steps and tests.
	 */
	private static SeitenstreifenFreigabeBelegungAlg m_alg;	

	/**
	 * Helper that creates and deletes the cause unit and adds it to or removes it from the plant
	 * set.
	 */
	private static VerwaltungDynObj m_vdo;
	private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();
	private static List<SystemObject> m_messquerschnitteBereich = new ArrayList<SystemObject>();
	/**
	 * Lanes of m_messquerschnitte in cross-section order, as built by bildeListeFahrstreifen.
	 */
	private static List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();
	
	/**
	 * Set by neueDaten and reset at the start of each step, so a check only uses a record that
	 * arrived during that step.
	 */
	private static boolean m_datenErhalten = false;
	/**
	 * Set by neueDatenSituationAnalyseMq and reset at the start of each step, in the same way as
	 * m_datenErhalten.
	 */
	private static volatile boolean m_analyseMqErhalten = false;

	public SeitenstreifenFreigabeBelegungTest()
	{
	}

	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		// Display whose request is placed in the single-measure parameter by
		// erzeugeMassnahmenAnforderung.
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		m_pidMessQuerschnitte.add("mq.MQ.B27.4202.HFB.N");
		m_pidMessQuerschnitte.add("mq.MQ.B27.4383.HFB.N");
		m_pidMessQuerschnitteBereich.add("mq.MQ.B27.4202.HFB.N");
		m_pidMessQuerschnitteBereich.add("mq.MQ.B27.4228.HFB.N");
		m_pidMessQuerschnitteBereich.add("mq.MQ.B27.4383.HFB.N");
		m_anlage = DefinitionenGlobal.getAnlage();
		
		m_typUe  = "typ.sswSbaUeSeitenstreifenFreigabeBelegung";
		m_pidUe = "bw.uz.B27.UeSeitenstreifenFreigabeBelegung.JUnitTest1";
		m_nameUe = "UrsachenEinheitSeitenstreifenFreigabeBelegung.JUnitTest1";

		// Silences the default logger and the stderr handler, so test output only shows the
		// println traces.
		Debug.setLoggerLevel("DEFAULT",Debug.OFF);
		Debug.setHandlerLevel("StdErr",Debug.OFF);
		ClientDavParameters parameters = new ClientDavParameters();
		parameters.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		parameters.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		parameters.setUserName(DefinitionenGlobal.getUserName());
		parameters.setUserPassword(DefinitionenGlobal.getUserPassword());

		// The test's own connection, used for sending lane data, reading parameters and managing
		// the cause unit; the algorithm receives its connection settings separately through ss.
		m_connection = new ClientDavConnection(parameters);
		m_connection.connect();
		m_connection.login();
		m_dataModel = m_connection.getDataModel();

		m_objekt = new Object();
		m_objekt2 = new Object();

		// Arguments in command-line form for the algorithm: connection, user, debug level and
		// authentication from DefinitionenGlobal, the plant, the send aspect, the cycle settings
		// and spontaneous sending.
		String[] ss =
		{
				DefinitionenGlobal.getArgumentDav(),
				DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage="+DefinitionenGlobal.getAnlage(),
				"-AspektVersand=asp.sswSbaSeitenstreifenFreigabeBelegung",
				DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(),
				"-Spontan=true"
		};
		
		// Resolves each pid to its configuration object through the data model, keeping list
		// order.
		for (int i = 0; i < m_pidMessQuerschnitte.size(); i++)
		{
			m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitte.get(i)));
		}
		for (int i = 0; i < m_pidMessQuerschnitteBereich.size(); i++)
		{
			m_messquerschnitteBereich.add(m_dataModel.getObject(m_pidMessQuerschnitteBereich.get(i)));
		}
		// The result does not depend on i: every pass rebuilds the lanes of all of
		// m_messquerschnitte.
		for (int i = 0; i < m_messquerschnitte.size(); i++)
		{
			m_fahrstreifen = bildeListeFahrstreifen(m_messquerschnitte);
		}
		
		// Runs the algorithm inside this JVM with the arguments above; later the steps trigger its
		// calculation directly.
		m_alg = new SeitenstreifenFreigabeBelegungAlg();
		StandardApplicationRunner.run(m_alg, ss);	
		
		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);
		// Removes a unit with the same pid from the set and deletes it, so the creation below
		// starts from a fresh object; errors here are printed and do not stop setup.
		try
		{
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		}
		catch(Exception ex) { ex.printStackTrace(); }
		
		// Creating the unit and adding it to the plant set must both succeed; otherwise the class
		// fails before any test runs.
		try
		{
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			fail("Ursacheneinheit konnte nicht erstellt werden");
		}
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception
	{
		// Takes the unit out of the set before deleting it, the same order as in setup; unlike
		// setup, an exception here propagates.
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		m_vdo.loescheObjekt(m_pidUe);

		// Verbindung trennen
		m_connection.disconnect(false, "");
	}

	@Before
	public void setUp() throws Exception
	{

	}

	@After
	public void tearDown() throws Exception
	{
		// nicht verwendet
	}

	/**
	 * Runs the whole sequence with PRF1. Receivers are registered and parameters written first;
	 * then the six steps run in order against one algorithm state.
	 */
	@Test
	public final void prueffall_13_42()
	{
		Prueffall prueffall = Prueffall.PRF1;

		prueffall_13_42_Vorbereitung();
		
		prueffall_13_42_Parametrierung(prueffall);
		
		/**
		 * Test 1
		 */
		prueffall_13_42_Test_1(prueffall);

		/**
		 * Test 2
		 */
		prueffall_13_42_Test_2(prueffall);

		/**
		 * Test 3
		 */
		prueffall_13_42_Test_3(prueffall);

		/**
		 * Test 4
		 */
		prueffall_13_42_Test_4(prueffall);

		/**
		 * Test 5
		 */
		prueffall_13_42_Test_5(prueffall);

		/**
		 * Test 6
		 */
		prueffall_13_42_Test_6(prueffall);
	}

	/**
	 * Same sequence with PRF2 parameters and expectations; it uses the same cause unit, so it
	 * overwrites the parameters written by the other test.
	 */
	@Test
	public final void prueffall_13_43()
	{
		Prueffall prueffall = Prueffall.PRF2;

		prueffall_13_42_Vorbereitung();
		
		prueffall_13_42_Parametrierung(prueffall);
		
		/**
		 * Test 1
		 */
		prueffall_13_42_Test_1(prueffall);

		/**
		 * Test 2
		 */
		prueffall_13_42_Test_2(prueffall);

		/**
		 * Test 3
		 */
		prueffall_13_42_Test_3(prueffall);

		/**
		 * Test 4
		 */
		prueffall_13_42_Test_4(prueffall);

		/**
		 * Test 5
		 */
		prueffall_13_42_Test_5(prueffall);

		/**
		 * Test 6
		 */
		prueffall_13_42_Test_6(prueffall);
	}

	//----------------------------------------------------------------
	
	private void prueffall_13_42_Vorbereitung()
	{
		// Looks up the unit created in setUpBeforeClass by its pid in the plant set.
		DynamicObject ursachenEinheit = (DynamicObject)TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		// Reset before registering, so a flag left set by an earlier test does not count as a new
		// record.
		m_datenErhalten = false;
		EinzelsituationVorstufeEmpfang einzelsituationVorstufeEmpfang = new EinzelsituationVorstufeEmpfang(m_connection, ursachenEinheit);
		// Every call registers a new receiver with this class as listener.
		einzelsituationVorstufeEmpfang.addListener(this);	
		
		// Triggers a calculation so the algorithm publishes a pre-stage record for the unit.
		m_alg.starteBerechnung();

		try
		{
			synchronized (m_objekt)
			{
				// Waits up to 65 s and ends early when neueDaten notifies. A notify sent before
				// the wait begins is missed and the full time passes, but m_datenErhalten is then
				// already true, so the check below still passes.
				m_objekt.wait(65 * 1000);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// Without a pre-stage record none of the status checks could run, so the test stops here.
		if (!m_datenErhalten)
		{
			fail("Vorbereitung EinzelsituationVorstufe nicht empfangen, Ursacheneinheit nicht korrekt erstellt");
		}
		
		// The MQ-analysis receiver is registered only after the pre-stage record arrived, so its
		// callbacks begin from this point on.
		SituationAnalyseMqEmpfang situationAnalyseMqEmpfang = new SituationAnalyseMqEmpfang(m_connection, ursachenEinheit);
		situationAnalyseMqEmpfang.addListener(this);
	}

	
	/**
	 * Writes six parameter attribute groups to the cause unit. A send failure inside
	 * parametriereDynObjUrsachenEinheit is printed and reaches the catch here.
	 */
	private void prueffall_13_42_Parametrierung(Prueffall prueffall)
	{
		// Fetches the unit and the display object; the display goes into the measure request built
		// below.
		DynamicObject ursachenEinheit = (DynamicObject)TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		SystemObject anzeige = m_dataModel.getObject(m_pidAnzeige);

		Data belegung =  erzeugeAtgParameterSeitenstreifenFreigabeBelegung(prueffall);
		
		Massnahmenanforderung ma = erzeugeMassnahmenAnforderung(anzeige);
		Data einzelMassnahme = erzeugeAtgEinzelMassnahme(ma);
		Data ursachenEinheitData = erzeugeAtgUrsachenEinheit();
		Data mqZuordnung = erzeugeAtgMqZuordnung();
		Data mqZuordnungBereich = erzeugeAtgMqZuordnungBereich();
		Data engstelle = erzeugeAtgEngstelle();

		try
		{
			parametriereDynObjUrsachenEinheit(ursachenEinheit, belegung, einzelMassnahme, ursachenEinheitData, mqZuordnung, mqZuordnungBereich, engstelle);
		}
		catch (Exception e)
		{
			fail("Ursacheneinheit konnte nicht parametriert werden");			
		}

	}
	
	/**
	 * Test 1
	 */
	private void prueffall_13_42_Test_1(Prueffall prueffall)
	{
		// Reset both flags, so the checks below only act on records that arrive during this step.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		// Both HFS lanes get the value 91 with quality 9.
		int qualitaetZweiteFahrspur = 9;
		int qualitaetErsteFahrspur = 9;
		int verkehrsstaerkeErsteFahrspur = 91;
		int verkehrsstaerkeZweiteFahrspur = 91;

		try
		{
			DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
			
			if(m_fahrstreifen != null)
			{
				Data data = null;
				// hilf alternates between the first and second value set. With lanes HFS, HFS,
				// HFS, HFS the sets are first, second, first, second. The list spans both
				// cross-sections, so the alternation carries over from one cross-section into the
				// next.
				int hilf = 0;
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					// Only lanes whose Lage text is HFS get a new record; any other lane is sent
					// the last record built, or null if no HFS lane came before it.
					if(bestimmeLageFs(m_fahrstreifen.get(i)).equals("HFS"))
					{
						if(hilf == 0)
						{
							// The second argument carries the traffic value and the last argument
							// the quality; every other field is -1.
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeErsteFahrspur, -1, -1, -1, -1, -1, qualitaetErsteFahrspur);	
							hilf = 1;
						}
						else
						{
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeZweiteFahrspur, -1, -1, -1, -1, -1, qualitaetZweiteFahrspur);
							hilf = 0;
						}
					}
     				// Sent with asp.analyse one lane at a time, without waiting for a status
     				// reply.
     				SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), dataDescription, data);
				}
			}
		}
		
		catch (SenderException e)
		{
			e.printStackTrace();
			fail("Test 1 -> Fahrstreifendaten konnten nicht gesendet werden");
		}

		// Gives the data distributor two seconds to deliver the lane data before the calculation
		// is triggered.
		m_connection.sleep(2000);

		m_alg.starteBerechnung();

		try
		{
			synchronized (m_objekt)
			{
				// Ends early when neueDaten notifies; otherwise it returns after 10 s.
				m_objekt.wait(10000);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		// Checks are skipped unless a new analysis arrived in this step. PRF1 expects the
		// switch-on criterion false and the switch-off criterion true; PRF2 expects both false.
		if(m_analyseMqErhalten && m_analyseMq != null)
		{
			if(prueffall.equals(Prueffall.PRF1))
			{
				if(m_analyseMq.isEinschaltkriterium())
				{
					fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if(!m_analyseMq.isAusschaltkriterium())
				{
					fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}				
			}
			else if(prueffall.equals(Prueffall.PRF2))
			{
				if(m_analyseMq.isEinschaltkriterium())
				{
					fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium())
				{
					fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}				
			}			
		}
		
		// In both cases the pre-stage status must not be Ja.
		if(m_datenErhalten)
		{
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(status)
			{
				fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
			}			
		}
	}
	
	/**
	 * Test 2
	 */
	private void prueffall_13_42_Test_2(Prueffall prueffall)
	{
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		// The quality variables are crossed in the calls below: the first HFS lane gets 91 with
		// quality 11, the second gets 89 with quality 9.
		int qualitaetZweiteFahrspur = 11;
		int qualitaetErsteFahrspur = 9;
		int verkehrsstaerkeErsteFahrspur = 91;
		int verkehrsstaerkeZweiteFahrspur = 89;

		try
		{
			DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
			
			if(m_fahrstreifen != null)
			{
				Data data = null;
				int hilf = 0;
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					if(bestimmeLageFs(m_fahrstreifen.get(i)).equals("HFS"))
					{
						if(hilf == 0)
						{
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeErsteFahrspur, -1, -1, -1, -1, -1, qualitaetZweiteFahrspur);	
							hilf = 1;
						}
						else
						{
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeZweiteFahrspur, -1, -1, -1, -1, -1, qualitaetErsteFahrspur);
							hilf = 0;
						}
					}
     				SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), dataDescription, data);
				}
			}
		}
		
		catch (SenderException e)
		{
			e.printStackTrace();
			fail("Test 2 -> Fahrstreifendaten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		m_alg.starteBerechnung();

		try
		{
			synchronized (m_objekt)
			{
				m_objekt.wait(10000);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		// Here both cases expect both criteria false.
		if(m_analyseMqErhalten && m_analyseMq != null)
		{
			if(prueffall.equals(Prueffall.PRF1))
			{
				if(m_analyseMq.isEinschaltkriterium())
				{
					fail("Test 2 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium())
				{
					fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}				
			}
			else if(prueffall.equals(Prueffall.PRF2))
			{
				if(m_analyseMq.isEinschaltkriterium())
				{
					fail("Test 2 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium())
				{
					fail("Test 2 -> Ausschaltkriterium nicht korrekt");
				}				
			}
		}
		
		// As in step 1, the status must not be Ja.
		if(m_datenErhalten)
		{		
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(status)
			{
				fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
			}			
		}
	}

	/**
	 * Test 3
	 */
	private void prueffall_13_42_Test_3(Prueffall prueffall)
	{
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		// With the crossed qualities, the first HFS lane gets 79 with quality 16 and the second
		// gets 91 with quality 9.
		int qualitaetZweiteFahrspur = 16;
		int qualitaetErsteFahrspur = 9;
		int verkehrsstaerkeErsteFahrspur = 79;
		int verkehrsstaerkeZweiteFahrspur = 91;

		try
		{
			DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
			
			if(m_fahrstreifen != null)
			{
				Data data = null;
				int hilf = 0;
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					if(bestimmeLageFs(m_fahrstreifen.get(i)).equals("HFS"))
					{
						if(hilf == 0)
						{
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeErsteFahrspur, -1, -1, -1, -1, -1, qualitaetZweiteFahrspur);	
							hilf = 1;
						}
						else
						{
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeZweiteFahrspur, -1, -1, -1, -1, -1, qualitaetErsteFahrspur);
							hilf = 0;
						}
					}
     				SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), dataDescription, data);
				}
			}
		}
		
		catch (SenderException e)
		{
			e.printStackTrace();
			fail("Test 3 -> Fahrstreifendaten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		m_alg.starteBerechnung();

		try
		{
			synchronized (m_objekt)
			{
				m_objekt.wait(10000);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		// Both cases again expect both criteria false.
		if(m_analyseMqErhalten && m_analyseMq != null)
		{
			if(prueffall.equals(Prueffall.PRF1))
			{
				if(m_analyseMq.isEinschaltkriterium())
				{
					fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium())
				{
					fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}				
			}
			else if(prueffall.equals(Prueffall.PRF2))
			{
				if(m_analyseMq.isEinschaltkriterium())
				{
					fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium())
				{
					fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}				
			}
		}
		
		// The status must still not be Ja.
		if(m_datenErhalten)
		{		
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			if(status)
			{
				fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
			}			
		}
	}
	
	/**
	 * Test 4
	 */
	private void prueffall_13_42_Test_4(Prueffall prueffall)
	{
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		// With the crossed qualities, the first HFS lane gets 79 with quality 16 and the second
		// gets 70 with quality 19.
		int qualitaetZweiteFahrspur = 16;
		int qualitaetErsteFahrspur = 19;
		int verkehrsstaerkeErsteFahrspur = 79;
		int verkehrsstaerkeZweiteFahrspur = 70;

		try
		{
			DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
			
			if(m_fahrstreifen != null)
			{
				Data data = null;
				int hilf = 0;
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					if(bestimmeLageFs(m_fahrstreifen.get(i)).equals("HFS"))
					{
						if(hilf == 0)
						{
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeErsteFahrspur, -1, -1, -1, -1, -1, qualitaetZweiteFahrspur);	
							hilf = 1;
						}
						else
						{
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeZweiteFahrspur, -1, -1, -1, -1, -1, qualitaetErsteFahrspur);
							hilf = 0;
						}
					}
     				SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), dataDescription, data);
				}
			}
		}
		
		catch (SenderException e)
		{
			e.printStackTrace();
			fail("Test 4 -> Fahrstreifendaten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		m_alg.starteBerechnung();

		try
		{
			synchronized (m_objekt)
			{
				m_objekt.wait(10000);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		// In this step both cases expect the switch-on criterion true and the switch-off criterion
		// false.
		if(m_analyseMqErhalten && m_analyseMq != null)
		{
			if(prueffall.equals(Prueffall.PRF1))
			{
				if(!m_analyseMq.isEinschaltkriterium())
				{
					fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium())
				{
					fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}				
			}
			else if(prueffall.equals(Prueffall.PRF2))
			{
				if(!m_analyseMq.isEinschaltkriterium())
				{
					fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium())
				{
					fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}				
			}
		}
		
		// Both cases now require the status Ja.
		if(m_datenErhalten)
		{		
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			if(prueffall.equals(Prueffall.PRF1))
			{
				if(!status)
				{
					fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
				}							
			}
			else if(prueffall.equals(Prueffall.PRF2))
			{
				if(!status)
				{
					fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
				}							
			}
		}
	}

	/**
	 * Test 5
	 */
	private void prueffall_13_42_Test_5(Prueffall prueffall)
	{
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		// The variables are used in matching pairs again: the first HFS lane gets 92 with quality
		// 9, the second gets 85 with quality 12.
		int qualitaetErsteFahrspur = 9;
		int qualitaetZweiteFahrspur = 12;
		int verkehrsstaerkeErsteFahrspur = 92;
		int verkehrsstaerkeZweiteFahrspur = 85;

		try
		{
			DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
			
			if(m_fahrstreifen != null)
			{
				Data data = null;
				int hilf = 0;
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					if(bestimmeLageFs(m_fahrstreifen.get(i)).equals("HFS"))
					{
						if(hilf == 0)
						{
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeErsteFahrspur, -1, -1, -1, -1, -1, qualitaetErsteFahrspur);	
							hilf = 1;
						}
						else
						{
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeZweiteFahrspur, -1, -1, -1, -1, -1, qualitaetZweiteFahrspur);
							hilf = 0;
						}
					}
     				SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), dataDescription, data);
				}
			}
		}
		
		catch (SenderException e)
		{
			e.printStackTrace();
			fail("Test 5 -> Fahrstreifendaten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		m_alg.starteBerechnung();

		try
		{
			synchronized (m_objekt)
			{
				m_objekt.wait(10000);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		// No case distinction here: any Prueffall must give both criteria false.
		if(m_analyseMqErhalten && m_analyseMq != null)
		{		
			if(m_analyseMq.isEinschaltkriterium())
			{
				fail("Test 5 -> Einschaltkriterium nicht korrekt");
			}
			if(m_analyseMq.isAusschaltkriterium())
			{
				fail("Test 5 -> Ausschaltkriterium nicht korrekt");
			}				
		}
		
		// Both PRF1 and PRF2 require the status Ja.
		if(m_datenErhalten)
		{		
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			if(prueffall.equals(Prueffall.PRF1))
			{
				if(!status)
				{
					fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
				}							
			}
			else if(prueffall.equals(Prueffall.PRF2))
			{
				if(!status)
				{
					fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
				}							
			}
		}
	}

	/**
	 * Test 6
	 */
	private void prueffall_13_42_Test_6(Prueffall prueffall)
	{
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		// The first HFS lane gets 91 with quality 9, the second gets 110 with quality 5.
		int qualitaetErsteFahrspur = 9;
		int qualitaetZweiteFahrspur = 5;
		int verkehrsstaerkeErsteFahrspur = 91;
		int verkehrsstaerkeZweiteFahrspur = 110;

		try
		{
			DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"), m_dataModel.getAspect("asp.analyse"));
			
			if(m_fahrstreifen != null)
			{
				Data data = null;
				int hilf = 0;
				for(int i = 0; i < m_fahrstreifen.size(); i++)
				{
					if(bestimmeLageFs(m_fahrstreifen.get(i)).equals("HFS"))
					{
						if(hilf == 0)
						{
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeErsteFahrspur, -1, -1, -1, -1, -1, qualitaetErsteFahrspur);	
							hilf = 1;
						}
						else
						{
							data = erzeugeAtgVerkehrsDatenKurzZeitFs(-1, verkehrsstaerkeZweiteFahrspur, -1, -1, -1, -1, -1, qualitaetZweiteFahrspur);
							hilf = 0;
						}
					}
     				SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i), dataDescription, data);
				}
			}
		}
		
		catch (SenderException e)
		{
			e.printStackTrace();
			fail("Test 6 -> Fahrstreifendaten konnten nicht gesendet werden");
		}

		m_connection.sleep(2000);

		m_alg.starteBerechnung();

		try
		{
			synchronized (m_objekt)
			{
				m_objekt.wait(10000);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		// PRF1 expects switch-on false and switch-off true; PRF2 expects both false.
		if(m_analyseMqErhalten && m_analyseMq != null)
		{
			if(prueffall.equals(Prueffall.PRF1))
			{
				if(m_analyseMq.isEinschaltkriterium())
				{
					fail("Test 6 -> Einschaltkriterium nicht korrekt");
				}
				if(!m_analyseMq.isAusschaltkriterium())
				{
					fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}				
			}
			else if(prueffall.equals(Prueffall.PRF2))
			{
				if(m_analyseMq.isEinschaltkriterium())
				{
					fail("Test 6 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium())
				{
					fail("Test 6 -> Ausschaltkriterium nicht korrekt");
				}				
			}			
		}
		
		// The cases differ here: PRF1 must not give Ja, while PRF2 must.
		if(m_datenErhalten)
		{		
			boolean status = bestimmeStatusEinzelsituationVorstufe();
			System.out.println("Status " + status);
			
			if(prueffall.equals(Prueffall.PRF1))
			{
				if(status)
				{
					fail("Test 6 -> Status der Einzelsituationvorstufe nicht korrekt");
				}							
			}
			else if(prueffall.equals(Prueffall.PRF2))
			{
				if(!status)
				{
					fail("Test 6 -> Status der Einzelsituationvorstufe nicht korrekt");
				}							
			}			
		}
	}
	
	//---------------------------------------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void neueDaten(ResultData datensatzEinzelsituationVorstufe)
	{
		// Runs on the receiver's thread. The record and the flag are stored before the notify, so
		// the test thread sees both once it reacquires the monitor and wakes.
		System.out.println("HarmoBelastungTest.neueDaten() " + datensatzEinzelsituationVorstufe.getObject().getPid());
		m_datenErhalten = true;
		m_DatensatzEinzelsituationVorstufe = datensatzEinzelsituationVorstufe;
		
		synchronized (m_objekt)
		{
			m_objekt.notify();
		}
	}
	
	/**
	 * Concatenates the lanes of each cross-section in list order; a null list gives null and an
	 * empty list gives an empty result.
	 */
	private static List<SystemObject> bildeListeFahrstreifen(List<SystemObject> mq)
	{
		List<SystemObject> hilf = null;
		
		if(mq != null)
		{
			hilf = new ArrayList<SystemObject>();
			
			for(int i = 0; i < mq.size(); i++)
			{
				hilf.addAll(bestimmeFahrstreifenMq(mq.get(i)));
			}
			
			return hilf;
		}
		
		return null;
	}

	/**
	 * Reads the lanes from the cross-section's configuration set FahrStreifen; a null
	 * cross-section gives null.
	 */
	private static List<SystemObject> bestimmeFahrstreifenMq(SystemObject messQuerschnitt)
	{
		if(messQuerschnitt != null)
		{
			return ((ConfigurationObject)messQuerschnitt).getNonMutableSet("FahrStreifen").getElements();			
		}
		else
		{
			return null;
		}
	}	

	/**
	 * Returns the text of Lage from the lane's atg.fahrStreifen configuration data, or null if the
	 * lane is null or has no such data.
	 */
	private String bestimmeLageFs(SystemObject fahrstreifen)
	{
		String lage = null;
		Data fahrstreifenDaten = null;

		if(fahrstreifen != null)
		{
			ConfigurationObject fahrstreifenKo = (ConfigurationObject)fahrstreifen;
			
			if(fahrstreifenKo != null)
			{
				fahrstreifenDaten = fahrstreifenKo.getConfigurationData(m_dataModel.getAttributeGroup("atg.fahrStreifen"));
				if(fahrstreifenDaten != null)
				{
					lage = fahrstreifenDaten.getScaledValue("Lage").getValueText();					
				}
			}
		}

		return lage;
	}
	
	/**
	 * True only when a stored record exists, carries data and its Status text is Ja; a missing
	 * record or one without data counts as false.
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe()
	{
		if(m_DatensatzEinzelsituationVorstufe != null && m_DatensatzEinzelsituationVorstufe.hasData())
		{
			if(m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status").getValueText().equals("Ja"))
			{
				return true;
			}
			
			return false;
		}
		
		return false;
	}
	
	/**
	 * Builds the single-measure record from the request via TestTools; a null request gives null,
	 * which parametriereDynObjUrsachenEinheit then skips.
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung ma)
	{
		if(ma != null)
		{
			Data d = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			TestTools.fuelleAtgEinzelMassnahme(ma, d);
			return d;
		}
		
		return null;
	}
	
	/**
	 * All content comes from TestTools.fuelleAtgUrsachenEinheit.
	 */
	private Data erzeugeAtgUrsachenEinheit()
	{
		Data ursachenEinheit = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		TestTools.fuelleAtgUrsachenEinheit(ursachenEinheit);
		return ursachenEinheit;
	}
	
	/**
	 * Assigns the two cross-sections in m_messquerschnitte; the Bereich variant below uses the
	 * three-element list with the same filler.
	 */
	private Data erzeugeAtgMqZuordnung()
	{
		Data d = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"));
		TestTools.fuelleAtgMqZuordnung(m_messquerschnitte, d);
		System.out.println("MQ-Zuordnmung " + d);
		return d;
	}

	private Data erzeugeAtgMqZuordnungBereich()
	{
		Data d = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnungBereich"));
		TestTools.fuelleAtgMqZuordnung(m_messquerschnitteBereich, d);
		System.out.println("MQ-Zuordnung Bereich " + d);
		return d;
	}	
	
	/**
	 * One road segment reference with start offset 100 and end offset 200, and a length of 100,
	 * which equals 200 minus 100. All values are set unscaled.
	 */
	private Data erzeugeAtgEngstelle()
	{
		Data d = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeEngstelle"));
		d.getArray("StraßenSegment").setLength(1);
		d.getArray("StraßenSegment").getReferenceValue(0).setText("ass.n.11562.n.11560.0");
		d.getUnscaledValue("StartOffset").set(100);
		d.getUnscaledValue("EndOffset").set(200);
		d.getUnscaledValue("Länge").set(100);
		System.out.println("Engstelle " + d);
		return d;
	}

	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int vs, int v, int b, int qKfz)
	{
		Data kfz = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(vs, v, b, qKfz, kfz);
		return kfz;
	}
	
	
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(int vs, int v, int b, int lkwA, int qKfz, int qLkw, int qPkw)
	{
		Data kfz = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(vs, v, b, lkwA, qKfz, qLkw, qPkw, kfz);
		return kfz;
	}

	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int vs, int v, int b, int qKfz, int t)
	{
		Data kfz = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(vs, v, b, qKfz, t, -1, kfz);
		return kfz;
	}	

	/**
	 * Builds one lane's record for the test steps; TestTools fills the attribute group from the
	 * eight values.
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitFs(int vs, int v, int b, int lkwA, int qKfz, int qLkw, int qPkw, int qFs)
	{
		Data kfz = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitFs(vs, v, b, lkwA, qKfz, qLkw, qPkw, qFs, kfz);
		return kfz;
	}	
	
	/**
	 * Starts from the unit's current parameters (asp.parameterSoll, waiting up to 1000 ms), so
	 * fields not overridden below keep their current values.
	 */
	private Data erzeugeAtgParameterSeitenstreifenFreigabeBelegung(Prueffall prueffall)
	{
		DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup("atg.sswSbaUeSeitenstreifenFreigabeBelegung"),  m_dataModel.getAspect("asp.parameterSoll"));
		DynamicObject ursachenEinheit = (DynamicObject)TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		ResultData rd = m_connection.getData(ursachenEinheit, dd, 1000);
		ParaFreigabeBelegung belegung = new ParaFreigabeBelegung();
		belegung.auswerteAttributgruppe(rd);
		
		if(prueffall.equals(Prueffall.PRF1))
		{
			belegung.setBEin(15);
			belegung.setBAus(10);
			belegung.setVBStEin(80);
			belegung.setVBStAus(90);			
		}
		else if(prueffall.equals(Prueffall.PRF2))
		{
			belegung.setBEin(15);
			belegung.setBAus(12);
			belegung.setVBStEin(80);
			belegung.setVBStAus(92);			
		}
		
		// Building the record needs the concrete connection class, hence the cast.
		return belegung.erzeugeDatensatz(((ClientDavConnection)m_connection));
	}

	/**
	 * Builds a request with one alternative that holds one display record; the Java objects and
	 * the Data record wvzInhalt are built side by side and linked through setWvzInhalt.
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject anzeige)
	{
		Massnahmenanforderung ma = new Massnahmenanforderung();
		
		Vector<EinzelMassnahmeAlternative> emvs = new Vector<EinzelMassnahmeAlternative>();
		ma.setEinzelMassnahmeAlternative(emvs);

		EinzelMassnahmeAlternative emv = new EinzelMassnahmeAlternative();
		emvs.add(emv);
		
		Vector<AnzeigenDatensatz> ads = new Vector<AnzeigenDatensatz>();
		emv.setEinzelMassnahmeAlternative(ads);
		
		AnzeigenDatensatz ad = new AnzeigenDatensatz();
		ads.add(ad);
		
		Data atgMa = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));

		// Each array must be given length 1 before its item 0 can be reached.
		atgMa.getArray("EinzelMassnahmeAlternative").setLength(1);
		atgMa.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);
		Data wvzInhalt = atgMa.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");
		SystemObject wvz = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(wvz);
		// Fixed content: no blinking, blink rate -1, no graphics and Wechseltext set to
		// undefiniert.
		wvzInhalt.getScaledValue("Blinken").setText("Nein");
		wvzInhalt.getScaledValue("Blinktakt").set(-1);
		wvzInhalt.getArray("GrafikDarstellungen").setLength(0);
		wvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");

		//---------------------------------------------------------------------------------------------------------
		ad.setAnzeige(anzeige);
		// The display record uses the same wvz object as the Data record, with priority -1 and no
		// shifting toward either neighbour.
		ad.setAnzeigeInhalt(wvz);
		ad.setAbsolutNotwendig(false);
		ad.setNotwendig(false);
		ad.setPriorität( -1);
		ad.setVerschiebbarNachfolger(0);
		ad.setVerschiebbarVorgänger(0);
		ad.setWvzInhalt(wvzInhalt);
		
		return ma;
	}
	
	/**
	 * Sends each non-null record with asp.parameterVorgabe and waits up to 60 s per attribute
	 * group, so this can take up to six minutes. A failed send is printed and ends the method
	 * with an unchecked exception.
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject obj, Data dataBelegung, Data dataEinzelMassnahme, Data dataUrsachenEinheit, Data dataMqZuordnung, Data mqZuordnungBereich, Data dataEngstelle)
	{
		// A null unit sends nothing; each null record is skipped on its own, in the fixed order
		// shown.
		if (obj != null)
		{
			System.out.println("Ursacheneinheit " + obj + " parametrieren");
			Aspect asp = m_dataModel.getAspect("asp.parameterVorgabe");
			DataDescription dd;
			
			if(dataBelegung != null)
			{
				try
				{
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeSeitenstreifenFreigabeBelegung");
					dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, obj, dd, dataBelegung, 60000);
				}
				catch (SenderException e)
				{
					e.printStackTrace();
					// Wrapping the SenderException unchecked lets it leave this method, which has
					// no throws clause, and reach the caller's catch.
					throw new RuntimeException(e);
				}
			}
			
			if(dataEinzelMassnahme != null)
			{
				try
				{
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, obj, dd, dataEinzelMassnahme, 60000);
				}
				catch (SenderException e)
				{
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
			
			if(dataUrsachenEinheit != null)
			{
				try
				{
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, obj, dd, dataUrsachenEinheit, 60000);
				}
				catch (SenderException e)
				{
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
			
			if(dataMqZuordnung != null)
			{
				try
				{
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, obj, dd, dataMqZuordnung, 60000);
				}
				catch (SenderException e)
				{
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
			
			if(mqZuordnungBereich != null)
			{
				try
				{
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnungBereich");
					dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, obj, dd, mqZuordnungBereich, 60000);
				}
				catch (SenderException e)
				{
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}	
			
			if(dataEngstelle != null)
			{
				try
				{
					AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaUeEngstelle");
					dd = new DataDescription(atg, asp);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, obj, dd, dataEngstelle, 60000);
				}
				catch (SenderException e)
				{
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}		
		}
	}
	
	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq situationAnalyseMq)
	{
		System.out.println("HarmoBelastung80Test.neueDatenSituationAnalyseMq()" + situationAnalyseMq);
		// The analysis is stored before the flag is set, and both fields are volatile, so a test
		// thread that sees the flag also sees this analysis.
		m_analyseMq = situationAnalyseMq;
		m_analyseMqErhalten = true;
		
		synchronized (m_objekt2)
		{
			m_objekt2.notify();
		}
		
	}

	/**
	 * Congestion results are not checked by these tests.
	 */
	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis staukriteriumErgebnis)
	{}
}
