package de.aldenor.ste.netzweit.rw.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.ZielPrognoseSenden;

/**
 * 
 * Prognoseziel Objekt
 *
 */
public class PrognoseZiel {
    /** Verbindung zum Datenverteiler */
    private ClientDavInterface m_connection;

    /** Referenz auf das Datenmodell */
    private DataModel m_dataModel;
    
    /** Referenz auf das Objekt */
    private SystemObject m_objekt;

    /** Verweis auf das Senden Objekt */
    private ZielPrognoseSenden m_zielsenden;
   
    /**
     * Standard-Konstruktor, sollte nicht verwendet werden
     */
    @SuppressWarnings("unused")
	private PrognoseZiel() {
        m_zielsenden = null;
    }

    /**
     * Standard-Konstruktor mit Uebergabe der Verbindung zum Datenverteier
     * @param connection Verbindung zum Datenverteier
     * @param objekt Referenz auf Objekt
     */
    public PrognoseZiel(ClientDavInterface connection, SystemObject objekt) {
        m_connection = connection;
        m_dataModel = m_connection.getDataModel();
        m_objekt = objekt;
        
        m_zielsenden = null;
        // A sender is only created when the data model knows atg.nbaZiel and this object has
        // configuration data for it. Otherwise m_zielsenden stays null.
        AttributeGroup aatgZiel = getDataModel().getAttributeGroup("atg.nbaZiel");
        if (aatgZiel != null && m_objekt.getConfigurationData(aatgZiel) != null) {            
            // ZielPrognoseSenden
            m_zielsenden = new ZielPrognoseSenden((ClientDavConnection) connection, m_objekt.getPid());
        }
    }

    /**
     * Liefert den Verweis auf ein ZielPrognoseSenden Objekt zurück
     * @return den Verweis auf ein ZielPrognoseSenden Objekt zurück
     */
    public ZielPrognoseSenden getZiel() {
        // Null for objects without atg.nbaZiel configuration.
        return m_zielsenden;
    }

    /**
     * Liefert die Referenz auf das Datenmodell
     * @return Datenmodell
     */
    private DataModel getDataModel() {
        return m_dataModel;
    }

    /**
     * Liefert die Verbindung zum Datenverteiler
     * @return Verbindung zum Datenverteiler
     */
    private ClientDavInterface getConnection() {
        return m_connection;
    }

    /**
     * Liefert die Referenz des Objektes
     * @return Referenz des Objektes
     */
    public SystemObject getObjekt() {
        return m_objekt;
    }
    
    /**
     * Liefert die PID des Objektes
     * @return PID des Objektes
     */
    public String getPid() {
        if (m_objekt == null) {
            return null;
        } else {
            return m_objekt.getPid();
        }
    }
    
    /**
     * Setzt die Referenz auf das Objekt
     * @param objekt Referenz auf Objekt
     */
    public void setObjekt(SystemObject objekt) {
        // Does not recreate the sender; it stays bound to the PID of the object passed to the
        // constructor.
        m_objekt = objekt;
    }
}
