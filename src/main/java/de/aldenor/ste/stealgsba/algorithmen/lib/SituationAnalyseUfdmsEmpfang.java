package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.LinkedList;
import java.util.List;

public class SituationAnalyseUfdmsEmpfang implements ClientReceiverInterface {

	private ClientDavConnection m_connection;

	/**
	 * Objekt, auf dem empfangen werden soll
	 */
	private DynamicObject m_objekt;

	/**
	 * Attributgruppe-Pid
	 */
	private String m_atg = "atg.sswSbaUeSituationAnalyseUfdms";

	/**
	 * Aspekt-Pid
	 */
	private String m_asp = "asp.analyse";

	/**
	 * The subscription starts in the constructor, so results arriving before a listener is added
	 * are only kept in m_daten.
	 */
	private List<IUfdmsNeueDatenListener> m_angemeldeteListener = new LinkedList<>();

	private ResultData m_daten;

	/**
	 * Konstruktor
	 * 
	 * @param connection
	 *            Verbindung zum DAV
	 * @param objektUfdms
	 *            Objekt, von dem Daten empfangen werden sollen
	 */
	public SituationAnalyseUfdmsEmpfang(ClientDavInterface connection, DynamicObject objektUfdms) {

		// The passed connection must be a ClientDavConnection; any other implementation throws a
		// ClassCastException here.
		m_connection = (ClientDavConnection) connection;
		m_objekt = objektUfdms;
		// Anmelden am DaV (Empfang)
		anmeldeLeseDaV(m_objekt.getPid(), m_atg, m_asp, ReceiverRole.receiver());

	}

	/**
	 * Meldet die Applikation am Datenverteiler zum Empfangen von Daten an
	 * 
	 * @param objectPid
	 *            Pid des Objekts für die Anmeldung
	 * @param attributPidGroupe
	 *            Attributgruppenpid
	 * @param aspektPid
	 *            Aspektpid
	 * @param receiverRole
	 *            Empfängerrolle
	 */
	private void anmeldeLeseDaV(String objectPid, String attributPidGroupe, String aspektPid, ReceiverRole receiverRole) {

		String meldung = "Anmelden am DaV (Lesen): " + objectPid + " " + attributPidGroupe + "  " + aspektPid;

		// The pids must exist in the data model; the lookups are passed on to the subscription
		// without checks.
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(attributPidGroupe);
		Aspect asp = m_connection.getDataModel().getAspect(aspektPid);
		DataDescription dataDescription = new DataDescription(atg, asp);
		SystemObject object = m_connection.getDataModel().getObject(objectPid);

		// Parameter: Empfangsobjekt, Das Objekt auf das man sich anmelden will,
		// ReceiveOptions.normal(): normale (volle)
		// Empfangsoptionen
		m_connection.subscribeReceiver(this, object, dataDescription, ReceiveOptions.normal(), receiverRole);

	}

	/**
	 * {@inheritDoc}
	 */
	public void update(ResultData[] results) {

		for (ResultData result : results) {
			// Only the attribute group and the object are compared; the aspect is not.
			if (result.getDataDescription().getAttributeGroup().getPid().equals(m_atg)) {
				String sResultObjPid = result.getObject().getPid();
				if (m_objekt.getPid().equals(sResultObjPid)) {

					// Bei subscribe und unsubscribe kann result auch no data
					// enthalten
					if (result.hasData()) {
						// m_daten is set before notification, so listeners calling getDaten see
						// the current result.
						m_daten = result;
						benachrichtigeListener(result);

					}
				}
			}
		}
	}

	/**
	 * Fügt einen Listener hinzu
	 * 
	 * @param listener
	 */
	public void addListener(IUfdmsNeueDatenListener listener) {
		// A listener added twice is kept once and notified once per result.
		if (m_angemeldeteListener.contains(listener) == false)
			m_angemeldeteListener.add(listener);
	}

	/**
	 * Beseitigt eine Listener
	 * 
	 * @param listener
	 */
	public void removeListener(IUfdmsNeueDatenListener listener) {
		m_angemeldeteListener.remove(listener);
	}

	/**
	 * Benachrichtige alle Listener, wenn neue Daten vorliegen
	 */
	private void benachrichtigeListener(ResultData data) {
		// Each listener receives its own new SituationAnalyseUfdms built from the same result.
		// Adding or removing listeners from inside the callback can throw
		// ConcurrentModificationException.
		for (IUfdmsNeueDatenListener listener : m_angemeldeteListener) {
			listener.neueDatenSituationAnalyseUfdms(new SituationAnalyseUfdms(data));
		}
	}

	/**
	 * Null until the first result with data has arrived.
	 */
	public ResultData getDaten() {
		return m_daten;
	}
}
