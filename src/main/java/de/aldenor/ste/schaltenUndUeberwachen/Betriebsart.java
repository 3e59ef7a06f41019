package de.aldenor.ste.schaltenUndUeberwachen;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

/**
 * Periodic task that switches the operating mode and sends status for all cross-sections.
 */
public class Betriebsart	extends	TimerTask {
	List<SystemObject> m_objekteAnzeigenQuerschnitt;
	private HashMap<String, AnzeigenQuerschnitt> m_aq = new HashMap<String, AnzeigenQuerschnitt>();
	private boolean m_aqSchaltbarPrüfen;
	private boolean m_neustart;
	
	/**
	 * Konstruktor
	 * 
	 * @param objekteAnzeigenQuerschnitt
	 * @param aq
	 * @param aqSchaltbarPrüfen
	 */
	public Betriebsart(List<SystemObject> objekteAnzeigenQuerschnitt,  
					   HashMap<String, AnzeigenQuerschnitt> aq, 
					   ArgumentList.Argument aqSchaltbarPrüfen) {
		
		m_objekteAnzeigenQuerschnitt = objekteAnzeigenQuerschnitt;
		m_aq = aq;
		// Freigabe notwendig?
		m_aqSchaltbarPrüfen = true;
		if ((aqSchaltbarPrüfen.getValue()).length() > 0) {
			m_aqSchaltbarPrüfen = aqSchaltbarPrüfen.getValue().equals("Ja");
		}

		//das erste update muss sofort los
		m_neustart = true;
	}
	
	/**
	 * Schaltet bei einer Änderung der Betriebsart die Eigenschaft des
	 * Anzeigequerschnitts und aktualisiert dessen Status
	 */
	@Override
	public void run()	{
		for (int i=0 ; i < m_objekteAnzeigenQuerschnitt.size() ; i++) {
			SystemObject object = m_objekteAnzeigenQuerschnitt.get(i);
			
			// Every listed object must have an entry in m_aq under its pid.
			AnzeigenQuerschnitt anzeigenQuerschnitt = m_aq.get(object.getPid());
			// Skipped while not switchable, unless the switchability check is off.
			if ((anzeigenQuerschnitt.getSchaltbar()) || (!m_aqSchaltbarPrüfen)) {
				if (anzeigenQuerschnitt.isÄnderungBetriebsart()) {
					System.out.println("Neue Betriebsart AQ " + object.getPid() + " schalten -> Blindbetrieb = " + anzeigenQuerschnitt.isHandschaltungBlindbetrieb());
					anzeigenQuerschnitt.anzeigenQuerschnittEigenschaftSchalten();
				}
				// Status-Daten der aktiven Rückmeldungen werden beim Neustart oder wenn eine Änderung erkannt wird gesendet
				anzeigenQuerschnitt.statusRückmeldungenAktualisieren(m_neustart);
				anzeigenQuerschnitt.statusProgrammAktualisieren();
				anzeigenQuerschnitt.statusAllgemeinAktualisieren();
			}
		}
		// Cleared only after the first full pass, so every cross-section sends its feedback status
		// once at startup.
		m_neustart = false;
	}

}
