package de.aldenor.ste.stealgsba.algorithmen.langsamefahrzeuge;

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
 * Testet den Modulalgorithmus "Langsame Fahrzeuge"
 */
public class LangsameFahrzeugeTest implements INeueDatenListener{
	/**
	 * PRF1 sets VMaxEin to 30 and runs all nine steps. PRF2 sets VMaxEin to 40 and runs Steps 1 to
	 * 5. Both use an interval of 120.
	 */
	public static enum Prueffall{PRF1, PRF2};
	private static ClientDavInterface m_connection = null;
	private static DataModel m_dataModel;
	private static String m_typUe;
	private static String m_pidUe;
	private static String m_nameUe;
	private static String m_anlage;
	/**
	 * This is the monitor the steps wait on. Only neueDaten() notifies it.
	 */
	private static Object m_objekt;
	/**
	 * This is the monitor that neueDatenSituationAnalyseMq() notifies.
	 */
	private static Object m_objekt2;
	private static String m_pidAnzeige;
	private static String m_pidMessQuerschnitt;
	/**
	 * This holds the last data set received by neueDaten(). It is never cleared, so the steps read
	 * it only behind m_datenErhalten.
	 */
	private static ResultData m_DatensatzEinzelsituationVorstufe = null;
	private static volatile SituationAnalyseMq m_analyseMq = null;
	private static LangsameFahrzeugeAlg m_alg;
	private static VerwaltungDynObj m_vdo; 
	private static List<SystemObject> m_fahrstreifen = new ArrayList<SystemObject>();
	private static List<SystemObject> m_messquerschnitte = new ArrayList<SystemObject>();
	private static boolean m_datenErhalten = false;
	private static volatile boolean m_analyseMqErhalten = false;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		m_pidAnzeige = "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1";
		m_pidMessQuerschnitt = "mq.MQ.B27.4202.HFB.N";
		m_anlage = DefinitionenGlobal.getAnlage();
		m_typUe = "typ.sswSbaUeLangsameFahrzeuge";
		m_pidUe = "bw.uz.B27.UeLangsameFahrzeuge.JUnitTest1";
		m_nameUe = "UrsachenEinheitLangsameFahrzeuge.JUnitTest1";
		
		// This silences the debug output of the algorithm started below, which runs in the same
		// process.
		Debug.setLoggerLevel("DEFAULT", Debug.OFF);
		Debug.setHandlerLevel("StdErr", Debug.OFF);
		
		// Verbindung zum Datenverteiler herstellen
		final ClientDavParameters davParameter = new ClientDavParameters();
		davParameter.setDavCommunicationAddress(DefinitionenGlobal.getDavCommunicationAddress());
		davParameter.setDavCommunicationSubAddress(DefinitionenGlobal.getDavCommunicationSubAddress());
		davParameter.setUserName(DefinitionenGlobal.getUserName());
		davParameter.setUserPassword(DefinitionenGlobal.getUserPassword());
		// The connection must be connected before login, and logged in before the data model can
		// be read.
		m_connection = new ClientDavConnection(davParameter);
		m_connection.connect();
		m_connection.login();
		m_dataModel = m_connection.getDataModel();	
		m_objekt = new Object();
		m_objekt2 = new Object();
		
		// Aufrufargumente fuer den Algorithmus
		String[] argumente = {DefinitionenGlobal.getArgumentDav(), 
				DefinitionenGlobal.getArgumentBenutzer(),
				DefinitionenGlobal.getArgumentDebugLevelStdErrText(),
				DefinitionenGlobal.getArgumentAuthentifizierung(),
				"-Anlage=" + DefinitionenGlobal.getAnlage(),
				"-AspektVersand=asp.sswSbaLangsameFahrzeuge",
				DefinitionenGlobal.getMaxZyklusDauer(),
				DefinitionenGlobal.getZyklusLaenge(),
				"-Spontan=true"
		};
		

		m_messquerschnitte.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		
		// m_fahrstreifen is replaced as a whole by the lanes of all cross-sections, and this
		// happens once per cross-section in the list.
		for(int i = 0; i < m_messquerschnitte.size(); i++){
			m_fahrstreifen = LangsameFahrzeugeTest.bildeListeFahrstreifen(m_messquerschnitte);
		}
		// Algorithmus starten
		m_alg = new LangsameFahrzeugeAlg();
		// The algorithm runs in this process with its own arguments. It is started before the unit
		// exists, so it learns of the unit through the set "UrsachenEinheiten".
		StandardApplicationRunner.run(m_alg, argumente);
		
		// Ursacheneinheit erzeugen 
		m_vdo = new VerwaltungDynObj();
		m_vdo.setConnection(m_connection);
		// This removes a unit left over from an earlier run with the same pid. Failures are only
		// printed, because the unit usually does not exist.
		try{
			// The unit is taken out of the set before it is deleted. Deleting first would leave
			// the set referring to a removed object.
			m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
			m_vdo.loescheObjekt(m_pidUe);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			// The unit is created first and then added to the set of the system; adding needs the
			// object to exist.
			m_vdo.erzeugeObjekt(m_typUe, m_pidUe, m_nameUe, null);
			m_vdo.erweitereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		}
		catch(Exception e){
			e.printStackTrace();
			// A failure here aborts the whole class, because no step can run without the unit.
			Assert.fail("Ursacheneinheit konnte nicht erstellt werden");
		}
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// Ursacheneinheiten löschen
		m_vdo.reduziereMenge(m_pidUe, "UrsachenEinheiten", m_anlage);
		m_vdo.loescheObjekt(m_pidUe);
		
