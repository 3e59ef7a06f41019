package de.aldenor.ste.steuerungskern.priorisierung.davKommunikation;

import de.aldenor.dav.daf.main.ClientDavConnection;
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
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Klasse zum Senden und Empfangen von Daten vom Datenverteiler
 *
 */
public abstract class DaVKommunikation implements ClientReceiverInterface, Runnable, ClientSenderInterface {

    /**
     * Statische Debug - Instanz zur Protokollierung von Informationen auf der Konsole des SWE
     */
    static private final Debug m_debug = Debug.getLogger();
    /**
     * Verbindung zum Datenverteier
     */
    protected ClientDavConnection m_connection;

    /**
     * Objekt, fuer das Daten gelesen werden
     */
    private SystemObject m_systemObjekt;

    /**
     * Daten der angemeldeten und lesenden Aspekte/Attributgruppen, synchronisierte Liste
     * wird in eigenem Thread ausgewertet
     */
    private Vector<ResultData> m_resultInput = new Vector<ResultData>();

    /**
     * Datensaetze, deren Sendeanmeldung noch nicht bestaetigt ist
     */
    private final List<ResultData> m_wartendeDaten = new ArrayList<ResultData>();

    /**
     * Konstruktor
     *
     * @param connection Verbindung zum Datenverteier
     */
    public DaVKommunikation(ClientDavConnection connection) {
        // The connection is used for every lookup and subscription, so it must be non-null before
        // any other method is called.
        m_connection = connection;
    }

    /**
     * Konstruktor mit dem Objekt, fuer das Daten gelesen werden
     *
     * @param connection Verbindung zum Datenverteier
     * @param objekt     Objekt
     */
    public DaVKommunikation(ClientDavConnection connection, ConfigurationObject objekt) {
        m_connection = connection;
        m_systemObjekt = objekt;
    }

    /**
     * @return das Objekt, fuer das Daten gelesen werden, oder null
     */
    public SystemObject getSystemObjekt() {
        return m_systemObjekt;
    }

    /**
     * @return das Konfigurationsobjekt, fuer das Daten gelesen werden, oder null
     */
    public ConfigurationObject getKonfigurationsObjekt() {
        return (ConfigurationObject) m_systemObjekt;
    }

    /**
     * Leseanmeldung beim Datenverteier
     *
     * @param objektPid             Pid des Systemobjektes
     * @param attributeGroupPid     Pid der Attributgruppe
     * @param aspektPid             Pid des Aspektes
     * @param receiverRole          Rolle
     */
    public void anmeldeLeseDaV(String objektPid, String attributeGroupPid, String aspektPid, ReceiverRole receiverRole) {
        System.out.println("Anmelden am DaV (Lesen): " + objektPid + " " + attributeGroupPid + "  " + aspektPid);

        AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(attributeGroupPid);
        Aspect asp = m_connection.getDataModel().getAspect(aspektPid);
        DataDescription dataDescription = new DataDescription(atg, asp);
        SystemObject objekt = m_connection.getDataModel().getObject(objektPid);
        // Received data reaches update() on this object, which queues it for the worker thread.
        m_connection.subscribeReceiver(this, objekt, dataDescription, ReceiveOptions.normal(), receiverRole);
    }

    /**
     * Abmeldung vom Datenverteier
     *
     * @param objektPid             Pid des Systemobjektes
     * @param attributeGroupPid     Pid der Attributgruppe
     * @param aspektPid             Pid des Aspektes
     */
    public void abmeldeLeseDaV(String objektPid, String attributeGroupPid, String aspektPid) {
        System.out.println("Abmelden am DaV (Lesen): " + objektPid + " " + attributeGroupPid + "  " + aspektPid);

        AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(attributeGroupPid);
        Aspect asp = m_connection.getDataModel().getAspect(aspektPid);
        DataDescription dataDescription = new DataDescription(atg, asp);
        SystemObject objekt = m_connection.getDataModel().getObject(objektPid);
        // The description is rebuilt from the same pids, so it matches the one used when
        // subscribing and the receiver is removed for exactly that object and description.
        m_connection.unsubscribeReceiver(this, objekt, dataDescription);
    }

    /**
     * Sendeanmeldung beim Datenverteier
     *
     * @param objektPid             Pid des Systemobjektes
     * @param attributeGroupPid     Pid der Attributgruppe
     * @param aspektPid             Pid des Aspektes
     * @param senderRole            Sender
     * @return Datenbeschreibung der Anmeldung
     */
    public DataDescription anmeldeSendeDaV(String objektPid, String attributeGroupPid, String aspektPid, SenderRole senderRole) {
        AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(attributeGroupPid);
        Aspect asp = m_connection.getDataModel().getAspect(aspektPid);
        DataDescription dataDescription = new DataDescription(atg, asp);
        SystemObject objekt = m_connection.getDataModel().getObject(objektPid);

        try {
            // A refused subscription is only printed, and the description is still returned, so
            // callers cannot tell from the result whether the subscription exists.
            m_connection.subscribeSender(this, objekt, dataDescription, senderRole);
        } catch (OneSubscriptionPerSendData e) {
            e.printStackTrace();
        }

        return dataDescription;
    }

