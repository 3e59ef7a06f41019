/*
 * Keeps the latest parameter data for one system object available: the constructor subscribes this
 * instance as receiver for three attribute groups, each with aspect asp.parameterSoll, and the
 * data platform then delivers each change through update. update sorts every result by its
 * attribute group into one of three stored results, and the getters read values out of them,
 * yielding -1 or null while nothing usable has arrived. The logger, connection, data model and the
 * three stored results are static, so all instances share them and each constructor call
 * overwrites connection and data model.
 */
package de.aldenor.ste.mpa.ganglinienAuswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Diese Klasse meldet sich für ein Objekt als Empfänger der globalen Parameter
 * an und erhält permanent die Änderungen.
 * 
 *
 */
public class GlobaleDatenVerwalten implements ClientReceiverInterface{
	/** Protokollierung von Ausgaben und Fehlern */
	private static Debug m_debug;
	
	private static ClientDavConnection m_connection;
	
	private static DataModel m_dataModel;
	
	private SystemObject m_objekt;
	
	private static ResultData m_parameterGanglinieGlobal = null;
	
	private static ResultData m_parameterGanglinienAuswahl = null;
	
	private static ResultData m_ganglinie = null;
	
	/**
	 * Set only when a global-parameter result carries data; nothing here resets it to false, so it
	 * stays true even after a later result without data.
	 */
	private boolean m_flagParameterGanglinieGlobal = false;
	
	/**
	 * Each row is {attribute group, aspect}; the constructor subscribes every row, and update
	 * matches incoming results by the group in column 0, so the row order decides which setter a
	 * group reaches.
	 */
	private final String[][] m_atgAspEmpfangen = {
			{"atg.nbaParameterGanglinieGlobal", "asp.parameterSoll"},
			{"atg.nbaParameterGanglinienAuswahl", "asp.parameterSoll"},
			{"atg.nbaGanglinie", "asp.parameterSoll"}
			};
	
	/**
	 * Konstruktor
	 * Meldet die empfangenen Daten an und bekommt dann immer einen update-Aufruf.
	 * 
	 * @param connection
	 * @param objekt
	 */
	public GlobaleDatenVerwalten(ClientDavConnection connection, SystemObject objekt){
		m_debug = Debug.getLogger();
		m_connection = connection;
		// Must be assigned before the subscription loop, because empfängerAnmeldenObjekt resolves
		// attribute group and aspect through m_dataModel and subscribes through m_connection.
		m_dataModel = connection.getDataModel();
		m_objekt = objekt;
		
		for(int i = 0; i < m_atgAspEmpfangen.length; i++){
			// The boolean result is not checked, so a failed subscription only appears as a logged
			// error.
			empf\u00E4ngerAnmeldenObjekt(this, m_objekt, m_atgAspEmpfangen[i][0], m_atgAspEmpfangen[i][1]);
		}
	}
	
	/**
	 * classname: GlobaleDatenVerwalten
	 * method: empfängerAnmeldenObjekt
	 * 
	 * @param client
	 * @param objekt
	 * @param atg
	 * @param asp
	 */
	public boolean empf\u00E4ngerAnmeldenObjekt(ClientReceiverInterface client, SystemObject objekt,
			String atg, String asp) {
		// Becomes true only if subscribeReceiver returns normally; a DataNotSubscribedException is
		// logged and yields false, while other exceptions propagate to the caller.
		boolean istBestellt = false;

		m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp + " f\u00fcr "
				+ objekt);

		try {
			AttributeGroup atgObj = m_dataModel.getAttributeGroup(atg);
			Aspect aspObj = m_dataModel.getAspect(asp);

			DataDescription datenBeschr = new DataDescription(atgObj, aspObj);
			m_connection.subscribeReceiver(client, objekt, datenBeschr,
					ReceiveOptions.normal(), ReceiverRole.receiver());
			
			istBestellt = true;

		} catch (DataNotSubscribedException e) {
			m_debug
					.error("Daten nicht zum Empfangen angemeldet "
							+ e.getMessage());
		}
		return istBestellt;
	}
	
	/* (non-Javadoc)
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
	 */
	public void update(ResultData[] results) {
		// Each result is compared against all three attribute groups independently; a result whose
		// group matches none of them is ignored.
		for(int i = 0; i < results.length; i++){
			ResultData r = results[i];
			
			if(r.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_atgAspEmpfangen[0][0])) ){
				setParameterGanglinieGlobal(r);
			}
			if(r.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_atgAspEmpfangen[1][0])) ){
				setParameterGanglinienAuswahl(r);
			}
			if(r.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_atgAspEmpfangen[2][0])) ){
				setNbaGanglinie(r);
			}
		}
	}
	
	
	/**
	 * @return the m_parameterGanglinieGlobal
	 */
	public synchronized ResultData getParameterGanglinieGlobal() {
		return m_parameterGanglinieGlobal;
	}

	/**
	 * @return the m_parameterGanglinienAuswahl
	 */
	public synchronized ResultData getParameterGanglinienAuswahl() {
		return m_parameterGanglinienAuswahl;
	}

	private synchronized void setParameterGanglinieGlobal(ResultData data){
		m_parameterGanglinieGlobal = data;
		// A result without data still replaces the stored result but leaves the flag as it was.
		if(m_parameterGanglinieGlobal.getData() != null){
			m_flagParameterGanglinieGlobal = true;
		}
	}
	
	private synchronized void setParameterGanglinienAuswahl(ResultData data){
		m_parameterGanglinienAuswahl = data;
	}
	
	private synchronized void setNbaGanglinie(ResultData data){
		m_ganglinie = data;
	}
	
	public boolean isParameterGlobalInitialisiert(){
		return m_flagParameterGanglinieGlobal;
	}
	
	/**
	 * @return <code>-1</code> als Fehler, sonst der Wert Stichprobe
	 */
	public int getStichprobe(){
		int valueBackup = -1;
		int value = valueBackup;
		
		if(m_parameterGanglinienAuswahl != null){
			Data data = m_parameterGanglinienAuswahl.getData();
			if(data != null){
				// The unscaled long is narrowed to int; -1 is returned when no result or no data
				// has been received yet.
				value = (int)data.getUnscaledValue("Stichprobe").longValue();
			}
		}
		return value;
	}
	
	/**
	 * @return die erste Ganglinie oder <code>null</code>
	 */
	public Data getGanglinie(){
		Data ganglinie = null;
		
		if(m_ganglinie != null){
			Data data = m_ganglinie.getData();
			if(data != null){
				// Only element 0 of the array is returned; an empty array gives null just like
				// missing data.
				int maxArray = data.getArray("Ganglinie").getLength();
				if(maxArray > 0){
					ganglinie = data.getArray("Ganglinie").getItem(0);
				}
			}
		}
		return ganglinie;
	}
	
	/**
	 * @return <code>-1</code> als Wert für einen Fehler, sonst der skalierte Wert AbwMwMax
	 */
	public int getAbweichungMittelwert(){
		int valueBackup = -1;
		int value = valueBackup;
		
		if(m_parameterGanglinienAuswahl != null){
			Data data = m_parameterGanglinienAuswahl.getData();
			
			if(data != null){
				// The scaled value is read only when the unscaled value is a number, so a
				// non-numeric state keeps the result at -1.
				if(data.getUnscaledValue("AbwMwMax").isNumber()){
					value = data.getScaledValue("AbwMwMax").intValue();
				}
			}
		}
		return value;
	}
	
}
