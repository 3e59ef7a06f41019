/*
 * Holds the fog-warning parameters (usage Tag/Nacht and an ordered list of visibility levels) and
 * converts them between data-communication records and fields. auswerteAttributgruppe overwrites
 * both values from a received result under m_mutex, then fires an "Aktualisierung" event so
 * registered listeners can re-read them through the getters. erzeugeDatensatz goes the other way
 * and builds a new record of the attribute group named by m_pidAtg from the current usage and
 * levels.
 */
package de.aldenor.ste.stealgsba.algorithmen.nebelwarnung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Parameter der Nebelwarnung (Verwendung und Sichtstufen)
 *
 */
public class ParaNebelWarnung {
    /**
     * Enumeration für die Verwendung
     *
     */
    public enum TagNacht {
        TAG,
        NACHT;

        /**
         * Compares ordinals rather than names and yields the text written to the "Verwendung"
         * attribute; null or any unmatched constant gives "nicht ermittelbar".
         */
        public static String getText(final TagNacht art) {
            if ((art != null)) {
                if (art.ordinal() == TAG.ordinal()) {
                    return "Tag";
                } else if (art.ordinal() == NACHT.ordinal()) {
                    return "Nacht";
                }
            }
            return "nicht ermittelbar";
        }
    }

    /**
     * Attribute group looked up in the data model by erzeugeDatensatz to create the outgoing
     * record.
     */
    private String m_pidAtg = "atg.sswSbaUeNebelwarnung";

    private List<Zuordnungen> m_zuordnungen = new ArrayList<Zuordnungen>();

    private PropertyChangeSupport  m_pcs = new PropertyChangeSupport(this);

    private Object m_mutex = new Object();

    /**
     * Levels keep the order of the received "Sichtstufe" array, and erzeugeDatensatz writes them
     * back in that same order.
     */
    private Vector<Integer> m_sichtStufen = new Vector<Integer>();

    /**
     * Art der sswParaNebelwarnung
     */
    private TagNacht m_verwendung;

    /**
     * Ermöglicht Interessenten zur Benachrichtigung bei Datenänderung anzumelden
     *
     * @param listener
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        m_pcs.addPropertyChangeListener(listener);
    }

    /**
     * Ermöglicht das Deregistrieren für Änderungen
     *
     * @param listener
     */
    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        m_pcs.removePropertyChangeListener(listener);
    }

    /**
     * Benachrichtigt alle registrierten Listener über eine "Aktualisierung"
     */
    private void benachrichtigeListener() {
        // Old and new values are both null, so PropertyChangeSupport does not suppress the event
        // as unchanged and every call reaches the listeners.
        m_pcs.firePropertyChange("Aktualisierung", null, null); //$NON-NLS-1$
    }

    /**
     * Wertet ein per Datenkommunikation empfangenes Resultat aus
     */
    void auswerteAttributgruppe(final ResultData result) {
        synchronized (m_mutex) {
            // A result without payload resets usage to TAG and empties the levels; listeners are
            // still notified below.
            if (!result.hasData()) {
                // Keine Nutzdaten vorhanden, Datensatz löschen
                setVerwendung(TagNacht.TAG);
                if (m_sichtStufen != null) {
                    m_sichtStufen.clear();
                }
            } else {
                final Data nutzDaten = result.getData();

                /** Verwendung */
                setVerwendung(TagNacht.TAG);
                // Only the exact text "Nacht" selects NACHT; any other text keeps the TAG set just
                // before.
                if (nutzDaten.getScaledValue("Verwendung").getValueText().equals("Nacht")) {
                    setVerwendung(TagNacht.NACHT);
                }

                /** Sichtstufen */
                if (m_sichtStufen == null) {
                    m_sichtStufen = new Vector<Integer>();
                } else {
                    m_sichtStufen.clear();
                }
                // Unscaled values are copied one per index, e.g. an array of length 3 holding 2,
                // 5, 8 gives the vector [2, 5, 8].
                for (int nr=0; nr < nutzDaten.getArray("Sichtstufe").getLength(); ++nr) { //$NON-NLS-1$
                    final Integer stufe = nutzDaten.getArray("Sichtstufe").getUnscaledValue(nr).intValue(); //$NON-NLS-1$
                    m_sichtStufen.add(stufe);
                }  // for
            }

            // Alle Listener über die Datenänderung benachrichtigen
            benachrichtigeListener();
        } // synchronized
    }

    public Data erzeugeDatensatz(final ClientDavConnection dav) {
        // If no record can be created, the method returns null instead of a partly filled record.
        Data data = dav.createData(dav.getDataModel().getAttributeGroup(m_pidAtg));

        // A usage that was never set (null) is written as "nicht ermittelbar" through
        // TagNacht.getText.
        if (data != null) {
            /** Verwendung */
            data.getScaledValue("Verwendung").setText(TagNacht.getText(getVerwendung())); //$NON-NLS-1$

            /** Sichtstufen */
            data.getArray("Sichtstufe").setLength(0);
            Vector<Integer> stufen = getSichtStufen();
            for (int nr = 0; nr < stufen.size(); ++nr) {
                // The array is grown by one before each write so the index exists; for levels [4,
                // 7] it becomes length 1 with 4, then length 2 with 7.
                data.getArray("Sichtstufe").setLength(nr + 1); //$NON-NLS-1$
                data.getArray("Sichtstufe").getUnscaledValue(nr).set(stufen.get(nr)); //$NON-NLS-1$
            }
        } else {
            return null;
        }

        return data;
    }

    @Override
    public String toString() {
        final StringBuffer ausgabe = new StringBuffer();

        ausgabe.append(" Verwendung " + m_verwendung + " Stufen " + m_sichtStufen);
        
        return ausgabe.toString();
    }

    public TagNacht getVerwendung() {
        return m_verwendung;
    }

    public void setVerwendung(final TagNacht verwendung) {
        this.m_verwendung = verwendung;
    }

    /**
     * Klasse, welches zum Speichern der Zuordnung von Sichtstufenergebnis und Verwendung nötig ist
     */
    private class Zuordnungen {

        /** Zahlenergebnis der Sichtstufenfunktion */
        private int m_sichtStufe;

        /** Verwendung (Tag/Nacht) */
        private TagNacht m_verwendung;

        public Zuordnungen() {
        }

        public int getSichtStufe() {
            return m_sichtStufe;
        }

        public void setSichtStufe(final int sichtStufe) {
            this.m_sichtStufe = sichtStufe;
        }

        public TagNacht getVerwendung() {
            return m_verwendung;
        }

        public void setVerwendung(final TagNacht verwendung) {
            this.m_verwendung = verwendung;
        }
    }

    public List<Zuordnungen> getZuordnungen() {
        return m_zuordnungen;
    }

    public void setZuordnungen(final List<Zuordnungen> zuordnungen) {
        this.m_zuordnungen = zuordnungen;
    }

    /**
     * Appends without clearing, so levels added here sit after those taken from the last received
     * result until the next auswerteAttributgruppe clears them.
     */
    public void addSichtStufe(int sichtStufe) {
        if (m_sichtStufen == null) {
            m_sichtStufen = new Vector<Integer>();
        }
        m_sichtStufen.add(sichtStufe);
    }

    /**
     * Returns the stored vector itself, so changes made by the caller alter the levels that the
     * next erzeugeDatensatz writes.
     */
    public Vector<Integer> getSichtStufen() {
        return m_sichtStufen;
    }
}
