/*
 * Checks that at 420 seconds, within one wait, rdsMeldung4 gets an update and a new message
 * rdsMeldung5 is created. The existing object is looked up by PID and passed to
 * WarteAufNeueUndAktualisierteDaten in the updated-objects array, the new PID in the new-PIDs
 * array, with a 35000 ms limit. Each of the two PID-keyed result maps must hold exactly the
 * expected entry. After that, the later data time is compared with 420000 ms and both records'
 * fields are checked.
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
 * Pruefung von 'Meldung aktualisiert'<br>
 * Prueffall 1.4: rdsMeldung4 wird nach 420 Sekunden aktualisiert. rdsMeldung5 wird erzeugt.<br>
 */
public class Prueffall1_4_420s extends RDSTMCPrueffall {
	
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
	public void testPrueffall_1_4_420s() throws Exception {
		assertTestGeneratorLaeuft();

		// Objekte suchen und pruefen
		SystemObject rdsMeldung4 = getDataModel().getObject("rdsMeldung4"); //$NON-NLS-1$
		// Stops the test before a null object reaches the waiter array or getPid().
		Assert.assertNotNull("Objekt rdsMeldung4 existiert", rdsMeldung4); //$NON-NLS-1$
		
		// 35-seitigen Timeout einrichten
		String rdsMeldung5_PID = "rdsMeldung5"; //$NON-NLS-1$
		// rdsMeldung5 is passed as a PID string because no SystemObject exists for it yet.
		// rdsMeldung4 goes in the array of objects expected to be updated.
		WarteAufNeueUndAktualisierteDaten warteAuf = new WarteAufNeueUndAktualisierteDaten(
				getConnection(), 
				getMeldungsMenge(),
				new String[] {rdsMeldung5_PID},
				new SystemObject[] {rdsMeldung4},
				getDataDescription(),
				35000);

		// Parameter fuer Vergleiche setzen
		ResultData rdsMeldung4_Daten = warteAuf.getAktualisierteDaten().get(rdsMeldung4.getPid());
		// A null here means the record did not arrive. The two assertions below reject that before
		// Math.max reads getDataTime(). With 419700 and 420000, 420000 is compared with 420000.
		ResultData rdsMeldung5_Daten = warteAuf.getNeueDaten().get(rdsMeldung5_PID);
		
		// Pruefen: 1 neues rdsMeldung5 Objekt
		Assert.assertTrue("1 neues Objekt " + rdsMeldung5_PID + " in der Menge " + //$NON-NLS-1$ //$NON-NLS-2$
				getMeldungsMenge().getName() + " wurde erzeugt",  //$NON-NLS-1$
				warteAuf.getNeueDaten().size() == 1 &&
				rdsMeldung5_Daten != null && 
				rdsMeldung5_Daten.getObject().getPid().equals(rdsMeldung5_PID));		
		
		// Pruefen: 1 Aktualisierung von rdsMeldung4
		Assert.assertTrue("1 Meldungen " + rdsMeldung4.getPid() + " wurde aktualisiert", //$NON-NLS-1$
				warteAuf.getAktualisierteDaten().size() == 1 && rdsMeldung4_Daten != null &&
				rdsMeldung4_Daten.getObject().equals(rdsMeldung4));

		// Zusaetzliche Tests
		assertPruefZeitKorrekt(420000, Math.max(rdsMeldung4_Daten.getDataTime(), rdsMeldung5_Daten.getDataTime()));
		// rdsMeldung4 is expected with Abstand -1 and Ort 103, unlike the -3 and 105 checked at
		// 400 s.
		assertMeldungsDatenKorrekt(
				rdsMeldung4_Daten,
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
		// rdsMeldung5 is expected with Abstand -2, Ort 129 and speed 11906. The 700 s check of the
		// same object expects these same values again.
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
	}
}
