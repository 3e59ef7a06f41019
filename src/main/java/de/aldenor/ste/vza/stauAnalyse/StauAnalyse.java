package de.aldenor.ste.vza.stauAnalyse;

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
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Hauptklasse der Applikation für die Berechnung von Staumeldungen.
 * Verwaltet Objekte von Klasse StauobjektBestimmung.
 * 
 */
public class StauAnalyse extends TimerTask implements StandardApplication, ClientReceiverInterface {

	/**
	 * Meldet auf Konsole aus
	 */
	private static Debug m_debug;

	/**
	 * Verbindung zum Datenverteier
	 */
	private ClientDavConnection m_connection;

	/**
	 * Referenz auf Datenmodell
	 */
	private static DataModel m_dataModel;
	/**
	 * Kommandozeilen Parameter
	 */
	ArgumentList.Argument m_netz, m_mq, m_global, m_kb, m_ko, m_lms;

	/**
	 * Systemobjekt Globales NBA
	 */
	private SystemObject m_objektNbaGlobal;

	/**
	 * Systemobjekt für VerkehrsModellNetz
	 */
	private static SystemObject m_objektVerkehrsModellNetz = null;

	/**
	 * Bibliothek welche Funktionen für optimierten Zugriff auf Straßenteilsegmente und Stauindikatoren bereitstellt und das
	 * Einlesen der Konfigurationsdaten übernimmt.
	 */
	private static StrassenTeilSegment m_libSts = null;

	/**
	 * Aktuelle Parameter der Stauanalyse
	 */
	private static ResultData m_parameterStauanalyse;

	/**
	 * Intervalldauer der Stauanalyse
	 */
	private static Long m_intervalldauerStauanalyse = null;
	
	/**
	 * Interval last used to schedule the determination timer. run() reschedules whenever
	 * m_intervalldauerStauanalyse does not equal this one.
	 */
	private Long m_intervalldauerStauanalyseAlt = null;
	
	/**
	 * Zeiger auf Objekt zur zyklischen Stauobjektbestimmung 
	 */
	private StauobjektBestimmungRun m_stauobjektBestimmungRun;

	/**
	 * Zeiger auf Objekt zur Stauobjektbestimmung
	 */
	private StauobjektBestimmung m_stauobjektBestimmung;

	/**
	 * Liste mit übertragenen Staustreckenobjekten an eine Stauobjektklasse
	 */
	private List<DynamicObject> m_stauObjekte = new ArrayList<DynamicObject>();

	/**
	 * Attributgruppe Parameter für die Stauanalyse für SOLL Wert
	 */
	protected AttributeGroup m_atgParameterStauanalyse;

	/**
	 * Aspekt SOLL für Parameter der Stauanalyse
	 */
	protected Aspect m_aspParameterSoll;

	/**
	 * Sperrobjekt, über das auf den Empfang der Parameter gewartet wird.
	 */
	protected Object m_lock;

	/**
	 * Wird wahr wenn die Parameter empfangen wurden
	 */
	protected boolean m_parameterEmpfangen;

	/**
	 * Liste von Lauschern die durch Ereignis benachrichtigt werden
	 */
	private static Vector<IStauAnalyse> m_listener = new Vector<IStauAnalyse>();
	
	/**
	 * Textuelle Beschreibung der Situationsquelle
	 */
	private static final String m_situationsQuelle = "StauAnalyse";
	
	/**
	 * Netzgrenze
	 */
	private String m_netzGrenze;
	
	/**
	 * Timer zum Starten der Staumeldungsbestimmung
	 */
	private Timer m_timerStauobjektBestimmung;

	/**
	 * Timer zur Überwachung der Intervalldauer der Stauanalyse
	 */
	private Timer m_timerStauanalyse;

