/*
 * Keeps a live register of the accidents held in the "Unfälle" mutable set of a network
 * configuration object, and answers bottleneck queries about them. Each valid accident object is
 * listed and wrapped in an Unfall, which is stored under its pid. The constructor registers this
 * object as a change listener first and then reads the set's current elements. After that, update
 * adds and removes wrappers as the set changes. Queries either search every wrapper's road
 * sub-segments for a given segment pid, or look up one accident directly by its pid. The list and
 * the map are always read and written under m_sync.
 */
package de.aldenor.ste.mpa.kapazitaetsErmittlung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;
import de.aldenor.ste.vza.lib.Unfall;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Objekt, das sich um Umfaelle kümmert
 */
public class Unfaelle implements MutableSetChangeListener, Engpass{
	/** DAV Verbindung */
	private static ClientDavConnection m_connection = null;

	/** Datenmodell */
	private static DataModel m_dataModel = null;

	/** Aktuelle Unfaelle, abgelegt unter der Pid des Unfallobjekts */
	private HashMap<String, Unfall> m_unfälle = null;
	
	/** Liste mit den aktuellen Engpaessen. */
	private List<DynamicObject> m_listeEngstellen = null;

	/** Debug Objekt zum Verwalten von Fehlerausgaben. */
	private static Debug m_debug = null;
	
	/** Objekt, das das Verkehrsmodell repraesentiert. */
	private ConfigurationObject m_verkehrsModellNetz = null;
	
	/** Synchronisationsobjekt f&uuml;r die Menge der Unfallobjekte */
	private Object m_sync = null;

