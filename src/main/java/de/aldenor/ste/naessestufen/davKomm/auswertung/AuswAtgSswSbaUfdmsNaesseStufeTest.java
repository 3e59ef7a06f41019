/*
 * JUnit round-trip test for AuswAtgSswSbaUfdmsNaesseStufe. It sets level 3 on a new object and
 * writes it to a ResultData. When wartezeit is above zero it sends that result and reads it back
 * after a pause. It then checks equality, inequality after changing the copy, and the level
 * rebuilt from the original's raw Data. One static connection is opened in setUpBeforeClass,
 * shared by both tests and closed in tearDownAfterClass.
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

public class AuswAtgSswSbaUfdmsNaesseStufeTest {

	/**
	 * Stays null until setUpBeforeClass runs, so the check method, tearDownAfterClass and main all
	 * need that call first.
	 */
	private static ClientDavInterface m_davConn;
	private static PrintStream m_out = null;

	public AuswAtgSswSbaUfdmsNaesseStufeTest() {
		super();
	}

	private static void setOut(String dateiname, boolean anhaengen) {
		// myOut writes to this stream and prints nothing while it is null.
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
	public void test1AtgSswSbaUfdmsNaesseStufe() {
		// Wartezeit 0 keeps senden false, so the comparison uses only the locally written
		// ResultData.
		Assert.assertTrue("Auswertung atg.sswSbaUfdmsNässeStufe ohne Senden", pruefeAuswAtgSswSbaUfdmsNaesseStufe1(0));  //$NON-NLS-1$
	}

	@Test
	@SuppressWarnings("nls") //$NON-NLS-1$
	public void test2AtgSswSbaUfdmsNaesseStufe() {
		// Wartezeit 10 makes senden true and pauses 10 * 1000 = 10000 ms before reading back.
		Assert.assertTrue("Auswertung atg.sswSbaUfdmsNässeStufe mit Senden", pruefeAuswAtgSswSbaUfdmsNaesseStufe1(10));  //$NON-NLS-1$
	}

	/**
	 * Schreibt eine Stufe, sendet sie bei wartezeit > 0 an den DaV, liest sie zurueck und vergleicht.
	 *
	 * @param wartezeit Wartezeit in Sekunden vor dem Zuruecklesen; 0 = ohne Senden
	 * @return true, wenn alle Vergleiche erfolgreich waren
	 */
	@SuppressWarnings("nls") //$NON-NLS-1$
	public boolean pruefeAuswAtgSswSbaUfdmsNaesseStufe1(int wartezeit) {
		Boolean senden = wartezeit > 0;
		String pruefName = "pruefeAuswAtgUfdsStufeXXX1"; //$NON-NLS-1$
		boolean gesendet = true;
		@SuppressWarnings("unused")
		String ufdsPidNi = "UFDS.HS.B27.4101.N.NI"; //$NON-NLS-1$
		IniDaVJunit.getPruefMesstelle(2);

		@SuppressWarnings("unused")
		String attrGruppeStufe = "atg.ufdsStufeNiederschlagsIntensität"; //$NON-NLS-1$
		@SuppressWarnings("unused")
		String unbenutzterAspekt = "asp.klassifizierung"; //$NON-NLS-1$

		String objektPid = "ufdmsSba.A8.6114.W"; //$NON-NLS-1$
		String attrGruppe = "atg.sswSbaUfdmsNässeStufe"; //$NON-NLS-1$
		String aspekt = "asp.klassifizierung"; //$NON-NLS-1$

		AuswAtgSswSbaUfdmsNaesseStufe stufe = new AuswAtgSswSbaUfdmsNaesseStufe(objektPid, attrGruppe, aspekt, Long.valueOf(-1l), m_davConn);
		int testStufe = 3;
		stufe.setStufe(testStufe);

		ResultData data = stufe.schreibeData();
		myOut(stufe);
		if (senden) {
			SenderSync sync = new SenderSync(m_davConn, true);
			// This class builds SenderSync with true and checks the status for the receive
			// direction. gesendet starts as true, so it can lower the result only when something
			// is sent.
			DavUtlFuncs1.pruefeDaVResultStatus(data, DavUtlFuncs1.RESULT_DATA_DIRECTION_RECEIVE);
			gesendet = sync.sendA(data, false);
			myOut("Erfolgreich an Dav gesendet: " + gesendet);
		}

		if (senden) {
			DavUtlFuncs2 davUtl2 = null;
			davUtl2 = DavUtlFuncs2.getInstance();
			@SuppressWarnings("unused")
			Object platzhalter = null;
			// With wartezeit 0 this block is skipped and data remains the object's own ResultData.
			UtlDiv.mySleep(wartezeit * 1000);
			data = davUtl2.leseDatenDirektVonDaV(objektPid, attrGruppe, aspekt, m_davConn);
			myOut("aus dav: " + data);
		}
		AuswAtgSswSbaUfdmsNaesseStufe stufeAusDav = new AuswAtgSswSbaUfdmsNaesseStufe(data);
		myOut(stufeAusDav);
		// Each later flag includes the one before it, so any failed step makes ergebnis false.
		boolean gleich = gesendet && stufe.equals(stufeAusDav);

		// Only the copy gets -1, so equals must now report the two objects as different.
		stufeAusDav.setStufe(-1);
		boolean ungleich = gleich && !stufe.equals(stufeAusDav);

		Data daten = stufe.getResultData().getData();
		AuswAtgSswSbaUfdmsNaesseStufe stufeAusDaten = new AuswAtgSswSbaUfdmsNaesseStufe(daten);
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
			AuswAtgSswSbaUfdmsNaesseStufeTest test = new AuswAtgSswSbaUfdmsNaesseStufeTest();
			AuswAtgSswSbaUfdmsNaesseStufeTest.setUpBeforeClass();
			AuswAtgSswSbaUfdmsNaesseStufeTest.setOut("out", false);  //$NON-NLS-1$
			boolean ergebnis = test.pruefeAuswAtgSswSbaUfdmsNaesseStufe1(0);
			System.out.println(ergebnis);
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		m_davConn.disconnect(false, "");  //$NON-NLS-1$
		System.exit(0);
	}

}
