package de.aldenor.ste.stealgsba.algorithmen.erweiterterstaualgorithmus;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

/**
 * Verwaltet die aktuellen Staus des Netzes: die gültigen dynamischen Objekte der Menge "Staus" des
 * Netzes, auch wenn Staus hinzukommen oder entfallen.
 */
public class Staus implements MutableSetChangeListener {

    /**
     * Verbindung zum Datenverteiler
     */
    private ClientDavConnection m_connection;

    /**
     * aktuelle Staus
     */
    private Vector<Stau> m_staus = new Vector<Stau>();

    /**
     * Meldet sich auf die Menge "Staus" des Netzes an und übernimmt die vorhandenen Staus. Ohne
     * Netz bleibt die Liste leer.
     * 
     * @param connection
     *            Verbindung zum Datenverteiler
     * @param pidNetz
     *            Pid des Netzes
     */
    public Staus(ClientDavConnection connection, String pidNetz) {
        m_connection = connection;

        SystemObject netz = (pidNetz != null) ? m_connection.getDataModel().getObject(pidNetz) : null;

        if (netz instanceof ConfigurationObject) {
            MutableSet menge = ((ConfigurationObject) netz).getMutableSet("Staus");
            menge.addChangeListener(this);
            update(menge, menge.getElements().toArray(new SystemObject[0]), new SystemObject[0]);
        }
    }

    /**
     * Übernimmt hinzugekommene gültige Staus und entfernt entfallene.
     */
    public synchronized void update(MutableSet menge, SystemObject[] hinzu, SystemObject[] entfernt) {
        for (SystemObject objekt : entfernt) {
            for (int i = 0; i < m_staus.size(); i++) {
                if (m_staus.get(i).getObjekt().equals(objekt)) {
                    m_staus.remove(i).datenAbmelden();
                    break;
                }
            }
        }

        for (SystemObject objekt : hinzu) {
            if (((DynamicObject) objekt).isValid()) {
                m_staus.add(new Stau(m_connection, objekt));
            }
        }

        System.out.println("aktuelle Staus -> " + m_staus);
    }

    /**
     * @return Kopie der Liste der aktuellen Staus
     */
    public synchronized Vector<Stau> getStaus() {
        return new Vector<Stau>(m_staus);
    }
}
