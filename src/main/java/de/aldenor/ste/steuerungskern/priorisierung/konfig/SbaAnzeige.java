/*
 * Holds the data of one SBA display configuration object: the display it belongs to and its Typ,
 * both read once in the constructor from the configuration data of attribute group
 * atg.sswSbaAnzeige. Konfiguration uses getAnzeige to find the matching GlobalAnzeige and attach
 * this object to it.
 */
package de.aldenor.ste.steuerungskern.priorisierung.konfig;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;

public class SbaAnzeige {

    private SystemObject m_systemObjekt;
    
    private SystemObject m_anzeige;
    
    private SystemObject m_wzgTyp;

    private ClientDavConnection m_connection;

    /**
     * GlobalAnzeige.setWZGTyp builds an instance with a null object; the read is then skipped and
     * only the type is set afterwards.
     */
    public SbaAnzeige(ClientDavConnection connection, SystemObject systemObjekt) {
        m_connection = connection;
        m_systemObjekt = systemObjekt;
        bestimmeKonfigurierendeEigenschaften();
    }

    private void bestimmeKonfigurierendeEigenschaften() {
        // Ohne Verbindung oder Systemobjekt gibt es keine Konfigurationsdaten
        if (m_connection == null || m_systemObjekt == null) return;
        AttributeGroup atg = m_connection.getDataModel().getAttributeGroup("atg.sswSbaAnzeige");
        if (atg == null) {
            return;
        }
        // A missing attribute group or missing configuration data leaves display and type null, so
        // the getters return null until the setters are used.
        Data data = m_systemObjekt.getConfigurationData(atg);
        if (data == null) {
            return;
        }
        m_anzeige = data.getReferenceValue("Anzeige").getSystemObject();
        m_wzgTyp = data.getReferenceValue("Typ").getSystemObject();
        Data.Array lage = data.getArray("Lage");
    }

    public SystemObject getSystemObjekt() {
        return m_systemObjekt;
    }

    public void setSystemObjekt(SystemObject systemObjekt) {
        this.m_systemObjekt = systemObjekt;
    }

    public SystemObject getAnzeige() {
        return m_anzeige;
    }

    public void setAnzeige(SystemObject anzeige) {
        this.m_anzeige = anzeige;
    }

    public SystemObject getWzgTyp() {
        return m_wzgTyp;
    }

    public void setWzgTyp(SystemObject wzgTyp) {
        this.m_wzgTyp = wzgTyp;
    }
}
