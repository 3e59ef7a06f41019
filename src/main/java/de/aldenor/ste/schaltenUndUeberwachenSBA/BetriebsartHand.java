/*
 * Follows the manual operating mode of one configured object. It subscribes as drain under
 * asp.sswSbaHandschaltung, as sender under asp.parameterVorgabe and as source under
 * asp.sswSbaHandschaltungVorgabe, all with atg.sswSbaHandeingriffBetriebsart. The constructor
 * reads the current asp.parameterSoll record once and republishes it as source data. After that,
 * update stores each delivered record through datenUebernehmen and copies it out under both the
 * source and the sender aspect. Callers poll isNormalbetrieb, isÄnderungBetriebsart and
 * getBetriebsartHandText, which read the state that update writes.
 */
package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

public class BetriebsartHand implements ClientReceiverInterface, ClientSenderInterface {

	private static Debug m_debug; // Debug-Logger
	
	private ClientDavConnection m_connection; // Datenverteierverbindung
	private DataModel m_dataModel;			// Datenmodell
	
	private String m_pid; // Konfigurationsobjekt PID
	private SystemObject m_objektSteuerung; // Konfigurationsobjekt Steuerung
	
	
	/**
	 * Each table holds one {attribute group, aspect} row. The constructor loops over the rows to
	 * subscribe, but the read and send methods use only row 0, so an added row would be subscribed
	 * but never read or sent.
	 */
	private final String[][] m_atgAspEmfangen = {
											        {"atg.sswSbaHandeingriffBetriebsart", "asp.parameterSoll"}
											     };

	private final String[][] m_atgAspSenke = {
											        {"atg.sswSbaHandeingriffBetriebsart", "asp.sswSbaHandschaltung"}
											     };
	
	private final String[][] m_atgAspSenden = {
											        {"atg.sswSbaHandeingriffBetriebsart", "asp.parameterVorgabe"}
											     };
	
	private final String[][] m_atgAspQuelle = {
											        {"atg.sswSbaHandeingriffBetriebsart", "asp.sswSbaHandschaltungVorgabe"}
											     };
	
	/**
	 * True only while the received mode text is Blindbetrieb; isNormalbetrieb returns its
	 * negation.
	 */
	private boolean m_betriebsartHand = false;
	private String m_betriebsartHandText = "Normalbetrieb";
	/**
	 * Holds the text last reported by isÄnderungBetriebsart. Because it starts equal to
	 * m_betriebsartHandText, no change is reported until a received mode text differs from
	 * Normalbetrieb.
	 */
	private String m_betriebsartHandTextAlt = "Normalbetrieb";
			
	/**
     * Konstruktor
     * @param cdi	Verbindung zum Datenverteiler
     * @param pid	PID des Objekts
     */
	public BetriebsartHand(ClientDavInterface cdi, String pid) {
		
		  // Querverweise auf wichtige Objekte setzen
		  m_debug = Debug.getLogger();
		  m_connection = (ClientDavConnection) cdi;
		  m_dataModel = m_connection.getDataModel();
		  
		  m_pid = pid;
		  m_objektSteuerung = m_dataModel.getObject(m_pid);

	      
		  // Datenanmeldung durchführen als Senke
	      for (int i = 0; i < m_atgAspSenke.length; i++) {
	    	// The drain registration is what makes mode records for this object arrive in update.
	    	senkeAnmeldenObjekt(this, m_objektSteuerung, 
	    			      	    m_atgAspSenke[i][0],
	    			      	    m_atgAspSenke[i][1]);
	      }   
	      
	   // Datenanmeldung durchführen als Sender
	      for (int i = 0; i < m_atgAspSenden.length; i++) {
	    	senderAnmeldenObjekt(this, m_objektSteuerung, 
					   			  m_atgAspSenden[i][0],
					   			  m_atgAspSenden[i][1]);
	      }   
		      
	      // Datenanmeldung durchführen als Quelle
	      for (int i = 0; i < m_atgAspQuelle.length; i++) {
	    	quelleAnmeldenObjekt(this, m_objektSteuerung, 
	    			     		 m_atgAspQuelle[i][0],
	    			     		 m_atgAspQuelle[i][1]);
	      }   
		      
	      
	      // ggf. aktuelle Daten einlesen
	      AttributeGroup atg = m_dataModel.getAttributeGroup(m_atgAspEmfangen[0][0]);
	      Aspect asp = m_dataModel.getAspect(m_atgAspEmfangen[0][1]);
	      DataDescription dd = new DataDescription(atg, asp);
	      // A null result skips both the send and datenUebernehmen, so the mode stays at its
	      // initial Normalbetrieb. Unlike update, this start-up path republishes only under the
	      // source aspect, not under the sender aspect.
	      ResultData resultat = m_connection.getData(m_objektSteuerung, dd, 0);
	      if (resultat != null) {
	    	// Here the record is sent before datenUebernehmen, the reverse of the order in update.
	    	// Both steps only read the record, so the stored state ends the same.
	    	betriebsartHandVorgabeSenden(resultat);
	        datenUebernehmen(resultat); 
	      } 
	    }
	
