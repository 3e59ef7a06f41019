package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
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

// Junit4

/**
 * Test von {@link AuswAtgKlNaesseStufen}
 */
public class AuswAtgKlNaesseStufenTest
{

	/**
	 * Shared connection for all tests. It is opened in setUpBeforeClass and closed in
	 * tearDownAfterClass, or by main.
	 */
	private static ClientDavInterface m_davConn;
	/**
	 * Stays null until setOut is called, and myOut drops output while it is null.
	 */
	private static PrintStream	     m_out	= null;

	/**
	 * Setzt m_out so, dass im Test (auch bei Exceptions), nach m_out.println ausgegeben wird. Siehe
	 * {@link #myOut(Object)}, {@link UtlDiv#getPrintStream(String, boolean)}.
	 * @param outFileName textueller Dateiname
	 * @param append true: append, false: overwrite
	 */
	public static void setOut(final String outFileName, final boolean append)
	{
		m_out = UtlDiv.getPrintStream(outFileName, append);
	}

	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		// The console markers show the order in which JUnit calls the setup and test methods.
		System.out.println("=========================>setUpBeforeClass()");
		/**
		 * Zugang zum Datenverteiler ueber das DUAV
		 */
		m_davConn = (new IniDaVJunit()).getDavConn();
		// Overwrite mode, so each class run starts a new "out" file.
		setOut("out", false);
	}

	/**
	 * @throws java.lang.Exception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception
	{
		System.out.println("====================================>tearDownAfterClass()");
		m_davConn.disconnect(false, "");
	}

	/**
	 * @throws java.lang.Exception
	 */
	@Before
	public void setUp() throws Exception
	{
		System.out.println("=========================>setUp()");
	}

	/**
	 * @throws java.lang.Exception
	 */
	@After
	public void tearDown() throws Exception
	{
		System.out.println("=========================>tearDown()");
	}

	/**
	 * Test Method fuer {@link de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgKlNaesseStufen}.
	 */
	@Test
	public void test1AuswAtgKlNaesseStufen()
	{
		System.out.println("====================================>Test1()");
		// A wait time of 0 means the object is compared with one parsed from its own ResultData,
		// without any DaV access.
		Assert.assertTrue("Auswertung atg.sswSbaKlassifizierungNässeStufen ohne senden", pruefeAuswAtgKlNaesseStufen1(0));
	}

	/**
	 * Test Method fuer {@link de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgKlNaesseStufen}.
	 */
	@Test
	public void test2AuswAtgKlNaesseStufen()
	{
		System.out.println("====================================>Test2()");
		// Sends the data, waits 5 s and reads the data set back from the DaV.
		Assert.assertTrue("Auswertung atg.sswSbaKlassifizierungNässeStufen mit Senden", pruefeAuswAtgKlNaesseStufen1(5));
	}

	/**
	 * Test Method fuer {@link de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgKlNaesseStufen}.
	 * Es wird in einer Auswertung eine KlNasseStufen erzeugt und ggf. an den DaV gesendet. Dann wird versucht
	 * den DaV zu lesen und zu vergleichen.
	 * @param maxWartezeit max. Zeit, um auf das antworten des DaV zu warten. Werden intern zwei mal genutzt
	 * @return true: Test wurde erfolgreich absolviert, false: andernfalls
	 */
	private boolean pruefeAuswAtgKlNaesseStufen1(final int maxWartezeit)
	{
		final String methodName = "pruefeAuswAtgKlNaesseStufen1";
		ResultData davResultDataSend;
		ResultData davResultDataGelesen;
		// Fliesstexte
		final Boolean senden = maxWartezeit > 0;
		// Stays true without sending, so only the comparison decides the result.
		boolean sendenKlappt = true;
		final String info = "";
		final String quellInfo = "Ursache";
		final String veranlasser = "Veranlasser";
		// Objekt, ...
		final String objektName = "ufdmsSba.A8.6114.W";
		final String aid = IniDaVJunit.getPruefMesstelle(2);
		final String atgName = "atg.sswSbaKlassifizierungNässeStufen";
		final String aspName = "asp.parameterIst";
		AuswAtgKlNaesseStufen auswAtgKlNaesseStufenSend;
		AuswAtgKlNaesseStufen auswAtgKlNaesseStufenGelesen;

		/**
		 * Schreibe ein komplett gefuelltes Objekt.
		 */
		auswAtgKlNaesseStufenSend = new AuswAtgKlNaesseStufen(aid, atgName, aspName, -1L, m_davConn);
		// Four entries are written. The last one has -1 as its first argument, so that value also
		// goes through the round trip.
		auswAtgKlNaesseStufenSend.addNaesseStufenZuordnung(1, 1, 1);
		auswAtgKlNaesseStufenSend.addNaesseStufenZuordnung(2, 2, 2);
		auswAtgKlNaesseStufenSend.addNaesseStufenZuordnung(3, 3, 3);
		auswAtgKlNaesseStufenSend.addNaesseStufenZuordnung(-1, 1, 2);

		// The Urlasser is part of the written data set.
		AuswAtlUrlasser aal = new AuswAtlUrlasser("benutzer.tester", quellInfo, veranlasser, m_davConn.getDataModel());
		auswAtgKlNaesseStufenSend.setUrlasser(aal);

		/**
		 * erstelle ResultData zum Senden an den DaV
		 */
		davResultDataSend = auswAtgKlNaesseStufenSend.schreibeData();
		
		myOut("erzeugt: " + auswAtgKlNaesseStufenSend);

		if (senden)
		{
			SenderSync sync = new SenderSync(m_davConn, true);
			DavUtlFuncs1.pruefeDaVResultStatus(davResultDataSend, DavUtlFuncs1.RESULT_DATA_DIRECTION_SEND);

			sendenKlappt = sync.sendA(davResultDataSend, false);
			myOut("Erfolgreich an Dav gesendet: " + sendenKlappt);
		}
		if (senden)
		{
			davResultDataGelesen = null;
			// Seconds to milliseconds, for example 5 -> 5000 ms.
			UtlDiv.mySleep(maxWartezeit * 1000);
			davResultDataGelesen = DavUtlFuncs2.getInstance().leseDatenDirektVonDaV(
			                                                                        aid,
			                                                                        atgName,
			                                                                        aspName,
			                                                                        m_davConn);
			myOut("aus dav: " + davResultDataGelesen);
		}
		else
		{
			// Without sending, the same ResultData is parsed again.
			davResultDataGelesen = davResultDataSend;
		}
		auswAtgKlNaesseStufenGelesen = new AuswAtgKlNaesseStufen(davResultDataGelesen);
		myOut("gelesen: " + auswAtgKlNaesseStufenGelesen);


		boolean bVergleicheOk = true;
		// Compares the read object with the original before the extra entry is added.
		if (sendenKlappt && auswAtgKlNaesseStufenSend.equals(auswAtgKlNaesseStufenGelesen, true))
		{
		}
		else
		{
			bVergleicheOk = false;
		}

		/**
		 * Wir veraendern ein oefters benutztes Attribut und testen auf Inequality
		 */
		auswAtgKlNaesseStufenSend.addNaesseStufenZuordnung(2, 1, 2);
		
		// Logs the send object after the entry (2, 1, 2) was added. The read object keeps only the
		// four original entries.
		myOut(auswAtgKlNaesseStufenSend);
		
		boolean ok = true;
		// The test passes only if the round trip matched and the added entry makes the objects
		// unequal.
		if (bVergleicheOk && !auswAtgKlNaesseStufenSend.equals(auswAtgKlNaesseStufenGelesen))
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
		if (m_out != null) m_out.println(out);
	}

	/**
	 * Testprogramm
	 * @param argumente keine Argumente notwendig
	 */
	public static void main(final String[] argumente)
	{
		boolean erfolg = false;

		AuswAtgKlNaesseStufenTest td = null;
		try
		{
			td = new AuswAtgKlNaesseStufenTest();
			AuswAtgKlNaesseStufenTest.setUpBeforeClass();
			AuswAtgKlNaesseStufenTest.setOut("out", false);
			// Runs only the sending variant with a 5 s wait.
			erfolg = td.pruefeAuswAtgKlNaesseStufen1(5);
			System.out.println(erfolg);
		}
		catch (final Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		AuswAtgKlNaesseStufenTest.m_davConn.disconnect(false, "");

		// The exit status is always 0, whatever the value of erfolg.
		System.exit(0);

	}

}
