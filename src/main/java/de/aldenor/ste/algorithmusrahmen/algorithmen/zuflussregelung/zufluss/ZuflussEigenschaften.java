/*
 * Loads the devices tied to one inflow from its configuration data in attribute group
 * "atg.zraZufluss": a signal system, the inflow measuring section, and lists of loosening and
 * clearing measuring sections. Everything is read once in the constructor, and the accessors
 * return the stored objects. toString reports the object, the signal system and the inflow
 * measuring section. If the connection, the attribute group or the data is missing, or any read
 * fails, the signal system and inflow section stay null and both lists stay empty.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zufluss;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage.LichtSignalAnlage;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittRaeumung;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittStau;

import java.util.Vector;


public class ZuflussEigenschaften {

	private LichtSignalAnlage m_lichtSignalAnlage;
	
	
	private MessQuerschnittStau m_messQuerschnittZufluss;
	
	/**
	 * Initialized empty, so without configuration data callers get an empty list rather than null.
	 */
	private Vector<MessQuerschnittStau> m_messQuerschnitteLockerung = new Vector<MessQuerschnittStau>();

	private Vector<MessQuerschnittRaeumung> m_messQuerschnitteRaeumung = new Vector<MessQuerschnittRaeumung>();

	private ConfigurationObject m_zufluss;
	

	public ZuflussEigenschaften (ClientDavConnection verbindung, ConfigurationObject zufluss) {

		m_zufluss = zufluss;
		
		if (verbindung == null) {
			return;
		}
		
 		

		
		// A missing attribute group in the data model skips all reads, leaving the defaults.
		AttributeGroup atg = verbindung.getDataModel().getAttributeGroup("atg.zraZufluss");
		
		if (atg != null) {
					           
							Data atgDaten = zufluss.getConfigurationData(atg);
				           			
						if (atgDaten != null) {
							
						// One try block covers every read; a failure partway leaves all properties
						// unset, as with missing configuration data. The error is
						// printed, not rethrown.
						try {
			
					        SystemObject lsa =  atgDaten.getReferenceValue("LichtSignalAnlage").getSystemObject();
					        
							m_lichtSignalAnlage = new LichtSignalAnlage(verbindung, lsa);

							
					        SystemObject mqzufluss =  atgDaten.getReferenceValue("MessQuerschnittZufluss").getSystemObject();
					        m_messQuerschnittZufluss = new MessQuerschnittStau(verbindung, mqzufluss);
					        
					        
					        
					        
							// The array length decides the list size; an empty array yields an
							// empty list.
							Data.ReferenceArray mqLockerungArray = atgDaten.getReferenceArray("MessQuerschnitteLockerung");
														
							
							int anzahl = mqLockerungArray.getLength();
							
							// Entries are appended in array order, so a section's position in the
							// list matches its array index.
							for (int i = 0; i < anzahl; i++) {
								m_messQuerschnitteLockerung.add( new MessQuerschnittStau(verbindung, mqLockerungArray.getSystemObject(i)));
							}
							
					        
					        
							// The key contains the umlaut and must match the configured attribute
							// name exactly.
							Data.ReferenceArray mqRaeumenArray = atgDaten.getReferenceArray("MessQuerschnitteRäumung");
														
							
							int anzahlRaeumen = mqRaeumenArray.getLength();
							
							for (int i = 0; i < anzahlRaeumen; i++) {
								m_messQuerschnitteRaeumung.add( new MessQuerschnittRaeumung(verbindung, mqRaeumenArray.getSystemObject(i)));
							}
					
							
						}
						catch (Exception ex)
						{  
							System.err.println("Abgefangen:");
							ex.printStackTrace();
							m_lichtSignalAnlage = null;
							m_messQuerschnittZufluss = null;
							m_messQuerschnitteLockerung.clear();
							m_messQuerschnitteRaeumung.clear();
						}
				           
					}
		
		}
				

		
		
	}

	
	

	public LichtSignalAnlage getLichtSignalAnlage() {
		return m_lichtSignalAnlage;
	}


	public void setLichtSignalAnlage(LichtSignalAnlage lichtSignalAnlage) {
		m_lichtSignalAnlage = lichtSignalAnlage;
	}


	public MessQuerschnittStau getMessQuerschnittZufluss() {
		return m_messQuerschnittZufluss;
	}


	public void setMessQuerschnittZufluss(MessQuerschnittStau messQuerschnittZufluss) {
		m_messQuerschnittZufluss = messQuerschnittZufluss;
	}


	public Vector<MessQuerschnittStau> getMessQuerschnitteLockerung() {
		return m_messQuerschnitteLockerung;
	}


	public void setMessQuerschnitteLockerung(
			Vector<MessQuerschnittStau> messQuerschnitteLockerung) {
		// The list is stored as given, not copied, so later changes by the caller show through;
		// passing null replaces the empty default.
		m_messQuerschnitteLockerung = messQuerschnitteLockerung;
	}


	public Vector<MessQuerschnittRaeumung> getMessQuerschnitteRaeumung() {
		return m_messQuerschnitteRaeumung;
	}


	public void setMessQuerschnitteRaeumung(
			Vector<MessQuerschnittRaeumung> messQuerschnitteRaeumung) {
		m_messQuerschnitteRaeumung = messQuerschnitteRaeumung;
	}


	
	
	

	
	
	/**
	 * Builds a multi-line report that leaves out the loosening and clearing lists.
	 */
	public String toString() {
		
		String text = "";
		String temp = "";
		
		
		
	 
				text = "\n" + "ZuflussEigenschaften" + "\n"; 	
				text = text + "--------------------" + "\n";	
	
				
				text = text +   "Objekt:                             " + m_zufluss + "\n";
				
				LichtSignalAnlage lsa = getLichtSignalAnlage();
				// "???" marks a missing signal system; otherwise the pid of its configuration
				// object is shown.
				if (lsa == null) {
					text = text +	"LichtSignalAnlage:                  " + "???" + "\n";
				}
				else {
					text = text +	"LichtSignalAnlage:                  " + lsa.getKonfigurationsObjekt().getPid() + "\n";
				}
				
				
	
		temp = "";
			MessQuerschnittStau mq = getMessQuerschnittZufluss();
						
			// With an inflow section, its pid line is followed by that section's own toString
			// text; without one, the line ends with an empty value.
			if (mq != null) {
				String pid = mq.getSystemObjekt().getPid();
				text = text     +   "MessQuerschnittZufluss:     " + pid + "\n";
				text = text + mq.toString();
			}
			else {
				text = text     +   "MessQuerschnittZufluss:     " + temp + "\n";
			}
			
			
			
		return text;
	}




	
	
}
