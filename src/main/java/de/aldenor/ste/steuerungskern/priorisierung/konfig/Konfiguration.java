package de.aldenor.ste.steuerungskern.priorisierung.konfig;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Liest die statische Konfiguration der Anzeigen aus
 *
 *
 */
public class Konfiguration {

    /**
     * Statische Instanz
     */
    private static volatile Konfiguration _instanz = null;

    /**
     * Gepufferte globale Anzeigen
     */
    private HashMap<SystemObject, GlobalAnzeige> m_globalAnzeige = new HashMap<SystemObject, GlobalAnzeige>();
    
    private HashMap<SystemObject, GlobalAnzeigeQuerschnitt> m_globalAnzeigeQuerschnitt = new HashMap<SystemObject, GlobalAnzeigeQuerschnitt>();

    private ClientDavConnection m_connection;

    /**
     * Lokaler Konstruktor
     */
    private Konfiguration() {
    }

    /**
     * Liefert die statische Instanz der Konfiguration
     *
     * @return Konfiguration
     */
    public static Konfiguration getInstanz() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (_instanz == null) {
            synchronized (Konfiguration.class) {
                if (_instanz == null) {
                    _instanz = new Konfiguration();
                }
            }
        }
        return _instanz;
    }

    /**
     * Initialisiert die Instanz
     *
     * @param connection Verbindung zum Datenverteier
     */
    public void initialisiere(ClientDavConnection connection) {
        // The connection is stored even when null. Later lookups then create objects without a
        // connection.
        m_connection = connection;
        if (connection == null) return;
        List<SystemObject> liste;

        // Displays are cached first, so the cross sections built next find the same instances and
        // set their back references on them.
        liste = bestimmeObjekte("typ.anzeige");
        for (int i = 0; i < liste.size(); i++) {
            SystemObject element = liste.get(i);
            getGlobalAnzeige(element);
        }
        
        liste = bestimmeObjekte("typ.anzeigeQuerschnitt");
        for (int i = 0; i < liste.size(); i++) {
            SystemObject element = liste.get(i);
            getGlobalAnzeigeQuerschnitt(element);
        }
        
        // SBA objects come last because they attach their data to displays that are already
        // cached.
        liste = bestimmeObjekte("typ.sswSbaAnzeige");
        for (int i = 0; i < liste.size(); i++) {
            SystemObject element = liste.get(i);
            SbaAnzeige sbaAnzeige = new SbaAnzeige(m_connection, element);
            GlobalAnzeige globalAnzeige = getGlobalAnzeige(sbaAnzeige.getAnzeige());
            globalAnzeige.setSbaAnzeige(sbaAnzeige);
        }
    }

    /**
     * Bestimmt zu einem Systemobjekt die globales Anzeigeobjekt (Puffert globale Anzeigeobjekte)
     * @param systemObjekt Systemobjekt
     * @return globale Anzeige
     */
    public GlobalAnzeige getGlobalAnzeige(SystemObject systemObjekt) {
        // Creation happens inside the lock, so concurrent callers for one object always get the
        // same instance.
        synchronized (m_globalAnzeige) {
            if (!m_globalAnzeige.containsKey(systemObjekt)) {
                GlobalAnzeige globalAnzeige = new GlobalAnzeige(m_connection, systemObjekt);
                m_globalAnzeige.put(systemObjekt, globalAnzeige);
            }            
            return m_globalAnzeige.get(systemObjekt);
        }
    }

    /**
     * Bestimmt zu einem Systemobjekt die globale Anzeigequerschnittobjekt (Puffert globale Anzeigequerschnittobjekte)
     * @param systemObjekt Systemobjekt
     * @return globale Anzeigequerschnittobjekt 
     */
    public GlobalAnzeigeQuerschnitt getGlobalAnzeigeQuerschnitt(SystemObject systemObjekt) {
        synchronized (m_globalAnzeigeQuerschnitt) {
            if (!m_globalAnzeigeQuerschnitt.containsKey(systemObjekt)) {
                // The constructor calls getGlobalAnzeige while this lock is held. The lock order
                // is therefore always cross-section map, then display map, and getGlobalAnzeige
                // must not call back into this method.
                GlobalAnzeigeQuerschnitt globalAnzeigeQuerschnitt = new GlobalAnzeigeQuerschnitt(m_connection, systemObjekt);
                m_globalAnzeigeQuerschnitt.put(systemObjekt, globalAnzeigeQuerschnitt);
            }            
            return m_globalAnzeigeQuerschnitt.get(systemObjekt);
        }    
    }
    
    /**
     * Gibt Liste der Objekte eines bestimmten Typs zurück
     *
     * @param typ Typname nnnn.xxxx z.B. typ.knoten (Wird dieser nicht gefunden, wird eine leere Liste zurückgegeben)
     * @return Liste mit Objekten
     */
    public List<SystemObject> bestimmeObjekte(String typ) {
        List liste = new ArrayList();
        ConfigurationObjectType configurationObjectType = null;
        DynamicObjectType dynamicObjectType = null;
        // Requires initialisiere to have set a connection. With a null connection this line throws
        // NullPointerException.
        SystemObjectType systemObjectType = m_connection.getDataModel().getType(typ);
        if (systemObjectType == null) {
            return liste;
        }
        if (systemObjectType.isConfigurating()) {
            configurationObjectType = (ConfigurationObjectType) systemObjectType;
            systemObjectType = configurationObjectType;
        } else {
            dynamicObjectType = (DynamicObjectType) systemObjectType;
            systemObjectType = dynamicObjectType;
        }
        List objekteDesTyps = systemObjectType.getElements();
        for (int i = 0; i < objekteDesTyps.size(); i++) {
            SystemObject object = (SystemObject) objekteDesTyps.get(i);
            liste.add(object);
        }
        return liste;
    }

    public void setWZGTypVonAnzeige(SystemObject anzeige, SystemObject sbaAnzeigeConfig) {
        // Creates and caches the display if it is not known yet, so the type is never lost for an
        // unknown display.
        GlobalAnzeige globalAnzeige = getGlobalAnzeige(anzeige);
        if (globalAnzeige != null) {
            globalAnzeige.setWZGTyp(sbaAnzeigeConfig);
        }
    }

    /**
     * Liefert den Typ (WZG-Typ) einer Anzeige
     * @param anzeige Anzeige
     * @return Typ der Anzeige oder null
     */
    public SystemObject getWZGTypVonAnzeige(SystemObject anzeige) {
        return getGlobalAnzeige(anzeige).getWZGTyp();
    }

    /**
     * Liefert den Anzeigequerschnitt, in dem eine Anzeige steht
     * @param anzeige Anzeige
     * @return Anzeigequerschnitt oder null
     */
    public SystemObject getAnzeigeQuerschnittVonAnzeige(SystemObject anzeige) {
        GlobalAnzeigeQuerschnitt anzeigeQuerschnitt = getGlobalAnzeige(anzeige).getAnzeigeQuerschnitt();
        if (anzeigeQuerschnitt == null) {
            return null;
        }
        return anzeigeQuerschnitt.getSystemObjekt();
    }

}
