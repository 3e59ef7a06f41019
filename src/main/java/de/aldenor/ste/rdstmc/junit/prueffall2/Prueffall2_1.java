/*
 * Starts the test generator for test case 2 and checks its first output. The generator runs on its
 * own thread, and the test then waits for the first records of rdsMeldung4 and rdsMeldung5 and
 * checks their contents. It also fixes the start point that the later 2.2 test classes read back
 * through getStartZeitpunkt, so it has to run before them. The generator start time is kept in a
 * static field because it is taken in the class setup and read in the test.
 */
package de.aldenor.ste.rdstmc.junit.prueffall2;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.rdstmc.junit.RDSTMCPrueffall;
import de.aldenor.ste.rdstmc.junit.tools.JUnitHelper;
import de.aldenor.ste.rdstmc.junit.tools.WarteAufDaten;
import de.aldenor.ste.rdstmc.test.Prueffall2;
import de.aldenor.sys.funclib.debug.Debug;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Prüffall 2.1
 */
public class Prueffall2_1 extends RDSTMCPrueffall {

    private static final Debug _debug = Debug.getLogger();

    private static long _testGeneratorStart;

    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
        Debug.setLoggerLevel("DEFAULT", Debug.CONFIG);
        Debug.setHandlerLevel("StdErr", Debug.CONFIG);
        // The generator gets the shared connection of the JUnitHelper singleton. Running it on a
        // separate thread lets the test thread wait for its data in the meantime.
        Thread t = new Thread(new Prueffall2(JUnitHelper.getInstance().getConnection(), true));
        t.start();
        setTestGenerator(t);
        // Taken from the connection's clock, the same clock the test reads later, so the 30 s
        // budget is measured in one time base.
        _testGeneratorStart = getConnection().getTime();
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
    public void testPrueffall_2_1() throws Exception {
        assertTestGeneratorLaeuft();

        SystemObject meldung4 = getDataModel().getObject("rdsMeldung4");
        Assert.assertNotNull("Objekt rdsMeldung4 existiert", meldung4);

        SystemObject meldung5 = getDataModel().getObject("rdsMeldung5");
        Assert.assertNotNull("Objekt rdsMeldung5 existiert", meldung5);

        // Blocks in the constructor for up to 30000 ms or until both messages have delivered data.
        WarteAufDaten daten = new WarteAufDaten(getConnection(), new SystemObject[] { meldung4, meldung5 },
                getDataDescription(), 30000);

        long zeit = getConnection().getTime();
        // Remaining part of the 30 s budget: data arriving 5000 ms after generator start gives
        // 25000. Since zeit + restzeit always equals generator start + 30000, the start point set
        // below is generator start + 30100 - 720000 ms, no matter when the data arrived.
        long restzeit = 30000 - (zeit - _testGeneratorStart);
        Assert.assertTrue("Zu prüfende Applikation liefert Daten innerhalb von 30s", restzeit > 0);
        // Bezugszeitpunkt für die folgenden Prüffälle: 12 Minuten vor Ablauf der 30s-Frist
        setStartZeitpunkt(zeit + restzeit + 100 - 12 * 60 * 1000);

        ResultData datenMeldung4 = daten.getDaten().get(meldung4.getPid());
        ResultData datenMeldung5 = daten.getDaten().get(meldung5.getPid());
        // The entry must exist and must also belong to the requested message, so both are checked.
        Assert.assertTrue("Daten für Objekt " + meldung4.getPid() + " empfangen",
                (datenMeldung4 != null && datenMeldung4.getObject().equals(meldung4)));
        Assert.assertTrue("Daten für Objekt " + meldung5.getPid() + " empfangen",
                (datenMeldung5 != null && datenMeldung5.getObject().equals(meldung5)));

        assertMeldungsDatenKorrekt(datenMeldung4, 0, "Aufhebung", 3, 0, 0, -1, 108, 11907, null, null);
        assertMeldungsDatenKorrekt(datenMeldung5, 0, "Modifikation", 3, 0, 0, -1, 131, 11906, null, null);
    }

}
