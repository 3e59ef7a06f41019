package de.aldenor.ste.vza.verkehrsZustaende;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.mpa.konfiguration.Konfiguration;
import de.aldenor.ste.vza.lib.RDSMeldung;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Verwaltet die RDS/TMC-Meldungen der Menge "RDSMeldungen" der Landesmeldestelle: je gültigem
 * dynamischen Objekt eine RDSMeldung, nach der Pid des Objekts. Beantwortet die Abfragen der
 * Engstellen (Meldungen) je Straßenteilsegment.
 */
public class RDSMeldungen implements MutableSetChangeListener {

	private static Debug m_debug;

	private ClientDavConnection m_connection;

	/**
	 * Pid des Netzes, auf das sich die Meldungen beziehen
	 */
	private String m_pidNetz;

	/**
	 * Straßennetz mit TMC-Punkten und Straßensegmenten
	 */
	private Konfiguration m_konfiguration;

	/**
	 * Verwaltete Meldungen nach Pid des Meldungsobjekts
	 */
	private HashMap<String, RDSMeldung> m_meldungen = new HashMap<String, RDSMeldung>();

	/**
	 * Straßenteilsegmente, auf die die Meldungen abgebildet werden
	 */
	private StrassenTeilSegment m_libSts;

	/**
	 * @param connection Verbindung zum Datenverteiler
	 * @param pidLms Pid der Landesmeldestelle mit der Menge "RDSMeldungen"
	 * @param pidNetz Pid des Netzes
	 */
	public RDSMeldungen(ClientDavConnection connection, String pidLms, String pidNetz) {
		this(connection, pidLms, pidNetz, VerkehrsZustaende.libStraßenTeilSegmente());
	}

	/**
	 * @param libSts Straßenteilsegmente der Applikation, die die Meldungen verwendet
	 */
	public RDSMeldungen(ClientDavConnection connection, String pidLms, String pidNetz, StrassenTeilSegment libSts) {
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_pidNetz = pidNetz;
		m_libSts = libSts;
		try {
			m_konfiguration = new Konfiguration(connection, true, false, pidNetz);
			MutableSet menge = ((ConfigurationObject)connection.getDataModel().getObject(pidLms)).getMutableSet("RDSMeldungen");
			menge.addChangeListener(this);
			List<SystemObject> objekte = menge.getElements();
			for (int i = 0; i < objekte.size(); i++) {
				meldungEintragen((DynamicObject)objekte.get(i));
			}
		}
		catch (RuntimeException exc) {
			exc.printStackTrace();
		}
	}

	private synchronized void meldungEintragen(DynamicObject objekt) {
		if (objekt.isValid() && !m_meldungen.containsKey(objekt.getPid())) {
			m_meldungen.put(objekt.getPid(), new RDSMeldung(m_connection, objekt, m_pidNetz, m_konfiguration, m_libSts));
			m_debug.config("RDS-Meldung " + objekt.getPid() + " eingetragen");
		}
	}

	private synchronized void meldungLöschen(DynamicObject objekt) {
		RDSMeldung meldung = m_meldungen.remove(objekt.getPid());
		if (meldung != null) {
			meldung.datenAbmelden();
			m_debug.config("RDS-Meldung " + objekt.getPid() + " gelöscht");
		}
	}

	/**
	 * Änderungen der Menge "RDSMeldungen"
	 */
	public void update(MutableSet menge, SystemObject[] hinzugefuegt, SystemObject[] entfernt) {
		for (int i = 0; i < entfernt.length; i++) {
			meldungLöschen((DynamicObject)entfernt[i]);
		}
		for (int i = 0; i < hinzugefuegt.length; i++) {
			meldungEintragen((DynamicObject)hinzugefuegt[i]);
		}
	}

	/**
	 * Alle Meldungen, die das Straßenteilsegment enthalten
	 */
	protected synchronized List<RDSMeldung> bestimmeMeldungen(String pidTeilSegment) {
		List<RDSMeldung> meldungen = new ArrayList<RDSMeldung>();
		for (RDSMeldung meldung : m_meldungen.values()) {
			List<SystemObject> sts = meldung.getStsRDSMeldung();
			if (sts != null) {
				for (int i = 0; i < sts.size(); i++) {
					if (sts.get(i).getPid().equals(pidTeilSegment)) {
						meldungen.add(meldung);
						break;
					}
				}
			}
		}
		return meldungen;
	}

	/**
	 * true, wenn eine Meldung das Straßenteilsegment betrifft (unabhängig von ihrer Gültigkeit)
	 */
	public boolean hasStraßenTeilSegmentEngpass(String pidTeilSegment) {
		return !bestimmeMeldungen(pidTeilSegment).isEmpty();
	}

	/**
	 * Pids der zur Zeit gültigen Meldungen auf dem Straßenteilsegment
	 */
	public List<String> getListeGültigeEngstellen(String pidTeilSegment) {
		List<String> pids = new ArrayList<String>();
		for (RDSMeldung meldung : bestimmeMeldungen(pidTeilSegment)) {
			if (meldung.isGültig()) {
				pids.add(meldung.getPid());
			}
		}
		return pids;
	}

	protected synchronized RDSMeldung getMeldung(String pidEngstelle) {
		return m_meldungen.get(pidEngstelle);
	}

	public SituationsEigenschaften getSituationsEigenschaftenEngstelle(String pidEngstelle) {
		RDSMeldung meldung = getMeldung(pidEngstelle);
		if (meldung != null) {
			return meldung.getSituationsEigenschaften();
		}
		return null;
	}

	public List<SystemObject> getListeStraßenTeilSegmenteEngstelle(String pidEngstelle) {
		RDSMeldung meldung = getMeldung(pidEngstelle);
		if (meldung != null) {
			return meldung.getStsRDSMeldung();
		}
		return null;
	}

	public String getTmcVerkehrszustandEngstelle(String pidEngstelle) {
		RDSMeldung meldung = getMeldung(pidEngstelle);
		if (meldung != null) {
			return meldung.getTmcVerkehrszustand();
		}
		return null;
	}

	public String getTmcUrsacheEngstelle(String pidEngstelle) {
		RDSMeldung meldung = getMeldung(pidEngstelle);
		if (meldung != null) {
			return meldung.getTmcUrsache();
		}
		return null;
	}
}
