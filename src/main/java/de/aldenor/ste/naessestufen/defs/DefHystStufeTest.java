/*
 * Checks DefHystStufe.getHystStufeFromDavWert against a fixed table of DaV values for two stage
 * types, always with radius 0. The test method chains the table rows with &&, so after the first
 * mismatch the remaining rows are not evaluated, and asserts the combined result; the helper
 * compares one row and reports it.
 */
package de.aldenor.ste.naessestufen.defs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * NaessestufenAuswertung
 */
public class DefHystStufeTest {

	boolean m_lastErg = false;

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

    /**
     * Test method for {@link DefHystStufe#getHystStufeFromDavWert(int, int, int)}.
     */
    @Test
    public void testGetHystStufeFromDavWert() {
   	 	Boolean verbose = false;

   	 	// For WFD, -1 to -3 give WFD_NV, 0 to 3 give WFD0 to WFD3, and 4 gives null; for NI the
   	 	// stages run one further, to NI4, with 5 giving null.
   	 	boolean b = true;
   	 	int typ = Defs.cStufenTypWfd;
   	 	b = b && pruefeGetHystStufeFromDavWert1(-1,typ, DefHystStufe.WFD_NV, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(-2,typ, DefHystStufe.WFD_NV, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(-3,typ, DefHystStufe.WFD_NV, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(0,typ, DefHystStufe.WFD0, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(1,typ, DefHystStufe.WFD1, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(2,typ, DefHystStufe.WFD2, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(3,typ, DefHystStufe.WFD3, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(4,typ, null, verbose);

   	 	typ = Defs.cStufenTypNi;
   	 	b = b && pruefeGetHystStufeFromDavWert1(-1,typ, DefHystStufe.NI_NV, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(-2,typ, DefHystStufe.NI_NV, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(-3,typ, DefHystStufe.NI_NV, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(0,typ, DefHystStufe.NI0, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(1,typ, DefHystStufe.NI1, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(2,typ, DefHystStufe.NI2, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(3,typ, DefHystStufe.NI3, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(4,typ, DefHystStufe.NI4, verbose);
   	 	b = b && pruefeGetHystStufeFromDavWert1(5,typ, null, verbose);

   	 	m_lastErg = true;
   	 	Assert.assertTrue(b);
    }

    /**
     * Prueft, ob zu einem DaV-Wert und Stufentyp die erwartete Hysteresestufe geliefert wird.
     *
     * @param dav DaV-Wert
     * @param typ Stufentyp
     * @param erwartet erwartete Stufe, null wenn keine
     * @param verbose Ergebnis ausgeben
     * @return true, wenn die gelieferte Stufe der erwarteten entspricht
     */
    public boolean pruefeGetHystStufeFromDavWert1(int dav, int typ, DefHystStufe erwartet, Boolean verbose) {
    	// dav Radius
    	int radius = 0;

    	DefHystStufe geliefert = DefHystStufe.getHystStufeFromDavWert(dav, typ, radius);

    	boolean b = false;
        // Null-safe match: both null counts as equal, otherwise equals on the returned stage
        // decides, so a non-null expectation against a null result is a mismatch.
        if (((geliefert == null) && (erwartet == null)) ||
      		  ((geliefert != null) && (geliefert.equals(erwartet)))) {
        	b = true;
          }

        // Message like "<type mnemonic>,2=> WFD2"; on mismatch it goes to stderr with the input
        // and expected value, and to stdout only when verbose is set.
        String msg = Defs.getStufenTypMn(typ) + "," + dav +"=> ";
        msg = msg + geliefert;
        if (b == false) {
      	    String s = "Input: " + dav + " ,erwartet: " + erwartet + "\n";
      	    s = s + " ,geliefert:" + msg;
      	    System.err.println(s);
        }

        // verbose is a Boolean unboxed here, so passing null would throw NullPointerException.
        if (verbose) {
      	  System.out.println(msg);
        }

        return b;
    }
}
