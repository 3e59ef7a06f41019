/*
 * Reads construction-site rows from table BAUSTELLENDATEN through the shared DbWrapper instance
 * named "BIS_LESER", filtered by collected BAU_NR values and an optional BAB_NR. A caller first
 * adds filters on an instance, then calls selBaustelle, which connects, hands the open connection
 * to selBaustelleInt and closes it again. selBaustelleInt assembles the SQL text, binds the street
 * name, sets the Java type of each fetched column, runs the select and logs the rows. The
 * DbWrapper instance must already carry a URL, which the test routine sets before selecting; the
 * static _isFirstSelect flag is shared by all instances.
 */
package de.aldenor.ste.bisdb.baudb;

import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.libdb.ExeDbStat;
import de.aldenor.ste.bisdb.libdb.IDbConnection;
import de.aldenor.ste.bisdb.libdb.ShowExeErg;
import de.aldenor.ste.bisdb.main.MainGlobParams;
import de.aldenor.ste.bisdb.test.TestParams;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Klasse: SelDbBaustellen
 * 
 * Beschreibung: Selektiert Baustellen 
 * 
 * 
 */

public class SelDbBaustellen {


	/** Debug-Logger */
	private static final Debug _debug = Debug.getLogger();

	
	/**
	 * test und Beispiel
	 */
	public static ArrayList<HashMap <String,Object>> testUndBsp_selBaustelle(String urlKenn) {

		
		String url;
		
		// Only "ORA" and "ODBC" pick their own test URL; "SQLS" and any other tag both use the
		// SQLS URL.
		if(urlKenn.equalsIgnoreCase("ORA"))
			url = TestParams.__urlORA;
		else if(urlKenn.equalsIgnoreCase("ODBC"))
			url = TestParams.__urlODBC;
		else if(urlKenn.equalsIgnoreCase("SQLS"))
			url = TestParams.__urlSQLS;
		else
			url = TestParams.__urlSQLS;
		
		// The URL only takes effect if this call creates the instance, and that attempts a test
		// connection. selBaustelle later fetches the same instance by name alone.
		DbWrapper.getInstance("BIS_LESER", url);
		
		
		
		SelDbBaustellen selDbBaustellen = new SelDbBaustellen();
		// The three numbers end up OR-combined in the where clause.
		selDbBaustellen.add_selfi_baunummer("2009000000279");
		selDbBaustellen.add_selfi_baunummer("2008000001354");
		selDbBaustellen.add_selfi_baunummer("2007000001013");
		
		ArrayList<HashMap <String,Object>> retAL = selDbBaustellen.selBaustelle();	
		
    	// A null result means the connect or the select failed.
    	System.out.println("\nRet=" + ((retAL != null)?(retAL.size()):" Fehler"));
		ShowExeErg.ausRowsAlHm(retAL );		 
		    
		return retAL;
	}
	

	/**
	 * test: Zugriff auf wenige Werte der ersten Zeile
	 */
	public static void testLesungen(ArrayList<HashMap <String,Object>> retAL) {


		// Without this guard, get(0) would throw on an empty list.
		if (retAL == null || retAL.size() == 0)
			return;
				
		HashMap <String,Object> rowHm = retAL.get(0);
		Date baubeginn = (Date)rowHm.get("BAUBEGINN" );
		// The value goes through its string form, so any numeric type works; a missing VON_KM
		// turns into "null", which Long.valueOf rejects with a NumberFormatException.
		Long vonKm = Long.valueOf(rowHm.get("VON_KM" ) + "");
		  								    		  
		System.out.println("\nTypPruefungen:");		  
		System.out.println(baubeginn);
		System.out.println(vonKm);
		System.out.println(retAL.get(0).get("EINSCHRAENK" ));
		  
	}	
	
	

    
    
	/**
	 * Baunummern als Selektionsfilter
	 */
    private HashMap<String,String> _selfi_bauNummern = new HashMap<String,String>();

	/**
	 * Hinzufügen von Baunummern
	 * @param baunummer: zusätzliche Baunummer
	 */
    public void add_selfi_baunummer(String baunummer) {
    	// The number is its own key, so adding the same number twice leaves a single filter entry.
    	if(baunummer == null || baunummer.equals(""))
    		return;
    	_selfi_bauNummern.put(baunummer, baunummer);
    }


