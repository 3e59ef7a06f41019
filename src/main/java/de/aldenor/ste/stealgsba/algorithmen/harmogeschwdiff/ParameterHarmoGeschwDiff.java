/*
 * Keeps two sets of nine tuning values, one for the data item "2Fahrstreifen" and one for
 * "3Fahrstreifen", and converts them to and from data-distributor records. setdaten (also used by
 * the ResultData constructor) reads both sets from a received record, and erzeugeDatensatz writes
 * them into a new Data of the attribute group named by m_pidAtg. Callers can also fill the sets
 * with setWerteFahrstreifen2/3 or setFahrstreifen2/3, and read one set by the number 2 or 3. The
 * no-argument constructor leaves both sets null, so one of these fill paths must run before
 * erzeugeDatensatz.
 */
package de.aldenor.ste.stealgsba.algorithmen.harmogeschwdiff;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

public class ParameterHarmoGeschwDiff
{

    /**
     * Attribute group PID that erzeugeDatensatz looks up in the data model; the item and attribute
     * names that setdaten reads must belong to this group, since both methods use the same names.
     */
    private String m_pidAtg = "atg.sswSbaUeHarmoGeschwDiff";

    /**
     * Values of the item "2Fahrstreifen". It stays null until setdaten receives a non-null record,
     * or until setWerteFahrstreifen2 or setFahrstreifen2 runs. getParameterFahrstreifen(2) returns
     * this reference.
     */
    private ParameterHarmoGeschwDiffFahrstreifen m_fahrstreifen2;

    /**
     * Values of the item "3Fahrstreifen", with the same lifecycle as m_fahrstreifen2;
     * getParameterFahrstreifen(3) returns it.
     */
    private ParameterHarmoGeschwDiffFahrstreifen m_fahrstreifen3;

    /**
     * Non-static inner class, so each instance is tied to an outer ParameterHarmoGeschwDiff. k1
     * and k2 hold scaled values as floats, and the seven int fields hold raw unscaled values. A
     * freshly created instance has every field at 0.
     */
    public class ParameterHarmoGeschwDiffFahrstreifen
    {

        protected float m_k1;

        protected float m_k2;

        protected int m_vDeltaEin;

        protected int m_vDeltaAus;

        protected int m_vMaxEin;

        protected int m_vMinEin;

        protected int m_vMinAus;

        protected int m_qbEin;

        protected int m_qbAus;

        public String toString()
        {
            StringBuffer retour = new StringBuffer();
            // Produces a single line such as " QBEin 10 QBAus 5 k1 0.5 k2 1.0 vDeltaEin ..."; the
            // outer toString embeds it once per lane count.
            retour.append(" QBEin " + m_qbEin + " QBAus " + m_qbAus + " k1 " + m_k1 + " k2 " + m_k2 + " vDeltaEin "
                          + m_vDeltaEin + " vDeltaAus " + m_vDeltaAus + " vMaxEin " + m_vMaxEin + " vMinEin "
                          + m_vMinEin + " vMinAus " + m_vMinAus);
            return retour.toString();
        }

        public int getQbEin()
        {
            return m_qbEin;
        }

        public void setQbEin(int qbEin)
        {
            m_qbEin = qbEin;
        }

        public int getQbAus()
        {
            return m_qbAus;
        }

        public void setQbAus(int qbAus)
        {
            m_qbAus = qbAus;
        }

        public float getK1()
        {
            return m_k1;
        }

        public void setK1(float k1)
        {
            m_k1 = k1;
        }

        public float getK2()
        {
            return m_k2;
        }

        public void setK2(float k2)
        {
            m_k2 = k2;
        }

        public int getVDeltaEin()
        {
            return m_vDeltaEin;
        }

        public void setVDeltaEin(int deltaEin)
        {
            m_vDeltaEin = deltaEin;
        }

        public int getVDeltaAus()
        {
            return m_vDeltaAus;
        }

        public void setVDeltaAus(int deltaAus)
        {
            m_vDeltaAus = deltaAus;
        }

        public int getVMaxEin()
        {
            return m_vMaxEin;
        }

        public void setVMaxEin(int maxEin)
        {
            m_vMaxEin = maxEin;
        }

        public int getVMinEin()
        {
            return m_vMinEin;
        }

