package de.aldenor.ste.stealgsba.algorithmusrahmen;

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
 * Handler für Semiautomatik-Anforderungen
 */
public class MassnahmenAnforderungAntwortHandler implements ClientReceiverInterface {

	/**
	 * The logger is static, and each constructor assigns the result of Debug.getLogger() to it
	 * again.
	 */
	private static Debug m_debug; // Debug-Ausgaben

	/** DAV Verbindung */
	private ClientDavConnection m_connection;
	/** Elemente vom ModellObjekten */
	private DataModel m_dataModel;
	/** Anlagenobjekt, für welches dieser Handler arbeitet */
	private SystemObject m_anlageObjekt;

	/**
	 * Anmeldeliste für zu empfangene Daten:<br>
	 * Massnahmenantwort für die GUI per &lt;atg.sswSbaMassnahmenAntwortGUI, asp.sswSbaMassnahmenAntwortGUI&gt;
	 **/
	private final String m_atgAspEmpfangen[][] = {
			{ "atg.sswSbaMassnahmenAntwortGUI", "asp.sswSbaMassnahmenAntwortGUI" } };

	/**
	 * This queue links the DAV callback in update to the worker thread. It also serves as the
	 * monitor for wait and notifyAll.
	 */
	private Vector<ResultData> m_datenInput; // Momentan verfügbare empfangene Daten

	private Thread m_updateVerarbeitenThread = null; // Thread für die Verarbeitung empfangener Daten

	private boolean m_threadRun = false; // Arbeitet der Thread?

	/** Massnahmenantworten, welche für die GUI nutzbar sind */
	private Vector<MassnahmenAntwortGUI> m_massnahmenAntworten;

	/** Massnahmenaspekt Semiautomatik, in welchem dieser Handler Daten verwaltet */
	private Aspect m_aspektSemiautomatik;

	/**
	 * Instanziiert einen neuen Handler
	 * 
	 * @param connection
	 *            Verbindung zum DAV
	 * @param anlageObjekt
	 *            Anlage, zu welcher dieser Handler Daten entgegennimmt
	 * @param aspektSemiautomatik
	 *            Für diesen Handler relevanter Aspekt
	 */
	public MassnahmenAnforderungAntwortHandler(ClientDavInterface connection, SystemObject anlageObjekt,
			Aspect aspektSemiautomatik) {
		super();

		m_debug = Debug.getLogger();

		// The cast requires the passed interface to be a ClientDavConnection at runtime.
		this.m_connection = (ClientDavConnection) connection;
		m_dataModel = connection.getDataModel();

		this.m_anlageObjekt = anlageObjekt;

		this.m_aspektSemiautomatik = aspektSemiautomatik;

		// The queue must exist before the worker thread starts, because the worker synchronizes on
		// it immediately.
		m_datenInput = new Vector<ResultData>();

		// Puffer für empfangene Massnahmenantworten
		m_massnahmenAntworten = new Vector<MassnahmenAntwortGUI>();

		// Empfangsthread starten
		updateVerarbeitenThreadStarten();
	}

	/**
	 * Meldet alle benötigten Daten an
	 */
	public void datenDavAnmelden() {

		// Daten anmelden...
		// ...senke Massnahmenantwort
		if (m_aspektSemiautomatik != null) {
			// The attribute group comes from the table, but the aspect is the one given to the
			// constructor, not the aspect listed in the table.
			senkeAnmeldenObjekt(this, m_anlageObjekt, m_atgAspEmpfangen[0][0], m_aspektSemiautomatik.getPid());
		} else {
			// Without an aspect nothing is subscribed, so no answers ever arrive.
			System.out.println("Aspekt fehlerhaft '" + m_aspektSemiautomatik + "'");
		}
	}

	@Override
	public void update(final ResultData[] datas) {

		// Each record is queued on its own, and notifyAll wakes the worker. Processing happens on
		// the worker thread, not in this callback.
		for (int i = 0; i < datas.length; i++) { // Array mit Daten
			final ResultData data = datas[i];

			synchronized (m_datenInput) { // Sync wg. paralleler Threads
				m_datenInput.add(data);
				m_datenInput.notifyAll();
			}
		}
	}

	/**
	 * Thread, welcher die Verarbeitung der von Daten vorbereitet
	 * 
	 */
	private final class UpdateVerarbeitenThread implements Runnable {

		/**
		 * Instanziiert den Verarbeitungsthread
		 */
		public UpdateVerarbeitenThread() {
		}