		/* 
		 * (non-Javadoc)
		 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
		 */
		public void update(ResultData[] resultate) {

			// Alle Ergebnisse bearbeiten
			for (int i = 0; i < resultate.length; i++) {
				  ResultData resultat = resultate[i];
					  // Only the attribute group is compared, not the aspect. The drain is the
					  // only receiver subscription the constructor makes.
					  if (resultat.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.sswSbaHandeingriffBetriebsart"))) {
						  System.out.println(m_pid + " HandeingriffBetriebsart " + resultat);
						  // The state is stored before the two sends. Each send catches its own
						  // exceptions, so a failing send still leaves the new mode in place.
						  datenUebernehmen(resultat); 
						  betriebsartHandVorgabeSenden(resultat); 
						  betriebsartParameterVorgabeSenden(resultat); 
					  }
			}
		}

		/**
		 * Copies the mode from a record into the fields. When Betriebsart holds a named state, the
		 * text becomes that state name and the hand flag is true only for Blindbetrieb. Any other
		 * value resets the flag to false and the text to Normalbetrieb. A record without data
		 * changes nothing, so the previous mode is kept.
		 */
		private void datenUebernehmen(ResultData resultat) {
			Data steuerungDaten = resultat.getData();
			if(steuerungDaten != null) {
				if (steuerungDaten.getUnscaledValue("Betriebsart").isState()) {
					m_betriebsartHand = steuerungDaten.getScaledValue("Betriebsart").getValueText().equals("Blindbetrieb");
					m_betriebsartHandText = steuerungDaten.getScaledValue("Betriebsart").getValueText();
				}
				else {
					m_betriebsartHand = false;
					m_betriebsartHandText = "Normalbetrieb";
				}
				System.out.println("Betriebsart Blindbetrieb " + m_betriebsartHand);
			}
		}
	
		/**
		 * Republishes the received record for the same object under the source aspect. It uses an
		 * unmodifiable copy of the data and timestamps it with the connection's current time
		 * instead of the received time. Records without data are dropped. Send failures are
		 * printed and swallowed, so the caller never learns of them and the record is not sent
		 * again.
		 */
		private void betriebsartHandVorgabeSenden(ResultData resultat) {
			
			Data daten = resultat.getData();
			if(daten == null) {
				return;
			}
			
			try {
			  daten = daten.createUnmodifiableCopy();
				
			  AttributeGroup atg = m_dataModel.getAttributeGroup(m_atgAspQuelle[0][0]);
			  Aspect asp = m_dataModel.getAspect(m_atgAspQuelle[0][1]);
			  DataDescription dd = new DataDescription(atg, asp);
			  ResultData resultatSenden = new ResultData(resultat.getObject(), dd, m_connection.getTime(), daten);

			  m_debug.fine("betriebsartHandVorgabeSenden " + resultatSenden);
			  System.out.println("betriebsartHandVorgabeSenden " + resultatSenden);
			  
			  m_connection.sendData(resultatSenden);
			  
			} catch (DataNotSubscribedException e) {
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
			}
		  }

		/**
		 * Does the same as betriebsartHandVorgabeSenden but targets the sender aspect from
		 * m_atgAspSenden. It is called only from update, never at start-up.
		 */
		private void betriebsartParameterVorgabeSenden(ResultData resultat) {
			
			Data daten = resultat.getData();
			if(daten == null) {
				return;
			}
			
			try {
			  daten = daten.createUnmodifiableCopy();
				
			  AttributeGroup atg = m_dataModel.getAttributeGroup(m_atgAspSenden[0][0]);
			  Aspect asp = m_dataModel.getAspect(m_atgAspSenden[0][1]);
			  DataDescription dd = new DataDescription(atg, asp);
			  ResultData resultatSenden = new ResultData(resultat.getObject(), dd, m_connection.getTime(), daten);

			  m_debug.fine("betriebsartParameterVorgabeSenden " + resultatSenden);
			  System.out.println("betriebsartParameterVorgabeSenden " + resultatSenden);
			  
			  m_connection.sendData(resultatSenden);
			  
			} catch (DataNotSubscribedException e) {
				e.printStackTrace();
			} catch (SendSubscriptionNotConfirmed e) {
				e.printStackTrace();
			}
		  }
	
