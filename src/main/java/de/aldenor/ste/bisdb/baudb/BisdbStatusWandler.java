package de.aldenor.ste.bisdb.baudb;

import de.aldenor.ste.bisdb.liballg.UtlAus;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Klasse: BisdbStatusWandler
 * Beschreibung: Enthält Methoden, um Bisdb Statusangaben in entsprechende DaV Angaben umzuwandeln.
 *        Es werden nur die in der Selektion liefernden BisDB Stati behandelt
 *
 */

public class BisdbStatusWandler {

    /** konstante Bezeichnung */
    public final static String KONSTANTE_UNBEKANNT = "???";

    /** Flag bedeutet: B_NICHT_AKTIV */
    private final static short BAU_IST_NICHT_AKTIV = 0;

    /** Flag bedeutet: B_AKTIV */
    private final static short BAU_IST_AKTIV = 1;

    /** Flag bedeutet: B_IN_VERLAENGERUNG */
    private final static short BAU_IST_IN_VERLAENGERUNG = 2;


    // BISDB Konstanten

    /** Bisdb Status: angemeldet */
    public static final int DB_STATUS_ANGEMELDET = 1;

    /** Bisdb Status: gesperrt bei Neuanmeldung */
    public static final int DB_STATUS_GESPERRT_NEUANMELDUNG = 2;

    /** Bisdb Status: genehmigt */
    public static final int DB_STATUS_GENEHMIGT = 3;

    /** Bisdb Status: abgelehnt */
    public static final int DB_STATUS_ABGELEHNT = 4;

    /** Bisdb Status: Verlaengerung angemeldet */
    public static final int DB_STATUS_VERLAENGERUNG_ANGEMELDET = 5;

    /** Bisdb Status: Verlaengerung abgelehnt */
    public static final int DB_STATUS_VERLAENGERUNG_ABGELEHNT = 6;

    /** Bisdb Status:  gesperrt bei Verlaengerung */
    public static final int DB_STATUS_GESPERRT_VERLAENGERUNG = 7;

    /** Bisdb Status:  Verlaengerung genehmigt */
    public static final int DB_STATUS_VERLAENGERUNG_GENEHMIGT = 8;

    /** Bisdb Status:  abgemeldet */
    public static final int DB_STATUS_ABGEMELDET = 9;



    // DaV Konstanten

    /** DaV Status: entworfen */
    public static final short DAV_STATUS_ENTWORFEN = 0;

    /** DaV Status: geplant */
    public static final short DAV_STATUS_GEPLANT = 1;

    /** DaV Status:  gueltig */
    public static final short DAV_STATUS_GUELTIG = 2;

    /** DaV Status:  storniert */
    public static final short DAV_STATUS_STORNIERT = 3;

    /** DaV Status: Erweiterung nicht uebernehmen */
    public static final short DAV_STATUS_ERW_NICHT_UEBERNEHMEN = 4;

    /** DaV Status: Erweiterung beibehalten */
    public static final short DAV_STATUS_ERW_BEIBEHALTEN = 5;


    // Map fuer Umrechnung Bisdb-Status in Dav-Status

    private static HashMap<Integer, Short> _dbStatusToDaVStatus = new LinkedHashMap<Integer, Short>();

