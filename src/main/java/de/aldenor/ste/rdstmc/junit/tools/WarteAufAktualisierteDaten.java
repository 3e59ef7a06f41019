/*
 * Waits in its constructor until each given message has received a second record after its first
 * one, or until the timeout expires. It subscribes to every element of the set whose PID starts
 * with rdsMeldung, so updates to other messages are collected too. The first record per PID goes
 * to _initialeDaten, the next one to _aktualisierteDaten, and later ones are dropped. The receiver
 * callback and the waiting constructor share these maps under the object's monitor, and all
 * subscriptions are removed before the constructor returns.
 */
package de.aldenor.ste.rdstmc.junit.tools;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Wartet, bis zu den übergebenen Meldungen nach dem ersten Datensatz ein weiterer Datensatz empfangen wurde, höchstens
 * jedoch bis zum Ablauf der Wartezeit.
 */
public class WarteAufAktualisierteDaten implements ClientReceiverInterface {

    /**
     * Messages that must be updated before the wait ends.
     */
    private Collection<SystemObject> _objekte = new LinkedList<SystemObject>();

    /**
     * Kept so that the finally block unsubscribes exactly the objects that were subscribed.
     */
    private List<SystemObject> _angemeldeteObjekte = new LinkedList<SystemObject>();

    /**
     * Second record per PID, for any subscribed message, not only the expected ones.
     */
    private Map<String, ResultData> _aktualisierteDaten = new HashMap<String, ResultData>();

    /**
	 * Liefert die aktualisierten Daten
	 * 
	 * @return aktualisierte Daten je PID
	 */
    public Map<String, ResultData> getAktualisierteDaten() {
        return Collections.unmodifiableMap(_aktualisierteDaten);
    }

    /**
     * First record with data per PID; an entry here means the next record counts as an update.
     */
    private Map<String, ResultData> _initialeDaten = new HashMap<String, ResultData>();

    public WarteAufAktualisierteDaten(ClientDavInterface connection, MutableSet set, SystemObject[] objects,
            DataDescription description, long timeout) {
        List<SystemObject> elements = set.getElements();
        for (SystemObject object : objects) {
            // Checked before any subscription, so a bad argument throws without leaving receivers
            // registered.
            if (!object.getPid().startsWith("rdsMeldung")) {
                throw new IllegalArgumentException("Die PIDs der übergebenen Objekte müssen mit rdsMeldung beginnen");
            }
            if (!elements.contains(object)) {
                throw new IllegalArgumentException("Die übergebenen Objekte müssen Elemente der übergebenen Menge "
                        + set.getName() + " sein");
            }
            _objekte.add(object);
        }

        for (SystemObject object : elements) {
            if (object.getPid().startsWith("rdsMeldung")) {
                connection.subscribeReceiver(this, object, description, ReceiveOptions.normal(), ReceiverRole.receiver());
                _angemeldeteObjekte.add(object);
            }
        }
        try {
            synchronized (this) {
                // With timeout 0, rest stays 0, so wait(0) blocks until notified and the loop runs
                // until all messages are updated.
                long ende = System.currentTimeMillis() + timeout;
                long rest = timeout;
                // The condition is checked before each wait, so updates that arrived between
                // subscribing and entering the block are not missed. With an empty objects array
                // the loop is skipped.
                while (!alleAktualisiert(_objekte, _aktualisierteDaten)) {
                    wait(rest);
                    // With timeout 45000 ms and a wake-up after 10000 ms, rest becomes 35000 for
                    // the next wait.
                    if (timeout > 0) {
                        rest = ende - System.currentTimeMillis();
                        if (rest <= 0) {
                            break;
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Unerwarteter Abbruch", e);
        } finally {
            // Runs on timeout and interruption as well, so no receiver stays subscribed.
            connection.unsubscribeReceiver(this, _angemeldeteObjekte, description);
        }
    }

    /** Ob fuer jedes der Objekte aktualisierte Daten vorliegen */
    static boolean alleAktualisiert(Collection<SystemObject> objekte, Map<String, ResultData> aktualisierteDaten) {
        // An empty collection yields true.
        for (SystemObject objekt : objekte) {
            if (!aktualisierteDaten.containsKey(objekt.getPid())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Synchronized so the maps do not change while the constructor checks them.
     */
    public synchronized void update(ResultData[] empfangeneDaten) {
        for (ResultData data : empfangeneDaten) {
            if (data.hasData()) {
                String pid = data.getObject().getPid();
                // Records without data are skipped above, so the initial record is the first one
                // that carries data.
                if (_initialeDaten.get(pid) == null) {
                    _initialeDaten.put(pid, data);
                } else {
                    // Keeps only the first update; later records for the same PID are ignored.
                    if (_aktualisierteDaten.get(pid) == null) {
                        _aktualisierteDaten.put(pid, data);
                    }
                }
            }
        }

        // Wakes the waiter only once every expected object has been updated.
        if (alleAktualisiert(_objekte, _aktualisierteDaten)) {
            synchronized (this) {
                notify();
            }
        }
    }

}
