package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Globals Daten/zentrale Methoden
 * 
 * 
 */
public class TemporaereSeitenstreifenFreigabeGlobal extends TimerTask
{

	/** Debug-Logger */
	protected Debug m_debug = Debug.getLogger();

	/** Verbindung zum Datenverteiler */
	protected ClientDavInterface m_connection;

	/** Datenmodell */
	protected static DataModel m_dataModel;

	/**
	 * Konstruktor, legt globale Datenbereich an
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteier
	 */
	public TemporaereSeitenstreifenFreigabeGlobal(ClientDavInterface connection)
	{
		// With a null connection, m_connection stays null and the static m_dataModel keeps
		// whatever an earlier instance set, so the helpers below then fail on m_connection.
		if (connection != null)
		{
			// Logger initialisieren

			m_debug = Debug.getLogger();

			m_connection = connection;

			m_dataModel = m_connection.getDataModel();
		}
	}

	/**
	 * Does nothing in this class; scheduling an instance of this class on a Timer has no effect.
	 */
	@Override
	public void run()
	{
		
	}
	
	
	/**
	 * Meldet die Daten am DAV an, Empfänger
	 * 
	 * @param cri
	 *            Auftraggeber
	 * @param object
	 *            das Objekt
	 * @param attributgruppePid
	 *            Attributgruppen Pid
	 * @param aspektPid
	 *            Aspekt Pid
	 * 
	 * @return true, wenn alles ok ist, ansonsten false
	 */
	public boolean datenAnmeldenObjekt(ClientReceiverInterface cri, SystemObject object,
			String attributgruppePid, String aspektPid)
	{
		boolean erfolg = false;

		m_debug.fine("DatenAnmeldenObjekte " + attributgruppePid + " " + aspektPid + " für " + object);

		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppePid);
			Aspect asp = m_dataModel.getAspect(aspektPid);

			DataDescription dd = new DataDescription(atg, asp);

			// Empfänger anmelden
			m_connection.subscribeReceiver(cri, object, dd, ReceiveOptions.normal(), ReceiverRole.receiver());

