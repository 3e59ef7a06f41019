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

/**
 * DAV Empfangs-Klasse für das Datenmodell der Einzelsituation.
 */
public class EinzelsituationVorstufeEmpfang	implements ClientReceiverInterface {

	private ClientDavConnection m_connection;
	
	/** Objekt, auf dem empfangen werden soll */
	private DynamicObject m_objekt;
	
	/** Attributgruppe-Pid */
	private String m_atg = "atg.sswSbaEinzelsituationVorstufe";

	/** Aspekt-Pid */
	private String m_asp = "asp.zustand";
	
	/**
	 * The subscription starts in the constructor, so results can arrive before any listener is
	 * added. Those results are only kept in m_daten.
	 */
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<>();

	private ResultData m_daten;
	
	/**
	 * Konstruktor
	 * @param connection Verbindung zum DAV
	 * @param objekt Objekt für das Empfangen
	 */
	public EinzelsituationVorstufeEmpfang(ClientDavInterface connection, DynamicObject objekt) {

		// The passed connection must be a ClientDavConnection; any other ClientDavInterface
		// implementation fails here with a ClassCastException.
		m_connection = (ClientDavConnection) connection;
		m_objekt = objekt;
		// Anmelden am DaV (Empfang)
		anmeldeLeseDaV(m_objekt.getPid(), m_atg, m_asp, ReceiverRole.receiver());	

	}


	/**
	 * Meldet die Applikation am Datenverteiler zum Empfangen von Daten an
	 * @param objectPid Pid des Objekts für die Anmeldung
	 * @param attributPidGroupe Attributgruppenpid
	 * @param aspektPid Aspektpid
	 * @param receiverRole Empfängerrolle
	 */
	private void anmeldeLeseDaV(String objectPid, String attributPidGroupe, 
			String aspektPid, ReceiverRole receiverRole) {
		
		// All three pids must exist in the data model, because the lookups are passed on to the
		// subscription without checks.
		AttributeGroup atg =  m_connection.getDataModel().getAttributeGroup(attributPidGroupe);
		Aspect asp = m_connection.getDataModel().getAspect(aspektPid);
		DataDescription dataDescription = new DataDescription(atg, asp);
		SystemObject object = m_connection.getDataModel().getObject(objectPid);
		
		// Parameter: Empfangsobjekt, Das Objekt auf das man sich anmelden will, ReceiveOptions.normal(): normale (volle)
		//            Empfangsoptionen
		m_connection.subscribeReceiver(this, object, dataDescription, ReceiveOptions.normal(), receiverRole);
	}



	/**
	 * {@inheritDoc}
	 */
	public void update(ResultData[] results) {

		
		// Only the attribute group and the object decide whether a result is taken; the aspect is
		// not compared.
		for (ResultData result : results) {
			if (result.getDataDescription().getAttributeGroup().getPid().equals(m_atg)) {
				String sResultObjPid = result.getObject().getPid(); 
				if (m_objekt.getPid().equals(sResultObjPid)) {

					// Bei subscribe und unsubscribe kann result auch no data enthalten
					if (result.hasData()) {
						// m_daten is set before the listeners run, so a listener calling getDaten
						// sees the result it is being given.
						m_daten = result;
						benachrichtigeListener(result);
					}
				}
			}
		}
	}
	
	/**
	 * Fügt einen Listener hinzu
	 * @param listener
	 */
	public void addListener(INeueDatenListener listener) {
		// A listener added twice is kept once and notified once per result.
		if (!m_angemeldeteListener.contains(listener))
			m_angemeldeteListener.add(listener);		
	}
	/**
	 * Beseitigt eine Listener
	 * @param listener
	 */
	public void removeListener(INeueDatenListener listener) {
		m_angemeldeteListener.remove(listener);		
	}
	/**
	 * Benachrichtige alle Listener, wenn neue Daten vorliegen
	 */
	private void benachrichtigeListener(ResultData data) {
		// Listeners are called in the order they were added. Adding or removing a listener from
		// inside neueDaten changes the list during iteration and can throw
		// ConcurrentModificationException.
		for (INeueDatenListener listener : m_angemeldeteListener) {
			listener.neueDaten(data);		
		}
	}

	/**
	 * Null until the first result with data has arrived.
	 */
	public ResultData getDaten() {
		return m_daten;
	}
}
