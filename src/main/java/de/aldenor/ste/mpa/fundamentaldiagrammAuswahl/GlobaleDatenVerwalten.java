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

/**
 * Verbindet sich mit dem Globalen Objekt um empfange Parameter Verkehrsmodell Global und Bedingung Fundamentaldiagramm zu verarbeiten
 * 
 */

public class GlobaleDatenVerwalten implements ClientReceiverInterface
{
	/**
	 * Debug Logger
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
	 * NbaGlobal Systemobjekt
	 */
	private SystemObject m_objekt;

	/**
	 * Parameter Verkehrsmodell Global ResultData
	 */
	private static ResultData m_parameterVerkehrsmodellGlobal;

	/**
	 * Parameter Bedingung Fundamentaldiagramm ResultData
	 */
	private static ResultData m_parameterBedingungFundamental;

	/**
	 * Flag, ob Parameter Verkehrsmodell Global initialisiert ist
	 */
	private boolean m_flagParameterVerkehrsmodellGlobal = false;

	/**
	 * Flag, ob Parameter Bedingung Fundamentaldiagramm empfangen wurden
	 */
	private boolean m_flagParameterBedingungFundamental = false;

	/**
	 * Lock um caller zu informieren das Daten empfangen wurden
	 */
	protected Object m_lock;

	/**
	 * Speichert ATGs und ASPs
	 */
	private final String[][] m_atgAspEmpfangen = {{"atg.nbaParameterVerkehrsmodellGlobal", "asp.parameterSoll"},
			{"atg.nbaBedingungFundamental", "asp.parameterSoll"}};

	/**
	 * Konstruktor
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteier
	 * @param objekt
	 *            Nba Global Systemobjekt
	 */
	public GlobaleDatenVerwalten(ClientDavConnection connection, SystemObject objekt)
	{
		// The lock is created before the subscriptions below, because update() may run as soon as
		// a subscription exists and synchronizes on it.
		m_lock = new Object();
		// These fields are static, so every instance shares them and the last constructed instance
		// sets the connection and data model for all.
		m_debug = Debug.getLogger();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_objekt = objekt;
		// Both subscriptions ignore the return value; a failed subscription is only logged, and
		// the matching waits then run into their timeout.
		empfängerAnmeldenObjekt(this, m_objekt, m_atgAspEmpfangen[0][0], m_atgAspEmpfangen[0][1]);
		empfängerAnmeldenObjekt(this, m_objekt, m_atgAspEmpfangen[1][0], m_atgAspEmpfangen[1][1]);
	}

	/**
	 * Anmelden zum empfangen von Daten
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface anmelder, SystemObject anmeldeObjekt, String matName, String aspName)
	{
		boolean result = false;
		m_debug.fine("DatenAnmeldenObjekt " + matName + " " + aspName + " für " + anmeldeObjekt);
		try
		{
			AttributeGroup atg = m_dataModel.getAttributeGroup(matName);
			Aspect asp = m_dataModel.getAspect(aspName);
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
	 * Update-Methode bei neuen Parameterdaten
	 */
	public void update(ResultData[] resultDaten)
	{
		for(int n = 0; n < resultDaten.length; ++n)
		{
			ResultData parameterDaten = resultDaten[n];

			// The attribute group is looked up by its pid on every call and compared with the one
			// in the received record.
			if(parameterDaten.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_atgAspEmpfangen[0][0])))
			{
				// The record is stored even when it carries no data, and it goes into a static
				// field, so the static getter returns the latest record from any instance.
				m_parameterVerkehrsmodellGlobal = parameterDaten;
				m_flagParameterVerkehrsmodellGlobal = true;
			}

