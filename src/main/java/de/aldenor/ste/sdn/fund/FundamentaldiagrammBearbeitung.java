package de.aldenor.ste.sdn.fund;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.sdn.lib.ZugriffaufEreigniskalender;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Berechnung Fundamentaldiagramm für alle übergebenen Messquerschnitte Für ein Intervall (1 Tag) und für die Zeitintervalle
 * innerhalb des Intervalls
 *
 */
public class FundamentaldiagrammBearbeitung implements StandardApplication, ClientReceiverInterface, ClientSenderInterface {
	private static Debug m_debug; // Debug Ausgaben

	// Objekte der Klasse
	private static ClientDavConnection m_connection; // Verbindung zum Datenverteiler

	private DataModel m_dataModel = null; // Datenmodell des Datenverteiler

	private List<SystemObject> m_objekteMq; // Liste der Messquerschnitte

	private List<SystemObject> m_objekteNbaMq; // Liste der NbA Messquerschnitte

	private List<SystemObject> m_objekteNbaGlobal; // Objekte für die Global Parameter aus Konfiguration

	private List<SystemObject> m_objekteKalender; // Kalender für die Aufrufe

	private List<SystemObject> m_objekteApplikation; // Applikationobjekte für die Aufrufe an den Ereigniskalender

	private FundamentaldiagrammParameter m_fdp; // Globale und Typ und Bedingung Parameter

	private EreignisZue4hler m_ez; // Um eindeutige Aufträge zu erzeugen

	private boolean m_tageswechselAbwarten; // Ja: Warten auf Tageswechsel

	// Nein: direkt starten

	private HashMap<String, Fundamentaldiagramm> m_fd; // Objekte für jedes Fundamentaldiagramm

	// Beschreibung und Zuordnung Messquerschnitt zu NbA-MQ und ASS und Umfeld
	private HashMap<String, String> m_MqToNbaMq = new HashMap<String, String>(); // Zuordnung Messquerschnitt -> NbaMq

	private HashMap<String, String> m_MqToAss = new HashMap<String, String>(); // Zuordnung MQ -> Äußeres Straßensegment

	private HashMap<String, Vector<String>> m_AssToMq = new HashMap<String, Vector<String>>();

	private HashMap<String, Vector<Umfeld>> m_MqToUfd = new HashMap<String, Vector<Umfeld>>(); // Zuordnung MQ -> Umfeld

	private HashMap<String, Vector<SystemObject>> m_mqToSts = new HashMap<String, Vector<SystemObject>>(); // Zuordnung

	// Straßenteilsegment
	// -> Messquerschnitte

	private static HashMap<String, String> m_stsToMq = new HashMap<String, String>(); // Zuordnung MQ -> Straßenteilsegment

	// Feste Anmeldung für alle Parameter Global des Fundamentaldiagramm
	private final String[][] m_nbaParameterGlobal = {{"atg.nbaParameterFundamental", "asp.parameterSoll"},
		{"atg.nbaParameterFundamentalTyp", "asp.parameterSoll"}, {"atg.nbaBedingungFundamental", "asp.parameterSoll"},
		{"atg.nbaUmfeld", "asp.parameterSoll"},};

	private ArgumentList.Argument m_nba; // Pid des Objektes für die globalen NbA-Parameter

	private ArgumentList.Argument m_mq; // Messquerschnittliste die bearbeitet werden soll

	private ArgumentList.Argument m_mqNba; // NbA - Messquerschnittliste die bearbeitet werden soll

	private ArgumentList.Argument m_kalender; // Id des Ereigniskalenderobjektes das verwendet werden

	// soll
	private ArgumentList.Argument m_tageswechsel; // Ja: Warten auf Tageswechsel Nein: direkt starten

	private ArgumentList.Argument m_startdatum; // Startdatum für die Berechnung

	private Date m_starttag; // Bestimme Start der Auswertezeit

	protected Object m_lock; // Um Auswertethread zu synchronisieren

	protected boolean m_parameterEmpfangen; // Merker ob Parameter empfangen wurden

	private boolean m_fdNeuErstellen; // Ja: Fundamentaldiagramm neu erstellen

	// Nein: vorhandenes Fundamentaldiagramm fortschreiben

	/*
	 * Übergabeargumente
	 */
	public void parseArguments(ArgumentList argumentList) {
		m_debug = Debug.getLogger(); // Debug-Instanz laden

		m_debug.fine("argumentList = " + argumentList);
		m_nba = argumentList.fetchArgument("-nba=");
		m_debug.info("nba " + m_nba.getValue());
		m_mq = argumentList.fetchArgument("-mq=");
		m_debug.info("mq " + m_mq.getValue());
		m_mqNba = argumentList.fetchArgument("-mqNba=");
		m_debug.info("mqNba " + m_mqNba.getValue());
		m_kalender = argumentList.fetchArgument("-kalender=");
		m_debug.info("kalender " + m_kalender.getValue());
		m_tageswechsel = argumentList.fetchArgument("-tageswechsel=");
		m_debug.info("tageswechsel " + m_tageswechsel.getValue());
		m_startdatum = argumentList.fetchArgument("-startdatum=");
		m_debug.info("startdatum " + m_startdatum.getValue());
		// The default is "Nein", and only the exact text "Ja" turns on rebuilding the diagram.
		m_fdNeuErstellen = argumentList.fetchArgument("-fdNeu=Nein").asString().equals("Ja");
		m_debug.info("fdNeu " + m_fdNeuErstellen);
	}

