/*
 * Runs as a standard application that tracks construction sites (Baustellen) of a traffic network
 * and hands the current list to BaustellenMeldung, which then checks it once per second on a timer
 * thread. parseArguments runs first and stores the command-line arguments and the logger.
 * initialize then resolves configuration objects, builds the road-segment handles, and fills two
 * static maps: line reference to measuring cross-sections with offsets, and real cross-section to
 * NBA cross-section pid. It also registers a change listener on the network's Baustellen set. The
 * static getters expose the connection, the maps and the object lists to other classes; they
 * return null or empty results until initialize has filled them.
 */
package de.aldenor.ste.vza.verkehrsSituation;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.vza.lib.MessQuerschnitt;
import de.aldenor.ste.mpa.lib.StrassenSegment;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Die Main-Methode der Applikation wurde direkt in dieser Klasse implementiert.
 */
public class VerkehrsSituation
extends TimerTask
implements StandardApplication {

	private static Debug _debug;
	private static ClientDavConnection _connection;
	private static DataModel _KONFIGURATION;
	private SystemObject _verkehrsModell = null;
	private List<DynamicObject> _baustelle;
	private static StrassenTeilSegment _libSts;
	private StrassenSegment _ss;

	ArgumentList.Argument argument_verkehrsModell;
	ArgumentList.Argument argument_organisation;
	ArgumentList.Argument argument_mqs;
	ArgumentList.Argument kb;
	private String _kb;
    private String[] _kb_liste = new String[] {};
    private BaustellenMeldung _baustellenmeldung;
    private static HashMap<String, Vector<MessQuerschnitt>> tmqToss = new HashMap<String, Vector<MessQuerschnitt>> ();
    private static HashMap<String, String> tmqToNbamq = new HashMap<String, String> ();
    private SystemObject _organisation;
    private static List<SystemObject> _organisationsobjekte = new ArrayList<SystemObject>();
    private String newBd;
    
	/**  Konstruktor */
	public VerkehrsSituation() {}

	/** Verwaltungsmethoden */
	public void initialize(ClientDavInterface connection) throws Exception {
		// Only runtime exceptions are caught here; they are printed and rethrown, while checked
		// exceptions from the configuration calls pass straight through to the caller.
		try{
			_connection = (ClientDavConnection)connection;
			_KONFIGURATION = _connection.getDataModel();
			_baustelle = new ArrayList<DynamicObject>();
			_organisation = _KONFIGURATION.getObject(argument_organisation.getValue());
			
			// With an empty -netz value _verkehrsModell stays null, so objekteBaustelleBestimmen
			// returns early and no construction sites are tracked. The -kb value is also only read
			// in that case.
			if(argument_verkehrsModell.getValue().length()>0){
				_verkehrsModell = _KONFIGURATION.getObject(argument_verkehrsModell.getValue());
	            _kb = kb.asString();			
	            if (_kb.length() > 0){
		               // The colon separates configuration areas, so "kb.a:kb.b" yields two
		               // entries, each logged below.
		               _kb_liste= _kb.split(":");
	            }
	           for(int i = 0; i < _kb_liste.length; i++){
		         _debug.info("kb_liste --> " + _kb_liste[i]);
	           }
			}
			
			/**
			 * Handle für die verwendeten libStraßenTeilSegmente der Verkehrssteuerung
			 */
			_libSts = new StrassenTeilSegment(_connection, argument_mqs.getValue(),argument_verkehrsModell.getValue(), newBd);
			/**
			 * Handle für das verwendete libStraßenSegmente der Verkehrssteuerung
			 */
			_ss = _libSts.libStraßenSegment();
			
			// The empty argument makes objektListeErstellen search every configuration area, so
			// all virtual cross-sections end up in the static list returned by
			// getObjekteMessQuerschnitteVirtuell.
			objektListeErstellen(_KONFIGURATION, "typ.messQuerschnittVirtuell", "", _organisationsobjekte);
			// The message object has to exist before objekteBaustelleBestimmen, because each
			// construction site handled there calls _baustellenmeldung.update.
			_baustellenmeldung=new BaustellenMeldung(_connection, _organisation);
	        bildeListeMqToSs();
	        bildeListeMqToNbaMq();
			objekteBaustelleBestimmen();
			/**
			 *  Timer benutzen, um regelmäßig BaustellenMeldungPrüfen() zu starten
			 */
			Timer _timer = new Timer();
			// Scheduled last, with no delay and then a 1000 ms period, so run() finds
			// _baustellenmeldung already set. This instance is itself the TimerTask, so it can be
			// scheduled only once.
			_timer.schedule(this, 0,  1000 );
		}
		catch(RuntimeException e){
		  e.printStackTrace();
		  throw e;
		}
	}

	public void parseArguments(ArgumentList argumentList) {
		 // The logger is fetched here because parseArguments runs before initialize, which already
		 // uses _debug.
		 _debug = de.aldenor.sys.funclib.debug.Debug.getLogger();
		 _debug.fine("argumentList = " + argumentList);
		 /**
		  * Argument für das abzufragende Netz
		  */
		 argument_verkehrsModell = argumentList.fetchArgument("-netz=");
		 _debug.info("Netz " + argument_verkehrsModell.getValue());
		 /** Konfigurationsbereich */
		 kb = argumentList.fetchArgument("-kb=");
		 _debug.info("Konfigurationsbereich " + kb.getValue());
		 
		 /**
		  * Argument für das globale Objekt
		  */
		 argument_organisation = argumentList.fetchArgument("-objektGlobal=");
		 _debug.info("objektGlobal " + argument_organisation.getValue());
		 
		 /**
		  * Argument für die Messquerschnitte
		  */
		 argument_mqs = argumentList.fetchArgument("-mq=");
		 _debug.info("mq " + argument_mqs.getValue());
		 /**
		  * Argument für die Netzgrenze
		  */
		 newBd = argumentList.fetchArgument("-netzGrenze=").asString();
		 _debug.info("NetzGrenze " + newBd);
	}

	/** <b>Main-Methode der Applikation.</b>*/
	public static void main( String[] args ) {
		StandardApplicationRunner.run( new VerkehrsSituation(), args );
	}

	/** Methode benutzt von java.util.Timer für die Applikationshandlung. */
	public void run() {
		// Runs on the Timer thread once per period.
		_baustellenmeldung.BaustellenMeldungPrüfen();
	}

    /**
     * Zugriff auf die in der Applikation verwendeten Straßenteilsegmente
     * @return verwendete Straßenteilsegmente
     */
    public static StrassenTeilSegment libStraßenTeilSegmente() {
        // Null until initialize has created the handle.
        return _libSts;
    }
	
	protected void objekteBaustelleBestimmen() {
		// Casting null yields null, so a missing network is caught by the check below.
		ConfigurationObject _verkehrsModellObjekt = (ConfigurationObject)_verkehrsModell;
		if(_verkehrsModellObjekt == null) {
			return;
		} // end if
		
        MutableSet _aktBaustellen = _verkehrsModellObjekt.getMutableSet("Baustellen");
        List<SystemObject> _baustellenListe = _aktBaustellen.getElements();
        // Every existing element goes through baustellenListeVerwalten, so the message object
        // receives one update per element during start-up.
        for (int i=0; i < _baustellenListe.size(); i++) {
            DynamicObject _baustelle = (DynamicObject)_baustellenListe.get(i);
            baustellenListeVerwalten(_baustelle);
        }
        
        // The listener gets one pass per change. negativeListe holds the added elements, which go
        // through baustellenListeVerwalten; it decides by isValid() whether to keep or drop each one.
        // positiveListe holds the removed elements, which are dropped.
        _aktBaustellen.addChangeListener(new MutableSetChangeListener(){
			public void update(MutableSet arg0, SystemObject[] negativeListe, SystemObject[] positiveListe) {
				try{
					// Each removed element triggers its own update with the whole current list, so
					// removing three sites gives three updates.
					for (int i=0; i < positiveListe.length; i++){
						DynamicObject _baustelle = (DynamicObject)positiveListe[i];
						VerkehrsSituation.this._baustelle.remove(_baustelle);
						_baustellenmeldung.update(VerkehrsSituation.this._baustelle);
					}
					for (int i=0; i<negativeListe.length; i++){
						DynamicObject _baustelle = (DynamicObject)negativeListe[i];
						baustellenListeVerwalten(_baustelle);
					} 
					// The loop variables are out of scope here, so _baustelle refers to the
					// instance list of tracked sites.
					System.out.println("Baustellen aktuell "+ _baustelle);
				}
				catch(RuntimeException e){
				  e.printStackTrace();
				}
			}
        });
	}
	/**
	 * The list holds no duplicates: a valid site is added only if it is absent, and an invalid one
	 * is removed. The parameter shadows the field, hence this._baustelle. The full list is passed
	 * on even when nothing changed.
	 */
	private void baustellenListeVerwalten(DynamicObject _baustelle) {
		if (_baustelle == null) {
			return;
		} // end if
		if (_baustelle.isValid()) {
			if (!this._baustelle.contains(_baustelle)){
				this._baustelle.add(_baustelle);
			} // end if
		} else {
			this._baustelle.remove(_baustelle);
		} // end else
		_baustellenmeldung.update(this._baustelle);
	}
    /**
     * Only cross-sections with data in atg.punktLiegtAufLinienObjekt whose line reference lies in
     * the network are entered. An empty type list builds nothing; only a missing type or a null
     * list throws.
     */
    private void bildeListeMqToSs() throws Exception
    {
        ConfigurationObject messQuerschnitt = null;
        SystemObjectType type = _KONFIGURATION.getType("typ.messQuerschnittAllgemein");
        if(type == null) {
            System.out.println("Fehler bei Ausführung: Typ 'typ.messQuerschnittAllgemein' nicht gefunden");
            throw new Exception("Typ nicht gefunden");
        } // if
        List<SystemObject> mqElemente = type.getObjects();

        if(mqElemente == null) {
            System.out.println("Fehler bei Ausführung: keine Elemente vom Typ 'typ.messQuerschnittAllgemein' vorhanden");
            throw new Exception("Keine Elemente gefunden");
        } // if
        for(int i = 0; i < mqElemente.size(); i++) {
            messQuerschnitt = (ConfigurationObject)mqElemente.get(i);
            Data configData = messQuerschnitt.getConfigurationData(_KONFIGURATION.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
            if(configData != null) {
                String linienReferenz = configData.getReferenceValue("LinienReferenz").getValueText();
                long offset = 0;
                if(configData.getScaledValue("Offset").isNumber()){
                    // The cast truncates, so an offset of 123.7 becomes 123. A non-numeric offset
                    // keeps the default of 0.
                    offset = (long)configData.getScaledValue("Offset").floatValue();
                }
                if(_ss.istBestandteilVonNetz(linienReferenz)){
                    // Cross-sections on the same line reference share one Vector, created on first
                    // use and appended to afterwards.
                    Vector<MessQuerschnitt> messquerschnitte = tmqToss.get(linienReferenz);
                    if (messquerschnitte == null){
                        messquerschnitte = new Vector<MessQuerschnitt>();
                        tmqToss.put(linienReferenz, messquerschnitte);
                    }
                    MessQuerschnitt mq = new MessQuerschnitt();
                    mq.setMessQuerschnitt(messQuerschnitt);
                    mq.setOffset(offset);
                    messquerschnitte.add(mq);
                }
            }
        }
    }
    /**
     * Maps the text of each NBA cross-section's MessQuerschnittReal reference to the NBA
     * cross-section's pid. If two NBA cross-sections name the same real one, the later entry
     * overwrites the earlier.
     */
    private void bildeListeMqToNbaMq() throws Exception
    {
        SystemObject nbaMessQuerschnitt = null;
        SystemObjectType type = _KONFIGURATION.getType("typ.nbaMessQuerschnitt");
        if(type == null) {
            System.out.println("Fehler bei Ausführung: Typ 'typ.nbaMessQuerschnitt' nicht gefunden");
            throw new Exception("Typ nicht gefunden");
        } // if
        List<SystemObject> mqElemente = type.getObjects();

        if(mqElemente == null) {
            System.out.println("Fehler bei Ausführung: keine Elemente vom Typ 'typ.nbaMessQuerschnitt' vorhanden");
            throw new Exception("Keine Elemente gefunden");
        } // if
        for(int i = 0; i < mqElemente.size(); i++) {
            nbaMessQuerschnitt = (ConfigurationObject)mqElemente.get(i);
            Data configData = nbaMessQuerschnitt.getConfigurationData(_KONFIGURATION.getAttributeGroup("atg.nbaMessQuerschnitt"));
            if(configData != null) {
                String messQuerschnittReal = configData.getReferenceValue("MessQuerschnittReal").getValueText();
                if(messQuerschnittReal != null){
                    tmqToNbamq.put(messQuerschnittReal, nbaMessQuerschnitt.getPid());
                }
            }
        }
    }
	/**
	 * Methode zur Ermittlung der Objekte der Anwendung.
	 * Die übergebene Liste wird mit den im Argument "argument" angegebenen Objekten gefüllt.
	 * Ist das Argument nicht gesetzt, werden alle Objekte vom Typ typName in der Konfiguration
	 * gesucht
	 * @param _KONFIGURATION
	 * @param typName
	 * @param argument
	 * @param objektListe
	 */
	public void objektListeErstellen(DataModel _KONFIGURATION, String typName, String argument, List<SystemObject> objektListe)
	throws ConfigurationException {
		String[] kBereiche = null;
		List<SystemObject> alle_messQuerschnitt = null;
		
		SystemObjectType type = _KONFIGURATION.getType(typName);
		if(type == null) {
			_debug.error("Gesuchter Objekttyp nicht vorhanden " + typName);
			throw new ConfigurationException("Gesuchter Objekttyp nicht vorhanden " + typName);
		}
		
		/**
		 * Wenn kein Argument übergeben wurde, wird die komplette Konfig gesucht
		 */
		if(argument.length() == 0) {
			_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
			// With no argument every configuration area's pid becomes a search token, so the area
			// branch below collects all objects of the type.
			List<SystemObject> kbTypen = _KONFIGURATION.getType("typ.konfigurationsBereich").getElements();
			kBereiche = new String[kbTypen.size()];
			for(int i = 0; i < kbTypen.size(); i++) {
				kBereiche[i] = ((ConfigurationObject)kbTypen.get(i)).getPid();
			}
		}
		/**
		 * Wenn ein Argument übergeben wurde, gibt es 3 Suchmodi:
		 * 1. Das Argument enthält ein oder mehrere Objekte
		 * 2. Das Argument enthält ein oder mehrere Kofigurationsbereiche.
		 * Dann sind alle vom gesuchten Typ in diesen Bereichen enthalten.
		 * 3. Das Argument enthält Objekte und Kofigurationsbereiche.
		 * (Diese Möglichkeit wird hier nicht geprüft, sondern das etwa enthaltene Objekt
		 * wird in die Liste eingefügt. Alle Kofigurationsbereiche werden in 2. behandelt
		 */
			
		if(argument.length() != 0) {
			_debug.config("Argument '" + argument + " wird verwendet.");
			// Mixed tokens are handled one by one: "mq.1:kb.x" adds mq.1 directly and then every
			// object of the type in area kb.x.
			kBereiche = argument.split(":");
		}
		if(kBereiche == null) {
			return;
		}
		for(int i = 0; i < kBereiche.length; i++) {
			SystemObject objekt = _KONFIGURATION.getObject(kBereiche[i]);
			if(objekt == null) {
				_debug.config("Objekt nicht in Konfiguration " + kBereiche[i]);
				continue;
			}
			/**
			 * 1. Objekt ist explizit enthalten
			 */
			if(objekt.isOfType(typName)) {
				_debug.finer("Einzelobjekt gefunden " + objekt.getPid());
				if(!objektListe.contains(objekt)) {
					objektListe.add(objekt);
					_debug.finest("Objekt in Liste eingefügt " + objekt.getPid());
				}
				else {
					_debug.finest("Objekt schon in Liste vorhanden " + objekt.getPid());
				}
			}
			else if(objekt.isOfType("typ.konfigurationsBereich"))
			/**
			 * 2. Konfigurationsbereich gefunden.
			 * Wenn noch nicht vorhanden, wird eine Liste mit allen Objekten des gesuchten Typs erstellt
			 */
			{
				_debug.finer("Konfigurationsbereich gefunden " + objekt.getPid());
				
				// The full object list of the type is loaded only once and reused for every area
				// token.
				if(alle_messQuerschnitt == null) {
					alle_messQuerschnitt = _KONFIGURATION.getType(typName).getElements();
				}
				
				for(int b = 0; b < alle_messQuerschnitt.size(); b++) {
					SystemObject messQuerschnitt_Nr_b = alle_messQuerschnitt.get(b);
					// The comparison is against the area object named by the token. Objects
					// already in objektListe, including those present before the call, are not
					// added again.
					if(messQuerschnitt_Nr_b.getConfigurationArea().equals(objekt)) {
						if(!objektListe.contains(messQuerschnitt_Nr_b)) {
							objektListe.add(messQuerschnitt_Nr_b);
							_debug.finest("Objekt in Liste eingefügt " + messQuerschnitt_Nr_b.getPid() + " " + messQuerschnitt_Nr_b.getConfigurationArea().getPid());
						}
						else {
							_debug.finest("Objekt schon in Liste vorhanden " + messQuerschnitt_Nr_b.getPid());
						}
					}
				}
			}
			else {
				// Tokens that are neither of the searched type nor a configuration area are logged
				// and skipped.
				_debug.error("Falscher Typ gefunden " + objekt.getPid() + " " + objekt.getType().getPid());
				continue;
			}
		}
	}
    /**
     * Returns the stored Vector itself, so changes a caller makes show up in the shared map. A
     * null or unknown line reference gives null.
     */
    public static Vector<MessQuerschnitt> getMqs(String mq)
    {
    	if(mq!=null)
    		return tmqToss.get(mq);

    	return null;
    }
    /**
     * Key is the text of the real cross-section reference as stored by bildeListeMqToNbaMq; the
     * value is the NBA cross-section's pid.
     */
    public static String getNbaMq(String mq)
    {
        if(mq!=null)
        	return tmqToNbamq.get(mq);

        return null;
    }
    /**
     * Looks up the NBA pid for the real cross-section, then resolves that pid to its object
     * through the data model.
     */
    public static SystemObject getObjektNbaMq(String mq)
    {
        if(mq!=null){
            String pidNbaMq = tmqToNbamq.get(mq);
            return _KONFIGURATION.getObject(pidNbaMq);
        }
        return null;
    }
	public static ClientDavConnection get_connection(){
		return _connection;
	}
	/**
	 * Returns the static list filled during initialize, not a copy.
	 */
	public static List<SystemObject> getObjekteMessQuerschnitteVirtuell(){
		return _organisationsobjekte;
	}
}
