/*
 * Holds threshold parameters for four lanes, read from a received parameter result and written
 * back into a new record of the attribute group named by m_pidAtg. Each lane is an inner-class
 * object with six int values in on/off pairs, stored under the items "1Fahrstreifen" to
 * "4Fahrstreifen". The four lane fields are shared by every method: setdaten,
 * setWerteFahrstreifenN and setFahrstreifenN fill them, while erzeugeDatensatz,
 * getParameterFahrstreifen and toString read them. The default constructor leaves all lanes null,
 * so all four must be filled before erzeugeDatensatz is called.
 */
package de.aldenor.ste.stealgsba.algorithmen.lkwueberholverbotsicht;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Parameter des Objektes "LKW-Überholverbot Sicht".
 *
 */
public class ParameterLkwUeberholverbotSicht {

    /** Pid der Parameter-Attributgruppe. */
    private String m_pidAtg = "atg.sswSbaUeLkwÜberholverbotSicht";

    /** aktuelle Parameter für Fahrstreifen 1. */
    public ParameterLkwUeberholverbotSichtFahrstreifen m_fahrstreifen1;

    /** aktuelle Parameter für Fahrstreifen 2. */
    public ParameterLkwUeberholverbotSichtFahrstreifen m_fahrstreifen2;

    /** aktuelle Parameter für Fahrstreifen 3. */
    public ParameterLkwUeberholverbotSichtFahrstreifen m_fahrstreifen3;

    /** aktuelle Parameter für Fahrstreifen 4. */
    public ParameterLkwUeberholverbotSichtFahrstreifen m_fahrstreifen4;

    /**
     * standard Konstruktor.
     */
    public ParameterLkwUeberholverbotSicht() {
    }

    /**
     * Konstruktor.
     *
     * @param resultat
     *            Empfangene Parameterdaten
     */
    public ParameterLkwUeberholverbotSicht(final ResultData resultat) {
        // Delegates to setdaten while all four lanes are still null. A null resultat therefore
        // leaves them null, and a result without data yields four zero-valued lanes.
        setdaten(resultat);
    }