	/*
	 * Initialisierung der Parameter
	 */
	public void initialize(ClientDavInterface davInterface) throws Exception {
		// Initialisieren...
		m_lock = new Object(); // Lockobjekt initialisieren
		// The connection is kept in a static field and is also used by the calculation thread and
		// by the diagram objects.
		m_connection = (ClientDavConnection) davInterface; // Datenverteierverbindung speichern
		m_dataModel = m_connection.getDataModel(); // Datenmodell speichern
		m_objekteMq = new ArrayList<SystemObject>();
		m_objekteNbaMq = new ArrayList<SystemObject>();
		m_objekteNbaGlobal = new ArrayList<SystemObject>();
		m_objekteKalender = new ArrayList<SystemObject>();
		m_objekteApplikation = new ArrayList<SystemObject>();

		objektListeErstellen(m_dataModel, "typ.messQuerschnittAllgemein", m_mq.getValue(), m_objekteMq);
		objektListeErstellen(m_dataModel, "typ.nbaMessQuerschnitt", m_mqNba.getValue(), m_objekteNbaMq);

		// -nba is mandatory. Without it the process ends with exit code 0 before any subscription.
		if(m_nba.getValue().length() > 0) {
			m_objekteNbaGlobal.add(m_dataModel.getObject(m_nba.getValue()));
		}
		else {
			m_debug.error("Kein Argument -nba angegeben. Programm wird beendet!");
			System.exit(0);
		}

		if(m_kalender.getValue().length() > 0) {
			m_objekteKalender.add(m_dataModel.getObject(m_kalender.getValue()));
		}
		else {
			// Without -kalender, the configuration authority stands in as the calendar object.
			m_debug.info("Kein Argument -kalender angegeben! Kalender der AOE wird verwendet");
			// Nimm den Konfigurationsverantwortlichen
			m_objekteKalender.add(m_dataModel.getConfigurationAuthority());
		}

		m_tageswechselAbwarten = true;
		if(m_tageswechsel.getValue().length() > 0) {
			// Only the exact text "Nein" disables waiting for the day change. Any other non-empty
			// value keeps it on.
			if(m_tageswechsel.getValue().equals("Nein")) {
				m_tageswechselAbwarten = false;
			}
		}

		m_starttag = null;
		if(m_startdatum.getValue().length() > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			m_starttag = sdf.parse(m_startdatum.getValue());
			// A given start date always forces single-run mode, whatever -tageswechsel says. The
			// thread exits after that one day has been processed.
			m_tageswechselAbwarten = false;
			m_debug.config("FundamentaldiagrammBearbeitung Start: " + m_starttag.toString());
		}
		// The local application object is added to m_objekteApplikation.
		m_objekteApplikation.add(m_connection.getLocalApplicationObject());

		m_fdp = new FundamentaldiagrammParameter();
		m_ez = new EreignisZue4hler();

		erstelleTabMqToNbaMq(m_objekteNbaMq);
		erstelleTabMqToAss(m_objekteMq);
		erstelleTabAssToMq(m_objekteMq);
		erstelleTabMqToSts(m_objekteMq);

		nbaParameterGlobalAnmelden();

		// Warte bis Parameter empfangen wurden
		synchronized(m_lock) {
			if(m_parameterEmpfangen == false) {
				// The wait is bounded at 10 seconds and is not in a loop, so startup goes on after
				// a timeout or an early wakeup. Only an atg.nbaUmfeld record sets the flag, so the
				// Umfeld table may still be empty when the diagram objects are created below.
				m_lock.wait(10000);
			}
		}

		// m_MqToUfd is handed over as the same map instance. Later Umfeld updates clear and refill
		// it in place rather than replacing it.
		erstelleObjekteFundamental();

		new Thread(new FundamentaldiagrammBearbeitungThread(m_objekteMq), "FundamentaldiagrammBearbeitung").start();
	}

	/*
	 * Für alle Parameter Global des Fundamentaldiagramm Anmeldung
	 */
	private void nbaParameterGlobalAnmelden() {
		for(int i = 0; i < m_nbaParameterGlobal.length; i++) {
			datenAnmeldenObjekte(this, m_objekteNbaGlobal, m_nbaParameterGlobal[i][0], m_nbaParameterGlobal[i][1]);
		}
	}

	/*
	 * Hauptprogramm , Aufruf als Parameter mitliefern
	 */
	public static void main(String[] args) {
		StandardApplicationRunner.run(new FundamentaldiagrammBearbeitung(), args);
	}

	/*
	 * Aufruf wenn NbA Parameter empfangen werden
	 */
	public void update(ResultData[] results) {
		// One callback may carry records of several attribute groups, so each record is checked
		// against all four groups.
		for(int i = 0; i < results.length; i++) {
			ResultData object = results[i];
			// Parameter Global
			if(object.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaParameterFundamental"))) {
				synchronized(m_fdp) {
					fundamentalParameterEintragen(m_fdp, object);
				}
				m_debug.finest("Parameter FundamentaldiagrammBearbeitung PID " + object.getObject().getPid() + " empfangen " + object);
			}
			// Parameter Global Typ
			if(object.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaParameterFundamentalTyp"))) {
				synchronized(m_fdp) {
					fundamentalTypParameterEintragen(m_fdp, object);
				}
				m_debug.finest("Parameter FundamentalTyp empfangen " + object);
			}
			// Parameter Global. Bedingungen
			if(object.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaBedingungFundamental"))) {
				synchronized(m_fdp) {
					fundamentalBedingungEintragen(m_fdp, object);
				}
				m_debug.finest("Parameter Bedingung FundamentaldiagrammBearbeitung PID " + object.getObject().getPid() + " empfangen " + object);
			}
			// Umfelddaten aktualisieren
			if(object.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaUmfeld"))) {
				erstelleTabMqToUfd(m_objekteMq, object);
				m_debug.finest("Parameter Umfeld PID " + object.getObject().getPid() + " empfangen " + object);
				// Entsperre Warten auf Parameter
				synchronized(m_lock) {
					m_parameterEmpfangen = true;
					m_lock.notifyAll();
				}
			}
		}
	}

