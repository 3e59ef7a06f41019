package de.aldenor.ste.mpa.fundamentaldiagrammAuswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Anmeldung und Empfang der Parameter-Informationen aus dem Objekt
 * 
 */
public class ParameterNbaGlobal implements ClientReceiverInterface
{

	private static Debug m_debug; // Debug-Logger
	private static ClientDavConnection m_connection; // Datenverteierverbindung
	private static DataModel m_dataModel; // Datenmodell
	private ResultData m_fundamentaldiagramm = null; // ResultData der nbaFundamentaldiagramm Parameterdaten (kein Echtzeitdatum)
	private SystemObject m_objektNbaGlobal = null; // Nba Global Systemobjekt
	private AttributeGroup m_atgFundamentaldiagramm; // Zeigt auf nbaFundamentaldiagramm Attributgruppe
	private Aspect m_aspParameterSoll; // Zeigt auf Aspekt Parameter Soll
	protected Object m_lock; // Lock, um auf Empfang der Daten nach Anmeldung zu warten
	private boolean m_nbaFundamentaldiagrammEmpfangen = false; // Flag, ob nbaFundamentaldiagramm Daten empfangen wurden (für Timeout)

	public ParameterNbaGlobal(ClientDavConnection connection, String objektPid) // Konstruktor
	{
		// The lock is created before subscribing, because update() may be called as soon as the
		// subscription exists.
		m_lock = new Object();
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		// If no object exists for the pid, the subscription is skipped and hasDatenErhalten()
		// waits the full 10 s.
		m_objektNbaGlobal = m_dataModel.getObject(objektPid);
		m_atgFundamentaldiagramm = m_dataModel.getAttributeGroup("atg.nbaFundamentaldiagramm");
		m_aspParameterSoll = m_dataModel.getAspect("asp.parameterSoll");

		// Daten anmelden
		datenAnmelden();
	}

	/**
	 * Daten anmelden
	 */
	public void datenAnmelden()
	{
		// nbaFundamentaldiagramm empfangen
		empfängerAnmeldenObjekt(this, m_objektNbaGlobal, m_atgFundamentaldiagramm, m_aspParameterSoll);
	}

	/**
	 * Alte Daten verwerfen.
	 */
	public void datenSpeicherLöschen()
	{
		// Fundamentaldiagramm löschen
		m_fundamentaldiagramm = null;
	}

	/**
	 * Anmelden zum empfangen von Daten
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface anmelder, SystemObject anmeldeObjekt, AttributeGroup atg, Aspect asp)
	{
		boolean result = false;
		m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp + " für " + anmeldeObjekt);
		// Objekt muss gesetzt sein
		if(anmeldeObjekt == null)
		{
			// A null object means no subscription and a false result. The log line above is still
			// written.
			return false;
		}
		try
		{
			DataDescription dataDescription = new DataDescription(atg, asp);
			m_connection.subscribeReceiver(anmelder, anmeldeObjekt, dataDescription, ReceiveOptions.normal(), ReceiverRole.receiver());
			result = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}
		return result;
	}

	/**
	 * Daten abmelden
	 */
	public boolean empfängerAbmeldenObjekt(ClientReceiverInterface anmelder, SystemObject anmeldeObjekt, AttributeGroup atg, Aspect asp)
	{
		boolean result = false;
		m_debug.fine("DatenAbmeldenObjekt " + atg + " " + asp + " für " + anmeldeObjekt);

		try
		{
			DataDescription dataDescription = new DataDescription(atg, asp);
			m_connection.unsubscribeReceiver(anmelder, anmeldeObjekt, dataDescription);
			result = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}
		return result;
	}

