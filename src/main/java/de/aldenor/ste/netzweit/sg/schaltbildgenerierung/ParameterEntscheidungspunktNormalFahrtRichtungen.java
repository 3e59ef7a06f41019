/*
 * Keeps the normal direction of travel for each target reference of one decision point up to date.
 * The constructor subscribes as receiver under asp.parameterSoll and starts a worker thread.
 * update queues results, and the worker drains the queue in verarbeiten. It rebuilds
 * m_normalFahrtrichtungen from each result that has data, then calls neueDaten on each registered
 * listener. getFahrtrichtung reads single values under the map's lock.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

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
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ParameterEntscheidungspunktNormalFahrtRichtungen implements ClientReceiverInterface, Runnable {

	private boolean _debug = false;
	private boolean _debugAnmelde = false;

	private static final Debug m_debug = Debug.getLogger();

	private ClientDavConnection m_connection;

	private String m_atg = "atg.nbaEntscheidungspunktNormalFahrtRichtungen";

	/**
	 * Maps target reference text to direction text from the latest result with data; guarded by
	 * its own monitor.
	 */
	private HashMap<String, String> m_normalFahrtrichtungen = new HashMap<String, String>();

	/**
	 * Queue and wait/notifyAll monitor between update and the worker thread.
	 */
	private Vector<ResultData> m_resultInput = new Vector<ResultData>();

	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	public ParameterEntscheidungspunktNormalFahrtRichtungen(ClientDavConnection connection,
			String entspPid) {
		m_connection = connection;

		anmeldeLeseDaV(entspPid, m_atg, "asp.parameterSoll",
				ReceiverRole.receiver());

		Thread t1 = new Thread(this);
		t1.setName(getClass().getName());
		t1.start();
	}

	/**
	 * 
	 * Dient dem Empfang der Daten. "Merkt sich" alle Daten in einer Liste, bis
	 * sie verarbeitet werden.
	 * 
	 */
	public void update(ResultData[] results) {
		// An exception is only logged; results queued before it remain for the worker.
		try {
			for (int j = 0; j < results.length; j++) {
				ResultData t_tmp = results[j];

				synchronized (m_resultInput) {
					m_resultInput.add(t_tmp);
					m_resultInput.notifyAll();
				}
			}
		} catch (Exception ex) {
			m_debug.error(ex + "");
		}
	}

	@Override
	public void run() {
		// Waits while the queue is empty; after an interrupt daten stays false and the queue is
		// simply checked again.
		while (true) {
			boolean daten = false;
			synchronized (m_resultInput) {
				if (m_resultInput.size() < 1) {
					try {
						m_resultInput.wait();
						daten = true;
					} catch (InterruptedException ex) {
						m_debug.error(ex + ""); //$NON-NLS-1$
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
	 * Takes the queued results in batches under the queue lock and parses them outside it,
	 * returning when a pass finds the queue empty.
	 */
	protected void verarbeiten() {
		ResultData[] daten = null;
		while (true) {
			int anzahl = 0;
			synchronized (m_resultInput) {
				if (m_resultInput.size() > 0) {

					anzahl = m_resultInput.size();
					daten = new ResultData[anzahl];

					for (int i = 0; i < anzahl; i++) {
						ResultData rd = m_resultInput.remove(0);
						daten[i] = rd;
					}
				}
			}
			if (anzahl == 0) {
				break;
			}

			for (int j = 0; j < anzahl; j++) {
				ResultData tmp = daten[j];
				if (tmp.getDataDescription().getAttributeGroup().getPid()
						.equals(m_atg)) {
					String pid = tmp.getObject().getPid();
					if (tmp.hasData()) {
						// A result with data clears and refills the map inside one lock, so
						// getFahrtrichtung never sees a half-built map; a result without data
						// leaves the previous map in place. A repeated ZielReferenz keeps the last
						// direction.
						synchronized (m_normalFahrtrichtungen) {
						m_normalFahrtrichtungen.clear();
						Data.Array zielMitFahrtrichtungArray = tmp.getData().getArray("ZielMitFahrtRichtung"); 
						int length = zielMitFahrtrichtungArray.getLength(); 
						for(int k=0;k<length;k++){
							String zielReferenz = zielMitFahrtrichtungArray.getItem(k).getTextValue("ZielReferenz").getValueText(); 
							String fahrtRichtung = zielMitFahrtrichtungArray.getItem(k).getTextValue("FahrtRichtung").getValueText(); 
							m_normalFahrtrichtungen.put(zielReferenz, fahrtRichtung);
							if (_debug) {
								System.out.println("ParameterEntscheidungspunktNormalFahrtRichtungen -> Pid: " + pid +   //$NON-NLS-1$    
										" Zielreferenz: " + zielReferenz + "" + " Normal-Fahrtrichtung: " + fahrtRichtung); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
						}
					} else {
						if (_debug) {
							System.out.println("ParameterEntscheidungspunkt-> Keine Betriebsparameter für " + pid
									+ " empfangen"); //$NON-NLS-1$
						}
					}
					// Listeners hear of every matching result, including ones without data that
					// changed nothing.
					benachrichtigeListener();
				}
			}
		}
	}

	/**
	 * Returns null for a target reference missing from the latest data, and before any data has
	 * arrived.
	 */
	public String getFahrtrichtung(String z1Referenz) {
		synchronized (m_normalFahrtrichtungen) {
			return m_normalFahrtrichtungen.get(z1Referenz);
		}
	}
	
	/**
	 * Returns this same instance.
	 */
	public ParameterEntscheidungspunktNormalFahrtRichtungen getParameterEntscheidungspunktNormalFahrtRichtungen(){
		return this;
	}
	
	/**
	 * Meldet sich an einem bestimmten DAV Objekt/ATG/Aspekt an, damit man die
	 * Daten lesen kann.
	 * 
	 * 
	 */
	private void anmeldeLeseDaV(String pid, String attributgruppe,
			String aspekt, ReceiverRole direction) {
		String stringDebug = "Anmelden am DaV (Lesen): " + pid + " "
				+ attributgruppe + "  " + aspekt; //$NON-NLS-1$ //$NON-NLS-2$
		if (_debugAnmelde) {
			System.out.println(stringDebug);
		}
		ClientDavInterface t_conDav = m_connection;

		// Looks up the group, aspect and object by PID and subscribes this instance, so data
		// arrive through update.
		AttributeGroup atg = t_conDav.getDataModel().getAttributeGroup(
				attributgruppe);
		Aspect asp = t_conDav.getDataModel().getAspect(aspekt);
		DataDescription dd = new DataDescription(atg, asp);

		SystemObject object = m_connection.getDataModel().getObject(pid);
		m_connection.subscribeReceiver(this, object, dd,
				ReceiveOptions.normal(), direction);
	}

	/**
	 * Addiert einen neuen Listener zur Benachrichtigung bei Änderungen
	 * 
	 * @param t_listener
	 *            Schnittstelle des Listeners
	 */
	public void addListener(INeueDatenListener t_listener) {
		m_angemeldeteListener.add(t_listener);
	}

	/**
	 * Entfernt einen angemeldeten Listener.
	 * 
	 * @param t_listener
	 *            Listener, der entfernt werden soll
	 */
	public void removeListener(INeueDatenListener t_listener) {
		m_angemeldeteListener.remove(t_listener);
	}

	/**
	 * Benachrichtigt alle angemeldeten Listener.
	 */
	private void benachrichtigeListener() {
		// Runs on the worker thread and calls each listener in registration order.
		Iterator<INeueDatenListener> it = m_angemeldeteListener.iterator();
		while (it.hasNext()) {
			it.next().neueDaten();
		}
	}
}
