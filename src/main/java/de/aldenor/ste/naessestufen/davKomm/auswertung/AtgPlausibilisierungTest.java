/*
 * JUnit 4 round-trip test for AuswAtgPlausibilisierung. It fills an object with precipitation-type
 * and road-surface states plus an originator, writes it to ResultData with schreibeData, and
 * optionally sends that data over the shared data distributor connection. After a wait it reads
 * the data back, rebuilds an object from it and compares the two. The connection and output stream
 * are static: setUpBeforeClass creates them, tearDownAfterClass disconnects. A run passes only if
 * the two objects match and plain equals then sees the change made to the sent object.
 */
package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.naessestufen.liballg.UtlDiv;
import de.aldenor.ste.naessestufen.libdav.DavUtlFuncs1;
import de.aldenor.ste.bisdb.libdav.DavUtlFuncs2;
import de.aldenor.ste.sdn.dg.libDaV.SenderSync;
import de.aldenor.ste.naessestufen.main.IniDaVJunit;

import java.io.PrintStream;
import java.util.Vector;

import junit.framework.Assert;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Junit4

/**
 * Test von {@link AuswAtgPlausibilisierung}
 */
public class AtgPlausibilisierungTest
{

	/**
	 * One connection for every test in the class; main also uses it directly and disconnects it at
	 * its end.
	 */
	private static ClientDavInterface m_davConn;
	/**
	 * Stays null until setOut runs, and myOut drops all output while it is null.
	 */
	private static PrintStream	      m_out	= null;

