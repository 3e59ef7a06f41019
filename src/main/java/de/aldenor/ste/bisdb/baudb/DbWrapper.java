package de.aldenor.ste.bisdb.baudb;

import de.aldenor.ste.bisdb.libdb.DbConnectionODBC;
import de.aldenor.ste.bisdb.libdb.DbConnectionORA;
import de.aldenor.ste.bisdb.libdb.DbConnUtils;
import de.aldenor.ste.bisdb.libdb.DbConnectionSQLS;
import de.aldenor.ste.bisdb.libdb.ExeDbStat;
import de.aldenor.ste.bisdb.libdb.IDbConnection;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.HashMap;

/**
 * Klasse: DbWrapper
 *
 * Beschreibung: Verwaltet benannte Instanzen mit je einer DbVerbindung.
 *        Der Constructor ist private ! Es gibt eine statische Methode getInstance(instanzName, url)
 *
 *        Initialisiert eine DbVerbindung bzw. leitet Statements zur DbVerbindung weiter.
 *        Eine Instanz ist auf eine Verbindung festgelegt und kann von aussen nur ueber getInstance
 *        erreicht werden.
 *        Auch der gezielte Wechsel der Verbindungs-URL ist moeglich.
 *
 */

public class DbWrapper {

    /** Instanzen, Key ist der Instanzname */
    private static HashMap<String,DbWrapper> _instances = new HashMap<String,DbWrapper>();


    /**
     * Name der Instanz (nicht verwendet)
     */
    private String _instanceName = null;


    /**
     * Liefert die Instanz zum Namen, legt sie bei Bedarf an
     */
    public static synchronized DbWrapper getInstance(String instanzName) {

        return getInstance(instanzName, null);
    }


    /**
     * Liefert die Instanz zum Namen (zulaessig: DEBUG, BIS_LESER), legt sie bei Bedarf an.
     * Die url wird nur bei neu angelegter Instanz gesetzt.
     */
    public static synchronized DbWrapper getInstance(String instanzName, String url) {

        // The whole name must be DEBUG or BIS_LESER. Anything else is logged and returns null, so
        // callers of other names must check for null. A null name throws.
        if (!instanzName.matches("DEBUG|BIS_LESER")) {

            String praefix = "DbWrapper getInstance(" + instanzName + ")";
            String meldung = praefix + "unzulaessige Instanz. ";
            Debug.getLogger().error(meldung);
            return null; // --> Abbruch
        }

        DbWrapper dbWrapper = _instances.get(instanzName);

        // No put is needed here, because the constructor registers the new instance in _instances.
        if (dbWrapper == null) {

            dbWrapper = new DbWrapper(instanzName);

            // The url is applied only when the instance is created here. An existing instance
            // keeps its url, and changing it needs set_url.
            if (url != null)
                dbWrapper.set_url(url, true);
        }

        return dbWrapper;
    }


    /** Verbindungsdaten zur Datenbank, die Art des Databasehandlers wird an Hand der URL ermittelt
     *  nach der Vereinbarung "jdbc:oracle:..." bzw "jdbc:jtds:sqlserver://" */

    /** URL */
    private String _url = null;



    /**
     * Setzt Url und, wenn requested, versucht eine Verbindung zur DB
     * @param url - zu setzende Url. Wenn gleich der alten, wirkungslos.
     * @param doConnect - true => versucht eine Verbindung zur DB zu erzeugen, damit erkennt man sofort, ob URL o.k. ist
     */
    public void set_url(String url, Boolean doConnect) {


        // Beendigungsbedingung, wenn nichts geaendert wurde

        // null ist nie gleich url
        if (_url != null && _url.equals(url))
            return;

        // Reached when the url differs or none was set before. An unchanged url returns early
        // without a test connection.
        _url = url;

        // A handler made for an earlier url is dropped, so connect chooses one for the new url.
        closeDb();
        _dbConn = null;

        if (doConnect) {

            // versuch eines Verbindungsaufbaues

            Boolean retb = connect();
            // The test connection is closed at once, so set_url only checks reachability. Users
            // call connect again before running statements.
            closeDb();

            // A failed test is only logged as a warning, and the url stays set.
            if (!retb) {

                String meldung = "Connection to " + DbConnUtils.urlOhnePasswort(url) + " failed.";

                if (_dbConn != null)
                    meldung += _dbConn.get_lastError();

                Debug.getLogger().warning(meldung);
            }

        }

        return;
    }


