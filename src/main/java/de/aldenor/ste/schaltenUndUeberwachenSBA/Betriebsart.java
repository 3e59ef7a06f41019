/*
 * Background task that repeatedly walks the configured display cross-sections and starts
 * operating-mode switching where needed. For each object it looks up the AnzeigenQuerschnitt by
 * pid, optionally skips cross-sections not reported as switchable, and calls
 * anzeigenQuerschnittBetriebsartSchalten for a pending change or a follow-up switch. After each
 * full pass it clears the restart flag and waits through the connection.
 */
package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Betriebsart implements Runnable
{
	private ClientDavConnection m_connection;
	/**
	 * Liste der Anzeigequerschnitte in der Konfiguration
	 */
	private List<SystemObject> m_objekteAnzeigenQuerschnitt;
	/**
	 * Anzeigequerschnitte
	 */
	private HashMap<String, AnzeigenQuerschnitt> m_aq = new HashMap<String, AnzeigenQuerschnitt>();
	/**
	 * Gibt an, ob Änderungen nur durchgeführt werden,
	 * wenn der Querschnitt als schaltbar übertragen wird.
	 */
	private boolean m_aqSchaltbarPrüfen;
	/**
	 * Erster Durchlauf nach dem Start
	 */
	private boolean m_neustart;
	
	/**
	 * The argument sets the switchable check: an empty value or "Ja" keeps it on, any other text
	 * such as "Nein" turns it off.
	 */
	public Betriebsart(ClientDavInterface dav, List<SystemObject> objekteAnzeigenQuerschnitt, HashMap<String, AnzeigenQuerschnitt> aq, ArgumentList.Argument argument)
	{
		// The cast requires the given interface to be a ClientDavConnection, whose sleep run uses
		// between passes.
		m_connection = (ClientDavConnection)dav;
		m_objekteAnzeigenQuerschnitt = objekteAnzeigenQuerschnitt;
		m_aq = aq;
		m_aqSchaltbarPrüfen = true;
		// AnzeigeQuerschnitt-Schaltbar für Änderungen prüfen?
		if(argument.getValue().length()>0)m_aqSchaltbarPrüfen = argument.getValue().equals("Ja");
		m_neustart = true;
	}

	
	@Override
	public void run()
	{
		Data daten = null;
		Calendar cal = null;
		// Runs without end; each pass handles the objects in list order.
		while(true)
		{
			for(int aqIndex = 0; aqIndex < m_objekteAnzeigenQuerschnitt.size(); aqIndex++)
			{
				SystemObject aq = m_objekteAnzeigenQuerschnitt.get(aqIndex);
				AnzeigenQuerschnitt anzeigenQuerschnitt = m_aq.get(aq.getPid());
				// Skips only when the check is on and the cross-section is not switchable; with
				// the check off every cross-section is processed.
				if(!anzeigenQuerschnitt.getSchaltbar() && m_aqSchaltbarPrüfen)continue;
				// Übertragene Änderung der Betriebsart?
				if(anzeigenQuerschnitt.isAenderungBetriebsart())
				{
					System.out.println("Neue Betriebsart AQ "+aq.getPid()+" schalten -> Blindbetrieb = "+anzeigenQuerschnitt.isHandschaltungBlindbetrieb()+" Neustart = "+m_neustart);
					// A transmitted change takes precedence over a follow-up, so a cross-section
					// is switched at most once per pass: false for a change, true for a follow-up.
					anzeigenQuerschnitt.anzeigenQuerschnittBetriebsartSchalten(false);
				}
				// Nachschaltung der Betriebsart?
				else if(anzeigenQuerschnitt.isAqSchaltbar() && anzeigenQuerschnitt.isNachschaltungBetriebsart())
				{
					System.out.println("Nachschalten Betriebsart AQ "+aq.getPid()+" schalten -> Blindbetrieb = "+anzeigenQuerschnitt.isHandschaltungBlindbetrieb()+" Neustart = "+m_neustart);
					anzeigenQuerschnitt.anzeigenQuerschnittBetriebsartSchalten(true);
				}
			}
			// From the second pass on the log lines report Neustart = false.
			m_neustart = false;
			m_connection.sleep(1000);
		}
	}
}
