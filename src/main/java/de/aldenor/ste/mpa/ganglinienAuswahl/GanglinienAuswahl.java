/*
 * Computes and publishes a traffic-volume curve for every measuring cross-section (MQ) of the road
 * sub-segments that have MQs. Every 300000 ms the timer thread runs run(), which asks the event
 * calendar about the current day for each segment. It then builds a daily curve from the day
 * events and adds difference curves for special events from their valid time on. If the calendar
 * is missing or gives no answer, it publishes reference or default curves instead. parseArguments
 * must run before initialize, which loads configuration, fills the static state that other classes
 * read through static getters, creates one GanglinienAuswahlBearbeiten per segment and only then
 * starts the timer.
 */
package de.aldenor.ste.mpa.ganglinienAuswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.sdn.lib.Ereignis;
import de.aldenor.ste.sdn.lib.EreignisEintrag;
import de.aldenor.ste.sdn.lib.ZugriffaufEreigniskalender;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/** Dies ist die Implementierung der Applikation 'Mpa.GanglinienAuswahl' das ermittelt die gewünschte Ganglinie für einen MQ */

public class GanglinienAuswahl extends TimerTask implements StandardApplication {
	/** Debug-Logger */
	private static Debug m_debug;

	/** Verbindung zum Datenverteiler */
	private static ClientDavConnection m_connection;

	/** Datenmodell */
	private static DataModel m_dataModel;

	/** Argumente (bzw. Parameter) für die Applikation */
	ArgumentList.Argument m_netz;
	/**
	 * PID passed on to StrassenTeilSegment, which selects the segments and MQs to process.
	 */
	ArgumentList.Argument m_mq;
	/**
	 * PID of the global parameter object; when empty, m_objektGlobal stays null and
	 * GlobaleDatenVerwalten receives null.
	 */
	ArgumentList.Argument m_global;
	/**
	 * A single threshold argument feeds both the upper and the lower limit in initialize.
	 */
	ArgumentList.Argument m_grenzwertVerkehrsstärke;

	/**
	 * Resolved in initialize from the arguments; each stays null when its argument is empty.
	 */
	private static SystemObject m_objektVerkehrsModellNetz = null;
	private static SystemObject m_objektGlobal = null;

	/** fuer das Lesen der Daten aus dem Config-Bereich */
	private static StrassenTeilSegment m_libSts;

	/**
	 * Created in initialize; run() needs it, so run must not be called before initialize.
	 */
	private ZugriffaufEreigniskalender m_ereignisKalender;
	/**
	 * Supplies a new request number for every calendar request.
	 */
	private EreignisZaehler m_ez;
	private ZeitLib m_zeit;
	private static GlobaleDatenVerwalten m_globaleDaten; //Verwaltung der globalen Daten (Konstanten -> Parameter
	/**
	 * When true, run sends dummy data once, as soon as the global parameters are initialised;
	 * m_testDatenVersendet then blocks any further sending.
	 */
	private boolean m_testDatenGenerieren = false;
	private boolean m_testDatenVersendet = false;

	/** Grenzwert für weitere Behandlung */
	private static int m_grenzwertVerkehrsstärkeOben;
	private static int m_grenzwertVerkehrsstärkeUnten;

	/**
	 * Filled once by bildeListeMqToNbaMq; if two NBA objects name the same real MQ, the later one
	 * overwrites the earlier.
	 */
	private static HashMap<String, String> m_mqToNbaMq = new HashMap<String, String>();

	/**
	 * Keyed by the PID of each sub-segment that has MQs, filled by
	 * objekteGanglinienAuswahlErstellen before the timer starts.
	 */
	private HashMap<String, GanglinienAuswahlBearbeiten> m_gangAuswahl = new HashMap<String, GanglinienAuswahlBearbeiten>();
	
	/**
	 * Read as a string in parseArguments and passed to StrassenTeilSegment.
	 */
	private String m_netzGrenze;

