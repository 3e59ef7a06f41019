/*
 * Evaluates one fog-warning cause unit: from the visibility levels reported by the sensors of its
 * assigned environment measuring stations, it decides whether the unit is switched on and
 * publishes a per-station analysis. The constructor subscribes to two parameter sets and registers
 * as source of the analysis data. update receives the parameters; a new station assignment
 * rebuilds the station and sensor maps and the day/night station. berechnen, called once per cycle
 * by the algorithm, reads those maps and parameters, compares the day/night status with the
 * configured use, combines the switch-on and switch-off criteria with the previous status, and
 * sends the analysis.
 */
package de.aldenor.ste.stealgsba.algorithmen.nebelwarnung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseUfd;
import de.aldenor.ste.stealgsba.algorithmen.lib.UmfeldDatenMessStelle;
import de.aldenor.ste.stealgsba.algorithmen.lib.UmfeldDatenSensor;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Klasse : Ursacheneinheit Sichtweite
 */
public class NebelWarnungUe
    extends UrsacheneinheitErweiterung implements ClientReceiverInterface {
    /**
     * Debug Ausgabemoeglichkeit fuer Testzwecke.
     */
    private static Debug m_debug = Debug.getLogger();

    /**
     * Das uebergeordnete Objekt
     */
    private SystemObject m_objekt;

    /**
     * Objekt zum Erhalten von Parametern fuer die Nebelwarnung
     */
    private AttributeGroup m_atgParameter1;
    private AttributeGroup m_atgParameter2;
    private Aspect m_aspParameter;

    /**
     * Objekt zum Versenden der Analyse-Daten
     */
    private AttributeGroup m_atgAnalyse;
    private Aspect m_aspAnalyse;

    /**
     * Parameter fuer die Zuordnung von Umfelddatenmesstellen zu den Sensoren der Sichtweitenmessung
     */
    private ParaUfdmsZuordnung m_paraZuordnungUfdms = new ParaUfdmsZuordnung();

    /**
     * Parameter fuer die Sensoren der Sichtweitenmessung
     */
    private ParaNebelWarnung m_paraNebelWarnung = new ParaNebelWarnung();

    /**
     * Alle relevanten Objekte UmfeldDatenMessStelle und UmfeldDatenSensor
     */
    private HashMap<String, UmfeldDatenMessStelle> m_mapUmfeldDatenMessStelle =
            new HashMap<String, UmfeldDatenMessStelle>();
    /**
     * Station carrying the configured day/night sensor; it stays null until a station assignment
     * resolves one, and until then berechnen cannot read a day/night status.
     */
    private UmfeldDatenMessStelle m_umfeldDatenMessStelleTagNacht =
            null;
    /**
     * Keyed by the pid of the owning station, not of the sensor, so berechnen can find a station's
     * sight sensor with the same key as in the station map; stations without a sight sensor have
     * no entry.
     */
    private HashMap<String, UmfeldDatenSensor> m_mapUmfeldDatenSensorSichtWeite =
            new HashMap<String, UmfeldDatenSensor>();

    /**
     * Liste der letzten Umfelddatenmesstellen Zuordnung Objekte
     */
    private List<SystemObject> m_ufdmsZuordnungAlt = new ArrayList<SystemObject>();
    /**
     * The system object the current day/night station was built from; update compares a newly
     * resolved object against it to decide whether to rebuild.
     */
    private SystemObject m_umfeldDatenMessStelleTagNachtAlt;


    /**
     * Konstruktor NebelWarnungUe
     * 
     * @param connection
     *            Datenverteier-Verbindung
     * @param objekt
     *            das Objekt der Ursacheneinheit
     * @param aspekt
     *            der Aspekt dieser Ursacheneinheit
     */
    public NebelWarnungUe(ClientDavInterface connection,
                     SystemObject objekt,
                     Aspect aspekt){

        super(connection, objekt, aspekt);

        m_objekt = objekt;

        // Parameter Atttributgruppen
        m_atgParameter1 = m_dataModel.getAttributeGroup("atg.sswSbaUeUfdmsZuordnung");
        m_atgParameter2 = m_dataModel.getAttributeGroup("atg.sswSbaUeNebelwarnung");

        // Analyse-Daten Attributgruppen und Aspekte
        m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseUfdms");
        m_aspAnalyse = m_dataModel.getAspect("asp.analyse");

        // Aspekt bestimmen
        m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

        // Daten anmelden
        empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);
        // Together with the call above, this subscribes to both parameter groups under
        // asp.parameterSoll, which then arrive in update; the analysis group is registered with
        // this object as source so sendeAnalyseDaten can publish it.
        empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter2, m_aspParameter);
        
        // Daten anmelden
        quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
    }

    /**
     * Methode zur Berechnung des Einzelalgorithmus
     * 
     * @return status 'ausgeschaltet' oder 'einschalten'
     */
    public boolean berechnen(){
        System.out.println("NebelWarnungUe.berechnen() " + m_objekt.getPid());

        // zuletzt gewaehlten Status abrufen
        // mit diesem wird in die Berechnung eingestiegen
        boolean status = getStatus();
        // swStufe holds the level of the station last read. keinWert stays 1 until at least one
        // sight sensor delivers a level of 0 or more; while it is 1, the result is forced to false
        // at the end.
        int swStufe = 0;
        int keinWert = 1;

        // Einschalt- und Ausschaltkriterium
        boolean k_einschalten = false;
        boolean k_ausschalten = false;

        // Anzahl an fehlenden Sensoren Zaehlen
        int anzahlSensorenFehlen = 0;

        // Definition der Analysedatenspeicherungsklasse
        SituationAnalyseUfd analyse = new SituationAnalyseUfd();

        // Parameter pruefen
        if(m_paraNebelWarnung == null){
            // Without parameters the unit reports false and no analysis is sent.
            m_debug.fine(m_objekt.getPid()
                    + " Noch keine Parameter erhalten. Abbruch!");
            return false;
        }

        // Tag/Nacht-Status vom Streckenmessquerschnitt bestimmen
        String tagNachtStatus = null;
        // The configured use is turned into text so it can be compared with the station's
        // day/night status string.
        String paraTagNachtStatus = ParaNebelWarnung.TagNacht
                .getText(m_paraNebelWarnung.getVerwendung());

        // Nur wenn die UDE Zuordnung bereits empfangen wurde
        if(m_umfeldDatenMessStelleTagNacht != null){
            // Interessierender Umfelddatensensor ermitteln
            SystemObject objekt = m_paraZuordnungUfdms
                    .getUmfeldDatenSensorTagNach();

            // The status is read for the configured day/night sensor's pid; while no day/night
            // station or sensor exists, tagNachtStatus stays null.
            if(objekt != null){
                tagNachtStatus = m_umfeldDatenMessStelleTagNacht
                        .getStatusTagNacht(objekt.getPid());
            }
        }

        // Tag / Nacht-Vergleich
        System.out.println("Tag/Nacht Para " + paraTagNachtStatus + " Status "
                + tagNachtStatus);

        if(m_objekt.getPid().equals(
                "sbaA8StgtUrsachenEinheitSicht100-Stufe1_UDE01_Tag")){
            System.out.println(m_objekt);
        }
        // When no day/night status is known, neither branch runs: the analysis is sent with both
        // criteria false and no station entries, and keinWert forces the result to false.
        if(tagNachtStatus != null){
            if(tagNachtStatus.equals(paraTagNachtStatus)){
                // Analyse der einzelnen UmfelddatenMessStellen
                int anzahlUfdms = 0;
                // Iterates over a snapshot of the station keys. Every key counts in
                // ufdmsPidListe.length for the switch-off test, even a key whose station entry is
                // null, although such a station is never counted as missing.
                Object[] ufdmsPidListe = m_mapUmfeldDatenMessStelle.keySet()
                        .toArray();

                for(int zae1 = 0; zae1 < ufdmsPidListe.length; zae1++){
                    // UDE SystemObject und UfdmsSensor bestimmen
                    String ufdmsPid = (String)ufdmsPidListe[zae1];
                    UmfeldDatenMessStelle ufdms = m_mapUmfeldDatenMessStelle
                            .get(ufdmsPid);

                    if(ufdms != null){
                        UmfeldDatenSensor ufdmsSensor = m_mapUmfeldDatenSensorSichtWeite
                                .get(ufdmsPid);

                        System.out.println("Umfelddatensensor Sichtweite "
                                + ufdmsSensor);

                        if(ufdmsSensor != null){
                            // Alle Sensoren vorhanden

                            // Analysemerker setzen
                            boolean aktiv = false;

                            Vector grenzen = m_paraNebelWarnung.getSichtStufen();
                            // A negative level counts the station as missing; a level of 0 or more
                            // shows that at least one value was present.
                            swStufe = ufdmsSensor.getSichtStufe();

                            if(swStufe >= 0){
                                keinWert = 0;
                                System.out.println("------------> swStufe "
                                        + swStufe + " Grenzwerte " + grenzen);

                                if(grenzen != null){
                                    int minWert = Integer.MAX_VALUE;

                                    // aktiv becomes true when the level reaches any threshold, and
                                    // minWert ends as the smallest threshold. Example: with
                                    // thresholds 3 and 5, level 4 gives aktiv true (4 >= 3) and is
                                    // not missing; level 2 gives aktiv false and, being below 3,
                                    // counts as missing.
                                    for(int zae = 0; zae < grenzen.size(); zae++){
                                        if(swStufe >= ((Integer)grenzen.get(zae)).intValue()){
                                            aktiv = true;
                                        }
                                        if(((Integer)grenzen.get(zae)).intValue() < minWert){
                                            minWert = ((Integer)grenzen.get(zae));
                                        }
                                    }

                                    // A level below every threshold is counted like a missing
                                    // sensor. With an empty threshold list, minWert stays
                                    // Integer.MAX_VALUE, so any level counts as missing and aktiv
                                    // stays false.
                                    if(swStufe < minWert){
                                        anzahlSensorenFehlen++;
                                    }
                                }

                                // A single active station is enough to switch the criterion on.
                                k_einschalten |= aktiv;
                            }
                            else{
                                // Zeile auskommentieren und kein Fehlen der
                                // Sensoren mehr erkennen
                                anzahlSensorenFehlen++;
                            }
                            // Every station with a sight sensor gets an analysis entry, even when
                            // its level is negative; stations without a sensor get none.
                            analyse.addAnalyseUfdms(ufdms.getObjekt(),
                                    aktiv);
                        }
                        else{
                            anzahlSensorenFehlen++;
                        }
                    }
                }

                // Ueberpruefen des Ausschaltkriteriums
                if(anzahlSensorenFehlen == ufdmsPidListe.length){
                    // Switch-off holds only when every listed station is missing, has a negative
                    // level or is below all thresholds. Example: with thresholds 3 and 5, one
                    // station at level 2 and one without a sensor give a count of 2, equal to the
                    // length, so k_ausschalten is true.
                    k_ausschalten = true;
                }
            }
            else{
                System.out.println(m_objekt.getPid()
                        + " Der aktuelle Tag/Nacht-Status entspricht "
                        + "nicht der parametrierten Verwendung. Abbruch!");

                // A day/night mismatch switches off without looking at any station; keinWert stays
                // 1 here, so the result is false anyway.
                k_ausschalten = true;
            }
        }

        // Analysedatenklasse vervollstaendigen und Senden
        analyse.setEinschaltkriterium(k_einschalten);
        analyse.setAusschaltkriterium(k_ausschalten);

        // The analysis is published before the status is decided, so it is sent on every run that
        // gets past the parameter check.
        sendeAnalyseDaten(analyse);
        System.out.println(m_objekt.getPid() + " Analyse " + analyse);

        // und zurueckliefern
        boolean statusneu = bestimmeKriteriumUfdms(k_einschalten,
                                                   k_ausschalten,
                                                   status);

        // Without any valid level the unit is off, regardless of the criteria and the previous
        // status.
        if(keinWert == 1){
            statusneu = false;
        } 

        System.out.println(m_objekt.getPid() + " Aktueller Status "
                + statusneu);

        return statusneu;
    }


    /**
     * Bestimmung des kompletten Kriteriums unter Verwendung der aktuellen 
     * Einschalt- und Ausschaltkriterien sowie des letzen Status
     * @param einschalt aktuelles Einschaltkriterium
     * @param ausschalt aktuelles Ausschaltkriterium
     * @param status Ursacheneinheitenstatus vom letzten Zyklus
     * 
     * @return kriterium zusammengefasste Kriterium fuer Ausschalten
     */
    private boolean bestimmeKriteriumUfdms(boolean einschalt, boolean ausschalt, boolean status){
        // Hysteresis: an off unit switches on only on the switch-on criterion, an on unit switches
        // off only on the switch-off criterion, and otherwise the previous status is kept.
        // Example: status true with both criteria false stays true; status true with ausschalt
        // true gives false.
        boolean kriterium = status;

        if(!status){
            // Die Ursacheneinheit ist aus
            if(einschalt){
                kriterium = true;
            }
        }
        else{
            // Die Ursacheneinheit ist an
            if(ausschalt){
                kriterium = false;
            }
        }

        return kriterium;
    }


    /**
     * Methode zur Erzeugung und Versenden der Analyse-Daten
     * @param analyse Objekt mit den zu sendenen Analysedaten
     */
    private void sendeAnalyseDaten(SituationAnalyseUfd analyse){
        // Erzeugung des Data-Objektes
        DataDescription dd = new DataDescription(m_atgAnalyse, m_aspAnalyse);
        // The fields are filled only when createData returns an object; the result is built and
        // sent in either case.
        Data datensatz = m_connection.createData(m_atgAnalyse);

        if(datensatz != null){
            datensatz.getScaledValue("Einschaltkriterium").setText(analyse
                    .isEinschaltkriterium() ? "Ja" : "Nein");

            datensatz.getScaledValue("Ausschaltkriterium").setText(analyse
                    .isAusschaltkriterium() ? "Ja" : "Nein");

            // Analysenliste
            datensatz.getArray("Status").setLength(0);

            // The Status array is reset to empty and grown by one item per analysis entry, so it
            // ends with exactly analyse.getLength() items, each linking a station to its active
            // flag.
            for(int zae = 0; zae < analyse.getLength(); zae++){
                // Neuen Datensatz einfaegen
                datensatz.getArray("Status").setLength(zae + 1);
                Data obj = datensatz.getArray("Status").getItem(zae);

                if(obj != null){
                    // Mit Referenz verlinken
                    obj.getReferenceValue("UmfeldDatenMessStelle")
                            .setSystemObject(analyse.getItem(zae).getUfdms());
                    // Werte eintragen
                    obj.getUnscaledValue("Aktiv").setText(analyse.getItem(zae)
                            .getAktiv());
                }
            }
        }

        ResultData resultat = new ResultData(m_objekt,
                dd,
                m_connection.getTime(),
                datensatz);

        // Send failures are only printed, so berechnen continues and returns its status even when
        // the analysis was not sent.
        try{
            m_connection.sendData(resultat);
        }
        catch(DataNotSubscribedException e){
            e.printStackTrace();
        }
        catch(SendSubscriptionNotConfirmed e){
            e.printStackTrace();
        }
    }


    /**
     * Entgegennehmen von neuen Daten 
     * @param resultate Liste aller empfangener Ergebnis Daten.
     */
    public void update(ResultData[] resultate){
        System.out.println("NebelWarnungUe.update()");

        // Each result is checked against both parameter groups, so the assignment and the
        // fog-warning parameters are handled independently, in the order they arrive.
        for(int zae = 0; zae < resultate.length; zae++){
            ResultData resultat = resultate[zae];

            if(resultat.getDataDescription().getAttributeGroup()
                    .equals(m_atgParameter1)){
                System.out.println("-------> " + resultat);
                // Interne Liste der Zuordnungen mit den alten sichern
                // fuer spaetere Berechnung der geloesten Objekte
                m_ufdmsZuordnungAlt.clear();
                // The previous station list must be saved before auswerteAttributgruppe replaces
                // it, because erzeugeObjekteUmfeldDatenMessStelle uses it to find stations that
                // were dropped.
                m_ufdmsZuordnungAlt.addAll(m_paraZuordnungUfdms
                        .getUmfeldDatenMessStelle());

                m_paraZuordnungUfdms.auswerteAttributgruppe(resultat);

                // UmfeldDatenSensoren und MessStellen erzeugen
                erzeugeObjekteUmfeldDatenMessStelle();

                // Alle UDE mit dem relevanten Sensor TagNachtStatus
                SystemObject tnObjekt = bestimmeUmfeldDatenMessStelleTagNacht();

                // When no day/night station can be resolved, the existing one, if any, is kept
                // unchanged.
                if(tnObjekt != null){
                    boolean erzeugt = false;

                    // A new day/night station is built the first time, or when the resolved object
                    // differs from the one the current station was built from; in that case the
                    // old station is unsubscribed before it is replaced.
                    if(m_umfeldDatenMessStelleTagNacht == null){
                        erzeugt = true;
                    }
                    else if(!m_umfeldDatenMessStelleTagNachtAlt.equals(tnObjekt)){
                        // UdeTagNacht-Sensor hat sich geaendert
                        // Von DAV abmelden
                        m_umfeldDatenMessStelleTagNacht.datenDavAbmelden();
                        erzeugt = true;
                    }

                    if(erzeugt){
                        m_umfeldDatenMessStelleTagNacht = new UmfeldDatenMessStelle(
                                                                                    m_connection,
                                                                                    tnObjekt);
                        m_umfeldDatenMessStelleTagNacht.datenDavAnmelden();

                        m_umfeldDatenMessStelleTagNachtAlt = tnObjekt;
                    }

                    System.out.println("Objekt UFDMS Tag/Nacht "
                            + m_umfeldDatenMessStelleTagNacht.getObjekt());
                }
            }

            if(resultat.getDataDescription().getAttributeGroup()
                    .equals(m_atgParameter2)){
                System.out.println("-------> " + resultat);
                // The fog-warning parameters, which hold the use and the sight level thresholds,
                // are read into m_paraNebelWarnung for the next berechnen.
                m_paraNebelWarnung.auswerteAttributgruppe(resultat);
            }
        }
    }


    /**
     * Methode zur Bestimmung des relevanten Umfelddatensensors zur 
     * Tag/Nacht-Detektion aus der Menge aller UDE-Objekte 
     * sowie des zugehoerigen Umfelddatenmessstelle UDS
     * 
     * @return Umfelddatenmessstelle UDMS mit dem relevanten Sensor
     */
    private SystemObject bestimmeUmfeldDatenMessStelleTagNacht(){
        // Resolution runs in two steps: find the real station whose sensor set contains the
        // configured day/night sensor, then find the typ.sswSbaUmfeldDatenMessStelle object whose
        // configuration references that station. The result is null when no day/night sensor is
        // configured or either step finds nothing.
        if(m_paraZuordnungUfdms != null){
            // gesuchtes UDE-Objekt
            SystemObject ufdmsTagObjekt = null;

            SystemObject ufdsTagObjekt = m_paraZuordnungUfdms
                    .getUmfeldDatenSensorTagNach();
            if(ufdsTagObjekt != null){
                List liste = m_dataModel.getType("typ.umfeldDatenMessStelle")
                        .getElements();

                if(liste != null){
                    ConfigurationObject ufdms;

                    // alle Messstellen werden durchsucht, die letzte passende gilt
                    for(int zaehler = 0; zaehler < liste.size(); zaehler++){
                        ufdms = (ConfigurationObject)liste.get(zaehler);

                        // Sensoren ueberpruefen
                        List ufdsListe = ufdms
                                .getNonMutableSet("UmfeldDatenSensoren")
                                .getElements();

                        if(ufdsListe != null){
                            SystemObject obj;

                            // The break leaves only the sensor loop; the station loop continues,
                            // which is why a later matching station replaces an earlier one.
                            for(int zae = 0; zae < ufdsListe.size(); zae++){
                                obj = (SystemObject)ufdsListe.get(zae);

                                // Sensors are compared by pid rather than by object identity.
                                if(obj.getPid().equals(ufdsTagObjekt.getPid())){
                                    ufdmsTagObjekt = ufdms;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if(ufdmsTagObjekt != null){
                List liste = m_dataModel.getType(
                        "typ.sswSbaUmfeldDatenMessStelle")
                        .getElements();

                if(liste != null){
                    ConfigurationObject ufdms;

                    // In this second step, the first station whose real-station reference has the
                    // found pid is returned.
                    for(int zaehler = 0; zaehler < liste.size(); zaehler++){
                        ufdms = (ConfigurationObject)liste.get(zaehler);

                        // Zuordnung abrufen
                        AttributeGroup atg = m_dataModel
                                .getAttributeGroup("atg.sswSbaUmfeldDatenMessStelleReal");
                        // Stations without this configuration data, or without a reference in it,
                        // are skipped.
                        Data inhalt = ufdms.getConfigurationData(atg);

                        if(inhalt != null){
                            // Link zum Umfelddatensensor pruefen
                            SystemObject obj = inhalt.getReferenceValue(
                                    "UmfeldDatenMessStelleRealReferenz")
                                    .getSystemObject();

                            if(obj != null){
                                if(obj.getPid().equals(
                                        ufdmsTagObjekt.getPid())){
                                    return ufdms;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }


    /**
     * Methode zur Erzeugung und Loeschung der UmfeldDatenMessStelle 
     * sowie der zugehoerigen UDSensoren
     */
    private void erzeugeObjekteUmfeldDatenMessStelle(){
        // The adding step works on the new assignment; the removal step then compares it with
        // m_ufdmsZuordnungAlt, which update saved beforehand.
        if(m_paraZuordnungUfdms != null){
            // Liste aller Umfelddatenmesstellen
            List ufdms = m_paraZuordnungUfdms.getUmfeldDatenMessStelle();

            // Neue und noch nicht angemeldete Objekte erzeugen
            if(ufdms != null){
                SystemObject objekt;
                UmfeldDatenMessStelle messStelle;
                UmfeldDatenSensor datenSensor;

                for(int zaehler = 0; zaehler < ufdms.size(); zaehler++){
                    objekt = (SystemObject)ufdms.get(zaehler);

                    // Stations are keyed by pid, so a station already in the map is neither
                    // recreated nor subscribed again.
                    if(!m_mapUmfeldDatenMessStelle
                            .containsKey(objekt.getPid())){
                        // Neues Objekt erzeugen und anmelden
                        messStelle = new UmfeldDatenMessStelle(m_connection,
                                objekt);

                        if(messStelle != null){
                            messStelle.datenDavAnmelden();

                            // The station is stored under its pid. Its sight sensor is created,
                            // subscribed and stored under the same station pid, but only if the
                            // station has one and no entry exists yet.
                            m_mapUmfeldDatenMessStelle.put(objekt.getPid(),
                                    messStelle);

                            // und Sicht weiten Sensor (falls vorhanden)
                            if(!m_mapUmfeldDatenSensorSichtWeite
                                    .containsKey(objekt.getPid())){
                                // Noch nicht vorhanden
                                // Entsprechender Sensor vorhanden?
                                if(messStelle.getUmfeldDatenSensorSichtWeite() != null){
                                    datenSensor = new UmfeldDatenSensor(
                                                                        m_connection,
                                                                        messStelle
                                                                                .getUmfeldDatenSensorSichtWeite());

                                    if(datenSensor != null){
                                        datenSensor.datenDavAnmelden();

                                        m_mapUmfeldDatenSensorSichtWeite.put(objekt
                                                                                     .getPid(),
                                                                             datenSensor);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Objekte entfernen die nicht mehr gelistet sind
            for(int zaehler = 0; zaehler < m_ufdmsZuordnungAlt.size(); zaehler++){
                // An object of the previous assignment that is no longer listed (checked with
                // equals) is unsubscribed and removed from both maps; the day/night station is not
                // touched here.
                SystemObject objekt = m_ufdmsZuordnungAlt.get(zaehler);

                // Nicht mehr in der aktuellen Liste
                if(!ufdms.contains(objekt)){
                    if(m_mapUmfeldDatenMessStelle.containsKey(objekt.getPid())){
                        // von DAV abmelden und aus Liste loeschen
                        UmfeldDatenMessStelle messStelle = m_mapUmfeldDatenMessStelle
                                .get(objekt.getPid());

                        if(messStelle != null){
                            System.out
                                    .println(objekt.getPid()
                                            + " Daten Abmelden und aus Liste l\u00f6schen");

                            messStelle.datenDavAbmelden();

                            m_mapUmfeldDatenMessStelle.remove(objekt.getPid());
                        }
                    }

                    if(m_mapUmfeldDatenSensorSichtWeite
                            .containsKey(objekt.getPid())){
                        // von DAV abmelden und aus Liste loeschen
                        UmfeldDatenSensor datenSensor = m_mapUmfeldDatenSensorSichtWeite
                                .get(objekt.getPid());

                        if(datenSensor != null){
                            System.out
                                    .println(objekt.getPid()
                                            + " Daten Abmelden und aus Liste l\u00f6schen");

                            datenSensor.datenDavAbmelden();

                            m_mapUmfeldDatenSensorSichtWeite.remove(objekt
                                    .getPid());
                        }
                    }
                }
            }
        }
    }

}
