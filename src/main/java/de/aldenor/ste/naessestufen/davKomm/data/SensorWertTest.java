/*
 * Tests SensorWert with JUnit 4: values 0 and 1 must count as ok and negative values not, a value
 * given an expiry argument must stop being ok after a wait, and the timestamp comes either from
 * construction time or from a given start time. Each test folds its checks into one boolean,
 * reports a failure through checkfail, then asserts.
 */
package de.aldenor.ste.naessestufen.davKomm.data;

import de.aldenor.ste.naessestufen.data.SensorWert;

import java.util.Date;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * NaessestufenAuswertung
 */
public class SensorWertTest {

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
     * Test method for {@link SensorWert#isOk()}.
     */
    @Test
    public void testIsOk() {
        StringBuilder pt;             // Meldung
        String       szMethod  = getClass() + "." + "testIsOk()" + ": ";

        // testen des neu angelegten Objekts
        pt = new StringBuilder();
        pt.append(szMethod);
        pt.append("Test ok status");
        
        // 0 and 1 must be ok, -99 and -3 not; with && a first false result skips the remaining
        // isOk calls.
        SensorWert s0 = new SensorWert(0);
        boolean isOk = true;
        isOk = isOk && s0.isOk();
        SensorWert s1 = new SensorWert(1);
        isOk = isOk && s1.isOk();
        SensorWert s2 = new SensorWert(-99);
        isOk = isOk && !s2.isOk();
        SensorWert s3 = new SensorWert(-3);
        isOk = isOk && !s3.isOk();
        checkfail(isOk, pt.toString());
        Assert.assertTrue(pt.toString(), isOk);
        
        pt = new StringBuilder();
        pt.append(szMethod);
        pt.append("Test expire time");        
        // Value 1 with expiry argument 1L must be ok at once and no longer ok after the 2000 ms
        // sleep; isOk still carries the first block's result.
        SensorWert tpsTest = new SensorWert(1, null, 1L);
        isOk = isOk && tpsTest.isOk();
        mySleep(2000);
        isOk = isOk && !tpsTest.isOk();
        checkfail(isOk, pt.toString());
        Assert.assertTrue(pt.toString(), isOk);                
    }

    /**
     * Test method for {@link SensorWert#getZs()}.
     */
    @Test
    public void testGetZs() {
        StringBuilder pt; // Meldung
        String  szMethod  = getClass() + "." + "pruefeSensorwert" + ": ";
        
        long aktuelleZs = 500;
        pt = new StringBuilder();
        pt.append(szMethod);
        pt.append("Test time");

        // now is read before construction, so the constructor's timestamp must lie in [now, now +
        // 500) ms.
        long now = (new Date()).getTime();
        SensorWert s = new SensorWert(5);
        boolean zsOK = true;
        zsOK = zsOK && s.getZs() >= now;
        zsOK = zsOK && s.getZs() < (now + aktuelleZs);
        pt.append(" 2");
        checkfail(zsOK, pt.toString());
        Assert.assertTrue(pt.toString(), zsOK);

        // wir testen mit start time und ohne expire time
        long myS = (new Date(5000)).getTime();
        // With start time 5000, getZs must return exactly 5000; pt keeps growing, so this message
        // ends "Test time 2 2".
        s = new SensorWert(5, myS, null);
        zsOK = zsOK && s.getZs() == myS;
        pt.append(" 2");
        checkfail(zsOK, pt.toString());
        Assert.assertTrue(pt.toString(), zsOK);

    }
    
    /**
     * Only reports: on false prints the message plus " failed." to stderr; callers ignore the
     * returned input.
     */
    private boolean checkfail(boolean bErg, String pMsg) {
    	if (bErg) {
    		return bErg;
    	} else {
    		String s = pMsg + " failed.";
    		System.err.println(s);
    		return bErg;
    	}	
    }
    
    public void testSensorwertAusgaben() {
        SensorWert s1 = new SensorWert(1);
        SensorWert s2 = new SensorWert(-12);
    	// mit Verfallszeit
    	SensorWert s3 = new SensorWert(3, null, 4l);
    	
    	mySleep(2000);
        System.out.println("s1: " + s1.toString());
        System.out.println("s2: " + s2.toString());
        System.out.println("s3: " + s3.toString());
        System.out.println();

    	mySleep(3000);
        System.out.println("s1: " + s1.toString());
        System.out.println("s2: " + s2.toString());
        System.out.println("s3: " + s3.toString());
        System.out.println();
        System.out.println("s1: " + s1.toString(true));
        System.out.println("s2: " + s2.toString(true));
        System.out.println("s3: " + s3.toString(true));        
    }

    /**
     * An interruption ends the wait early and only prints the stack trace, so time-based checks
     * may see too little elapsed time.
     */
    private void mySleep(long sleepZeit) {
    	try {
			Thread.sleep(sleepZeit);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    public static void main(String[] args) {
    	SensorWertTest test = new SensorWertTest();
    	test.testSensorwertAusgaben();
    }
}