	/**
	 * Konstruktor.
	 */
	public Unfaelle(ClientDavConnection clientDavConnection, String netzPid) {
		// The lock object and the map are created before the listener is registered, because
		// update and engstellenListeVerwalten use both of them.
		m_debug = Debug.getLogger();
		m_sync = new Object();
		m_unfälle = new HashMap<String, Unfall>();
		
		m_connection = clientDavConnection;
		m_dataModel = m_connection.getDataModel();

		// netzPid must name a configuration object. If getObject returns null, the getMutableSet
		// call below throws a NullPointerException. That exception is caught and printed, and the
		// instance stays usable with an empty register.
		m_verkehrsModellNetz = (ConfigurationObject) m_dataModel.getObject(netzPid);

		m_listeEngstellen = new ArrayList<DynamicObject>();
		try {
			// Unfaelle
			MutableSet unfallSet = m_verkehrsModellNetz.getMutableSet("Unfälle");
			// The listener is registered before the initial scan. An accident added in between can
			// therefore arrive both through update and through the scan. The contains check in
			// engstellenListeVerwalten keeps it from being entered twice.
			unfallSet.addChangeListener(this);

			// Alle aktuellen Engpaesse holen
			objekteEngstelleBestimmen();


		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		// This flag is set even when the try block failed, so isInitialisert reports true in that
		// case as well.
		m_initialisiert = true;
		System.out.println("Verwaltung dyn. Objekte Unfälle initialisiert ->");

	}

	/**
	 * Fragt alle aktuellen Engstellen vom Netz ab
	 */
	protected void objekteEngstelleBestimmen() {
		// This guard covers a network object that was not found when the constructor ran.
		if (m_verkehrsModellNetz == null) {
			return;
		}
		
		// Alle aktuellen Engstellen holen
		MutableSet unfallSet = m_verkehrsModellNetz.getMutableSet("Unfälle");

		List unfaelle = unfallSet.getElements();
		for (int i = 0; i < unfaelle.size(); i++) {
			DynamicObject unfall = (DynamicObject) unfaelle.get(i);
			System.out.println("Unfall " + unfall + " Id " + unfall.getId() + " gültig "
					+ unfall.getValidSince() + " bis " + unfall.getNotValidSince() + " noch gültig "
					+ unfall.isValid());
			m_debug.config("Unfall " + unfall + " Id " + unfall.getId() + " gültig "
					+ unfall.getValidSince() + " bis "
					+ unfall.getNotValidSince() + " noch gültig " + unfall.isValid());
			// Every element is offered with operation 1, but engstellenListeVerwalten lists only
			// those that are still valid.
			engstellenListeVerwalten(unfall, 1);
		}
	}

	/**
	 * Verwaltet die Liste der aktuellen Engstellen
	 * @param unfall SystemObjekt der Engstelle
	 * @param operation 0 entfernen, 1 hinzufuegen
	 */
	private void engstellenListeVerwalten(DynamicObject unfall, int operation) {
		if (unfall == null) {
			return;
		}

		synchronized (m_sync) {
			// Zur Liste hinzufuegen
			if (operation == 1 && unfall.isValid() && !m_listeEngstellen.contains(unfall)) {
				// Adding happens only when operation is 1, the object is valid and it is not yet
				// listed. The Unfall wrapper is built from the connection, the object and the
				// sub-segment data from KapazitaetsErmittlung. It is stored under the object's
				// pid, replacing any entry with that key.
				m_listeEngstellen.add(unfall);
	
				// in Hashmap eintragen
				m_unfälle.put(unfall.getPid(), new Unfall(m_connection, unfall, KapazitaetsErmittlung
						.getLibStraßenTeilSegmente()));
		
				System.out.println("Unfall " + unfall.getPid() + " in Liste eingetragen");
				m_debug.config("Unfall " + unfall.getPid() + " in Liste eingetragen");
			}
	
			// Any operation value other than 0 or 1 changes nothing. On removal, the wrapper's
			// datenAbmelden is called before the wrapper is dropped from the map. Removing an
			// object that was never listed only logs a message.
			if (operation == 0) {
				m_listeEngstellen.remove(unfall);
	
				// Falls vorhanden: Daten abmelden und aus Hashmap entfernen
				if(m_unfälle.containsKey(unfall.getPid())) {
					m_unfälle.get(unfall.getPid()).datenAbmelden();
					m_unfälle.remove(unfall.getPid());
				}
				
				m_debug.config("Unfall " + unfall.getPid() + " aus Liste gelöscht");
			}
		}
	}

	/**
	 * Removals are handled before additions. An object that appears in both arrays therefore ends
	 * up listed again if it is still valid. Each object is processed under its own acquisition of
	 * the lock.
	 */
	public void update(MutableSet set, SystemObject[] addedObjects, SystemObject[] removedObjects) {
		SystemObject unfalls[] = removedObjects;

		for (int i = 0; i < unfalls.length; i++) {
			DynamicObject unfall = (DynamicObject) unfalls[i];
			engstellenListeVerwalten(unfall, 0);
			System.out.println("#" + i + " Unfall entfernt " + unfall.getPid() + " "
					+ unfall.isValid());
		}

		unfalls = addedObjects;

		for (int i = 0; i < unfalls.length; i++) {
			DynamicObject unfall = (DynamicObject) unfalls[i];
			engstellenListeVerwalten(unfall, 1);
			System.out.println("#" + i + " Unfall hinzu " + unfall.getPid() + " "
					+ unfall.isValid());
		}

		// The lock is held while printing because the list's toString iterates over its elements.
		synchronized (m_sync) {
			System.out.println("aktuelle Liste Engstelle " + m_listeEngstellen);
		}
	}

	public boolean hasStraßenSegmentEngpass(String pidSts) {
		return false;
	}

	/** Wird am Ende des Konstruktors gesetzt, geliefert von {@link #isInitialisert()} */
	private boolean m_initialisiert = false;

	public boolean isInitialisert() {
		return m_initialisiert;
	}

	public boolean hasStraßenTeilSegmentEngpass(String pidSts) {
		// Returns true as soon as any stored accident covers pidSts.
		if(bestimmeUnfall(pidSts)!=null)return true;
		return false;
	}

	/**
	 * Liefert einen Unfall, der das Strassenteilsegment <code>pidSts</code>
	 * betrifft.
	 * 
	 * @param pidSts Pid des Strassenteilsegments
	 * @return <code>null</code> wenn kein Unfall vorhanden
	 */
	private Unfall bestimmeUnfall(String pidSts){
		// This is a linear search over every accident and each of its sub-segments. The first
		// match in HashMap iteration order is returned. If several accidents cover one segment,
		// which one is chosen is unspecified; getUnfaelle returns all of them.
		synchronized (m_sync) {
			// Existiert der Unfall?
			Object[] ids = m_unfälle.keySet().toArray();
			for (int i = 0; i < ids.length; i++) {
				String id = (String)ids[i];
				Unfall unfall = m_unfälle.get(id);
				if(unfall != null){
					List sts = unfall.getStsUnfall();
					if(sts!=null){
						for (int s = 0; s < sts.size(); s++) {
							SystemObject tmp = (SystemObject)sts.get(s);
							if(tmp.getPid().equals(pidSts))
								return unfall;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Liefert alle Unfaelle, die for <code>pidSts</code> ausschlag
	 * gebend sind. 
	 * 
	 * @param pidSts Pid des Strassenteilsegments
	 * @return Unfaelle, die das Strassenteilsegment betreffen
	 */
	public Vector<Unfall> getUnfaelle(String pidSts){
		// Never returns null; the result is empty when no accident matches. The contains check
		// adds each accident at most once, even if its segment list names pidSts twice.
		Vector<Unfall> uns = new Vector<Unfall>();
		synchronized (m_sync) {
				// Existiert der Unfall?
			Object[] ids = m_unfälle.keySet().toArray();
			for (int i = 0; i < ids.length; i++) {
				String id = (String)ids[i];
				Unfall unfall = m_unfälle.get(id);
				if(unfall != null){
					List sts = unfall.getStsUnfall();
					if(sts!=null){
						for (int s = 0; s < sts.size(); s++) {
							SystemObject tmp = (SystemObject)sts.get(s);
							if(tmp.getPid().equals(pidSts) && !uns.contains(unfall))
								uns.add(unfall);
						}
					}
				}
			}
		}
		return uns;
	}

	
	/**
	 * Delegates to the single accident chosen by bestimmeUnfall, so only one of several
	 * overlapping accidents is reported.
	 */
	public SituationsEigenschaften getSituationsEigenschaften(String pidSts) {
		// Existiert der Unfall?
		Unfall unfall = bestimmeUnfall(pidSts);
		if(unfall!=null)
			return unfall.getSituationsEigenschaften();
		return null;
	}

	/**
	 * engstelleId is the accident object's pid, which is the key of m_unfälle.
	 */
	public SituationsEigenschaften getSituationsEigenschaftenEngstelle(String engstelleId) {
		synchronized (m_sync) {
			// ID uebergeben?
			if(engstelleId != null){
				Unfall unfall = m_unfälle.get(engstelleId);
				if(unfall != null)
					return unfall.getSituationsEigenschaften();
			}
		}
		return null;
	}

	public List<SystemObject> getListeStraßenSegmente(String pidSts) {
		// Segmente werden nicht geliefert
		return null;
	}

	/**
	 * Returns the wrapper's own segment list, not a copy made here.
	 */
	public List<SystemObject> getListeStraßenTeilSegmente(String pidSts) {
		// Existiert der Unfall?
		Unfall unfall = bestimmeUnfall(pidSts);
		if(unfall!=null)
			return unfall.getStsUnfall();
		return null;
	}

	public List<SystemObject> getListeStraßenTeilSegmenteEngstelle(String engstelleId) {
		synchronized (m_sync) {
			// ID uebergeben?
			if(engstelleId != null){
				Unfall unfall = m_unfälle.get(engstelleId);
				if(unfall != null)
					return unfall.getStsUnfall();
			}
		}
		return null;
	}

	/**
	 * Returns -1 when no stored accident covers pidSts.
	 */
	public int getRestkapazität(String pidSts) {
		// Existiert der Unfall?
		Unfall unfall = bestimmeUnfall(pidSts);
		if(unfall!=null)
			return unfall.getRestkapazität();
		return -1;
	}

	/**
	 * Returns -1 for an unknown id; a null id also finds nothing, because the map holds only pids
	 * taken from accident objects.
	 */
	public int getRestkapazitätEngstelle(String engstelleId) {
		synchronized (m_sync) {
			// Existiert der Unfall?
			Unfall unfall = m_unfälle.get(engstelleId);
			if(unfall!=null)
				return unfall.getRestkapazität();
		}
		return -1;
	}

	public int getVerkehrsStärkeStromab(String pidSts) {
		// nicht definiert
		return -1;
	}

	/**
	 * Returns false when no stored accident covers pidSts.
	 */
	public boolean isGültigZeitpunkt(String pidSts, Date zeitpunkt) {
		// Existiert der Unfall?
		Unfall unfall = bestimmeUnfall(pidSts);
		if(unfall!=null)
			return unfall.isGültigZeitpunkt(zeitpunkt);
		return false;
	}

	public boolean isGültigZeitpunktEngstelle(String engstelleId, Date zeitpunkt) {
		synchronized (m_sync) {
			// ID uebergeben?
			if(engstelleId != null){
				Unfall unfall = m_unfälle.get(engstelleId);
				if(unfall != null)
					return unfall.isGültigZeitpunkt(zeitpunkt);
			}
		}
		return false;
	}

	public Vector<SituationsEigenschaften> getListeSituationsEigenschaften(
			String pidSts) {
		// Produces one entry per matching accident, in the order returned by getUnfaelle.
		Vector<Unfall> uns = getUnfaelle(pidSts);
		if(uns!=null){
			Vector<SituationsEigenschaften> sitEigs = 
				new Vector<SituationsEigenschaften>();

			for (int i = 0; i < uns.size(); i++) {
				Unfall un = uns.get(i);
				if(un != null)
					sitEigs.add(un.getSituationsEigenschaften());
			}
			return sitEigs;
		}
		return null;
	}

	/**
	 * Returns the pids of every accident covering pidSts. For example, if accidents A and B both
	 * list that sub-segment, the result holds both pids, and their order follows the map's
	 * iteration order.
	 */
	public List<String> getListeEngstellen(String pidSts) {
		Vector<Unfall> uns = getUnfaelle(pidSts);
		if(uns!=null){
			List<String> tmp = new ArrayList<String>();
			for (int i = 0; i < uns.size(); i++) {
				Unfall un = uns.get(i);
				if(un != null)
					tmp.add(un.getPid());
			}
			return tmp;
		}
		return null;
	}

	public List<String> getListeGültigeEngstellen(String pidSts) {
		Vector<Unfall> uns = getUnfaelle(pidSts);
		// The current time is taken once, so every accident is checked against the same instant.
		GregorianCalendar zeitpunktTmp = new GregorianCalendar();
		if(uns!=null){
			List<String> tmp = new ArrayList<String>();
			for (int i = 0; i < uns.size(); i++) {
				Unfall un = uns.get(i);
				if(un != null)
					if(un.isGültigZeitpunkt(zeitpunktTmp.getTime()))
						tmp.add(un.getPid());
			}
			return tmp;
		}
		return null;
	}

	/**
	 * Returns the wrapper's type for the given accident pid, or -1 when the id is unknown.
	 */
	public int getTypEngstelle(String engstelleId) {
		synchronized (m_sync) {
			// Existiert der Unfall?
			Unfall unfall = m_unfälle.get(engstelleId);
			if(unfall!=null)
				return unfall.getTyp();
		}
		return -1;
	}

	public String getTmcUrsacheEngstelle(String engstelleId) {
		// nicht definiert
		return null;
	}

	public String getTmcVerkehrszustandEngstelle(String engstelleId) {
		// nicht definiert
		return null;
	}
}
