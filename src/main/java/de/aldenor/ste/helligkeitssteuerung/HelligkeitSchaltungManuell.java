package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Dient zur Uebernahme der manuellen Werte vom Systembild an die Steuerung
 */

public class HelligkeitSchaltungManuell implements ClientReceiverInterface,ClientSenderInterface  {
	private final Debug m_debug = Debug.getLogger();
	private ClientDavConnection m_connection;
	private DataModel m_dataModel;
	private SystemObject m_aqSba;
	/**
	 * -1 means no manual brightness has been received yet. Every value >= 0, including 0, counts
	 * as manual.
	 */
	private int m_helligkeit = -1;
	
	/**
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param aqSba
	 *            Objekt der Anzeige Querschnitt
	 */
	public HelligkeitSchaltungManuell(ClientDavConnection connection,SystemObject aqSba) {
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_aqSba = aqSba;
		//Abholen der aktuellen Parameter fuer Handschaltungen
		AttributeGroup atgHandschaltungManuell = m_dataModel.getAttributeGroup(
				"atg.sswSbaHelligkeitSchaltungManuell");
		Aspect aspPar = m_dataModel.getAspect(
				"asp.parameterSoll");
		DataDescription datenBeschreibungPar = new DataDescription(atgHandschaltungManuell ,
				aspPar);
		// Blocks for up to 1000 ms waiting for the current parameter record. The record may come
		// back without data.
		ResultData parameterManuell=m_connection.getData(m_aqSba, datenBeschreibungPar, (long)1000);
		// Datenuebernahme der empfangenen Daten in Klassenvariablen
		datenUebernehmen(parameterManuell);
		// Empfangsanmeldung
		senkeAnmeldenObjekt(this, m_aqSba, "atg.sswSbaHelligkeitSchaltungManuell", "asp.sswSbaHandschaltung");
		//Quellanmeldung fuer Handschaltungen
		quelleAnmeldenObjekt(this, m_aqSba, "atg.sswSbaHelligkeitSchaltungManuell", "asp.sswSbaHandschaltungVorgabe",parameterManuell);
		//Senderanmeldung Parametervorgaben
		senderAnmeldenObjekt(this, m_aqSba, "atg.sswSbaHelligkeitSchaltungManuell", "asp.parameterVorgabe");
	}
	
	/**
	 * 
	 * @param resultData Daten in Baseunits-Einheiten fuer die Klassenvariablen
	 * @param mitParameter Soll auch das als Parametermanuelle Schalten gesendet werden
	 */
	private void datenHandVorgabeSenden(ResultData resultData,boolean mitParameter) {
			Data daten = resultData.getData();
			// Records without data are not forwarded.
			if (daten == null) {
				return;
			}
			// The same unmodifiable copy goes out on both aspects, so both records carry identical
			// data.
			Data kopie = daten.createUnmodifiableCopy();
			// This sends through the source registered in the constructor. asp.parameterVorgabe
			// goes through the sender registration instead.
			datenToDav(resultData.getObject(), kopie, "asp.sswSbaHandschaltungVorgabe");
			if (mitParameter) {
				datenToDav(resultData.getObject(), kopie, "asp.parameterVorgabe");
			}
		}
	
