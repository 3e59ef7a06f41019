package de.aldenor.ste.mpa.kapazitaetsErmittlung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.mpa.lib.DummyDaten;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * In der Komponente Kapazitätsermittlung wird die aktuell und in der Prognose gültige Kapazität von Fahrstreifen,
 * Fahrbahnen und Strassen Verkehrsmanagementsat zur Verfügung gestellt.
 */
public class KapazitaetsErmittlung extends TimerTask implements StandardApplication {

    /**
     * Applikations-Debug : Info
     */
    private static Debug m_debug;

    /**
     * Verbindung zum Datenverteier
     */
    private static ClientDavConnection m_connection;

    /**
     * Referenz auf das Dava Datenmodel
     */
    private static DataModel m_dataModel;

    /**
     * Pid des Verkehrsmodellnetzes
     */
    ArgumentList.Argument m_netz;
    /**
     * Liste der in der Kapazitaetsermittlung verwendeten Messquerschnitte
     */
    ArgumentList.Argument m_mq;
    /**
     * Systemmodelobjekt: Global -> Parameter
     */
    ArgumentList.Argument m_global;
    /**
     * Daten vom LMS
     */
    ArgumentList.Argument m_lms;

    /**
     * Testdatenerzeuger
     */
    private static boolean m_testDatenGenerierung = false;

    /**
     * Systemobjekt Modellnetz
     */
    private static SystemObject m_objektVerkehrsModellNetz = null;
    /**
     * Systemobjekt global -> Parameter
     */
    private static SystemObject m_objektGlobal = null;


    /**
     * Library zur Handhabung der Auswahl der Strassenteilsegmente (TSeg) fuer eine/mehrere Strassensegmente (Seg).
     * Ein Segment wird aus mehreren TSEGs zusammengesetzt und besteht bei Bedarf aus mehreren Fahrtrichtungen
     * und weiter aus Fahrstreifen
     */
    private static StrassenTeilSegment m_libSts;

    /**
     * Liste der Dummy Objekte für die Testdatengenerierung
     */
    private HashMap<String, DummyDaten> m_dummyDaten = new HashMap<String, DummyDaten>(); //key: Pid vom Systemobjekt Strasenteilsegment

    /**
     * Liste der Kapazituetsermittlungssobjekte
     */
    private HashMap<String, Kapazitaet> m_kapazitaet = new HashMap<String, Kapazitaet>(); //key: Pid vom Systemobjekt Strasenteilsegment

    /**
     * Daten Objekt für den Zugriff auf die globalen Parameter der Kapazitätsermittlung
     */
    private static DatenFundamentaldiagramm m_datenFundamentalGlobal;

    /**
     * Liste mit den Zuordnungen vom Messquerschnitt zu den zugeordneten NBA Messquerschnitten.
     * Key: Messquerschnittobjekt.Pid, Value: NbaMessquerschnitt.pid
     */
    private static HashMap<String, String> m_mqToNbaMq = new HashMap<String, String>();

    /**
     * Liste der Fahstreifenkonfiguration mit Überlappungszuständen (zu Prüfung auf Seiten der Engstellen für RDS MEldungen)
     */
    private static HashMap<String, Boolean> m_engstelleUeberlappung = new HashMap<String, Boolean>(); //key: BalisenId, value: false/true


    /**
     * Klasse fuer den Zugriff auf die Daten der Baustellen Objekte
     */
    private Engpass m_engpass1;

    /**
     * Klasse fuer den Zugriff auf die Daten der Stau-Objekte
     */
    private Engpass m_engpass2;

    /**
     * Klasse fuer den Zugriff auf die Daten der Unfall-Objekte
     */
    private Engpass m_engpass3;

    /**
     * Klasse fuer den Empfang/Auswertung von RDS Meldungen, für Verwendung in mehreren Komponenten
     */
    private Engpass m_engpass4;


    /**
     * Parameter für Kapazitäsermittlung allgemein und global
     */
    private static ParameterNbaGlobal m_parameterNbaGlobal;

    /**
     * Intervalldauer für die Prognosedaten
     */
    private int m_intervallLaenge;

    /**
     * Prognosedauer für die Prognosedaten
     */
    private int m_prognoseDauer;

    /**
     * Netzgrenze für die Auswahl der Strassenteilsegmente
     */
    private String m_netzGrenze;

