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
 * Test von {@link AuswAtgZuBenutzendeEingangsgroessen}
 */
public class AtgZuBenutzendeEingangsgroessenTest
{

	/**
	 * Shared by all tests of the class. It is opened in setUpBeforeClass and closed in
	 * tearDownAfterClass, or by main.
	 */
	private static ClientDavInterface m_davConn;
	/**
	 * Stays null until setOut is called, and myOut writes nothing while it is null.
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
		// Overwrite mode, so each class run starts a new "out" file.
		setOut("out", false);
	}

	/**
	 * @throws java.lang.Exception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception
	{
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
	 * Test Method fuer {@link de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgZuBenutzendeEingangsgroessen}.
	 */
	@Test
	public void test1AuswAtgZuBenutzendeEingangsgroessen()
	{
		// A wait time of 0 means no send. The object is compared with one parsed from its own
		// ResultData.
		Assert.assertTrue("atg.sswSbaUfdmsNässeStufeZuBenutzendeEingangsgroessen ohne senden",
		           pruefeAuswAtgZuBenutzendeEingangsgroessen1(0));
	}

	/**
	 * Test Method fuer {@link de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgZuBenutzendeEingangsgroessen}.
	 */
	@Test
	public void test2AuswAtgZuBenutzendeEingangsgroessen()
	{
		// Sends the data, waits 5 s and reads the data set back from the DaV.
		Assert.assertTrue("Auswertung atg.sswSbaUfdmsNässeStufeZuBenutzendeEingangsgroessen mit Senden",
		           pruefeAuswAtgZuBenutzendeEingangsgroessen1(5));
	}

	/**
	 * Test Method fuer {@link de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgZuBenutzendeEingangsgroessen}.
	 * Es wird in einer Auswertung eine ZuBenutzendeEingangsgroessen erzeugt und ggf. an den DaV gesendet. Dann wird versucht
	 * den DaV zu lesen und zu vergleichen.
	 * @param maxWartezeit max. Zeit, um auf das antworten des DaV zu warten. Werden intern zwei mal genutzt
	 * @return true: Test wurde erfolgreich absolviert, false: andernfalls
	 */
	private boolean pruefeAuswAtgZuBenutzendeEingangsgroessen1(final int maxWartezeit)
	{
		final String methodName = "pruefeAuswAtgZuBenutzendeEingangsgroessen1";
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
		final String objektName = "ufdmsSba.A8.6101.W.AQ";
		final String aid = IniDaVJunit.getPruefMesstelle(2);
		// The attribute group name is written with umlaut and ß. It must keep this spelling for
		// the lookup, while the message texts above only serve as labels.
		final String atgName = "atg.sswSbaUfdmsNässeStufeZuBenutzendeEingangsgrößen";
		final String aspName = "asp.parameterIst";
		AuswAtgZuBenutzendeEingangsgroessen auswAtgZuBenutzendeEingangsgroessenSend;
		AuswAtgZuBenutzendeEingangsgroessen auswAtgZuBenutzendeEingangsgroessenGelesen;

		/**
		 * Schreibe ein komplett gefuelltes Objekt.
		 */
		auswAtgZuBenutzendeEingangsgroessenSend = new AuswAtgZuBenutzendeEingangsgroessen(aid, atgName, aspName, -1L, m_davConn);

		// This flag is the only one set to false. Toggling it later makes the send object differ
		// from the one that was read.
		auswAtgZuBenutzendeEingangsgroessenSend.setNiederschlagsintensitaetBenutzen(false);
		auswAtgZuBenutzendeEingangsgroessenSend.setNiederschlagsintensitaetsStufeBenutzen(true);
		auswAtgZuBenutzendeEingangsgroessenSend.setNiederschlagsartBenutzen(true);
		auswAtgZuBenutzendeEingangsgroessenSend.setWasserfilmdickenStufeBenutzen(true);
		auswAtgZuBenutzendeEingangsgroessenSend.setZustandDerFahrbahnoberflaecheBenutzen(true);

		// The Urlasser is written into the data set as well.
		AuswAtlUrlasser aal = new AuswAtlUrlasser("benutzer.tester", quellInfo, veranlasser, m_davConn.getDataModel());
		auswAtgZuBenutzendeEingangsgroessenSend.setUrlasser(aal);

		/**
		 * erstelle ResultData zum Senden an den DaV
		 */
		davResultDataSend = auswAtgZuBenutzendeEingangsgroessenSend.schreibeData();
		
		myOut("erzeugt: " + auswAtgZuBenutzendeEingangsgroessenSend);

		if (senden)
		{
			SenderSync sync = new SenderSync(m_davConn, true);
			DavUtlFuncs1.pruefeDaVResultStatus(davResultDataSend, DavUtlFuncs1.RESULT_DATA_DIRECTION_SEND);
			sendenKlappt = sync.sendA(davResultDataSend, false);
			myOut("Erfolgreich an Dav gesendet: " + sendenKlappt);
		}
		// Reading happens even if sendA returned false; the result then fails through
		// sendenKlappt.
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
			// Without sending, the same ResultData is parsed again and the DaV is not involved.
			davResultDataGelesen = davResultDataSend;
		}
		auswAtgZuBenutzendeEingangsgroessenGelesen = new AuswAtgZuBenutzendeEingangsgroessen(davResultDataGelesen);
		myOut("gelesen: " + auswAtgZuBenutzendeEingangsgroessenGelesen);


		boolean bVergleicheOk = true;
		// Compares the read object with the original before anything is changed.
		if (sendenKlappt && auswAtgZuBenutzendeEingangsgroessenSend.equals(auswAtgZuBenutzendeEingangsgroessenGelesen, true))
		{
		}
		else
		{
			bVergleicheOk = false;
		}

		/**
		 * Wir veraendern ein oefters benutztes Attribut und testen auf Inequality
		 */
		auswAtgZuBenutzendeEingangsgroessenSend.setNiederschlagsintensitaetBenutzen(! auswAtgZuBenutzendeEingangsgroessenSend.isNiederschlagsintensitaetBenutzen());
		// Logs the object after the intensity flag has been inverted.
		myOut(auswAtgZuBenutzendeEingangsgroessenSend);
		
		boolean ok = true;
		// The test passes only if the round trip matched and the inverted flag makes the objects
		// unequal.
		if (bVergleicheOk && !auswAtgZuBenutzendeEingangsgroessenSend.equals(auswAtgZuBenutzendeEingangsgroessenGelesen))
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

		AtgZuBenutzendeEingangsgroessenTest td = null;
		try
		{
			td = new AtgZuBenutzendeEingangsgroessenTest();
			AtgZuBenutzendeEingangsgroessenTest.setUpBeforeClass();
			AtgZuBenutzendeEingangsgroessenTest.setOut("out", false);
			// Runs only the sending variant with a 5 s wait.
			erfolg = td.pruefeAuswAtgZuBenutzendeEingangsgroessen1(5);
			System.out.println(erfolg);
		}
		catch (final Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		AtgZuBenutzendeEingangsgroessenTest.m_davConn.disconnect(false, "");

		// The exit status is always 0, whatever the value of erfolg.
		System.exit(0);

	}

}
