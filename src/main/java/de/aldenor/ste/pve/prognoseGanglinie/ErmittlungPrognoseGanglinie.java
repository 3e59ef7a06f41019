package de.aldenor.ste.pve.prognoseGanglinie;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pve.konfiguration.Konfiguration;
import de.aldenor.ste.pve.test.Testeingabe;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ermittlung der Prognoseganglinien<br>
 * <br>
 * Hauptklasse<br>
 * Dafür werden die Prognose-Ganglinien für alle nbaMessQuerschnitte bestimmt, die den Messquerschnitten des Netzes zugeordnet sind.<br>
 * Die Berechnung findet alle intervallZeit Minuten zur angegebenen Startsekunde statt. Die Parameter der Prognoseganglinie
 * werden am Objekt objektGlobal empfangen.
 * 
 */
public class ErmittlungPrognoseGanglinie implements StandardApplication, ClientReceiverInterface, Runnable
{
	/** Status-Ausgaben der Applikation */
	private static Debug m_debug;

	/** Verbindung zum Datenverteier */
	private static ClientDavConnection m_connection = null;	

	/** Zugriff auf Datenmodell über Verbindung erhalten */
	private static DataModel m_dataModel = null;	

	/** Testeingabe über Telnet **/
	private static Testeingabe m_testeingabe=null;

	/** Netz, für das die Applikation arbeiten soll*/
	private ArgumentList.Argument m_netz;
	
	/** gibt die für das Netz infrage kommenden Messquerschnitte an */
	private ArgumentList.Argument m_kbMessQuerschnitte;
	
	/** Objekt, an dem die Parameter der Prognoseganglinie empfangen werden */
	private ArgumentList.Argument m_global;

	/** Nummer des Telnetports*/	
	private ArgumentList.Argument m_port;
	
	/** bei Telnetverbindung zu startende Tests*/		
	private ArgumentList.Argument m_testNummern;

	/** bei Telnetverbindung zu verwendende Testobjekte*/		
	private ArgumentList.Argument m_testObjekte;

	/** für den Test kann vorgegeben werden, dass aktuell ein bestimmtes Datum vorliegt*/
	private static Date m_testDatum = null;
	
	/** Startsekunde (Minute auf angegebene Sekunde) */
	private int m_startSekunde = 15;
	
	/** Intervallzeit (in Minuten), in der die Prognoseganglinie  berechnet wird */
	private static int m_intervallZeit = 5;

	/** Prognoseganglinienobjekte, nach Pid des nbaMessQuerschnitts abgelegt*/
	private HashMap<String, PrognoseGanglinie> m_prognoseGanglinie = new HashMap<String, PrognoseGanglinie>();


	/**
	 * Verbindungsaufbau zum Datenverteier, bestimmt die Objekte und startet den Berechnungsthread
	 */
	public void initialize(ClientDavInterface dav) throws Exception
	{
		// wird nur innerhalb der Anwendungen benötigt
		m_connection = (ClientDavConnection)dav;

		m_dataModel = m_connection.getDataModel();

		// A missing or non-numeric port leaves Telnet off, and the application carries on without
		// it.
		starteTelnet(m_port.getValue());
		
		// The map must be filled before the thread starts. run iterates it without locking, and
		// nothing adds entries afterwards.
		objektePrognoseGanglinieBestimmen();
		
		// Thread starten
		Thread thread = new Thread(this);
		thread.setName(this.getClass().getName());
		thread.start();

	}


	/**
	 * Auswerten der Argumente
	 */
	public void parseArguments(ArgumentList argumentList)
	throws Exception
	{
		// Status-Ausgaben
		m_debug = Debug.getLogger();
		
		m_debug.fine("argumentList = " + argumentList);

		// Netz auslesen
		m_netz = argumentList.fetchArgument("-netz=");
		m_debug.config("Netz " + m_netz.getValue());

		// Messquerschnitte auslesen
		m_kbMessQuerschnitte = argumentList.fetchArgument("-mq=");
		m_debug.config("mq " + m_kbMessQuerschnitte.getValue());
		
		// global auslesen
		m_global = argumentList.fetchArgument("-objektGlobal=");
		m_debug.config("objektGlobal " + m_global.getValue());		
		
		// Port für telnet-Sitzung auslesen
		m_port = argumentList.fetchArgument("-port=");
		m_debug.config("Telnetport " +m_port.getValue() );

		m_testNummern = argumentList.fetchArgument("-testNummern=");
		m_debug.config("Testnummer " +m_testNummern.getValue() );
		
		m_testObjekte = argumentList.fetchArgument("-testObjekte=");
		m_debug.config("Testobjekte " +m_testObjekte.getValue() );
		
		ArgumentList.Argument testDatum = argumentList.fetchArgument("-testDatum=");
		// nur im Test anwenden, wird dieser Parameter nicht gesetzt, wird das aktuelle Systemdatum genommen
		if(testDatum != null)
		{
			bestimmteTestDatum(testDatum.getValue());
		}		
		
		// Defaults to 5 when the argument is absent. It must not be 0, because run takes the
		// minute modulo this value.
		m_intervallZeit = argumentList.fetchArgument("-intervallZeit=5").intValue();
		m_debug.config("Intervallzeit " + m_intervallZeit);		
		// This is compared with the second within the minute (0 to 59). A value outside that range
		// never matches, so no calculation ever starts.
		m_startSekunde = argumentList.fetchArgument("-startSekunde=15").intValue();
		m_debug.config("Startsekunde " + m_startSekunde);		
	}