	/**
	 * Builds all state in a fixed order: connection and data model, optional objects, thresholds,
	 * MQ mapping, global data, segment library, per-segment workers and finally the timer.
	 */
	@Override
	public void initialize(ClientDavInterface cdi) throws Exception {
		//Verbindung herstellen
		m_connection = (ClientDavConnection) cdi;
		m_dataModel = m_connection.getDataModel(); //Datenmodell
		
		// An empty argument leaves the object null instead of asking the data model for an empty
		// PID.
		if (m_netz.getValue().length() > 0) {
			m_objektVerkehrsModellNetz = m_dataModel.getObject(m_netz.getValue());
		}
		if (m_global.getValue().length() > 0) {
			m_objektGlobal = m_dataModel.getObject(m_global.getValue());
		}
			
		//m_grenzwertVerkehrsstärke && Untere Grenze
		if (m_grenzwertVerkehrsstärke.getValue().length() > 0) {
			// Upper and lower limit always get the same value, e.g. "-grenzwertVerkehrsstärke=250"
			// gives 250 for both.
			m_grenzwertVerkehrsstärkeOben = m_grenzwertVerkehrsstärke.intValue();
			m_grenzwertVerkehrsstärkeUnten = m_grenzwertVerkehrsstärke.intValue();
		} 
		else {
			// Without the argument both limits fall back to 100.
			m_grenzwertVerkehrsstärkeOben = 100;
			m_grenzwertVerkehrsstärkeUnten = 100;
		}

		// Throws if the NBA type or its objects are missing, so initialize aborts before the timer
		// is scheduled.
		bildeListeMqToNbaMq();

		m_globaleDaten = new GlobaleDatenVerwalten(m_connection, m_objektGlobal); // globale Daten (Konstanten -> Parameter)
		// Must exist before objekteGanglinienAuswahlErstellen and before the timer fires, since
		// both read its segment lists.
		m_libSts = new StrassenTeilSegment(m_connection, m_mq.getValue(), m_netz.getValue(), m_netzGrenze); //Bibliothek mit Daten laden


		// Today's day of month is stored in ZeitLib as the reference for detecting a day change.
		GregorianCalendar tagEnde = new GregorianCalendar(); // Aktueller Tag
		m_zeit = new ZeitLib();
		m_zeit.setAktTag(tagEnde.get(Calendar.DAY_OF_MONTH));
		m_ereignisKalender = new ZugriffaufEreigniskalender(m_connection); // Zugriff auf den Ereigniskalender
		m_ez = new EreignisZaehler(); // Indizierung der Ereignisse
		// The map has to be complete here, because the timer is scheduled next with zero delay and
		// run reads the map at once.
		objekteGanglinienAuswahlErstellen();
		
		//Timed Task - Alle 5 Minuten wird run() ausgeführt
		new Timer().schedule(this, 0, 300000); 
	}

	/**
	 * Runs before initialize and only fetches arguments; the logger is obtained here, so logging
	 * is available from the first argument on.
	 */
	@Override
	public void parseArguments(ArgumentList list) {
		m_debug = Debug.getLogger();
		m_debug.fine("argumentList = " + list);

		m_netz = list.fetchArgument("-netz=");
		m_debug.info("Netz " + m_netz.getValue());

		m_mq = list.fetchArgument("-mq=");
		m_debug.error("mq " + m_mq.getValue());

		m_global = list.fetchArgument("-objektGlobal=");
		m_debug.error("objektGlobal " + m_global.getValue());

		m_grenzwertVerkehrsstärke = list.fetchArgument("-grenzwertVerkehrsstärke=");
		m_debug.error("grenzwertVerkehrsstärke " + m_grenzwertVerkehrsstärke.getValue());

		// Unlike the other arguments, only the string value is kept.
		m_netzGrenze = list.fetchArgument("-netzGrenze=").asString();
		m_debug.info("NetzGrenze " + m_netzGrenze);

	}

