/*
 * Subscribes as receiver to one object's atg.sswSbaMassnahmenAnforderung data under an aspect the
 * caller chooses. It keeps the latest result that carries data and hands it unchanged to
 * registered listeners through neueDaten. The subscription is made inside the constructor, so
 * results can arrive before any listener is added. Such results are stored but reach no listener.
 */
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
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.LinkedList;
import java.util.List;

public class MassnahmenAnforderungEmpfang	implements ClientReceiverInterface {

	private ClientDavConnection m_connection;
	
	/** Objekt, auf dem empfangen werden soll */
	private SystemObject m_objekt;
	
	/** Attributgruppe-Pid */
	private String m_atg = "atg.sswSbaMassnahmenAnforderung";
	
	/**
	 * Stays empty only until the constructor overwrites it with the aspect pid passed in.
	 */
	private String m_asp = "";
	
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<>();

	private ResultData m_daten;
	
	public MassnahmenAnforderungEmpfang(ClientDavInterface connection, SystemObject objekt, String aspektPid) {

		m_connection = (ClientDavConnection) connection;
		m_objekt = objekt;
		// This must be assigned before the subscription call below, which reads the aspect from
		// this field.
		m_asp = aspektPid;
		// Anmelden am DaV (Empfang)
		anmeldeLeseDaV(m_objekt.getPid(), m_atg, m_asp, ReceiverRole.receiver());	
	}
	
	private void anmeldeLeseDaV(String objectPid, String attributPidGroupe, 
			String aspektPid, ReceiverRole receiverRole) {
		
		AttributeGroup atg =  m_connection.getDataModel().getAttributeGroup(attributPidGroupe);
		Aspect asp = m_connection.getDataModel().getAspect(aspektPid);
		DataDescription dataDescription = new DataDescription(atg, asp);
		SystemObject object = m_connection.getDataModel().getObject(objectPid);
		
		m_connection.subscribeReceiver(this, object, dataDescription, ReceiveOptions.normal(), receiverRole);
		
	}

	/**
	 * Each result must match both the attribute group pid and the object pid. A result without
	 * data leaves m_daten holding the previous data set.
	 */
	public void update(ResultData[] results) {		

		for (ResultData result : results) {
			if (result.getDataDescription().getAttributeGroup().getPid().equals(m_atg)) {
				String sResultObjPid = result.getObject().getPid(); 
				if (m_objekt.getPid().equals(sResultObjPid)) {
					// Bei subscribe und unsubscribe kann result auch no data enthalten
					if (result.hasData()) {
						m_daten = result;
						benachrichtigeListener(result);
					}
				}
			}
		}
	}
	
	/**
	 * Listeners are not checked for duplicates. A listener added twice is called twice per result,
	 * and one removeListener call deletes only its first entry.
	 */
	public void addListener(INeueDatenListener listener) {
		m_angemeldeteListener.add(listener);
	}

	public void removeListener(INeueDatenListener listener) {
		m_angemeldeteListener.remove(listener);
	}

	private void benachrichtigeListener(ResultData data) {		
		for (INeueDatenListener listener : m_angemeldeteListener) {
			listener.neueDaten(data);		
		}
	}

	/**
	 * Returns null until the first result carrying data has arrived.
	 */
	public ResultData getDaten() {
		return m_daten;
	}
}