	/**
	 * Hauptfunktion, startet die Ausführung des Standardanwendungsobjektes
	 */
	public static void main(String[] args)
	{
		StandardApplicationRunner.run(new ErmittlungPrognoseGanglinie(), args);
	}
	

	/**
	 * Bestimmung der Messquerschnitte, für die die Prognoseganglinie errechnet wird
	 *
	 */
	private void objektePrognoseGanglinieBestimmen()
	{
		Konfiguration configuration = Konfiguration.getInstanz();
		configuration.bestimmeObjekte(m_connection, m_netz.getValue(), m_kbMessQuerschnitte.getValue());
		ParameterPrognoseGanglinie parameterPrognoseGanglinie = new ParameterPrognoseGanglinie(m_connection, m_global.getValue());
		List<SystemObject> messQuerschnitte = configuration.getMessQuerschnitte();
		
		// vorläufiger Test mit einem Ausgewählten MQ
		boolean test=false;
		if(test)
		{
			messQuerschnitte = new ArrayList<SystemObject>();
			messQuerschnitte.add(m_dataModel.getObject("mq.MQ_3.360_AB_NO_R"));
		}
		
		for(int i=0; i<messQuerschnitte.size();i++)
		{
			String messQuerschnittPid = messQuerschnitte.get(i).getPid();
			String nbaMessQuerschnittPid = configuration.getNbaMqVonMq(messQuerschnittPid);
			// Only measurement cross-sections with an assigned nbaMessQuerschnitt get a curve.
			// Others are reported and skipped.
			if(nbaMessQuerschnittPid == null)
			{
				System.err.println("Keine Zuordnung nbaMessQuerschnitt gefunden für " + messQuerschnittPid);
				continue;
			}
			// The map is keyed by the nbaMessQuerschnitt pid. If two cross-sections map to the
			// same one, the later entry replaces the earlier.
			m_prognoseGanglinie.put(nbaMessQuerschnittPid, new PrognoseGanglinie(m_connection, parameterPrognoseGanglinie, messQuerschnittPid, nbaMessQuerschnittPid));
		}
	}	
	
	public void update(ResultData[] results)
	{
		
	}
	

	/**
	 * Startet das Telnetobjekt, dass sich in einem eigenen Thread befindet
	 */
	private void starteTelnet(String telnetport)
	{
		if(telnetport != null)
		{

			int tPort = 0;
			try
			{
				tPort = Integer.parseInt(telnetport);
			}
			catch(NumberFormatException ex)
			{
				// dann wird Telnet nicht initialisiert
				tPort = 0;
		  }

			// Port 0 means no Telnet, whether it was given as 0 or came from a parse failure.
			if(tPort != 0)
			{
				try
				{
					// neues Telnetobjekt
					// ist durch Singleton gesichert
					m_testeingabe = Testeingabe.getInstanz();
					m_testeingabe.starteTelnet(tPort);
					m_testeingabe.setTests(m_testNummern.getValue());
					m_testeingabe.setObjekte(m_testObjekte.getValue());
				}
				catch(Exception ex)
				{
					// Test input is optional. On failure the reference is cleared and startup
					// continues.
					m_testeingabe = null;
					System.out.println("Telnetverbindung hat einen Fehler: " + ex);
				}
			}
		}
	}
	
	public void run()
	{
		while(true) // Endlosschleife
		{
			int go = 0;
			int minute=0;
			int sekunde=0;
			// ist die Zeit für den Start gekommen?
			while(go == 0)
			{
				// The time comes from the connection, not from the local clock. The minute is
				// counted within the hour, so runs line up with the full hour. With interval 5 and
				// second 15 they start at xx:00:15, xx:05:15, … xx:55:15. An interval that does
				// not divide 60, e.g. 7, gives minutes 0, 7, … 56, and then 0 again after only 4
				// minutes.
				long time = m_connection.getTime();
				Date datum = new Date(time);
				Calendar cal = new GregorianCalendar();
				cal.setTime(datum);
				minute = cal.get(Calendar.MINUTE);
				sekunde = cal.get(Calendar.SECOND);

				// s.o. Intervallzeit
				if(minute % m_intervallZeit == 0 && sekunde == m_startSekunde)
				{
					go = 1;
				}
				else
				{
					// Polling every 100 ms reaches the start second within that second as long as
					// the thread is not blocked.
					m_connection.sleep(100);
				}
			}

			System.out.println("Starte Prognoseganglinienberechnung: " + minute + ":" + sekunde);
			for (Map.Entry<String, PrognoseGanglinie> entry : m_prognoseGanglinie.entrySet())
			{
				// Curves are computed one after another on this thread. If they take longer than
				// the interval, the next matching second passes and that run is skipped.
				entry.getValue().bestimmeGanglinie();
			}
			// um Mehrfachausführung innerhalb einer Sekunde zu verhindern
			m_connection.sleep(1000);
		}

	}
	
	private void bestimmteTestDatum(String paramDatum)
	{
		if(paramDatum == null)
			return;
		if(paramDatum.equals(""))
			return;
		// This format has no seconds. An unparseable value leaves m_testDatum null, so the current
		// date is used instead.
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");				
		try
		{
			m_testDatum = formatter.parse(paramDatum);
		}
		catch(ParseException e)
		{
			e.printStackTrace();
			m_testDatum = null;
		}
	}
	
	public static Date getTestDatum()
	{
		// Null unless a valid -testDatum was given.
		return m_testDatum;
	}
	
	public static int getIntervallZeit()
	{
		return m_intervallZeit;
	}

}
