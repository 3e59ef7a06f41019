/*
 * Checks the 780 s step: it waits up to 45 s for a further record of rdsMeldung5 after its initial
 * one and verifies its time and content. WarteAufAktualisierteDaten records updates of every
 * rdsMeldung element of the set, so the size check of one also rules out updates to other
 * messages.
 */
package de.aldenor.ste.rdstmc.junit.prueffall2;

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
 * Prüffall 2.2.4 nach 780s: Modifikationsmeldung
 */
public class Prueffall2_2_780s extends RDSTMCPrueffall {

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
    public void testPrueffal2_2_4_780s() throws Exception {
        assertTestGeneratorLaeuft();

        SystemObject meldung = getDataModel().getObject("rdsMeldung5");
        Assert.assertNotNull("Objekt rdsMeldung5 existiert", meldung);

        // Blocks until rdsMeldung5 has a second record or 45000 ms pass.
        WarteAufAktualisierteDaten daten = new WarteAufAktualisierteDaten(getConnection(), getMeldungsMenge(),
                new SystemObject[] { meldung }, getDataDescription(), 45 * 1000);

        ResultData meldungsDaten = daten.getAktualisierteDaten().get(meldung.getPid());
        // If meldungsDaten is null, this assertion fails first, so the dereferences on the
        // following lines are not reached.
        Assert.assertTrue("1 Meldungen " + meldung.getPid() + " wurde aktualisiert", daten.getAktualisierteDaten().size() == 1
                && meldungsDaten != null && meldungsDaten.getObject().equals(meldung));
        // 13 * 60 * 1000 = 780000 ms. Here the data time of the record is checked, not the current
        // time.
        assertPruefZeitKorrekt(13 * 60 * 1000, meldungsDaten.getDataTime());

        assertMeldungsDatenKorrekt(meldungsDaten, 0, "Modifikation", 3, 0, 0, -1, 813, 11906, null, null);
    }

}