		/**
		 * Thread-Funktion
		 */
		public void run() {
			boolean verarbeiten;

			while (true) {
				verarbeiten = false;

				// The stop flag is checked under the queue lock. A notifyAll from
				// updateVerarbeitenThreadBeenden therefore ends the wait, and the next pass exits
				// the loop.
				synchronized (m_datenInput) { // synchronisierter Block um paralleles Eintragen auf empfangene Daten zu
												// verhindern

					if (!m_threadRun) { // Thread beenden?
						break;
					}
					// sind überhaupt Daten vorhanden ?
					if (m_datenInput.size() < 1) { // nein

						try {
							m_datenInput.wait(); // auf neue Daten warten

							// After a wake-up the queue may be empty. That is harmless, because
							// updateVerarbeiten returns at once on an empty queue.
							verarbeiten = true;
						} catch (InterruptedException e) {
							m_debug.error("" + e);
						}
					} else { // ja

						verarbeiten = true;
					}

				} // sync
				if (verarbeiten)
					updateVerarbeiten();

				try {
					// Each pass is followed by a 200 ms pause. Records arriving in the meantime
					// stay queued for the next pass, so stopping can take up to this long.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} // while true

			// Ausgaben updateThread beendet
			m_debug.fine(m_anlageObjekt.getPid() + " UpdateThread beendet");

		} // run
	} // UpdateVerarbeitenThread

	/**
	 * Verarbeiten der von Daten
	 */
	private void updateVerarbeiten() {

		// Drains the queue one record at a time. The lock is held only for the removal, so
		// update() is not blocked while records are processed.
		while (true) { // Alle Daten verarbeiten

			ResultData data = null;

			// Daten merken und entfernen
			synchronized (m_datenInput) {

				if (m_datenInput.size() > 0) { // weitere Daten vorhanden?
					data = m_datenInput.remove(0); // Daten entnehmen
				}
			}

			if (data == null) { // Alle Daten verarbeitet
				break;
			}

			// Records of any other attribute group are removed from the queue and dropped.
			if (data.getDataDescription().getAttributeGroup()
					.equals(m_dataModel.getAttributeGroup(m_atgAspEmpfangen[0][0]))) { // Massnahmenantwort

				antwortUebernehmen(data);
			}

		}// while
	}

	private void antwortUebernehmen(ResultData resultat) {
		// Antwort auswerten
		if (resultat != null && resultat.hasData()) {
			MassnahmenAntwortGUI antwort = new MassnahmenAntwortGUI(resultat);
			// Answers are appended in arrival order, and getAntwort takes them from the front.
			m_massnahmenAntworten.add(antwort);
			m_debug.config("MassnahmenAnwortGUI (neu) ", antwort);
		}

	}

	/**
	 * Starten des Empfangsthreads
	 */
	private void updateVerarbeitenThreadStarten() {
		// Threadmanagement
		try {

			m_threadRun = true; // Thread soll rödeln

			// Thread starten
			m_updateVerarbeitenThread = new Thread(new UpdateVerarbeitenThread());
			// The class name and the start time in the thread name help tell instances apart.
			m_updateVerarbeitenThread.setName(this.getClass().getName() + " " + new Date());
			m_updateVerarbeitenThread.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Stoppen des Empfangsthreads
	 */
	public void updateVerarbeitenThreadBeenden() {
		// Threadmanagement

		if (m_threadRun) { // UpdateThread arbeitet

			// Update Verarbeiten-Thread mitteilen, dass er anhalten
			// soll
			m_threadRun = false;

			// Wartenden Thread wecken
			synchronized (m_datenInput) {
				// Wakes the worker if it is waiting on an empty queue, so that it sees the cleared
				// flag.
				m_datenInput.notifyAll();
			}
		}
	}

	/**
	 * Prüft ob für die Semiautomatik eine Antwort für die GUI vorliegt.
	 * 
	 * @return <code>true</code> gdw. es vorliegende Massnahme-Antworten gibt
	 */
	public boolean isAntwortVorhanden() {
		if (!m_massnahmenAntworten.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Liefert eine Vorliegende Massnahmenantwort an die GUI.
	 * 
	 * 
	 * @return eine vorliegende Massnahmenantwort, <code>null</code>, wenn es keine Antwort gibt
	 */
	public MassnahmenAntwortGUI getAntwort() {

		// Removes and returns the oldest answer, or null when none is present.
		return (isAntwortVorhanden() ? m_massnahmenAntworten.remove(0) : null);
	}

	/**
	 * @return Die Anzahl anliegender Antworten
	 */
	public long getAnzahlAntworten() {
		return m_massnahmenAntworten.size();
	}

	/**
	 * Meldet ein Objekt zum empfangen von Daten mit bestimmten Attributen und Aspekt an
	 * 
	 * @param cri
	 *            das Interface zum verarbeiten der Daten
	 * @param obj
	 *            das Objekt, welches angemeldet werden soll
	 * @param atgName
	 *            der Attributgruppenname, auf den Angemeldet werden soll
	 * @param aspektname
	 *            der Aspekt auf den angemeldet werden soll
	 * @return <code>true</code> gdw. die Anmeldung erfolgreich war
	 */
	private boolean senkeAnmeldenObjekt(ClientReceiverInterface cri, SystemObject obj, String atgName,
			String aspektname) {
		boolean angemeldet = false;

		AttributeGroup atg;
		Aspect asp;
		DataDescription dd;

		m_debug.fine("DatenAnmeldenObjekt " + atgName + " " + aspektname + " für " + obj);

		try {
			atg = m_dataModel.getAttributeGroup(atgName);
			asp = m_dataModel.getAspect(aspektname);

			dd = new DataDescription(atg, asp);
			// The handler subscribes as a drain with normal receive options.
			m_connection.subscribeReceiver(cri, obj, dd, ReceiveOptions.normal(), ReceiverRole.drain());

			angemeldet = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfang (Senke) angemeldet " + e.getMessage());
		} catch (IllegalArgumentException e) {
			m_debug.error("Daten nicht zum Empfang (Senke) angemeldet " + e.getMessage());
		}

		// The result is false when subscribing failed. datenDavAnmelden does not evaluate it.
		return angemeldet;
	}

}
