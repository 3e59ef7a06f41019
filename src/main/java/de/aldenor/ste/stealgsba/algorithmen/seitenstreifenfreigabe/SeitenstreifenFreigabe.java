/*
 * Runs the temporary shoulder-lane release (TSF) for one algorithm object. The constructor reads
 * the configured sections and builds one TSFAbschnitt for each, with this object as its listener.
 * It then builds display objects for the sections' display cross-sections, registers as source of
 * the lane passivation list and starts a worker thread. Once a second that thread turns section
 * commands, disturbances and the Einzelsituation-Vorstufe state into TSFWorkflow requests, and it
 * sends the passivated shoulder lanes when they change. Sections push new switching images through
 * neueDaten into m_ergebnisse, and getErgebnisse returns a copy taken under the same lock.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.ObjectSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Anzeige;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Schaltbild;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf.ITemporaereSeitenstreifenFreigabe;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf.TSFAbschnitt;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf.TSFAbschnittBefehl;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf.TSFWorkflow;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf.TSFWorkflowHandler;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the send-control target for the passivation list and as the listener that every created
 * TSFAbschnitt reports back to.
 */
public class SeitenstreifenFreigabe implements ClientSenderInterface, ITemporaereSeitenstreifenFreigabe {

	/** eine Debug-Instanz */
	private static Debug m_debug = Debug.getLogger();

	/**
	 * Endless worker loop with no exit condition. Each pass handles section states, then lane
	 * passivation, then the Vorstufe, and it can send up to two workflow requests.
	 */
	private class ZyklischeAbarbeitungThread implements Runnable {

