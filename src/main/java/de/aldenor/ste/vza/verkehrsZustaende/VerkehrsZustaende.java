package de.aldenor.ste.vza.verkehrsZustaende;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.vza.lib.StauindikatorDaten;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.ste.vza.lib.VerkehrszustandDaten;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Die Klasse VerkehrsZustaende erstellt Verkehrszustände für Straßenteilsegmente
 */
public class VerkehrsZustaende
extends TimerTask
implements StandardApplication {

	private static Debug m_debug;

    private static ClientDavConnection m_connection = null;
    private static DataModel m_dataModel = null;

    ArgumentList.Argument m_ergebnisWeiterverwenden;
    ArgumentList.Argument m_aspVersenden;
    ArgumentList.Argument m_atgParameterVerkehrszustand;
    ArgumentList.Argument m_mq;
    ArgumentList.Argument m_netz;
    ArgumentList.Argument m_lms;

    private List<SystemObject> m_objekteMessQuerschnitte = new ArrayList<SystemObject>();
    private List<SystemObject> m_objekteStraßenTeilSegmente = new ArrayList<SystemObject>();
    private List<SystemObject> m_objekteStraßenTeilSegmenteAngemeldet = new ArrayList<SystemObject>();

    private HashMap <String, VerkehrszustandStreckenAbschnitt>m_vzStreckenabschnitt = new HashMap<String, VerkehrszustandStreckenAbschnitt>();
    // Map<MQPid, Map<Parametername, VerkehrsstufenMarz-Objekt>>
    private HashMap <String, HashMap<String, VerkehrsstufenMarz>>m_vsMarz = new HashMap<String, HashMap<String, VerkehrsstufenMarz>>();

    // Zuordnung MessQuerschnitt zu NBA-MessQuerschnitt
    // Key ist Pid MessQuerschnittReal in der Konfiguration, Inhalt ist Pid des nbaMessQuerschnitt in der Konfiguration
    private static HashMap <String, String>m_mqToNbaMq = new HashMap<String, String>();

    private ZusammenfassungStauindikatoren m_zsi;
	private VerkehrszustandsklassifizierungTMC m_tmc;
	private static StrassenTeilSegment m_libSts;

    private Vector<Object>m_tasks1 = new Vector<Object>();
    private Vector<Object>m_tasks2 = new Vector<Object>();

    private int m_minUeberdeckungProzent;

    private String m_netzGrenze;

	@Override
	public void initialize(ClientDavInterface cdi) throws Exception {
	      // Verbindung zum Datenverteiler holen:
		m_connection = (ClientDavConnection)cdi;
	    m_dataModel = m_connection.getDataModel();
	    m_libSts = new StrassenTeilSegment(m_connection, m_mq.getValue(), m_netz.getValue(), m_netzGrenze);
        // The order matters. The MQ list must be filled before the VerkehrsstufenMarz and
        // Streckenabschnitt objects are created, because both creation methods iterate over
        // m_objekteMessQuerschnitte. A RuntimeException is printed and passed on, so it leaves
        // initialize, as the checked exceptions from objektListeErstellen and bildeListeMqToNbaMq
        // do, before the timer and threads below are started.
        try {
    	    // Messquerschnitte ermitteln
			objektListeErstellen(m_dataModel, "typ.messQuerschnittAllgemein", m_mq.getValue(), m_objekteMessQuerschnitte);

	     // Liste mit Zuordnung NbaMQ zu MQ erstellen
		    bildeListeMqToNbaMq();

            // Liste der im Netz befindlichen Straßenteilsegmente erstellen und ermitteln
            m_objekteStraßenTeilSegmente = m_libSts.getObjekteStraßenTeilSegmenteMitMqImNetz();

			// Objekte für Verkehrsstufen und Marz-Modul erstellen
			objekteVerkehrsstufenMarzErstellen(m_atgParameterVerkehrszustand.getValue(), m_ergebnisWeiterverwenden.getValue(), m_aspVersenden.getValue());

			objekteVerkehrszustandStreckenabschnittErstellen();

			m_tmc = new VerkehrszustandsklassifizierungTMC(m_lms.getValue(), m_netz.getValue(), m_minUeberdeckungProzent);
			m_zsi = new ZusammenfassungStauindikatoren(m_connection);
        }
        catch(RuntimeException e) {
        	e.printStackTrace();
        	throw e;
        }
             // Timer starten (erster Start nach 0ms, anschließende Ausführungen alle 1 min).
             new java.util.Timer().schedule(this, 0, 60000);

             // Threads starten, die die Marztasks / Publikationen Verkehrszustand Streckenabschnitt abarbeiten
             new Thread(new Task(m_tasks1)).start();
             // Two separate queues and threads: m_tasks1 is handed to every
             // VerkehrszustandStreckenAbschnitt and m_tasks2 to every VerkehrsstufenMarz, so the
             // two kinds of work never wait on each other.
             new Thread(new Task(m_tasks2)).start();
	}

	@Override
	public void parseArguments(ArgumentList list) {
		m_debug = Debug.getLogger();
		m_debug.fine("argumentList = " + list);

		// An empty value makes objektListeErstellen take all configuration areas.
		m_mq = list.fetchArgument("-mq=");
		m_debug.info("mq " + m_mq.getValue());

		m_netz = list.fetchArgument("-netz=");
		m_debug.info("Netz " + m_netz.getValue());

		m_lms = list.fetchArgument("-lms=");
		m_debug.info("LMS " + m_lms.getValue());

		m_atgParameterVerkehrszustand = list.fetchArgument("-atgParameterVerkehrszustand=");
		m_debug.info("atgParameterVerkehrszustand " + m_atgParameterVerkehrszustand.getValue());

		m_ergebnisWeiterverwenden = list.fetchArgument("-ergebnisWeiterverwenden=");
		m_debug.info("ergebnisWeiterverwenden " + m_ergebnisWeiterverwenden.getValue());

		m_aspVersenden = list.fetchArgument("-aspVersenden=");
		m_debug.info("aspversenden " + m_aspVersenden.getValue());

        // 40 percent is used when the argument is not given.
        m_minUeberdeckungProzent = list.fetchArgument("-minUeberdeckungProzent=40").intValue();
		m_debug.info("minUeberdeckungProzent " + m_minUeberdeckungProzent);

		m_netzGrenze = list.fetchArgument("-netzGrenze=").asString();
		m_debug.info("NetzGrenze " + m_netzGrenze);

	}

	public static void main(String[] args) {
		StandardApplicationRunner.run(new VerkehrsZustaende(), args);
	}

	public static StrassenTeilSegment libStraßenTeilSegmente() {
		return m_libSts;
	}

    /**
     * Fügt der übergebenen Liste alle gefundenen Objekte des gesuchten Typs hinzu.
     * @param dataModel das Datenmodell
     * @param typName Pid des gesuchten Objekttyps
     * @param m_argument durch ':' getrennte Pids von Objekten oder Konfigurationsbereichen, leer für alle Konfigurationsbereiche
     * @param objekt die Liste mit den DAV-Systemobjekten
     * @throws ConfigurationException wenn der gesuchte Objekttyp nicht vorhanden ist
     */
    @SuppressWarnings("unchecked")
    public void objektListeErstellen(DataModel dataModel,String typName, String m_argument, List<SystemObject> objekt) throws ConfigurationException {

  		String pids[] = null;
  		List typElemente = null;

		if(dataModel.getType(typName) == null) {
			throw new ConfigurationException("Gesuchter Objekttyp nicht vorhanden " + typName);
		}

		// Argument nicht vorhanden, alle Konfigurationsbereiche werden verwendet
		if(m_argument.length() == 0) {
			// Uses m_debug, so parseArguments must have run first.
			m_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
			List bereiche = dataModel.getType("typ.konfigurationsBereich").getElements();
			pids = new String[bereiche.size()];
			for(int i = 0; i < bereiche.size(); i++) {
				pids[i] = ((ConfigurationObject)bereiche.get(i)).getPid();
			}
		}

		// Argument vorhanden, verwende Argument 'objekte'
		if(m_argument.length() != 0 ) {
			// erzeugt Array aus Kommandozeilenargument
			m_debug.config("Argument '" + m_argument + " wird verwendet.");
			pids = m_argument.split(":");
		}

		// erstelle Liste mit gewünschten Objekten (liegt in pids[])...
		if(pids != null) {
			for(int i = 0; i < pids.length; i++) {
				SystemObject gefObj = dataModel.getObject(pids[i]);
				if(gefObj != null) {
					// wenn Objekt gefunden und es vom gewünschten Typ ist
					if(gefObj.isOfType(typName)) {
						m_debug.finer("Einzelobjekt gefunden " + gefObj.getPid());
						if(!objekt.contains(gefObj)) {
							objekt.add(gefObj);
							m_debug.finest("MessQuerschnitt in Liste eingefügt " + gefObj.getPid());
						}
						else {
							m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + gefObj.getPid());
						}
					}
					// ... oder Objekt ist ein Konfigurationsbereich
					else if(gefObj.isOfType("typ.konfigurationsBereich")) {
						m_debug.finer("Konfigurationsbereich gefunden " + gefObj.getPid());
						// The type's elements are fetched once, at the first configuration area,
						// and then reused for the following areas.
						if(typElemente == null) {
							typElemente = dataModel.getType(typName).getElements();
						}
						for(int j = 0; j < typElemente.size(); j++) {
							SystemObject objTmp = (SystemObject)typElemente.get(j);
							if(objTmp.getConfigurationArea().equals(gefObj)) {
								if(!objekt.contains(objTmp)) {
									objekt.add(objTmp);
									m_debug.finest("MessQuerschnitt in Liste eingefügt " + objTmp.getPid() + " " + objTmp.getConfigurationArea().getPid());
								}
								else {
									m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + objTmp.getPid());
								}
							}
						}
					}
					// ... oder ein unbekannter Typ
					else {
						m_debug.error("Falscher Typ gefunden " + gefObj.getPid() + " " + gefObj.getType().getPid());
					}
				}
				else {
					// Objekt nicht in Konfiguration vorhanden
					m_debug.config("Objekt nicht in Konfiguration " + pids[i]);
				}
			}
		}
    }

    /**
     * Objekte vom Typ VerkehrsstufenMarz erzeugen
     * @param argumentParameter durch ':' getrennte Parameternamen
     * @param argumentVerwenden durch ':' getrennte Angaben 'Ja'/'Nein', ob das Ergebnis weiterverwendet wird
     * @param argumentVersenden durch ':' getrennte Angaben zum Versenden je Parameter
     */
	private void objekteVerkehrsstufenMarzErstellen(String argumentParameter, String argumentVerwenden, String argumentVersenden) {
		String parameterNamen [] = null;
		String parameterVerwenden[] = null;
		String argumentVersendenParameter [] = null;
		boolean verwenden[] = null;

		// Erstellung der Verkehrsstufen und MARZ-Steuerlogik

		if(argumentParameter.length() == 0) {
			// Kein ArgumentParameter vorhanden, kein Verkehrstufenberechnung
			m_debug.error("Kein Argument '-atgParameterVerkehrszustand' angegeben -> Verkehrstufenberechnung deaktiviert ");
			return;
		}

		// erzeugt Array aus Parameternamen
		m_debug.config("ArgumentParameter '" + argumentParameter + "' wird verwendet.");
		parameterNamen = argumentParameter.split(":");

		m_debug.config("ArgumentVersenden '" + argumentVersenden + "' wird verwendet.");
		argumentVersendenParameter = argumentVersenden.split(":");

		verwenden = new boolean[parameterNamen.length];

		if(argumentVerwenden.length() == 0) {
			// Kein ArgumentVerwenden vorhanden, Ergebnisse werden nicht weiterverwendet
			m_debug.error("Kein Argument '-ergebnisWeiterverwenden' angegeben -> Verkehrstufenberechnung deaktiviert ");
		}
		else {
			// erzeugt Array aus Angaben, die bestimmen, ob Ergebnisse verwendet werden
			m_debug.config("ArgumentVerwenden '" + argumentVerwenden + " wird verwendet.");
			parameterVerwenden = argumentVerwenden.split(":");
		}

		// Für jeden Parameternamen festlegen, ob das Ergebnis weiterverwendet wird
		for(int i = 0; i < parameterNamen.length; i++) {
			// explizite Initialisierung mit false -> keine Parameterverwendung
			verwenden[i] = false;

			// Array enthält nicht so viele Werte ... -> defaultWert 'false' wird verwendet
			if(parameterVerwenden == null || i >= parameterVerwenden.length){
				continue;
			}
			// prüfe, ob der Parameternamen aktiviert ist
			verwenden[i] = parameterVerwenden[i].equals("Ja");
		}

		// für jeden Messquerschnitt werden für jeden Parameter jetzt Objekte angelegt
		for(int i = 0; i < m_objekteMessQuerschnitte.size(); i++) {
			SystemObject obj = m_objekteMessQuerschnitte.get(i);
			HashMap <String, VerkehrsstufenMarz> mqParamIndicators = new HashMap <String, VerkehrsstufenMarz>();
			for(int j = 0; j < parameterNamen.length; j++) {
				// argumentVersendenParameter needs at least as many ':'-separated entries as
				// parameterNamen, otherwise this index throws ArrayIndexOutOfBoundsException.
				mqParamIndicators.put(parameterNamen[j], new VerkehrsstufenMarz(obj, parameterNamen[j], verwenden[j], argumentVersendenParameter[j], m_tasks2));
			}
			m_vsMarz.put(obj.getPid(),mqParamIndicators);
		}
	}

	private void objekteVerkehrszustandStreckenabschnittErstellen() {
    	for(int i = 0; i < m_objekteMessQuerschnitte.size(); i++) {
    		SystemObject o = m_objekteMessQuerschnitte.get(i);
    		m_vzStreckenabschnitt.put(o.getPid(),new VerkehrszustandStreckenAbschnitt(o, m_tasks1));
    	}
	}

	// Die Zuordnung MessQuerschnittReal -> nbaMessQuerschnitt aus der Konfiguration
	// wird hier verwendet, um den nbaMessquerschnitt zu einem MessQuerschnitt zu bestimmen
	private void bildeListeMqToNbaMq() throws Exception {
		// Fills the static map read by getNbaMq and getObjektNbaMq. If two NBA cross sections
		// reference the same MessQuerschnittReal, the one processed later overwrites the earlier
		// entry.
		ConfigurationObject object = null;

		/* Alle Objekte des Typs nbaMessquerschnitt werden verwendet */

		SystemObjectType messQuerschnittType = m_dataModel.getType("typ.nbaMessQuerschnitt");
		if(messQuerschnittType == null){
			System.out.println("Fehler bei Ausführung: Typ 'typ.nbaMessQuerschnitt' nicht gefunden");
			throw new Exception("Typ nicht gefunden") ;
		}

		List messQuerschnittList = messQuerschnittType.getObjects();
		if(messQuerschnittList == null){
			System.out.println("Fehler bei Ausführung: keine Elemente vom Typ 'typ.nbaMessQuerschnitt' vorhanden");
			throw new Exception("Keine Elemente gefunden") ;
		}

		Data nutzdaten = null;
		for(int i = 0; i < messQuerschnittList.size(); i++) {
			object = (ConfigurationObject)messQuerschnittList.get(i);

			// Aus dem Datensatz werden die Pid der Messquerschnitte ausgelesen
			// und dann in einer Zuordnung gespeichert
		    nutzdaten = object.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaMessQuerschnitt"));

		    // Konfigurationsdatensatz einlesen
			if(nutzdaten != null){
				// The key is the value text of the reference, which the lookups later compare with
				// an MQ pid.
				String resultMQ = nutzdaten.getReferenceValue("MessQuerschnittReal").getValueText();
				if(resultMQ != null){
					m_mqToNbaMq.put(resultMQ,object.getPid());
				}
			}
		}
	}

	/**
	 * Liefert die Pid des NBA-MessQuerschnitts für den übergebenen Messquerschnitt (sofern vorhanden, sonst
	 * null)
     * @param mqPid Pid des Messquerschnitts
	 * @return Pid des NBA-MessQuerschnitts
	 */
	public static String getNbaMq(String mqPid) {
		if(mqPid != null){
			return m_mqToNbaMq.get(mqPid);
		}
		return null;
	}

	/**
	 * Returns null when mqPid is null or when no NBA cross section is mapped to it.
	 */
	public static SystemObject getObjektNbaMq(String mqPid) {
		SystemObject mq = null;
		if(mqPid != null){
			String nbaMq = m_mqToNbaMq.get(mqPid);
			if(nbaMq != null){
				mq = m_dataModel.getObject(nbaMq);
			}
		}
		return mq;
	}

	public static ClientDavConnection get_connection(){
    	return m_connection;
    }

	public void run() {
		// Wird jede Minute ausgeführt

    	System.out.println("Verkehrszustände für (" + m_objekteStraßenTeilSegmente.size() + ") StraßenTeilSegmente berechnen");
    	for(int i = 0; i < m_objekteStraßenTeilSegmente.size(); i++) {
    		/* Es werden noch die Daten der zugeordneten MQ-Objekte abgefragt */

    		SystemObject o = m_objekteStraßenTeilSegmente.get(i);
    		// Progress is logged only for every tenth segment, to keep the output small.
    		if(i%10 == 0)
    			System.out.println("Aktueller zu bearbeitender Index=" + i+ " STS " + o);
    		// One list per MQ, in the sorted order of the MQs on the segment.
    		Vector <List<StauindikatorDaten>>listenStauindikatorenProStauindikatorartMq = new Vector <List<StauindikatorDaten>>();
    		Vector <VerkehrszustandDaten>listeVerkehrszustandDaten = new Vector <VerkehrszustandDaten>();
    		Vector <SystemObject> mqsInSegment = libStraßenTeilSegmente().getMqsStsSortiert(o.getPid());
    		if(mqsInSegment != null) {
       		    System.out.println("Anzahl der MQ auf dem STS (" + mqsInSegment.size() + ")");
           		for(int j = 0; j <  mqsInSegment.size(); j++) {
           			SystemObject mq = mqsInSegment.get(j);
           			List <StauindikatorDaten>listeStauindikatorDaten = new ArrayList<StauindikatorDaten>();
           			// An MQ without an entry here contributes no list at all, not even its
           			// Streckenabschnitt or TMC indicators. This applies to every MQ when
           			// -atgParameterVerkehrszustand is empty, because m_vsMarz then stays empty.
           			HashMap <String, VerkehrsstufenMarz>parameter = m_vsMarz.get(mq.getPid());
           			if(parameter != null) {
           				// The iteration order of HashMap keys is unspecified, so the indicators
           				// inside one MQ list do not follow the order of the parameter argument.
           				Iterator <String>iter = parameter.keySet().iterator();
           				while(iter.hasNext()) {
           					String name = iter.next();
           					VerkehrsstufenMarz vstufe = parameter.get(name);
           					if(vstufe != null) {
           						StauindikatorDaten staud = vstufe.getStauindikator();
           						if(staud != null && vstufe.isErgebnisWeiterverwenden()) {
                                    listeStauindikatorDaten.add(staud);
           						}
           					}
	           			}
           				VerkehrszustandStreckenAbschnitt vzSegment = m_vzStreckenabschnitt.get(mq.getPid());
           				if(vzSegment != null) {
           					StauindikatorDaten staud = vzSegment.getStauindikator();
           					if(staud != null) {
           						listeStauindikatorDaten.add(staud);
           					}
           					VerkehrszustandDaten vzs = vzSegment.getVerkehrszustandDaten();
           					if(vzs != null) {
           						listeVerkehrszustandDaten.add(vzs);
           					}
           				}
           				StauindikatorDaten staudTmc = m_tmc.bearbeiten(mq.getPid());
           				if(staudTmc != null) {
           					listeStauindikatorDaten.add(staudTmc);
           				}
           				// Achtung: auch wenn MQ-Daten fehlen - weil nicht übermittelt - wird ein Objekt hinzugefügt
           				listenStauindikatorenProStauindikatorartMq.add(listeStauindikatorDaten);
           			}
           		}

           		// Die Datensätze für den Stauindikator werden erzeugt
           		if(m_zsi.berechnen(o, listenStauindikatorenProStauindikatorartMq, listeVerkehrszustandDaten)) {
           			// Sending is registered once per segment, on the first successful calculation
           			// only; later minutes just publish.
           			if(!m_objekteStraßenTeilSegmenteAngemeldet.contains(o)) {
           				m_objekteStraßenTeilSegmenteAngemeldet.add(o);
           				m_zsi.objektSendenAnmelden(o);
           			}
               		m_zsi.publizierenListe(o);
           		}
    		}
    	}
	}

	class Task implements Runnable {

		Vector<Object>m_tasks;

		public Task(Vector<Object> tasks) {
			m_tasks = tasks;
		}

		/**
		 * One worker thread per queue runs the entries strictly one after another, oldest first,
		 * since entries are taken from index 0. Every entry must be a Runnable; anything else
		 * throws a ClassCastException, and the exception ends this thread for good.
		 */
		public void run() {
			while(true) {
				if(m_tasks.size() > 0) {
					((Runnable)m_tasks.remove(0)).run();
				}
				else {
					try {
						// The thread only waits on the queue's own monitor, so it resumes when a
						// producer calls notify or notifyAll on that same Vector instance.
						synchronized(m_tasks) {
							if(m_tasks.size() == 0) {
								m_tasks.wait();
							}
						}
					}
					catch(InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
