package de.aldenor.ste.naessestufen.davKomm.data;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.libdav.DavUtlFuncs2;
import de.aldenor.ste.naessestufen.defs.DefEmpfAtts;
import de.aldenor.ste.naessestufen.defs.Defs;
import de.aldenor.ste.sdn.dg.lib.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Verwaltung der Messstellen des DaV und ihrer Sendeobjektzuordnungen (Singleton, erst nach
 * initInstance nutzbar).
 */
public class MessstelleDavVerw {

	private static MessstelleDavVerw m_instance = null;

	private final ClientDavInterface m_davConn;
	private final Map<String, MessstelleDav> m_messstellen = new LinkedHashMap<String, MessstelleDav>();
	/** alle Sendeobjektzuordnungen, Schlüssel siehe DaVSendeObjZuord.genKey() */
	private final Map<String, DaVSendeObjZuord> m_sendeObjZuords = new HashMap<String, DaVSendeObjZuord>();

	private MessstelleDavVerw(ClientDavInterface davConn) {
		m_davConn = davConn;
	}

	public static synchronized MessstelleDavVerw initInstance(ClientDavInterface davConn) {
		m_instance = new MessstelleDavVerw(davConn);
		return m_instance;
	}

	/** null vor initInstance */
	public static MessstelleDavVerw getInstance() {
		return m_instance;
	}

	/**
	 * Erzeugt die Messstelle des DaV mit den Sendeobjektzuordnungen für ihre eigenen Parameter und
	 * für die Sensoren (Menge "UmfeldDatenSensoren") ihrer realen Messstelle.
	 * 
	 * @param pid PID der Messstelle (typ.sswSbaUmfeldDatenMessStelle)
	 * @param pidMessReal PID der realen Messstelle; null: aus atg.sswSbaUmfeldDatenMessStelleReal
	 *        (Attribut UmfeldDatenMessStelleRealReferenz) der Messstelle
	 */
	public MessstelleDav erzeugeMessstelle(String pid, String pidMessReal) {
		DataModel dm = m_davConn.getDataModel();
		SystemObject obj = DavUtlFuncs2.getInstance().getSysObj(pid, null, dm, 2, null);
		MessstelleDav messDav = new MessstelleDav(pid);
		if (pidMessReal == null) {
			Data konfig = obj.getConfigurationData(dm.getAttributeGroup("atg.sswSbaUmfeldDatenMessStelleReal"));
			if (konfig != null) {
				pidMessReal = konfig.getReferenceValue("UmfeldDatenMessStelleRealReferenz").getSystemObjectPid();
			}
		}
		messDav.setPidMessReal(pidMessReal);

		for (DefEmpfAtts def : DefEmpfAtts.getDefSensorTypen(obj.getType().getPid(), Defs.cEmpfKatParameter)) {
			new DaVSendeObjZuord(pid, def, pid);
		}
		if (pidMessReal == null || pidMessReal.equals("")) {
			MyLogger.logln("WARNING", "Messstelle " + pid + " hat keine reale Messstelle und damit keine Sensoren");
			return messDav;
		}
		for (SystemObject sensor : DavUtlFuncs2.getInstance().leseMenge(pidMessReal, "UmfeldDatenSensoren", dm)) {
			for (DefEmpfAtts def : DefEmpfAtts.getDefSensorTypen(sensor.getType().getPid(), Defs.cEmpfKatSensor)) {
				new DaVSendeObjZuord(sensor.getPid(), def, pid);
			}
		}
		return messDav;
	}

	public synchronized void addMessstelleDav(MessstelleDav messDav) {
		m_messstellen.put(messDav.getPid(), messDav);
	}

	public synchronized void remMessstelleDav(String pid) {
		m_messstellen.remove(pid);
	}

	/**
	 * @param errMode wenn nicht gefunden: 0 null, 1 null und Meldung ins Log, 2 Exception
	 */
	public synchronized MessstelleDav getMessstelleDav(String pid, int errMode) {
		MessstelleDav messDav = m_messstellen.get(pid);
		if (messDav == null && errMode > 0) {
			String msg = "Messstelle des DaV " + pid + " unbekannt";
			if (errMode == 2) {
				throw new IllegalArgumentException(msg);
			}
			MyLogger.logln("ERROR", msg);
		}
		return messDav;
	}

	/** trägt die Zuordnung ein, auch bei ihrer Messstelle */
	public synchronized void addSendeObjZuord(DaVSendeObjZuord zuord) {
		m_sendeObjZuords.put(zuord.genKey(), zuord);
		MessstelleDav messDav = m_messstellen.get(zuord.getMesssDavPid());
		if (messDav != null) {
			messDav.addSendeObjZuord(zuord);
		}
	}

	/**
	 * @param key siehe DaVSendeObjZuord.genKey(pid, atgPid)
	 * @return die Zuordnung, null wenn keine
	 */
	public synchronized DaVSendeObjZuord getSendeObjZuord(String key) {
		return m_sendeObjZuords.get(key);
	}

	/** meldet alle Messstellen mit ihren Sensoren zum Lesen an */
	public void anmeldeMessstellenDaV(IDaVKommLeserAnAb davLeser) {
		List<MessstelleDav> messstellen;
		synchronized (this) {
			messstellen = new ArrayList<MessstelleDav>(m_messstellen.values());
		}
		for (MessstelleDav messDav : messstellen) {
			messDav.anmeldeLeseDaVMessstelle(davLeser);
		}
	}

	/** alle Messstellen des DaV mit ihren Zuordnungen */
	public synchronized String ausMessstellen() {
		String s = "Messstellen des DaV: " + m_messstellen.size();
		for (MessstelleDav messDav : m_messstellen.values()) {
			s += Defs.NL + messDav.toString(0x1c);
		}
		return s;
	}
}
