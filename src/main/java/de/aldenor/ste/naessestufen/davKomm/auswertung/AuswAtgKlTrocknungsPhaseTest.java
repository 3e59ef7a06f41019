package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.naessestufen.liballg.UtlDiv;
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
 * Test von {@link AuswAtgKlTrocknungsPhase}
 */
public class AuswAtgKlTrocknungsPhaseTest
{

	/**
	 * Shared connection. The test itself sends nothing, but the constructor and the Urlasser data
	 * model use it.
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
	private static void setOut(final String outFileName, final boolean append)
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
	 * Test Method fuer {@link de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgKlTrocknungsPhase}.
	 */
	@Test
	public void test1AuswAtgKlTrocknungsPhase()
	{
		// There is only a variant without sending. The data set is written and parsed again
		// locally.
		Assert.assertTrue("Auswertung atg.sswSbaKlassifizierungTrocknungsPhase ohne senden", pruefeAuswAtgKlTrocknungsPhase1());
	}

	/**
	 * Test Method fuer {@link de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgKlTrocknungsPhase}.
	 * Es wird in einer Auswertung eine Trocknungsphase erzeugt, ohne Senden wieder eingelesen und verglichen.
	 * @return true: Test wurde erfolgreich absolviert, false: andernfalls
	 */
	private boolean pruefeAuswAtgKlTrocknungsPhase1()
	{
		final String methodName = "AuswAtgKlTrocknungsPhase1";
		ResultData davResultDataSend;
		ResultData davResultDataGelesen;
		// Fliesstexte
		final boolean senden = true;
		final String info = "";
		final String quellInfo = "Ursache";
		final String veranlasser = "Veranlasser";
		// Objekt, ...
		final String objektName = "ufdmsSba.A8.6114.W";
		final String aspName1 = "asp.parameterIst";
		final String aspName2 = "asp.parameterIst";
		final String atgName = "atg.sswSbaKlassifizierungTrocknungsPhase";
		final String aid = IniDaVJunit.getPruefMesstelle(2);
		final String atlName = "asp.parameterIst";
		AuswAtgKlTrocknungsPhase auswAtgKlTrocknungsPhaseSend;
		AuswAtgKlTrocknungsPhase auswAtgKlTrocknungsPhaseGelesen;

		// The aspect passed here is atlName, with the value "asp.parameterIst".
		auswAtgKlTrocknungsPhaseSend = new AuswAtgKlTrocknungsPhase(aid, atgName, atlName, -1L, m_davConn);
		// Three entries are written before the round trip, and a fourth is added after it.
		auswAtgKlTrocknungsPhaseSend.addTrocknungsPhasenVerzoegerung(300L, 5, 4);
		auswAtgKlTrocknungsPhaseSend.addTrocknungsPhasenVerzoegerung(240L, 4, 3);
		auswAtgKlTrocknungsPhaseSend.addTrocknungsPhasenVerzoegerung(180L, 3, 2);

		// The Urlasser is written into the data set as well.
		AuswAtlUrlasser aal = new AuswAtlUrlasser("benutzer.tester", quellInfo, veranlasser, m_davConn.getDataModel());
		auswAtgKlTrocknungsPhaseSend.setUrlasser(aal);

		/**
		 * erstelle ResultData zum Senden an den DaV
		 */
		davResultDataSend = auswAtgKlTrocknungsPhaseSend.schreibeData();
		
		myOut("S: " + auswAtgKlTrocknungsPhaseSend);
		// No DaV access happens here. The read object comes from the same ResultData that
		// schreibeData returned.
		davResultDataGelesen = davResultDataSend;
		auswAtgKlTrocknungsPhaseGelesen = new AuswAtgKlTrocknungsPhase(davResultDataGelesen);
		myOut(auswAtgKlTrocknungsPhaseGelesen);


		boolean bVergleicheOk = true;
		// senden is always true in this method, so the result depends only on equals.
		if (senden && auswAtgKlTrocknungsPhaseSend.equals(auswAtgKlTrocknungsPhaseGelesen, true))
		{
		}
		else
		{
			bVergleicheOk = false;
		}

		/**
		 * Wir veraendern ein oefters benutztes Attribut und testen auf Inequality
		 */
		auswAtgKlTrocknungsPhaseSend.addTrocknungsPhasenVerzoegerung(120L, 2, 1);
		// Logs the send object after the fourth entry (120L, 2, 1) was added. The read object
		// still has three entries.
		myOut(auswAtgKlTrocknungsPhaseSend);

		boolean ok = true;
		// The test passes only if the round trip matched and the added entry makes the objects
		// unequal.
		if (bVergleicheOk && !auswAtgKlTrocknungsPhaseSend.equals(auswAtgKlTrocknungsPhaseGelesen))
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

		AuswAtgKlTrocknungsPhaseTest td = null;
		try
		{
			td = new AuswAtgKlTrocknungsPhaseTest();
			AuswAtgKlTrocknungsPhaseTest.setUpBeforeClass();
			AuswAtgKlTrocknungsPhaseTest.setOut("out", false);
			erfolg = td.pruefeAuswAtgKlTrocknungsPhase1();
			System.out.println(erfolg);
		}
		catch (final Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		AuswAtgKlTrocknungsPhaseTest.m_davConn.disconnect(false, "");

		// The exit status is always 0, whatever the value of erfolg.
		System.exit(0);

	}

}
