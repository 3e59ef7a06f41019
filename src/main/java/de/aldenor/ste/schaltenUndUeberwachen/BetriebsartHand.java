package de.aldenor.ste.schaltenUndUeberwachen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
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
 * Handtaster für die Betriebsart Hand
 *
 */
public class BetriebsartHand implements ClientReceiverInterface, ClientSenderInterface {

	/**
	 * Statische Variable für Debug
	 */
	private static Debug m_debug; 

	/**
	 * Datenverteier-Verbindung
	 */
	private ClientDavConnection m_connection;

	/**
	 * Referenz auf das Datenmodell
	 */
	private DataModel m_dataModel;

	/**
	 * Pid des Steuerungsobjekts
	 */
	private String m_pid;

	/**
	 * Objekt, für das die Handvorgabe der Betriebsart verarbeitet wird
	 */
	private SystemObject m_objektSteuerung;

	/**
	 * Feld mit Attributgruppe und Aspekt, deren aktuelle Daten bei der Initialisierung gelesen werden
	 */
	private final String[][] m_atgAspEmfangen = {
			{"atg.handeingriffBetriebsart", "asp.parameterSoll"}
	};

	/**
	 * Feld mit allen Attributgruppen und -aspekt-namen, für die auf Ergebnisgrößen angemeldet werden soll
	 */
	private final String[][] m_atgAspSenke = {
			{"atg.handeingriffBetriebsart", "asp.handschaltung"}
	};

	/**
	 * Feld mit allen Attributgruppen und -aspekt-namen, für die eine Ergebnisgrößen gesendet werden
	 */
	private final String[][] m_atgAspSenden = {
			{"atg.handeingriffBetriebsart", "asp.parameterVorgabe"}
	};

	/**
	 * Feld mit allen Attributgruppen und -aspekt-namen, für die auf Handeingriffgrößen angemeldet werden soll
	 */
	private final String[][] m_atgAspQuelle = {
			{"atg.handeingriffBetriebsart", "asp.handschaltungVorgabe"},
	};

	/**
	 * Variable für die Betriebsart Hand
	 */
	private boolean m_betriebsartHand = false;
	
	/**
	 * Alterer Wert der Handvorgabe
	 */
	private boolean m_betriebsartHandAlt = false;
 
