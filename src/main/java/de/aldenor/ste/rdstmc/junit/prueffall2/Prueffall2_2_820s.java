/*
 * Checks the 820 s step: within up to 55 s, rdsMeldung5 must get one more record and a new object
 * rdsMeldung6 must appear in the message set with data. The update must now carry the status
 * Aufhebung, while the new message is a Modifikation carrying a quantity value. A one second pause
 * at the end separates this step from the next test on the same connection.
 */
package de.aldenor.ste.rdstmc.junit.prueffall2;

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
 * Prüffall 2.2.4 nach 820s: Aufhebungsmeldung und neue Modifikationsmeldung
 */
public class Prueffall2_2_820s extends RDSTMCPrueffall {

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
    public void testPrueffal2_2_4_820s() throws Exception {
        assertTestGeneratorLaeuft();

        SystemObject meldung5 = getDataModel().getObject("rdsMeldung5");
        Assert.assertNotNull("Objekt rdsMeldung5 existiert", meldung5);
        // Only the PID is known in advance, since the object does not exist until the generator
        // creates it.
        final String pidNeu = "rdsMeldung6";

        WarteAufNeueUndAktualisierteDaten daten = new WarteAufNeueUndAktualisierteDaten(getConnection(), getMeldungsMenge(),
                new String[] { pidNeu }, new SystemObject[] { meldung5 }, getDataDescription(), 55000);

        ResultData datenAktualisiert = daten.getAktualisierteDaten().get(meldung5.getPid());
        ResultData datenNeu = daten.getNeueDaten().get(pidNeu);
        Assert.assertTrue("1 neues Objekt " + pidNeu + " in der Menge " + getMeldungsMenge().getName() + " wurde erzeugt",
                daten.getNeueDaten().size() == 1 && datenNeu != null && datenNeu.getObject().getPid().equals(pidNeu));
        Assert.assertTrue("1 Meldungen " + meldung5.getPid() + " wurde aktualisiert", daten.getAktualisierteDaten().size() == 1
                && datenAktualisiert != null && datenAktualisiert.getObject().equals(meldung5));

        // The later of the two data times is checked against 820000 ms, so both records must have
        // arrived in time.
        assertPruefZeitKorrekt(820 * 1000, Math.max(datenAktualisiert.getDataTime(), datenNeu.getDataTime()));

        // Same expected values as in the 780 s check except the status text.
        assertMeldungsDatenKorrekt(datenAktualisiert, 0, "Aufhebung", 3, 0, 0, -1, 813, 11906, null, null);
        // The only expectation here with a quantity: rdsQuantität.LEN with value 5.
        assertMeldungsDatenKorrekt(datenNeu, 0, "Modifikation", 3, 0, 0, -2, 717, 11907, "rdsQuantität.LEN", "5");

        // Eine Sekunde warten, bevor der nächste Prüffall beginnt
        getConnection().sleep(1000);

    }

}
