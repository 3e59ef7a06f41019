package de.aldenor.ste.netzweit.rw.routenauswahl;

import java.util.EventListener;

/**
 * Event Interface für Daten
 */

public interface INeueDatenListener extends EventListener {

    /**
     * Wird ausgelöst, wenn neue Daten vom Datenverteiler empfangen wurden
     */
    public void neueDaten();
}
