/*
 * Holds the parameters of one cause unit as a vector of assignments. Each assignment pairs a
 * sensor object with the road-surface states that count as slippery for that sensor.
 * auswerteAttributgruppe rebuilds the vector from a received parameter record and then fires a
 * property change. erzeugeDatensatz writes the current vector back into a new record of the same
 * attribute group. The nested enum converts states between their integer data values and constants
 * in both directions, so a record that is read and written again carries the same numbers, and
 * getParameterSensor supplies one sensor's state list when it is evaluated.
 */
package de.aldenor.ste.stealgsba.algorithmen.glaettewarnung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * Parameter set of one cause unit: a list of sensors, each with the road-surface states that count
 * as slippery.
 */
public class ParaGlaetteWarnung {

    /**
     * The two static methods below cover every constant and invert each other, so EIS becomes 66
     * and 66 becomes EIS, and NICHTERMITTELBAR goes to -1 and back.
     */
    public static enum FahrBahnOberFlaechenZustand{
        NICHTERMITTELBAR,
        FEHLERHAFT,
        NICHTERMITTELBARFEHLERHAFT,
        TROCKEN,
        FEUCHT,
        NASS,
        GEFRORENESWASSER,
        SCHNEE,
        EIS,
        RAUREIF;
        
        /**
         * DAV value to enum. Any value not listed, including -1, becomes NICHTERMITTELBAR.
         */
        public static FahrBahnOberFlaechenZustand getWithDavWert(final int wert){
            if(wert == -3){
                return FahrBahnOberFlaechenZustand.NICHTERMITTELBARFEHLERHAFT;
            }
            else if(wert == -2){
                return FahrBahnOberFlaechenZustand.FEHLERHAFT;
            }
            else if(wert == 0){
                return FahrBahnOberFlaechenZustand.TROCKEN;
            }
            else if(wert == 1){
                return FahrBahnOberFlaechenZustand.FEUCHT;
            }
            else if(wert == 32){
                return FahrBahnOberFlaechenZustand.NASS;
            }
            else if(wert == 64){
                return FahrBahnOberFlaechenZustand.GEFRORENESWASSER;
            }
            else if(wert == 65){
                return FahrBahnOberFlaechenZustand.SCHNEE;
            }
            else if(wert == 66){
                return FahrBahnOberFlaechenZustand.EIS;
            }
            else if(wert == 67){
                return FahrBahnOberFlaechenZustand.RAUREIF;
            }
            
            // An unlisted configured value is later compared as -1 in the switch-on check, because
            // getDavWert turns NICHTERMITTELBAR into -1, so it matches a sensor reading of -1
            // rather than its own value.
            return FahrBahnOberFlaechenZustand.NICHTERMITTELBAR;
        }
        
        /**
         * Enum to DAV value. FEHLERHAFT gives -2, NICHTERMITTELBARFEHLERHAFT gives -3,
         * NICHTERMITTELBAR and null give -1.
         */
        public static int getDavWert(final FahrBahnOberFlaechenZustand enumWert){
            if(enumWert != null){
                // Comparing ordinals is the same as comparing the constants, so this mapping does
                // not depend on the order in which the constants are declared.
                if(enumWert.ordinal() == FahrBahnOberFlaechenZustand.FEHLERHAFT.ordinal()){
                    return -2;
                }
                else if(enumWert.ordinal() == FahrBahnOberFlaechenZustand.NICHTERMITTELBARFEHLERHAFT.ordinal()){
                    return -3;
                }
                else if(enumWert.ordinal() == FahrBahnOberFlaechenZustand.TROCKEN.ordinal()){
                    return 0;
                }
                else if(enumWert.ordinal() == FahrBahnOberFlaechenZustand.FEUCHT.ordinal()){
                    return 1;
                }
                else if(enumWert.ordinal() == FahrBahnOberFlaechenZustand.NASS.ordinal()){
                    return 32;
                }
                else if(enumWert.ordinal() ==  FahrBahnOberFlaechenZustand.GEFRORENESWASSER.ordinal()){
                    return 64;
                }
                else if(enumWert.ordinal() ==  FahrBahnOberFlaechenZustand.SCHNEE.ordinal()){
                    return 65;
                }
                else if(enumWert.ordinal() ==  FahrBahnOberFlaechenZustand.EIS.ordinal()){
                    return 66;
                }
                else if(enumWert.ordinal() ==  FahrBahnOberFlaechenZustand.RAUREIF.ordinal()){
                    return 67;
                }
            }
            
            
            return -1;
        }
    };
    
    
    
    
    /**
     * This is the same attribute-group PID the cause unit subscribes to for its parameters, so
     * records built by erzeugeDatensatz have the shape that auswerteAttributgruppe reads.
     */
    private String m_pidAtg = "atg.sswSbaUeGlättewarnung";

