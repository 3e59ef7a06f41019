/*
 * Reads parameter and archive data through the DaV connection and keeps the evaluated results in
 * fields for the caller. Each lese method resets m_datenStatusSync to -3, starts a synchronous
 * read through Empfaenger with this object as consumer, and then returns the status that
 * neueDavInfo left behind. For available data, neueDavInfo dispatches by attribute group to one of
 * four evaluators. These fill the NbaGangLinie, the standard Ganglinie, the smoothing map or the
 * list of spatial validities. Archive data for one Mq and day go through ArchivAnfrage into
 * m_archivGanglinie.
 */
package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.bisdb.libdav.IDaVInfoKonsument;
import de.aldenor.ste.bisdb.test.TestIniDaV;
import de.aldenor.ste.sdn.dg.ganglinie.data.GangLinieEl;
import de.aldenor.ste.sdn.dg.ganglinie.data.GangPunkt;
import de.aldenor.ste.sdn.dg.ganglinie.data.NbaGangLinie;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.sdn.dg.lib.UtlDateTime;
import de.aldenor.ste.sdn.dg.libDaV.ArchivAnfrage;
import de.aldenor.ste.sdn.dg.libDaV.Empfaenger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class GanglinienEmpfaenger implements IDaVInfoKonsument
{
	private NbaGangLinie m_nbaGangLinie = null;
	public GangLinieEl m_stdGanglinie = null;
	public GangLinieEl m_archivGanglinie = null;
	
	/**
	 * Smoothing value per event type pid, plus the key DEFAULTPARAM. The marker -1 is stored as
	 * is; other values are stored divided by 100.
	 */
	private HashMap<String, Float> 		m_paramDiffGangLinie = new HashMap<String, Float>();
	private ArrayList<String> 			m_paramEreignisRaeumlGueltigkeiten = new ArrayList<String>();
	
	/**
	 * Status of the last synchronous read: -3 nothing received yet, -2 no source, -1 no data, 2
	 * while evaluating, 1 done. leseGanglinienAuswahl adds -5 and -6.
	 */
	private Integer m_datenStatusSync = -3;
	
	public GanglinienEmpfaenger()
	{
		m_paramEreignisRaeumlGueltigkeiten =  new ArrayList<String>();
	}
		
	/**
	 * Callback for each received record. The checks run in order, so a missing source wins over
	 * missing data. When none of the three branches applies, the previous status is kept before
	 * the final step; a record arriving while the status is -3 therefore ends as 1.
	 */
	public void neueDavInfo(ResultData infoDatenDaV)
	{
		String objektPid = 			infoDatenDaV.getObject().getPid();
		String attributGruppePid = 	infoDatenDaV.getDataDescription().getAttributeGroup().getPid();
		String aspektPid = 			infoDatenDaV.getDataDescription().getAspect().getPid();
		short  simulationVariante =	infoDatenDaV.getDataDescription().getSimulationVariant();
		Boolean dataAvailable = !infoDatenDaV.isNoDataAvailable(); 

		String ausgabe = "";
		
		
		if( !infoDatenDaV.isSourceAvailable())
		{
			ausgabe = "Keine Quelle für " + objektPid;
			System.err.println(ausgabe);
			m_datenStatusSync = -2;			
		}
		else if ( infoDatenDaV.isNoDataAvailable())
		{
			ausgabe = "Keine Daten für " + objektPid;
			System.err.println(ausgabe);
			m_datenStatusSync = -1;			
		}
		else if( infoDatenDaV.hasData())
		{
			m_datenStatusSync = 2;			
			ausgabe = "Daten für " + objektPid;		
			ausgabe += " ," + attributGruppePid;		
			ausgabe += " ," + aspektPid;
			ausgabe += " ," + simulationVariante;
		}

		// Only status 2 is evaluated, dispatched by attribute group; all four groups use the
		// aspect asp.parameterSoll. After this block the status is set to 1 unless it is -2 or
		// -1, so those error codes reach the caller.
		if (m_datenStatusSync.intValue() == 2)
		{
			if (attributGruppePid.equals("atg.nbaGanglinie") && aspektPid.equals("asp.parameterSoll"))
				neueNbaGanglinie( infoDatenDaV);
			if (attributGruppePid.equals("atg.nbaGanglinienAuswahl") && aspektPid.equals("asp.parameterSoll"))
				neueGanglinieAuswahl( infoDatenDaV);
			
			if (attributGruppePid.equals("atg.nbaParameterDifferenzGanglinieTyp") && aspektPid.equals("asp.parameterSoll"))
				neueNbaGlobalParameterDiffGangTyp( infoDatenDaV);
			
			if (attributGruppePid.equals("atg.ereignisParameter") && aspektPid.equals("asp.parameterSoll"))
				neueEreignisParameter( infoDatenDaV);
		}

		// Empfang abgeschlossen
		if ((m_datenStatusSync.intValue() != -2) && (m_datenStatusSync.intValue() != -1))
			m_datenStatusSync = 1;
	}

	
	public Integer  getDatenStatusSync()	{	return m_datenStatusSync; }
	

	/**
	 * Replaces m_stdGanglinie with a new GangLinieEl for the record's object pid, or null if the
	 * record has no object. The GangLinieEl evaluates the data under the record's attribute group
	 * pid.
	 */
	private void neueGanglinieAuswahl( ResultData infoDatenDaV)
	{
		@SuppressWarnings("unused")
		Boolean ok = true;		
		Data datensatz = infoDatenDaV.getData();
		String objektPid = null;
		
		objektPid = (infoDatenDaV.getObject()  != null) ? infoDatenDaV.getObject().getPid() : null;

		GangLinieEl nbaGangLinieVon = new GangLinieEl( objektPid);
		nbaGangLinieVon.auswerteAttributgruppe( datensatz, infoDatenDaV.getDataDescription().getAttributeGroup().getPid());

		m_stdGanglinie = nbaGangLinieVon;  
	}

	
	/**
	 * Replaces m_nbaGangLinie; NbaGangLinie evaluates the whole result record itself.
	 */
	private void neueNbaGanglinie( ResultData infoDatenDaV)
	{
		@SuppressWarnings("unused")
		Boolean ok = true;		
		NbaGangLinie nbaGangLinieVon = new NbaGangLinie();
		nbaGangLinieVon.auswerteAttributgruppe( infoDatenDaV);

		m_nbaGangLinie = nbaGangLinieVon;  
	}


	/**
	 * Rebuilds m_paramDiffGangLinie from scratch, so entries from an earlier record do not
	 * survive.
	 */
	private void neueNbaGlobalParameterDiffGangTyp( ResultData infoDatenDaV)
	{
		@SuppressWarnings("unused")
		Boolean ok = true;		
		
		m_paramDiffGangLinie.clear();

		Data paramDaten = infoDatenDaV.getData();
		
		/*
		 *	Zunaechst den Default-Wert
		 */
		float glaettungDefault = paramDaten.getItem("GlättungDefault").asUnscaledValue().floatValue();
		// The range test tolerates float rounding around the -1 marker. For example, 25 becomes
		// 0.25, -1.0 stays -1.0, and -0.5 becomes -0.005.
		if ( (glaettungDefault < -0.99) && (glaettungDefault > -1.01) )
			/*
			 * 	Wert -1 bleibt unveraendert
			 */
			;
		else 
			/*
			 *	Jeder andere Wert als -1: Angabe in Prozent
			 */ 
			glaettungDefault = glaettungDefault / 100;
		m_paramDiffGangLinie.put( "DEFAULTPARAM", glaettungDefault);
			
		/**
		 *	 Ermitteln der Glaettung je Ereignistyp aus dem Array
		 */
		String ereignis = null;
		Data.Array vonAttArray = paramDaten.getItem("ParameterGanglinieTyp").asArray();
		int anzSignalFolgen = vonAttArray.getLength(); 
		// An event type listed twice keeps the later smoothing value, since put overwrites.
		for( int ii = 0; ii < anzSignalFolgen; ii++ )
		{
			Data dataParam = vonAttArray.getItem( ii);
				
			ereignis = dataParam.getItem("EreignisTyp").asReferenceValue().getSystemObjectPid();
			float glaettung = dataParam.getItem("Glättung").asUnscaledValue().floatValue();
			if ( (glaettung < -0.99) && (glaettung > -1.01) )
				/*
				 * 	Wert -1 bleibt unveraendert
				 */
				;
			else 
				/*
				 *	Jeder andere Wert als -1: Angabe in Prozent
				 */ 
				glaettung = glaettung / 100;

			m_paramDiffGangLinie.put( ereignis, glaettung);
		}		
		
		return;
		 
	}

	
	/**
	 * Replaces the list with the pid of each reference in the RäumlicheGültigkeit array; an empty
	 * array leaves the list empty.
	 */
	private void neueEreignisParameter( ResultData infoDatenDaV)
	{
		m_paramEreignisRaeumlGueltigkeiten.clear();
		String ereignisPid = null;
		String eintragRaeuml = null;

		ereignisPid = infoDatenDaV.getObject().getPid();
		
		Data paramDaten = infoDatenDaV.getData();
				
		
		/**
		 *	 Ermitteln der raeumlichen Gueltigkeiten aus dem Array
		 */
		Data.Array vonAttArray = paramDaten.getItem("RäumlicheGültigkeit").asArray();
		int anzRaeuml = vonAttArray.getLength(); 
		for( int ii = 0; ii < anzRaeuml; ii++ )
		{
			Data dataParam = vonAttArray.getItem( ii);
				
			eintragRaeuml= dataParam.asReferenceValue().getSystemObjectPid();
			m_paramEreignisRaeumlGueltigkeiten.add( eintragRaeuml);
		}		
	}
	

	
	
	/**
	 *  @return
	 * 	Status, 1 wenn die Daten verarbeitet wurden, negativ bei einem Fehler
	 */
	public int leseNbaGanglinie( ClientDavInterface connection, String pid)
	{
		
		// Cleared first, so a failed read leaves null rather than an earlier NbaGangLinie.
		m_nbaGangLinie = null;
		
		Empfaenger empfaenger = new Empfaenger( connection);
		
		String objektPid = pid;
		String attributGruppePid = "atg.nbaGanglinie";
		String aspektPid = "asp.parameterSoll";
		IDaVInfoKonsument consumer = this;
		
		// If no record reaches neueDavInfo, the status stays -3 and is returned unchanged.
		m_datenStatusSync = -3;
		
		empfaenger.leseDavDatenSync(	objektPid, 	attributGruppePid, 
										aspektPid, null, 
										consumer);		
		Integer statusRelease = consumer.getDatenStatusSync();
		String ausgabe = "";
		
		if (statusRelease.intValue() != 1)
		{
			ausgabe = "Lese " + pid + " " + attributGruppePid + " " + aspektPid + ", status = " + statusRelease;
			System.err.println( ausgabe);
		}
		
		return statusRelease;  
	}

	/**
	 * 	Holt die Standardganglinie
	 * 
	 *  @return
	 * 	Status, 1 wenn die Daten verarbeitet wurden, negativ bei einem Fehler
	 */
	public int leseGanglinienAuswahl( ClientDavInterface connection, String pid)
	{
		String leseMethode = "leseGanglinienAuswahl()";
		m_stdGanglinie = null;
		
		Empfaenger empfaenger = new Empfaenger( connection);
		
		String objektPid = pid;
		String attributGruppePid = "atg.nbaGanglinienAuswahl";
		String aspektPid = "asp.parameterSoll";
		IDaVInfoKonsument consumer = this;
		
		m_datenStatusSync = -3;
		
		empfaenger.leseDavDatenSync(	objektPid, 	attributGruppePid, 
										aspektPid, null, 
										consumer);		
		Integer statusRelease = consumer.getDatenStatusSync();
		String ausgabe = "";
		
		// These checks override the received status, even an error one. For example, status -2
		// with no Ganglinie becomes -5, and status 1 with an empty value list becomes -6.
		if (m_stdGanglinie == null)
		{
			ausgabe = leseMethode + "," + pid + ": null Ganglinie";
			MyLogger.logln("WARNING2", ausgabe);					
			statusRelease = -5;
		}
		else if ((m_stdGanglinie.getWerte() == null) || (m_stdGanglinie.getWerte().size() == 0))
		{
			ausgabe = leseMethode + "," + pid + ": Ganglinie hat keine Stuetzpunkte";
			MyLogger.logln("WARNING", ausgabe);					
			statusRelease = -6;
		}
		
 		
		if (statusRelease.intValue() != 1)
		{
			ausgabe = leseMethode + pid + " " + attributGruppePid + " " + aspektPid + ", status = " + statusRelease;
			MyLogger.logln("WARNING", ausgabe);					
		}
		
		ausgabe = null;
		
		return statusRelease;  
	}
	
	
	/**
	 * 	Holt die Parameter fuer die
	 * 	Differenzganglinienfortschreibung
	 * 
	 *  @return
	 * 	Status, 1 wenn die Daten verarbeitet wurden, negativ bei einem Fehler
	 */
	public int leseNbaGlobalParameteDiffGangTyp( ClientDavInterface connection, String pid)
	{
		// The map is cleared here as well. The getter hands out this same instance, so callers
		// holding it see the change.
		m_paramDiffGangLinie.clear();
		
		Empfaenger empfaenger = new Empfaenger( connection);
		
		String objektPid = pid;
		String attributGruppePid = "atg.nbaParameterDifferenzGanglinieTyp";
		String aspektPid = "asp.parameterSoll";
		IDaVInfoKonsument consumer = this;
		
		m_datenStatusSync = -3;
		
		empfaenger.leseDavDatenSync(	objektPid, 	attributGruppePid, 
										aspektPid, null, 
										consumer);		
		Integer statusRelease = consumer.getDatenStatusSync();
		
		
		if (statusRelease.intValue() != 1)
		{
			String ausgabe = "";
			ausgabe = "Lese " + objektPid + " " + attributGruppePid + " " + aspektPid + ", status = " + statusRelease;						
			System.err.println( ausgabe);
		}
		
		return statusRelease;  
	}

	
	/**
	 * 	Holt die Ereignisparameter (raeumliche Gueltigkeiten)
	 * 
	 *  @return
	 * 	Status, 1 wenn die Daten verarbeitet wurden, negativ bei einem Fehler
	 */
	public int leseEreignisparameter( ClientDavInterface connection, String pid)
	{
		// The previous list is kept until neueEreignisParameter receives data, so on an error
		// status it still holds the last result.
		Empfaenger empfaenger = new Empfaenger( connection);
		
		String objektPid = pid;  
		String attributGruppePid = "atg.ereignisParameter";
		String aspektPid = "asp.parameterSoll";
		IDaVInfoKonsument consumer = this;
		
		m_datenStatusSync = -3;
		
		empfaenger.leseDavDatenSync(	objektPid, 	attributGruppePid, 
										aspektPid, null, 
										consumer);		
		Integer statusRelease = consumer.getDatenStatusSync();
		
		
		if (statusRelease.intValue() != 1)
		{
			String ausgabe = "";
			ausgabe = "Lese " + objektPid + " " + attributGruppePid + " " + aspektPid + ", status = " + statusRelease;						
			System.err.println( ausgabe);
		}
		
		return statusRelease;  
	}


	
	public GangLinieEl leseArchivDaten( 
			ClientDavInterface connection, String mq, Long zeitPkt)
	{
		
		String objektPid = mq;
		String attributGruppePid = "atg.verkehrsDatenKurzZeitMq";
		String aspektPid = "asp.analyse";
		
		// A null timestamp means the previous day. Any timestamp is then moved to its day start,
		// and the query spans from that start to start + 86399000 ms, one second before the next
		// day.
		if (zeitPkt == null)
		{
			// Vortag
			zeitPkt = (new Date()).getTime() - 86400000L; 
		}
		
		zeitPkt = UtlDateTime.getTagesanfang( zeitPkt);
		String anfang = null;
		String ende = null;
		
		anfang = UtlDateTime.zeit2String( zeitPkt);
		ende = UtlDateTime.zeit2String( zeitPkt + 86400000L - 1000L);
		
		MyLogger.logln("INFO", "Leses Archvidaten für " + objektPid + " von " + anfang + " bis " + ende);

		ArchivAnfrage archivAnfrage = new ArchivAnfrage( connection);
		
		Vector<ResultData> ergebnis = archivAnfrage.frageArchivSync(
				objektPid, attributGruppePid, aspektPid, null, anfang, ende);

		// The result is read from the field that the evaluation sets; it is null when the archive
		// returned nothing.
		auswertungVerkehrsDatenKurzZeitMq( ergebnis);
		
		return m_archivGanglinie;
		
	}

	/**
	 * Builds one GangLinieEl from all archive records. The object pid and the Ganglinie type come
	 * from the first record. Each record adds a GangPunkt with its data time, the unscaled QPkw
	 * value and 0. m_archivGanglinie is reset to null first and stays null for a null or empty
	 * vector.
	 */
	public void auswertungVerkehrsDatenKurzZeitMq( Vector<ResultData> ergebnis)
	{
		m_archivGanglinie = null;

		if ( (ergebnis == null) || (ergebnis.size() == 0) )
		{
			String ausgabe = "Keine Archivdaten empfagen";
			System.err.println( ausgabe);
			return;
		}

		
		ResultData resultData = null;
		String mqObjektPid = null;
		String ganglinienTypPid = null;
		
		
		resultData = (ergebnis.size() > 0) ? ergebnis.get(0) : null; 
		
		mqObjektPid = (resultData.getObject() != null) ? resultData.getObject().getPid() : null;
		ganglinienTypPid = 	((resultData.getDataDescription() != null) &&
				(resultData.getDataDescription().getAttributeGroup() != null)) ?
						resultData.getDataDescription().getAttributeGroup().getPidOrNameOrId() : null;
		
				
		GangLinieEl ganglinie = new GangLinieEl( mqObjektPid);
		ganglinie.m_ganlinieTypPid = ganglinienTypPid;
		
		for ( ResultData singleArchivData : ergebnis)
		{
			mqObjektPid= singleArchivData.getObject().getPid();
			
			/**
			 *	 Zeitpunkt aus der Antwort (MS)  
			 */
			Long zeitPkt = singleArchivData.getDataTime();
			
			Data nutzInfos = singleArchivData.getData();
			
			Long qPkwUnscaled = nutzInfos.getItem("QPkw").getItem("Wert").asUnscaledValue().longValue();
			
			// The interval length is set to 60 s on every record, so any non-empty answer yields
			// 60.
			ganglinie.m_intervallDauerSec = 60L;

			ganglinie.addWert( new GangPunkt( zeitPkt, qPkwUnscaled, 0L));						

			m_archivGanglinie = ganglinie; 				
		}		
	}

	
	
	public NbaGangLinie getNbaGangLinie()	{ return m_nbaGangLinie;}

	public HashMap<String, Float> getParamDiffGangLinie() {return m_paramDiffGangLinie;	}

	public ArrayList<String> getParamEreignisRaeumlGueltigkeiten()
		{return m_paramEreignisRaeumlGueltigkeiten;}
	
	public void setNbaGangLinie(NbaGangLinie nbaGangLinie)
	{
		m_nbaGangLinie = nbaGangLinie;
	}

	/**
	 * 	Gibt die Elemente der Liste durch Komma getrennt aus
	 */
	public String ausList( List<?> zeiger)
	{
		// Puts " ," before each element but the first, so [a, b, c] gives "a ,b ,c". An empty list
		// gives an empty string, and a null element throws NullPointerException.
		String ergebnis = "";
		
		Boolean erster = true;

		for (Object obj: zeiger)
		{
			if (erster)
				;
			else
			{
				ergebnis += " ,";
			}
			ergebnis += obj.toString();
			erster = false;
		}
		
		return ergebnis; 
	}
	
	
	/**
	 * Reads the spatial validities of one event object through a new test connection, prints the
	 * status and the list, then ends the JVM with exit code 1.
	 */
	public static void testLeseEreignisparameter(String pid)
	{
		TestIniDaV iniDaVO = new TestIniDaV();
		iniDaVO.init(null);
		int status = 0;
		
		GanglinienEmpfaenger emp = new GanglinienEmpfaenger();
		
		status = emp.leseEreignisparameter( iniDaVO.get_connection(), pid);
		System.out.println("lese raeuml. Gültigkeit, status=" + status);
		System.out.println(emp.ausList(emp.m_paramEreignisRaeumlGueltigkeiten));
		
		
		System.exit(1);
	}
	
	
	/**
	 * Reads one NbaGangLinie through a test connection and prints it, or prints a marker if the
	 * read left it null.
	 */
	public static void testleseNbaGanglinie()
	{
		MyLogger.init("c:/temp/schrott.txt::4");
		TestIniDaV iniDaVO = new TestIniDaV();
		iniDaVO.init(null);

		GanglinienEmpfaenger emp = new GanglinienEmpfaenger();
		
		// Still null here, since no read has run on this new instance.
		NbaGangLinie nbaGangLinie = emp.getNbaGangLinie();
		String nbaPid = "nba.mq.MQ_1.010_HFB_NO";
		
		emp.leseNbaGanglinie( iniDaVO._connection, nbaPid);
		
		nbaGangLinie = emp.getNbaGangLinie(); 
		if (nbaGangLinie != null)
			System.out.println(nbaGangLinie.ausStr(0));
		else
			System.out.println("Ganglinie NULL!!!");
		
	}
	
	
	public static void test1()
	{
		MyLogger.init("c:/temp/schrott.txt::4");
				
		testLeseEreignisparameter("ereignis.messe");
		
		TestIniDaV iniDaVO = new TestIniDaV();
		iniDaVO.init(null);

		GanglinienEmpfaenger emp = new GanglinienEmpfaenger();
		
		NbaGangLinie nbaGangLinie = emp.getNbaGangLinie();
		String nbaPid = "nba.mq.MQ_1.070_HFB_NO";
		
		nbaGangLinie = emp.getNbaGangLinie(); 
		if (nbaGangLinie != null)
			System.out.println(nbaGangLinie.ausStr(0));
		else
			System.out.println("Ganglinie NULL!!!");

		String nbaMqPid = "mq.MQ_1.070_HFB_NO";
		Long zeitPkt = UtlDateTime.string2Zeit("07.04.2008 00:00:05");
		
		emp.leseArchivDaten( iniDaVO.get_connection(), nbaMqPid, zeitPkt);
		
		System.exit(-1);
	}
	
	
	
	/**
	 * Runs only the event-parameter read, which ends the process itself.
	 */
	public static void main(String[] args)
	{
		testLeseEreignisparameter("ereignis.nw.messe");
	}
}
