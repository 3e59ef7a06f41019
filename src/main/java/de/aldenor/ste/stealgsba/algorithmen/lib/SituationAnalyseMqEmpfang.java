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
 * DAV Empfangs-Klasse für das Datenmodell SSW SBA Situation Analyse Mq.
 */
public class SituationAnalyseMqEmpfang	implements ClientReceiverInterface {

	private ClientDavConnection m_connection;
	
	/** Objekt, auf dem empfangen werden soll*/
	private DynamicObject m_objekt;
	
	/** Attributgruppe-Pid */
	private String m_atg = "atg.sswSbaUeSituationAnalyseMq";

	/** Aspekt-Pid */
	private String m_asp = "asp.analyse";
	
	/**
	 * The subscription starts in the constructor, so results arriving before a listener is added
	 * are only kept in m_daten.
	 */
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<>();

	private ResultData m_daten;
	
	/**
	 * Konstruktor
	 * @param connection Verbindung zum DAV
	 * @param objektMq Messquerschnitt, von dem Daten empfangen werden sollen 
	 */
	public SituationAnalyseMqEmpfang(ClientDavInterface connection, DynamicObject objektMq) {

		// The passed connection must be a ClientDavConnection; any other implementation throws a
		// ClassCastException here.
		m_connection = (ClientDavConnection) connection;
		m_objekt = objektMq;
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
		
		String meldung = "Anmelden am DaV (Lesen): " + objectPid + " " + attributPidGroupe + "  " + aspektPid;

		// The attribute group, aspect and object pids must exist in the data model; the lookups
		// are used without checks.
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

		
		for (ResultData result : results) {
			// Only the attribute group and the object decide whether a result is taken; the aspect
			// is not compared.
			if (result.getDataDescription().getAttributeGroup().getPid().equals(m_atg)) {
				String sResultObjPid = result.getObject().getPid(); 
				if (m_objekt.getPid().equals(sResultObjPid)) {

					// Bei subscribe und unsubscribe kann result auch no data enthalten
					if (result.hasData()) {
						// m_daten is set before notification, so listeners reading getDaten see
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
	 * @param listener
	 */
	public void addListener(INeueDatenListener listener) {
		// A listener added twice is kept once.
		if (m_angemeldeteListener.contains(listener) == false)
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
		// Each listener gets its own new SituationAnalyseMq built from the same result, and none
		// is built when no listener is registered. Changing the list from inside a callback can
		// throw ConcurrentModificationException.
		for (INeueDatenListener listener : m_angemeldeteListener) {
			listener.neueDatenSituationAnalyseMq(new SituationAnalyseMq(data));		
		}
	}

	/**
	 * Null until the first result with data has arrived.
	 */
	public ResultData getDaten() {
		return m_daten;
	}
}
