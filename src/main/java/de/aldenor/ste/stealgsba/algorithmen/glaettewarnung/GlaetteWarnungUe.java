/*
 * Holds one slipperiness-warning cause unit and computes its status from road-surface states
 * reported by environmental sensors. The constructor subscribes the unit as receiver of its
 * parameter attribute group and as source of its analysis attribute group. Each parameter update
 * is parsed into ParaGlaetteWarnung, and every newly assigned sensor is created, subscribed and
 * cached by PID. berechnen checks each cached sensor's surface state against the states configured
 * for it and applies the on/off rule against the previous status. It then publishes an analysis
 * record and returns true if any sensor yields true.
 */
package de.aldenor.ste.stealgsba.algorithmen.glaettewarnung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseUfd;
import de.aldenor.ste.stealgsba.algorithmen.lib.UmfeldDatenSensorReal;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.HashMap;
import java.util.Vector;

public class GlaetteWarnungUe extends UrsacheneinheitErweiterung implements ClientReceiverInterface{

    private static Debug m_debug = Debug.getLogger();

    private SystemObject m_objekt;

    private AttributeGroup m_atgParameter1;

    private Aspect m_aspParameter;

    private ParaGlaetteWarnung m_paraGlaetteWarnung = null;

    private AttributeGroup m_atgAnalyse;

    private Aspect m_aspAnalyse;

    /**
     * Keyed by sensor PID, so repeated parameter updates create each sensor only once; this code
     * never removes entries.
     */
    private HashMap<String,UmfeldDatenSensorReal> m_mapUmfeldDatenSensoren;
    
   
    public GlaetteWarnungUe(ClientDavInterface connection, SystemObject obj, Aspect aspVersand) {
        super(connection, obj, aspVersand);
        m_paraGlaetteWarnung = new ParaGlaetteWarnung();
        m_mapUmfeldDatenSensoren = new HashMap<String,UmfeldDatenSensorReal>();
        
        m_objekt = obj;
        m_atgParameter1 = m_dataModel.getAttributeGroup("atg.sswSbaUeGlättewarnung");
        m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");
        
        m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseUfds");
        m_aspAnalyse = m_dataModel.getAspect("asp.analyse");

        // Parameters arrive through update, which reacts only to this attribute group.
        empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameter1, m_aspParameter);