	/*
	 * Anmeldung von Daten bei dem Datenverteier.
	 */
	private void datenAnmeldenObjekte(final ClientReceiverInterface empfaenger, final List objekte, final String attributgruppenName,
			final String aspektName) {
		m_debug.fine("DatenAnmeldenObjekte " + attributgruppenName + " " + aspektName + " für " + objekte);
		try {
			final AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppenName); // ATG
			final Aspect asp = m_dataModel.getAspect(aspektName); // ASP
			final DataDescription dataDescription = new DataDescription(atg, asp);
			// Errors are logged and not rethrown. Startup then runs into the 10-second wait
			// without data.
			m_connection.subscribeReceiver(empfaenger, objekte, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
		}
		catch(DataNotSubscribedException ex) { // Verbindung konnte nicht erfolgreich angemeldet werden
			m_debug.error("Daten nicht zum Senden angemeldet " + ex.getMessage());
		}
		catch(ConfigurationException ex) { // Verbindung konnte nicht erfolgreich angemeldet werden
			m_debug.error("Konfigurationsproblem " + ex.getMessage());
		}
	}

	/*
	 * Thread für die Berechnung des Fundamentaldiagramm für Messquerschnitte in der Konfiguration
	 */
	private final class FundamentaldiagrammBearbeitungThread implements Runnable {

		private List<SystemObject> _objMq; // Liste der Messquerschnitte

		private SystemObject obj;

		/*
		 * Initialisiere die Objektlisten für den Thread
		 */
		public FundamentaldiagrammBearbeitungThread(List<SystemObject> objMqListe) {
			_objMq = objMqListe; // Speichere Liste der Messquerschnitte
		}

		/*
		 * Thread mit Endlosschleife
		 * 
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			// An exception during setup ends the thread. An exception in one pass is logged and
			// the loop goes on.
			try {
				GregorianCalendar gc = new GregorianCalendar();
				Tageswechsel tgwechsel = new Tageswechsel();
				// Zugriff auf den Ereigniskalender
				ZugriffaufEreigniskalender zek = new ZugriffaufEreigniskalender(m_connection, m_objekteKalender.get(0));
				int i;

				// The current day is recorded first, so in waiting mode the first run happens only
				// after the next midnight. With waiting switched off, isTageswechsel returns true
				// on every pass.
				tgwechsel.setAktTag(gc.get(Calendar.DAY_OF_MONTH));

				System.out.println("Loop FundamentaldiagrammBearbeitungThread gestartet " + gc.getTime().toString());
				// Wiederhole Endlosschleife
				while(true) {
					try {
					// Wiederhole solange Tageswechsel nicht erkannt wurde
					gc.setTime(new Date());
					if(tgwechsel.isTageswechsel(gc.get(Calendar.DAY_OF_MONTH)) == true) {
						System.out.println(" Tageswechsel " + gc.getTime().toString());

						Date start = new Date();
						Date ende = new Date();

						start = BestimmeStartzeit(gc);
						ende = BestimmeEndezeit(gc);

						// If the event calendar cannot be queried, the thread waits 10 seconds and
						// the loop goes on. The day is recorded only after an answer has arrived.
						if(zek.ereignisAnfragen(start, ende, m_ez.getNummer(), null) == false) {
							System.out.println("Applikation EreignisKalender nicht vorhanden");
							m_debug.info("Applikation EreignisKalender nicht vorhanden");
							Thread.sleep(10000);
							continue;
						}

						// The thread works on a clone taken here, while update() keeps writing
						// into m_fdp on the receiver thread. The change flag on m_fdp is reset
						// right after the clone, so changes arriving later show up in the next
						// run.
						FundamentaldiagrammParameter fdp;
						synchronized(m_fdp) {
							fdp = (FundamentaldiagrammParameter) m_fdp.clone();
							m_fdp.clearParameterAenderung();
						}

						if(zek.hasAntwortErhalten() == true) {
							tgwechsel.setAktTag(gc.get(Calendar.DAY_OF_MONTH));
							i = 0;
							for(Iterator iter = _objMq.iterator(); iter.hasNext();) {
								obj = (SystemObject) iter.next();

								// m_MqToNbaMq is keyed by the real MQ pid, and m_fd is keyed by
								// the NbA MQ pid. An MQ without a mapping or without a diagram
								// object is skipped, but it still costs the 200 ms pause. With 300
								// MQs that adds about 60 seconds per run.
								String nbaMqPid = m_MqToNbaMq.get(obj.getPid());
								if(nbaMqPid != null) {
									Fundamentaldiagramm fd = m_fd.get(nbaMqPid);
									if(fd != null) {
										System.out.println("FundamentaldiagrammBearbeitung fortschreiben Objekt " + obj.getPid().toString() + " Zeit " + start.toString()
												+ " #" + i++);
										fd.fortschreiben(obj, start, ende, zek.getEreignisTypTagesEreignisListe(), zek.getEreignisAll(), fdp, m_fdNeuErstellen);
									}
								}

								// Kurze Pause zwischen den Messquerschnitten
								Thread.sleep(200);
							}
							// The change flag is reset on the snapshot only after every MQ has
							// been continued with it.
							fdp.clearParameterAenderung();

							// In single-run mode the process ends with exit code 0 after one
							// processed day. The 1-second sleep comes before System.exit.
							if(m_tageswechselAbwarten == false) {
								m_debug.info("Alle MessQuerschnitte für den übergebenen Tag bearbeitet. Programm wird beendet!");
								Thread.sleep(1000);
								System.exit(0);
							}
						}
					}
					}
					catch(Exception e) {
						e.printStackTrace();
						m_debug.error(e.getMessage());
					}
					// Warte eine Sekunde
					Thread.sleep(1000);
				}
			}
			catch(Exception e) {
				System.out.println("Fehler beim Starten der FundamentaldiagrammBearbeitung aufgetreten");
				e.printStackTrace();
				m_debug.error(e.getMessage());
			}
		}
	}

	/*
	 * Berechnung der Startzeit der Intervallbearbeitung für die Zählwerte in dem Intervall
	 * 
	 * @param gc Referenzzeit
	 * 
	 * @return Startzeit des Auswerteintervalls
	 */
	private Date BestimmeStartzeit(GregorianCalendar gc) {
		GregorianCalendar temp = (GregorianCalendar) gc.clone();

		if(m_starttag != null) {
			temp.setTime(m_starttag);
			temp.set(Calendar.MILLISECOND, 0);
		}
		else {
			// The start is midnight of the previous day. At 10:30 on day 15 the start is day 14 at
			// 00:00:00.000 and the end is day 15 at 00:00:00.000, so each run covers exactly one
			// complete past day.
			temp.add(Calendar.DAY_OF_MONTH, -1);
			temp.set(Calendar.HOUR_OF_DAY, 0);
			temp.set(Calendar.MINUTE, 0);
			temp.set(Calendar.SECOND, 0);
			temp.set(Calendar.MILLISECOND, 0);
		}
		return temp.getTime();
	}

