/*
 * Keeps one TmcLocationHinweis per pid, built on first request and reused afterwards, and supplies
 * them with alternative names received as parameter data. When given the pid of the network-wide
 * control object, it subscribes to atg.nbaLocationAlternativeBezeichnung under asp.parameterSoll.
 * update stores each new data set as pending under m_syncFlag, and the next getBezeichnungen call
 * moves it into use. The class also runs as a StandardApplication: parseArguments stores the pid,
 * and initialize passes that pid to a second instance on the given connection and prints the data
 * of a fixed list of pids.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.Arrays;
import java.util.HashMap;

public class TmcLocationHinweisVerwaltung implements StandardApplication, ClientReceiverInterface
{
	ClientDavInterface m_connection;
    DataModel m_dataModel;
    /**
     * Cache keyed by pid; nothing in this class removes entries, so each object is built once per
     * pid.
     */
    private HashMap<String, TmcLocationHinweis>  m_listeTmcLocationHinweise = new HashMap<String, TmcLocationHinweis>();
    private String m_pidNetzweiteSteuerung;
    /**
     * Names in use; this is a default instance until the first received set is adopted.
     */
    private LocationAlternativeBezeichnung m_locationAlternativeBezeichnung = new  LocationAlternativeBezeichnung();
    /**
     * Latest received set not yet adopted, or null; update writes it and getBezeichnungen reads
     * it, both under m_syncFlag.
     */
    private LocationAlternativeBezeichnung m_locationAlternativeBezeichnungNeu;
    private Object m_syncFlag = new Object();

    /**
     * Used by main; fields stay unset until initialize sets m_connection.
     */
    private TmcLocationHinweisVerwaltung()
    {

    }

    public TmcLocationHinweisVerwaltung(ClientDavInterface client)
    {
        this(client, null);
    }

	public TmcLocationHinweisVerwaltung(ClientDavInterface connection, String pidNetzweiteSteuerung)
	{
        m_connection = connection;
        m_dataModel  = m_connection.getDataModel();

        // Without a pid, a known object and the attribute group, no subscription is made, and
        // getBezeichnungen keeps answering from the default instance.
        if (pidNetzweiteSteuerung != null)
        {
            SystemObject netzweiteSteuerung = m_dataModel.getObject(pidNetzweiteSteuerung);

            if (netzweiteSteuerung != null)
            {
                AttributeGroup atgLocationAlternativeBezeichnung = m_dataModel.getAttributeGroup("atg.nbaLocationAlternativeBezeichnung");
                if (atgLocationAlternativeBezeichnung != null)
                {
                    Aspect aspSoll = m_dataModel.getAspect("asp.parameterSoll");
                    DataDescription dataDescription = new DataDescription(atgLocationAlternativeBezeichnung, aspSoll);
                    m_connection.subscribeReceiver(this, netzweiteSteuerung, dataDescription, ReceiveOptions.delta(), ReceiverRole.receiver());
                }
            }
        }
	}


    /**
     * Gibt einen TmcLocationHinweis zurück, es wird automatisch ein neuer erzeugt,
     * falls er noch nicht existiert.
     *
     * @param id Pid des TmcLocationHinweises
     */
    public TmcLocationHinweis getTmcLocationHinweis(String id)
    {
        TmcLocationHinweis tmcLocationHinweis = m_listeTmcLocationHinweise.get(id);
        if (tmcLocationHinweis == null)
        {
            tmcLocationHinweis = new TmcLocationHinweis(m_connection, id, this);
            m_listeTmcLocationHinweise.put(id, tmcLocationHinweis);
        }
        return tmcLocationHinweis;
    }

    /**
     * Keys on the object's pid; a new entry goes through the pid constructor, which looks the
     * object up again in the data model.
     */
    public TmcLocationHinweis getTmcLocationHinweis(SystemObject objekt)
    {
        String pidTmcLocationHinweis = objekt.getPid();

        TmcLocationHinweis tmcLocationHinweis = m_listeTmcLocationHinweise.get(pidTmcLocationHinweis);
        if (tmcLocationHinweis == null)
        {
            tmcLocationHinweis = new TmcLocationHinweis(m_connection,
                    pidTmcLocationHinweis, this);
            m_listeTmcLocationHinweise.put(pidTmcLocationHinweis, tmcLocationHinweis);
        }
        return tmcLocationHinweis;
    }

	public void initialize(ClientDavInterface connection) throws Exception
    {
		m_connection = connection;

        try
        {
            // Works through a fresh instance, so the subscription and the cache belong to that
            // instance, not to this one.
            TmcLocationHinweisVerwaltung verwaltung = new TmcLocationHinweisVerwaltung(m_connection, m_pidNetzweiteSteuerung);

            lclDatenAusgeben(verwaltung, "tmclc.10056");
            lclDatenAusgeben(verwaltung, "tmclc.10055");
            lclDatenAusgeben(verwaltung, "tmclc.10059");
            lclDatenAusgeben(verwaltung, "tmclc.39443");

            lclDatenAusgeben(verwaltung, "tmclc.11519");
            lclDatenAusgeben(verwaltung, "tmclc.11521");

            lclDatenAusgeben(verwaltung, "tmclc.10891");
            lclDatenAusgeben(verwaltung, "tmclc.10899");
            lclDatenAusgeben(verwaltung, "tmclc.10900");
            lclDatenAusgeben(verwaltung, "tmclc.11116");

            lclDatenAusgeben(verwaltung, "tmclc.10912");
            // Second request for tmclc.10059, answered from the cache filled by the earlier call.
            lclDatenAusgeben(verwaltung, "tmclc.10059");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
	}

	private void lclDatenAusgeben(TmcLocationHinweisVerwaltung verwaltung, String pid)
    {
        TmcLocationHinweis alternativBezeichnungen = verwaltung.getTmcLocationHinweis(pid);
        System.out.println(alternativBezeichnungen + " Bezeichnungen " + Arrays.toString(alternativBezeichnungen.getBezeichnungen())
                + " mit erstem Namen " + Arrays.toString(alternativBezeichnungen.getBezeichnungenMitErsterName()));
	}

    public void parseArguments(ArgumentList argumentList) throws Exception
    {
        // The text after '=' is the default pid used when the argument is absent.
        m_pidNetzweiteSteuerung = argumentList.fetchArgument("pidNetzweiteSteuerung=nbaSteuerungNetzweitNw").asNonEmptyString();
    }

	public static void main(String[] args)
	{
		StandardApplicationRunner.run(new TmcLocationHinweisVerwaltung(), args);
	}

    @Override
    public void update(ResultData[] results)
    {
        for (ResultData resultData : results)
        {
            LocationAlternativeBezeichnung neu = new LocationAlternativeBezeichnung(resultData);
            synchronized (m_syncFlag)
            {
                m_locationAlternativeBezeichnungNeu = neu;
            }
        }
    }

    /**
     * @param pidTmcLocation Pid der Tmc-Location
     * @return Liste der Bezeichnungen
     */
    public String[] getBezeichnungen (String pidTmcLocation)
    {
        // Always uses tmcNorthPoint 0.
        return getBezeichnungen(pidTmcLocation, 0);
    }

    /**
     * @param pidTmcLocation Pid der Tmc-Location
     * @return Liste der Bezeichnungen
     */
    public synchronized String[] getBezeichnungen(String pidTmcLocation, int tmcNorthPoint)
    {
        synchronized (m_syncFlag)
        {
            if (m_locationAlternativeBezeichnungNeu != null)
            {
                m_locationAlternativeBezeichnung = m_locationAlternativeBezeichnungNeu;
                m_locationAlternativeBezeichnungNeu = null;
            }
        }

        return m_locationAlternativeBezeichnung.getBezeichnungen(pidTmcLocation, tmcNorthPoint);
    }
}
