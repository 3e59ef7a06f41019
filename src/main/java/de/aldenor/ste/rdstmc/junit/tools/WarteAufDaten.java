/*
 * Subscribes to the given objects and blocks its constructor until each has delivered a record
 * with data or the timeout expires, then unsubscribes. The callback keeps the latest record per
 * PID, which getDaten exposes afterwards.
 */
package de.aldenor.ste.rdstmc.junit.tools;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Wartet, bis zu allen übergebenen Objekten Daten empfangen wurden, höchstens jedoch bis zum Ablauf der Wartezeit.
 */

public class WarteAufDaten implements ClientReceiverInterface {

    private Collection<SystemObject> _objekte = new LinkedList<SystemObject>();

    private Map<String, ResultData> _daten = new HashMap<String, ResultData>();

    public WarteAufDaten(ClientDavInterface connection, SystemObject[] objects, DataDescription description,
            long timeout) {
        Collections.addAll(_objekte, objects);
        connection.subscribeReceiver(this, _objekte, description, ReceiveOptions.normal(), ReceiverRole.receiver());
        try {
            synchronized (this) {
                // Skips the wait if all data arrived before the monitor was taken. Otherwise a
                // single wait ends on the first notify or after the timeout; timeout 0 waits
                // without limit.
                if (_daten.size() < _objekte.size()) {
                    wait(timeout);
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Unerwarteter Abbruch", e);
        } finally {
            connection.unsubscribeReceiver(this, _objekte, description);
        }
    }

    /**
	 * Liefert die empfangenen Daten
	 * 
	 * @return empfangene Daten je PID
	 */
    public Map<String, ResultData> getDaten() {
        return Collections.unmodifiableMap(_daten);
    }

    public void update(ResultData[] empfangen) {
        for (ResultData data : empfangen) {
            if (data.hasData()) {
                // A later record for the same PID replaces the earlier one.
                _daten.put(data.getObject().getPid(), data);
            }
        }
        // Compares the count of distinct PIDs with the number of objects. If the same object is
        // given twice, the count stays below it and the wait runs until the timeout.
        if (_daten.size() >= _objekte.size()) {
            synchronized (this) {
                notify();
            }
        }
    }

}