    /**
     * Fuellt die internen Variablen mit den empfangenen Daten.
     *
     * @param resultat
     *            Empfangene Daten
     */
    public void setdaten(final ResultData resultat) {
        // A null result is ignored completely, so the lane objects and values from an earlier call
        // stay as they were.
        if (resultat != null) {
            final Data werte = resultat.getData();
            // When the result carries no data block, the else branch below resets all lanes
            // instead of keeping old values.
            if (werte != null) {

                // An existing lane object is reused and overwritten in place, so references handed
                // out earlier by getFahrstreifen1 or getParameterFahrstreifen(1) see the new
                // values. Only the first call creates it.
                if (m_fahrstreifen1 == null) {
                    // The inner class is not static, so each lane object created here is bound to
                    // this outer instance.
                    m_fahrstreifen1 = new ParameterLkwUeberholverbotSichtFahrstreifen();
                }
                // Each attribute is read as an unscaled number and narrowed with intValue. The
                // mapping is QLkwPEin to QlkwUevEin, QLkwPAus to QlkwUevAus, QBüvsEin/Aus to
                // QBUevs, and SichtstufeEin/Aus to SichtStufe.
                m_fahrstreifen1.setQlkwUevEin(werte.getItem("1Fahrstreifen").getUnscaledValue("QLkwPEin").intValue());
                m_fahrstreifen1.setQlkwUevAus(werte.getItem("1Fahrstreifen").getUnscaledValue("QLkwPAus").intValue());
                m_fahrstreifen1.setQBUevsEin(werte.getItem("1Fahrstreifen").getUnscaledValue("QBüvsEin").intValue());
                m_fahrstreifen1.setQBUevsAus(werte.getItem("1Fahrstreifen").getUnscaledValue("QBüvsAus").intValue());
                m_fahrstreifen1.setSichtStufeEin(
                        werte.getItem("1Fahrstreifen").getUnscaledValue("SichtstufeEin").intValue());
                m_fahrstreifen1.setSichtStufeAus(
                        werte.getItem("1Fahrstreifen").getUnscaledValue("SichtstufeAus").intValue());

                // Lane 2 repeats the same six-attribute mapping on item "2Fahrstreifen". A renamed
                // attribute must be changed in all four blocks here and in erzeugeDatensatz.
                if (m_fahrstreifen2 == null) {
                    m_fahrstreifen2 = new ParameterLkwUeberholverbotSichtFahrstreifen();
                }
                m_fahrstreifen2.setQlkwUevEin(werte.getItem("2Fahrstreifen").getUnscaledValue("QLkwPEin").intValue());
                m_fahrstreifen2.setQlkwUevAus(werte.getItem("2Fahrstreifen").getUnscaledValue("QLkwPAus").intValue());
                m_fahrstreifen2.setQBUevsEin(werte.getItem("2Fahrstreifen").getUnscaledValue("QBüvsEin").intValue());
                m_fahrstreifen2.setQBUevsAus(werte.getItem("2Fahrstreifen").getUnscaledValue("QBüvsAus").intValue());
                m_fahrstreifen2.setSichtStufeEin(
                        werte.getItem("2Fahrstreifen").getUnscaledValue("SichtstufeEin").intValue());
                m_fahrstreifen2.setSichtStufeAus(
                        werte.getItem("2Fahrstreifen").getUnscaledValue("SichtstufeAus").intValue());

                // Same mapping for item "3Fahrstreifen", again reusing an existing object.
                if (m_fahrstreifen3 == null) {
                    m_fahrstreifen3 = new ParameterLkwUeberholverbotSichtFahrstreifen();
                }
                m_fahrstreifen3.setQlkwUevEin(werte.getItem("3Fahrstreifen").getUnscaledValue("QLkwPEin").intValue());
                m_fahrstreifen3.setQlkwUevAus(werte.getItem("3Fahrstreifen").getUnscaledValue("QLkwPAus").intValue());
                m_fahrstreifen3.setQBUevsEin(werte.getItem("3Fahrstreifen").getUnscaledValue("QBüvsEin").intValue());
                m_fahrstreifen3.setQBUevsAus(werte.getItem("3Fahrstreifen").getUnscaledValue("QBüvsAus").intValue());
                m_fahrstreifen3.setSichtStufeEin(
                        werte.getItem("3Fahrstreifen").getUnscaledValue("SichtstufeEin").intValue());
                m_fahrstreifen3.setSichtStufeAus(
                        werte.getItem("3Fahrstreifen").getUnscaledValue("SichtstufeAus").intValue());

                // Same mapping for item "4Fahrstreifen", the last lane the attribute group is read
                // for.
                if (m_fahrstreifen4 == null) {
                    m_fahrstreifen4 = new ParameterLkwUeberholverbotSichtFahrstreifen();
                }
                m_fahrstreifen4.setQlkwUevEin(werte.getItem("4Fahrstreifen").getUnscaledValue("QLkwPEin").intValue());
                m_fahrstreifen4.setQlkwUevAus(werte.getItem("4Fahrstreifen").getUnscaledValue("QLkwPAus").intValue());
                m_fahrstreifen4.setQBUevsEin(werte.getItem("4Fahrstreifen").getUnscaledValue("QBüvsEin").intValue());
                m_fahrstreifen4.setQBUevsAus(werte.getItem("4Fahrstreifen").getUnscaledValue("QBüvsAus").intValue());
                m_fahrstreifen4.setSichtStufeEin(
                        werte.getItem("4Fahrstreifen").getUnscaledValue("SichtstufeEin").intValue());
                m_fahrstreifen4.setSichtStufeAus(
                        werte.getItem("4Fahrstreifen").getUnscaledValue("SichtstufeAus").intValue());
            } else {
                // Unlike the reuse above, this branch replaces all four lanes with fresh objects
                // whose fields hold Java's default 0. References handed out earlier are detached.
                // For example, getParameterFahrstreifen(2).getSichtStufeEin() then returns 0.
                m_fahrstreifen1 = new ParameterLkwUeberholverbotSichtFahrstreifen();
                m_fahrstreifen2 = new ParameterLkwUeberholverbotSichtFahrstreifen();
                m_fahrstreifen3 = new ParameterLkwUeberholverbotSichtFahrstreifen();
                m_fahrstreifen4 = new ParameterLkwUeberholverbotSichtFahrstreifen();
            }
        }
    }

