/*
 * Receives the RDS parameters of one reporting office, keeps the latest dataset and hands each new
 * one to the registered listeners. The constructor subscribes the receiver, and update then
 * replaces the current dataset and wakes callers blocked in wartenAufParameter. The current
 * dataset is guarded by this object's monitor, the listener list by its own lock.
 */
package de.aldenor.ste.rdstmc.parameter;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Empfängt die RDS-Parameter (atg.rdsModell) der Landesmeldestelle und gibt sie an die angemeldeten Listener weiter.
 * Ein Datensatz ohne Daten lässt die bisherigen Parameter gelten.
 */
public class RDSParameterVerwaltung implements ClientReceiverInterface {
	private static final Debug _debug = Debug.getLogger();

	private ConfigurationObject _landesMeldeStelle;

	/**
	 * Stays null until the first result carrying data arrives.
	 */
	private RDSParameterDaten _aktuelleDaten;

	private List< RDSParameterListener > _listener = new ArrayList< RDSParameterListener >();

	public RDSParameterVerwaltung(ClientDavInterface connection, ConfigurationObject landesMeldeStelle) {
		_landesMeldeStelle = landesMeldeStelle;
		DataDescription beschreibung = new DataDescription(connection.getDataModel().getAttributeGroup("atg.rdsModell"),
				connection.getDataModel().getAspect("asp.parameterSoll"));
		connection.subscribeReceiver(this, landesMeldeStelle, beschreibung, ReceiveOptions.normal(), ReceiverRole.receiver());
		_debug.config(beschreibung + " zum Empfang angemeldet für " + landesMeldeStelle);
	}

	/**
	 * Wartet höchstens die übergebene Zeit auf die ersten Parameter.
	 *
	 * @param timeout Wartezeit in ms
	 * @return true, wenn Parameter vorliegen
	 */
	public synchronized boolean wartenAufParameter(long timeout) throws InterruptedException {
		long ende = System.currentTimeMillis() + timeout;
		while(_aktuelleDaten == null && System.currentTimeMillis() < ende) {
			// The wait is never 0, because wait(0) would block with no time limit; the loop
			// rechecks both the data and the deadline after every wake-up.
			wait(Math.max(1, ende - System.currentTimeMillis()));
		}
		return _aktuelleDaten != null;
	}

	/** @return die Landesmeldestelle, deren Parameter gelten */
	public ConfigurationObject getLandesMeldeStelle() {
		return _landesMeldeStelle;
	}

	public synchronized RDSParameterDaten getAktuelleDaten() {
		return _aktuelleDaten;
	}

	public void addParameterListener(RDSParameterListener listener) {
		synchronized(_listener) {
			_listener.add(listener);
		}
	}

	public void update(ResultData[] resultate) {
		for(ResultData resultat : resultate) {
			// Results without data are skipped, so the earlier parameters stay current and no
			// waiting caller is woken.
			if(!resultat.hasData()) {
				continue;
			}
			RDSParameterDaten daten = new RDSParameterDaten(resultat.getData());
			// Setting the dataset and notifying under the same monitor lets wartenAufParameter see
			// the new value once it wakes.
			synchronized(this) {
				_aktuelleDaten = daten;
				notifyAll();
			}
			_debug.config("Neue RDS-Parameter von " + resultat.getObject());
			// Listeners run in registration order, outside this object's monitor, so they can call
			// getAktuelleDaten.
			synchronized(_listener) {
				for(RDSParameterListener listener : _listener) {
					listener.neueParameter(this, daten);
				}
			}
		}
	}
}