    /**
     * One sensor together with its list of slippery states.
     */
    public class Zuordnung{
        private SystemObject m_umfeldDatenSensor;
        /**
         * Starts empty; only setGlaetteDetektion can make it null.
         */
        private Vector<FahrBahnOberFlaechenZustand> m_glaetteDetektion = new Vector<ParaGlaetteWarnung.FahrBahnOberFlaechenZustand>();
        
        
        public SystemObject getUmfeldDatenSensor() {
            return m_umfeldDatenSensor;
        }
        public void setUmfeldDatenSensor(SystemObject datenSensor) {
            m_umfeldDatenSensor = datenSensor;
        }
        public Vector<FahrBahnOberFlaechenZustand> getGlaetteDetektion() {
            return m_glaetteDetektion;
        }
        public void setGlaetteDetektion(
                Vector<FahrBahnOberFlaechenZustand> glaetteDetektion) {
            // Keeps the given reference. With null, addGlaetteDetektion does nothing.
            m_glaetteDetektion = glaetteDetektion;
        }
        public void addGlaetteDetektion(FahrBahnOberFlaechenZustand glaetteDetektion){
            if(m_glaetteDetektion != null){
                m_glaetteDetektion.add(glaetteDetektion);
            }
        }
    }
    
    /**
     * Filled by auswerteAttributgruppe and addZuordnung. setZuordnungen may swap in another vector
     * or null, which is why erzeugeDatensatz, addZuordnung and getParameterSensor check for null.
     */
    private Vector<Zuordnung> m_zuordnungen = new Vector<Zuordnung>();

    private PropertyChangeSupport m_pcs;

    /**
     * Guards only the rebuild in auswerteAttributgruppe. The getters read without it.
     */
    private Object m_mutex;

    public ParaGlaetteWarnung() {
        m_pcs = new PropertyChangeSupport(this);
        m_mutex = new Object();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        m_pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        m_pcs.removePropertyChangeListener(l);
    }

    private void benachrichtigeListener() {
        // With both values null, PropertyChangeSupport does not treat the change as a no-op, so
        // each call reaches every registered listener.
        m_pcs.firePropertyChange("Aktualisierung", null, null);
    }

    /**
     * A record without data clears all assignments. Both paths notify listeners while still
     * holding the lock.
     */
    public void auswerteAttributgruppe(final ResultData data) {
        synchronized (m_mutex) {
            if (!data.hasData()) {
                m_zuordnungen.clear();
            }
            else {
                Data daten = data.getData();
                // Cleared first, so the list holds exactly the entries of the latest record.
                m_zuordnungen.clear();
                
                for(int i=0;i<daten.getArray("Sensor").getLength();i++){
                    Data element = daten.getArray("Sensor").getItem(i);
                    Zuordnung zuordnung = new Zuordnung();
                    // A null reference still produces an assignment, and getParameterSensor skips
                    // such entries when it matches sensors.
                    zuordnung.setUmfeldDatenSensor(element.getReferenceValue("UmfeldDatenSensor").getSystemObject());
                    for(int j=0;j<element.getArray("Glättedetektion").getLength();j++){
                        // Each entry is converted with getWithDavWert, so the values 66 and 0 give
                        // [EIS, TROCKEN], while an unlisted value such as 99 is stored as
                        // NICHTERMITTELBAR.
                        zuordnung.addGlaetteDetektion(FahrBahnOberFlaechenZustand.getWithDavWert(element.getArray("Glättedetektion").getUnscaledValue(j).intValue()));
                    }
                    
                    m_zuordnungen.add(zuordnung);
                }
            }
            benachrichtigeListener();
        }
    }