    /**
     * Ueberschriebene Methode zum Erhalt der aktuellen Verbindung
     * @param connection Verbindung zum Datenverteier
     * @throws Exception Fehler bei der Verarbeitung
     */
    public void initialize(ClientDavInterface connection) throws Exception {
        // initialize may run only once per instance: this object is itself the TimerTask scheduled
        // at the end, and java.util.Timer rejects scheduling the same task twice. Connection and
        // data model go into static fields so the static getters serve every other class; a second
        // instance would overwrite them.
        m_connection = (ClientDavConnection) connection;

        m_dataModel = m_connection.getDataModel();

        // An empty -netz leaves the network object null, but the empty pid is still passed to the
        // segment library and the Engpass sources.
        if (m_netz.getValue().length() > 0) {
            m_objektVerkehrsModellNetz = m_dataModel.getObject(m_netz.getValue());
        }

        // -objektGlobal has no default, and both constructors below dereference m_objektGlobal, so
        // it must name an existing object.
        if (m_global.getValue().length() > 0) {
            m_objektGlobal = m_dataModel.getObject(m_global.getValue());
        }

        // m_netzGrenze is set in parseArguments, which the application runner calls before
        // initialize.
        m_libSts = new StrassenTeilSegment(m_connection, m_mq.getValue(), m_netz.getValue(), m_netzGrenze);

        m_datenFundamentalGlobal = new DatenFundamentaldiagramm(m_connection, m_objektGlobal.getPid());

        m_parameterNbaGlobal = new ParameterNbaGlobal(m_connection, m_objektGlobal.getPid());

        // Needs the data model from above. An exception here leaves initialize before the capacity
        // objects, the Engpass sources and the timer are created.
        bildeListeMqToNbaMq();

        if (m_testDatenGenerierung) {
            System.out.println("DummyDaten Objekte erstellen ");
            objekteDummyDatenErstellen();
        }

        // A RuntimeException from any of these constructors is printed and passed on, so the
        // timer below is only started when all of them have been created.
        try {
            // Capacity objects are built for the segment list as it is at start-up. Segments that
            // appear later get no Kapazitaet and are skipped in run().
            objekteKapazitätsErstellen();
            
            // Abfrage der Engpassklassen anhand der Parameter
            m_engpass1 = new Baustellen(m_connection, m_netz.getValue());
            m_engpass2 = new Staus(m_connection, m_netz.getValue());
            m_engpass3 = new Unfaelle(m_connection, m_netz.getValue());
            m_engpass4 = new RDSMeldungen(m_connection, m_lms.getValue(),m_netz.getValue());
        } catch (RuntimeException exc) {
            exc.printStackTrace();
            throw exc;
        }

        // starte Timer run(), zuerst nach 0 sec dann 1 Minuten wiederholen, z.Zt. nur 1 Minute
        new Timer().schedule(this, 0, 60 * 1000);
    }

    /**
     * Ueberschriebene Methode zum Auslesen der Parameter der Kommandozeile
     * @param arguments Aktuelle Parameter
     */
    public void parseArguments(ArgumentList arguments) {
        m_debug = Debug.getLogger();

        m_debug.fine("argumentList = " + arguments);

        m_netz = arguments.fetchArgument("-netz=");
        m_debug.info("Netz " + m_netz.getValue());

        m_mq = arguments.fetchArgument("-mq=");
        m_debug.info("mq " + m_mq.getValue());

        m_global = arguments.fetchArgument("-objektGlobal=");
        m_debug.info("objektGlobal " + m_global.getValue());

        // In seconds. With both defaults a forecast covers 14400 / 60 = 240 intervals.
        m_intervallLaenge = arguments.fetchArgument("-intervallLänge=60").intValue();  //defaul: 60 sec
        m_debug.info("intervallLaenge " + m_intervallLaenge);

        // 14400 s is 4 h.
        m_prognoseDauer = arguments.fetchArgument("-prognoseDauer=14400").intValue(); //default 4h
        m_debug.info("prognoseDauer " + m_prognoseDauer);

        m_lms = arguments.fetchArgument("-lms=");
        m_debug.info("LMS " + m_lms.getValue());

        m_netzGrenze = arguments.fetchArgument("-netzGrenze=").asString();
        m_debug.info("NetzGrenze " + m_netzGrenze);
    }

