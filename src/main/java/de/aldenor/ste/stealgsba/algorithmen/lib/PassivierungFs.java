package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Passivierung eines Fahrstreifens (atg.sswSbaPassivierungFs, asp.sswSbaPassivierung, Attribut
 * Passivierung: -1 keine Daten, 0 nicht passiviert, 1 passiviert). Gesendet wird nur eine
 * geänderte Passivierung; nach dem Abmelden gilt -1, so dass die nächste wieder gesendet wird.
 */
public class PassivierungFs implements ClientSenderInterface
{
	private static Debug m_debug = Debug.getLogger();

	private ClientDavConnection m_connection;

	private SystemObject m_fahrstreifen;

	private DataDescription m_datenBeschreibung;

	private int m_passivierung = -1;

	private boolean m_geaendert = false;

	/**
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param fahrstreifen
	 *            der Fahrstreifen
	 */
	public PassivierungFs(ClientDavConnection connection, SystemObject fahrstreifen)
	{
		m_connection = connection;
		m_fahrstreifen = fahrstreifen;
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup("atg.sswSbaPassivierungFs");
		Aspect asp = m_connection.getDataModel().getAspect("asp.sswSbaPassivierung");
		m_datenBeschreibung = new DataDescription(atg, asp);
	}

	public void setPassivierung(int passivierung)
	{
		if(passivierung != m_passivierung)
		{
			m_passivierung = passivierung;
			m_geaendert = true;
		}
	}

	/**
	 * Meldet den Fahrstreifen als Quelle an; eine bestehende Anmeldung bleibt.
	 */
	public void datenAmDavAnmelden()
	{
		try
		{
			m_connection.subscribeSender(this, m_fahrstreifen, m_datenBeschreibung, SenderRole.source());
		}
		catch(OneSubscriptionPerSendData e)
		{
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}
	}

	public void datenAmDavAbmelden()
	{
		m_connection.unsubscribeSender(this, m_fahrstreifen, m_datenBeschreibung);
		m_passivierung = -1;
	}

	/**
	 * Sendet die Passivierung, wenn sie sich seit dem letzten Senden geändert hat.
	 */
	public void sendePassivierungToDav()
	{
		if(!m_geaendert)
		{
			return;
		}
		Data daten = m_connection.createData(m_datenBeschreibung.getAttributeGroup());
		daten.getUnscaledValue("Passivierung").set(m_passivierung);
		try
		{
			m_connection.sendData(new ResultData(m_fahrstreifen, m_datenBeschreibung, m_connection.getTime(), daten));
			m_geaendert = false;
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

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		return false;
	}
}
