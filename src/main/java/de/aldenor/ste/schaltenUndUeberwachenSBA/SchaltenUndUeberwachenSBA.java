package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.HashMap;
import java.util.List;

/**
 * Schalten und Überwachen der Anzeigequerschnitte einer SBA: erzeugt für jeden Anzeigequerschnitt
 * der Konfiguration seinen AnzeigenQuerschnitt und startet Helligkeitssteuerung, Betriebsart,
 * Passivierung und Nachschalten. -aqSchaltbarPruefen= (Ja, sonst aus; leer = Ja) wird an alle
 * weitergegeben, -anmeldungSollAlsQuelle=ja meldet die Solldaten als Quelle statt als Sender an.
 */
public class SchaltenUndUeberwachenSBA implements StandardApplication {

	private ArgumentList.Argument m_aqSchaltbarPrüfen;

	private boolean m_anmeldungSollAlsQuelle;

	public static void main(String[] args) {
		StandardApplicationRunner.run(new SchaltenUndUeberwachenSBA(), args);
	}

	public void parseArguments(ArgumentList argumentList) throws Exception {
		m_aqSchaltbarPrüfen = argumentList.fetchArgument("-aqSchaltbarPruefen=");
		m_anmeldungSollAlsQuelle = argumentList.fetchArgument("-anmeldungSollAlsQuelle=nein").booleanValue();
		argumentList.fetchUnusedArguments();
	}

	public void initialize(ClientDavInterface connection) throws Exception {
		List<SystemObject> objekteAnzeigenQuerschnitt = connection.getDataModel().getType("typ.anzeigeQuerschnitt").getObjects();
		HashMap<String, AnzeigenQuerschnitt> aq = new HashMap<String, AnzeigenQuerschnitt>();
		for (SystemObject objekt : objekteAnzeigenQuerschnitt) {
			aq.put(objekt.getPid(), new AnzeigenQuerschnitt(connection, objekt.getPid(), m_anmeldungSollAlsQuelle));
		}
		new Thread(new Helligkeitssteuerung(connection, objekteAnzeigenQuerschnitt, aq, m_aqSchaltbarPrüfen)).start();
		new Thread(new Betriebsart(connection, objekteAnzeigenQuerschnitt, aq, m_aqSchaltbarPrüfen)).start();
		new Thread(new Passivierung(connection, objekteAnzeigenQuerschnitt, aq, m_aqSchaltbarPrüfen)).start();
		new Thread(new Nachschalten(connection, objekteAnzeigenQuerschnitt, aq, m_aqSchaltbarPrüfen)).start();
	}
}