    /**
     * Versendet ein ResultData Objekt
     *
     * @param resultData Objekt
     * @param aspektPid  Aspekt
     * @param senderRole Sender
     */
    public void sendResultData(ResultData resultData, String aspektPid, SenderRole senderRole) {
        AttributeGroup attributeGroup = resultData.getDataDescription().getAttributeGroup();
        SystemObject objekt = resultData.getObject();
        // The aspect comes from the parameter, not from the result's description, so a record can
        // be resent under another aspect while keeping its object and attribute group.
        sendData(resultData.getData(), objekt.getPid(), attributeGroup.getPid(), aspektPid, senderRole);
    }

    /**
     * Sendet einen Datensatz an den Datenverteier
     *
     * @param data               Datensatz
     * @param objektPid          Systemobjekt
     * @param attributeGroupPid  Attributgruppe
     * @param aspektPid          Aspekt
     * @param senderRole         Sender
     */
    public void sendData(Data data, String objektPid, String attributeGroupPid, String aspektPid, SenderRole senderRole) {
        // Null data is dropped before any lookup, so it neither sends nor subscribes.
        if (data == null) return;

        AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(attributeGroupPid);
        Aspect asp = m_connection.getDataModel().getAspect(aspektPid);
        DataDescription dataDescription = new DataDescription(atg, asp);
        SystemObject objekt = m_connection.getDataModel().getObject(objektPid);

        // The timestamp is the current system time in milliseconds, not the time of the data.
        ResultData resultData = new ResultData(objekt, dataDescription, new Date().getTime(), data);
        try {
            m_connection.sendData(resultData);
        } catch (DataNotSubscribedException e) {
            // The sender subscription is created on demand: the first send without one fails, then
            // it subscribes and retries exactly once. If the new subscription is not yet confirmed,
            // the record is kept and sent on the first start-sending request.
            anmeldeSendeDaV(objekt.getPid(), atg.getPid(), asp.getPid(), senderRole);
            synchronized (m_wartendeDaten) {
                try {
                    m_connection.sendData(resultData);
                } catch (DataNotSubscribedException e1) {
                    e1.printStackTrace();
                    System.out.println(e1.toString());
                } catch (SendSubscriptionNotConfirmed e1) {
                    m_wartendeDaten.add(resultData);
                }
            }
        } catch (SendSubscriptionNotConfirmed e) {
            // An unconfirmed subscription on the first attempt is not retried; the record is lost.
            e.printStackTrace();
            System.out.println(e.toString());
        }
    }

    /**
     * Liest die Daten direkt vom Datenverteier und meldet sich danach fuer die Aktualisierungen an
     * (fuer Parameter-Attributgruppen)
     *
     * @param objektPid          Systemobjekt
     * @param attributeGroupPid  Attributgruppe
     * @param aspektPid          Aspekt
     * @param receiverRole       Rolle
     */
    public void leseDatenDirektUndBeiUpdate(String objektPid, String attributeGroupPid, String aspektPid, ReceiverRole receiverRole) {
        leseDatenDirektVonDaV(objektPid, attributeGroupPid, aspektPid);
        anmeldeLeseDaV(objektPid, attributeGroupPid, aspektPid, receiverRole);
    }

