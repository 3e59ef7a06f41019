/*
 * Checks that at 700 seconds rdsMeldung5 gets exactly one update. The object is looked up by PID
 * and watched alone by a WarteAufAktualisierteDaten waiter for up to 95000 ms. The PID-keyed
 * result map must contain just this entry, with the matching object. Its data time is then
 * compared with 700000 ms and its fields with fixed values. The method ends with a call to the
 * connection's sleep.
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
 * Prueffall 1.4: rdsMeldung5 wird nach 700 Sekunden aktualisiert<br>
 */
public class Prueffall1_4_700s extends RDSTMCPrueffall {
	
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
	public void testPrueffall_1_4_700s() throws Exception {
		assertTestGeneratorLaeuft();

		// Objekte suchen und pruefen
		SystemObject rdsMeldung5 = getDataModel().getObject("rdsMeldung5"); //$NON-NLS-1$
		// Stops the test before a null object reaches the waiter array or getPid().
		Assert.assertNotNull("Objekt rdsMeldung5 existiert", rdsMeldung5); //$NON-NLS-1$
		
		// 95-seitigen Timeout einrichten
		WarteAufAktualisierteDaten warteAuf = new WarteAufAktualisierteDaten(
				getConnection(), 
				getMeldungsMenge(),
				new SystemObject[] {rdsMeldung5},
				getDataDescription(),
				95000);


		// Parameter fuer Vergleiche setzen
		ResultData rdsMeldung5_Daten = warteAuf.getAktualisierteDaten().get(rdsMeldung5.getPid());
		
		// Pruefen: 1 Aktualisierung von rdsMeldung5
		Assert.assertTrue("1 Meldungen " + rdsMeldung5.getPid() + " wurde aktualisiert", //$NON-NLS-1$
				warteAuf.getAktualisierteDaten().size() == 1 && rdsMeldung5_Daten != null &&
				rdsMeldung5_Daten.getObject().equals(rdsMeldung5));

		// Zusaetzliche Tests
		assertPruefZeitKorrekt(700000, rdsMeldung5_Daten.getDataTime());
		// The values return to those of the creation check at 420 s: Abstand -2, Ort 129, speed
		// 11906. They differ from the -1 and 131 expected at 620 s.
		assertMeldungsDatenKorrekt(
				rdsMeldung5_Daten,
				0,
				"Modifikation",
				3,
				0, // index
				0, // lfdNr
				-2, // Abstand
				129, // Ort
				11906, // Geschwindigkeit
				null,
				null);
		// Reached only after every assertion above has passed, since a failing assertion ends the
		// method first.
		getConnection().sleep(1000);
	}
}
