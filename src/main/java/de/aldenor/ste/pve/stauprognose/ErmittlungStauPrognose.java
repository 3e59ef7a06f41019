package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.pve.konfiguration.DefaultFundamentaldiagramm;
import de.aldenor.ste.pve.konfiguration.Konfiguration;
import de.aldenor.ste.pve.test.Testeingabe;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList.Argument;
import de.aldenor.sys.funclib.debug.Debug;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Diese Klasse stellt die Hauptklasse der Applikation ErmittlungStauPrognose
 * dar, die eine Stauprognose errechnet.
 */
public class ErmittlungStauPrognose implements StandardApplication
{
	/** Debug-Logger */
	private static Debug _debug;

	private static ClientDavConnection m_connection;

	private Argument m_netz;
	
	private Argument m_kbMessQuerschnitte;

	/**
	 * It is static so that the static getter getPidNbaGlobal can reach the value.
	 */
	private static Argument m_global;

	private Argument m_port;

	private Argument m_testNummern;

	private Argument m_testObjekte;

	/** nimmt die Default-Parameter für ein Fundamentaldagramm auf */
	private static DefaultFundamentaldiagramm m_defaultFundamentalDiagramm;

	/** gibt an, ob ein Fundamentaldiagramm zur Berechnung verwendet werden soll */
	private static boolean m_verwendeFundametalDiagramm;

	/** gibt die Intervallzeit für das Ermitteln der Prognosedaten an */
	private static int m_intervallZeit = 5;

	/** gibt an, zu welcher Sekunde innerhalb der Intervallzeit Prognosedaten bestimmt werden */
	private static int m_startSekunde = 30;

	/** Telnetschnittstelle zum Eingeben von Tests */
	private static Testeingabe m_testeingabe;

	/** nimmt ein festes Datum auf, das für alle Datenanforderungen verwendet wird */
	private static Date m_testDatum = null;

	/**
	 * Die Applikation initialisieren
	 */
	public void initialize(ClientDavInterface connection) throws Exception
	{
		System.out.println("ErmittlungStauPrognose.initialize()");

		// The cast means initialize only accepts a ClientDavConnection; any other
		// ClientDavInterface implementation fails here with a ClassCastException.
		m_connection = (ClientDavConnection) connection;

		// Telnet starten
		starteTelnet(m_port.getValue());

		// Objekte und Attribute der Konfiguration bestimmen
		Konfiguration.getInstanz().bestimmeObjekte(m_connection, m_netz.getValue(), m_kbMessQuerschnitte.getValue());

		// Parameter einlesen
		ParameterStauPrognose parameterStauPrognose = new ParameterStauPrognose(m_connection, m_global.getValue());

		// Globale Daten einlesen
		GlobaleDaten.getInstanz().anmeldeDaten(m_connection, parameterStauPrognose);

		// Stauverwaltung mit den Messquerschnitten der Konfiguration erzeugen
		new StauVerwaltung(m_connection, m_netz.getValue(), parameterStauPrognose);

		// DefaultFundamentaldiagramm zum Holen der Default-Parameter für Fundamentaldiagrame erzeugen
		m_defaultFundamentalDiagramm = new DefaultFundamentaldiagramm(m_connection, m_global.getValue());
	}

	/**
	 * Die Kommandozeilenargumente bearbeiten
	 */
	public void parseArguments(ArgumentList argumentList) throws Exception
	{
		_debug = Debug.getLogger();
		_debug.fine("argumentList = " + argumentList);

		// Netz-Objekt bzw. MessquerschnittPidNba bestimmen
		m_netz = argumentList.fetchArgument("-netz=");
		_debug.info("Netz " + m_netz.getValue());
		
		// PID der Messquerschnitte für KB bestimmen
		m_kbMessQuerschnitte = argumentList.fetchArgument("-mq=");
		_debug.config("mq " + m_kbMessQuerschnitte.getValue());

		// Globale Objekte
		m_global = argumentList.fetchArgument("-objektGlobal=");
		_debug.config("objektGlobal " + m_global.getValue());

		// Port für Telnetverbindung
		m_port = argumentList.fetchArgument("-port=");
		_debug.config("Telnetport " + m_port.getValue());

		// Testnummern, die geprüft werden sollen
		m_testNummern = argumentList.fetchArgument("-testNummern=");
		_debug.config("Testnummer " + m_testNummern.getValue());

		// Testobjekte, für die Tests durchgeführt werden sollen
		m_testObjekte = argumentList.fetchArgument("-testObjekte=");
		_debug.config("Testobjekte " + m_testObjekte.getValue());

		// Test-Datum wird verwendet, wenn statt der aktuellen Zeit ein festes Testdatum verwendet werden soll
		Argument testDatum = argumentList.fetchArgument("-testDatum=");
		if (null != testDatum)
		{
			bestimmteTestDatum(testDatum.getValue());
		}

		// Verwendung des Fundamentaldiagrammes für die Berechnung aktivieren
		Argument verwendeFundamentaldaten = argumentList.fetchArgument("-verwendeFundamentalDiagramm=");
		if (null != verwendeFundamentaldaten)
		{
			if (null != verwendeFundamentaldaten.getValue())
			{
				// Only "true", in any letter case, turns the diagram on; "yes", "1" or any other
				// value yields false.
				m_verwendeFundametalDiagramm = verwendeFundamentaldaten.getValue().equalsIgnoreCase("true");
			}
		}
		System.out.println("Fundamentaldiagramm verwenden: " + isVerwendeFundametalDiagramm());

		// Intervallzeit bestimmen
		m_intervallZeit = argumentList.fetchArgument("-intervallZeit=5").intValue();
		_debug.config("Intervallzeit " + m_intervallZeit);

		// Startsekunde bestimmen
		m_startSekunde = argumentList.fetchArgument("-startSekunde=30").intValue();
		_debug.config("Startsekunde " + m_startSekunde);

		System.out.println("ErmittlungStauPrognose.parseArguments()");
	}

