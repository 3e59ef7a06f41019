package de.aldenor.ste.mpa.kapazitaetsErmittlung;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Methodes für die Ermittlung/Weitergabe von Daten, die laut Messstrategie einen Einfluss auf die Kapazität besitzen.
 * <ul>
 * <li>Baustellen für die Ermittlung der Baustellendaten
 * <li>Unfälle für die Ermittlung der Unfalldaten
 * <li>Staus für die Ermittlung der Stauinformationen
 * <li>RDSMeldungen für die Ermittlung/Auswertung von allen Meldungen
 * </ul>
 */

public interface Engpass {

    /**
     * Methoden zum Abfragen einer hinterlegten Segmentinformation, bestimmter Situationsdaten und Eigenschaften.
     * <ul>
     * <li>hasStraßenSegmentEngpass prüfen ob im Segment ein Engpass vorliegt
     * <li>isInitialisert prüft ob existent
     * <li>getListeStraßenTeilSegmente für die Ermittlung der Linie l, abzüglich der Entlastungen
     * </ul>
     */

    /**
     * Prüft ob im Straßenteilsegment ein Engpass vorliegt
     *
     * @param LinienZug String
     * @return boolean
     */
    public boolean hasStraßenSegmentEngpass(String LinienZug);

    /**
     * Prüft ob zum Teilsegment ein Engpass zugeordnet ist
     *
     * @param Linienzug String
     * @return boolean
     */
    public boolean hasStraßenTeilSegmentEngpass(String Linienzug);

    /**
     * Liefert die Objektstruktur für die Engpassdaten zurück
     *
     * @return boolean
     */
    public boolean isInitialisert();

    /**
     * Liefert die Engpass Eigenschaften für das Segment
     *
     * @param LinienZug
     * @return SituationsEigenschaften
     */
    public SituationsEigenschaften getSituationsEigenschaften(String LinienZug);

    /**
     * Liefert die Engpass Eigenschaften für den Engpass
     *
     * @param EngstellenPid
     * @return SituationsEigenschaften
     */
    public SituationsEigenschaften getSituationsEigenschaftenEngstelle(String EngstellenPid);

    /**
     * Liefert die Liste der betroffenen Linienzugsegmente für die Berechnung der Kapazität
     *
     * @param LinienZug
     * @return List<SystemObject>
     */
    public List<SystemObject> getListeStraßenTeilSegmente(String LinienZug);

    /**
     * Liefert die Liste der betroffenen Linienzugsegmente für die Berechnung der Kapazität des Linienzuges der Engstelle
     *
     * @param EngstellenPid
     * @return List<SystemObject>
     */
    public List<SystemObject> getListeStraßenTeilSegmenteEngstelle(String EngstellenPid);

    /**
     * Liefert die Liste der Segmente (Linienzüge ohne Überlappung) für die Berechnung
     *
     * @param LinienZug
     * @return List<SystemObject>
     */
    public List<SystemObject> getListeStraßenSegmente(String LinienZug);

    /**
     * Berechnet die Restkapazität eines Linienzuges
     *
     * @param LinienZug
     * @return Anzahl an Fahrzeugen
     */
    public int getRestkapazität(String LinienZug);

    /**
     * Berechnet die Restkapazität für einen Linienzug der Engstelle
     *
     * @param EngstellenPid
     * @return Anzahl an Fahrzeugen
     */
    public int getRestkapazitätEngstelle(String EngstellenPid);

    /**
     * Berechnet die Verkehrsstärke stromab um 1 Segment
     *
     * @param LinienZug
     * @return Anzahl an Fahrzeugen
     */
    public int getVerkehrsStärkeStromab(String LinienZug);

    /**
     * Ermittelt die auf den Zeitpunkt gültige Engstelle und passende Gültigkeitszeit
     *
     * @param LinienZug
     * @param zeitpunkt
     * @return boolean
     */
    public boolean isGültigZeitpunkt(String LinienZug, Date zeitpunkt);

    /**
     * Ermittelt die auf den Zeitpunkt gültige Engstelle für einen Linienzug und passende Gültigkeitszeit
     *
     * @param EngstellenPid
     * @param zeitpunkt
     * @return boolean
     */
    public boolean isGültigZeitpunktEngstelle(String EngstellenPid, Date zeitpunkt);

    /**
     * Methode zum Weiterreichen aller Engstellen an den Bearbeiter für die Ermittlung Linienzugdaten
     *
     * @param LinienZug
     * @return Vector<SituationsEigenschaften>
     */
    public Vector<SituationsEigenschaften> getListeSituationsEigenschaften(String LinienZug);

    /**
     * Liefert eine Liste der im Linienzug vorkommenden Engstellen
     *
     * @param LinienZug
     * @return List<String>
     */
    public List<String> getListeEngstellen(String LinienZug);

    /**
     * Liefert eine Liste der gültigen Engstellen
     *
     * @param EngstellenPid
     * @return List<String>
     */
    public List<String> getListeGültigeEngstellen(String EngstellenPid);

    /**
     * Ermittelt den Typ des Engpasses (Baustelle, Unfall.....)
     *
     * @param EngstellenId
     * @return Typ des Engpasses, siehe Klassen Baustelle, Unfall, ....
     */
    public int getTypEngstelle(String EngstellenId);

    /**
     * Liefert den TMC Verkehrs Code zur Engstelle (Code aus dem Protokoll Alert-C)
     *
     * @param Engstellenpid
     * @return VerkehrsZustandstext
     */
    public String getTmcVerkehrszustandEngstelle(String Engstellenpid);

    /**
     * Liefert den TMC Ursachen Code zur Engstelle (Code aus dem Protokoll Alert-C)
     *
     * @param Engstellenpid
     * @return UrsachenText
     */
    public String getTmcUrsacheEngstelle(String Engstellenpid);

}
