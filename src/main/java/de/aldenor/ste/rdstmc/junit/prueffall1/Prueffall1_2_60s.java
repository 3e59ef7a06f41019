/*
 * Checks that at 60 seconds exactly one new object, with PID rdsMeldung2, appears in the message
 * set. The object does not exist yet, so WarteAufNeueDaten is given the PID string rather than a
 * SystemObject, with a 105000 ms limit. Its PID-keyed map of new data is read after construction,
 * and its size and the record's PID are asserted before the data time is compared with 60000 ms
 * and the fields with fixed values.
 */
package de.aldenor.ste.rdstmc.junit.prueffall1;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.rdstmc.junit.RDSTMCPrueffall;
import de.aldenor.ste.rdstmc.junit.tools.WarteAufNeueDaten;
import de.aldenor.sys.funclib.debug.Debug;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pruefung von 'Meldung aktualisiert'<br>
 * Prueffall 1.2: rdsMeldung2 wird nach 60 Sekunden erzeugt<br>
 */
public class Prueffall1_2_60s extends RDSTMCPrueffall {
	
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
	public void testPrueffall_1_2_60s() throws Exception {
		assertTestGeneratorLaeuft();

		// 105-seitigen Timeout einrichten
		String rdsMeldung2_PID = "rdsMeldung2"; //$NON-NLS-1$
		// The result map is queried directly after this constructor returns. The assertions
		// therefore judge whatever new data the waiter holds at that point.
		WarteAufNeueDaten warteAuf = new WarteAufNeueDaten(
				getConnection(), 
				getMeldungsMenge(),
				new String[] {rdsMeldung2_PID},
				getDataDescription(),
				105000);

		// Parameter fuer Vergleiche setzen
		ResultData rdsMeldung2_Daten = warteAuf.getNeueDaten().get(rdsMeldung2_PID);
		
		// Pruefen: 1 neues rdsMeldung2 Objekt
		Assert.assertTrue("1 neues Objekt " + rdsMeldung2_PID + " in der Menge " + //$NON-NLS-1$ //$NON-NLS-2$
				getMeldungsMenge().getName() + " wurde erzeugt",  //$NON-NLS-1$
				warteAuf.getNeueDaten().size() == 1 &&
				rdsMeldung2_Daten != null && 
				rdsMeldung2_Daten.getObject().getPid().equals(rdsMeldung2_PID));		
		
		// Zusaetzliche Tests
		assertPruefZeitKorrekt(60000, rdsMeldung2_Daten.getDataTime());
		// Reached only when the map held exactly the rdsMeldung2 entry, so the record is non-null
		// here. The expected Ort is 109.
		assertMeldungsDatenKorrekt(
				rdsMeldung2_Daten,
				0,
				"Modifikation",
				3,
				0, // index
				0, // lfdNr
				-1, // Abstand
				109, // Ort
				11907, // Geschwindigkeit
				null,
				null);
	}
}
