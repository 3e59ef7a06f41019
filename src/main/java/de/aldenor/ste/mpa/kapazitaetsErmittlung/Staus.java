/*
 * Keeps a live map of the jams in the network's "Staus" set and answers the bottleneck queries,
 * either per road part segment pid or per jam pid. The constructor reads the set and registers as
 * change listener, and update then adds or removes entries through engstellenListeVerwalten. Each
 * Stau subscribes to its own situation properties and, on every record, rebuilds the list of road
 * part segments that lie under its road segments. Segment queries scan all jams for that list, so
 * a jam covers no segment until its first record arrives.
 */
package de.aldenor.ste.mpa.kapazitaetsErmittlung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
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
import java.util.Vector;

/**
 * Objekt, das sich um die Staus (Menge "Staus" des Netzes) kümmert. Ein Stau liegt auf allen
 * Straßenteilsegmenten seiner Straßensegmente (atg.situationsEigenschaften); seine Kapazität ist die
 * Verkehrsstärke stromab.
 */
public class Staus implements MutableSetChangeListener, Engpass {

	/** DAV Verbindung */
	private static ClientDavConnection m_connection = null;

	/** Datenmodell */
	private static DataModel m_dataModel = null;

	/** Debug Objekt zum Verwalten von Fehlerausgaben. */
	private static Debug m_debug = null;

	/** Typ Engstelle-Stau */
	protected final int ENGSTELLE_STAU = 2;

	/** Aktuelle Staus, abgelegt unter der Pid des Stauobjekts */
	private HashMap<String, Stau> m_staus = new HashMap<String, Stau>();

	/** Objekt, das das Verkehrsmodell repraesentiert. */
	private ConfigurationObject m_verkehrsModellNetz = null;

	/**
	 * Set only when reading the set finished without a RuntimeException; if reading throws, it
	 * stays false.
	 */
	private boolean m_initialisiert = false;

	/**
	 * Lock shared by the map m_staus and by the m_situationsEigenschaften and m_sts fields of
	 * every Stau, so a reader never sees one of the two fields updated without the other.
	 */
	private Object m_sync = new Object();

