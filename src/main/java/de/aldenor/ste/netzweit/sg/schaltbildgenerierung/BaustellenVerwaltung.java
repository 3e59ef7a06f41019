/*
 * Keeps one BaustellenAuswertung per valid construction site found in the "Baustellen" sets of the
 * given networks, keyed by the site's pid. The constructor registers itself as change listener on
 * each set and then passes the set's current elements through update, so the initial fill and
 * later changes take the same path. A removed or invalid site has its evaluation disposed.
 */
package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.HashMap;

/**
 * Hält die Baustellen der Netze (Menge "Baustellen") mit ihren Auswertungen für die
 * Baustellenhinweise.
 */
public class BaustellenVerwaltung implements MutableSetChangeListener
{
	private ClientDavConnection m_connection;

	private HashMap<String, BaustellenAuswertung> m_baustellenAuswertung = new HashMap<String, BaustellenAuswertung>();

	public BaustellenVerwaltung(ClientDavConnection connection, String[] pids)
	{
		m_connection = connection;
		for(String pid : pids)
		{
			SystemObject netz = connection.getDataModel().getObject(pid);
			// Pids with no object in the data model are skipped without notice.
			if(netz == null) continue;
			MutableSet baustellen = ((ConfigurationObject) netz).getMutableSet("Baustellen");
			baustellen.addChangeListener(this);
			// The current elements are passed as additions with an empty removal array.
			update(baustellen, baustellen.getElements().toArray(new SystemObject[0]), new SystemObject[0]);
		}
	}

	/**
	 * @return die Auswertungen nach Pid der Baustelle, null ohne Baustelle
	 */
	public synchronized HashMap<String, BaustellenAuswertung> getBaustellen()
	{
		// Callers get a copy, so they can iterate while update changes the map; an empty map comes
		// back as null and must be checked.
		return m_baustellenAuswertung.size() > 0 ? new HashMap<String, BaustellenAuswertung>(m_baustellenAuswertung) : null;
	}

	/**
	 * Gültige Baustellen werden aufgenommen, ungültige und aus der Menge entfernte entfernt.
	 */
	public synchronized void update(MutableSet menge, SystemObject[] hinzugefuegt, SystemObject[] entfernt)
	{
		// Removals run before additions, so an object in both arrays ends up managed again if it
		// is still valid.
		for(SystemObject baustelle : entfernt)
		{
			entferne(baustelle);
		}
		for(SystemObject baustelle : hinzugefuegt)
		{
			verwalte((DynamicObject) baustelle);
		}
	}

	private void verwalte(DynamicObject baustelle)
	{
		if(baustelle.isValid())
		{
			// An already managed pid keeps its existing evaluation, so no second one is created.
			if(!m_baustellenAuswertung.containsKey(baustelle.getPid()))
			{
				m_baustellenAuswertung.put(baustelle.getPid(), new BaustellenAuswertung(m_connection, baustelle.getPid()));
			}
		}
		else
		{
			// An invalid object among the additions is dropped like a removed one.
			entferne(baustelle);
		}
	}

	private void entferne(SystemObject baustelle)
	{
		BaustellenAuswertung auswertung = m_baustellenAuswertung.remove(baustelle.getPid());
		// dispose runs only if the pid had an entry; unknown pids are ignored.
		if(auswertung != null) auswertung.dispose();
	}
}
