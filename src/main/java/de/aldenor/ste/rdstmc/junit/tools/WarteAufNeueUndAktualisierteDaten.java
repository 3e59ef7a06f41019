/*
 * Blocks in its constructor until two things hold: objects newly added to a set have delivered
 * data for every expected pid, and every given existing object has delivered a second data set. It
 * stops waiting earlier if the timeout runs out. It listens to set changes and subscribes to every
 * element whose pid starts with "rdsMeldung". Both update methods and the constructor's wait share
 * the instance lock, and the data callback wakes the constructor once the condition holds. In all
 * cases the finally block drops the set listener and every subscription still held.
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
 * Wartet, bis zu neu in die Menge aufgenommenen Objekten mit den erwarteten PIDs Daten empfangen wurden und zu den
 * übergebenen Meldungen nach dem ersten Datensatz ein weiterer Datensatz empfangen wurde, höchstens jedoch bis zum
 * Ablauf der Wartezeit.
 */
public class WarteAufNeueUndAktualisierteDaten implements MutableSetChangeListener, ClientReceiverInterface {

    private ClientDavInterface _connection;

    private DataDescription _dd;

    /**
     * Pids that added objects must deliver data for.
     */
    private Collection<String> _erwartetePids = new HashSet<String>();

    /**
     * Existing objects that each need a second data set.
     */
    private Collection<SystemObject> _objekte = new LinkedList<SystemObject>();

    /**
     * Every object currently subscribed; the finally block unsubscribes exactly this list.
     */
    private List<SystemObject> _angemeldeteObjekte = new LinkedList<SystemObject>();

    private List<SystemObject> _neueObjekte = new LinkedList<SystemObject>();

    /**
     * First data set per pid of an existing object, treated as its previous state.
     */
    private Map<String, ResultData> _initialeDaten = new HashMap<String, ResultData>();

    /**
     * Second data set per pid of an existing object; later ones are not kept.
     */
    private Map<String, ResultData> _aktualisierteDaten = new HashMap<String, ResultData>();

    /**
     * Latest data set per pid of an object added during the wait; each new one overwrites the
     * previous.
     */
    private Map<String, ResultData> _neueDaten = new HashMap<String, ResultData>();

    /**
	 * Liefert die Daten der neuen Objekte
	 * 
	 * @return neue Daten je PID
	 */
    public Map<String, ResultData> getNeueDaten() {
        // A read-only view of the live map, not a copy.
        return Collections.unmodifiableMap(_neueDaten);
    }

    /**
	 * Liefert die aktualisierten Daten der bestehenden Objekte
	 * 
	 * @return aktualisierte Daten je PID
	 */
    public Map<String, ResultData> getAktualisierteDaten() {
        return Collections.unmodifiableMap(_aktualisierteDaten);
    }

    public WarteAufNeueUndAktualisierteDaten(ClientDavInterface connection, MutableSet set, String[] pids, SystemObject[] objects,
            DataDescription description, long timeout) {
        _connection = connection;
        _dd = description;

        for (String pid : pids) {
            if (!pid.startsWith("rdsMeldung")) {
                throw new IllegalArgumentException("Die übergebenen PIDs müssen mit rdsMeldung beginnen");
            }
            _erwartetePids.add(pid);
        }
        List<SystemObject> elements = set.getElements();
        for (SystemObject object : objects) {
            if (!object.getPid().startsWith("rdsMeldung")) {
                throw new IllegalArgumentException("Die PIDs der übergebenen Objekte müssen mit rdsMeldung beginnen");
            }
            // Each given object must already be in the set; otherwise it could never reach
            // _initialeDaten.
            if (!elements.contains(object)) {
                throw new IllegalArgumentException("Die übergebenen Objekte müssen Elemente der übergebenen Menge "
                        + set.getName() + " sein");
            }
            _objekte.add(object);
        }

        set.addChangeListener(this);
        try {
            // Holding the lock from subscribing until wait keeps callbacks out until the wait has
            // started, so an early notify cannot be lost; wait then releases the lock.
            synchronized (this) {
                // Bestehende Meldungen: der erste Datensatz ist der bisherige Stand, der nächste die Aktualisierung
                for (SystemObject object : elements) {
                    if (object.getPid().startsWith("rdsMeldung")) {
                        _angemeldeteObjekte.add(object);
                        connection.subscribeReceiver(this, object, description, ReceiveOptions.normal(), ReceiverRole.receiver());
                    }
                }
                // Returns on notify or when the timeout expires, with no check of which; callers
                // read the result maps. A timeout of 0 waits until notified.
                wait(timeout);
            }
        } catch (InterruptedException e) {
            // Interruption is turned into an unchecked exception; the finally block still
            // unregisters.
            throw new RuntimeException("Unerwarteter Abbruch", e);
        } finally {
            set.removeChangeListener(this);
            _connection.unsubscribeReceiver(this, _angemeldeteObjekte, _dd);
        }
    }

    public synchronized void update(MutableSet set, SystemObject[] hinzugefuegte, SystemObject[] entfernte) {
        // A removed object stops counting: it is unsubscribed if subscribed, and its new data is
        // dropped, so an expected pid is met again only after it is re-added.
        for (SystemObject object : entfernte) {
            if (_angemeldeteObjekte.remove(object)) {
                _connection.unsubscribeReceiver(this, object, _dd);
            }
            _neueObjekte.remove(object);
            _neueDaten.remove(object.getPid());
        }

        for (SystemObject object : hinzugefuegte) {
            // Every added object counts as new, whatever its pid prefix, and is subscribed at
            // once.
            _neueObjekte.add(object);
            _angemeldeteObjekte.add(object);
            _connection.subscribeReceiver(this, object, _dd, ReceiveOptions.normal(), ReceiverRole.receiver());
        }
    }

    public synchronized void update(ResultData[] empfangen) {
        for (ResultData data : empfangen) {
            // Results without data are ignored and do not count as the first or second data set.
            if (data.hasData()) {
                SystemObject object = data.getObject();
                String pid = object.getPid();
                // New objects are also in _angemeldeteObjekte, so they are tested first and never
                // treated as existing ones.
                if (_neueObjekte.contains(object)) {
                    _neueDaten.put(pid, data);
                } else if (_angemeldeteObjekte.contains(object)) {
                    // Example: for an existing object, data sets A, B and C arrive; A becomes
                    // initial, B becomes updated, and C is discarded.
                    if (_initialeDaten.get(pid) == null) {
                        _initialeDaten.put(pid, data);
                    } else if (_aktualisierteDaten.get(pid) == null) {
                        _aktualisierteDaten.put(pid, data);
                    }
                }
            }
        }

        // Fertig, wenn alle erwarteten neuen Objekte Daten haben und alle übergebenen Objekte aktualisiert wurden
        if (_neueDaten.keySet().containsAll(_erwartetePids) && WarteAufAktualisierteDaten.alleAktualisiert(_objekte, _aktualisierteDaten)
                && (!_erwartetePids.isEmpty() || !_objekte.isEmpty())) {
            // When both _erwartetePids and _objekte are empty, this is never reached, so the
            // constructor waits the full timeout.
            notify();
        }
    }

}
