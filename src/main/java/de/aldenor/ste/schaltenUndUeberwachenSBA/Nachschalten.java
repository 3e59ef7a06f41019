/*
 * Runs forever as a thread body and repeats the switching commands of display cross-sections whose
 * feedback does not match the command. Once per second, each listed object is looked up in the
 * shared map by PID and must pass nested conditions: the schaltbar check unless the argument turns
 * it off, then isAqSchaltbar, no Soll-Ist error, the repeat time reached, and command unequal to
 * feedback. Only then are the commands sent again and the outcome logged.
 */
package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.HashMap;
import java.util.List;

public class Nachschalten implements Runnable {
	private ClientDavConnection m_connection; // Datenverteierverbindung
	
	private List<SystemObject> m_objekteAnzeigenQuerschnitt; 
	private HashMap<String, AnzeigenQuerschnitt> m_aq = new HashMap<String, AnzeigenQuerschnitt>();
	
	private boolean m_aqSchaltbarPrüfen;
	
	
	public Nachschalten(ClientDavInterface cdi, List<SystemObject> objekteAnzeigenQuerschnitt,
													   HashMap<String, AnzeigenQuerschnitt> aq,
													   ArgumentList.Argument argumentAqSchaltbarPrüfen) {
		// Querverweise auf wichtige Objekte setzen
		m_connection = (ClientDavConnection) cdi;
		
		m_objekteAnzeigenQuerschnitt = objekteAnzeigenQuerschnitt;
		m_aq = aq;
		
		// Follows the same argument rule as Helligkeitssteuerung: on by default and for an empty
		// value, otherwise on only for exactly Ja.
		m_aqSchaltbarPrüfen = true;
		if(argumentAqSchaltbarPrüfen.getValue().length() > 0) {
			m_aqSchaltbarPrüfen = argumentAqSchaltbarPrüfen.getValue().equals("Ja");
		} 
	}
	
	public void run() {
		
			SystemObject anzeigenQuerschnittObjekt = null;
		AnzeigenQuerschnitt anzeigenQuerschnitt = null;
		
		while (true) {
			for(int i = 0; i < m_objekteAnzeigenQuerschnitt.size(); i++) {
				
				anzeigenQuerschnittObjekt = m_objekteAnzeigenQuerschnitt.get(i);
				anzeigenQuerschnitt = m_aq.get(anzeigenQuerschnittObjekt.getPid());
				
				if(anzeigenQuerschnitt.getSchaltbar() || m_aqSchaltbarPrüfen == false) {
					//wenn schaltbar
					if(anzeigenQuerschnitt.isAqSchaltbar()) {
						//wenn nicht Soll-Ist-Fehler
						if(!anzeigenQuerschnitt.isSollIstFehler()) {
							//sonderfall Nachschalten, nur wenn Timeout für Nachschalten erreicht wurde, 
							if(anzeigenQuerschnitt.isZeitpunktNachschalten()) {
								//Wiederholung Befehle gesendet, wenn Soll Ist Wert nicht stimmt
								if(anzeigenQuerschnitt.befehlUngleichRueckmeldung()) {
									System.out.println("Nachschalten AQ " + anzeigenQuerschnittObjekt.getPid());
									// The display commands are sent first with false; then the
									// cross-section commands are switched with true to mark a
									// repeat.
									anzeigenQuerschnitt.befehleAnzeigenSenden(false);
									anzeigenQuerschnitt.anzeigenQuerschnittBefehleSchalten(true);
									// Checked again after the switching calls, so the log shows
									// the state those calls leave behind: either the repeat count
									// against its maximum or a Soll-Ist error.
									if(!anzeigenQuerschnitt.isSollIstFehler()) {
										System.out.println("Nachschalten (" + anzeigenQuerschnitt.getAnzahlNachschaltungen() + " von " + 
												           anzeigenQuerschnitt.getAnzahlNachschaltungenMax() + ") AQ " + anzeigenQuerschnittObjekt.getPid());
									}else {
										System.out.println("Soll-Ist Fehler AQ " + anzeigenQuerschnittObjekt.getPid());
									}
								}
							}
						}
					}
				}
			}
			
			m_connection.sleep(1000); // eine Sekunde
		}
	}
}
