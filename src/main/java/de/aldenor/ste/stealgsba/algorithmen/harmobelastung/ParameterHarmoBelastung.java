/*
 * Holds the thresholds for harmonisation by load, as six integers per lane count from one to four.
 * setdaten creates the four sets on its first non-null call. It then fills each set from the
 * sub-item named after its lane count, "1Fahrstreifen" to "4Fahrstreifen". erzeugeDatensatz writes
 * the sets back under the same item names, so it needs setdaten to have received a non-null result
 * first. getParameterFahrstreifen picks a set by lane count.
 */
package de.aldenor.ste.stealgsba.algorithmen.harmobelastung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Parameter der Harmonisierung nach Belastung (atg.sswSbaUeHarmoBelastung) in Abhängigkeit von der
 * Fahrstreifen-Anzahl: je Anzahl ("1Fahrstreifen" bis "4Fahrstreifen") die Grenzwerte QBEin,
 * QBAus, VEin, VAus, DEin und DAus.
 */
public class ParameterHarmoBelastung {

    /**
     * PID der Parameter-Attributgruppe
     */
    private String m_pidAtg = "atg.sswSbaUeHarmoBelastung";

    /**
     * All four are null until setdaten gets a non-null result. After that they are created once
     * and refilled in place by every later record.
     */
    private ParameterHarmoBelastungFahrstreifen m_fahrstreifen1;
    private ParameterHarmoBelastungFahrstreifen m_fahrstreifen2;
    private ParameterHarmoBelastungFahrstreifen m_fahrstreifen3;
    private ParameterHarmoBelastungFahrstreifen m_fahrstreifen4;

    /**
     * Erzeugt ein Parameter-Objekt für den übergebenen Datensatz
     *
     * @param daten
     *            Datensatz, welcher die Parameter enthält
     */
    public ParameterHarmoBelastung(ResultData daten) {
        setdaten(daten);
    }

    /**
     * Füllt das Objekt mit den Daten des übergebenen Datensatzes; ohne Nutzdaten gelten für alle
     * Fahrstreifen die Grenzwerte 0.
     *
     * @param resultat
     *            Datensatz, welcher die Parameter enthält
     */
    public void setdaten(ResultData resultat) {
        // A null result changes nothing. Earlier values are kept, and if this is the first call
        // the four sets stay null.
        if (resultat == null) {
            return;
        }
        // If daten is null, each set's setdaten resets all six thresholds to 0 instead of keeping
        // the old values.
        Data daten = resultat.getData();
        // Checking the first field is enough, because all four are created together only here.
        if (m_fahrstreifen1 == null) {
            m_fahrstreifen1 = new ParameterHarmoBelastungFahrstreifen();
            m_fahrstreifen2 = new ParameterHarmoBelastungFahrstreifen();
            m_fahrstreifen3 = new ParameterHarmoBelastungFahrstreifen();
            m_fahrstreifen4 = new ParameterHarmoBelastungFahrstreifen();
        }
        // The item names must match the attribute group exactly: "1Fahrstreifen" fills set 1,
        // "2Fahrstreifen" fills set 2, and so on.
        m_fahrstreifen1.setdaten(daten, "1Fahrstreifen");
        m_fahrstreifen2.setdaten(daten, "2Fahrstreifen");
        m_fahrstreifen3.setdaten(daten, "3Fahrstreifen");
        m_fahrstreifen4.setdaten(daten, "4Fahrstreifen");
    }

    /**
     * Erzeugt einen Datensatz der Parameter-Attributgruppe mit den Werten dieses Objekts
     *
     * @param connection
     *            Verbindung zum Datenverteiler
     * @return der Datensatz, null im Fehlerfall
     */
    public Data erzeugeDatensatz(ClientDavConnection connection) {
        // The item names match those in setdaten, so reading a record and writing it back gives
        // the same thresholds.
        Data daten = connection.createData(connection.getDataModel().getAttributeGroup(m_pidAtg));
        if (daten != null) {
            // Needs all four sets to exist, which is the case only after setdaten has received a
            // non-null result.
            m_fahrstreifen1.schreibeDaten(daten.getItem("1Fahrstreifen"));
            m_fahrstreifen2.schreibeDaten(daten.getItem("2Fahrstreifen"));
            m_fahrstreifen3.schreibeDaten(daten.getItem("3Fahrstreifen"));
            m_fahrstreifen4.schreibeDaten(daten.getItem("4Fahrstreifen"));
        }
        return daten;
    }

