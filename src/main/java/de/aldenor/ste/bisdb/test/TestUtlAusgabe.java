/*
 * Turns lists of road segments into debug text and writes them as rows of the DAV_DATEN table in
 * the database reached through the "DEBUG" wrapper. ausListDb gets that wrapper, may first clear
 * the rows of one configuration area, inserts each segment with its list index as SEQNO and
 * commits once at the end. Every delete and insert fetches and connects the wrapper again through
 * getDebugWrapper; when that yields null, the write is skipped without an error.
 */
package de.aldenor.ste.bisdb.test;

import de.aldenor.ste.bisdb.baudb.DbWrapper;
import de.aldenor.ste.bisdb.konifguration.StrassenSegment;
import de.aldenor.ste.bisdb.konifguration.TmcLocationPunkt;
import de.aldenor.ste.bisdb.libdb.ExeDbStatEx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Kleine Hilfsklasse zum Test-Ausgaben erstellen 
 */
public class TestUtlAusgabe {

	/**
	 * @param text
	 * @param liste
	 * @param zeilenart "K" klammert jedes Segment ein, sonst Trenner vor jedem Segment
	 */
	public static String ausListSegs(String text, LinkedList<StrassenSegment> liste, String zeilenart) {
		// The empty string stands in for a null text and is the default suffix when segments are
		// not bracketed.
		String mt = "";
		if(text == null){
			text = mt;
		}
		// A null list gives the prefix plus a marker instead of throwing.
		if(liste == null){
			return text + "  null - Liste";
		}
		String after = mt;
		String lkl = zeilenart;
		// Example: text "A", segments s1 and s2: with "K" this gives "A ((s1))  ((s2)) ", with ";"
		// it gives "A;s1;s2".
		if(lkl.equals("K")){
			lkl = " ((";
			after = ")) ";
		}
		
		StrassenSegment segment;
		for (Iterator<StrassenSegment> iterator = liste.iterator(); iterator.hasNext();) {
			segment = iterator.next();
			text = text + lkl + segment.toString() + after;
		}
		return text;
	}

	/**
	 * @param liste
	 * @param konfBereich 
	 * @param doIns 
	 */
	public static void ausListDb(LinkedList<StrassenSegment> liste, String konfBereich, boolean doIns) {
		// Returns before any delete or insert when no debug connection is available.
		DbWrapper wr = getDebugWrapper();
		if( wr==null ) return;
		// The area's old rows are deleted before the new rows are inserted.
		if( doIns ) delDbDavDaten(konfBereich);
		// The loop index becomes SEQNO, so the rows keep the list order starting at 0.
		for(int taste = 0; taste < liste.size(); taste++){
			insDbDavDaten(taste, konfBereich, liste.get(taste));
		}
		// One commit covers all the inserts, using the wrapper fetched at the start.
		wr.get_dbConn().commit();
	}

	/**
	 * @return verbundener Debug-Wrapper oder null
	 */
	public static DbWrapper getDebugWrapper() {
		DbWrapper wr = DbWrapper.getInstance("DEBUG");
		// Null when no instance exists, no URL is configured or connect reports failure.
		if( wr==null || wr.get_url() == null ) return null;
		if( wr.connect()==false ) return null;
		return wr;
	}

	/**
	 * @param konfBereich
	 */
	public static void delDbDavDaten(String konfBereich) {
		String sql = "delete from DAV_DATEN";
		String url = TestParams.__deb_urlDEBUG;
		// Without an area the delete has no condition and clears the whole table; quotes are
		// doubled, so O'Brien becomes 'O''Brien'.
		if(konfBereich != null && !konfBereich.equals(""))
			sql += " where KONF_BEREICH = '"+ konfBereich.replace("'", "''") + "'";
		// Also needs a non-empty debug URL in TestParams before anything is deleted.
		if(url == null || url.equals("")) return;
		DbWrapper wr = getDebugWrapper();
		if(wr != null) wr.updateDb(sql, false);
	}

