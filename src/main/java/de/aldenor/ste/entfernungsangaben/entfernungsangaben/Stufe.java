/*
 * Holds one step of a step function: an inclusive distance range von to bis, read as unscaled
 * values from one Stufen array item, and the display object shown within that range.
 */
package de.aldenor.ste.entfernungsangaben.entfernungsangaben;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

public class Stufe {
    private long m_von;
    private long m_bis;
    private SystemObject m_wvzInhalt = null;

    public long getVon() {
        return m_von;
    }

    public void setVon(long von) {
        m_von = von;
    }

    public long getBis() {
        return m_bis;
    }

    public void setBis(long bis) {
        m_bis = bis;
    }

    public void auswerteAttributgruppe(Data data) {
        m_von = data.getUnscaledValue("UntereEntfernung").longValue();
        m_bis = data.getUnscaledValue("ObereEntfernung").longValue();
        m_wvzInhalt = data.getReferenceValue("AnzeigeInhalt").
                          getSystemObject();
    }

    public String toString() {
        String ausgabe = "";
        String stufe = "Von: " + getVon() + "m bis " +
                       getBis() + "m --> ";
        if (getWvzInhalt() != null) {
            stufe += getWvzInhalt().getName();
        } else {
            // Appending null to the string yields the text "null".
            stufe += null;
        }
        stufe += "\n";
        ausgabe += stufe;
        return ausgabe;
    }

    /**
     * @return Mitte der Stufe
     */
    public long getMitteDerStufe() {
        // Integer division rounds down. Example: von 100, bis 301 gives a width of 201, half of
        // that is 100, so the midpoint is 200.
        long anzahlMeterInDerStufe = getBis() - getVon();
        return getVon() + (anzahlMeterInDerStufe / 2);
    }

    public SystemObject getWvzInhalt() {
        return m_wvzInhalt;
    }

    public void setWvzInhalt(SystemObject wvzInhalt) {
        m_wvzInhalt = wvzInhalt;
    }
}
