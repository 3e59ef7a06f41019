/*
 * Manual test harness for the libDaV helpers. main sets up MyLogger, opens a connection through
 * TestIniDaV and runs only testLeseDatenSync. The other two methods exercise the subscription and
 * the archive query with hard-coded pids. Each test builds its own Empfaenger or ArchivAnfrage on
 * the connection passed in.
 */
package de.aldenor.ste.sdn.dg.testDiffGanglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.bisdb.libdav.IDaVInfoKonsument;
import de.aldenor.ste.bisdb.test.TestIniDaV;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.sdn.dg.libDaV.ArchivAnfrage;
import de.aldenor.ste.sdn.dg.libDaV.Empfaenger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class TestlibDaV {

	public ClientDavInterface m_connection;

	String m_modLog = null;

	// *******************************************************************************
	// private Methoden
	// *******************************************************************************

	private static void testEmpfaenger(final ClientDavInterface m_connection2) {
		final Empfaenger empfaenger = new Empfaenger(m_connection2);
		final String objektPid = "nba.mq.MQ_1.070_HFB_NO";
		final String objektTypPid = "atg.nbaGanglinie";
		final String atgPid = "asp.parameterSoll";

		final IDaVInfoKonsument empfaenger2 = new TestDavInfoKonsumenten();
		final IDaVInfoKonsument empfaenger3 = new Test2DavInfoKonsumenten();

		// Registers one object pid with the consumer empfaenger2.
		empfaenger.anmeldeObjekt(objektPid, objektTypPid, atgPid,null,empfaenger2);

		// Passes null where the call above passes the object pid, and attaches a second consumer,
		// empfaenger3.
		empfaenger.abonniereDaVInfo(null,objektTypPid, atgPid, null, empfaenger3);
	}

	private static void testLeseArchivDaten(final ClientDavInterface m_connection2) {

		final ArchivAnfrage anfrage = new ArchivAnfrage(m_connection2);
		final String pid = "mq.MQ_1.070_HFB_NO";
		final String typ = "atg.verkehrsDatenKurzZeitMq";
		final String atgPid = "asp.analyse";

		final String startZeitString = "07.05.2008 15:00:00";
		final String endeZeitString = "07.06.2008 16:00:00";

		Vector<ResultData> daten;
		daten = anfrage.frageArchivSync(pid, typ, atgPid, null, startZeitString, endeZeitString);

		// A null or empty result ends the test without logging anything.
		if (daten == null || daten.size() == 0) {
			System.err.println("Keine Archivdaten empfagen");
			return;
		}

		// Only the first record is evaluated. Its time stamp is turned into a Date and formatted
		// for the log line.
		final ResultData rd = daten.get(0);
		final String objPid = rd.getObject().getPid();
		final Date zeit = new Date(rd.getDataTime());
		final String zeitString = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(zeit);

		// Reads the scaled value of QPkw.Wert and truncates it with longValue, so a fractional
		// value loses its decimals.
		final long qb = rd.getData().getItem("QPkw").getItem("Wert").asScaledValue().longValue();

		MyLogger.logln("TT", zeitString + ": pid=" + objPid + " ,qb:" + qb);
	}

	public static void testLeseDatenSync(final ClientDavInterface m_connection2) {

		final Empfaenger empfaenger = new Empfaenger(m_connection2);
		final String objektPid = "nba.mq.MQ_1.070_HFB_NO";
		final String objektTypPid = "atg.nbaGanglinienAuswahl";
		final String atgPid = "asp.parameterSoll";

		final IDaVInfoKonsument konsument = new TestDavInfoKonsumenten();

		empfaenger.leseDavDatenSync(objektPid, objektTypPid, atgPid, null, konsument);

		// The status is read from the consumer only after the synchronous read has returned.
		final Integer meldung = konsument.getDatenStatusSync();
		System.out.println("Lese Daten Ende, status = " + meldung);
		// Ends the JVM with status -1 whatever the status was, so main does nothing after this
		// call.
		System.exit(-1);
	}

	// ///////////////////////////////////
	// main
	// //////////////////////////////////

	public static void main(final String[] argumente) {

		MyLogger.init("c:/temp/schrott.txt::4");

		final TestIniDaV verbindung = new TestIniDaV();
		// The connection is fetched only after init has run.
		verbindung.init(null);

		testLeseDatenSync(verbindung.get_connection());
	}

}