	/**
	 * Hauptfunktion implementiert den Start der Applikation GanglinienAuswahl
	 * @param args Kommandozeilenargumente
	 */
	public static void main(String[] args) {
		try {
			// StandardApplicationRunner calls parseArguments and initialize; exceptions are only
			// printed.
			StandardApplicationRunner.run(new GanglinienAuswahl(), args);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Funktion der Applikation GanglinienAuswahl ->  für alle Straßensegmente, wird die gewünschte Ganglinie ermittelt
	 */
	public void run() {
		// The current time decides which calendar day is requested.
		GregorianCalendar tagAktuell = new GregorianCalendar();  // Aktueller Tag
		// These are declared outside the MQ loop. ganglinie is reset for each MQ, so when no
		// Tagesganglinie is computed, nothing from a previous MQ is added to or published.
		GanglinienBerechnungPara ganglinieDiff = null; //Differenzganglinie
		GanglinienBerechnungPara ganglinieTag = null; //Tagesganglinie
		GanglinienBerechnungPara ganglinie = null; //Ganglinie Addition Tagesganglinie + Differenzganglinie

		// Test data goes out at most once and waits until the global parameters are available.
		if (m_testDatenGenerieren && !m_testDatenVersendet && m_globaleDaten.isParameterGlobalInitialisiert()) {
			dummyDatenVersenden();
			m_testDatenVersendet = true;
		}


		// Becomes false when the calendar cannot be reached or gives no answer; the loop then
		// stops and the fallback below runs.
		boolean datenVersorgungAO = true;
		List objekteStraßenTeilSegment = m_libSts.getObjekteStraßenTeilSegmenteMitMq();
		for (int i = 0; i < objekteStraßenTeilSegment.size(); i++) {
			SystemObject aktMq = (SystemObject)objekteStraßenTeilSegment.get(i);
			// May yield null, in which case the calendar request is made with a null segment PID.
			SystemObject aktSsonetSo = m_libSts.libStraßenSegment().getStraßenSegmentSts(aktMq.getPid());
			String aktSsonet = null;
			if (aktSsonetSo != null) {
				aktSsonet = aktSsonetSo.getPid();
			}
			GanglinienAuswahlBearbeiten auswahl;

			if (aktMq != null) {
				// Post-increment, so the first request uses 0, the next 1, and so on.
				long anfrageBis = m_ez.getNummer();
				// Requests events from midnight of the current day up to midnight of the next day.
				if (m_ereignisKalender.ereignisAnfragen(m_zeit.getStartzeit(tagAktuell), m_zeit.getEndezeit(tagAktuell), anfrageBis, aktSsonet)){
					if (m_ereignisKalender.hasAntwortErhalten()) {
						m_debug.fine("Tagesereignis ---> ", m_ereignisKalender.getEreignisTypTagesEreignis());
						m_debug.fine("SonderEreignisSortiert ", m_ereignisKalender.getEreignisTypSonderEreignisListe());

						// Blocks the timer thread in one-second steps until the event-type
						// parameters have arrived, with no upper time limit.
						while (!m_ereignisKalender.hasParameterErhalten()) {
							//Warten
							try {
								System.out.println("Auf das Eintreffen der Parameter EreignisTyp warten");
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// Segments without a worker or without MQs are skipped without affecting
						// datenVersorgungAO.
						auswahl = m_gangAuswahl.get(aktMq.getPid());
						if ((auswahl == null) || (auswahl.getMqs() == null)){
							continue;
						}
						for (int mqAnzahl = 0; mqAnzahl < auswahl.getMqs().size(); mqAnzahl++) {
							SystemObject mq = auswahl.getMqs().get(mqAnzahl);
							// Reset per MQ so that a curve from the previous MQ is never extended
							// or published.
							ganglinie = null;
							try {
								ganglinieTag = auswahl.tagesGanglinie(mq.getPid(), m_ereignisKalender.getEreignisTypTagesEreignisListeSortiert(), null);
								//Tagesganglinie durch Tagesereignis berechnen
								if (ganglinieTag != null) {
									// Only an existing daily curve is interpolated; otherwise
									// ganglinie stays null for this MQ.
									ganglinie = GanglinienBearbeitungLib.interpolationGanglinien(ganglinieTag);
									m_debug.fine("Tagesganglinie MQ " + mq.getPid() + " Anzahl Stützpunkte " + ganglinieTag.getStpn().length);
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							//Differenzganglinie,
							try {
								// Starts at the current time; if no valid entry is found below,
								// the difference curve is aligned to now.
								GregorianCalendar zeitSondereignis = new GregorianCalendar();
								String ereignisPid = null;
								Ereignis ereignis = null;
								// For each special event type, the time of the first entry with
								// status "gültig" becomes the start of its difference curve.
								for (int i1=0; i1 < m_ereignisKalender.getEreignisTypSonderEreignisListe().size(); i1++) {
									String sondereignis = m_ereignisKalender.getEreignisTypSonderEreignisListe().get(i1);
									ereignisPid = m_ereignisKalender.getPidEreignis(sondereignis);
									if (ereignisPid != null) {
										ereignis = m_ereignisKalender.getEreignis(ereignisPid);
										if (ereignis != null) {
											Vector ereignisEintrag = ereignis.getEreignisEintrag();
											for (int ee=0; ee < ereignisEintrag.size(); ee++) {
												EreignisEintrag ereignisEintragAkt = (EreignisEintrag) ereignisEintrag.get(ee);
												if ((ereignisEintragAkt != null) && (ereignisEintragAkt.getEreignisStatus().compareTo("gültig") == 0)){
													zeitSondereignis.setTimeInMillis(ereignisEintragAkt.getZeitpunkt());
													m_debug.fine("index " + ee + " ereignis " + ereignisPid + " ereignisTyp " + sondereignis + " Zeit " + " startzeit " + zeitSondereignis.getTime().toString());
													break; 
												}
											}
										}
									}

									// Requested even when no valid entry was found, using the time
									// left from an earlier type or the current time.
									ganglinieDiff = auswahl.differenzGanglinie(mq.getPid(), sondereignis);
									if (ganglinieDiff != null) {
										m_debug.fine("Differenzganglinie MQ " + mq.getPid() + " Anzahl Stützpunkte " + ganglinieDiff.getStpn().length);
										//Addition der Ganglinie
										int[] bereich = bestimmeBereich(ganglinie, ganglinieDiff, zeitSondereignis);
										if ((ganglinie != null) && (ganglinieDiff != null)) {
											try {
												// A clone failure is only printed, and the curve
												// from before this event type is kept.
												ganglinie = GanglinienBearbeitungLib.addSubGanglinie(ganglinie, ganglinieDiff, 0, bereich);
											} catch (CloneNotSupportedException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							//Publizieren der Ganglinie
							m_debug.fine("GanglinienAuswahl publizieren MQ ", mq.getPid());  
							// Published even when ganglinie is null, i.e. when no daily curve
							// could be built.
							auswahl.gangliniePublizieren(mq.getPid(), ganglinie);
						}

					} else {
						m_debug.info("Applikation EreignisKalender keine Antwort erhalten");
						datenVersorgungAO = false;
					}
				}
				else {
					m_debug.info("Applikation EreignisKalender nicht vorhanden");
					datenVersorgungAO = false;
				}
				
				// The first failed request ends the loop; the fallback then covers every segment,
				// including those already handled in this run.
				if (!datenVersorgungAO) {
					break;
				}

			}

		}

		// Fallback for all segments: reference curve per MQ if there is one, otherwise the default
		// curve.
		if (!datenVersorgungAO) {
			//Wenn keine Datengrundlage vorhanden, dann wird nachfolgende Ausführung aktiviert
			//Für alle MQ wird eine feste Ganglinie verwendet, wenn es eine Referenzganglinie gibt
			//wird diese verwendet, als Zeitpunkte und Stützpunkte. Wenn keine Referenzganglinie gefunden wird,
			//so wird eine Default-Ganglinie verwendet
			for (int i = 0; i < objekteStraßenTeilSegment.size(); i++) {
				SystemObject aktMq = (SystemObject)objekteStraßenTeilSegment.get(i);
				if (aktMq != null) {
					GanglinienAuswahlBearbeiten auswahl1 = m_gangAuswahl.get(aktMq.getPid());
					if ((auswahl1 == null) || (auswahl1.getMqs() == null)){
						continue;
					}
					for (int i1 = 0; i1 < auswahl1.getMqs().size(); i1++) {
						SystemObject obj1 = auswahl1.getMqs().get(i1);
						try {
							//Referenzganglinie bestimmen
							GanglinienBerechnungPara referenzGanglinie = auswahl1.referenzGanglinie(obj1.getPid());
							if (referenzGanglinie != null) {
								m_debug.fine("Referenzganglinie MQ " + obj1.getPid() + " Anzahl Stützpunkte " + referenzGanglinie.getStpn().length);
								//publizieren
								m_debug.fine("GanglinienAuswahl (Referenzganglinie) publizieren MQ " + obj1.getPid());  
								auswahl1.gangliniePublizieren(obj1.getPid(), referenzGanglinie);

							}
							else {
								//Defaultganglinie bestimmen
								GanglinienBerechnungPara defaultGanglinie = auswahl1.defaultGanglinie(obj1.getPid());
								if (defaultGanglinie != null) {
									m_debug.fine("Defaultganglinie MQ " + obj1.getPid() + " Anzahl Stützpunkte " + defaultGanglinie.getStpn().length);
									//publizieren
									m_debug.fine("GanglinienAuswahl (Defaultganglinie) publizieren MQ " + obj1.getPid());  
									auswahl1.gangliniePublizieren(obj1.getPid(), defaultGanglinie);

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
		}

	}

	/**
	 * Builds a per-slot mask of where the difference curve applies, with 86400 / Intervalldauer
	 * slots. Walking the curve's points, every point at or after the event time takes the next
	 * difference point in turn. Example: Intervalldauer 900 s gives 96 slots; with 15-minute
	 * points and an event at 08:00, point 32 gets diff[0], point 33 gets diff[1], and so on. A
	 * slot is marked 1 only when its difference value differs from -100001.0.
	 */
	private int[] bestimmeBereich (GanglinienBerechnungPara ganglinie, GanglinienBerechnungPara ganglinieDiff, GregorianCalendar tagAktuell) {
		// Intervalldauer aus den globalen Parametern lesen
		Data daten = m_globaleDaten.getParameterGanglinieGlobal().getData();
			if (daten != null) {
				long intervalldauer = daten.getTimeValue("Intervalldauer").getSeconds();
				// An Intervalldauer of zero or less gives an empty mask instead of a division by
				// zero.
				int anzahlStützstellen = (int) ((intervalldauer > 0) ? 86400L / intervalldauer : 0);
				int[] bereich = new int[anzahlStützstellen];
				for (int i = 0; i < anzahlStützstellen; i++) bereich[i] = 0;
				if ((ganglinie != null) && (ganglinieDiff != null)) {
					int anzahlStützpunkte = ganglinie.getAnzahlStützpunkte();
					StuetzpunktNormiert [] stpn = ganglinie.getStpn();
					StuetzpunktNormiert [] stpnDiff = ganglinieDiff.getStpn();
					StuetzpunktNormiert [] stpnErgebnis = new StuetzpunktNormiert[anzahlStützpunkte];
					for (int i = 0; i < stpnErgebnis.length; i++) {
						stpnErgebnis[i] = new StuetzpunktNormiert();
						// Points not filled below keep the same marker value that the loop treats
						// as having no value.
						stpnErgebnis[i].wert = -100001.0;
						stpnErgebnis[i].anzahlVerschmelzungen = 0;
					}
					
					int istpn = 0;
					for (int ii = 0; ii < anzahlStützpunkte; ii++) {
						if (stpn[ii].zeit.getTimeInMillis() >= tagAktuell.getTimeInMillis()) {
							// Stops once all difference points have been used.
							if (istpn >= stpnDiff.length) {
								break;
							}
							if (stpnDiff[istpn].wert != -100001.0) {
								bereich[ii] = 1; 
								stpnErgebnis[ii] = stpnDiff[istpn];
							}
							istpn++;
						}
					}
					// Replaces the difference curve's points with the aligned array, so later
					// addition can work index by index.
					ganglinieDiff.setIntervall(intervalldauer);
					ganglinieDiff.setStpn(stpnErgebnis);
					return bereich;
				}
			}
		// Also reached when the parameter data is missing or either curve is null.
		return null;

	}
	
	/**
	 * Compares only hour, minute and second and ignores date and milliseconds, so 10:15:00 on two
	 * different days counts as equal.
	 */
	public static Boolean zeitGleich(GregorianCalendar ganglinie, GregorianCalendar ganglinieDiff) {
		if ((ganglinie.get(Calendar.HOUR_OF_DAY)) == ganglinieDiff.get(Calendar.HOUR_OF_DAY)) {
			if ((ganglinie.get(Calendar.MINUTE)) == ganglinieDiff.get(Calendar.MINUTE)) {
				if ((ganglinie.get(Calendar.SECOND)) == ganglinieDiff.get(Calendar.SECOND)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Daten zum Testen der Applikationen 
	 * 
	 */

	//Dummy Daten für Ganglinie
	private void dummyDatenVersenden() {
		// Iterates all sub-segments, not only those with MQs; only segments with a worker in
		// m_gangAuswahl create data.
		List straßenTeilSegmenteAll = m_libSts.getStraßenTeilSegmenteAll();
		for (int i = 0; i < straßenTeilSegmenteAll.size(); i++) {
			SystemObject gstDrehscheibe = (SystemObject)straßenTeilSegmenteAll.get(i);
			if (gstDrehscheibe != null) {
				GanglinienAuswahlBearbeiten gab = m_gangAuswahl.get(gstDrehscheibe.getPid());
				if (gab != null) {
					gab.dummyDatenErstellen();
				}
			}
		}
		
	}

	/**
	 * Initialisierung der Ganglinie mit Dummy-Daten
	 * 
	 * 
	 */
	private void ganglinienAuswahlInitialisieren() {
		// Same steps as dummyDatenVersenden: each sub-segment that has a worker creates dummy
		// data.
		List straßenTeilSegmenteAll = m_libSts.getStraßenTeilSegmenteAll();
		for (int i = 0; i < straßenTeilSegmenteAll.size(); i++) {
			SystemObject gstDrehscheibe = (SystemObject)straßenTeilSegmenteAll.get(i);
			if (gstDrehscheibe != null) {
				GanglinienAuswahlBearbeiten gab = m_gangAuswahl.get(gstDrehscheibe.getPid());
				if (gab != null) {
					gab.dummyDatenErstellen();
				}
			}
		}
		
		
	}

	//Erzeugt feste Objekte für GanglinienAuswahlBearbeiten
	/**
	 * Objekte erzeugen
	 * 
	 * 
	 */
	private void objekteGanglinienAuswahlErstellen() {
		// One worker per sub-segment with MQs, holding the MQ list that the library returns for
		// that segment; a repeated PID replaces the earlier worker.
		List objekteStraßenTeilSegmenteMitMq = m_libSts.getObjekteStraßenTeilSegmenteMitMq();
		for (int i = 0; i < objekteStraßenTeilSegmenteMitMq.size(); i++) {
			SystemObject gstDrehscheibe = (SystemObject)objekteStraßenTeilSegmenteMitMq.get(i);
			if (gstDrehscheibe != null) {
				m_gangAuswahl.put(gstDrehscheibe.getPid(), new GanglinienAuswahlBearbeiten(m_connection, gstDrehscheibe.getPid(), m_libSts.getMqsSts(gstDrehscheibe.getPid())));
			}
		}
	}

	/**
	 * Liste erzeugen: PID des realen MQ -> PID des zugehörigen NBA-MQ
	 * 
	 * 
	 */
	private void bildeListeMqToNbaMq() throws Exception{
		ConfigurationObject nbaMq;
		String mq;
		Data daten;
		Data.ReferenceValue referenzRelevanz;

		// A missing type or object list is reported on the console and thrown, which aborts
		// initialize.
		SystemObjectType nbaMqType = m_dataModel.getType("typ.nbaMessQuerschnitt");
		if (nbaMqType == null) {
			System.out.println("Fehler bei Ausführung: Typ 'typ.nbaMessQuerschnitt' nicht gefunden");
			throw new Exception("Typ nicht gefunden");
		}
		List nbaMqList = nbaMqType.getObjects();
		if (nbaMqList == null) {
			System.out.println("Fehler bei Ausführung: keine Elemente vom Typ 'typ.nbaMessQuerschnitt' vorhanden");
			throw new Exception("Keine Elemente gefunden");
		}
		for (int i = 0; i < nbaMqList.size(); i++) {
			nbaMq = (ConfigurationObject)nbaMqList.get(i);
			daten = nbaMq.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaMessQuerschnitt"));
			if (daten != null) {
				referenzRelevanz = daten.getReferenceValue("MessQuerschnittReal");
				mq = referenzRelevanz.getValueText();
				if (mq != null) {
					m_mqToNbaMq.put(mq, nbaMq.getPid());
				}
			}
		}
	}

	/** Liefert StrassenTeilSegment**/
	public static StrassenTeilSegment libStraßenTeilSegmente() {
		return m_libSts;
	}

	/** Liefert Verbindung zum Datenverteiler **/
	public static ClientDavConnection get_connection() {
		return m_connection;
	}

	/** Liefert das Objekt Verkehrsmodell.Netz **/
	public static SystemObject getObjektVerkehrsModellNetz() {
		return m_objektVerkehrsModellNetz;
	}
	
	/** liefert zu einem NBA-Messquerschnitt Real den zugehörigen vom Typ ...NbaMessQuerschnitt
	 * 
	 * @param pidMqReal	PID des Realobjekts
	 * @return <code>String</code> PID des Objekts der zum Realobjekt zugehörigen
	 */
	public static String getNbaMq(String pidMqReal) {
		// Returns null for a null PID or for an MQ that has no NBA counterpart.
		String ergebnis = null;
		if (pidMqReal != null) {
			ergebnis = m_mqToNbaMq.get(pidMqReal);
		}
		return ergebnis;
	}
	
	/** liefert das *.nbaMessQuerschnitt Objekt zu einer PID des real MQ
	 * 
	 * @param pidMqReal	PID des real MQ
	 * @return			das zugeordnete *.nbaMessQuerschnitt Objekt
	 */
	public static SystemObject getObjektNbaMq(String pidMqReal) {
		// Resolves the mapped PID through the data model, so it only works after initialize has
		// set m_dataModel.
		SystemObject nbaMqObjekt = null;
		String pidNbaMq;
		if (pidMqReal != null) {
			pidNbaMq = m_mqToNbaMq.get(pidMqReal);
			if (pidNbaMq != null) {
				nbaMqObjekt = m_dataModel.getObject(pidNbaMq);
			}
		}
		return nbaMqObjekt;
	}	

	/** liefert GLobale Daten zurück **/
	public static GlobaleDatenVerwalten globaleDaten() {
		return m_globaleDaten;
	}

	/**
	 * zum Hochzählen für einzelne Ereignisse
	 * 
	 *
	 */

	private class EreignisZaehler {
		//Damit *alle* Antworten der Ereigniskalender-Applikation erkannt werden, werden diese mit einer Nummer versehen. Diese Nummer muss bei der Anfrage bei der Ereigniskalender-Applikation direkt mit übergeben werden.

		private long m_nummer = 0;

		/**
		 * Returns the current number and then advances, giving every caller a distinct value.
		 */
		public long getNummer(){

			return m_nummer++;
		}

		/**
		 * Shows the number the next request will receive, without advancing it.
		 */
		public  long getNummerAkt() {
			return m_nummer;
		} 
	}

	/**
	 * zum Abfragen der aktuellen Zeit
	 * 
	 *
	 */

	private class ZeitLib {
		//Speichert Datum des vorhergehenden Messintervalls zum Erkennen eines Tageswechsels
		private int m_aktTag;

		public int getAktTag() {
			return m_aktTag;
		}

		public void setAktTag(int tag) {
			m_aktTag = tag;
		}

		/**
		 * Reports a change only once: the first different day returns true and becomes the new
		 * reference, so the next call with the same day returns false.
		 */
		public boolean isTageswechsel(int tag) {
			if (m_aktTag != tag) {
				m_aktTag = tag;
				return true;
			}
			return false;
		}

		public Date getStartzeit(GregorianCalendar tag) {
			// Works on a clone, so the caller's calendar is left unchanged.
			GregorianCalendar zeit = (GregorianCalendar) tag.clone();
			zeit.set(Calendar.HOUR_OF_DAY, 0);
			zeit.set(Calendar.MINUTE, 0);
			zeit.set(Calendar.SECOND, 0);
			zeit.set(Calendar.MILLISECOND, 0);
			return zeit.getTime();
		}

		public Date getEndezeit(GregorianCalendar tag) {
			GregorianCalendar zeit = (GregorianCalendar) tag.clone();
			// Adds the day before setting midnight, so 31 January 14:20 becomes 1 February 00:00,
			// with month rollover handled by Calendar.
			zeit.add(Calendar.DATE, 1);
			zeit.set(Calendar.HOUR_OF_DAY, 0);
			zeit.set(Calendar.MINUTE, 0);
			zeit.set(Calendar.SECOND, 0);
			zeit.set(Calendar.MILLISECOND, 0);
			return zeit.getTime();
		}
	}

	/**
	 * Holds the same value as the lower limit, since initialize sets both from one argument or the
	 * default of 100.
	 */
	public static int getGrenzwertVerkehrsstärkeOben() {
		return m_grenzwertVerkehrsstärkeOben;
	}

	public static int getGrenzwertVerkehrsstärkeUnten() {
		return m_grenzwertVerkehrsstärkeUnten;
	}
}
