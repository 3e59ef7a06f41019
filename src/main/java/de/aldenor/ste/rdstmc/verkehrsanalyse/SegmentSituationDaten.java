/*
 * Holds one situation on a segment with start and end offsets, all four fields final. Equality and
 * hash code both use all four fields, so equal instances also hash alike. That lets instances
 * serve as keys in hash-based sets and maps.
 */
package de.aldenor.ste.rdstmc.verkehrsanalyse;

import de.aldenor.ste.rdstmc.konfiguration.StrassenSegment;
import de.aldenor.ste.rdstmc.situation.Situation;

/**
 * Das ist eine einfache Datenklasse, die lediglich die Aufgabe
 * hat, Informationen über RDS-Situationen auf Strassensegmenten
 * zu sammeln.
 *
 */
public class SegmentSituationDaten {

    public final Situation situation;
    public final StrassenSegment segment;
    public final long startOffset;
    public final long endOffset;

    public SegmentSituationDaten(Situation situation, StrassenSegment segment, long startOffset, long endOffset) {
        this.situation = situation;
        this.segment = segment;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SegmentSituationDaten) {
            // Situation and segment are compared with equals and the offsets by value. Two
            // separately built instances with the same four values are therefore equal.
            return situation.equals(((SegmentSituationDaten)obj).situation) && segment.equals(((SegmentSituationDaten)obj).segment) && startOffset == ((SegmentSituationDaten)obj).startOffset && endOffset == ((SegmentSituationDaten)obj).endOffset;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null situation or segment contributes 0 here instead of a hash code.
        int result = situation == null ? 0 : situation.hashCode();
        result = 31 * result + (segment == null ? 0 : segment.hashCode());
        // Folds the 64-bit offset into an int by XOR-ing its upper and lower 32-bit halves.
        // Example: 2^32 + 5 gives 1 ^ 5 = 4.
        result = 31 * result + (int) (startOffset ^ (startOffset >>> 32));
        result = 31 * result + (int) (endOffset ^ (endOffset >>> 32));
        return result;
    }

}