	/**
	 * Initialisiere Applikation. Haupteinstiegsfunktion der Applikation, die von der Laufzeitumgebung aufgen wird (Daf-Api
	 * 'StandardApplication')
	 * 
	 * @see de.aldenor.sys.funclib.application.StandardApplication#initialize(de.aldenor.dav.daf.main.ClientDavInterface)
	 */
	public void initialize(ClientDavInterface connection) {

		try {
			// The lock must exist before the subscription below, because update() synchronizes on
			// it and can be called as soon as the subscription is made.
			m_lock = new Object();
			m_connection = (ClientDavConnection)connection;
			m_dataModel =  (m_connection).getDataModel();
			// An empty -netz leaves the network object null, and objekteStauBestimmen() then
			// returns without managing any objects.
			if (m_netz.getValue().length() > 0) {
				m_objektVerkehrsModellNetz = m_dataModel.getObject(m_netz.getValue());
			}
			m_atgParameterStauanalyse = m_dataModel.getAttributeGroup("atg.nbaParameterStauanalyse");
			m_aspParameterSoll = m_dataModel.getAspect("asp.parameterSoll");
			
			/** Systemobject des globalen Objekts */
			m_objektNbaGlobal = m_dataModel.getObject(m_global.getValue());
			// Subscribe before waiting. The parameters arrive through update(), which sets
			// m_parameterEmpfangen and wakes the waiter.
			empfängerAnmeldenObjekt(this, m_objektNbaGlobal, m_atgParameterStauanalyse, m_aspParameterSoll);

			// Warte bis Parameter empfangen wurden
			synchronized (m_lock) {
				// The flag is checked inside the lock, so a notify sent before this point is not
				// missed. The wait lasts at most 20 * 1000 ms = 20 s. On timeout, start-up
				// continues and the interval may still be null.
				if (!m_parameterEmpfangen) {
					m_lock.wait(20 * 1000);
				}
			}

			try {
				m_libSts = new StrassenTeilSegment(m_connection, m_mq.getValue(), m_netz.getValue(), m_netzGrenze);
				// Both -kb and -ko are required. Without them the process ends with exit status 0
				// before any timer is created.
				if (m_kb.getValue().length() > 0 && m_ko.getValue().length() > 0) {
					m_stauobjektBestimmung = new StauobjektBestimmung(m_connection, m_kb.getValue(), m_ko.getValue(),
							m_netz.getValue(), m_lms.getValue());
				} else {
					m_debug.error("Stauanalyse beenden -> Aufrufparameter -kb/-ko fehlen!");
					System.exit(0);
				}
			} catch (RuntimeException ex) {
				// A RuntimeException from either constructor is printed and passed on to the
				// outer handler, which ends start-up.
				ex.printStackTrace();
				throw ex;
			}

			// Timer init
			m_timerStauobjektBestimmung = new Timer();
			m_timerStauanalyse = new Timer();
			// Must run after m_stauobjektBestimmung is created, because it hands the object list
			// to it.
			objekteStauBestimmen();
			
			// Blocks until an interval has been received and the clock shows second 0. Polling
			// every 100 ms gives about ten checks per second, so the full minute is not skipped,
			// and the first determination starts on a full minute.
			while(m_intervalldauerStauanalyse == null || !isSekundeNull()) {
				Thread.sleep(100);
			}
			System.out.println("-------> Timer Stauanalyse starten <--------");
			
			m_stauobjektBestimmungRun = new StauobjektBestimmungRun(m_stauobjektBestimmung); 
			// The first determination starts immediately, then repeats every interval in ms, e.g.
			// 60000 for one minute. Timer rejects a period of zero or less with an exception,
			// which the outer catch reports before ending the process.
			m_timerStauobjektBestimmung.schedule(m_stauobjektBestimmungRun, 0, m_intervalldauerStauanalyse);
			// This object is itself the watchdog task. It runs every 1000 ms, starting now, to
			// detect interval changes.
			m_timerStauanalyse.schedule(this, 0, 1000);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			m_debug.error("Stauanalyse beenden -> Initialisierung fehlgeschlagen: " + ex);
			System.exit(1);
		}

	}

	
	
	/**
	 * Initialisiere Debugausgabe und Liste der Kommandozeilenparameter
	 */
	public void parseArguments(ArgumentList argumentList) {

		m_debug = Debug.getLogger();
		m_debug.fine("argumentList = " + argumentList);

		m_netz = argumentList.fetchArgument("-netz=");
		m_debug.info("Netz " + m_netz.getValue());
		m_mq = argumentList.fetchArgument("-mq=");
		m_debug.info("mq " + m_mq.getValue());
		m_global = argumentList.fetchArgument("-objektGlobal=");
		m_debug.info("objektGlobal " + m_global.getValue());
		m_kb = argumentList.fetchArgument("-kb=");
		m_debug.info("konfBereich " + m_kb.getValue());
		m_ko = argumentList.fetchArgument("-ko=");
		m_debug.info("konfObjekt " + m_ko.getValue());
		m_lms = argumentList.fetchArgument("-lms=");
		m_debug.info("LMS " + m_lms.getValue());
		m_netzGrenze = argumentList.fetchArgument("-netzGrenze=").asString();
		m_debug.info("NetzGrenze " + m_netzGrenze);

	}

	/**
	 * Start Applikation.
	 */
	public static void main(String[] args) {
		StandardApplicationRunner.run(new StauAnalyse(), args);
	}

