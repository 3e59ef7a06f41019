/*
 * Checks that at 330 seconds the existing message rdsMeldung2 gets exactly one update, and that
 * the update is an 'Aufhebung' record. The object is looked up by PID and passed to a
 * WarteAufAktualisierteDaten waiter with a 45000 ms limit. The returned PID-keyed map must hold
 * only that object. The record's data time is then compared with 330000 ms and its fields with
 * fixed expected values.
 */
package de.aldenor.ste.rdstmc.junit.prueffall1;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.rdstmc.junit.RDSTMCPrueffall;
import de.aldenor.ste.rdstmc.junit.tools.WarteAufAktualisierteDaten;
import de.aldenor.sys.funclib.debug.Debug;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pruefung von 'Meldung aufgehoben'<br>
 * Prueffall 1.3: rdsMeldung2 wird nach 330 Sekunden aufgehoben.<br>
 */
public class Prueffall1_3_330s extends RDSTMCPrueffall {
	
	private static final Debug _debug = Debug.getLogger();

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception{
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testPrueffall_1_3_330s() throws Exception {
		assertTestGeneratorLaeuft();
		
		// Objekt suchen und pruefen
		SystemObject rdsMeldung2 = getDataModel().getObject("rdsMeldung2"); //$NON-NLS-1$
		// Stops the test before a null object would reach the waiter array or getPid().
		Assert.assertNotNull("Objekt rdsMeldung2 existiert", rdsMeldung2); //$NON-NLS-1$
		
		// 45-seitigen Timeout einrichten
		WarteAufAktualisierteDaten warteAuf = new WarteAufAktualisierteDaten(
				getConnection(), 
				getMeldungsMenge(),
				new SystemObject[] {rdsMeldung2},
				getDataDescription(),
				45000);

		// Parameter fuer Vergleiche setzen
		ResultData rdsMeldung2_Daten = warteAuf.getAktualisierteDaten().get(rdsMeldung2.getPid());
		
		// Pruefen: 1 Aktualisierung von rdsMeldung2
		Assert.assertTrue("1 Meldungen " + rdsMeldung2.getPid() + //$NON-NLS-1$
				" wurde aktualisiert", //$NON-NLS-1$ 
				warteAuf.getAktualisierteDaten().size() == 1 &&
				rdsMeldung2_Daten != null &&
				rdsMeldung2_Daten.getObject().equals(rdsMeldung2));		
		
		// Zusaetzliche Tests
		assertPruefZeitKorrekt(330000, rdsMeldung2_Daten.getDataTime());
		// Apart from the kind 'Aufhebung', these expected values match the 300 s modification
		// check of the same object: Ort 103, speed 11907, Abstand -1. The 'Aufhebung' is thus
		// expected to carry the last modified values unchanged.
		assertMeldungsDatenKorrekt(
				rdsMeldung2_Daten,
				0,
				"Aufhebung",
				3,
				0, // index
				0, // lfdNr
				-1, // Abstand
				103, // Ort
				11907, // Geschwindigkeit
				null,
				null);		
		
	}
}
