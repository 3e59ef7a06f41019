package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitenListener;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Klasse, die eine Liste der betrachteten Ursachen-Objekte verwaltet und dem Algorithmusrahmen bei Änderungen meldet. Singleton.
 */
public class Ursacheneinheiten implements MutableSetChangeListener {

	// statische Basisvariablen
	/**
	 * Das Objekt zur Ausgabe der Debugeinträge des Algorithmusrahmens
	 */
	private static Debug m_debug;

	/**
	 * Die Datenverteerverbindung
	 */
	private ClientDavConnection m_connection;

	/**
	 * Das Datenmodell des Datenverteilers
	 */
	private DataModel m_dataModel;

	/**
	 * Die Parameter des Algorithmusrahmens
	 */
	private ConfigurationObject m_sba;
	
	/**
	 * Wurde die KLasse bereits initialisiert?
	 */
	private boolean m_initialisiert = false;

	/**
	 * Liste der betrachteten Objekte
	 */
	private List<DynamicObject> m_ursachenEinheiten;

	/**
	 * HashMap der Verknüpfung von Ursacheneinheit und Objekt in Form von <PID Ursache,Ursacheneinheit>
	 * (Eindeutigkeit bezieht sich hierbei nur auf algstesba)
	 */
	private Map<String,Ursacheneinheit> m_mapDerUrsachenEinheiten = Collections.synchronizedMap(new HashMap <String, Ursacheneinheit>());
	
	/**
	 * Name der Menge der betrachteten Ursachen
	 */
	private final String m_mengeUrsacheneinheiten = "UrsachenEinheiten";

	/**
	 * Vector der Ursachen-Typen
	 */
	protected Vector<String> m_ursacheneinheitTypen = new Vector<String>();

	/**
	 * Listener
	 */
	private IUrsacheneinheitenListener m_listener;
    
    /**
     * Liefert die Singletoninstanz der Klasse
     * 
     * @return Instanz der Klasse
     */
    public static Ursacheneinheiten getInstanz(){
        // The instance is created on the first call, when the JVM initialises Inner, and class
        // initialisation makes that creation thread-safe.
        return Inner.INSTANCE;
    }
    
    /**
     * Inneres Singleton
     */
    public static class Inner{
        /**
         * Die statische Instanz
         */
        private static Ursacheneinheiten INSTANCE = new Ursacheneinheiten();

        private Inner(){
        }
    }
    	
	/**
	 * Privater Konstruktor für Singleton
	 */
	private Ursacheneinheiten(){
		
	}
    
    /**
     * Initialisiert alle statischen Instanzvariablen der Klasse
     * 
     * @param listener
     * 				der Listener der Klasse
     * @param connection
     *            Verbindung zum Datenverteiler
     * @param sba
     *            Objekt der Parametrierung des Algorithmusrahmens
     * @param aspektVerkehr
     *            Aspekt unter dem die Daten gesendet werden.
     * @param ursacheneinheitenTyp
     * 			  der Typ der zu berücksichtigenden Urache-Objekten
     */
    public void initialisieren(IUrsacheneinheitenListener listener, ClientDavConnection connection, SystemObject sba, Aspect aspektVerkehr, Vector<String> ursacheneinheitenTyp){
        // Must run before update or any getter, since m_debug, m_ursachenEinheiten and m_listener
        // are only set here.
        m_debug = Debug.getLogger();
        m_connection = connection;
        m_dataModel = m_connection.getDataModel();
        m_listener = listener;
        m_ursacheneinheitTypen = ursacheneinheitenTyp;

        // Liste einrichten
        m_ursachenEinheiten = new ArrayList<DynamicObject>();
        
        // Without sba no change listener is registered and m_initialisiert stays false. The list
        // stays empty, so the getters return empty lists.
        if (sba != null){
        	m_sba = ((ConfigurationObject) sba);
        	// nun initiale Anmeldungen der Objekte
        	m_sba.getMutableSet(m_mengeUrsacheneinheiten).addChangeListener(this);
        	ursachenEinheitObjekteBestimmen();
            m_initialisiert = true;
        }        
        
        System.out.println("Verwaltung der UrsachenEinheiten initialisiert (" + m_initialisiert + ")");
    }

