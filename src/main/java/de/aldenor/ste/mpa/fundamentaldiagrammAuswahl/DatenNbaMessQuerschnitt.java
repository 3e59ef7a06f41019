/*
 * Fetches the NBA fundamental diagram parameter set of one measurement cross-section once, then
 * offers filtered views of it. The constructor resolves the object, attribute group and aspect
 * from the data model. datenAnmelden subscribes, and update stores the first result with data,
 * wakes waiting threads through m_lock and unsubscribes. A caller blocks in hasDatenErhalten until
 * that happens or ten seconds pass, then reads entries through the three getters. The getters skip
 * entries none of whose support points has a QB value of zero or more.
 */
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

import java.util.ArrayList;
import java.util.List;

public class DatenNbaMessQuerschnitt implements ClientReceiverInterface
{
	private static Debug m_debug;

	/**
	 * Static like m_debug and m_dataModel, so all instances share these three fields and each
	 * constructor call replaces them with its own arguments.
	 */
	private static ClientDavConnection m_connection = null; // Datenverteiler-Verbindung

	private static DataModel m_dataModel = null;

	/**
	 * Last received result with data; null before the first update and after datenSpeicherLöschen,
	 * and then every getter returns null or an empty list.
	 */
	private ResultData m_fundamentaldiagramm = null;

	private SystemObject m_objektNbaMq = null;

	private AttributeGroup m_atgFundamentaldiagramm = null;

	private Aspect m_aspParameterSoll = null;

	/**
	 * Guards the received flag: update signals on it and hasDatenErhalten waits on it.
	 */
	protected Object m_lock = null;

	/**
	 * Set by update and cleared by hasDatenErhalten when it reports success, so each arrival is
	 * reported once.
	 */
	private boolean m_nbaFundamentaldiagrammEmpfangen = false;

	public DatenNbaMessQuerschnitt(final ClientDavConnection connection, final String pidNbaMq)
	{
		m_lock = new Object();
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();

		// If this is null, datenAnmelden subscribes nothing, because empfängerAnmeldenObjekt
		// returns false for a null object.
		m_objektNbaMq = m_dataModel.getObject(pidNbaMq);
		m_atgFundamentaldiagramm = m_dataModel.getAttributeGroup("atg.nbaFundamentaldiagramm");
		m_aspParameterSoll = m_dataModel.getAspect("asp.parameterSoll");
	}

	public void datenAnmelden()
	{
		// Registers this instance as receiver; the data then arrives asynchronously in update.
		empfängerAnmeldenObjekt(this, m_objektNbaMq, m_atgFundamentaldiagramm, m_aspParameterSoll);
	}

	public void datenSpeicherLöschen()
	{
		// Drops only the stored result; the received flag and any subscription are left as they
		// are.
		m_fundamentaldiagramm = null;
	}

