package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.pve.konfiguration.GangLinie;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Sendet die Reisezeitprognoseereignisse an den Datenverteiler
 */
public class ReisezeitPrognoseEreignisseSenden implements ClientSenderInterface {
		
	
	private boolean _debugAnmelde = true;
	 
	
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
	 * Pid des Reisezeitprognoseeereignissepublikationsobjekts
	 */

	private String m_pidRzp;
	
	/**
	 * Reisezeitprognoseereignisse
	 */
	private GangLinie m_reisezeitprognoseereignisse = null;

	/**
	 * Konstruktor
	 */
	public ReisezeitPrognoseEreignisseSenden(ClientDavConnection verbindung, String beschreibungPublikationsobjektpid) {
		this.m_atg="atg.nbaRoutenSt\u00fcckReisezeitPrognoseEreignisse";
		this.m_asp="asp.nbaPrognose";	
		
		this.m_connection = verbindung;
		this.m_pidRzp = beschreibungPublikationsobjektpid;
		
		// The sender is registered once here as the source; every later sendData relies on this
		// registration.
		this.anmeldeSendeDaV(this.m_pidRzp, this.m_atg, this.m_asp, SenderRole.source());
	}
	
	/**
	 * Meldet sich am Datenverteiler an
	 * @param pid Objekt fuer das Daten bereitgestellt werden sollen  
	 * @param atg Attributgruppe, in der die Daten erwartet werden
	 * @param asp Aspekt, in dem die Daten erwartet werden sollen
	 */
	public DataDescription anmeldeSendeDaV(String pid,String atg,String asp,SenderRole role) {
		AttributeGroup atg_nbaGanglinie = this.m_connection.getDataModel().getAttributeGroup(atg);
		Aspect asp_soll = this.m_connection.getDataModel().getAspect(asp);
		DataDescription dataDescription = new DataDescription(atg_nbaGanglinie,  asp_soll);
		SystemObject mq = this.m_connection.getDataModel().getObject(pid);

		try {
			this.m_connection.subscribeSender(this, mq, dataDescription, role);
		} catch (OneSubscriptionPerSendData e) {
			e.printStackTrace();
			System.exit(1);
		}
		return dataDescription;
		
	}
	
	/**
	 * Meldet sich am Datenverteiler ab
	 * @param pid Objekt fuer das Daten bereitgestellt werden sollen  
	 * @param atg Attributgruppe, in der die Daten erwartet werden
	 * @param asp Aspekt, in dem die Daten erwartet werden sollen
	 */
	public void abmeldeSendeDaV(String pid,String atg,String asp) {
		AttributeGroup atg_nbaGanglinie = m_connection.getDataModel().getAttributeGroup(atg);
		Aspect asp_soll = m_connection.getDataModel().getAspect(asp);
		DataDescription dataDescription = new DataDescription(atg_nbaGanglinie,  asp_soll);	
		SystemObject mq = m_connection.getDataModel().getObject(pid);

		m_connection.unsubscribeSender(this, mq, dataDescription);
	}
	
