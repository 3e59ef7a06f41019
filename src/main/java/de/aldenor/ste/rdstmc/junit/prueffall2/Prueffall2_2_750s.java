/*
 * Checks that nothing changes 750 s after the start point. It sleeps until 12 minutes after the
 * start point set by Prueffall2_1, then watches the message set for 30 s and expects neither new
 * messages nor further records for existing ones.
 */
package de.aldenor.ste.rdstmc.junit.prueffall2;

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
 * Prüffall 2.2 nach 750s: keine neuen oder aktualisierten Meldungen
 */
public class Prueffall2_2_750s extends RDSTMCPrueffall {

    private static final Debug _debug = Debug.getLogger();

    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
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

    @Test
    public void testPrueffall_2_2_750s() throws Exception {
        assertTestGeneratorLaeuft();

        // Start point plus 720000 ms equals generator start plus 30100 ms, as derived in
        // Prueffall2_1.
        getConnection().sleepUntil(getStartZeitpunkt() + 12 * 60 * 1000);

        WarteAufNeueUndAktualisierteDaten daten = new WarteAufNeueUndAktualisierteDaten(getConnection(),
                getMeldungsMenge(), new String[0], new SystemObject[0], getDataDescription(), 30000);

        // 720000 + 30000 = 750000 ms, compared against the connection time after the 30 s window.
        assertPruefZeitKorrekt(12 * 60 * 1000 + 30 * 1000, getConnection().getTime());

        // The empty arrays name no expected message, so any entry in either map fails the test.
        Assert.assertTrue("Keine neuen Objekte erzeugt", daten.getNeueDaten().size() == 0);
        Assert.assertTrue("Keine neuen Datensätze zu bestehenden Objekten erzeugt", daten.getAktualisierteDaten().size() == 0);
    }

}
