/*
 * Keeps track of a manual brightness override for one control object and relays it on the data
 * connection. The constructor registers as drain for the handschaltung aspect, as sender for
 * parameterVorgabe and as source for handschaltungVorgabe. It then reads the current parameterSoll
 * dataset once, republishes it and adopts its value. After that, update adopts each received
 * atg.handeingriffHelligkeit dataset and forwards it under both sending aspects. The adopted value
 * lives in m_helligkeitHand; callers poll isAutomatik, getHelligkeitHand and isÄnderungHelligkeit,
 * and the last of these also updates the comparison value.
 */
package de.aldenor.ste.schaltenUndUeberwachen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Bearbeitet eine Pruefung ob ein Handeingriff vorliegt. Fuer eine Objekt Steuerung.
 */

public class HelligkeitssteuerungHand implements ClientReceiverInterface, ClientSenderInterface {

	/**
	 * Static but reassigned in every constructor call, so all instances share one logger
	 * reference.
	 */
	private static Debug m_debug;

	private ClientDavConnection m_connection;

	private DataModel m_dataModel;

	private String m_pid;

	private SystemObject m_objektSteuerung;

	/**
	 * Only read once in the constructor through getData; the shown code makes no receiver
	 * registration for this pair.
	 */
	private final String m_atgAspEmfangen[][] = { { "atg.handeingriffHelligkeit", "asp.parameterSoll" } };
	
	/**
	 * Registered as drain, which is how update gets the datasets of this aspect.
	 */
	private final String m_atgAspSenke[][] = { { "atg.handeingriffHelligkeit", "asp.handschaltung" } };

	private final String m_atgAspSenden[][] = { { "atg.handeingriffHelligkeit", "asp.parameterVorgabe" } };

	private final String m_atgAspQuelle[][] = { { "atg.handeingriffHelligkeit", "asp.handschaltungVorgabe" } };

	/**
	 * Helligkeit aus dem Handeingriff, -1 bedeutet Automatik
	 */
	private int m_helligkeitHand = -1;
	/**
	 * Last value reported by isÄnderungHelligkeit; both fields start at -1, so a change is only
	 * reported once the hand value leaves -1.
	 */
	private int m_helligkeitHandAlt = -1;


	public HelligkeitssteuerungHand(ClientDavInterface connection, String pid) {
		m_debug = Debug.getLogger();
		m_connection = (ClientDavConnection) connection;
		m_dataModel = m_connection.getDataModel();
		m_pid = pid;
		m_objektSteuerung = m_dataModel.getObject(m_pid);
		// Each table holds a single row, so each loop registers exactly one pair. The drain,
		// sender and source roles must be registered before sendData is used below.
		for(int i = 0; i < m_atgAspSenke.length; i++) {
			senkeAnmeldenObjekt(this, m_objektSteuerung, m_atgAspSenke[i][0], m_atgAspSenke[i][1]);
		}
		for(int i = 0; i < m_atgAspSenden.length; i++) {
			senderAnmeldenObjekt(this, m_objektSteuerung, m_atgAspSenden[i][0], m_atgAspSenden[i][1]);
		}
		for(int i = 0; i < m_atgAspQuelle.length; i++) {
			quelleAnmeldenObjekt(this, m_objektSteuerung, m_atgAspQuelle[i][0], m_atgAspQuelle[i][1]);
		}
		DataDescription dat = new DataDescription(m_dataModel.getAttributeGroup(m_atgAspEmfangen[0][0]), m_dataModel.getAspect(m_atgAspEmfangen[0][1]));
		// A null result skips the initial publish, and m_helligkeitHand stays -1 (automatic).
		ResultData empfangen = m_connection.getData(m_objektSteuerung, dat, 0);
		if(empfangen != null) {
			// The current value is first published under the source aspect and then adopted
			// locally. The order does not matter because sending does not read m_helligkeitHand.
			helligkeitHandVorgabeSenden(empfangen);
			datenUebernehmen(empfangen);
		}

	}

	public void update(ResultData[] results) {
		for(int i = 0; i < results.length; i++) {
			ResultData empfangen = results[i];
			
			// Only the attribute group is compared, not the aspect, so every dataset of
			// atg.handeingriffHelligkeit delivered here is handled the same way.
			if(empfangen.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.handeingriffHelligkeit"))) {
				System.out.println(m_pid+" HandeingriffHelligkeit "+empfangen);

				// The value is adopted first and then forwarded unchanged under
				// handschaltungVorgabe and parameterVorgabe, both stamped with the connection
				// time.
				datenUebernehmen(empfangen);
				helligkeitHandVorgabeSenden(empfangen);
				helligkeitParameterVorgabeSenden(empfangen);
			}
		}
	}

	// *******************************************************************************


