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

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Diese Klasse hat die Aufgabe die Parameter für
 * Routenstücke bereit zuhalte, die von einem Entscheidungspunkt
 * aus hin zum gemeinsamen Zielpunkt führt.
 * 
 *
 */
public class ParameterRoutenstueckeFuerHinweise implements
		ClientReceiverInterface, Runnable {
	/**
	 * Debug Flag
	 */
	private boolean _debug = false;

	/**
	 * Debug Flag Anmeldung
	 */
	private boolean _debugAnmelde = false;

	/**
	 * Systemobjekt für Ausgaben der Betriebsmeldungen
	 */
	private static final Debug m_debug = Debug.getLogger();

	/**
	 * Verbindung zum Datenverteiler
	 */
	private ClientDavConnection m_connection;

	/**
	 * Der Attributgruppenname
	 */
	private String m_atg = "atg.nbaEntscheidungspunktRoutenStückeFürHinweise";

	/**
	 * Die Liste mit den Routenstückezielen die sich geradeaus von dem Entscheidungspunkt aus befinden
	 */
	private volatile Vector<SystemObject> m_rs_gerade = new Vector<SystemObject>();
	
	/**
	 * Die Liste mit den Routenstückezielen die sich bogenförmig nach rechts von dem Entscheidungspunkt aus befinden
	 */
	private volatile Vector<SystemObject> m_rs_rechts = new Vector<SystemObject>();
	
	/**
	 * Die Liste mit den Routenstückezielen die sich bogenförmig nach links von dem Entscheidungspunkt aus befinden
	 */
	private volatile Vector<SystemObject> m_rs_links = new Vector<SystemObject>();

	/**
	 * Schlange in der die eintreffenden Daten stehen können
	 */
	private Vector<ResultData> m_resultInput = new Vector<ResultData>();

	/**
	 * Liste mit Objekten die sich dafür interessieren dass sich ein Parameter
	 * geändert haben kann
	 */
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	/**
	 * Konstruktor
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param controllerPid
	 *            PID vom Objekt
	 */
	public ParameterRoutenstueckeFuerHinweise(
			ClientDavConnection connection, String controllerPid) {
		// The connection must be set before subscribing, because anmeldeLeseDaV reads the data
		// model through m_connection.
		m_connection = connection;
		anmeldeLeseDaV(controllerPid, m_atg, "asp.parameterSoll",
				ReceiverRole.receiver());

		// Thread setzen
		final Thread thread = new Thread(this);
		thread.setName(this.getClass().getName());
		// The thread starts after the subscription. Earlier results wait in m_resultInput, and run
		// checks the queue before waiting, so they are still processed.
		thread.start();
	}

	/**
	 * Diese Methode übernimmt alle eintreffenden Objekte von der Verbindung
	 * zum Datenverteiler
	 * 
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
	 */
	public void update(ResultData[] results) {
		// Called by the data distributor. It only queues the results and wakes the processing
		// thread.
		try {
			for (int resultNr = 0; resultNr < results.length; resultNr++) {
				final ResultData result = results[resultNr];
				synchronized (m_resultInput) {
					m_resultInput.add(result);
					m_resultInput.notifyAll();
				}
			}
		} catch (Exception ex) {
			// The exception is logged, and the rest of the results from this call are not queued.
			m_debug.error("" + ex);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		do {
			boolean result = false;
			synchronized (m_resultInput) {
				// The queue is checked before waiting, so results added during the last pass are
				// not missed.
				if (m_resultInput.size() < 1) {
					try {
						m_resultInput.wait();
						result = true;
					} catch (InterruptedException ex) {
						// After an interruption result stays false, and the loop waits again.
						m_debug.error("" + ex);
					}
				} else {
					result = true;
				}
			}
			if (result) {
				verarbeiten();
			}
		} while (true);
	}

	/**
	 * Diese Methode verarbeitet die Daten von der Verbindung zum Datenverteiler
	 * und stellt sie für die Anwendung bereit
	 */
	protected void verarbeiten() {
		ResultData[] resultData = null;

		do {
			// Ermittle Anzahl zu Verarbeitender Daten
			int dataSize = 0;
			// The whole queue is taken under the lock in arrival order and processed outside it.
			// The outer loop repeats until nothing is left.
			synchronized (m_resultInput) {
				if (m_resultInput.size() > 0) {
					dataSize = m_resultInput.size();
					resultData = new ResultData[dataSize];

					for (int resultNr = 0; resultNr < dataSize; resultNr++) {
						resultData[resultNr] = m_resultInput.remove(0);
					}
				}
			}

			// Wenn nichts zu Arbeiten ist, dann aufhören
			if (dataSize == 0)
				break;

			// Alle Daten durchsehen
			for (int resultNr = 0; resultNr < dataSize; resultNr++) {
				final ResultData result = resultData[resultNr];
				String pid;

				// Only results of m_atg are used. Others are skipped without notifying listeners.
				if (result.getDataDescription().getAttributeGroup().getPid()
						.equals(m_atg)) {

					pid = result.getObject().getPid();

					if (result.hasData()) {

						// All three lists are rebuilt from the array, so a direction
						// that is missing from the new data ends up empty.
						Vector<SystemObject> rsGerade = new Vector<SystemObject>();
						Vector<SystemObject> rsRechts = new Vector<SystemObject>();
						Vector<SystemObject> rsLinks = new Vector<SystemObject>();

						Data.Array feld = result.getData().getArray("EntscheidungspunktFahrtRichtungFürHinweise");
						
						int len = feld.getLength();
						for (int j = 0; j < len; ++j) {
							// FahrtRichtung is compared case-insensitively. An entry with any
							// other text is read, but its references go into no list.
							String fahrtrichtung = feld.getItem(j).getTextValue("FahrtRichtung").getValueText();
							Data.Array rsid = feld.getItem(j).getArray("NbaRoutenStückReferenzen");
							int lenId = rsid.getLength();
							// References are appended in array order. A route piece listed twice,
							// or under two directions, appears more than once.
							for(int n=0; n<lenId; ++n) {
								if(fahrtrichtung.equalsIgnoreCase("gerade")) rsGerade.add(rsid.getReferenceValue(n).getSystemObject());
								if(fahrtrichtung.equalsIgnoreCase("rechts")) rsRechts.add(rsid.getReferenceValue(n).getSystemObject());
								if(fahrtrichtung.equalsIgnoreCase("links")) rsLinks.add(rsid.getReferenceValue(n).getSystemObject());
							}
						}
						m_rs_gerade = rsGerade;
						m_rs_rechts = rsRechts;
						m_rs_links = rsLinks;
					} else {
						// Without data the three lists keep their previous content.
						if (_debug) {
							System.out
									.println("ParameterRoutenStückeFürHinweise-> Keine Parameter für "
											+ pid + " empfangen");
						}
					}
					// Listeners are told after every matching result, even one without data. They
					// are called on this processing thread.
					benachrichtigeListener();
				}
			}
		} while (true);
	}

	/**
	 * Liefere eine Referenz auf sich selbst.
	 * 
	 * @return Eine Referenz auf sich selbst
	 */
	public ParameterRoutenstueckeFuerHinweise getParameterRoutenstueckeFuerHinweise() {
		return this;
	}
	
	/**
	 * Liefere die Ziel-Routenstueckobjekten, welche von diesem Entscheidungspunkt
	 * aus "richtung" liegen.
	 * 
	 * @param richtung
	 * 			  Fahrtrichtung: "gerade", "rechts" oder "links"
	 * 	 
	 * @return Die Ziel-Routenstueckobjekten, oder null bei unbekannter Richtung
	 */
	public Vector<SystemObject> getRoutenstuecke(String richtung) {
		// richtung must not be null, because equalsIgnoreCase is called on it. Matching ignores
		// case. The current vector is returned; new data replaces it with a newly filled vector.
		if(richtung.equalsIgnoreCase("gerade")) return m_rs_gerade;
		else if(richtung.equalsIgnoreCase("rechts")) return m_rs_rechts;
		else if(richtung.equalsIgnoreCase("links")) return m_rs_links;
		else return null;
	}

	/**
	 * Diese Methode fordert Daten für eine Attributgruppe am
	 * Datenverteiler-System an
	 * 
	 * @param pidObj
	 *            Pid des Objektes
	 * @param atg
	 *            Pid der Attributgruppe
	 * @param asp
	 *            Pid des Aspektes
	 * @param role
	 *            Rolle
	 */
	private void anmeldeLeseDaV(String pidObj, String atg, String asp,
			ReceiverRole role) {
		String debugMessage = "Anmelden am DaV (Lesen): " + pidObj + " " + atg
				+ "  " + asp;
		if (_debugAnmelde) {
			System.out.println(debugMessage);
		}
		ClientDavInterface warteDav = m_connection;
		AttributeGroup impPara = warteDav.getDataModel()
				.getAttributeGroup(atg);
		Aspect asp2 = warteDav.getDataModel().getAspect(asp);
		DataDescription dataDesc = new DataDescription(impPara, asp2);
		SystemObject reqObjImp = m_connection.getDataModel().getObject(pidObj);
		m_connection.subscribeReceiver(this, reqObjImp, dataDesc,
				ReceiveOptions.normal(), role);
	}

	/**
	 * Objekte die sich dafür interessieren dass sich Parameter ändern können
	 * sich über diese Methode anmelden dass sie informiert werden.
	 * 
	 * @param deleteMe
	 *            ein Objekt das über Änderungen informiert werden will
	 */
	public void addListener(INeueDatenListener deleteMe) {
		// Duplicates are kept, so a listener added twice is notified twice. Listeners are called
		// in the order they were added.
		m_angemeldeteListener.add(deleteMe);
	}

	/**
	 * Entferne einen Lister der sich für Änderungen interessiert.
	 * 
	 * @param deleteMe
	 *            ein Objekt das sich nicht mehr für Änderungen interessiert
	 */
	public void removeListener(INeueDatenListener deleteMe) {
		// Removes only the first occurrence of the listener.
		m_angemeldeteListener.remove(deleteMe);
	}

	/**
	 * Benachrichtigt alle Lister dass Daten sich geändert haben
	 */
	private void benachrichtigeListener() {
		for (INeueDatenListener listener : m_angemeldeteListener) {
			listener.neueDaten();
		}
	}
}
