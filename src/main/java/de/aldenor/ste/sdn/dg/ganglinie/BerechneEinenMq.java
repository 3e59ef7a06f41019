/*
 * Updates the difference curves stored for one nba measurement cross-section and sends them back.
 * The constructor runs everything at once. leseGanglinien first fills the standard, archive and
 * nba curve fields that the later steps read, so it must succeed before anything else runs. For
 * each event type that the parameter object hands out, bearbeiteEineGanglinie builds archive minus
 * standard and limits it to that type's time ranges. It then subtracts the curves of the other
 * event types, and fortschreibenDiffGanglinie merges the result into the stored curve. All results
 * collect in one copied data record, which is sent once at the end.
 */
package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.dg.ganglinie.data.GangLinieEl;
import de.aldenor.ste.sdn.dg.ganglinie.data.NbaGangLinie;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.sdn.dg.lib.UtlDateTime;
import de.aldenor.ste.sdn.dg.libDaV.SenderSync;
import de.aldenor.ste.sdn.dg.testDiffGanglinie.TestNbaGangLesSchreibLoe;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;

/**
 * Verwaltet eine Messquerschnittganglinie aus Sicht der Dauerganglinie
 * <p>
 * Liest die Standard-, Archivganglinie und nba-Ganglinie zu einem nbaMq,
 * schreibt nach Ganglinienalgorithmus die Differenzganglinie fort und schreibt Ganglinien in nba zurück
 * 
 */
public class BerechneEinenMq
{
	
	/**
	 * Debug-Logger
	 */
	private static final Debug m_debug = Debug.getLogger();
	
	/**
	 * Verbindung zum Daten-Verteiler
	 */
	private ClientDavInterface m_connection = null;
	
	/**
	 * nba-Ganglinie, enthaelt die fortzuschreibenden Differenzganglinien
	 */
	private NbaGangLinie	m_nbaGangLinie	= null;
	
	/**
	 * aktuelle Tagesganglinie aus der Archivschnittstelle
	 */
	private GangLinieEl	m_archGanglinie	= null;

	/**
	 * aktuelle Standardganglinie
	 */
	private GangLinieEl	m_stdGanglinie	= null;
	
	/**
	 * Holds the parameters and also the iteration state: setNextBearb marks each event type as
	 * done, so one instance drives a single pass over its event types.
	 */
	private BerechneEinenMqParamData	m_berechneEinenMqParamData 			= null;


	/**
	 * Tag fuer die Archivabfrage
	 */
	private Long 		m_zpTag				= null;
	
	
	/**
	 * Konstruktor/init, startet die Berechnung und sendet das Ergebnis
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param berechneEinenMqParamData
	 *            Parameter der Berechnung
	 * @param zpTag
	 *            Tag fuer die Archivabfrage
	 */
	public BerechneEinenMq(ClientDavInterface connection, BerechneEinenMqParamData berechneEinenMqParamData, Long zpTag)
	{
		m_connection = connection;
		m_berechneEinenMqParamData = berechneEinenMqParamData;
		m_zpTag = zpTag;
		
		// Runs synchronously with sending enabled; the result code is dropped, so a failed read
		// only shows in the logs and nothing is sent.
		berechneEinenMqMain(true);
	}
	