	/**
	 * Die Applikation ausführen
	 */
	public static void main(String[] args)
	{
		System.out.println("ErmittlungStauPrognose.main()");
		// parseArguments must run before initialize, since initialize reads the arguments fetched
		// there.
		StandardApplicationRunner.run(new ErmittlungStauPrognose(), args);
	}

	/**
	 * Die Telnetschnittstelle starten
	 * 
	 * @param portString
	 *            der String, in dem der Port für die Telnetverbindung enthalten ist
	 */
	private void starteTelnet(String portString)
	{
		// Without a -port argument there is no Telnet interface and m_testeingabe stays null.
		if (null == portString)
		{
			return;
		}

		// Zero doubles as "no valid port": if parsing fails, or the argument is literally "0", the
		// port stays 0 and Telnet is not started.
		int port = 0;
		// Port in einen int-Wert umwandeln
		try
		{
			port = Integer.parseInt(portString);
		}
		catch (NumberFormatException e)
		{
			// Port konnte nicht interpretiert werden, nächste Bedingung wird also abgefangen
		}

		// Prüfen, ob der Port gültig ist
		if (0 != port)
		{
			try
			{
				// Testeingabe starten
				m_testeingabe = Testeingabe.getInstanz();
				// Test numbers and test objects are only registered once the Telnet start has
				// returned without an exception.
				m_testeingabe.starteTelnet(port);

				// Testnummern, die durchgeführt werden sollen, anmelden
				m_testeingabe.setTests(m_testNummern.getValue());

				// Objekte, für die Tests durchgeführt werden sollen anmelden
				m_testeingabe.setObjekte(m_testObjekte.getValue());
			}
			catch (Exception e)
			{
				// Any failure while starting Telnet or registering tests clears the instance, so
				// the static field never holds a half-configured Testeingabe, and initialization
				// carries on without it.
				m_testeingabe = null;
				System.out.println("Telnetverbindung hat einen Fehler: " + e);
			}
		}
	}

	/**
	 * Ein Test-Datum bestimmen, das bei allen weiteren Datenaufrufen verwendet werden soll. Wenn das Datum fehlerhaft ist, wird null als Datum
	 * verwendet.
	 * 
	 * @param dateString
	 *            der String, aus dem das Datum extrahiert werden soll. Das Format muss dabei sein <br>
	 *            TAG.MONAT.JAHR STUNDE:MINUTE
	 */
	private void bestimmteTestDatum(String dateString)
	{
		// A null or empty string leaves the test date unchanged, which is null unless it was set
		// before.
		if (dateString == null)
		{
			return;
		}
		if (dateString.equals(""))
		{
			return;
		}

		// SimpleDateFormat is lenient by default, so out-of-range fields such as minute 75 roll
		// over into the next hour instead of failing. The string is read in the default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		try
		{
			m_testDatum = dateFormat.parse(dateString);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			// On a parse error there is no test date, and getTestDatum returns null.
			m_testDatum = null;
		}

	}

	/**
	 * Das TestDatum zurückgeben. Wenn kein TestDatum gesetzt wurde, wird null zurückgegeben
	 * 
	 * @return das Testdatum der Applikation
	 */
	public static Date getTestDatum()
	{
		return m_testDatum;
	}

	/**
	 * Zurückgeben, ob ein Fundamentaldiagramm zur Berechnung verwendet werden soll
	 * 
	 * @return <code>true</code>, wenn ein Fundamentaldiagramm verwendet werden soll, <code>false</code> sonst
	 */
	public static boolean isVerwendeFundametalDiagramm()
	{
		return m_verwendeFundametalDiagramm;
	}

	/**
	 * Den PidNba der globalen Objekte (Parameter und Defaultfundamentaldiagramm) zurückgeben
	 * 
	 * @return das globale PIDNBA Objekt
	 */
	public static String getPidNbaGlobal()
	{
		// This is only valid after parseArguments has set m_global; before that the field is null.
		return m_global.getValue();
	}

	/**
	 * Das Objekt, das die DefaultFundamentaldiagramme verwaltet
	 * 
	 * @return das Objekt, das die DefaultFundamentaldiagramme verwaltet
	 */
	public static DefaultFundamentaldiagramm getDefaultFundamentalDiagramm()
	{
		// This is null until initialize has created the object.
		return m_defaultFundamentalDiagramm;
	}

	/**
	 * Die Intervallzeit für Prognoseberechnung zurückgeben
	 * 
	 * @return die Intervallzeit für Prognoseberechnung
	 */
	public static int getIntervallZeit()
	{
		return m_intervallZeit;
	}

	/**
	 * Die Startsekunde für Prognoseberechnung zurückgeben
	 * 
	 * @return die Startsekunde für Prognoseberechnung
	 */
	public static int getStartSekunde()
	{
		return m_startSekunde;
	}

}