    /**
     * Initialisiert die Tabelle für die DaV-Status
     *
     * @param erzwingen: true -> Tabelle wird neu aufgebaut, auch wenn sie schon gefuellt ist.
     *                   Sonst wird bei gefuellter Tabelle nichts getan.
     *
     */
    private void initDbStatusToDaVStatus(boolean erzwingen) {

        // The table is static and shared by all instances. The first constructor fills it, and
        // later calls return here unchanged unless erzwingen is true.
        if (_dbStatusToDaVStatus.size() > 0 && ! erzwingen) return;

        // Clearing first ensures a forced rebuild keeps no keys that are no longer put below.
        _dbStatusToDaVStatus.clear();

        // The map is a LinkedHashMap, so this insertion order is the order ausDbStatusToDaVStatus
        // prints. All nine BisDB statuses are covered, and four of them become GUELTIG.
        _dbStatusToDaVStatus.put(DB_STATUS_GENEHMIGT, DAV_STATUS_GUELTIG);
        _dbStatusToDaVStatus.put(DB_STATUS_VERLAENGERUNG_ANGEMELDET, DAV_STATUS_GUELTIG);
        _dbStatusToDaVStatus.put(DB_STATUS_VERLAENGERUNG_ABGELEHNT, DAV_STATUS_GUELTIG);
        _dbStatusToDaVStatus.put(DB_STATUS_VERLAENGERUNG_GENEHMIGT, DAV_STATUS_GUELTIG);

        _dbStatusToDaVStatus.put(DB_STATUS_ABGEMELDET, DAV_STATUS_STORNIERT);

        _dbStatusToDaVStatus.put(DB_STATUS_GESPERRT_NEUANMELDUNG, DAV_STATUS_ERW_BEIBEHALTEN);
        _dbStatusToDaVStatus.put(DB_STATUS_GESPERRT_VERLAENGERUNG, DAV_STATUS_ERW_BEIBEHALTEN);

        // Statuses 1 and 4 map to the same value getStatusDavFromStatusDb returns for unknown
        // statuses. Dropping them here would not change lookups, only the printed table.
        _dbStatusToDaVStatus.put(DB_STATUS_ANGEMELDET, DAV_STATUS_ERW_NICHT_UEBERNEHMEN);
        _dbStatusToDaVStatus.put(DB_STATUS_ABGELEHNT, DAV_STATUS_ERW_NICHT_UEBERNEHMEN);
    }

    /**
     * Gibt Zuordnung der DbStati in DaV-Stati als Bildschirmausgabe-String zurück
     *
     * @return Ausgabestring
     */
    public String ausDbStatusToDaVStatus() {

        HashMap<String, String> map1 = new LinkedHashMap<String, String>();

        // Prints from the shared static table, so the output matches whatever the last
        // initialisation put in.
        for (Integer key1 : _dbStatusToDaVStatus.keySet()) {
            Short wert1 = _dbStatusToDaVStatus.get(key1);
            map1.put(getConstDbStatusMn2(key1), getConstDaVStatusMn2(wert1));
        }

        return UtlAus.aus("(##)Zuordnung DbStati zu DaV\n", map1, "\n", true);
    }


    /**
     * Konstruktor
     * 1. Baut Map für Zuordnung der Bisdb Status (INTEGER) zu den DaV-Status
     */
    public BisdbStatusWandler() {

        // false keeps additional instances from rebuilding the shared table.
        initDbStatusToDaVStatus(false);
    }

    /**
     * Ermittelt B_AKTIV Flag für einen Satz.
     *
     * @param gueltigVon: 	Beginn der GültigkeitsPerioden
     * @param gueltigBis: 	Ende der GültigkeitsPerioden
     * @param verlaengertBis: Ende der WirkungsPeriode, wenn die Verlaengerungsperiode mit
     *                            einbezogen werden soll
     * @param pruefZeit: 		ZeitPunkt der Prüfung
     *
     * @return B_AKTIV Flag (0,1,2)
     */
    private int ermittleAktivFlag(Date gueltigVon, Date gueltigBis, Date verlaengertBis, Date pruefZeit) {

        // All bounds are inclusive. Example with von=100, bis=200, verlaengertBis=300: pruefZeit
        // 150 gives 1, 250 gives 2, 350 gives 0, and 50 gives 0 because von is not yet reached. If
        // verlaengertBis is not later than gueltigBis, 2 never occurs. A null argument throws.
        long t2 = pruefZeit.getTime();

        boolean vonOui = (gueltigVon.getTime() <= t2);
        boolean bisOui = (t2 <= gueltigBis.getTime());
        boolean verlOui = (t2 <= verlaengertBis.getTime());

        int aktivFlag = BAU_IST_NICHT_AKTIV;

        // The order matters here: inside gueltigBis the result is 1 even when the extension also
        // covers pruefZeit.
        if (vonOui && bisOui) {

            aktivFlag = BAU_IST_AKTIV;

        } else if (vonOui && verlOui) {	/* gueltig_bis ueberschritten, aber noch innerhalb der Verlaengerung */

            aktivFlag = BAU_IST_IN_VERLAENGERUNG;
        }

        return aktivFlag;
    }


