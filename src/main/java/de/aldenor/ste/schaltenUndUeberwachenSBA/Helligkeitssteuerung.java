/*
 * Runs forever as a thread body and checks every display cross-section in the given list once per
 * second, switching its brightness when needed. Each list entry is looked up in the shared map by
 * PID, so the map must hold an AnzeigenQuerschnitt for every listed PID. An entry is handled only
 * if getSchaltbar is true or the schaltbar check is turned off.
 */
package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.HashMap;
import java.util.List;

public class Helligkeitssteuerung implements Runnable {
	private ClientDavConnection m_connection; // Datenverteierverbindung
	
	private List<SystemObject> m_objekteAnzeigenQuerschnitt; 
	private HashMap<String, AnzeigenQuerschnitt> m_aq = new HashMap<String, AnzeigenQuerschnitt>();

	private boolean m_aqSchaltbarPrüfen;

	public Helligkeitssteuerung(ClientDavInterface cdi, List<SystemObject> objekteAnzeigenQuerschnitt,
								   HashMap<String, AnzeigenQuerschnitt> aq,
								   ArgumentList.Argument argumentAqSchaltbarPrüfen) {
		
		// Querverweise auf wichtige Objekte setzen
		m_connection = (ClientDavConnection) cdi;
	
		m_objekteAnzeigenQuerschnitt = objekteAnzeigenQuerschnitt;
		m_aq = aq;
		
		// The check is on by default and for an empty argument. A non-empty value keeps it on only
		// when it is exactly Ja, so Nein or any other text turns it off.
		m_aqSchaltbarPrüfen = true;
		if(argumentAqSchaltbarPrüfen.getValue().length() > 0) {
			m_aqSchaltbarPrüfen = argumentAqSchaltbarPrüfen.getValue().equals("Ja");
		} 
	}
	
	public void run() {
		
		SystemObject AnzeigenQuerschnittObjekt = null;
		AnzeigenQuerschnitt anzeigenQuerschnitt = null;
		
		while (true) {
			for(int i = 0; i < m_objekteAnzeigenQuerschnitt.size(); i++) {
				
				AnzeigenQuerschnittObjekt = m_objekteAnzeigenQuerschnitt.get(i);
				anzeigenQuerschnitt = m_aq.get(AnzeigenQuerschnittObjekt.getPid());
				
				if(anzeigenQuerschnitt.getSchaltbar() || m_aqSchaltbarPrüfen == false) {
					// Helligkeit
					if(anzeigenQuerschnitt.isAenderungHelligkeit()){
						System.out.println("Neue Helligkeit AQ " + AnzeigenQuerschnittObjekt.getPid() + " schalten " + "-> Wert = " +
								anzeigenQuerschnitt.getHelligkeitProzent() + " %");
						anzeigenQuerschnitt.anzeigenQuerschnittHelligkeitSchalten(false);
					}else if (anzeigenQuerschnitt.isAqSchaltbar()) {
						// Sonderfall Nachschalten Helligkeit
						if (anzeigenQuerschnitt.isNachschaltungHelligkeit()) {
							System.out.println("Nachschalten Helligkeit AQ " + AnzeigenQuerschnittObjekt.getPid() + " schalten " + "-> Wert = " +
									anzeigenQuerschnitt.getHelligkeitProzent() + " %");
							anzeigenQuerschnitt.anzeigenQuerschnittHelligkeitSchalten(true);
						}
					}
				}
			}
			
			m_connection.sleep(1000); // eine Sekunde
		}
	}
}