		// Verbindung beenden
		m_connection.disconnect(false, "");
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}


	/**
	 * The nine steps must run in this order, because the expected status depends on the step
	 * before. Test 3 expects "Ja" at 32 km/h only because Test 2 sent 29 km/h just before it
	 * without a pause. Test 4 expects "Nein" at the same 32 km/h after the 120 s pause that ends
	 * Test 3.
	 */
	@Test
	public final void prueffall_13_30() {
		Prueffall prueffall = Prueffall.PRF1;
		
		// 1. Vorbereitung
		this.prueffall_13_30_Vorbereitung();
		
		// 2. Parametrierung
		this.prueffall_13_30_Parametrierung(prueffall);
		
		// 3. Testen der einzelnen Kriterien 
		this.prueffall_13_30_Test_1(prueffall);
		this.prueffall_13_30_Test_2(prueffall);
		this.prueffall_13_30_Test_3(prueffall);
		this.prueffall_13_30_Test_4(prueffall);
		this.prueffall_13_30_Test_5(prueffall);
		this.prueffall_13_30_Test_6(prueffall);
		this.prueffall_13_30_Test_7(prueffall);
		this.prueffall_13_30_Test_8(prueffall);
		this.prueffall_13_30_Test_9(prueffall);
	}
	
	/**
	 * PRF2 runs only Tests 1 to 5. With VMaxEin 40, every speed sent in these steps (29 or 32
	 * km/h) is below the on-threshold.
	 */
	@Test
	public final void prueffall_13_31() {
		Prueffall prueffall = Prueffall.PRF2;
		
		// 1. Vorbereitung
		this.prueffall_13_30_Vorbereitung();
		
		// 2. Parametrierung
		this.prueffall_13_30_Parametrierung(prueffall);
		
		// 3. Testen der einzelnen Kriterien 
		this.prueffall_13_30_Test_1(prueffall);
		this.prueffall_13_30_Test_2(prueffall);
		this.prueffall_13_30_Test_3(prueffall);
		this.prueffall_13_30_Test_4(prueffall);
		this.prueffall_13_30_Test_5(prueffall);
	}
	

	/**
	 * 1. Vorbereitung
	 */
	private void prueffall_13_30_Vorbereitung(){
		// Daten der Einzelsituation holen und Listener anmelden
		DynamicObject dynObjUe = (DynamicObject)TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		// Each test method registers new receivers. Their callbacks write the static fields and
		// notify the shared monitor, so the running step sees results from any of them.
		EinzelsituationVorstufeEmpfang empfang1 = new EinzelsituationVorstufeEmpfang(m_connection, dynObjUe);
		empfang1.addListener(this);
		
		// Daten der Analyse MQ holen und Listener anmelden
		SituationAnalyseMqEmpfang empfang2 = new SituationAnalyseMqEmpfang(m_connection, dynObjUe);
		empfang2.addListener(this);
	}
	
	/**
	 * 2. Parametrierung
	 * Parametriere die UE LangsameFahrzeuge fuer den übergebenen Prüffall
	 * 
	 * @param prueffall Entweder der Test fuer Pruefefall 1 oder Pruefefall 2
	 */
	private void prueffall_13_30_Parametrierung(Prueffall prueffall){
		// Parametriere Ursachen-Einheit
		DynamicObject dynObjUe = (DynamicObject)TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		SystemObject anzeige = m_dataModel.getObject(m_pidAnzeige);
		// All four data sets are built before any is sent. A null data set leads
		// parametriereDynObjUrsachenEinheit to skip that group.
		Data atgUeLangsameFahrzeuge = this.erzeugeAtgParameterLangsameFahrzeuge(prueffall);
		Data atgEinzelmassnahme = this.erzeugeAtgEinzelMassnahme(this.erzeugeMassnahmenAnforderung(anzeige));
		Data atgUrsachenEinheit = this.erzeugeAtgUrsachenEinheit();
		Data atgMqZuordnung = this.erzeugeAtgMqZuordnung();
		try{
			this.parametriereDynObjUrsachenEinheit(dynObjUe, atgUeLangsameFahrzeuge, atgEinzelmassnahme, atgUrsachenEinheit, atgMqZuordnung);
		}
		catch(Exception e){
			// Only exceptions other than SenderException reach this line, because those are caught
			// and printed per group.
			Assert.fail("Ursacheneinheit konnte nicht parametriert werden");
		}
	}
	
	/**
	 * 3.1 Test
	 * Langsame Fahrzeuge
	 * 
	 * @param prueffall Entweder der Test fuer Pruefefall 1 oder Pruefefall 2
	 */
	private void prueffall_13_30_Test_1(Prueffall prueffall){
		// Both flags are cleared at the start of every step, so results from an earlier step are
		// never checked. If nothing arrives within the wait, all checks of the step are skipped
		// and the step passes.
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		Data atgKfzDatenFsNormalGeschwindigkeit;
		Data atgKfzDatenFsGeringeGeschwindigkeit;
		
		// Intervall:  Kurzzeitdatensatz senden 
		//------------------------------------------------------------------------
		// Fahrstreifen1 mit 32 km/h
		int stauStufe = 0;
    	// 32 km/h lies above VMaxEin 30 of PRF1 and below VMaxEin 40 of PRF2. This is why PRF1
    	// expects no on-criterion here and PRF2 expects it.
    	int geschwindigkeit1 = 32; 
    	// Fahrstreifen2 mit 80 km/h
    	int geschwindigkeit2 = 80;
    	try{
      		// Each step sends exactly one single-vehicle record per call, in the role of external
      		// acquisition for the lane.
      		DataDescription dataDesKfzEinzelDatenFsExterneErfassung = new DataDescription(m_dataModel.getAttributeGroup("atg.kfzEinzelDatenFs"), m_dataModel.getAspect("asp.externeErfassung"));
        	if(m_fahrstreifen != null){
        		Data datenKurzzeitKfzEinzelDatenFSExterneErfassung = null;
        		// Nur der erste Fahrstreifen erhaelt Daten
        		int i = 0;
          		// This guards against a cross-section without lanes. In that case nothing is sent
          		// and the step only waits and checks.
          		if(i < m_fahrstreifen.size()){
          			if(i == 0){
          				atgKfzDatenFsGeringeGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit1);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsGeringeGeschwindigkeit;
          			}
          			else{
          				atgKfzDatenFsNormalGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit2);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsNormalGeschwindigkeit;
          			}
            		// A send failure is only printed. The step still waits and checks, and its
            		// checks are skipped if no data follows.
            		SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i),  dataDesKfzEinzelDatenFsExterneErfassung, datenKurzzeitKfzEinzelDatenFSExterneErfassung);
          		}
        	}
    	}
    	catch(SenderException e1){
    		e1.printStackTrace();
    	}
  		
    	// Warten auf Situation und Analysedaten. Ergebnisse werden in neueDaten() und neueDatenSituationAnalyseMq() gefüllt
    	m_connection.sleep(2000);
  		try{
  			synchronized (m_objekt) {
  				// There is a single timed wait with no loop. A timeout, a notify and a spurious
  				// wakeup all lead straight to the checks, and only the two flags tell whether
  				// anything arrived.
  				m_objekt.wait(10000);
  			}
		}
  		catch(InterruptedException e){
  			e.printStackTrace();
  		}
		
		// Pruefe, ob die vom Algorithmus erhaltene Analyse den Vorgabewerten gleich ist:
		// PRF1: Einschaltkriterium: Nein, Ausschaltkriterium: Ja
    	// PRF2: Einschaltkriterium: Ja, Ausschaltkriterium: Nein
    	if(m_analyseMqErhalten && m_analyseMq != null){
    		if(prueffall.equals(Prueffall.PRF1)){
	    		if(m_analyseMq.isEinschaltkriterium() == true){
					Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium() == false){
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
	    	}//if
	    	else if(prueffall.equals(Prueffall.PRF2)){
	    		if(m_analyseMq.isEinschaltkriterium() == false){
					Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium() == true){
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
	    	}//else if
    	}//if
    	
    	// Pruefe, ob die vom Algorithmus erhaltenen Daten den Vorgabewerten gleich sind:
    	// Status: PRF1 Nein, PRF2 Ja
    	if(m_datenErhalten){
    		// The status is read from the last data set stored by neueDaten(), which
    		// m_datenErhalten shows came in during this step.
    		boolean status = this.bestimmeStatusEinzelsituationVorstufe();
    		System.out.println("Status " + status);
	    	if(prueffall.equals(Prueffall.PRF1)){
	    		if(status == true){
		    		Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
		    	}
	    	}//if
	    	else{
	    		if(status == false){
		    		Assert.fail("Test 1 -> Status der Einzelsituationvorstufe nicht korrekt");
		    	}
	    	}//else
    	}//if
		
    	// Warte bis Intervall erreicht ist
    	m_connection.sleep(129000);
	}
	
	/**
	 * 3.2 Test
	 * Langsame Fahrzeuge
	 * 
	 * @param prueffall Entweder der Test fuer Pruefefall 1 oder Pruefefall 2
	 */
	private void prueffall_13_30_Test_2(Prueffall prueffall){
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		Data atgKfzDatenFsNormalGeschwindigkeit;
		Data atgKfzDatenFsGeringeGeschwindigkeit;
		
		// Intervall:  Kurzzeitdatensatz senden 
		//------------------------------------------------------------------------
		// Fahrstreifen1 unterhalb der Grenzgeschwindigkeit von 30 km/h
		int stauStufe = 0;
    	// 29 km/h lies below the on-threshold of both cases, so this step expects the on-criterion
    	// without a case distinction.
    	int geschwindigkeit1 = 29; 
    	// Fahrstreifen2 mit 80 km/h
    	int geschwindigkeit2 = 80;
    	try{
      		DataDescription dataDesKfzEinzelDatenFsExterneErfassung = new DataDescription(m_dataModel.getAttributeGroup("atg.kfzEinzelDatenFs"), m_dataModel.getAspect("asp.externeErfassung"));
        	if(m_fahrstreifen != null){
        		Data datenKurzzeitKfzEinzelDatenFSExterneErfassung = null;
        		// Nur der erste Fahrstreifen erhaelt Daten
        		int i = 0;
          		if(i < m_fahrstreifen.size()){
          			if(i == 0){
          				atgKfzDatenFsGeringeGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit1);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsGeringeGeschwindigkeit;
          			}
          			else{
          				atgKfzDatenFsNormalGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit2);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsNormalGeschwindigkeit;
          			}
            		SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i),  dataDesKfzEinzelDatenFsExterneErfassung, datenKurzzeitKfzEinzelDatenFSExterneErfassung);
          		}
        	}
    	}//try
    	catch(SenderException e1){
    		e1.printStackTrace();
    	}
  		
    	// Warten auf Situation und Analysedaten. Ergebnisse werden in neueDaten() und neueDatenSituationAnalyseMq() gefüllt
    	m_connection.sleep(2000);
  		try{
  			synchronized (m_objekt) {
  				m_objekt.wait(10000);
  			}
		}
  		catch(InterruptedException e){
  			e.printStackTrace();
  		}
		
		// Pruefe, ob die vom Algorithmus erhaltene Analyse den Vorgabewerten gleich ist:
		// Einschaltkriterium: Ja
    	// Ausschaltkriterium: Nein
    	if(m_analyseMqErhalten && m_analyseMq != null){
    		if(m_analyseMq.isEinschaltkriterium() == false){
				Assert.fail("Test 2 -> Einschaltkriterium nicht korrekt");
			}
			if(m_analyseMq.isAusschaltkriterium() == true){
				Assert.fail("Test 2 -> Ausschaltkriterium nicht korrekt");
			}
    	}//if
    	
    	// Pruefe, ob die vom Algorithmus erhaltenen Daten den Vorgabewerten gleich sind:
    	// Status: Ja
    	if(m_datenErhalten){
    		boolean status = this.bestimmeStatusEinzelsituationVorstufe();
    		System.out.println("Status " + status);
    		if(status == false){
	    		Assert.fail("Test 2 -> Status der Einzelsituationvorstufe nicht korrekt");
	    	}
    	}//if
	}
	
	/**
	 * 3.3 Test
	 * Langsame Fahrzeuge
	 * 
	 * @param prueffall Entweder der Test fuer Pruefefall 1 oder Pruefefall 2
	 */
	private void prueffall_13_30_Test_3(Prueffall prueffall){
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		Data atgKfzDatenFsNormalGeschwindigkeit;
		Data atgKfzDatenFsGeringeGeschwindigkeit;
		
		// Intervall:  Kurzzeitdatensatz senden 
		//------------------------------------------------------------------------
		// Fahrstreifen1 mit 32 km/h
		int stauStufe = 0;
    	int geschwindigkeit1 = 32; 
    	// Fahrstreifen2 mit 80 km/h
    	int geschwindigkeit2 = 80;
    	try{
      		DataDescription dataDesKfzEinzelDatenFsExterneErfassung = new DataDescription(m_dataModel.getAttributeGroup("atg.kfzEinzelDatenFs"), m_dataModel.getAspect("asp.externeErfassung"));
        	if(m_fahrstreifen != null){
        		Data datenKurzzeitKfzEinzelDatenFSExterneErfassung = null;
        		// Nur der erste Fahrstreifen erhaelt Daten
        		int i = 0;
          		if(i < m_fahrstreifen.size()){
          			if(i == 0){
          				atgKfzDatenFsGeringeGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit1);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsGeringeGeschwindigkeit;
          			}
          			else{
          				atgKfzDatenFsNormalGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit2);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsNormalGeschwindigkeit;
          			}
            		SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i),  dataDesKfzEinzelDatenFsExterneErfassung, datenKurzzeitKfzEinzelDatenFSExterneErfassung);
          		}
        	}
    	}//try
    	catch(SenderException e1){
    		e1.printStackTrace();
    	}
  		
    	// Warten auf Situation und Analysedaten. Ergebnisse werden in neueDaten() und neueDatenSituationAnalyseMq() gefüllt
    	m_connection.sleep(2000);
  		try{
  			synchronized (m_objekt) {
  				m_objekt.wait(10000);
  			}
		}
  		catch(InterruptedException e){
  			e.printStackTrace();
  		}
		
		// Pruefe, ob die vom Algorithmus erhaltene Analyse den Vorgabewerten gleich ist:
		// PRF1: Einschaltkriterium: Nein, Ausschaltkriterium: Nein
    	// PRF2: Einschaltkriterium: Ja, Ausschaltkriterium: Nein
    	if(m_analyseMqErhalten && m_analyseMq != null){
    		if(prueffall.equals(Prueffall.PRF1)){
	    		if(m_analyseMq.isEinschaltkriterium() == true){
					Assert.fail("Test 3 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium() == true){
					Assert.fail("Test 3 -> Ausschaltkriterium nicht korrekt");
				}
	    	}//if
	    	else if(prueffall.equals(Prueffall.PRF2)){
	    		if(m_analyseMq.isEinschaltkriterium() == false){
					Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium() == true){
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
	    	}//else if
    	}//if
    	
    	// Pruefe, ob die vom Algorithmus erhaltenen Daten den Vorgabewerten gleich sind:
    	// Status: Ja
    	if(m_datenErhalten){
    		boolean status = this.bestimmeStatusEinzelsituationVorstufe();
    		System.out.println("Status " + status);
	    	if(prueffall.equals(Prueffall.PRF1)){
	    		if(status == false){
		    		Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
		    	}
	    	}//if
	    	else{
	    		if(status == false){
		    		Assert.fail("Test 3 -> Status der Einzelsituationvorstufe nicht korrekt");
		    	}
	    	}//else
    	}//if
    	// Warte bis Intervall erreicht ist
    	m_connection.sleep(120000);
	}

	/**
	 * 3.4 Test
	 * Langsame Fahrzeuge
	 * 
	 * @param prueffall Entweder der Test fuer Pruefefall 1 oder Pruefefall 2
	 */
	private void prueffall_13_30_Test_4(Prueffall prueffall){
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		Data atgKfzDatenFsNormalGeschwindigkeit;
		Data atgKfzDatenFsGeringeGeschwindigkeit;
		
		// Intervall:  Kurzzeitdatensatz senden 
		//------------------------------------------------------------------------
		// Fahrstreifen1 mit 32 km/h
		int stauStufe = 0;
    	int geschwindigkeit1 = 32; 
    	// Fahrstreifen2 mit 80 km/h
    	int geschwindigkeit2 = 80;
    	try{
      		DataDescription dataDesKfzEinzelDatenFsExterneErfassung = new DataDescription(m_dataModel.getAttributeGroup("atg.kfzEinzelDatenFs"), m_dataModel.getAspect("asp.externeErfassung"));
        	if(m_fahrstreifen != null){
        		Data datenKurzzeitKfzEinzelDatenFSExterneErfassung = null;
        		// Nur der erste Fahrstreifen erhaelt Daten
        		int i = 0;
          		if(i < m_fahrstreifen.size()){
          			if(i == 0){
          				atgKfzDatenFsGeringeGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit1);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsGeringeGeschwindigkeit;
          			}
          			else{
          				atgKfzDatenFsNormalGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit2);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsNormalGeschwindigkeit;
          			}
            		SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i),  dataDesKfzEinzelDatenFsExterneErfassung, datenKurzzeitKfzEinzelDatenFSExterneErfassung);
          		}
        	}
    	}//try
    	catch(SenderException e1){
    		e1.printStackTrace();
    	}
  		
    	// Warten auf Situation und Analysedaten. Ergebnisse werden in neueDaten() und neueDatenSituationAnalyseMq() gefüllt
    	m_connection.sleep(2000);
  		try{
  			synchronized (m_objekt) {
  				m_objekt.wait(10000);
  			}
		}
  		catch(InterruptedException e){
  			e.printStackTrace();
  		}
		
		// Pruefe, ob die vom Algorithmus erhaltene Analyse den Vorgabewerten gleich ist:
		// PRF1: Einschaltkriterium: Nein, Ausschaltkriterium: Ja
    	// PRF2: Einschaltkriterium: Ja, Ausschaltkriterium: Nein
    	if(m_analyseMqErhalten && m_analyseMq != null){
    		if(prueffall.equals(Prueffall.PRF1)){
	    		if(m_analyseMq.isEinschaltkriterium() == true){
					Assert.fail("Test 4 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium() == false){
					Assert.fail("Test 4 -> Ausschaltkriterium nicht korrekt");
				}
	    	}//if
	    	else if(prueffall.equals(Prueffall.PRF2)){
	    		if(m_analyseMq.isEinschaltkriterium() == false){
					Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium() == true){
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
	    	}//else if
    	}//if
    	
    	// Pruefe, ob die vom Algorithmus erhaltenen Daten den Vorgabewerten gleich sind:
    	// Status: PRF1 Nein, PRF2 Ja
    	if(m_datenErhalten){
    		boolean status = this.bestimmeStatusEinzelsituationVorstufe();
    		System.out.println("Status " + status);
	    	if(prueffall.equals(Prueffall.PRF1)){
	    		if(status == true){
		    		Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
		    	}
	    	}//if
	    	else if(prueffall.equals(Prueffall.PRF2)){
	    		if(status == false){
		    		Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
		    	}
	    	}//else if
    	}//if
		
    	// Warte bis Intervall erreicht ist
    	m_connection.sleep(8000);
	}

	/**
	 * 3.5 Test
	 * Langsame Fahrzeuge
	 * 
	 * @param prueffall Entweder der Test fuer Pruefefall 1 oder Pruefefall 2
	 */
	private void prueffall_13_30_Test_5(Prueffall prueffall){
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		Data atgKfzDatenFsNormalGeschwindigkeit;
		Data atgKfzDatenFsGeringeGeschwindigkeit;
		
		// Intervall:  Kurzzeitdatensatz senden 
		//------------------------------------------------------------------------
		// Fahrstreifen1 unterhalb der Grenzgeschwindigkeit von 30 km/h
		int stauStufe = 0;
    	int geschwindigkeit1 = 29; 
    	// Fahrstreifen2 mit 80 km/h
    	int geschwindigkeit2 = 80;
    	try{
      		DataDescription dataDesKfzEinzelDatenFsExterneErfassung = new DataDescription(m_dataModel.getAttributeGroup("atg.kfzEinzelDatenFs"), m_dataModel.getAspect("asp.externeErfassung"));
        	if(m_fahrstreifen != null){
        		Data datenKurzzeitKfzEinzelDatenFSExterneErfassung = null;
        		// Nur der erste Fahrstreifen erhaelt Daten
        		int i = 0;
          		if(i < m_fahrstreifen.size()){
          			if(i == 0){
          				atgKfzDatenFsGeringeGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit1);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsGeringeGeschwindigkeit;
          			}
          			else{
          				atgKfzDatenFsNormalGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit2);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsNormalGeschwindigkeit;
          			}
            		SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i),  dataDesKfzEinzelDatenFsExterneErfassung, datenKurzzeitKfzEinzelDatenFSExterneErfassung);
          		}
        	}
    	}//try
    	catch(SenderException e1){
    		e1.printStackTrace();
    	}
  		
    	// Warten auf Situation und Analysedaten. Ergebnisse werden in neueDaten() und neueDatenSituationAnalyseMq() gefüllt
    	m_connection.sleep(2000);
  		try{
  			synchronized (m_objekt) {
  				m_objekt.wait(10000);
  			}
		}
  		catch(InterruptedException e){
  			e.printStackTrace();
  		}
		
		// Pruefe, ob die vom Algorithmus erhaltene Analyse den Vorgabewerten gleich ist:
		// Einschaltkriterium: Ja
    	// Ausschaltkriterium: Nein
    	if(m_analyseMqErhalten && m_analyseMq != null){
    		if(m_analyseMq.isEinschaltkriterium() == false){
				Assert.fail("Test 5 -> Einschaltkriterium nicht korrekt");
			}
			if(m_analyseMq.isAusschaltkriterium() == true){
				Assert.fail("Test 5 -> Ausschaltkriterium nicht korrekt");
			}
    	}//if
    	
    	// Pruefe, ob die vom Algorithmus erhaltenen Daten den Vorgabewerten gleich sind:
    	// Status: Ja
    	if(m_datenErhalten){
    		boolean status = this.bestimmeStatusEinzelsituationVorstufe();
    		System.out.println("Status " + status);
    		if(status == false){
	    		Assert.fail("Test 5 -> Status der Einzelsituationvorstufe nicht korrekt");
	    	}
    	}//if
	}
	
	/**
	 * 3.6 Test
	 * Langsame Fahrzeuge
	 * 
	 * @param prueffall Entweder der Test fuer Pruefefall 1 oder Pruefefall 2
	 */
	private void prueffall_13_30_Test_6(Prueffall prueffall){
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		Data atgKfzDatenFsNormalGeschwindigkeit;
		Data atgKfzDatenFsGeringeGeschwindigkeit;
		
		// Intervall:  Kurzzeitdatensatz senden 
		//------------------------------------------------------------------------
		// Fahrstreifen1 mit 31 km/h
		int stauStufe = 0;
    	// 31 km/h lies just above VMaxEin 30 of PRF1. Test 6 is run only by PRF1 and expects
    	// neither criterion while the status stays "Ja".
    	int geschwindigkeit1 = 31; 
    	// Fahrstreifen2 mit 80 km/h
    	int geschwindigkeit2 = 80;
    	try{
      		DataDescription dataDesKfzEinzelDatenFsExterneErfassung = new DataDescription(m_dataModel.getAttributeGroup("atg.kfzEinzelDatenFs"), m_dataModel.getAspect("asp.externeErfassung"));
        	if(m_fahrstreifen != null){
        		Data datenKurzzeitKfzEinzelDatenFSExterneErfassung = null;
        		// Nur der erste Fahrstreifen erhaelt Daten
        		int i = 0;
          		if(i < m_fahrstreifen.size()){
          			if(i == 0){
          				atgKfzDatenFsGeringeGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit1);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsGeringeGeschwindigkeit;
          			}
          			else{
          				atgKfzDatenFsNormalGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit2);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsNormalGeschwindigkeit;
          			}
            		SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i),  dataDesKfzEinzelDatenFsExterneErfassung, datenKurzzeitKfzEinzelDatenFSExterneErfassung);
          		}
        	}
    	}//try
    	catch(SenderException e1){
    		e1.printStackTrace();
    	}
  		
    	// Warten auf Situation und Analysedaten. Ergebnisse werden in neueDaten() und neueDatenSituationAnalyseMq() gefüllt
    	m_connection.sleep(2000);
  		try{
  			synchronized (m_objekt) {
  				m_objekt.wait(10000);
  			}
		}
  		catch(InterruptedException e){
  			e.printStackTrace();
  		}
		
		// Pruefe, ob die vom Algorithmus erhaltene Analyse den Vorgabewerten gleich ist:
		// Einschaltkriterium: Nein
    	// Ausschaltkriterium: Nein
    	if(m_analyseMqErhalten && m_analyseMq != null){
    		if(m_analyseMq.isEinschaltkriterium() == true){
				Assert.fail("Test 6 -> Einschaltkriterium nicht korrekt");
			}
			if(m_analyseMq.isAusschaltkriterium() == true){
				Assert.fail("Test 6 -> Ausschaltkriterium nicht korrekt");
			}
    	}//if
    	
    	// Pruefe, ob die vom Algorithmus erhaltenen Daten den Vorgabewerten gleich sind:
    	// Status: Ja
    	if(m_datenErhalten){
    		boolean status = this.bestimmeStatusEinzelsituationVorstufe();
    		System.out.println("Status " + status);
    		if(status == false){
	    		Assert.fail("Test 6 -> Status der Einzelsituationvorstufe nicht korrekt");
	    	}
    	}//if
    	
    	// Test 7 follows this 98 s pause and again sends 29 km/h, below the on-threshold of PRF1.
    	m_connection.sleep(98000);
	}
	
	/**
	 * 3.7 Test
	 * Langsame Fahrzeuge
	 * 
	 * @param prueffall Entweder der Test fuer Pruefefall 1 oder Pruefefall 2
	 */
	private void prueffall_13_30_Test_7(Prueffall prueffall){
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		Data atgKfzDatenFsNormalGeschwindigkeit;
		Data atgKfzDatenFsGeringeGeschwindigkeit;
		
		// Intervall:  Kurzzeitdatensatz senden 
		//------------------------------------------------------------------------
		// Fahrstreifen1 unterhalb der Grenzgeschwindigkeit von 30 km/h
		int stauStufe = 0;
    	int geschwindigkeit1 = 29; 
    	// Fahrstreifen2 mit 80 km/h
    	int geschwindigkeit2 = 80;
    	try{
      		DataDescription dataDesKfzEinzelDatenFsExterneErfassung = new DataDescription(m_dataModel.getAttributeGroup("atg.kfzEinzelDatenFs"), m_dataModel.getAspect("asp.externeErfassung"));
        	if(m_fahrstreifen != null){
        		Data datenKurzzeitKfzEinzelDatenFSExterneErfassung = null;
        		// Nur der erste Fahrstreifen erhaelt Daten
        		int i = 0;
          		if(i < m_fahrstreifen.size()){
          			if(i == 0){
          				atgKfzDatenFsGeringeGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit1);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsGeringeGeschwindigkeit;
          			}
          			else{
          				atgKfzDatenFsNormalGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit2);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsNormalGeschwindigkeit;
          			}
          			SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i),  dataDesKfzEinzelDatenFsExterneErfassung, datenKurzzeitKfzEinzelDatenFSExterneErfassung);
          		}
        	}
    	}//try
    	catch(SenderException e1){
    		e1.printStackTrace();
    	}
  		
    	// Warten auf Situation und Analysedaten. Ergebnisse werden in neueDaten() und neueDatenSituationAnalyseMq() gefüllt
    	m_connection.sleep(2000);
  		try{
  			synchronized (m_objekt) {
  				m_objekt.wait(10000);
  			}
		}
  		catch(InterruptedException e){
  			e.printStackTrace();
  		}
		
		// Pruefe, ob die vom Algorithmus erhaltene Analyse den Vorgabewerten gleich ist:
		// Einschaltkriterium: Ja
    	// Ausschaltkriterium: Nein
    	if(m_analyseMqErhalten && m_analyseMq != null){
    		if(m_analyseMq.isEinschaltkriterium() == false){
				Assert.fail("Test 7 -> Einschaltkriterium nicht korrekt");
			}
			if(m_analyseMq.isAusschaltkriterium() == true){
				Assert.fail("Test 7 -> Ausschaltkriterium nicht korrekt");
			}
    	}//if
    	
    	// Pruefe, ob die vom Algorithmus erhaltenen Daten den Vorgabewerten gleich sind:
    	// Status: Ja
    	if(m_datenErhalten){
    		boolean status = this.bestimmeStatusEinzelsituationVorstufe();
    		System.out.println("Status " + status);
    		if(status == false){
	    		Assert.fail("Test 7 -> Status der Einzelsituationvorstufe nicht korrekt");
	    	}
    	}//if
	}
	
	/**
	 * 3.8 Test
	 * Langsame Fahrzeuge
	 * 
	 * @param prueffall Entweder der Test fuer Pruefefall 1 oder Pruefefall 2
	 */
	private void prueffall_13_30_Test_8(Prueffall prueffall){
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		Data atgKfzDatenFsNormalGeschwindigkeit;
		Data atgKfzDatenFsGeringeGeschwindigkeit;
		
		// Intervall:  Kurzzeitdatensatz senden 
		//------------------------------------------------------------------------
		// Fahrstreifen1 mit 31 km/h
		int stauStufe = 0;
    	int geschwindigkeit1 = 31; 
    	// Fahrstreifen2 mit 80 km/h
    	int geschwindigkeit2 = 80;
    	try{
      		DataDescription dataDesKfzEinzelDatenFsExterneErfassung = new DataDescription(m_dataModel.getAttributeGroup("atg.kfzEinzelDatenFs"), m_dataModel.getAspect("asp.externeErfassung"));
        	if(m_fahrstreifen != null){
        		Data datenKurzzeitKfzEinzelDatenFSExterneErfassung = null;
        		// Nur der erste Fahrstreifen erhaelt Daten
        		int i = 0;
          		if(i < m_fahrstreifen.size()){
          			if(i == 0){
          				atgKfzDatenFsGeringeGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit1);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsGeringeGeschwindigkeit;
          			}
          			else{
          				atgKfzDatenFsNormalGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit2);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsNormalGeschwindigkeit;
          			}
          			SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i),  dataDesKfzEinzelDatenFsExterneErfassung, datenKurzzeitKfzEinzelDatenFSExterneErfassung);
          		}
        	}
    	}//try
    	catch(SenderException e1){
    		e1.printStackTrace();
    	}
  		
    	// Warten auf Situation und Analysedaten. Ergebnisse werden in neueDaten() und neueDatenSituationAnalyseMq() gefüllt
    	m_connection.sleep(2000);
  		try{
  			synchronized (m_objekt) {
  				m_objekt.wait(10000);
  			}
		}
  		catch(InterruptedException e){
  			e.printStackTrace();
  		}
		
		// Pruefe, ob die vom Algorithmus erhaltene Analyse den Vorgabewerten gleich ist:
		// Einschaltkriterium: Nein
    	// Ausschaltkriterium: Nein
    	if(m_analyseMqErhalten && m_analyseMq != null){
    		if(m_analyseMq.isEinschaltkriterium() == true){
				Assert.fail("Test 8 -> Einschaltkriterium nicht korrekt");
			}
			if(m_analyseMq.isAusschaltkriterium() == true){
				Assert.fail("Test 8 -> Ausschaltkriterium nicht korrekt");
			}
    	}//if
    	
    	// Pruefe, ob die vom Algorithmus erhaltenen Daten den Vorgabewerten gleich sind:
    	// Status: Ja
    	if(m_datenErhalten){
    		boolean status = this.bestimmeStatusEinzelsituationVorstufe();
    		System.out.println("Status " + status);
    		if(status == false){
	    		Assert.fail("Test 8 -> Status der Einzelsituationvorstufe nicht korrekt");
	    	}
    	}//if
    	
    // Warte bis Intervall erreicht ist
    m_connection.sleep(120000);
	}
	
	/**
	 * 3.9 Test
	 * Langsame Fahrzeuge
	 * 
	 * @param prueffall Entweder der Test fuer Pruefefall 1 oder Pruefefall 2
	 */
	private void prueffall_13_30_Test_9(Prueffall prueffall){
		m_datenErhalten = false;
		m_analyseMqErhalten = false;
		Data atgKfzDatenFsNormalGeschwindigkeit;
		Data atgKfzDatenFsGeringeGeschwindigkeit;
		
		// Intervall:  Kurzzeitdatensatz senden 
		//------------------------------------------------------------------------
		// Fahrstreifen1 mit 31 km/h
		int stauStufe = 0;
    	int geschwindigkeit1 = 31; 
    	// Fahrstreifen2 mit 80 km/h
    	int geschwindigkeit2 = 80;
    	try{
      		DataDescription dataDesKfzEinzelDatenFsExterneErfassung = new DataDescription(m_dataModel.getAttributeGroup("atg.kfzEinzelDatenFs"), m_dataModel.getAspect("asp.externeErfassung"));
        	if(m_fahrstreifen != null){
        		Data datenKurzzeitKfzEinzelDatenFSExterneErfassung = null;
        		// Nur der erste Fahrstreifen erhaelt Daten
        		int i = 0;
          		if(i < m_fahrstreifen.size()){
          			if(i == 0){
          				atgKfzDatenFsGeringeGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit1);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsGeringeGeschwindigkeit;
          			}
          			else{
          				atgKfzDatenFsNormalGeschwindigkeit = this.erzeugeAtgKfzEinzelDatenFs(stauStufe, geschwindigkeit2);
          				datenKurzzeitKfzEinzelDatenFSExterneErfassung = atgKfzDatenFsNormalGeschwindigkeit;
          			}
          			SenderOhneStatusRueckmeldung.source(m_connection, m_fahrstreifen.get(i),  dataDesKfzEinzelDatenFsExterneErfassung, datenKurzzeitKfzEinzelDatenFSExterneErfassung);
          		}
        	}
    	}//try
    	catch(SenderException e1){
    		e1.printStackTrace();
    	}
  		
    	// Warten auf Situation und Analysedaten. Ergebnisse werden in neueDaten() und neueDatenSituationAnalyseMq() gefüllt
    	m_connection.sleep(2000);
  		try{
  			synchronized (m_objekt) {
  				m_objekt.wait(10000);
  			}
		}
  		catch(InterruptedException e){
  			e.printStackTrace();
  		}
		
		// Pruefe, ob die vom Algorithmus erhaltene Analyse den Vorgabewerten gleich ist:
		// PRF1: Einschaltkriterium: Nein, Ausschaltkriterium: Ja
    	// PRF2: Einschaltkriterium: Ja, Ausschaltkriterium: Nein
    	if(m_analyseMqErhalten && m_analyseMq != null){
    		if(prueffall.equals(Prueffall.PRF1)){
	    		if(m_analyseMq.isEinschaltkriterium() == true){
					Assert.fail("Test 9 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium() == false){
					Assert.fail("Test 9 -> Ausschaltkriterium nicht korrekt");
				}
	    	}//if
	    	else if(prueffall.equals(Prueffall.PRF2)){
	    		if(m_analyseMq.isEinschaltkriterium() == false){
					Assert.fail("Test 1 -> Einschaltkriterium nicht korrekt");
				}
				if(m_analyseMq.isAusschaltkriterium() == true){
					Assert.fail("Test 1 -> Ausschaltkriterium nicht korrekt");
				}
	    	}//else if
    	}//if
    	
    	// Pruefe, ob die vom Algorithmus erhaltenen Daten den Vorgabewerten gleich sind:
    	// Status: PRF1 Nein, PRF2 Ja
    	if(m_datenErhalten){
    		boolean status = this.bestimmeStatusEinzelsituationVorstufe();
    		System.out.println("Status " + status);
	    	if(prueffall.equals(Prueffall.PRF1)){
	    		if(status == true){
		    		Assert.fail("Test 9 -> Status der Einzelsituationvorstufe nicht korrekt");
		    	}
	    	}//if
	    	else if(prueffall.equals(Prueffall.PRF2)){
	    		if(status == false){
		    		Assert.fail("Test 4 -> Status der Einzelsituationvorstufe nicht korrekt");
		    	}
	    	}//else if
    	}//if
		
    	// Warte bis Intervall erreicht ist
    	m_connection.sleep(5000);
	}
	
	@Override
	public void neueDaten(ResultData datensatzEinzelsituationVorstufe) {
		// This is called by the receiver, not by the test thread. The data set and the flag are
		// stored before notify, so the step that wakes finds both already set.
		System.out.println("LangsameFahrzeugeTest.neueDaten() " + datensatzEinzelsituationVorstufe.getObject().getPid());
		m_datenErhalten = true;
		LangsameFahrzeugeTest.m_DatensatzEinzelsituationVorstufe = datensatzEinzelsituationVorstufe;
		synchronized (m_objekt) {
			m_objekt.notify();
		}
	}
	
	/**
	 * Congestion criteria play no part in this test and are ignored.
	 */
	@Override
	public void neueDatenStaukriterium(StaukriteriumErgebnis ermittlerStaukriterium) {}
	
	/**
	 * Bildet die Liste von Fahrstreifen, welche zu den Messquerschnitten gehören
	 *  
	 * @return Die Liste von Fahrstreifen
	 * @param messquerschnitte Die Liste der Messquerschnitte
	 */
	private static List<SystemObject> bildeListeFahrstreifen(final List<SystemObject> messquerschnitte){					
	  	// A null list gives null, not an empty list.
	  	if(messquerschnitte != null){
	  		List<SystemObject> fahrstreifen = new ArrayList<SystemObject>();
	  		for(int i = 0; i < messquerschnitte.size(); i++){
	  			fahrstreifen.addAll(LangsameFahrzeugeTest.bestimmeFahrstreifenMq(messquerschnitte.get(i)));
	  		}
	  		return fahrstreifen;
	  	}
	  	else{
	  		return null;
	  	}
	}
	
	/**
	 * Bestimmt die Liste aller Fahrstreifen, die zu einem Messquerschnitt gehören
	 * 
	 * @param messquerschnitt
	 *          ein Messquerschnitt
	 * @return Liste der Fahrstreifen, die zu dem Messquerschnitt gehören
	 */
	private static List<SystemObject> bestimmeFahrstreifenMq(SystemObject messquerschnitt){
		// A null cross-section gives null.
		if(messquerschnitt != null){
			// The measuring cross-section must be a configuration object with a non-mutable set
			// "FahrStreifen". The order of that set decides which lane is the first one and so
			// receives the test records.
			return((ConfigurationObject)messquerschnitt).getNonMutableSet("FahrStreifen").getElements();
		}
		else{
			return null;
		}
	}
	
	/**
	 * Bestimmt den Zustand der Einzelsituation Vorstufe aus dem erhaltenen Datensatz
	 * 
	 * @return Der Zustand der Einzelsituation Vorstufe
	 */
	private boolean bestimmeStatusEinzelsituationVorstufe(){
		// A missing data set, or one without data, counts as status "Nein".
		if(m_DatensatzEinzelsituationVorstufe != null && m_DatensatzEinzelsituationVorstufe.hasData()){
			String stat = m_DatensatzEinzelsituationVorstufe.getData().getScaledValue("Status").getValueText();
			// Only the exact text "Ja" yields true. Any other state text yields false.
			return stat.equals("Ja");
		}
		else{
			return false;
		}
	}
	
	/**
	 * Erzeugt den Datensatz vom Typ AtgEinzelMassnahme aus dem uebergebenen Parameter
	 * @param massnahmenanforderung Massnahmenanforderung
	 * @return Der Datensatz vom Typ AtgEinzelMassnahme
	 */
	private Data erzeugeAtgEinzelMassnahme(Massnahmenanforderung massnahmenanforderung){
		// A null request gives null, and the single measure is then not parametrized.
		if(massnahmenanforderung != null){
			Data atgEinzelMassnahme = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
			TestTools.fuelleAtgEinzelMassnahme(massnahmenanforderung, atgEinzelMassnahme);
			return atgEinzelMassnahme;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Erzeugt den Datensatz vom Typ AtgUrsachenEinheit
	 * @return Der Datensatz vom Typ AtgUrsachenEinheit
	 */
	private Data erzeugeAtgUrsachenEinheit(){
		Data atgUrsachenEinheit = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		TestTools.fuelleAtgUrsachenEinheit(atgUrsachenEinheit);
		return atgUrsachenEinheit;
	}
	
	/**
	 * Erzeugt den Datensatz vom Typ AtgMqZuordnung mit dem Test-Messquerschnitt
	 * @return Der Datensatz vom Typ AtgMqZuordnung 
	 */
	private Data erzeugeAtgMqZuordnung(){
		// The assignment holds only the cross-section whose first lane the steps feed, so the
		// analysis refers to the records sent.
		Data atgMqZuordnung = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung"));
		List<SystemObject> listMq = new ArrayList<SystemObject>();
		listMq.add(m_dataModel.getObject(m_pidMessQuerschnitt));
		
		TestTools.fuelleAtgMqZuordnung(listMq, atgMqZuordnung);
		return atgMqZuordnung;
	}
	
	/**
	 * Erzeugt eine neue Instanz eines Datensatzes des Typen "atg.verkehrsDatenKurzZeitMq" 
	 * @param qKfz Qualitätsindex des Verkehrsstromes
	 * @param qLkw Qualitätsindex des Schwerverkehrsanteils
	 * @param vFs  Qualitätsindex der Fahrzeuggeschwindigkeit
	 * @param lKfz Qualitätsindex der Fahrzeugumfeldverschmutzungen
	 * @return Neuer Datensatz
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitMq(int qKfz, int qLkw, int vFs, int lKfz){
		Data atgVerkehrsDatenKurzZeitMq = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitMq(qKfz, qLkw, vFs, lKfz, atgVerkehrsDatenKurzZeitMq);
		return atgVerkehrsDatenKurzZeitMq;
	}
	
	/**
	 * Erzeugt eine neue Instanz eines Datensatzes des Typen "atg.verkehrsDatenKurzZeitIntervall" 
	 * @param intervallEnde Gibt die Zeit in Systemzeit an, zu welcher das Intervall endet
	 * @param intervallDauer Distanz von Intervallende bis zum Beginn des Intervalls in ms  
	 * @param qKfz Qualitätsindex des Verkehrsstromes
	 * @param qLkw Qualitätsindex des Schwerverkehrsanteils
	 * @param vFs  Qualitätsindex der Fahrzeuggeschwindigkeit
	 * @param lKfz Qualitätsindex der Fahrzeugumfeldverschmutzungen
	 * @param nutzDatenKz Anzahl der gueltigen Fahrzeugmeldungen
	 * @return Neuer Datensatz
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitIntervall(int intervallEnde, int intervallDauer, int qKfz, int qLkw, int vFs, int lKfz, int nutzDatenKz){
		Data atgVerkehrsDatenKurzZeitIntervall = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitIntervall(intervallEnde, intervallDauer, qKfz, qLkw, vFs, lKfz, nutzDatenKz, atgVerkehrsDatenKurzZeitIntervall);
		return atgVerkehrsDatenKurzZeitIntervall;
	}
	
	/**
	 * Erzeugt eine neue Instanz eines Datensatzes des Typen "atg.kfzEinzelDatenFs"
	 * @param simulationsVariante Simulationsvariante
	 * @param vFs Fahrzeuggeschwindigkeit
	 * @return Neuer Datensatz
	 */
	private Data erzeugeAtgKfzEinzelDatenFs(int simulationsVariante, int vFs){
		// In the steps, the local stauStufe (0) is passed here as simulationsVariante.
		Data atgKfzEinzelDatenFs = m_connection.createData(m_dataModel.getAttributeGroup("atg.kfzEinzelDatenFs"));
		TestTools.fuelleAtgKfzEinzelDatenFs(simulationsVariante, vFs, 0L, atgKfzEinzelDatenFs);
		return atgKfzEinzelDatenFs;
	}
	
	/**
	 * Erzeugt eine neue Instanz eines Datensatzes des Typen "atg.verkehrsDatenKurzZeitFs" 
	 * @param qKfz Qualitätsindex des Verkehrsstromes
	 * @param qLkw Qualitätsindex des Schwerverkehrsanteils
	 * @param vFs  Qualitätsindex der Fahrzeuggeschwindigkeit
	 * @param lKfz Qualitätsindex der Fahrzeugumfeldverschmutzungen
	 * @param nutzDatenKz Anzahl der gueltigen Fahrzeugmeldungen, die in die Berechnung von NettoKfzStunde eingegangen sind
	 * @param nettoKfzStunde Zeitverbrauch der Gesamtheit der gemeldeten Fahrzeuge auf einem Fahrstreifen abzüglich bekannter Fahrzeugzeitlücken in Sekunden
	 * @param weitererWert weiterer Wert des Datensatzes
	 * @return Neuer Datensatz
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitFs(int qKfz, int qLkw, int vFs, int lKfz, int nutzDatenKz, int nettoKfzStunde, int weitererWert){
		Data atgVerkehrsDatenKurzZeitFs = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitFs"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitFs(qKfz, qLkw, vFs, lKfz, nutzDatenKz, nettoKfzStunde, weitererWert, -1, atgVerkehrsDatenKurzZeitFs);
		return atgVerkehrsDatenKurzZeitFs;
	}
	
	
	/**
	 * Erzeugt eine neue Instanz eines Datensatzes des Typen "atg.verkehrsDatenKurzZeitTrendExtraPolationMq" 
	 * @param qKfz Qualitätsindex des Verkehrsstromes
	 * @return Neuer Datensatz
	 */
	private Data erzeugeAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(int qKfz, int qLkw, int vFs){
		Data atgVerkehrsDatenKurzZeitTrendExtraPolationMq = m_connection.createData(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));
		TestTools.fuelleAtgVerkehrsDatenKurzZeitTrendExtraPolationMq(qKfz, qLkw, -1, vFs, -1, -1, atgVerkehrsDatenKurzZeitTrendExtraPolationMq);
		return atgVerkehrsDatenKurzZeitTrendExtraPolationMq;
	}
	
	/**
	 * Erzeugt einen Datensatz der Attributgruppe "atg.sswSbaUeLangsameFahrzeuge" mit den Werten des Prüffalls
	 *  
	 * @return Datensatz der Attributgruppe "atg.sswSbaUeLangsameFahrzeuge"
	 */
	private Data erzeugeAtgParameterLangsameFahrzeuge(Prueffall prueffall){
		//Aktuelle Parameter übernehmen und Werte ersetzen
		DataDescription dataDescriptionSoll = new DataDescription(m_dataModel.getAttributeGroup("atg.sswSbaUeLangsameFahrzeuge"), m_dataModel.getAspect("asp.parameterSoll"));

		DynamicObject dynObjUe = (DynamicObject)TestTools.getDynObjAusMenge(m_connection, m_anlage, "UrsachenEinheiten", m_pidUe);
		// This reads the current target parameters with a 1000 ms timeout. The result starts from
		// the stored values, so only the interval and VMaxEin differ.
		ResultData resultData = m_connection.getData(dynObjUe, dataDescriptionSoll, 1000);
		
		ParaLangsameFahrzeuge paraLangsameFahrzeuge = new ParaLangsameFahrzeuge();
  		paraLangsameFahrzeuge.auswerteAttributgruppe(resultData);
  		// Intervall
  		if(prueffall.equals(Prueffall.PRF1)){
  			paraLangsameFahrzeuge.setIntervall(120);
  	  		paraLangsameFahrzeuge.setVMaxEin(30);
  		}
  		else if(prueffall.equals(Prueffall.PRF2)){
  			paraLangsameFahrzeuge.setIntervall(120);
  	  		paraLangsameFahrzeuge.setVMaxEin(40);
  		}
  		
  		// The cast holds because m_connection is always created as a ClientDavConnection in
  		// setUpBeforeClass().
  		return paraLangsameFahrzeuge.erzeugeDatensatz(((ClientDavConnection)m_connection));
	}
	
	/**
	 * Erzeugt eine Massnahmen Anforderung
	 * @return Massnahmen Anforderung
	 */
	private Massnahmenanforderung erzeugeMassnahmenAnforderung(SystemObject anzeige){
		// The object graph holds one alternative with one display record. The vectors are attached
		// before they are filled, and later additions show through the same references.
		Massnahmenanforderung massnahmeAnforderung = new Massnahmenanforderung();
		Vector<EinzelMassnahmeAlternative> einzelMassnahmenAlt = new Vector<EinzelMassnahmeAlternative>();
		massnahmeAnforderung.setEinzelMassnahmeAlternative(einzelMassnahmenAlt);
		
		EinzelMassnahmeAlternative einzelMassnahmeAlt = new EinzelMassnahmeAlternative();
		einzelMassnahmenAlt.add(einzelMassnahmeAlt);
		Vector<AnzeigenDatensatz> anzeigenDatensaetze = new Vector<AnzeigenDatensatz>();
		einzelMassnahmeAlt.setEinzelMassnahmeAlternative(anzeigenDatensaetze);
		
		AnzeigenDatensatz anzeigeDatensatz = new AnzeigenDatensatz();
		anzeigenDatensaetze.add(anzeigeDatensatz);
		
		Data massnahmeAnforderungResult = m_connection.createData(m_dataModel.getAttributeGroup("atg.sswSbaMassnahmenAnforderung"));
		// The array lengths must be set before getItem(0). Without them, item 0 of both arrays
		// does not exist.
		massnahmeAnforderungResult.getArray("EinzelMassnahmeAlternative").setLength(1);
		massnahmeAnforderungResult.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").setLength(1);
		// wvzInhalt is a sub-item of massnahmeAnforderungResult. Only this sub-item leaves the
		// method, through the display record.
		Data wvzInhalt = massnahmeAnforderungResult.getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").getItem(0).getItem("WVZInhalt");
		SystemObject anzeigeInhalt = m_dataModel.getObject("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle");
		wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(anzeigeInhalt);
		wvzInhalt.getScaledValue("Blinken").setText("Nein");
		wvzInhalt.getScaledValue("Blinktakt").set(-1);
		
		// There is no graphic display; the content comes only from the display content and the
		// changeable text.
		wvzInhalt.getArray("GrafikDarstellungen").setLength(0);
		wvzInhalt.getReferenceValue("Wechseltext").setText("undefiniert");

		
		anzeigeDatensatz.setAnzeige(anzeige);
		anzeigeDatensatz.setAnzeigeInhalt(anzeigeInhalt);
		anzeigeDatensatz.setAbsolutNotwendig(false);
		anzeigeDatensatz.setNotwendig(false);
		anzeigeDatensatz.setPriorität(-1);
		anzeigeDatensatz.setVerschiebbarNachfolger(0);
		anzeigeDatensatz.setVerschiebbarVorgänger(0);
		anzeigeDatensatz.setWvzInhalt(wvzInhalt);


		return massnahmeAnforderung;
	}
	
	/** Parametriere das übergebene DynamicObject mit den übergebenen Daten
	 * 
	 * @param dynObjUe Die Ursacheneinheit
	 * @param atgParameterVorgabe AtgParameterVorgabe
	 * @param atgEinzelmassnahme AtgEinzelMassnahme
	 * @param atgUrsachenEinheit AtgUrsachenEinheit
	 * @param atgMqZuordnung AtgMqZuordnung
	 */
	private void parametriereDynObjUrsachenEinheit(DynamicObject dynObjUe, Data atgParameterVorgabe, Data atgEinzelmassnahme, Data atgUrsachenEinheit, Data atgMqZuordnung){
		// For a null unit nothing is sent and no failure is raised.
		if(dynObjUe != null){
			System.out.println("Ursacheneinheit " + dynObjUe + " parametrieren");
			// Parametrierung senden
			final Aspect aspektParaVorgabe = m_dataModel.getAspect("asp.parameterVorgabe");
			// ParameterVorgabe
			if(atgParameterVorgabe != null){
				try{
					final AttributeGroup atgLangsameFahrzeuge = m_dataModel.getAttributeGroup("atg.sswSbaUeLangsameFahrzeuge");
					DataDescription dataDescParaSollZaehlstelle = new DataDescription(atgLangsameFahrzeuge, aspektParaVorgabe);
					// The order is the group of this module first, then the single measure, then
					// the unit data, then the measuring cross-section assignment.
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjUe, dataDescParaSollZaehlstelle, atgParameterVorgabe, 60000);
				}
				catch(SenderException e){
					// A failed group is only printed, and the remaining groups are still sent.
					e.printStackTrace();
				}
			}
			// Einzelmassnahme
			if(atgEinzelmassnahme != null){
				try{
					final AttributeGroup atgEinzelmassnahmeObj = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
					DataDescription dataDescParaSollZaehlstelle = new DataDescription(atgEinzelmassnahmeObj, aspektParaVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjUe, dataDescParaSollZaehlstelle, atgEinzelmassnahme, 60000);
				}
				catch(SenderException e){
					e.printStackTrace();
				}
			}
			// UrsachenEinheit
			if(atgUrsachenEinheit != null){
				try{
					final AttributeGroup atgUrsachenEinheitObj = m_dataModel.getAttributeGroup("atg.sswSbaUrsachenEinheit");
					DataDescription dataDescParaSollZaehlstelle = new DataDescription(atgUrsachenEinheitObj, aspektParaVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjUe, dataDescParaSollZaehlstelle, atgUrsachenEinheit, 60000);
				}
				catch(SenderException e){
					e.printStackTrace();
				}
			}
			// MQ-Zuordnung
			if(atgMqZuordnung != null){
				try{
					final AttributeGroup atgMqZuordnungObj = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
					DataDescription dataDescParaSollZaehlstelle = new DataDescription(atgMqZuordnungObj, aspektParaVorgabe);
					SimpleSenderMitWartenAufParametrierung.sendWait(m_connection, dynObjUe, dataDescParaSollZaehlstelle, atgMqZuordnung, 60000);
				}
				catch(SenderException e){
					e.printStackTrace();
				}
			}
		}//if
	}

	/**
	 * The steps wait on m_objekt, not on m_objekt2. An analysis that arrives alone therefore does
	 * not end a step's wait. The step sees the analysis through m_analyseMqErhalten once
	 * neueDaten() has woken it or the 10 s have run out.
	 */
	@Override
	public void neueDatenSituationAnalyseMq(SituationAnalyseMq analyseMQ) {
		System.out.println("LangsameFahrzeugeTest.neueDatenSituationAnalyseMq()" + analyseMQ);
		m_analyseMq = analyseMQ;
		m_analyseMqErhalten = true;
		synchronized (m_objekt2) {
			m_objekt2.notify();
		}		
	}

}
