package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabeueberwachung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Uebernimmt das Versenden der Passivierung von Fahrstreifen (typ.fahrStreifen).
 * Atg.: sswSbaPassivierungFahrStreifen / asp.sswSbaPassivierung
 *
 */
public class PassivierungFahrstreifenVersenden implements ClientSenderInterface
{
	/**
	 * Interface zum Debuggen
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
	 * Systemobjekt, die eigene Anlage
	 */
	private SystemObject m_objektAnlage;

	/**
	 * Versanddaten zur Attribugruppe
	 */
	private String m_atgVersand;

	/**
	 * Versanddaten zum Aspekt
	 */
	private String m_aspVersand;

	/**
	 * Last list that was sent. It is compared with each new list to suppress repeated sends.
	 */
	private List<SystemObject> m_passivierteFahrsteifen;

	/**
	 * Konstruktor
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param objektAnlage
	 *            Systemobjekt der eigenen Anlage
	 */
	public PassivierungFahrstreifenVersenden(ClientDavInterface connection, SystemObject objektAnlage)
	{
		m_debug = Debug.getLogger();
		m_connection = (ClientDavConnection) connection;
		m_dataModel = m_connection.getDataModel();
		m_objektAnlage = objektAnlage;
		m_atgVersand = "atg.sswSbaPassivierungFahrStreifen";
		m_aspVersand = "asp.sswSbaPassivierung";
		m_passivierteFahrsteifen = new ArrayList<SystemObject>();

		// The sender registration happens once here and is never withdrawn. Later sends rely on
		// it.
		datenAmDavAnmelden();
	}

	/**
	 * Meldet die Sendedaten am Datenverteiler an.
	 */
	private void datenAmDavAnmelden()
	{
		quelleAnmeldenObjekt(this, m_objektAnlage, m_atgVersand, m_aspVersand);
	}