    /**
     * liefert Url
     */
    public String get_url() {

        return _url;
    }



    /**	Connection auf unterliegende Data-Base */
    private IDbConnection _dbConn = null;

    /**
     * liefert _dbConn
     */
    public IDbConnection get_dbConn() {
        return _dbConn;
    }



    /**
     * Private Constructor, registriert die Instanz unter dem Namen
     */
    private DbWrapper(String instanzName) {

        _instances.put(instanzName, this);
    }


    /**
     * Entfernt die Instanz zum Namen
     */
    @SuppressWarnings("unused")
    private void dispose(String instanzName)
    {
        _instances.remove(instanzName);
    }


    /**
     * Schliesst die Datenbankverbindung
     */
    public void closeDb() {

        if (_dbConn != null)
            _dbConn.close();
    }


    /**
     * Verbindet zur DB
     */
    public Boolean connect() {

        return connect(0);			// Default
    }


    /**
     * Verbindet zur DB
     * @param showDebug - Debug-level
     */
    public Boolean connect(Integer showDebug) {

        // Without a url no handler can be chosen, so connect fails before creating one.
        if (_url == null)
            return false;


        if (_dbConn == null) {

            // The handler type comes from a substring of the lowercased url, tested in the order
            // oracle, jtds, odbc. For example, "jdbc:oracle:thin:..." selects DbConnectionORA. It
            // is created only while _dbConn is null and reused afterwards.
            String url = _url.toLowerCase();

            if (url.matches(".*:oracle:.*")) {

                _dbConn = new DbConnectionORA();
            }
            else if (url.matches(".*:jtds:.*")) {

                _dbConn = new DbConnectionSQLS();
            }
            else if (url.matches(".*:odbc:.*")) {

                _dbConn = new DbConnectionODBC();
            }
            else{

                String meldung = "unzulaessiger URL: " + _url;
                Debug.getLogger().error(meldung);
                return false;
            }

            _dbConn.set_url(_url);
        }


        _dbConn.set_showDebug(showDebug);
        // reconnect runs on every connect, including when the handler already exists. A negative
        // result counts as failure.
        Integer retI = _dbConn.reconnect();

        if (retI < 0) return false;

        return true;
    }


    /**
     * Update der Datenbank, keine Binds
     * @param sql: SQL-Anweisung
     * @param commit: true -> nach dem Statement wird implizit committet
     *
     * @return Anzahl der betroffenen Zeilen
     */
    public Integer updateDb(String sql, boolean commit) {

        ExeDbStat exeDbStat = new ExeDbStat(_dbConn);
        exeDbStat.set_debShowSql(false);

        Integer retI = exeDbStat.exeUpdPrep(sql);

        // Commits only when the statement returned a non-null, non-negative count.
        if ((retI != null) && (retI >= 0) && (commit == true))
            exeDbStat.commit();

        return retI;

    }


    /**
     * Fuegt in die Datenbank eine Zeile ein
     * @param sql: SQL-Strig
     * @param inpValues: Daten der Spalten. Key ist der Spaltenname (OHNE <<>>). Wert muss Typ adequat sein.
     * @param commit: true -> nach dem Statement wird implizit committet
     *
     * @return Anzahl betroffene Zeilen
     */
    public Integer insertDb(String sql, HashMap<String,Object> inpValues, boolean commit ) {

        ExeDbStat exeDbStat = new ExeDbStat( _dbConn);

        Integer retI = null;
        retI = exeDbStat.exeInsBind(sql, inpValues);

        if ((retI != null) && (retI >= 0) && (commit == true))
            exeDbStat.commit();

        exeDbStat = null;

        return retI;
    }


    /**
     * Test von insertDb
     */
    public static void testInsertDb() {

        String sql = "DAV_DATEN";

        HashMap<String,Object> inpValues = new HashMap<String,Object>();
        inpValues.put("ID", new Long(4711));
        inpValues.put("SEGMENT_PID", "SEGMENT_PID");

        DbWrapper dbw = getInstance("DEBUG");
        dbw.insertDb(sql, inpValues, true);
    }


    /**
     * Start von Main
     */
    public static void main(String[] Args) {
//		1. Test insert
//		 clear table


        DbWrapper dbw = getInstance("DEBUG");
        dbw.updateDb("delete from DAV_DATEN", false);


        testInsertDb();

        System.exit(1);
    }


} // end-class
