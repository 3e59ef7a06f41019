/*
 * Wraps a system object and, when built with a connection and a non-null object, creates an
 * AnzeigeLokaleSteuerungEmpfangen receiver for it and registers a listener on that receiver.
 * Lookups of local displays by pid are passed straight to that receiver, and getPid reads the pid
 * from the wrapped object.
 */
package de.aldenor.ste.netzweit.rw.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.AnzeigeLokaleSteuerungEmpfangen;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;
import de.aldenor.ste.netzweit.rw.routenauswahl.ParameterEntscheidungspunktSchaltbilder;

public class AnzeigeLokaleSteuerung {
    /**
     * Starts as false and is not changed in the shown code, so the listener's print stays off.
     */
    private boolean _debug = false;
    private ClientDavInterface m_connection;
    private DataModel m_dataModel;
    private SystemObject m_objekt;
    private AnzeigeLokaleSteuerungEmpfangen m_anzeigeLokaleSteuerung;

    /**
     * Stores only the object and creates no receiver, so only getPid is usable on instances built
     * this way.
     */
    AnzeigeLokaleSteuerung(SystemObject objekt) {
        m_objekt = objekt;
    }

    public AnzeigeLokaleSteuerung(ClientDavInterface connection, SystemObject objekt) {
        m_connection = connection;
        m_objekt = objekt;
        if (m_objekt != null) {
            // The connection is cast to ClientDavConnection, so any other ClientDavInterface
            // implementation causes a ClassCastException here; a null object skips creating the
            // receiver.
            m_anzeigeLokaleSteuerung = new AnzeigeLokaleSteuerungEmpfangen((ClientDavConnection)m_connection,m_objekt);
            m_anzeigeLokaleSteuerung.addListener(new INeueDatenListener() {
                public void neueDaten() {
                    if (_debug) {
                        System.out.println("AnzeigeLokaleSteuerung " + m_objekt.getPid() + " empfangen");
                    }
                }
            }
            
            );
        }

    }

    /**
     * Needs the receiver from the two-argument constructor with a non-null object.
     */
    public ParameterEntscheidungspunktSchaltbilder.Anzeige getAnzeigenLokaleSteuerung(String pid) {
        return m_anzeigeLokaleSteuerung.getLokaleAnzeige(pid);
    }

    public String getPid() {
        return m_objekt.getPid();
    }

    private DataModel getDataModel() {
        return m_dataModel;
    }

}
