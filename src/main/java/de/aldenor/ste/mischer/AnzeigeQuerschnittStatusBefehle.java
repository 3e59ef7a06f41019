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
 * Sendet den Status der Befehlsgenerierung von
 * LSA und Handschaltung
 */

public class AnzeigeQuerschnittStatusBefehle
extends MischerGlobal{

	/**
	 * The cross sections a status is built for, processed in list order; each pid is looked up as
	 * a key in m_aqAnzeigen.
	 */
	private List<SystemObject> m_anzeigenQuerschnitte;

	private HashMap<String, List<SystemObject>> m_aqAnzeigen; // zu jedem AQ gehörende Anzeigen

	/**
	 * Prioritäten aus concel, wird von allen Anzeigen benötigt.
	 */
	private Prioritaet m_prio;
	
	/**
	 * The list, the map and the priorities are stored as given, so later changes by the caller
	 * show up in the next statusBestimmen call.
	 */
	public AnzeigeQuerschnittStatusBefehle(ClientDavInterface connection, List<SystemObject> anzeigenQuerschnitte, HashMap<String,List<SystemObject>> netzAnzeigen,
	                                       Prioritaet prio){
		super(connection);
		m_anzeigenQuerschnitte=anzeigenQuerschnitte;
		m_aqAnzeigen=netzAnzeigen;
		m_prio = prio;
	}
	
	/**
	 * Sendet den Status der Befehlsgenerierung von
	 * LSA und Handschaltung für ein Programm (Schaltzeitpunkt).
	 */
	public void statusBestimmen(HashMap<String, Schaltbild> map, boolean senden){
		// When senden is false, the loop runs but nothing is built or sent for any cross section.
		for(int i=0;i<m_anzeigenQuerschnitte.size();i++){
			SystemObject anQuerschnitt=m_anzeigenQuerschnitte.get(i);
			if(senden){
				List<SystemObject> anzeigen=m_aqAnzeigen.get(anQuerschnitt.getPid());
				Data statusBefehleDaten = atgStatusBefehleErzeugen(anQuerschnitt.getPid(), anzeigen,map);
				if(statusBefehleDaten!=null){
					statusBefehleToDav(anQuerschnitt, statusBefehleDaten);
				}
			}
		}
	}
	
	/**
	 * Die Schaltbildgenerierung ist für alle Anzeigen des Netzes eingeschaltet.
	 */
	private Data atgStatusBefehleErzeugen(String pid, 
	                                      List<SystemObject> aqAnzeigen, 
	                                      HashMap<String, Schaltbild> map){

		// The defaults mean "no active command". They are sent unchanged when no display of the
		// cross section is in map, or when none reaches a priority above 0.
		Data stateAtg = m_connection.createData(m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittStatusBefehle"));
		String befehleAktiv="Nein";
		String befehlsQuelle="keine";
		int maxAktiv=0;
		
		Iterator<String> anzeigen = map.keySet().iterator();
		while(anzeigen.hasNext()){
			String pidAnzeige = anzeigen.next();
			SystemObject anzeige = m_dataModel.getObject(pidAnzeige);
			if(aqAnzeigen.contains(anzeige)){
				Schaltbild schaltbild=map.get(pidAnzeige);
				if(schaltbild!=null){
					int aktiv=anzeigeAktiv(pidAnzeige, schaltbild);
					// The comparison is strictly greater, and maxAktiv starts at 0, so priorities
					// of 0 or -1 never count. With equal priorities the first display visited
					// keeps the source. For example, with 3, 5, 5 the source comes from the first
					// 5. HashMap key order is not fixed, so which display that is can vary.
					if(aktiv>maxAktiv){
						maxAktiv=aktiv;
						befehleAktiv="Ja";
						befehlsQuelle=schaltbild.getAspekt();
					}
				}
			}
		}
		
		stateAtg.getScaledValue("BefehleAktiv").setText(befehleAktiv);
		// The default "keine" matches no case below and is sent as is.
		stateAtg.getScaledValue("BefehlsQuelle").setText(bestimmeTextQuelle(befehlsQuelle));
		
		return stateAtg;
	}
	
	/**
	 * Der in asp.mischer... bestimmte Aspekt wird umgesetzt. 
	 */
	private String bestimmeTextQuelle(String aspekt){
		// Maps the aspect to a display text. Any aspect not listed here is returned unchanged.
		if(aspekt.equals("asp.mischerNetz")){
			return "netzweite Steuerung";
		}
		else if(aspekt.equals("asp.mischerLokal")){
			return "lokale Steuerung";
		}
		else if(aspekt.equals("asp.handschaltung") ||
		        aspekt.equals("asp.parameterSoll")){
			return "Handeingriff";
		}else{
			return aspekt;
		}
	}
	
	/**
	 * Ermittelt ob die Anzeige aktiv ist. Die Priorität muss größer 0 sein.
	 * Wenn sie Zwischenraum oder leer ist, wird die 0 zurückgegeben.
	 */
	private int anzeigeAktiv(String anzeigePid, Schaltbild schaltbild){
		// A null or empty image name yields 0, which counts as inactive.
		String schaltbildName=schaltbild.getSchaltbild();
		int aktiv=0;
		if(schaltbildName!=null && schaltbildName.length()>0){
			
			// Manual switching is rated even when the image is "zwischenraum" or
			// "WvzInhalt.Dunkel". Only other sources skip those two images.
			if(schaltbild.getAspekt().equals("asp.handschaltung")){
				// Priorität aus Steuerungsauftrag
				aktiv=bestimmePrioAnzeige(anzeigePid, schaltbild);
			}
			else{
				// zwischenraum und leer ignorieren
				if(schaltbildName.equals("zwischenraum")||
				   schaltbildName.equals("WvzInhalt.Dunkel")){
				}
				else{
					aktiv=bestimmePrioAnzeige(anzeigePid, schaltbild);
				}
			}
		}
		
		return aktiv;
	}
	
	/**
	 * Priorität aus dem Schaltbild, wenn gesetzt,
	 * sonst aus Aspekt, Anzeigeinhalt der Anzeige oder
	 * globalem Anzeigeinhalt.
	 */
	private int bestimmePrioAnzeige(String anzeige, Schaltbild schaltbild){
		// Fallback chain in which -1 means "not set" at each level: the image itself, then aspect
		// and image, then display and image, then the global value. If every level gives -1, the
		// method returns -1.
		int prio=-1;
		prio=schaltbild.getPriorität();
		if(prio==-1){
			// Priorität ist nicht in der ANzeige gespeichert
			prio=m_prio.getPrioAspekt(schaltbild.getAspekt(),schaltbild.getSchaltbild());
			if(prio==-1){
				prio=m_prio.getPrioAnzeigenInhaltAnzeige(anzeige, schaltbild.getSchaltbild());
				if(prio==-1){
					prio=m_prio.getPrioAnzeigenInhaltGlobal(schaltbild.getSchaltbild());
				}
			}
		}
		return prio;
	}
	
	@SuppressWarnings("deprecation")
	protected void statusBefehleToDav(SystemObject obj, Data daten){
		Object statusBefehle=null;
		
		Aspect aspStatusBefehle=m_dataModel.getAspect("asp.nbaZustand");
		AttributeGroup atgStatusBefehle=m_dataModel.getAttributeGroup("atg.anzeigeQuerschnittStatusBefehle");
		DataDescription statusBefehleBeschreibung= new DataDescription(atgStatusBefehle,aspStatusBefehle);
		
		// Sende Daten an die Zentralserverdaten
		ResultData ergebnisStatusBefehle;
		if(daten!=null){
			ergebnisStatusBefehle=new ResultData(obj, statusBefehleBeschreibung, m_connection.getTime(), daten);
		}else{
			ergebnisStatusBefehle=new ResultData(obj, statusBefehleBeschreibung, m_connection.getTime(), null);
		}
		
		// A failed send is only printed. The caller is not told, and nothing is retried.
		try {
			m_connection.sendData(ergebnisStatusBefehle);
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}
}
