package de.aldenor.ste.stealgsba.algorithmen.naessewarnung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Klasse zur Zwischenspeicherung der Parameter
 * 
 * Attributgruppe:  atg.sswSbaUeMqZuordnung (Parameter)
 */
public class ParaMqZuordnung {

    /**
     * Referenz auf Messquerschnitte
     */
    private List<SystemObject> m_messQuerschnitte = new ArrayList<SystemObject>();

    /**
     * Ermöglicht das Verbreiten von Property-Change Ereignissen.
     */
    private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

    /**
     * Sperrobjekt für die Auswertung der Daten
     */
    private Object m_mutex = new Object();

    /**
     * Fügt einen neuen Listener hinzu, der bei einer Aktualisierung der
     * Messquerschnitte informiert wird.
     * Der angemeldete Listener wird informiert durch einen Aufruf von
     * <code>benachrichtigeListener()</code>
     *
     * @param propListener der zu registrierende Listener
     */
    public void addPropertyChangeListener(final PropertyChangeListener propListener) {
        m_pcs.addPropertyChangeListener(propListener);
    }

    /**
     * Entfernt einen registrierten Listener
     *
     * @param propListener zu löschender Listener
     */
    public void removePropertyChangeListener(final PropertyChangeListener propListener) {
        m_pcs.removePropertyChangeListener(propListener);
    }

    /**
     * Informiert alle registrierten Listener.
     */
    private void benachrichtigeListener() {
        // Old and new values are both null, so PropertyChangeSupport always fires. It suppresses
        // only equal non-null values.
        m_pcs.firePropertyChange("Aktualisierung", null, null);
    }

    /**
	 * Liest die Daten der Zuordnung Nässewarnung-Messquerschnitt ein:
	 *  <PRE>
	 * - atg.sswSbaUeMqZuordnung
	 * - asp.parameterSoll
	 * </PRE>
	 * 
	 * @param resultat 
	 *            Empfangsdaten aus dem Datenverteilersystem
	 */
	void auswerteAttributgruppe(ResultData resultat) {
        // Both branches clear the list first, so a record without data leaves it empty and the
        // caller unsubscribes all cross-sections.
        synchronized (m_mutex) {
            if (!resultat.hasData()) {
            	m_messQuerschnitte.clear();
            }
            else {
                m_messQuerschnitte.clear();
                Data daten = resultat.getData();
                if (daten != null) {
    				int anzahlDatensaetze = daten.getArray("MessQuerschnitt").getLength();
    				for (int i = 0;i < anzahlDatensaetze;i++) {
    					SystemObject mq = daten.getReferenceArray("MessQuerschnitt").getSystemObject(i);
    						// Virtual cross-sections are skipped, so they are never subscribed.
    						if (!mq.getType().getPid().equals("typ.messQuerschnittVirtuell")) {
    							m_messQuerschnitte.add(mq);
    					}
    				}
                }
            }
            // This fires on every evaluation, including empty ones, while the lock is still held.
            benachrichtigeListener();
        }
    }

	/**
	 * @return Wert des Feldes m_messQuerschnitte
	 */
	public List<SystemObject> getMessQuerschnitte() {
		// Returns the live list, which the next evaluation clears and refills. Callers that need
		// the old contents must copy them.
		return m_messQuerschnitte;
	}

	/**
	 * @param messQuerschnitte Wert, der dem Feld m_messQuerschnitte zugewiesen wird
	 */
	public void setMessQuerschnitte(List<SystemObject> messQuerschnitte) {
		m_messQuerschnitte = messQuerschnitte;
	}
}
