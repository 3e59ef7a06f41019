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
 *          Die Klasse dient zum senden von Statusdaten an andere Appliktionen
 *          (z.B. LSA-Steuerung)
 */

public class HellStufeStatusSenden implements ClientSenderInterface {
	private static Debug m_debug = Debug.getLogger();
	private static ClientDavConnection m_connection;
	private static DataModel m_dataModel;
	private AttributeGroup m_atgSenden;
	private AttributeGroup m_atgSendenHelligkeitProzent;
	private Aspect m_aspSenden;

	/**
	 * @param connection
	 *            Verbindung
	 */
	public HellStufeStatusSenden(ClientDavInterface connection) {
		// Requires a ClientDavConnection; any other ClientDavInterface implementation fails here
		// with a ClassCastException.
		m_connection = (ClientDavConnection) connection;
		m_dataModel = m_connection.getDataModel();
		// These attribute groups and this aspect are used both to register the sources and to
		// send. A send only succeeds for a combination that was registered before.
		m_atgSenden = m_dataModel		.getAttributeGroup("atg.sswSbaHelligkeitSteuerungErgebnis");
		m_atgSendenHelligkeitProzent = m_dataModel		.getAttributeGroup("atg.sswSbaHelligkeitProzentErgebnis");
		m_aspSenden = m_dataModel.getAspect("asp.zustand");
	}

	/**
	 * @param object
	 *            Objekt das gesendet werden soll
	 * @param stufe
	 *            Stufe zeigt die aktuell gewaehlte Stufe an 0 entspricht der
	 *            Stufe "Aus" und 100 der Stufe "An"
	 * @param stufeOst
	 *            Ist die vom Stellglied zurueckgemeldete Stufe
	 * @param status
	 *            Stellt den Status eines Ergebnis zur Verfuegung: (Online,
	 *            Offline, Warnung, Fehler)
	 */
	public void sendenStufe(SystemObject object, int stufe, int stufeOst, String status) {
		Data datenErgebnis = atgHelligkeitSteuerungStufeErgebnisErzeugen(stufe, stufeOst, status);
		// If no record could be created, nothing is sent.
		if (datenErgebnis != null) {
			DataDescription datenBeschreibung = new DataDescription(m_atgSenden,m_aspSenden);
			long zeit = m_connection.getTime();
			ResultData daten = new ResultData(object, datenBeschreibung, zeit,datenErgebnis);
			try {
				// This fails unless datenAmDavAnmelden has already registered a source for this
				// object with m_atgSenden and m_aspSenden. Errors are only printed, so the caller
				// cannot tell whether the record was sent.
				m_connection.sendData(daten);
			} catch (DataNotSubscribedException e) {
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param stufe
	 *            Angeforderte Stufe
	 * @param stufeOst
	 *            Ist Stufe
	 * @param status
	 *            Soll der Bericht "Online" oder "Offline" sein.
	 * @return erzeugter Datensatz oder null
	 */
	private Data atgHelligkeitSteuerungStufeErgebnisErzeugen(int stufe, int stufeOst, String status) {
		Data datenErgebnis = m_connection.createData(m_atgSenden);
		if (datenErgebnis != null) {
			// Both levels are written as raw unscaled values. 0 stands for "Aus" and 100 for "An".
			datenErgebnis.getItem("Steuerung").getUnscaledValue("Stufe").set(stufe);
			datenErgebnis.getItem("Rückmeldung").getUnscaledValue("Stufe").set(stufeOst);
			// Status is set as text, so it must match a state name of the attribute, for example
			// "Online" or "Offline".
			datenErgebnis.getItem("Rückmeldung").getScaledValue("Status").setText(status);
		}
		return datenErgebnis;
	}
	

	public void datenAmDavAnmelden(SystemObject object) {
		// Both attribute groups are registered, so that sendenStufe and sendenProzent can each
		// send for the same object.
		quelleAnmeldenObjekt(this, object, m_atgSenden,m_aspSenden);
		quelleAnmeldenObjekt(this, object, m_atgSendenHelligkeitProzent,m_aspSenden);
	}

	public void datenAmDavAnmelden(List<SystemObject> collectionObjekt) {
		// With an empty list, nothing is registered.
		for (int i = 0; i < collectionObjekt.size(); i++) {
			SystemObject o = collectionObjekt.get(i);
			datenAmDavAnmelden(o);
		}

	}

	/**
	 * @param objekt
	 *            Objekt (SBA) fuer das die Quelle angemeldet werden soll
	 * @return gibt true zurueck wenn das Anmelden der Quelle erfolgreich war
	 */
	private boolean quelleAnmeldenObjekt(ClientSenderInterface source,SystemObject objekt, AttributeGroup atg, Aspect asp) {
		// Stays false if a source is already registered for this object and data description. All
		// callers ignore the return value.
		boolean flag = false;
		m_debug.fine("QuelleAnmeldenObjekte " + atg + " " + asp	+ " für " + objekt);
		try {
			DataDescription datenbeschreibung = new DataDescription(atg, asp);
			m_connection.subscribeSender(source, objekt,datenbeschreibung, SenderRole.source());
			flag = true;
		} catch (OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}
		return flag;
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription,byte state) {
	}

	/**
	 * Returning false means the connection does not report send control changes through
	 * dataRequest.
	 */
	public boolean isRequestSupported(SystemObject object,DataDescription dataDescription) {
		return false;
	}
	/**
	 * @param object
	 *            Objekt das gesendet werden soll
	 * @param helligkeit
	 *            Stufe zeigt die aktuell gewaehlte Helligkeit an 0-100 in Prozent
	 * @param helligkeitOst
	 *            Ist die zurueckgemeldete Helligkeit
	 * @param status
	 *            Stellt den Status eines Ergebnis zur Verfuegung: (Online,
	 *            Offline, Warnung, Fehler)
	 */
	public void sendenProzent(SystemObject object, int helligkeit, int helligkeitOst,String status) {
		Data datenErgebnis = atgHelligkeitProzentErgebnisErzeugen(helligkeit,helligkeitOst, status);
		if (datenErgebnis != null) {
			// This only succeeds if m_atgSendenHelligkeitProzent was registered for this object
			// through datenAmDavAnmelden.
			DataDescription datenBeschreibung = new DataDescription(m_atgSendenHelligkeitProzent,m_aspSenden);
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
	 * @param helligkeit
	 *            Angeforderte Helligkeit
	 * @param helligkeitOst
	 *            Ist Helligkeit
	 * @param status
	 *            Soll der Bericht "Online" oder "Offline" sein.
	 * @return erzeugter Datensatz oder null
	 */
	private Data atgHelligkeitProzentErgebnisErzeugen(int helligkeit, int helligkeitOst,
			String status) {
		Data datenErgebnis = m_connection.createData(m_atgSendenHelligkeitProzent);
		if (datenErgebnis != null) {
			datenErgebnis.getItem("Steuerung").getUnscaledValue("Helligkeit").set(helligkeit);
			// Here Status belongs to the "Steuerung" item, whereas in the level record it belongs
			// to "Rückmeldung".
			datenErgebnis.getItem("Steuerung").getScaledValue("Status").setText(status);
			datenErgebnis.getItem("Rückmeldung").getUnscaledValue("Helligkeit").set(helligkeitOst);
		}
	
		return datenErgebnis;
	
	}

}
