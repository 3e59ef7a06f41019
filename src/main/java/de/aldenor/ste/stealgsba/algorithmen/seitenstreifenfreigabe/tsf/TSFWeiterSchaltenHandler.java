package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * DAV-Handler für die Auswertung und Aussendung von Weiterschalten-Anfragen für TSF-Segmente.
 * @see UpdateVerarbeitenThread
 */
public class TSFWeiterSchaltenHandler implements ClientReceiverInterface {

	/**
	 * These three fields are static, so every new handler overwrites them and all instances share
	 * the connection and data model of the one built last.
	 */
	private static Debug m_debug;
	private static ClientDavConnection m_connection;
	private static DataModel m_dataModel;

	// TSF-Segment, für das die Daten gelten
	private SystemObject m_objektTsfAbschnitt;

	private Vector<ResultData> m_datenInput;
	private Thread m_updateVerarbeitenThread = null;
	private boolean m_threadRun = false;

	private AttributeGroup m_atgTsfWeiterSchalten;
	private AttributeGroup m_atgTsfWeiterSchaltenAntwort;
	private Aspect m_aspTsfZustand;
	private Aspect m_aspVorgabe;

	private volatile TSFWeiterSchaltenAntwort m_weiterSchaltenAntwort;

	private SenderOhneStatusRueckmeldung m_sender;

