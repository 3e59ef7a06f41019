/*
 * Unit tests for the two parameter tables of SswSbaMessstelle: the wetness level looked up from a
 * pair of hysteresis levels (WFD and NI), and the drying delay between a wetter and a drier
 * wetness level. Each test builds a fresh station and checks its default values through the two
 * private pruefe helpers. It then changes the table with add or set calls and checks it again.
 * Each test stores its overall result in m_lastErg, which lets pruefeSswSbaMessstelle chain all
 * tests without JUnit. main does the same logger setup that JUnit runs once before the class.
 */
package de.aldenor.ste.naessestufen.data;

import de.aldenor.ste.naessestufen.defs.DefHystStufe;
import de.aldenor.ste.naessestufen.defs.DefNaessestufe;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.naessestufen.main.MainGlobParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** 
 * Pruefklasse fuer SswSbaMessstelle.
 */

public class SswSbaMessstelleTest
{


	/** letztes Pruef-Ergebnis. */
	private boolean m_lastErg = false;
	/** schreibe in Protokoll */
	public boolean m_mitProt = true;



	public SswSbaMessstelleTest()
	{
	}

	/**
	 * Runs once before all tests and initialises the logger from the global parameters; main calls
	 * it by hand because no JUnit runner does.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		MyLogger.initInstance( MainGlobParams.getInstance().getDebMylogger() );
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}
	
	
	/**
	 * Testet das Hinzufuegen von Paramterdaten.
	 */
	@Test
	public void testAddParNaesseStufe()
	{
		// A new station per test means each test starts from the default tables, whatever other
		// tests changed.
		SswSbaMessstelle messstelle = new SswSbaMessstelle("MesstelleTest");
		boolean erg;
		boolean ok = true;
		// Default for WFD3/NI2 is NASS3, the same value the full default grid in
		// testGetParNaesseStufe expects.
		ok = (ok && pruefeGetParNaesseStufe1( 
							messstelle, 
							DefHystStufe.WFD3,
							DefHystStufe.NI2,
							DefNaessestufe.NASS3 ));
		// With the last argument true, the existing entry for WFD3/NI2 is replaced by TROCKEN.
		messstelle.addParNaesseStufe(DefHystStufe.WFD3, DefHystStufe.NI2, DefNaessestufe.TROCKEN, true);
		ok = (ok && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD3, DefHystStufe.NI2, DefNaessestufe.TROCKEN ));
		// addParNaesseStufe mit null darf nichts machen.
		messstelle.addParNaesseStufe( DefHystStufe.WFD3, DefHystStufe.NI2, null, true );
		ok = (ok && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD3, DefHystStufe.NI2, DefNaessestufe.TROCKEN ));
		// With the last argument false, the existing entry must stay as it is, so TROCKEN is still
		// expected afterwards.
		messstelle.addParNaesseStufe( DefHystStufe.WFD3, DefHystStufe.NI2, DefNaessestufe.NASS4, false );
		ok = (ok && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD3, DefHystStufe.NI2, DefNaessestufe.TROCKEN ));
		messstelle.addParNaesseStufe( DefHystStufe.WFD3, DefHystStufe.NI2, DefNaessestufe.NASS4, true );
		// The && chain short-circuits, so after the first failed check no later helper is called
		// and only that first mismatch is printed.
		erg = ok && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD3, DefHystStufe.NI2, DefNaessestufe.NASS4 );

		// The result is stored before the assertion so that pruefeSswSbaMessstelle can read it
		// after calling this method directly.
		m_lastErg = erg;
		Assert.assertTrue( erg );
		
	}
	
	
	
	
	/**
	 * Testet die Aenderung bestehender Paramterdaten.
	 */
	@Test
	public void testSetParNaesseStufe()
	{
		SswSbaMessstelle messstelle = new SswSbaMessstelle("MesstelleTest");
		boolean erg;
		boolean ok = true; 
		// Default values for three combinations, before any list is set.
		ok = ok && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD1, DefHystStufe.NI4, DefNaessestufe.NASS4 );
		ok = ok && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD2, DefHystStufe.NI2, DefNaessestufe.NASS2 );
		ok = ok && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD3, DefHystStufe.NI2, DefNaessestufe.NASS3 );

		// The new list covers only WFD1/NI4 and WFD2/NI2 and leaves out WFD3/NI2.
		List<ParZuordNaesseStufe> neuParList = new ArrayList<ParZuordNaesseStufe>();
		neuParList.add( new ParZuordNaesseStufe( DefHystStufe.WFD1, DefHystStufe.NI4, DefNaessestufe.NASS3 ) );
		neuParList.add( new ParZuordNaesseStufe( DefHystStufe.WFD2, DefHystStufe.NI2, DefNaessestufe.NASS1 ) );
		
		// Test ueber Uebergabe einer Liste. Die bisherigen werden nun quasi geloescht.
		messstelle.setParNaesseStufeList( neuParList );
		ok = ok && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD1, DefHystStufe.NI4, DefNaessestufe.NASS3 );
		ok = ok && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD2, DefHystStufe.NI2, DefNaessestufe.NASS1 );
		// WFD3/NI2 is missing from the list and is expected to keep its default NASS3, so setting
		// a list does not remove entries it leaves out.
		ok = ok && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD3, DefHystStufe.NI2, DefNaessestufe.NASS3 );

		// und zum Test mal eine veraenderte Liste
		neuParList.clear();
		neuParList.add( new ParZuordNaesseStufe( DefHystStufe.WFD1, DefHystStufe.NI4, DefNaessestufe.NASS2 ) );
		messstelle.setParNaesseStufeList( neuParList );
		// Only checked after the reused list has been passed to the station again.
		erg = ok && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD1, DefHystStufe.NI4, DefNaessestufe.NASS2 );
		// WFD2/NI2 was NASS1 from the previous list, but it is missing from the new one and is
		// expected back at its default NASS2. Each set call therefore starts from the defaults,
		// not from the earlier list.
		erg = erg && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD2, DefHystStufe.NI2, DefNaessestufe.NASS2 );
		erg = erg && pruefeGetParNaesseStufe1( messstelle, DefHystStufe.WFD3, DefHystStufe.NI2, DefNaessestufe.NASS3 );

		m_lastErg = erg;
		Assert.assertTrue( "pruefeSetParTrocknungsPhase: " + erg, erg );

	}
	
	
	
	
	
	/**
	 * Testet das Hinzufuegen von Paramterdaten.
	 */
	@Test
	public void testAddParTrocknungsVerzoegerung()
	{
		SswSbaMessstelle messstelle = new SswSbaMessstelle("MesstelleTest");
		boolean erg = true;
		boolean ok = true;
		// Default delay from NASS2 to NASS1 is 60.
		ok = (ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS2, DefNaessestufe.NASS1, 60 ));
		messstelle.addParTrocknungsVerzoegerung( DefNaessestufe.NASS2, DefNaessestufe.NASS1, 120, true );
		ok = (ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS2, DefNaessestufe.NASS1, 120 ));
		// dauert zu lange -> darf nicht veraendert werden
		messstelle.addParTrocknungsVerzoegerung( DefNaessestufe.NASS2, DefNaessestufe.NASS1, 901, true );
		// 901 must be rejected while 120 was accepted, so the value 120 from before must remain.
		ok = (ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS2, DefNaessestufe.NASS1, 120 ));
		// kein ADD -> darf jetzt NICHT veraendert werden
		messstelle.addParTrocknungsVerzoegerung( DefNaessestufe.NASS2, DefNaessestufe.NASS1, 180, false );
		// With the last argument false, an existing value is not overwritten, even though 180
		// itself would be accepted.
		ok = (ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS2, DefNaessestufe.NASS1, 120 ));
		// hinzufuegen fuer NaeNV geht nicht
		messstelle.addParTrocknungsVerzoegerung( DefNaessestufe.NAESSESTUFE_NV, DefNaessestufe.NASS1, 180, true );
		// No entry may be created with NAESSESTUFE_NV as the source, and the getter is expected to
		// return 0 for such a pair.
		ok = (ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NAESSESTUFE_NV, DefNaessestufe.NASS1, 0 ));
		// hinzufuegen fuer Uebergang zu naesserer Stufe geht nicht
		messstelle.addParTrocknungsVerzoegerung( DefNaessestufe.NASS1, DefNaessestufe.NASS3, 180, true );
		// NASS1 to NASS3 goes to a wetter level, which is not a drying step, so the add is
		// rejected and 0 is expected.
		erg = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS1, DefNaessestufe.NASS3, 0 );

		m_lastErg = erg;
		Assert.assertTrue( "pruefeAddParTrocknungsPhase: " + erg, erg );

	}
	
	
	
	
	
	/**
	 * Testet die Aenderung bestehender Paramterdaten.
	 */
	@Test
	public void testSetParTrocknungsVerzoegerung()
	{
		SswSbaMessstelle messstelle = new SswSbaMessstelle("MesstelleTest");
		boolean ok = true; 
		// Defaults: 60 for each step between wet levels, 180 from NASS1 to TROCKEN.
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS4, DefNaessestufe.NASS3, 60 );
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS3, DefNaessestufe.NASS2, 60 );
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS1, DefNaessestufe.TROCKEN, 180 );
		
		List<ParZuordTrocknungsPhase> neuParList = new ArrayList<ParZuordTrocknungsPhase>();
		neuParList.add( new ParZuordTrocknungsPhase( DefNaessestufe.NASS4, DefNaessestufe.NASS3, 120 ) );
		neuParList.add( new ParZuordTrocknungsPhase( DefNaessestufe.NASS3, DefNaessestufe.NASS2, 180 ) );
		
		// Test ueber Uebergabe einer Liste. Die bisherigen werden nun quasi geloescht.
		messstelle.setParTrocknungsVerzoegerungList( neuParList );
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS4, DefNaessestufe.NASS3, 120 );
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS3, DefNaessestufe.NASS2, 180 );
		// NASS1 to TROCKEN is not in the list and is expected to keep its default of 180.
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS1, DefNaessestufe.TROCKEN, 180 );

		// und zum Test mal eine veraenderte Liste
		neuParList.clear();
		neuParList.add( new ParZuordTrocknungsPhase( DefNaessestufe.NASS4, DefNaessestufe.NASS3, 300 ) );
		// Adds the same object a second time, so the list holds a duplicate entry for NASS4 to
		// NASS3. The test expects this to give 300 and not to fail.
		neuParList.add( neuParList.get(0) );
		messstelle.setParTrocknungsVerzoegerungList( neuParList );
		boolean erg = true;
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS4, DefNaessestufe.NASS3, 300 );
		// das andere ist nun wieder auf dem Default-Wert
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS3, DefNaessestufe.NASS2, 60 );
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS1, DefNaessestufe.TROCKEN, 180 );
		erg = ok;
		

		m_lastErg = erg;
		Assert.assertTrue( "pruefeSetParTrocknungsPhase: " + erg, erg );

	}
	
	

	
	
	/**
	 * Testet Parameterzuordnungen aus Default-Initialisierung.
	 */
	@Test
	public void testGetParNaesseStufe()
	{
		SswSbaMessstelle messstelle = new SswSbaMessstelle( "MesstelleTest" );
		boolean erg = true;
		boolean ok = true;

		// 30 checks, one for every pair of the five WFD values and six NI values used here; only
		// the pair WFD_NV/NI_NV is expected to give NAESSESTUFE_NV.
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD0,DefHystStufe.NI0,DefNaessestufe.TROCKEN);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD0,DefHystStufe.NI1,DefNaessestufe.TROCKEN);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD0,DefHystStufe.NI2,DefNaessestufe.NASS1);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD0,DefHystStufe.NI3,DefNaessestufe.NASS2);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD0,DefHystStufe.NI4,DefNaessestufe.NASS2);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD0,DefHystStufe.NI_NV,DefNaessestufe.TROCKEN);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD1,DefHystStufe.NI0,DefNaessestufe.NASS1);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD1,DefHystStufe.NI1,DefNaessestufe.NASS1);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD1,DefHystStufe.NI2,DefNaessestufe.NASS2);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD1,DefHystStufe.NI3,DefNaessestufe.NASS3);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD1,DefHystStufe.NI4,DefNaessestufe.NASS4);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD1,DefHystStufe.NI_NV,DefNaessestufe.NASS1);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD2,DefHystStufe.NI0,DefNaessestufe.NASS2);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD2,DefHystStufe.NI1,DefNaessestufe.NASS2);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD2,DefHystStufe.NI2,DefNaessestufe.NASS2);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD2,DefHystStufe.NI3,DefNaessestufe.NASS3);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD2,DefHystStufe.NI4,DefNaessestufe.NASS4);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD2,DefHystStufe.NI_NV,DefNaessestufe.NASS2);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD3,DefHystStufe.NI0,DefNaessestufe.NASS2);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD3,DefHystStufe.NI1,DefNaessestufe.NASS2);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD3,DefHystStufe.NI2,DefNaessestufe.NASS3);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD3,DefHystStufe.NI3,DefNaessestufe.NASS3);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD3,DefHystStufe.NI4,DefNaessestufe.NASS4);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD3,DefHystStufe.NI_NV,DefNaessestufe.NASS3);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD_NV,DefHystStufe.NI0,DefNaessestufe.TROCKEN);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD_NV,DefHystStufe.NI1,DefNaessestufe.TROCKEN);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD_NV,DefHystStufe.NI2,DefNaessestufe.NASS1);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD_NV,DefHystStufe.NI3,DefNaessestufe.NASS2);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD_NV,DefHystStufe.NI4,DefNaessestufe.NASS3);
		ok = ok && pruefeGetParNaesseStufe1(messstelle,DefHystStufe.WFD_NV,DefHystStufe.NI_NV,DefNaessestufe.NAESSESTUFE_NV);
		erg = ok;
		

		m_lastErg = erg;
		Assert.assertTrue( erg );
		
	}
	
	
	
	
	/**
	 * Testet Parameterzuordnungen aus Default-Initialisierung.
	 */
	@Test
	public void testGetParTrocknungsVerzoegerung()
	{
		String titel  = "MesstelleTestTrocknungsphasen";
		SswSbaMessstelle messstelle = new SswSbaMessstelle( titel );
		boolean erg;
		boolean ok = true;
		// Full default chain from NASS4 down to TROCKEN: 60 for each of the three wet steps and
		// 180 for the last step to TROCKEN.
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS4, DefNaessestufe.NASS3, 60 );
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS3, DefNaessestufe.NASS2, 60 );
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS2, DefNaessestufe.NASS1, 60 );
		ok = ok && pruefeGetParTrocknungsVerzoegerung1( messstelle, DefNaessestufe.NASS1, DefNaessestufe.TROCKEN, 180 );

		erg = ok;

		m_lastErg = erg;
		// The title string is reused as the assertion message.
		Assert.assertTrue( titel, erg );

	} // testGetParTrocknungsVerzoegerung()


	
	


	/**
	 * Looks up the wetness level for the given WFD/NI pair and compares it with the expected one.
	 * Both null counts as a match. On a mismatch it prints the station id, the pair, the value
	 * found and the value expected to stderr, then returns false; it never throws.
	 */
	private boolean pruefeGetParNaesseStufe1(
			SswSbaMessstelle messstelle,
			DefHystStufe wfdStufe,
			DefHystStufe niStufe,
			DefNaessestufe naessestufe )
	{
		boolean erg;
		DefNaessestufe parErg = messstelle.getParNaesseStufe(wfdStufe,niStufe);
		// Returns false if only one of the two values is null; otherwise the result comes from
		// equals.
		erg = ((parErg == null && naessestufe == null) || 
				(parErg != null && parErg.equals(naessestufe)) );
		if( erg == false )
		{
			// Fehler....
			String ausgabe;
			ausgabe = "pruefeGetParNaesseStufe1, SswSbaMessstelle="+messstelle.getPid() + ": Warnung\n";
			ausgabe += wfdStufe+"/"+niStufe + "=>" + parErg + ". ";
			ausgabe += "Erwartet war " + naessestufe + ".";
			System.err.println( ausgabe );
		}
		return erg;
	}
	
	
	
	
	/**
	 * Reads the drying delay for the transition from the first level to the second and compares it
	 * exactly with the expected long. With m_mitProt true (the default), every check is printed to
	 * stdout, and a mismatch is also printed to stderr.
	 */
	private boolean pruefeGetParTrocknungsVerzoegerung1( 
			SswSbaMessstelle messstelle, 
			DefNaessestufe naessestufe, 
			DefNaessestufe naessestufeTroc, 
			long erwartet)
	{
		long parErg = messstelle.getParTrocknungsVerzoegerung( naessestufe, naessestufeTroc, false);
		
		// An expected 0 covers pairs for which no entry could be added, as in
		// testAddParTrocknungsVerzoegerung.
		boolean erg = parErg == erwartet;
		
		if( m_mitProt || !erg )
		{
			// Protokoll bzw. Fehler....
			String ausgabe;
			ausgabe = "pruefeGetParTrocknungsVerzoegerung1, SswSbaMessstelle="+messstelle.getPid();
			ausgabe += naessestufe+"/"+naessestufeTroc + "=>" + parErg + ". ";
			ausgabe += "Erwartet war " + erwartet + ". ";
			ausgabe += erg;
			if( m_mitProt )
				System.out.println( ausgabe );
			if( erg == false )
				System.err.println( ausgabe );
		
		}
		
		return erg;

	}
	
	
	
	
	
	/**
	 * Gibt die Parameterzuordnungstabelle auf der Konsole aus.
	 */
	public void testInitParKlassiNaessestufenMn()
	{
	
		// Without a @Test annotation JUnit does not run this method; it only prints the
		// wetness-level table to stdout for inspection by eye.
		SswSbaMessstelle messstelle = new SswSbaMessstelle("MesstelleTest");
		String ausgabe = messstelle.ausParKlassiNaessestufen();
		System.out.println(ausgabe);
		
	}
	
	
	
	
	
	public void testInitParKlassiTrocknungsphasenMn()
	{
		
		SswSbaMessstelle messstelle = new SswSbaMessstelle( "MesstelleTestTrocknungsphasen" );
		String ausgabe = messstelle.ausParKlassiTrocknungsphasen();
		System.out.println(ausgabe);
		
	}





	
	
	/**
	 * Ruft alle Pruefungen auf.
	 */
	public boolean pruefeSswSbaMessstelle()
	{
		String titel = "pruefeSswSbaMessstelle";
		boolean erg = true;

		boolean ok = true;
		
		// Each test builds its own station, so the order here does not change any result. A failed
		// check throws AssertionError out of Assert.assertTrue, which ends this chain before
		// m_lastErg is read.
		testGetParNaesseStufe();
		ok = ok && m_lastErg;
		
		testAddParNaesseStufe();
		ok = ok && m_lastErg;
		
		testGetParTrocknungsVerzoegerung();
		ok = ok && m_lastErg;
		
		testAddParTrocknungsVerzoegerung();
		ok = ok && m_lastErg;
		
		testSetParNaesseStufe();
		ok = ok && m_lastErg;
		
		testSetParTrocknungsVerzoegerung();
		// The last test's result is combined directly, without going through ok.
		erg = ok && m_lastErg;

		
		// One summary line, e.g. "pruefeSswSbaMessstelle(gesamt): true" when all six tests passed.
		String ausgabe = titel + "(gesamt): " + erg;


		System.out.println( ausgabe );
		
		return erg;
	}
	
	
	
	
	
	/**
	 * Fuehrt alle Pruefungen ohne JUnit aus.
	 */
	public static void main( String[] args )
	{

		try {
			// Must come before the tests so that the logger is initialised, as JUnit would do
			// through @BeforeClass.
			setUpBeforeClass();
			SswSbaMessstelleTest test = new SswSbaMessstelleTest();
			test.pruefeSswSbaMessstelle();
		} catch( Exception e )
		{
			// Catches only Exception. An AssertionError from a failed check is an Error, so it is
			// not caught here and leaves main.
			e.printStackTrace();
		}
		
	}


}
