/*
 * Wraps a system object and, when built with a connection and a non-null object, creates an
 * AnzeigequerschnittHandschaltungenEmpfangen receiver for it and registers a listener on it.
 * getAqHandAnzeigen passes the pid lookup straight to that receiver, and getPid reads the pid from
 * the wrapped object.
 */
package de.aldenor.ste.netzweit.rw.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.AnzeigequerschnittHandschaltungenEmpfangen;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktSchaltbilder;

public class AnzeigeQuerschnittSteuerung {
    /**
     * Starts as false and is not changed in the shown code, so the listener's print stays off.
     */
    private boolean _debug = false;
    private ClientDavInterface m_connection;
    private DataModel m_dataModel;
    private SystemObject m_objekt;
    private AnzeigequerschnittHandschaltungenEmpfangen m_aqhandschaltung;
    
    /**
     * Stores only the object and builds no receiver, so only getPid is usable on instances made
     * this way.
     */
    AnzeigeQuerschnittSteuerung(SystemObject objekt) {
        m_objekt = objekt;
    }

    public AnzeigeQuerschnittSteuerung(ClientDavInterface connection, SystemObject objekt) {
        m_connection = connection;
        m_objekt = objekt;
        if (m_objekt != null) {
            // The cast to ClientDavConnection throws a ClassCastException for any other
            // ClientDavInterface implementation; a null object skips creating the receiver.
            m_aqhandschaltung = new AnzeigequerschnittHandschaltungenEmpfangen((ClientDavConnection)m_connection,m_objekt);
            m_aqhandschaltung.addListener(new INeueDatenListener() {
                public void neueDaten() {
                    if (_debug) {
                        System.out.println("AnzeigeQuerschnittSteuerung " + m_objekt.getPid() + " empfangen");
                    }
                }
            }
            
            );
        }

    }

    /**
     * Relies on the receiver created by the two-argument constructor with a non-null object.
     */
    public ParameterEntscheidungspunktSchaltbilder.Anzeige getAqHandAnzeigen(String pid) {
        return m_aqhandschaltung.getAqHandAnzeige(pid);
    }

    public String getPid() {
        return m_objekt.getPid();
    }

    private DataModel getDataModel() {
        return m_dataModel;
    }

}
