/*
 * Binds a system object to a connection and, when the object has configuration data for the
 * attribute group atg.nbaZiel, creates a DiagnoseSenden for the object's pid. getZiel hands out
 * that sender, or null when it wasn't created.
 */
package de.aldenor.ste.netzweit.rw.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.DiagnoseSenden;

public class DiagnoseZiel {

    private ClientDavInterface m_connection;
    private DataModel m_dataModel;
    private SystemObject m_objekt;
    private DiagnoseSenden m_zielsenden = null;

    /**
     * Private, so instances can only be made with a connection and an object.
     */
    private DiagnoseZiel() {
    }

    public DiagnoseZiel(ClientDavInterface connection, SystemObject objekt) {
        m_connection = connection;
        m_dataModel = m_connection.getDataModel();
        m_objekt = objekt;
        final AttributeGroup nbaZiel = getDataModel().getAttributeGroup("atg.nbaZiel");

        // The && short-circuit skips getConfigurationData when the attribute group is unknown, so
        // a null object only fails here if the group exists.
        if (nbaZiel != null && m_objekt.getConfigurationData(nbaZiel) != null) {

            m_zielsenden = new DiagnoseSenden((ClientDavConnection)m_connection,m_objekt.getPid());
        }

    }

    public DiagnoseSenden getZiel() {
        return m_zielsenden;
    }

    private DataModel getDataModel() {
        return m_dataModel;
    }

    private ClientDavInterface getConnection() {
        return m_connection;
    }

    public SystemObject getObjekt() {
        return m_objekt;
    }
    public String getPid(){
        if (m_objekt == null) {
            return null;
        }
        return m_objekt.getPid();
        }
    /**
     * Replaces only the object: the sender keeps the pid it was built with, while getPid now
     * reports the new object's pid.
     */
    public void setObjekt(SystemObject systemObject) {
        m_objekt = systemObject;
        
    }
}
