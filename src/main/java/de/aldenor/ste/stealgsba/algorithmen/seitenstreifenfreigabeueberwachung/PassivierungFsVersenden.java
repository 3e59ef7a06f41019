package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabeueberwachung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFs;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uebernimmt das Versenden der Passivierung der Fahrstreifen (typ.fahrstreifen). Fuer jeden Fahstreifen wird die
 * entsprechende Klasse fuer die Versendung angelegt
 * 
 */
public class PassivierungFsVersenden
{
	/**
	 * Interface zum Debuggen
	 */
	private static Debug m_debug = Debug.getLogger();

	/**
	 * Verbindung zum Datenverteiler
	 */
	private static ClientDavConnection m_connection;

	/**
	 * Datenmodell
	 */
	private static DataModel m_dataModel;

	/**
	 * Hash mit allen Objekten fuer die Passivierung eines Fahrstreifen
	 */
	private HashMap<SystemObject, PassivierungFs> m_passivierungFs;

	/**
	 * Liste mit SystemObjekten fuer die Fahrstreifen, die im letzten Durchlauf bearbeitet wurden. Hier verbirgt sich
	 * auch der Index fuer die Liste m_passivierungFs
	 */
	private List<SystemObject> m_fsBearbeitungAktuell;

	/**
	 * State values passed to setPassivierung: -1 means no data, 0 means not passivated, 1 means
	 * passivated.
	 */
	private static final int m_keineDaten = -1;
	private static final int m_nichtPassiviert = 0;
	private static final int m_passiviert = 1;

	/**
	 * Konstruktor
	 * 
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 */
	public PassivierungFsVersenden(ClientDavInterface connection)
	{
		m_debug = Debug.getLogger();
		m_connection = (ClientDavConnection) connection;
		m_dataModel = m_connection.getDataModel();
		m_passivierungFs = new HashMap<SystemObject, PassivierungFs>();
		m_fsBearbeitungAktuell = new ArrayList<SystemObject>();

		// An error is only printed. Objects created before the failure stay in the map. If the
		// type is missing, the map stays empty and every send does nothing.
		try
		{
			erstelleObjektePassivierungFs();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Erstellt eine Liste mit allen Fahrstreifen, die vom Typ typ.fahrstreiben sind. Fuer die Verwaltung der
	 * Passivierung wird fuer jeden Fahrstreifen eine Klasse angelegt. Diese Klasse uebernimmt die Anmeldung beim DAV.
	 * Der Index in der Liste ist das SystemObject des Fahrstreifen
	 * 
	 * @throws Exception
	 *             Exception trotz aller Vorkehrungen
	 */
	private void erstelleObjektePassivierungFs() throws Exception
	{
		SystemObjectType typFahrStreifen = m_dataModel.getType("typ.fahrStreifen");
		if(typFahrStreifen == null)
		{
			System.out.println("Fehler bei Ausführung: Typ 'typ.sswSbaAnzeigeQuerschnitt' nicht gefunden");
			throw new Exception("Typ nicht gefunden");
		}

		List<SystemObject> listeFahrstreifen = typFahrStreifen.getObjects();
		if(listeFahrstreifen == null)
		{
			System.out.println("Fehler bei Ausführung: keine Elemente vom Typ 'typ.sswSbaAnzeigeQuerschnitt' vorhanden");
			throw new Exception("Keine Elemente gefunden");
		}

		for(int i = 0; i < listeFahrstreifen.size(); i++)
		{
			SystemObject objektFahrstreifen = listeFahrstreifen.get(i);
			// Creates one handler per lane, keyed by its SystemObject. Lanes not created here are
			// ignored in versendePassivierungFs.
			PassivierungFs passivierungFahrstreifen = new PassivierungFs(m_connection, objektFahrstreifen);

			// SystemObject wird als key verwendet, um die Passivierung eines Fahstreifens zu harndeln
			m_passivierungFs.put(objektFahrstreifen, passivierungFahrstreifen);
		}
	}

	/**
	 * Versendet die Passivierung der uebergebenen Fahrstreifen und beendet sie fuer alle vorher bearbeiteten,
	 * die nicht mehr enthalten sind
	 * 
	 * @param passivierteFs
	 *            Liste mit Systemobjekten, die zu passivieren sind
	 * @param nichtPassivierteFs
	 *            Liste mit Systemobjekten, die nicht zu passivieren sind
	 */
	public void versendePassivierungFs(List<SystemObject> passivierteFs, List<SystemObject> nichtPassivierteFs)
	{
		List<SystemObject> listePassivierteFahrstreifen = new ArrayList<SystemObject>();

		// Ermittle die neue Liste mit den zu passivierenden und nicht zu
		// passivierenden Fahrstreifen
		if(passivierteFs != null && !passivierteFs.isEmpty())
		{
			for(int i = 0; i < passivierteFs.size(); i++)
			{
				SystemObject objektFahrstreifen = passivierteFs.get(i);
				PassivierungFs fahrstreifen = m_passivierungFs.get(objektFahrstreifen);
				if(fahrstreifen != null)
				{
					if(!listePassivierteFahrstreifen.contains(objektFahrstreifen))
					{
						listePassivierteFahrstreifen.add(objektFahrstreifen);
					}
					// The handler registers again before each send, even if it is already
					// registered.
					fahrstreifen.datenAmDavAnmelden();
					fahrstreifen.setPassivierung(m_passiviert);
					fahrstreifen.sendePassivierungToDav();
				}
			}
		}

		if(nichtPassivierteFs != null && !nichtPassivierteFs.isEmpty())
		{
			for(int i = 0; i < nichtPassivierteFs.size(); i++)
			{
				SystemObject objektFahrstreifen = nichtPassivierteFs.get(i);
				PassivierungFs fahrstreifen = m_passivierungFs.get(objektFahrstreifen);
				if(fahrstreifen != null)
				{
					if(!listePassivierteFahrstreifen.contains(objektFahrstreifen))
					{
						listePassivierteFahrstreifen.add(objektFahrstreifen);
					}
					fahrstreifen.datenAmDavAnmelden();
					fahrstreifen.setPassivierung(m_nichtPassiviert);
					fahrstreifen.sendePassivierungToDav();
				}
			}
		}

		// Bei allen Fahrstreifen, die bisher bearbeitet wurden, muss die Passivierung beendet werden
		if(m_fsBearbeitungAktuell != null && !m_fsBearbeitungAktuell.isEmpty())
		{
			for(int i = 0; i < m_fsBearbeitungAktuell.size(); i++)
			{
				SystemObject objektFahrstreifen = m_fsBearbeitungAktuell.get(i);
				if(!listePassivierteFahrstreifen.contains(objektFahrstreifen))
				{
					PassivierungFs fahrstreifen = m_passivierungFs.get(objektFahrstreifen);
					if(fahrstreifen != null)
					{
						fahrstreifen.datenAmDavAbmelden();
						fahrstreifen.setPassivierung(m_keineDaten);
					}
				}
			}
		}
		// Holds exactly the lanes of this call for the next comparison.
		m_fsBearbeitungAktuell.clear();
		m_fsBearbeitungAktuell.addAll(listePassivierteFahrstreifen);
	}
}
