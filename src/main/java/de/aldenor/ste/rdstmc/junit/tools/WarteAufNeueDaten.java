/*
 * Waits in its constructor until each expected PID has appeared as a new element of the message
 * set and delivered a record, or until the timeout expires. It listens for set changes: added
 * objects are subscribed, and removed ones are unsubscribed and forgotten. Data of subscribed
 * objects is collected per PID. Only objects added while the listener is registered are watched,
 * so elements already in the set are ignored. The _fertig flag, set from the data callback under
 * the monitor, ends the wait loop.
 */
package de.aldenor.ste.rdstmc.junit.tools;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Wartet, bis zu neu in die Menge aufgenommenen Objekten mit den erwarteten PIDs Daten empfangen wurden, höchstens
 * jedoch bis zum Ablauf der Wartezeit.
 */
public class WarteAufNeueDaten implements MutableSetChangeListener, ClientReceiverInterface {

    private ClientDavInterface _connection;

    private DataDescription _dd;

    /**
     * PIDs still awaited; the set shrinks as data arrives or as the object is removed from the
     * set.
     */
    private Collection<String> _erwartetePids = new HashSet<String>();

    private List<SystemObject> _angemeldeteObjekte = new LinkedList<SystemObject>();

    private Map<String, ResultData> _neueDaten = new HashMap<String, ResultData>();

    /**
     * Set once the last expected PID has delivered data; guarded by the object's monitor.
     */
    private boolean _fertig;

    /**
	 * Liefert die Daten der neuen Objekte
	 * 
	 * @return neue Daten je PID
	 */
    public Map<String, ResultData> getNeueDaten() {
        return Collections.unmodifiableMap(_neueDaten);
    }

    public WarteAufNeueDaten(ClientDavInterface connection, MutableSet set, String[] pids,
            DataDescription description, long timeout) {
        _connection = connection;
        _dd = description;

        for (String pid : pids) {
            if (!pid.startsWith("rdsMeldung")) {
                throw new IllegalArgumentException("Die übergebenen PIDs müssen mit rdsMeldung beginnen");
            }
            // With an empty pids array, nothing can be removed from this set in the data callback.
            // _fertig then stays false and the wait runs to the timeout, or without end for
            // timeout 0.
            _erwartetePids.add(pid);
        }

        set.addChangeListener(this);
        try {
            synchronized (this) {
                long ende = System.currentTimeMillis() + timeout;
                // _fertig is rechecked after each wake-up and the remaining time recomputed: with
                // timeout 55000 and a wake-up at 20000, 35000 remain.
                while (!_fertig) {
                    if (timeout == 0) {
                        wait();
                    } else {
                        long rest = ende - System.currentTimeMillis();
                        if (rest <= 0) {
                            break;
                        }
                        wait(rest);
                    }
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Unerwarteter Abbruch", e);
        } finally {
            // Removing the listener first stops new subscriptions before the remaining ones are
            // released.
            set.removeChangeListener(this);
            _connection.unsubscribeReceiver(this, _angemeldeteObjekte, _dd);
        }
    }

    public void update(MutableSet set, SystemObject[] hinzugefuegte, SystemObject[] entfernte) {
        for (SystemObject object : entfernte) {
            if (_angemeldeteObjekte.remove(object)) {
                _connection.unsubscribeReceiver(this, object, _dd);
            }
            // A removed object's data and expectation are dropped. If this empties the expected
            // set, _fertig is still not set, since that happens only on receiving data.
            _neueDaten.remove(object.getPid());
            _erwartetePids.remove(object.getPid());
        }

        for (SystemObject object : hinzugefuegte) {
            _connection.subscribeReceiver(this, object, _dd, ReceiveOptions.normal(), ReceiverRole.receiver());
            _angemeldeteObjekte.add(object);
        }

    }

    public void update(ResultData[] empfangen) {
        for (ResultData data : empfangen) {
            if (data.hasData()) {
                SystemObject object = data.getObject();
                // Data for objects that are no longer subscribed is ignored.
                if (_angemeldeteObjekte.contains(object)) {
                    String pid = object.getPid();
                    // Stored for every subscribed object, expected or not; a later record
                    // overwrites the earlier one.
                    _neueDaten.put(pid, data);
                    if (_erwartetePids.contains(pid)) {
                        _erwartetePids.remove(pid);
                        if (_erwartetePids.isEmpty()) {
                            synchronized (this) {
                                _fertig = true;
                                notify();
                            }
                        }
                    }
                }
            }
        }

    }

}