			erfolg = true;
		}
		catch (DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht zum Empfang angemeldet " + e.getMessage());
		}

		return erfolg;
	}

	/**
	 * Meldet die Daten vom DAV ab
	 * 
	 * @param cri
	 *            Auftraggeber
	 * @param object
	 *            das Objekt
	 * @param attributgruppePid
	 *            Attributgruppen Pid
	 * @param aspektPid
	 *            Aspekt Pid
	 * 
	 * @return true, wenn alles ok ist, ansonsten false
	 */
	public boolean datenAbmeldenObjekt(ClientReceiverInterface cri, SystemObject object,
			String attributgruppePid, String aspektPid)
	{
		boolean erfolg = false;

		m_debug.fine("DatenAbmeldenObjekte " + attributgruppePid + " " + aspektPid + " für " + object);

		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppePid);
			Aspect asp = m_dataModel.getAspect(aspektPid);

			DataDescription dd = new DataDescription(atg, asp);

			// Empfänger abmelden
			m_connection.unsubscribeReceiver(cri, object, dd);

			erfolg = true;
		}
		catch (DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}

		return erfolg;
	}

	/**
	 * Meldet den Sender von den Daten ab
	 * 
	 * @param csi
	 *            Auftraggeber
	 * @param objektListe
	 *            die Objekte
	 * @param attributgruppePid
	 *            Attributgruppen Pid
	 * @param aspektPid
	 *            Aspekt Pid
	 */
	public void senderAbmeldenObjekte(ClientSenderInterface csi, List<SystemObject> objektListe,
			String attributgruppePid, String aspektPid)
	{

		m_debug.fine("SenderAbmeldenObjekte " + attributgruppePid + " " + aspektPid + " für " + objektListe);


		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppePid);
			Aspect asp = m_dataModel.getAspect(aspektPid);

			DataDescription dd = new DataDescription(atg, asp);

			// Unlike the single-object variant, this reports no result; errors are only logged.
			m_connection.unsubscribeSender(csi, objektListe, dd);
		}
		catch (DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}

	}
	
	/**
	 * Meldet den Sender von den Daten ab
	 * 
	 * @param csi
	 *            Auftraggeber
	 * @param objekt
	 *            das Objekt
	 * @param attributgruppePid
	 *            Attributgruppen Pid
	 * @param aspektPid
	 *            Aspekt Pid
	 * 
	 * @return true, wenn alles ok ist, ansonsten false
	 */
	public boolean senderAbmeldenObjekt(ClientSenderInterface csi, SystemObject objekt,
			String attributgruppePid, String aspektPid)
	{
		boolean erfolg = false;

		m_debug.fine("DatenAbmeldenObjekte " + attributgruppePid + " " + aspektPid + " fr " + objekt);

		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppePid);
			Aspect asp = m_dataModel.getAspect(aspektPid);

			DataDescription dd = new DataDescription(atg, asp);

			// Sender abmelden
			m_connection.unsubscribeSender(csi, objekt, dd);

			erfolg = true;
		}
		catch (DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}

		return erfolg;
	}

	/**
	 * Meldet den Sender der Daten an
	 * 
	 * @param csi
	 *            Auftraggeber
	 * @param objekt
	 *            das Objekt
	 * @param attributgruppePid
	 *            Attributgruppen Pid
	 * @param aspektPid
	 *            Aspekt Pid
	 * 
	 * @return true, wenn Sender erfolgreich angemeldet wurde, ansonsten false
	 */
	public boolean senderAnmeldenObjekt(ClientSenderInterface csi, SystemObject objekt,
			String attributgruppePid, String aspektPid)
	{
		boolean erfolg = false;

		m_debug.fine("DatenAbmeldenObjekte " + attributgruppePid + " " + aspektPid + " fr " + objekt);

		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppePid);
			Aspect asp = m_dataModel.getAspect(aspektPid);

			DataDescription dd = new DataDescription(atg, asp);

			// Sender role, unlike source in quelleAnmeldenObjekt: the data is meant for a drain.
			m_connection.subscribeSender(csi, objekt, dd, SenderRole.sender());

			erfolg = true;
		}
		catch (OneSubscriptionPerSendData e)
		{
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}

		return erfolg;
	}
	
	
	
	/**
	 * Meldet Quelle der Daten an
	 * 
	 * @param csi
	 *            Auftraggeber
	 * @param object
	 *            das Objekt
	 * @param attributgruppePid
	 *            Attributgruppen Pid
	 * @param aspektPid
	 *            Aspekt Pid
	 * 
	 * @return true, wenn Quelle erfolgreich angemeldet wurde, ansonsten false
	 */
	public boolean quelleAnmeldenObjekt(ClientSenderInterface csi, SystemObject object,
			String attributgruppePid, String aspektPid)
	{
		boolean erfolg = false;

		m_debug.fine("QuelleAnmeldenObjekte " + attributgruppePid + " " + aspektPid + " für " + object);

		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppePid);
			Aspect asp = m_dataModel.getAspect(aspektPid);

			DataDescription dd = new DataDescription(atg, asp);

			m_connection.subscribeSender(csi, object, dd, SenderRole.source());

			erfolg = true;
		}
		catch (OneSubscriptionPerSendData e)
		{
			m_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
		}

		return erfolg;
	}

	/**
	 * Meldet Senke der Daten an
	 * 
	 * @param cri
	 *            Auftraggeber
	 * @param object
	 *            das Objekt
	 * @param attributgruppePid
	 *            Attributgruppen Pid
	 * @param aspektPid
	 *            Aspekt Pid
	 * 
	 * @return true, wenn Senke erfolgreich angemeldet wurde, ansonsten false
	 */
	public boolean senkeAnmeldenObjekt(ClientReceiverInterface cri, SystemObject object,
			String attributgruppePid, String aspektPid)
	{
		boolean erfolg = false;

		m_debug.fine("SenkeAnmeldenObjekte " + attributgruppePid + " " + aspektPid + " für " + object);

		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppePid);
			Aspect asp = m_dataModel.getAspect(aspektPid);

			DataDescription dd = new DataDescription(atg, asp);

			m_connection.subscribeReceiver(cri, object, dd, ReceiveOptions.normal(), ReceiverRole.drain());

			erfolg = true;
		}
		catch (DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht als Senke angemeldet " + e.getMessage());
		}

		return erfolg;
	}

	/**
	 * Meldet Senke der Daten an
	 * 
	 * @param cri
	 *            Auftraggeber
	 * @param objekte
	 *            die Objekte
	 * @param attributgruppePid
	 *            Attributgruppen Pid
	 * @param aspektPid
	 *            Aspekt Pid
	 * 
	 * @return true, wenn Senke erfolgreich angemeldet wurde, ansonsten false
	 */
	public boolean senkeAnmeldenObjekte(ClientReceiverInterface cri, List<SystemObject> objekte,
			String attributgruppePid, String aspektPid)
	{
		boolean erfolg = false;

		m_debug.fine("SenkeAnmeldenObjekte " + attributgruppePid + " " + aspektPid + " für " + objekte);

		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(attributgruppePid);
			Aspect asp = m_dataModel.getAspect(aspektPid);

			DataDescription dd = new DataDescription(atg, asp);

			m_connection.subscribeReceiver(cri, objekte, dd, ReceiveOptions.normal(), ReceiverRole.drain());

			erfolg = true;
		}
		catch (DataNotSubscribedException e)
		{
			m_debug.error("Daten nicht als Senke angemeldet " + e.getMessage());
		}

		return erfolg;
	}

	/**
	 * Bestimmt die Objekte aus objekte, die nicht in angemeldet enthalten sind
	 * 
	 * @param angemeldet
	 * @param objekte
	 * @return
	 */
	public List<SystemObject> ObjekteAbmeldenBestimmen(List<SystemObject> angemeldet, List<SystemObject> objekte)
	{
		// Returns objekte minus angemeldet, in the order of objekte and keeping duplicates. For
		// example, angemeldet [A, B] and objekte [B, C, C] give [C, C]. Comparison uses equals,
		// with one contains() per element.
		List<SystemObject> ergebnis = new ArrayList<SystemObject>();

		for (int i = 0; i < objekte.size(); i++)
		{
			SystemObject obj = objekte.get(i);
			if (!angemeldet.contains(obj))
			{
				ergebnis.add(obj);
			}
		}

		return ergebnis;
	}

	/**
	 * Bestimmt die Anzeigen eines Querschnittes
	 * 
	 * @param pid
	 *            des Querschnittes
	 * @return
	 */
	public List<SystemObject> bestimmeAnzeigenAq(String pid)
	{
		List<SystemObject> anzeigen = new ArrayList<SystemObject>();
		SystemObject vzAktuell = null;
		// The cast throws ClassCastException if the pid names a non-configuration object. A
		// missing object, data record or referenced object gives an empty list, never null.
		ConfigurationObject obj = (ConfigurationObject)m_dataModel.getObject(pid);
		if (obj != null)
		{
			Data daten = obj.getConfigurationData(m_dataModel.getAttributeGroup("atg.sbaAnzeigeQuerschnitt"));
			if (daten != null)
			{
				// The reference is read as text and resolved again through the data model by that
				// text.
				String pidAktuellerVz = daten.getReferenceValue("AnzeigeQuerschnitt").getValueText();
				vzAktuell = m_dataModel.getObject(pidAktuellerVz);
				if (vzAktuell != null)
				{
					ConfigurationObject vz = (ConfigurationObject)vzAktuell;
					List anzeigeList = vz.getNonMutableSet("Anzeigen").getElements();
					for (SystemObject sysobj : (List<SystemObject>)anzeigeList)
					{
						anzeigen.add(sysobj);
					}
				}

			}

		}

		return anzeigen;
	}

	/**
	 * Füllt die Objekt-Liste mit den angegebenen Objekten bzw. den Objekten der angegebenen Konfigurationsbereiche
	 * 
	 * @param dataModel
	 *            Datenmodell
	 * @param requestedType
	 *            Typ-Pid der gilt
	 * @param requestedObjects
	 *            Vom Benutzer angefragte Argumente
	 * @param objectList
	 *            Objekt-Liste die gefuellt werden soll
	 * @throws ConfigurationException
	 */
	public void objektListeErstellen(DataModel dataModel, String requestedType, String requestedObjects,
			List<SystemObject> objectList) throws ConfigurationException
	{
		// An unknown type throws before objectList is touched. A null requestedObjects throws
		// NullPointerException below.
		if (dataModel.getType(requestedType) == null)
		{
			throw new ConfigurationException("Gesuchter Objekttyp nicht vorhanden " + requestedType);
		}

		// Wenn gar kein Bereich angegeben wurde, einfach alle nehmen
		String[] argumente = null;
		List<SystemObject> objects = null;

		// An empty argument means all configuration areas. Otherwise the argument is split at ':',
		// so "kb.a:mq.b" gives two pids.
		if (requestedObjects.length() == 0)
		{
			m_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
			List<SystemObject> confBereiche = dataModel.getType("typ.konfigurationsBereich").getElements();

			argumente = new String[confBereiche.size()];
			for (int i = 0; i < confBereiche.size(); i++)
			{
				argumente[i] = ((ConfigurationObject)confBereiche.get(i)).getPid();
			}
		}

		// Argument vorhanden?
		if (requestedObjects.length() != 0)
		{
			m_debug.config("Argument '" + requestedObjects + " wird verwendet.");

			// Mehrere uebergeben?
			argumente = requestedObjects.split(":");
		}

		if (argumente != null)
		{
			// Fuer alle pid-Argumente pruefen, ob die gefunden werden:
			for (int i = 0; i < argumente.length; i++)
			{
				// Pids not found in the configuration are logged and skipped, not treated as
				// errors.
				SystemObject obj = dataModel.getObject(argumente[i]);
				if (obj != null)
				{
					// Gefunden, jetzt ueberpruefen, ob die dem gewuenschtem Objekt entsprechen.

					// Einzeln nach dem gegebenen Typ
					if (obj.isOfType(requestedType))
					{
						// Einzeln gefunden => kann MessQuerschnitt sein
						m_debug.finer("Einzelobjekt gefunden " + obj.getPid());

						// MessQuerschnitt in Liste einfuegen, falls die noch nicht vorhanden ist
						if (!objectList.contains(obj))
						{
							objectList.add(obj);
							m_debug.finest("MessQuerschnitt in Liste eingefügt " + obj.getPid());
						}
						else
						{
							m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + obj.getPid());
						}
					}
					else if (obj.isOfType("typ.konfigurationsBereich"))
					{
						// Nach dem gegebenem Konfigurationsbereich:
						m_debug.finer("Konfigurationsbereich gefunden " + obj.getPid());

						// All elements of the type are fetched once, and only if a configuration
						// area argument occurs.
						if (objects == null)
						{
							objects = dataModel.getType(requestedType).getElements();
						}

						// Ueber alle Objekte des gewünschten Types, und dann bei passendem Konfigurationsbereich in die Liste einfuegen:
						for (int j = 0; j < objects.size(); j++)
						{
							SystemObject addObj = objects.get(j);
							if (addObj.getConfigurationArea().equals(obj))
							{
								// MessQuerschnitt in Liste einfuegen, falls die noch nicht vorhanden ist
								if (!objectList.contains(addObj))
								{
									objectList.add(addObj);
									m_debug.finest("MessQuerschnitt in Liste eingefügt " + addObj.getPid() + " "
											+ addObj.getConfigurationArea().getPid());
								}
								else
								{
									m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + addObj.getPid());
								}
							}
						}
					}
					else
					{
						// unerwartetes Objekt gefunden.
						m_debug.error("Falscher Typ gefunden " + obj.getPid() + " " + obj.getType().getPid());
					}

				}
				else
				{
					// Angegebenes Objekt nicht vorhanden
					m_debug.config("Objekt nicht in Konfiguration " + argumente[i]);
				}
			}
		}
	}	

}
