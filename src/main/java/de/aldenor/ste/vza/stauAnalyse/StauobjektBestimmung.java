package de.aldenor.ste.vza.stauAnalyse;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationArea;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.VerwaltungDynObjekte;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Bestimmt zyklisch (StauobjektBestimmungRun) aus den Stauindikatoren der Straßenteilsegmente die
 * Stauobjekte: vorhandene Stauobjekte werden fortgeschrieben, aus übrigen gestauten Stauindikatoren
 * neue gebildet, für neue Stauobjekte dynamische Objekte vom Typ typ.stau im Konfigurationsbereich
 * erzeugt und in die Menge "Staus" des Konfigurationsobjekts aufgenommen, aufgelöste gelöscht. Die
 * Situationseigenschaften eines Stauobjekts werden an sein Stauobjekt (Stau) parametriert.
 */
public class StauobjektBestimmung {

	private static Debug m_debug;

	private ClientDavConnection m_connection;

	private DataModel m_dataModel;

	/**
	 * Erzeugt und löscht die dynamischen Stauobjekte
	 */
	private VerwaltungDynObjekte m_verwaltungDynObjekte;

	/**
	 * Stauindikatoren je Straßenteilsegment mit Messquerschnitt im Netz
	 */
	private List<StauindikatorenSts> m_stauindikatorenSts = new ArrayList<StauindikatorenSts>();

	/**
	 * dieselben nach Pid des Straßenteilsegments
	 */
	private HashMap<String, StauindikatorenSts> m_stauindikatorenStsPid = new HashMap<String, StauindikatorenSts>();

	/**
	 * Stauindikatoren im Zustand Stau, deren Güte über dem Grenzwert liegt
	 */
	private List<Stauindikator> m_siStau = new ArrayList<Stauindikator>();

	/**
	 * übrige Stauindikatoren
	 */
	private List<Stauindikator> m_siKeinStau = new ArrayList<Stauindikator>();

	/**
	 * gestaute Stauindikatoren, die noch keinem Stauobjekt angehören
	 */
	private List<Stauindikator> m_siHinzu = new ArrayList<Stauindikator>();

	/**
	 * Stauobjekte nach Pid
	 */
	private HashMap<String, StauObjekt> m_stauObjekte = new HashMap<String, StauObjekt>();

	/**
	 * Staus der Menge "Staus", die von der StauAnalyse erzeugt wurden, nach Pid
	 */
	private HashMap<String, Stau> m_staus = new HashMap<String, Stau>();

	/**
	 * zuletzt übergebene dynamische Stauobjekte der Menge "Staus"
	 */
	private List<DynamicObject> m_stauObjekteVorher = new ArrayList<DynamicObject>();

	/**
	 * @param connection Verbindung zum Datenverteiler
	 * @param kb Pid des Konfigurationsbereichs, in dem Stauobjekte erzeugt werden
	 * @param ko Pid des Konfigurationsobjekts mit der Menge "Staus"
	 * @param netz Pid des Netzes
	 * @param lms Pid der Landesmeldestelle (wird hier nicht ausgewertet)
	 */
	public StauobjektBestimmung(ClientDavConnection connection, String kb, String ko, String netz, String lms) {
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = connection.getDataModel();
		m_verwaltungDynObjekte = new VerwaltungDynObjekte(connection, m_dataModel, (ConfigurationArea)m_dataModel.getObject(kb),
				(DynamicObjectType)m_dataModel.getType("typ.stau"), (ConfigurationObject)m_dataModel.getObject(ko),
				m_dataModel.getAttributeGroup("atg.situationsQuelle"), m_dataModel.getAspect("asp.eigenschaften"));

		List<SystemObject> sts = StauAnalyse.libStraßenTeilSegmente().getObjekteStraßenTeilSegmenteMitMqImNetz();
		for (int i = 0; i < sts.size(); i++) {
			StauindikatorenSts stauindikatorenSts = new StauindikatorenSts(connection, sts.get(i));
			m_stauindikatorenSts.add(stauindikatorenSts);
			m_stauindikatorenStsPid.put(sts.get(i).getPid(), stauindikatorenSts);
		}
		m_debug.config("Stauobjektbestimmung für " + sts.size() + " Straßenteilsegmente");
	}

