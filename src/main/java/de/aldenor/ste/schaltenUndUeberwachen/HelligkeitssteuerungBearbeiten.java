package de.aldenor.ste.schaltenUndUeberwachen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Bearbeitet eine Helligkeitssteuerung für ein Objekt Steuerung.
 */

public class HelligkeitssteuerungBearbeiten implements ClientReceiverInterface {

	/**
	 * Shared by all instances and reassigned by every constructor.
	 */
	private static Debug m_debug;

	private ClientDavConnection m_connection;

	private DataModel m_dataModel;

	private String m_pid;

	private SystemObject m_objektSteuerung;

	private ResultData m_parameterHelligkeitSteuerungV1;
	private ResultData m_parameterHelligkeitSteuerungStufe;

	private String m_pidHelligkeitsSensor = null;

	/**
	 * -1 means no stage or no percent known yet. The Alt fields hold the last handled value, for
	 * change detection.
	 */
	private int m_stufeHelligkeit = -1;
	private int m_stufeHelligkeitAlt = -1;
	private int m_prozentHelligkeit = -1;
	private int m_prozentHelligkeitAlt = -1;

	/**
	 * Stays -1 until a Standzeit has been read from atg.helligkeitSteuerungStufe.
	 */
	private long m_standzeit = -1;
	/**
	 * Starts at 0, not -1, so the first stage change passes the Standzeit check for any realistic
	 * Standzeit.
	 */
	private long m_zeitpunktÄnderung;

	private boolean m_steuerungUeberStufe = true;

	private HelligkeitssteuerungHand m_handeingriff;

	/**
	 * Hält Helligkeitssteuerung "Stufen"
	 */
	private Vector<Integer> m_helligkeitsStufen = new Vector<Integer>();

	/**
	 * These parameters are subscribed in the constructor. The sensor group below is subscribed
	 * later, once the Sensor reference is known.
	 */
	private final String m_atgAspEmfangen[][] = { { "atg.helligkeitSteuerungV1", "asp.parameterSoll" },
			{ "atg.helligkeitSteuerungStufe", "asp.parameterSoll" } };

	private final String m_atgAspUmfeldEmfangen[][] = { { "atg.ufdsStufeHelligkeit", "asp.klassifizierung" } };

	public HelligkeitssteuerungBearbeiten(ClientDavInterface connection, String pid) {
		m_debug = Debug.getLogger();
		m_connection = (ClientDavConnection) connection;
		m_dataModel = m_connection.getDataModel();
		m_pid = pid;
		m_objektSteuerung = m_dataModel.getObject(m_pid);
		for(int i = 0; i < m_atgAspEmfangen.length; i++) {
			empfängerAnmeldenObjekt(this, m_objektSteuerung, m_atgAspEmfangen[i][0], m_atgAspEmfangen[i][1]);
		}
		// The hand handler makes its own subscriptions on the same control object.
		m_handeingriff = new HelligkeitssteuerungHand(m_connection, m_pid);

	}

	public void update(ResultData[] results) {
		for(int i = 0; i < results.length; i++) {
			ResultData empfangen = results[i];
			if(empfangen.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.helligkeitSteuerungV1"))) {
				m_parameterHelligkeitSteuerungV1 = empfangen;
				// The Sensor reference in this parameter decides which sensor object is subscribed
				// for atg.ufdsStufeHelligkeit.
				empfangUmfelddatenAnmelden(empfangen);
			}
			if(empfangen.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.helligkeitSteuerungStufe"))) {
				m_parameterHelligkeitSteuerungStufe = empfangen;
				// The stage list is read first; the Standzeit is then read from the stored copy of
				// the same data set.
				parameterHellStufenUebernehmen(empfangen);
				parameterStandzeitUebernehmen();
			}
			if(empfangen.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.ufdsStufeHelligkeit"))) {
				if(empfangen.getData() != null) {
					m_stufeHelligkeit = empfangen.getData().getUnscaledValue("Stufe").intValue();
					m_debug.fine("Aktuelle Helligkeitsstufe " + m_stufeHelligkeit + " empfangen");
				}
				else {
					// No data (for example, no source) resets the stage to -1. Both
					// bestimmeHellBefehl and isSteuerungUeberStufe then treat it as no stage.
					m_stufeHelligkeit = -1;
				}
			}
		}
	}

