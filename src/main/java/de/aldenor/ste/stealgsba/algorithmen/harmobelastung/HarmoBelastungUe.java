/*
 * Represents one cause unit that decides whether harmonisation by load is on, judged from the
 * measurement cross-sections (MQ) its parameters assign to it. The constructor subscribes to the
 * MQ assignment and the threshold parameters, and registers the unit as source of its analysis
 * record. update stores incoming parameters and rebuilds the map of MessQuerschnitt objects,
 * subscribing new MQ and unsubscribing dropped ones. HarmoBelastungAlg passes lane passivations in
 * through updatePassivierungFahrstreifen, then calls berechnen. berechnen compares each MQ's trend
 * values with thresholds chosen by lane count, sends the analysis and returns the new status with
 * hysteresis.
 */
package de.aldenor.ste.stealgsba.algorithmen.harmobelastung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.ParameterMqZuordnung;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitTrendExtraPolationMq;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ursacheneinheit vom Typ HarmoBelastungUe. Sie verwaltet die
 * per Parameter zugeordneten Messquerschnitte und deren Daten.
 *
 * Diese Klasse ist verantwortlich für die Prüfung der Einschalt- und Ausschaltkriterien
 * für die zugeordneten Messquerschnitte mit vorliegenden Daten.
 *
 * Der Aufruf zur Berechnung kommt von der Klasse
 * HarmoBelastungAlg.
 *
 */

