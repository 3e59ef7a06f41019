package de.aldenor.ste.rdstmc.verkehrsanalyse;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.rdstmc.konfiguration.Konfiguration;
import de.aldenor.ste.rdstmc.konfiguration.StrassenSegment;
import de.aldenor.ste.rdstmc.parameter.RDSParameterDaten;
import de.aldenor.ste.rdstmc.parameter.RDSParameterVerwaltung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Verkehrsanalyse: zu jedem Straßensegment mit Messquerschnitten eine {@link StoerfallSituation}, deren
 * Störfälle dem übergebenen Beobachter gemeldet werden.
 */
public class Verkehrsanalyse {
	private static final Debug _debug = Debug.getLogger();

	/** Verhindert, dass Störfälle gleichzeitig bearbeitet werden */
	public final Object mutexStoerfall = new Object();

	private ClientDavInterface _connection;

	private RDSParameterVerwaltung _parameter;

	public Verkehrsanalyse(ClientDavInterface connection, Konfiguration konfiguration, RDSParameterVerwaltung parameter,
			StoerfallListener listener) {
		_connection = connection;
		_parameter = parameter;

		List< StrassenSegment > segmente = new ArrayList< StrassenSegment >(konfiguration.getAeussereStrassenSegmente().values());
		segmente.addAll(konfiguration.getInnereStrassenSegmente().values());
		// Bis alle Beobachter angemeldet sind, wartet die Glättung der Störfälle auf diesen Mutex
		synchronized(mutexStoerfall) {
			for(StrassenSegment segment : segmente) {
				if(!segment.getMessQuerschnitte().isEmpty()) {
					new StoerfallSituation(this, segment, listener);
				}
			}
		}
		_debug.config("Verkehrsanalyse für " + segmente.size() + " Straßensegment(e) gestartet");
	}

	ClientDavInterface getConnection() {
		return _connection;
	}

	RDSParameterDaten getParameter() {
		return _parameter.getAktuelleDaten();
	}
}
