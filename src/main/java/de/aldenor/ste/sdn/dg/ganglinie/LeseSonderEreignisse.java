package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.bisdb.test.TestIniDaV;
import de.aldenor.ste.sdn.dg.ganglinie.data.SonderEreignisseData;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.sdn.dg.lib.UtlAusgabe;
import de.aldenor.ste.sdn.dg.lib.UtlDateTime;
import de.aldenor.ste.sdn.dg.libDaV.EreignisKalenderAnfrage;
import de.aldenor.ste.sdn.dg.libDaV.EreignisKalenderAntwortData;
import de.aldenor.ste.sdn.dg.libDaV.EreignisKalenderAntwortData.EreignisInfo;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Reads the calendar events of one day, pairs each event's switch to traffic-valid with its next
 * switch back into a start/stop interval per event PID, and then attaches smoothing and spatial
 * validity parameters to every event found.
 */
public class LeseSonderEreignisse {

	// PID der globalen NBA Parameter, Default "nbaGlobalNw"
	private String												m_nbaGlobalPid	= "nbaGlobalNw";

	/** Verbindung zum Datenverteiler */
	private ClientDavInterface	m_connection;

	/**
	 * Speziell bei Debug Ausgaben
	 */
	private static final Debug						m_debug				= Debug.getLogger();

	/**
	 * wenn true werden die gelesenen Ereignisdaten mit Testdaten gefuellt.
	 */
	private Boolean												m_testen			= false;

	/**
	 * Wird zum Testen verwendet kann aber auch zum gezielten Berechnen von Tagen verwendet werden. Wenn null,
	 * wird der gestrige Tag verwendet.
	 */
	private Long															m_zpTag				=null;

	/**
	 * PID des Ereigniskalenders
	 */
	private String														m_kalPid			=null;
	
	/**
	 * Das gefundene Ereignis in die Liste addieren. Wir haben also ein Start und Ende.
	 * In DIESER Phase sind Ereignisse dann "gueltig"
	 * 
	 * @param list
	 *            in diese Liste wird ggf. das neue hinzugefuegt
	 * @param ereignisPid
	 *            Ereignis PID
	 * @param zeitStart
	 *            Startzeit
	 * @param zeitStopp
	 *            Endzeit
	 */
	private void addSonderEreignis(HashMap<String, SonderEreignisseData> list, String ereignisPid, Long zeitStart, Long zeitStopp) {
		// An interval without both ends is dropped, and no map entry is created for it.
		if (zeitStart == null || zeitStopp == null) {
			return;
		}

		SonderEreignisseData	se			= null;
		String							ereignisTypPid;

		// There is one entry per event PID. Further intervals of the same event are appended, so
		// the start and stop lists grow together and index i of both forms one interval.
		if (list.containsKey(ereignisPid)) {
			se = list.get(ereignisPid);
		}
		else {
			se = new SonderEreignisseData();
			se.setEreignisPid(ereignisPid);
			list.put(ereignisPid, se);
		}

		se.getZbStarts().add(zeitStart);
		se.getZbStopps().add(zeitStopp);

		// hole ereigniseigenschaften
		DataModel model = m_connection.getDataModel();
		// The event type is read again from configuration for every interval; the last read is
		// what stays on the entry.
		AttributeGroup atg = model.getAttributeGroup("atg.ereignisEigenschaften");
		Data data = model.getObject(ereignisPid).getConfigurationData(atg);

		/*
		 * PID des Ereignistyps ermitteln
		 */
		ereignisTypPid = data.getItem("EreignisTypReferenz").asTextValue().getValueText();
		se.setEreignisTypPid(ereignisTypPid);

	}

	public LeseSonderEreignisse(ClientDavInterface connection, String nbaGlobalPid, Long zpTag, String kalPid,Boolean testen) {
		m_connection = connection;
		// A null PID falls back to the same value as the field default.
		m_nbaGlobalPid = ((nbaGlobalPid == null) ? "nbaGlobalNw" : nbaGlobalPid);
		m_zpTag = zpTag;
		m_testen=testen;
		m_kalPid=kalPid;
	}

