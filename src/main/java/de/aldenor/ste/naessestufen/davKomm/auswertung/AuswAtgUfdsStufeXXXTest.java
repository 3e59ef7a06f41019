/*
 * JUnit round-trip test for AuswAtgUfdsStufeXXX on the precipitation-intensity level of one
 * object. It sets level 3, writes a ResultData and, when wartezeit is above zero, sends it and
 * reads it back after a pause. It then checks equality, inequality after changing the copy, and
 * the level rebuilt from raw Data. The static connection comes from setUpBeforeClass and is closed
 * in tearDownAfterClass. Unlike the level test above, setOut is public here.
 */
package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.naessestufen.liballg.UtlDiv;
import de.aldenor.ste.naessestufen.libdav.DavUtlFuncs1;
import de.aldenor.ste.bisdb.libdav.DavUtlFuncs2;
import de.aldenor.ste.sdn.dg.libDaV.SenderSync;
import de.aldenor.ste.naessestufen.main.IniDaVJunit;

import java.io.PrintStream;

import junit.framework.Assert;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AuswAtgUfdsStufeXXXTest {

	private static ClientDavInterface m_davConn;
	private static PrintStream m_out = null;

	public AuswAtgUfdsStufeXXXTest() {
		super();
	}

	public static void setOut(String dateiname, boolean anhaengen) {
		m_out = UtlDiv.getPrintStream(dateiname, anhaengen);
	}

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		IniDaVJunit daVJunit = new IniDaVJunit();
		m_davConn = daVJunit.getDavConn();
		setOut("out", false);
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		m_davConn.disconnect(false, "");
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void test1AuswAuswAtgUfdsStufeXXX() {
		Assert.assertTrue("Auswertung atg.ufdsStufeXXX ohne senden", pruefeAuswAtgUfdsStufeXXX1(0));  //$NON-NLS-1$
	}

	@Test
	public void test2AuswAuswAtgUfdsStufeXXX() {
		// Wartezeit 5 enables sending and a 5000 ms pause before read-back, even though the
		// message text matches test1.
		Assert.assertTrue("Auswertung atg.ufdsStufeXXX ohne senden", pruefeAuswAtgUfdsStufeXXX1(5));  //$NON-NLS-1$
	}

	/**
	 * Schreibt eine Stufe, sendet sie bei wartezeit > 0 an den DaV, liest sie zurueck und vergleicht.
	 *
	 * @param wartezeit Wartezeit in Sekunden vor dem Zuruecklesen; 0 = ohne Senden
	 * @return true, wenn alle Vergleiche erfolgreich waren
	 */
	@SuppressWarnings("nls")
	public boolean pruefeAuswAtgUfdsStufeXXX1(int wartezeit) {
		String pruefName = "pruefeAuswAtgUfdsStufeXXX1"; //$NON-NLS-1$
		Boolean senden = wartezeit > 0;
		boolean gesendet = true;
		@SuppressWarnings("unused")
		String ufdsPidWfd = "ufds.A8.6103.W.HS.WFD"; //$NON-NLS-1$
		// The return value is not used here.
		IniDaVJunit.getPruefMesstelle(2);
		@SuppressWarnings("unused")
		String attrGruppeWfd = "atg.ufdsStufeWasserFilmDicke"; //$NON-NLS-1$

		@SuppressWarnings("unused")
		String unbenutzterAspekt = "asp.klassifizierung"; //$NON-NLS-1$

		String objektPid = "ufds.A8.6103.W.HS.NI"; //$NON-NLS-1$
		String attrGruppe = "atg.ufdsStufeNiederschlagsIntensität"; //$NON-NLS-1$
		String aspekt = "asp.klassifizierung"; //$NON-NLS-1$

		AuswAtgUfdsStufeXXX stufe = new AuswAtgUfdsStufeXXX(objektPid, attrGruppe, aspekt, Long.valueOf(-1l), m_davConn);
		int testStufe = 3;
		stufe.setStufe(testStufe);

		ResultData data = stufe.schreibeData();
		myOut(stufe);
		if (senden) {
			// Here SenderSync is built with false, and the status is checked for the send
			// direction. The ResultData is also printed straight to standard output, not through
			// myOut.
			SenderSync sync = new SenderSync(m_davConn, false);
			DavUtlFuncs1.pruefeDaVResultStatus(data, DavUtlFuncs1.RESULT_DATA_DIRECTION_SEND);
			System.out.println("rdat=" + data);
			gesendet = sync.sendA(data, false);
			myOut("Erfolgreich an Dav gesendet: " + gesendet);
		}

		if (senden) {
			DavUtlFuncs2 davUtl2 = null;
			davUtl2 = DavUtlFuncs2.getInstance();
			@SuppressWarnings("unused")
			Object platzhalter = null;
			// Waits wartezeit * 1000 ms, for example 5 * 1000 = 5000 ms, before fetching the data
			// directly from the distributor.
			UtlDiv.mySleep(wartezeit * 1000);
			data = davUtl2.leseDatenDirektVonDaV(objektPid, attrGruppe, aspekt, m_davConn);
			myOut("aus dav: " + data);
		}
		AuswAtgUfdsStufeXXX stufeAusDav = new AuswAtgUfdsStufeXXX(data);
		myOut(stufeAusDav);
		// Each later flag includes the previous one, so one failed step makes the whole check
		// false.
		boolean gleich = gesendet && stufe.equals(stufeAusDav);

		// Changing only the read-back copy to -1 must make equals return false against the
		// unchanged original.
		stufeAusDav.setStufe(-1);
		boolean ungleich = gleich && !stufe.equals(stufeAusDav);

		// Rebuilds from the original's raw Data to confirm that getStufe still returns the 3 that
		// was set.
		Data daten = stufe.getResultData().getData();
		AuswAtgUfdsStufeXXX stufeAusDaten = new AuswAtgUfdsStufeXXX(daten);
		myOut(stufeAusDaten);
		boolean ergebnis = ungleich && (stufeAusDaten.getStufe() == testStufe);

		myOut(pruefName + ": " + ergebnis);  //$NON-NLS-1$
		return ergebnis;
	}

	@SuppressWarnings("boxing")
	private void myOut(Object o) {
		if (m_out != null) {
			m_out.println(o);
		}
	}

	@SuppressWarnings("boxing")
	public static void main(String[] args) {
		try {
			AuswAtgUfdsStufeXXXTest test = new AuswAtgUfdsStufeXXXTest();
			AuswAtgUfdsStufeXXXTest.setUpBeforeClass();
			AuswAtgUfdsStufeXXXTest.setOut("out", false);  //$NON-NLS-1$
			// Unlike the JUnit setup, main runs the sending variant with a 5 second wait.
			boolean lDummy = test.pruefeAuswAtgUfdsStufeXXX1(5);
			System.out.println(lDummy);
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		m_davConn.disconnect(false, "");  //$NON-NLS-1$
		System.exit(0);
	}

}