	/**
	 * Liest Standard-, Archiv- und nba-Ganglinie fuer die Fortschreibung
	 * 
	 * @param pid
	 *            Pid des nbaMq
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @return 1 = OK, -1 = Fehler
	 */
	private int leseGanglinien(String pid, ClientDavInterface connection)
	{
		GanglinienEmpfaenger 	ganlinienEmpf 	= null;
		ganlinienEmpf = new GanglinienEmpfaenger();				
	
		if (pid.toString()=="nba.mq.MQ_4n_4a_HFB_NO") {
			int haltepunkt = 1;
		}
		if(pid.equals("nba.mq.MQ_4n_4a_HFB_NO")) {
			int haltepunkt = 1;
		}
		
		// Any result other than 1 counts as failure; the standard curve is then taken from the
		// receiver's field.
		int erfolg = ganlinienEmpf.leseGanglinienAuswahl(connection, pid);
		if (erfolg != 1)
		{
			MyLogger.logln("WARNING", pid + ": Fehler beim Lesen der StdGanglinie"); // ERROR LOGGING
			return -1;
		}
		
		m_stdGanglinie = ganlinienEmpf.m_stdGanglinie;
		// The standard curve's interval is the reference grid that the archive curve and every
		// parallel and stored curve are later set to.
		Long intervallDauerSec = m_stdGanglinie.m_intervallDauerSec;
		String testPid = "mq.MQ_1.070_HFB_NO";

		// The archive query needs the pid of the real cross-section, which is resolved from the
		// nba object's configuration, plus m_zpTag, which may be null as in testUndBeispielMain.
		m_archGanglinie = ganlinienEmpf.leseArchivDaten(connection, nbaMqPidToMqPid(pid, m_connection.getDataModel()), m_zpTag);
		
		// Returning -1 here makes berechneEinenMqMain stop before any record is built or sent.
		if (m_archGanglinie == null || m_archGanglinie.getWerte().size() == 0)
		{
			String meld = pid + ": Archivdaten konnten nicht gelesen werden";
			System.err.println(meld); // ERROR LOGGING
			MyLogger.logln("WARNING", meld); // ERROR LOGGING
			m_debug.warning(meld);
			return -1;
		}
		String strM 			= m_archGanglinie == null ? "null" : m_archGanglinie.toString();
		
		// Korrektur fehlerhafter archDaten->Ganglinien-Daten
		if(m_archGanglinie.m_intervallDauerSec != intervallDauerSec) {
			// Aligns the archive interval with the standard one so that the subtraction in
			// bearbeiteEineGanglinie runs on the same interval.
			if(intervallDauerSec != null)
				m_archGanglinie.setIntervallDauer(intervallDauerSec);
		}		
		
		ganlinienEmpf.leseNbaGanglinie(connection, pid);
		// The nba curve carries the stored difference curves per event type, which are looked up
		// both as parallel events and as the curve to update.
		m_nbaGangLinie = ganlinienEmpf.getNbaGangLinie();
		
		if (m_nbaGangLinie == null)
		{
			System.err.println(pid + ": NBA Ganglinie kann nicht gelesen werden");
			return -1;
		}
		return 1;
	}