	public Staus(ClientDavConnection connection, String netzPid) {
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();

		m_verkehrsModellNetz = (ConfigurationObject) m_dataModel.getObject(netzPid);
		try {
			MutableSet stauSet = m_verkehrsModellNetz.getMutableSet("Staus");
			// The listener is registered before the elements are read; an update overlapping this
			// scan does no harm because engstellenListeVerwalten skips pids already in the map.
			stauSet.addChangeListener(this);
			List<SystemObject> staus = stauSet.getElements();
			for (int i = 0; i < staus.size(); i++) {
				engstellenListeVerwalten((DynamicObject) staus.get(i), 1);
			}
			m_initialisiert = true;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		System.out.println("Verwaltung dyn. Objekte Staus initialisiert ->");
	}

	/**
	 * @param stau Objekt des Staus
	 * @param operation 0 entfernen, 1 hinzufuegen
	 */
	private void engstellenListeVerwalten(DynamicObject stau, int operation) {
		synchronized (m_sync) {
			// Adding needs a valid object whose pid is not yet mapped, so a repeated add keeps the
			// existing Stau and its subscription; an operation other than 0 or 1 changes nothing.
			if (operation == 1 && stau.isValid() && !m_staus.containsKey(stau.getPid())) {
				m_staus.put(stau.getPid(), new Stau(stau));
				m_debug.config("Stau " + stau.getPid() + " in Liste eingetragen");
			}
			if (operation == 0 && m_staus.containsKey(stau.getPid())) {
				// remove returns the Stau it took out, and its subscription is cancelled so no
				// further records reach a jam that is no longer mapped.
				m_staus.remove(stau.getPid()).datenAbmelden();
				m_debug.config("Stau " + stau.getPid() + " aus Liste gelöscht");
			}
		}
	}

	public void update(MutableSet set, SystemObject[] addedObjects, SystemObject[] removedObjects) {
		// Removals run before additions, so an object listed in both arrays ends up mapped only if
		// it is still valid.
		for (int i = 0; i < removedObjects.length; i++) {
			engstellenListeVerwalten((DynamicObject) removedObjects[i], 0);
		}
		for (int i = 0; i < addedObjects.length; i++) {
			engstellenListeVerwalten((DynamicObject) addedObjects[i], 1);
		}
	}

	/**
	 * Alle Staus, die das Straßenteilsegment betreffen
	 */
	private Vector<Stau> getStaus(String pidSts) {
		Vector<Stau> staus = new Vector<Stau>();
		synchronized (m_sync) {
			// Full scan of every jam's segment list; the contains check keeps a jam once even when
			// the pid occurs under several of its road segments. The result is a new vector, empty
			// rather than null for an unaffected segment.
			for (Stau stau : m_staus.values()) {
				for (SystemObject sts : stau.m_sts) {
					if (sts.getPid().equals(pidSts) && !staus.contains(stau)) {
						staus.add(stau);
					}
				}
			}
		}
		return staus;
	}

	private Stau getStau(String engstelleId) {
		synchronized (m_sync) {
			// Ids are jam pids, the map key; a null id gives null without a lookup.
			return engstelleId != null ? m_staus.get(engstelleId) : null;
		}
	}

	public boolean hasStraßenSegmentEngpass(String pid) {
		return false;
	}

	public boolean hasStraßenTeilSegmentEngpass(String pidSts) {
		return !getStaus(pidSts).isEmpty();
	}

	public boolean isInitialisert() {
		return m_initialisiert;
	}

	public SituationsEigenschaften getSituationsEigenschaften(String pidSts) {
		Vector<Stau> staus = getStaus(pidSts);
		// With several jams on the segment, the first one is taken in HashMap iteration order,
		// which is not fixed.
		return staus.isEmpty() ? null : staus.get(0).m_situationsEigenschaften;
	}

	public SituationsEigenschaften getSituationsEigenschaftenEngstelle(String engstelleId) {
		Stau stau = getStau(engstelleId);
		return stau != null ? stau.m_situationsEigenschaften : null;
	}

	public List<SystemObject> getListeStraßenTeilSegmente(String pidSts) {
		Vector<Stau> staus = getStaus(pidSts);
		return staus.isEmpty() ? null : staus.get(0).m_sts;
	}

	public List<SystemObject> getListeStraßenTeilSegmenteEngstelle(String engstelleId) {
		Stau stau = getStau(engstelleId);
		return stau != null ? stau.m_sts : null;
	}

	public List<SystemObject> getListeStraßenSegmente(String pid) {
		return null;
	}

	/**
	 * Für Staus wird keine Restkapazität bestimmt.
	 */
	public int getRestkapazität(String pidSts) {
		return -1;
	}

	public int getRestkapazitätEngstelle(String engstelleId) {
		return -1;
	}

	/**
	 * Verkehrsstärke QKfz am ersten Messquerschnitt des nachfolgenden Straßenteilsegments, -1 ohne
	 * Nachfolger, Messquerschnitt oder Messwert
	 */
	public int getVerkehrsStärkeStromab(String pidSts) {
		// Finds the following segment and its measuring cross-sections in sorted order, then reads
		// the short-term analysis data of the first one once.
		String nachfolger = KapazitaetsErmittlung.getLibStraßenTeilSegmente().getNachfolger(pidSts);
		Vector<SystemObject> mqs = KapazitaetsErmittlung.getLibStraßenTeilSegmente().getMqsStsSortiert(nachfolger);
		if (mqs == null || mqs.isEmpty()) {
			return -1;
		}
		ResultData daten = m_connection.getData(mqs.get(0), new DataDescription(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"),
				m_dataModel.getAspect("asp.analyse")), 1000);
		if (daten == null || !daten.hasData()) {
			return -1;
		}
		// The unscaled QKfz value is returned as it is stored.
		return daten.getData().getItem("QKfz").getUnscaledValue("Wert").intValue();
	}

	public boolean isGültigZeitpunkt(String pidSts, Date zeitpunkt) {
		Vector<Stau> staus = getStaus(pidSts);
		return !staus.isEmpty() && staus.get(0).isGültigZeitpunkt(zeitpunkt);
	}

	public boolean isGültigZeitpunktEngstelle(String engstelleId, Date zeitpunkt) {
		Stau stau = getStau(engstelleId);
		return stau != null && stau.isGültigZeitpunkt(zeitpunkt);
	}

	public Vector<SituationsEigenschaften> getListeSituationsEigenschaften(String pidSts) {
		Vector<SituationsEigenschaften> eigenschaften = new Vector<SituationsEigenschaften>();
		for (Stau stau : getStaus(pidSts)) {
			if (stau.m_situationsEigenschaften != null) {
				eigenschaften.add(stau.m_situationsEigenschaften);
			}
		}
		return eigenschaften;
	}

	public List<String> getListeEngstellen(String pidSts) {
		List<String> engstellen = new ArrayList<String>();
		for (Stau stau : getStaus(pidSts)) {
			engstellen.add(stau.m_objekt.getPid());
		}
		return engstellen;
	}

	public List<String> getListeGültigeEngstellen(String pidSts) {
		Date jetzt = new Date();
		List<String> engstellen = new ArrayList<String>();
		for (Stau stau : getStaus(pidSts)) {
			if (stau.isGültigZeitpunkt(jetzt)) {
				engstellen.add(stau.m_objekt.getPid());
			}
		}
		return engstellen;
	}

	public int getTypEngstelle(String engstelleId) {
		// Only presence in the map is checked, so every known jam reports ENGSTELLE_STAU, whether
		// or not data has arrived.
		return getStau(engstelleId) != null ? ENGSTELLE_STAU : -1;
	}

	public String getTmcUrsacheEngstelle(String engstelleId) {
		// nicht definiert
		return null;
	}

	public String getTmcVerkehrszustandEngstelle(String engstelleId) {
		// nicht definiert
		return null;
	}

	/**
	 * Ein Stau mit seinen Situationseigenschaften (asp.parameterSoll) und seinen Straßenteilsegmenten
	 */
	private class Stau implements ClientReceiverInterface {

		private DynamicObject m_objekt;

		private DataDescription m_dd;

		/** null, solange keine Daten empfangen wurden */
		private SituationsEigenschaften m_situationsEigenschaften = null;

		private List<SystemObject> m_sts = new ArrayList<SystemObject>();

		/**
		 * The subscription starts at once; until the first record arrives
		 * m_situationsEigenschaften is null and m_sts is empty.
		 */
		Stau(DynamicObject objekt) {
			m_objekt = objekt;
			m_dd = new DataDescription(m_dataModel.getAttributeGroup("atg.situationsEigenschaften"), m_dataModel.getAspect("asp.parameterSoll"));
			m_connection.subscribeReceiver(this, m_objekt, m_dd, ReceiveOptions.normal(), ReceiverRole.receiver());
		}

		void datenAbmelden() {
			m_connection.unsubscribeReceiver(this, m_objekt, m_dd);
		}

		public void update(ResultData[] results) {
			for (ResultData result : results) {
				// Each record builds fresh objects; a record without data leaves null properties
				// and an empty segment list, which drops the jam from every segment query.
				SituationsEigenschaften eigenschaften = null;
				List<SystemObject> sts = new ArrayList<SystemObject>();
				Data daten = result.getData();
				if (daten != null) {
					eigenschaften = new SituationsEigenschaften();
					eigenschaften.setStartzeit(daten.getTimeValue("StartZeit").getMillis());
					eigenschaften.setDauer(daten.getTimeValue("Dauer").getMillis());
					eigenschaften.setStartOffsetMeter(daten.getUnscaledValue("StartOffset").longValue());
					eigenschaften.setEndOffsetMeter(daten.getUnscaledValue("EndOffset").longValue());
					// For each referenced road segment the library's road part segments are
					// appended in order; a road segment for which the library returns null adds
					// nothing.
					for (int i = 0; i < daten.getReferenceArray("StraßenSegment").getLength(); i++) {
						SystemObject ss = daten.getReferenceArray("StraßenSegment").getReferenceValue(i).getSystemObject();
						eigenschaften.addStraßenSegmentToList(ss);
						List<SystemObject> stsSs = KapazitaetsErmittlung.getLibStraßenTeilSegmente().getStraßenTeilSegmente(ss);
						if (stsSs != null) {
							sts.addAll(stsSs);
						}
					}
				}
				// Both fields are replaced together under the shared lock; when one call brings
				// several results, the last one stays.
				synchronized (m_sync) {
					m_situationsEigenschaften = eigenschaften;
					m_sts = sts;
				}
			}
		}

		/**
		 * Gültig ab der Startzeit für die Dauer, mit Dauer 0 ohne Ende; ohne Daten nicht gültig
		 */
		boolean isGültigZeitpunkt(Date zeitpunkt) {
			SituationsEigenschaften eigenschaften;
			synchronized (m_sync) {
				eigenschaften = m_situationsEigenschaften;
			}
			if (eigenschaften == null) {
				return false;
			}
			long start = eigenschaften.getStartzeit();
			long dauer = eigenschaften.getDauer();
			// Example: start 1000 ms and duration 500 ms give validity from 1000 through 1500
			// inclusive; with duration 0 every instant from 1000 on is valid.
			return start <= zeitpunkt.getTime() && (dauer == 0 || start + dauer >= zeitpunkt.getTime());
		}
	}
}
