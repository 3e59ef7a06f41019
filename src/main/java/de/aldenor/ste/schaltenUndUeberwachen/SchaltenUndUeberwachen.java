/*
 * Startup wiring for display cross-sections: parseArguments stores the -aqSchaltbarPruefen=
 * argument, and initialize then passes it on, so the runner must call parseArguments first.
 * initialize collects the pids named by the control objects, builds one AnzeigenQuerschnitt per
 * matching cross-section and hands the same list and pid map to two tasks on one Timer.
 */
package de.aldenor.ste.schaltenUndUeberwachen;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

/**
 * Schalten und Überwachen der Anzeigequerschnitte: erzeugt für jeden Anzeigequerschnitt, den ein
 * Steuerungsobjekt nennt, seinen AnzeigenQuerschnitt und startet Helligkeitssteuerung und
 * Betriebsart im Sekundentakt. -aqSchaltbarPruefen= (Ja, sonst aus; leer = Ja) wird an beide
 * weitergegeben.
 */
public class SchaltenUndUeberwachen implements StandardApplication {

	private ArgumentList.Argument m_aqSchaltbarPrüfen;

	public static void main(String[] args) {
		StandardApplicationRunner.run(new SchaltenUndUeberwachen(), args);
	}

	public void parseArguments(ArgumentList argumentList) throws Exception {
		m_aqSchaltbarPrüfen = argumentList.fetchArgument("-aqSchaltbarPruefen=");
		argumentList.fetchUnusedArguments();
	}

	public void initialize(ClientDavInterface connection) throws Exception {
		DataModel modell = connection.getDataModel();
		// A set, so several control objects naming the same pid yield one entry.
		HashSet<String> gesteuert = new HashSet<String>();
		for (SystemObject steuerung : modell.getType("typ.anzeigeQuerschnittSteuerung").getObjects()) {
			gesteuert.add(steuerung.getConfigurationData(modell.getAttributeGroup("atg.anzeigeQuerschnittSteuerung"))
					.getTextValue("AnzeigeQuerschnitt").getValueText());
		}
		List<SystemObject> objekteAnzeigenQuerschnitt = new ArrayList<SystemObject>();
		HashMap<String, AnzeigenQuerschnitt> aq = new HashMap<String, AnzeigenQuerschnitt>();
		for (SystemObject objekt : modell.getType("typ.anzeigeQuerschnitt").getObjects()) {
			// Cross-sections no control object names are skipped; with none named, both tasks get
			// an empty list and map.
			if (gesteuert.contains(objekt.getPid())) {
				objekteAnzeigenQuerschnitt.add(objekt);
				aq.put(objekt.getPid(), new AnzeigenQuerschnitt(connection, objekt.getPid()));
			}
		}
		// A non-daemon thread, which keeps the application running; it runs both tasks one after
		// another.
		Timer timer = new Timer(getClass().getName());
		// Starts at once, then repeats with a fixed delay of 1000 ms after each run.
		timer.schedule(new Helligkeitssteuerung(objekteAnzeigenQuerschnitt, aq, m_aqSchaltbarPrüfen), 0, 1000);
		timer.schedule(new Betriebsart(objekteAnzeigenQuerschnitt, aq, m_aqSchaltbarPrüfen), 0, 1000);
	}
}
