package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.bisdb.test.TestIniDaV;
import de.aldenor.ste.sdn.dg.lib.UtlAusgabe;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Builds, once at construction, lookup tables between NbaMq pids, the real MQs they reference, and
 * the outer or inner road segments those MQs lie on.
 */
public class LeseMqs 
{

    private static final Debug m_debug = Debug.getLogger();
	
	 /**
	 * Verbindung zum SWE
	 */
	private ClientDavInterface _connection = null;
    
    /**
     * Verbindung zum Datenmodell
     */
	private DataModel m_dataModel = null;
    
    
    /**
     * Konfigurationsbereich (MQs Nba) in denen Ganglinien getestet werden sollen
     */
    private String m_mqNbaKonfig = null;

	/**
	 * Liste der konfigurierten MQs im NBA
	 */
	private List<SystemObject> m_objekteNbaMq = new ArrayList<>();

	/**
	 * Liste der Pids (Strings) der konfigurierten MQs im NBA
	 */
	public List<String> m_pidNbaMqList = new ArrayList<>();

	/**
	 * Liste der realen MQs, die zu den Nba-MQs in den konfigurierten Bereichen gehören
	 */
	private List<SystemObject> m_objekteMq = new ArrayList<>();

	/**
	 * Tabelle: Von Pid Mq --> Pid ass (Strassensegment, innerorts oder ausserorts)
	 */
	private HashMap<String, String> m_MqToAss = new HashMap<>();

	/**
	 * Tabelle: Von Pid ass --> Pid Mq
	 */
	private HashMap<String, Vector<String>> m_assToMq = new HashMap<>();

	/**
	 * Tabelle: Von Pid ass --> Liste von Pid NbaMq
	 */
	 protected HashMap<String, Vector<String>> m_assToNbaMq = new HashMap<>();

	/**
	 * Tabelle: Von Pid Mq --> Pid NbaMq
	 */
	private HashMap<String, String> m_MqToNbaMq = new HashMap<>();
   
	/**
	 * Tabelle: Von Pid NbaMq --> Pid Mq
	 */
	private HashMap<String, String> m_NbaMqToMq = new HashMap<>();


	/**
	 * Konstruktor LeseMqs
	 * 
	 * @param connection       Verbindung zum Datenverteiler
	 * @param nbaMqKonfigPids  Pids der Konfigurationsbereiche bzw. NbaMqs, durch ':' getrennt
	 */
	public LeseMqs(ClientDavInterface connection, String nbaMqKonfigPids)
	{
		_connection = connection;
		m_dataModel = _connection.getDataModel();
		m_mqNbaKonfig = nbaMqKonfigPids;
		// All tables are filled here, so the object is usable right after construction.
		// nbaMqKonfigPids must not be null, because its length is read; an empty string means all
		// configuration areas.
		leseMqDataMain();
	}
	
	 /**
     * Hauptmethode, um alle Listen und Tabellen aufzubauen
     */
	public void leseMqDataMain()
	{
		// Both lists are cleared so that calling this method again does not append a second copy
		// of every NbaMq.
		m_objekteNbaMq.clear();
		m_pidNbaMqList.clear();
		objektListeErstellen(m_dataModel, "typ.nbaMessQuerschnitt", m_mqNbaKonfig, m_objekteNbaMq, m_pidNbaMqList);
		// This must run before the segment tables, because it fills m_objekteMq, which
		// erstelleTabAssToMq reads.
		erstelleTabMqToNbaMqErw(m_objekteNbaMq, m_objekteMq);
		erstelleTabAssToMq(m_objekteMq);
		
		String stab_assToMq = "\nleseMq: m_assToMq\n" + UtlAusgabe.ausStrMapStringVectorString(m_assToMq);
		
		// This needs m_assToMq and m_MqToNbaMq already built by the two calls above.
		erstelleTabAssToNbaMq(m_assToMq, m_MqToNbaMq, m_assToNbaMq);
	}
	
