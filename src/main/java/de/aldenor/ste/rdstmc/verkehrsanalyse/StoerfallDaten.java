package de.aldenor.ste.rdstmc.verkehrsanalyse;

import de.aldenor.ste.rdstmc.allgemein.StoerfallZustand;

/**
 * Kapselt die wichtigsten Daten über einen Störfall.
 *
 */
public class StoerfallDaten {

    public final Stoerfall stoerfall;
    public final StoerfallZustand zustand;
    public final int prioritaet;
    public final long start;
    public final long ende;

    /**
     * Kapselt die wichtigsten Daten über einen Störfall.
     *
     * @param stoerfall Störfall
     * @param zustand Störfall-Zustand
     * @param prioritaet Priorität des Zustands
     * @param start Start-Offset im Segment
     * @param ende End-Offset im Segment
     */
    public StoerfallDaten(Stoerfall stoerfall, StoerfallZustand zustand, int prioritaet, long start, long ende) {
        this.stoerfall = stoerfall;
        this.zustand = zustand;
        this.prioritaet = prioritaet;
        this.start = start;
        this.ende = ende;
    }

    /**
     * Copies the field values only. The Stoerfall and zustand references are shared with the
     * source, not duplicated.
     */
    public StoerfallDaten(StoerfallDaten daten) {
        this(daten.stoerfall, daten.zustand, daten.prioritaet, daten.start, daten.ende);
    }

    /**
     * Stoerfall and zustand are compared by reference, priority and offsets by value. So a copy
     * made with the copy constructor equals its source.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StoerfallDaten) {
            StoerfallDaten daten = (StoerfallDaten)obj;

            return (stoerfall == daten.stoerfall &&
                zustand == daten.zustand &&
                prioritaet == daten.prioritaet &&
                start == daten.start &&
                ende == daten.ende);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = System.identityHashCode(stoerfall);
        result = 31 * result + System.identityHashCode(zustand);
        result = 31 * result + prioritaet;
        result = 31 * result + (int)(start ^ (start >>> 32));
        result = 31 * result + (int)(ende ^ (ende >>> 32));
        return result;
    }

}