	/**
	 * Liest alle Sonderereignisse von "gestern" (wenn zpTag==null, sonst ab zpTag).
	 * Ergebnis in Parameter <code>list</code>.
	 * 
	 * @param list
	 *            Liste wird mit Sonderereignisse gefuellt
	 * @param zpTag
	 *            der Tag auf den sich die Anfrage bezieht. Wenn null, wird er bestimmt.
	 * @return false<--Irgendein Fehler und true bei Erfolg
	 */
	private Boolean leseSonderEreignisseVonGestern(HashMap<String, SonderEreignisseData> list, Long zpTag) {

		EreignisKalenderAnfrage mykal = new EreignisKalenderAnfrage(m_connection, m_kalPid);
		long anf, end, zeitpunkt;


		/*
		 * Nimmt den uebergebenen Tag Zeitpunkt
		 */
		if (zpTag == null) {
			zeitpunkt = (new Date()).getTime();
			// 86400 * 1000 = 86,400,000 ms, one day back from now. This still fits in int.
			zeitpunkt -= 86400 * 1000; // gestern
		}
		else {
			zeitpunkt = zpTag.longValue();
		}
		anf = UtlDateTime.getTagesanfang(zeitpunkt);
		// The query runs from getTagesanfang up to 1000 ms before the value of getTagesende for
		// that start.
		end = UtlDateTime.getTagesende(anf) - 1000;

		EreignisKalenderAntwortData antwort = mykal.simpleAnfrageSync(anf, end);
		mykal.dispose();

		// A null answer and an empty answer both print this warning. Only null returns false; an
		// empty answer goes on and yields true with nothing added.
		if (antwort == null || antwort.getEreignisInfos().size() == 0) {
			// es stehen keine Ereignisse zur Verfuegung, ist eigentlich ok.
			String anfStr = UtlDateTime.zeit2String(anf);
			String endStr = UtlDateTime.zeit2String(end);
			String str = "Warnung, LeseSonderEreignisse: " + "Keine Ereignisse zwischen" + anfStr + " und " + endStr + ".";
			System.err.println(str);

		}

		if (antwort == null) {
			return false;
		}

		String message = "Ereignisse:";
		for (EreignisInfo element:antwort.getEreignisInfos()){
			message+=element.toString()+"\n";
			MyLogger.logln("EREIGNISSE", message);
		}
		
		
		// When testing is on, the answer is filled with test data before extraction, so test data
		// takes part in the pairing.
		if (m_testen) {
			antwort.fuelleMitTestdaten();
		}

		extrahiereSonderereignisse(antwort.getEreignisInfos(), list);

		return true;
	}


	
	/**
	 * Die ermittelten Sonderereignisse in die Liste eintragen
	 * @param eInfoListe Liste aus den Antworten des Kernsystems
	 * @param liste Liste der Ereignisse
	 */
	public void extrahiereSonderereignisse(ArrayList<EreignisInfo> eInfoListe, HashMap<String, SonderEreignisseData> liste){
		/*
		 * Alle verschiedenen ereignisPIDs ermitteln
		 */
		boolean ereignisGuelig = false;
		Long zeitStart = null;
		
		// The distinct event PIDs are collected in first-seen order, which fixes the order in
		// which intervals are added.
		ArrayList<String> ereigPids=new ArrayList<String>();
		
		for (EreignisInfo element:eInfoListe){
			String pid=element.getEreignisPid();
			if (!ereigPids.contains(pid)){
				ereigPids.add(pid);
			}
		}
		
		/*
		 * Dann alle Ereignise des Kalenders der Reihe nach durchgehen.
		 * Der Anfang und das Ende von einem Ereignis kann auseinander liegen,
		 * also muessen wir die Ereginisse "zusammensetzen".
		 */
		for (String ereigPid:ereigPids){
			// Pairing state is reset for each PID. Entries are taken in list order: a repeated
			// valid entry keeps the first start, an invalid entry without an open start is
			// ignored, and a start with no later invalid entry yields nothing. For example, valid
			// at 8:00, valid at 9:00 and invalid at 10:00 give one interval from 8:00 to 10:00.
			ereignisGuelig=false;
			zeitStart=null;
			
			for (EreignisInfo element:eInfoListe)
			{
				if (!element.getEreignisPid().equals(ereigPid))
					continue;
				
				if ((element.getVerkehrlGuelig()) && (!ereignisGuelig))
				{
					// das Ereignis wird "guelig", der Zeitpunkt ist die Startzeit
					ereignisGuelig=true;
					zeitStart=element.getZeitpunkt();
				}
				if ((!element.getVerkehrlGuelig()) && (ereignisGuelig))
				{
					ereignisGuelig=false;
					addSonderEreignis(liste, ereigPid, zeitStart, element.getZeitpunkt());
					
				}

			}
		}		
	}
	
	
	/**
	 * Erzeugt die Liste der Sonderereignisse des Tages (gestern oder m_zpTag)
	 * und fuellt ferner noch Glaettungsparameter und RaeumlicheGueltigkeitParameter.
	 * 
	 * @param list 
	 * @return false wenn Fehler und true bei Erfolg
	 */
	public Boolean erzeugeSonderEreignisListeMain(HashMap<String, SonderEreignisseData> list) {


		// The boolean result is not used here; success is judged only by whether the list holds
		// any event afterwards.
		leseSonderEreignisseVonGestern(list, m_zpTag);

		// Parameters are read only when at least one interval was found; otherwise the method
		// returns false.
		if ((list == null) || (list.size() == 0) ) {
			return false;
		}
		
		
		Float timeGlaettung = null;
		float defaultWert=0;

		/*
		 * Die Parameter lesen
		 */
		GanglinienEmpfaenger extra=new GanglinienEmpfaenger();
		extra.leseNbaGlobalParameteDiffGangTyp(m_connection, m_nbaGlobalPid);

		/*
		 * ermittle DEFAULT Parameter
		 */
		timeGlaettung= extra.getParamDiffGangLinie().get("DEFAULTPARAM");
		// Without a DEFAULTPARAM entry, the default smoothing value is 0.05.
		if (timeGlaettung==null)
			defaultWert=(float) 0.05;
		else
			defaultWert=timeGlaettung;
		
		for (SonderEreignisseData element:list.values()){
			// The lookup is by event type PID. Types without their own entry get the default.
			timeGlaettung=extra.getParamDiffGangLinie().get(element.getEreignisTypPid());
			//Wenn es diesen ereignisTyp nicht gibt, nehme den Default
			if (timeGlaettung==null){
				timeGlaettung=defaultWert;
			}
			element.setParameterGlaettung(timeGlaettung);
		}

		/*
		 * Ferner noch RaeumlicheGueltigkeitParameter fuellen
		 */
		for (SonderEreignisseData element:list.values()){
			// Each event uses a fresh receiver. Only a return value of 1 sets the spatial
			// validity; otherwise the entry keeps its previous value.
			extra = new GanglinienEmpfaenger();
			String ereignisPid=element.getEreignisPid();
			if (extra.leseEreignisparameter(m_connection, ereignisPid)==1)
				element.setParamEreignisRaeumlGueltigkeiten(extra.getParamEreignisRaeumlGueltigkeiten());
		}
		
		MyLogger.logln("SONDEREREIG", UtlAusgabe.ausStrSonderEreignisse(list));
		
		return true;
	}

	
	
	