	/**
	 * Bildet die Differenz Tages- minus Standardganglinie, begrenzt sie auf die Zeitbereiche,
	 * subtrahiert die Parallelereignisse und schreibt die Differenzganglinie fort
	 * 
	 * @return fortgeschriebene Differenzganglinie oder null
	 */
	private GangLinieEl bearbeiteEineGanglinie()
	{
		String			bezMq			= m_berechneEinenMqParamData.getMqNbaPid();
		long intervallDauerSec = m_stdGanglinie.m_intervallDauerSec;

		GangLinieEl	diffGangX = m_archGanglinie.subtrahiereGangLinie(m_stdGanglinie, true, true, false, false, false);
		// An empty difference ends only this event type: the caller skips null and goes on with
		// the remaining types.
		if (diffGangX == null || diffGangX.getWerte().size() == 0)
		{
			System.err.println(bezMq + ": diffGangA enthält keine Datensätze");
			return null;
		}

		ArrayList<Long> tmpZbStarts = m_berechneEinenMqParamData.getTmpZbStarts();
		ArrayList<Long> tmpZbStopps = m_berechneEinenMqParamData.getTmpZbStopps();
			
		// Limits the difference to the current event type's time ranges, using the same marker
		// value as the trace copies below.
		diffGangX.setStutzpunkteCapAusserhalb(tmpZbStarts, tmpZbStopps, -100001L);

	
		String s = "";
		// Level 0 unless TRACEGANGS is logged; the trace text is still built and passed to
		// MyLogger either way.
		int detailDebugAusgabe = 0;
		
		if (MyLogger.isKategorieLogged("TRACEGANGS"))
		{
			detailDebugAusgabe = 2;
			// The capping for the trace output is applied to clones, not to m_archGanglinie or
			// m_stdGanglinie.
			GangLinieEl ganglinieATest = (GangLinieEl) m_archGanglinie.clone();				
			ganglinieATest.setStutzpunkteCapAusserhalb(tmpZbStarts, tmpZbStopps, -100001L);
			GangLinieEl stdGanglinieTest = (GangLinieEl) m_stdGanglinie.clone();
			stdGanglinieTest.setStutzpunkteCapAusserhalb(tmpZbStarts, tmpZbStopps, -100001L);
			
			String s1Daten = m_berechneEinenMqParamData.ausAktParam();
			s  = s1Daten + 
									ganglinieATest.ausStr(detailDebugAusgabe, "Tagesganglinie") + 
									stdGanglinieTest.ausStr(detailDebugAusgabe, "Standardganglinie") +
									diffGangX.ausStr(detailDebugAusgabe, "Diffgang1 (Ta-St)/cap");
		}

		s += "\n Parallel-Ganglinien subtrahieren\n";

		// Parallelganglinien subtrahieren
		for (String ereigTyp: m_berechneEinenMqParamData.getTmpPidEreignisTypen())
		{
			// When no curve exists yet for this parallel type, a new one is built at the standard
			// interval from the current time, so the subtraction still runs. An existing curve is
			// cloned, so the shifting and capping below are not applied to the stored curve
			// object.
			GangLinieEl ereigGang = m_nbaGangLinie.getGangZuEreigTypPid(ereigTyp, 1);
			if(ereigGang == null) {
				ereigGang = new GangLinieEl(bezMq);
				ereigGang.fuelleStuetzpunkteT(intervallDauerSec, (new Date()).getTime(), -100001L, 0L, 0L);
				ereigGang.m_ganlinieTypPid = "noch nicht vorh.";
			} else {
				ereigGang = (GangLinieEl) ereigGang.clone();
			}
				
			ArrayList<Long> zbTmpStopps = m_berechneEinenMqParamData.getZbStopps(ereigTyp);
			ArrayList<Long> zbTmpStarts = m_berechneEinenMqParamData.getZbStarts(ereigTyp);				
			// Shifting and capping happen only when the parallel type has both start and stop
			// lists; otherwise its curve is subtracted unchanged.
			if (zbTmpStarts.size() > 0 && zbTmpStopps.size() > 0)
			{
				// Parallelereignisse anpassen an Abfragezeitraum: verschieben und alles außerhalb auf capped(kein-Wert) setzen
				long testwz = UtlDateTime.getTagesanfangDiff(zbTmpStarts.get(0));
				ereigGang.verschiebeStutzpunkte(testwz);
				ereigGang.setStutzpunkteCapAusserhalb(zbTmpStarts, zbTmpStopps, -100004L);
			}
			
			if (ereigGang.m_intervallDauerSec.longValue() != intervallDauerSec)
			{
				ereigGang.setIntervallDauer(intervallDauerSec);
			}
			s = s + ereigGang.ausStr(detailDebugAusgabe, "Parallelereignis " + ereigTyp);
			// Each parallel type is subtracted in turn, and diffGangX is replaced by each
			// intermediate result.
			diffGangX = diffGangX.subtrahiereGangLinie(ereigGang, true, true, false, true, false);
			s = s + diffGangX.ausStr(detailDebugAusgabe, "Diffgang nach Addition Parallelereignis " + ereigTyp);
		}
		// The whole accumulated trace text goes out in a single log call.
		MyLogger.logln("TRACEGANGS", s);
		
		ArrayList<Long> tmpZbStarts1 = m_berechneEinenMqParamData.getTmpZbStarts();		
		if (tmpZbStarts1.size() > 0)
		{
			// Shifts by the negated value obtained for the first start of the current event type;
			// with no time ranges there is no shift.
			long testvt = UtlDateTime.getTagesanfangDiff(tmpZbStarts1.get(0));
			diffGangX.verschiebeStutzpunkte(-testvt);
		}
		MyLogger.logln("TRACEGANGS", diffGangX.ausStr(detailDebugAusgabe, "Diffgang2 (Ta-St)/cap/versch"));
		
		// Fortzuschreibende Differenzganglinie in nba-Datensatz suchen oder ggf. neu anlegen (-> result)
		GangLinieEl	resultDiffGang	= fortschreibenDiffGanglinie(m_nbaGangLinie, diffGangX, m_berechneEinenMqParamData);
		// The returned curve is already held in m_nbaGangLinie, whether it was updated or newly
		// added.
		MyLogger.logln("TRACEGANGS", resultDiffGang.ausStr(detailDebugAusgabe, "fortgeschriebene Diffgang "));
		
		return resultDiffGang;
	}
	


