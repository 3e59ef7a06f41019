package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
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
 * Diese Klasse holt sich die Parameter für die Hinweisprioritäten
 * 
 */
public class ParameterHinweisPrioritaet implements ClientReceiverInterface,
		Runnable {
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
	private String m_atg = "atg.nbaEntscheidungspunktHinweisPriorität";

	
	/**
	 * Prioritaetswert für Stau
	 */
	volatile String m_stauanzeigeprioritaet;

	/**
	 * Prioritaetswert für Baustelle
	 */
	volatile String m_baustelleanzeigeprioritaet;
	
	/**
	 * Prioritaetswert für Unfallanzeige
	 */
	volatile String m_unfallanzeigeprioritaet;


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
	public ParameterHinweisPrioritaet(ClientDavConnection connection,
			String controllerPid) {
		// The connection must be set before subscribing, because anmeldeLeseDaV reads the data
		// model through m_connection.
		m_connection = connection;
		anmeldeLeseDaV(controllerPid, m_atg, "asp.parameterSoll",
				ReceiverRole.receiver());

		// Thread setzen
		final Thread thread = new Thread(this);
		thread.setName(this.getClass().getName());
		// The thread starts after the subscription. Results that arrive earlier wait in
		// m_resultInput, and run checks the queue before waiting, so none of them are lost.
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
		// thread, so the parsing and the listener calls run on this class's own thread.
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
		// Runs for the lifetime of the process and has no exit condition.
		do {
			boolean result = false;
			synchronized (m_resultInput) {
				// The queue is checked before waiting, so results added while verarbeiten was
				// running are not missed.
				if (m_resultInput.size() < 1) {
					try {
						m_resultInput.wait();
						// After any wake-up verarbeiten is called. An empty queue there only ends
						// the pass.
						result = true;
					} catch (InterruptedException ex) {
						// After an interruption result stays false, and the loop checks the queue
						// and waits again.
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

		// Repeats until the queue is empty, so results added while a batch is processed are
		// handled in the same call.
		do {
			// Ermittle Anzahl zu Verarbeitender Daten
			int dataSize = 0;
			synchronized (m_resultInput) {
				// The whole queue is taken under the lock and processed outside it, so update is
				// not held up by listener calls. remove(0) keeps the arrival order.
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

				// Only results of m_atg are used. Any other result is skipped without notifying
				// listeners.
				if (result.getDataDescription().getAttributeGroup().getPid()
						.equals(m_atg)) {

					pid = result.getObject().getPid();

					// Without data the three values keep their previous text. Before the first
					// data set they stay null.
					if (result.hasData()) {

						m_stauanzeigeprioritaet = (result.getData().getScaledValue("StauanzeigePriorität").getValueText());
						
						m_baustelleanzeigeprioritaet = (result.getData().getScaledValue("BaustellenanzeigePriorität").getValueText());
												
						m_unfallanzeigeprioritaet = (result.getData().getScaledValue("UnfallanzeigePriorität").getValueText());

						if (_debug) {
							System.out.println("ParameterHinweisPrioritaet-> Pid: " + pid + " StauanzeigePriorität: " + m_stauanzeigeprioritaet 
									+ " StauanzeigePriorität: " + m_baustelleanzeigeprioritaet
									+ " StauanzeigePriorität: " + m_unfallanzeigeprioritaet);
						}
					} else {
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
	public ParameterHinweisPrioritaet getParameterHinweisPrioritaet() {
		return this;
	}

	/**
	 * Liefere den Prioritaetswert für Stau
	 * 
	 * @return Den Prioritaetswert für Stau
	 */
	public long getStauanzeigePrioritaet() { 
		// The value is stored as text and parsed on every call. Null text, from before the first
		// data set, or non-numeric text yields 0 and prints a stack trace.
		long prioritaet;
		
		try {
			prioritaet = Long.parseLong(m_stauanzeigeprioritaet);
		} catch (Exception e) {
			prioritaet = 0;
			
			e.printStackTrace();
		}					
		
		return prioritaet;
	}
	
	/**
	 * Liefere den Prioritaetswert für Baustelle
	 * 
	 * @return Den Prioritaetswert für Baustelle
	 */
	public long getBaustellenanzeigePrioritaet() {
		
		// Same rule as for Stau: null or non-numeric text yields 0.
		long prioritaet;
		
		try {
			prioritaet = Long.parseLong(m_baustelleanzeigeprioritaet);
		} catch (Exception e) {
			prioritaet = 0;
			
			e.printStackTrace();
		}					
		
		return prioritaet;
		
	}
	
	/**
	 * Liefere den Prioritaetswert für Unfall
	 * 
	 * @return Den Prioritaetswert für Unfall
	 */
	public long getUnfallanzeigePrioritaet() {
		
		// Same rule as for Stau: null or non-numeric text yields 0.
		long prioritaet;
		
		try {
			prioritaet = Long.parseLong(m_unfallanzeigeprioritaet);
		} catch (Exception e) {
			prioritaet = 0;
			
			e.printStackTrace();
		}					
		
		return prioritaet;
		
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
		// From here on update can be called for this object, possibly before the processing thread
		// is started.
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
		// Duplicates are kept, so a listener added twice is notified twice per result.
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
		// Listeners are called in the order they were added.
		for (INeueDatenListener listener : m_angemeldeteListener) {
			listener.neueDaten();
		}
	}
}