    /**
     * ermittelt DaV-Status aus BISDB-STATUS
     *
     * @param statusDb: 		BisDbStatus
     *
     * @return DaV-Status, bei unbekanntem BisDbStatus DAV_STATUS_ERW_NICHT_UEBERNEHMEN
     */
    public short getStatusDavFromStatusDb(int statusDb) {

        // Any status not in the table, such as 0, 10 or a negative value, yields
        // DAV_STATUS_ERW_NICHT_UEBERNEHMEN.
        Integer key = new Integer(statusDb);
        Short ret = _dbStatusToDaVStatus.get(key);

        if (ret == null) {

            ret = DAV_STATUS_ERW_NICHT_UEBERNEHMEN;
        }

        return ret;
    }



    /**
     * liefert zur gegebenen Statuszahl die zugehoerige DB_STATUS Bezeichnung
     *        fuer Verwendung bei Ausgaben
     *
     * @param status: 	Status, fuer den die Const-Bezeichnung gesucht wird.
     *                    Es werden keine Pruefungen auf Wertebereich des status vorgenommen.
     *
     * @return Bezeichnung
     */
    public String getConstDbStatusMn2(int status) {

        String name = getConstDbStatusMn(status);
        // Known status 3 gives "3(DB_STATUS_GENEHMIGT)", and unknown 42 gives just "42". The check
        // compares against KONSTANTE_UNBEKANNT, so no case may return "???" as a real name.
        return (name.equals(KONSTANTE_UNBEKANNT)) ? status + "" : status + "(" + name + ")";
    }


    /**
     * Interne Hilfsroutine. Liefert den Konstantennamen zum Bisdb Status oder KONSTANTE_UNBEKANNT
     */
    private String getConstDbStatusMn(int status) {

        String ret = KONSTANTE_UNBEKANNT;

        // Cases must follow the DB_STATUS constants. A status without a case is printed as a bare
        // number.
        switch (status) {

            case DB_STATUS_ANGEMELDET:
                ret="DB_STATUS_ANGEMELDET";
                break;

            case DB_STATUS_GESPERRT_NEUANMELDUNG:
                ret="DB_STATUS_GESPERRT_NEUANMELDUNG";
                break;

            case DB_STATUS_GENEHMIGT:
                ret="DB_STATUS_GENEHMIGT";
                break;

            case DB_STATUS_ABGELEHNT:
                ret="DB_STATUS_ABGELEHNT";
                break;

            case DB_STATUS_VERLAENGERUNG_ANGEMELDET:
                ret="DB_STATUS_VERLAENGERUNG_ANGEMELDET";
                break;

            case DB_STATUS_VERLAENGERUNG_ABGELEHNT:
                ret="DB_STATUS_VERLAENGERUNG_ABGELEHNT";
                break;

            case DB_STATUS_GESPERRT_VERLAENGERUNG:
                ret="DB_STATUS_GESPERRT_VERLAENGERUNG";
                break;

            case DB_STATUS_VERLAENGERUNG_GENEHMIGT:
                ret="DB_STATUS_VERLAENGERUNG_GENEHMIGT";
                break;

            case DB_STATUS_ABGEMELDET:
                ret="DB_STATUS_ABGEMELDET";
                break;


        } // end-switch

        return ret;
    }


    /**
     * liefert zur gegebenen Statuszahl die zugehoerige DAV_STATUS Bezeichnung
     *           fuer Verwendung bei Ausgaben
     *
     * @param status: 	Status, fuer den die Const-Bezeichnung gesucht wird.
     *                    Es werden keine Pruefungen auf Wertebereich des status vorgenommen.
     *
     * @return Bezeichnung
     */
    public String getConstDaVStatusMn2(int status) {

        String name = getConstDaVStatusMn(status);
        // Same format for DaV values, e.g. 2 gives "2(DAV_STATUS_GUELTIG)" and 9 gives "9".
        return (name.equals(KONSTANTE_UNBEKANNT )) ? status + "" : status + "(" + name + ")";
    }


