/*
 * Builds request datasets from AnfrageSteuerungskernAnfrage objects, sends them for
 * m_objektAnlage, and collects the answers that come back. The constructor subscribes this object
 * as a drain for the answer attribute group. The connection hands incoming results to update,
 * which only puts them in the m_datenInput queue. A worker thread takes them out of the queue,
 * turns each matching, non-empty result into an AnfrageSteuerungskernAntwort and adds it to
 * m_anfrageSteuerungskernAntworten. Callers then take answers from that list, either the oldest
 * one or the first with a given sender sign. m_datenInput is also the lock that guards m_threadRun
 * and the wait/notify handshake.
 */
package de.aldenor.ste.sonderprogrammGenerator;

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
import de.aldenor.ste.stealgsba.algorithmen.lib.SenderOhneStatusRueckmeldung;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class AnfrageAntwortSteuerungskernHandler implements ClientReceiverInterface {

	/**
	 * Static, like m_connection and m_dataModel, so each construction reassigns them for every
	 * instance of this class.
	 */
	private static Debug m_debug;

	private static ClientDavConnection m_connection;

	private static DataModel m_dataModel;

	/**
	 * Answers in arrival order, filled by the worker thread and taken out by the get methods.
	 */
	private Vector<AnfrageSteuerungskernAntwort> m_anfrageSteuerungskernAntworten = new Vector<AnfrageSteuerungskernAntwort>();

	private SystemObject m_objektAnlage;

	/**
	 * Queue of raw updates, and the monitor used by update, the worker loop and
	 * updateVerarbeitenThreadBeenden.
	 */
	private Vector<ResultData> m_datenInput;

	private Thread m_updateVerarbeitenThread = null;

	private boolean m_threadRun = false;

	private AttributeGroup m_atgAnfrageAntwortSteuerungskern;

	private Aspect m_aspAntwort;

	public AnfrageAntwortSteuerungskernHandler(ClientDavInterface connection, SystemObject objektAnlage) {
		m_debug = Debug.getLogger();
		m_connection = (ClientDavConnection)connection;
		m_dataModel = m_connection.getDataModel();
		m_objektAnlage = objektAnlage;

		m_atgAnfrageAntwortSteuerungskern = m_dataModel.getAttributeGroup("atg.sswSbaAnfrageSteuerungskernAntwort");
		m_aspAntwort = m_dataModel.getAspect("asp.antwort");

		m_datenInput = new Vector<ResultData>();

		// The worker starts before the subscription, so it is already running when the first
		// update can be queued.
		updateVerarbeitenThreadStarten();

		try {
			datenAmDavAnmelden();
		} catch(Exception ex)	{
			ex.printStackTrace();
		}
	}


	private void updateVerarbeitenThreadStarten() {
		try {
			m_threadRun = true;
			m_updateVerarbeitenThread = new Thread(new UpdateVerarbeitenThread());
			m_updateVerarbeitenThread.setName(this.getClass().getName() + " " + (new Date()));
			m_updateVerarbeitenThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Acts only while running; notifyAll wakes a worker blocked in wait so it sees the cleared
	 * flag, and a worker that is sleeping or processing stops at its next check.
	 */
	public void updateVerarbeitenThreadBeenden() {
		if (m_threadRun == true) {
			m_threadRun = false;
			synchronized (m_datenInput) {
				m_datenInput.notifyAll();
			}
		}
	}


	private final class UpdateVerarbeitenThread implements Runnable {

	  public UpdateVerarbeitenThread() {
	  }

	  public void run() {
	  	boolean listeNichtLeer = false;

	  	while (true) {
	  		listeNichtLeer = false;

	  		synchronized (m_datenInput) {
	  			if (m_threadRun == false) {
	  				break;
	  			}

	  			// After a wake-up listeNichtLeer is true even when the wake came from the stop
	  			// call; updateVerarbeiten then finds the queue empty and returns, and the next
	  			// pass breaks on the flag.
	  			if (m_datenInput.size() < 1) {
	  				try {
	  					m_datenInput.wait();
	  					listeNichtLeer = true;
	  				} catch (InterruptedException ex) {
	  					m_debug.error("" + ex);
	  				}
	  			} else {
	  				listeNichtLeer = true;
	  			}
	  		}

	  		if (listeNichtLeer) {
	  			updateVerarbeiten();
	  		}

	  		try {
	  			// Pause between batches; updates that arrive meanwhile stay queued and are handled
	  			// together in the next pass.
	  			Thread.sleep(100);
	  		} catch (InterruptedException ex) {
	  			ex.printStackTrace();
	  		}
	  	}

	  	m_debug.fine(m_objektAnlage.getPid() + " UpdateThread beendet");
	  }
	}


	/**
	 * Takes one result at a time under the lock so update can keep adding, and loops until the
	 * queue is empty; for example, three queued results are handled in one call, and results of
	 * other attribute groups are dropped.
	 */
	private void updateVerarbeiten() {
		while (true) {
			ResultData rd = null;

   		synchronized (m_datenInput) {
   			if (m_datenInput.size() > 0) {
   				rd = m_datenInput.remove(0);
   			}
   		}

   		if (rd == null) {
   			break;
   		}

 		if (rd.getDataDescription().getAttributeGroup().equals(m_atgAnfrageAntwortSteuerungskern)) {
   			anfrageSteuerungskernAntwortÜbernehmen(rd);
   			}
		}
	}


	private void anfrageSteuerungskernAntwortÜbernehmen(ResultData rd) {
		// A result whose getData is null produces no answer.
		if (rd != null && rd.getData() != null) {
			AnfrageSteuerungskernAntwort antwort = new AnfrageSteuerungskernAntwort(rd);
			m_anfrageSteuerungskernAntworten.add(antwort);
		}
	}


	/**
	 * Returns true only when sendWait finishes without SenderException, and false for a null
	 * request or when createData returns null.
	 */
	public boolean anfrageSteuerungskernAnfrageSenden(AnfrageSteuerungskernAnfrage anfrage) {
		boolean senden = false;

		if (anfrage != null) {
			AttributeGroup atg = m_dataModel.getAttributeGroup("atg.sswSbaAnfrageSteuerungskernAnfrage");
			Aspect asp = m_dataModel.getAspect("asp.anfrage");

			DataDescription dd = new DataDescription(atg, asp);
			Data dataNeu = m_connection.createData(atg);

			if (dataNeu != null) {
				dataNeu.getTextValue("FunktionDerInstanz").setText(anfrage.getFunktionDerInstanz());
				dataNeu.getReferenceValue("absenderId").setText("" + anfrage.getAbsenderId());
				dataNeu.getTextValue("absenderZeichen").setText(anfrage.getAbsenderZeichen());
				// Each rule flag is written as the state text "Ja" or "Nein".
				dataNeu.getItem("Regeln").getScaledValue("Priorisierung").setText(anfrage.isPriorisierung() ? "Ja" : "Nein");
				dataNeu.getItem("Regeln").getScaledValue("QuerLängsabgleich").setText(anfrage.isQuerLaengsabgleich() ? "Ja" : "Nein");
				dataNeu.getItem("Regeln").getScaledValue("Verriegelung").setText(anfrage.isVerriegelung() ? "Ja" : "Nein");
				dataNeu.getItem("Regeln").getScaledValue("Ausfallbehandlung").setText(anfrage.isAusfallbehandlung() ? "Ja" : "Nein");
				dataNeu.getItem("Regeln").getScaledValue("Verschiebung").setText(anfrage.isVerschiebung() ? "Ja" : "Nein");
				dataNeu.getItem("Regeln").getScaledValue("NotwendigeSchaltung").setText(anfrage.isNotwendigeSchaltung() ? "Ja" : "Nein");
				dataNeu.getItem("Regeln").getScaledValue("Aufhebung").setText(anfrage.isAufhebung() ? "Ja" : "Nein");

				// Cleared first, so a request with no display records carries zero alternatives.
				dataNeu.getArray("EinzelMassnahmeAlternative").setLength(0);

				Vector anzeigenDatensaetze = anfrage.getAnzeigenDatensaetze();
				if (anzeigenDatensaetze != null && anzeigenDatensaetze.size() > 0) {
					// Every record goes into the single alternative 0; with 3 records its
					// AnzeigenDatensätze array grows by one per pass to length 3.
					dataNeu.getArray("EinzelMassnahmeAlternative").setLength(1);
					Data alternative = dataNeu.getArray("EinzelMassnahmeAlternative").getItem(0);

					if (alternative != null) {
						for (int i=0; i<anzeigenDatensaetze.size();i++) {
							AnzeigenDatensatz ad = (AnzeigenDatensatz)anzeigenDatensaetze.get(i);

							alternative.getArray("AnzeigenDatensätze").setLength(i+1);
							Data daten = alternative.getArray("AnzeigenDatensätze").getItem(i);

							daten.getItem("AnzeigenDatensatz").getScaledValue("notwendig").setText(ad.isNotwendig() ? "Ja" : "Nein");
							daten.getItem("AnzeigenDatensatz").getScaledValue("absolutNotwendig").setText(ad.isAbsolutNotwendig() ? "Ja" : "Nein");
							daten.getItem("AnzeigenDatensatz").getUnscaledValue("Priorität").set(ad.getPriorität());
							daten.getItem("AnzeigenDatensatz").getScaledValue("verschiebbarVorgänger").set(ad.getVerschiebbarVorgänger());
							daten.getItem("AnzeigenDatensatz").getScaledValue("verschiebbarNachfolger").set(ad.getVerschiebbarNachfolger());

							daten.getReferenceValue("Anzeige").setSystemObject(ad.getAnzeige());

							daten.getItem("WVZInhalt").getReferenceValue("AnzeigeInhalt").setSystemObject(ad.getAnzeigeInhalt());
							daten.getItem("WVZInhalt").getScaledValue("Blinken").setText(ad.getBlinken());
							// Set to -1 unscaled first, and overwritten with the scaled value only
							// when Blinktakt > 0; for example, 0.0 keeps -1.
							daten.getItem("WVZInhalt").getUnscaledValue("Blinktakt").set(-1);
							if (ad.getBlinktakt() > 0.0f) {
								daten.getItem("WVZInhalt").getScaledValue("Blinktakt").set(ad.getBlinktakt());
							}
							daten.getItem("WVZInhalt").getArray("GrafikDarstellungen").setLength(0);

							// These defaults make sure each field has a value, and they are
							// replaced below only when there is no static content and dynamic text
							// is given.
							daten.getItem("WVZInhalt").getReferenceValue("Wechseltext").setText("undefiniert");
							daten.getItem("WVZInhalt").getItem("DynamischerWechseltext").getReferenceValue("Font").setText("undefiniert");
							daten.getItem("WVZInhalt").getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").setText("Undefiniert");
							daten.getItem("WVZInhalt").getItem("DynamischerWechseltext").getArray("Textdefinition").setLength(0);

							if (ad.getAnzeigeInhalt() == null) {
								DynamischerWechseltext dynWCH = ad.getDynamischerWechseltext();
								if (dynWCH != null) {
									daten.getItem("WVZInhalt").getItem("DynamischerWechseltext").getReferenceValue("Font").setSystemObject(dynWCH.getFont());
									daten.getItem("WVZInhalt").getItem("DynamischerWechseltext").getScaledValue("TextAusrichtung").setText(dynWCH.getTextAusrichtung());

									List textDefinition = dynWCH.getTextDefinition();
									if (!textDefinition.isEmpty()) {
										for (int i2=0; i2<textDefinition.size();i2++) {
											// The array grows to i2+1 before reference i2 is
											// written.
											daten.getItem("WVZInhalt").getItem("DynamischerWechseltext").getArray("Textdefinition").setLength(i2+1);
											daten.getItem("WVZInhalt").getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(i2).setSystemObject((SystemObject)textDefinition.get(i2));
										}
									}
								}
							}
						}
					}
				}

				try {
					// The timeout argument is 60000, and a SenderException is only printed,
					// leaving senden false.
					SenderOhneStatusRueckmeldung.sendWait(m_connection, m_objektAnlage, dd, dataNeu, 60000);
					senden = true;
				} catch (SenderException ex) {
					ex.printStackTrace();
				}
			}
		}

		return senden;
	}


	private void datenAmDavAnmelden() {
		// Subscribes on the local application object, not on m_objektAnlage.
		senkeAnmeldenObjekt(this,m_connection.getLocalApplicationObject(), m_atgAnfrageAntwortSteuerungskern.getPid(), m_aspAntwort.getPid());
	}


	/**
	 * Removes and returns the oldest answer, or null when none is waiting.
	 */
	public AnfrageSteuerungskernAntwort getAnfrageSteuerungskernAntwort() {
		AnfrageSteuerungskernAntwort antwort = null;

		if (!m_anfrageSteuerungskernAntworten.isEmpty()) {
			antwort = m_anfrageSteuerungskernAntworten.remove(0);
		}

		return antwort;
	}


	/**
	 * Removes the first answer with an equal sender sign and leaves the rest in order; returns
	 * null when the argument is null or nothing matches.
	 */
	public AnfrageSteuerungskernAntwort getAnfrageSteuerungskernAntwort(String absenderZeichen) {
		AnfrageSteuerungskernAntwort antwort = null;

		if (absenderZeichen != null) {
			if (!m_anfrageSteuerungskernAntworten.isEmpty()) {
				for (int i=0;i<m_anfrageSteuerungskernAntworten.size();i++) {
					if (m_anfrageSteuerungskernAntworten.get(i).getAbsenderZeichen().equals(absenderZeichen)) {
						antwort = m_anfrageSteuerungskernAntworten.remove(i);
						break;
					}
				}
			}
		}

		return antwort;
	}


	public boolean isAnfrageSteuerungskernAntwortVorhanden() {
		boolean hatDaten = false;

		if (!m_anfrageSteuerungskernAntworten.isEmpty()) {
			hatDaten = true;
		}

		return hatDaten;
	}


	/**
	 * Only queues each result, of any attribute group, and wakes the worker; filtering and
	 * conversion happen on the worker thread.
	 */
	public void update(ResultData[] results) {
		for (int i = 0; i < results.length; i++) {
			ResultData rd = results[i];
   		synchronized (m_datenInput) {
   			m_datenInput.add(rd);
   			m_datenInput.notifyAll();
   		}
    }
  }


	/**
	 * Subscribes as a drain with normal receive options; atgName is looked up as a pid, and on
	 * DataNotSubscribedException the error is logged and false is returned.
	 */
	private boolean senkeAnmeldenObjekt(ClientReceiverInterface receiver, SystemObject sysObj, String atgName, String aspektPid) {
		boolean erfolgreich = false;

    m_debug.fine("DatenAnmeldenObjekt " + atgName + " " + aspektPid + " für " + sysObj);

    try {
      AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
      Aspect asp = m_dataModel.getAspect(aspektPid);
      DataDescription dataDescription = new DataDescription(atg,asp);
      m_connection.subscribeReceiver(receiver, sysObj, dataDescription, ReceiveOptions.normal(), ReceiverRole.drain());
      erfolgreich = true;
    } catch (DataNotSubscribedException ex) {
      m_debug.error("Daten nicht zum Empfang (Senke) angemeldet " + ex.getMessage());
    }

    return erfolgreich;
  }
}
