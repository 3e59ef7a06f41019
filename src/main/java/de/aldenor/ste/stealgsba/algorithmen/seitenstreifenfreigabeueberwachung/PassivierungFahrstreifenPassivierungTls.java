package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabeueberwachung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.stealgsba.algorithmen.lib.DeLve;
import de.aldenor.ste.stealgsba.algorithmen.lib.FahrStreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUpdateNeuedaten;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the lanes whose data source is a DeLve reported as passivated. It rebuilds that list in
 * m_passivierungFahrstreifen each time a DeLve reports new data.
 */
public class PassivierungFahrstreifenPassivierungTls implements IUpdateNeuedaten
{
	/**
	 * Interface zum Debuggen
	 */
	private static Debug m_debug = Debug.getLogger();

	/** die Verbindung zum Datenverteiler */
	private ClientDavConnection m_connection;

	/** das Datenmodell */
	private DataModel m_dataModel;

	/** Anlagenobjekt */
	private SystemObject m_objektAnlage;

	/** Liste mit den zu beobachtenden Fahrstreifen */
	private Map<String, FahrStreifen> m_mapFahrStreifen = Collections.synchronizedMap(new HashMap<String, FahrStreifen>());

	/**
	 * Liste der aktuellen DE-LVE, Key PID, Value DeLve
	 */
	private HashMap<String, DeLve> m_mapDeLve = new HashMap<String, DeLve>();

	/** Liste mit den zu passivierenden Fahrstreifen */
	private PassivierungFahrstreifen m_passivierungFahrstreifen;

	private Object m_objekt;

	/**
	 * Konstruktor
	 *
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param objektAnlage
	 *            die Anlage
	 */
	public PassivierungFahrstreifenPassivierungTls(ClientDavConnection connection, SystemObject objektAnlage)
	{
		// These fields must be set before ermittleFahrStreifen runs. It registers this object as a
		// listener, so an update can arrive before the constructor returns.
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_objekt = new Object();

		m_objektAnlage = objektAnlage;
		m_passivierungFahrstreifen = new PassivierungFahrstreifen();

		ermittleFahrStreifen();
	}

	/**
	 * Ermittelt alle Fahrsteifen am Netz mit ihrem Abbild in einem Tls
	 */
	private void ermittleFahrStreifen()
	{
		SystemObjectType typFahrStreifen = m_dataModel.getType("typ.fahrStreifen");

		List<SystemObject> listeFahrStreifen = typFahrStreifen.getElements();

		if(listeFahrStreifen != null)
		{
			for(int i = 0; i < listeFahrStreifen.size(); i++)
			{
				// Liste mit allen FahrStreifeb erzeugen und ueberwachen.
				SystemObject objektFahrStreifen = listeFahrStreifen.get(i);
				FahrStreifen fahrstreifen = new FahrStreifen(m_connection, objektFahrStreifen);
				// Every lane is kept, even one without a DeLve source, but only lanes with a DeLve
				// source can ever be passivated.
				m_mapFahrStreifen.put(objektFahrStreifen.getPid(), fahrstreifen);

				SystemObject fahrStreifenQuelle = fahrstreifen.getFahrStreifenQuelle();

				// Es darf nur eine DeLve in der Liste vorkommen
				if(fahrStreifenQuelle != null && fahrStreifenQuelle.isOfType("typ.deLve"))
				{
					DeLve deLveTls = new DeLve(m_connection, fahrStreifenQuelle);
					if(deLveTls != null)
					{
						deLveTls.datenDavAnmelden();
						deLveTls.addListener(this);
						// Lanes that share a source overwrite this entry, so the map holds the
						// DeLve created last for each source pid.
						synchronized (m_objekt)
						{
							m_mapDeLve.put(fahrStreifenQuelle.getPid(), deLveTls);
						}
					}
				}
			}
		}
	}

	/**
	 * Erstellt eine Liste mit allen Fahrsteifen, die zu passivieren sind
	 */
	private void aktualisiereListePassivierteFahrstreifen()
	{
		if(m_mapFahrStreifen != null)
		{
			synchronized (m_objekt)
			{
				List<SystemObject> listePassivierteFahrstreifen = new ArrayList<SystemObject>();

				// The keys are copied into an array so the loop runs on a fixed snapshot and does
				// not hold the lock of the synchronized map.
				Object[] mapKeys = m_mapFahrStreifen.keySet().toArray();

				if(mapKeys != null)
				{
					for(Object key : mapKeys)
					{
						FahrStreifen fahrStreifen = m_mapFahrStreifen.get(key);
						if(fahrStreifen != null)
						{
							SystemObject quelle = fahrStreifen.getFahrStreifenQuelle();
							if(quelle != null && quelle.isOfType("typ.deLve"))
							{
								DeLve deLveTls = m_mapDeLve.get(quelle.getPid());
								if(deLveTls != null)
								{
									if(deLveTls.isPassiviert())
									{
										if(!listePassivierteFahrstreifen.contains(fahrStreifen.getObjekt().getPid()))
										{
											listePassivierteFahrstreifen.add(fahrStreifen.getObjekt());
										}
									}
								}
							}
							
						}
					}
				}
				// The list is built from scratch on every update and replaces the previous one. It
				// is empty when no DeLve is passivated.
				m_passivierungFahrstreifen.setFahrStreifen(listePassivierteFahrstreifen);
			}
		}
	}

	/**
	 * informiert ueber das Eintreffen neuer Daten
	 */
	@Override
	public void neueDatenErhalten()
	{
		aktualisiereListePassivierteFahrstreifen();
	}

	/**
	 * Liefert die PassivierungFahrstreifen
	 * 
	 * @return PassivierungFahrstreifen
	 */
	public PassivierungFahrstreifen getPassivierungFahrstreifen()
	{
		// This returns the shared instance whose list each update replaces. It does not return a
		// copy.
		synchronized (m_objekt)
		{
			return m_passivierungFahrstreifen;
		}
	}

}