	@SuppressWarnings("unchecked")
	@Override
	public void update(MutableSet mutableSet, SystemObject[] hinzugefuegteObjekte, SystemObject[] entfernteObjekte) {
		List<Ursacheneinheit> updateHinzuCollection = new ArrayList<Ursacheneinheit>();
		List<Ursacheneinheit> updateWegfallCollection = new ArrayList<Ursacheneinheit>();
		Ursacheneinheit objektErstellt;
		
		// Removals are handled before additions. An object removed and added in the same event
		// therefore ends up registered again.
		for (int i=0;i<entfernteObjekte.length;++i){
			// Mode 0 removes. The result is null when the type does not match or no
			// Ursacheneinheit was stored, so the lists passed to the listener may contain null
			// entries.
			objektErstellt = ursachenEinheitenListeVerwalten((DynamicObject)entfernteObjekte[i], 0);
			updateWegfallCollection.add(objektErstellt);
		}
		for (int i=0;i<hinzugefuegteObjekte.length;++i){
			// Mode 1 adds. The result is null for non-matching types, invalid objects or objects
			// already in the list.
			objektErstellt = ursachenEinheitenListeVerwalten((DynamicObject)hinzugefuegteObjekte[i], 1);
			updateHinzuCollection.add(objektErstellt);
		}
		
		m_listener.updateUrsachenEinheiten(updateHinzuCollection, updateWegfallCollection);
		
		System.out.println("aktuelle Liste der UrsachenEinheiten " + m_ursachenEinheiten.toString());
		m_debug.fine("aktuelle Liste der UrsachenEinheiten " + m_ursachenEinheiten.toString());
		
	}
	
	/**
	 * Methode, die die Ursachen-Liste (m_ursachenEinheiten) beim Hinzufuegen und Entfernen von Objekten verwaltet.
	 * 
	 * @param objekt
	 *            das hinzugefuegte bzw. entfernte Objekt.
	 * @param modus
	 * 			  Hinzufuegen (1), Entfernen (0)
	 * @return die erstellte bzw. entfernte Ursacheneinheit oder null
	 */
	private Ursacheneinheit ursachenEinheitenListeVerwalten(DynamicObject objekt, int modus){
		
		// erfüllt das Objekt einen der gesuchten Typen?
		boolean passend = false;
		
		Ursacheneinheit objektErstellt = null;
		
		if (objekt == null){
			return null;
		}
		
		// erfüllt das Objekt einen der gesuchten Typen?
		String type = objekt.getType().getPid();
		// Only an exact type Pid match counts. Subtypes of a listed type are not accepted.
		for (String ursTyp : m_ursacheneinheitTypen){
			if (type.equals(ursTyp)){
				passend = true;
				break;
			}
		}
		
		// Wenn die Prüfung ein negatives Ergebnis liefert, ist die Abhandlung an dieser Stelle beendet.
		if (passend == false){
			return null;
		}
		
		if (modus == 1){
			
			// If creating its Ursacheneinheit throws below, the object is taken out of the list
			// again, so a later addition can create it anew.
			if (objekt.isValid() && !m_ursachenEinheiten.contains(objekt)){
				m_ursachenEinheiten.add(objekt);
				
				try{
					if (m_listener != null){
						objektErstellt = m_listener.objektUrsacheneinheitErstellen(objekt);
						// The map is keyed by object Pid, so a second object with the same Pid
						// would replace the first entry.
						m_mapDerUrsachenEinheiten.put(objekt.getPid(), objektErstellt);
					}
				}catch (Exception ex){
					ex.printStackTrace();
					m_ursachenEinheiten.remove(objekt);
				}
				
				System.out.println("UrsachenEinheit " + objekt.getPid() + " in Liste eingetragen");
				m_debug.fine("UrsachenEinheit " + objekt.getPid() + " in Liste eingetragen");
			}
		}
		if (modus == 0){
			// The object leaves the list even when it has no map entry. In that case null is
			// returned.
			m_ursachenEinheiten.remove(objekt);
			if (m_mapDerUrsachenEinheiten.containsKey(objekt.getPid())) {
				objektErstellt = m_mapDerUrsachenEinheiten.get(objekt.getPid());
				// Data subscriptions are cancelled before the map entry is dropped, while the unit
				// is still reachable.
				objektErstellt.alleDatenAbmelden();
				
				m_mapDerUrsachenEinheiten.remove(objekt.getPid());
				
				System.out.println("UrsachenEinheit " + objekt.getPid() + " aus Liste gelöscht");
				m_debug.fine("UrsachenEinheit " + objekt.getPid() + " aus Liste gelöscht");
			}

		}
		
		return objektErstellt;
	}
	
