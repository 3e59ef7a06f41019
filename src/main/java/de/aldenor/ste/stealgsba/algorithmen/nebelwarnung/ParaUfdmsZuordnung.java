package de.aldenor.ste.stealgsba.algorithmen.nebelwarnung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the assigned environment data stations and the Tag/Nacht sensor, and notifies listeners on
 * every received result.
 */
public class ParaUfdmsZuordnung {
    private List<SystemObject> m_umfeldDatenMessStelle = new ArrayList<SystemObject>();

    private SystemObject m_umfeldDatenSensorTagNach;

    private PropertyChangeSupport  m_pcs = new PropertyChangeSupport(this);

    private Object m_mutex = new Object();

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
        m_pcs.firePropertyChange("Aktualisierung", null, null); //$NON-NLS-1$
    }

    /**
     * Wertet ein per Datenkommunikation empfangenes Resultat aus und übernimmt die
     * Umfelddatenmessstellen sowie den Umfelddatensensor für Tag/Nacht.
     *
     */
    void auswerteAttributgruppe(final ResultData result) {

        synchronized (m_mutex) {
            // Without data only the station list is emptied; the Tag/Nacht sensor keeps its last
            // value.
            if (!result.hasData()) {
                // Keine Nutzdaten vorhanden, Datensatz löschen
                m_umfeldDatenMessStelle.clear();
            } else {
                // Nutzdaten vorhanden, diese auslesen
                m_umfeldDatenMessStelle.clear();

                final Data nutzDaten = result.getData();

                if (nutzDaten != null) {
                    /** Ufds */
                    final int anzUfds = nutzDaten.getArray("UmfeldDatenMessStelle").getLength(); //$NON-NLS-1$
                    // The count comes from getArray and the elements from getReferenceArray on the
                    // same attribute.
                    for (int i = 0; i < anzUfds; ++i) {
                        m_umfeldDatenMessStelle.add(nutzDaten.getReferenceArray("UmfeldDatenMessStelle").getSystemObject(i));
                    }

                    m_umfeldDatenSensorTagNach = nutzDaten.getReferenceValue("UmfeldDatenSensorTagNacht").getSystemObject();
                }
            }

            // Fires for every result, including empty ones, while the lock is held.
            benachrichtigeListener();
        } // synchronized
    }

    /**
     * Liefert die Liste der zugeordneten Umfelddatenmessstellen
     *
     * @return die Liste der zugeordneten Umfelddatenmessstellen
     */
    public List<SystemObject> getUmfeldDatenMessStelle() {
        // This is the live list, which each new result clears and refills.
        return m_umfeldDatenMessStelle;
    }

    /**
     * After this call, incoming results clear and fill the list passed in.
     */
    public void setUmfeldDatenMessStelle(final List<SystemObject> ufdms) {
        this.m_umfeldDatenMessStelle = ufdms;
    }

    public SystemObject getUmfeldDatenSensorTagNach() {
        return m_umfeldDatenSensorTagNach;
    }

}