    /**
     * Erzeugt einen Datensatz.
     *
     * @param verbindung
     *            Verbindung zum Datenverteiler
     *
     * @return der Datensatz.
     */
    public Data erzeugeDatensatz(final ClientDavConnection verbindung) {
        // The record type is looked up by the pid in m_pidAtg through the connection's data model,
        // so verbindung must not be null.
        final Data datensatz = verbindung.createData(verbindung.getDataModel().getAttributeGroup(m_pidAtg));

        // The writes below dereference all four lane fields. Each must be non-null, via setdaten
        // with a non-null result or via setWerteFahrstreifenN or setFahrstreifenN, or a
        // NullPointerException follows.
        if (datensatz != null) {
            // This mirrors setdaten with the same item and attribute names written as unscaled
            // values. A record built here and fed back into setdaten reproduces the same six ints
            // per lane.
            datensatz.getItem("1Fahrstreifen").getUnscaledValue("QLkwPEin").set(m_fahrstreifen1.getQlkwUevEin());
            datensatz.getItem("1Fahrstreifen").getUnscaledValue("QLkwPAus").set(m_fahrstreifen1.getQlkwUevAus());
            datensatz.getItem("1Fahrstreifen").getUnscaledValue("QBüvsEin").set(m_fahrstreifen1.getQBUevsEin());
            datensatz.getItem("1Fahrstreifen").getUnscaledValue("QBüvsAus").set(m_fahrstreifen1.getQBUevsAus());
            datensatz.getItem("1Fahrstreifen").getUnscaledValue("SichtstufeEin").set(
                    m_fahrstreifen1.getSichtStufeEin());
            datensatz.getItem("1Fahrstreifen").getUnscaledValue("SichtstufeAus").set(
                    m_fahrstreifen1.getSichtStufeAus());

            // Lane 2 goes into item "2Fahrstreifen" with the same attribute order as lane 1.
            datensatz.getItem("2Fahrstreifen").getUnscaledValue("QLkwPEin").set(m_fahrstreifen2.getQlkwUevEin());
            datensatz.getItem("2Fahrstreifen").getUnscaledValue("QLkwPAus").set(m_fahrstreifen2.getQlkwUevAus());
            datensatz.getItem("2Fahrstreifen").getUnscaledValue("QBüvsEin").set(m_fahrstreifen2.getQBUevsEin());
            datensatz.getItem("2Fahrstreifen").getUnscaledValue("QBüvsAus").set(m_fahrstreifen2.getQBUevsAus());
            datensatz.getItem("2Fahrstreifen").getUnscaledValue("SichtstufeEin").set(
                    m_fahrstreifen2.getSichtStufeEin());
            datensatz.getItem("2Fahrstreifen").getUnscaledValue("SichtstufeAus").set(
                    m_fahrstreifen2.getSichtStufeAus());

            // Lane 3 goes into item "3Fahrstreifen".
            datensatz.getItem("3Fahrstreifen").getUnscaledValue("QLkwPEin").set(m_fahrstreifen3.getQlkwUevEin());
            datensatz.getItem("3Fahrstreifen").getUnscaledValue("QLkwPAus").set(m_fahrstreifen3.getQlkwUevAus());
            datensatz.getItem("3Fahrstreifen").getUnscaledValue("QBüvsEin").set(m_fahrstreifen3.getQBUevsEin());
            datensatz.getItem("3Fahrstreifen").getUnscaledValue("QBüvsAus").set(m_fahrstreifen3.getQBUevsAus());
            datensatz.getItem("3Fahrstreifen").getUnscaledValue("SichtstufeEin").set(
                    m_fahrstreifen3.getSichtStufeEin());
            datensatz.getItem("3Fahrstreifen").getUnscaledValue("SichtstufeAus").set(
                    m_fahrstreifen3.getSichtStufeAus());

            // Lane 4 goes into item "4Fahrstreifen", completing the record before it is returned.
            datensatz.getItem("4Fahrstreifen").getUnscaledValue("QLkwPEin").set(m_fahrstreifen4.getQlkwUevEin());
            datensatz.getItem("4Fahrstreifen").getUnscaledValue("QLkwPAus").set(m_fahrstreifen4.getQlkwUevAus());
            datensatz.getItem("4Fahrstreifen").getUnscaledValue("QBüvsEin").set(m_fahrstreifen4.getQBUevsEin());
            datensatz.getItem("4Fahrstreifen").getUnscaledValue("QBüvsAus").set(m_fahrstreifen4.getQBUevsAus());
            datensatz.getItem("4Fahrstreifen").getUnscaledValue("SichtstufeEin").set(
                    m_fahrstreifen4.getSichtStufeEin());
            datensatz.getItem("4Fahrstreifen").getUnscaledValue("SichtstufeAus").set(
                    m_fahrstreifen4.getSichtStufeAus());

            return datensatz;
        }
        // Null is returned when createData yields no record, so callers must check before sending.
        return null;
    }