	public boolean empfängerAnmeldenObjekt(final ClientReceiverInterface receiver,
			final SystemObject obj, final AttributeGroup atg, final Aspect asp)
	{
		// Stays false when subscribeReceiver throws DataNotSubscribedException, which is logged
		// instead of passed on.
		boolean erfolgreich = false;
		m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp + " für " + obj);
		if(obj == null)
		{
			return false;
		}
		try
		{
			final DataDescription dataDescription = new DataDescription(atg, asp);
			m_connection.subscribeReceiver(receiver, obj, dataDescription, ReceiveOptions.normal(),
					ReceiverRole.receiver());
			erfolgreich = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}
		return erfolgreich;
	}

	public boolean empfängerAbmeldenObjekt(final ClientReceiverInterface receiver,
			final SystemObject obj, final AttributeGroup atg, final Aspect asp)
	{
		boolean erfolgreich = false;
		m_debug.fine("DatenAbmeldenObjekt " + atg + " " + asp + " für " + obj);
		try
		{
			final DataDescription dataDescription = new DataDescription(atg, asp);
			// Counterpart to empfängerAnmeldenObjekt: true unless unsubscribeReceiver throws
			// DataNotSubscribedException.
			m_connection.unsubscribeReceiver(receiver, obj, dataDescription);
			erfolgreich = true;
		}
		catch(DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}
		return erfolgreich;
	}

	public void update(ResultData[] results)
	{
		for(int index = 0; index < results.length; ++index)
		{
			final ResultData result = results[index];
			// Only results of the fundamental diagram attribute group that actually carry data are
			// taken; all others are ignored.
			if(result.getDataDescription().getAttributeGroup().equals(m_atgFundamentaldiagramm))
			{
				if(result.hasData())
				{
					// Stored before the flag is set under the lock, so a thread woken in
					// hasDatenErhalten finds the data already in place.
					m_fundamentaldiagramm = result;
					synchronized(m_lock)
					{
						m_nbaFundamentaldiagrammEmpfangen = true;
						m_lock.notifyAll();
					}
					// Unsubscribes after the first data, so later changes arrive only after
					// another datenAnmelden call.
					empfängerAbmeldenObjekt(this, m_objektNbaMq, m_atgFundamentaldiagramm, m_aspParameterSoll);
				}
			}
		}
	}

	public boolean hasDatenErhalten() throws Exception
	{
		synchronized(m_lock)
		{
			// Waits at most 10000 ms, and only if nothing has arrived yet; notifyAll in update
			// ends the wait early.
			if(!m_nbaFundamentaldiagrammEmpfangen)
			{
				m_lock.wait(10000L);
			}
		}
		if(m_nbaFundamentaldiagrammEmpfangen == true)
		{
			// Consuming the flag means a second call without new data waits again and may time
			// out.
			m_nbaFundamentaldiagrammEmpfangen = false;
			return true;
		}

		System.out.println("DatenNba " + m_objektNbaMq + " Timeout Datenempfang abgelaufen! Keine Daten erhalten");
		return false;
	}

	public Data getFundamentaldiagramm(String ereignisTyp, String umfeldBedingung)
	{
		// Scans all entries and keeps the last match, so if entries 0 and 2 of three pass every
		// test, entry 2 is returned; null when none does.
		Data fundamentaldiagramm = null;

		if(m_fundamentaldiagramm != null)
		{
			final Data daten = m_fundamentaldiagramm.getData();
			if(daten != null)
			{
				int anzahl = daten.getArray("Fundamentaldiagramm").getLength();
				for(int i = 0; i < anzahl; ++i)
				{
					Data fund = daten.getArray("Fundamentaldiagramm").getItem(i);
					if(fund != null)
					{
						if(!fund.getScaledValue("Standard").getValueText().equals("Nein"))
							continue;
						if(!fund.getScaledValue("Default").getValueText().equals("kein Default"))
							continue;
						if(!fund.getReferenceValue("EreignisTyp").getValueText().equals(ereignisTyp))
							continue;
						if(!fund.getReferenceValue("Umfeldbedingung").getValueText().equals(
								umfeldBedingung))
							continue;
						if(anzahlWerteOk(fund) <= 0)
							continue;
						fundamentaldiagramm = fund;
					}
				}
			}
		}
		return fundamentaldiagramm;
	}

	public Data getFundamentaldiagrammStandard()
	{
		Data fundamentaldiagramm = null;

		if(m_fundamentaldiagramm != null)
		{
			final Data daten = m_fundamentaldiagramm.getData();
			if(daten != null)
			{
				int anzahl = daten.getArray("Fundamentaldiagramm").getLength();
				for(int i = 0; i < anzahl; ++i)
				{
					Data fund = daten.getArray("Fundamentaldiagramm").getItem(i);
					if(fund != null)
					{
						// Unlike getFundamentaldiagramm, this wants Standard "Ja" and ignores
						// event type and environmental condition; the last match still wins.
						if(!fund.getScaledValue("Standard").getValueText().equals("Ja"))
							continue;
						if(!fund.getScaledValue("Default").getValueText().equals("kein Default"))
							continue;
						if(anzahlWerteOk(fund) <= 0)
							continue;
						fundamentaldiagramm = fund;
					}
				}
			}
		}
		return fundamentaldiagramm;

	}

	public List<Data> getFundamentaldiagrammEreignisTypListe(String ereignisTyp)
	{
		// Collects every passing entry in array order, with no Umfeldbedingung filter; the list is
		// empty rather than null when nothing matches.
		List<Data> fundamentaldiagrammListe = new ArrayList<Data>();

		if(m_fundamentaldiagramm != null)
		{
			final Data daten = m_fundamentaldiagramm.getData();
			if(daten != null)
			{
				int anzahl = daten.getArray("Fundamentaldiagramm").getLength();
				for(int i = 0; i < anzahl; ++i)
				{
					Data fund = daten.getArray("Fundamentaldiagramm").getItem(i);
					if(fund != null)
					{
						if(!fund.getScaledValue("Standard").getValueText().equals("Nein"))
							continue;
						if(!fund.getScaledValue("Default").getValueText().equals("kein Default"))
							continue;
						if(!fund.getReferenceValue("EreignisTyp").getValueText().equals(ereignisTyp))
							continue;
						if(anzahlWerteOk(fund) <= 0)
							continue;
						fundamentaldiagrammListe.add(fund);
					}
				}
			}
		}
		return fundamentaldiagrammListe;

	}

	// Anzahl der Stützstellen mit gültigem (nicht negativem) QB-Wert
	private int anzahlWerteOk(Data fundamentaldiagramm)
	{
		int anzahl = 0;

		if(fundamentaldiagramm == null)
		{
			return anzahl;
		}

		int stützstellen = fundamentaldiagramm.getArray("Stützstelle").getLength();

		for(int i = 0; i < stützstellen; ++i)
		{
			Data stützstelle = fundamentaldiagramm.getArray("Stützstelle").getItem(i);
			if(stützstelle != null)
			{
				// Tests the raw unscaled value, so QB values 5, -1 and 0 give a count of 2.
				if(stützstelle.getUnscaledValue("QB").longValue() >= 0)
				{
					anzahl = anzahl + 1;
				}
			}
		}

		return anzahl;
	}

	public SystemObject getObjektNbaMq()
	{

		return m_objektNbaMq;
	}

}
