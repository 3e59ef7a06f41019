package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.List;

/**
 * Die Klasse dient zum Senden der Soll-Eigenschaften eines Anzeigequerschnitts
 */

public class HelligkeitAnzeigeQuerschnittSenden implements ClientSenderInterface  {
	private static Debug m_debug = Debug.getLogger();
	private static ClientDavConnection m_connection;
	private static DataModel m_dataModel;
	private AttributeGroup m_atgSenden;
	private Aspect m_aspSenden;
	
	/**
	 * 
	 * @param connection Verbindung
	 */
	public HelligkeitAnzeigeQuerschnittSenden(ClientDavInterface connection) {
		m_connection = (ClientDavConnection) connection;
		m_dataModel = m_connection.getDataModel();
		m_atgSenden = m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittEigenschaftSoll");
		m_aspSenden = m_dataModel.getAspect("asp.aqVorgabe");
	}
	
	/**
	 * 
	 * @param object Objekt das gesendet werden soll
	 * @param helligkeit Stufe zeigt die aktuell gewaehlte Stufe an 0 entspricht der Stufe "Aus" und 100 der Stufe "An"
	 * @param betriebszustand Betriebszustand
	 * @param passiviert Passivierung
	 */
	public void senden(SystemObject object, int helligkeit,	String betriebszustand, String passiviert) {
		Data datenErgebnis = atgAnzeigeQuerschnittEigenschaftSollErzeugen(helligkeit, betriebszustand,passiviert);
		if(datenErgebnis != null) {
			DataDescription datenBeschreibung = new DataDescription(m_atgSenden, m_aspSenden);
			long zeit = m_connection.getTime();
			ResultData daten = new ResultData(object, datenBeschreibung, zeit, datenErgebnis);
			try {
				// This only succeeds after datenAmDavAnmelden for this object. Errors are only
				// printed and not passed on.
				m_connection.sendData(daten);
			} catch (DataNotSubscribedException e) {
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @param object Objekt
	 * @param status Daten
	 */
	public void senden(SystemObject object, AnzeigeQuerschnitt.StatusAq status) {
		// Only this overload fills Betriebszustand, always with "Undefiniert". Brightness and
		// passivation come from status.
		Data datenErgebnis = atgAnzeigeQuerschnittEigenschaftSollErzeugen(status.getHelligkeitProzentBefehl(), "Undefiniert",status.getPassiviert());
		if(datenErgebnis != null) {
			DataDescription datenBeschreibung = new DataDescription(m_atgSenden, m_aspSenden);
			long zeit = m_connection.getTime();
			ResultData daten = new ResultData(object, datenBeschreibung, zeit,datenErgebnis);
			try {
				m_connection.sendData(daten);
			} catch (DataNotSubscribedException e) {
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @param helligkeit Angeforderte Helligkeit
	 * @param betriebszustand Betriebszustand
	 * @param passiviert Passivierung
	 * @return erzeugter Datensatz oder null
	 */
	private Data atgAnzeigeQuerschnittEigenschaftSollErzeugen(int helligkeit, String betriebszustand, String passiviert) {
		Data datenErgebnis = m_connection.createData(m_atgSenden);
		if(datenErgebnis != null) {
			// The brightness is written unscaled, as passed in.
			datenErgebnis.getItem("Eigenschaft").getUnscaledValue("Helligkeit").set(helligkeit);
			datenErgebnis.getItem("Eigenschaft").getScaledValue("Betriebszustand").setText(betriebszustand);
			datenErgebnis.getItem("Eigenschaft").getScaledValue("Passiviert").setText(passiviert);
			// SollZeitpunkt gets its own getTime call, so it can differ slightly from the data
			// time set in senden.
			datenErgebnis.getTimeValue("SollZeitpunkt").setMillis(m_connection.getTime());
			// The display array is always sent empty, so a record carries only the cross section
			// properties.
			datenErgebnis.getArray("Anzeigen").setLength(0);
		}
		return datenErgebnis;
	}
	
	
	/**
	 * 
	 * @param objekt Objekt, fuer das die Daten angemeldet werden sollen
	 */
	public void datenAmDavAnmelden(SystemObject objekt) {
		// The return value of the registration is ignored. A second registration for the same
		// object is only logged.
		senderAnmeldenObjekt(this, objekt, m_atgSenden, m_aspSenden);
	}
	
	
		
/**
 * 
 * @param collectionObjekt Objekte, fuer die die Daten angemeldet werden sollen
 */
	public void datenAmDavAnmelden(List<SystemObject> collectionObjekt) {
		// With an empty list, nothing is registered.
		for (int i = 0; i < collectionObjekt.size(); i++) {
			SystemObject o = collectionObjekt.get(i);
			datenAmDavAnmelden(o);
		}

	}
	
	
	public void dataRequest(SystemObject object,
			DataDescription dataDescription, byte state) {
	}

	public boolean isRequestSupported(SystemObject object,
			DataDescription dataDescription) {
		return false;
	}
	
	/**
	 * @param objekt Objekt (SBA) fuer das die Quelle angemeldet werden soll
	 * @return gibt true zurueck wenn das Anmelden der Quelle erfolgreich war
	 */
	private boolean senderAnmeldenObjekt(ClientSenderInterface source,
			SystemObject objekt, AttributeGroup atg, Aspect asp) {
		// Stays false when OneSubscriptionPerSendData is thrown, which is only logged at finest
		// level.
		boolean flag = false;
		m_debug.fine("QuelleAnmeldenObjekte " + atg + " " + asp + " für " + objekt);
		try {
			DataDescription datenbeschreibung = new DataDescription(atg, asp);
			m_connection.subscribeSender(source, objekt, datenbeschreibung,SenderRole.source());
			flag = true;
		} catch (OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}
		return flag;
	}
}
