/*
 * Checks that at 300 seconds the two existing messages rdsMeldung2 and rdsMeldung3 each get
 * exactly one update in the message set. Both objects are looked up by PID in the data model and
 * passed to one WarteAufAktualisierteDaten waiter with a 55000 ms limit. Its map of updated data,
 * keyed by PID, is read right after construction. The map's size and entries are asserted before
 * any record field is read. Then the later data time is compared with 300000 ms, and each record's
 * message fields are compared with fixed expected values.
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
 * Pruefung von 'Meldung aktualisiert'<br>
 * Prueffall 1.2: rdsMeldung2 und rdsMeldung3 werden nach 300 Sekunden aktualisiert<br>
 */
public class Prueffall1_2_300s extends RDSTMCPrueffall {
	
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
	public void testPrueffall_1_2_300s() throws Exception {
		// If this check throws, no object lookup or waiter is set up, so the test ends before any
		// waiting.
		assertTestGeneratorLaeuft();
		
		// Objekte suchen und pruefen
		SystemObject rdsMeldung2 = getDataModel().getObject("rdsMeldung2"); //$NON-NLS-1$
		// Failing here stops the test before a null object would reach the waiter array or the
		// getPid() calls below.
		Assert.assertNotNull("Objekt rdsMeldung2 existiert", rdsMeldung2); //$NON-NLS-1$
		
		SystemObject rdsMeldung3 = getDataModel().getObject("rdsMeldung3"); //$NON-NLS-1$
		Assert.assertNotNull("Objekt rdsMeldung3 existiert", rdsMeldung3); //$NON-NLS-1$
		
		// 55-seitigen Timeout einrichten
		WarteAufAktualisierteDaten warteAuf = new WarteAufAktualisierteDaten(
				getConnection(), 
				getMeldungsMenge(),
				new SystemObject[] {rdsMeldung2, rdsMeldung3},
				getDataDescription(),
				55000);

		// Parameter fuer Vergleiche setzen
		ResultData rdsMeldung2_Daten = warteAuf.getAktualisierteDaten().get(rdsMeldung2.getPid());
		// Either lookup returns null when that object got no update. The assertion below checks
		// both for null before the time check reads getDataTime(), so a missing update fails with
		// a message rather than a NullPointerException. Math.max then picks the later time: with
		// 299800 and 300100, 300100 is compared with 300000.
		ResultData rdsMeldung3_Daten = warteAuf.getAktualisierteDaten().get(rdsMeldung3.getPid());
		
		// Pruefen: je 1 Aktualisierung von rdsMeldung2 und rdsMeldung3
		Assert.assertTrue("2 Meldungen " + rdsMeldung2.getPid() + ", " + rdsMeldung3.getPid() + //$NON-NLS-1$ //$NON-NLS-2$
				" wurden aktualisiert", //$NON-NLS-1$ 
				warteAuf.getAktualisierteDaten().size() == 2 &&
				rdsMeldung2_Daten != null &&
				rdsMeldung2_Daten.getObject().equals(rdsMeldung2) && 
				rdsMeldung3_Daten != null &&
				rdsMeldung3_Daten.getObject().equals(rdsMeldung3));		
		
		// Zusaetzliche Tests
		assertPruefZeitKorrekt(300000, Math.max(rdsMeldung2_Daten.getDataTime(), rdsMeldung3_Daten.getDataTime()));
		// Expects a 'Modifikation' record for rdsMeldung2 with Ort 103 and speed 11907. The
		// rdsMeldung3 call below differs only in Ort 108 and speed 11906.
		assertMeldungsDatenKorrekt(
				rdsMeldung2_Daten,
				0,
				"Modifikation",
				3,
				0, // index
				0, // lfdNr
				-1, // Abstand
				103, // Ort
				11907, // Geschwindigkeit
				null,
				null);
		
		// Runs only if the rdsMeldung2 check passed, because a failing assertion ends the method.
		assertMeldungsDatenKorrekt(
				rdsMeldung3_Daten,
				0,
				"Modifikation",
				3,
				0, // index
				0, // lfdNr
				-1, // Abstand
				108, // Ort
				11906, // Geschwindigkeit
				null,
				null);		
	}
}