	/**
	 * Strassenname (BAB_NR)
	 */
    private String _selfi_strassenName = null;

	/**
	 * Setzen vom Strassenname (BAB_NR), "" hebt den Filter auf
	 */
    public void set_selfi_strassenName(String selfi_strassenName) {
    	// The argument must not be null; "" switches the filter off by resetting it to null.
    	if(selfi_strassenName.equals(""))
    		_selfi_strassenName = null;
    	else
    		_selfi_strassenName = selfi_strassenName;
    }
	


	/**
	 * Bei __deb_showSql == 2 wird nur bei der ersten Selektion das Select ausgegeben
	 */
    static Boolean _isFirstSelect = true;


	/**
	 * Löscht die Baunummern-Filter
	 */
    public void clear_selfi_baunummer() {
    	if (_selfi_bauNummern != null)
    		_selfi_bauNummern.clear();
    }


	/** 
	 * Verbindet zur DB und selektiert die Baustellen nach den gesetzten Filtern
	 * @return Selektionsergebnis (Zeilen in Spalten-Hashmap) oder null, bei Datenbankfehler.
	 */  
    public ArrayList<HashMap <String,Object>> selBaustelle() {
    	
        // If no instance exists yet, this creates one without a URL, so connect returns false and
        // no handler is created.
        DbWrapper dbw = DbWrapper.getInstance("BIS_LESER");
        
        if (!dbw.connect()) {

            String meldung = "DaV Meldung: Db connect failed: ";
            
            // The handler is null when no URL is set or its type is not recognised, so there is no
            // last error to read.
            if (dbw.get_dbConn() == null) 
                meldung  += "Datenbank nicht initialisiert";
            else
                meldung += dbw.get_dbConn().get_lastError();
            
            _debug.error(meldung);

            return null;
        }

        ArrayList<HashMap <String,Object>> exeErg = selBaustelleInt(dbw.get_dbConn());
        // The rows are already held in the list, so closing here does not affect the returned
        // data.
        dbw.closeDb();
        
        return exeErg;
    }

	
	/** 
	 * Selektiert die Baustellen nach den gesetzten Filtern
	 * @param dbConn: DB-Verbindung
	 * @return Selektionsergebnis (Zeilen in Spalten-Hashmap) oder null bei Fehler
	 */  
    public ArrayList<HashMap <String,Object>> selBaustelleInt(IDbConnection dbConn) {
 
        
        String statem = "";
        ExeDbStat exeDbStat = new ExeDbStat(dbConn);				
        
        statem = "";
        statem += "select BAU_NR, BAB_NR, FR\n";
        statem += "      ,EINSCHRAENK\n";
        statem += "      ,VON_AS, NACH_AS\n";
        statem += "      ,VON_AS_NR, NACH_AS_NR\n";
        // These values are scaled by 1000 in SQL and aliased back to the column names, so the LONG
        // fetch types below apply to the aliases.
        statem += "      ,VON_KM*1000 VON_KM, BIS_KM*1000 BIS_KM\n";
        statem += "      ,LAENGE*1000 LAENGE\n";
        statem += "      ,ART_BAU\n";
        statem += "      ,BAUBEGINN, BAUENDE\n";
        statem += "      ,KMH,RICHTUNG\n";
        statem += "      ,BEMERK_OEFF,BEMERK_INT\n";
        statem += "      ,STATUS\n";
        statem += "      ,TIME_BEGINN\n";
        statem += "      ,TIME_ENDE\n";
        statem += "      ,VER_BIS\n";
        statem += "      ,VER_TIME\n";
        statem += "      ,FAHR_REDU\n";
        statem += "      ,VOLL\n";
        statem += "      ,BUNDLAND\n";
        // The factor is 24*3600*1000 = 86,400,000, and the product is fetched as LONG.
        statem += "      ,DAUER*24*3600*1000 DAUER\n";
        statem += "  from BAUSTELLENDATEN \n";  

    
        // With "1=1" as the base condition, each filter can start with "and", whichever filters
        // are set.
        statem += "  where 1=1 \n";

        if (_selfi_bauNummern.size() > 0) {


        	statem += "   and (\n";
        	
            // The first entry is padded with spaces and each later one starts with "or". For
            // example, the numbers A and B give "bau_nr = 'A'" and then "or bau_nr = 'B'".
            String orDo= "            ";
            for (String opt : _selfi_bauNummern.values()) {

            	// Hochkommas verdoppeln, damit der Wert das Literal nicht verlassen kann
            	statem += orDo + " bau_nr = '" + opt.replace("'", "''") + "'" + "\n";
                orDo = "          or";
            }							
        
        	statem += "       )\n";

        }                          
        if (_selfi_strassenName != null) { 
        
        	// The <<bab_nr>> placeholder is filled by the bind variable of the same name rather
        	// than pasted into the text.
        	statem += "   and bab_nr = <<bab_nr>>\n";
        	exeDbStat.set_userBindVar("bab_nr", _selfi_strassenName);
        }
        
       exeDbStat.set_userStatem(statem);


       // Types are keyed by the column alias from the select list, so they must match the aliases
       // exactly.
       exeDbStat.set_userFetchColJavaType("VON_AS_NR", "INTEGER"); 
       exeDbStat.set_userFetchColJavaType("NACH_AS_NR", "INTEGER"); 
       exeDbStat.set_userFetchColJavaType("VON_KM", "LONG");
       exeDbStat.set_userFetchColJavaType("VON_KM", "LONG");
       exeDbStat.set_userFetchColJavaType("VON_KM", "LONG");

        exeDbStat.set_userFetchColJavaType("BIS_KM", "LONG");
        exeDbStat.set_userFetchColJavaType("LAENGE", "LONG");
        
        exeDbStat.set_userFetchColJavaType("BAUBEGINN", "DATE");

        exeDbStat.set_userFetchColJavaType("BAUENDE", "DATE");

        exeDbStat.set_userFetchColJavaType("VER_BIS", "DATE");

        exeDbStat.set_userFetchColJavaType("RICHTUNG", "INTEGER");

        exeDbStat.set_userFetchColJavaType("FAHR_REDU", "INTEGER");

        exeDbStat.set_userFetchColJavaType("DAUER", "LONG");
        
        exeDbStat.set_userFetchColJavaType("STATUS", "INTEGER");
        
        exeDbStat.set_userFetchColJavaType("EINSCHRAENK", "BOOLEAN");

        exeDbStat.set_showErrors(1);

        // SQL ausgeben: bei 2 nur beim ersten Select, ab 3 immer

       Boolean debShowSql = (MainGlobParams.__deb_showSql == 2 && _isFirstSelect) || MainGlobParams.__deb_showSql >= 3; 
       _isFirstSelect = false;
       exeDbStat.set_debShowSql(debShowSql );

       ArrayList<HashMap <String,Object>> exeErg = exeDbStat.exeSelPrep(null);
       // Switched off again so that later use of this statement object prints nothing.
       exeDbStat.set_debShowSql(false);

       // On error the message is logged, and null still flows on to the result log and the return
       // value.
       if (exeErg == null) {

           String meldung = "DavMeldung " + exeDbStat.get_lastError(); 
           _debug.error(meldung);
       }


       // Controlausgabe in das MainLog, einfacher im Test
       // die exeErg-Daten sind als ArrayList von HashMap <Alias, Reihe> organisiert
       String meldung = "Selektionsergebnis:" + ShowExeErg.ausStrRowsAlHm2( exeErg );
      
		if(MainGlobParams.__deb_testDb == 1) {
		}
		
		// Each result, including a failed one, is written to the log under the key SHOWSQLERG.
		MyLogger.logln("SHOWSQLERG", meldung);

    	return exeErg;
    }

	/**
	 * Start von Main
	 */
	public static void main(String[] args) {

		
		
		// Runs against the ODBC test URL and then reads a few values from the first row.
		ArrayList<HashMap <String,Object>> retAL = SelDbBaustellen.testUndBsp_selBaustelle("ODBC");
    	System.out.println("\nRet2=" + ((retAL != null)?(retAL.size()):" Fehler"));
    	
    	
    	
		SelDbBaustellen.testLesungen( retAL);
	}
	



}
