/*
 * Wraps one configured display cross-section. The constructor reads the member set "Anzeigen" from
 * the configuration object and builds an Anzeige for each member, keyed by its pid. After
 * datenDavAnmelden has been called, update receives data sets of
 * atg.anzeigeQuerschnittEigenschaftIst under aspect asp.aqZustand and replaces the cached
 * cross-section status with each one. Pid-based queries are answered from the map, and
 * isVorortBetrieb is answered from the latest status, which stays null until the first update
 * arrives.
 */
package de.aldenor.ste.sonderprogrammGenerator.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Implements ClientReceiverInterface so that datenDavAnmelden can subscribe this instance itself
 * as the receiver of its status data.
 */
public class AnzeigeQuerschnitt implements ClientReceiverInterface {

	/** Standard - Debug-Logger */
	private static final Debug m_debug = Debug.getLogger();

	/** m_connection ist die Verbindung zum Datenverteiler */
	private ClientDavConnection m_connection;

	/** m_datamodel Datenmodel */
	private DataModel m_dataModel;

	/**
	 * The configuration object of the cross-section. If it is null, no displays are determined and
	 * getPid returns null.
	 */
	private SystemObject m_aq;

	/**
	 * Stays an empty list when m_aq is null or the set returns no element list.
	 */
	private List<SystemObject> m_anzeigen;

	/**
	 * Keyed by display pid. If two elements had the same pid, the later one would replace the
	 * earlier.
	 */
	private HashMap <String, Anzeige> m_mapAnzeigen = new HashMap <String, Anzeige>();

	// Für Update-Empfänger von dynamischen Daten
	private final String [][] m_UeEmpfaenger = {
			{"atg.anzeigeQuerschnittEigenschaftIst", "asp.aqZustand"}};

	/**
	 * Null until the first matching update. Each update replaces the whole object instead of
	 * changing its fields.
	 */
	private AnzeigeQuerschnittStatus m_anzeigeQuerschnittStatus;

	/**
	 * Konstruktor
	 * @param aq AnzeigeQuerschnitt Konfigurationsobjekt
	 * @param connection
	 */
	public AnzeigeQuerschnitt(SystemObject aq, ClientDavConnection connection) {

		m_connection = connection;
		// The data model comes from the connection, so connection must not be null.
		m_dataModel = m_connection.getDataModel();
		m_aq = aq;
		this.m_anzeigen = new ArrayList<SystemObject>();
		// Must run after m_connection is assigned, because each Anzeige is constructed with that
		// connection.
		bestimmeAnzeigen();
	}

	/**
	 * Meldet alle dynamischen Daten an
	 */
	public void datenDavAnmelden() {
		/** Melden für alle Objekte die Update-Daten */
		for(int i = 0; i < m_UeEmpfaenger.length; i++) {
			// Each row of m_UeEmpfaenger is an attribute group and aspect pair for m_aq. The
			// boolean result is not evaluated.
			datenAnmeldenObjekt(this, m_aq, m_UeEmpfaenger[i][0], m_UeEmpfaenger[i][1]);
		}
	}

	private void bestimmeAnzeigen() {

		if(m_aq != null) {
			ConfigurationObject configurationObject = (ConfigurationObject)m_aq;
			if(configurationObject != null) {
				List<SystemObject> anzeigen = configurationObject.getNonMutableSet("Anzeigen").getElements();
				if(anzeigen != null) {
					this.m_anzeigen = anzeigen;
					// Erzeuge MapAnzeige
					for(SystemObject a : anzeigen) {
					// One Anzeige per set element, built with the shared connection.
					m_mapAnzeigen.put(a.getPid(), new Anzeige(a, m_connection));
					}
				}
			}
		}
	}

	/**
	 * Fordert Datenuebertragung von einem Objekt an
	 * @param cri
	 * @param object
	 * @param atgName
	 * @param aspName
	 * @return
	 */
	public boolean datenAnmeldenObjekt(ClientReceiverInterface cri, SystemObject object, String atgName, String aspName) {
		boolean datenAnmeldenObjekt = false;
		m_debug.fine("DatenAnmeldenObjekte " + atgName + " " + aspName + " für " + object);
		// Anmeldung der dynamischen Daten für ein Objekt
		try {
			// Attribute group and aspect are looked up by name in the data model before the
			// DataDescription is built from them.
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect asp = m_dataModel.getAspect(aspName);
			DataDescription dd = new DataDescription(atg, asp);
			m_connection.subscribeReceiver(cri, object, dd, ReceiveOptions.normal(), ReceiverRole.receiver());
			datenAnmeldenObjekt = true;
		} catch(DataNotSubscribedException ex) {
			// Only DataNotSubscribedException is caught, in which case the method returns false.
			m_debug.error("Daten nicht zum Senden angemeldet " + ex.getMessage());
		}
		return datenAnmeldenObjekt;
	}

	/**
	 * @return the m_aq
	 */
	public SystemObject getAq() {
		return m_aq;
	}

	public String getPid() {
		String pid = null;
		if(m_aq != null) {
			pid = m_aq.getPid();
		}
		return pid;
	}

	/**
	 * @return the m_anzeigen
	 */
	public List<SystemObject> getAnzeigen() {
		return m_anzeigen;
	}

