/*
 * Receives records of the attribute group atg.sswSbaMaßnahmeVorschlagAnforderung as a drain for
 * one plant object and turns them into MassnahmeVorschlagAnforderung objects. The constructor
 * starts a worker thread first and then subscribes. update, the receiver callback, only appends
 * incoming records to m_datenInput and wakes the worker. The worker drains that queue in
 * updateVerarbeiten, keeps the records of the expected attribute group that carry data, and
 * appends the parsed objects to a second queue. Callers poll that queue with
 * isMassnahmeVorschlagAnforderungVorhanden and take entries oldest first with
 * getMassnahmeVorschlagAnforderung. updateVerarbeitenThreadBeenden stops the worker.
 */
package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Date;
import java.util.Vector;

/**
 * Klasse zum Empfang von Daten der Attributgruppe 'atg.sswSbaMaßnahmeVorschlagAnforderung' (Senke)
 */
public class MassnahmeVorschlagAnforderungHandler implements ClientReceiverInterface {
    /**
     * These fields are static, so logger, connection and data model are shared by all handler
     * instances, and each new instance overwrites them.
     */
    private static Debug m_debug;

    private static ClientDavConnection m_connection;

    private static DataModel m_dataModel;

    /**
     * Parsed requests, oldest first. The worker appends while callers check and remove, and
     * Vector's own locking guards each single call.
     */
    private Vector<MassnahmeVorschlagAnforderung> m_massnahmeVorschlagAnforderungen;
    private SystemObject m_objektAnlage;

    /**
     * Queue of raw records shared between update and the worker. It also serves as the monitor for
     * wait and notifyAll.
     */
    private Vector<ResultData> m_datenInput;
    private Thread m_updateVerarbeitenThread = null;
    /**
     * Cleared by updateVerarbeitenThreadBeenden. The worker reads it only while holding the
     * m_datenInput lock.
     */
    private boolean m_threadRun = false;

