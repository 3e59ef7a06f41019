/*
 * Holds the parameters for computing fundamental diagrams: speed grid end and step, smoothing
 * values global and per event type, and condition lists global and per MQ pid. Any smoothing or
 * grid setter marks the object initialised, which fortschreiben requires before doing anything.
 * setVEnd and setVAbstand raise a change flag when a value differs from the last one set, except
 * on the first assignment; the flag stays set until clearParameterAenderung.
 */
package de.aldenor.ste.sdn.fund;

import java.util.HashMap;
import java.util.Vector;

public class FundamentaldiagrammParameter implements Cloneable {
    protected boolean m_parameterAenderung;

    protected boolean m_initialisiert;

    // Parameter für Berechnung Fundamentaldiagramm
    protected float m_glaettung;
    
    protected float m_glaettungTyp;
    protected float m_glaettungDefault;

    // Vektor Ende und Abstand
    protected int m_vEnd;
    protected int m_vAbstand;

    // Vektor Ende und Abstand, vorherige Werte
    protected int m_vEndOld;
    protected int m_vAbstandOld;

    // Bedingungen Fundamentaldiagramm
    protected Vector<BedingungFundamental> m_bedingungFundamental;

    // Bedingungen Fundamentaldiagramm zum MQ
    protected HashMap<String, Vector<BedingungFundamental>> m_bedingungFundamentalMq;

    // Glättung normierter Fd zum ereignisTyp
    protected HashMap<String, Float> m_glaettungListe = new HashMap<String, Float>();

    public FundamentaldiagrammParameter() {
        m_parameterAenderung = false;
        m_initialisiert = false;
        // -1 marks a grid value as never set, so the first setter call is not counted as a change.
        m_vAbstandOld = -1;
        m_vEndOld = -1;
        m_vAbstand = -1;
        m_vEnd = -1;
        m_glaettungDefault = -1.0f;
        m_bedingungFundamental = new Vector();
        m_bedingungFundamentalMq = new HashMap();
    }

    public float getGlaettung() {
        return m_glaettung;
    }

    public void setGlaettung(float glaettung) {
        m_glaettung = glaettung;
        m_initialisiert = true;
    }

    public float getGlaettungDefault() {
        return m_glaettungDefault;
    }

    public void setGlaettungDefault(float glaettungDefault) {
        m_glaettungDefault = glaettungDefault;
        m_initialisiert = true;
    }

    /**
     * Returns the per-type smoothing if stored, else the default (-1.0 until setGlaettungDefault);
     * a null type always gets the default. The result is also left in m_glaettungTyp.
     */
    public float getGlaettungTyp(String ereignisTyp) {
        m_glaettungTyp = m_glaettungDefault;
        if (ereignisTyp != null) {
            Float glaettungTypFloat = m_glaettungListe.get(new String(ereignisTyp));
            if (glaettungTypFloat != null) {
                m_glaettungTyp = glaettungTypFloat;
            }
        }
        return m_glaettungTyp;
    }

    public void setGlaettungTypListe(String ereignisTyp, float glaettung) {
       m_glaettungListe.put(new String(ereignisTyp), glaettung);
    }

    public void clearGlaettungTypListe() {
        m_glaettungListe.clear();
    }
    
    public int getVAbstand() {
        return m_vAbstand;
    }

    public void setVAbstand(int vAbstand) {
        // First setVAbstand(20): old -1 differs but is -1, so no change; old becomes 20. A later
        // setVAbstand(25) raises the change flag, and the same value twice does not.
        if (m_vAbstandOld != vAbstand) {
            if (m_vAbstandOld != -1)
                m_parameterAenderung = true;

            m_vAbstandOld = vAbstand;
        }
        m_vAbstand = vAbstand;

        m_initialisiert = true;
    }

    public int getVEnd() {
        return m_vEnd;
    }

    /**
     * Number of grid classes from 0 to vEnd in steps of vAbstand, by integer division: vEnd 150,
     * vAbstand 20 gives 150 / 20 + 1 = 8. Yields 0 while vAbstand is not positive, as after
     * construction.
     */
    public int getAnzGk() {
        int anzGk = 0;
        if (m_vAbstand > 0)
            anzGk = (m_vEnd / m_vAbstand) + 1;
        return anzGk;
    }

    public void setVEnd(int vEnd) {
        if (m_vEndOld != vEnd) {
            if (m_vEndOld != -1)
                m_parameterAenderung = true;

            m_vEndOld = vEnd;
        }
        m_vEnd = vEnd;

        m_initialisiert = true;
    }

    public void clearBedingungFundamental() {
        m_bedingungFundamental.clear();
    }

    public void setBedingungFundamental(BedingungFundamental bedingungFundamental) {
        m_bedingungFundamental.add(bedingungFundamental);
    }

    /**
     * Returns the live vector, so changes by callers affect this object.
     */
    public Vector<BedingungFundamental> getBedingungFundamental() {
        return m_bedingungFundamental;
    }

    public void clearBedingungFundamentalMq() {
        m_bedingungFundamentalMq.clear();
    }

    /**
     * Vektorspeicher für Bedingungen Fundamentaldiagramm zu jedem MQ
     * 
     * @return Vektorspeicher
     */
    public HashMap<String, Vector<BedingungFundamental>> getBedingungFundamentalMq() {
        return m_bedingungFundamentalMq;
    }

    public Vector<BedingungFundamental> getVectorBedingungFundamentalMq(String pid) {
        return m_bedingungFundamentalMq.get(pid);
    }

    /**
     * Creates the vector for a pid on first use; repeated conditions are appended again.
     */
    public void setVectorBedingungFundamentalMq(String pid, BedingungFundamental bedingungFundamental) {
        Vector<BedingungFundamental> fdVector = (Vector)m_bedingungFundamentalMq.get(pid);
        if (fdVector == null) {
            fdVector = new Vector();
            m_bedingungFundamentalMq.put(pid, fdVector);
        }
        fdVector.add(bedingungFundamental);
    }
    
    /**
     * Replaces the map by reference; the caller's map becomes this object's store.
     */
    public void setBedingungFundamentalMq(HashMap<String, Vector<BedingungFundamental>> bedingungFundamentalMq) {
        m_bedingungFundamentalMq = bedingungFundamentalMq;
    }

    public boolean isInitialisiert() {
        return m_initialisiert;
    }

    public void clearParameterAenderung() {
        m_parameterAenderung = false;
    }

    public boolean isParameterAenderung() {
        return m_parameterAenderung;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("FundamentaldiagrammParameter "+
                " vEnd " + m_vEnd +
                " vAbstand " + m_vAbstand +
                " GlättungDefault " + m_glaettungDefault +
                " Bedingung " + m_bedingungFundamental +
                " BedingungMq " + m_bedingungFundamentalMq +
                " Änderung " + m_parameterAenderung +
                " Initialisiert " + m_initialisiert
        );
        return buffer.toString();
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the condition vector, the per-MQ
     * map and the smoothing map.
     */
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
