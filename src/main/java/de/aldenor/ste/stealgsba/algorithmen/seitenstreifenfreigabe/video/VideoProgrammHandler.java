/*
 * Keeps the reported state of one video object and sends program commands to it. The constructor
 * subscribes this handler as receiver for the program-command attribute group under two aspects,
 * the default-state acknowledgement and the current state. update() queues incoming results in a
 * shared Vector, and a background worker drains that queue and turns each result into a
 * VideoProgrammBefehl field. Commands go out through videoProgrammSenden and are remembered, so
 * befehlRueckmeldungPruefen can later compare them with the reported state. The worker runs from
 * construction until updateVerarbeitenThreadBeenden clears the run flag and wakes it.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.video;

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
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen.VideoZustand;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class VideoProgrammHandler implements ClientReceiverInterface {

	private static Debug m_debug;

	/**
	 * Static like the logger and data model, so every new handler replaces it for all instances;
	 * the last handler created decides which connection every instance sends and subscribes with.
	 */
	private static ClientDavConnection m_connection;

	private static DataModel m_dataModel;

	/** Das Videoobjekt, fuer das Daten gesendet und empfangen werden */
	private SystemObject m_video;

	/** Der Thread zur Verarbeitung von Daten */
	private Thread m_updateVerarbeitenThread = null;

	/** Gibt an, ob der Verarbeitungsthread weiterlaufen soll */
	private boolean m_threadRun = false;

	/** Beinhaltet die Auftraege an die Verarbeitung */
	private Vector<ResultData> m_datenInput;

	/**
	 * Null when the data model lacks the group, which disables both subscribing and sending.
	 */
	private AttributeGroup m_atgVideoProgrammBefehl;

	/** asp.videoVorgabeZustand */
	private Aspect m_aspVideoVorgabeZustand;

	/** asp.videoZustand */
	private Aspect m_aspVideoZustand;

	/** Quittierung des VideoServers diese wird uebergangen */
	private VideoProgrammBefehl m_quittierungVorgabe;

	/**
	 * Written by the worker thread and read by query methods on other threads; null until a first
	 * state arrives or after videoZustandLoeschen.
	 */
	private volatile VideoProgrammBefehl m_videoZustand;

	/**
	 * Last command handed to videoProgrammSenden, used by befehlRueckmeldungPruefen.
	 */
	private VideoProgrammBefehl m_videoBefehl;

	public VideoProgrammHandler(ClientDavInterface cdi, SystemObject video) {

		m_debug = Debug.getLogger();
		m_connection = (ClientDavConnection) cdi;
		m_dataModel = m_connection.getDataModel();

		m_video = video;

		m_atgVideoProgrammBefehl = m_dataModel
				.getAttributeGroup("atg.videoProgrammBefehl");
		m_aspVideoVorgabeZustand = m_dataModel
				.getAspect("asp.videoVorgabeZustand");
		m_aspVideoZustand = m_dataModel.getAspect("asp.videoZustand");

		m_datenInput = new Vector<ResultData>();

		// Started before subscribing, so a consumer is already waiting when the first update
		// arrives.
		updateVerarbeitenThreadStarten();

		// Subscription errors are only printed; the handler then exists but receives nothing.
		try {
			datenAmDavAnmelden();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateVerarbeitenThreadStarten() {

		try {
			m_threadRun = true;

			m_updateVerarbeitenThread = new Thread(
					new UpdateVerarbeitenThread());
			// The name combines class name and creation time so workers of several handlers can be
			// told apart.
			m_updateVerarbeitenThread
					.setName(getClass().getName() + " " + new Date());
			m_updateVerarbeitenThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Updatethread wird beendet
	 * 
	 */
	public void updateVerarbeitenThreadBeenden() {

		// Only the first call has an effect; notifyAll under the queue monitor wakes a worker
		// blocked in wait so it re-checks the flag and exits.
		if (m_threadRun) {
			m_threadRun = false;

			synchronized (m_datenInput) {
				m_datenInput.notifyAll();
			}

		}

	}

	private final class UpdateVerarbeitenThread implements Runnable {

		@Override
		public void run() {

			// Each round checks the run flag under the lock and waits while the queue is empty.
			// After a wakeup caused by shutdown, the drain finds nothing, and the next round
			// breaks. An interrupted wait skips draining.
			while (true) {
				boolean verarbeiten = false;
				synchronized (m_datenInput) {

					if (!m_threadRun) {
						break;
					}

					if (m_datenInput.size() < 1) {

						try {
							m_datenInput.wait();
							verarbeiten = true;
						} catch (InterruptedException e) {
							m_debug.error("" + e);
						}

					} else {
						verarbeiten = true;
					}

				}

				if (verarbeiten) {
					updateVerarbeiten();
				}

				try {
					// The pause lets results arriving within 100 ms be handled together in one
					// drain.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			m_debug.fine(m_video.getPid() + " UpdateThread beendet");

		}
	}

	/**
	 * Bearbeitet eingehende Vorgaben des Videos
	 * 
	 */
	private void updateVerarbeiten() {

		// Removes one entry at a time under the lock but processes it outside, so update() is
		// never blocked by processing; the loop ends once the queue is empty.
		while (true) {
			ResultData data = null;

			synchronized (m_datenInput) {

				if (m_datenInput.size() > 0) {
					data = m_datenInput.remove(0);
				}

			}

			if (data == null) {
				break;
			}

			// Results of any other attribute group are dropped.
			if (data.getDataDescription().getAttributeGroup()
					.equals(m_atgVideoProgrammBefehl)) {
				videoProgrammBefehlUebernehmen(data);
			}

		}

	}

	private void videoProgrammBefehlUebernehmen(ResultData data) {

		if (data != null) {

			// The aspect decides the target field; the acknowledgement is only stored and logged,
			// never read elsewhere here.
			if (data.getDataDescription().getAspect()
					.equals(m_aspVideoVorgabeZustand)) {
				m_quittierungVorgabe = new VideoProgrammBefehl(data);
				m_debug.fine("Quittierung Video erhalten "
						+ m_quittierungVorgabe);
			}

			if (data.getDataDescription().getAspect()
					.equals(m_aspVideoZustand)) {
				m_videoZustand = new VideoProgrammBefehl(data);
				m_debug.fine("Aktueller Zustand Video erhalten "
						+ m_videoZustand);
			}
		}

	}

	/**
	 * Sendet ein Videoprogramm
	 * 
	 * @param m_videoBefehl
	 *            Videobefehl
	 * @return true, wenn der Befehl gesendet wurde
	 */
	public boolean videoProgrammSenden(VideoProgrammBefehl m_videoBefehl) {

		// Returns false when the command is null, the group or aspect is missing, no data object
		// can be created, or sendWait throws.
		boolean erfolgreich = false;

		if (m_videoBefehl != null) {
			// Stored before any send attempt, so even a failed send replaces the command that
			// befehlRueckmeldungPruefen checks.
			this.m_videoBefehl = m_videoBefehl;

			Aspect aspect = m_dataModel.getAspect("asp.videoVorgabe");
			if (m_atgVideoProgrammBefehl != null && aspect != null) {
				DataDescription dd = new DataDescription(
						m_atgVideoProgrammBefehl, aspect);

				Data data = m_connection.createData(m_atgVideoProgrammBefehl);

				if (data != null) {
					data.getUnscaledValue("Videoprogramm").set(
							m_videoBefehl.getVideoprogramm());
					// Unlike Videoprogramm, which is set unscaled, Zustand is set through its text
					// state from VideoZustand.getText.
					data.getScaledValue("Zustand").setText(
							VideoZustand.getText(m_videoBefehl.getZustand()));

					try {
						SenderOhneStatusRueckmeldung.sendWait(m_connection,
								m_video, dd, data, 1000L);
						erfolgreich = true;
					} catch (SenderException e) {
						e.printStackTrace();
					}

				}
			}

		}
		return erfolgreich;
	}

	/**
	 * Lets a caller discard an old report and wait for a fresh one.
	 */
	public void videoZustandLoeschen() {
		m_videoZustand = null;
	}

	public boolean hasVideoZustandErhalten() {

		if (m_videoZustand != null) {
			return true;
		}

		return false;
	}

	public boolean hasVideoZustandErhaltenMO(long mo) {

		// Reads the volatile field once so both checks see the same object. For example, state (5,
		// BEENDET) with mo 5 gives true; (5, any other state) or (6, BEENDET) gives false.
		VideoProgrammBefehl zustand = m_videoZustand;
		if (zustand != null && zustand.getVideoprogramm() == mo
				&& zustand.getZustand() == VideoZustand.BEENDET) {
			return true;
		}

		return false;
	}

	/**
	 * Meldet den Empfang der Videodaten am Datenverteiler an.
	 * 
	 */
	private void datenAmDavAnmelden() {

		// Each of the two subscriptions is skipped if its lookup returned null.
		if (m_atgVideoProgrammBefehl != null
				&& m_aspVideoVorgabeZustand != null) {
			datenAnmeldenObjekt(this, m_video, m_atgVideoProgrammBefehl
					.getPid(), m_aspVideoVorgabeZustand.getPid());
		}

		if (m_atgVideoProgrammBefehl != null && m_aspVideoZustand != null) {
			datenAnmeldenObjekt(this, m_video, m_atgVideoProgrammBefehl
					.getPid(), m_aspVideoZustand.getPid());
		}

	}

	/**
	 * Results without data are skipped; notifyAll wakes the worker if it is waiting on an empty
	 * queue.
	 */
	public void update(ResultData[] datas) {

		for (int i = 0; i < datas.length; i++) {
			ResultData data = datas[i];

			if (data.hasData()) {
				synchronized (m_datenInput) {
					m_datenInput.add(data);
					m_datenInput.notifyAll();
				}
			}
		}
	}

	/**
	 * Subscribes in the drain role for one object; returns false only on
	 * DataNotSubscribedException.
	 */
	private boolean senkeAnmeldenObjekt(ClientReceiverInterface empfaenger,
			SystemObject objekt, String atgPid, String aspPid) {

		boolean erfolgreich = false;

		m_debug.fine("DatenAnmeldenObjekt " + atgPid + " " + aspPid
				+ " für " + objekt);

		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgPid);
			Aspect aspekt = m_dataModel.getAspect(aspPid);
			DataDescription dd = new DataDescription(atg, aspekt);

			m_connection.subscribeReceiver(empfaenger, objekt, dd,
					ReceiveOptions.normal(), ReceiverRole.drain());
			erfolgreich = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfang (Senke) angemeldet "
					+ e.getMessage());
		}
		return erfolgreich;
	}

	/**
	 * Same as senkeAnmeldenObjekt, but for a list of objects in one subscription.
	 */
	private boolean senkeAnmeldenObjekte(ClientReceiverInterface empfaenger,
			List<SystemObject> objekt, String atgPid, String aspPid) {

		boolean erfolgreich = false;

		m_debug.fine("DatenAnmeldenObjekte " + atgPid + " " + aspPid
				+ " für " + objekt);

		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgPid);
			Aspect aspekt = m_dataModel.getAspect(aspPid);
			DataDescription dd = new DataDescription(atg, aspekt);

			m_connection.subscribeReceiver(empfaenger, objekt, dd,
					ReceiveOptions.normal(), ReceiverRole.drain());

			erfolgreich = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfang (Senke) angemeldet "
					+ e.getMessage());
		}
		return erfolgreich;
	}

	/**
	 * Subscribes in the plain receiver role; a null object yields false before any lookup.
	 */
	public boolean datenAnmeldenObjekt(ClientReceiverInterface empfaenger,
			SystemObject objekt, String atgPid, String aspPid) {

		boolean erfolgreich = false;

		if (objekt == null) {
			return false;
		}

		m_debug.fine("DatenAnmeldenObjekte " + atgPid + " " + aspPid
				+ " für " + objekt);
		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgPid);
			Aspect aspekt = m_dataModel.getAspect(aspPid);
			DataDescription dd = new DataDescription(atg, aspekt);

			m_connection.subscribeReceiver(empfaenger, objekt, dd,
					ReceiveOptions.normal(), ReceiverRole.receiver());

			erfolgreich = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfang angemeldet "
					+ e.getMessage());
		}
		return erfolgreich;
	}

	public VideoProgrammBefehl getVideoZustand() {
		return m_videoZustand;
	}

	/**
	 * With pruefen false the check is waived and true returned; otherwise a command must have been
	 * sent and the last reported state must show its program as BEENDET.
	 */
	public boolean befehlRueckmeldungPruefen(boolean pruefen) {

		if (!pruefen) {
			return true;
		}

		VideoProgrammBefehl befehl = m_videoBefehl;
		return befehl != null && hasVideoZustandErhaltenMO(befehl.getVideoprogramm());
	}

}
