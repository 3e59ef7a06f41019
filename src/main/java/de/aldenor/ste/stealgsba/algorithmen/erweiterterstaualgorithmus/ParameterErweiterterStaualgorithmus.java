/*
 * Holds the three parameters of one extended jam unit: the display cross-section, the
 * Ursacheneinheit whose Vorstufe status is checked, and the distance limit dMax. It converts them
 * from and to datasets of the attribute group atg.sswSbaUeErweiterterStaualgorithmus, and
 * ErweiterterStauAlgorithmusUe.update fills it through the constructor or setdaten.
 */
package de.aldenor.ste.stealgsba.algorithmen.erweiterterstaualgorithmus;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

public class ParameterErweiterterStaualgorithmus {

    /**
     * PID der Attributgruppe der Parameter
     */
    private String m_pidAtg = "atg.sswSbaUeErweiterterStaualgorithmus";

    /**
     * Anzeigequerschnitt, ab dem der Abstand zum Stau gemessen wird
     */
    private SystemObject m_anzeigeQuerschnitt;

    /**
     * Ursacheneinheit, deren Vorstufenstatus ausgewertet wird
     */
    private SystemObject m_ursachenEinheit;

    /**
     * Freie Strecke zwischen Anzeigequerschnitt und Staulänge
     */
    private int m_dMax;

    public ParameterErweiterterStaualgorithmus() {

    }

    public ParameterErweiterterStaualgorithmus(ResultData resultat) {
        setdaten(resultat);
    }

    /**
     * A null result leaves all values unchanged. A result without data clears both references and
     * sets dMax to -1. Otherwise the unscaled long value of dMax is narrowed to int.
     */
    public void setdaten(ResultData resultat) {
        if (resultat != null) {
            Data daten = resultat.getData();
            if (daten != null) {

                // Anzeigequerschnitt
                m_anzeigeQuerschnitt = daten.getReferenceValue("Anzeigequerschnitt").getSystemObject();
                // Ursacheneinheit
                m_ursachenEinheit = daten.getReferenceValue("Ursacheneinheit").getSystemObject();
                // Freie Strecke
                m_dMax = (int) daten.getUnscaledValue("dMax").longValue();
            }
            else {
                m_anzeigeQuerschnitt = null;
                m_ursachenEinheit = null;
                m_dMax = -1;
            }
        }

    }

    /**
     * Builds a fresh dataset from the group found by m_pidAtg and copies the three values into it;
     * it returns null if createData yields null.
     */
    public Data erzeugeDatensatz(ClientDavConnection connection) {

        Data datensatz = connection.createData(connection.getDataModel().getAttributeGroup(m_pidAtg));

        if (datensatz != null) {

            // Anzeigequerschnitt
            datensatz.getReferenceValue("Anzeigequerschnitt").setSystemObject(m_anzeigeQuerschnitt);
            // Ursacheneinheit
            datensatz.getReferenceValue("Ursacheneinheit").setSystemObject(m_ursachenEinheit);
            // Freie Strecke
            datensatz.getUnscaledValue("dMax").set(m_dMax);

            return datensatz;
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" AQ " + m_anzeigeQuerschnitt + " UE " + m_ursachenEinheit + " dMax " + m_dMax + "m");

        return buffer.toString();

    }

    public SystemObject getAnzeigeQuerschnitt() {
        return m_anzeigeQuerschnitt;
    }

    public void setAnzeigeQuerschnitt(SystemObject anzeigeQuerschnitt) {
        m_anzeigeQuerschnitt = anzeigeQuerschnitt;
    }

    public SystemObject getUrsachenEinheit() {
        return m_ursachenEinheit;
    }

    public void setUrsachenEinheit(SystemObject ursacheneinheit) {
        m_ursachenEinheit = ursacheneinheit;
    }

    public int getDMax() {
        return m_dMax;
    }

    public void setDMax(int dmax) {
        m_dMax = dmax;
    }

}
