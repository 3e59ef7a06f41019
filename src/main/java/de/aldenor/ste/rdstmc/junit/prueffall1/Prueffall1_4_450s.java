/*
 * Checks that at 450 seconds rdsMeldung4 gets exactly one update. The object is looked up by PID,
 * and a WarteAufAktualisierteDaten waiter watches only it for up to 25000 ms. The PID-keyed result
 * map must contain just that entry, with the matching object. The record's data time is then
 * compared with 450000 ms and its fields with fixed expected values.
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
 * Prueffall 1.4: rdsMeldung4 wird nach 450 Sekunden aktualisiert<br>
 */
public class Prueffall1_4_450s extends RDSTMCPrueffall {
	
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
	public void testPrueffall_1_4_450s() throws Exception {
		assertTestGeneratorLaeuft();

		// Objekte suchen und pruefen
		SystemObject rdsMeldung4 = getDataModel().getObject("rdsMeldung4"); //$NON-NLS-1$
		// Stops the test before a null object reaches the waiter array or getPid().
		Assert.assertNotNull("Objekt rdsMeldung4 existiert", rdsMeldung4); //$NON-NLS-1$
		
		// 25-seitigen Timeout einrichten
		WarteAufAktualisierteDaten warteAuf = new WarteAufAktualisierteDaten(
				getConnection(), 
				getMeldungsMenge(),
				new SystemObject[] {rdsMeldung4},
				getDataDescription(),
				25000);

		// Parameter fuer Vergleiche setzen
		ResultData rdsMeldung4_Daten = warteAuf.getAktualisierteDaten().get(rdsMeldung4.getPid());
		
		// Pruefen: 1 Aktualisierung von rdsMeldung4
		Assert.assertTrue("1 Meldungen " + rdsMeldung4.getPid() + " wurde aktualisiert", //$NON-NLS-1$
				warteAuf.getAktualisierteDaten().size() == 1 && rdsMeldung4_Daten != null &&
				rdsMeldung4_Daten.getObject().equals(rdsMeldung4));

		// Zusaetzliche Tests
		assertPruefZeitKorrekt(450000, rdsMeldung4_Daten.getDataTime());
		// The expected values are Ort 108 and Abstand -1. The preceding update check at 420 s
		// expected Ort 103 with the same Abstand and speed.
		assertMeldungsDatenKorrekt(
				rdsMeldung4_Daten,
				0,
				"Modifikation",
				3,
				0, // index
				0, // lfdNr
				-1, // Abstand
				108, // Ort
				11907, // Geschwindigkeit
				null,
				null);
	}
}