	/**
	 * Konstruktor für die Betriebsarthandvorgabe des übergebenen Objekts.
	 * Alle notwendigen Datenanmeldungen werden durchgeführt.
	 * @param clientDavInterface Datenverbindung
	 * @param pid Pid des Systemobjekts für die Handvorgabe
	 */
	public BetriebsartHand(ClientDavInterface clientDavInterface, String pid) {
		
		// m_debug is static, so every instance created reassigns the same logger field.
		m_debug = Debug.getLogger();

		// The interface passed in must be a ClientDavConnection instance, or this cast throws
		// ClassCastException.
		m_connection = (ClientDavConnection)clientDavInterface;
		m_dataModel = m_connection.getDataModel();
		m_pid = pid;
		m_objektSteuerung = m_dataModel.getObject(pid);		
		
		// Registration order is drain, then sender, then source. An update arriving before the
		// later registrations finish sends without a sender registration. The resulting
		// DataNotSubscribedException is caught and printed by the send methods.
		for (int i = 0; i < m_atgAspSenke.length; ++i) {
			senkeAnmeldenObjekt(this, m_objektSteuerung, m_atgAspSenke[i][0], m_atgAspSenke[i][1]);
		}

		for (int i = 0; i < m_atgAspSenden.length; ++i) {
			senderAnmeldenObjekt(this, m_objektSteuerung, m_atgAspSenden[i][0], m_atgAspSenden[i][1]);
		}

		// The hand-switching value is registered with the source role, so it is published without
		// a drain for that data.
		for (int i = 0; i < m_atgAspQuelle.length; ++i) {
			quelleAnmeldenObjekt(this, m_objektSteuerung, m_atgAspQuelle[i][0], m_atgAspQuelle[i][1]);
		}

		// The current parameter value seeds the state at start-up. If no result is returned, the
		// flag keeps its default false and nothing is published.
		DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup(m_atgAspEmfangen[0][0]), m_dataModel.getAspect(m_atgAspEmfangen[0][1]));
		ResultData definitionDaten = m_connection.getData(m_objektSteuerung, dataDescription, 0L);
		if (definitionDaten != null) {
			// At start-up only the hand-switching value is republished. The parameter value is
			// forwarded only from update.
			betriebsartHandVorgabeSenden(definitionDaten);
			datenUebernehmen(definitionDaten);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void update(ResultData[] results) {
		for (int i = 0; i < results.length; ++i) {
			ResultData result = results[i];
			// Only results of the hand-intervention attribute group are handled. Any other result
			// in the batch is ignored.
			if (result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.handeingriffBetriebsart"))) {
				
				System.out.println(m_pid + " handeingriffBetriebsart " + result);

				// The flag is updated first. The same content is then published both as the
				// hand-switching value and as the parameter value.
				datenUebernehmen(result);
				betriebsartHandVorgabeSenden(result);
				betriebsartParameterVorgabeSenden(result);
			}
		}
	}

	/**
	 * Überträgt die Daten aus einem ResultData-Element in die Objektdaten für die
	 * Schaltvorgabe.
	 * @param resultat Ergebnisdaten, die verarbeitet werden
	 */
	private void datenUebernehmen(ResultData resultat) {
		Data daten = resultat.getData();
		// A result without data leaves the current mode unchanged.
		if (daten != null) {
			
			// Hand mode is set only when the value is a named state whose text is "Blindbetrieb".
			// A plain numeric value always resets it to false.
			if (daten.getUnscaledValue("Betriebsart").isState()) {
				m_betriebsartHand = daten.getScaledValue("Betriebsart").getValueText().equals("Blindbetrieb");
			} else {
				m_betriebsartHand = false;
			}
			
			System.out.println("Betriebsart Blindbetrieb " + m_betriebsartHand);
		}
	}

	/**
	 * Überträgt die Handvorgabegrößen in das Handeingriff-Handvorgabe Objekt (siehe m_atgAspQuelle[0][0], m_atgAspQuelle[0][1])
	 * @param resultat Handvorgabegrößen
	 */
	private void betriebsartHandVorgabeSenden(ResultData resultat) {
		Data daten = resultat.getData();
		// A result without data publishes nothing, so no empty record is sent.
		if (daten == null) {
			return;
		}

		try {
			// The copy is sent under a different data description. The system object of the
			// incoming result is kept.
			Data vorgabeDaten = daten.createUnmodifiableCopy();

			AttributeGroup atg = m_dataModel.getAttributeGroup(m_atgAspQuelle[0][0]);
			Aspect asp = m_dataModel.getAspect(m_atgAspQuelle[0][1]);
			DataDescription datenBeschreibung = new DataDescription(atg, asp);
			// The timestamp is the connection's current time, not the time of the received result.
			ResultData resultatDaten = new ResultData(resultat.getObject(), datenBeschreibung,
					m_connection.getTime(), vorgabeDaten);
			m_debug.fine("betriebsartHandVorgabeSenden " + resultatDaten);
			System.out.println("betriebsartHandVorgabeSenden " + resultatDaten);
			m_connection.sendData(resultatDaten);			
		}
		catch(DataNotSubscribedException e) {
			e.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}

	/**
	 * Überträgt die Parametervorgabegrößen in das Handeingriff-Parametervorgabe Objekt (siehe m_atgAspSenden[0][0], m_atgAspSenden[0][1])
	 * @param resultat Handvorgabegrößen
	 */
	private void betriebsartParameterVorgabeSenden(ResultData resultat) {
		Data daten = resultat.getData();
		if (daten == null) {
			return;
		}

		try {
			Data vorgabeDaten = daten.createUnmodifiableCopy();

			AttributeGroup atg = m_dataModel.getAttributeGroup(m_atgAspSenden[0][0]);
			Aspect asp = m_dataModel.getAspect(m_atgAspSenden[0][1]);
			DataDescription datenBeschreibung = new DataDescription(atg, asp);
			ResultData resultatDaten = new ResultData(resultat.getObject(), datenBeschreibung,
					m_connection.getTime(), vorgabeDaten);
			m_debug.fine("betriebsartParameterVorgabeSenden " + resultatDaten);
			System.out.println("betriebsartParameterVorgabeSenden " + resultatDaten);
			m_connection.sendData(resultatDaten);			
		}
		catch(DataNotSubscribedException e) {
			e.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}

	/**
	 * Anmelden eines Objekts für spezifische Daten als Empfänger.
	 * @param empfängerHand ClientReceiverInterface, in dem die Daten empfängt werden.
	 * @param objekt Objekt, für das die Daten angemeldet werden sollen.
	 * @param attributGruppenName Attributgruppe der anzumeldenden Daten.
	 * @param aspektName Aspekt der anzumeldenden Daten.
	 * @return boolean, der angibt, ob die Anmeldung erfolgreich war.
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface empfängerHand, SystemObject objekt, String attributGruppenName, String aspektName) {

		boolean angemeldet = false;

		// Returns false if the data description is not registered or an argument is rejected.
		m_debug.fine("DatenAnmeldenObjekte " + attributGruppenName + " " + aspektName + " für " + objekt);

		try {

			AttributeGroup atg = m_dataModel.getAttributeGroup(attributGruppenName);
			Aspect asp = m_dataModel.getAspect(aspektName);
			DataDescription datenBeschreibung = new DataDescription(atg, asp);

			m_connection.subscribeReceiver(empfängerHand, objekt, datenBeschreibung, ReceiveOptions.normal(), ReceiverRole.receiver());
			angemeldet = true;
		} catch(DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Senden angemeldet " + e.getMessage());
		} catch(IllegalArgumentException e) {
			m_debug.error("Daten nicht zum Senden angemeldet " + e.getMessage());
		}
		return angemeldet;

	}

	/**
	 * Anmelden eines Objekts für spezifische Daten als Sender.
	 * @param senderObjekt ClientSenderInterface, welches die Daten erzeugt.
	 * @param objekt Objekt, für das die Daten angemeldet werden sollen.
	 * @param attributGruppenName Attributgruppe der anzumeldenden Daten.
	 * @param aspektName Aspekt der anzumeldenden Daten.
	 * @return boolean, der angibt, ob die Anmeldung erfolgreich war.
	 */
	public boolean senderAnmeldenObjekt(ClientSenderInterface senderObjekt, SystemObject objekt, String attributGruppenName, String aspektName) {

		boolean angemeldet = false;

		// Returns false on a duplicate registration for the same data, which is logged only at
		// finest level. Any other runtime exception propagates to the caller.
		m_debug.fine("DatenAbmeldenObjekte " + attributGruppenName + " " + aspektName + " fr " + objekt);

		try {

			AttributeGroup atg = m_dataModel.getAttributeGroup(attributGruppenName);
			Aspect asp = m_dataModel.getAspect(aspektName);
			DataDescription datenBeschreibung = new DataDescription(atg, asp);

			m_connection.subscribeSender(senderObjekt, objekt, datenBeschreibung, SenderRole.sender());
			angemeldet = true;

		} catch(OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}

		return angemeldet;

	}

	/**
	 * Abmelden eines Objekts für spezifische Daten als Sender.
	 * @param senderObjekt ClientSenderInterface
	 * @param objekt Objekt, für das die Daten angemeldet werden sollen.
	 * @param attributGruppenName Attributgruppe der anzumeldenden Daten.
	 * @param aspektName Aspekt der anzumeldenden Daten.
	 * @return boolean, der angibt, ob die Abmeldung erfolgreich war.
	 */
	public boolean senderAbmeldenObjekt(ClientSenderInterface senderObjekt, SystemObject objekt, String attributGruppenName, String aspektName) {

		boolean abgemeldet = false;

		// Returns false if no sender registration for this data exists.
		m_debug.fine("DatenAbmeldenObjekte " + attributGruppenName + " " + aspektName + " fr " + objekt);
		try {

			AttributeGroup atg = m_dataModel.getAttributeGroup(attributGruppenName);
			Aspect asp = m_dataModel.getAspect(aspektName);
			DataDescription datenBeschreibung = new DataDescription(atg, asp);

			m_connection.unsubscribeSender(senderObjekt, objekt, datenBeschreibung);
			abgemeldet = true;

		} catch(DataNotSubscribedException e) {
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}

		return abgemeldet;
	}

	/**
	 * Anmelden eines Objekts für Quelldaten.
	 * @param d0SenderObjekt ClientSenderInterface, auf dem die Daten empfangen werden sollen.
	 * @param objekt Objekt, für das die Daten angemeldet werden.
	 * @param attributGruppenName Attributgruppe der anzumeldenden Daten.
	 * @param aspektName Aspekt der anzumeldenden Daten.
	 * @return boolean, der angibt, ob die Anmeldung erfolgreich war.
	 */
	public boolean quelleAnmeldenObjekt(ClientSenderInterface d0SenderObjekt, SystemObject objekt, String attributGruppenName, String aspektName) {

		boolean angemeldet = false;

		m_debug.fine("QuelleAnmeldenObjekte " + attributGruppenName + " " + aspektName + " für " + objekt);

		try {

			AttributeGroup atg = m_dataModel.getAttributeGroup(attributGruppenName);
			Aspect asp = m_dataModel.getAspect(aspektName);
			DataDescription datenBeschreibung = new DataDescription(atg, asp);

			// Unlike senderAnmeldenObjekt, this registers the source role.
			m_connection.subscribeSender(d0SenderObjekt, objekt, datenBeschreibung, SenderRole.source());
			angemeldet = true;

		} catch(OneSubscriptionPerSendData e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}

		return angemeldet;
	}

	/**
	 * Anmelden eines Objekts für Senkendaten.
	 * @param d0ReceiveObjekt ClientReceiverInterface, auf dem die Daten empfangen werden sollen.
	 * @param objekt Objekt, für das die Daten angemeldet werden.
	 * @param attributGruppenName Attributgruppe der anzumeldenden Daten.
	 * @param aspektName Aspekt der anzumeldenden Daten.
	 * @return boolean, der angibt, ob die Anmeldung erfolgreich war.
	 */
	public boolean senkeAnmeldenObjekt(ClientReceiverInterface d0ReceiveObjekt, SystemObject objekt, String attributGruppenName, String aspektName) {

		boolean angemeldet = false;

		m_debug.fine("SenkeAnmeldenObjekte " + attributGruppenName + " " + aspektName + " für " + objekt);

		try {

			AttributeGroup atg = m_dataModel.getAttributeGroup(attributGruppenName);
			Aspect asp = m_dataModel.getAspect(aspektName);
			DataDescription datenBeschreibung = new DataDescription(atg, asp);

			// The drain role receives the values that senders publish for this object and data
			// description.
			m_connection.subscribeReceiver(d0ReceiveObjekt, objekt, datenBeschreibung, ReceiveOptions.normal(), ReceiverRole.drain());
			angemeldet = true;

		} catch(DataNotSubscribedException e) {
			m_debug.error("Daten nicht als Senke angemeldet " + e.getMessage());
		}

		return angemeldet;
	}

	/**
	 * {@inheritDoc}
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		// Returning false means the connection gives no send-control notifications, so dataRequest
		// can stay empty.
		return false;
	}

	/**
	 * Liefert TRUE, wenn kein Blindbetrieb vorgegeben ist
	 * @return TRUE bei Normalbetrieb
	 */
	public boolean isNormalbetrieb() {
		// Normal operation is the inverse of the hand-mode flag.
		if (!m_betriebsartHand) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Liefert TRUE, wenn die Betriebsart geändert wurde 
	 */
	public boolean isÄnderungBetriebsart() {
		// This call consumes the change. For example, after the flag goes from false to true, the
		// first call returns true and the next returns false until the flag changes again.
		if (m_betriebsartHand != m_betriebsartHandAlt) {
			m_betriebsartHandAlt = m_betriebsartHand;
			return true;
		}
		else {
			return false;
		}
	}
}