		@Override
		public void run() {

			// The workflow variable is shared by both workflow phases of a pass. It is nulled
			// after a send, so the check at the end of the pass cannot resend it; a workflow left
			// empty simply stays empty.
			TSFWorkflow tsfWorkflow = null;
			TSFAbschnitt tsfAbschnitt = null;
			TSFAbschnittBefehl befehl;

			while (true) {

				// Zustandsbehandlung TSF-Abschnitte
				// *********************************
				if (m_tsfAbschnitte != null) {
					// A new workflow is made on each pass, so all section requests collected in
					// this pass go out as a single request.
					tsfWorkflow = new TSFWorkflow();

					for (int i = 0; i < m_tsfAbschnitte.size(); i++) {
						SystemObject SystObObjekt = m_tsfAbschnitte.get(i);
						// Sections are looked up by PID. A configured object with no entry in the
						// map is skipped for every step of the pass.
						tsfAbschnitt = m_mapTsfAbschnitte.get((SystObObjekt.getPid()));
						if (tsfAbschnitt != null) {
							if (tsfAbschnitt.isBefehlVorhanden()) {

								// With no switching active, a Schnellfreigabe command is not
								// executed; it is turned into an abort request in the workflow.
								// Any other command starts the section's own thread with that
								// command.
								if (!tsfAbschnitt.isSchaltungAktiv()) {

									befehl = tsfAbschnitt.getBefehl();
									if (befehl.getAktion().equals(Definitionen.TSFBefehl.SCHNELLFREIGABE)) {

										tsfWorkflow.addWorkflowAbschnitte(SystObObjekt, Definitionen.TSFBefehl.ABBRECHEN,
												Definitionen.TSFUrsache.SONSTIGE);

									} else {

										tsfAbschnitt.threadStarten(befehl);

									}

								} else {

									// While a switching is active, only Schnellsperrung and
									// Abbrechen are acted on; other commands are left alone. Both
									// stop the running section thread before starting it again
									// with the new command.
									befehl = tsfAbschnitt.getBefehl();
									// spezielle Aktionen
									if (befehl.getAktion().equals(Definitionen.TSFBefehl.SCHNELLSPERRUNG)) {
										System.out.println(SystObObjekt.getName() + " Befehl Schnellsperrung erhalten");
										tsfAbschnitt.threadBeenden();
										tsfAbschnitt.threadStarten(befehl);
									}
									if (befehl.getAktion().equals(Definitionen.TSFBefehl.ABBRECHEN)) {
										System.out.println(SystObObjekt.getName() + " Befehl Freigabe abbrechen");
										// Only Abbrechen also adds an abort entry to the workflow;
										// Schnellsperrung just restarts the section thread.
										tsfWorkflow.addWorkflowAbschnitte(SystObObjekt, Definitionen.TSFBefehl.ABBRECHEN,
												Definitionen.TSFUrsache.SONSTIGE);
										tsfAbschnitt.threadBeenden();
										tsfAbschnitt.threadStarten(befehl);
									}
								}
							}

							// Anforderung Schnellsperrung bei Stoerung
							if (tsfAbschnitt.isAQStoerungAbschnittVorhanden()) {
								
								// Disturbance handling applies only in FREIGABE_AKTIV,
								// FREIGABE_GESCHALTET or RAEUMEN_AKTIV. The first pass that sees
								// the disturbance sets the handling flag and requests
								// Schnellsperrung exactly once. After that, a KEINE entry is added
								// only while the continue flag is set.
								if (tsfAbschnitt.getTsfAbschnittZustand().equals(Definitionen.TSFAbschnittZustand.FREIGABE_AKTIV)
										|| tsfAbschnitt.getTsfAbschnittZustand()
												.equals(Definitionen.TSFAbschnittZustand.FREIGABE_GESCHALTET)
										|| tsfAbschnitt.getTsfAbschnittZustand()
												.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_AKTIV)) {
									
									if (!tsfAbschnitt.isStoerungsBearbeitungAktiv()) {
										
										tsfAbschnitt.setStoerungsBearbeitungAktiv(true);
										tsfWorkflow.addWorkflowAbschnitte(SystObObjekt, Definitionen.TSFBefehl.SCHNELLSPERRUNG,
												Definitionen.TSFUrsache.SONSTIGE);
										
									} else {
										
										if (tsfAbschnitt.isWeiterschaltenBeiStoerung()) {
											// The continue flag is reset here, so each setting of
											// it produces just one KEINE entry.
											tsfAbschnitt.setWeiterschaltenBeiStoerung(false);
											tsfWorkflow.addWorkflowAbschnitte(SystObObjekt, Definitionen.TSFBefehl.KEINE,
													Definitionen.TSFUrsache.SONSTIGE);
										}
									}
		
								} else {

									// In any other state, a pending continue flag resets both
									// disturbance flags and adds one KEINE entry, which ends the
									// disturbance handling.
									if (tsfAbschnitt.isWeiterschaltenBeiStoerung()) {
										tsfAbschnitt.setStoerungsBearbeitungAktiv(false);
										tsfAbschnitt.setWeiterschaltenBeiStoerung(false);
										tsfWorkflow.addWorkflowAbschnitte(SystObObjekt, Definitionen.TSFBefehl.KEINE,
												Definitionen.TSFUrsache.SONSTIGE);
									}
								}
							
							} else {

								// The Schnellsperrung is withdrawn only once no switching is
								// active. While a switching runs, the flags are kept and checked
								// again on a later pass.
								if (!tsfAbschnitt.isSchaltungAktiv()) {

									if (tsfAbschnitt.isStoerungsBearbeitungAktiv()) {

										// Aktion Schnellsperrung zuruecknehmen
										tsfAbschnitt.setStoerungsBearbeitungAktiv(false);
										tsfAbschnitt.setWeiterschaltenBeiStoerung(false);
										tsfWorkflow.addWorkflowAbschnitte(SystObObjekt, Definitionen.TSFBefehl.KEINE,
												Definitionen.TSFUrsache.SONSTIGE);
									}

								} 
								
							}
						}
					}

					// Empty workflows are not sent. After a send the reference is nulled, so the
					// final send at the end of the pass only sees a workflow built in the Vorstufe
					// phase.
					if (!tsfWorkflow.getAbschnitte().isEmpty()) {

						m_tsfWorkflowHandler.workflowAnfrageSenden(tsfWorkflow);
						tsfWorkflow = null;
					}
				}

				// Prüfung und ggf. Sperrung Fahrstreifen im Fundstreifen
				if (m_ojekteAnzeigeSeitenstreifen != null) {

					// Zwischenspeichern Fahrstreifenzustand vor der Berechnung
					List<SystemObject> fahrstreifenLast = m_passivierungFahrstreifen.getFahrStreifen();

					// A display whose shoulder lane is not open adds that lane to the passivation
					// set, and an open one removes it. Displays with no lane assigned are skipped.
					// The result is compared with the list read before this loop.
					for (int i = 0; i < m_ojekteAnzeigeSeitenstreifen.size(); i++) {

						Anzeige anzeigeHR = m_ojekteAnzeigeSeitenstreifen.get(i);
						
						if (anzeigeHR.getFahrstreifenSs() != null) {
							if (!anzeigeHR.isSeitenStreifenOffen()) {

								// Fahrstreifen sperren
								m_passivierungFahrstreifen.addFahrstreifen(anzeigeHR.getFahrstreifenSs());

							} else {

								// Fahrstreifen freigeben
								m_passivierungFahrstreifen.delFahrstreifen(anzeigeHR.getFahrstreifenSs());

							}
						}
					}

					// Wenn veraenderung dann senden der gesperrten Fahrstreifen
					if (m_passivierungFahrstreifen.isUnterschied(fahrstreifenLast) || m_passivierungNichtGesendet) {
						// The list is sent when it differs from the state before this pass, or
						// when the last send failed, so a failed send is retried every second
						// until it succeeds.
						passivierungFsVersenden();

					}

				}

				// ***********************
				// Einzelsituation Vorstufe
				// ////////////////////////

				if (m_esvw.isEinzelsituationVorstufeAktiv()) {

					// First pass with the Vorstufe active: it marks the activation as sent and
					// clears the deactivation mark. FREIGABE with the Vorstufe's cause is then
					// requested for each section in RAEUMEN_GESCHALTET, UNDEFINIERT or
					// RAEUMEN_ABBRUCH_GESCHALTET.
					if (!m_esvw.isAktivVersendet()) {

						m_esvw.setAktivVersendet(true);
						m_esvw.setInaktivVersendet(false);
						tsfWorkflow = new TSFWorkflow();

						for (int i = 0; i < m_tsfAbschnitte.size(); i++) {

							SystemObject SystObObjekt = m_tsfAbschnitte.get(i);
							tsfAbschnitt = m_mapTsfAbschnitte.get((SystObObjekt.getPid()));
							if (tsfAbschnitt != null) {

								if (tsfAbschnitt.getTsfAbschnittZustand()
										.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_GESCHALTET)
										|| (tsfAbschnitt.getTsfAbschnittZustand()
												.equals(Definitionen.TSFAbschnittZustand.UNDEFINIERT))
										|| (tsfAbschnitt.getTsfAbschnittZustand()
												.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_ABBRUCH_GESCHALTET))) {

									// Both deleted marks are reset, so the later KEINE entries for
									// release and lock can be produced again for this section.
									tsfAbschnitt.setWorkflowFreigabeGeloescht(false);
									tsfAbschnitt.setWorkflowSperrungGeloescht(false);

									tsfWorkflow.addWorkflowAbschnitte(SystObObjekt, Definitionen.TSFBefehl.FREIGABE,
											m_esvw.getTypTsfUrsache());

								}
							}
						}

					} else {

						// Later passes while the Vorstufe stays active add one KEINE entry per
						// section that has reached a release state. WorkflowFreigabeGeloescht
						// keeps it from being repeated.
						tsfWorkflow = new TSFWorkflow();

						for (int i = 0; i < m_tsfAbschnitte.size(); i++) {

							SystemObject SystObObjekt = m_tsfAbschnitte.get(i);
							tsfAbschnitt = m_mapTsfAbschnitte.get((SystObObjekt.getPid()));
							if (tsfAbschnitt != null) {

								if ((tsfAbschnitt.getTsfAbschnittZustand()
										.equals(Definitionen.TSFAbschnittZustand.FREIGABE_AKTIV)
										|| tsfAbschnitt.getTsfAbschnittZustand()
												.equals(Definitionen.TSFAbschnittZustand.FREIGABE_GESCHALTET))
										&& (!tsfAbschnitt.isWorkflowFreigabeGeloescht())) {

									tsfAbschnitt.setWorkflowFreigabeGeloescht(true);

									tsfWorkflow.addWorkflowAbschnitte(SystObObjekt, Definitionen.TSFBefehl.KEINE,
											Definitionen.TSFUrsache.SONSTIGE);
								}
							}
						}

					}

				} else {

					// Vorstufe inactive and no lock sent yet: sections in a release state get
					// SPERRUNG. Other sections get KEINE only if an activation had been sent. If
					// no section is in a release state, the deactivation mark stays false and this
					// branch runs again on the next pass.
					if (!m_esvw.isInaktivVersendet()) {

						tsfWorkflow = new TSFWorkflow();

						for (int i = 0; i < m_tsfAbschnitte.size(); i++) {

							SystemObject SystObObjekt = m_tsfAbschnitte.get(i);
							tsfAbschnitt = m_mapTsfAbschnitte.get((SystObObjekt.getPid()));
							if (tsfAbschnitt != null) {

								if (tsfAbschnitt.getTsfAbschnittZustand()
										.equals(Definitionen.TSFAbschnittZustand.FREIGABE_AKTIV)
										|| (tsfAbschnitt.getTsfAbschnittZustand()
												.equals(Definitionen.TSFAbschnittZustand.FREIGABE_GESCHALTET))) {

									// Set inside the loop, so the deactivation counts as sent only
									// when at least one section actually received SPERRUNG.
									m_esvw.setInaktivVersendet(true);
									tsfAbschnitt.setWorkflowFreigabeGeloescht(false);
									tsfAbschnitt.setWorkflowSperrungGeloescht(false);

									tsfWorkflow.addWorkflowAbschnitte(SystObObjekt, Definitionen.TSFBefehl.SPERRUNG,
											Definitionen.TSFUrsache.SONSTIGE);

								} else {

									if (m_esvw.isAktivVersendet()) {
										tsfWorkflow.addWorkflowAbschnitte(SystObObjekt, Definitionen.TSFBefehl.KEINE,
												Definitionen.TSFUrsache.SONSTIGE);
									}
								}
							}
						}

						// Cleared after the loop in every case. On a repeat pass of this branch,
						// sections outside a release state therefore get no further KEINE entries.
						m_esvw.setAktivVersendet(false);

					} else {

						// After the lock was sent, the first section found in a clearing state
						// without its lock mark clears both Vorstufe marks and gets one KEINE
						// entry. With both marks false, this branch does nothing.
						if (m_esvw.isAktivVersendet() || m_esvw.isInaktivVersendet()) {

							tsfWorkflow = new TSFWorkflow();

							for (int i = 0; i < m_tsfAbschnitte.size(); i++) {

								SystemObject SystObObjekt = m_tsfAbschnitte.get(i);
								tsfAbschnitt = m_mapTsfAbschnitte.get((SystObObjekt.getPid()));
								if (tsfAbschnitt != null) {

									if (((tsfAbschnitt.getTsfAbschnittZustand()
											.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_AKTIV)
											|| tsfAbschnitt.getTsfAbschnittZustand()
													.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_GESCHALTET))
											|| tsfAbschnitt.getTsfAbschnittZustand()
													.equals(Definitionen.TSFAbschnittZustand.RAEUMEN_ABBRUCH_GESCHALTET))
											&& !tsfAbschnitt.isWorkflowSperrungGeloescht()) {

										m_esvw.setAktivVersendet(false);
										m_esvw.setInaktivVersendet(false);

										tsfAbschnitt.setWorkflowSperrungGeloescht(true);

										tsfWorkflow.addWorkflowAbschnitte(SystObObjekt, Definitionen.TSFBefehl.KEINE,
												Definitionen.TSFUrsache.SONSTIGE);

									}
								}
							}
						}
					}
				}

				// Sends the Vorstufe workflow. This may also be an empty workflow left over from
				// the section phase, which the isEmpty check keeps from being sent.
				if (tsfWorkflow != null) {
					if (!tsfWorkflow.getAbschnitte().isEmpty()) {

						m_tsfWorkflowHandler.workflowAnfrageSenden(tsfWorkflow);
						tsfWorkflow = null;

					}
				}

				// Sets the cycle to about one pass per second, using the connection's sleep rather
				// than Thread.sleep.
				m_connection.sleep(1000);
				
			}
		}
	}

	/**
	 * Ergebnis-Hashmap (Key: Systemobjekt(Schaltzeichen),
	 * Value: Schaltkommando)
	 */
	private HashMap<SystemObject, WVZInhalt> m_ergebnisse = new HashMap<SystemObject, WVZInhalt>();

	/** Parameter für Algorithmus Seitenstreifenfreigabe */
	private ParaSeitenstreifenFreigabe m_parameter;

	/** Parameter für Algorithmus Zuordnung LKW-Ueberholverbote auf Fahrstreifen */
	private ParaUeZuordnungLkwUv m_parameterUeZuordnungLkwUv;

	/** Verbindung zum Datenverteier */
	private ClientDavConnection m_connection;

	/** dataModel */
	private static DataModel m_dataModel;

	/**
	 * Built once in the constructor and read by the worker thread on every pass to work out the
	 * passivated lanes.
	 */
	private List<Anzeige> m_ojekteAnzeigeSeitenstreifen;
	/**
	 * Maps display PID to lane PID. It gives a display its shoulder lane when the display does not
	 * already have one.
	 */
	private HashMap<String, String> m_zuordnungAnzeigeToFs = new HashMap<String, String>();
	/**
	 * Section objects in configured order. The value is null when there is no algorithm object.
	 */
	private List<SystemObject> m_tsfAbschnitte;

	/**
	 * Receives every non-empty workflow built by the worker thread.
	 */
	private TSFWorkflowHandler m_tsfWorkflowHandler;

	/** Algorithmusobjekt TSF */
	private SystemObject m_objektTSF;

	/** Objekt Video */
	private SystemObject m_objektVideo;

	/**
	 * Holds the Vorstufe state and the sent-activation and sent-deactivation marks that keep the
	 * thread's Vorstufe requests one-shot.
	 */
	private EinzelsituationVorstufeVerwaltung m_esvw;
	/**
	 * Sections keyed by PID. A PID listed twice in the configuration maps to one instance.
	 */
	private HashMap<String, TSFAbschnitt> m_mapTsfAbschnitte = new HashMap<String, TSFAbschnitt>();

	/**
	 * Current set of passivated shoulder lanes. It is changed by the worker thread and read when
	 * the list is sent.
	 */
	private PassivierungFahrstreifen m_passivierungFahrstreifen = new PassivierungFahrstreifen();

	/** true, solange die aktuelle Passivierungsliste nicht erfolgreich versendet wurde */
	private boolean m_passivierungNichtGesendet = false;

	/**
	 * The order of steps matters. The data model is set first because bestimmeTsfAbschnitte reads
	 * it, and sections must exist before the displays are built from them. The thread starts last,
	 * so every field is set before its first pass.
	 */
	public SeitenstreifenFreigabe(ClientDavConnection connection, SeitenstreifenFreigabeUe algParams,
			SystemObject objektVideo, boolean simulation) {

		m_connection = connection;
		this.m_dataModel = m_connection.getDataModel();
		this.m_parameter = algParams.getParameterSeitenstreifenFreigabe();
		this.m_parameterUeZuordnungLkwUv = algParams.getParameterUeZuordnungLkwUv();
		this.m_objektTSF = algParams.getObjekt();
		this.m_objektVideo = objektVideo;

		// ----------------- Anzeige - Fahrungsstreifenzuordnung
		// -----------------------------------

		m_zuordnungAnzeigeToFs.put("anzeige.A8.6118.HFB.W.anzeige4", new String("fs.MQ.A8.6122.HFB.W.TSF"));
		// Several displays may share one lane, as this entry and the previous one do.
		m_zuordnungAnzeigeToFs.put("anzeige.A8.6122.HFB.W.anzeige12", new String("fs.MQ.A8.6122.HFB.W.TSF"));
		m_zuordnungAnzeigeToFs.put("anzeige.A8.6125.HFB.W.anzeige12", new String("fs.MQ.A8.6125.HFB.W.TSF"));
		m_zuordnungAnzeigeToFs.put("anzeige.A8.6044.HFB.O.anzeige4", new String("fs.MQ.A8.6041.HFB.O.TSF"));
		m_zuordnungAnzeigeToFs.put("anzeige.A8.6041.HFB.O.anzeige12", new String("fs.MQ.A8.6041.HFB.O.TSF"));
		m_zuordnungAnzeigeToFs.put("anzeige.A8.6037.HFB.O.anzeige12", new String("fs.MQ.A8.6037.HFB.O.TSF"));
		m_zuordnungAnzeigeToFs.put("anzeige.A8.6033.HFB.O.anzeige12", new String("fs.MQ.A8.6033.HFB.O.TSF"));

		// TSF Abschnittobjekte bestimmen und zugehoerige TSF-Abschnitt-Objekte
		// erstellen
		m_tsfAbschnitte = bestimmeTsfAbschnitte();
		// Fills m_mapTsfAbschnitte, which objekteAnzeigeSeitenstreifenErstellen and the worker
		// thread look sections up in.
		objekteTsfAbschnitteErstellen(m_tsfAbschnitte, simulation);

		// Anzeigeobjekte zu Seitenstreifen definieren
		m_ojekteAnzeigeSeitenstreifen = objekteAnzeigeSeitenstreifenErstellen();
		System.out.println("------> " + m_ojekteAnzeigeSeitenstreifen);

		// TSFWorkflowHandler erstellen
		m_tsfWorkflowHandler = new TSFWorkflowHandler(m_connection, m_objektTSF, m_tsfAbschnitte);

		// Einzelsituation Vorstufe Verwaltung
		m_esvw = new EinzelsituationVorstufeVerwaltung(m_connection, m_parameter, m_objektTSF);

		// Sendesteuerung fuer Fahrstreifenpassivierungsliste
		quelleAnmeldenObjekt(this, m_objektTSF, "atg.sswSbaPassivierungFahrStreifen", "asp.sswSbaSeitenstreifenFreigabe");

		// zyklische Abarbeitung in eigenem Thread starten
		Thread objZyklischeAbarbeitung = new Thread(new ZyklischeAbarbeitungThread());
		// The thread is named after the class plus its start time.
		String hString = getClass().getName();
		objZyklischeAbarbeitung.setName(hString + " " + new Date());
		objZyklischeAbarbeitung.start();

		System.out.println("TemporäreSeitenstreifenFreigabe für Anlage " + algParams + " gestartet");

	}

	/**
	 * For each section, this walks its display cross-sections and each cross-section's "Anzeigen"
	 * set. It keeps only displays of the three listed types that are not already in the list;
	 * duplicates are detected through Anzeige.equals. Each kept display gets a lane from the
	 * mapping when it has none, then its data subscription. The result is empty when there are no
	 * sections.
	 */
	private List<Anzeige> objekteAnzeigeSeitenstreifenErstellen() {

		List<Anzeige> objekteAnzeigen = new ArrayList<Anzeige>();

		if (m_tsfAbschnitte != null) {
			for (int i = 0; i < m_tsfAbschnitte.size(); i++) {
				TSFAbschnitt tsfAbschnitt = m_mapTsfAbschnitte.get(m_tsfAbschnitte.get(i).getPid());
				if (tsfAbschnitt != null) {
					List<?> querschnittsobjekte = tsfAbschnitt.getAnzeigeQuerschnitte();
					if (querschnittsobjekte != null) {
						if (!querschnittsobjekte.isEmpty()) {
							for (int i1 = 0; i1 < querschnittsobjekte.size(); i1++) {
								// Querschnitte
								ConfigurationObject quersch1 = (ConfigurationObject) querschnittsobjekte.get(i1);
								// Each cross-section is cast to ConfigurationObject, so a
								// non-configuration element here throws ClassCastException.
								ObjectSet anzeigenSet = quersch1.getNonMutableSet("Anzeigen");
								List<SystemObject> anzeigenListe = anzeigenSet.getElements();
								for (int i2 = 0; i2 < anzeigenListe.size(); i2++) {
									SystemObject anzeigenObjekt = anzeigenListe.get(i2);
									Anzeige hr = new Anzeige(m_connection, anzeigenObjekt);
									// Only displays of these three type PIDs are kept. Displays of
									// any other type are dropped before they are subscribed.
									if (((hr.getAnzeigeTyp().getPid().equals("anzeigeTyp.uz.A8.sba_stgt.TypTAQ.1"))
											|| (hr.getAnzeigeTyp().getPid().equals("anzeigeTyp.uz.A8.sba_stgt.TypTAQ.2"))
											|| (hr.getAnzeigeTyp().getPid().equals("anzeigeTyp.uz.A8.sba_stgt.TypTAQ.3")))
											&& (!(objekteAnzeigen.contains(hr)))) {
										// neues Anzeigeobjekt
										String fsHelp = m_zuordnungAnzeigeToFs.get(hr.getPid());
										// With no mapping entry, the display keeps whatever lane
										// it already has, which may be none. The worker thread
										// then ignores that display.
										if (fsHelp != null) {
											SystemObject sobjektHelp = m_dataModel.getObject(fsHelp);
											if (hr.getFahrstreifenSs() == null) {
												hr.setFahrstreifenSs(sobjektHelp);
											}
										}
										// Subscribes the display's data before it is added, so a
										// display is only listed once it has been subscribed.
										hr.datenDavAnmelden();
										if (!(objekteAnzeigen.contains(hr))) {
											objekteAnzeigen.add(hr);
										}
									}
								}
							}
						}
					}
				}

			}
		}
		return objekteAnzeigen;
	}

	/**
	 * Creates one TSFAbschnitt per distinct PID and registers this object as its listener, which
	 * is how neueDaten gets called. A null list creates nothing.
	 */
	private void objekteTsfAbschnitteErstellen(List<SystemObject> listeTsfAbschnitte, boolean simulation) {

		if (listeTsfAbschnitte != null) {

			for (int i = 0; i < listeTsfAbschnitte.size(); i++) {

				// TSF Abschnittobjekte
				SystemObject tsfAbschnittobjekt = listeTsfAbschnitte.get(i);

				if (m_mapTsfAbschnitte.containsKey(tsfAbschnittobjekt.getPid())) {
					// An already known PID is skipped, so the first instance stays and keeps its
					// listener.
					continue;

				} else {

					TSFAbschnitt objTsfAbschnitt = new TSFAbschnitt(this.m_connection, tsfAbschnittobjekt,
							m_objektVideo, simulation, this.m_parameterUeZuordnungLkwUv);
					objTsfAbschnitt.addListener(this);
					m_mapTsfAbschnitte.put(tsfAbschnittobjekt.getPid(), objTsfAbschnitt);

				}
			}
		}
	}

	/**
	 * Reads the "Abschnitte" reference array from the algorithm object's configuration data and
	 * returns the referenced objects in array order. It returns null when there is no algorithm
	 * object, and callers check for that.
	 */
	private List<SystemObject> bestimmeTsfAbschnitte() {

		List<SystemObject> listeTsfAbschnitte = new ArrayList<SystemObject>();

		if (m_objektTSF != null) {
			AttributeGroup aGrTsfAbschnitte = m_dataModel.getAttributeGroup("atg.sswSbaTsfAbschnitte");
			Data abschnitte = m_objektTSF.getConfigurationData(aGrTsfAbschnitte);
			for (int i = 0; i < (abschnitte.getReferenceArray("Abschnitte")).getLength(); i++) {
				listeTsfAbschnitte.add((abschnitte.getReferenceArray("Abschnitte")).getReferenceValue(i)
						.getSystemObject());
			}

			return listeTsfAbschnitte;

		} else {

			return null;

		}
	}

	/**
	 * Sendesteuerung des Datenverteilers; wird nicht ausgewertet.
	 */
	@Override
	public void dataRequest(SystemObject arg0, DataDescription arg1, byte arg2) {

	}

	/**
	 * Gibt an, ob eine Sendesteuerung gewuenscht ist.
	 *
	 * @return immer false
	 */
	@Override
	public boolean isRequestSupported(SystemObject arg0, DataDescription arg1) {
		return false;
	}

	/**
	 * quelleAnmeldenObjekt
	 *
	 * @param sender
	 *            : Sender, der angemeldet wird
	 * @param objekt
	 *            : QuellObjekt
	 * @param atgPid
	 *            : PID der Attributgruppe
	 * @param aspPid
	 *            : PID des Aspekts
	 * @return true, wenn die Anmeldung erfolgreich war
	 */
	public boolean quelleAnmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, String atgPid, String aspPid) {
		// False only when OneSubscriptionPerSendData is thrown, meaning a sender is already
		// registered for this data. Other exceptions reach the caller, and the constructor ignores
		// the return value.
		boolean anmeldungErfolgreich = false;

		m_debug.fine("QuelleAnmeldenObjekte " + atgPid + " " + aspPid + " für " + objekt);
		try {

			AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(atgPid);
			Aspect aspect = m_dataModel.getAspect(aspPid);
			DataDescription dataDescription = new DataDescription(attributeGroup, aspect);

			// Quelle anmelden
			m_connection.subscribeSender(sender, objekt, dataDescription, SenderRole.source());
			anmeldungErfolgreich = true;
		} catch (OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}
		return anmeldungErfolgreich;

	}

	/**
	 * liefert die aktuelle Anzeigenbelegung in Form einer HashMap, in der die
	 * einzelnen Anzeigenobjekte die Schlussel sind, und die entsprechenden
	 * Anzeigeninhlte die Values :-)
	 *
	 * @return HashMap mit Ergebnissen
	 */

	public HashMap<SystemObject, WVZInhalt> getErgebnisse() {
		// The copy is made under the same lock that neueDaten writes under, so callers can iterate
		// it freely. The WVZInhalt values are shared with the internal map, not copied.
		HashMap<SystemObject, WVZInhalt> result = new HashMap<SystemObject, WVZInhalt>();
		synchronized (m_ergebnisse) {
			for (Map.Entry<SystemObject, WVZInhalt> entry : m_ergebnisse.entrySet()) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		return result;
	}

	/**
	 * Methode zum Kommunizieren gesperrter Fahrstreifen
	 *
	 */
	private void passivierungFsVersenden() {
		// Builds a full record of the current passivation list on the algorithm object, with the
		// aspect it was registered under.
		ResultData daten = null;
		// Parameter aus Datenpool holen
		AttributeGroup atgMax = m_dataModel.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen");
		Aspect aspMax = m_dataModel.getAspect("asp.sswSbaSeitenstreifenFreigabe");
		DataDescription inputDescription = new DataDescription(atgMax, aspMax);

		Data ausgangsDaten = m_connection.createData(atgMax);
		if (ausgangsDaten != null) {
			Data fahrstreifenlisteData = ausgangsDaten.getItem("FahrStreifen");
			// Fahrstreifenliste loeschen
			fahrstreifenlisteData.getReferenceArray("FahrStreifen").setLength(0);
			// neue Liste der gesperrten Fahrstreifen erzeugen
			if (m_passivierungFahrstreifen != null) {
				List<SystemObject> listeFahrstreifen = m_passivierungFahrstreifen.getFahrStreifen();
				if (listeFahrstreifen != null) {
					if (!listeFahrstreifen.isEmpty()) {
						for (int i = 0; i < listeFahrstreifen.size(); i++) {
							// The array grows one element per lane before each one is set. For
							// example, two lanes give length 1 and then length 2.
							fahrstreifenlisteData.getReferenceArray("FahrStreifen").setLength(i + 1);
							fahrstreifenlisteData.getReferenceArray("FahrStreifen").getReferenceValue(i)
									.setSystemObject(listeFahrstreifen.get(i));
						}
					}
				}
			}
			daten = new ResultData(m_objektTSF, inputDescription, m_connection.getTime(), ausgangsDaten);

		}
		// Set before the send and cleared only after sendData returns. Any caught exception leaves
		// it true, so the worker thread sends again on its next pass.
		m_passivierungNichtGesendet = true;
		try {
			m_connection.sendData(daten);
			m_passivierungNichtGesendet = false;
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Methode zum Bereitstellen der Infomration ueber aktiver Schaltung
	 * 
	 * @return aktiv true, inaktiv false
	 */
	public boolean isSchaltungAktiv() {

		// Returns true as soon as any section is in FREIGABE_AKTIV or FREIGABE_GESCHALTET. It is
		// false with no sections or with null states.
		if (m_tsfAbschnitte != null) {

			for (int i = 0; i < m_tsfAbschnitte.size(); i++) {

				SystemObject SystObObjekt = m_tsfAbschnitte.get(i);
				TSFAbschnitt

				tsfAbschnitt = m_mapTsfAbschnitte.get((SystObObjekt.getPid()));

				if (tsfAbschnitt != null) {

					Definitionen.TSFAbschnittZustand abschnittZustand = tsfAbschnitt.getTsfAbschnittZustand();

					if (abschnittZustand != null) {
						if (abschnittZustand.equals(Definitionen.TSFAbschnittZustand.FREIGABE_AKTIV)
								|| abschnittZustand
										.equals(Definitionen.TSFAbschnittZustand.FREIGABE_GESCHALTET)) {

							return true;
						}
					}

				}
			}

		}

		return false;

	}

	/**
	 * Aufruf bei veraenderten Abschnitten
	 * @param objekt
	 * @param fahrstreifenFTW
	 */
	@Override
	public void neueDaten(SystemObject objekt, boolean fahrstreifenFTW) {

		System.out.println("SeitenstreifenFreigabe.neueDaten() " + objekt);

		// Turns the section's switching images into WVZInhalt entries keyed by display object.
		// Entries from earlier calls survive unless this call clears them.
		TSFAbschnitt abschnitt = m_mapTsfAbschnitte.get(objekt.getPid());

		HashMap<String, Schaltbild> mapKommandos = abschnitt.getMapSchaltbild();

		System.out.println(mapKommandos);
		// Neue Ergebnisse speichern
		if (mapKommandos != null) {

			synchronized (m_ergebnisse) {

				// An empty image map or a set FTW flag first clears all stored results, so
				// displays missing from the new map fall dark. Example: if the results hold
				// displays A and B and the map holds only A, B is dropped only in those two cases;
				// otherwise A is overwritten and B is kept.
				if (mapKommandos.size() == 0 || fahrstreifenFTW) {

					// Aktuelle Ergebnisse loeschen, damit auch Dinge dunkel
					// geschaltet werden

					m_ergebnisse.clear();

				}
				for (String pid : mapKommandos.keySet()) {

					// Both the display and its image are looked up by PID in the data model.
					SystemObject systemObjektElement = m_dataModel.getObject(pid);
					Schaltbild element = mapKommandos.get(pid);

					WVZInhalt wvzInhalt = new WVZInhalt();

					wvzInhalt.setAnzeigenInhalt((m_dataModel.getObject(element.getSchaltbild())));

					// Blinking is set only when the stored text is exactly "Ja"; any other value
					// means no blinking.
					wvzInhalt.setBlinken(element.getBlinken().equals("Ja"));
					wvzInhalt.setBlinkTakt(element.getBlinktakt());
					wvzInhalt.setWvzInhalt(element.getSchaltbildDaten());
					wvzInhalt.setPrioritaet(element.getPriorität());
					// Eintragen in Ergebnisliste
					m_ergebnisse.put(systemObjektElement, wvzInhalt);

				}
				System.out.println(m_ergebnisse);
			}

		}

	}

	/**
	 * Aufruf bei neuen Befehlen
	 */
	@Override
	public void neueBefehleErhalten(SystemObject sobjekt) {

	}

}
