/*
 * Builds the list of lanes to be deactivated from closure displays. At construction every
 * configured object of type typ.sswSbaAnzeige is read for the display it references and its lane
 * references; only displays whose Anzeige reports a lane closure are subscribed, get this object
 * as listener and are kept in m_mapAnzeigen. On each neueDatenErhalten callback the lanes of all
 * displays that currently report isAnzeigeGesperrt are merged without duplicates and stored in the
 * PassivierungFahrstreifen. The rebuild and getPassivierungFahrstreifen share the m_objekt lock.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabeueberwachung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.stealgsba.algorithmen.lib.Anzeige;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUpdateNeuedaten;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassivierungFahrstreifenSperrung implements IUpdateNeuedaten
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

	/** Liste mit den zu beobachtenden Anzeigen */
	private Map<String, Anzeige> m_mapAnzeigen = Collections.synchronizedMap(new HashMap<String, Anzeige>());

	/** Liste mit den zu passivierenden Fahrstreifen */
	private PassivierungFahrstreifen m_passivierungFahrstreifen;

	/**
	 * Lock shared by the list rebuild and the getter, so a reader waits until a running rebuild
	 * has stored its list.
	 */
	private Object m_objekt;

	/**
	 * Konstruktor
	 *
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param objektAnlage
	 *            die Anlage
	 */
	public PassivierungFahrstreifenSperrung(ClientDavConnection connection, SystemObject objektAnlage)
	{
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();

		m_objekt = new Object();

		m_objektAnlage = objektAnlage;
		m_passivierungFahrstreifen = new PassivierungFahrstreifen();

		// Discovery runs inside the constructor, so callbacks may arrive as soon as the first
		// display is subscribed.
		ermittleAnzeigenMitSpursperrung();
	}

	/**
	 * Ermittelt alle Anzeigen, die eine Spursperrung erzeugen
	 */
	private void ermittleAnzeigenMitSpursperrung()
	{
		SystemObjectType typSspSbaAnzeigen = m_dataModel.getType("typ.sswSbaAnzeige");

		List<SystemObject> listeAnzeigen = typSspSbaAnzeigen.getElements();

		if(listeAnzeigen != null)
		{
			for(int i = 0; i < listeAnzeigen.size(); i++)
			{
				SystemObject objektAnzeige = listeAnzeigen.get(i);
				// The cast assumes every element of the type is a ConfigurationObject; any other
				// object throws ClassCastException and ends the constructor.
				ConfigurationObject obj = (ConfigurationObject) objektAnzeige;
				Data d = obj.getConfigurationData(m_dataModel.getAttributeGroup("atg.sswSbaAnzeige"));
				// Objects without this configuration data are skipped entirely.
				if(d != null)
				{
					SystemObject anzeige = d.getReferenceValue("Anzeige").getSystemObject();
					List<SystemObject> listeFahrstreifen = new ArrayList<SystemObject>();
					// An empty Fahrstreifen array leaves the lane list empty, so such a display is
					// still watched but adds no lanes.
					if(d.getArray("Fahrstreifen").getLength() > 0)
					{
						for(int j = 0; j < d.getArray("Fahrstreifen").getLength(); j++)
						{
							listeFahrstreifen.add(d.getArray("Fahrstreifen").getReferenceValue(j).getSystemObject());
						}
					}

					Anzeige m_anzeige = new Anzeige(anzeige, m_connection);
					if(m_anzeige != null)
					{
						// Displays without a lane closure are neither subscribed nor stored, so
						// they never add lanes.
						if(m_anzeige.isSpurSperrungVorhanden())
						{
							m_anzeige.setFahrstreifen(listeFahrstreifen);

							// Fuer jede Anzeige, die eine Spursperrung erzeugt,
							// sind einem Update-Mechanismus zu registrieren
							m_anzeige.datenDavAnmelden();
							m_anzeige.addListener(this);
							// Keyed by display PID, so a later configuration object naming the
							// same display replaces the earlier map entry.
							m_mapAnzeigen.put(anzeige.getPid(), m_anzeige);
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
		if(m_mapAnzeigen != null)
		{
			synchronized (m_objekt)
			{
				List<SystemObject> listeFahrstreifen = new ArrayList<SystemObject>();

				// Keys are copied to an array first; a key removed meanwhile yields null from get,
				// which is why the null check below exists.
				Object[] mapKeys = m_mapAnzeigen.keySet().toArray();

				if(mapKeys != null)
				{
					for(Object key : mapKeys)
					{
						Anzeige anzeige = m_mapAnzeigen.get(key);
						if(anzeige != null)
						{
							List<SystemObject> listeSpuren = anzeige.getFahrstreifen();

							if(anzeige.isAnzeigeGesperrt() && listeSpuren != null)
							{
								for(int i = 0; i < listeSpuren.size(); i++)
								{
									// Keeps each lane once even when several displays list it,
									// e.g. gesperrt displays with [L1, L2] and [L2, L3] give [L1,
									// L2, L3].
									if(!listeFahrstreifen.contains(listeSpuren.get(i)))
									{
										listeFahrstreifen.add(listeSpuren.get(i));
									}
								}
							}
						}
					}
				}
				// Set on every rebuild, even when empty, so lanes drop out as soon as no gesperrt
				// display lists them.
				m_passivierungFahrstreifen.setFahrStreifen(listeFahrstreifen);
			}
		}
	}

	/**
	 * informiert ueber das Eintreffen neuer Daten
	 */
	@Override
	public void neueDatenErhalten()
	{
		// Every notification recomputes the whole list from the current display states.
		aktualisiereListePassivierteFahrstreifen();
	}

	/**
	 * Liefert die PassivierungFahrstreifen
	 * 
	 * @return PassivierungFahrstreifen
	 */
	public PassivierungFahrstreifen getPassivierungFahrstreifen()
	{
		// Always returns the same object; its content is what the last rebuild passed to
		// setFahrStreifen.
		synchronized (m_objekt)
		{
			return m_passivierungFahrstreifen;
		}
	}

}
