package de.aldenor.ste.steuerungskern.priorisierung.konfig;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.regelklassen.tools.Tools;

/**
 * Klasse zur Bestimmung der Daten zu einem Konfigurationsobjekt vom Typ Anzeige
 *
 */
public class GlobalAnzeige {

    /**
     * Set once by the constructor, or replaced through setSystemObjekt.
     */
    private SystemObject m_systemObjekt;
    
    /**
     * Stays null until Konfiguration.initialisiere assigns it or setWZGTyp creates it.
     */
    private SbaAnzeige m_sbaAnzeige;
    
    /**
     * Set by the cross section that lists this display.
     */
    private GlobalAnzeigeQuerschnitt m_anzeigeQuerschnitt;
    
    private ClientDavConnection m_connection;
    
    /**
     * Konstruktor
     * @param connection Verbindung zum Datenverteiler
     * @param systemObjekt Anzeige
     */
    public GlobalAnzeige(ClientDavConnection connection, SystemObject systemObjekt) {
        m_systemObjekt = systemObjekt;
        m_connection = connection;
    }

    /**
     * Gibt den Namen des Objekts zurück
     * @return Name des Objekts
     */
    public String getName() {
        return Tools.getObjektName(m_systemObjekt);
    }
    
    /**
     * Liefert das Systemobjekt der Anzeige
     * @return Systemobjekt
     */
    public SystemObject getSystemObjekt() {
        return m_systemObjekt;
    }

    /**
     * Setzt die Anzeige
     * @param anzeige Anzeige
     */
    public void setSystemObjekt(SystemObject anzeige) {
        m_systemObjekt = anzeige;
    }

    public ClientDavConnection getConnection() {
        return m_connection;
    }

    public void setConnection(ClientDavConnection connection) {
        this.m_connection = connection;
    }

    public SbaAnzeige getSbaAnzeige() {
        return m_sbaAnzeige;
    }

    public void setSbaAnzeige(SbaAnzeige sbaAnzeige) {
        this.m_sbaAnzeige = sbaAnzeige;
    }
    
    public SystemObject getWZGTyp() {
        // Without SBA data there is no type, and null is returned.
        if (m_sbaAnzeige != null) {
            return m_sbaAnzeige.getWzgTyp();
        }
        return null;
    }

    public void setWZGTyp(SystemObject systemObject) {
        if (m_sbaAnzeige == null) {
            // A placeholder with no system object reads no configuration, so it holds only the
            // type set next.
            m_sbaAnzeige = new SbaAnzeige(m_connection, null);
        }
        m_sbaAnzeige.setWzgTyp(systemObject);
    }

    public GlobalAnzeigeQuerschnitt getAnzeigeQuerschnitt() {
        return m_anzeigeQuerschnitt;
    }

    public void setAnzeigeQuerschnitt(GlobalAnzeigeQuerschnitt anzeigeQuerschnitt) {
        m_anzeigeQuerschnitt = anzeigeQuerschnitt;
    }

}