	/**
	 * Sendet die Reisezeitprognoseereignisse der uebergebenen Stauauswertungen
	 */
	public synchronized void sendeReisezeitPrognoseEreignisse(Vector<StauAuswertung> stauauswertungen){
		// There is no send without a connection or without a list. An empty list is still sent as
		// a record with no events.
		if(m_connection==null)return;
		if(stauauswertungen==null)return;
		SystemObject so = m_connection.getDataModel().getObject(m_pidRzp);
		Data resultSetData=erstellePrognoseEreignisse(stauauswertungen);
		if (resultSetData!=null)	{		
			AttributeGroup atg_nbaGanglinie = m_connection.getDataModel().getAttributeGroup(m_atg);
			Aspect asp_soll = m_connection.getDataModel().getAspect(m_asp);
			DataDescription dataDescription = new DataDescription(atg_nbaGanglinie,  asp_soll);	
			// The data time is the wall-clock time of sending, not the time of any event.
			ResultData resultData = new ResultData(so,dataDescription,new Date().getTime(),resultSetData);
			try {
				m_connection.sendData(resultData);
			} catch (DataNotSubscribedException e) {
				// erneut anmelden und noch einmal senden
				anmeldeSendeDaV(m_pidRzp, m_atg, m_asp, SenderRole.source());
		        // There is only one retry. If the second send fails as well, the exception is
		        // printed and this record is lost.
		        try {
					m_connection.sendData(resultData);
				} catch (DataNotSubscribedException e1) {
					e1.printStackTrace();
				} catch (SendSubscriptionNotConfirmed e1) {
					e1.printStackTrace();
				}				
			} catch (SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Erstellt ein Data-Objekt mit den Ereignissen, nach Zeitpunkt sortiert
	 * @param auswertungen Auswertungen, mit denen das DAV-Datum gefuellt werden soll
	 * @return Das Data-Objekt
	 */
	private Data erstellePrognoseEreignisse(Vector<StauAuswertung> auswertungen) {
		
		//---Start sortieren
		TreeMap<String, Vector<String>> auswertungScans = new TreeMap<String, Vector<String>>();
		
		// The TreeMap groups event pids by minute and orders the entries by the text of the time.
		for (int i = 0; i < auswertungen.size(); i++) {
			ArrayList<GanglinienPunkt> verlustzeiten = auswertungen.get(i).getStauprognose().getPrognoseVerlustzeit();
		
			for (int j = 0; j < verlustzeiten.size(); j++) {
				// auf volle Minuten abrunden
				long p_zeitpunkt = verlustzeiten.get(j).getZeitpunkt().getTime();
				// Integer division rounds down to full minutes. For example, 125000 ms becomes 2
				// and then 120000 ms, so all points within the same minute share one key.
				p_zeitpunkt = p_zeitpunkt / 60000;
				p_zeitpunkt = p_zeitpunkt * 60000;
				GanglinienPunkt pk = new GanglinienPunkt(p_zeitpunkt, 0L, 0L);
				String zeitpunkt = pk.getZeitpunktAlsText();
	
				// An evaluation adds its pid at most once per minute, even if several loss-time
				// points fall into that minute.
				if (auswertungScans.containsKey(zeitpunkt)) {
					Vector<String> check = auswertungScans.get(zeitpunkt);
					if (!check.contains(auswertungen.get(i).getPid())) {
						check.add(auswertungen.get(i).getPid());
					}
					auswertungScans.put(zeitpunkt, check);
				} else {
					Vector<String> check = new Vector<String>();
					check.add(auswertungen.get(i).getPid());
					auswertungScans.put(zeitpunkt, check);
				}				
			}
		}
		//----Ende sortieren
		
		
		//---Anlegen der Daten
			if (m_connection == null){
				// Callers treat null as nothing to send.
				return null;
			}
					
			AttributeGroup attributeGroup=m_connection.getDataModel().getAttributeGroup(m_atg);
			Data resultSetData=m_connection.createData(attributeGroup);	
					
			Data.Array reisezeitPrognoseEreignissArray=resultSetData.getArray("ReisezeitPrognoseEreignisse");
			// There is one array element per distinct minute. An empty input gives a zero-length
			// array, which is still sent.
			reisezeitPrognoseEreignissArray.setLength(auswertungScans.size());
			int i = 0; 
			Set<String> keys = auswertungScans.keySet();
			for(String value : keys) {
				Data arrayElement=reisezeitPrognoseEreignissArray.getItem(i);
				Data.TextValue referenz = arrayElement.getTextValue("Zeitpunkt");
				referenz.setText(value);
				Data.Array ereignisse = arrayElement.getArray("Ereignisse");
				Vector<String> checkForSending = new Vector<String>();
				
				// nur Ereignisse uebernehmen, die als Objekt existieren
				Vector<String> event_pids = auswertungScans.get(value);
				for (int j = 0; j < event_pids.size(); j++) {
					SystemObject o = m_connection.getDataModel().getObject(event_pids.get(j));
					// Pids that do not resolve to an object are dropped. A minute whose pids all
					// fail still appears, with an empty Ereignisse list.
					if (o != null) {
						checkForSending.add(event_pids.get(j));
					}
				}
				ereignisse.setLength(checkForSending.size());
				
				for (int j = 0; j < checkForSending.size(); j++) {
					ereignisse.getReferenceValue(j).setText(checkForSending.get(j));
				}
				i++;
			}
			return resultSetData;
	}
	

	/* (non-Javadoc)
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface#dataRequest(de.aldenor.dav.daf.main.config.SystemObject, de.aldenor.dav.daf.main.DataDescription, byte)
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
		
	}

	/* (non-Javadoc)
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface#isRequestSupported(de.aldenor.dav.daf.main.config.SystemObject, de.aldenor.dav.daf.main.DataDescription)
	 */
	public boolean isRequestSupported(SystemObject object,DataDescription dataDescription) {
		// Returning false means sending does not wait for a request from the connection, so the
		// empty dataRequest is acceptable.
		return false;
	}
	
	public void dispose() {
		// This uses the same pid, attribute group and aspect as the registration in the
		// constructor, so exactly that registration is removed.
		this.abmeldeSendeDaV(this.m_pidRzp, this.m_atg, this.m_asp);				
	}
}
