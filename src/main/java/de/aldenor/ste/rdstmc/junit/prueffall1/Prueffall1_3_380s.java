/*
 * Checks that at 380 seconds, within one wait, the existing message rdsMeldung3 is updated and a
 * new message rdsMeldung4 is created. WarteAufNeueUndAktualisierteDaten takes two separate arrays,
 * the PIDs expected as new and the objects expected to be updated, with a 55000 ms limit. It
 * exposes two PID-keyed maps, one for each kind. Both maps are checked for exact size and content
 * before the later of the two data times is compared with 380000 ms and each record's fields are
 * checked.
 */
package de.aldenor.ste.rdstmc.junit.prueffall1;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.rdstmc.junit.RDSTMCPrueffall;
import de.aldenor.ste.rdstmc.junit.tools.WarteAufNeueUndAktualisierteDaten;
import de.aldenor.sys.funclib.debug.Debug;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pruefung von 'Meldung aufgehoben'<br>
 * Prueffall 1.3: rdsMeldung3 wird nach 380 Sekunden aufgehoben. rdsMeldung4 wird erzeugt.<br>
 */
public class Prueffall1_3_380s extends RDSTMCPrueffall {
	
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
	public void testPrueffall_1_3_380s() throws Exception {
		assertTestGeneratorLaeuft();
		
		// Objekt suchen und pruefen
		SystemObject rdsMeldung3 = getDataModel().getObject("rdsMeldung3"); //$NON-NLS-1$
		// Stops the test before a null object would reach the waiter array or getPid().
		Assert.assertNotNull("Objekt rdsMeldung3 existiert", rdsMeldung3); //$NON-NLS-1$
		
		// 55-seitigen Timeout einrichten
		String rdsMeldung4_PID = "rdsMeldung4"; //$NON-NLS-1$
		// The first array holds a PID string because rdsMeldung4 has no SystemObject yet. The
		// second holds the existing rdsMeldung3.
		WarteAufNeueUndAktualisierteDaten warteAuf = new WarteAufNeueUndAktualisierteDaten(
				getConnection(), 
				getMeldungsMenge(),
				new String[] {rdsMeldung4_PID},
				new SystemObject[] {rdsMeldung3},
				getDataDescription(),
				55000);

		// Parameter fuer Vergleiche setzen
		ResultData rdsMeldung3_Daten = warteAuf.getAktualisierteDaten().get(rdsMeldung3.getPid());
		// Either lookup may be null. Both assertions below run before Math.max reads the data
		// times, so a missing record fails with a message and not a NullPointerException. With
		// times 379900 and 380200, 380200 is compared with 380000.
		ResultData rdsMeldung4_Daten = warteAuf.getNeueDaten().get(rdsMeldung4_PID);
		
		// Pruefen: 1 neues rdsMeldung4 Objekt
		Assert.assertTrue("1 neues Objekt " + rdsMeldung4_PID + " in der Menge " + //$NON-NLS-1$ //$NON-NLS-2$
				getMeldungsMenge().getName() + " wurde erzeugt",  //$NON-NLS-1$
				warteAuf.getNeueDaten().size() == 1 &&
				rdsMeldung4_Daten != null && 
				rdsMeldung4_Daten.getObject().getPid().equals(rdsMeldung4_PID));		
		
		// Pruefen: 1 Aktualisierung von rdsMeldung3
		Assert.assertTrue("1 Meldungen " + rdsMeldung3.getPid() + //$NON-NLS-1$
				" wurde aktualisiert", //$NON-NLS-1$ 
				warteAuf.getAktualisierteDaten().size() == 1 &&
				rdsMeldung3_Daten != null &&
				rdsMeldung3_Daten.getObject().equals(rdsMeldung3));

		// Zusaetzliche Tests
		assertPruefZeitKorrekt(380000, Math.max(rdsMeldung3_Daten.getDataTime(), rdsMeldung4_Daten.getDataTime()));
		// rdsMeldung3 is expected as 'Aufhebung' with the Ort 108 and speed 11906 it carried in
		// its 300 s update.
		assertMeldungsDatenKorrekt(
				rdsMeldung3_Daten,
				0,
				"Aufhebung",
				3,
				0, // index
				0, // lfdNr
				-1, // Abstand
				108, // Ort
				11906, // Geschwindigkeit
				null,
				null);
		// This is the only call among these checks with a non-null last pair: the name
		// 'rdsQuantität.LEN' and the value '5' are expected for rdsMeldung4.
		assertMeldungsDatenKorrekt(
				rdsMeldung4_Daten,
				0,
				"Modifikation",
				3,
				0, // index
				0, // lfdNr
				-2, // Abstand
				101, // Ort
				11907, // Geschwindigkeit
				"rdsQuantität.LEN",
				"5");
	}
}
