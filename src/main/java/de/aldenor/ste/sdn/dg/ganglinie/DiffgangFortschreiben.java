/*
 * Runs one Diffganglinien update for a given day. diffgangFortschreibenMain asks
 * LeseMqsEreignisseVerknuepfungen for a map from each Mq pid to its special events, then hands
 * each entry to berechneNbaMq. berechneNbaMq folds all events of one Mq into a single
 * BerechneEinenMqParamData and constructs BerechneEinenMq with the connection and the day
 * timestamp. All settings come from the constructor, so one instance covers one day and one
 * configuration.
 */
package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.bisdb.test.TestIniDaV;
import de.aldenor.ste.sdn.dg.ganglinie.data.SonderEreignisseData;
import de.aldenor.ste.sdn.dg.lib.UtlAusgabe;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Veranlasst die Fortschreibung der Differenzganglinien
 */
public class DiffgangFortschreiben
{
	private static final Debug m_debug = Debug.getLogger();

	private ClientDavInterface m_connection = null;
	private DataModel m_dataModel = null;
	private String m_mqNbaKonfig = null;
	private String m_nbaGlobalPid = null;
	private Long m_zpTag = null;
	private String m_kalPid = null;
	
	
	/**
	 * Takes the data model from the connection right away, so connection must not be null. zpTag
	 * is the timestamp of the day to process; kalPid is passed on to
	 * LeseMqsEreignisseVerknuepfungen unchanged.
	 */
	public DiffgangFortschreiben( ClientDavInterface connection, String nbaGlobalPid, 
								  String mqNbaKonfig, Long zpTag, String kalPid)
	{
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_nbaGlobalPid = nbaGlobalPid;		
		m_mqNbaKonfig = mqNbaKonfig;		
		m_zpTag = zpTag;		
		m_kalPid = kalPid;		
	}
	
	
	/**
	 * Merges all special events of one Mq into one parameter object: each event adds its type pid
	 * and its start and stop time ranges under that pid. Each event also passes its smoothing
	 * parameter through setParameterGlaettung, in vector order. An empty vector yields a parameter
	 * object holding only the Mq pid.
	 */
	public void berechneNbaMq( String mqPid, Vector<SonderEreignisseData> sonderEreignisse )
	{
		BerechneEinenMqParamData param = new BerechneEinenMqParamData(mqPid);
		for (SonderEreignisseData sonderEreignis: sonderEreignisse)
		{
			param.setParameterGlaettung( sonderEreignis.getParameterGlaettung());
			param.addEreigTypPid( sonderEreignis.m_ereignisTypPid);						
			param.addZeitbereiche( sonderEreignis.m_ereignisTypPid, 
								sonderEreignis.getZbStarts(), sonderEreignis.getZbStopps());
		}
		
		// Constructing the instance with the connection, the collected parameters and the day is
		// the only step taken; no method is called on it afterwards.
		@SuppressWarnings("unused")
		BerechneEinenMq berechneEinenMq = 
				new BerechneEinenMq( m_connection, param, m_zpTag);

		String ausgabe1 = null;
		String ausgabe2 = null;
	}
	
	
	/**
	 * Reads the Mq-to-events map once, then calls berechneNbaMq for each entry; the order follows
	 * the HashMap and is not defined.
	 */
	public void diffgangFortschreibenMain()
	{
		/**
		 *	 NbaMqSonderDaten: Hier werden alle Mq-Objekte ermittelt, bei denen 
		 *	 Sonderereignisse vorliegen fuer die Diffganglinien berechnet werden sollen.
		 *	 Diese Mq-Objekte mit ihren zughoerigen Sonderereignissen erhoelt man aus 
		 *	 den Ereignisverknuepfungen unterhalb des nbaGlobal-Objekts.
		 *	 Iber die Parameterverknuepfungen wird bestimmt, welche Mq-Objekte an welchen
		 *	 Sonderereignissen bzw. Wochentagen beteiligt sind.	 
		 */
		HashMap<String, Vector<SonderEreignisseData>> nbaMqSonderEreignisse =
			(new LeseMqsEreignisseVerknuepfungen(	m_connection, m_nbaGlobalPid, 
													m_mqNbaKonfig, m_kalPid, m_zpTag)).getNbaMqSonderEreignisse();

		String ausgabe = null;
		ausgabe = "\nm_nbaMqSonderEreignisse\n" 
			+ UtlAusgabe.ausStrMapStringVectorSonderEreignisseData( nbaMqSonderEreignisse, false); 
		
	    Iterator<Map.Entry<String, Vector<SonderEreignisseData>>> iteratorHashMap = 
		                nbaMqSonderEreignisse.entrySet().iterator();
	    while(iteratorHashMap.hasNext())
	    {
	    	Map.Entry<String, Vector<SonderEreignisseData>> eintrag = iteratorHashMap.next();
	    	
			berechneNbaMq(	eintrag.getKey(),
							eintrag.getValue() );
	    }
	}

	
	/**
	 * Runs one update for three fixed NBA Mq pids, joined by ':' into the configuration string,
	 * for the day before now. The calendar pid is the configuration authority's pid or id.
	 */
	public static void testUndBeispielMain( ClientDavInterface cdi)
	{
		String nbaGlobalPid = 	"nbaGlobalNw";
		String kb = 			"kb.objekteNwNbaMq";
		String mqNbaKonfig =    "nba.mq.MQ_1.060_HFB_SW:" +
								"nba.mq.MQ_1.070_HFB_NO:" +
								"nba.mq.MQ_1.080_HFB_NO";
		// Vortag
		Long zpTag = new Date().getTime() - 86400000L;
		String kalPid = cdi.getDataModel().getConfigurationAuthority().getPidOrId();
				
		(new DiffgangFortschreiben( cdi, nbaGlobalPid, mqNbaKonfig, zpTag, kalPid)).diffgangFortschreibenMain();
	}

	
	
	
	/**
	 * Opens the connection through TestIniDaV and runs testUndBeispielMain with it.
	 */
	public static void main(String[] args) 
	{
		TestIniDaV iniDaVO = new TestIniDaV();
		iniDaVO.init(null);
		DiffgangFortschreiben.testUndBeispielMain(iniDaVO.get_connection());
	}

}
