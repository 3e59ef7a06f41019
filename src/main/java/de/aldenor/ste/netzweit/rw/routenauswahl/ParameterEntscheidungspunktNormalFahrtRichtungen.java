/*
 * Receives the normal driving direction for each target of one decision point. The constructor
 * subscribes as a receiver on the parameter aspect and starts a worker thread. update queues the
 * incoming results, and the worker empties the queue in verarbeiten. For each record with data,
 * verarbeiten builds a complete new target-to-direction table and replaces the old one in a single
 * reference assignment, then notifies the listeners. getFahrtrichtung reads the current table
 * without a lock.
 */
package de.aldenor.ste.netzweit.rw.routenauswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/** Diese Klasse verwaltet die Normalfahrtrichtungen eines Entscheidungspunktes
 */
public class ParameterEntscheidungspunktNormalFahrtRichtungen implements ClientReceiverInterface,  Runnable {

    private boolean _debug = false;
    private boolean _debugAnmelde = false;

    /** Zugriff auf die Debug-Hilfe */
    private static final Debug m_debug = Debug.getLogger();

    /** Verbindung zum Datenverteiler */
    private ClientDavConnection m_connection;

    /**
     * This pid also filters the results in verarbeiten, so results from any other attribute group
     * are skipped.
     */
    private String m_atg = "atg.nbaEntscheidungspunktNormalFahrtRichtungen";

    /** Normalfahrtrichtung für jedes Ziel */
    private volatile HashMap<String, String> m_normalFahrtrichtungen = new HashMap<String, String>();

    /**
     * Hands results from the distributor's thread to the worker. Its monitor is used for both
     * locking and wait/notify.
     */
    private Vector<ResultData> m_resultInput =  new Vector<ResultData>();

    /**
     * Subscribes before starting the worker. Results that arrive earlier wait in the queue, which
     * is created at field initialisation.
     */
    public ParameterEntscheidungspunktNormalFahrtRichtungen(ClientDavConnection connection, String pid) {
        m_connection = connection;
        anmeldeLeseDaV(pid,m_atg,"asp.parameterSoll", ReceiverRole.receiver());
        Thread thread = new Thread(this);
        thread.setName(getClass().getName());
        thread.start();
    }

    /**
     * Only enqueues and signals, so the distributor thread does not do the parsing work.
     */
    public void update(ResultData[] results) {
        try {
            for (int i = 0; i < results.length; i++) {
                ResultData resultat = results[i];
                synchronized (m_resultInput) {
                    m_resultInput.add(resultat);
                    m_resultInput.notifyAll();
                }
            }
        }
        catch (Exception e) {
            m_debug.error("" + e);
        }
    }

    /**
     * Runs for the whole life of the object. After an interrupt weiter stays false and the loop
     * checks the queue again.
     */
    public void run() {
        boolean weiter;
        while (true) {
            weiter = false;
            synchronized(m_resultInput) {
                if (m_resultInput.size() < 1) {
                    try {
                        m_resultInput.wait();
                        weiter = true;
                    }
                    catch (InterruptedException e) {
                        m_debug.error("" + e);
                    }
                }
                else {
                    weiter = true;
                }
            }
            if(weiter) verarbeiten();
        }
    }