    /**
     * MAIN Method
     * @param args Liste der Parameter der Kommandozeile
     */
    public static void main(String args[]) {
        StandardApplicationRunner.run(new KapazitaetsErmittlung(), args);
    }


    /**
     * Testdatenobjekte für den Test in die Liste mit einfügen
     */
    private void objekteDummyDatenErstellen() {

        List<SystemObject> StsAll = m_libSts.getStraßenTeilSegmenteAll();
        System.out.println("Anzahl STS " + StsAll.size());

        for (int i = 0; i < StsAll.size(); i++) {
            SystemObject tmpStsObjekt = StsAll.get(i);
            if (tmpStsObjekt != null) {
                m_dummyDaten.put(tmpStsObjekt.getPid(), new DummyDaten(m_connection, tmpStsObjekt.getPid()));
            }
        }
    }


    /**
     * Objekte für die Kapazitätsermittlung erzeugen und in eine Liste zusammen fassen
     */
    private void objekteKapazitätsErstellen() {
        // Null entries are skipped. A duplicate pid replaces the earlier object in the map.
        List<SystemObject> StsAll = m_libSts.getStraßenTeilSegmenteAll();

        for (int i = 0; i < StsAll.size(); i++) {
            SystemObject tmpStsObjekt = StsAll.get(i);
            if (tmpStsObjekt != null) {
                m_kapazitaet.put(tmpStsObjekt.getPid(), new Kapazitaet(m_connection, tmpStsObjekt.getPid(), m_libSts.getMqsStsSortiert(tmpStsObjekt.getPid())));
            }
        }
    }


    /**
     * Liste bilden um aus dem Messquerschnitt den zugehörigen NbaMessquerschnitt(NbaMq) zu ermitteln
     * @throws Exception
     */
    private void bildeListeMqToNbaMq() throws Exception {
        //alle Objekte vom Typ typ.nbaMessQuerschnitt holen
        List mqListe = null;

        SystemObjectType systemObjektType = m_dataModel.getType("typ.nbaMessQuerschnitt");
        if (systemObjektType == null) {
            System.out.println("Fehler bei Ausführung: Typ 'typ.nbaMessQuerschnitt' nicht gefunden");
            throw new Exception("Typ nicht gefunden");
        }

        mqListe = systemObjektType.getObjects();
        if (mqListe == null) {
            System.out.println("Fehler bei Ausführung: keine Elemente vom Typ 'typ.nbaMessQuerschnitt' vorhanden");
            throw new Exception("Keine Elemente gefunden");
        }

        // Each NBA MQ is keyed by the pid of the real MQ it references. If two reference the same
        // one, the one iterated last wins. Objects without the attribute group are left out.
        for (int i = 0; i < mqListe.size(); i++) {
            ConfigurationObject tmpMqObjekt = (ConfigurationObject) mqListe.get(i);

            Data attGrpNbaMqData = tmpMqObjekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.nbaMessQuerschnitt"));
            if (attGrpNbaMqData != null) {
                String nbaMessQuerschnittRealPid = attGrpNbaMqData.getReferenceValue("MessQuerschnittReal").getValueText();
                if (nbaMessQuerschnittRealPid != null) {
                    m_mqToNbaMq.put(nbaMessQuerschnittRealPid, tmpMqObjekt.getPid());
                }
            }
        }
    }