    /**
     * Builds a parameter record from the current assignments. States are written with their DAV
     * values.
     */
    public Data erzeugeDatensatz(ClientDavConnection connection) {
        DataModel dm = connection.getDataModel();
        Data datenParameter = null;
        // If createData returns null, the method returns null and leaves the assignment list
        // untouched.
        datenParameter = connection.createData(dm.getAttributeGroup(m_pidAtg));

        if (datenParameter != null) {
            
            // The array is emptied and then lengthened to i+1 before each getItem(i), so index i
            // exists when it is written; the nested state array is built the same way.
            datenParameter.getArray("Sensor").setLength(0);
            if(m_zuordnungen != null){
                for(int i=0;i<m_zuordnungen.size();i++){
                    Zuordnung zuordnung = m_zuordnungen.get(i);
                    datenParameter.getArray("Sensor").setLength(i+1);
                    Data element = datenParameter.getArray("Sensor").getItem(i);
                    element.getReferenceValue("UmfeldDatenSensor").setSystemObject(zuordnung.getUmfeldDatenSensor());
                    element.getArray("Glättedetektion").setLength(0);
                    Vector<FahrBahnOberFlaechenZustand> zuordnungZustand =  zuordnung.getGlaetteDetektion();
                    
                    for(int j=0;j<zuordnungZustand.size();j++){
                        element.getArray("Glättedetektion").setLength(j+1);
                        // Writing the getDavWert values means that auswerteAttributgruppe, reading
                        // this record, restores the same constants.
                        element.getArray("Glättedetektion").getUnscaledValue(j).set(FahrBahnOberFlaechenZustand.getDavWert(zuordnungZustand.get(j)));
                    }
                    
                }
            }
        }
        return datenParameter;
    }

    /**
     * Adds a sensor with an empty state list, which never triggers switch-on.
     */
    public void addZuordnung(SystemObject object){
        // Recreates the vector when setZuordnungen has left it null.
        if(m_zuordnungen == null){
            m_zuordnungen = new Vector<ParaGlaetteWarnung.Zuordnung>();
        }
        Zuordnung zuordnung = new Zuordnung();
        zuordnung.setUmfeldDatenSensor(object);
        // Appended without checking for an existing entry for the same sensor. getParameterSensor
        // returns only the first match, so the states of a duplicate are never consulted.
        m_zuordnungen.add(zuordnung);
    }
    
    /**
     * Returns the live state list of the first matching sensor, or null when none matches.
     */
    public Vector<FahrBahnOberFlaechenZustand> getParameterSensor(SystemObject object){
        if(m_zuordnungen != null){
            for( int i=0;i<m_zuordnungen.size();i++){
                Zuordnung zuordnung = m_zuordnungen.get(i);
                // Sensors are matched with equals and the first entry wins; entries without a
                // sensor are skipped.
                if(zuordnung.getUmfeldDatenSensor() != null && zuordnung.getUmfeldDatenSensor().equals(object)){
                    return zuordnung.getGlaetteDetektion();
                }
            }
        }
        
        return null;
    }

    
    /**
     * The live vector, not a copy.
     */
    public Vector<Zuordnung> getZuordnungen() {
        return m_zuordnungen;
    }

    
    public void setZuordnungen(Vector<Zuordnung> zuordnungen) {
        // Replaces the reference directly, without taking m_mutex and without notifying listeners.
        m_zuordnungen = zuordnungen;
    }
    
    
    
}