			if(parameterDaten.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_atgAspEmpfangen[1][0])))
			{
				m_parameterBedingungFundamental = parameterDaten;
				// The flag is set even for a record without data, so a waiting caller is released
				// by an empty record as well.
				synchronized(m_lock)
				{
					// Daten sind erhalten
					m_flagParameterBedingungFundamental = true;
					m_lock.notifyAll();
				}
			}
		}
	}

	public boolean isParameterGlobalInitialisiert()
	{
		return m_flagParameterVerkehrsmodellGlobal;
	}

	/**
	 * Wartet auf den Empfang der Bedingungsdaten (höchstens 10 Sekunden).
	 * 
	 * @return true wenn Daten in ReceiverZeitspanne eintrafen, sonst false
	 * @throws Exception
	 *             bei Abbruch
	 */
	public boolean isParameterBedingungInitialisiert() throws Exception
	{
		// Auf Daten warten
		synchronized(m_lock)
		{
			// This waits once for at most 10000 ms (10 s). Once the flag is true it stays true, so
			// later calls return at once.
			if(m_flagParameterBedingungFundamental == false)
			{
			    // An interruption of wait() leaves the method as an exception.
			    m_lock.wait(10000);
			}
		}

		// Ergebnis melden
		if(m_flagParameterBedingungFundamental)
		{
			return true;
		}
		else
		{
		    System.out.println("GlobaleDatenVerwalten -> Timeout Datenempfang abgelaufen! Keine Daten erhalten");
			return false;
		}
	}

	/**
	 * Echtzeitdatensatz Parameter Verkehrsmodell Global
	 * 
	 * @return Echtzeitdatensatz Parameter Verkehrsmodell Global
	 */
	public static ResultData getParameterVerkehrsmodellGlobal()
	{
		return m_parameterVerkehrsmodellGlobal;
	}

	public static ResultData getParameterBedingungFundamental()
	{
		return m_parameterBedingungFundamental;
	}

	/**
	 * Methode um Liste von parametrierten Umfeldern f"r einen gegebenen Ereignistyp und Messquerschnitt zu erhalten.
	 * 
	 * Es werden NUR diejenigen Umfelder gesucht, welche in den Bedingungen vorkommen. Als erstes wird nach spezifische Umfeldern gesucht welche den Ereignistyp UND
	 * den spezifischen Mq enthalten. Sollte keine Umfelder gefunden werden wird anschließen nach allgemeine Umfelder gesucht welche nur den Ereignistyp enthalten.
	 * 
	 * @param ereignistyp
	 *            um Umfeldlisten zu vergleichen
	 * @param messquerschnitt
	 *            um spezifische MessquerschnittUmfelder zu vergleichen. Falls dieser Punkt null ist wird bei allgemeine Umfelder gesucht
	 * @return Liste mit parametrierten Umfeldern f"r einen gegebenen Ereignistyp und ev. Messquerschnitt
	 */
	public List<String> getUmfeldReferenzList(String ereignistyp, String messquerschnitt)
	{
		// The result is never null. When nothing is found, it is an empty list.
		List<String> referenzen = new ArrayList<String>();

		boolean bedingungUmfeldAllgemein = true;

		// Versuche die spezifische UmfeldMq abzudecken
		if(messquerschnitt != null && messquerschnitt.length() > 0)
		{
			bedingungUmfeldAllgemein = false;
		}
		if(m_parameterBedingungFundamental != null)
		{
			Data parameterBedingungFundamental = m_parameterBedingungFundamental.getData();
			if(parameterBedingungFundamental != null)
			{
				if(bedingungUmfeldAllgemein == false)
				{
					// A matching BedingungMq entry only enables the search. The whole Bedingung
					// array is then scanned, not entries tied to that Mq. If several entries
					// match, the scan repeats.
					for(int idx = 0; idx < parameterBedingungFundamental.getArray("BedingungMq").getLength(); idx++)
					{
						Data bedingungMq = parameterBedingungFundamental.getArray("BedingungMq").getItem(idx);
						// Vergleich MessQuerschnittReferenzen
						if(bedingungMq.getReferenceValue("MessQuerschnittReferenz").getValueText().equals(messquerschnitt))
						{
							for(int idxUmfeld = 0; idxUmfeld < parameterBedingungFundamental.getArray("Bedingung").getLength(); idxUmfeld++)
							{
								Data bedingungArray = parameterBedingungFundamental.getArray("Bedingung").getItem(idxUmfeld);
								// Vergleich EreignisReferenzen
								if(bedingungArray.getReferenceValue("EreignisReferenz").getValueText().equals(ereignistyp))
								{
									// contains() keeps each UmfeldReferenz once and in first-seen
									// order. For example, entries A/ev1, B/ev1, A/ev1 give [A, B]
									// for ev1.
									if(referenzen.contains(bedingungArray.getReferenceValue("UmfeldReferenz").getValueText()) == false)
									{
										referenzen.add(bedingungArray.getReferenceValue("UmfeldReferenz").getValueText());
									}
								}
							}
						}
					}
					// Versuche die allgemeine UmfeldMq abzudecken
					if(referenzen.isEmpty())
					{
						m_debug.fine("UmfeldMq -> spezifische UmfeldReferenz für MQ " + messquerschnitt + " und EreignisTyp " + ereignistyp + " nicht parametriert!");
					}
				}
				// The general search runs whenever the specific one found nothing, including when
				// no MQ was given.
				if(referenzen.isEmpty())
				{
					for(int idxUmfeld = 0; idxUmfeld < parameterBedingungFundamental.getArray("BedingungAllgemein").getLength(); idxUmfeld++)
					{
						Data bedingungArray = parameterBedingungFundamental.getArray("BedingungAllgemein").getItem(idxUmfeld);
						// Vergleich EreignisReferenzen
						if(bedingungArray.getReferenceValue("EreignisReferenz").getValueText().equals(ereignistyp))
						{
							if(referenzen.contains(bedingungArray.getReferenceValue("UmfeldReferenz").getValueText()) == false)
							{
								referenzen.add(bedingungArray.getReferenceValue("UmfeldReferenz").getValueText());
							}
						}
					}
					if(referenzen.isEmpty())
					{
						m_debug.fine("BedingungAllgemein -> UmfeldReferenz für EreignisTyp " + ereignistyp + " nicht parametriert!");
					}
				}
			}
		}
		// This is also reached when no Bedingung record has arrived or it has no data.
		if(referenzen.isEmpty())
		{
			m_debug.fine("BedingungUmfeld -> UmfeldReferenz für EreignisTyp " + ereignistyp + " nicht parametriert!");
		}

		return referenzen;
	}

}
