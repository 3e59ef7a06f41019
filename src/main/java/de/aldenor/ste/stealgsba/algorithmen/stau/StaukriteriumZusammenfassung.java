/*
 * Holds the outcome of a classification: the label "Stau" or "Nicht-Stau", plus P, Pn and G for
 * each class. The getters for the two value holders create them on first access, so
 * StaukriteriumKlassifizierung can set values right away on a new instance.
 */
package de.aldenor.ste.stealgsba.algorithmen.stau;

public class StaukriteriumZusammenfassung {
    private String m_staukriterium;
    private StaukriteriumWerte m_nichtStau;
    private StaukriteriumWerte m_stau;

    @Override
    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append("\n Staukriterium: " + m_staukriterium +
                    "\n Nicht-Stau   : " + m_nichtStau +
                    "\n Stau         : " + m_stau);
        return text.toString();
    }

    /**
     * Non-static inner class, so each holder belongs to one summary instance. Its fields start at
     * 0 until set.
     */
    public class StaukriteriumWerte {
        private float m_p;
        private float m_pn;
        private float m_g;

        @Override
        public String toString() {
            StringBuffer text = new StringBuffer();
            text.append("P " +m_p +" Pn "+m_pn+" G "+m_g);
            return text.toString();
        }

        public float getP() {
            return m_p;
        }

        public void setP(float p) {
            m_p = p;
        }

        public float getPn() {
            return m_pn;
        }

        public void setPn(float pn) {
            m_pn = pn;
        }

        public float getG() {
            return m_g;
        }

        public void setG(float g) {
            m_g = g;
        }

    }

    public String getStaukriterium() {
        return m_staukriterium;
    }

    public void setStaukriterium(String staukriterium) {
        m_staukriterium = staukriterium;
    }

    public StaukriteriumWerte getNichtStau() {
        // Lazy creation means this getter never returns null unless setNichtStau(null) was called
        // afterwards. toString() prints null for a holder that was never requested.
        if (m_nichtStau == null) m_nichtStau = new StaukriteriumWerte();
        return m_nichtStau;
    }

    public void setNichtStau(StaukriteriumWerte nichtStau) {
        m_nichtStau = nichtStau;
    }

    public StaukriteriumWerte getStau() {
        if (m_stau == null) m_stau = new StaukriteriumWerte();
        return m_stau;
    }

    public void setStau(StaukriteriumWerte stau) {
        m_stau = stau;
    }
}
