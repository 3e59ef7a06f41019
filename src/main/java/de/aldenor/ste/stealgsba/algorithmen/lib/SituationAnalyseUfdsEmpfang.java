/*
 * Receives the situation-analysis data of one dynamic object from the data distributor and passes
 * each new data set on to registered listeners. The constructor looks up the attribute group,
 * aspect and object in the data model and subscribes this instance at once, so no separate start
 * call exists. update keeps only results whose attribute group and object pid match, stores the
 * latest one in m_daten and hands each listener its own SituationAnalyseUfd built from it.
 * addListener and removeListener change the same list that the notification loop walks.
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
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.LinkedList;
import java.util.List;

public class SituationAnalyseUfdsEmpfang implements ClientReceiverInterface {

	/** Verbindung zum Datenverteiler */	
	private ClientDavConnection m_connection;

	/**
	 * Object whose pid is used for the subscription and compared in update; results for any other
	 * object are ignored.
	 */
	private DynamicObject m_objekt;
	/**	 Attributgruppe der empfangenen Daten	 */	
	private String m_atg = "atg.sswSbaUeSituationAnalyseUfds";

	/**	 Aspekt der empfangenen Daten	 */	
	private String m_asp = "asp.analyse";

	/** Liste der Empfänger, die über neue Daten informiert werden wollen */
	private List<IUfdsNeueDatenListener> m_angemeldeteListener =
		new LinkedList<IUfdsNeueDatenListener>();

	/**
	 * Last result that passed both filters and carried data; null until such a result arrives, and
	 * results without data never reset it.
	 */
	private ResultData m_daten;
	
	/** Konstruktor */
	public SituationAnalyseUfdsEmpfang(ClientDavInterface cdi, DynamicObject objekt) {
		
		// cdi must really be a ClientDavConnection, otherwise the constructor fails with a
		// ClassCastException.
		m_connection = (ClientDavConnection) cdi;
		m_objekt = objekt;
		anmeldeLeseDaV(m_objekt.getPid(), m_atg, m_asp, ReceiverRole.receiver());
	}
	
	/**
	 * Diese Klasse für das Lesen von Daten anmelden
	 * 
	 * @param pid
	 *            Pid des anzumeldenden Objektes
	 * @param atgName
	 *            Anzumeldende Attributgruppe
	 * @param aspName
	 *            Anzumeldender Aspekt
	 * @param role
	 *            Rolle der Anmeldung
	 */
	private void anmeldeLeseDaV(String pid, String atgName, String aspName, ReceiverRole role) {
		
		// Infotext und Attributgruppe ermitteln
		String meldung = new String("Anmelden am DaV (Lesen): " + pid + " " + atgName + "  "
				+ aspName);

		// Attribute group, aspect and object are looked up by name or pid in the data model of the
		// same connection that later takes the subscription.
		AttributeGroup attributeGroup = ((ClientDavInterface) m_connection)
				.getDataModel().getAttributeGroup(atgName);

		// Aspekt ermitteln
		Aspect aspect = ((ClientDavInterface) m_connection).getDataModel()
				.getAspect(aspName);

		// Daten-Beschreibung zusammenbauen
		DataDescription dataDescription = new DataDescription(attributeGroup, aspect);

		// Objekt ermitteln
		SystemObject objekt = ((ClientDavInterface) m_connection).getDataModel()
				.getObject(pid);

		// Anmeldung
		m_connection.subscribeReceiver(this, objekt, dataDescription,
				ReceiveOptions.normal(), role);
	}
	
	
	public void update(ResultData[] resultate) {

		for (ResultData result : resultate) {
			// Results of other attribute groups delivered to this receiver are skipped by
			// comparing the group's pid with m_atg.
			if (result.getDataDescription().getAttributeGroup().getPid().equals(m_atg)) {
				String objektName = result.getObject().getPid();
				// Results without data are dropped, so m_daten keeps its previous value and
				// listeners are not called.
				if (m_objekt.getPid().equals(objektName) && result.hasData()) {
					// m_daten is set before notifying, so a listener calling getDaten sees the
					// result it is being told about.
					m_daten = result;
					benachrichtigeListener(result);
				}
			}
		}
	}

	public void addListener(IUfdsNeueDatenListener listener) {
		// contains compares with equals, so a listener added twice is still notified only once per
		// result.
		if (!m_angemeldeteListener.contains(listener)) {
			m_angemeldeteListener.add(listener);
		}
	}

	public void removeListener(IUfdsNeueDatenListener listener) {
		m_angemeldeteListener.remove(listener);
	}

	private void benachrichtigeListener(ResultData result) {

		for (IUfdsNeueDatenListener listener : m_angemeldeteListener) {

			// Each listener gets a separate SituationAnalyseUfd built from the same ResultData.
			listener.neueDatenSituationAnalyseUfds(new SituationAnalyseUfd(result));
		}
	}
	
	public ResultData getDaten() {
		return m_daten;
	}

}
