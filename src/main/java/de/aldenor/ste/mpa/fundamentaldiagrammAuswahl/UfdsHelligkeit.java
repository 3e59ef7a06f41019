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
 * Anmeldung und Empfang der Helligkeitsdaten.
 * 
 * 
 */
public class UfdsHelligkeit implements ClientReceiverInterface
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
	 * Helligkeitsdaten
	 */
	private ResultData m_ufdsHelligkeit = null;

	/**
	 * AtributeGroup
	 */
	private AttributeGroup m_atg;

	/**
	 * Aspect
	 */
	private Aspect m_asp;

	/**
	 * Sensorobjekt
	 */
	private SystemObject m_objekt;

	/**
	 * Lock, um auf Empfang der Daten nach Anmeldung zu warten
	 */
	private Object m_lock;

	/**
	 * Flag, ob Daten empfangen wurden (für Timeout)
	 */
	private boolean m_ufdsHelligkeitErhalten = false;

	/**
	 * Konstruktor
	 */
	public UfdsHelligkeit(ClientDavConnection connection, String objektPid)
	{
		// The lock is created first, because update() synchronizes on it and may run as soon as
		// the subscription exists.
		m_lock = new Object();
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_atg = m_dataModel.getAttributeGroup("atg.ufdsHelligkeit");
		m_asp = m_dataModel.getAspect("asp.messWertErsetzung");
		// The object is looked up last. If it is null, datenAnmelden() does not subscribe and
		// hasDatenErhalten() times out after 10 s.
		m_objekt = m_dataModel.getObject(objektPid);

		// Daten anmelden
		datenAnmelden();
	}

	/**
	 * Daten anmelden
	 */
	private void datenAnmelden()
	{
		empfängerAnmeldenObjekt(this, m_objekt, m_atg, m_asp);
	}

	/**
	 * Daten abmelden
	 */
	public void datenAbmelden()
	{
		// After unsubscribing, the last stored record and the flag remain, so the getters keep
		// returning the old value.
		empfängerAbmeldenObjekt(this, m_objekt, m_atg, m_asp);
	}

	/**
	 * Anmelden zum empfangen von Daten
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface anmelder, SystemObject anmeldeObjekt, AttributeGroup atg, Aspect asp)
	{
		boolean result = false;
		// Objekt muss gesetzt sein
		if(anmeldeObjekt == null) return false;
		m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp + " für " + anmeldeObjekt);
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
	 * Update-Methode bei neuen Helligkeitsdaten
	 */
	public void update(ResultData[] resultDaten)
	{
		for(int n = 0; n < resultDaten.length; ++n)
		{
			ResultData helligkeitsDaten = resultDaten[n];
			if(helligkeitsDaten.getDataDescription().getAttributeGroup().equals(m_atg))
			{
				if(helligkeitsDaten.hasData()) // not null
				{
					m_ufdsHelligkeit = helligkeitsDaten;
					synchronized(m_lock)
					{
						// Flag setzen
						m_ufdsHelligkeitErhalten = true;
						// Wartende informieren
						m_lock.notifyAll();
					}
				}
				else
				{
					// A record without data clears the stored value, so getUfdsHelligkeitWert()
					// returns -1. The flag stays true from any earlier receipt.
					m_ufdsHelligkeit = null;
				}
			}
		}
	}

	/**
	 * Helligkeitsdaten zurückgeben
	 * 
	 * @return idem
	 */
	public ResultData getUfdsHelligkeit()
	{
		return m_ufdsHelligkeit;
	}

	/**
	 * Warten auf Datenempfang nach Anmeldung (für Timeout)
	 * 
	 * @return true, wenn danach Datenempfang, sonst false
	 * @throws Exception
	 *             Abbruch
	 */
	public boolean hasDatenErhalten() throws Exception
	{
		// Auf Daten warten
		synchronized(m_lock)
		{
			// The flag is never reset, so after the first record with data this returns at once,
			// even if later records were empty.
			if(m_ufdsHelligkeitErhalten == false)
			{
				m_lock.wait(10000);
			}
		}

		// Ergebnis melden
		if(m_ufdsHelligkeitErhalten)
		{
			return true;
		}
		else
		{
		    System.out.println("UfdsHelligkeit -> Timeout Datenempfang abgelaufen! Keine Daten erhalten");
			return false;
		}
	}

	/**
	 * Helligkeitswert zurückgeben
	 * 
	 * @return Wert, oder -1 wenn keine Daten vorliegen
	 */
	public int getUfdsHelligkeitWert()
	{
		// The value -1 is returned when no record is stored or the stored record has no data.
		int wert = -1;
		if(m_ufdsHelligkeit != null)
		{
			Data helligkeitsDaten = m_ufdsHelligkeit.getData();
			if(helligkeitsDaten != null) // not null
			{
				// This returns the unscaled value of Helligkeit.Wert as int, without scaling.
				wert = helligkeitsDaten.getItem("Helligkeit").getUnscaledValue("Wert").intValue();
			}
		}
		return wert;
	}

}