	/**
	 * Methode zur initialen (hierarchischen) Bestimmung der betrachteten Ursachen-Objekte.
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void ursachenEinheitObjekteBestimmen() {
		
		if (m_sba == null){
			return;
		}
		
		// The initial scan reports every element as added, with an empty removal list.
		List<SystemObject> elemente = m_sba.getMutableSet(m_mengeUrsacheneinheiten).getElements();
		List<Ursacheneinheit> updateHinzuCollection = new ArrayList<Ursacheneinheit>();
		List<Ursacheneinheit> updateWegfallCollection = new ArrayList<Ursacheneinheit>();

		Ursacheneinheit objektErstellt;
		
		for(int i=0;i<elemente.size();++i){
			objektErstellt = ursachenEinheitenListeVerwalten((DynamicObject) elemente.get(i), 1);
			updateHinzuCollection.add(objektErstellt);
		}
		m_listener.updateUrsachenEinheiten(updateHinzuCollection, updateWegfallCollection);

	}

	public boolean isInitialisiert() {
		return m_initialisiert;
	}
	
	/**
     * Liefert eine Liste der bisher bearbeiteten UrsachenEinheiten-Objekte
     * 
     * @return Liste der verwalteten Objekte
     */
	public List<DynamicObject> getUrsachenEinheitenListe(){
		// Returns the internal list itself, not a copy.
		return m_ursachenEinheiten;
	}
	
	/**
     * Liefert eine Liste der bisher bearbeiteten UrsachenEinheiten-Objekte mit dem gesuchten Typ
	 * @return Liste der bisher bearbeiteten UrsachenEinheiten-Objekte mit dem gesuchten Typ
     */
	public List<Ursacheneinheit> getObjekteUrsachenEinheitTyp(String type) {
		// null only before initialisieren has run.
		if (m_ursachenEinheiten != null) {
			
			List<Ursacheneinheit> elemente = new ArrayList<Ursacheneinheit>();
			Ursacheneinheit ausgabe;
			for (int i=0;i<m_ursachenEinheiten.size();++i){
				// Objects without a stored Ursacheneinheit are skipped. The result follows list
				// order and is filtered by exact type Pid.
				ausgabe = m_mapDerUrsachenEinheiten.get(m_ursachenEinheiten.get(i).getPid());
				if ((ausgabe != null) && (ausgabe.getObjekt().getType().getPid().equals(type))) {
					elemente.add(ausgabe);
				}
			}
			
			return elemente;
		}
		return null;
	}
	
	/**
     * Liefert eine Liste der bisher bearbeiteten UrsachenEinheiten
	 * @return Liste der bisher bearbeiteten UrsachenEinheiten
     */
	public List<Ursacheneinheit> getObjekteUrsachenEinheit() {
		if (m_ursachenEinheiten != null) {
			
			List<Ursacheneinheit> elemente = new ArrayList<Ursacheneinheit>();
			Ursacheneinheit ausgabe;
			for (int i=0;i<m_ursachenEinheiten.size();++i){
				ausgabe = m_mapDerUrsachenEinheiten.get(m_ursachenEinheiten.get(i).getPid());
				if ((ausgabe != null)) {
					elemente.add(ausgabe);
				}
			}
			
			return elemente;
		}
		return null;
	}
}
