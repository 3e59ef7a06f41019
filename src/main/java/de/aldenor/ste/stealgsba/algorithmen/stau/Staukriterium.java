/*
 * Holds the congestion criterion of one measuring cross-section: trust, membership and quality,
 * once for congestion and once for no congestion, plus a traffic-state flag and an identifier.
 * StaukriteriumKlassifizierung reads these values through the float getters and combines several
 * criteria into a StaukriteriumZusammenfassung. All six values start at 0, and init() returns them
 * to that state.
 */
package de.aldenor.ste.stealgsba.algorithmen.stau;

/**
 * Werte des Staukriteriums eines Messquerschnitts (Vertrauenswürdigkeit,
 * Zugehörigkeit und Güte) jeweils für Stau und Nicht-Stau.
 */
public class Staukriterium {
    private String m_pid;
    /**
     * The two value holders are created with the object. The field setters below write into
     * whichever holder is currently assigned, so after setStau() or setNichtStau() they change the
     * new holder.
     */
    private StaukriteriumWerte stau = new StaukriteriumWerte();
    private StaukriteriumWerte nichtStau = new StaukriteriumWerte();
    private boolean m_zustandVerkehrlich;

    /**
     * Setzt alle Werte zurück
     */
    public void init() {
        // Zeroing the values puts zero weight into every classification sum. The pid is kept, so
        // the object can be reused for the same cross-section.
        this.stau.vertrauenswürdigkeit = 0;
        this.stau.zugehörigkeit = 0;
        this.stau.güte = 0;
        this.nichtStau.vertrauenswürdigkeit = 0;
        this.nichtStau.zugehörigkeit = 0;
        this.nichtStau.güte = 0;
        m_zustandVerkehrlich = false;
    }

    @Override
    public String toString() {
        // Multi-line text for console output, using the value holders' own toString().
        StringBuffer text = new StringBuffer();
        text.append("\n        MQ : " + m_pid +
                "\n NichtStau : " + nichtStau +
                "\n      Stau : " + this.stau +
                "\n  ZVerkehr : " + m_zustandVerkehrlich);
        return text.toString();
    }

    public boolean isZustandVerkehrlich() {
        return m_zustandVerkehrlich;
    }

    public void setZustandVerkehrlich(boolean zustandVerkehrlich) {
        this.m_zustandVerkehrlich = zustandVerkehrlich;
    }

    public String getPid() {
        return m_pid;
    }

    public void setPid(String pid) {
        this.m_pid = pid;
    }

    public StaukriteriumWerte getNichtStau() {
        return nichtStau;
    }

    public void setNichtStau(StaukriteriumWerte nichtStau) {
        this.nichtStau = nichtStau;
    }

    public StaukriteriumWerte getStau() {
        return stau;
    }

    public void setStau(StaukriteriumWerte stau) {
        this.stau = stau;
    }

    public float getGüteStau() {
        return stau.güte;
    }

    public float getGüteNichtStau() {
        return nichtStau.güte;
    }

    public void setGüteStau(float güte) {
        this.stau.güte = güte;
    }

    public void setGüteNichtStau(float güte) {
        this.nichtStau.güte = güte;
    }

    public float getVertrauenswürdigkeitStau() {
        return stau.vertrauenswürdigkeit;
    }

    public float getVertrauenswürdigkeitNichtStau() {
        return nichtStau.vertrauenswürdigkeit;
    }

    public void setVertrauenswürdigkeitStau(float vertrauenswürdigkeit) {
        this.stau.vertrauenswürdigkeit = vertrauenswürdigkeit;
    }

    public void setVertrauenswürdigkeitNichtStau(float vertrauenswürdigkeit) {
        this.nichtStau.vertrauenswürdigkeit = vertrauenswürdigkeit;
    }

    public float getZugehörigkeitStau() {
        return stau.zugehörigkeit;
    }

    public float getZugehörigkeitNichtStau() {
        return nichtStau.zugehörigkeit;
    }

    public void setZugehörigkeitStau(float zugehörigkeit) {
        this.stau.zugehörigkeit = zugehörigkeit;
    }

    public void setZugehörigkeitNichtStau(float zugehörigkeit) {
        this.nichtStau.zugehörigkeit = zugehörigkeit;
    }

    /**
     * Plain value holder whose fields default to 0. It has no range checks, so any float the
     * caller sets flows unchanged into the products of the classification.
     */
    private class StaukriteriumWerte {
        protected float vertrauenswürdigkeit = 0;
        protected float zugehörigkeit = 0;
        protected float güte = 0;

        @Override
        public String toString() {
            StringBuffer text = new StringBuffer();
            text.append("Vetrauenswürdigkeit " + vertrauenswürdigkeit +
                    " Zugehörigkeit " + zugehörigkeit + " Güte " + güte);
            return text.toString();
        }
    }
}