	/**
	 * Erzeuge Tabelle m_MqToAss Tabelle: Von realem Messquerschnitt
	 * --> Pid Ass (Strassensegment)
	 * 
	 * @param objMq liste aller realen ganglinienrelevanten Messquerschnitte
	 */
	public void erstelleTabMqToAss(List<SystemObject> objMq)
	{
		String strPid = null;
		String strPidAss = null;

		for (SystemObject objMeldePkt : objMq)
		{
			Data objData = objMeldePkt.getConfigurationData(m_dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
			if (objData != null)
			{
				Data.ReferenceValue objLinienObjekt = objData.getReferenceValue("LinienReferenz");
				if (objLinienObjekt != null)
				{
					SystemObject sosLinienObjekt = objLinienObjekt.getSystemObject();
					// Line references to any other object type are skipped without a log entry.
					if ((sosLinienObjekt.isOfType("typ.\u00e4u\u00dferesStra\u00dfenSegment")) || 
							(sosLinienObjekt.isOfType("typ.inneresStra\u00dfenSegment")))
					{
						strPid = objMeldePkt.getPid();
						strPidAss = sosLinienObjekt.getPid();
						m_MqToAss.put(strPid, strPidAss);								
					}
				}
				else
				{
					m_debug.finest("Konfigurationsproblem keine ASS Referenz eingetragen " + objMeldePkt.getPid());
				}
			}
			else
			{
				m_debug.finest("Konfigurationsproblem keine Attributgruppe vorhanden " + objMeldePkt.getPid());
			}
		}
	}

	/** Erstellt zu jedem Ass die Liste der Pids der NbaMqs
	 * @param assToMq Tabelle: Pid Ass --> Liste von Pid Mq
	 * @param mqToNbaMq Tabelle: Pid Mq --> Pid NbaMq
	 * @param assToNbaMq Tabelle zum Eintragen: Pid Ass --> Liste von Pid NbaMq
	 */
	public void erstelleTabAssToNbaMq(HashMap<String, Vector<String>> assToMq, HashMap<String, String> mqToNbaMq, HashMap<String, Vector<String>> assToNbaMq)
   {
		String mqPid = null;
      String nbaMqPid = null;
      String assPid = null;
      Vector<String> nbaMqList = null;
   	
      // Every segment in assToMq gets an entry, even an empty list when none of its MQs has an
      // NbaMq.
      assToNbaMq.clear();
		
   	Iterator<Map.Entry<String, Vector<String>>> assToMqEntryIterator = assToMq.entrySet().iterator();

 	 while(assToMqEntryIterator.hasNext()) 
      {
   		Map.Entry<String, Vector<String>> me = assToMqEntryIterator.next();
   	      
   	     String az = me.getKey();	      

   	      assPid = az;

   	      Vector<String> value = me.getValue();

  			Iterator mqPidIterator = value.iterator();
  			nbaMqList = new Vector<String>();
  			while(mqPidIterator.hasNext()) 
  			{
  				mqPid = (String)mqPidIterator.next();
  				// Real MQs that no NbaMq references are left out of the segment's list.
  				if (mqToNbaMq.containsKey(mqPid)) 
  				{
  					nbaMqPid = mqToNbaMq.get(mqPid);
  					nbaMqList.add(nbaMqPid);				
  				}
  			}
  			assToNbaMq.put(assPid, nbaMqList);
      }
   }
	
	
	/**
	 * Erzeuge Tabelle m_assToMq Tabelle: Von Pid Ass (Strassensegment) --> Pid
	 * realer Messquerschnitt
	 * 
	 * @param objMq liste aller realen ganglinienrelevanten Messquerschnitte
	 */
	public void erstelleTabAssToMq(List<SystemObject> objMq)
	{
		String strKeyPid = null;
		String strPid = null;
		Vector<String> liMqId = null;
		
		 // The map is rebuilt from scratch. Each list keeps the order of objMq, and a pid that
		 // appears twice in objMq is listed twice.
		 m_assToMq.clear();
		
		 for (SystemObject objMeldePkt : objMq)
		 {
			 Data objData = objMeldePkt.getConfigurationData(m_dataModel.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
			 	if(objData != null)
			 	{
			 		Data.ReferenceValue objLinienObjekt = objData.getReferenceValue("LinienReferenz");
			 		if(objLinienObjekt != null)
			 		{
			 			SystemObject sosLinienObjekt = objLinienObjekt.getSystemObject();
			 			if((sosLinienObjekt != null) && ((sosLinienObjekt.isOfType("typ.\u00e4u\u00dferesStra\u00dfenSegment"))
			 					|| (sosLinienObjekt.isOfType("typ.inneresStra\u00dfenSegment"))))
			 			{
			 				strKeyPid = sosLinienObjekt.getPid();
			 				// The segment's list is created when its first MQ is found, so only
			 				// segments with at least one MQ become keys.
			 				liMqId = m_assToMq.get(strKeyPid);
			 				if (liMqId == null) //hier neue LinieObjekt (Liste mit Mq)
			 				{
			 					liMqId = new Vector<String>();
			 					m_assToMq.put(strKeyPid,liMqId);
			 				}
			 				// liste bei AssId und pid des mq anhängen
			 				strPid = objMeldePkt.getPid();
			 				liMqId.add(strPid);
			 			}
			 		}
			 		else
			 		{
			 			m_debug.finest("Konfigurationsproblem keine ASS Referenz eingetragen " + objMeldePkt.getPid());
			 		}
			 	}
			 	else
			 	{
			 		m_debug.finest("Konfigurationsproblem keine Attributgruppe vorhanden " + objMeldePkt.getPid());
			 	}
		 }
	}
	
	/**
	 * Erzeuge Liste aller Objekte vom Typ name, falls Argument leerer String dann herhalb aller
	 * Konfigurationsbereiche
	 * 
	 * @param dataModel
	 * @param name
	 * @param strKonfigBereich
	 * @param lst_Objekte
	 * @param lst_pidObjekte
	 * @throws IllegalArgumentException
	 */
	public void objektListeErstellen(DataModel dataModel, String name, String strKonfigBereich, List<SystemObject> lst_Objekte, List<String> lst_pidObjekte) throws IllegalArgumentException
	{
		String[] konfigBereichPids = null;
		List listeObjekt = null;
	
		
		// An unknown type name is the only case that throws; unknown or wrongly typed pids are
		// logged and skipped.
		SystemObjectType objektTyp = dataModel.getType(name);
			
		// Kein Objekttyp --> Exception werfen
		if(objektTyp != null)
		{
			// Wenn String fuer Konfigurationsbereich nichts definiert dann alle Konfigurationsbereiche
			if(strKonfigBereich.length() == 0)
			{
				m_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
				
				SystemObjectType objKonfBereich = dataModel.getType("typ.konfigurationsBereich");
				List lstKonfigBereich = objKonfBereich.getElements();
				konfigBereichPids = new String[lstKonfigBereich.size()];
	
				for(int i = 0; i < lstKonfigBereich.size(); i++)
				{
					ConfigurationObject sos = (ConfigurationObject )lstKonfigBereich.get(i);
					konfigBereichPids[i] = sos.getPid();
				}
			}
				
			if(strKonfigBereich.length() != 0)
			{
				m_debug.config("Argument '" + strKonfigBereich + " wird verwendet.");	                	
				// Entries are split on ':', so "a:b" yields the two pids "a" and "b". Each entry
				// may name a single object of the searched type or a configuration area.
				konfigBereichPids = strKonfigBereich.split(":");
			}
	
			// Schleife ueber alle Konfigurationsbereiche mit den definierten Namen       		
			if(konfigBereichPids != null)
			{
				for(int i = 0; i < konfigBereichPids.length; ++i)
				{   
					SystemObject sos = dataModel.getObject(konfigBereichPids[i]);
					
					if(sos != null)
					{  
						//keine Bereichspid, sondern einzelnes systemobject?
						if(sos.isOfType(name))
						{
							m_debug.finer("Einzelobjekt gefunden " + sos.getPid());
							// This duplicate check keeps lst_Objekte and lst_pidObjekte the same
							// length and in the same order, even when an object is named directly
							// and also through its area.
							if(lst_Objekte.contains(sos) == false) //einfuegen
							{
								//Messquerschnitt einfuegen
								lst_Objekte.add(sos);
								lst_pidObjekte.add(sos.getPidOrId());
								m_debug.finest("MessQuerschnitt in Liste eingefügt " + sos.getPid());
							}
							else
							{
								m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + sos.getPid());		                				
							}		                		
						}
						else if(sos.isOfType("typ.konfigurationsBereich"))
						{
							m_debug.finer("Konfigurationsbereich gefunden " + sos.getPid());
							
							// The full element list of the type is fetched only once, on the first
							// configuration area, and reused for every later area.
							if(listeObjekt == null)
							{
								// Liste aller Objekte vom gesuchten Typ
								listeObjekt = dataModel.getType(name).getElements();
							}
	
							for(int iElement = 0; iElement < listeObjekt.size(); ++iElement)
							{
								SystemObject sosMeldeKom = (SystemObject )listeObjekt.get(iElement);                             
								// Only objects whose own configuration area is this area are
								// taken.
								if(sosMeldeKom.getConfigurationArea().equals(sos))
								{
									if(lst_Objekte.contains(sosMeldeKom) == false) //einfuegen
									{
										//Messquerschnitt einfuegen
										lst_Objekte.add(sosMeldeKom);
										lst_pidObjekte.add(sosMeldeKom.getPidOrId());
										m_debug.finest("MessQuerschnitt in Liste eingefügt " + sosMeldeKom.getPid() + " " + sosMeldeKom.getConfigurationArea().getPid());
									}
									else
									{
										m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + sosMeldeKom.getPid());		                				
									}
								}
							}
						}
						else
						{
							m_debug.error("Falscher Typ gefunden " + sos.getPid() + " " + sos.getType().getPid());
						}
					}
					else
					{
						m_debug.error("Konfigurationsobjekt ungueltig: " + konfigBereichPids[i]);	                	    
					}
				}
			}
		}
		else
		{
			m_debug.error("objektListeErstellen(): Gesuchter Objekttyp nicht vorhanden " + name);	
			throw new IllegalArgumentException("Gesuchter Objekttyp nicht vorhanden " + name);
		}
	}
		
	
	

