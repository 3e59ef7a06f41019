package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Diese Klasse verwaltet die Objekte Staus und wertet
 * für die Abfragen die Daten aus.
 * 
 * Die Klasse Staus ist über das Interface Engpass erreichbar.
 *
 */

public class Staus implements MutableSetChangeListener, Engpass{

	/**
	 * Logger
	 */
	private static Debug m_debug;
	
	/**
	 * Verbindung zum Datenverteiler
	 */
	private static ClientDavConnection m_connection;
	
	/**
	 * Datenmodell
	 */
	private static DataModel m_dataModel;
	
	/**
	 * Liste der aktuell gültigen dynamischen Stau-Objekte aus der Menge "Staus"
	 */
	private List<DynamicObject> m_listeEngstellen;
	
	/**
	 * System Objekt des Verkehrsmodell-Netzes
	 */
	private ConfigurationObject m_verkehrsModellNetz;
		
	/**
	 * Damit im Update keine komischen Datenwerte übergeben.
	 */
	private boolean m_initialisiert = false;

	
	/**
	 * Liste der aktuellen "Staus". Key ist der Staupid 
	 */
	private HashMap<String, Stau> m_staus = new HashMap<String, Stau>(); 

		
	/**
	 * Each constructor call overwrites the static logger, connection and data model, so they are
	 * shared by all instances. With a null pid no listener is registered, the map stays empty,
	 * every query answers "no congestion" and isInitialisert stays false.
	 */
	public Staus(ClientDavConnection connection, String pidVerkehrsModellNetz) {
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		
		if(pidVerkehrsModellNetz != null){
			m_verkehrsModellNetz = (ConfigurationObject) m_dataModel.getObject(pidVerkehrsModellNetz);
			m_listeEngstellen = new ArrayList<DynamicObject>();
			// The listener is registered before the initial scan. A congestion object reported
			// both by the scan and by update is still entered once, because
			// engstellenListeVerwalten checks the list first.
			m_verkehrsModellNetz.getMutableSet("Staus").addChangeListener(this);
			objekteEngstelleBestimmen();
			// Set only after the initial scan, so callers can wait until the existing congestion
			// objects are loaded.
			m_initialisiert = true;	
			System.out.println("Verwaltung dyn. Objekte Stau initialisiert -> " + pidVerkehrsModellNetz);
		}
	}
	
	
	
	/**
	 * Trägt alle Staus aus der Menge "Staus" des Verkehrsmodell-Netzes in die Liste der Engstellen ein.
	 */
	protected void objekteEngstelleBestimmen(){
		if(m_verkehrsModellNetz == null){
			return;
		}
		
		List<SystemObject> listeStaus = m_verkehrsModellNetz.getMutableSet("Staus").getElements();
		for(int i=0; i< listeStaus.size(); i++){
			DynamicObject stau = (DynamicObject) listeStaus.get(i);
			System.out.println("Stau " + stau + " Id " + stau.getId() + 
							" gültig " + stau.getValidSince() +
							" bis " + stau.getNotValidSince() + 
							" noch gültig " + stau.isValid());			
			// Mode 1 skips members that are no longer valid, so expired objects still in the set
			// are never entered.
			engstellenListeVerwalten(stau, 1);
		}
	}
	
	
	/**
	 * 
	 * @param engstelle Die zu verwaltende Engstelle
	 * @param modus  <i>1</i> in aktuellen Engstellen Liste aufnehmen <i>0</i> dynamische Objekt nicht mehr gültig
	 */
	private void engstellenListeVerwalten(DynamicObject engstelle, final int modus){
		if ( engstelle == null) {
			return;
		}
			
		// Only valid objects not already listed are entered. The map key is the pid, so a second
		// object with the same pid replaces the entry.
		if(modus == 1) {
			if(engstelle.isValid() && !m_listeEngstellen.contains(engstelle)) {
				m_listeEngstellen.add(engstelle);

				Stau neuerStau = new Stau(m_connection, engstelle, SteuerungLokal.getLibStraßenTeilSegmente());
				synchronized (m_staus) {
					m_staus.put(engstelle.getPid(), neuerStau);
				}
				System.out.println("Stau " + engstelle.getPid() + " in Liste eingetragen");
				m_debug.fine("Stau " + engstelle.getPid() + " in Liste eingetragen");
			}
		}
		
		// Removal does not check validity. The Stau unsubscribes its data before it leaves the
		// map. Modes other than 0 and 1 do nothing.
		if ( modus == 0) {
			m_listeEngstellen.remove(engstelle);
			
			synchronized (m_staus) {
				if (m_staus.containsKey(engstelle.getPid())){
					m_staus.get(engstelle.getPid()).datenAbmelden();
					m_staus.remove(engstelle.getPid());
				}
			}
			
			System.out.println("Stau " + engstelle.getPid() + " aus Liste gelöscht");
			m_debug.fine ("Stau " + engstelle.getPid() + " aus Liste gelöscht");
		}
	}

	
	/**
	 * Über diese Methode werden die dynamischen Objekte in der Menge Staus entgegengenommen. 
	 * 
	 * @param mutableSet Mengen Objekt!
	 * Beinhaltet alle Objekte
	 * @param added Hinzugefügte Objekte, die neuen Staus.
	 * @param removed Entfernte Objekte, die entfernten Staus.
	 */
	public void update(MutableSet mutableSet, SystemObject[] added, SystemObject[] removed) {
		DynamicObject sald;
		
		/** Schaue ob Stau aus der gültig-Liste entfernt wurde **/
		for(int i = 0; i < removed.length; i++){
			sald = (DynamicObject) removed[i];
			engstellenListeVerwalten(sald, 0);
			System.out.println("#" + i + " Stau entfernt " + sald.getPid() + " " + sald.isValid());
		}
		
		/** Schaue ob Stau der gültig-Liste hinzuzufuegen ist **/
		for(int i=0; i<added.length; i++){
			sald = (DynamicObject) added[i];
			engstellenListeVerwalten(sald, 1);
			System.out.println("#" + i + " Stau hinzu " + sald.getPid() + " " + sald.isValid());
		}
		
		System.out.println("aktuelle Liste Engstelle (Stau)" + m_listeEngstellen);
		m_debug.fine("aktuelle Liste Engstelle " + m_listeEngstellen);
	}

