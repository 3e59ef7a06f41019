/*
 * Subscribes as a receiver to sensor-fault brightness parameters for one display cross-section and
 * for the plant, and keeps the latest set received for each. It answers date-range and level
 * queries from the cross-section set when that set's date-range list has entries, and otherwise
 * from the plant set. The DAV calls update with new data, which sets flags that callers can read
 * and clear through getNeueParameter and setNeueParameter.
 */
package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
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

import java.util.Vector;

public class ParameterHelligkeitSensorStoerungVerwaltung implements ClientReceiverInterface {
	private Debug m_debug = Debug.getLogger();
	private ClientDavConnection m_connection;
	
	private SystemObject m_aq;
	private SystemObject m_anlage;
	private ParameterHelligkeitSensorstoerung m_paraAq;
	private ParameterHelligkeitSensorstoerung m_paraAnlage;
	/**
	 * Static, so all instances share it; each constructor assigns it again from its connection.
	 */
	private static DataModel m_dataModel;
	
	/**
	 * Becomes true with the first parameter set received and is never reset.
	 */
	private boolean m_parameterErhalten = false;
	public boolean isParameterErhalten() {
		return m_parameterErhalten;
	}

	/**
	 * Set by every received parameter set; only setNeueParameter clears it.
	 */
	private boolean m_neueParameter = false;
	
	/**
	 * Meldet die Parameter für Sensorstörung von AnzeigeQuerschnitt und Anlage an
	 * @param connection
	 * @param aq AnzeigeQuerschnitt
	 * @param anlage Anlage
	 */
	public ParameterHelligkeitSensorStoerungVerwaltung(ClientDavInterface connection, SystemObject aq, SystemObject anlage){
		m_connection = (ClientDavConnection)connection;
		m_dataModel = m_connection.getDataModel();
		m_aq = aq;
		m_anlage = anlage;
		
		// Both subscriptions use the same attribute group and aspect; update tells the results
		// apart by object type.
		datenAnmeldenObjekt(this, m_aq, "atg.sswSbaHelligkeitSensorstörung", "asp.parameterSoll");
		datenAnmeldenObjekt(this, m_anlage, "atg.sswSbaHelligkeitSensorstörung", "asp.parameterSoll");
	}
	
	/**
	 * @return true, wenn neue Parameter empfangen wurden
	 */
	public boolean getNeueParameter() {
		return m_neueParameter;
	}
	public void setNeueParameter(boolean neueParameter) {
		m_neueParameter = neueParameter;
	}	
	
	
	/**
	 * Returns true when subscribeReceiver returned normally, and false after logging a
	 * DataNotSubscribedException.
	 */
	public boolean datenAnmeldenObjekt(ClientReceiverInterface cri, SystemObject obj, String nameAttribGr, String nameAsp){
		boolean b = false;
		m_debug.fine("DatenAnmeldenObjekte " + nameAttribGr + " " + nameAsp + " fr " + obj);
		try{
			AttributeGroup atg = m_dataModel.getAttributeGroup(nameAttribGr);
			Aspect asp = m_dataModel.getAspect(nameAsp);			
			DataDescription dataDescription = new DataDescription(atg, asp);
			m_connection.subscribeReceiver(cri, obj, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
			b = true;
		} catch (DataNotSubscribedException e){
			m_debug.error("Daten nicht zum Senden angemeldet " +e.getMessage());
		}
		
		return b;
	}
	
	/**
	 * Empfängt die Parameter für Sensorstörung
	 */
	public void update(ResultData[] results) {
		for (int i=0;i<results.length; i++){
			ResultData result = results[i];
			
			// Only results of the sensor-fault attribute group are handled; the others are
			// ignored.
			if (result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.sswSbaHelligkeitSensorstörung"))){
				SystemObject systemObjekt = result.getObject();
				
				// Daten für Anzeige Querschnitt erhalten?
				if (systemObjekt.isOfType("typ.sswSbaAnzeigeQuerschnitt")) {
					// Each result replaces the previous set, so only the latest data counts.
					m_paraAq = new ParameterHelligkeitSensorstoerung(result);
				
					if (null!= m_paraAq)
					{
						m_parameterErhalten = true;
						m_neueParameter = true;						
					}
					System.out.println("PARA AQ Sensorstörung " + systemObjekt.getPid() + " " + m_paraAq);										
				} else{
					m_paraAnlage = new ParameterHelligkeitSensorstoerung(result);
					if (null!= m_paraAnlage)
					{
						m_parameterErhalten = true;
						m_neueParameter = true;						
					}
					System.out.println("PARA ANLAGE Sensorstörung " + systemObjekt.getNameOrPidOrId() + " " + m_paraAnlage);					
				}
			}
		}
	}

	public Vector<ParameterHelligkeitSensorstoerung.Datumsbereich> getDatumsbereich(){		
		// The cross-section list wins only when it is non-null and has entries; otherwise the
		// plant list is used under the same rule, and null is returned when neither qualifies.
		if (null!=m_paraAq && null!=m_paraAq.getDatumsbereich() && (m_paraAq.getDatumsbereich().size()>0)){
			return m_paraAq.getDatumsbereich();
		} else{
			if (null!=m_paraAnlage && null!=m_paraAnlage.getDatumsbereich() && (m_paraAnlage.getDatumsbereich().size()>0)){
				return m_paraAnlage.getDatumsbereich();
			} else{
				return null;
			}
		}		
	}
	
	/**
	 * As getDatumsbereich, the AQ set is used only when its list has entries, otherwise the Anlage
	 * set. Returns -1 when neither set applies.
	 */
	public int getStufeStoerung(int tag , int monat, int stunde, int minute){
		int stufe = -1;
		if (null!=m_paraAq && null!=m_paraAq.getDatumsbereich() && (m_paraAq.getDatumsbereich().size()>0)){
			stufe = m_paraAq.getStufeZeit(tag, monat, stunde, minute);
		} else{
			// The plant set is used when it and its date-range list exist, and getStufeZeit on it
			// gives the level.
			if (null!=m_paraAnlage && null!=m_paraAnlage.getDatumsbereich()){
				stufe = m_paraAnlage.getStufeZeit(tag, monat, stunde, minute);
			} 
		}
		
		return stufe;
	}
}
