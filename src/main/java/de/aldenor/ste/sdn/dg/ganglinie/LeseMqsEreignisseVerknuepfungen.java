package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.bisdb.test.TestAus;
import de.aldenor.ste.bisdb.test.TestIniDaV;
import de.aldenor.ste.sdn.dg.ganglinie.data.SonderEreignisseData;
import de.aldenor.ste.sdn.dg.konfiguration.Konfiguration;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.sdn.dg.lib.UtlAusgabe;
import de.aldenor.ste.sdn.dg.lib.UtlDateTime;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * Hilfsklasse zum lesen von Daten und Ereignissen, nach einer Managerkonfiguration
 * d.h. einer definierbaren NW (NbaGlobal, Messquerschnittkonfiguration, Zeitpunkt, Konfigbereich Sonderereignisse)
 * liefert eine HashMap von Sonderereignissen (NbaMq -> Vector(Sonderereignisse))
 * die an den NbaMqs gelten
 *
 */
public class LeseMqsEreignisseVerknuepfungen
   {
	private static final Debug m_debug = Debug.getLogger();
    private ClientDavInterface m_connection = null;
    /**
     * Konfigurationsbereich (MQs Nba) in denen Ganglinie bestimmt werden soll
     */
    private String m_mqNbaKonfig = null;
    /**
     * Pid des Objekts nach dem verknüpft wird
     * meist eine verknüpftes Netz oder das Objekt visu ...
     */
    private String m_nbaGlobalPid = null;
    /**
     * Liste der Pids (Strings) der konfigurierten MQs im NBA
     */
    private List<String> m_pidNbaMqList = new ArrayList<String>();
	/**
	 * Tabelle: Von Pid Ass --> Liste von Pid NbaMq
	 */
	private HashMap<String, Vector<String>> m_assToNbaMq = new HashMap<String, Vector<String>>();
    /**
     * Liste aller Sonderereignisse am Zeitpunkt m_zpTag 
     * Pid Ereignis ==> Sonderereignis
     */
    private HashMap<String, SonderEreignisseData> m_sonderEreignisse = new HashMap<String, SonderEreignisseData>();

    /**
     * Liste der Sonderereignisse der NbaMq's 
     */
    private HashMap<String, Vector<SonderEreignisseData>> m_nbaMqSonderEreignisse = new HashMap<String, Vector<SonderEreignisseData>>();
    
    /**
     * Darstellungszeitpunkt des SE, Zeit in ms seit GMT
     */
    private Long m_zpTag =null;
    
	/**
	 * Pid der KonfigurationAuthority, die eindeutig die Konfiguration repräsentiert,
	 */
	private String m_kalPid = null;

	
	/**
	 * @return Liste der Sonderereignisse der NbaMq's, Key = NbaMqPid
	 */
	public HashMap<String, Vector<SonderEreignisseData>> getNbaMqSonderEreignisse()
	{
		// Returns the internal map itself, so changes made by the caller affect this object's
		// result.
		return m_nbaMqSonderEreignisse;
	}
    
    
    /**
     * 
     * @param connection
     */
    public LeseMqsEreignisseVerknuepfungen(ClientDavInterface connection,String nbaKonfigPid, String mqNbaKonfig,String kalPid, Long zpTag)
    {
    	this.m_connection = connection;
    	this.m_nbaGlobalPid = nbaKonfigPid;
        this.m_mqNbaKonfig=mqNbaKonfig;
        m_zpTag=zpTag;
        m_kalPid=kalPid;
        leseMqsEreignisseVerknuepfungenMain();        
    }
    
    /**
     * analysiere die Daten eines Pidobjektes von Typ nbaGlobal
     */
    private void erzeugeNbaMqSonderEreignisse()
    {
    	//neue Hashmap 
    	m_nbaMqSonderEreignisse= new HashMap<String, Vector<SonderEreignisseData>>();
    	// Each call starts with a new map. It needs m_sonderEreignisse, m_pidNbaMqList and
    	// m_assToNbaMq, so it cannot run after the main method has set the first and last of these
    	// to null.
    	DataModel dm = m_connection.getDataModel();

        //Iterator ue ber die SonderEreignisse
    	Iterator<Map.Entry<String, SonderEreignisseData>> itr = m_sonderEreignisse.entrySet().iterator();

    	while(itr.hasNext()) 
    	{
    		Map.Entry<String, SonderEreignisseData> me = itr.next();
    		SonderEreignisseData se = me.getValue();    	      
    		ArrayList<String> raeumlGueltig =se.getParamEreignisRaeumlGueltigkeiten(); 
    		
            //falls keine Raeumlichen Gueltigkeiten dann gelten alle Nba Mq
    		if (raeumlGueltig==null || 	raeumlGueltig.size()==0)
    		{
    			// An event without spatial validity applies to every configured NbaMq.
    			addSonderEreignisFuerAlleNbaMqs(se);
    		}
    		else
    		{
    			//Abbildung innerhalb raeuml Bereich auf AssPids
    			ArrayList<String> raeumlGueltigAss = new ArrayList<String>();

    			for (String oid : raeumlGueltig)
    			{
    				//suche entsprechende Ass zu dem PID 
    				//der räumlich begrenzenden Objekte
    				// das sind also Ass oder Netze
    				SystemObject obj = dm.getObject(oid); 
    				// Only outer segments are taken directly. Nets are expanded into their
    				// segments, and any other object type, including a directly listed inner
    				// segment, is ignored.
    				if (obj == null) continue;
    				if (obj.isOfType("typ.äußeresStraßenSegment") )
    				{
    					raeumlGueltigAss.add(oid);
    				}
    				else if (obj.isOfType("typ.netz"))
    				{
    					addAssFuerNetz((ConfigurationObject)obj,raeumlGueltigAss);
    				}	      		
    			}
    			// Segment pids here are not deduplicated when listed directly, so an NbaMq can
    			// receive the same event more than once.
    			addSonderEreignisFuerRaeumlGueltigkeiten(se, raeumlGueltigAss);

    			MyLogger.logln("SONDEREREIG#RGASS", 
    					TestAus.ausCollection("raeumlGueltigkeitenAss zu " + (se!=null?se.getEreignisPid() + "/" + se.getEreignisTypPid(): "") , raeumlGueltigAss.iterator(),"K"));

    		}

    	}

    }
    
	/**
	 * Appends to assPidList and skips pids that are already present. Step 2 starts from the whole
	 * accumulated list, including segments added for earlier objects.
	 */
	public void addAssFuerNetz(ConfigurationObject conf,List<String> assPidList) {

		// 1. alle ausgangs SS's hinzufügen
		List<SystemObject> assList = getAssFuerNetz(conf);
		for (SystemObject sos : assList) {
			String ss=sos.getPid();
			if (!assPidList.contains(ss)) {
				assPidList.add(ss);							
			}
		}

		// 2.Ermittle die inneren und fuege diese hinzu 
		// Startpunkt ausgangs SatzStrecken
		Konfiguration konfiguration = new Konfiguration();
		List<String> innenAssList = konfiguration.bestimmeInnereSS(m_connection, assPidList);
		int cnt = 0;
		for (String ss : innenAssList) {
			if (!assPidList.contains(ss)) {
				assPidList.add(ss);
				cnt++;
			}
		}
	}
	
	/**
	 * A null net stands for all outer segments in the data model. Otherwise sub-nets are expanded
	 * recursively, and null or invalid members are skipped.
	 */
	public List<SystemObject> getAssFuerNetz(ConfigurationObject netzObject) 
	{
		List<SystemObject> assList = new ArrayList<SystemObject>();

		if (netzObject == null) 
		{
			DataModel dm = m_connection.getDataModel();
			SystemObjectType ASStyp = dm.getType("typ.äußeresStraßenSegment");
			assList = ASStyp.getElements();
			List N = netzObject != null ? assList : null;
			m_debug.fine(assList.size()
							+ " äußerer Straßensegmente bestimmt für Netz "
							+ N);
			return assList;
		}

		List<SystemObject> elemSoList = netzObject.getNonMutableSet("NetzBestandTeile").getElements();
		for (SystemObject so : elemSoList) {
			if (so == null)
				continue;
			if (so.isValid() == false)
				continue;

			// A segment that belongs to several sub-nets is returned once for each of them.
			if (so.isOfType("typ.äußeresStraßenSegment") || so.isOfType("typ.inneresStraßenSegment")) {
				assList.add(so);
				continue;
			}
			if (so.isOfType("typ.netz")) {
				// rekursiver Abstieg
				assList.addAll(getAssFuerNetz((ConfigurationObject) so));
				continue;
			}
		}
		return assList;
	}



    
	
	private void addSonderEreignisFuerAlleNbaMqs(SonderEreignisseData se)
	{
		for (String nbaMqPid : m_pidNbaMqList)
		{
			addSonderEreignis(nbaMqPid, se);		
		}		
	}

	private void addSonderEreignisFuerRaeumlGueltigkeiten(SonderEreignisseData se, ArrayList<String> assList)
	{
		
		for (String assPid : assList )
		{
				Vector<String> nbaMqsAmAss =m_assToNbaMq.get(assPid);
				// Segments with no NbaMq in the configured areas contribute nothing.
				if (nbaMqsAmAss==null) continue;
				for (String nbaMqPid : nbaMqsAmAss)
				{
					addSonderEreignis(nbaMqPid, se);		
				}		
		}
	}
	
	/**
	 * Creates the NbaMq's event list the first time an event is added to it. Events are not
	 * deduplicated.
	 */
	private void addSonderEreignis(String nbaMqPid, SonderEreignisseData se)
	{
		Vector<SonderEreignisseData> liSonderEreignis = null;
		if (!m_nbaMqSonderEreignisse.containsKey(nbaMqPid))
		{
			liSonderEreignis = new Vector<SonderEreignisseData>();
			m_nbaMqSonderEreignisse.put(nbaMqPid, liSonderEreignis);
		}
		else
		{
			liSonderEreignis = m_nbaMqSonderEreignisse.get(nbaMqPid);
		}
		liSonderEreignis.add(se);
	}
	
    
    private void leseMqsEreignisseVerknuepfungenMain()    
    { 
    	//LESE alle nbaMq
        LeseMqs lm = new LeseMqs(m_connection,this.m_mqNbaKonfig);
        // These are references to the LeseMqs lists, not copies. The NbaMqs must be read before
        // the events, because assigning events needs both structures.
        m_pidNbaMqList=lm.m_pidNbaMqList;
        m_assToNbaMq=lm.m_assToNbaMq;
        lm = null;  
    	
        // Empty inputs only produce warnings; processing continues and yields an empty or partial
        // result.
        if (m_pidNbaMqList==null || m_pidNbaMqList.size()==0)
    	{
    		String txt = "Warnung: keine NbaMqs für  " + this.m_mqNbaKonfig;
    		System.err.println(txt);
    	}

        if (m_assToNbaMq==null || m_assToNbaMq.size()==0)
    	{
    		String txt = "Warnung: m_assToNbaMq - Liste ist leer";
    		System.err.println(txt);
    	}

    	MyLogger.logln("m_assToNbaMq","\nm_assToNbaMq\n" + UtlAusgabe.ausStrMapStringVectorString(m_assToNbaMq));


        
    	//LESE Sonderereignisse
    	LeseSonderEreignisse leseSonder = new LeseSonderEreignisse(this.m_connection,this.m_nbaGlobalPid,this.m_zpTag,this.m_kalPid,false);
    	// The event map is filled in place, keyed by event pid.
    	leseSonder.erzeugeSonderEreignisListeMain(m_sonderEreignisse);
       	
        if (m_sonderEreignisse==null || m_sonderEreignisse.size()==0)
    	{
    		String txt = "Warnung: keine Sonderereignisse am " + UtlDateTime.zeit2String(this.m_zpTag);
    		txt += ",nbaKonfigPid=" + m_nbaGlobalPid;
    		MyLogger.logln("WARNING",txt + ",m_kalPid=" + m_kalPid);
    	}
    	leseSonder = null;
    	
    	//ANALYSIEREN DER SONDEREREIGNISSE (Welche MQs von welchem Sonderereignis betroffen sind)
        erzeugeNbaMqSonderEreignisse();
        
    	// Released after use, so erzeugeNbaMqSonderEreignisse must not be called again after this
    	// point.
    	m_assToNbaMq  =null;
    	m_sonderEreignisse=null;

        if (m_nbaMqSonderEreignisse==null || m_nbaMqSonderEreignisse.size()==0)
    	{
    		String txt = "Warnung: m_nbaMqSonderEreignisse - Liste ist leer";
    		System.err.println(txt);
    		m_debug.warning(txt);
    		MyLogger.logln("WARNING",txt);
    	}
    	
    }
    
    
    /**
     * Demonstration der Anwendung
     * 
     * @param connection			Verbindung zum Datenverteiler
     * @param nbaGloalPid			für welche globale NW wird die Ganglinie bestimmt (NbaGlobal-Pid z.B. nbaGlobale.Nw (siehe DG-Tests))
     * @param mqNbaKonfig			welche NbaMqs sollen einbezogen werden (z.B. kb.base.Nw siehe DG-Tests)
     */
    public static void testUndBeispielMain(ClientDavInterface connection, String nbaGloalPid, String mqNbaKonfig)
    {
    	String kalPid =null;
    	// 24*60*60*1000 = 86,400,000 ms, so the test time is one day before now.
    	long testZPT = new Date().getTime() -(24*60*60*1000);
    	kalPid = connection.getDataModel().getConfigurationAuthority().getPidOrId();        
        HashMap<String, Vector<SonderEreignisseData>> mqSonderEreignisse =             
        	new LeseMqsEreignisseVerknuepfungen(connection, nbaGloalPid, mqNbaKonfig, kalPid, testZPT).getNbaMqSonderEreignisse();
        mqSonderEreignisse=null;
    }
    

    /**
     * Test entry point. It always ends the process with status -1.
     */
    public static void main(String[] args){
    	TestIniDaV tiv = new TestIniDaV();
        tiv.init(null);
		String nbaGloalPid = "nbaGlobalNw";
		String kalPid =null; //analog Konfigurationsverantwortlicher
		String mqNbaKonfig = "kb.objekteNwNbaMq";
		mqNbaKonfig = "nba.mq.MQ_1.060_HFB_SW:nba.mq.MQ_1.070_HFB_NO:nba.mq.MQ_1.080_HFB_NO";
        testUndBeispielMain(tiv.get_connection(), nbaGloalPid, mqNbaKonfig);
        System.exit(-1);
    }
    
}