public class HarmoBelastungUe
        extends UrsacheneinheitErweiterung
        implements ClientReceiverInterface, ClientSenderInterface {

    /**
     * Instanz der Debug-Klasse für schönere Konsolen-Ausgaben.
     */
    private static Debug m_debug = Debug.getLogger();

    /**
     * Beinhaltet das Ursachenobjekt zu dieser Ursacheneinheit.
     * Die Objektreferenz ist notwendig für das Versenden des Ergebnisdatensatzes.
     */
    private SystemObject m_objekt;

    /**
     * Parameter 
     */
    private AttributeGroup m_atgParameter;
    /**
     * zuordnung Messquerschnitte zur UE
     */
    private AttributeGroup m_atgParameterMqZuordnung;
    /**
     * Analyse
     */
    private AttributeGroup m_atgAnalyse;
    /**
     * Aspekte
     */
    private Aspect m_aspParameter;
    /**
     * Aspekte
     */
    private Aspect m_aspAnalyse;

    /**
     * Parameter
     */
    private ParameterHarmoBelastung m_parameter;
    /**
     * Messquerschnitte
     */
    private ParameterMqZuordnung m_parameterMqZuordnung;
    /**Messquerschnitthashmap*/
    private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitte
                        = new HashMap<String, MessQuerschnitt>();
    /**Messquerschnitte der letzten Parametrierung*/
    private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();

    /**
     * Stays null until HarmoBelastungAlg passes in the first lane passivation record; while null,
     * each MQ is judged with its full configured lane count.
     */
    private PassivierungFahrstreifen m_passivierungFahrStreifen;


    /**
     * Konstruktor.
     * @param connection
     *          Verbindung zum Datenverteiler
     * @param ursacheneinheit
     *          Ursachenobjekt
     * @param aspektDatenVerteiler
     *          Sende-Aspekt
     */
    public HarmoBelastungUe(final ClientDavInterface connection,
            final SystemObject ursacheneinheit,
            final Aspect aspektDatenVerteiler) {
        super(connection, ursacheneinheit, aspektDatenVerteiler);
        m_objekt = ursacheneinheit;
        
        // m_dataModel comes from the superclass, so super() must already have run for these
        // lookups to work.
        m_atgParameterMqZuordnung = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");
        m_atgParameter = m_dataModel.getAttributeGroup("atg.sswSbaUeHarmoBelastung");
        m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

        m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");
        m_aspAnalyse = m_dataModel.getAspect("asp.analyse");

        // Parameter und MQ-Zuordnung Empfangen
        empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterMqZuordnung, m_aspParameter);
        // Both subscriptions use the target-parameter aspect; update tells the two records apart
        // only by attribute group.
        empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter, m_aspParameter);

        // Registers this unit as source of the analysis record, which sendeAnalyseDaten later
        // publishes with the unit's own object as owner.
        quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);

    }


    /**
     * Die Methode berechnet ob für die zugeordneten Messquerschnitte
     * mit ihren aktuellen Daten
     * das Einschalt- oder Ausschaltkriterium erfüllt ist
     * und setzt seinen Status.
     * Der Rückgabewert ist der Status dieser Ursacheneinheit.
     * Hat noch kein Messquerschnitt Daten empfangen, wird
     * der Status auf False gesetzt.
     *
     * Prüft also die Werte der Messquerschnitte um die Ursacheneinheit herum.
     */
    public boolean berechnen() {

        // The previous status is the reference for the hysteresis in bestimmeKriteriumMq.
        boolean statusAlt = this.getStatus();
        boolean aktuellerStatus = false;
        boolean kriteriumAktMq;
        boolean einschaltkriterium = false;
        boolean ausschaltkriterium = false;
        int anzInaktiveMq = 0;
        // Stays true until at least one MQ reports hasDatenErhalten; in that case the result is
        // forced to false at the end.
        boolean warteAufDaten = true;
        SituationAnalyseMq analyse = new SituationAnalyseMq();

        // Copying the keys to an array fixes the set of MQ for this round, and its length is the
        // count the off criterion is compared against.
        Object[] keyset = m_mapMessQuerschnitte.keySet().toArray();

        // Alle MQ Loopen
        for(int i = 0;i<keyset.length;i++){
            String key = (String)keyset[i];
            MessQuerschnitt mq = m_mapMessQuerschnitte.get(key);
            kriteriumAktMq = false;
            if(mq != null){
    
                    // Prüfen ob Parameter vorliegen
                    if(m_parameter == null){
                        // Without parameters the method returns false at once, so no analysis
                        // record is sent in this round.
                        m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
                        return false;
                    }
    
                    // The thresholds depend on the lanes actually in use. Example: an MQ with 3
                    // lanes, one of them passivated, reads the parameter set for 2 lanes.
                    int anzFahrstreifenAktuell = bestimmeAnzFahrstreifenAktuell(mq);
                    ParameterHarmoBelastung.ParameterHarmoBelastungFahrstreifen parameterFahrstreifen = m_parameter
                    .getParameterFahrstreifen(anzFahrstreifenAktuell);
                    // If no parameter set exists for that lane count, the whole calculation ends
                    // with false and sends no analysis, even if other MQ could be judged.
                    if(parameterFahrstreifen == null){
                        return false;
                    }
                    System.out.println("Parameter Harmonisierung" + " -> " + key
                                + " anzFs "+anzFahrstreifenAktuell+" "+ parameterFahrstreifen + " Status Alt " + statusAlt);
                    m_debug.fine("Parameter Harmonisierung" + " -> " + key
                                + " anzFs "+anzFahrstreifenAktuell+" "+ parameterFahrstreifen + " Status Alt " + statusAlt);
                    
                    // Übernehmen der Parameter
                    int qb_ee = parameterFahrstreifen.getQbEin();
                    int qb_aa = parameterFahrstreifen.getQbAus();
                    int v_ee = parameterFahrstreifen.getVEin();
                    int v_aa = parameterFahrstreifen.getVAus();
                    int k_ee = parameterFahrstreifen.getDEin();
                    int k_aa = parameterFahrstreifen.getDAus();

                    // VerkehrsdatenAnalyse Mq
                    VerkehrsDatenKurzZeitTrendExtraPolationMq verkehrsDatenKurzZeitTrendExtraPolationMq =
                                mq.getVerkehrsDatenKurzZeitTrendExtraPolationMq();
                    // noch keine Daten erhalten
                    if(verkehrsDatenKurzZeitTrendExtraPolationMq == null){
                        anzInaktiveMq++;
                    }else{
                        // The values are the trend-extrapolated traffic volume, car speed and
                        // vehicle density of the MQ.
                        int qb_tr = verkehrsDatenKurzZeitTrendExtraPolationMq.getQBP();
                        int v_tr = verkehrsDatenKurzZeitTrendExtraPolationMq.getVPkwP();
                        int k_tr = verkehrsDatenKurzZeitTrendExtraPolationMq.getKKfzP();
    
                        // An MQ with a trend object but no data yet counts as inactive, but it
                        // still goes into the analysis list as not active.
                        if(verkehrsDatenKurzZeitTrendExtraPolationMq.hasDatenErhalten()){
                            warteAufDaten = false;
                            // Negative volume or density, or a speed of zero or less, is treated
                            // as not usable, so the MQ counts toward switching off.
                            if(qb_tr < 0 || v_tr <= 0 || k_tr < 0){
                                // The on criterion is met by high volume alone, or by low speed
                                // together with high density. Example: thresholds qb 3000, v 60, k
                                // 30 and trend values qb 2000, v 50, k 35 meet it through speed
                                // and density. An MQ counts toward switching off only if all three
                                // values lie on the calm side: volume and density below, speed
                                // above their off thresholds.
                                anzInaktiveMq++;
                            }else{
                                // Einschaltkriterium
                                if(qb_tr >= qb_ee || (v_tr <= v_ee && k_tr >= k_ee))
                                kriteriumAktMq = true;
                            // Daten für Ausschaltkriterium
                                if(qb_tr < qb_aa && v_tr > v_aa && k_tr < k_aa)
                                    anzInaktiveMq++;
                            }
                        }else{
                          anzInaktiveMq++;
                        }
                        // Abspeichern
                        einschaltkriterium |= kriteriumAktMq;
                        // Only MQ with a trend object are listed, so the analysis array may hold
                        // fewer entries than the map.
                        analyse.addAnalyseMq(mq.getObjekt(), kriteriumAktMq);
                    }
            }
        }
        //Ausschaltkriterium prüfen
        if (anzInaktiveMq == keyset.length) {
            // Switching off requires every MQ to count as inactive. With an empty map, 0 equals 0,
            // so the off criterion is also met.
            ausschaltkriterium = true;
        }

        analyse.setEinschaltkriterium(einschaltkriterium);
        analyse.setAusschaltkriterium(ausschaltkriterium);
        System.out.println(m_objekt.getPid() + " Analyse " + analyse);
        sendeAnalyseDaten(analyse);

        // The on and off criteria together with the old status give the new status; see
        // bestimmeKriteriumMq.
        aktuellerStatus = bestimmeKriteriumMq(einschaltkriterium, ausschaltkriterium, statusAlt);

        // As long as no MQ has delivered data, the unit stays off whatever the criteria say.
        if(warteAufDaten){
          aktuellerStatus = false;
        }
        System.out.println(m_objekt.getPid() + " Aktueller Status " + aktuellerStatus);
        return aktuellerStatus;

    }

    private int bestimmeAnzFahrstreifenAktuell(MessQuerschnitt mq){
        // Starts from the configured lane count and subtracts one for each lane of the MQ that the
        // current passivation marks as passivated.
        int ret = mq.getAnzahlFahrstreifen();
        if(m_passivierungFahrStreifen != null){
            List<SystemObject> fahrstreifen = mq.getFahrstreifen();
            for(int i=0; i<fahrstreifen.size(); i++){
                // Abziehen
                if(m_passivierungFahrStreifen.isFahrStreifenPassiviert(fahrstreifen.get(i))){
                    ret--;
                }
            }
        }
        return ret;
    }

    private boolean isFahrstreifenPassiviert(SystemObject fsPid){
        if(m_passivierungFahrStreifen != null){
            if(m_passivierungFahrStreifen.isFahrStreifenPassiviert(fsPid)){
                return true;
            }
        }
        return false;
    }

    /**
     * Erzeugt aus den aktuellen Informationen den
     * aktuellen Status der Ursacheneinheit.
     *
     * @param einschaltkriterum
     * @param ausschaltkriterum
     * @param statusAlt
     * @return
     */
    private boolean bestimmeKriteriumMq(boolean einschaltkriterum, boolean ausschaltkriterum,
                                        boolean statusAlt){
        // Hysteresis: an off unit turns on only when the on criterion holds, and an on unit turns
        // off only when the off criterion holds; otherwise the old status is kept. Example: status
        // on, on criterion false, off criterion false gives on.
        boolean ret = statusAlt;
        if(statusAlt == false){
            if(einschaltkriterum){
                ret = true;
            }
        }else{
            if(ausschaltkriterum){
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Versendet die Analyseinformationen der MQ in der Ursacheneinheit
     * für die Planungssicht.
     *
     * @param analyse
     */
    private void sendeAnalyseDaten(SituationAnalyseMq analyse){

        // Sendet die Analysedaten
        DataDescription datenBeschreibung = new DataDescription(m_atgAnalyse, m_aspAnalyse);

        // If no record could be created, the fields are not filled and the ResultData below is
        // built with that value.
        Data nutzdaten = m_connection.createData(m_atgAnalyse);

        // Datensatz konnte erzeugt werden
        if (nutzdaten != null) {
            nutzdaten.getScaledValue("Einschaltkriterium").setText(
                    analyse.isEinschaltkriterium() ? "Ja" : "Nein");
            nutzdaten.getScaledValue("Ausschaltkriterium").setText(
                    analyse.isAusschaltkriterium() ? "Ja" : "Nein");
            // The Status array is cleared and then grown by one element per analysed MQ before
            // that element is filled, so it ends with exactly analyse.getLength() entries.
            nutzdaten.getArray("Status").setLength(0);
            for(int i=0; i<analyse.getLength(); i++){
                nutzdaten.getArray("Status").setLength(i+1);
                Data mqData = nutzdaten.getArray("Status").getItem(i);
                if(mqData != null){
                   mqData.getReferenceValue("MessQuerschnitt")
                        .setSystemObject(analyse.getItem(i).getMessQuerschnitt());
                   mqData.getUnscaledValue("Aktiv").setText(analyse.getItem(i).getAktiv());
                }
            }
        }

        // The record carries the connection's current time as its data time.
        ResultData resultat = new ResultData(m_objekt, datenBeschreibung,
                m_connection.getTime(), nutzdaten);
        // Send errors are only printed and not rethrown, so berechnen still returns a status when
        // sending fails.
        try {
            m_connection.sendData(resultat);
        } catch (DataNotSubscribedException e) {
            e.printStackTrace();
        } catch (SendSubscriptionNotConfirmed e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Aktualisiert Parameter.
     *
     * @param resultate
     *            Empfangene Resultate
     */
    public void update(final ResultData[] resultate) {
        for (int i = 0; i < resultate.length; i++) {
            final ResultData resultat = resultate[i];
            // Parameter Sollwerte erhalten
            if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter)) {
                System.out.println("Parameter -------> " + resultat);
                // The first parameter record creates the parameter object, and later records
                // update it in place.
                if(m_parameter == null){
                    m_parameter = new ParameterHarmoBelastung(resultat);
                }else{
                    m_parameter.setdaten(resultat);
                }
            }
            // ZuordnungMesquerschnitte
            if (resultat.getDataDescription().getAttributeGroup().equals(m_atgParameterMqZuordnung)) {
                System.out.println("MQ Zuordnung -------> " + resultat);
                if(m_parameterMqZuordnung == null){
                    m_parameterMqZuordnung = new ParameterMqZuordnung(resultat);
                }else{
                    // The old MQ list is copied before setdaten overwrites the assignment, so
                    // erzeugeObjekteMessQuerschnitt can find MQ that were dropped. On the first
                    // assignment the copy stays empty and nothing is removed.
                    m_mqZuordnungAlt.clear();
                    m_mqZuordnungAlt.addAll(m_parameterMqZuordnung.getMessQuerschnitte());
                    m_parameterMqZuordnung.setdaten(resultat);
                }
                // Objekte der Messquerschnitte erzeugen
                erzeugeObjekteMessQuerschnitt();
            }
        }
    }

    /**
     * Übernimmt die empfangenen Fahrstreifen-Passivierungen.
     */
    public void updatePassivierungFahrstreifen(ResultData resultat){
        // The first record creates the passivation object, and later records update it in place;
        // bestimmeAnzFahrstreifenAktuell reads it in the next berechnen.
        if(m_passivierungFahrStreifen == null){
            m_passivierungFahrStreifen = new PassivierungFahrstreifen(resultat);
        }else{
            m_passivierungFahrStreifen.setdaten(resultat);
        }
    }

    /**
     * Erzeugt die Kapselungsobjekte der Messquerschnitte mitsamt ihrer Daten,
     * die auf diese Ursacheneinheit Bezug nehmen.
     */
    private void erzeugeObjekteMessQuerschnitt(){

        // Objekte erzeugen, mit Daten anmelden
        if(m_parameterMqZuordnung != null){
            List<SystemObject> mqs = m_parameterMqZuordnung.getMessQuerschnitte();
            if(mqs != null){
                for(int i=0; i<mqs.size(); i++){
                    // Falls ein Objekt des Messquerschnitts noch nicht existiert, erstellen
                    SystemObject mqObjekt = mqs.get(i);
                    // The map is keyed by PID, so an MQ already in it keeps its object and
                    // subscription and is not subscribed twice.
                    if(!m_mapMessQuerschnitte.containsKey(mqObjekt.getPid())){
                        MessQuerschnitt messQuerschnitt = new MessQuerschnitt(m_connection, mqObjekt);
                        if(messQuerschnitt != null){
                            System.out.println(messQuerschnitt.getPid() + " daten anmelden ");
                            messQuerschnitt.datenDavAnmelden();
                            // Einfügen in Liste
                            m_mapMessQuerschnitte.put(mqObjekt.getPid(), messQuerschnitt);
                        }
                    }
                }
            }
            // Alte Messquerschnitte entfernen
            for(int i=0; i<m_mqZuordnungAlt.size(); i++){
              // An MQ is removed only if it was in the previous assignment, is missing from the
              // new one and still has an entry in the map.
              SystemObject sysObj = m_mqZuordnungAlt.get(i);
              // Nur löschen wenn Messquerschnitt nicht mehr in Liste vorhanden und Objekt existiert
              if(!mqs.contains(sysObj) &&  m_mapMessQuerschnitte.containsKey(sysObj.getPid())){
                MessQuerschnitt messQuerschnitt = m_mapMessQuerschnitte.get(sysObj.getPid());
                if(messQuerschnitt != null){
                  System.out.println(sysObj.getPid() + " Daten Abmelden und aus Liste löschen");
                  // The MQ is unsubscribed before its entry is removed, so no subscription is left
                  // behind without an object in the map.
                  messQuerschnitt.datenDavAbmelden();
                  m_mapMessQuerschnitte.remove(sysObj.getPid());
                }
              }
            }
        }
    }
}