	/**
	 * Übernimmt die aktuellen dynamischen Stauobjekte der StauAnalyse. Die Menge meldet neue Elemente
	 * einzeln; ein Stau verlässt m_staus erst, wenn sein Objekt aus der Liste wieder herausfällt.
	 */
	public synchronized void updateStauObjektListe(List<DynamicObject> stauObjekte) {
		for (DynamicObject objekt : stauObjekte) {
			if (!m_staus.containsKey(objekt.getPid())) {
				m_staus.put(objekt.getPid(), new Stau(m_connection, objekt));
			}
		}
		for (String pid : new ArrayList<String>(m_staus.keySet())) {
			DynamicObject objekt = m_staus.get(pid).getObjekt();
			if (m_stauObjekteVorher.contains(objekt) && !stauObjekte.contains(objekt)) {
				m_staus.remove(pid);
			}
		}
		m_stauObjekteVorher = new ArrayList<DynamicObject>(stauObjekte);
	}

	/**
	 * Verknüpft die Stauindikatoren der Straßenteilsegmente über Segmentgrenzen hinweg und teilt sie
	 * in gestaute und übrige.
	 */
	public synchronized void stauindikatorenAuswerten() {
		verknüpfeStauindikatoren();
		m_siStau.clear();
		m_siKeinStau.clear();
		float grenzwertGüte = getParameterGrenzwertGüte();
		for (StauindikatorenSts sts : m_stauindikatorenSts) {
			Vector<Stauindikator> alle = sts.getSiAll();
			if (alle == null) {
				continue;
			}
			for (Stauindikator si : alle) {
				if (si.hasStauindikatorZustandStau() && si.getGüteStau() > grenzwertGüte) {
					m_siStau.add(si);
				} else {
					m_siKeinStau.add(si);
				}
			}
		}
		m_siHinzu = new ArrayList<Stauindikator>(m_siStau);
		System.out.println("Stauindikatoren Stau " + m_siStau + " kein Stau " + m_siKeinStau);
	}

	/**
	 * Der erste Stauindikator eines Straßenteilsegments wird Nachfolger des letzten im vorherigen
	 * Straßenteilsegment mit Messquerschnitt; die Segmente ohne Messquerschnitt dazwischen merkt er
	 * sich. Innerhalb eines Segments verknüpft sie Verkehrszustand.
	 */
	private void verknüpfeStauindikatoren() {
		StauobjektBerechnen berechnen = new StauobjektBerechnen(m_connection, StauAnalyse.getParameterStauanalyse(), m_siStau);
		for (StauindikatorenSts sts : m_stauindikatorenSts) {
			List<String> stsOhneMq = new ArrayList<String>();
			String pidVorgänger = berechnen.bestimmeVorgängerSi(sts.getPid(), stsOhneMq);
			StauindikatorenSts vorgänger = (pidVorgänger != null) ? m_stauindikatorenStsPid.get(pidVorgänger) : null;
			Stauindikator si = sts.getSiFirst();
			if (si == null || vorgänger == null || vorgänger.getSiLast() == null) {
				continue;
			}
			Stauindikator siVorgänger = vorgänger.getSiLast();
			long abstand = berechnen.bestimmeAbstandVor(sts.getPid(), pidVorgänger);
			si.setSiVorgänger(siVorgänger);
			si.setPidVorgänger(siVorgänger.getPid());
			si.setAbstandVorgänger(abstand);
			si.setListeStsOhneMq(stsOhneMq);
			siVorgänger.setSiNachfolger(si);
			siVorgänger.setPidNachfolger(si.getPid());
			siVorgänger.setAbstandNachfolger(abstand);
		}
	}

	/**
	 * Schreibt die vorhandenen Stauobjekte mit den gestauten Stauindikatoren fort; was keinem
	 * Stauobjekt zugeordnet wird, bleibt für neue Stauobjekte.
	 */
	public synchronized void dynObjektStauVerwalten() {
		List<Stauindikator> siLoeschen = new ArrayList<Stauindikator>(m_siKeinStau);
		for (StauObjekt stauObjekt : m_stauObjekte.values()) {
			boolean aktualisieren = stauObjekt.stauindikatorenAktualisieren(m_siHinzu, siLoeschen);
			aktualisieren |= stauObjekt.prüfeListe(m_siHinzu);
			if (stauObjekt.getListeStauindikator().isEmpty()) {
				continue;
			}
			if (aktualisieren) {
				stauObjekt.situationsEigenschaftenAktualisieren();
			}
			Stau stau = m_staus.get(stauObjekt.getPid());
			if (stau == null || stauObjekt.getSituationsEigenschaften() == null) {
				continue;
			}
			long prognose = stau.getPrognose().getStaulängePrognose();
			if (prognose > 0) {
				stauObjekt.stauindikatorenNachPrognoseAktualisieren(m_siHinzu, prognose);
			}
			stauObjekt.prognoseWertePrüfen(m_siStau, prognose);
			// nur geänderte Situationseigenschaften werden parametriert
			if (stau.situationsEigenschaftenÄnderung(stauObjekt.getSituationsEigenschaften())) {
				stau.parametriereSituation(stauObjekt.getSituationsEigenschaften());
			}
		}
	}