	/**
	 * Erzeuge den Messquerschnitten-Baum MqToNbaMq Tabelle: Von Pid realer
	 * Messquerschnitt --> Pid Nba Messquerschnitt
	 * 
	 * @param objNbaMq liste der Nba-Messquerschnitte
	 * @param objMq liste aller realen ganglinienrelevanten Messquerschnitte
	 */
	public void erstelleTabMqToNbaMqErw(List<SystemObject> objNbaMq, List<SystemObject> objMq)
	{
		// objMq may be null; then only the two pid tables are built.
		if (objMq!=null)objMq.clear();
		m_NbaMqToMq.clear();
		m_MqToNbaMq.clear(); 

			for (int i = 0; i < objNbaMq.size(); i++)
			{
				SystemObject objNbaMess =  objNbaMq.get(i);
				// NbaMqs without this attribute group or without a real MQ reference are left out
				// of both tables and objMq, and are logged only at finest level.
				Data objData = objNbaMess.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaMessQuerschnitt"));
				
				if(objData != null)
				{
					Data.ReferenceValue objMessQuer = objData.getReferenceValue("MessQuerschnittReal");
					if(objMessQuer != null && objMessQuer.getSystemObject() != null)
					{
						SystemObject sosMessQuer = objMessQuer.getSystemObject();
						
						// realer Mq ist der Key
						m_MqToNbaMq.put(sosMessQuer.getPidOrId(), objNbaMess.getPidOrId());
						// NbaMq ist der Key
						m_NbaMqToMq.put(objNbaMess.getPidOrId(), sosMessQuer.getPidOrId());
						
						if (objMq!=null)objMq.add(sosMessQuer);
					}
					else
					{
						m_debug.finest("Konfigurationsproblem keine MQ Referenz eingetragen " + objNbaMess.getPid());
					}
				}
				else
				{
					m_debug.finest("Konfigurationsproblem keine Attributgruppe vorhanden " + objNbaMess.getPid());
				}
			}	
	}

	
	 /**
	  * Reports an unknown NbaMq pid, or one without a real MQ, on stderr and returns.
	  */
	 public void testToSS(String nbaMqPid)
	 {
	 	SystemObject so1 = m_dataModel.getObject(nbaMqPid);
	 	if (so1==null)
	 	{
	 		System.err.println("unbekannte nba Pid:" + nbaMqPid);
	 		return;
	 	}
	 	Data cfgData = so1.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaMessQuerschnitt"));
	 	Data.ReferenceValue ref = (cfgData == null) ? null : cfgData.getItem("MessQuerschnittReal").asReferenceValue();
	 	if (ref==null || ref.getSystemObject()==null)
	 	{
	 		System.err.println( nbaMqPid + " ist kein realer MQ zugeordnet");
	 		return;
	 	}
	 	ref.getSystemObject().getPidOrId(); 
	 }

   /**
    * Test entry point with two NbaMq pids. It always ends the process with status -1.
    */
   public static void main(String[] args){
  	 TestIniDaV tiv = new TestIniDaV();
      tiv.init(null);
 		 String nbaKonfigPid = "nba.mq.MQ_1.060_HFB_SW:nba.mq.MQ_1.010_HFB_NO";
      LeseMqs lm = new LeseMqs(tiv.get_connection(), nbaKonfigPid);
      System.exit(-1);
   }
    
    
    
    
}