	/**
	 * Konstruktor mit DAV-Verbindung und dem Segment-TSF, für den die Daten erzeugt werden sollen.
	 * @param cdi DAV-Verbindung
	 * @param tsfAbschnitt TSF-Segment
	 */
	public TSFWeiterSchaltenHandler(ClientDavInterface cdi, SystemObject tsfAbschnitt) {
		// Must run before the attribute groups and aspects are looked up, because those lookups go
		// through the static data model set here.
		m_debug = Debug.getLogger();
		m_connection = (ClientDavConnection) cdi;
		m_dataModel = m_connection.getDataModel();
		m_objektTsfAbschnitt = tsfAbschnitt;

		m_atgTsfWeiterSchalten = m_dataModel.getAttributeGroup("atg.sswSbaTsfWeiterSchalten");
		m_atgTsfWeiterSchaltenAntwort = m_dataModel.getAttributeGroup("atg.sswSbaTsfWeiterSchaltenAntwort");
		m_aspTsfZustand = m_dataModel.getAspect("asp.sswSbaTsfZustand");
		m_aspVorgabe = m_dataModel.getAspect("asp.vorgabe");

		m_datenInput = new Vector<ResultData>();

		// The worker starts before the subscription, so it is already waiting when the first
		// update arrives.
		updateVerarbeitenThreadStarten();

		// A failed subscription is only printed; the handler is still built, and it never receives
		// answers.
		try {
			datenAmDavAnmelden();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starte Thread, der die empfangenen Änderungen verarbeitet.
	 */
	private void updateVerarbeitenThreadStarten() {
		try {
			m_threadRun = true;
			m_updateVerarbeitenThread = new Thread(new UpdateVerarbeitenThread());
			m_updateVerarbeitenThread.setName(this.getClass().getName() + " " + new Date());
			m_updateVerarbeitenThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Beende den UpdateVerarbeitenThreads sauber
	 */
	public void updateVerarbeitenThreadBeenden() {
		// The flag is cleared before notifyAll, and the worker rechecks it under the same lock, so
		// a worker blocked in wait wakes and leaves its loop.
		if(m_threadRun) {
			m_threadRun = false;
			synchronized (m_datenInput) {
				m_datenInput.notifyAll();
			}
		}
	}

	/**
	 * Thread zum Verarbeiten der Daten, die in update empfangen werden.
	 */
	private final class UpdateVerarbeitenThread implements Runnable {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run() {
			boolean updateMachen;
			while (true) {
				updateMachen = false;
				synchronized (m_datenInput) {
					if(!m_threadRun)
						break;

					// After any wakeup, including one from shutdown, a processing pass runs; on an
					// empty list it just returns.
					if (m_datenInput.size() < 1) {
						try {
							m_datenInput.wait();
							updateMachen = true;
						} catch (InterruptedException e) {
							m_debug.error("" + e);
						}
					} else {
						updateMachen = true;
					}
				}

				if (updateMachen) {
					updateVerarbeiten();				
				}

				try {
					// Updates arriving during this 100 ms pause pile up and are drained together
					// in the next pass.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			m_debug.fine(m_objektTsfAbschnitt.getPid() + " UpdateThread beendet");
		}
	}

	/**
	 * Verarbeitung der Empfangenen Daten
	 */
	private void updateVerarbeiten() {
		// Empties the whole queue, holding the lock only for each removal, so update() is never
		// blocked while an entry is processed.
		while (true) {
			ResultData resultData = null;
			synchronized (m_datenInput) {
				if (m_datenInput.size() > 0) {
					resultData = m_datenInput.remove(0);
				} else {
					break;
				}
			}

			if (resultData == null) {
				return;
			}
			
			// Entries of any other attribute group are dropped.
			if (resultData.getDataDescription().getAttributeGroup().equals(m_atgTsfWeiterSchaltenAntwort)) {
				weiterSchaltenAntwortUebernehmen(resultData);
				
				// sobald eine Antwort angekommen ist, kann die Anmeldung wieder gelöst werden...
				DataDescription dataWriteDescription = new DataDescription(m_atgTsfWeiterSchalten, m_aspTsfZustand);
				SenderOhneStatusRueckmeldung.datenAbmelden(m_connection, m_sender, m_objektTsfAbschnitt, dataWriteDescription);				
			}
		}
	}
	

	/**
	 * Weiterschalten Antwort übernehmen. 
	 * @param resultData die empfangenen Daten
	 */
	private void weiterSchaltenAntwortUebernehmen(ResultData resultData) {
		if (resultData != null) {
			// Only asp.vorgabe answers are kept; each one replaces the previous answer.
			if (resultData.getDataDescription().getAspect().equals(m_aspVorgabe)) {
				m_weiterSchaltenAntwort = new TSFWeiterSchaltenAntwort(resultData);
				m_debug.fine(resultData.getObject().getName() + " Weiterschalten Antwort erhalten " + m_weiterSchaltenAntwort);
			}
		}
	}

	/**
	 * Sende einen Weiterschalten-Befehl im Zustand Anfrage oder Löschen Anfrage an das GUI des autonomen TSF-Algo
	 * @param weiterSchalten der zu sendende Weiterschalten Befehl.
	 */
	public boolean weiterSchaltenSenden(TSFWeiterSchalten weiterSchalten) {
		// Returns true only when no SenderException is thrown; a null result from createData sends
		// nothing and returns false.
		boolean erfolgreiche_aussendung = false;
		DataDescription dataWriteDescription = new DataDescription(m_atgTsfWeiterSchalten, m_aspTsfZustand);

		if (weiterSchalten != null) {
			Data zustandDatum = m_connection.createData(m_atgTsfWeiterSchalten);
			if (zustandDatum != null) {
				zustandDatum.getTextValue("ID").setText(weiterSchalten.getId());
				zustandDatum.getTextValue("Kennung").setText(weiterSchalten.getKennung());
				zustandDatum.getTextValue("Kommentar").setText(weiterSchalten.getKommentar());
				// Zustand and Programm are scaled values and are set through the text for the
				// state, not a raw number.
				zustandDatum.getScaledValue("Zustand").setText(Definitionen.TSFWeiterSchaltenZustand.getText(weiterSchalten.getZustand()));
				zustandDatum.getScaledValue("Programm").setText(Definitionen.TSFBefehl.getText(weiterSchalten.getProgramm()));
				zustandDatum.getUnscaledValue("Stufe").set(weiterSchalten.getStufe());

				try {
					// Each send replaces m_sender, and the unsubscribe steps use that sender.
					m_sender = SenderOhneStatusRueckmeldung.source(m_connection, m_objektTsfAbschnitt, dataWriteDescription, zustandDatum);

					erfolgreiche_aussendung = true;
					System.out.println(m_objektTsfAbschnitt.getName() + " Weiterschalten? an GUI gesendet!");
				} catch (SenderException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				// A null command sends a dataset without data and leaves m_sender unchanged.
				SenderOhneStatusRueckmeldung.source(m_connection, m_objektTsfAbschnitt, dataWriteDescription, null);			
				erfolgreiche_aussendung = true;
			} catch (SenderException e) {
				e.printStackTrace();
			}								
		}

		return erfolgreiche_aussendung;
	}


	/**
	 * Löschen der letzten Antwort des zylischen Quittungsverfahren
	 */
	public void weiterSchaltenAntwortLoeschen() {
		// hasAntwortErhalten stays false until the next asp.vorgabe answer arrives.
		m_weiterSchaltenAntwort = null;
	}


	/**
	 * Prüft, ob bereits Weiterschalten Antworten empfangen wurden.
	 * @return true, wenn bereits eine Antwort empfangen wurde, ansonsten false.
	 */
	public boolean hasAntwortErhalten() {
		if(m_weiterSchaltenAntwort != null) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * An der DAV-Verbindung anmelden.
	 */
	private void datenAmDavAnmelden() {
		// Subscribes as a drain for answers under asp.vorgabe; the boolean result is not checked.
		senkeAnmeldenObjekt(this, m_objektTsfAbschnitt, m_atgTsfWeiterSchaltenAntwort.getPid(), m_aspVorgabe.getPid());
	}

	/**
	 * DAV nur abmelden 
	 */
	public void datenAmDavAbmelden() {
		DataDescription dataWriteDescription = new DataDescription(m_atgTsfWeiterSchalten, m_aspTsfZustand);
		SenderOhneStatusRueckmeldung.datenAbmelden(m_connection, m_sender, m_objektTsfAbschnitt, dataWriteDescription);
	}


	/**
	 * Nimm neue Daten vom DAV und lege diese in der Liste der Input-Daten ab.
	 * {@inheritDoc}
	 */
	public void update(ResultData[] results) {
		for (int i = 0; i < results.length; ++i) {
			ResultData resultData = results[i];
			// Results without data are not queued, so they never clear or replace a stored answer.
			if (resultData.hasData()) {
				synchronized (m_datenInput) {
					m_datenInput.add(resultData);
					m_datenInput.notifyAll();
				}
			}
		}
	}

	/**
	 * An ein Objekt als Senke anmelden
	 * @param cri Receiver
	 * @param objekt Objekt
	 * @param attributgruppenPid Attributgruppe für die Anmeldung
	 * @param aspektPid Aspekt für die Anmeldung
	 * @return true, wenn die Anmeldung erfolgreich war, ansonsten false.
	 */
	private boolean senkeAnmeldenObjekt(ClientReceiverInterface cri, SystemObject objekt, String attributgruppenPid, String aspektPid) {
		boolean erfolg = false;
		m_debug.fine("DatenAnmeldenObjekt " + attributgruppenPid + " " + aspektPid +	" für " + objekt);
		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppenPid);
			Aspect asp = m_dataModel.getAspect(aspektPid);
			DataDescription dataDescription = new DataDescription(atg, asp);
			// Only DataNotSubscribedException turns the result into false; any other exception
			// reaches the caller.
			m_connection.subscribeReceiver(cri, objekt, dataDescription, ReceiveOptions.normal(), ReceiverRole.drain());

			erfolg = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfang (Senke) angemeldet " + e.getMessage());
		}

		return erfolg;		
	}

	/**
	 * An mehrere Objekte als Senke anmelden
	 * @param cri Receiver
	 * @param objekte Objekte
	 * @param attributgruppenPid Attributgruppe für die Anmeldung
	 * @param aspektPid Aspekt für die Anmeldung
	 * @return true, wenn die Anmeldung erfolgreich war, ansonsten false.
	 */
	private boolean senkeAnmeldenObjekte(ClientReceiverInterface cri, List<SystemObject> objekte, String attributgruppenPid, String aspektPid) {
		boolean erfolg = false;
		m_debug.fine("DatenAnmeldenObjekte " + attributgruppenPid + " " + aspektPid + " für " + objekte);
		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppenPid);
			Aspect asp = m_dataModel.getAspect(aspektPid);
			DataDescription dataDescription = new DataDescription(atg, asp);
			m_connection.subscribeReceiver(cri, objekte, dataDescription, ReceiveOptions.normal(), ReceiverRole.drain());

			erfolg = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfang (Senke) angemeldet " + e.getMessage());
		}

		return erfolg;
	}

	/**
	 * An ein Objekt als Empfänger anmelden
	 * @param cri Receiver
	 * @param objekt Objekt
	 * @param attributgruppenPid Attributgruppe für die Anmeldung
	 * @param aspektPid Aspekt für die Anmeldung
	 * @return true, wenn die Anmeldung erfolgreich war, ansonsten false.
	 */
	public boolean datenAnmeldenObjekt(ClientReceiverInterface cri, SystemObject objekt, String attributgruppenPid, String aspektPid) {
		boolean erfolg = false;
		m_debug.fine("DatenAnmeldenObjekte " + attributgruppenPid + " " + aspektPid + " für " + objekt);
		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppenPid);
			Aspect asp = m_dataModel.getAspect(aspektPid);
			DataDescription dataDescription = new DataDescription(atg, asp);
			// Unlike the two drain methods, this one subscribes in the plain receiver role.
			m_connection.subscribeReceiver(cri, objekt, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());

			erfolg = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfang angemeldet " + e.getMessage());
		}

		return erfolg;
	}

	/**
	 * Übergebe die empfangenen Weiterschalteantwort an aufrufenden Parameter
	 * @return WeiterSchaltenAntwort
	 */
	public TSFWeiterSchaltenAntwort getWeiterSchaltenAntwort() {
		return m_weiterSchaltenAntwort;
	}
	
	/**
	 * Übergebe die aktuelle Identifizierung der letzten Antwort
	 * @return ID
	 */
	public String getAktIdWeiterSchaltenAntwort() {
		String id = null;
		
		if(m_weiterSchaltenAntwort != null) {
			id = m_weiterSchaltenAntwort.getId();
			// An empty ID is turned into null, so callers only need to test for null.
			if (id == null || id.length() <= 0) {
				id = null;
			}
		}
		
		return id;
	}
}
