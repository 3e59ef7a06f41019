/*
 * Subscribes as a receiver on the data distributor connection for one object's destination
 * decision point data. Each received record becomes a map from the decision point reference text
 * to that point's normal and travel direction texts, and every registered listener is then called.
 * The constructor subscribes and dispose unsubscribes with the same object, attribute group and
 * aspect, so they belong together per instance. The receive callback rebuilds the map under the
 * map's own lock, and getZielentscheidungspunkte reads it and hands out copies. The listener list
 * has no lock.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RoutenAuswahlEmpfangen implements ClientReceiverInterface{

	private boolean _debug = false;
	private boolean _debugAnmelde = false;
	
	private ClientDavConnection m_connection;
	private String m_atg = "atg.nbaZielEntscheidungspunkte";
	private String m_asp = "asp.nbaZustand";
	private String m_nbaPid;
	
	/**
	 * Holds only the latest record. It is emptied at the start of every evaluation, and every
	 * access synchronizes on the map itself.
	 */
	private HashMap<String,ZielEntscheidungspunkt> m_zielentscheidungspunkte_tmp = new HashMap<String, ZielEntscheidungspunkt>();
	private List<INeueDatenListener> m_angemeldeteListener = new LinkedList<INeueDatenListener>();

	/**
	 * Subscribing inside the constructor means updates can arrive before the caller adds any
	 * listener. Such updates still fill the map but notify nobody.
	 */
	public RoutenAuswahlEmpfangen(ClientDavConnection connection, SystemObject nba){
		
		m_connection = connection;
		m_nbaPid = nba.getPid();
		
		if(_debug){
			System.out.println("RoutenauswahlEmpfangen-> gültige Ziele Pid: " + m_nbaPid);
		}
		
		// Without a pid no subscription is made, and dispose then skips the unsubscribe too.
		if (m_nbaPid != null){
			anmeldeLeseDaV(m_nbaPid, m_atg, m_asp, ReceiverRole.receiver());
		}		
	}
	
	private void anmeldeLeseDaV(String pid, String atg, String asp, ReceiverRole role) {
		String text = "Anmelden am DaV (Lesen): " + pid + " " + atg + "  " + asp;
		if (_debugAnmelde)
			System.out.println(text);
		AttributeGroup attributeGroup = m_connection.getDataModel().getAttributeGroup(atg);
		Aspect aspect = m_connection.getDataModel().getAspect(asp);
		DataDescription dataDescription = new DataDescription(attributeGroup, aspect);	
		SystemObject object = m_connection.getDataModel().getObject(pid);
		// Registers this object as the callback target, so update is invoked with the results
		// delivered for this object and data description.
		m_connection.subscribeReceiver(this, object, dataDescription,
				ReceiveOptions.normal(), role);
	}

	private void abmeldeLeseDaV(String pid, String atg, String asp) {
		String text = "Abmelden am DaV (Lesen): " + pid + " " + atg + "  " + asp;
		if (_debugAnmelde)
			System.out.println(text);
		AttributeGroup attributeGroup = m_connection.getDataModel().getAttributeGroup(atg);
		Aspect aspect = m_connection.getDataModel().getAspect(asp);
		DataDescription dataDescription = new DataDescription(attributeGroup, aspect);
		SystemObject sysObj = m_connection.getDataModel().getObject(pid);
		m_connection.unsubscribeReceiver(this, sysObj, dataDescription);
	}

	public void update(ResultData[] resultData) {
		for(int i=0;i<resultData.length;i++){
			ResultData resData = resultData[i];
			String pid = resData.getDataDescription().getAttributeGroup().getPid();
			// Results for other attribute groups are ignored. Each matching result in a batch is
			// evaluated and announced on its own, so a batch with two matching results notifies
			// the listeners twice.
			if(pid.equals(m_atg)){
				auswerteAttributgruppe(resData);
				benachrichtigeListener();
			}
		}
	}
	
	public void auswerteAttributgruppe(ResultData resData) {	
		
		// Because the map is cleared first, a result without data leaves the map empty instead of
		// keeping the previous entries.
		synchronized (m_zielentscheidungspunkte_tmp){
			m_zielentscheidungspunkte_tmp.clear();
		}
		
		String pid = resData.getObject().getPid();
		if(resData.hasData()){
			if(_debug){
				System.out.println("RoutenAuswahlEmpfangen-> Pid: " + pid + " empfangen");
			}
			
			Data data = resData.getData();
			Data.Array array = data.getArray("ZielEntscheidungspunkte");
			int size = array.getLength();
			for(int i=0;i<size;i++){
				// Each array item yields three text values. The reference only serves as the map
				// key and is not stored in the entry.
				Data.TextValue referenz = array.getItem(i).getTextValue("EntscheidungspunktReferenz");
				String m_ezReferenz = referenz.getValueText();
				Data.TextValue normalR = array.getItem(i).getTextValue("NormalRichtung");
				String m_normalRichtung = normalR.getValueText();
				Data.TextValue fahrtR = array.getItem(i).getTextValue("FahrtRichtung");
				String m_fahrtRichtung = fahrtR.getValueText();
								
				ZielEntscheidungspunkt zielEZPunkt = new ZielEntscheidungspunkt();
				zielEZPunkt.setFahrtrichtung(m_fahrtRichtung);
				zielEZPunkt.setNormalrichtung(m_normalRichtung);
								
				// A repeated reference overwrites the earlier entry. Items with references A, B, A
				// give two entries, and A's entry comes from the third item.
				synchronized (m_zielentscheidungspunkte_tmp){
					m_zielentscheidungspunkte_tmp.put(m_ezReferenz, zielEZPunkt);
				}	
			}	
		}else if(_debug){
			System.out.println("RoutenAuswahlEmpfangen-> Keine Werte für " + pid + " empfangen");
		}
	}
	
	
	/**
	 * Builds a fresh map with fresh entry objects inside the lock, so callers can change the
	 * result without touching the stored state. Before the first data arrives it returns an empty
	 * map.
	 */
	public HashMap<String, ZielEntscheidungspunkt> getZielentscheidungspunkte(){
		
		HashMap<String, ZielEntscheidungspunkt> zielentscheidungspunkte = new HashMap<String, ZielEntscheidungspunkt>();
		
		synchronized (m_zielentscheidungspunkte_tmp){
			for(String key : m_zielentscheidungspunkte_tmp.keySet()){
				ZielEntscheidungspunkt zielEZ_copy = new ZielEntscheidungspunkt();
				zielEZ_copy.setFahrtrichtung(m_zielentscheidungspunkte_tmp.get(key).getFahrtrichtung());
				zielEZ_copy.setNormalrichtung(m_zielentscheidungspunkte_tmp.get(key).getNormalrichtung());
				
				zielentscheidungspunkte.put(key, zielEZ_copy);
			}
		}
		
		return zielentscheidungspunkte;
	}
	
	public class ZielEntscheidungspunkt{
		
		private String m_normalrichtung;
		private String m_fahrtrichtung;
				
		public void setFahrtrichtung(String m_fahrtrichtung) {
			this.m_fahrtrichtung = m_fahrtrichtung;
		}
		public void setNormalrichtung(String m_normalrichtung) {
			this.m_normalrichtung = m_normalrichtung;
		}
		public String getNormalrichtung() {
			return m_normalrichtung;
		}		
		public String getFahrtrichtung() {
			return m_fahrtrichtung;
		}
		
	}
	
	public void addListener(INeueDatenListener listener){
		m_angemeldeteListener.add(listener);
	}
	
	public void removeListener(INeueDatenListener listener){
		m_angemeldeteListener.remove(listener);
	}
	
	/**
	 * Runs on the thread that calls update, after the map has been rebuilt, so listeners that call
	 * getZielentscheidungspunkte see the new entries.
	 */
	private void benachrichtigeListener(){
		Iterator<INeueDatenListener> it = m_angemeldeteListener.iterator();
		while(it.hasNext()){
			INeueDatenListener nextListener = it.next();
			nextListener.neueDaten();
		}
	}
	
	/**
	 * Removes the subscription made in the constructor, using the same pid, attribute group and
	 * aspect.
	 */
	public void dispose(){
		if (m_nbaPid != null){
			abmeldeLeseDaV(m_nbaPid, m_atg, m_asp);
		}
	}
	
}