	/**
	 * Es wird m_prozentHelligkeit bestimmt. Kommt die Helligkeitsstufe nicht mit passendem Parameter, wird der letzte Wert verwendet.
	 * 
	 */
	public void bestimmeHellBefehl() {
		// Automatik Steuerung
		// wenn keine aktuelle Stufe "0"" gibt es keinen Befehl
		if(m_stufeHelligkeit <= 0 || m_helligkeitsStufen.size() == 0) {
			// With no valid stage or no stage list, no command is derived and m_prozentHelligkeit
			// keeps its last value.
			return;
		}
		// When the Standzeit has not elapsed, Alt is left unchanged, so the same stage change is
		// tried again on a later call.
		if(m_stufeHelligkeit != m_stufeHelligkeitAlt) {
			if(isStandzeitOk()) {
				// Alt and the timestamp are set before the lookup. A stage whose entry is -1
				// therefore still counts as handled and restarts the Standzeit.
				m_stufeHelligkeitAlt = m_stufeHelligkeit;
				setZeitpunktÄnderung(false);
				// Stages are 1-based. A stage beyond the list uses the last entry: 3 entries and
				// stage 5 give entry index 2.
				if(m_helligkeitsStufen.size() < m_stufeHelligkeit) {
					m_debug.config("Parameterversorgung Anzahl[" + m_helligkeitsStufen.size() + "] nicht ausreichend für hellStufe " + m_stufeHelligkeit + " letzter Wert nehmen");
					// -1 marks a list entry that was not a number; the previous percent is kept.
					if(m_helligkeitsStufen.lastElement().intValue() != -1) {

						m_prozentHelligkeit = m_helligkeitsStufen.lastElement().intValue();
					}
					else {
						m_debug.config(m_pid + " Stufe " + m_stufeHelligkeit + " im Parameter atg.helligkeitSteuerungStufe nicht ermittelbar");
					}
				}
				else {
					// Stage 1 maps to index 0.
					if(m_helligkeitsStufen.get(m_stufeHelligkeit - 1).intValue() != -1) {
						m_prozentHelligkeit = m_helligkeitsStufen.get(m_stufeHelligkeit - 1).intValue();
					}
					else {
						m_debug.config(m_pid + " Stufe " + m_stufeHelligkeit + " im Parameter atg.helligkeitSteuerungStufe nicht ermittelbar");
					}

				}
				m_debug.fine(m_pid + " Neuer Befehl Helligkeit Wert = " + m_prozentHelligkeit + " %");
			}
		}
	}

	/**
	 * Die Zeit, in der m_prozentHelligkeit gesetzt wurde muss gemerkt werden.
	 * 
	 * @param neu
	 *            true = m_zeitpunktÄnderung wird zurückgesetzt
	 */
	private void setZeitpunktÄnderung(boolean neu) {
		GregorianCalendar jetzt = new GregorianCalendar();
		if(neu) {
			// -1 means no pending hold time, so the next isStandzeitOk returns true at once.
			m_zeitpunktÄnderung = -1;
		}
		else {
			m_zeitpunktÄnderung = jetzt.getTimeInMillis();
		}
	}

	/**
	 * Es wird geprüft ob seit Änderung von m_prozentHelligkeit die Standzeit abgelaufen ist.
	 * 
	 * @return true = Standzeit ok
	 */
	private boolean isStandzeitOk() {
		GregorianCalendar jetzt = new GregorianCalendar();
		if(m_zeitpunktÄnderung != -1) {
			// Example: a change at 10 000 ms with a Standzeit of 5 000 ms passes from 15 000 ms
			// on.
			if(m_zeitpunktÄnderung + getStandzeit() <= jetzt.getTimeInMillis()) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return true;
		}
	}