    /**
     * Liest Daten direkt (nur einmal) vom Datenverteier (ohne andauerne Anmeldung)
     *
     * @param objektPid          Systemobjekt
     * @param attributeGroupPid  Attributgruppe
     * @param aspektPid          Aspekt
     */
    public void leseDatenDirektVonDaV(String objektPid, String attributeGroupPid, String aspektPid) {
        AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(attributeGroupPid);
        Aspect asp = m_connection.getDataModel().getAspect(aspektPid);
        DataDescription dataDescription = new DataDescription(atg, asp);
        SystemObject objekt = m_connection.getDataModel().getObject(objektPid);
        try {
            // Blocks for up to 1000 ms. The single result is wrapped in a one-element array and
            // evaluated on the caller's thread, not the worker thread.
            ResultData resultData = m_connection.getData(objekt, dataDescription, 1000);
            ResultData[] resultDatas = new ResultData[1];
            resultDatas[0] = resultData;
            auswerteAttributgruppen(resultDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the data distributor's callback thread. It only queues results and wakes run(), so
     * evaluation never delays delivery.
     */
    public void update(ResultData[] results) {
        try {
            ResultData data;
            for (int i = 0; i < results.length; i++) {
                data = results[i];
                synchronized (m_resultInput) {
                    m_resultInput.add(data);
                    m_resultInput.notifyAll();
                }
            }
        } catch (Exception ex) {
            m_debug.error("" + ex);
        }
    }

    /**
     * Main-Loop des Threads.
     * Wartet solange auf eine input-Queue bis daten abgelegt werden. Dann
     * die zu verarbeitenen Daten an verarbeiten() weiterleiten.
     */
    public void run() {
        // Must run in its own thread. It never returns.
        while (true) {
            boolean newData;
            synchronized (m_resultInput) {
                newData = false;
                // The size is checked under the lock before waiting, so results queued while
                // verarbeiten() was running are not missed. A wake-up with an empty queue is
                // harmless because verarbeiten() then stops at once.
                if (m_resultInput.size() < 1) {
                    try {
                        m_resultInput.wait();
                        newData = true;
                    } catch (InterruptedException ex) {
                        m_debug.error("" + ex);
                    }
                } else {
                    newData = true;
                }
            }
            if (newData) {
                verarbeiten();
            }
        }
    }

    /**
     * Wertet die Daten in der input-Queue aus oder sorgt für deren
     * Bearbeitung.
     */
    public void verarbeiten() {
        ResultData[] data = null;
        while (true) {
            int num = 0;
            synchronized (m_resultInput) {
                // The whole queue is taken in one batch under the lock. For example, three queued
                // results become one array of three, in arrival order.
                if (m_resultInput.size() > 0) {
                    num = m_resultInput.size();
                    data = new ResultData[num];
                    for (int i = 0; i < num; i++) {
                        data[i] = m_resultInput.remove(0);
                    }
                }
            }
            // Evaluation runs outside the lock, so update() can keep queuing. The loop repeats
            // until a pass finds the queue empty.
            if (num == 0) {
                break;
            } else {
                auswerteAttributgruppen(data);
            }
        }
    }

    /**
     * Wertet das ResultData-Array aus
     *
     * @param results Das zu untersuchende Array mit Daten
     */
    public abstract void auswerteAttributgruppen(ResultData[] results);

    /**
     * Liefert das ConfigurationObject zu einem DynamischesObjekt
     *
     * @param connection Verbindung zum Datenverteier
     * @param objekt     Objekt für das Konfigurationsobjekt bestimmt werden soll
     * @return Konfigurationsobjekt oder null
     */
    static public ConfigurationObject bestimmeKonfigurationsObjekt(ClientDavConnection connection, SystemObject objekt) {
        // Returns null only when there is no connection. The pid must name a configuration object,
        // otherwise the cast throws ClassCastException.
        if (connection == null) return null;
        String pid = objekt.getPid();
        return ((ConfigurationObject) connection.getDataModel().getObject(pid));
    }

    /**
     * Liefert das ConfigurationObject zu einem DynamischesObjekt
     *
     * @param connection Verbindung zum Datenverteier
     * @param pid        Objekt für das Konfigurationsobjekt bestimmt werden soll
     * @return Konfigurationsobjekt oder null
     */
    static public ConfigurationObject bestimmeKonfigurationsObjekt(ClientDavConnection connection, String pid) {
        if (connection == null) return null;
        return ((ConfigurationObject) connection.getDataModel().getObject(pid));
    }

    /**
     * Datenanfrage; sendet wartende Datensaetze, sobald gesendet werden darf
     */
    public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
        if (state != START_SENDING) return;
        synchronized (m_wartendeDaten) {
            Iterator<ResultData> it = m_wartendeDaten.iterator();
            while (it.hasNext()) {
                ResultData wartend = it.next();
                if (wartend.getObject().equals(object)
                        && wartend.getDataDescription().getAttributeGroup().equals(dataDescription.getAttributeGroup())
                        && wartend.getDataDescription().getAspect().equals(dataDescription.getAspect())) {
                    it.remove();
                    try {
                        m_connection.sendData(wartend);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returning true declares that this sender wants dataRequest notifications, so records waiting
     * for a confirmed subscription can be sent.
     */
    public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
        return true;
    }

    /**
     * Gibt Liste der Objekte eines bestimmten Typs zurück
     *
     * @param typ Typname nnnn.xxxx z.B. typ.knoten (Wird dieser nicht gefunden, wird eine leere Liste zurückgegeben)
     * @return Liste mit Objekten
     */
    public List<SystemObject> bestimmeObjekte(String typ) {
        List<SystemObject> liste = new ArrayList<SystemObject>();
        ConfigurationObjectType configurationObjectType = null;
        DynamicObjectType dynamicObjectType = null;
        // An unknown type name yields null, and an empty list is returned.
        SystemObjectType systemObjectType = m_connection.getDataModel().getType(typ);
        if (systemObjectType == null) {
            return liste;
        }
        // Non-configuring types are assumed to be dynamic types. The object whose elements are
        // read does not change.
        if (systemObjectType.isConfigurating()) {
            configurationObjectType = (ConfigurationObjectType) systemObjectType;
            systemObjectType = configurationObjectType;
        } else {
            dynamicObjectType = (DynamicObjectType) systemObjectType;
            systemObjectType = dynamicObjectType;
        }
        // The elements are copied into a new list, so callers may change the result without
        // touching the type.
        List<SystemObject> objekteDesTyps = systemObjectType.getElements();
        for (SystemObject objekt : objekteDesTyps) {
            liste.add(objekt);
        }
        return liste;
    }

}