	/**
	 * Holt die Differenzganglinie zum aktuellen Ereignistyp aus der nba-Ganglinie und schreibt sie
	 * mit den neuen Werten fort; fehlt sie, wird sie neu angelegt
	 * 
	 * @param nbaGangLinie
	 *            nba-Ganglinie
	 * @param diffGang
	 *            neue Differenzganglinie
	 * @param berechneEinenMqParamData
	 *            Parameter der Berechnung
	 * @return fortgeschriebene oder neu angelegte Differenzganglinie
	 */
	private GangLinieEl fortschreibenDiffGanglinie(NbaGangLinie nbaGangLinie, GangLinieEl diffGang, BerechneEinenMqParamData berechneEinenMqParamData)
	{
		// Parameterglaettung
		Float parameterGlaettung = m_berechneEinenMqParamData.getParameterGlaettung();

		// Set by the caller's last setNextBearb; this is the event type whose stored curve is
		// updated.
		String	ereignisTypId = m_berechneEinenMqParamData.getTmpPidEreignisTyp();

		GangLinieEl diffGangXD = nbaGangLinie.getGangZuEreigTypPid(ereignisTypId);
		long intervallDauerSec = diffGang.m_intervallDauerSec.longValue();
		
		// No stored curve for this event type: a new one is created with index -1 and type 1,
		// takes the new points and merge time, and is added to m_nbaGangLinie, the same object the
		// caller passes.
		if (diffGangXD == null)
		{
			// Keinen Datensatz gefunden: Neuen fuellen
			GangLinieEl diffGangX = new GangLinieEl(nbaGangLinie.getNbaMqPid());
			diffGangX.m_ereignisTypPid 		= ereignisTypId;
			diffGangX.m_ind_nba_gang 	= -1;
			diffGangX.m_intervallDauerSec = intervallDauerSec;
			diffGangX.m_ganglinienTyp = 1;
			diffGangX.setStutzpunkteVon(diffGang, true);
			diffGangX.setLetzteVerschmelzungMs((new Date()).getTime());			
			m_nbaGangLinie.addGanglinie(diffGangX);
			return diffGangX;
		}

		int detailDebugAusgabe = 0;
		if (MyLogger.isKategorieLogged("TRACEGANGS"))
		{
			detailDebugAusgabe = 2;
		}
		MyLogger.logln("TRACEGANGS", diffGangXD.ausStr(detailDebugAusgabe, "forzuschreibende Diffgang " + ereignisTypId));		
		
		// Anpassung des Intervallwertes
		if (diffGangXD.m_intervallDauerSec.longValue() != intervallDauerSec)
		{	diffGangXD.setIntervallDauer(intervallDauerSec);
		}
		
		// Merges the new difference into the stored curve using the smoothing parameter, which is
		// 0 if setParameterGlaettung was never called.
		diffGangXD.setDiffGangFortschreiben(diffGang, parameterGlaettung, true);
		return diffGangXD;
	}
	
	/**
	 * Main Methode fuer Aufruf durch Berechnung DauerGanglinie
	 * 
	 * @param sendeDaten
	 *            true = Ergebnis an die nba senden
	 * @return 1 = OK, -1 bei Fehler
	 */
	private int berechneEinenMqMain(Boolean sendeDaten)
	{
		
		String nbaPid = m_berechneEinenMqParamData.getMqNbaPid();
	
		String loggInfo = "Fortschreibung DiffGanglinie zu " + nbaPid;
		m_debug.info(loggInfo);
		MyLogger.logln("DIFFVERLAUF", loggInfo);
		if (leseGanglinien(nbaPid, m_connection) != 1)
		{
			return -1;
		}
		
		NbaGanglinieSenden nbaGanglinieSenden = new NbaGanglinieSenden(m_connection);
		ResultData nbaGangEmpfRData	= m_nbaGangLinie.getRdata();
		// A modifiable copy of the received record; each sendenVorbereiten call returns the
		// updated data, which is fed into the next call, so all event types end up in one record.
		Data nbaGanglinieSendData = m_nbaGangLinie.getRdata().getData().createModifiableCopy();		
		
		
		// Mehrere Bearbeitungsdurchlaeufe
		while (m_berechneEinenMqParamData.setNextBearb())		
		{
			// Each pass handles one event type; setNextBearb also sets the temporary time ranges
			// and parallel list read in bearbeiteEineGanglinie. The order follows HashMap
			// iteration and is not fixed.
			boolean deb_leEreigGang  = MainGlobDiffGang._deb_loeEreigGang;

			// Loeschen zu Testzwecken, derzeit abgeschaltet
			if (false && deb_leEreigGang)
			{
				loggInfo = ("Loesche DiffGanglinie zu " + nbaPid + "/" + m_berechneEinenMqParamData.getTmpPidEreignisTyp());
				m_debug.info(loggInfo);
				MyLogger.logln("VERLAUF0", loggInfo);
				Debug.getLogger().info(loggInfo);				
				// Zu Testzwecken vor-loeschen incl. statistik
				TestNbaGangLesSchreibLoe.testLoescheAusNbaGanglinie(m_connection, nbaPid, m_berechneEinenMqParamData.getTmpPidEreignisTyp());
				continue;
			}
			loggInfo = ("Fortschreibung DiffGanglinie zu " + nbaPid + "/" + m_berechneEinenMqParamData.getTmpPidEreignisTyp());
			m_debug.info(loggInfo);
			MyLogger.logln("DIFFVERLAUF", loggInfo);
			
			// Eine Ganglinie: Archiv holen subtrahieren
			GangLinieEl ganglinie = bearbeiteEineGanglinie();	
			
			// Only the empty-difference case yields null; that event type then leaves the record
			// unchanged.
			if(ganglinie != null) {
				// Ganglinie fuer das Senden in die NBA vorbereiten
				nbaGanglinieSendData = nbaGanglinieSenden.sendenVorbereiten(nbaGanglinieSendData, ganglinie);				
			}
		}		
		//Alle Ganglinien geschrieben: Senden
		DataDescription dataDescription = new DataDescription(nbaGangEmpfRData.getDataDescription().getAttributeGroup(),
				m_connection.getDataModel().getAspect("asp.parameterVorgabe"));		
		
		// The record to send uses the received object and attribute group, the aspect
		// asp.parameterVorgabe and the current connection time.
		ResultData dataDatensatzSupersSenden = new ResultData(nbaGangEmpfRData.getObject(), dataDescription,
				m_connection.getTime(), nbaGanglinieSendData);
		
		SenderSync sst = new SenderSync(m_connection);
		
		// With sendeDaten false the record is still built, but it is not sent.
		if(sendeDaten) {		
			sst.sendA(dataDatensatzSupersSenden, true);
		}
		
		// Returns 1 even when no event type produced a curve.
		return 1;
	}
	
	

