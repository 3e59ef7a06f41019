/*
 * Builds and sends the atg.nbaUeSchaltbild record that carries display patterns, using the
 * connection and data model set up by MischerGlobal. Each atgSchaltbildErzeugen overload walks a
 * map from display pid to Schaltbild: one takes every entry, the other only those whose display is
 * in a given list. Both hand each entry to schaltbildSetzen, which appends one Anzeigen element
 * and fills it. schaltbildToDav then wraps the filled data in a ResultData under a chosen aspect
 * and sends it, while schaltbildKlartext only builds readable text for the log lines.
 */
package de.aldenor.ste.mischer;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** 
 * Diese Klasse enthält Funktionen, zum Senden eines 
 * compatiblen Schaltbildes an die Anzeigen, die als 
 * Quellen angemeldet sind.
 * Zu dem gewählten Schaltbild werden Nutzdaten (Zeichen, Transkriptionswerte) 
 * mitgesendet.
 */

public class MischerSchaltbildSenden
extends MischerGlobal
{
	
	/**
	 * MischerGlobal sets m_connection and m_dataModel only for a non-null connection, and every
	 * method here dereferences them.
	 */
	public MischerSchaltbildSenden(ClientDavInterface connection){
		super(connection);
	}
	
	/** 
	 * Erzeugt das Schaltbild für alle Anzeigen der übergebenen Map.
	 */
	protected Data atgSchaltbildErzeugen(HashMap<String, Schaltbild> map){
		Data schaltbildDaten = m_connection.createData(m_dataModel.getAttributeGroup("atg.nbaUeSchaltbild"));
		// pos counts filled entries from 1 and serves as the new array length, so the third entry
		// sets length 3 and writes index 2.
		int pos=0;
		
		// Array order follows the HashMap key order, not the order in which entries were put.
		Iterator<String> anzeigen = map.keySet().iterator();
		while(anzeigen.hasNext()){
			String anzeigeID = anzeigen.next();
			// Every key must name an object in the data model, since schaltbildSetzen reads its
			// pid.
			SystemObject anzeige = m_dataModel.getObject(anzeigeID); 
			Schaltbild schaltbild = map.get(anzeigeID);
			pos++;
			schaltbildSetzen(schaltbildDaten,anzeige,schaltbild,pos);
		}
		return schaltbildDaten;
	}
	
	/** 
	 * Anmeldungen verändern sich im Betrieb.
	 * Deshalb muss das Schaltbild nur an die 
	 * für das AQ angemeldeten Anzeigen gesendet werden.
	 */
	protected Data atgSchaltbildErzeugen(String anzeigeQuerschnitt, List<SystemObject> aqAnzeigen,HashMap<String, Schaltbild> map){
		Data schaltbildDaten = m_connection.createData(m_dataModel.getAttributeGroup("atg.nbaUeSchaltbild"));
		int pos=0;
		
		Iterator<String> anzeigen = map.keySet().iterator();
		while(anzeigen.hasNext()){
			String anzeigeID = anzeigen.next();
			SystemObject anzeige = m_dataModel.getObject(anzeigeID); 
			// pos grows only for accepted displays, so the array has no gaps: a map of five
			// entries with two of them in aqAnzeigen gives length 2.
			if(aqAnzeigen.contains(anzeige)){
				Schaltbild schaltbild = map.get(anzeigeID);
				pos++;
				schaltbildSetzen(schaltbildDaten,anzeige,schaltbild,pos);
			}
		}
		return schaltbildDaten;
	}
	
	protected void schaltbildToDav(SystemObject obj, Data daten, String asp){
		
		Object queueDaten=null;
		
		// The attribute group is fixed and only the aspect varies, so the caller picks the aspect.
		Aspect auf=m_dataModel.getAspect(asp);
		AttributeGroup atgNBASollSchaltbild=m_dataModel.getAttributeGroup("atg.nbaUeSchaltbild");
		DataDescription nbaSchaltbildBeschreibung= new DataDescription(atgNBASollSchaltbild,auf);
		
		// Sende Daten an die Zentralserverdaten
		ResultData ergebnis;
		if(daten!=null){
			ergebnis=new ResultData(obj, nbaSchaltbildBeschreibung, m_connection.getTime(), daten);
		}else{
			ergebnis=new ResultData(obj, nbaSchaltbildBeschreibung, m_connection.getTime(), null);
		}
		
		try {
			// Sending needs a sender or source subscription for obj with this description, such as
			// one from quelleAnmeldenObjekt; otherwise the caught exception is printed and nothing
			// is resent.
			m_connection.sendData(ergebnis);
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Jedes Schaltbild wird für die Serialisierung 
	 * mit einer Position versehen.
	 * der Index ist 
	 * -> Position - 1
	 * @param data Daten der Attributgruppe atg.nbaUeSchaltbild
	 * @param anzeige Anzeige, für die das Schaltbild gesetzt wird
	 * @param schaltbild zu setzendes Schaltbild
	 * @param pos Position des Schaltbildes
	 * @return die übergebenen Daten
	 */
	protected Data schaltbildSetzen(Data data, SystemObject anzeige, Schaltbild schaltbild, int pos){

		// Schaltbild setzen
		data.getArray("Anzeigen").setLength(pos);
		// setLength(pos) must come first so that index pos-1 exists; a pos lower than the current
		// length would cut off elements already written.
		Data daten1=data.getArray("Anzeigen").getItem(pos-1);
		
		// Urlasser
		Data urlasser = data.getItem("Urlasser");
		
		daten1.getReferenceValue("Anzeige").setText(anzeige.getPid());
		// The written priority comes from getPrioritätErg, not from getPriorität.
		daten1.getUnscaledValue("Priorität").set(schaltbild.getPrioritätErg());
		daten1.getScaledValue("notwendig").setText(schaltbild.getNotwendig());
		daten1.getScaledValue("Programmstatus").setText(schaltbild.getProgrammstatus());
		daten1.getReferenceValue("Quelle").setText(schaltbild.getQuelle());
		
		// Schaltbild aus Daten zusammenstellen
		Data sData = schaltbild.getSchaltbildDaten();
		
		// The pattern is copied into the nested Schaltbild item of this array element, not into
		// the top-level record.
		Data schaltbildDavDaten=daten1.getItem("Schaltbild");
		
		schaltbild.copyAtgSchaltbild(sData, schaltbildDavDaten);
		
		// Ausgabe zur Fehlersuche
		String schaltbildKlartext1=schaltbildKlartext(schaltbildDavDaten);
		// The text is built from the copied data, so it shows what is actually sent.
		System.out.println("Mischer -> "+anzeige.getPid()+" Befehl '"+schaltbildKlartext1+"'"+
		                   " Priorität "+schaltbild.getPrioritätErg());
		m_debug.fine("Mischer -> "+anzeige.getPid()+" Befehl '"+schaltbildKlartext1+"'"+
		             " Priorität "+schaltbild.getPrioritätErg());
		
		// Urlasser mit fester Benutzerreferenz
		urlasser.getReferenceValue("BenutzerReferenz").setText("benutzer.tester");
		// Urlasser is one item for the whole record and is overwritten with the same values on
		// each call.
		urlasser.getTextValue("Ursache").setText("");
		urlasser.getTextValue("Veranlasser").setText("");

		return data;
	}

	private String schaltbildKlartext(Data schaltbild){
		StringBuffer b = new StringBuffer();
		
		if(schaltbild==null){
			return b.toString();
		}else{
			String r = null;
			// Klartext aus Anzeigeinhalt, Wechseltext oder dynamischem Wechseltext
			String an = null;
			long anlen=0;
			long fdlen=0;
			Data d = schaltbild; 
			 
			// An id of 0 means the reference is unset, so AnzeigeInhalt wins, then Wechseltext,
			// then the dynamic text.
			anlen=d.getReferenceValue("AnzeigeInhalt").getId();
			if(anlen!=0){
				an=d.getReferenceValue("AnzeigeInhalt").getValueText();
			}
			fdlen=d.getReferenceArray("GrafikDarstellungen").getLength();
			
			if(an==null){
				// Wechseltext
				anlen=d.getReferenceValue("Wechseltext").getId();
				if(anlen!=0){
					an=d.getReferenceValue("Wechseltext").getValueText();
					String pid = an;
					// The characters of a Wechseltext come from its configuration object, and each
					// character's name is read through atg.zeichen.
					Data wt = m_dataModel.getObject(pid).getConfigurationData(m_dataModel.getAttributeGroup("atg.wechseltext"));
					int wechseltextlaenge=wt.getArray("Textdefinition").getLength();
					
					for(int i=0;i<wechseltextlaenge;i++){
						pid=wt.getArray("Textdefinition").getReferenceValue(i).getValueText();
						SystemObject obj = m_dataModel.getObject(pid);
						String klartext = UmsetzungZeichenname.getName(obj.getConfigurationData(
						                      m_dataModel.getAttributeGroup("atg.zeichen")).getTextValue("Zeichenname").getValueText());
						if(klartext.length()>0){
							b.append(klartext);
						}
					}
					if(b.length()>0){
						r=b.toString();
					}
					
				}
				
				if(an==null){					
					// Dynamischer Wechseltext
					String klartext;
					int zeicheninfolaenge = d.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getLength();
					if(zeicheninfolaenge>0){
						for(int i=0;i<zeicheninfolaenge;i++){
							String pid=d.getItem("DynamischerWechseltext").getReferenceArray("Textdefinition").getReferenceValue(i).getValueText();
							SystemObject obj = m_dataModel.getObject(pid);
							
							klartext = obj.getConfigurationData(
					                      m_dataModel.getAttributeGroup("atg.zeichen")).getTextValue("Zeichenname").getValueText();
							if(klartext.length()>0){
								b.append(UmsetzungZeichenname.getName(klartext));
							}
						}
						if(b.length()>0){
							r=b.toString();
						}
					}
				}
			}
			// If character names were collected they are returned; otherwise an is returned, which
			// may be the pid of the Wechseltext or AnzeigeInhalt, or null when nothing was set.
			if(r!=null){
				return b.toString();
			}else{
				return an;
			}
		}
	}

}