	private void datenUebernehmen(ResultData data) {
		Data debug = data.getData();
		// A dataset without data leaves m_helligkeitHand unchanged instead of resetting it to
		// automatic.
		if(debug != null) {
			// The check uses the unscaled value but stores the scaled one. A non-numeric state,
			// for example a text state, sets -1 and so selects automatic.
			if(debug.getUnscaledValue("Helligkeit").isNumber()) {
				m_helligkeitHand  = debug.getScaledValue("Helligkeit").intValue();
			}
			else {
				m_helligkeitHand = -1;
			}
		}
	}

	private void helligkeitHandVorgabeSenden(ResultData result) {
		Data data = result.getData();
		// Datasets without data are not forwarded, so a missing source does not produce an empty
		// send.
		if(data == null) return;
		try {
			// An unmodifiable copy of the received data is sent for the same object under the
			// source description.
			Data data1 = data.createUnmodifiableCopy();
			AttributeGroup atgumf = m_dataModel.getAttributeGroup(m_atgAspQuelle[0][0]);
			Aspect aspumf = m_dataModel.getAspect(m_atgAspQuelle[0][1]);
			DataDescription data0 = new DataDescription(atgumf, aspumf);
			ResultData result3 = new ResultData(result.getObject(), data0, m_connection.getTime(), data1);
			m_debug.fine("helligkeitHandVorgabeSenden " + result3);
			System.out.println("helligkeitHandVorgabeSenden " + result3);
			m_connection.sendData(result3);
		}
		catch(de.aldenor.dav.daf.main.DataNotSubscribedException e2) {
			e2.printStackTrace();
		}
		catch(de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed e2) {
			e2.printStackTrace();
		}

	}

	/**
	 * Same steps as helligkeitHandVorgabeSenden, but it sends under the parameterVorgabe aspect,
	 * which was registered in the sender role.
	 */
	private void helligkeitParameterVorgabeSenden(ResultData result) {
		Data data = result.getData();
		if(data == null) return;
		try {
			Data data1 = data.createUnmodifiableCopy();
			AttributeGroup atgumf = m_dataModel.getAttributeGroup(m_atgAspSenden[0][0]);
			Aspect aspumf = m_dataModel.getAspect(m_atgAspSenden[0][1]);
			DataDescription data0 = new DataDescription(atgumf, aspumf);
			ResultData result3 = new ResultData(result.getObject(), data0, m_connection.getTime(), data1);
			m_debug.fine("helligkeitParameterVorgabeSenden " + result3);
			System.out.println("helligkeitParameterVorgabeSenden " + result3);
			m_connection.sendData(result3);
		}
		catch(de.aldenor.dav.daf.main.DataNotSubscribedException e2) {
			e2.printStackTrace();
		}
		catch(de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * 
	 * Das angemeldete Objekt mit Empfänger empfangsbereit anmelden, sonst wird isNull bei receiveData true.
	 * 
	 * @param result
	 *            ref. auf Receiver
	 * @param Objekt
	 *            welches angemeldet werden soll
	 * @param atg
	 *            ate.attributgruppe
	 * @param asp
	 *            ate.aspekt
	 * @return
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface result, SystemObject objekt, String atg, String asp) {
		boolean gut = false;
		m_debug.fine("DatenAnmeldenObjekte " + atg + " " + asp + " für " + objekt);
		try {
			AttributeGroup atgumf = m_dataModel.getAttributeGroup(atg);
			Aspect aspumf = m_dataModel.getAspect(asp);
			DataDescription data = new DataDescription(atgumf, aspumf);
			// Receiver role, unlike senkeAnmeldenObjekt, which registers in the drain role.
			// Returns true only if no exception was thrown.
			m_connection.subscribeReceiver(result, objekt, data, ReceiveOptions.normal(), ReceiverRole.receiver());
			// OneSubscriptionPerSendData
			gut = true;
		}
		catch(de.aldenor.dav.daf.main.DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Senden angemeldet " + e.getMessage());
		}
		catch(IllegalArgumentException e) {
			m_debug.error("Daten nicht zum Senden angemeldet " + e.getMessage());
		}
		return gut;
	}

	/**
	 * 
	 * Das angemeldete Objekt mit Sender sendebereit anmelden, sonst wird isRequest nicht aufgerufen
	 * 
	 * @param sender
	 * @param Objekt
	 *            welches angemeldet wird
	 * @param atg
	 *            ate.attributgruppe
	 * @param asp
	 *            ate.aspekt
	 * @return
	 */
	public boolean senderAnmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, String atg, String asp) {
		boolean gut = false;
		m_debug.fine("DatenAbmeldenObjekte " + atg + " " + asp + " fr " + objekt);
		try {
			AttributeGroup atgumf = m_dataModel.getAttributeGroup(atg);
			Aspect aspumf = m_dataModel.getAspect(asp);
			DataDescription data = new DataDescription(atgumf, aspumf);
			// If a second registration is rejected with OneSubscriptionPerSendData, this returns
			// false and logs only at finest level.
			m_connection.subscribeSender(sender, objekt, data, SenderRole.sender());
			gut = true;
		}
		catch(de.aldenor.dav.daf.main.OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}
		return gut;
	}

