package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnitt;

import java.util.LinkedList;
import java.util.List;

/**
 * empfaengt die Ganglinie fuer einen Messquerschnitt und verwaltet die Ganglinie
 */
public class PrognoseGangLinieEmpfangen implements ClientReceiverInterface {

	
	private boolean _debugAnmelde = false;
	 
	
	/**
	 * Verbindung zum Datenverteiler
	 */
	private ClientDavConnection m_connection;
	
	/**
	 * Attributgruppe
	 */
	private String m_atg;
	
	/**
	 * Aspekt
	 */
	private String m_asp;
	
	/**
	 * NbaPid
	 */
	private String m_nbaPid;
	
	/**
	 * Ganglinie
	 */
	private GangLinie m_ganglinie;
	
	/**
	 * Angemeldete Listener
	 */
	private List<INeueDatenListener> m_angemeldeteListener;
	
	/**
	 * Konstruktor
	 * @param connection aktuelle Verbindung zum Datenverteiler
	 * @param messQuerschnitt Messquerschnitt, dessen Prognoseganglinie empfangen wird
	 */
	public PrognoseGangLinieEmpfangen(ClientDavConnection connection, MessQuerschnitt messQuerschnitt) {
		this.m_angemeldeteListener = new LinkedList<INeueDatenListener>();
		this.m_atg="atg.nbaPrognoseGanglinie";
		this.m_asp="asp.parameterSoll";
		this.m_connection = connection;
		// This one object receives every update for the lifetime of the receiver.
		this.m_ganglinie = new GangLinie();
		this.m_nbaPid = messQuerschnitt.getNbaPid();
		// Without an NbaPid no subscription is made, so update is never called and the Ganglinie
		// stays empty. dispose checks the same condition, so it only unsubscribes what was
		// subscribed here.
		if (this.m_nbaPid != null) {
			this.anmeldeLeseDaV(this.m_nbaPid, this.m_atg, this.m_asp, ReceiverRole.receiver());
		} 			
	}
	
	/**
	 * Meldet sich am Datenverteiler an
	 * @param pid Objekt fuer das Daten bereitgestellt werden sollen  
	 * @param atg Attributgruppe, in der die Daten erwartet werden
	 * @param asp Aspekt, in dem die Daten erwartet werden sollen
	 */
	private void anmeldeLeseDaV(String pid,String atg,String asp,ReceiverRole role) {
		if(this._debugAnmelde)System.out.println("Anmelden am DaV (Lesen): "+pid+" "+atg+"  "+asp);
		AttributeGroup atg_nbaGanglinie = this.m_connection.getDataModel().getAttributeGroup(atg);
		Aspect asp_soll = this.m_connection.getDataModel().getAspect(asp);
		DataDescription dataDescription = new DataDescription(atg_nbaGanglinie,  asp_soll);
		SystemObject mq = this.m_connection.getDataModel().getObject(pid);

		this.m_connection.subscribeReceiver(this, mq, dataDescription, ReceiveOptions.normal(),role);
	}
	
	/**
	 * Meldet sich am Datenverteiler ab
	 * @param pid Objekt fuer das Daten bereitgestellt werden sollen  
	 * @param atg Attributgruppe, in der die Daten erwartet werden
	 * @param asp Aspekt, in dem die Daten erwartet werden sollen
	 */
	private void abmeldeLeseDaV(String pid,String atg,String asp) {
		if(this._debugAnmelde)System.out.println("Abmelden am DaV (Lesen): "+pid+" "+atg+"  "+asp);
		AttributeGroup atg_nbaGanglinie = this.m_connection.getDataModel().getAttributeGroup(atg);
		Aspect asp_soll = this.m_connection.getDataModel().getAspect(asp);
		DataDescription dataDescription = new DataDescription(atg_nbaGanglinie,  asp_soll);	
		SystemObject mq = this.m_connection.getDataModel().getObject(pid);

		this.m_connection.unsubscribeReceiver(this, mq, dataDescription);
	}
	
	/**
	 * update erhaelt die Ganglinie vom Datenverteiler und benachrichtigt alle angemeldeten Listener
	 * @param results neu angekommene Daten
	 */
	public void update(ResultData[] results) {
		for(int j=0;j<results.length;j++) {
			ResultData resultData = results[j];
			// Only results of the attribute group in m_atg that carry data are evaluated; other
			// results in the batch are skipped.
			if(resultData.hasData() && resultData.getDataDescription().getAttributeGroup().getPid().equals(this.m_atg)) {  


				// The Ganglinie is updated before the listeners are told, so a listener calling
				// getGanglinie already sees the new values.
				this.m_ganglinie.auswerteAttributgruppe(resultData);
				// Listeners are notified once for each matching result, so a batch with three
				// matching results gives three notifications.
				this.benachrichtigeListener();
			}
		}
	}
	
	/**
	 * Registriert einen Listener zur Benachrichtigung uber neue Daten
	 * @param listener anzumeldender Listener
	 */
	public void addListener(INeueDatenListener listener) {
		// Duplicates are not filtered. A listener added twice is notified twice, and
		// removeListener removes only one occurrence.
		this.m_angemeldeteListener.add(listener);
	}
	
	/**
	 * Meldet einen Listener wieder ab
	 * @param listener abzumeldender Listener
	 */
	public void removeListener(INeueDatenListener listener) {
		this.m_angemeldeteListener.remove(listener);
	}
	
	/**
	 * Benachrichtigt alle Listener, dass neue Daten angekommen sind
	 */
	private void benachrichtigeListener() {
		// Listeners are called in registration order. A listener that adds or removes listeners
		// during this loop makes the LinkedList iterator throw a ConcurrentModificationException.
		for (INeueDatenListener listener : this.m_angemeldeteListener) {
			listener.neueDaten();
		}
	}
	
	/**
	 * Meldet sich vom Datenverteiler ab
	 */
	public void dispose() {
		if (this.m_nbaPid != null) {
			this.abmeldeLeseDaV(this.m_nbaPid, this.m_atg, this.m_asp);
		}				
	}
	
	/**
	 * Liefert die Ganglinie
	 * @return Ganglinie
	 */
	public GangLinie getGanglinie() {
		// Returns the same instance that update keeps filling, not a snapshot.
		return this.m_ganglinie;
	}
}