    /**
     * Konstruktor
     *
     * @param cdi
     * @param anlage
     */
    public MassnahmeVorschlagAnforderungHandler(ClientDavInterface cdi, SystemObject anlage) {
        m_massnahmeVorschlagAnforderungen = new Vector<MassnahmeVorschlagAnforderung>();
        m_debug = Debug.getLogger();
        m_connection = (ClientDavConnection) cdi;
        m_dataModel = m_connection.getDataModel();
        m_objektAnlage = anlage;
        m_datenInput = new Vector<ResultData>();
        // The worker starts before the subscription, so records that arrive early already have a
        // consumer. If subscribing fails with an exception, the exception is only printed and the
        // worker keeps running.
        updateVerarbeitenThreadStarten();
        try {
            datenAmDavAnmelden();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void updateVerarbeitenThreadStarten() {
        try {
            m_threadRun = true;
            m_updateVerarbeitenThread = new Thread(new UpdateVerarbeitenThread());
            m_updateVerarbeitenThread.setName(this.getClass().getName() + " " + new Date());
            m_updateVerarbeitenThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void updateVerarbeitenThreadBeenden() {
        // Only the first call has any effect. The notifyAll under the queue lock wakes a waiting
        // worker, so it sees the cleared flag and leaves its loop.
        if (m_threadRun) {
            m_threadRun = false;
            synchronized (m_datenInput) {
                m_datenInput.notifyAll();
            }
        }
    }


    private final class UpdateVerarbeitenThread implements Runnable {

        public UpdateVerarbeitenThread() {
        }


        @Override
        public void run() {
            boolean verarbeiten = false;
            // Each pass checks the stop flag under the lock and waits while the queue is empty.
            // Processing then happens outside the lock, so update can keep adding records in the
            // meantime.
            while (true) {
                synchronized (m_datenInput) {
                    verarbeiten = false;
                    if (!m_threadRun)
                        break;
                    if (m_datenInput.size() < 1) {
                        try {
                            m_datenInput.wait();
                            // After any wakeup, including the one caused by stopping,
                            // updateVerarbeiten runs and drains whatever remains. The next pass
                            // then sees the cleared flag and exits.
                            verarbeiten = true;
                        } catch (InterruptedException ex) {
                            m_debug.error("" + ex);
                        }
                    } else
                        verarbeiten = true;
                }
                if (verarbeiten)
                    updateVerarbeiten();
                // Every pass ends with a 100 ms pause, so records that arrive in the meantime are
                // handled together in the next drain.
                try {
                	Thread.sleep(100);
                } catch (InterruptedException ex) {
                	ex.printStackTrace();
                }
            }
            m_debug.fine(m_objektAnlage.getPid() + " UpdateThread beendet");
        }
    }

    /**
     * Diese Methode setzt die erhaltenen Daten der Attributgruppe
     * 'atg.sswSbaMaßnahmeVorschlagAnforderung' in ein Java Objekt um.
     */
    private void updateVerarbeiten() {
        ResultData data;
        // Takes one record at a time under the lock and handles it outside the lock, until the
        // queue is found empty. Records of any other attribute group are dropped.
        while (true) {
            data = null;
            synchronized (m_datenInput) {
                if (m_datenInput.size() > 0)
                    data = m_datenInput.remove(0);
            }
            if (data == null)
                break;
            if (data.getDataDescription().getAttributeGroup().equals(
                    m_dataModel.getAttributeGroup("atg.sswSbaMaßnahmeVorschlagAnforderung"))) {
                massnahmeVorschlagAnforderungÜbernehmen(data);
            }
        }
    }


    /**
     * Diese Methode übernimmt die erhaltenen Daten der Attributgruppe
     * 'atg.sswSbaMaßnahmeVorschlagAnforderung' und erstellt ein entsprechendes
     * Java Objekt.
     */
    private void massnahmeVorschlagAnforderungÜbernehmen(ResultData data) {
        MassnahmeVorschlagAnforderung anforderung;

        // Records without data produce no entry.
        if (data != null) {
            if (data.getData() != null) {
                anforderung = new MassnahmeVorschlagAnforderung(data);
                System.out.println("MassnahmeVorschlagAnforderung -> " + anforderung);
            } else {
                return;
            }
        } else {
            return;
        }

        // New entries go to the end, and getMassnahmeVorschlagAnforderung removes from the front,
        // which gives first-in, first-out order.
        m_massnahmeVorschlagAnforderungen.add(anforderung);
    }


    /**
     * Daten zum empfang anmelden - das eigene Systemobjekt wird als Senke
     * angemeldet
     */
    private void datenAmDavAnmelden() {
        // Subscribes this handler for the plant object with the aspect asp.sswSbaAnforderung.
        // senkeAnmeldenObjekt logs a subscription failure, and its boolean result is not used
        // here.
        senkeAnmeldenObjekt(this, m_objektAnlage, "atg.sswSbaMaßnahmeVorschlagAnforderung", "asp.sswSbaAnforderung");
    }


    /**
     * Methode zum Abfragen der m_massnahmeVorschlagAnforderungen.
     *
     * @return
     */
    public MassnahmeVorschlagAnforderung getMassnahmeVorschlagAnforderung() {
        // Returns null when the queue is empty. Otherwise it removes and returns the oldest entry,
        // so each entry is handed out only once.
        MassnahmeVorschlagAnforderung anforderung = null;

        if (!m_massnahmeVorschlagAnforderungen.isEmpty()) {
            anforderung = m_massnahmeVorschlagAnforderungen.remove(0);
        }

        return anforderung;
    }


    /**
     * Methode zum abfragen des Vectors mit den Maßnahmenanforderungensinhalt.
     *
     * @return true oder false
     */
    public boolean isMassnahmeVorschlagAnforderungVorhanden() {
        if (!m_massnahmeVorschlagAnforderungen.isEmpty()) {
            return true;
        }

        return false;
    }


    @Override
    public void update(ResultData[] datas) {
        ResultData data;

        // Appends each record in array order and wakes the worker once per record. No parsing
        // happens on the calling thread.
        for (int i = 0; i < datas.length; i++) {
            data = datas[i];
            synchronized (m_datenInput) {
                m_datenInput.add(data);
                m_datenInput.notifyAll();
            }
        }
    }


    /**
     * Meldet den Empfänger für das Objekt mit der angegebenen Attributgruppe
     * und dem Aspekt als Senke an.
     *
     * @param cri
     * @param object
     * @param attributgruppenName
     * @param aspektName
     */
    private boolean senkeAnmeldenObjekt(ClientReceiverInterface cri, SystemObject object, String attributgruppenName,
            String aspektName) {
        boolean angemeldet = false;

        m_debug.fine("DatenAnmeldenObjekt " + attributgruppenName + " " + aspektName + " für " + object);

        try {
            // Only DataNotSubscribedException is caught and turned into false. Any other exception
            // from the lookups or the subscription propagates to the caller, and the constructor
            // catches it there.
            AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(attributgruppenName);
            Aspect aspect = m_dataModel.getAspect(aspektName);
            DataDescription description = new DataDescription(attributeGroup, aspect);

            // Registers cri for the object in the drain role. true is returned only if this call
            // completes without throwing.
            m_connection.subscribeReceiver(cri, object, description, ReceiveOptions.normal(), ReceiverRole.drain());
            angemeldet = true;
        } catch (DataNotSubscribedException ex) {
            m_debug.error("Daten nicht zum Empfang (Senke) angemeldet " + ex.getMessage());
        }

        return angemeldet;
    }
}