	/**
	 * Erzeugt ein neues Datum mit sswSbaPassivierungFahrStreifen und verschickt dieses. Wenn die Liste am Eingang der neuen
	 * sswSbaPassivierungFahrStreifen gleich der alten ist, wird nichts passieren. Sind die Listen unterschiedlich, ist
	 * eine geandert worden. Hier soll jedesmal das Datum gesendet werden.
	 * 
	 * @param listePassivierteStreifen
	 *            Liste der Fahrstreifen, die zu sperren sind
	 */
	public void versendePassivierungFahrstreifen(List<SystemObject> listePassivierteStreifen)
	{
		if(passivierungFahrstreifenGeaendert(listePassivierteStreifen))
		{
			// The stored list is replaced only after a successful send. If the send fails, the same
			// list is sent again on the next call.
			Data daten = atgPassivierungFahrstreifenErzeugen(listePassivierteStreifen);

			if(daten != null)
			{
				Aspect aspVersand = m_dataModel.getAspect(m_aspVersand);
				AttributeGroup atgVersand = m_dataModel.getAttributeGroup(m_atgVersand);

				DataDescription datenBeschreibung = new DataDescription(atgVersand, aspVersand);

				// The timestamp comes from the connection time, not from local system time.
				ResultData resultat = new ResultData(m_objektAnlage, datenBeschreibung, m_connection.getTime(), daten);

				try
				{
					m_connection.sendData(resultat);
					m_passivierteFahrsteifen.clear();
					m_passivierteFahrsteifen.addAll(listePassivierteStreifen);
				}
				catch(DataNotSubscribedException e)
				{
					// A send error is only printed. The caller is not told; the next call tries again.
					e.printStackTrace();
				}
				catch(SendSubscriptionNotConfirmed e)
				{
					e.printStackTrace();
				}
				catch(IllegalArgumentException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Analysiert die Veraenderung der Liste
	 * 
	 * @param listePassivierteStreifen
	 *            neue Liste der zu sperrenden Fahrstreifen
	 * @return liegt eine Aenderung vor true, sonst false
	 */
	private boolean passivierungFahrstreifenGeaendert(List<SystemObject> listePassivierteStreifen)
	{
		// A null list counts as unchanged and sends nothing. An empty list on the first call also
		// matches the empty start list, so nothing is sent.
		if(listePassivierteStreifen != null && m_passivierteFahrsteifen != null)
		{
			// Groessen sind ungleich, also auf jeden Fall veraendert.
			if(listePassivierteStreifen.size() != m_passivierteFahrsteifen.size())
			{
				// The lists are compared as sets, so order is ignored: [A, B] against [B, A] is
				// unchanged. Duplicates can hide a change: [A, A, B] against [A, B, B] also counts
				// as unchanged.
				return true;
			}

			// Neue Liste enthaelt ein Element, das in der alten nicht vorkommt
			Iterator<SystemObject> it = listePassivierteStreifen.iterator();
			while(it.hasNext())
			{
				if(!m_passivierteFahrsteifen.contains(it.next()))
				{
					return true;
				}
			}

			// Alte Liste enthaelt ein Element, das in der neuen nicht vorkommt
			it = m_passivierteFahrsteifen.iterator();
			while(it.hasNext())
			{
				if(!listePassivierteStreifen.contains(it.next()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Erstellt das Datum mit allen Referenzen auf den Fahrstreifen, die zu passivieren sind
	 * 
	 * @param listePassivierteStreifen
	 *            Liste der Fahrstreifen, die zu sperren sind
	 * @return eine Datum oder NULL
	 */
	private Data atgPassivierungFahrstreifenErzeugen(List<SystemObject> listePassivierteStreifen)
	{
		if(listePassivierteStreifen != null)
		{
			Data daten = m_connection.createData(m_dataModel.getAttributeGroup(m_atgVersand));

			// The array is reset to length 0 and then grows by one for each non-null entry. For
			// example, [A, null, B] gives length 2, with A at index 0 and B at index 1.
			daten.getItem("FahrStreifen").getArray("FahrStreifen").setLength(0);
			int index = 0;

			for(int i = 0; i < listePassivierteStreifen.size(); i++)
			{
				if(listePassivierteStreifen.get(i) != null)
				{
					daten.getItem("FahrStreifen").getArray("FahrStreifen").setLength(index + 1);
					daten.getItem("FahrStreifen").getArray("FahrStreifen").getReferenceValue(index).setSystemObject(listePassivierteStreifen.get(i));
					index++;
				}
			}
			return daten;
		}
		return null;
	}

	/**
	 * Meldet das uebergebene Objekt/Attributgruppe/Aspekt-Kombination fuer den Client an
	 * 
	 * @param sender
	 *            der Listener
	 * @param objekt
	 *            das zu registrierende Objekt
	 * @param name
	 *            Name der Attributgruppe
	 * @param aspekt
	 *            Name des Aspektes
	 * @return true bei erfolgter Anmeldung, sonst false
	 */
	private boolean quelleAnmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, String name, String aspekt)
	{
		boolean erfolg = false;

		m_debug.fine("QuelleAnmeldenObjekte " + name + " " + aspekt + " für " + objekt);
		try
		{
			AttributeGroup attributeGroup = m_dataModel.getAttributeGroup(name);
			Aspect aspect = m_dataModel.getAspect(aspekt);
			DataDescription beschreibung = new DataDescription(attributeGroup, aspect);
			// The sender registers as source for the plant object. If a registration already
			// exists, OneSubscriptionPerSendData is thrown and this method returns false.
			m_connection.subscribeSender(sender, objekt, beschreibung, SenderRole.source());
			erfolg = true;
		}
		catch(OneSubscriptionPerSendData e)
		{
			// langt ja durchaus, wenn es einen gibt
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}
		return erfolg;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface#dataRequest(de.aldenor.dav.daf.main.config.SystemObject,
	 *      de.aldenor.dav.daf.main.DataDescription, byte)
	 */
	@Override
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state)
	{
		// Wird nicht benutzt
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface#isRequestSupported(de.aldenor.dav.daf.main.config.SystemObject,
	 *      de.aldenor.dav.daf.main.DataDescription)
	 */
	@Override
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription)
	{
		// Wird nicht benutzt
		return false;
	}
}
