/*
 * Keeps the latest brightness result of one configured object. The constructor subscribes as
 * receiver to atg.sswSbaHelligkeitProzentErgebnis under asp.zustand, and update copies the
 * requested percentage, its status text and the feedback percentage into fields. Readers poll
 * isÄnderungHelligkeit to learn whether the requested percentage changed since their last check,
 * then read the getters. A result without data resets all three values to their not-determinable
 * markers.
 */
package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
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

public class HelligkeitssteuerungDaten implements ClientReceiverInterface {

	  private static Debug m_debug; // Debug-Logger
	  private ClientDavConnection m_connection; // Datenverteierverbindung
	  private DataModel m_dataModel;			// Datenmodell
	  
	  private String m_pid; // Konfigurationsobjekt PID
	  private SystemObject m_objektSteuerung; // Konfigurationsobjekt Steuerung
	  
	  /**
	   * -1 marks an unknown percentage. Both fields start at -1, so isÄnderungHelligkeit reports
	   * nothing until a first real value arrives.
	   */
	  private int m_prozentHelligkeit = -1;
	  private int m_prozentHelligkeitAlt = -1;
	  private String m_statusHelligkeit = "nicht ermittelbar";
	  /**
	   * This field starts at 0, not -1, because only update sets it; before the first result the
	   * getter returns 0.
	   */
	  private int m_prozentHelligkeitRueckmeldung;
	  
	  private final String[][] m_atgAspEmfangen = {
															{"atg.sswSbaHelligkeitProzentErgebnis", "asp.zustand"}
											   };
	
	  public HelligkeitssteuerungDaten(ClientDavInterface cdi, String pid) {
		  // Querverweise auf wichtige Objekte setzen
		  m_debug = Debug.getLogger();
		  m_connection = (ClientDavConnection) cdi;
		  m_dataModel = m_connection.getDataModel();
		  
		  m_pid = pid;
		  m_objektSteuerung = m_dataModel.getObject(m_pid);
		  
		  // Datenanmeldung durchführen als Empfänger
	      for (int i = 0; i < m_atgAspEmfangen.length; i++) {
	        empfängerAnmeldenObjekt(this, m_objektSteuerung, 
						           	 m_atgAspEmfangen[i][0],
						           	 m_atgAspEmfangen[i][1]);
	      }   
	    }
	
		/* 
		 * (non-Javadoc)
		 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
		 */
		public void update(ResultData[] resultate) {

			// Alle Ergebnisse bearbeiten
			for (ResultData resultat : resultate) {
			  // Only the attribute group is compared, since the single receiver subscription makes
			  // it the only group expected here.
			  if (resultat.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_atgAspEmfangen[0][0]))) { //Es wird nur ein Attribut übergeben
				  if(resultat.hasData()) {
					  Data steuerungDaten = resultat.getData();
					  // The previous value is the one isÄnderungHelligkeit saw last, so 50 then 70
					  // then 70 before the next poll still counts as a change to 70.
					  m_prozentHelligkeit = steuerungDaten.getItem("Steuerung").getUnscaledValue("Helligkeit").intValue();
					  m_statusHelligkeit = steuerungDaten.getItem("Steuerung").getScaledValue("Status").getValueText();
					  m_prozentHelligkeitRueckmeldung = steuerungDaten.getItem("Rückmeldung").getUnscaledValue("Helligkeit").intValue();
				  }else {
					  // A result without data sets both percentages to -1 and the status to nicht
					  // ermittelbar. isÄnderungHelligkeit then reports this as a change if the
					  // last value it saw was different.
					  m_prozentHelligkeit = -1;
					  m_statusHelligkeit = "nicht ermittelbar";
					  m_prozentHelligkeitRueckmeldung = -1;
				  }
			  }
			}
		}
		
	/**
	 * Consuming change check: it compares the current percentage with the one stored at the last
	 * true result, and stores the new one when they differ. Example: at the start, -1 against -1
	 * gives false. After a result of 50, the first call gives true and stores 50, and the next
	 * gives false. A later no-data result sets -1 and gives true again.
	 */
	public boolean isÄnderungHelligkeit() {
		boolean bTemp = false;
		if(m_prozentHelligkeit != m_prozentHelligkeitAlt) {
			m_prozentHelligkeitAlt = m_prozentHelligkeit;
			bTemp = true;
		}
		return bTemp;
	}
	
	public String getPid() {
		return m_pid;
	}
	
	public int getProzentHelligkeit() {
		return m_prozentHelligkeit;
	}
	
	public String getStatusHelligkeit() {
		return m_statusHelligkeit;
	}
	
	public int getProzentHelligkeitRueckmeldung() {
		return m_prozentHelligkeitRueckmeldung;
	}

  	/**
  	 * Returns true only if subscribeReceiver returned normally. Either caught exception is logged
  	 * as an error and yields false, and the object then receives no updates.
  	 */
  	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface cri, SystemObject objekt, String atgName, String aspName) {

		boolean bTemp = false;
		m_debug.fine("DatenAnmeldenObjekte " + atgName + " " + aspName + " für " + objekt);

		// Empfängerregistrierung
		try {
			// Beschreibungen abrufen
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect asp = m_dataModel.getAspect(aspName);
			DataDescription dd = new DataDescription(atg, asp);
			// Anmeldung senden
			m_connection.subscribeReceiver(cri, objekt, dd, ReceiveOptions.normal(), ReceiverRole.receiver());
			bTemp = true;

		} catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht zum Senden angemeldet " + ex.getMessage());
		} catch (IllegalArgumentException ex) {
			m_debug.error("Daten nicht zum Senden angemeldet " + ex.getMessage());
		}
		return bTemp;
	}
}