	/*
	 * Berechnung der Endezeit der Intervallbewertung für die Zählwerte in dem Intervall
	 * 
	 * @param gc Referenzzeit
	 * 
	 * @return Endezeit des Auswerteintervalls
	 */
	private Date BestimmeEndezeit(GregorianCalendar gc) {
		GregorianCalendar temp = (GregorianCalendar) gc.clone();

		if(m_starttag != null) {
			temp.setTime(m_starttag);
			// The date from -startdatum is parsed with "dd.MM.yyyy", which gives midnight of that
			// day. The end is midnight of the following day, so the interval again spans exactly
			// 24 calendar hours.
			temp.add(Calendar.DAY_OF_MONTH, 1);
			temp.set(Calendar.MILLISECOND, 0);
		}
		else {
			temp.set(Calendar.HOUR_OF_DAY, 0);
			temp.set(Calendar.MINUTE, 0);
			temp.set(Calendar.SECOND, 0);
			temp.set(Calendar.MILLISECOND, 0);
		}
		return temp.getTime();
	}

	/*
	 * Liefert das Straßenteilsegment zu einem Messquerschnitt
	 * 
	 * @param String sts Pid des Messquerschnitts
	 * 
	 * @return String Pid des Straßenteilsegments oder null
	 */
	public static String getSts(String sts) {
		// Despite the names, m_stsToMq is keyed by the MQ pid and holds the Straßenteilsegment
		// pid. The map is static, so all instances share it.
		if(m_stsToMq.containsKey(sts)) {
			return m_stsToMq.get(sts);
		}
		else {
			return null;
		}
	}

	/*
	 * Erstelle eine Zusammenhang zwischen NbA und Messgebungsobjekten
	 */
	private void erstelleTabMqToNbaMq(List<SystemObject> objekte) {
		for(SystemObject mqObject : objekte) {
			Data nbaMqDaten = mqObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaMessQuerschnitt"));
			if(nbaMqDaten != null) {
				Data.ReferenceValue wert = nbaMqDaten.getReferenceValue("MessQuerschnittReal");
				if(wert != null) {
					SystemObject mq = wert.getSystemObject();
					// The key is the real MQ referenced by the NbA MQ, and the value is the NbA MQ
					// pid. If two NbA MQs reference the same real MQ, the one processed last wins.
					m_MqToNbaMq.put(mq.getPid(), mqObject.getPid());
				}
				else {
					m_debug.finest("Konfigurationsproblem keine MQ Referenz eingetragen " + mqObject.getPid());
				}
			}
			else {
				m_debug.finest("Konfigurationsproblem keine Attributgruppe vorhanden " + mqObject.getPid());
			}
		}
	}