	/**
	 * Die Helligkeitstufen wie im Parameter vorgegeben werden den lokalen Attributen zugewiesen.
	 * 
	 * @param data
	 */
	private void parameterHellStufenUebernehmen(ResultData data) {
		if(data != null) {
			// The list is cleared before it is refilled. A parameter without data therefore leaves
			// the list empty, which blocks commands.
			m_helligkeitsStufen.clear();
			Data debug = data.getData();
			if(debug != null) {
				for(int i = 0; i < debug.getArray("Stufen").getLength(); i++) {
					if(debug.getScaledArray("Stufen").getValue(i).isNumber()) {
						m_helligkeitsStufen.add(Integer.valueOf(debug.getScaledArray("Stufen").getValue(i).intValue()));
					}
					else {
						// Non-number entries are kept as -1 so that list positions stay aligned
						// with stage numbers.
						m_helligkeitsStufen.add(Integer.valueOf(-1));
					}
				}
				// This compares the display text. Any other text turns off stage control and
				// clears the Alt values, so the next switch-on counts as a change.
				m_steuerungUeberStufe = (debug.getScaledValue("Steuerung").getValueText().equals("über Stufe"));
				if(!m_steuerungUeberStufe) {
					m_stufeHelligkeitAlt = -1;
					m_prozentHelligkeitAlt = -1;
				}
			}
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
		// Returns false when subscribing throws. Only then does empfangUmfelddatenAnmelden leave
		// the sensor pid unset.
		boolean gut = false;
		m_debug.fine("DatenAnmeldenObjekte " + atg + " " + asp + " für " + objekt);
		try {
			AttributeGroup atgumf = m_dataModel.getAttributeGroup(atg);
			Aspect aspumf = m_dataModel.getAspect(asp);
			DataDescription data = new DataDescription(atgumf, aspumf);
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
	 * Prüft ob das Objekt unbekannt ist und meldet es beim Empfänger ab
	 * 
	 * @param result
	 * @param objekt
	 * @param atg
	 * @param asp
	 * @return
	 */
	private boolean empfängerAbmeldenObjekt(ClientReceiverInterface result, SystemObject objekt, String atg, String asp) {
		boolean gut = false;
		m_debug.fine("DatenAbmeldenObjekt " + atg + " " + asp + " für " + objekt);
		try {
			AttributeGroup atgumf = m_dataModel.getAttributeGroup(atg);
			Aspect aspumf = m_dataModel.getAspect(asp);
			DataDescription data = new DataDescription(atgumf, aspumf);
			m_connection.unsubscribeReceiver(result, objekt, data);
			gut = true;
		}
		catch(de.aldenor.dav.daf.main.DataNotSubscribedException e) {
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}
		catch(IllegalArgumentException e) {
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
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
			m_connection.subscribeReceiver(empfaenger, objekt, data, ReceiveOptions.normal(), ReceiverRole.drain());
			gut = true;
		}
		catch(de.aldenor.dav.daf.main.DataNotSubscribedException e) {
			m_debug.error("Daten nicht als Senke angemeldet " + e.getMessage());
		}
		return gut;
	}

	/**
	 * Der lokale Merker zum Empfang von Umfelddaten wird justiert.
	 * 
	 * @param data
	 */
	private void empfangUmfelddatenAnmelden(ResultData data) {
		String pidHelligkeitsSensor = null;
		if(data != null) {
			Data debug = data.getData();
			if(debug != null) {
				// Id 0 means no sensor is referenced. It is treated like missing data and
				// unsubscribes a previous sensor.
				if(debug.getReferenceValue("Sensor").getId() != 0) {
					pidHelligkeitsSensor = debug.getReferenceValue("Sensor").getValueText();
				}
			}
		}
		if(pidHelligkeitsSensor != null) {
			// Sensor wird übernommen
			if(m_pidHelligkeitsSensor == null) {
				SystemObject objekt = m_dataModel.getObject(pidHelligkeitsSensor);
				if(objekt != null) {
					if(empfängerAnmeldenObjekt(this, objekt, m_atgAspUmfeldEmfangen[0][0], m_atgAspUmfeldEmfangen[0][1])) {
						// The pid is stored only after a successful subscription, so a failed
						// attempt is repeated with the next parameter.
						m_pidHelligkeitsSensor = pidHelligkeitsSensor;
					}
				}
			}
			else {
				if(!m_pidHelligkeitsSensor.equals(pidHelligkeitsSensor)) {
					SystemObject objekt = m_dataModel.getObject(m_pidHelligkeitsSensor);
					if(objekt != null) {
						// On a sensor change, the old sensor is unsubscribed before the new one is
						// subscribed.
						empfängerAbmeldenObjekt(this, objekt, m_atgAspUmfeldEmfangen[0][0], m_atgAspUmfeldEmfangen[0][1]);
						m_stufeHelligkeit = -1;
					}
					objekt = m_dataModel.getObject(pidHelligkeitsSensor);
					if(objekt != null) {
						if(empfängerAnmeldenObjekt(this, objekt, m_atgAspUmfeldEmfangen[0][0], m_atgAspUmfeldEmfangen[0][1])) {
							m_pidHelligkeitsSensor = pidHelligkeitsSensor;
						}
						else {
							// Clearing the pid sends the next parameter through the
							// first-subscription branch.
							m_pidHelligkeitsSensor = null;
						}
					}
					else {
						m_pidHelligkeitsSensor = null;
					}
				}
			}
		}
		else {
			if(m_pidHelligkeitsSensor != null) {
				SystemObject objekt = m_dataModel.getObject(m_pidHelligkeitsSensor);
				if(objekt != null) {
					m_pidHelligkeitsSensor = null;
					empfängerAbmeldenObjekt(this, objekt, m_atgAspUmfeldEmfangen[0][0], m_atgAspUmfeldEmfangen[0][1]);
					m_stufeHelligkeit = -1;
				}
			}
		}
	}

	/**
	 * Aktuell bestimmtes Helligkeitsbefehl des Sensors liegt vor, muss aber nicht passen.
	 * 
	 * @return m_prozentHelligkeit
	 */
	public int getHelligkeitUeberStufe() {
		// May be stale or -1; isSteuerungUeberStufe decides whether it applies.
		return m_prozentHelligkeit;
	}

	/**
	 * Besorgt eine eventuelle Parameteränderung. Es wird der lokale Wert ermittelt, um den Wert zum richtigen Zeitpunkt zu haben.
	 */
	public void parameterStandzeitUebernehmen() {
		// Parameter übernehmen
		if(m_parameterHelligkeitSteuerungStufe != null) {
			Data debug = m_parameterHelligkeitSteuerungStufe.getData();
			if(debug != null) {
				// Standzeit in milliseconds, as compared in isStandzeitOk.
				m_standzeit = debug.getTimeValue("Standzeit").getMillis();
			}
		}
	}

	/**
	 * Es wird die Standzeit, die seit Änderung des Helligkeitsbefehls vergangen sein muss zurückgegeben.
	 * 
	 * @return Standzeit in [ms]
	 */
	public long getStandzeit() {
		return m_standzeit;
	}
	
	/**
	 * Es wird festgestellt, ob gültige Helligkeitsstufe und Parameterwerte vorliegen.
	 *
	 */
	public boolean isSteuerungUeberStufe() {
		if(m_stufeHelligkeit <= 0 || m_helligkeitsStufen.size() <= 0) {
			// This check has side effects: without a valid stage or list, it resets the timestamp
			// and Alt values. The next valid stage then counts as a change at once, with no
			// Standzeit wait.
			setZeitpunktÄnderung(true);
			m_stufeHelligkeitAlt = -1;
			m_prozentHelligkeitAlt = -1;
			return false;
		}
		return m_steuerungUeberStufe;
	}

	/**
	 * Es wird festgestellt, ob ein neuer Schaltbefehl für versehene Objekt vorliegt.
	 * 
	 * @return true, wenn ein neuer Befehl vorliegt.
	 */
	public boolean isÄnderungHelligkeit() {
		boolean aenderung = false;
		if(m_prozentHelligkeit != m_prozentHelligkeitAlt) {
			// This call consumes the change; a second call returns false until the percent changes
			// again.
			m_prozentHelligkeitAlt = m_prozentHelligkeit;
			aenderung = true;
		}
		// Always evaluated, even when aenderung is already true, so the hand change is consumed in
		// the same call.
		if(m_handeingriff.isÄnderungHelligkeit()) {
			aenderung = true;
		}

		return aenderung;

	}
	
	public HelligkeitssteuerungHand getHandeingriff() {
		return m_handeingriff;
	}

}