	public List<Anzeige> getListAnzeige() {
		// Returns null only if the map is null. The map is initialised at declaration, so in
		// practice this is a list that is empty when there are no displays.
		List<Anzeige> listAnzeige = null;
		if(m_mapAnzeigen != null) {
			listAnzeige = new ArrayList<Anzeige>();
			// Iterates over a snapshot of the keys, so the list order follows HashMap order and is
			// not the order of the configuration set.
			for(Object o : m_mapAnzeigen.keySet().toArray()) {
				listAnzeige.add(m_mapAnzeigen.get((String)o));
			}
		}
		return listAnzeige;
	}

	/**
	 * Returns false for a pid that is not in the map.
	 */
	public boolean isAnzeigeGestört(String pidAnzeige) {
		boolean gestoert = false;
		if(m_mapAnzeigen != null) {
			if(m_mapAnzeigen.containsKey(pidAnzeige)) {
				gestoert = m_mapAnzeigen.get(pidAnzeige).isAnzeigeGestoert();
			}
		}
		return gestoert;
	}

	public boolean isVorortBetrieb() {
		boolean vorortBetrieb = false;
		if(m_anzeigeQuerschnittStatus != null) {
			// On-site operation needs both conditions: status "OK" or "Türkontakt", and
			// Betriebszustand "AQVorortbetrieb". For example, status "OK" with any other
			// Betriebszustand gives false.
			if((m_anzeigeQuerschnittStatus.getStatus().equals("OK"))||(m_anzeigeQuerschnittStatus.getStatus().equals("Türkontakt"))){
				if(m_anzeigeQuerschnittStatus.getBetriebszustand().equals("AQVorortbetrieb")) {
					vorortBetrieb = true;
				}
			}
		}
		return vorortBetrieb;
	}

	/**
	 * Returns null for a pid that is not in the map.
	 */
	public Vector<String> getGestoerteAnzeigenInhalte(String pidAnzeige) {
		Vector<String> inhalte = null;
		if(m_mapAnzeigen != null) {
			if(m_mapAnzeigen.containsKey(pidAnzeige)) {
				inhalte = m_mapAnzeigen.get(pidAnzeige).getGestoerteInhalte();
			}
		}
		return inhalte;
	}

	public Anzeige getAnzeige(String pidAnzeige) {
		Anzeige anzeige = null;
		if(m_mapAnzeigen != null) {
			if(m_mapAnzeigen.containsKey(pidAnzeige)) {
				anzeige = m_mapAnzeigen.get(pidAnzeige);
			}
		}
		return anzeige;
	}

	/**
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
	 */
	@Override
	public void update(ResultData[] results) {
		for(int i = 0; i < results.length; i++) {
			ResultData result = results[i];
			// Results whose attribute group is not atg.anzeigeQuerschnittEigenschaftIst are
			// ignored.
			if(result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittEigenschaftIst"))) {
				// If result.getData() is null, the status constructor sets "Undefiniert", so
				// isVorortBetrieb then returns false.
				m_anzeigeQuerschnittStatus = new AnzeigeQuerschnittStatus(result.getData());
				System.out.println(m_aq.getPid() + " " + m_anzeigeQuerschnittStatus);
			}
		}

	}

	/**
	 * Immutable in practice: it is built from one data set and then replaced rather than updated
	 * in place.
	 */
	private class AnzeigeQuerschnittStatus{
		private String m_status;
		private int m_helligkeit;
		private String m_betriebszustand;
		/** true wenn der Anzeigequerschnitt passiviert ist */
		private boolean m_passiviert;

		/**
		 * Leaves status and Betriebszustand null, Helligkeit 0 and passiviert false.
		 */
		public AnzeigeQuerschnittStatus() {
		}

		public AnzeigeQuerschnittStatus(Data data) {
			if(data != null) {
				m_status = data.getScaledValue("Status").getValueText();
				// Helligkeit is read as an unscaled int, while Betriebszustand and Passiviert are
				// read as scaled texts from the item "Eigenschaft".
				m_helligkeit = data.getItem("Eigenschaft").getUnscaledValue("Helligkeit").intValue();
				m_betriebszustand =  data.getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText();
				// True only when the text is exactly "Ja".
				m_passiviert = data.getItem("Eigenschaft").getScaledValue("Passiviert").getValueText().equals("Ja");
			}
			else {
				m_status = "Undefiniert";
				// -1 marks the brightness as unknown.
				m_helligkeit = -1;
				m_betriebszustand = "Undefiniert";
				m_passiviert = false;
			}
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("Status : " + m_status + " Betriebszustand : " + m_betriebszustand);
			return buffer.toString();
		}

		/**
		 * @return the status
		 */
		public String getStatus() {
			return m_status;
		}

		/**
		 * @param status the status to set
		 */
		public void setStatus(String status) {
			this.m_status = status;
		}

		/**
		 * @return the helligkeit
		 */
		public int getHelligkeit() {
			return m_helligkeit;
		}

		/**
		 * @param helligkeit the helligkeit to set
		 */
		public void setHelligkeit(int helligkeit) {
			this.m_helligkeit = helligkeit;
		}

		/**
		 * @return the betriebszustand
		 */
		public String getBetriebszustand() {
			return m_betriebszustand;
		}

		/**
		 * @param betriebszustand the betriebszustand to set
		 */
		public void setBetriebszustand(String betriebszustand) {
			this.m_betriebszustand = betriebszustand;
		}

		/**
		 * @return the passiviert
		 */
		public boolean isPassiviert() {
			return m_passiviert;
		}

		/**
		 * @param passiviert the passiviert to set
		 */
		public void setPassiviert(boolean passiviert) {
			this.m_passiviert = passiviert;
		}


	}
}
