package de.aldenor.ste.naessestufen.davKomm.data;

import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;
import de.aldenor.ste.naessestufen.defs.Defs;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.liballg.UtlAus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Datenspeicher für die Details einer Messstelle aus dem DaV
 *
 */
public class MessstelleDav {
	
	
	private final String m_pid;

	/**
	 * The LinkedHashMap keeps insertion order, so the sign-on tuples and type PIDs come out in the
	 * order the entries were added. Adding an entry with an existing key replaces the old one.
	 */
	private HashMap<String, DaVSendeObjZuord> m_sendeObjZuords = new LinkedHashMap<String, DaVSendeObjZuord>();
	
	/** 
	 * Liste aller MessstelleSensoren zu dieser Messstelle Liste <br>
	 */
	private List<DaVSendeObjZuord> getSensoren() {
		// Returns a read-only snapshot, so later changes to the map are not reflected in it.
		return Collections.unmodifiableList(new ArrayList<DaVSendeObjZuord>(m_sendeObjZuords.values()));
	}

	/**
	 * Gibt alle Tupel zurück, die zur Anmeldung der Datenempfangsobjekte benötigt werden.<br>
	 */
	public List<PidAtgAsp> getAnmeldeinfo() {
		List<PidAtgAsp> ret = new ArrayList<PidAtgAsp>();
		// Produces one tuple per entry, and an empty list when the site has no entries.
		for (DaVSendeObjZuord sensor : m_sendeObjZuords.values()) {
			ret.add(new PidAtgAsp(sensor.getPid(), sensor.getAtgPid(), sensor.getAspPid()));
		}
		return ret;
	}
	
	/**
	 * Gibt eine Zeile mit allen Tupeln der Anmeldinfo aus, mit denen sich die Datenempfangs für Sensoren dieser Messstelle anmelden kann.
	 */
	public String ausAnmeldeinfo() {
		return UtlAus.aus("(##)Anmeldeinfo zu " + m_pid + "\n", getAnmeldeinfo(), "\n", true, false, 3, "K; ");
	}
	
	/**
	 * Erzeugt aus allen Sensoren der Messstelle die Typpids. 
	 * Dabei hat jeder Pid jeder Typ nur einmal in der Liste.<br>
	 */
	public List<String> getSensorTypPids() {
		List<String> ret = new ArrayList<String>();
		for (DaVSendeObjZuord sensor : m_sendeObjZuords.values()) {
			String typPid = sensor.getTypPid();
			// Keeps the first occurrence of each type PID in insertion order. The contains check
			// is linear, which stays cheap only while a site has few sensors.
			if (ret.contains(typPid) == false) {
				ret.add(typPid);
			}
		}
		return ret;	
	}

	/**
	 * Gibt die Typpids aller Sensoren dieser Messstelle aus.
	 */
	private String ausSensorTypPids() {
		return UtlAus.aus("(##)Pids Sensortypen zu " + m_pid + "\n", getSensorTypPids(), "K; ", true, false, 3, "==");
	}
	
	private IDaVKommLeserAnAb m_davLeser = null;
	
	/** die Messstelle, die zur Messstelle dieses DaV gehört*/
	private final SswSbaMessstelle m_messs;
	/** PID des Modellisierungsobjekts */
	private String getPidMesss() {
		return m_messs != null ? m_messs.getPid() : null;
	}
	/** Gibt das Modellisierungsobjekt dieses Dav zurück
	 */
	public SswSbaMessstelle getMesss() {
		return m_messs;
	}
	/**
	 * PID der realen Messstelle, die zu diesem DaV gehört.
	 */
	private String m_pidMessReal = null;

	public String getPid() {
		return m_pid;
	}
	/**
	 * Gibt die PID der realen Messstelle zurück.
	 */
	public String getPidMessReal() {
		return m_pidMessReal;
	}
	/** Setzt die PID der realen Messstelle */
	public void setPidMessReal(String pidMessReal) {
		m_pidMessReal = pidMessReal;
	}

	public void addSendeObjZuord(DaVSendeObjZuord zuord) {
		String key = zuord.genKey();
		m_sendeObjZuords.put(key, zuord);
	}
	
	public void clearSendeObjZuords() {
		m_sendeObjZuords.clear();
	}
	
	public void addSendeObjZuords(List<DaVSendeObjZuord> sz) {
		for (DaVSendeObjZuord zuord : sz) {
			addSendeObjZuord(zuord);
		}
	}
	
	/** entfernt alle Sendeobjekte dieser Messstelle.
	 * Dabei wird kein Abmeldung durchgeführt.
	 * Iteriert über eine Kopie, da beim Entfernen die Map geändert wird.
	 * */
	private void remSendeObj() {
		for (DaVSendeObjZuord zuord : new ArrayList<DaVSendeObjZuord>(m_sendeObjZuords.values())) {
			remSendeObj(zuord);
		}
	}
	
	public String ausSendeObjZuordnungen() {
		return UtlAus.aus("(##)Sendeobjektzuordnungen zu " + m_pid + "\n", m_sendeObjZuords, "\n", true, true, 3, "==");
	}
	
	
	/** entfernt diese Messstelle aus der Verwaltung aller Messstellen */
	public void remove() {
		
		// remove() does not deregister from the DaV. Call abmeldeLeseDaVMessstelle first, because
		// after remove getAnmeldeinfo is empty and nothing would be deregistered.
		m_messs.remove();
		remSendeObj();
		MessstelleDavVerw.getInstance().remMessstelleDav(m_pid);
	}
	
