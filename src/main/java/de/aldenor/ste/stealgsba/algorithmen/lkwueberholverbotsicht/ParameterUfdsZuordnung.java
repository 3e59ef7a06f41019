/*
 * Keeps an ordered list of system objects taken from the reference array "UmfeldDatenSensor" of
 * received parameter data. Each setdaten call with a non-null result replaces the list contents,
 * and the getter exposes that same live list.
 */
package de.aldenor.ste.stealgsba.algorithmen.lkwueberholverbotsicht;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameter des Objektes "LKW-Überholverbot" für Umfelddatensensoren.
 *
 */
public class ParameterUfdsZuordnung {

    /**
     * Umfelddatensensoren, die zu diesem Überholverbot gehören.
     */
    private List<SystemObject> m_umfeldDatenSensoren;

    /**
     * Konstruktor.
     */
    public ParameterUfdsZuordnung() {
        m_umfeldDatenSensoren = new ArrayList<SystemObject>();
    }

    /**
     * Konstruktor.
     *
     * @param resultat
     *            empfangene Parameterdaten
     */
    public ParameterUfdsZuordnung(final ResultData resultat) {
        m_umfeldDatenSensoren = new ArrayList<SystemObject>();
        setdaten(resultat);
    }

    /**
     * Datenempfang.
     *
     * @param resultat
     *            Empfangene Daten
     */
    public void setdaten(final ResultData resultat) {
        if (resultat != null) {
            // The list is cleared first, so a repeated call replaces it rather than appending. A
            // result without data leaves it empty, while a null result keeps the old entries.
            m_umfeldDatenSensoren.clear();

            final Data werte = resultat.getData();
            if (werte != null) {
                // The count comes from getArray, and each element is read by index from the
                // reference array. Order and duplicates are preserved.
                final int anzahlErfassungen = werte.getArray("UmfeldDatenSensor").getLength();
                for (int i = 0; i < anzahlErfassungen; i++) {
                    m_umfeldDatenSensoren.add(werte.getReferenceArray("UmfeldDatenSensor").getSystemObject(i));
                }
            }
        }
    }

    /**
     * Ausgabe der aktuellen Parameter.
     *
     * @return Parameter als String
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" " + m_umfeldDatenSensoren);
        return sb.toString();
    }

    public List<SystemObject> getUmfeldDatenSensoren() {
        return m_umfeldDatenSensoren;
    }

    /**
     * Stores the given list directly. If it is null, the next setdaten call fails at clear.
     */
    public void setUmfeldDatenMessStellen(final List<SystemObject> umfeldDatenSensoren) {
        m_umfeldDatenSensoren = umfeldDatenSensoren;
    }
}