	/**
	 * Bildet aus den übrigen gestauten Stauindikatoren neue Stauobjekte, jeweils vom Stauindikator
	 * am Staukopf (ohne gestauten Nachfolger) entgegen der Fahrtrichtung.
	 */
	public synchronized void stauObjekteErzeugen() {
		boolean erzeugt = true;
		while (erzeugt && !m_siHinzu.isEmpty()) {
			erzeugt = false;
			for (Stauindikator si : new ArrayList<Stauindikator>(m_siHinzu)) {
				if (si.getSiNachfolger() != null && m_siHinzu.contains(si.getSiNachfolger())) {
					continue;
				}
				String pid = "stau." + si.getPid() + "." + m_connection.getTime();
				StauObjekt stauObjekt = new StauObjekt(m_connection, StauAnalyse.getParameterStauanalyse(), pid);
				stauObjekt.setName("Stau " + si.getPid());
				if (new StauobjektBerechnen(m_connection, StauAnalyse.getParameterStauanalyse(), m_siStau).erzeugen(si.getPid(), stauObjekt)) {
					m_siHinzu.removeAll(stauObjekt.getListeStauindikator());
					m_stauObjekte.put(pid, stauObjekt);
					System.out.println("Neues " + stauObjekt);
					erzeugt = true;
				} else {
					stauObjekt.removeListener();
					m_siHinzu.remove(si);
				}
			}
		}
	}

	/**
	 * Erzeugt für neue Stauobjekte das dynamische Objekt, nimmt es in die Menge "Staus" auf und
	 * parametriert seine Situationseigenschaften.
	 */
	public synchronized void dynObjektStauErzeugen() {
		for (StauObjekt stauObjekt : m_stauObjekte.values()) {
			if (m_staus.containsKey(stauObjekt.getPid())) {
				continue;
			}
			Data quelle = m_connection.createData(m_dataModel.getAttributeGroup("atg.situationsQuelle"));
			quelle.getTextValue("Quelle").setText(StauAnalyse.getSituationsQuelle());
			if (m_verwaltungDynObjekte.erzeugeStau(stauObjekt.getPid(), stauObjekt.getName(), "", new Data[] {quelle})) {
				DynamicObject objekt = m_verwaltungDynObjekte.getDynamicObject();
				Stau stau = new Stau(m_connection, objekt);
				m_staus.put(objekt.getPid(), stau);
				m_verwaltungDynObjekte.hinzufuegeZuMenge("Staus");
				stau.parametriereSituation(stauObjekt.getSituationsEigenschaften());
			}
		}
	}

	/**
	 * Löscht Stauobjekte ohne aktiven gestauten Stauindikator samt ihrem dynamischen Objekt, ebenso
	 * dynamische Stauobjekte der StauAnalyse, zu denen es kein Stauobjekt gibt.
	 */
	public synchronized void dynObjektStauLöschen() {
		for (StauObjekt stauObjekt : new ArrayList<StauObjekt>(m_stauObjekte.values())) {
			if (stauObjekt.getListeStauindikator().isEmpty() || !stauObjekt.hasStauindikatorImZustandStau()) {
				System.out.println("Stauobjekt " + stauObjekt.getPid() + " aufgelöst");
				stauObjekt.removeListener();
				m_stauObjekte.remove(stauObjekt.getPid());
			}
		}
		for (String pid : new ArrayList<String>(m_staus.keySet())) {
			if (!m_stauObjekte.containsKey(pid)) {
				m_verwaltungDynObjekte.setDynamicObject(m_staus.get(pid).getObjekt());
				m_verwaltungDynObjekte.entferneVonMenge("Staus");
				m_verwaltungDynObjekte.loesche(pid);
				m_staus.remove(pid);
			}
		}
	}

	private float getParameterGrenzwertGüte() {
		if (StauAnalyse.getParameterStauanalyse() != null && StauAnalyse.getParameterStauanalyse().getData() != null) {
			return StauAnalyse.getParameterStauanalyse().getData().getScaledValue("Güte").floatValue();
		}
		return -1;
	}
}
