/*
 * Publishes the travel times computed for a measurement cross section on its assigned NBA cross
 * section. anmeldeNbaMessQuerschnitt must run first: it resolves the NBA pid through
 * Konfiguration, subscribes as sender and sets m_angemeldet. Until that flag is true,
 * sendeMessQuerschnittReisezeit returns without sending. Both synchronized methods share
 * m_connection and build their data description from m_atg and m_asp.
 */
package de.aldenor.ste.strg.netzweit.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.pve.konfiguration.GangLinie;

import java.util.Date;

/**
 * Messquerschnitt des Netzes. Sendet am zugeordneten NBA-Messquerschnitt die für ihn ermittelte
 * Reisezeit (atg.nbaMessQuerschnittReisezeit, asp.nbaPrognose).
 */
public class MessQuerschnitt implements ClientSenderInterface
{
	private ClientDavConnection m_connection;

	private ConfigurationObject m_objekt;

	/**
	 * Resolved by name through the current connection's data model whenever data is built.
	 */
	private String m_atg = "atg.nbaMessQuerschnittReisezeit";

	private String m_asp = "asp.nbaPrognose";

	/** Sendeanmeldung am NBA-Messquerschnitt erfolgt */
	private boolean m_angemeldet = false;

	public MessQuerschnitt(ClientDavConnection connection, ConfigurationObject objekt)
	{
		m_connection = connection;
		m_objekt = objekt;
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}

	public SystemObject getSystemObjekt()
	{
		return m_objekt;
	}

	/**
	 * @return Pid des zugeordneten NBA-Messquerschnitts oder null
	 */
	public String getNbaPid()
	{
		// Resolved on every call, including once more in each send.
		return Konfiguration.getInstanz().getNbaMqVonMq(getPid());
	}

	/**
	 * Meldet sich als Sender der Reisezeit am NBA-Messquerschnitt an; ein Messquerschnitt auf
	 * mehreren Routenstücken wird nur einmal angemeldet.
	 */
	public synchronized void anmeldeNbaMessQuerschnitt(ClientDavConnection connection)
	{
		// Stored before the early return, so later sends use this connection even when no new
		// subscription is made.
		m_connection = connection;
		String nbaPid = getNbaPid();
		// Without an NBA pid nothing is subscribed and the flag stays false, so sends are skipped.
		if(m_angemeldet || nbaPid == null) return;
		try
		{
			m_connection.subscribeSender(this, m_connection.getDataModel().getObject(nbaPid), datenBeschreibung(), SenderRole.sender());
			// Set only after subscribeSender returns; if it throws, the flag stays false and the
			// next call tries again.
			m_angemeldet = true;
		}
		catch(OneSubscriptionPerSendData e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sendet Reisezeit, Reisezeit mit Verlustzeiten und die Prognosewerte (QB und Geschwindigkeit)
	 * je Zeitpunkt der Reisezeit.
	 */
	public synchronized void sendeMessQuerschnittReisezeit(GangLinie reisezeiten, GangLinie prognosen, GangLinie reisezeitenVL)
	{
		if(!m_angemeldet) return;
		Data daten = m_connection.createData(m_connection.getDataModel().getAttributeGroup(m_atg));
		Data.Array feld = daten.getArray("Reisezeit");
		// The length comes from reisezeiten; prognosen and reisezeitenVL are read by the same
		// index, so each needs at least that many points.
		feld.setLength((int) reisezeiten.getAnzahl());
		for(int i = 0; i < reisezeiten.getAnzahl(); i++)
		{
			GanglinienPunkt prognose = prognosen.get(i);
			Data eintrag = feld.getItem(i);
			eintrag.getTextValue("Zeitpunkt").setText(reisezeiten.get(i).getZeitpunktAlsText());
			eintrag.getTimeValue("Reisezeit").setSeconds(reisezeiten.get(i).getWert());
			eintrag.getTimeValue("ReisezeitMitVerlustzeit").setSeconds(reisezeitenVL.get(i).getWert());
			eintrag.getUnscaledValue("QB").set(prognose.getWert());
			// QB is filled from the prognosis point's getWert and the speed field from its
			// getAnzahlVerschmelzungen.
			eintrag.getUnscaledValue("Geschwindigkeit").set(prognose.getAnzahlVerschmelzungen());
		}
		// Stamped with the current system time, not with a time point of the curves.
		ResultData result = new ResultData(m_connection.getDataModel().getObject(getNbaPid()), datenBeschreibung(), new Date().getTime(), daten);
		try
		{
			// Failures are only printed; the caller gets no error.
			m_connection.sendData(result);
		}
		catch(DataNotSubscribedException e)
		{
			e.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed e)
		{
			e.printStackTrace();
		}
	}

	private DataDescription datenBeschreibung()
	{
		return new DataDescription(m_connection.getDataModel().getAttributeGroup(m_atg), m_connection.getDataModel().getAspect(m_asp));
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		return false;
	}

	@Override
	public String toString()
	{
		return getPid();
	}
}
