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
 * Anmeldung und Empfang der Parameter-Umfeld-Informationen aus dem Objekt.
 * 
 * 
 */
public class ParameterNbaGlobalUmfeld implements ClientReceiverInterface
{

	/**
	 * Debug-Logger
	 */
	private static Debug m_debug;

	/**
	 * Verbindung zum Datenverteiler
	 */
	private static ClientDavConnection m_connection;

	/**
	 * Datenmodell
	 */
	private static DataModel m_dataModel;

	/**
	 * ResultData der nbaUmfeld Parameterdaten (kein Echtzeitdatum)
	 */
	private ResultData m_nbaUmfeld = null;

	/**
	 * Nba Global Systemobjekt
	 */
	private SystemObject m_objektNbaGlobal = null;

	/**
	 * Zeigt auf nbaUmfeld Attributgruppe
	 */
	private AttributeGroup m_atgNbaUmfeld;

	/**
	 * Zeigt auf Aspekt Parameter Soll
	 */
	private Aspect m_aspParameterSoll;

	/**
	 * Lock, um auf Empfang der Daten nach Anmeldung zu warten
	 */
	protected Object m_lock;

	/**
	 * Flag, ob nbaUmfeld Daten empfangen wurden (für Timeout)
	 */
	private boolean m_nbaUmfeldEmpfangen = false;

	/**
	 * Konstruktor
	 */
	public ParameterNbaGlobalUmfeld(ClientDavConnection connection, String objektPid)
	{
		// The lock exists before the subscription below, which can trigger update() immediately.
		m_lock = new Object();
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		// A pid with no object leaves this null, so the subscription is skipped and
		// hasDatenErhalten() runs into its 10 s timeout.
		m_objektNbaGlobal = m_dataModel.getObject(objektPid);
		m_atgNbaUmfeld = m_dataModel.getAttributeGroup("atg.nbaUmfeld");
		m_aspParameterSoll = m_dataModel.getAspect("asp.parameterSoll");

		// Daten anmelden
		empfängerAnmeldenObjekt(this, m_objektNbaGlobal, m_atgNbaUmfeld, m_aspParameterSoll);
	}

	/**
	 * Alte Daten verwerfen.
	 */
	public void datenSpeicherLöschen()
	{
		// nbaUmfeld löschen
		m_nbaUmfeld = null;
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
			// This returns before subscribing. The log line above is already written.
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
			if(parameterDaten.getDataDescription().getAttributeGroup().equals(m_atgNbaUmfeld))
			{
				// Records without data are ignored. The stored record and the flag stay as they
				// were.
				if(parameterDaten.hasData()) // not null
				{
					m_nbaUmfeld = parameterDaten;
					synchronized(m_lock)
					{
						// nbaUmfeld sind erhalten
						m_nbaUmfeldEmpfangen = true;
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
	 * @return true, wenn danach Datenempfang, sonst false
	 * @throws Exception
	 *             Abbruch
	 */
	public boolean hasDatenErhalten() throws Exception
	{
		// Auf Parameterdaten warten
		synchronized(m_lock)
		{
			if(m_nbaUmfeldEmpfangen == false)
			{
				// This waits at most 10000 ms (10 s), once. An interruption leaves as an
				// exception.
				m_lock.wait(10000);
			}
		}

		// Ergebnis überprüfen
		if(m_nbaUmfeldEmpfangen)
		{
			// Resetting means each successful call consumes one receipt. The next call waits again
			// unless a new record with data arrives in between.
			m_nbaUmfeldEmpfangen = false; // wieder zurücksetzen für update
			return true;
		}
		else
		{
			System.out.println("ParameterNbaGlobalUmfeld -> Timeout Datenempfang abgelaufen! Keine Daten erhalten");
			return false;
		}
	}

	/**
	 * Suche in nbaUmfeld Parameterdaten nach bestimmter Sensor-Referenz. Zu beachten: Das spezifische Umfeld hat Vorrang, geht kein spezifischer Wert hinaus, wird das
	 * allgemeine geholt. Wird auch kein allgemeiner gefunden, wird ein null-Wert zurückgegeben.
	 * 
	 * @param datenart
	 *            Daten-Art für die die Sensor-Referenz zu finden sind
	 * @param messQuerschnitt
	 *            Name des Messquerschnitts, von dem das Umfeld kommen soll
	 * @return Sensor-Referenz passend zur Datenart oder null
	 */
	public String getSensorReferenz(String datenart, String messQuerschnitt)
	{
		String sensorReferenz = null;
		boolean nbaUmfeldAllgemein = true;

		// Versuche die spezifische UmfeldMq abzudecken
		if(messQuerschnitt != null && messQuerschnitt.length() > 0)
		{
			nbaUmfeldAllgemein = false; // spezifisches Umfeld versuchen
		}
		if(m_nbaUmfeld != null)
		{
			Data d = m_nbaUmfeld.getData();
			if(d != null) // not null
			{
				if(nbaUmfeldAllgemein == false)
				{
					// Die Mq-Umfelder durchsuchen
					for(int idx = 0; idx < d.getArray("UmfeldMq").getLength(); idx++)
					{
						Data umfeldmq = d.getArray("UmfeldMq").getItem(idx);
						// Vergleich MessQuerschnittReferenzen
						if(umfeldmq.getReferenceValue("MessQuerschnittReferenz").getValueText().equals(messQuerschnitt))
						{
							// Wenn der Mq gefunden, die zur Datenart passende Sensor-Referenz holen
							for(int idxUmfeld = 0; idxUmfeld < umfeldmq.getArray("Umfeld").getLength(); idxUmfeld++)
							{
								Data umfeldarray = umfeldmq.getArray("Umfeld").getItem(idxUmfeld);
								// Vergleich Datenart
								if(umfeldarray.getScaledValue("Datenart").getValueText().equals(datenart))
								{
									sensorReferenz = umfeldarray.getReferenceValue("SensorReferenz").getValueText();
								}
							}
						}
					}
					if(sensorReferenz == null)
					{
						m_debug.fine("UmfeldMq -> spezifische SensorReferenz für MQ " + messQuerschnitt + " und Datenart " + datenart + " nicht parametriert!");
					}
				}
				// UmfeldAllgemein is consulted only when the specific search yields nothing. Its
				// last match also wins.
				if(sensorReferenz == null) // Allgemeine Umfelddatensätze durchsuchen, nur wenn kein spezifischer Wert dazu
				// gefunden wurde
				{
					for(int idxUmfeld = 0; idxUmfeld < d.getArray("UmfeldAllgemein").getLength(); idxUmfeld++)
					{
						Data umfeldarray = d.getArray("UmfeldAllgemein").getItem(idxUmfeld);
						// Vergleich Datenart
						if(umfeldarray.getScaledValue("Datenart").getValueText().equals(datenart))
						{
							sensorReferenz = umfeldarray.getReferenceValue("SensorReferenz").getValueText();
						}
					}
					if(sensorReferenz == null)
					{
						m_debug.fine("UmfeldAllgemein -> SensorReferenz für Datenart " + datenart + " nicht parametriert!");
					}
				}
			}
		}
		if(sensorReferenz == null)
		{
			// This is logged at config level and also covers a missing record or missing data.
			m_debug.config("nbaUmfeld -> SensorReferenz für Datenart " + datenart + " nicht parametriert!");
		}

		return sensorReferenz;
	}

	/**
	 * SystemObjekt der Umfeld-Parameterdaten zurückgeben
	 * 
	 * @return SystemObjekt der Umfeld-Parameterdaten
	 */
	public SystemObject getObjektNbaGlobal()
	{
		return m_objektNbaGlobal;
	}

}