        // Registers as source so that sendeAnalyseDaten can publish analysis data for this object.
        quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
        
    }

    
    public boolean berechnen() {
        System.out.println("GlaetteWarnungUe.berechnen() "+m_objekt.getPid());
        // The previous status is the reference for the on/off rule in bestimmeKriteriumUfdms.
        boolean alterStatus = getStatus();
        boolean neuerStatus = false;
        // Stays true only if no non-null sensor is found; the result is then forced to false.
        boolean noBearbeitet = true;
        boolean einKriterium = false;

        
        SituationAnalyseUfd liAnaAll = new SituationAnalyseUfd();
        
        if(m_paraGlaetteWarnung == null){
            m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
            return false;
        }
        
        
        // Iterates over a copy of the key set.
        Object[] keys = m_mapUmfeldDatenSensoren.keySet().toArray();
        
        for(int k = 0;k<keys.length;k++){
            
            String key = (String)keys[k];
            UmfeldDatenSensorReal umfeldDatenSensor = m_mapUmfeldDatenSensoren.get(key);
 
            
            if(umfeldDatenSensor != null){
                System.out.println("Umfelddatensensor Sichtweite "+umfeldDatenSensor);
                
                if(umfeldDatenSensor != null){
                    boolean trifftKriteriumUfdmsEin = false;
                    boolean trifftKriteriumUfdmsAus = true;
                    
                    
                    
                    // The surface states configured for this sensor; if null, nothing can match,
                    // so the on criterion is false and the off criterion is true.
                    Vector<ParaGlaetteWarnung.FahrBahnOberFlaechenZustand> zuordnungUfds = m_paraGlaetteWarnung.getParameterSensor(umfeldDatenSensor.getObjekt());
                    
                    
                    int linkZaehler = 0;
                    
                    
                    noBearbeitet = false;
                    
                    int fbo = umfeldDatenSensor.getFahrbahnOberfaechenZustand();
                    System.out.println(umfeldDatenSensor.getPid()+" ------------> FBO "+fbo+" Grenzwerte "+zuordnungUfds);
                    
                        
                    if(zuordnungUfds != null ){
                        
                        for(int i=0;i<zuordnungUfds.size();i++){
                            // The sensor's integer surface state is compared with the data value
                            // of each configured state; the first match ends the search.
                            if(fbo == ParaGlaetteWarnung.FahrBahnOberFlaechenZustand.getDavWert(zuordnungUfds.get(i))){
                                trifftKriteriumUfdmsEin = true;
                                trifftKriteriumUfdmsAus = false;
                                break;
                            }
                        } 
                    }
                    
                    
                    // Worked cases: old status false and a match gives true; old true and no match
                    // gives false; old true and a match gives true.
                    boolean trifftKriteriumUfds = bestimmeKriteriumUfdms(trifftKriteriumUfdmsEin,trifftKriteriumUfdmsAus,alterStatus);
                    
                    // einKriterium records whether any sensor matches now, regardless of the old
                    // status. neuerStatus ORs the per-sensor results, so with sensor A not
                    // matching and sensor B matching the unit ends up true.
                    einKriterium = einKriterium|trifftKriteriumUfdmsEin;
                    neuerStatus = neuerStatus | trifftKriteriumUfds;
                    
                    
                    
                    
                    
                    liAnaAll.addAnalyseUfdms(umfeldDatenSensor.getObjekt(), trifftKriteriumUfds);
                }   
            }
        }
      
        
        // The two published criteria are always opposite, and both depend only on the current
        // matches.
        liAnaAll.setEinschaltkriterium(einKriterium);
        liAnaAll.setAusschaltkriterium(!einKriterium);
        
        System.out.println(m_objekt.getPid()+" Analyse "+liAnaAll);
        sendeAnalyseDaten(liAnaAll);
        
        // With no sensors the status is false even if it was true before; the analysis is still
        // sent with an empty list, "Nein" for the on criterion and "Ja" for the off criterion.
        if(noBearbeitet){
            neuerStatus = false;
        }
        
        
        System.out.println(m_objekt.getPid()+" Aktueller Status "+neuerStatus);
        
        return neuerStatus;
    }
    
    
    // Einschalten nur bei inaktivem, Ausschalten nur bei aktivem alten Status
    private boolean bestimmeKriteriumUfdms(boolean trId,boolean trAu,boolean alter){
        // berechnen always passes complementary flags, and the result then equals trId whatever
        // alter is; the flags act differently only if both are true or both are false.
        boolean neuerStatus = alter;
        
        if(!alter){
            if(trId){
                neuerStatus = true;
            }
        }
        else{
            if(trAu){
                neuerStatus = false;
            }
        }
        
        
        return neuerStatus;
    }
    
    
    private void sendeAnalyseDaten(SituationAnalyseUfd analyse){
        DataDescription dd =
            new DataDescription(m_atgAnalyse, m_aspAnalyse);
        
        // If createData returns null, no fields are filled and the ResultData below carries null
        // data.
        Data datenAna = m_connection.createData(m_atgAnalyse);
        
        if(datenAna != null){
            datenAna.getScaledValue("Einschaltkriterium").setText((analyse.isEinschaltkriterium()?"Ja":"Nein"));
            
            datenAna.getScaledValue("Ausschaltkriterium").setText((analyse.isAusschaltkriterium()?"Ja":"Nein"));
            
            
            // The array is reset to length zero and grown by one per entry, so it ends with
            // exactly analyse.getLength() items in the order they were added.
            datenAna.getArray("Status").setLength(0);
            for(int i=0;i<analyse.getLength();i++){
                datenAna.getArray("Status").setLength(i+1);

                Data element = datenAna.getArray("Status").getItem(i);
                if(element != null){
                    element.getReferenceValue("UmfeldDatenSensor").setSystemObject(analyse.getItem(i).getUfdms());
                    element.getUnscaledValue("Aktiv").setText(analyse.getItem(i).getAktiv());
                    
                }
            }
        }
        
        
        ResultData resultDaten =
            new ResultData(m_objekt, dd, m_connection.getTime(), datenAna);

        // Send failures are only printed; the method returns normally and the status computed in
        // berechnen is unaffected.
        try {
            m_connection.sendData(resultDaten);
        }
        catch (DataNotSubscribedException e1) {
            e1.printStackTrace();
        }
        catch (SendSubscriptionNotConfirmed e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * Only results of the parameter attribute group are handled: each one is parsed into
     * m_paraGlaetteWarnung, and then any newly assigned sensors are created.
     */
    public void update(ResultData[] results) {
        System.out.println("GlaetteWarnungUe.update()");
        for (int i=0;i<results.length;i++) {
            ResultData result  = results[i];
            if (result.getDataDescription().getAttributeGroup().equals(m_atgParameter1)) {
                System.out.println("-------> " + result);
                m_paraGlaetteWarnung.auswerteAttributgruppe(result);
                erzeugeObjekteUmfeldDatenSensor();
            }
        }
    }
    
    /**
     * Adds a subscribed sensor for each assignment whose sensor object is non-null and whose PID
     * is not yet in the map; sensors whose assignments disappear stay in the map.
     */
    private void erzeugeObjekteUmfeldDatenSensor(){
        if(m_paraGlaetteWarnung != null){
            for(int i =0;i<m_paraGlaetteWarnung.getZuordnungen().size();i++){
                
                SystemObject object = m_paraGlaetteWarnung.getZuordnungen().get(i).getUmfeldDatenSensor();
                if(object != null){
                    if(!m_mapUmfeldDatenSensoren.containsKey(object.getPid())){
                        UmfeldDatenSensorReal sensor = new UmfeldDatenSensorReal(m_connection,  object);
                        if(sensor != null){
                            sensor.datenDavAnmelden();
                            m_mapUmfeldDatenSensoren.put(object.getPid(), sensor);
                        }
                        
                    }
                }
            }
        }
    }
    
    
    

}