	/**
	 * Zum Test, ob ein bestimmtes Straßensegment einen Engpass besitzt. Einstiegsmethode die dann intern die Zuweisung macht!
	 * @param id Straßensegment PID
	 * Wenn gleich hat der Abschnitt einen Engpass
	 */
	public boolean hasStraßenSegmentEngpass(final String id){
		// Compares segment pids as strings, while hasStraßenTeilSegmentEngpass compares the pids
		// of sub-segment objects.
		if ( bestimmeStauSs(id ) != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Rückgabe Stau Objekt für eine StraßenSegmentPID
	 * @param id Straßensegment PID
	 * @return Staus Objekt
	 */
	public Stau getStauObjektSs(final String id){
		return bestimmeStauSs(id);
	}
	
	/**
	 * Damit im Update keine komischen Datenwerte übergeben.
	 */
	public boolean isInitialisert(){
		return m_initialisiert;
	}


	/**
	 * Zum Test, ob ein bestimmtes Straßenteilsegment einen Engpass besitzt. Einstiegsmethode die dann intern die Zuweisung macht!
	 * @param id pid des Straßenteilsegments
	 * Wenn gleich hat der Abschnitt einen Engpass
	 */
	public boolean hasStraßenTeilSegmentEngpass(final String id){
		if ( bestimmeStau(id ) != null){
			return true;
		}
		return false;
	}


	/**
	 * Bestimmt das Stau Objekt, dessen Straßenteilsegmente das Objekt mit der übergebenen Pid enthalten.
	 * @param id Pid des Straßenteilsegments
	 * @return Stau Objekt oder null
	 */
	private Stau bestimmeStau(final String id){
		// Works on a snapshot of the keys, taken under the map lock, so a concurrent update cannot
		// break the loop. A key removed meanwhile yields null, which is skipped. If several Staus
		// share a sub-segment, which one is found depends on HashMap order.
		Object[] stauPids;
		synchronized (m_staus) {
			stauPids = m_staus.keySet().toArray();
		}
		
		for(int i=0; i< stauPids.length; i++){	
			String pid = (String) stauPids[i];
			
			Stau stau;
			synchronized (m_staus) {
				stau = m_staus.get(pid);
			}
			if(stau!=null){
				List<SystemObject> stsStau = stau.getStsStau();
				
				if(stsStau != null){
					for(int j=0; j<stsStau.size(); j++){
						if(stsStau.get(j).getPid().equals(id)){							
							return stau; 
						}			
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Bestimmt das Stau Objekt, dessen Straßensegmente die übergebene Pid enthalten.
	 * @param id Pid des Straßensegments
	 * @return Stau Objekt oder null
	 */
	private Stau bestimmeStauSs(final String id){
		final Object[] stauPids;
		synchronized (m_staus) {
			stauPids = m_staus.keySet().toArray();
		}
		
		for(int i=0; i< stauPids.length; i++){	
			final String pid = (String) stauPids[i];
			
			final Stau stau;
			synchronized (m_staus) {
				stau = m_staus.get(pid);
			}
			if(stau!=null){
				final List<String> stsStau = stau.getStraßenSegmente();
				
				if(stsStau != null){
					for(int j=0; j<stsStau.size(); j++){
						if(stsStau.get(j).equals(id)){							
							return stau; 
						}			
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Rückgabe der SituationsEigenschaften eines dyn. Objektes
	 */
	public SituationsEigenschaften getSituationsEigenschaften(String id){
		Stau stau = bestimmeStau(id);
		if(stau!= null){
			return stau.getSituationsEigenschaften();
		}

		return null;
	}
	
	/**
	 * Rückgabe der Liste der Straßenteilsegmente
	 */
	@SuppressWarnings("unchecked")
	public List<SystemObject> getListeStraßenTeilSegmente(String id){
		Stau stau = bestimmeStau(id);
		if(stau!= null){
			return stau.getStsStau();
		}
		
		return null;
	}
	
	/**
	 * Restkapazität wird für Staus nicht bestimmt, immer -1
	 */
	public int getRestkapazität(String id){
		// Always -1, whether or not a Stau covers the id.
		return - 1;
	}
	
	/**
	 * Rückgabe der Verkehrsstärke stromab des Staus, -1 wenn kein Stau gefunden
	 */
	public int getVerkehrsStärkeStromab(String id){
		// -1 also stands for "no Stau covers this sub-segment".
		Stau stau = bestimmeStau(id);
		if(stau!= null){
			return stau.getVerkehrsStärkeStromab();
		}
		
		return - 1;
	}	
	
	
	/**
	 * Ist Situation zu bestimmten Zeitpunkt aktiv!?
	 */
	public boolean isGültigZeitpunkt(String id, Date date){
		Stau stau = bestimmeStau(id);
		if(stau!= null){
			return stau.isGültigZeitpunkt(date);
		}
		
		// False when no Stau covers the id, independent of the date.
		return false;		
	}
	
	
	public int getAnzahlStauObjekte() {
		if (m_staus != null) {
			return m_staus.size();
		}
		
		return 0;
	}
	
}