    protected void verarbeiten() {
        ResultData datensatz[] = null;

        // Keeps taking batches until it finds the queue empty under the lock.
        while (true) {
            int anzahl = 0;

            synchronized(m_resultInput) {
                if (m_resultInput.size() > 0) {
                    anzahl = m_resultInput.size();
                    datensatz = new ResultData[anzahl];
                    for (int i = 0; i < anzahl; ++i) {
                        datensatz[i] = m_resultInput.remove(0);
                    }
                }
            }

            if(anzahl == 0) {
                return;
            }

            for (int i = 0; i < anzahl; ++i)    {
                ResultData daten = datensatz[i];
                AttributeGroup atgDaten = daten.getDataDescription().getAttributeGroup();
                String pid_atg = atgDaten.getPid();
                if (pid_atg.equals(m_atg)) {
                    String pid = daten.getObject().getPid();
                    if (daten.hasData() == true) {
                        Data dynamischesDatum = daten.getData();
                        // Neue Tabelle der Normalfahrtrichtungen aufbauen
                        HashMap<String, String> neueFahrtrichtungen = new HashMap<String, String>();
                        // Reads the target and direction as text values, so the target key is the
                        // text form of the reference.
                        Data.Array zielArray = dynamischesDatum.getArray("ZielMitFahrtRichtung");
                        int anzElemente = zielArray.getLength();
                        for (int j=0; j<anzElemente; j++){
                        	String ziel = zielArray.getItem(j).getTextValue("ZielReferenz").getValueText();
                        	String rsu = zielArray.getItem(j).getTextValue("FahrtRichtung").getValueText();

                        	// If a target appears more than once in the record, the later entry
                        	// overwrites the earlier one.
                        	neueFahrtrichtungen.put(ziel, rsu);

                        	if(_debug) System.out.println ("ParameterEntscheidungspunktNormalFahrtRichtungen -> Pid: " + pid +
                                    " Zielreferenz: " + ziel + " Normal-Fahrtrichtung: "+ rsu);
                        }
                        // Replaces the whole table at once through the volatile field, so readers
                        // see either the old table or the new one in full. Targets missing from
                        // the new record are dropped.
                        m_normalFahrtrichtungen = neueFahrtrichtungen;
                    }
                    else {
                        // A record without data leaves the previous table in place.
                        if(_debug) System.out.println ("ParameterEntscheidungspunkt-> Keine Betriebsparameter für " + pid + " empfangen");
                    }
                    // Listeners are notified for every result of this attribute group, whether it
                    // had data or not, and the call runs on the worker thread.
                    benachrichtigeListener();
                }
            }
        }
    }

    /**
     * liefert die Normalfahrtrichtung eines Entscheidungspunktes
     * @param ziel Ziel, für das die Fahrtrichtung geliefert wird
     * @return Normalfahrtrichtung oder <code>null</code>
     */
    public String getFahrtrichtung(String ziel){
        // Reads without a lock because the table is only ever replaced whole. Returns null for a
        // target that is not listed.
        return m_normalFahrtrichtungen.get(ziel);
    }

    public ParameterEntscheidungspunktNormalFahrtRichtungen getParameterEntscheidungspunktNormalFahrtRichtungen (){
        // Returns this same instance.
        return this;
    }


    private void anmeldeLeseDaV (String pid, String atg, String asp, ReceiverRole role) {
        // Anmelden am DaV
        String Meldung = "Anmelden am DaV (Lesen): " + pid + " " + atg + "  " + asp;
        if (_debugAnmelde)
            System.out.println (Meldung);

        ClientDavInterface connection = m_connection;
        AttributeGroup atg1 = connection.getDataModel().getAttributeGroup(atg);
        Aspect asp1 = connection.getDataModel().getAspect(asp);
        DataDescription dataDescription1 = new DataDescription(atg1,asp1);
        SystemObject objekt = m_connection.getDataModel().getObject(pid);
        // Uses the normal receive options and the receiver role given by the constructor.
        m_connection.subscribeReceiver(this, objekt, dataDescription1,ReceiveOptions.normal(),role);
    }

    private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

    public void addListener(INeueDatenListener listener) {
        m_angemeldeteListener.add(listener);
    }

    public void removeListener(INeueDatenListener listener) {
        m_angemeldeteListener.remove(listener);
    }

    /**
     * Calls each listener in the order it was added, on the worker thread.
     */
    private void benachrichtigeListener() {
        for (INeueDatenListener listener: m_angemeldeteListener) {
            listener.neueDaten();
        }
    }
}
