/*
 * Periodically computes and publishes travel times and jam forecasts for all configured route
 * pieces. parseArguments must run before initialize, because initialize reads the argument fields
 * that parseArguments fills. initialize opens optional telnet test input, deletes dynamic jam
 * objects, loads the configuration singleton and creates the jam management and parameter objects.
 * It then waits for the start of a minute plus the configured offset and schedules this object as
 * a TimerTask. Each run joins the current jams with their route pieces and sends results through
 * the route piece and measurement cross-section objects. Connection, data model, network,
 * parameters and the restart flag are static and shared within the process.
 */
package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.pve.test.Testeingabe;
import de.aldenor.ste.strg.netzweit.konfiguration.Konfiguration;
import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnitt;
import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnittAufStrassensegment;
import de.aldenor.ste.strg.netzweit.konfiguration.RoutenStueck;
import de.aldenor.ste.strg.netzweit.lib.Tools;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ErmittlungReisezeit extends TimerTask implements StandardApplication {
	
	/**
	 * Test number used by the single-argument debugAusgabe.
	 */
	private int m_testNummer = 100;

	private static Debug m_debug;

	private static ClientDavConnection m_connection;

	private static DataModel m_dataModel;

	/**
	 * Network pids from -netz, split at ':'; "A:B" gives two entries.
	 */
	private String[] m_netze;

	private ArgumentList.Argument m_kbMessQuerschnitte;

	private ArgumentList.Argument m_versatz;

	private ArgumentList.Argument m_global;

	private ArgumentList.Argument m_steuerungNetzweit;

	private ArgumentList.Argument m_port;

	private ArgumentList.Argument m_intervall;

	private ArgumentList.Argument m_testNummern;

	private ArgumentList.Argument m_testObjekte;

	private static Testeingabe m_testeingabe;

	StauVerwaltung m_staus;

	public static ParameterReisezeit m_parareisezeit;

	public static String m_netz;

	/**
	 * Holds milliseconds, not seconds: the -intervall value times 1000, e.g. 60 gives 60000.
	 */
	private int m_intervall_sek;

	/**
	 * Stays true until the first run has finished.
	 */
	private static boolean m_knz_neustart = true;

	protected long _nichtErmittelbar = -100001;


	/**
	 * Checked exceptions from the connection reach the caller; only RuntimeExceptions are caught
	 * below.
	 */
	public void initialize(final ClientDavInterface connection) throws Exception {
		try {
			m_connection = (ClientDavConnection) connection;
			m_dataModel = m_connection.getDataModel();
			
			// If the port is 0 or not numeric, or setup fails, m_testeingabe stays null and the
			// test checks in run are skipped.
			starteTelnet(m_port.getValue());
			System.out.println("" + Tools.time() + "Start Ermittlung Reisezeit -> Version V1.0-05   10.02.2009");
			// Only the first network is used here; loescheDynamischeStaus reads m_netz, so it must
			// be set before that call.
			m_netz = m_netze[0];
			System.out
					.println("" + Tools.time() + "ErmittlungReisezeit -> Loesche dynamisch Staus und bestimme Messquerschnitte auf Strassensegmente");
			loescheDynamischeStaus();
			MessQuerschnittAufStrassensegment m_mqStrassensegment = new MessQuerschnittAufStrassensegment(m_connection);

			System.out.println("" + Tools.time() + "ErmittlungReisezeit -> Einlesen Konfiguration");
			Konfiguration.getInstanz().bestimmeObjekte(m_connection, m_netze, m_kbMessQuerschnitte.getValue(), m_steuerungNetzweit.getValue(),
					m_testNummern.getValue(), m_mqStrassensegment);
			System.out.println("ErmittlungReisezeit -> Starte Stauverwaltung  ");
			m_staus = new StauVerwaltung(m_connection, m_netze);
			SystemObject so_steuerung = m_dataModel.getObject(m_steuerungNetzweit.getValue());

			m_parareisezeit = new ParameterReisezeit(m_connection, so_steuerung.getPid());
			
			m_intervall_sek = (Integer.parseInt(m_intervall.getValue())) * 1000;
			
			String m_zeitVersatz = m_versatz.getValue();
			// The offset is given in seconds and converted to milliseconds; the default 40 becomes
			// 40000. A non-numeric value throws NumberFormatException, which the catch block turns
			// into exit code 1.
			int m_versatzzeit = Integer.parseInt(m_zeitVersatz);
			m_versatzzeit = m_versatzzeit * 1000;

			System.out.println("ErmittlungReisezeit -> Starte Timer: Warte auf Sekunde 0 Versatz: " + m_zeitVersatz  );
			// Alignment happens only for intervals of one minute or longer. DaV time is polled
			// every 100 ms until the second field is 0, then the offset is slept, so with the
			// defaults the first run starts at second 40 of a minute.
			if (m_intervall_sek >= 60000) {
				while (true) {
					long m_datensatzzeit = m_connection.getTime();
					Date d = new Date(m_datensatzzeit);
					Calendar cal = new GregorianCalendar();
					cal.setTime(d);
					int sek = cal.get(Calendar.SECOND);
					if (sek == 0) {
						m_connection.sleep(m_versatzzeit);
						break;
					} else {
						m_connection.sleep(100);
					}
				}
			}

			Timer time = new Timer();
			// The first run starts immediately. Timer.schedule with a period uses fixed delay, so
			// a slow run pushes the following runs back.
			time.schedule(this, 0, m_intervall_sek);
		} catch (final RuntimeException er) {

			er.printStackTrace();
			// Only RuntimeExceptions end the process here, with exit code 1. Checked exceptions
			// propagate to the caller.
			System.exit(1);
		}

	}

	/**
	 * The uncaught-exception handler is installed first, so a failure in any later thread ends the
	 * process. -netz must be non-empty; the other arguments get their defaults from the text after
	 * '='.
	 */
	public void parseArguments(ArgumentList argumentList) throws Exception {
		m_debug = Debug.getLogger();
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerAlwaysExit(m_debug));
		m_debug.fine("argumentList = " + argumentList);
		String netze = argumentList.fetchArgument("-netz=").asNonEmptyString();
		m_debug.info("Netz " + netze);
		m_netze = netze.split(":");
		m_kbMessQuerschnitte = argumentList.fetchArgument("-mq=");
		m_debug.info("mq " + m_kbMessQuerschnitte.getValue());
		m_global = argumentList.fetchArgument("-objektGlobal=");
		m_debug.info("objektGlobal " + m_global.getValue());
		m_steuerungNetzweit = argumentList.fetchArgument("-steuerungNetzweit=");
		m_debug.info("SteuerungNetzweit " + m_steuerungNetzweit.getValue());
		// Defaults: port 8888, interval 60 s, test numbers 0, test objects 0, offset 40 s.
		m_port = argumentList.fetchArgument("-port=8888");
		m_debug.error("Telnetport " + m_port.getValue());
		m_intervall = argumentList.fetchArgument("-intervall=60");
		m_debug.error("Intervallzeit " + m_intervall.getValue());
		m_testNummern = argumentList.fetchArgument("-testNummern=0");
		m_debug.error("Testnummer " + m_testNummern.getValue());
		m_testObjekte = argumentList.fetchArgument("-testObjekte=0");
		m_debug.error("Testobjekte " + m_testObjekte.getValue());
		m_versatz = argumentList.fetchArgument("-versatz=40");
		m_debug.error("Versatz " + m_versatz.getValue());
	}

	public static void main(String[] args) {
		StandardApplicationRunner.run(new ErmittlungReisezeit(), args);
	}

	/**
	 * Runs on the Timer thread once per interval.
	 */
	public void run() {

		Map<String, RoutenStueck> m_routenstuecke;
		HashMap<String, RoutenStueck> m_RoutenstueckeMeldung = new HashMap<String, RoutenStueck>();
		HashMap<String, StauAuswertung> m_stauMap = new HashMap<String, StauAuswertung>();
		RoutenStueck m_rs;
		Vector<Reisezeit> m_reisezeitproMessquerschnitt;
		Vector<StauZukunft> m_stauVektor_Gesamt = new Vector<StauZukunft>();
		MessQuerschnitt m_mq = null;

		System.out.println("" + Tools.time() + " Starte Ermittlung Reisezeit wird alle " + m_intervall_sek / 1000 + " Sekunden gestartet ");
		m_routenstuecke = Konfiguration.getInstanz().getRoutenStuecke();

		// If getStaus returns null, the empty map is kept and no route piece gets any jam.
		if (m_staus.getStaus() != null) {
			m_stauMap = m_staus.getStaus();
		}

		for (String m_sPid : m_routenstuecke.keySet()) {

			Vector<StauAuswertung> m_stauVektor_Segment = new Vector<StauAuswertung>();

			m_rs = m_routenstuecke.get(m_sPid);


			// Assigns jams by object identity, comparing each jam's route piece with the current
			// one; the cost is route pieces times jams.
			for (String m_sPidStauauswertung : m_stauMap.keySet()) {
				StauAuswertung m_sa = m_stauMap.get(m_sPidStauauswertung);
				if (m_sa.getRoutenStueck() == m_rs) {

					m_stauVektor_Segment.add(m_sa);

				}
			}


			long m_laenge = m_rs.getRoutenStueckLaenge();
			// Travel time is computed twice over the same segment jams, once with false and once
			// with true, and both results are sent together with the length.
			m_rs.sendeReisezeitPrognose(m_rs.getReisezeit(m_stauVektor_Segment, false), m_rs.getReisezeit(m_stauVektor_Segment, true), m_laenge);

			m_reisezeitproMessquerschnitt = new Vector<Reisezeit>();
			// The assignment replaces the new Vector; a null result skips the per-cross-section
			// output for this route piece.
			if ((m_reisezeitproMessquerschnitt = m_rs.getReisezeitproMessquerschnitt()) != null) {

				for (int i = 0; i < m_reisezeitproMessquerschnitt.size(); i++) {
					GangLinie m_reisezeitPrognosen = m_reisezeitproMessquerschnitt.get(i).getPrognosewerte();
					GangLinie m_reisezeiten = m_reisezeitproMessquerschnitt.get(i).getReisezeit();
					GangLinie m_reisezeitenVL = m_reisezeitproMessquerschnitt.get(i).getGangliniemitVerlustzeiten();

					// Values are sent only when all three curves exist and the forecast curve has
					// exactly one entry more than each of the other two, e.g. 13 forecast values
					// against 12. Otherwise nothing is sent for this cross-section, but its future
					// jams are still collected.
					if ((m_reisezeitPrognosen != null) && (m_reisezeiten != null) && (m_reisezeitenVL != null)
							&& (m_reisezeitPrognosen.getAnzahl() == m_reisezeiten.getAnzahl() + 1)
							&& (m_reisezeitPrognosen.getAnzahl() == m_reisezeitenVL.getAnzahl() + 1)) {

						m_mq = m_reisezeitproMessquerschnitt.get(i).getMq();
						m_mq.sendeMessQuerschnittReisezeit(m_reisezeiten, m_reisezeitPrognosen, m_reisezeitenVL);

					}

					Vector<StauZukunft> m_stauZukunft = new Vector<StauZukunft>();
					m_stauZukunft = m_reisezeitproMessquerschnitt.get(i).getStauZukunft();
					for (int j = 0; j < m_stauZukunft.size(); j++) {
						m_stauVektor_Gesamt.add(m_stauZukunft.get(j));

					}

				}
			}

			m_rs.sendePrognoseEreignisse(m_stauVektor_Segment);
			m_rs.sendePrognoseMQ(m_rs.getMq_reisezeitprognosemq(), m_laenge);

		}

		// Cleared only after a complete pass, so isNeustart returns true during the whole first
		// run.
		m_knz_neustart = false;

		// When test 9999 is active through telnet, the process disconnects and exits with code 0
		// after the pass.
		if (m_testeingabe != null && m_testeingabe.isTestAktiviert(9999)) {
			m_connection.disconnect(false, "");
			System.out.println("ErmittlingReisezeit: Lokale Konfiguration gespeichert ");
			System.exit(0);
		}
		
		System.out.println( "" + Tools.time() + " Ende Ermittlung Reisezeit " );
	}

	/**
	 * Does nothing if type typ.stau does not exist. Only jams whose pid starts with "Stau-mq." are
	 * deleted.
	 */
	private void loescheDynamischeStaus() {
		Object s = null;
		SystemObjectType t = m_connection.getDataModel().getType("typ.stau");
		if (t == null) {
			System.out.println("ErmittlingReisezeit: Keine Stauobjekte vorhanden ");
			return;
		}

		if (t.isConfigurating()) {
			s = (ConfigurationObjectType) t;
		} else {
			s = (DynamicObjectType) t;
		}

		Iterator<?> i = ((SystemObjectType) s).getElements().iterator();
		StauMenge m_menge = new StauMenge(m_connection, m_netz);
		while (i.hasNext()) {

			SystemObject m_stau = (SystemObject) i.next();
			if (m_stau.getPid().startsWith("Stau-mq.")) {
				// The message is printed only when StauMenge reports that the deletion succeeded.
				if (m_menge.loeDynObjDbDaVStau(m_stau) == true) {
					System.out.println("Ermittlungreisezeit Dynamischer Stau: " + m_stau.getPid() + " wurde geloescht");
				}

			}
		}
	}

	public static boolean isNeustart() {
		return m_knz_neustart;
	}

	private boolean debugAusgabe(String ziel) {
		return debugAusgabe(m_testNummer, ziel);
	}

	/**
	 * Prints the text and returns true only when the given test number is active.
	 */
	private boolean debugAusgabe(int testnummer, String ziel) {
		if (m_testeingabe.isTestAktiviert(testnummer)) {
			System.out.println(ziel);
			return true;
		}
		return false;
	}

	/**
	 * A null port, a port of 0 or a non-numeric port skips the telnet setup.
	 */
	private void starteTelnet(String port) {
		if (port != null) {
			int m_intPort;

			try {
				m_intPort = Integer.parseInt(port);
			} catch (NumberFormatException e) {
				m_intPort = 0;
			}

			if (m_intPort != 0) {
				try {
					m_testeingabe = Testeingabe.getInstanz();
					m_testeingabe.starteTelnet(m_intPort);
					m_testeingabe.setTests(m_testNummern.getValue());
					m_testeingabe.setObjekte(m_testObjekte.getValue());

				} catch (Exception ex) {
					m_testeingabe = null;
					System.out.println("Telnetverbindung hat einen Fehler: " + ex);
				}
			}
		}
	}


	public static ClientDavConnection get_connection() {
		return m_connection;
	}


	/**
	 * Logs the failing thread to stderr and to Debug, ignores any error raised while logging, and
	 * always exits with code 1.
	 */
	static class UncaughtExceptionHandlerAlwaysExit implements Thread.UncaughtExceptionHandler {
		public UncaughtExceptionHandlerAlwaysExit(Debug debug) {
			// Writes the static logger of the enclosing class.
			m_debug = debug;
		}

		public void uncaughtException(Thread t, Throwable e) {
			try {
				System.err.println("Schwerwiegender Laufzeitfehler: Ein Thread hat sich wegen eines Fehlers beendet, Prozess wird terminiert");
				System.err.println(t);
				e.printStackTrace(System.err);
				m_debug.error("Schwerwiegender Laufzeitfehler: " + t + " hat sich wegen eines Fehlers beendet, Prozess wird terminiert", e);
			} catch (Throwable ignore) {
			}
			System.exit(1);
		}
	}

}
