/*
 * Answers display questions from the step functions held by one ParaEntfernungsAngaben: it finds a
 * function by name, maps a distance to the display object of the step containing it, or moves from
 * a given display object to another one by a distance offset. The offset lookup finds the step
 * whose display object is the starting object, takes that step's midpoint, adds anzahlStufen to it
 * and looks up the step at the resulting distance, falling back to the starting object when
 * nothing matches.
 */
package de.aldenor.ste.entfernungsangaben.entfernungsangaben;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

public class EntfernungsAngaben {
    private ParaEntfernungsAngaben m_paraEntfernungsAngaben;

    public EntfernungsAngaben(ClientDavConnection connection, String
                              anlageAsPid) {
        // With a non-null connection and PID, the created parameter object subscribes and loads
        // its data at once.
        m_paraEntfernungsAngaben = new ParaEntfernungsAngaben(connection, anlageAsPid);
    }

    public String toString() {
        String ausgabe = "";
        if (m_paraEntfernungsAngaben != null) {
            ausgabe = m_paraEntfernungsAngaben.toString();
        }
        return ausgabe;
    }

    public TreppenFunktion getTreppenFunktion(String bezeichnung) {
        return m_paraEntfernungsAngaben.getTreppenFunktion(bezeichnung);
    }

    public SystemObject getDarstellungsObjekt(long entfernung, String
        treppenFuntionsBezeichnung) {
        return getDarstellungsObjekt(entfernung, getTreppenFunktion(treppenFuntionsBezeichnung));
    }

    public SystemObject getDarstellungsObjekt(long entfernung, TreppenFunktion
        treppenFunktion) {
        // An unknown function name arrives here as null and yields null.
        if (treppenFunktion == null) return null;
        return treppenFunktion.getDarstellungsObjekt(entfernung);
    }

    public SystemObject getDarstellungsObjekt(SystemObject ausgangsObjekt, long
        anzahlStufen, String treppenFuntionsBezeichnung) {
        TreppenFunktion treppenFunktion = getTreppenFunktion(treppenFuntionsBezeichnung);
        if (treppenFunktion == null) return null;
        return getDarstellungsObjekt(ausgangsObjekt, anzahlStufen, treppenFunktion);
    }

    public SystemObject getDarstellungsObjekt(SystemObject ausgangsObjekt, long
        anzahlStufen, TreppenFunktion treppenFunktion) {
        // Unlike the String overload, treppenFunktion must not be null here. Example: step
        // 100..300 shows the starting object, midpoint 200; with anzahlStufen 150 the lookup uses
        // distance 350 and returns that step's object, or the starting object if no step covers
        // 350.
        Stufe aktuelleStufe = treppenFunktion.getStufe(ausgangsObjekt);
        if (aktuelleStufe != null) {
            long mitteDerStufe = aktuelleStufe.getMitteDerStufe();
            // The midpoint is narrowed to int before anzahlStufen is added.
            SystemObject darstellungsObjekt = getDarstellungsObjekt((int) mitteDerStufe + anzahlStufen, treppenFunktion);
            if (darstellungsObjekt == null) darstellungsObjekt = ausgangsObjekt;
            return darstellungsObjekt;
        }
        return ausgangsObjekt;
    }

    /**
     * Returns the first function, in list order, that has any step showing this object, or null if
     * none does.
     */
    public TreppenFunktion getErsteTreppenFunktion(SystemObject objekt) {
        Vector<TreppenFunktion> treppenFunktionen = m_paraEntfernungsAngaben.getTreppenFunktionen();
        for (TreppenFunktion treppenFunktion : treppenFunktionen) {
            Stufe stufe = treppenFunktion.getStufe(objekt);
            if (stufe != null) return treppenFunktion;
        }
        return null;
    }

    /**
     * The vector comes from a fresh copy in ParaEntfernungsAngaben, so changing it does not alter
     * the stored list.
     */
    public Vector<TreppenFunktion> getTreppenFunktionen() {
        return m_paraEntfernungsAngaben.getTreppenFunktionen();
    }

    public ParaEntfernungsAngaben getParaEntfernungsAngaben() {
        return m_paraEntfernungsAngaben;
    }

    public void setParaEntfernungsAngaben(ParaEntfernungsAngaben paraEntfernungsAngaben) {
        m_paraEntfernungsAngaben = paraEntfernungsAngaben;
    }


}
