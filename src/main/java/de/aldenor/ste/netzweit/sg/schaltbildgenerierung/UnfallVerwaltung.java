package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Watches the "Unfälle" set of each given net and keeps one UnfallAuswertung per valid accident,
 * keyed by pid.
 */
public class UnfallVerwaltung implements ClientReceiverInterface, MutableSetChangeListener
{
	/**
	 * Static, so every new instance replaces the connection and data model used by all instances.
	 */
	private static ClientDavConnection m_connection;
	private static DataModel m_dataModel;

	//Liste mit zu überwachenden Unfällen
	private List<DynamicObject> m_listeUnfall = new ArrayList<DynamicObject>();

	private Vector<ConfigurationObject> m_verkehrsModellNetz = new Vector<ConfigurationObject>();
	
	private HashMap <String, UnfallAuswertung> m_unfallAuswertung = new HashMap<String, UnfallAuswertung>();
	
	
	/**
	 * Meldet sich an den Unfall-Mengen der angegebenen Netze an.
	 */
	public UnfallVerwaltung(ClientDavConnection connection, String [] pids)
	{
		m_connection = connection;
	    m_dataModel = m_connection.getDataModel();
		
		for(int pidCnt = 0; pidCnt < pids.length; pidCnt++)
		{
			
			// Objekte mit Pid des Knoten / Netz
			if (m_dataModel.getObject(pids[pidCnt]) != null) 
			{
				// Pids that resolve to no object are skipped. Any other object must be a
				// ConfigurationObject or the cast throws.
				ConfigurationObject VerkehrsNetzKnoten = (ConfigurationObject) m_dataModel.getObject(pids[pidCnt]);
				
				m_verkehrsModellNetz.add(VerkehrsNetzKnoten);
				
				MutableSet unfalSet = VerkehrsNetzKnoten.getMutableSet("Unfälle");
				// The listener is registered before the existing elements are processed. An
				// accident reported both ways is added only once because of the contains check.
				unfalSet.addChangeListener(this);
				
				//Einen manuellen Update erzeugen
				this.update(unfalSet, unfalSet.getElements().toArray(new SystemObject[0]), new SystemObject[]{});
				 
			}
			
		}
		
	}
	
		

	/**
	 * Liefert eine HashMap mit den vorhandenen Unfallobjekten.
	 * @return null wenn keine vorhanden
	 */
	public synchronized HashMap getUnfall()
	{
		// Returns a copy of the internal map, and null when it is empty, so callers must
		// check for null.
		if (m_unfallAuswertung.size() > 0)
		{
			return new HashMap<String, UnfallAuswertung>(m_unfallAuswertung);
		}

		return null;
	}
		
	
	/**
	 * Methode die die verwalteten Unfallmeldungen verwaltet.
	 * @param unfall der zu verwaltende Unfall.
	 */
	private void unfallListeVerwalten(DynamicObject unfall)
	{
		if (unfall == null)return;
		
		// Only valid objects are added, and only invalid ones are disposed here. Objects that leave
		// the set are disposed by the set change handling.
		if (unfall.isValid())
		{
			//neuer Unfall -> zur Liste hinzufügen
			if (!m_listeUnfall.contains(unfall))
			{
				m_listeUnfall.add(unfall);
				m_unfallAuswertung.put(unfall.getPid(), new UnfallAuswertung(m_connection, unfall.getPid()));					
			}			
		}
		else
		{
			//Unfallmeldung existiert nicht mehr
			unfallEntfernen(unfall);
		}
	}

	/**
	 * Entfernt einen Unfall aus der Liste und gibt seine Auswertung frei.
	 * @param unfall der zu entfernende Unfall.
	 */
	private void unfallEntfernen(SystemObject unfall)
	{
		m_listeUnfall.remove(unfall);
		UnfallAuswertung auswertung = m_unfallAuswertung.remove(unfall.getPid());
		if (auswertung != null) auswertung.dispose();
	}

	
	
	/**
	 * Wird bei neuen Eingangsdaten aufgerufen
	 *
	 * @param results Neue Daten
	 */
	public void update(ResultData[] results)
	{
		
		for(int i = 0; i < results.length; i++)
		{
			ResultData resultUnfall = results[i];
		}
	}



	/**
	 * Wird aufgerufen, wenn Objekte in die Objektmenge aufgenommen oder aus ihr entfernt wurden.
	 *
	 * @param mutableSet Objektmenge, die dieser Listener abonniert hat
	 * @param ein        Neue Systemobjekte
	 * @param aus        Nicht mehr in der Objektmenge enthaltene Systemobjekte
	 */
	public synchronized void update(MutableSet mutableSet, SystemObject[] ein, SystemObject[] aus)
	{
		// Removals are processed before additions.
		for(int i = 0; i < aus.length; i++)
		{
			if (aus[i] != null) unfallEntfernen(aus[i]);
		}

		for(int i = 0; i < ein.length; i++)
		{
			unfallListeVerwalten((DynamicObject) ein[i]);			
		}
	}

		
}
