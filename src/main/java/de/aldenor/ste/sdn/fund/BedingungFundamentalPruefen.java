/*
 * Subscribes as a receiver on the data distributor to the parameter data that each environment
 * condition object names in its configuration, then checks brightness measurements against those
 * parameters. objekteAnmelden or einObjektAnmelden look up each condition object and read its
 * configured attribute group and data kind. They subscribe once per object, attribute group and
 * aspect, then block for up to 20 seconds until update has delivered data for every awaited
 * attribute group and aspect. update keeps the latest result for each object pid, and pruefen
 * later reads it to build a map from second-aligned timestamp to 1 or 0. datenAbmelden and
 * datenSpeicherLöschen undo the subscriptions and the cached state.
 */
package de.aldenor.ste.sdn.fund;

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
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Subscriptions are made with this instance as the receiver, so delivered data arrives through
 * update on the connection's thread, while the registration methods wait on another thread.
 */
public class BedingungFundamentalPruefen 
implements ClientReceiverInterface {

	/**
	 * Logger
	 */
	private static final Debug m_debug = Debug.getLogger();
	
	/**
	 * Verbindung zum Datenverteiler
	 */
	private static ClientDavInterface m_connection;
	
	/**
	 * Datenmodell
	 */			
	private DataModel m_dataModel = null;
	
	/**
	 * Enthält die angemeldeten Objekte
	 */
	private List<SystemObject> m_objekteUmfeldbedingung;
	
	/**
	 * Only the aspect at [0][1] is read in this class, both for subscriptions and inside keys of
	 * the form pid:attributegroup:aspect.
	 */
	private final String[][] m_Empfaenger = {{"atg.nbaHelligkeit", "asp.parameterSoll"}};

	/**
	 * Warteliste für noch nicht versorgte Attributgruppen
	 */
	private Vector<String> m_atgErwartetErhalten;
	
	/**
	 * Maps a condition object's pid to its configured data kind text, filled only when the
	 * configured attribute group is not empty.
	 */
	private HashMap<String, String> m_objektDatenart;
	
	/**
	 * Maps a condition object's pid to its configured attribute group pid, under the same
	 * condition as the data kind map.
	 */
	private HashMap<String, String> m_objektAttributgruppe;
	
	/**
	 * Es wird für jedes Objekt die Bedingung Daten gespeichert
	 * Objekt.getPid(), data
	 */
	private HashMap<String, ResultData> m_objektBedingungDaten;
	
	/**
	 * Es wird für jede Zeit die Aussage der Bedingung gespeichert
	 * Zeitstempel, Aussage
	 */
	private HashMap<Long, Integer> m_BedingungAktiv;
		
	/**
	 * Kontrollliste damit der B-Strahl nicht mehrmals auf Daten angemeldet wird
	 */
	private List <String> m_objekteAngemeldet;
	
	/**
	 * The connection is kept in a static field, so every instance uses the connection given to the
	 * most recently constructed one.
	 */
	public BedingungFundamentalPruefen(ClientDavInterface connection) {
		m_connection = connection;
		
		// Zugriff auf das Datenmodell des Datenverteiler (Typen, Attributgruppen etc.)
		m_dataModel = m_connection.getDataModel();
		
		m_objekteUmfeldbedingung = new ArrayList<SystemObject>();
		
		m_objektDatenart = new HashMap<String, String>();
		m_objektAttributgruppe = new HashMap<String, String>();

		m_objektBedingungDaten = new HashMap<String, ResultData>();
		m_BedingungAktiv = new HashMap<Long, Integer>();
		
		m_objekteAngemeldet = new ArrayList<String>();
		
		// This Vector is also the monitor for wait and notifyAll between a registering thread and
		// update, so every access to it is synchronized on it.
		m_atgErwartetErhalten = new Vector<String>();		
	}
	
	/**
	 * The per-object maps are reset, but m_objekteAngemeldet is not, so an object already
	 * subscribed by an earlier call gets no new subscription and adds no awaited entry.
	 */
	public void objekteAnmelden(Vector<BedingungFundamental> vBedingung) {
		 AttributeGroup atg = m_dataModel.getAttributeGroup("atg.nbaObjektUmfeldbedingung");
		 //Reset
		 m_objekteUmfeldbedingung.clear();
		 m_objektDatenart.clear();
		 m_objektAttributgruppe.clear();
		 
		 for (int index = 0; index < vBedingung.size(); index++) {
			BedingungFundamental bedingung = vBedingung.get(index);
			 SystemObject obj = m_dataModel.getObject(bedingung.getUmfeldBedingung());
			 if (!m_objekteUmfeldbedingung.contains(obj)) {
				 m_objekteUmfeldbedingung.add(obj);
			 }
					 
			 Data daten = obj.getConfigurationData(atg);
			 String conf_attributgruppe = daten.getTextValue("Attributgruppe").getText();
			 String conf_datenart = daten.getTextValue("Datenart").getText();
			 // An object whose attribute group is empty stays in m_objekteUmfeldbedingung but gets
			 // no map entries and no subscription, so getObjektDatenart returns null for it.
			 if (conf_attributgruppe.length()>0) {
				 m_objektDatenart.put(obj.getPid(), conf_datenart);
				 m_objektAttributgruppe.put(obj.getPid(), conf_attributgruppe);
				 						 
				 // Nur B-Strahl anmelden, wenn nicht schon angemeldet
				 String objektAtg = new String(obj.getPid() + ":" + conf_attributgruppe + ":" + m_Empfaenger[0][1]);
				 // The key has the form pid:attributegroup:aspect, for example
				 // x:atg.a:asp.parameterSoll. datenAbmelden splits it on the colon back into these
				 // three parts.
				 if (!m_objekteAngemeldet.contains(objektAtg)) {
					 m_objekteAngemeldet.add(objektAtg);
				 	 empfaengerAnmeldenObjekt(this, obj,conf_attributgruppe, m_Empfaenger[0][1]);
				 	 synchronized (m_atgErwartetErhalten) {
				 		 // The awaited entry carries no object pid, so that it matches the key
				 		 // built in update. Two objects with the same attribute group add two
				 		 // equal entries, and each delivery removes only one of them.
				 		 m_atgErwartetErhalten.add(new StringBuilder().append(conf_attributgruppe).append(":").append(m_Empfaenger[0][1]).toString());
				 	 }
				 }
			   }		 
		 }	
		 
		// Warten bis alle Daten eingetroffen sind oder der Wartetimeout abgelaufen ist
		synchronized (m_atgErwartetErhalten) {
			// A single timed wait that returns when update calls notifyAll on an empty list, or
			// after 20 seconds with entries still pending. A timeout is not logged here.
			try {
				// The wait releases the lock. It is skipped when the list is already empty, so
				// data that arrived earlier, or no new subscription, does not cause a wait.
				if (m_atgErwartetErhalten.size() > 0)
					m_atgErwartetErhalten.wait(20 * 1000);
			} catch (InterruptedException e) {
				// Catching the exception clears the interrupt status. The method then returns
				// normally, as it does after a timeout.
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Works like objekteAnmelden for a single condition, but waits inside the subscribing block
	 * and afterwards logs an error if awaited entries remain.
	 */
	public void einObjektAnmelden(BedingungFundamental bedingung) {
		 AttributeGroup atg = m_dataModel.getAttributeGroup("atg.nbaObjektUmfeldbedingung");
		 //Reset
		 m_objekteUmfeldbedingung.clear();
		 m_objektDatenart.clear();
		 m_objektAttributgruppe.clear();
		 
			 SystemObject obj = m_dataModel.getObject(bedingung.getUmfeldBedingung());
			 m_objekteUmfeldbedingung.add(obj);

			 Data daten = obj.getConfigurationData(atg);
			 String conf_attributgruppe = daten.getTextValue("Attributgruppe").getText();
			 String conf_datenart = daten.getTextValue("Datenart").getText();
			 if (conf_attributgruppe.length()>0) {
				 m_objektDatenart.put(obj.getPid(), conf_datenart);
				 m_objektAttributgruppe.put(obj.getPid(), conf_attributgruppe);
				 						 
				 // Nur B-Strahl anmelden, wenn nicht schon angemeldet
				 String objektAtg = new String(obj.getPid() + ":" + conf_attributgruppe + ":" + m_Empfaenger[0][1]);
				 if (!m_objekteAngemeldet.contains(objektAtg)) {
					 m_objekteAngemeldet.add(objektAtg);		 
				 	 empfaengerAnmeldenObjekt(this, obj,conf_attributgruppe, m_Empfaenger[0][1]);
				 	 synchronized (m_atgErwartetErhalten) {
				 		 m_atgErwartetErhalten.add(new StringBuilder().append(conf_attributgruppe).append(":").append(m_Empfaenger[0][1]).toString());
				 	 	 try {
				 	 		 // The wait here is unconditional because an entry was just added.
				 	 		 // update can only remove it once this thread releases the lock by
				 	 		 // waiting.
				 	 		 m_atgErwartetErhalten.wait(20 * 1000);
				 	 	 } catch (InterruptedException e) {
				 	 		 e.printStackTrace();
				 	 	 }
				 	 }
				 }
		   }		 
		
		 // The size is read outside the lock. Entries are removed only by update, so an entry left
		 // over from an earlier call that timed out also triggers this error.
		 if (m_atgErwartetErhalten.size() > 0)
			 m_debug.error("Timeout Daten BedingungFundamental abgelaufen");
	}
	
	public void datenAbmelden() {
		
		for (int index = 0; index < m_objekteAngemeldet.size(); index++) {
			String [] sObjekte = m_objekteAngemeldet.get(index).split(":");
			// The key is removed whatever the unsubscribe returns, so a failed unsubscribe is only
			// logged and the list still ends empty. A later registration then subscribes again.
			empfängerAbmeldenObjekt(this, m_dataModel.getObject(sObjekte[0]), m_dataModel.getAttributeGroup(sObjekte[1]),m_dataModel.getAspect(sObjekte[2]));
			m_objekteAngemeldet.remove(index);
			// nach dem Entfernen rückt das nächste Element an dieselbe Stelle
			index--;
		}
		
	}
	
	/**
	 * Clears the cached data and maps, but leaves the subscriptions, m_objekteAngemeldet and the
	 * awaited list as they are. Later calls to update fill m_objektBedingungDaten again.
	 */
	public void datenSpeicherLöschen() {
		m_objektDatenart.clear();
		m_objektAttributgruppe.clear();
		
		synchronized (m_objektBedingungDaten) {
			m_objektBedingungDaten.clear();
		}
		m_BedingungAktiv.clear();
		
		m_objekteUmfeldbedingung.clear();
	}
	
	/**
	 * Bedingung Prüfen gemäß Bedingung aus statischem Attribut
	 * @param objektPid Pid des Objekts der Umfeldbedingung
	 * @param helligkeitDaten Helligkeitsdaten
	 * @return Aussage der Bedingung je Zeitstempel (1 Ereignis aktiv, 0 nicht aktiv)
	 */
	public HashMap<Long, Integer> pruefen(String objektPid, Vector<ResultData> helligkeitDaten) {
		GregorianCalendar grZeit = new GregorianCalendar();
		String operator = new String();
		// These defaults stay in place when the stored result has no data. With an empty operator
		// no branch matches, so the returned map stays empty.
		long para_stufe = 0;
		long para_helligkeit = 0;
		
		ResultData result;
		synchronized (m_objektBedingungDaten) {
			result = m_objektBedingungDaten.get(objektPid);
		}
		
		// The same map object is cleared and returned on every call, so a map returned earlier is
		// emptied too, and getBedingungAktivZeit reads only the most recent result.
		m_BedingungAktiv.clear();
		
		if (result != null) {						
			// A stored result of any other attribute group leaves the map empty.
			if (result.getDataDescription().getAttributeGroup().getPid().equals(new String("atg.nbaHelligkeit"))) {
				
				Data daten = result.getData();
				
				if (daten != null) {
					operator = daten.getScaledValue("Operator").getText();
					para_stufe = daten.getUnscaledValue("Stufe").longValue();
					para_helligkeit = daten.getUnscaledValue("Helligkeit").longValue();
					m_debug.finest(objektPid + " Operator " + operator + " para_stufe " + para_stufe + " para_helligkeit " + para_helligkeit );
				}
	          
				// alle Helligkeitsdaten
				for (int index = 0; index < helligkeitDaten.size(); index++) {
					  ResultData helligkeitsDaten1 =  helligkeitDaten.get(index);
									  
					  grZeit.setTimeInMillis(helligkeitsDaten1.getDataTime());
					  // Zeroing the milliseconds turns each key into a whole second, so
					  // 12:00:05.730 becomes 12:00:05.000. Two measurements within the same second
					  // share a key, and the later one wins.
					  grZeit.set(Calendar.MILLISECOND, 0);

					  // A negative brightness parameter marks every timestamp as inactive without
					  // reading the measurement.
					  if (para_helligkeit <0) {
						  m_BedingungAktiv.put(new Long (grZeit.getTimeInMillis()), new Integer(0));
					      continue;
					  }

					  if (helligkeitsDaten1 != null) {
						  Data daten1 = helligkeitsDaten1.getData();
						  // A measurement without data gets no key, so getBedingungAktivZeit
						  // returns 0 for its timestamp.
						  if (daten1 != null) {
							  // Both sides of the comparison are unscaled: the value Wert of the
							  // item Helligkeit and the parameter Helligkeit.
							  long helligkeit1 = daten1.getItem("Helligkeit").getUnscaledValue("Wert").longValue();
					          	  m_debug.finest("--------> Zeit " + grZeit.getTime().toString() + " Millisekunden " + helligkeitsDaten1.getDataTime() + " helligkeit " + helligkeit1 + " Operator " + operator);
					          	  
                              // The operator comes from the scaled text of Operator. With
                              // threshold 100, größer gives 1 for 120 and 0 for 100, while
                              // größerGleich gives 1 for 100. Operator text that matches no branch
                              // leaves that timestamp without a key.
                              if (operator.equals("größer")) {
                            	  if (helligkeit1 > para_helligkeit) {
                            		  m_BedingungAktiv.put(new Long (grZeit.getTimeInMillis()), new Integer(1));
                            	  }
                            	  else {
                            		  m_BedingungAktiv.put(new Long (grZeit.getTimeInMillis()), new Integer(0));                            		  
                            	  }
                              }
                              
                              if (operator.equals("größerGleich")) {
                            	  if (helligkeit1 >= para_helligkeit) {
                            		  m_BedingungAktiv.put(new Long (grZeit.getTimeInMillis()), new Integer(1));
                            	  }
                            	  else {
                            		  m_BedingungAktiv.put(new Long (grZeit.getTimeInMillis()), new Integer(0));                            		  
                            	  }
                              }
                              
                              if (operator.equals("kleiner")) {
                            	  if (helligkeit1 < para_helligkeit) {
                            		  m_BedingungAktiv.put(new Long (grZeit.getTimeInMillis()), new Integer(1));
                            	  }
                            	  else {
                            		  m_BedingungAktiv.put(new Long (grZeit.getTimeInMillis()), new Integer(0));                            		  
                            	  }
                              }
                              
                              if (operator.equals("kleinerGleich")) {
                            	  if (helligkeit1 <= para_helligkeit) {
                            		  m_BedingungAktiv.put(new Long (grZeit.getTimeInMillis()), new Integer(1));
                            	  }
                            	  else {
                            		  m_BedingungAktiv.put(new Long (grZeit.getTimeInMillis()), new Integer(0));                            		  
                            	  }
                              }
                              
                              // The two constant operators ignore the measured value but still
                              // write one entry per timestamp.
                              if (operator.equals("BedingungImmerFalsch")) {
                            	  m_BedingungAktiv.put(new Long (grZeit.getTimeInMillis()), new Integer(0));
                              }

                              if (operator.equals("BedingungImmerWahr")) {
                            	  m_BedingungAktiv.put(new Long (grZeit.getTimeInMillis()), new Integer(1));
                              }
                                                                              
						  }
					  }//if												
				}//Datum
			} //Helligkeit
		}
		else {
			// Reached only when update has stored no result for this pid.
			m_debug.finest("Keine Parameter atg.nbaHelligkeit versorgt!");			
		}
		
		return m_BedingungAktiv;
	}

	/**
	 * atd must be a whole-second timestamp as built in pruefen. A missing key returns 0, which is
	 * the same as inactive.
	 */
	public int getBedingungAktivZeit(long atd) {
		if (m_BedingungAktiv.containsKey(new Long (atd))) {
			return m_BedingungAktiv.get(new Long (atd)).intValue();			
		}
		return 0;
	}

	/**
	 * Both exceptions are logged at finest and not rethrown, so the caller still records the key
	 * and the awaited entry even when subscribing failed.
	 */
	protected void empfaengerAnmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject obj, String attgr, String aspekt) {
		m_debug.fine("Empf\u00e4ngerAnmeldenObjekte " + attgr + " " + aspekt + " f\u00fcr " + obj);
		try {
			AttributeGroup atg = m_dataModel.getAttributeGroup(attgr);
			Aspect asp = m_dataModel.getAspect(aspekt);
			
			DataDescription description = new DataDescription(atg, asp);
			
			// Empfänger anmelden
			m_connection.subscribeReceiver(empfaenger, obj, description, ReceiveOptions.normal(), ReceiverRole.receiver());
			
			}
		catch (DataNotSubscribedException e) {
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		} 
		catch (ConfigurationException e) {
			m_debug.finest("Konfigurationsproblem " + e.getMessage());
		}
	}
	
	/**
	 * Returns true only when unsubscribeReceiver completes without DataNotSubscribedException.
	 */
	public boolean empfängerAbmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject obj, AttributeGroup atg, Aspect asp) {
		boolean bErfolgreich = false;
		m_debug.fine("DatenAbmeldenObjekt " + atg + " " + asp + " f\u00fcr " + obj);
		try {
			DataDescription description = new DataDescription(atg, asp);
			m_connection.unsubscribeReceiver(empfaenger, obj, description);
			bErfolgreich = true;
			}
		catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}
		
		return bErfolgreich;
		
	}

	/**
	 * Each delivered result replaces the stored one for its object, including results without
	 * data, for which pruefen falls back to its defaults.
	 */
	public void update(ResultData[] result) {
		for (int index = 0; index < result.length; index++) {
			ResultData results = result[index];
			
			SystemObject obj  = results.getObject();
			
			synchronized (m_objektBedingungDaten) {
				m_objektBedingungDaten.put(obj.getPid(), results);
			}
			
			// warten auf alle Daten zu Beginn des Verbindungsaufbaus
			String sAtgAspekt = results.getDataDescription().getAttributeGroup().getPid()+ ":" + results.getDataDescription().getAspect().getPid();
			
			synchronized (m_atgErwartetErhalten) {
				if (m_atgErwartetErhalten.contains(sAtgAspekt)){
					m_atgErwartetErhalten.remove(sAtgAspekt);					
				}
				// notifyAll runs only once the list is empty, so when data arrives for only some
				// entries the waiting thread stays blocked until its timeout.
				if (m_atgErwartetErhalten.size() == 0) {
					m_atgErwartetErhalten.notifyAll();
				}
			}
			
		}
		
	}	

	/**
	 * Returns the internal map itself, which each registration call and datenSpeicherLöschen
	 * clear.
	 */
	public HashMap<String, String> getObjektDatenartAll() {
		return m_objektDatenart;
	}

	/**
	 * Returns null when the pid was not registered or its configured attribute group was empty.
	 */
	public String getObjektDatenart(String objektPid) {
		if (m_objektDatenart.containsKey(objektPid))
			return m_objektDatenart.get(objektPid);
		return null;
	}

	/**
	 * Returns the internal map, which is cleared in the same places as the data kind map.
	 */
	public HashMap<String, String> getObjektAttributgruppeAll() {
		return m_objektAttributgruppe;
	}

	public String getObjektAttributgruppe(String objektPid) {
		if (m_objektAttributgruppe.containsKey(objektPid))
			return m_objektAttributgruppe.get(objektPid);
		return null;
	}
}