	/**
	 * Funktion um Empfänger anzumelden
	 * @param atgName Atribut name
	 * @param aspName Aspect Name
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface cri,
								       		SystemObject objekt,
								       		String atgName,
								       		String aspName) {

		// Registers cri in the receiver role, not the drain role. Returns true only if
		// subscribeReceiver returned normally; either caught exception is logged and yields false.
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

	/**
	 * Registers csi in the sender role. If the connection throws OneSubscriptionPerSendData, the
	 * message is logged at finest level and false is returned. Other exceptions propagate to the
	 * caller, including the constructor.
	 */
	public boolean senderAnmeldenObjekt(ClientSenderInterface csi,
										SystemObject objekt,
										String atgName,
										String aspName) {
		
		boolean bTemp = false;
		m_debug.fine("DatenAbmeldenObjekte " + atgName + " " + aspName + " für " + objekt);
		
		// Senderregistrierung
		try {

			// Beschreibungen abrufen
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect asp = m_dataModel.getAspect(aspName);
			DataDescription dd = new DataDescription(atg, asp);

			// Anmeldung senden
			m_connection.subscribeSender(csi, objekt, dd, SenderRole.sender());

			bTemp = true;

		} catch (OneSubscriptionPerSendData ex) {
		  m_debug.finest("OneSubscriptionPerSendData " + ex.getMessage());
		}
		
		return bTemp;
	  }

	
	/**
	 * Reverses a sender registration made with the same object and names. Returns false and logs
	 * when the connection throws DataNotSubscribedException.
	 */
	public boolean senderAbmeldenObjekt(ClientSenderInterface csi,
										SystemObject objekt,
										String atgName,
										String aspName) {
		
		boolean bTemp = false;
		m_debug.fine("DatenAbmeldenObjekte " + atgName + " " + aspName + " für " + objekt);
		
		// Sendeabmeldung
		try {

			// Beschreibungen abrufen
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect asp = m_dataModel.getAspect(aspName);
			DataDescription dd = new DataDescription(atg, asp);

			// Abmeldung senden
			m_connection.unsubscribeSender(csi, objekt, dd);
			
			bTemp = true;

		} catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht abgemeldet " + ex.getMessage());
		}
		
		return bTemp;
	  }
		
	/**
	 * Funktion um Quelle anzumelden
	 * @param atgName Atribut name
	 * @param aspName Aspect Name
	 */
	public boolean quelleAnmeldenObjekt(ClientSenderInterface csi,
								       SystemObject objekt,
								       String atgName,
								       String aspName) {

		// Works like senderAnmeldenObjekt except for the source role, which the constructor uses
		// for asp.sswSbaHandschaltungVorgabe. Result and error handling are the same.
		boolean bTemp = false;
		m_debug.fine("QuelleAnmeldenObjekte " + atgName + " " + aspName + " für " + objekt);

		// Quellenregistrierung
		try {

			// Beschreibungen abrufen
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect asp = m_dataModel.getAspect(aspName);
			DataDescription dd = new DataDescription(atg, asp);

			// Anmeldung senden
			m_connection.subscribeSender(csi, objekt, dd, SenderRole.source());

			bTemp = true;

		} catch (OneSubscriptionPerSendData ex) {
		  m_debug.finest("OneSubscriptionPerSendData " + ex.getMessage());
		}

		return bTemp;
	}
	
	/**
	 * Funktion um Senke für Steuerung anzumelden
	 * @param atgName Atribut name
	 * @param aspName Aspect Name
	 */
	public boolean senkeAnmeldenObjekt(ClientReceiverInterface cri,
								       SystemObject objekt,
								       String atgName,
								       String aspName) {

		// Registers cri in the drain role, so records sent to this object under that description
		// reach update. Returns false and logs on DataNotSubscribedException.
		boolean bTemp = false;
		m_debug.fine("SenkeAnmeldenObjekte " + atgName + " " + aspName + " für " + objekt);

		// Senkenregistrierung
		try {

			// Beschreibungen abrufen
			AttributeGroup atg = m_dataModel.getAttributeGroup(atgName);
			Aspect asp = m_dataModel.getAspect(aspName);
			DataDescription dd = new DataDescription(atg, asp);

			// Anmeldung senden
			m_connection.subscribeReceiver(cri, objekt, dd, ReceiveOptions.normal(), ReceiverRole.drain());

			bTemp = true;

		} catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht als Senke angemeldet " + ex.getMessage());
		}

		return bTemp;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface#dataRequest(de.aldenor.dav.daf.main.config.SystemObject, de.aldenor.dav.daf.main.DataDescription, byte)
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription,
			byte state) {
	  // Keine Realisierung der IDRequests
	}

	/* 
	 * (non-Javadoc)
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface#isRequestSupported(de.aldenor.dav.daf.main.config.SystemObject, de.aldenor.dav.daf.main.DataDescription)
	 */
	public boolean isRequestSupported(SystemObject object,
			DataDescription dataDescription) {
	   // Returning false for every object declares that this sender handles no send control
	   // requests, which matches the empty dataRequest.
	   return false;
	}
	
	public boolean isNormalbetrieb() {
		if(!m_betriebsartHand) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reports a mode change once. When the current text differs from the last reported one, it
	 * records the current text and returns true; later calls return false until the text changes
	 * again. Example: after Normalbetrieb becomes Blindbetrieb, the first call gives true and the
	 * next gives false.
	 */
	public boolean isÄnderungBetriebsart() {
		if(!m_betriebsartHandText.equals(m_betriebsartHandTextAlt)) {
			m_betriebsartHandTextAlt = m_betriebsartHandText;
			return true;
		}
		return false;
	}
	
	public String getBetriebsartHandText() {
		return m_betriebsartHandText;
	}
	
}