	/**
	 * Liefert ein Objekt mit Methoden der Standort-Bibliothek für Straßenteilsegmente, Stauindikatoren und Abschnitt
	 * 
	 * @return Objekt mit Methoden der Standort-Bibliothek. Kann beliebig oft referenziert und verwendet werden
	 */
	public static StrassenTeilSegment libStraßenTeilSegmente() {
		return m_libSts;
	}

	
	/**
	 * Timer Action ausführen
	 */
	public void run() {
		// The stored interval is updated first, so the change is handled only once. A cancelled
		// TimerTask cannot be scheduled again, so a new run object is created. It starts at the
		// next full minute with the new period.
		if (!m_intervalldauerStauanalyse.equals(m_intervalldauerStauanalyseAlt)) {
			m_intervalldauerStauanalyseAlt = m_intervalldauerStauanalyse;
			m_stauobjektBestimmungRun.cancel();
			m_stauobjektBestimmungRun = new StauobjektBestimmungRun(m_stauobjektBestimmung); 
			m_timerStauobjektBestimmung.schedule(m_stauobjektBestimmungRun, bestimmeStartzeitTimer(), m_intervalldauerStauanalyse);
		}
	}

	
	
	/**
	 * Meldet sich für Datenempfang an (von einem spezifischen Objekt)
	 * 
	 * @param empfaenger
	 *            Objekt, das die Empfangsschnittstelle implementiert
	 * @param objekt
	 *            Objekt für das Daten empfangen werden sollen
	 * @param attributGruppe
	 *            Datensatzbeschreibung (ohne Aktualität)
	 * @param aspekt
	 *            Datensatzbeschreibung (ohne Aktualität)
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt,
			AttributeGroup attributGruppe, Aspect aspekt) {
		boolean erfolg = false;

		m_debug.fine("DatenAnmeldenObjekt " + attributGruppe + " " + aspekt + " für " + objekt);
		try {
			DataDescription dataDescription = new DataDescription(attributGruppe, aspekt);
			m_connection.subscribeReceiver(empfaenger, objekt, dataDescription, ReceiveOptions.normal(), ReceiverRole
					.receiver());
			erfolg = true;
		} catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht zum Empfangen angemeldet " + ex.getMessage());
		}

		return erfolg;
	}
	
	
	/**
	 * Verwalte Stauobjekte, neusten Stand immer dem StauobjektBestimmung-Objekt übergeben!
	 */
	protected void objekteStauBestimmen() {

		/** Systemobjekt des Verkehrsmodellnetzes */
		ConfigurationObject nbaSSObjekt = (ConfigurationObject)m_objektVerkehrsModellNetz;
		if (nbaSSObjekt == null) {
			return;
		}
		
		List<SystemObject> staus;
		
		// Staustreckenobjekte abfragen und verwalten
		staus = nbaSSObjekt.getMutableSet("Staus").getElements();
		for (int i = 0; i < staus.size(); i++) {
			// Objects already in the set count as added. Only valid ones created by StauAnalyse
			// end up in the list.
			stauObjektListeVerwalten(false, (DynamicObject) staus.get(i));
		}
		// Liste mit übertragenen Objekten der Stauobjektbestimmung übergeben
		m_stauobjektBestimmung.updateStauObjektListe(m_stauObjekte);


		// Removals are applied before additions. The complete list is then handed over again, so
		// the receiver always sees the current set.
		nbaSSObjekt.getMutableSet("Staus").addChangeListener(new MutableSetChangeListener() {
			public void update(MutableSet mengenInvalidiert, SystemObject[] mehrzuObjekten, 
					SystemObject[] mehrabObjekten) {
				try {
					// Staustreckenobjekte abfragen und verwalten
					for (int i = 0; i < mehrabObjekten.length; i++) {
						DynamicObject entferntesObj = (DynamicObject) mehrabObjekten[i];
						stauObjektListeVerwalten(true, entferntesObj);
					}
					for (int i = 0; i < mehrzuObjekten.length; i++) {
						DynamicObject neuesObjekt = (DynamicObject) mehrzuObjekten[i];
						stauObjektListeVerwalten(false, neuesObjekt);
					}
					// Liste mit übertragenen Objekten der Stauobjektbestimmung übergeben
					m_stauobjektBestimmung.updateStauObjektListe(m_stauObjekte);
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				}

			}
		});
		// Runs after the list was built. Invalid objects were never added to m_stauObjekte, so
		// removing them here only clears the set.
		entferneUngueltigeObjekteAusMenge(nbaSSObjekt, "Staus", staus);

	}

	
	/**
	 * Prüfe ob ein Stauobjekt von der StauAnalyse erzeugt wurde oder ob es vom Erfassungsintervall erzeugt wurde und daher
	 * ignoriert werden soll. In der allgemeinen Situationsquelle (atg.situationsQuelle) wird als Quelle "StauAnalyse" angegeben,
	 * wenn ein Stauobjekt von der StauAnalyse erzeugt wurde.
	 * 
	 * @param stauobjekt Staustreckenobjekt
	 * 
	 * @return Ist das Stauobjekt von der StauAnalyse erzeugt worden, dann true sonst false
	 */
	private boolean isStauobjektVonStauAnalyse(DynamicObject stauobjekt) {

		if (stauobjekt != null) {
			// An object without situation source data is treated as created by StauAnalyse.
			// Otherwise the "Quelle" text must equal m_situationsQuelle exactly.
			Data data = stauobjekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.situationsQuelle"));
			if( data == null ) {
				return true ;
			}
			if (data.getTextValue("Quelle").getValueText().equals(m_situationsQuelle)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Entferne Objekte, die Dynamische Objekte ohne gültigkeit sind aus der Menge der Erfassungsintervall.
	 * 
	 * @param objekt
	 *            Objekt dessen Menge verwaltet wird.
	 * @param mengenName
	 *            Name Menge der entfernt werden soll.
	 * @param elemente
	 *            Liste der Mengenelemente
	 */
	private void entferneUngueltigeObjekteAusMenge(ConfigurationObject objekt, String mengenName,
			List<SystemObject> elemente) {
		for (int j = 0; j < elemente.size(); j++) {
			DynamicObject neuesObjekt = (DynamicObject) elemente.get(j);

			m_debug.fine("Dynamisches Objekt " + neuesObjekt + " in Menge " + mengenName + " Id " + neuesObjekt.getId()
					+ " gültig " + new Date(neuesObjekt.getValidSince()) + " bis "
					+ new Date(neuesObjekt.getNotValidSince()) + " noch gültig " + neuesObjekt.isValid());
			// A failed removal is only printed, and the remaining elements are still checked.
			if (!neuesObjekt.isValid()) {
				try {
					m_debug.config("Entferne ungültiges Objekt " + neuesObjekt + " aus Menge " + mengenName + " Id "
							+ neuesObjekt.getId() + " gültig " + new Date(neuesObjekt.getValidSince()) + " bis "
							+ new Date(neuesObjekt.getNotValidSince()) + " noch gültig " + neuesObjekt.isValid());
					objekt.getMutableSet(mengenName).remove(neuesObjekt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	
	/**
	 * Verwalte Stauobjekte
	 * 
	 * @param konfDatenGeloescht
	 *                Konfigurationsdaten wurden gelöscht (true)
	 * @param stauobjekt
	 *                Stauobjekt, das behandelt / verwaltet werden soll
	 */
	private void stauObjektListeVerwalten(boolean konfDatenGeloescht, DynamicObject stauobjekt) {
		if (stauobjekt == null) {
			return;
		}
		
		if (!isStauobjektVonStauAnalyse(stauobjekt)) {
			m_debug.fine("Stauobjekt " + stauobjekt.getPid() + " nicht von der StauAnalyse erzeugt, wird ignoriert!");
			return;
		} 
		
		// Removal happens regardless of validity. Adding requires a valid object and skips one
		// already present, so the list never holds duplicates.
		if (konfDatenGeloescht) {
			if (m_stauObjekte.contains(stauobjekt)) {
				m_stauObjekte.remove(stauobjekt);
			}
		} else if (stauobjekt.isValid()) {
			if (!m_stauObjekte.contains(stauobjekt)) {
				m_stauObjekte.add(stauobjekt);
			}
		}

	}
	
	/**
	 * Wird von Daten-Interface (Applikationsansicht) aufgerufen: Aktualisiere Parameter für die Stauanalyse-Berechnung. 
	 * 
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
	 */
	public void update(ResultData[] results) {

		for (int i = 0; i < results.length; i++) {
			ResultData resultat = results[i];
			// Only the parameter attribute group is handled. A result without data leaves the
			// interval unchanged, but still releases the waiting initialize().
			if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameterStauanalyse)) {
				if (resultat.hasData()) {
					System.out.println(resultat);
					m_parameterStauanalyse = resultat;
					m_intervalldauerStauanalyse = bestimmeIntervalldauerStauanalyse(resultat);
					// The first received interval also becomes the "old" one, so run() does not
					// reschedule right after initialize() has scheduled with that same value.
					if (m_intervalldauerStauanalyseAlt == null) {
						m_intervalldauerStauanalyseAlt = m_intervalldauerStauanalyse;
					}
					// Listeners are called on the thread that delivers the data.
					fireEvent();
				}
				synchronized (m_lock) {
					// Set in every case, including results without data, so initialize() does not
					// wait the full 20 s.
					m_parameterEmpfangen = true;
					m_lock.notifyAll();
				}
			}
		}
	}

	
	/**
	 * Liefert wahr, wenn die aktuelle Sekunde 0 ist (volle Minute).
	 */
	protected boolean isSekundeNull() {
		// True during the whole first second of a minute, e.g. 10:15:00.000 to 10:15:00.999.
		GregorianCalendar jetzt = new GregorianCalendar();
		int sekunde = jetzt.get(GregorianCalendar.SECOND);
		if (sekunde == 0) {
			return true;
		} 
		return false;
	}

	
	/**
	 * Bestimme die Startzeit für den Timer.
	 */
	protected Date bestimmeStartzeitTimer() {
		GregorianCalendar startzeit = new GregorianCalendar();
		
		// Next full minute, e.g. 10:15:42.300 becomes 10:16:00.000. At exactly 10:15:00.000 the
		// result is 10:16:00.000, never the current instant.
		startzeit.add(Calendar.MINUTE, 1);
		startzeit.set(Calendar.SECOND, 0);
		startzeit.set(Calendar.MILLISECOND, 0);
		
		return startzeit.getTime();
	}
	
	
	/**
	 * Bestimme die aktuelle Intervalldauer für die Stauanalyse.
	 * @param ergebnis Parameterdatensatz der Stauanalyse
	 * @return Aktuelle Intervalldauer
	 */
	protected Long bestimmeIntervalldauerStauanalyse(ResultData ergebnis) {
		// null means no interval. initialize() keeps waiting, and getIntervalldauerStauanalyse()
		// returns 0.
		if (ergebnis == null) {
			return null;
		}
		
		Data datenSatz = ergebnis.getData();
		if (datenSatz == null) {
			return null;
		}
		
		// Interval in milliseconds, e.g. one minute gives 60000.
		return datenSatz.getTimeValue("Intervalldauer").getMillis();
	}



	/** Liefert das Objekt des Verkehrsmodellnetzes */
	public static SystemObject getObjektVerkehrsModellNetz() {
		return m_objektVerkehrsModellNetz;
	}
	

	/** Liefert die Intervalldauer für die Stauanalyse */
	public static long getIntervalldauerStauanalyse() {
		// Returns 0 as long as no parameters have been received.
		if (m_intervalldauerStauanalyse != null) {
			return m_intervalldauerStauanalyse;
		} else {
			return 0L;
		}
	}
	
	
	/** Liefert Parameter für die Stauanalyse */
	public static ResultData getParameterStauanalyse() {
		return m_parameterStauanalyse;
	}
	

	/**
	 * Fügt einen Listener hinzu, welcher bei einem Ereignis benachrichtigt wird.
	 * 
	 * @param listener Listener der hinzugefügt werden soll
	 */
	public static void addListener(IStauAnalyse listener) {
		// Adding the same listener twice keeps one entry.
		if (!m_listener.contains(listener)) {
			m_listener.add(listener);
		}
		// Called on every add, even a repeated one. The argument is null until parameters have
		// been received.
		listener.updateParameterStauAnalyse(m_parameterStauanalyse);
	}

	
	/**
	 * Entferne einen Listener. Einmal gelöscht wird dieser nicht mehr über Ereignisse benachrichtigt.
	 * 
	 * @param listener
	 *            Listener der entfernt werden soll
	 */
	public static void removeListener(IStauAnalyse listener) {
		if (m_listener.contains(listener)) {
			m_listener.remove(listener);
		}
	}

	/**
	 * Feuert ein Ereignis, das an benachrichtigte Listener übertragen wird.
	 */
	protected void fireEvent() {
		for (IStauAnalyse iStauAnalyse : m_listener) {
			System.out.println("iStauAnalyse " + iStauAnalyse);
			iStauAnalyse.updateParameterStauAnalyse(m_parameterStauanalyse);
		}
	}


	/**
	 * Liefert Textuelle Beschreibung der Situationsquelle. Zur Zeit 'StauAnalyse'.
	 * @return Status der StauAnalyse. Zur Zeit 'StauAnalyse'.
	 */
	public static String getSituationsQuelle() {
		return m_situationsQuelle;
	}
	

}
