package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.berechnungsVerfahren;

import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage.LichtSignalAnlageBefehl;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage.LichtSignalAnlagenRotschaltzeitBefehl;

/**
 * Maps a cycle time to a stage via hysteresis and keeps the red time of that stage as the signal
 * command. The hysteresis state persists between calls, so one instance must be used for each
 * controlled ramp.
 */
public class ALINEA {
    /**
     * ALINEA Berechnungsobjekt
     */
    private BerechnungsVerfahrenALINEA m_verfahren;
    /**
     * Die Parameter für das ALINEA Verfahren
     */
    private ParameterHystereseALINEA para;
    /**
     * Das Berechnungsobjekt für die Hysterese.
     */
    private BerechnungHystereseALINEA m_berechnung;
    /**
     * Integer zur Speicherung der aktuellen Stufe
     */
    private int m_stufe = 0;
    /**
     * Rotschaltzeitbefehl, welche Sekundär gesetzt werden soll.
     */
    private LichtSignalAnlageBefehl m_befehlLZA = new LichtSignalAnlageBefehl();
    /**
     * Zuletzt errechnete Umlaufzeit
     */
    private float m_umlaufZeit;

    /**
     * Konstruktor.
     *
     * @param fs Das Verfahren
     */
    public ALINEA(BerechnungsVerfahrenALINEA fs) {
        m_verfahren = fs;
        // The parameter object is fetched once. If the method later gets a new object via
        // setParameterALINEAHysterese or anmeldeDav, this instance keeps reading the old one.
        para = m_verfahren.getParameterALINEAHysterese();
        // Holds the switched-on state of every stage between calls, so it must live as long as
        // this instance.
        m_berechnung = new BerechnungHystereseALINEA();
    }

    /**
     * Führt das Berechnungsverfahren für die übergebene Umlaufzeit aus.
     */
    public void berechneVerfahren(float umlaufZeit) {
        m_umlaufZeit = umlaufZeit;
        float[] umlauzeitEin = para.getUmlauzeitEin();
        float[] umlauzeitAus = para.getUmlauzeitAus();

        // Ermittle die maximale Stufe
        m_berechnung.bestimmeEinschaltBedingungen(umlauzeitEin, umlauzeitAus, umlaufZeit);
        m_stufe = m_berechnung.getErmittelteStufe();
        // Returns null when the stage index is beyond the parameter list, for example stage 0 with
        // no parameters received yet.
        ParameterStufeALINEA lpf = para.getParameter(m_stufe);
        // Without stage parameters the previous red time command stays in place unchanged.
        if (lpf != null) {
            m_befehlLZA.setRotschaltzeit(new LichtSignalAnlagenRotschaltzeitBefehl(lpf.getRotschaltzeit()));
        }
    }


    /**
     * Gibt die interne Objektdaten als String zurück.
     */
    public String toString() {
        String ret = "";
        ret += " Umlaufzeit: " + m_umlaufZeit +
                " Stufe:    " + getStufe() +
                " Rotschaltzeit: " + getBefehlLZA().getRotschaltzeit().getZeit();
        return ret;
    }

    /**
     * Gibt die aktuelle Stufe zurück.
     * @return es handelt sich im Grunde um das Schaltpaket, was die LSA vorgeben soll
     */
    public int getStufe() {
        return m_stufe;
    }

    /**
     * Sets Stufe.
     *
     * @param m_stufe the m stufe
     */
    public void setStufe(int m_stufe) {
        this.m_stufe = m_stufe;
    }

    /**
     * Gibt eine Kopie des aktuellen Befehls an die LSA zurück.
     * @return Kopie des aktuellen Befehls
     */
    public LichtSignalAnlageBefehl getBefehlLZA() {
        return m_befehlLZA.getCopy();
    }

    /**
     * Sets befehl l za.
     *
     * @param m_befehlLZA the m befehl l za
     */
    public void setBefehlLZA(LichtSignalAnlageBefehl m_befehlLZA) {
        this.m_befehlLZA = m_befehlLZA;
    }
}
