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
 * Pruefung von 'Meldung aufgehoben'<br>
 * Prueffall 1.3: Nach 340 Sekunden werden keine Meldungen erzeugt oder aktualisiert.<br>
 */
public class Prueffall1_3_340s extends RDSTMCPrueffall {
	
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
	 * Expects a quiet 10000 ms window ending at 340 s. The empty arrays name nothing expected, and
	 * both size checks require that nothing was recorded. No data record supplies a time, so the
	 * connection time after the wait is compared with 340000 ms.
	 */
	@Test
	public void testPrueffall_1_3_340s() throws Exception {
		assertTestGeneratorLaeuft();
		
		// 10-seitigen Timeout einrichten
		WarteAufNeueUndAktualisierteDaten warteAuf = new WarteAufNeueUndAktualisierteDaten(
				getConnection(), 
				getMeldungsMenge(),
				new String[] {},
				new SystemObject[] {},
				getDataDescription(),
				10000);

		// Pruefen auf Meldungsobjekte
		// Pruefe, ob die zeit stimmt
		assertPruefZeitKorrekt(340000, getConnection().getTime());
		
		// Pruefe, ob keine Meldungsobjekte erzeugt wurden
		Assert.assertTrue("Keine neuen Objekte erzeugt", warteAuf.getNeueDaten().size() == 0); //$NON-NLS-1$
		
		// Pruefe, ob keine Aktualisierungen geschehen sind
		Assert.assertTrue("Keine neuen Datensätze zu bestehenden Objekten erzeugt", //$NON-NLS-1$
				warteAuf.getAktualisierteDaten().size() == 0);
	}
}