	/** entfernt ein Sendeobjekteintrag */
	public void remSendeObj(DaVSendeObjZuord zuord) {
		String key = zuord.genKey();
		m_sendeObjZuords.remove(key);
		MessstelleDavVerw.getInstance().addSendeObjZuord(zuord);
	}

	public String toString(int level) {
		String s = "";
		s += " pidDav=" + m_pid;
		s += " ,messModel=" + getPidMesss();
		s += " ,messReal=" + m_pidMessReal;
		s += " ,#sendeObjZuord=" + m_sendeObjZuords.size();
		if ((level & 4) > 0) {
			s += Defs.NL + ausSendeObjZuordnungen();
		}
		if ((level & 8) > 0) {
			s += Defs.NL + ausAnmeldeinfo();
		}
		if ((level & 0x10) > 0) {
			s += Defs.NL + ausSensorTypPids();
		}
		s += Defs.NL;
		return s; 
	}
	
	/**
	 * Meldet diese Messstelle mit allen Sensoren an.<br>
	 * Selbst wenn die Messstelle nur einen Sensor enthält, wird die komplette Messstelle angemeldet.
	 * Dies verursacht wesentlich weniger Verwaltungsaufwand<br><br>
	 * @param davLeser Obsever, der die eintreffenden Daten entgegen nehmen soll.
	 * Dies ist meist DaVKommLeser, der dann an DaVAnfragenLeser die bearbeiteten Daten gibt.
	 * Wird DaVAnfragenLeser direkt angemedet, findet keine Abarbeitung statt.
	 */
	public void anmeldeLeseDaVMessstelle(IDaVKommLeserAnAb davLeser) {
		// The reader is stored only after registration returns, so if anmeldeLeseDaV throws,
		// m_davLeser keeps its previous value.
		davLeser.anmeldeLeseDaV(getAnmeldeinfo(), null);
		m_davLeser = davLeser;
	}
	
	
	/**
	 * Deregisters using the entries present now, not those present at registration. It returns the
	 * previous reader so the caller can register it again, or returns null with a warning if none
	 * was registered.
	 */
	public IDaVKommLeserAnAb abmeldeLeseDaVMessstelle() {
		IDaVKommLeserAnAb ret = m_davLeser;
		if (m_davLeser == null) {
			String s = m_pid + " meldet keine Empfangsobjekte vom DaV ab. Es waren keine angemeldet.";
			MyLogger.getInstance().logln("WARNING", s);
			return null;
		}
		m_davLeser.abmeldeLeseDaV(getAnmeldeinfo());
		m_davLeser = null;
		return ret;
	}
	
	@Override
	public String toString() {
		// Level 12 is 4 | 8, which prints the assignments and the sign-on info but not the sensor
		// type PIDs.
		return toString(12);
	}

	public MessstelleDav(String pidMessst) {
		m_pid= pidMessst;
		// The model object gets the prefix "M-". Example: "udms.1" becomes "M-udms.1".
		String pidModellierungsobjekt = "M-" + pidMessst;
		SswSbaMessstelle mess = new SswSbaMessstelle(pidModellierungsobjekt);
		mess.setPidMessDav(pidMessst);
		m_messs = mess;
		// The site registers itself as soon as it is built, so MessstelleDavVerw must already be
		// initialized.
		MessstelleDavVerw.getInstance().addMessstelleDav(this);
	}
	
	/** Ob mindestens ein Sensor mit Atg dieser Art an dieser Messstelle angeschlossen ist */
	private boolean m_sensorUfdsNiederschlagsArtVorhanden = false;
	private boolean m_sensorUfdsNiederschlagsIntensitätVorhanden = false;
	private boolean m_sensorUfdsFahrBahnOberFlächenZustandVorhanden = false;
	private boolean m_sensorUfdsWasserFilmDickeVorhanden = false;
	public boolean isSensorUfdsNiederschlagsArtVorhanden() {
		return m_sensorUfdsNiederschlagsArtVorhanden;
	}
	public void setSensorUfdsNiederschlagsArtVorhanden(boolean sensorUfdsNiederschlagsArtVorhanden) {
		m_sensorUfdsNiederschlagsArtVorhanden = sensorUfdsNiederschlagsArtVorhanden;
	}
	public boolean isSensorUfdsNiederschlagsIntensitätVorhanden() {
		return m_sensorUfdsNiederschlagsIntensitätVorhanden;
	}
	public void setSensorUfdsNiederschlagsIntensitätVorhanden(boolean sensorUfdsNiederschlagsIntensitätVorhanden) {
		m_sensorUfdsNiederschlagsIntensitätVorhanden = sensorUfdsNiederschlagsIntensitätVorhanden;
	}
	public boolean isSensorUfdsFahrBahnOberFlächenZustandVorhanden() {
		return m_sensorUfdsFahrBahnOberFlächenZustandVorhanden;
	}
	public void setSensorUfdsFahrBahnOberFlächenZustandVorhanden(boolean sensorUfdsFahrBahnOberFlächenZustandVorhandenn) {
		m_sensorUfdsFahrBahnOberFlächenZustandVorhanden = sensorUfdsFahrBahnOberFlächenZustandVorhandenn;
	}
	public boolean isSensorUfdsWasserFilmDickeVorhanden() {
		return m_sensorUfdsWasserFilmDickeVorhanden;
	}
	public void setSensorUfdsWasserFilmDickeVorhanden(boolean sensorUfdsWasserFilmDickeVorhanden) {
		m_sensorUfdsWasserFilmDickeVorhanden = sensorUfdsWasserFilmDickeVorhanden;
	}
}