        public void setVMinEin(int minEin)
        {
            m_vMinEin = minEin;
        }

        public int getVMinAus()
        {
            return m_vMinAus;
        }

        public void setVMinAus(int minAus)
        {
            m_vMinAus = minAus;
        }
    }

    /**
     * Erzeugt mit den übergebenen Daten einen neuen Parameter für den Algorithmus. Führt dabei ein Parsen durch
     * zwischen der rohen Objektorientierten Datensicht und dem objektorientierten Parameter
     * 
     * @param daten
     *            Der Eingabedatensatz
     */
    public ParameterHarmoGeschwDiff(ResultData daten)
    {
        // A null record leaves both sets null, just like the no-argument constructor.
        setdaten(daten);
    }

    public ParameterHarmoGeschwDiff()
    {

    }

    /**
     * Parsen eines Datensatzes in den Parametersatz für einen Algorithmus, welcher für die Initialisierung verwendet wird.
     * 
     * @param resultat
     *            Der Eingabedatensatz, welcher in ein Objektorientiertes Modell geparst wird
     */
    public void setdaten(ResultData resultat)
    {
        // For a null record nothing changes, so values set earlier stay in place.
        if(resultat != null)
        {
            Data daten = resultat.getData();
            // A record without data takes the else branch, which replaces both sets with
            // zero-valued objects.
            if(daten != null)
            {
                // An existing object is updated in place, so a reference obtained earlier through
                // getFahrstreifen2 also sees the new values.
                if(m_fahrstreifen2 == null)
                {
                    m_fahrstreifen2 = new ParameterHarmoGeschwDiffFahrstreifen();
                }
                // k1 and k2 are read as scaled values, so their decimal fractions survive. The
                // other seven are read unscaled and cut to int, and erzeugeDatensatz writes them
                // back the same way.
                m_fahrstreifen2.setK1(daten.getItem("2Fahrstreifen").getScaledValue("k1").floatValue());
                m_fahrstreifen2.setK2(daten.getItem("2Fahrstreifen").getScaledValue("k2").floatValue());
                m_fahrstreifen2.setQbEin(daten.getItem("2Fahrstreifen").getUnscaledValue("QBEin").intValue());
                m_fahrstreifen2.setQbAus(daten.getItem("2Fahrstreifen").getUnscaledValue("QBAus").intValue());
                m_fahrstreifen2.setVDeltaAus(daten.getItem("2Fahrstreifen").getUnscaledValue("VDeltaAus").intValue());
                m_fahrstreifen2.setVDeltaEin(daten.getItem("2Fahrstreifen").getUnscaledValue("VDeltaEin").intValue());
                m_fahrstreifen2.setVMaxEin(daten.getItem("2Fahrstreifen").getUnscaledValue("VMaxEin").intValue());
                m_fahrstreifen2.setVMinAus(daten.getItem("2Fahrstreifen").getUnscaledValue("VMinAus").intValue());
                m_fahrstreifen2.setVMinEin(daten.getItem("2Fahrstreifen").getUnscaledValue("VMinEin").intValue());

                // Same parsing as for "2Fahrstreifen", applied to the item "3Fahrstreifen" and
                // also reusing an existing object.
                if(m_fahrstreifen3 == null)
                {
                    m_fahrstreifen3 = new ParameterHarmoGeschwDiffFahrstreifen();
                }
                m_fahrstreifen3.setK1(daten.getItem("3Fahrstreifen").getScaledValue("k1").floatValue());
                m_fahrstreifen3.setK2(daten.getItem("3Fahrstreifen").getScaledValue("k2").floatValue());
                m_fahrstreifen3.setQbEin(daten.getItem("3Fahrstreifen").getUnscaledValue("QBEin").intValue());
                m_fahrstreifen3.setQbAus(daten.getItem("3Fahrstreifen").getUnscaledValue("QBAus").intValue());
                m_fahrstreifen3.setVDeltaAus(daten.getItem("3Fahrstreifen").getUnscaledValue("VDeltaAus").intValue());
                m_fahrstreifen3.setVDeltaEin(daten.getItem("3Fahrstreifen").getUnscaledValue("VDeltaEin").intValue());
                m_fahrstreifen3.setVMaxEin(daten.getItem("3Fahrstreifen").getUnscaledValue("VMaxEin").intValue());
                m_fahrstreifen3.setVMinAus(daten.getItem("3Fahrstreifen").getUnscaledValue("VMinAus").intValue());
                m_fahrstreifen3.setVMinEin(daten.getItem("3Fahrstreifen").getUnscaledValue("VMinEin").intValue());
            }
            else
            {
                // gar kein Datum, somit Default Werte besetzen
                m_fahrstreifen2 = new ParameterHarmoGeschwDiffFahrstreifen();

                // Both sets are replaced even if they held values before, so every field of each
                // becomes 0.
                m_fahrstreifen3 = new ParameterHarmoGeschwDiffFahrstreifen();
            }

        }

    }

