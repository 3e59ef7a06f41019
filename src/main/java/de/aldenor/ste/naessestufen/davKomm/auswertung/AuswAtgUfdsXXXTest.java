/*
 * JUnit test for AuswAtgUfdsXXX, which holds a value plus nichtErfasst and implausibel flags for
 * one object's precipitation intensity. One method runs four checks, each and-ed into the next.
 * First comes a round trip of value 200, nichtErfasst 1 and implausibel 0 through the distributor.
 * Then a rebuild from raw Data with the attribute group pid, an emptied data set, and a local-only
 * round trip of negative values. The static connection is opened in setUpBeforeClass and closed in
 * tearDownAfterClass.
 */
package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.naessestufen.liballg.UtlDiv;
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

public class AuswAtgUfdsXXXTest {

	private static ClientDavInterface m_davConn;
	private static PrintStream m_out = null;

	public AuswAtgUfdsXXXTest() {
		super();
	}

	private static void setOut(String dateiname, boolean anhaengen) {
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
	public void test1AuswAuswAtgUfdsXXX() {
		Assert.assertTrue("Auswertung atg.ufdsXXX ohne senden", pruefeAuswAtgUfdsXXX1());  //$NON-NLS-1$
	}

	/**
	 * Schreibt Messwerte, sendet sie an den DaV, liest sie zurueck und vergleicht; prueft ausserdem
	 * leere und negative Datensaetze.
	 *
	 * @return true, wenn alle Vergleiche erfolgreich waren
	 */
	@SuppressWarnings("boxing")
	public boolean pruefeAuswAtgUfdsXXX1() {
		String pruefName = "pruefeAuswAtgUfdsXXX1"; //$NON-NLS-1$
		// Never changes from 1, so gleich depends only on the equals comparison.
		int gueltig = 1;
		@SuppressWarnings("unused")
		String leerText1 = ""; //$NON-NLS-1$
		@SuppressWarnings("unused")
		String leerText2 = ""; //$NON-NLS-1$
		@SuppressWarnings("unused")
		String leerText3 = ""; //$NON-NLS-1$
		@SuppressWarnings("unused")
		Object platzhalter = null;

		@SuppressWarnings("unused")
		String pidNs = "ufds.A8.6103.W.HS.NS";  //$NON-NLS-1$
		@SuppressWarnings("unused")
		String attrNiederschlagsArt = "atg.ufdsNiederschlagsArt";  //$NON-NLS-1$
		@SuppressWarnings("unused")
		String aspektNiederschlagsArt = "asp.messWertErsetzung";  //$NON-NLS-1$

		@SuppressWarnings("unused")
		Integer wertErsetztNs = DefZustandNiederschlagsart.KEIN_NIEDERSCHLAG.getWert();

		@SuppressWarnings("unused")
		String pidFbz = "ufds.A8.6103.W.HS.FBZ";  //$NON-NLS-1$
		@SuppressWarnings("unused")
		String attrFbz = "atg.ufdsFahrBahnOberFlächenZustand";  //$NON-NLS-1$
		@SuppressWarnings("unused")
		String aspektFbz = "asp.messWertErsetzung";  //$NON-NLS-1$

		@SuppressWarnings("unused")
		Integer wertErsetztFbz = DefZustandFahrbahnoberflaeche.NASS.getWert();

		String pidNi = "ufds.A8.6103.W.HS.NI";  //$NON-NLS-1$
		String attrNi = "atg.ufdsNiederschlagsIntensität";  //$NON-NLS-1$
		String aspektNi = "asp.messWertErsetzung";  //$NON-NLS-1$
		Integer wertErsetzt = 200;

		AuswAtgUfdsXXX auswertung = new AuswAtgUfdsXXX(pidNi, attrNi, aspektNi, Long.valueOf(-1l), m_davConn);

		int nichtErfasstWert = 1;
		int implausibelWert = 0;

		// These three values are the ones the rebuild from raw Data must reproduce exactly.
		auswertung.setWert(wertErsetzt);
		auswertung.setNichtErfasst(nichtErfasstWert);
		auswertung.setImplausibel(implausibelWert);

		ResultData data = auswertung.schreibeData();
		myOut(auswertung);
		boolean senden = true;
		if (senden) {
			// senden is fixed to true, so this path always sends. The boolean from sendA is
			// discarded, unlike in the level tests.
			new SenderSync(m_davConn, false).sendA(data, false);
		}

		if (senden) {
			DavUtlFuncs2 davUtl2 = null;
			davUtl2 = DavUtlFuncs2.getInstance();

			@SuppressWarnings("unused")
			Object platzhalter2 = null;
			// A fixed 2000 ms pause before fetching the set directly from the distributor.
			UtlDiv.mySleep(2000);
			data = davUtl2.leseDatenDirektVonDaV(pidNi, attrNi, aspektNi, m_davConn);
		}
		AuswAtgUfdsXXX auswAusDav = new AuswAtgUfdsXXX(data);
		myOut(auswAusDav);
		boolean gleich = gueltig != 0 && auswertung.equals(auswAusDav);

		// Setting only the read-back copy to -1 must make equals report a difference.
		auswAusDav.setWert(-1);
		boolean ungleich = gleich && !auswertung.equals(auswAusDav);
		myOut(auswAusDav);

		ResultData resultData = auswertung.getResultData();
		Data data1 = resultData.getData();
		// Raw Data carries no description, so the attribute group pid is taken from the ResultData
		// and passed to the two-argument constructor.
		String pid = resultData.getDataDescription().getAttributeGroup().getPid();

		AuswAtgUfdsXXX auswAusDaten = new AuswAtgUfdsXXX(data1, pid);
		myOut(auswAusDaten);
		// With the values set above, this needs getWert 200, getNichtErfasst 1 and getImplausibel
		// 0.
		boolean korrekt = ungleich && (auswAusDaten.getWert() == wertErsetzt.intValue()) && (auswAusDaten.getNichtErfasst() == nichtErfasstWert) &&
				(auswAusDaten.getImplausibel() == implausibelWert);

		// Test mit leerem Datensatz
		AuswAtgUfdsXXX auswLeer = new AuswAtgUfdsXXX(pidNi, attrNi, aspektNi, Long.valueOf(-1l), m_davConn);
		// Clears the data of a fresh object's result holder. The object rebuilt from that
		// ResultData must then report data status -2.
		auswLeer.getAuswRDat().setDataNull();
		ResultData resultData1 = auswLeer.getAuswRDat().getResultData();
		AuswAtgUfdsXXX auswAusLeer = new AuswAtgUfdsXXX(resultData1);
		boolean nullOk = korrekt && (auswAusLeer.getAuswRDat().getDataStatus() == -2);

		AuswAtgUfdsXXX auswNeg = new AuswAtgUfdsXXX(pidNi, attrNi, aspektNi, Long.valueOf(-1l), m_davConn);
		Integer wertNegativ = -1;
		int nichtErfasstNeg = 0;
		int implausibelNeg = 1;

		// Value -1 with nichtErfasst 0 and implausibel 1 goes through schreibeData and back
		// without the distributor. The rebuilt object must still equal the source.
		auswNeg.setWert(wertNegativ);
		auswNeg.setNichtErfasst(nichtErfasstNeg);
		auswNeg.setImplausibel(implausibelNeg);

		ResultData datenNeg = auswNeg.schreibeData();
		myOut(auswNeg);
		AuswAtgUfdsXXX auswAusDatenNeg = new AuswAtgUfdsXXX(datenNeg);
		myOut(auswAusDatenNeg);

		// True only if every earlier step passed, because each flag carries the one before it.
		boolean ergebnis = nullOk && auswNeg.equals(auswAusDatenNeg);

		myOut(auswAusDatenNeg);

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
			AuswAtgUfdsXXXTest test = new AuswAtgUfdsXXXTest();
			AuswAtgUfdsXXXTest.setUpBeforeClass();
			// Reopens the "out" stream already set inside setUpBeforeClass.
			AuswAtgUfdsXXXTest.setOut("out", false);  //$NON-NLS-1$
			boolean lDummy = test.pruefeAuswAtgUfdsXXX1();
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