	/**
	 * 
	 * @param systemObject Objekt fuer das Gesendet werden soll
	 * @param data Daten in Dataunits
	 * @param aspect Aspekt der gesendet werden soll
	 * @return das gesendete Objekt Resultdata
	 */
	private ResultData datenToDav(SystemObject systemObject, Data data,String aspect) {
		ResultData resultDataSend = null;
		Aspect asp = m_dataModel.getAspect(aspect);
		DataDescription dd = new DataDescription(m_dataModel
				.getAttributeGroup("atg.sswSbaHelligkeitSchaltungManuell"), asp);
		if (data != null) {
			resultDataSend = new ResultData(systemObject, dd, m_connection
					.getTime(), data);
		} else {
			resultDataSend = new ResultData(systemObject, dd, m_connection
					.getTime(), null);
		}

		try {
			m_connection.sendData(resultDataSend);
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
		return resultDataSend;
	}

	/**
	 * 
	 * @param senke Empfaenger
	 * @param objekte Objekte fuer die Empfangsanmeldung gilt
	 * @param atgpid Attributgruppe
	 * @param aspPid Aspekt
	 * @return true wenn die Anmeldung erfolgreich gewesen ist
	 */
	private boolean senkeAnmeldenObjekt(ClientReceiverInterface senke,
			SystemObject objekte, String atgpid, String aspPid) {
		boolean flag = false;
		m_debug.fine("DatenAnmeldenObjekte " + atgpid + " " + aspPid + " fr "
				+ objekte);

		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgpid);
			Aspect asp = m_dataModel.getAspect(aspPid);
			DataDescription datenbeschreibung = new DataDescription(atg, asp);
			m_connection.subscribeReceiver(senke, objekte, datenbeschreibung,
					ReceiveOptions.normal(), ReceiverRole.drain());
			flag = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Senden angemeldet "
					+ e.getMessage());
		}
		return flag;
	}
	
	/**
	 * 
	 * @param source Sender
	 * @param objekte Objekte fuer die Sendeanmeldung gilt
	 * @param atgpid Attributgruppe
	 * @param aspPid Aspekt
	 * @return true wenn die Anmeldung geklappt hat
	 */
	private boolean senderAnmeldenObjekt(ClientSenderInterface source,
			SystemObject objekte, String atgpid, String aspPid) {
		boolean flag = false;
		m_debug.fine("DatenAnmeldenObjekte " + atgpid + " " + aspPid	+ " fr " + objekte);
		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgpid);
			Aspect asp = m_dataModel.getAspect(aspPid);
			DataDescription datenbeschreibung = new DataDescription(atg, asp);
			m_connection.subscribeSender(source, objekte, datenbeschreibung,
					SenderRole.sender());
			flag = true;
		} catch (OneSubscriptionPerSendData e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 
	 * @param source
	 *            Quelle
	 * @param objekte
	 *            Objekte fuer die Quellanmeldung gilt
	 * @param atgpid
	 *            Attributgruppe
	 * @param aspPid
	 *            Aspekt
	 * @param ersteDaten
	 * 			Initiale Daten fuer die Quellanmeldung oder null
	 * @return true wenn die Anmeldung geklappt hat
	 */
	private boolean quelleAnmeldenObjekt(ClientSenderInterface source,
			SystemObject objekte, String atgpid, String aspPid,ResultData ersteDaten) {
		boolean flag = false;
		m_debug.fine("DatenAnmeldenObjekte " + atgpid + " " + aspPid
				+ " für " + objekte);
		AttributeGroup atg = m_dataModel.getAttributeGroup(atgpid);
		Aspect asp = m_dataModel.getAspect(aspPid);
		DataDescription dataDescription = new DataDescription(atg, asp);
		try {
			if(ersteDaten!=null){
				// Keeps the object, time and data of the parameter record but moves it to the
				// given aspect. If the parameter record had no data, the initial record has none
				// either.
				ResultData resultDataHand = new ResultData(ersteDaten
						.getObject(), dataDescription, ersteDaten
						.getDataTime(), ersteDaten.getData());
				
				// subscribeSource both registers the source and sends ersteDaten as the first
				// record.
				m_connection.subscribeSource(source, resultDataHand);
			}else {
				m_connection.subscribeSender(source, objekte, dataDescription,
					SenderRole.source());	
			}

			flag = true;
		} catch (OneSubscriptionPerSendData e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
		
	}
	
	public boolean isRequestSupported(SystemObject object,
			DataDescription dataDescription) {
		return false;
	}
	
	
	public void update(ResultData[] resultDaten) {
		for (int i = 0; i < resultDaten.length; i++) {
			ResultData resultData = resultDaten[i];
			// Only records of the manual switching attribute group are handled. Other records in
			// the array are skipped.
			if ((resultData.getDataDescription().getAttributeGroup()).equals(m_dataModel
					.getAttributeGroup("atg.sswSbaHelligkeitSchaltungManuell"))) {
				m_debug.fine(getPid()	+ " update() -> Manuelle Helligkeit empfangen");
				// The value is stored first and then forwarded to the default and parameter
				// default aspects. mitParameter is always true here.
				datenUebernehmen(resultData);
				datenHandVorgabeSenden(resultData,true);
			}
		}
	}
	
	/**
	 * 
	 * @param resultData Baseeinheiten als Rohdaten fuer die Klassenvariablen
	 */
	private void datenUebernehmen(ResultData resultData) {
		// Without data the previous value is kept, so a received empty record does not reset
		// isManuell.
		if(resultData.hasData()){
			m_helligkeit = resultData.getData().getUnscaledValue("Helligkeit").intValue();
		}
	}
	
	/**
	 * 
	 * @return true =manuell	
	 */
	public boolean isManuell() {
		// 0 is a valid manual brightness. Only negative values mean automatic.
		if(m_helligkeit>=0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 
	 * @return m_helligkeit
	 */
	public int getHelligkeitManuell() {
		return m_helligkeit;
	}
	
	/**
	 * 
	 * @return PID des Objektes
	 */
	public String getPid() {
		return m_aqSba.getPid() ;
	}
}
