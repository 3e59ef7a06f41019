/*
 * Keeps a map of construction sites (Baustelle) for one traffic network in step with the network's
 * mutable set "Baustellen", and answers capacity-bottleneck queries from it. The constructor
 * registers this object as listener on that set and then scans the current elements. Both paths
 * feed engstellenListeVerwalten, which adds valid objects or removes them under m_sync. Queries
 * either search all sites for one that covers a sub-segment pid (bestimmeBaustelle, getBaustellen)
 * or look up a site directly by its own pid (the ...Engstelle methods). Every access to the list
 * and the map goes through m_sync, so queries never see them half-updated by a listener call.
 */
package de.aldenor.ste.mpa.kapazitaetsErmittlung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.Baustelle;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class Baustellen implements MutableSetChangeListener, Engpass {

    private static ClientDavConnection m_connection;
    
    private static DataModel m_dataModel;
    
    private static Debug m_debug;
    
    /**
     * Dynamic objects currently held; used to skip objects already added, so the initial scan and
     * a listener call for the same object create only one Baustelle.
     */
    private List<DynamicObject> m_listeEngstellen;
    
    private ConfigurationObject m_verkehrsModellNetz;
    
    private boolean m_initialisiert = false;
    
    /**
     * Sites keyed by the pid of their dynamic object; each entry is added and removed together
     * with its object in m_listeEngstellen.
     */
    private HashMap<String, Baustelle> m_baustelle = new HashMap<String, Baustelle>();
    
    /**
     * Single lock guarding both m_listeEngstellen and m_baustelle.
     */
    private Object m_sync = new Object();

    public Baustellen(ClientDavConnection connection, String verkehrsNetzObjektPid) {
    	m_debug = Debug.getLogger();
        m_connection = connection;
        m_dataModel = m_connection.getDataModel();

        try {
	
            m_verkehrsModellNetz = (ConfigurationObject)m_dataModel.getObject(verkehrsNetzObjektPid);
                         
            m_listeEngstellen = new ArrayList<DynamicObject>();
            
            // The listener is registered before the initial scan so that changes made in between
            // are not lost; an object seen by both paths is added only once because of the
            // contains check.
            m_verkehrsModellNetz.getMutableSet("Baustellen").addChangeListener(this);            
            objekteEngstelleBestimmen();
            
            m_initialisiert = true;
            System.out.println("Verwaltung dyn. Objekte Baustellen initialisiert ->");
        }
        catch (RuntimeException f) {
        	// A failure here, such as a pid that names no ConfigurationObject, leaves
        	// m_initialisiert false, which callers can check through isInitialisert.
        	f.printStackTrace();
        }

    }
    
    /**
     * Sends every current element of the set through the add path; invalid objects are dropped
     * there.
     */
    protected void objekteEngstelleBestimmen() { 
    	
    	if (m_verkehrsModellNetz == null)
    		 return;
    	
    	List elemente = m_verkehrsModellNetz.getMutableSet("Baustellen").getElements();

		for (int i = 0; i < elemente.size(); i++) {

		    DynamicObject objekt = (DynamicObject)elemente.get(i);

		    System.out.println("Baustelle " + objekt + " Id " + objekt.getId() + 
		    					" gültig " + objekt.getValidSince() + " bis " + objekt.getNotValidSince() + " noch gültig " + objekt.isValid());
		    m_debug.config("Baustelle " + objekt + " Id " + objekt.getId() + 
					" gültig " + objekt.getValidSince() + " bis " + objekt.getNotValidSince() + " noch gültig " + objekt.isValid());		    
		    engstellenListeVerwalten(objekt, 1);
		}
    }
    
	// modus 1: Baustelle eintragen, modus 0: Baustelle entfernen
	private void engstellenListeVerwalten(DynamicObject engstelle, int modus) {
				
		if (engstelle == null)
			return;
		
		synchronized (m_sync) {
			// Mode 1 adds only a valid object that is not yet held, building its Baustelle from
			// the sub-segments supplied by KapazitaetsErmittlung; any mode other than 1 or 0
			// changes nothing, and a null object is ignored.
			if (modus == 1)
				if (engstelle.isValid()) {
					// Duplicate adds are ignored, so the same pid never gets a second Baustelle.
					if (!m_listeEngstellen.contains(engstelle) ) {
						m_listeEngstellen.add(engstelle);
						
						m_baustelle.put(engstelle.getPid(), new Baustelle( m_connection, engstelle, KapazitaetsErmittlung.getLibStraßenTeilSegmente()));
							
						System.out.println("Baustelle " + engstelle.getPid() + " in Liste eingetragen");
						m_debug.config("Baustelle " + engstelle.getPid() + " in Liste eingetragen");
							
					}
							
				}		
			if ( modus == 0 ) {
				m_listeEngstellen.remove(engstelle);
					
				// The Baustelle gets datenAbmelden before it is dropped from the map; an object
				// that was never added, for example one that was invalid, only produces the log
				// lines.
				if (m_baustelle.containsKey(engstelle.getPid()) )  {
					m_baustelle.get(engstelle.getPid()).datenAbmelden();
					m_baustelle.remove(engstelle.getPid());
				}
				
				System.out.println("Baustelle " + engstelle.getPid() + " aus Liste gelöscht");
				m_debug.config("Baustelle " + engstelle.getPid() + " aus Liste gelöscht");
			}
		}
			
	}

	public void update(MutableSet menge, SystemObject[] added, SystemObject[] removed) {

		// Removals run before additions, so an object listed in both arrays ends up added again if
		// it is still valid.
		for (int i = 0; i < removed.length; i++) {

			DynamicObject straßeneintrag = (DynamicObject)removed[i];		
			engstellenListeVerwalten(straßeneintrag, 0);
			
			System.out.println("#" + i + " Baustelle entfernt " + straßeneintrag.getPid() + " " + straßeneintrag.isValid());
			
		}

		for (int i = 0; i < added.length; i++) {

			DynamicObject straßeneintrag = (DynamicObject)added[i];		
			engstellenListeVerwalten(straßeneintrag, 1);			
			System.out.println("#" + i + " Baustelle hinzu " + straßeneintrag.getPid() + " " + straßeneintrag.isValid());
			
		}

		synchronized (m_sync) {
			System.out.println("aktuelle Liste Engstelle " + m_listeEngstellen);
		}
		
	}

	

	/**
	 * Returns false for every pid.
	 */
	public boolean hasStraßenSegmentEngpass(String pid) {
		return false;		
	}

	public boolean isInitialisert() {
		return m_initialisiert;
	}

	/**
	 * True when at least one site lists a sub-segment with this pid.
	 */
	public boolean hasStraßenTeilSegmentEngpass(String pid) {
		Baustelle baustelle = bestimmeBaustelle(pid);
		if ( baustelle != null )
			return true;
		
		return false;		
	}
	
	/**
	 * Walks a snapshot of the keys and, for each site, its sub-segment list, returning the first
	 * site that contains an object with the given pid. HashMap order is unspecified, so when
	 * several sites cover the same sub-segment, which one comes back is not fixed; getBaustellen
	 * returns all of them. Returns null when nothing matches, and a null pid never matches because
	 * equals(null) is false.
	 */
	private Baustelle bestimmeBaustelle(String pid) {
			
		synchronized (m_sync) {
			Object[] objects = this.m_baustelle.keySet().toArray();
			for (int idx = 0; idx < objects.length; idx++) {
				String key = (String)objects[idx];
				Baustelle baustelle = m_baustelle.get(key);
				if (baustelle != null) {
					List stsBaustelle = baustelle.getStsBaustelle();
						
					if ( stsBaustelle != null ) {			
						for (int i = 0; i < stsBaustelle.size(); i++) {												
							if (((SystemObject)stsBaustelle.get(i)).getPid().equals(pid)) {
								return baustelle;
							}					
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Same scan as bestimmeBaustelle but collects every matching site; the contains check keeps a
	 * site that lists the pid twice from appearing twice. Never returns null: the vector is empty
	 * when no site covers pid.
	 */
	public Vector<Baustelle> getBaustellen(String pid) {
		Vector<Baustelle> baustellen = new Vector<Baustelle>();
		
		synchronized (m_sync) {
			Object[] objects = this.m_baustelle.keySet().toArray();
			for (int idx = 0; idx < objects.length; idx++) {
				String key = (String)objects[idx];
				Baustelle baustelle = m_baustelle.get(key);
				if (baustelle != null) {
					List stsBaustelle = baustelle.getStsBaustelle();
						
					if ( stsBaustelle != null ) {			
						for (int i = 0; i < stsBaustelle.size(); i++) {												
							SystemObject so = (SystemObject)stsBaustelle.get(i);
							if (so.getPid().equals(pid)) {
								if ( !baustellen.contains(baustelle) )
									baustellen.add(baustelle);					
							}
						}
					}
				}
			}
		}
		return baustellen;
	}

	public SituationsEigenschaften getSituationsEigenschaften(String pid) {
		Baustelle baustelle = bestimmeBaustelle(pid);
		if ( baustelle != null )
			return baustelle.getSituationsEigenschaften();		
		
		return null;
	}
	
	public List<SystemObject> getListeStraßenTeilSegmente(String pid) {
		
		Baustelle baustelle = bestimmeBaustelle(pid);
		if ( baustelle != null )
			return baustelle.getStsBaustelle();
		
		return null;
	}


	/**
	 * -1 is returned when no site covers the sub-segment.
	 */
	public int getRestkapazität(String pid) {
		
		Baustelle baustelle = bestimmeBaustelle(pid);
		if ( baustelle != null )
			return baustelle.getRestkapazität();
		
		return -1;
	}
	
	public int getVerkehrsStärkeStromab(String pid) {

		return -1;
	}
	
	/**
	 * Only the first site found is checked; other sites that cover the same sub-segment are not
	 * consulted.
	 */
	public boolean isGültigZeitpunkt(String pid, Date zeitpunkt) {
		
		Baustelle baustelle = bestimmeBaustelle(pid);
		if ( baustelle != null )
			return baustelle.isGültigZeitpunkt(zeitpunkt);
		
		return false;
	}

	/**
	 * Unlike isGültigZeitpunkt, pid here is the construction site's own pid, used directly as the
	 * map key.
	 */
	public boolean isGültigZeitpunktEngstelle(String pid, Date zeitpunkt) {
		synchronized (m_sync) {
			if ( pid != null) {
				Baustelle baustelle = m_baustelle.get(pid);
				
				if ( baustelle != null )
					return baustelle.isGültigZeitpunkt(zeitpunkt);
			}
			
		}
		return false;
	}
	
	public List<SystemObject> getListeStraßenSegmente(String engstellePid) {
		return null;
	}

	/**
	 * One entry per covering site, in the order in which getBaustellen found them.
	 */
	public Vector<SituationsEigenschaften> getListeSituationsEigenschaften(String pid) {
		
		Vector<SituationsEigenschaften> situationsEigenschaften = new Vector<SituationsEigenschaften>();
		Vector<Baustelle> baustellen = getBaustellen(pid);
		
		if ( baustellen != null ) {
			for ( int idx=0;  idx < baustellen.size(); idx++) {
				Baustelle baustelle = baustellen.get(idx);
				if ( baustelle != null )
					situationsEigenschaften.add(baustelle.getSituationsEigenschaften());
			}
		}
		
		return situationsEigenschaften;
	}
	
	public String getTmcUrsacheEngstelle(String pid) {
		return null;
	}

	
	public String getTmcVerkehrszustandEngstelle(String pid) {
		
		return null;
	}
	/**
	 * getBaustellen always returns a vector, so this yields an empty list rather than null when no
	 * site covers pid. Example: if sites A and B both list sub-segment X, then
	 * getListeEngstellen("X") returns the pids of A and B.
	 */
	public List<String> getListeEngstellen(String pid) {
		
		Vector<Baustelle> baustellen = getBaustellen(pid);		
		if ( baustellen != null ) {
			List<String> engstellen = new ArrayList<String>();
			
			for ( int idx=0;  idx < baustellen.size(); idx++) {
				Baustelle baustelle = baustellen.get(idx);
				if ( baustelle != null )
					engstellen.add(baustelle.getPid());
			}
			
			return engstellen;	
		}
		return null;
	}

	/**
	 * Like getListeEngstellen, but keeps only the sites whose isGültig is true.
	 */
	public List<String> getListeGültigeEngstellen(String pid) {
		Vector<Baustelle> baustellen = getBaustellen(pid);		
		if ( baustellen != null ) {
			List<String> engstellen = new ArrayList<String>();
			
			for ( int idx=0;  idx < baustellen.size(); idx++) {
				Baustelle baustelle = baustellen.get(idx);
				if ( baustelle != null && baustelle.isGültig() )
					engstellen.add(baustelle.getPid());
			}
			
			return engstellen;	
		}
		return null;
	}
	
	public SituationsEigenschaften getSituationsEigenschaftenEngstelle(String engstellePid) {
		synchronized (m_sync) {
			if (( engstellePid != null) ) {			
				Baustelle baustelle = m_baustelle.get(engstellePid);
					
				if (baustelle != null)
				return baustelle.getSituationsEigenschaften();
			}		
		}					
		return null;
	}

	public List<SystemObject> getListeStraßenTeilSegmenteEngstelle(String engstellePid) {
		synchronized (m_sync) {
			if (( engstellePid != null) ) {			
				Baustelle baustelle = m_baustelle.get(engstellePid);
					
				if (baustelle != null)
				return baustelle.getStsBaustelle();
			}		
		}					
		return null;
	}

	public int getRestkapazitätEngstelle(String engstellePid) {
		synchronized (m_sync) {
			if (( engstellePid != null) ) {			
				Baustelle baustelle = m_baustelle.get(engstellePid);
					
				if (baustelle != null)
				return baustelle.getRestkapazität();
			}		
		}					
		return -1;
	}

	/**
	 * A pid with no stored site gives -1.
	 */
	public int getTypEngstelle(String engstellePid) {
		synchronized (m_sync) {			
			Baustelle baustelle = m_baustelle.get(engstellePid);
				
			if (baustelle != null)
				return baustelle.getTyp();
		}					
		return -1;
	}
}
