/*
 * Periodically switches the passivation of display cross-sections. A loop started through Runnable
 * walks the list of system objects once per second and looks up each object's AnzeigenQuerschnitt
 * by PID in the shared map. It triggers switching only when that cross-section reports a pending
 * passivation change. The change flag and the switching itself live in AnzeigenQuerschnitt; this
 * class only paces and filters the calls.
 */
package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.HashMap;
import java.util.List;

/**
 * Klasse zum unabhängigen Schalten der Passvierung der
 * Anzeigequerschnitte
 */
public class Passivierung implements Runnable {

	private ClientDavConnection m_connection;

	private List<SystemObject> m_objekteAnzeigenQuerschnitt;

	/** Liste mitAnzeigenQuerschnitten */
	private HashMap<String, AnzeigenQuerschnitt> m_aq = new HashMap<String, AnzeigenQuerschnitt>();

	/**
	 * Flag, nur schaltbare Anzeigenquerschnitte passivieren
	 * (kann über Argument gesteuert werden)
	 */
	private boolean m_aqSchaltbarPrüfen;

	/** notwendig beim Neustart */
	private boolean m_neustart;

	public Passivierung(ClientDavInterface connection_, List<SystemObject> objekteAnzeigenQuerschnitt, HashMap<String, AnzeigenQuerschnitt> aq_,
			ArgumentList.Argument aqSchaltbarPrüfen_) {

		m_connection = (ClientDavConnection) connection_;
		m_objekteAnzeigenQuerschnitt = objekteAnzeigenQuerschnitt;
		m_aq = aq_;
		m_aqSchaltbarPrüfen = true;
		// An empty argument keeps the default true. Any non-empty value other than exactly "Ja"
		// turns the check off, so both "ja" and "Nein" let non-switchable cross-sections be
		// passivated too.
		if (aqSchaltbarPrüfen_.getValue().length() > 0) {
			m_aqSchaltbarPrüfen = aqSchaltbarPrüfen_.getValue().equals("Ja");
		}
		m_neustart = true;
	}

	@Override
	public void run() {

		Object obj1 = null;
		Object obj2;

		AnzeigenQuerschnitt anzeigenQuerschnitt;

		while (true) {

			for (int i = 0; i < m_objekteAnzeigenQuerschnitt.size(); i++) {

				obj2 = m_objekteAnzeigenQuerschnitt.get(i);
				anzeigenQuerschnitt = m_aq.get(((SystemObject) obj2).getPid());

				// A cross-section is skipped only when the check is on and it is not switchable.
				if ((anzeigenQuerschnitt.getSchaltbar() == true) || (m_aqSchaltbarPrüfen == false)) {

					if (anzeigenQuerschnitt.isAenderungPassivierung() == true) {
						System.out.println("Neue Eigenschaft AQ " + ((SystemObject) obj2).getPid() + " schalten -> " + "Passivierung = "
								+ anzeigenQuerschnitt.isPassiviert() + " Neustart = " + m_neustart);
						anzeigenQuerschnitt.anzeigenQuerschnittPassivierungSchalten();
					}
				}
			}

			// Only the first pass logs Neustart = true; the flag has no other effect here.
			m_neustart = false;

			m_connection.sleep(1000); // in milliSec.
		}

	}

}