	/**
	 * Test- und Beispiel-Main
	 */
	public static void testUndBeispielMain(ClientDavInterface connection)
	{
		String nbaMqLesen  = "nba.mq.MQ_1.070_HFB_NO";	 
		BerechneEinenMqParamData berechneEinenMqParamData = new BerechneEinenMqParamData(nbaMqLesen);

		String ereignisTypPid = "ereignisTyp.ostersonntag";
		berechneEinenMqParamData.addEreigTypPid(ereignisTypPid);								
		// One event type with one range from 10:00 to 12:00. setNextBearb picks it, and the
		// parallel list is empty, so no subtraction loop runs. The difference is capped outside
		// 10:00 to 12:00 and merged.
		berechneEinenMqParamData.addZeitbereich(ereignisTypPid, UtlDateTime.string2Zeit("13.05.2008 10:00:00"), UtlDateTime.string2Zeit("13.05.2008 12:00:00"));
		
		String ausgabeVor = "Ausgabe nba Ganglinie vor Fortschreibung:\n" + TestNbaGangLesSchreibLoe.testStatShowNbaGanglinie(connection, nbaMqLesen, 0);
		
		// Passing null as the day goes straight into the archive query.
		BerechneEinenMq berechneEiMq = new BerechneEinenMq(connection, berechneEinenMqParamData, null);

		MyLogger.logln("NBAGANG", "Ausgabe nba Ganglinie nach Fortschreibung:\n" + TestNbaGangLesSchreibLoe.testStatShowNbaGanglinie(connection, nbaMqLesen, 1));
	}
	
	
	public String nbaMqPidToMqPid(String nbaPid, DataModel model){

		String mqPid = null;		
		String txt = "lese nbaMq zu Pid." + nbaPid;
		// Each failing step returns null with a warning: a missing object, missing configuration
		// data, or a missing reference in MessQuerschnittReal.
		SystemObject obj = model.getObject(nbaPid);

		if(obj == null){
			String meld = txt + "liefert null";
            Debug.getLogger().warning(meld);
			return null;
		}
		// Read config data
		AttributeGroup atg = model.getAttributeGroup("atg.nbaMessQuerschnitt");	
		Data configData = obj.getConfigurationData(atg);
		if(configData != null){
			// The pid of the referenced object is the pid of the real cross-section whose archive
			// is queried.
			Data.ReferenceValue systemObjRef = configData.getReferenceValue("MessQuerschnittReal");
			if(systemObjRef != null){
				mqPid = systemObjRef.getSystemObject().getPid();			
			}
		}
		if(mqPid == null) {
			String meld = "mqPid zu nbqMqPid(" + nbaPid + ") nicht ermittelbar.";
            Debug.getLogger().warning(meld);			
		}

		return mqPid;
	}

	public static void main(String[] args)
	{
	}

	
}
