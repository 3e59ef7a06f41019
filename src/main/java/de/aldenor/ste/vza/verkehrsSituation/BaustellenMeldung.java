package de.aldenor.ste.vza.verkehrsSituation;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.Baustelle;
import de.aldenor.ste.vza.lib.MessQuerschnitt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class BaustellenMeldung
{
	private HashMap<String, Baustelle> m_baustelle=new HashMap<String,Baustelle>();
	//Hashmap zum Verwalten der Messquerschnitte, die im GCD anliegen (es kann sein, dass nicht alle Messquerschnitte 
	//aus dem Problemfeld gemeldet werden(siehe Baustelle Heilbronn -> BM4 )
	private HashMap<String, BaustellenMeldungVerkehrsstaerke> m_hMmqVerwalten = new HashMap<String, BaustellenMeldungVerkehrsstaerke>();
	private HashMap<String, BaustellenMeldungEngpasskapazitaet> m_hmEngpassKapazität = new HashMap<String, BaustellenMeldungEngpasskapazitaet>();
	//verwaltet alle Messquerschnitt die in einer Baustelle liegen
	private HashMap<String, Vector<MessQuerschnitt>> m_mqInBaustelle= new HashMap<String,Vector<MessQuerschnitt>>();
	//Verbindung zum Datenverteiler 
	private static ClientDavConnection m_connection;
	//Datenmodell
	private DataModel m_dataModel;
	//Initialisierungsobjekt
	private SystemObject m_nbaGlobal;
	//alle Objekte für aktuelle Baustellen
	private List<DynamicObject> m_objekteBaustelle;
	//alle Objekte für Baustelle aus dem letzten Zyklus
	private List<DynamicObject> m_objekteBaustelleAlt;
	//	 Konstruktor um Referenzen auf die Verbindung ,Datenmodll und Initialisierungsobjekt zu speichern
	public BaustellenMeldung(ClientDavConnection connection, SystemObject nbaGlobal){
		m_connection=connection;
		m_dataModel=m_connection.getDataModel();
		m_nbaGlobal=nbaGlobal;
		m_objekteBaustelle= new ArrayList<DynamicObject>();
		m_objekteBaustelleAlt=new ArrayList<DynamicObject>();
	}
	//Methode zur Überprüfung einer Baustellenmeldung
	public synchronized void BaustellenMeldungPrüfen(){
		//handelt es sich um ein valide Baustelle -> ja --> Überprüfung der Komponente
		List<DynamicObject> nichtValideBaustelle= new ArrayList<DynamicObject>();
		for (String PID : m_baustelle.keySet()) {
			Baustelle baustelle = m_baustelle.get(PID);
			DynamicObject baustelleObjekt = baustelle.getObjekt();
			// A site that is invalid is queued for deletion. A site that is valid but not gültig
			// is skipped entirely, so its measurement managers stay as they are until a later
			// check.
			if(baustelle.isValid()){
			if(baustelle.isGültig()){
				//Bestimme alle Messquerschnitte die vom Baustelle betroffen sind, die für die Verwaltung des ReduziertesFahrstreifens zuständig sind und in einem geraden Abschnitt vor der Engstelle liegen
				Vector<MessQuerschnitt> mq_VerkStärke_Baustelle=baustelle.bestimmeMqInBaustelle();
				//get Alte Zuordnungen
				Vector<MessQuerschnitt> altMq_VerkStärke_Baustelle=baustelle.getMqInBaustelleAlt();
				
				if(mq_VerkStärke_Baustelle!=null){//Baustelle hat Messquerschnitte
					//Alte MQ abmelden
					if(altMq_VerkStärke_Baustelle!=null){
						for(int i_alt_MQ=0; i_alt_MQ <altMq_VerkStärke_Baustelle.size();i_alt_MQ++){
							//Überprüfe ob MQ nicht mehr in Baustelle für Verkehrsstärke liegt
							MessQuerschnitt altMQ=altMq_VerkStärke_Baustelle.get(i_alt_MQ);
							boolean contains=mq_VerkStärke_Baustelle.contains(altMQ);
							if(!contains){
								//wenn nicht mehr enthalten, MQ komplett entfernen
								BaustellenMeldungVerkehrsstaerke mqVerwaltungEntfernen=m_hMmqVerwalten.get(altMQ.getPid());
								if(mqVerwaltungEntfernen!=null){
									mqVerwaltungEntfernen.datenAbmelden();
									mqVerwaltungEntfernen.threadBeenden();
								}
								// The entry is removed even when its value was null, so the map
								// never keeps a stale key.
								m_hMmqVerwalten.remove(altMQ.getPid());
							}
						}
					}
					//noch nicht verwaltete MQ hinzufügen
					for(int i_MQ=0;i_MQ<mq_VerkStärke_Baustelle.size();i_MQ++){
						MessQuerschnitt mq=mq_VerkStärke_Baustelle.get(i_MQ);
						if(!m_hMmqVerwalten.containsKey(mq.getPid())){
							// Managers are keyed by MQ pid only. If another site already manages
							// this MQ, that existing manager is kept and no second one is created
							// for this site.
							m_hMmqVerwalten.put(mq.getPid(), new BaustellenMeldungVerkehrsstaerke(mq.getMessQuerschnitt(), m_nbaGlobal,baustelle));
						}
					}
					
				}
				else{//wenn Baustelle keine Messquerschnitte mehr hat dann Verbindung sofort abbauen
					if(altMq_VerkStärke_Baustelle!=null){
						for(int i_alt_MQ=0; i_alt_MQ <altMq_VerkStärke_Baustelle.size();i_alt_MQ++){
							MessQuerschnitt altMQ=altMq_VerkStärke_Baustelle.get(i_alt_MQ);
							if(altMQ!=null){
								BaustellenMeldungVerkehrsstaerke mqVerwaltungEntfernen=m_hMmqVerwalten.get(altMQ.getPid());
								if(mqVerwaltungEntfernen!=null){
									mqVerwaltungEntfernen.datenAbmelden();
									mqVerwaltungEntfernen.threadBeenden();
								}
								m_hMmqVerwalten.remove(altMQ.getPid());
							}
						}
						// The old assignment is cleared once its managers are gone, so a later
						// cycle does not try to unsubscribe them again.
						baustelle.clearMqInBaustelleAlt();
					}
				}
				//Bestimme alle Messquerschnitte die hinter dem Baustelle liegen, die geeignet sind für die Engpasskapazität liegen
				SystemObject mq_EngpassKapazität_nachBaustelle=baustelle.bestimmeMqNachBaustelle();
				//get Alte Zuordnungen
				SystemObject altMq_EngpassKapazität_nachBaustelle=baustelle.getMqNachBaustelleAlt();
				
				if(mq_EngpassKapazität_nachBaustelle!=null){
					if(altMq_EngpassKapazität_nachBaustelle!=null){
						// Sites are compared by pid. If the pid is unchanged, the existing
						// bottleneck manager is kept and the containsKey check below prevents a
						// duplicate.
						if(mq_EngpassKapazität_nachBaustelle.getPid().compareTo(altMq_EngpassKapazität_nachBaustelle.getPid())!=0){
							//Messquerschnitte unterscheiden sich-->alte Verwaltung löschen
							BaustellenMeldungEngpasskapazitaet mqVerwaltungEntfernen=m_hmEngpassKapazität.get(altMq_EngpassKapazität_nachBaustelle.getPid());
							if(mqVerwaltungEntfernen!=null){
								mqVerwaltungEntfernen.datenAbmelden();
								mqVerwaltungEntfernen.threadBeenden();
							}
							m_hmEngpassKapazität.remove(altMq_EngpassKapazität_nachBaustelle.getPid());
						}
					}
					if(!m_hmEngpassKapazität.containsKey(mq_EngpassKapazität_nachBaustelle.getPid())){
						//Verwaltung hinzufügen
						m_hmEngpassKapazität.put(mq_EngpassKapazität_nachBaustelle.getPid(), new BaustellenMeldungEngpasskapazitaet(mq_EngpassKapazität_nachBaustelle,mq_VerkStärke_Baustelle,m_nbaGlobal,baustelle));
					}
				}
				else if(altMq_EngpassKapazität_nachBaustelle!=null){
					//kein Messquerschnitt mehr hinter der Baustelle-->alte Verwaltung löschen
					BaustellenMeldungEngpasskapazitaet mqVerwaltungEntfernen=m_hmEngpassKapazität.get(altMq_EngpassKapazität_nachBaustelle.getPid());
					if(mqVerwaltungEntfernen!=null){
						mqVerwaltungEntfernen.datenAbmelden();
						mqVerwaltungEntfernen.threadBeenden();
					}
					m_hmEngpassKapazität.remove(altMq_EngpassKapazität_nachBaustelle.getPid());
				}
			
				//Bestimme alle Messungen die für den Attributewert "Störung" benötigt werden
				baustelle.bestimmeStsBaustelle();
			
			}//end if(baustelle.isGültig())
		}//end if(baustelle.isValide)
		else{
			//wenn keine valide Baustelle vorhanden, dann Baustelle löschen
			if(!nichtValideBaustelle.contains(baustelleObjekt)){
				nichtValideBaustelle.add(baustelleObjekt);		
			}
		}
		
	}//end "for" für die Überprüfung der Baustelle
	// Invalid sites are only collected during the loop and removed afterwards, because
	// löscheObjekteBaustelle removes entries from m_baustelle. Removing them while iterating its
	// keySet would throw a ConcurrentModificationException.
	if(!nichtValideBaustelle.isEmpty()){
		löscheObjekteBaustelle(nichtValideBaustelle);
	}
	}//end BaustellenMeldungPrüfen()
	
	
	private void erstelleObjekteBaustelle(List<DynamicObject> m_objekteBaustelle) {
		for(int i=0;i<m_objekteBaustelle.size();i++){
			DynamicObject objekt=m_objekteBaustelle.get(i);
			// Sites that already exist are left untouched, and duplicate objects in the list
			// produce only one site.
			if(!m_baustelle.containsKey(objekt.getPid())){
				Baustelle neuBaustelle=new Baustelle(m_connection,objekt,VerkehrsSituation.libStraßenTeilSegmente());
				m_baustelle.put(objekt.getPid(), neuBaustelle);
			}
		}
		
	}
	private void löscheObjekteBaustelle(List<DynamicObject> m_objekteBaustelleAbmelden) {
		for(int i=0; i<m_objekteBaustelleAbmelden.size();i++){
			DynamicObject objekt=m_objekteBaustelleAbmelden.get(i);
			if(m_baustelle.containsKey(objekt.getPid())){
				Baustelle abmeldeBaustelle=m_baustelle.get(objekt.getPid());
				//Messquerschnitte entfernen;
				Vector<MessQuerschnitt> mqVerkStäke_Baustelle=abmeldeBaustelle.getMqInBaustelle();
				if(mqVerkStäke_Baustelle!=null){
					for(int i_MQ=0;i_MQ<mqVerkStäke_Baustelle.size();i_MQ++){
						MessQuerschnitt mq=mqVerkStäke_Baustelle.get(i_MQ);
						if(mq!=null){
							BaustellenMeldungVerkehrsstaerke mqVerwaltungEntfernen=m_hMmqVerwalten.get(mq.getPid());
							if(mqVerwaltungEntfernen!=null){
								mqVerwaltungEntfernen.datenAbmelden();
								mqVerwaltungEntfernen.threadBeenden();
							}
							if(m_hMmqVerwalten.containsKey(mq.getPid())){
								m_hMmqVerwalten.remove(mq.getPid());
							}
						}
					}
				}
				abmeldeBaustelle.datenAbmelden();
				abmeldeBaustelle.threadBeenden();
				// The removed Baustelle is still referenced locally, so its bottleneck MQ can be
				// read below.
				m_baustelle.remove(objekt.getPid());
				
				SystemObject mq_engpass=abmeldeBaustelle.getMqNachBaustelle();
				if(mq_engpass!=null){
					if(m_hmEngpassKapazität.containsKey(mq_engpass.getPid()))
					{
						BaustellenMeldungEngpasskapazitaet engpassKapazitaet=m_hmEngpassKapazität.get(mq_engpass.getPid());
						if(engpassKapazitaet!=null){
							engpassKapazitaet.datenAbmelden();
							engpassKapazitaet.threadBeenden();
							
						}
						m_hmEngpassKapazität.remove(mq_engpass.getPid());
					}		
				}
				
			}
		}
	}
	public synchronized void update(List<DynamicObject> baustellen){//Update wenn Änderungen in EInstellungsbereich
		//Kopie des alten Baustellen-Arrays
		m_objekteBaustelleAlt.clear();
		for(int i=0;i<m_objekteBaustelle.size();i++){
			m_objekteBaustelleAlt.add(m_objekteBaustelle.get(i));
		}
		// The caller changes its list in place, so a copy is kept; else the old entries would
		// already miss the removed sites.
		m_objekteBaustelle=new ArrayList<DynamicObject>(baustellen);
		erstelleObjekteBaustelle(baustellen);
		// This runs after the new sites are created. Only objects that were in the old list and
		// are missing from the new one are unsubscribed; objects in both lists keep their existing
		// Baustelle.
		List<DynamicObject> baustelleAbmelden=ObjekteAbmeldenBestimmen(m_objekteBaustelle, m_objekteBaustelleAlt);
		löscheObjekteBaustelle(baustelleAbmelden);
		
	}
	
	public List<DynamicObject> ObjekteAbmeldenBestimmen(
			List<DynamicObject> objektNeuArray,
			List<DynamicObject> objektAltArray) {
		List<DynamicObject> objekteAbmelden = new ArrayList<DynamicObject>();
		for (int i = 0; i < objektAltArray.size(); i++) {
			DynamicObject objektAlt = objektAltArray.get(i);
			// contains relies on equals, which makes this O(old × new).
			if(!objektNeuArray.contains(objektAlt)) {
				objekteAbmelden.add(objektAlt);
			}
		}
		return objekteAbmelden;
	}

}