	/**
	 * Setzt m_out so, dass im Test (auch bei Exceptions), nach m_out.println ausgegeben wird. Siehe
	 * {@link #myOut(Object)}, {@link UtlDiv#getPrintStream(String, boolean)}.
	 * @param outFileName textueller Dateiname
	 * @param append true: append, false: overwrite
	 */
	public static void setOut(final String outFileName, final boolean append)
	{
		// Replaces any earlier stream without closing it here.
		m_out = UtlDiv.getPrintStream(outFileName, append);
	}

	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		/**
		 * Zugang zum Datenverteiler ueber das DUAV
		 */
		m_davConn = (new IniDaVJunit()).getDavConn();
		// The second argument false selects overwrite, per setOut's documentation.
		setOut("out", false);
	}

	/**
	 * @throws java.lang.Exception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception
	{
		// Runs once after all tests of the class, so both test methods share one open connection.
		m_davConn.disconnect(false, "");
	}

	/**
	 * @throws java.lang.Exception
	 */
	@Before
	public void setUp() throws Exception
	{
	}

	/**
	 * @throws java.lang.Exception
	 */
	@After
	public void tearDown() throws Exception
	{
	}

	/**
	 * Test Method fuer {@link de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgPlausibilisierung}.
	 */
	@Test
	public void test1AuswAtgPlausibilisierung()
	{
		// maxWartezeit 0 makes senden false, so the ResultData built locally is parsed again
		// without contacting the distributor; only the schreibeData and constructor round trip is
		// checked.
		Assert.assertTrue("atg.sswSbaUfdmsNässeStufePlausibilisierung ohne senden", pruefeAuswAtgPlausibilisierung1(0));
	}

	/**
	 * Test Method fuer {@link de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgPlausibilisierung}.
	 */
	@Test
	public void test2AuswAtgPlausibilisierung()
	{
		// 5 turns on sending, then sleeps 5 * 1000 = 5000 ms before reading back.
		Assert.assertTrue("Auswertung atg.sswSbaUfdmsNässeStufePlausibilisierung mit Senden",
		           pruefeAuswAtgPlausibilisierung1(5));
	}

	/**
	 * Test Method fuer {@link de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgPlausibilisierung}.
	 * Es wird in einer Auswertung eine Plausibilisierung erzeugt und ggf. an den DaV gesendet. Dann wird versucht
	 * den DaV zu lesen und zu vergleichen.
	 * @param maxWartezeit max. Zeit, um auf das antworten des DaV zu warten. Werden intern zwei mal genutzt
	 * @return true: Test wurde erfolgreich absolviert, false: andernfalls
	 */
	private boolean pruefeAuswAtgPlausibilisierung1(final int maxWartezeit)
	{
		final String methodName = "pruefeAuswAtgPlausibilisierung1";
		ResultData davResultDataSend;
		ResultData davResultDataGelesen;
		// Fliesstexte
		final Boolean senden = maxWartezeit > 0;
		// Starts true so the no-send path does not fail the later comparison.
		boolean sendenKlappt = true;
		final String info = "";
		final String quellInfo = "Ursache";
		final String veranlasser = "Veranlasser";
		// Objekt, ...
		final String objektName = "ufdmsSba.A8.6101.W.AQ";
		// The same aid is used for writing and reading, so both sides refer to one object.
		final String aid = IniDaVJunit.getPruefMesstelle(2);
		final String atgName = "atg.sswSbaUfdmsNässeStufePlausibilisierung";
		final String aspName = "asp.parameterIst";
		AuswAtgPlausibilisierung auswAtgPlausibilisierungSend;
		AuswAtgPlausibilisierung auswAtgPlausibilisierungGelesen;

		/**
		 * Schreibe ein komplett gefuelltes Objekt.
		 */
		auswAtgPlausibilisierungSend = new AuswAtgPlausibilisierung(aid, atgName, aspName, -1L, m_davConn);
		Vector<Integer> niederschlagsart = new Vector<>();
		// The list holds 21 values: no precipitation, drizzle with its nine WMO variants, and rain
		// with its nine WMO variants.
		niederschlagsart.add(DefZustandNiederschlagsart.KEIN_NIEDERSCHLAG.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.SPRUEHREGEN.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.SPRUEHREGEN_WMO1.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.SPRUEHREGEN_WMO2.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.SPRUEHREGEN_WMO3.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.SPRUEHREGEN_WMO4.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.SPRUEHREGEN_WMO5.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.SPRUEHREGEN_WMO6.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.SPRUEHREGEN_WMO7.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.SPRUEHREGEN_WMO8.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.SPRUEHREGEN_WMO9.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.REGEN.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.REGEN_WMO1.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.REGEN_WMO2.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.REGEN_WMO3.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.REGEN_WMO4.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.REGEN_WMO5.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.REGEN_WMO6.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.REGEN_WMO7.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.REGEN_WMO8.getWert());
		niederschlagsart.add(DefZustandNiederschlagsart.REGEN_WMO9.getWert());
		auswAtgPlausibilisierungSend.setZustaendeNiederschlagsart(niederschlagsart);
		Vector<Integer> fahrbahnzustand = new Vector<>();
		fahrbahnzustand.add(DefZustandFahrbahnoberflaeche.TROCKEN.getWert());
		// Only two states are set here, so adding RAUREIF later is sure to change the list.
		fahrbahnzustand.add(DefZustandFahrbahnoberflaeche.NASS.getWert());
		// Das reicht!!!
		auswAtgPlausibilisierungSend.setZustaendeFahrbahnoberflaeche(fahrbahnzustand);
		
		// The originator is set before schreibeData, so it is part of the data written and
		// compared.
		AuswAtlUrlasser aal = new AuswAtlUrlasser("benutzer.tester", quellInfo, veranlasser, m_davConn.getDataModel());
		auswAtgPlausibilisierungSend.setUrlasser(aal);

		/**
		 * erstelle ResultData zum Senden an den DaV
		 */
		davResultDataSend = auswAtgPlausibilisierungSend.schreibeData();
		
		myOut("erzeugt: " + auswAtgPlausibilisierungSend);

		if (senden)
		{
			SenderSync sync = new SenderSync(m_davConn, true);
			DavUtlFuncs1.pruefeDaVResultStatus(davResultDataSend, DavUtlFuncs1.RESULT_DATA_DIRECTION_SEND);
			// A false result here makes bVergleicheOk false, and the test then fails no matter
			// what is read back.
			sendenKlappt = sync.sendA(davResultDataSend, false);
			myOut("Erfolgreich an Dav gesendet: " + sendenKlappt);
		}
		if (senden)
		{
			davResultDataGelesen = null;
			UtlDiv.mySleep(maxWartezeit * 1000);
			// Reads whatever the distributor currently holds for this object, attribute group and
			// aspect. The comparison fails if another sender wrote different data during the wait.
			davResultDataGelesen = DavUtlFuncs2.getInstance().leseDatenDirektVonDaV(
			                                                                        aid,
			                                                                        atgName,
			                                                                        aspName,
			                                                                        m_davConn);
			myOut("aus dav: " + davResultDataGelesen);
		}
		else
		{
			// Without sending, the object is rebuilt from the very ResultData that was written.
			davResultDataGelesen = davResultDataSend;
		}
		auswAtgPlausibilisierungGelesen = new AuswAtgPlausibilisierung(davResultDataGelesen);
		myOut("gelesen: " + auswAtgPlausibilisierungGelesen);
		boolean ok = true;

		boolean bVergleicheOk = true;
		// The empty branch leaves bVergleicheOk true; a failed send or a mismatch under
		// equals(..., true) sets it false.
		if (sendenKlappt && auswAtgPlausibilisierungSend.equals(auswAtgPlausibilisierungGelesen, true))
		{
		}
		else
		{
			bVergleicheOk = false;
		}

		/**
		 * Wir veraendern ein oefters benutztes Attribut und testen auf Inequality
		 */
		auswAtgPlausibilisierungSend.getZustaendeFahrbahnoberflaeche().add(
		                                                                   DefZustandFahrbahnoberflaeche.RAUREIF.getWert());

		// This relies on the getter returning the object's own list. If it returned a copy, both
		// objects would stay equal and ok would be false.
		if (bVergleicheOk && !auswAtgPlausibilisierungSend.equals(auswAtgPlausibilisierungGelesen))
		{
			ok = true;
		}
		else
		{
			ok = false;
		}
		myOut(methodName + ": " + ok);
		return ok;
	}

	private void myOut(final Object out)
	{
		// Writes nothing when no stream was set.
		if (m_out != null) m_out.println(out);
	}

	/**
	 * Testprogramm
	 * @param argumente keine Argumente notwendig
	 */
	public static void main(final String[] argumente)
	{
		// Runs only the sending variant, with a 5 second wait, outside JUnit.
		boolean erfolg = false;

		AtgPlausibilisierungTest ap = null;
		try
		{
			ap = new AtgPlausibilisierungTest();
			// Called by hand because no JUnit runner invokes the annotated setup here; setOut then
			// runs a second time.
			AtgPlausibilisierungTest.setUpBeforeClass();
			AtgPlausibilisierungTest.setOut("out", false);
			erfolg = ap.pruefeAuswAtgPlausibilisierung1(5);
			System.out.println(erfolg);
		}
		catch (final Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		// Placed after the catch, so the disconnect runs whether or not the check threw.
		AtgPlausibilisierungTest.m_davConn.disconnect(false, "");

		// The exit code is always 0, whatever erfolg holds; the result appears only in the printed
		// line.
		System.exit(0);

	}

}