    /**
     * Erzeugt einen korrekten Datensatz, so dass den Parameterdatensatz im konfigurationsbereich ablegen werden kann
     * 
     * @param con
     *            Verbindung zum Datenverteiler um den Datensatz über die AG/ATT erzeugen zu können
     * @return Gibt den Datensatz zurück, welcher die Daten des Parameters beinhaltet
     */
    public Data erzeugeDatensatz(ClientDavConnection con)
    {
        // The attribute group is looked up by m_pidAtg, and the new Data is built from that
        // group's structure; only item fields are filled below.
        Data retour = con.createData(con.getDataModel().getAttributeGroup(m_pidAtg));
        // When no Data could be created, the method returns null instead of a record.
        if(retour != null)
        {
            // From here on both m_fahrstreifen2 and m_fahrstreifen3 must be non-null; a parameter
            // built with the no-argument constructor and never filled throws a
            // NullPointerException at this point.
            retour.getItem("2Fahrstreifen").getScaledValue("k1").set(m_fahrstreifen2.getK1());
            retour.getItem("2Fahrstreifen").getScaledValue("k2").set(m_fahrstreifen2.getK2());
            retour.getItem("2Fahrstreifen").getUnscaledValue("QBEin").set(m_fahrstreifen2.getQbEin());
            retour.getItem("2Fahrstreifen").getUnscaledValue("QBAus").set(m_fahrstreifen2.getQbAus());
            retour.getItem("2Fahrstreifen").getUnscaledValue("VDeltaEin").set(m_fahrstreifen2.getVDeltaEin());
            retour.getItem("2Fahrstreifen").getUnscaledValue("VDeltaAus").set(m_fahrstreifen2.getVDeltaAus());
            retour.getItem("2Fahrstreifen").getUnscaledValue("VMaxEin").set(m_fahrstreifen2.getVMaxEin());
            retour.getItem("2Fahrstreifen").getUnscaledValue("VMinEin").set(m_fahrstreifen2.getVMinEin());
            retour.getItem("2Fahrstreifen").getUnscaledValue("VMinAus").set(m_fahrstreifen2.getVMinAus());

            retour.getItem("3Fahrstreifen").getScaledValue("k1").set(m_fahrstreifen3.getK1());
            retour.getItem("3Fahrstreifen").getScaledValue("k2").set(m_fahrstreifen3.getK2());
            retour.getItem("3Fahrstreifen").getUnscaledValue("QBEin").set(m_fahrstreifen3.getQbEin());
            retour.getItem("3Fahrstreifen").getUnscaledValue("QBAus").set(m_fahrstreifen3.getQbAus());
            retour.getItem("3Fahrstreifen").getUnscaledValue("VDeltaEin").set(m_fahrstreifen3.getVDeltaEin());
            retour.getItem("3Fahrstreifen").getUnscaledValue("VDeltaAus").set(m_fahrstreifen3.getVDeltaAus());
            retour.getItem("3Fahrstreifen").getUnscaledValue("VMaxEin").set(m_fahrstreifen3.getVMaxEin());
            retour.getItem("3Fahrstreifen").getUnscaledValue("VMinEin").set(m_fahrstreifen3.getVMinEin());
            retour.getItem("3Fahrstreifen").getUnscaledValue("VMinAus").set(m_fahrstreifen3.getVMinAus());
            return retour;
        }
        else
        {
            return null;
        }

    }