	/**
	 * @param j
	 * @param konfBereich
	 * @param se 
	 */
	public static void insDbDavDaten(int j, String konfBereich, StrassenSegment se) {
		String tab = "DAV_DATEN";
		HashMap<String, Object> hs = new HashMap<String, Object>();
		hs.put("ID", se.getId());
		hs.put("SEQNO", j);
		// SEGMENT_ID is set only when the segment has a DAV object; otherwise SEGMENT_PID takes
		// the test PID.
		if(se.getDavObjekt() != null) {
			hs.put("SEGMENT_ID",   se.getDavObjekt().getId());
			hs.put("SEGMENT_PID", se.getDavObjekt().getPidOrNameOrId());
		}
		else {
			hs.put("SEGMENT_PID", se.getTestPid());		
		}
		hs.put("STRASSEN_NAMEN", se.getStrassenName());
		hs.put("TMC_RICHTUNG", se.getTmcRichtung());
		hs.put("BETRIEBS_KILOMETER", se.getBetriebsKilometer());
		hs.put("BLOCKNR", se.getblockNummer());
		hs.put("LAENGE", se.getLaenge());
		hs.put("AUSFAHRT_NUMMER", se.getAusfahrtNummer());
		hs.put("AUSFAHRT_NUMMER_NACH", se.getNachAusfahrtNummer());
		hs.put("STRASSEN_NAMEN_LANG", se.getStrassenNameLang());
		hs.put("KONF_BEREICH", konfBereich);
		hs.put("SEG_TYPE", se.getIsInneresStrassenSegment());
		hs.put("MYRICHTUNG", se.getMyRichtung());
		hs.put("MYKETTE", se.getMyKette());
		hs.put("MYKETTEPOS", se.getMyKettePos());
		hs.put("AUSFAHRT_NUMMER_VOR", se.getVorAusfahrtNummer());
		// VORG_COUNT is 0 when the segment has no predecessor list.
		int intv = 0;
		List<StrassenSegment> vorgaenger = null;
		if( (vorgaenger = se.getVorgaenger()) != null){
			intv = vorgaenger.size(); 
		}
		hs.put("VORG_COUNT", intv);
		// BEZ_AUSFAHRT stays null when the segment has no TMC point.
		String ausfahrtBez = null;
		TmcLocationPunkt tmcpunkt = se.getTmcPunkt();
		if( tmcpunkt != null){
			ausfahrtBez = tmcpunkt._ausfahrtBez;
		}
		hs.put("BEZ_AUSFAHRT", ausfahrtBez);
		DbWrapper wr = getDebugWrapper();
		if(wr != null) wr.insertDb(tab, hs, true);
		
	}
	/**
	 * @param j
	 * @param konfBereich
	 * @param se 
	 */
	public static void insDbDavDaten2(int j, String konfBereich, StrassenSegment se) {
		String tabnam = "DAV_DATEN";
		String stm = "[davdaten$]";
		// Holds the same columns as insDbDavDaten except AUSFAHRT_NUMMER_VOR and VORG_COUNT.
		HashMap<String, Object> hs = new HashMap<String, Object>();
		hs.put("ID", se.getId());
		hs.put("SEQNO", j);
		if(se.getDavObjekt() != null) {
			hs.put("SEGMENT_ID",   se.getDavObjekt().getId());
			hs.put("SEGMENT_PID", se.getDavObjekt().getPidOrNameOrId());
		}
		else {
			hs.put("SEGMENT_PID", se.getTestPid());		
		}
		hs.put("STRASSEN_NAMEN", se.getStrassenName());
		hs.put("TMC_RICHTUNG", se.getTmcRichtung());
		hs.put("BETRIEBS_KILOMETER", se.getBetriebsKilometer());
		hs.put("BLOCKNR", se.getblockNummer());
		hs.put("LAENGE", se.getLaenge());
		hs.put("AUSFAHRT_NUMMER", se.getAusfahrtNummer());
		hs.put("AUSFAHRT_NUMMER_NACH", se.getNachAusfahrtNummer());
		hs.put("STRASSEN_NAMEN_LANG", se.getStrassenNameLang());
		hs.put("KONF_BEREICH", konfBereich);
		hs.put("SEG_TYPE", se.getIsInneresStrassenSegment());
		hs.put("MYRICHTUNG", se.getMyRichtung());
		hs.put("MYKETTE", se.getMyKette());
		hs.put("MYKETTEPOS", se.getMyKettePos());
		String ausfahrtBez = null;
		TmcLocationPunkt tmcpunkt = se.getTmcPunkt();
		if( tmcpunkt != null){
			ausfahrtBez = tmcpunkt._ausfahrtBez;
		}
		hs.put("BEZ_AUSFAHRT", ausfahrtBez);
		DbWrapper wr = getDebugWrapper();
		if(wr != null){
			// Inserts through the statement key in stm on the wrapper's connection; this method
			// does not commit.
			ExeDbStatEx exe = new ExeDbStatEx(wr.get_dbConn());
			exe.exeInsBindDirect(stm, hs);
			exe = null;
		}
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {

	}

}
