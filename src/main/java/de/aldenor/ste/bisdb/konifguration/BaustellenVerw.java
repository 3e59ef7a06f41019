package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Container für Baustellen.
 * 
 */
public class BaustellenVerw
{

    private static BaustellenVerw _instance = null;

    /**
     * Only instance creation is synchronized. The HashMaps below are read and written without
     * locking.
     */
    public static synchronized BaustellenVerw getInstance()
    {
        if (_instance == null)
        {
            _instance = new BaustellenVerw();

        }
        return _instance;
    }

    // Singleton
    private BaustellenVerw()
    {

    }

    private final String _dbPidPraefix = "DbBaustelle";
    /**
     * Group 1 is the prefix and group 2 the rest. matches() needs the whole pid to fit, so the
     * prefix must come first.
     */
    private final String _dbPidMuster = "(" + this._dbPidPraefix + ")(.*)";

    /**
     * Umsetzer Soll-pid-> DB-ID
     * 
     * @param pid
     *            Form: DbBaustelle30321 ... DbBaustelle30322 ... DbBaustelle30323 ...
     * @return z.B. 30321 für Pid DbBaustelle30321
     */
    public String berechneDbIdFromDavPid(String pid)
    {
        if (!isDbPid(pid))
        {
            return null;
        }
        else
        {
            // Example: "DbBaustelle30321" gives "30321".
            return pid.replaceFirst(this._dbPidMuster, "$2");

        }

    }

    /**
     * Umsetzer DB-ID -> Soll-pid
     * 
     * @param dbId
     *            z.B. 30321 für Pid DbBaustelle30321
     * @return Form: DbBaustelle30321 ...
     */
    public String berechneDavPidFromDbId(String dbId)
    {
        if (dbId == null)
        {
            return null;
        }

        // dbId is appended without any check.
        return this._dbPidPraefix + dbId;
    }

    /**
     * Pruefer
     * @param pid
     *            Form: DbBaustelle30321 ... DbBaustelle30322 ... DbBaustelle30323 ...
     * @return Boolean
     */
    public Boolean isDbPid(String pid)
    {
        // pid must not be null.
        if (pid.matches(this._dbPidMuster))
        {
            return true;
        }
        else
        {
            return false;

        }

    }

    // -verwaltung
    /**
     * Container ueber bau_nr. Baustellen sind über DB-Id eindeutig ansprechbar.
     */
    protected HashMap<String, Baustelle> _baustellenMitDbId = new HashMap<String, Baustelle>();

    /**
     * Zugriff readonly.
     * 
     * @return Baustellen
     *         <br> key: db-Id
     */
    public Map<String, Baustelle> get_baustellenDb()
    {
        // These are live read-only views, so later changes to the map show through.
        return Collections.unmodifiableMap(this._baustellenMitDbId);
    }

    /**
     * Container ueber SystemObject. Baustellen sind über DavObjekt eindeutig ansprechbar.
     */
    protected HashMap<SystemObject, Baustelle> _baustellenMitDavObj = new HashMap<SystemObject, Baustelle>();

    /**
     * Zugriff readonly.
     * 
     * @return Baustellen
     *         <br> key: Davobjekt
     */
    public Map<SystemObject, Baustelle> get_baustellen()
    {
        return Collections.unmodifiableMap(this._baustellenMitDavObj);
    }

    /**
     * 
     * @param pidBaust
     *            Pid der Baustelle
     */
    public Boolean gibtEsBaustelle(String pidBaust)
    {
        // Linear scan over all objects. Requires every registered object to return a non-null pid.
        for (SystemObject so: this._baustellenMitDavObj.keySet())
        {
            if (so.getPid().equals(pidBaust))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @param baustObj
     *            DaV-Objekt der Baustelle
     */
    public Boolean gibtEsBaustelle(SystemObject baustObj)
    {
        return this._baustellenMitDavObj.containsKey(baustObj);
    }

    /**
     * @param baustObj
     *            DaV-Objekt der Baustelle
     */
    public Baustelle get_baustelle(SystemObject baustObj)
    {
        return this._baustellenMitDavObj.get(baustObj);
    }

    /**
     * @param baustPid
     *            Pid der Baustelle
     */
    public Baustelle get_baustelle(String baustPid)
    {
        // If several objects have the same pid, the first one in HashMap order is returned.
        for (SystemObject so: this._baustellenMitDavObj.keySet())
        {
            if (so.getPid().equals(baustPid))
            {
                return this.get_baustelle(so);
            }
        }
        return null;
    }

    public String show_baustellen()
    {
        String text = "Baustellen: ";
        String komma = "";
        for (SystemObject so: this._baustellenMitDavObj.keySet())
        {
            text += komma + so.getPidOrNameOrId();
            komma = " ,";
        }
        return text;
    }

}
