/*
 * Ties a measurement cross-section to a disturbance situation and reports the disturbance's extent
 * on the segment. The start lies the parameter value AusdehnungNach before the cross-section's
 * offset, and the end lies AusdehnungVor after it. Both offsets are clamped to the segment, from 0
 * to its length. Stoerfall.fireStoerfallListener reads both offsets when it builds StoerfallDaten
 * for its listeners.
 */
package de.aldenor.ste.rdstmc.verkehrsanalyse;

import de.aldenor.ste.rdstmc.konfiguration.MessQuerschnitt;

/**
 * Lokaler Störfall in der Verkehrsanalyse, bezogen auf einen Messquerschnitt.
 */
public class LokalerStoerfall extends Stoerfall {

    /**
     * Konstruktor für einen lokalen Störfall.
     *
     * @param mq MessQuerschnitt
     * @param situation Störfall-Situation
     */
    public LokalerStoerfall(MessQuerschnitt mq, StoerfallSituation situation) {
        super(mq, situation);
    }

    @Override
    protected MessQuerschnitt getObjekt() {
        // The cast holds because the only constructor passes a MessQuerschnitt to the base class.
        return (MessQuerschnitt) super.getObjekt();
    }

    @Override
    long getStartOffset() {
        long offset = getObjekt().getOffset() - getParameter().getRDSLSIAusdehnungNach(getDavObjekt());
        // Example: offset 300 with extent 500 gives -200, which is raised to 0 here.
        offset = (offset < 0 ? 0 : offset);
        offset = (offset > getSegment().getLaenge() ? getSegment().getLaenge() : offset);

        return offset;
    }

    @Override
    long getEndOffset() {
        long offset = getObjekt().getOffset() + getParameter().getRDSLSIAusdehnungVor(getDavObjekt());
        offset = (offset < 0 ? 0 : offset);
        // Example: offset 900 plus extent 400 on a 1000-long segment gives 1300, which is cut to
        // 1000.
        offset = (offset > getSegment().getLaenge() ? getSegment().getLaenge() : offset);

        return offset;
    }
}