    /**
     * Ausgabe der aktuellen Parameter.
     *
     * @return Parameter als String
     */
    @Override
    public String toString() {
        // Puts each lane on its own line. A lane that was never set prints as "null" through
        // string concatenation, for example after the default constructor.
        final StringBuffer retur = new StringBuffer();
        retur.append("\n 1 Fahrstreifen " + m_fahrstreifen1 + "\n" + " 2 Fahrstreifen " + m_fahrstreifen2 + "\n"
                     + " 3 Fahrstreifen " + m_fahrstreifen3 + "\n" + " 4 Fahrstreifen " + m_fahrstreifen4);
        return retur.toString();
    }

    /**
     * Ausgabe der Parameter für einen Fahrstreifen.
     *
     * @param fahrstreifen
     *            Fahrstreifen
     * @return Parameter des Fahrstreifens
     */
    public ParameterLkwUeberholverbotSichtFahrstreifen getParameterFahrstreifen(final int fahrstreifen) {
        // Lane numbers are 1-based and map to the four fields. Any other value, including 0 or 5,
        // yields null, and so does a lane that has not been created yet.
        switch (fahrstreifen) {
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

    /**
     * Returns the live lane object, not a copy. Changes through its setters show up in the next
     * erzeugeDatensatz.
     */
    public ParameterLkwUeberholverbotSichtFahrstreifen getFahrstreifen1() {
        return m_fahrstreifen1;
    }

    /**
     * Replaces the lane object outright. Null is accepted here, but erzeugeDatensatz then fails
     * when it dereferences this lane.
     */
    public void setFahrstreifen1(final ParameterLkwUeberholverbotSichtFahrstreifen fahrstreifen1) {
        m_fahrstreifen1 = fahrstreifen1;
    }

    /**
     * Setzt die Werte für Fahrstreifen 1.
     *
     * @param qBEinPArg
     *            Grenzwert
     * @param qBAusPArg
     *            Grenzwert
     * @param qLkwEinPArg
     *            Grenzwert
     * @param qLkwAusPArg
     *            Grenzwert
     * @param sichtEinArg
     *            Grenzwert
     * @param sichtAusArg
     *            Grenzwert
     */
    public void setWerteFahrstreifen1(final int qBEinPArg,
                                      final int qBAusPArg,
                                      final int qLkwEinPArg,
                                      final int qLkwAusPArg,
                                      final int sichtEinArg,
                                      final int sichtAusArg) {

        // The lane is created lazily, as in setdaten, so an existing object keeps its identity
        // across calls.
        if (m_fahrstreifen1 == null) {
            m_fahrstreifen1 = new ParameterLkwUeberholverbotSichtFahrstreifen();
        }

        // The argument order differs from the attribute order in setdaten. The first pair feeds
        // QBUevs, the second QlkwUev, the third SichtStufe. For example, setWerteFahrstreifen1(10,
        // 8, 20, 15, 3, 2) gives QBUevsEin 10, QBUevsAus 8, QlkwUevEin 20, QlkwUevAus 15,
        // SichtStufeEin 3 and SichtStufeAus 2.
        m_fahrstreifen1.setQBUevsEin(qBEinPArg);
        m_fahrstreifen1.setQBUevsAus(qBAusPArg);
        m_fahrstreifen1.setQlkwUevEin(qLkwEinPArg);
        m_fahrstreifen1.setQlkwUevAus(qLkwAusPArg);
        m_fahrstreifen1.setSichtStufeEin(sichtEinArg);
        m_fahrstreifen1.setSichtStufeAus(sichtAusArg);
    }

    /**
     * Setzt die Werte für Fahrstreifen 2.
     *
     * @param qBEinPArg
     *            Grenzwert
     * @param qBAusPArg
     *            Grenzwert
     * @param qLkwEinPArg
     *            Grenzwert
     * @param qLkwAusPArg
     *            Grenzwert
     * @param sichtEinArg
     *            Grenzwert
     * @param sichtAusArg
     *            Grenzwert
     */
    public void setWerteFahrstreifen2(final int qBEinPArg,
                                      final int qBAusPArg,
                                      final int qLkwEinPArg,
                                      final int qLkwAusPArg,
                                      final int sichtEinArg,
                                      final int sichtAusArg) {

        // Lane 2 is created only if missing, keeping references handed out earlier valid.
        if (m_fahrstreifen2 == null) {
            m_fahrstreifen2 = new ParameterLkwUeberholverbotSichtFahrstreifen();
        }

        // Same argument-to-field order as setWerteFahrstreifen1, but for lane 2.
        m_fahrstreifen2.setQBUevsEin(qBEinPArg);
        m_fahrstreifen2.setQBUevsAus(qBAusPArg);
        m_fahrstreifen2.setQlkwUevEin(qLkwEinPArg);
        m_fahrstreifen2.setQlkwUevAus(qLkwAusPArg);
        m_fahrstreifen2.setSichtStufeEin(sichtEinArg);
        m_fahrstreifen2.setSichtStufeAus(sichtAusArg);
    }

    /**
     * Setzt die Werte für Fahrstreifen 3.
     *
     * @param qBEinPArg
     *            Grenzwert
     * @param qBAusPArg
     *            Grenzwert
     * @param qLkwEinPArg
     *            Grenzwert
     * @param qLkwAusPArg
     *            Grenzwert
     * @param sichtEinArg
     *            Grenzwert
     * @param sichtAusArg
     *            Grenzwert
     */
    public void setWerteFahrstreifen3(final int qBEinPArg,
                                      final int qBAusPArg,
                                      final int qLkwEinPArg,
                                      final int qLkwAusPArg,
                                      final int sichtEinArg,
                                      final int sichtAusArg) {

        // Lane 3 is created only if missing.
        if (m_fahrstreifen3 == null) {
            m_fahrstreifen3 = new ParameterLkwUeberholverbotSichtFahrstreifen();
        }

        // Same argument-to-field order as for lane 1, applied to lane 3.
        m_fahrstreifen3.setQBUevsEin(qBEinPArg);
        m_fahrstreifen3.setQBUevsAus(qBAusPArg);
        m_fahrstreifen3.setQlkwUevEin(qLkwEinPArg);
        m_fahrstreifen3.setQlkwUevAus(qLkwAusPArg);
        m_fahrstreifen3.setSichtStufeEin(sichtEinArg);
        m_fahrstreifen3.setSichtStufeAus(sichtAusArg);
    }

    /**
     * Setzt die Werte für Fahrstreifen 4.
     *
     * @param qBEinPArg
     *            Grenzwert
     * @param qBAusPArg
     *            Grenzwert
     * @param qLkwEinPArg
     *            Grenzwert
     * @param qLkwAusPArg
     *            Grenzwert
     * @param sichtEinArg
     *            Grenzwert
     * @param sichtAusArg
     *            Grenzwert
     */
    public void setWerteFahrstreifen4(final int qBEinPArg,
                                      final int qBAusPArg,
                                      final int qLkwEinPArg,
                                      final int qLkwAusPArg,
                                      final int sichtEinArg,
                                      final int sichtAusArg) {

        // Lane 4 is created only if missing.
        if (m_fahrstreifen4 == null) {
            m_fahrstreifen4 = new ParameterLkwUeberholverbotSichtFahrstreifen();
        }

        // Same argument-to-field order as for lane 1, applied to lane 4.
        m_fahrstreifen4.setQBUevsEin(qBEinPArg);
        m_fahrstreifen4.setQBUevsAus(qBAusPArg);
        m_fahrstreifen4.setQlkwUevEin(qLkwEinPArg);
        m_fahrstreifen4.setQlkwUevAus(qLkwAusPArg);
        m_fahrstreifen4.setSichtStufeEin(sichtEinArg);
        m_fahrstreifen4.setSichtStufeAus(sichtAusArg);
    }

    /**
     * Returns the live lane 2 object, which is null until it is set or read.
     */
    public ParameterLkwUeberholverbotSichtFahrstreifen getFahrstreifen2() {
        return m_fahrstreifen2;
    }

    /**
     * Replacing lane 2 with null makes erzeugeDatensatz fail on its lane 2 writes.
     */
    public void setFahrstreifen2(final ParameterLkwUeberholverbotSichtFahrstreifen fahrstreifen2) {
        m_fahrstreifen2 = fahrstreifen2;
    }

    /**
     * Returns the live lane 3 object, shared with getParameterFahrstreifen(3).
     */
    public ParameterLkwUeberholverbotSichtFahrstreifen getFahrstreifen3() {
        return m_fahrstreifen3;
    }

    /**
     * Replaces lane 3 without copying, so later changes to the passed object affect this parameter
     * set.
     */
    public void setFahrstreifen3(final ParameterLkwUeberholverbotSichtFahrstreifen fahrstreifen3) {
        m_fahrstreifen3 = fahrstreifen3;
    }

    /**
     * Returns the live lane 4 object, shared with getParameterFahrstreifen(4).
     */
    public ParameterLkwUeberholverbotSichtFahrstreifen getFahrstreifen4() {
        return m_fahrstreifen4;
    }

    /**
     * Replaces lane 4 without copying. Null is stored as given.
     */
    public void setFahrstreifen4(final ParameterLkwUeberholverbotSichtFahrstreifen fahrstreifen4) {
        m_fahrstreifen4 = fahrstreifen4;
    }

    /**
     * Parameter für LKW-Überholverbot.
     *
     */
    public class ParameterLkwUeberholverbotSichtFahrstreifen {
        /**
         * Grenzwert für Belegung beim Einschalten.
         */
        protected int m_qbUevsEin;
        /**
         * Grenzwert für Belegung beim Ausschalten.
         */
        protected int m_qbUevsAus;
        /**
         * Grenzwert für prozentualer LKW-Anteil beim Einschalten.
         */
        protected int m_qlkwUevEin;
        /**
         * Grenzwert für prozentualer LKW-Anteil beim Ausschalten.
         */
        protected int m_qlkwUevAus;
        /**
         * Grenzwert für Sichtweitenstufe beim Einschalten.
         */
        protected int m_sichtStufeEin;
        /**
         * Grenzwert für Sichtweitenstufe beim Ausschalten.
         */
        protected int m_sichtStufeAus;

        /**
         * Ausgabe des aktuellen Wertes.
         *
         * @return Fahrstreifendaten als String
         */
        @Override
        public String toString() {
            final StringBuffer retur = new StringBuffer();

            // Prints the six values in a fixed order: occupancy pair, truck-share pair, visibility
            // pair, each with its label as written.
            retur.append(" QbÜvsEin " + m_qbUevsEin + " QbÜvsAus " + m_qbUevsAus + " QLkwÜvEin "
                         + m_qlkwUevEin + " QLkqÜvAus " + m_qlkwUevAus + " SichtEin " + m_sichtStufeEin
                         + " SichtAus " + m_sichtStufeAus);
            return retur.toString();
        }

        /**
         * This value is written to and read from attribute "QBüvsEin".
         */
        public int getQBUevsEin() {
            return m_qbUevsEin;
        }

        /**
         * The setters store any int without a range check. Values only pass through intValue in
         * setdaten.
         */
        public void setQBUevsEin(final int einschaltwert) {
            m_qbUevsEin = einschaltwert;
        }

        public int getQBUevsAus() {
            return m_qbUevsAus;
        }

        public void setQBUevsAus(final int ausschaltwert) {
            m_qbUevsAus = ausschaltwert;
        }

        /**
         * Corresponds to attribute "QLkwPEin" in setdaten and erzeugeDatensatz.
         */
        public int getQlkwUevEin() {
            return m_qlkwUevEin;
        }

        public void setQlkwUevEin(final int einschaltwert) {
            m_qlkwUevEin = einschaltwert;
        }

        /**
         * Corresponds to attribute "QLkwPAus".
         */
        public int getQlkwUevAus() {
            return m_qlkwUevAus;
        }

        public void setQlkwUevAus(final int ausschaltwert) {
            m_qlkwUevAus = ausschaltwert;
        }

        /**
         * Corresponds to attribute "SichtstufeEin".
         */
        public int getSichtStufeEin() {
            return m_sichtStufeEin;
        }

        public void setSichtStufeEin(final int einschaltwert) {
            m_sichtStufeEin = einschaltwert;
        }

        /**
         * Corresponds to attribute "SichtstufeAus".
         */
        public int getSichtStufeAus() {
            return m_sichtStufeAus;
        }

        public void setSichtStufeAus(final int ausschaltwert) {
            m_sichtStufeAus = ausschaltwert;
        }
    }
}
