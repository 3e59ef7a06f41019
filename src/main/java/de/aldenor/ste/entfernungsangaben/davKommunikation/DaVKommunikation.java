/*
 * Wraps a ClientDavConnection with helpers that resolve object, attribute-group and aspect PIDs
 * through the data model, subscribe or unsubscribe as receiver or sender, send data, and read data
 * once with a blocking call. Received ResultData arrays arrive in update(), which appends them to
 * a shared queue and wakes any waiter. run() loops forever on whatever thread executes it, waiting
 * on that queue and calling verarbeiten(), which drains it in batches and hands each batch to the
 * subclass's auswerteAttributgruppen(). Direct reads through leseDatenDirektVonDaV skip the queue
 * and call auswerteAttributgruppen on the caller's thread, so subclasses can be called from two
 * threads. When the connection reports the data as not subscribed, sending subscribes as sender
 * and retries once.
 */
package de.aldenor.ste.entfernungsangaben.davKommunikation;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Stellt eine abstrakte Schnittstelle zum DaV bereit.
 * Dabei werden nur Aktionen realisiert, die identisch sind, unabhaengig von der Applikation.
 */
public abstract class DaVKommunikation implements ClientReceiverInterface,
    Runnable, ClientSenderInterface {
    private final static Debug m_debug = Debug.getLogger();

    /**
     * Protected so subclasses can use the connection directly; setConnection replaces it for all
     * later lookups and subscriptions.
     */
    protected ClientDavConnection m_connection;

    /**
     * Queue between update() and verarbeiten(), guarded by its own monitor; update appends at the
     * end and verarbeiten removes from index 0, so results are evaluated in arrival order.
     */
    private Vector<ResultData> m_resultInput = new Vector<ResultData>();


    public DaVKommunikation(ClientDavConnection connection) {
        m_connection = connection;
    }

    /**
     * Melde am DaV mit Receiver-Modus an
     *
     * @param objektPid   Objekt
     * @param atgPid      Attributgruppe
     * @param aspPid      Aspekt
     * @param receiveMode Receivemode
     */
    public void anmeldeLeseDaV(String objektPid, String atgPid, String aspPid, ReceiverRole receiveMode) {
        String msg = "Anmelden am DaV (Lesen): " + objektPid + " " + atgPid + "  " + aspPid;
        m_debug.fine(msg);

        ClientDavInterface connection = m_connection;

        AttributeGroup atg =
            connection.getDataModel().getAttributeGroup(atgPid);
        Aspect asp = connection.getDataModel().getAspect(aspPid);
        DataDescription dataDesc = new DataDescription(atg, asp);
        SystemObject zaehlObjekt = m_connection.getDataModel().getObject(objektPid);

        // Registers this object as receiver with normal options; later results for this object and
        // description reach update() and from there the queue.
        m_connection.subscribeReceiver(this, zaehlObjekt, dataDesc, ReceiveOptions.normal(),
                                       receiveMode);
    }

    /**
     * Holt vom DaV die Daten dircet, dann meldet sich an wegen der Update-Daten
     * (Das wird für Paramter-Attributgruppen gebraucht)
     *
     * @param objektPid   Objekt
     * @param atgPid      Attributgruppe
     * @param aspPid      Aspekt
     * @param receiveMode Receivemode
     */
    public void leseDatenDirektUndBeiUpdate(String objektPid, String atgPid, String aspPid, ReceiverRole receiveMode) {
        // The current value is fetched and evaluated first, synchronously on the calling thread,
        // before the receiver subscription is made; later changes then come in through update()
        // and the queue.
        leseDatenDirektVonDaV(objektPid, atgPid, aspPid);

        String msg = "Anmelden am DaV (Lesen direkt + Update): " + objektPid + " " + atgPid + "  " + aspPid;
        m_debug.fine(msg);

        ClientDavInterface connection = m_connection;

        AttributeGroup atg =
            connection.getDataModel().getAttributeGroup(atgPid);
        Aspect asp = connection.getDataModel().getAspect(aspPid);
        DataDescription dataDesc = new DataDescription(atg, asp);
        SystemObject zaehlObjekt = m_connection.getDataModel().getObject(objektPid);

        m_connection.subscribeReceiver(this, zaehlObjekt, dataDesc, ReceiveOptions.normal(),
                                       receiveMode);
    }

    /**
     * Melde am DaV als Empfaenger ab
     *
     * @param objektPid Objekt
     * @param atgPid    Attributgruppe
     * @param aspPid    Aspekt
     */
    public void abmeldeLeseDaV(String objektPid, String atgPid, String aspPid) {
        String msg = "Abmelden am DaV (Lesen): " + objektPid + " " + atgPid + "  " + aspPid;
        m_debug.fine(msg);

        AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgPid);
        Aspect asp = m_connection.getDataModel().getAspect(aspPid);
        DataDescription dataDesc = new DataDescription(atg, asp);

        SystemObject objekt = m_connection.getDataModel().getObject(objektPid);

        // The object, attribute group and aspect are resolved the same way as in the subscribe
        // methods, so passing the same three PIDs addresses the same subscription.
        m_connection.unsubscribeReceiver(this, objekt, dataDesc);
    }

    /**
     * Melde am DaV mit Sender-Modus an
     *
     * @param objektPid Objekt
     * @param atgPid    Attributgruppe
     * @param aspPid    Aspekt
     * @param sendeMode Sendemodus
     */
    public DataDescription anmeldeSendeDaV(String objektPid, String atgPid,
                                           String aspPid, SenderRole sendeMode) {
        // sendeMode must not be null, since toString() is called on it while building the log
        // text.
        String msg = "Anmelden am DaV (Senden): " + objektPid + " " + atgPid + "  " + aspPid + " " + sendeMode.toString();
        m_debug.fine(msg);

        System.out.println(msg);

        ClientDavInterface connection = m_connection;

        AttributeGroup atg =
            connection.getDataModel().getAttributeGroup(atgPid);
        Aspect asp = connection.getDataModel().getAspect(aspPid);
        DataDescription dataDesc = new DataDescription(atg, asp);
        SystemObject objekt = m_connection.getDataModel().getObject(objektPid);

        try {
            // A OneSubscriptionPerSendData failure is only printed; the method still returns
            // dataDesc, so callers cannot tell from the result whether this call registered the
            // sender.
            connection.subscribeSender(this, objekt, dataDesc, sendeMode);
        } catch (OneSubscriptionPerSendData e) {
            e.printStackTrace();
        }

        return dataDesc;
    }

    /**
     * Melde am DaV mit Sender-Modus an
     *
     * @param objektId  Objekt
     * @param atgPid    Attributgruppe
     * @param aspPid    Aspekt
     * @param sendeMode Sendemodus
     */
    public DataDescription anmeldeSendeDaV(long objektId, String atgPid,
                                           String aspPid, SenderRole sendeMode) {
        String msg = "Anmelden am DaV (Senden): " + objektId + " " + atgPid + "  " + aspPid + " " + sendeMode.
            toString();
        m_debug.fine(msg);

        System.out.println(msg);

        ClientDavInterface connection = m_connection;

        AttributeGroup atg =
            connection.getDataModel().getAttributeGroup(atgPid);
        Aspect asp = connection.getDataModel().getAspect(aspPid);
        DataDescription dataDesc = new DataDescription(atg, asp);
        // Same as the PID variant above, except that the object is looked up by its numeric id.
        SystemObject objekt = m_connection.getDataModel().getObject(objektId);

        try {
            connection.subscribeSender(this, objekt, dataDesc, sendeMode);
        } catch (OneSubscriptionPerSendData e) {
            e.printStackTrace();
        }
        return dataDesc;
    }

    /**
     * @param daten       Aenderung
     * @param aspPid      Aspekt
     * @param senderModus Sendemodus
     */
    public void sendResultData(ResultData daten, String aspPid, SenderRole senderModus) {

        // The object and attribute group come from the received result, but the aspect comes from
        // aspPid, so data received under one aspect can be sent on under another.
        AttributeGroup atg = daten.getDataDescription().getAttributeGroup();
        SystemObject objekt = daten.getObject();
        sendData(daten.getData(), objekt.getPid(), atg.getPid(), aspPid,
                 senderModus);
    }

    /**
     * @param daten       Aenderung
     * @param objektPid   Objekt, zur der die Daten gehoeren
     * @param atgPid      Attributgruppe
     * @param aspPid      Aspekt
     * @param senderModus Sendemodus
     */
    public void sendData(Data daten, String objektPid, String atgPid,
                         String aspPid, SenderRole senderModus) {
        // Null data is ignored without any message or send attempt.
        if (daten != null) {
            AttributeGroup atg =
                m_connection.getDataModel().getAttributeGroup(atgPid);
            Aspect asp = m_connection.getDataModel().getAspect(aspPid);

            if (asp == null) {
                m_debug.error("Fehler beim Aspekt zum Versenden: " +
                              aspPid, this.getClass());
            }
            DataDescription dataDesc = new DataDescription(atg, asp);

            SystemObject objekt = m_connection.getDataModel().getObject(objektPid);

            // The timestamp is the current wall-clock time in milliseconds, taken when the result
            // is built, not when it is sent.
            ResultData ergebnis =
                new ResultData(objekt, dataDesc, new Date().getTime(), daten);
            try {
                // First send attempt; if the connection reports no sender subscription, the catch
                // below subscribes with senderModus and resends the same ResultData exactly once,
                // and a second failure is only printed.
                m_connection.sendData(ergebnis);
            } catch (DataNotSubscribedException e) {
                anmeldeSendeDaV(objekt.getPid(), atg.getPid(), asp.getPid(),
                                senderModus);
                try {
                    m_connection.sendData(ergebnis);
                } catch (DataNotSubscribedException e1) {
                    e1.printStackTrace();
                    System.out.println(e1.toString());
                } catch (SendSubscriptionNotConfirmed e1) {
                    e1.printStackTrace();
                    System.out.println(e1.toString());
                }
            } catch (SendSubscriptionNotConfirmed e) {
                // An unconfirmed sender subscription is printed and not retried, so this data item
                // is not sent.
                e.printStackTrace();
                System.out.println(e.toString());
            }

        }
    }

    /**
     * @param daten       Aenderung
     * @param objektId    Objekt, zu dem die Daten gehoeren
     * @param atgPid      Attributgruppe
     * @param aspPid      Aspekt
     * @param senderModus Sendemodus
     */
    public void sendData(Data daten, long objektId, String atgPid,
                         String aspPid, SenderRole senderModus) {
        // Same flow as the PID variant, but the object is resolved by id and the sender
        // subscription in the retry path also uses that id.
        if (daten != null) {
            AttributeGroup atg =
                m_connection.getDataModel().getAttributeGroup(atgPid);
            Aspect asp = m_connection.getDataModel().getAspect(aspPid);
            DataDescription dataDesc = new DataDescription(atg, asp);

            SystemObject objekt = m_connection.getDataModel().getObject(objektId);

            ResultData ergebnis =
                new ResultData(objekt, dataDesc, new Date().getTime(), daten);
            try {
                m_connection.sendData(ergebnis);
            } catch (DataNotSubscribedException e) {
                anmeldeSendeDaV(objektId, atg.getPid(), asp.getPid(),
                                senderModus);
                try {
                    m_connection.sendData(ergebnis);
                } catch (DataNotSubscribedException e1) {
                    e1.printStackTrace();
                    System.out.println(e1.toString());
                } catch (SendSubscriptionNotConfirmed e1) {
                    e1.printStackTrace();
                    System.out.println(e1.toString());
                }
            } catch (SendSubscriptionNotConfirmed e) {
                e.printStackTrace();
                System.out.println(e.toString());
            }

        }
    }

    /**
     * Liest die Daten direkt aus dem Datenverteier und blockiert bis sie empfangen wurden
     *
     * @param objektPid Objekt
     * @param atgPid    Attributgruppe
     * @param aspPid    Aspekt
     */
    public void leseDatenDirektVonDaV(String objektPid, String atgPid, String aspPid) {

        ClientDavInterface connection = m_connection;

        AttributeGroup atg =
            connection.getDataModel().getAttributeGroup(atgPid);
        Aspect asp = connection.getDataModel().getAspect(aspPid);
        DataDescription dataDesc = new DataDescription(atg, asp);
        SystemObject schaltung = m_connection.getDataModel().getObject(objektPid);

        try {
            // Blocks for at most 1000 ms; the single result is wrapped in a one-element array and
            // evaluated directly, and any exception, from the read or from the evaluation, is only
            // printed.
            ResultData result = m_connection.getData(schaltung, dataDesc, 1000L);
            auswerteAttributgruppen(new ResultData[] { result });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empfang vom DaV
     *
     * @param daten Daten
     */
    public void update(ResultData[] daten) {
        // Each element is added under the lock on its own and followed by notifyAll, so the
        // processing thread may wake and start draining before the whole array has been queued.
        int i = 0;
        try {
            while (i < daten.length) {
                ResultData daten1 = daten[i];
                synchronized (m_resultInput) {
                    m_resultInput.add(daten1);
                    m_resultInput.notifyAll();
                    i++;
                }
            }
        } catch (Exception e) {
            // An exception here is logged and the remaining elements of the array are not queued.
            m_debug.error("" + e);
        }
    }

    /**
     * Waits only while the queue is empty; after any wake-up verarbeiten() is called, and it
     * simply returns if it finds nothing. After an InterruptedException daten stays false and the
     * loop checks the queue again. Evaluation runs outside the lock, so update() is not blocked
     * while results are processed.
     */
    public void run() {
        while (true) {
            boolean daten = false;
            synchronized (m_resultInput) {
                if (m_resultInput.size() < 1) {
                    try {
                        m_resultInput.wait();
                        daten = true;
                    } catch (InterruptedException e) {
                        m_debug.error("" + e);
                    }
                } else {
                    daten = true;
                }
            }
            if (daten) {
                verarbeiten();
            }
        }
    }

    /**
     * Verarbeitet alle Eingansdaten sequenziell
     */
    public void verarbeiten() {
        // Repeats until one pass finds the queue empty. Example: 3 queued results form a bundle of
        // 3; if 2 more arrive while that bundle is evaluated, the next pass takes those 2, and the
        // pass after that finds 0 and returns.
        ResultData[] datenBundle = null;
        while (true) {
            int anzahl = 0;
            synchronized (m_resultInput) {
                if (m_resultInput.size() > 0) {
                    anzahl = m_resultInput.size();
                    datenBundle = new ResultData[anzahl];
                    for (int i = 0; i < anzahl; i++) {
                        datenBundle[i] = m_resultInput.remove(0);
                    }
                }
            }
            if (anzahl == 0) {
                break;
            }

            // Catching here keeps one failing bundle from ending the endless loop in run().
            try {
                auswerteAttributgruppen(datenBundle);
            } catch (Exception e) {
                m_debug.error("***** Abgefangen: *****\n" + e.toString(),
                              this.getClass());
            }
        }
    }

    /**
     * Die Empfangenen Attributgruppen auswerten
     *
     * @param attributgruppen Die Attributgruppen
     */
    public abstract void auswerteAttributgruppen(ResultData[] attributgruppen);

    /**
     * Bestimmt aus einem System-Objekt das entsprechende Objekt in der Konfigurtion
     *
     * @param objekt Objekt
     * @return <tt>ConfigurationObject</tt> mit der entsprechenden PID oder <tt>null</tt> bei Fehlern
     */
    public static ConfigurationObject bestimmeKonfigurationsObjekt(
        ClientDavConnection connection, SystemObject objekt) {
        // Returns null without a connection; the result of the lookup is cast, so the PID must
        // denote a ConfigurationObject or a ClassCastException is thrown.
        if (connection == null) {
            return null;
        }
        String pid = objekt.getPid();
        return (ConfigurationObject) connection.getDataModel().
            getObject(pid);
    }

    /**
     * Bestimmt aus einer System-Objekt-PID das entsprechende Objekt in der Konfigurtion
     *
     * @param pid Objekt-PID
     * @return <tt>ConfigurationObject</tt> mit der entsprechenden PID oder <tt>null</tt> bei Fehlern
     */
    public static ConfigurationObject bestimmeKonfigurationsObjekt(
        ClientDavConnection connection, String pid) {
        // Same lookup and cast as the SystemObject overload, starting from the PID directly.
        if (connection == null) {
            return null;
        }
        return (ConfigurationObject) connection.getDataModel().
            getObject(pid);
    }

    /**
     * Liefert eine Liste von Objekten aller Objekte eines Typs
     *
     * @param typPid Typ-PID
     * @return Liste von Objekten
     */
    public List<SystemObject> bestimmeObjekte(String typPid) {
        // A type PID unknown to the data model yields an empty list rather than null.
        List<SystemObject> liste = new ArrayList<SystemObject>();
        SystemObjectType typ = null;
        typ = m_connection.getDataModel().getType(typPid);
        if (typ == null) {
            return liste;
        }

        if (typ.isConfigurating()) {
            ConfigurationObjectType konfigurierendesTyp = (ConfigurationObjectType) typ;
            typ = konfigurierendesTyp;
        } else {
            DynamicObjectType dynamischesTyp = (DynamicObjectType) typ;
            typ = dynamischesTyp;
        }

        // The elements are copied into a new ArrayList, so the caller may change the returned
        // list.
        for (SystemObject objekt : typ.getElements()) {
            liste.add(objekt);
        }
        return liste;
    }

    public ClientDavConnection getConnection() {
        return m_connection;
    }

    public void setConnection(ClientDavConnection connection) {
        m_connection = connection;
    }

    @SuppressWarnings("unused")
    public boolean isRequestSupported(SystemObject objekt, DataDescription dataDesc) {
        return false;
    }

    @SuppressWarnings("unused")
    public void dataRequest(SystemObject objekt, DataDescription dataDesc, byte state) {
    }
}
