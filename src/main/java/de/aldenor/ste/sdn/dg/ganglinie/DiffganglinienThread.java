/*
 * Runs the Diffganglinien update on its own thread. run first processes every timestamp queued
 * through addBerechneTag; if any was processed, it disconnects and ends the process. Otherwise
 * endlessTask repeats waiting on myMonitor and updating the previous day until m_beenden is set,
 * either by setBeenden or by reaching m_maxAnzBerechnungen. Each update uses a new
 * DiffgangFortschreiben built from the stored settings.
 */
package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.sdn.dg.lib.UtlDateTime;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DiffganglinienThread extends Thread
{
	private static final Debug m_debug = Debug.getLogger();

	public DiffganglinienThread(	ClientDavInterface connection, String nbaGlobalPid, String mqNbaKonfig, 
									String kalPid)
	{
		this.m_connection = connection;
		this.m_nbaGlobalPid = nbaGlobalPid;		
		this.m_mqNbaKonfig = mqNbaKonfig;		
		this.m_kalPid = kalPid;		
	}

	private ClientDavInterface m_connection  = null;
	private Boolean m_beenden = false;
	
	private String m_nbaGlobalPid = null;
	private String m_mqNbaKonfig = null;
	private String m_kalPid = null;

	
	/**
	 * The default -1 never equals the counter, which starts at 0 and only grows, so no limit
	 * applies until setMaxAnzBerechnungen sets a positive one.
	 */
	private int m_maxAnzBerechnungen = -1;
	private int m_anzBerechnungen = 0;
	
	/**
	 * 	Liste an Zeitpunkten, fuer die die Berechnungen durchgefuehrt
	 *  werden sollen. 
	 */
	private List<Long> m_berechneTage = new ArrayList<Long>();
	public void addBerechneTag( long tag) { this.m_berechneTage.add(tag);}
		
	private Boolean m_endlessTask = true; 
	private Long m_zpLetzteBerechnung = null;
	private Boolean m_emulieren = false;
	
	public Object myMonitor = new Object();
	/**
	 * Notifying ends a pending mywait early. endlessTask then still runs one update for the
	 * previous day before it sees the flag and leaves the loop.
	 */
	public void setBeenden () { m_beenden = true; mynotify();}
	private void mynotify()						 
	{
 		synchronized (myMonitor)
		{
			myMonitor.notify();
		}
	}

	public void setMaxAnzBerechnungen( int anzahl) { m_maxAnzBerechnungen = anzahl;}
	public void setEmulieren( Boolean flag) { m_emulieren = flag;}


	private void zeigeBerechnungsparameter( Long zpTag)
	{
		String ausgabe1 = "";
		
		ausgabe1 += "\n-------------------------------------------------";
		ausgabe1 += "\n" + new Date();
		ausgabe1 += "\nDiffgangFortschreiben für ";
		ausgabe1 += "\nm_nbaGlobalPid=" + m_nbaGlobalPid;						
		ausgabe1 += "\nm_mqNbaKonfig=" + m_mqNbaKonfig;
		ausgabe1 += "\nzpTag=" + UtlDateTime.zeit2String( zpTag);						
		ausgabe1 += "\nm_kalPid=" + m_kalPid;						
		ausgabe1 += "\n----------------------------------------------------\n";						
		MyLogger.logln("VERLAUF0", ausgabe1);
		m_debug.info( ausgabe1);
	}
	
		
	/**
	 * A null timestamp means the day before now. In emulation mode the method returns after
	 * logging, so neither the counter nor m_zpLetzteBerechnung changes and the limit is never
	 * reached.
	 */
	private void diffganglinienBerechnen( Long zpLetzteBerechnung)
	{
		if ( zpLetzteBerechnung == null)
		{
			// Vortag
			zpLetzteBerechnung = new Date().getTime() - 86400000L;
		}
		zeigeBerechnungsparameter( zpLetzteBerechnung);
		
		if (m_emulieren)
		{
			String ausgabe = "Testlauf -- keine Fortschreibung\n";
			return;
		}
		
		(new DiffgangFortschreiben( m_connection, m_nbaGlobalPid, 
									m_mqNbaKonfig, zpLetzteBerechnung, m_kalPid)).diffgangFortschreibenMain();

		m_anzBerechnungen++;
		m_zpLetzteBerechnung = zpLetzteBerechnung;
		if (m_anzBerechnungen == m_maxAnzBerechnungen)
			m_beenden = true;
	}

	
	/**
	 * Blocks for up to wartezeitMs or until notified. Object.wait rejects a negative timeout and
	 * waits without limit on 0. An interrupt is only printed and is treated like the timeout.
	 */
	private void mywait( Long wartezeitMs)
	{
		String ausgabe1;
		
		ausgabe1 = "DiffganglinienThread schlafen legen (sec)" +  wartezeitMs / 1000;
		MyLogger.logln("VERLAUF0", ausgabe1);
		m_debug.info( ausgabe1);

		synchronized (myMonitor)
		{
			try
			{
				myMonitor.wait( wartezeitMs);
			} 
			catch (InterruptedException e)
			{
				System.out.println( "aufgeweckt");
			}
		}
		ausgabe1 = "DiffganglinienThread nach schlafen !!!";
		MyLogger.logln("VERLAUF0", ausgabe1);
		m_debug.info( ausgabe1);
	}

	
	/**
	 * 	Berechnet die Ganglinien fuer alle ueber addBerechneTag() uebergebenen
	 * 	Zeitpunkte, bzw. die Tage, in denen diese liegen.
	 * 
	 * 	@return
	 *  Anzahl der Berechnungen 
	 */
	public int tagesBerechnungen()
	{
		int anzBerechnungen = 0;
		
		if (m_berechneTage == null)
			return anzBerechnungen;
		
		// Each timestamp is removed through the iterator after its update, which empties the queue
		// without a ConcurrentModificationException, so a second call returns 0. Emulated runs are
		// counted too.
		Iterator<Long> iterator = m_berechneTage.iterator();
		while (iterator.hasNext())
		{
			Long zeitpunkt = iterator.next();
			
			diffganglinienBerechnen( zeitpunkt);
			
			iterator.remove();
			anzBerechnungen++;
		}

		return anzBerechnungen;
	}

	
	public void endlessTask()
	{
		Long wartezeitMs;
		while(!m_beenden)
		{
			long zpJetzt = new Date().getTime();
			
			/**
			 * Warten bis 2 Stunden nach Tagesende, 1 ms mehr, damit ganz sicher
			 * gelesen wird, dass ein neuer Tag da ist.
			 */
			wartezeitMs = (UtlDateTime.getTagesende(0L) + 1L + 7200000L) - zpJetzt;

			// A positive debug wait replaces the computed one and is reported on stderr and in the
			// ERROR log; null or non-positive values keep the computed wait.
			Long wartezeitMsDeb = MainGlobDiffGang._deb_warteZeit;
			if (wartezeitMsDeb != null && wartezeitMsDeb > 0) 
			{
				String ausgabe = "warten von " + wartezeitMs + "(" + (wartezeitMs / 1000 / 3600) 
						+ " h )" + "auf " + (wartezeitMsDeb / 1000) + " sec verkürzt";
				System.err.println(ausgabe);
				MyLogger.logln("ERROR", ausgabe);
				wartezeitMs = wartezeitMsDeb;
			}
			
			mywait( wartezeitMs);

			// null picks now minus one day, so waking two hours after day end lands two hours into
			// the day that just ended.
			diffganglinienBerechnen( null);
		}
	}
	
	
	@Override
	public void run()
	{
		String beendet;
		
		beendet = "GanglinienBearbeitungThread gestartet.";
		MyLogger.logln("VERLAUF0",beendet);
		m_debug.info(beendet);

		/**
		 * 	Berechnung der uebergebenen Tage
		 */
		int anzAusTagesberechnungen = tagesBerechnungen();
		
		// Queued days make the run one-shot: System.exit(0) ends the process, so endlessTask is
		// reached only when the queue was empty.
		if (anzAusTagesberechnungen > 0)
		{
			String ausgabe = anzAusTagesberechnungen 
					+ " Testberechnungen durchgefuehrt. DaV Verbindung wird gelöst.";
			System.out.println(ausgabe);

			MyLogger.logln("VERLAUF1", ausgabe);
			m_connection.disconnect(false, null);
			System.exit(0);
		}
		
		
		/**
		 * 	Taegliche Ganglinienfortschreibung im Dauerbetrieb
		 */
		if (m_endlessTask)
		{
			endlessTask();
		}

		beendet = "GanglinienBearbeitungThread beendet.";
		m_debug.info(beendet);
		MyLogger.logln("VERLAUF0",beendet);
	}

}
