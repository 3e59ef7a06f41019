/*
 * Models a display cross-section and, when built with a connection, collects the displays it
 * holds. The constructor reads the configuration set "Anzeigen" of the cross-section's object and
 * takes each member's GlobalAnzeige from the shared Konfiguration cache, so a display met here and
 * elsewhere is the same instance. Each collected display gets a back-reference to this
 * cross-section, which Konfiguration uses to answer which cross-section holds a display.
 */
package de.aldenor.ste.steuerungskern.priorisierung.konfig;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.regelklassen.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class GlobalAnzeigeQuerschnitt {

    private SystemObject m_systemObjekt;

    private ClientDavConnection m_connection;

    private List<GlobalAnzeige> m_anzeigen = new ArrayList<GlobalAnzeige>();

    public GlobalAnzeigeQuerschnitt(ClientDavConnection connection, SystemObject systemObjekt) {
        m_systemObjekt = systemObjekt;
        m_connection = connection;
        // Without a connection the display list stays empty until setAnzeigen is called.
        if (m_connection != null) {
            bestimmeAnzeigen();
        }
    }

    /**
     * Gibt den Namen des Objekts zurück
     *
     * @return Name des Objekts
     */
    public String getName() {
        return Tools.getObjektName(m_systemObjekt);
    }

    public SystemObject getSystemObjekt() {
        return m_systemObjekt;
    }

    public void setSystemObjekt(SystemObject systemObjekt) {
        this.m_systemObjekt = systemObjekt;
    }

    /**
     * Bestimmt die Anzeigen
     */
    private void bestimmeAnzeigen() {
        // The object is looked up again by its pid and cast, so the pid must name a configuration
        // object.
        ConfigurationObject configObjekt = (ConfigurationObject) m_connection.getDataModel().getObject(m_systemObjekt.getPid());
        if (configObjekt != null) {
            NonMutableSet nonMutableSet = configObjekt.getNonMutableSet("Anzeigen");
            if (nonMutableSet != null) {
                List<SystemObject> elements = nonMutableSet.getElements();
                for (int i = 0; i < elements.size(); i++) {
                    ConfigurationObject element = (ConfigurationObject) elements.get(i);
                    GlobalAnzeige anzeige = Konfiguration.getInstanz().getGlobalAnzeige(element);
                    if (anzeige != null) {
                        m_anzeigen.add(anzeige);
                        // Setting the back-reference here lets
                        // Konfiguration.getAnzeigeQuerschnittVonAnzeige find this cross-section
                        // from the display.
                        anzeige.setAnzeigeQuerschnitt(this);
                    }
                }
            }
        }
    }


    public List<GlobalAnzeige> getAnzeigen() {
        return m_anzeigen;
    }

    public void setAnzeigen(List<GlobalAnzeige> anzeigen) {
        // The given list is kept as is, not copied; displays added to it later get no
        // back-reference.
        m_anzeigen = anzeigen;
        for (GlobalAnzeige globalAnzeige : this.m_anzeigen) {
            globalAnzeige.setAnzeigeQuerschnitt(this);
        }
    }

    public String toString() {
        String text = "";
        text += Tools.getObjektName(getSystemObjekt()) + "\n";
        text += "Anzeigen:\n";
        for (GlobalAnzeige anzeige : getAnzeigen()) {
            text += anzeige.getName() + "\n";
        }
        return text;
    }

}