	/**
	 * 
	 * Das angemeldete Objekt beim Sender abmelden.
	 * 
	 * @param sender
	 * @param Objekt
	 *            welches abgemeldet wird
	 * @param atg
	 *            ate.attributgruppe
	 * @param asp
	 *            ate.aspekt
	 * @return
	 */
	public boolean senderAbmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, String atg, String asp) {
		boolean gut = false;
		m_debug.fine("DatenAbmeldenObjekte " + atg + " " + asp + " fr " + objekt);
		try {
			AttributeGroup atgumf = m_dataModel.getAttributeGroup(atg);
			Aspect aspumf = m_dataModel.getAspect(asp);
			DataDescription data = new DataDescription(atgumf, aspumf);
			// Returns false when the description was not registered, after logging an error.
			m_connection.unsubscribeSender(sender, objekt, data);
			gut = true;
		}
		catch(de.aldenor.dav.daf.main.DataNotSubscribedException e) {
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}
		return gut;
	}

	/**
	 * 
	 * Das angemeldete Objekt mit Quelle quellebereit anmelden, sonst wird isSource false.
	 * 
	 * @param quelle
	 * @param Objekt
	 *            welches angemeldet wird
	 * @param atg
	 *            ate.attributgruppe
	 * @param asp
	 *            ate.aspekt
	 * @return
	 */
	public boolean quelleAnmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, String atg, String asp) {
		boolean gut = false;
		m_debug.fine("QuelleAnmeldenObjekte " + atg + " " + asp + " für " + objekt);
		try {
			AttributeGroup atgumf = m_dataModel.getAttributeGroup(atg);
			Aspect aspumf = m_dataModel.getAspect(asp);
			DataDescription data = new DataDescription(atgumf, aspumf);
			// Source role: the data is published actively, without needing a requesting receiver.
			m_connection.subscribeSender(sender, objekt, data, SenderRole.source());
			// OneSubscriptionPerSendData
			gut = true;
		}
		catch(de.aldenor.dav.daf.main.OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}
		return gut;
	}

 
	/**
	 * 
	 * Das angemeldete Objekt mit Emfänger empfangsbereit anmelden, sonst wird isData nicht aufgerufen.
	 * 
	 * @param emfänger
	 * @param Objekt
	 *            welches angemeldet wird
	 * @param atg
	 *            ate.attributgruppe
	 * @param asp
	 *            ate.aspekt
	 * @return
	 */
	public boolean senkeAnmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt, String atg, String asp) {
		boolean gut = false;
		m_debug.fine("SenkeAnmeldenObjekte " + atg + " " + asp + " für " + objekt);
		try {
			AttributeGroup atgumf = m_dataModel.getAttributeGroup(atg);
			Aspect aspumf = m_dataModel.getAspect(asp);
			DataDescription data = new DataDescription(atgumf, aspumf);
			// Only DataNotSubscribedException is caught. Other exceptions, such as
			// IllegalArgumentException, propagate to the constructor.
			m_connection.subscribeReceiver(empfaenger, objekt, data, ReceiveOptions.normal(), ReceiverRole.drain());
			gut = true;
		}
		catch(de.aldenor.dav.daf.main.DataNotSubscribedException e) {
			m_debug.error("Daten nicht als Senke angemeldet " + e.getMessage());
		}
		return gut;
	}

	/**
	 * Send-control notifications are ignored; the sends above do not wait for them.
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {

	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {

		// Answers false for every object and description.
		return false;
	}

	// *******************************************************************************

	public int getHelligkeitHand() {
		return m_helligkeitHand;
	}


	public boolean isAutomatik() {
		// Only -1 means automatic; every other value, including 0, is a manual setting.
		if(m_helligkeitHand == -1) return true;
		return false;
	}

	/**
	 * Es wird festgestellt, ob ein neuer Schaltbefehl für versehene Objekt vorliegt.
	 * 
	 * @return true, wenn ein neuer Befehl vorliegt.
	 */
	public boolean isÄnderungHelligkeit() {
		// Example: the hand value becomes 40 while m_helligkeitHandAlt is -1, so this returns true
		// and stores 40. Later calls return false until the value changes again, so each change is
		// reported exactly once.
		if(m_helligkeitHand != m_helligkeitHandAlt) {
			m_helligkeitHandAlt = m_helligkeitHand;
			return true;
		}
		return false;
	}

}