    /**
     * Interne Hilfsroutine. Liefert den Konstantennamen zum DaV Status oder KONSTANTE_UNBEKANNT
     */
    private String getConstDaVStatusMn(int status) {

        String ret = KONSTANTE_UNBEKANNT;

        // The short constants widen to int, so they work directly as case labels.
        switch (status) {

            case DAV_STATUS_ENTWORFEN:
                ret = "DAV_STATUS_ENTWORFEN";
                break;

            case DAV_STATUS_GEPLANT:
                ret = "DAV_STATUS_GEPLANT";
                break;

            case DAV_STATUS_GUELTIG:
                ret = "DAV_STATUS_GUELTIG";
                break;

            case DAV_STATUS_STORNIERT:
                ret = "DAV_STATUS_STORNIERT";
                break;

            case DAV_STATUS_ERW_NICHT_UEBERNEHMEN:
                ret = "DAV_STATUS_ERW_NICHT_UEBERNEHMEN";
                break;

            case DAV_STATUS_ERW_BEIBEHALTEN:
                ret = "DAV_STATUS_ERW_BEIBEHALTEN";
                break;

        } // end-switch

        return ret;
    }


    /**
     * liefert zur gegebenen Statuszahl die zugehoerige BAktiv Bezeichnung
     *        fuer Verwendung bei Ausgaben
     *
     * @param status: 	Status, fuer den die Const-Bezeichnung gesucht wird.
     *                    Es werden keine Pruefungen auf Wertebereich des status vorgenommen.
     *
     * @return Bezeichnung
     */
    private String getConstBAktivStatusMn2(int status) {

        String name = getConstBAktivStatusMn(status);
        return (name.equals(KONSTANTE_UNBEKANNT)) ? status+"" : status + "(" + name + ")";
    }

    /**
     * Interne Hilfsroutine. Liefert den Namen zum BAktiv Flag oder KONSTANTE_UNBEKANNT
     *        fuer Verwendung bei Ausgaben
     *
     * @param status: 	Status
     */
    private String getConstBAktivStatusMn(int status) {

        String ret = KONSTANTE_UNBEKANNT;

        // The names printed drop the BAU_IST prefix, e.g. 1 gives "B_AKTIV".
        switch (status) {

            case BAU_IST_NICHT_AKTIV:
                ret = "B_NICHT_AKTIV";
                break;

            case BAU_IST_AKTIV:
                ret = "B_AKTIV";
                break;

            case BAU_IST_IN_VERLAENGERUNG:
                ret = "B_IN_VERLAENGERUNG";
                break;
        } // end-switch

        return ret;
    }

    /**
     * Test
     */
    public static void testDbToDav() {

        BisdbStatusWandler bswandler = new BisdbStatusWandler();
        String ausgabeStr = bswandler.ausDbStatusToDaVStatus();
        System.out.println(ausgabeStr);

        // Checks are chained with &&, so after the first mismatch ok stays false. Five of the nine
        // mappings are checked.
        boolean ok = true;
        ok = ok && bswandler.getStatusDavFromStatusDb(BisdbStatusWandler.DB_STATUS_GENEHMIGT ) == BisdbStatusWandler.DAV_STATUS_GUELTIG;
        ok = ok && bswandler.getStatusDavFromStatusDb(BisdbStatusWandler.DB_STATUS_ABGELEHNT) == BisdbStatusWandler.DAV_STATUS_ERW_NICHT_UEBERNEHMEN;
        ok = ok && bswandler.getStatusDavFromStatusDb(BisdbStatusWandler.DB_STATUS_VERLAENGERUNG_ANGEMELDET ) == BisdbStatusWandler.DAV_STATUS_GUELTIG;
        ok = ok && bswandler.getStatusDavFromStatusDb(BisdbStatusWandler.DB_STATUS_VERLAENGERUNG_ABGELEHNT) == BisdbStatusWandler.DAV_STATUS_GUELTIG;
        ok = ok && bswandler.getStatusDavFromStatusDb(BisdbStatusWandler.DB_STATUS_GESPERRT_VERLAENGERUNG ) == BisdbStatusWandler.DAV_STATUS_ERW_BEIBEHALTEN;

        System.out.println("testDbToDav ok=" + ok);
    }


    /**
     * Start von main
     */
    public static void main(String[] args) {

        testDbToDav();
    }

}
