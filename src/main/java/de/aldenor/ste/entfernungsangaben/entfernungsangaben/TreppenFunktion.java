/*
 * Holds a named step function: an ordered list of Stufe, filled from one Treppenfunktionen array
 * item or built up with addStufe. Lookups scan the list under its lock to find the display object
 * for a distance or the step that shows a given object.
 */
package de.aldenor.ste.entfernungsangaben.entfernungsangaben;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Vector;

public class TreppenFunktion {
    private String m_bezeichnung;

    /**
     * Reading, lookups and addStufe lock this vector; getStufen hands out the vector itself, not a
     * copy.
     */
    private Vector<Stufe> m_stufen = new Vector<Stufe>();

    public TreppenFunktion(String bezeichnung) {
        m_bezeichnung = bezeichnung;
    }

    public TreppenFunktion() {
    }

    public String getBezeichnung() {
        return m_bezeichnung;
    }

    public void setBezeichnung(String bezeichnung) {
        m_bezeichnung = bezeichnung;
    }

    public Vector<Stufe> getStufen() {
        return m_stufen;
    }

    public void setStufen(Vector<Stufe> stufen) {
        m_stufen = stufen;
    }

    /**
     * @param data TreppFunktion item
     */
    public void auswerteAttributgruppe(Data data) {
        // Name and steps are replaced together under the lock, so a concurrent lookup sees either
        // the old or the new steps.
        synchronized (m_stufen) {
            m_bezeichnung = data.getTextValue("Bezeichnung").getText();
            Data.Array arraySt = data.getArray("Stufen");
            int anzahlStufen = arraySt.getLength();
            m_stufen.clear();
            for (int iSt = 0; iSt < anzahlStufen; iSt++) {
                Stufe stufe = new Stufe();
                m_stufen.add(stufe);
                Data itemSt = arraySt.getItem(iSt);
                stufe.auswerteAttributgruppe(itemSt);
            }
        }
    }

    public String toString() {
        String ausgabe = "";
        ausgabe += "Bezeichnung: " + getBezeichnung() + "\n";
        ausgabe += "Stufen:\n";
        int i = 1;
        for (Stufe stufe : getStufen()) {
            ausgabe += "Stufe " + i + ": ";
            ausgabe += stufe.toString();
            i++;
        }
        return ausgabe;
    }

    public SystemObject getDarstellungsObjekt(long entfernung) {
        synchronized (m_stufen) {
            // Bounds are inclusive and the first step in list order wins. Example: with steps
            // 0..100 and 100..200, distance 100 returns the first step's object; a distance
            // covered by no step returns null.
            for (Stufe stufe : m_stufen) {
                if (stufe.getVon() <= entfernung) {
                    if (stufe.getBis() >= entfernung) return stufe.getWvzInhalt();
                }
            }
        }
        return null;
    }

    public Stufe getStufe(SystemObject inhaltsObj) {
        synchronized (m_stufen) {
            for (Stufe stufe : m_stufen) {
                // Compares by identity (==), so only the same object instance matches.
                if (stufe.getWvzInhalt() == inhaltsObj) return stufe;
            }
        }
        return null;
    }

    public void addStufe(long von, long bis, SystemObject inhalt) {
        Stufe stufe = new Stufe();
        stufe.setVon(von);
        stufe.setBis(bis);
        stufe.setWvzInhalt(inhalt);
        synchronized (m_stufen) {
            // New steps go to the end and are therefore checked after all existing ones in
            // getDarstellungsObjekt.
            m_stufen.add(stufe);
        }
    }

}
