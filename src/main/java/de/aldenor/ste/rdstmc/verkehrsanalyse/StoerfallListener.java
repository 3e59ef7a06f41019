package de.aldenor.ste.rdstmc.verkehrsanalyse;

/**
 * Dieses Interface ist für alle Klassen gedacht, die an Änderungen eines
 * Störfallzustands interessiert sind.
 *
 */
public interface StoerfallListener {

    /**
     * Methode wird bei neuem Störfallzustand gerufen.
     *
     * @param stoerfall Störfall, dessen Zustand gemeldet wird
     * @param daten aktueller Zustand des Störfalls, oder null, wenn keiner vorliegt
     */
    void neuerStoerfall(Stoerfall stoerfall, StoerfallDaten daten);

}