	/*
	 * Erstelle die Zuordnungstabelle zwischen MQ und äußerem Straßensegment
	 */
	private void erstelleTabMqToAss(List<SystemObject> objektListe) {
		for(SystemObject mqObject : objektListe) {
			Data gebiet = mqObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
			if(gebiet != null) {
				Data.ReferenceValue wert = gebiet.getReferenceValue("LinienReferenz");
				if(wert != null) {
					SystemObject gebietObjekt = wert.getSystemObject();
					// Only references to typ.äußeresStraßenSegment are recorded. References to
					// other line types are skipped without a log entry.
					if(gebietObjekt.isOfType("typ.äußeresStraßenSegment")) {
						m_MqToAss.put(mqObject.getPid(), gebietObjekt.getPid());
					}
				}
				else {
					m_debug.finest("Konfigurationsproblem keine ASS Referenz eingetragen " + mqObject.getPid());
				}
			}
			else {
				m_debug.finest("Konfigurationsproblem keine Attributgruppe vorhanden " + mqObject.getPid());
			}
		}
	}

	/*
	 * Erstelle die Zuordnungstabelle zwischen äußerem Straßensegment und Messquerschnitt
	 */
	private void erstelleTabAssToMq(List<SystemObject> objektListe) {
		for(SystemObject mqObject : objektListe) {
			Data gebiet = mqObject.getConfigurationData(m_dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
			if(gebiet != null) {
				Data.ReferenceValue wert = gebiet.getReferenceValue("LinienReferenz");
				if(wert != null) {
					SystemObject gebietObjekt = wert.getSystemObject();
					if(gebietObjekt.isOfType("typ.äußeresStraßenSegment")) {
						// One list per segment is created lazily. An MQ appears as often as it
						// occurs in the input list, which holds each object only once.
						Vector<String> mqListe = m_AssToMq.get(gebietObjekt.getPid());
						if(mqListe == null) {
							mqListe = new Vector<String>();
							m_AssToMq.put(gebietObjekt.getPid(), mqListe);
						}
						mqListe.add(mqObject.getPid());
					}
				}
				else {
					m_debug.finest("Konfigurationsproblem keine ASS Referenz eingetragen " + mqObject.getPid());
				}
			}
			else {
				m_debug.finest("Konfigurationsproblem keine Attributgruppe vorhanden " + mqObject.getPid());
			}
		}
	}

	/*
	 * Erstelle eine Zusammenhang zwischen Messquerschnitt und Umfelddaten
	 */
	private void erstelleTabMqToUfd(List<SystemObject> mqListe, ResultData object) {
		Vector<Umfeld> mqUfdsAll = null;
		List objekteListe = mqListe;

		Data daten = object.getData();
		// A record without data leaves the existing Umfeld table unchanged. The caller still
		// releases the startup wait for such a record.
		if(daten != null) {
			m_MqToUfd.clear();

			// Übernehme allgemeine Umfelddaten
			int mqAllAnzahl = daten.getArray("UmfeldAllgemein").getLength();
			// mqUfdsAll stays null when there are no general entries, and each MQ then gets an
			// empty vector.
			if(mqAllAnzahl > 0) {
				mqUfdsAll = new Vector<Umfeld>();
			}
			for(int i = 0; i < mqAllAnzahl; i++) {
				Data verweis = daten.getArray("UmfeldAllgemein").getItem(i);
				String datenart = verweis.getScaledValue("Datenart").getText();
				String ufdsPid = verweis.getReferenceValue("SensorReferenz").getSystemObject().getPid();

				Umfeld mqDaten = new Umfeld();
				mqDaten.setDatenart(datenart);
				mqDaten.setSensorReferenz(ufdsPid);

				mqUfdsAll.add(mqDaten);
				m_debug.finest("UmfeldAllgemein ufdsPid " + ufdsPid + " Daten " + mqUfdsAll);
			}

			for(Iterator iterator = objekteListe.iterator(); iterator.hasNext();) {
				SystemObject systemObject = (SystemObject) iterator.next();

				Vector<Umfeld> m_mqUfds = m_MqToUfd.get(systemObject.getPid());
				if(m_mqUfds == null) {
					// Vector.clone gives each MQ its own vector, while the Umfeld entries are
					// shared with the general list.
					if(mqUfdsAll != null) {
						// Kopiere allgemeine Umfelddaten
						m_mqUfds = (Vector<Umfeld>) mqUfdsAll.clone();
					}
					else m_mqUfds = new Vector<Umfeld>();

					m_MqToUfd.put(systemObject.getPid(), m_mqUfds);
				}

				mqAllAnzahl = daten.getArray("UmfeldMq").getLength();
				for(int i = 0; i < mqAllAnzahl; i++) {
					Data ufdZuordnung = daten.getArray("UmfeldMq").getItem(i);
					Data.ReferenceValue refValue = ufdZuordnung.getReferenceValue("MessQuerschnittReferenz");
					String mqPid = refValue.getSystemObject().getPid();
					// suche die Einträge mit der übergebenen MQ Pid
					if(mqPid.equals(systemObject.getPid()) == true) {
						// An MQ-specific entry replaces the general entries for that MQ. If
						// UmfeldMq lists the same MQ more than once, only the last entry survives.
						m_mqUfds.clear();

						// Übernehme die Umfelddaten
						int mqAnzahl = ufdZuordnung.getArray("Umfeld").getLength();
						for(int j = 0; j < mqAnzahl; j++) {
							Data verweis = ufdZuordnung.getArray("Umfeld").getItem(j);
							String datenart = verweis.getScaledValue("Datenart").getText();
							String ufdsPid = verweis.getReferenceValue("SensorReferenz").getSystemObject().getPid();

							Umfeld mqDaten = new Umfeld();
							mqDaten.setDatenart(datenart);
							mqDaten.setSensorReferenz(ufdsPid);
							m_mqUfds.add(mqDaten);
						}
					}
				}
				m_debug.finest("Umfeld MQ Objekt " + systemObject.getPid() + " Inhalt Vektor " + m_mqUfds);
			}
		}
	}

	/*
	 * Erstelle die Zuordnung zwischen Messquerschnitten und den Straßenteilsegmenten, auf denen sie liegen
	 */
	private void erstelleTabMqToSts(List<SystemObject> objekte) throws Exception {
		int anzahl = objekte.size();
		long laengeAkt;
		long laengeOffset;
		long laengeSts;

		for(int i = 0; i < anzahl; i++) {
			SystemObject objekt = objekte.get(i);
			ConfigurationObject konfObjekt = (ConfigurationObject) objekt;

			Data geb = konfObjekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
			if(geb != null) {
				// Liegt auf Attributgruppe der Konfigurationsdaten
				// Bestimme das Straßensegment
				Data.ReferenceValue wert = geb.getReferenceValue("LinienReferenz");
				String strsref = wert.getValueText();

				ConfigurationObject strs = (ConfigurationObject) m_dataModel.getObject(strsref);

				laengeOffset = geb.getUnscaledValue("Offset").longValue();

				Data strsDaten = strs.getConfigurationData(m_dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
				if(strsDaten != null) {
					laengeAkt = 0;

					// The reference array is read again on every pass through the loop. Its order
					// decides which segment the offset falls into.
					int stsAnz = strsDaten.getReferenceArray("LinienReferenz").getLength();
					for(int stsZaehler = 0; stsZaehler < stsAnz; stsZaehler++) {
						Data.ReferenceValue mengenTeil = strsDaten.getReferenceArray("LinienReferenz").getReferenceValue(stsZaehler);

						SystemObject mengenObjekt = mengenTeil.getSystemObject();
						if(mengenObjekt != null) {
							Data stsDaten = mengenObjekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.straßenTeilSegment"));
							laengeSts = stsDaten.getUnscaledValue("Länge").longValue();
							laengeAkt = laengeAkt + laengeSts;
							// Straßenteilsegmente are walked in configured order, adding up their
							// lengths until the total reaches the MQ offset. With lengths 100,
							// 250, 80 and offset 300, the totals are 100 and then 350, so the
							// second segment is chosen. An offset of exactly 100 picks the first
							// segment because of <=. An offset beyond the total length leaves the
							// MQ unmapped.
							if(laengeOffset <= laengeAkt) {
								// Eintrage in Tabelle
								m_stsToMq.put(konfObjekt.getPid(), mengenObjekt.getPid());
								Vector<SystemObject> mqStsListe = m_mqToSts.get(mengenObjekt.getPid());
								if(mqStsListe == null) {
									mqStsListe = new Vector<SystemObject>();
									m_mqToSts.put(mengenObjekt.getPid(), mqStsListe);
								}
								// Each MQ appears at most once in the list of a
								// Straßenteilsegment.
								if(mqStsListe.contains(objekt) == false) {
									mqStsListe.add(objekt);
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/*
	 * Eintragen der globalen Parameter Global in die Bedingungsobjekte
	 * 
	 * @param parameter Objekt für die Parameter
	 * 
	 * @param object ResultData mit den Parametern
	 */
	private void fundamentalParameterEintragen(FundamentaldiagrammParameter parameter, ResultData object) {
		m_debug.finer("FundamentaldiagrammBearbeitung Parameter Global eintragen");
		if(object != null) {
			Data fdDaten = object.getData();
			if(fdDaten != null) {
				parameter.setVEnd(fdDaten.getUnscaledValue("vEnd").intValue());
				parameter.setVAbstand(fdDaten.getUnscaledValue("vAbstand").intValue());
			}
		}
	}

	/*
	 * Eintragen der globalen Parameter Global Typ in die Bedingungsobjekte
	 * 
	 * @param parameter Objekt für die Parameter
	 * 
	 * @param object ResultData mit den Parametern
	 */
	private void fundamentalTypParameterEintragen(FundamentaldiagrammParameter parameter, ResultData object) {
		float glaettung;

		m_debug.finer("Fundamentaldiagramm Parameter Typ eintragen");
		if(object != null) {
			Data fdDaten = object.getData();
			// The per-type smoothing list is cleared before refilling, so event types removed from
			// the parameter disappear.
			if(fdDaten != null) {
				// Parameter Glättung vorher löschen
				parameter.clearGlaettungTypListe();

				// If the value is a named state, the raw unscaled number is used instead of the
				// scaled value. The same rule applies per event type below.
				if(fdDaten.getScaledValue("GlättungDefault").isState() == true) {
					glaettung = fdDaten.getUnscaledValue("GlättungDefault").floatValue();
				}
				else {
					glaettung = fdDaten.getScaledValue("GlättungDefault").floatValue();
				}
				parameter.setGlaettungDefault(glaettung);

				// Glättung je Ereignistyp übernehmen
				int anzahl = fdDaten.getArray("ParameterFundamentalTyp").getLength();
				for(int i = 0; i < anzahl; i++) {
					Data verweis = fdDaten.getArray("ParameterFundamentalTyp").getItem(i);
					Data.ReferenceValue verweisRef = verweis.getReferenceValue("EreignisTyp");

					SystemObject ereignisTypRef = verweisRef.getSystemObject();
					if(verweis.getScaledValue("Glättung").isState() == true) {
						glaettung = verweis.getUnscaledValue("Glättung").floatValue();
					}
					else {
						glaettung = verweis.getScaledValue("Glättung").floatValue();
					}
					parameter.setGlaettungTypListe(ereignisTypRef.getPid(), glaettung);
				}
			}
		}
	}

	/*
	 * Eintragen der globalen Parameter Global in die Bedingungsobjekte
	 * 
	 * @param parameter Objekt für die Parameter
	 * 
	 * @param object ResultData mit den Parametern
	 */
	private void fundamentalBedingungEintragen(FundamentaldiagrammParameter parameter, ResultData object) {
		m_debug.finer("FundamentaldiagrammBearbeitung Parameter Global (BedingungFundamental) eintragen");
		if(object != null) {
			Data fdDaten = object.getData();
			// Both condition lists are cleared even when the record carries no data. An empty
			// parameter therefore removes all conditions, unlike the other parameter groups, which
			// keep their old values.
			parameter.clearBedingungFundamental();
			// Messquerschnittsabhängige Bedingungen löschen
			parameter.clearBedingungFundamentalMq();

			if(fdDaten != null) {
				int anzahlMq = fdDaten.getArray("BedingungAllgemein").getLength();
				for(int i = 0; i < anzahlMq; i++) {
					BedingungFundamental fdb = new BedingungFundamental();
					Data verweis = fdDaten.getArray("BedingungAllgemein").getItem(i);
					Data.ReferenceValue er = verweis.getReferenceValue("EreignisReferenz");
					if(er != null) {
						SystemObject ereignis = er.getSystemObject();
						fdb.setEreignis(ereignis.getPid().toString());

						fdb.setEreignisTyp(ereignis.getConfigurationData(m_dataModel.getAttributeGroup("atg.ereignisEigenschaften")).getTextValue("EreignisTypReferenz").getValueText());
					}
					Data.ReferenceValue er1 = verweis.getReferenceValue("UmfeldReferenz");
					if(er1 != null) {
						SystemObject ereignis = er1.getSystemObject();
						fdb.setUmfeldBedingung(ereignis.getPid().toString());
					}
					parameter.setBedingungFundamental(fdb);
				}

				// MQ-specific conditions are added one by one under the MQ pid. An MQ listed twice
				// collects the conditions of both entries.
				int anzahl = fdDaten.getArray("BedingungMq").getLength();
				for(int i = 0; i < anzahl; i++) {
					Data verweis = fdDaten.getArray("BedingungMq").getItem(i);
					Data.ReferenceValue er = verweis.getReferenceValue("MessQuerschnittReferenz");
					if(er != null) {
						SystemObject mq = er.getSystemObject();
						if(mq != null) {
							int anzahlBedingung = verweis.getArray("Bedingung").getLength();
							for(int j = 0; j < anzahlBedingung; j++) {
								BedingungFundamental fdb = new BedingungFundamental();
								Data verweis1 = verweis.getArray("Bedingung").getItem(j);
								Data.ReferenceValue er1 = verweis1.getReferenceValue("EreignisReferenz");
								if(er1 != null) {
									SystemObject ereignis = er1.getSystemObject();
									fdb.setEreignis(ereignis.getPid().toString());

									fdb.setEreignisTyp(ereignis.getConfigurationData(m_dataModel.getAttributeGroup("atg.ereignisEigenschaften")).getTextValue("EreignisTypReferenz").getValueText());
								}
								Data.ReferenceValue er2 = verweis1.getReferenceValue("UmfeldReferenz");
								if(er2 != null) {
									SystemObject ereignis = er2.getSystemObject();
									fdb.setUmfeldBedingung(ereignis.getPid().toString());
								}
								parameter.setVectorBedingungFundamentalMq(mq.getPid(), fdb);
							}
						}
					}
				}
			}
		}
	}

	/*
	 * Erstelle für alle Messquerschnitt die Fundamentaldiagramm-Berechnungsobjekte
	 */
	private void erstelleObjekteFundamental() {
		int anzahl = m_objekteMq.size();
		String nbaMq;
		m_fd = new HashMap<String, Fundamentaldiagramm>();
		for(int i = 0; i < anzahl; i++) {
			nbaMq = m_MqToNbaMq.get(m_objekteMq.get(i).getPid());
			if(nbaMq != null) {
				// One calculation object is created per NbA MQ. A real MQ without an NbA reference
				// gets none and is skipped in every run.
				Fundamentaldiagramm fd = new Fundamentaldiagramm(m_connection, nbaMq, m_MqToUfd);
				m_fd.put(nbaMq, fd);
			}
		}
	}

	/*
	 * Wird nicht verwendet.
	 * 
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface#dataRequest(de.aldenor.dav.daf.main.config.SystemObject,
	 * de.aldenor.dav.daf.main.DataDescription, byte)
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	/*
	 * Wird nicht verwendet.
	 * 
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface#isRequestSupported(de.aldenor.dav.daf.main.config.SystemObject,
	 * de.aldenor.dav.daf.main.DataDescription)
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		// Sending is never requested, so false is returned.
		return false; // Zum Empfang nicht notwendig
	}

	/*
	 * Klasse zum Speichern des Tagestartwertes
	 */
	public class Tageswechsel {
		private int m_aktTag;

		public int getAktTag() {
			return m_aktTag;
		}

		public void setAktTag(final int aktTag) {
			m_aktTag = aktTag;
		}

		/*
		 * Stelle einen Tageswechsel fest.
		 * 
		 * @param aktuellerTag aktueller Tag bei dem Erhalt eines neuen Datensatzes.
		 * 
		 * @return Ein Tageswechsel wird angezeigt, wenn der aktuelle Tag einen neuen Tag ergibt oder nicht auf einen
		 * Tageswechsel gewartet wird.
		 */
		public boolean isTageswechsel(int aktuellerTag) {
			// Only the day of month is compared, so a change from 31 to 1 also counts. Returning
			// true whenever waiting is disabled makes every pass a run.
			if((m_aktTag != aktuellerTag) || (m_tageswechselAbwarten == false)) {
				return true;
			}
			return false;
		}
	}

	/*
	 * Hihlfsklasse um alle Aufträge an den Ereigniskalenderapplikation steigend zu nummerieren
	 */
	public class EreignisZue4hler {
		private long m_nummer = 0;

		/*
		 * Liefert die aktuelle Auftragsnummer und erhöht den Zähler.
		 */
		public long getNummer() {
			// Post-increment returns 0 for the first request, and every later request gets a
			// distinct, increasing number.
			return m_nummer++;
		}

		public long getNummerAkt() {
			return m_nummer;
		}
	}

	/**
	 * Bestimme Objektliste für die Sender und Empfangsobjekt über einen Typzugriff mit Konfigurationsbereichen oder
	 * Objektelementzugriff
	 * 
	 * @param model Datenmodell des Datenverteiler
	 * @param typName Pid des gesuchten Objekttyps
	 * @param objektPids Argument
	 * @param objekte Liste für die gefundenen Objekte
	 * @throws ConfigurationException wenn der gesuchte Objekttyp nicht vorhanden ist
	 */
	@SuppressWarnings("unchecked")
	private void objektListeErstellen(DataModel model, final String typName, final String objektPids, final List<SystemObject> objekte) throws ConfigurationException {
		SystemObjectType type = null;
		String[] objektListePids = null;
		List allObjekte = null;

		// A missing type aborts initialize() with a ConfigurationException.
		type = model.getType(typName);
		if(type == null) {
			m_debug.error("Gesuchter Objekttyp nicht vorhanden " + typName);
			throw new ConfigurationException("Gesuchter Objekttyp nicht vorhanden " + typName);
		}

		// Kein Argument angegeben
		if(objektPids.length() == 0) {
			// With no argument, every configuration area is used, which selects all objects of the
			// type.
			m_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
			// Liste alle Konfigurationsbereiche auf
			type = model.getType("typ.konfigurationsBereich");
			List konfigurationsBereiche = type.getElements();

			objektListePids = new String[konfigurationsBereiche.size()];
			for(int i = 0; i < konfigurationsBereiche.size(); i++) {
				SystemObject konfig = (SystemObject) konfigurationsBereiche.get(i);
				objektListePids[i] = konfig.getPid();
			}
		}

		// Eines oder mehrere Objekt gesetzt
		if(objektPids.length() != 0) {
			m_debug.config("Argument '" + objektPids + " wird verwendet.");
			// A non-empty argument is a colon-separated list. Each entry may be an object of the
			// requested type or a configuration area.
			objektListePids = objektPids.split(":");
		}

		// Untersuche alle übergebenen Objektliste
		if(objektListePids != null) {
			for(int i = 0; i < objektListePids.length; i++) {
				// Analysiere die Objekte
				SystemObject konfig = model.getObject(objektListePids[i]);
				// Unknown pids are only logged, and the remaining entries are still processed.
				if(konfig != null) {
					if(konfig.isOfType(typName) == true) {
						// Für jedes gefundene Objekt holen
						m_debug.finer("Einzelobjekt gefunden " + konfig.getPid());
						// Duplicates are not added, so an object named directly and also through
						// its area appears once.
						if(objekte.contains(konfig) == false) {
							objekte.add(konfig);
							m_debug.finest("MessQuerschnitt in Liste eingefügt " + konfig.getPid());
						}
						else {
							m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + konfig.getPid());
						}
					}
					else if(konfig.isOfType("typ.konfigurationsBereich") == true) {
						m_debug.finer("Konfigurationsbereich gefunden " + konfig.getPid());
						if(allObjekte == null) {
							// The element list of the type is fetched once and reused for every
							// configuration area in the argument.
							allObjekte = model.getType(typName).getElements();
						}
						for(int j = 0; j < allObjekte.size(); j++) {
							SystemObject objekt = (SystemObject) allObjekte.get(j);

							if(objekt.getConfigurationArea().equals(konfig) == true) {
								if(objekte.contains(objekt) == false) {
									objekte.add(objekt);
									m_debug.finest("MessQuerschnitt in Liste eingefügt " + objekt.getPid() + " " + objekt.getConfigurationArea().getPid());
								}
								else {
									m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + objekt.getPid());
								}
							}
						}
					}
					else {
						m_debug.error("Falscher Typ gefunden " + konfig.getPid() + " " + konfig.getType().getPid());
					}
				}
				else {
					// Debug Info Objekt nicht vorhanden
					m_debug.config("Objekt nicht in Konfiguration " + objektListePids[i]);
				}
			}
		}
	}
}
