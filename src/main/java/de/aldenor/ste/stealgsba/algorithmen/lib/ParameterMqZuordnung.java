package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Assignment of measurement cross-sections taken from the reference array "MessQuerschnitt",
 * leaving out those of type "typ.messQuerschnittVirtuell".
 */
public class ParameterMqZuordnung
{

    private List<SystemObject> m_messQuerschnitte = new ArrayList<SystemObject>();

    /**
     * Legt ein leeres MQ Parameterset an
     */
    public ParameterMqZuordnung()
    {
    }

    /**
     * Erzeugt mit den übergebenen Daten einen neuen Parameter für den Algorithmus. Führt dabei ein Parsen durch
     * zwischen der rohen Objektorientierten Datensicht und dem objektorientierten Parameter
     * 
     * @param daten
     *            Der Eingabedatensatz
     */
    public ParameterMqZuordnung(ResultData daten)
    {
        setdaten(daten);
    }

    /**
     * Parsen eines Datensatzes in den Parametersatz für einen Algorithmus, welcher für die Initialisierung verwendet
     * wird.
     * 
     * @param resultat
     *            Der Eingabedatensatz, welcher in ein Objektorientiertes Modell geparst wird
     */
    public void setdaten(ResultData resultat)
    {
        // A null result keeps the current list. The list is cleared before the data check, so a
        // result without data leaves it empty.
        if(resultat != null)
        {
            m_messQuerschnitte.clear();
            Data daten = resultat.getData();
            if(daten != null)
            {
                int anzMq = daten.getArray("MessQuerschnitt").getLength();
                for(int i = 0; i < anzMq; i++)
                {
                    SystemObject mq =
                        daten.getReferenceArray("MessQuerschnitt").getSystemObject(i);
                    if(!mq.getType().getPid().equals("typ.messQuerschnittVirtuell"))
                    {
                        m_messQuerschnitte.add(mq);
                    }
                }
            }

        }

    }

    public String toString()
    {
        StringBuffer retour = new StringBuffer();
        retour.append(" " + m_messQuerschnitte);

        return retour.toString();
    }

    public List<SystemObject> getMessQuerschnitte()
    {
        // Returns the internal list itself. setdaten clears and refills this same object, also
        // after setMessQuerschnitte.
        return m_messQuerschnitte;
    }

    public void setMessQuerschnitte(List<SystemObject> messQuerschnitte)
    {
        m_messQuerschnitte = messQuerschnitte;
    }
}