	/**
	 * Update-Methode bei neuen Parameterdaten
	 */
	public void update(ResultData[] resultDaten)
	{
		for(int n = 0; n < resultDaten.length; ++n)
		{
			ResultData parameterDaten = resultDaten[n];
			if(parameterDaten.getDataDescription().getAttributeGroup().equals(m_atgFundamentaldiagramm))
			{
				// Records without data are ignored. The previous record and the flag stay
				// unchanged.
				if(parameterDaten.hasData()) // not null
				{
					m_fundamentaldiagramm = parameterDaten;
					synchronized(m_lock)
					{
						// Fundamentaldiagramm sind erhalten
						m_nbaFundamentaldiagrammEmpfangen = true;
						// Wartende informieren
						m_lock.notifyAll();
					}
				}
			}
		}
	}

	/**
	 * Warten auf Datenempfang nach Anmeldung auf nbaGlobal (für Timeout)
	 * 
	 * @return true, wenn danch Datenempfang
	 * @throws Exception
	 *             Abbruch
	 */
	public boolean hasDatenErhalten() throws Exception
	{
		// Auf Parameterdaten warten
		synchronized(m_lock)
		{
			// The flag is never reset in this class, so after the first receipt this returns
			// immediately. It also does so after datenSpeicherLöschen().
			if(m_nbaFundamentaldiagrammEmpfangen == false)
			{
				// This waits at most 10000 ms (10 s), once. An interruption leaves as an
				// exception.
				m_lock.wait(10000);
			}
		}

		// Ergebnis überprüfen
		if(m_nbaFundamentaldiagrammEmpfangen)
		{
			return true;
		}
		else
		{
			System.out.println("ParameterNbaGlobal -> Timeout Datenempfang abgelaufen! Keine Daten erhalten");
			return false;
		}
	}

	/**
	 * Suche in nbaFundamentaldiagramm Parameterdaten nach bestimmtem Fundamentaldiagramm als Datensatz. Das Fundamentaldiagramm soll nur als Default-Fundamentaldiagramm
	 * (Fundamentaldiagramm/Standard_Nein/Default_n) angewendet werden und Stützstellen enthalten.
	 * 
	 * @param bedingungsnummer
	 *            Nummer des Fundamentaldiagramm atributs welches als Default-Fundamentaldiagramm benötigt wird
	 * @return den nbaFundamentaldiagramm Datensatz zur Bedingungsnummer, wenn der Standard NEIN ist und eine Stützstelle-Gruppe enthalten ist - sonst null
	 */
	public Data getFundamentaldiagrammDefault(int bedingungsnummer)
	{
		Data dataSetTmp = null;
		if(m_fundamentaldiagramm != null)
		{
			Data d = m_fundamentaldiagramm.getData();
			if(d != null) // not null
			{
			    // Es kann mehrere Fundamentaldiagramme mit derselben Nummer geben. Nur das Fundamentaldiagramm zurückgeben, das Stützstellen enthält.
			    int nFundamentaldiagramm = d.getArray("Fundamentaldiagramm").getLength();
			    // The loop does not stop at a match, so the last qualifying entry wins. For
			    // example, if entries 2 and 5 both have Standard "Nein", Default 3 and support
			    // points, entry 5 is returned.
			    for(int i = 0; i < nFundamentaldiagramm; i++) 
			    {
	                Data fd = d.getArray("Fundamentaldiagramm").getItem(i);
	                if(fd == null) 
	                {
	                    continue;
	                }
	                // This compares the exact text "Nein". Any other text, including different
	                // case, excludes the entry.
	                if(fd.getScaledValue("Standard").getValueText().equals("Nein"))
	                {
	                    if(fd.getUnscaledValue("Default").intValue() == bedingungsnummer) 
	                    {
	                        // Entries without support points are skipped, even if number and
	                        // Standard match.
	                        if(fd.getArray("Stützstelle").getLength() > 0) 
	                        {
	                            dataSetTmp = fd;
	                        }
	                    }
	                }
			    }
			}
		}
		// The result is null when there is no record, no data or no qualifying entry.
		return dataSetTmp;
	}

	/**
	 * SystemObjekt der Parameterdaten zurückgeben
	 * 
	 * @return SystemObjekt der Parameterdaten
	 */
	public SystemObject getObjektNbaGlobal()
	{
		return m_objektNbaGlobal;
	}

}