    /**
     * Liefert die Parameter für die Anzahl Fahrstreifen
     *
     * @param anzahlFahrstreifen
     *            Anzahl der Fahrstreifen (1 bis 4)
     * @return die Parameter oder null
     */
    public ParameterHarmoBelastungFahrstreifen getParameterFahrstreifen(int anzahlFahrstreifen) {
        // Example: 3 returns the three-lane set. 0, 5 or a negative count return null, so callers
        // must handle null for lane counts outside 1 to 4.
        switch (anzahlFahrstreifen) {
            case 1:
                return m_fahrstreifen1;
            case 2:
                return m_fahrstreifen2;
            case 3:
                return m_fahrstreifen3;
            case 4:
                return m_fahrstreifen4;
            default:
                return null;
        }
    }

    public ParameterHarmoBelastungFahrstreifen getFahrstreifen1() {
        return m_fahrstreifen1;
    }

    public ParameterHarmoBelastungFahrstreifen getFahrstreifen2() {
        return m_fahrstreifen2;
    }

    public ParameterHarmoBelastungFahrstreifen getFahrstreifen3() {
        return m_fahrstreifen3;
    }

    public ParameterHarmoBelastungFahrstreifen getFahrstreifen4() {
        return m_fahrstreifen4;
    }

    @Override
    public String toString() {
        return "\n 1 Fahrstreifen " + m_fahrstreifen1 + "\n 2 Fahrstreifen " + m_fahrstreifen2
                + "\n 3 Fahrstreifen " + m_fahrstreifen3 + "\n 4 Fahrstreifen " + m_fahrstreifen4;
    }

    /**
     * Grenzwerte für eine Anzahl Fahrstreifen
     */
    public class ParameterHarmoBelastungFahrstreifen {

        private int m_qbEin;
        private int m_qbAus;
        private int m_vEin;
        private int m_vAus;
        private int m_dEin;
        private int m_dAus;

        /**
         * Reads the six values of one lane-count item as unscaled raw numbers and converts each
         * with intValue.
         */
        private void setdaten(Data daten, String fahrstreifen) {
            if (daten == null) {
                // Without data, all six thresholds become 0; for example, getQbEin then returns 0
                // for every lane count.
                m_qbEin = m_qbAus = m_vEin = m_vAus = m_dEin = m_dAus = 0;
                return;
            }
            // The item name comes from the outer setdaten; an item with these six attributes is
            // expected for each of the four names.
            Data werte = daten.getItem(fahrstreifen);
            m_qbEin = werte.getUnscaledValue("QBEin").intValue();
            m_qbAus = werte.getUnscaledValue("QBAus").intValue();
            m_vEin = werte.getUnscaledValue("VEin").intValue();
            m_vAus = werte.getUnscaledValue("VAus").intValue();
            m_dEin = werte.getUnscaledValue("DEin").intValue();
            m_dAus = werte.getUnscaledValue("DAus").intValue();
        }

        /**
         * Writes the six fields back as unscaled numbers into the given sub-item, the reverse of
         * setdaten, so values read and then written stay unchanged.
         */
        private void schreibeDaten(Data werte) {
            werte.getUnscaledValue("QBEin").set(m_qbEin);
            werte.getUnscaledValue("QBAus").set(m_qbAus);
            werte.getUnscaledValue("VEin").set(m_vEin);
            werte.getUnscaledValue("VAus").set(m_vAus);
            werte.getUnscaledValue("DEin").set(m_dEin);
            werte.getUnscaledValue("DAus").set(m_dAus);
        }

        @Override
        public String toString() {
            // Prints all six thresholds on one line. The outer toString puts one such line after
            // each lane-count label.
            return " QBEin " + m_qbEin + " QBAus " + m_qbAus + " VEin " + m_vEin + " VAus " + m_vAus
                    + " DEin " + m_dEin + " DAus " + m_dAus;
        }

        public int getQbEin() {
            return m_qbEin;
        }

        public void setQbEin(int qbEin) {
            m_qbEin = qbEin;
        }

        public int getQbAus() {
            return m_qbAus;
        }

        public void setQbAus(int qbAus) {
            m_qbAus = qbAus;
        }

        public int getVEin() {
            return m_vEin;
        }

        public void setVEin(int vEin) {
            m_vEin = vEin;
        }

        public int getVAus() {
            return m_vAus;
        }

        public void setVAus(int vAus) {
            m_vAus = vAus;
        }

        public int getDEin() {
            return m_dEin;
        }

        public void setDEin(int dEin) {
            m_dEin = dEin;
        }

        public int getDAus() {
            return m_dAus;
        }

        public void setDAus(int dAus) {
            m_dAus = dAus;
        }
    }
}