    /**
     * Startet Berechnungen
     */
    public void run() {
        GregorianCalendar tmpDatum = new GregorianCalendar();
        System.out.println("Timer Start " + tmpDatum.getTime().toString());

        //Testdaten verarbeiten
        Set setDummyDaten = m_dummyDaten.keySet();
        // Test data are published on every tick, before the capacity computation below.
        Iterator iterator = setDummyDaten.iterator();
        while (iterator.hasNext()) {
            String tmpKey = (String) iterator.next();

            DummyDaten tmpObjekt = m_dummyDaten.get(tmpKey);
            if (tmpObjekt != null) {
                System.out.println("Testdaten publizieren " + tmpKey);
                tmpObjekt.publizieren();
            }
        }

        //alle STS abfragen und Bearbeiten
        List<SystemObject> StsAll = m_libSts.getStraßenTeilSegmenteAll();

        // The segment list is fetched again on every tick, but only segments with a capacity
        // object from start-up are processed.
        for (int i = 0; i < StsAll.size(); i++) {
            SystemObject tmpStsObjekt = StsAll.get(i);
            if (tmpStsObjekt != null) {
                Kapazitaet tmpKapazitaet = m_kapazitaet.get(tmpStsObjekt.getPid());
                if (tmpKapazitaet != null) {
                    // wenn ein Engpass vorhanden ist (WiMa Schnittstelle) ist muss ein Auslöser für die Berechnung vorhanden sein
                    if (m_engpass1.isInitialisert() || m_engpass2.isInitialisert() || m_engpass3.isInitialisert()) {
                        tmpKapazitaet.analyseBestimmen(m_engpass1, m_engpass2, m_engpass3, m_engpass4);
                        tmpKapazitaet.prognoseBestimmen(m_engpass1, m_engpass2, m_engpass3, m_engpass4, m_intervallLaenge, m_prognoseDauer);
                    }
                }
            }
        }
    }

    /**
     * Liefert die StrassenTeilSegmente-Lib-Klasse
     * @return m_libSts in der alle TSeg eines Linienzuges zusammen gefasst sind
     */
    public static StrassenTeilSegment getLibStraßenTeilSegmente() {
        // These static accessors return null until initialize has run.
        return m_libSts;
    }


    /**
     * Liefert die Verbindung zum DAV
     * @return m_connection aktueller Verbindung zum DAF
     */
    public static ClientDavConnection get_connection() {
        return m_connection;
    }

    /**
     * Methode liefert das aktuelle Verkehrsmodell
     * @return m_objektVerkehrsModellNetz VerkehrsModellNetz
     */
    public static SystemObject getObjektVerkehrsModellNetz() {
        return m_objektVerkehrsModellNetz;
    }

    /**
     * Liefert die Verknüpfung vom Messquerschnitt zum NbaMessquerschnitt
     * @param nbaMq Pid des Messquerschnittes
     * @return PId des NbaMq
     */
    public static String getNbaMq(String nbaMq) {
        // The key is the pid of the real MQ, not of the NBA MQ, whatever the parameter name says.
        // Null or unknown pids give null.
        if (nbaMq != null) {
            return m_mqToNbaMq.get(nbaMq);
        }
        return null;
    }


    /**
     * Liet das SystemObjekt des NbaMessquerschnittes zurück
     * @param nbaMq Pid des Messquerschnittes
     * @return Systemobjekt des NbaMessquerschnittes
     */
    public static SystemObject getObjektNbaMq(String nbaMq) {
        if (nbaMq != null) {
            String tmpObjekt = m_mqToNbaMq.get(nbaMq);
            if (tmpObjekt != null) {
                // Null for a pid the map does not contain.
                return m_dataModel.getObject(tmpObjekt);
            }
        }
        return null;
    }

    /**
     * Liefert das Daten Objekt mit den global hinterlegten Daten für die Kapazitätsermittlung zurück
     * @return Daten Objekt m_datenFundamentalGlobal
     */
    public static DatenFundamentaldiagramm getDatenFundamentalGlobal() {
        return m_datenFundamentalGlobal;
    }

    /**
     *  Daten Objekt für den Zugriff auf die globalen Parameter der Kapazitätsermittlung
     * @return m_parameterNbaGlobal
     */
    public static ParameterNbaGlobal getParameterNbaGlobal() {
        return m_parameterNbaGlobal;
    }


    /**
     * Liefert den Status der laufenden Überlappung zurück
     *
     * @param balisenId String
     * @return boolean
     */
    public static boolean isEngstelleUeberlappungAktiv(String balisenId) {

        // Unknown or null ids count as no overlap.
        if ((balisenId != null) && m_engstelleUeberlappung.containsKey(balisenId)) {
            return m_engstelleUeberlappung.get(balisenId).booleanValue();
        }
        return false;
    }


    /**
     * Setzt den Status der laufenden Überlappung
     *
     * @param balisenId      String
     * @param ausgefallenBlinktUeberlappt boolean
     */
    public static void setEngstelleUeberlappung(String balisenId, boolean ausgefallenBlinktUeberlappt) {

        // Replaces any earlier state for the same id.
        m_engstelleUeberlappung.put(balisenId, new Boolean(ausgefallenBlinktUeberlappt));
    }
}
