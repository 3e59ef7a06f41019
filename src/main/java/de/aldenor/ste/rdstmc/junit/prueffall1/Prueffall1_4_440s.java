package de.aldenor.ste.rdstmc.junit.prueffall1;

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
 * Prueffall 1.4: Nach 440 Sekunden wird nichts erzeugt oder aktualisiert<br>
 */
public class Prueffall1_4_440s extends RDSTMCPrueffall {
	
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

	/**
	 * Expects a quiet 20000 ms window ending at 440 s, with no object created and none updated. No
	 * data record supplies a time, so the connection time after the wait is compared with 440000
	 * ms.
	 */
	@Test
	public void testPrueffall_1_4_440s() throws Exception {
		assertTestGeneratorLaeuft();

		// 20-seitigen Timeout einrichten
		WarteAufNeueUndAktualisierteDaten warteAuf = new WarteAufNeueUndAktualisierteDaten(
				getConnection(), 
				getMeldungsMenge(),
				new String[] {},
				new SystemObject[] {},
				getDataDescription(),
				20000);

		// Pruefen, ob die zeit stimmt
		assertPruefZeitKorrekt(440000, getConnection().getTime());
		
		// Pruefen, ob keine Meldungsobjekte erzeugt wurden
		Assert.assertTrue("Keine neuen Objekte erzeugt", warteAuf.getNeueDaten().size() == 0); //$NON-NLS-1$
		
		// Pruefen, ob keine Aktualisierungen geschehen sind
		Assert.assertTrue("Keine neuen Datensätze zu bestehenden Objekten erzeugt", //$NON-NLS-1$
				warteAuf.getAktualisierteDaten().size() == 0);
	}
}
