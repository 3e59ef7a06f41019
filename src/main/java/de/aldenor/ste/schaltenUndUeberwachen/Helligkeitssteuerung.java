package de.aldenor.ste.schaltenUndUeberwachen;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

/**
 * Die Steuerung für die Helligkeit eines Anzeigenquerschnittes. Diese Klasse ist eine TimerTask, die
 * in regelmäßigen Abständen die Überprüfung der aktuellen Stufe bei der Steuerung über die Stufen vornimmt
 * und dann ggf. einen neuen Befehl schaltet.
 *
 */
public class Helligkeitssteuerung extends TimerTask {
	
	
	
 /**
  * Liste mit allen Anzeigenquerschnitt-Objekten
  */
  List<SystemObject> m_objekteAnzeigenQuerschnitt;
  
  /**
   * HashMap mit allen Anzeigenquerschnitten die von der Helligkeitssteuerung betroffen sind.
   */
  private HashMap<String, AnzeigenQuerschnitt> m_aq = new HashMap<String, AnzeigenQuerschnitt>();
  
  /**
   * Variable, die angibt, ob für den AQ nur auf schaltbare Objekte geprüft werden soll.
   */
  private boolean m_aqSchaltbarPrüfen;
	
  /**
   * Konstruktor für die Klasse Helligkeitssteuerung.
   * @param objektAnzeigenQuerschnitt Liste mit den betroffenen AQ
   * @param aq HashMap mit den Anzeigenquerschnitten, nach Pid
   * @param parameter Parameter von Aufrufargument
   */
	public Helligkeitssteuerung(List<SystemObject> objektAnzeigenQuerschnitt, HashMap<String, AnzeigenQuerschnitt> aq, ArgumentList.Argument parameter) {
		super();
		m_objekteAnzeigenQuerschnitt = objektAnzeigenQuerschnitt;
		m_aq = aq;
		m_aqSchaltbarPrüfen = true;
		// An empty argument keeps the check enabled. Any value other than exactly "Ja", including
		// "ja", disables it.
		if (parameter.getValue().length() > 0 ) {
			m_aqSchaltbarPrüfen = parameter.getValue().equals("Ja");
		}
	}
  
  /**
   * Es werden alle Anzeigenquerschnitte dieser Klasse per Timer periodisch aufgefrischt.
   * Nicht schaltbare Anzeigenquerschnitte werden übersprungen, sofern die Prüfung aktiv ist.
   */
  @Override
  public void run() {
		for (int i = 0; i < m_objekteAnzeigenQuerschnitt.size(); ++i) {
			SystemObject objekt = m_objekteAnzeigenQuerschnitt.get(i);
			// Every listed object needs an entry in the map under its pid, or the next line throws
			// NullPointerException.
			AnzeigenQuerschnitt aq = m_aq.get(objekt.getPid());
			
			// Priority is hand switching, then step control, then local control. With the check
			// active, a non-switchable cross-section is skipped entirely.
			if (!aq.getSchaltbar() && m_aqSchaltbarPrüfen) {
			}
			else if (aq.isHandschaltungHelligkeit()) {
				if (aq.isÄnderungHelligkeit()) {
					System.out.println("Neue Helligkeit AQ " + objekt.getPid() + " schalten -> Wert = " +  aq.getHandschaltungHelligkeitProzent() + " %");		
					aq.anzeigenQuerschnittEigenschaftSchalten();
				}
			}
			else if (aq.isSteuerungUeberStufe()) {
				aq.bestimmeHellBefehl();
				if (aq.isÄnderungHelligkeit()) {
					System.out.println("Neue Helligkeit AQ " + objekt.getPid() + " schalten -> Wert = " +  aq.getHelligkeitUeberStufe() + " %");		
					aq.anzeigenQuerschnittEigenschaftSchalten();
				}
			}
			else if (aq.isSteuerungHelligkeitLokal()) {
			}
			else {
				// Without a change check, this switches on every timer run.
				aq.anzeigenQuerschnittEigenschaftSchalten();
			}

		}
	}

}