    public String toString()
    {
        StringBuffer retour = new StringBuffer();
        // A set that is still null prints as "null" through string concatenation, and no exception
        // is thrown.
        retour.append("\n 2 Fahrstreifen " + m_fahrstreifen2 + "\n 3 Fahrstreifen " + m_fahrstreifen3);

        return retour.toString();
    }

    /**
     * The parameter order (k1, k2, vMinEin, vMinAus, vDeltaEin, vDeltaAus, vMaxEin, qbEin, qbAus)
     * differs from the order of the setter calls below. Since the seven ints share one type,
     * swapped arguments still compile, so callers must follow this signature exactly.
     */
    public void setWerteFahrstreifen2(float k1,
                                      float k2,
                                      int vMinEin,
                                      int vMinAus,
                                      int vDeltaEin,
                                      int vDeltaAus,
                                      int vMaxEin,
                                      int qbEin,
                                      int qbAus)
    {
        // Creates the set on first use and otherwise overwrites the existing object, so references
        // handed out earlier see the change.
        if(m_fahrstreifen2 == null)
        {
            m_fahrstreifen2 = new ParameterHarmoGeschwDiffFahrstreifen();
        }
        m_fahrstreifen2.setK1(k1);
        m_fahrstreifen2.setK2(k2);
        m_fahrstreifen2.setQbEin(qbEin);
        m_fahrstreifen2.setQbAus(qbAus);
        m_fahrstreifen2.setVDeltaAus(vDeltaAus);
        m_fahrstreifen2.setVDeltaEin(vDeltaEin);
        m_fahrstreifen2.setVMaxEin(vMaxEin);
        m_fahrstreifen2.setVMinAus(vMinAus);
        m_fahrstreifen2.setVMinEin(vMinEin);
    }

    /**
     * Same parameter order and overwrite behaviour as setWerteFahrstreifen2, applied to the
     * three-lane set.
     */
    public void setWerteFahrstreifen3(float k1,
                                      float k2,
                                      int vMinEin,
                                      int vMinAus,
                                      int vDeltaEin,
                                      int vDeltaAus,
                                      int vMaxEin,
                                      int qbEin,
                                      int qbAus)
    {
        if(m_fahrstreifen3 == null)
        {
            m_fahrstreifen3 = new ParameterHarmoGeschwDiffFahrstreifen();
        }
        m_fahrstreifen3.setK1(k1);
        m_fahrstreifen3.setK2(k2);
        m_fahrstreifen3.setQbEin(qbEin);
        m_fahrstreifen3.setQbAus(qbAus);
        m_fahrstreifen3.setVDeltaAus(vDeltaAus);
        m_fahrstreifen3.setVDeltaEin(vDeltaEin);
        m_fahrstreifen3.setVMaxEin(vMaxEin);
        m_fahrstreifen3.setVMinAus(vMinAus);
        m_fahrstreifen3.setVMinEin(vMinEin);
    }

    public ParameterHarmoGeschwDiffFahrstreifen getFahrstreifen2()
    {
        return m_fahrstreifen2;
    }

    /**
     * Replaces the reference without copying it, so later changes to the passed object show up
     * here too. Passing null makes erzeugeDatensatz fail until a new set is assigned.
     */
    public void setFahrstreifen2(ParameterHarmoGeschwDiffFahrstreifen fahrstreifen2)
    {
        m_fahrstreifen2 = fahrstreifen2;
    }

    public ParameterHarmoGeschwDiffFahrstreifen getFahrstreifen3()
    {
        return m_fahrstreifen3;
    }

    public void setFahrstreifen3(ParameterHarmoGeschwDiffFahrstreifen fahrstreifen3)
    {
        m_fahrstreifen3 = fahrstreifen3;
    }

    /**
     * Holt den Parameter für den Fahrstreifen index
     * 
     * @param index
     *            Index des Fahrstreifens..
     * @return Parameter für den Fahrstreifen oder <code>null</code>
     */
    public ParameterHarmoGeschwDiffFahrstreifen getParameterFahrstreifen(int index)
    {
        // Only 2 and 3 are mapped. Any other index, for example 1 or 4, falls through to return
        // null, and 2 or 3 can also yield null while that set is unfilled.
        switch(index)
        {
            case 2: {
                return m_fahrstreifen2;
            }
            case 3: {
                return m_fahrstreifen3;
            }
        }
        return null;
    }

}
