/*
 * Receives the travel-time hysteresis parameters of one decision point and keeps them for each
 * target and driving direction. The constructor subscribes as a receiver on the parameter aspect
 * and starts a worker thread. update, called by the distributor, only puts results into a shared
 * queue and signals it. The worker waits on that queue, and verarbeiten empties it, parses each
 * record into per-target direction maps, stores them under a lock on m_parameter and then notifies
 * the registered listeners. getHysterese and getZiele read m_parameter under the same lock.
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Diese Klasse erhält vom Datenverteiler die Hysterese für jeden Entscheidungspunkt und das Ziel und Fahrtrichtung
 */
public class ParameterEntscheidungspunkt implements ClientReceiverInterface, Runnable {

    private boolean _debug = false;
    private boolean _debugAnmelde = false;

    /** Zugriff auf die Debug-Hilfe */
    private static final Debug m_debug = Debug.getLogger();

    /** Verbindung zum Datenverteiler */
    private ClientDavConnection m_connection;

    /**
     * The same attribute group pid is used as a filter in verarbeiten, so results from any other
     * attribute group are ignored.
     */
    private String m_atg = "atg.nbaEntscheidungspunktReisezeitHysterese";

    /** Parameter für jedes Ziel */
    private HashMap<String, ParameterHystereseFahrtrichtung> m_parameter = new HashMap<String, ParameterHystereseFahrtrichtung>();

    /**
     * This queue is shared between the distributor callback thread and the worker. Its own monitor
     * guards it and is also used for wait and notify.
     */
    private Vector<ResultData> m_resultInput =  new Vector<ResultData>();

    /**
     * The subscription is made before the thread starts. Results that arrive first are only
     * queued, because the queue already exists from field initialisation, so none are lost.
     */
    public ParameterEntscheidungspunkt(ClientDavConnection connection, String pid) {
        m_connection = connection;
        anmeldeLeseDaV(pid,m_atg,"asp.parameterSoll", ReceiverRole.receiver());
        Thread thread = new Thread(this);
        thread.setName(getClass().getName());
        thread.start();
    }

    /**
     * Runs on the distributor's thread and only enqueues the results, so that parsing and listener
     * calls happen on the worker thread.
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
     * Never ends. It waits only when the queue is empty, and after an interrupt weiter stays
     * false, so the loop simply checks again.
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
            // Processing happens outside the queue lock, so update is never blocked while records
            // are parsed.
            if(weiter) verarbeiten();
        }
    }

    protected void verarbeiten() {
        ResultData datensatz[] = null;

        // Takes batches until the queue is empty under the lock, which also covers results that
        // arrive during processing.
        while (true) {
            int anzahl = 0;

            synchronized(m_resultInput) {
                if (m_resultInput.size() > 0) {
                    anzahl = m_resultInput.size();
                    datensatz = new ResultData[anzahl];
                    for (int i = 0; i < anzahl; ++i) {
                        // Removing from the front keeps the records in arrival order.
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
                        Data.Array zielArray = dynamischesDatum.getArray("ReisezeitHystereseFürZieleUndFahrtRichtungen");
                        int anzElemente = zielArray.getLength();
                        for (int j=0; j<anzElemente; j++){
                        	// Each target gets a new direction map, which replaces its earlier
                        	// one. Targets that do not appear in a newer record keep their earlier
                        	// entry.
                        	ParameterHystereseFahrtrichtung param = new ParameterHystereseFahrtrichtung();
                        	String ziel = zielArray.getItem(j).getReferenceValue("ZielReferenz").getValueText();
                        	Data.Array hysterArray = zielArray.getItem(j).getArray("ReisezeitHystereseFürFahrtRichtungen");
                        	int anzElemente2 = hysterArray.getLength();
                        	for (int k=0; k<anzElemente2; k++){
                        		String rsu = hysterArray.getItem(k).getTextValue("FahrtRichtung").getValueText();
                        		// The hysteresis is stored in whole seconds. For example, 120
                        		// seconds is stored as 120 (a Long).
                        		long hyst = hysterArray.getItem(k).getTimeValue("ReisezeitHysterese").getSeconds();
                        		param.setHystereseFahrtrichtung(rsu, hyst);
                        		if(_debug) System.out.println ("ParameterEntscheidungspunkt:  " + pid +
                                        " Ziel: " + ziel + " Richtung: "+rsu + " Hysterese: " + hyst + " empfangen");
                        	}
                        	// The lock is the one held by getHysterese and getZiele, so readers
                        	// never see the map in the middle of an update.
                        	synchronized (m_parameter) { m_parameter.put(ziel, param); }
                        }
                    }
                    else {
                        if(_debug) System.out.println ("ParameterEntscheidungspunkt: Keine Hysterese für " + pid + " empfangen");
                    }
                    // Listeners are notified even when the record has no data, and the call runs
                    // on the worker thread.
                    benachrichtigeListener();
                }
            }
        }
    }

    /**
     * Maps a driving direction to its hysteresis in seconds. It has no lock of its own and is
     * filled completely before it is put into m_parameter.
     */
    class ParameterHystereseFahrtrichtung {
    	private HashMap<String, Number> m_hysterese = new HashMap<String, Number>();

    	public void setHystereseFahrtrichtung(String fahrtRichtung, long hysterese){
    		m_hysterese.put(fahrtRichtung, hysterese);
    	}

    	public Number getHystereseFahrtrichtung(String fahrtRichtung){
    		return m_hysterese.get(fahrtRichtung);
    	}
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
        // Subscribes with normal receive options. Results then arrive through update.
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
     * Runs on the worker thread, so listeners must be able to handle being called from there.
     */
    private void benachrichtigeListener() {
        for (INeueDatenListener listener: m_angemeldeteListener) {
            listener.neueDaten();
        }
    }

    /**
     * Liefert den gewünschten Parameter
     * @param ziel fuer das der Wert zurückgegeben werden soll
     * @param fahrtRichtung fuer die der Wert zurückgegeben werden soll
     * @return Parameter
     */
    public Number getHysterese(String ziel, String fahrtRichtung) {
        // Returns null when the target is unknown, and also when the target has no entry for that
        // direction.
        synchronized (m_parameter) {
        if (m_parameter.get(ziel)!=null){
            return m_parameter.get(ziel).getHystereseFahrtrichtung(fahrtRichtung);
        }
        else {
            return null;
        }
        }
    }


    /**
     * Returns a copy of the current target keys, so later updates do not change a vector that has
     * already been returned.
     */
    public Vector<String> getZiele(){
    	Vector<String> zielVector = new Vector<String>();
    	synchronized (m_parameter) {
    	Set<String> ziele = m_parameter.keySet();
    	//iterate method
    	Iterator<String> iter = ziele.iterator();
    	while(iter.hasNext()){
    		String zielRef = iter.next();
    		zielVector.add(zielRef);
    	}
    	}
    	return zielVector;
    }
}