	/**
	 * main Main Programm um das Lesen von Ereignisdaten zu testen
	 */
	public static void testLeseSondereireignisse() {
		TestIniDaV testdav=new TestIniDaV();
		testdav.init(null);
		HashMap<String, SonderEreignisseData> list = new HashMap<String, SonderEreignisseData>();

		Boolean testen=false;
		String kalPid=testdav.get_connection().getDataModel().getConfigurationAuthority().getPidOrId();
		String nbaGlobalPid=null;
		long zpTag=UtlDateTime.string2Zeit("02.03.2010 02:00:00");

		LeseSonderEreignisse lese=new LeseSonderEreignisse(testdav.get_connection(), nbaGlobalPid, zpTag, kalPid, testen);
		lese.erzeugeSonderEreignisListeMain(list);

		
		String message="Sonderereignisse am "+UtlDateTime.zeit2String(zpTag);
		message+=",nbaKonfigPid="+nbaGlobalPid;
		message+=",m_kalPid="+kalPid;
		System.err.println(message);
		System.out.println(UtlAusgabe.ausStrSonderEreignisse(list));
		
		System.exit(-1);
	}


	
	/**
	 * jtest main
	 * 
	 * @param args
	 */
	public static void main(String[] args) {


		testLeseSondereireignisse();
		
		System.exit(-1);
	}
	
}
