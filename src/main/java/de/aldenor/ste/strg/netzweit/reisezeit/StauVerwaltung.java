/*
 * Tracks the jam objects held in the mutable set Staus of each configured network and runs one
 * StauAuswertung per valid jam. Jams enter through the set-change callback, which the constructor
 * also uses to load each set's current elements. They leave either through that callback or
 * through the invalidation listener, and both paths end in loescheStau, which disposes the
 * evaluation. m_listeStaus and m_stauAuswertung are changed together only inside the synchronized
 * methods stauListeVerwalten and loescheStau.
 */
package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.InvalidationListener;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class StauVerwaltung implements ClientReceiverInterface,
		MutableSetChangeListener {

	/**
	 * Static, so each new instance replaces the connection and data model used by all instances.
	 */
	private static ClientDavConnection m_connection;

	private static DataModel m_dataModel;

	private List<DynamicObject> m_listeStaus = new ArrayList<DynamicObject>();

	private Vector<ConfigurationObject> m_verkehrsModellNetz = new Vector<ConfigurationObject>();

	/**
	 * Evaluations keyed by jam pid, with one entry per jam in m_listeStaus.
	 */
	private HashMap<String, StauAuswertung> m_stauAuswertung = new HashMap<String, StauAuswertung>();

	/**
	 * Runs when a registered jam becomes invalid and removes it the same way as a removal from the
	 * set.
	 */
	private final InvalidationListener m_invalidationListener = new InvalidationListener() {
		public void invalidObject(DynamicObject stausystemobjekt) {
			loescheStau(stausystemobjekt);
		}
	};

	public StauVerwaltung(final ClientDavConnection connection,
			final String[] netze) {
		super();
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		MutableSet menge;
		ConfigurationObject so;

		for (int i = 0; i < netze.length; i++) {

			so = (ConfigurationObject) m_dataModel.getObject(netze[i]);

			if (so != null) {
				so = (ConfigurationObject) m_dataModel.getObject(netze[i]);
				m_verkehrsModellNetz.add(so);

				// The change listener is registered before the current elements are read. A jam
				// reported both ways is entered only once, because stauListeVerwalten skips jams
				// already in the list.
				menge = so.getMutableSet("Staus");
				menge.addChangeListener(this);

				SystemObject[] initStaus = menge.getElements()
						.toArray(new SystemObject[0]);
				// The existing jams go through the regular change path as additions, with nothing
				// removed.
				update(menge, initStaus, new SystemObject[0]);

			}

		}
	}

	/**
	 * Returns a copy of the internal map, or null when it is empty rather than an empty map.
	 */
	public synchronized HashMap getStaus() {

		if (m_stauAuswertung.size() > 0) {

			return new HashMap<String, StauAuswertung>(m_stauAuswertung);
		}

		return null;
	}

	
	public List<DynamicObject> getListeStaus() {

		// Returns a new list with the same elements, or null when no jam is tracked.
		List<DynamicObject> liste = new ArrayList<DynamicObject>();
		
		if (m_listeStaus.size() > 0) {
			for( int i = 0; i < m_listeStaus.size(); i++ )
			{
				liste.add(m_listeStaus.get(i));
			}
			return liste;
		}

		return null;
	}

	private synchronized void stauListeVerwalten(DynamicObject stau) {

		
		if( stau != null )
		{

			if (stau.isValid() == true) {
	
				// The contains check makes repeated additions of the same jam harmless: no second
				// invalidation listener and no second evaluation are created.
				if (!m_listeStaus.contains(stau)) {
					m_listeStaus.add(stau);
	
					stau.addListenerForInvalidation(m_invalidationListener);
					
					System.out.println("StauVerwaltung " + stau.getPid()+ " in Liste eingetragen" );
					m_stauAuswertung.put(stau.getPid(), new StauAuswertung(m_connection,stau.getPid()));
	
				}	
			}
			else
			{
				// An invalid jam is never added; if it was tracked before, it is removed here.
				loescheStau(stau);
			}
			
		}
	}
	
	private synchronized void loescheStau(DynamicObject stau)
	{
		// The invalidation listener is detached only if the jam was actually in the list.
		if (m_listeStaus.remove(stau))
			stau.removeListenerForInvalidation(m_invalidationListener);
		
		// The evaluation is looked up by pid, so it is disposed and dropped even when the object
		// was not in m_listeStaus.
		if( m_stauAuswertung.containsKey(stau.getPid()))
		{
			m_stauAuswertung.get(stau.getPid()).dispose();
			m_stauAuswertung.remove(stau.getPid());
			System.out.println("Stauverwaltung " + stau.getPid()+ " aus Liste gel\u00f6scht" );
			
		}		
	}

	public void update(final ResultData[] resultate) {
		for (int i = 0; i < resultate.length; i++) {

			final ResultData result = resultate[i];

		}
	}

	public void update(MutableSet menge, SystemObject[] hinzugefuegteObjekte,
			SystemObject[] entfernteObjekte) {


		// Removals are processed before additions, so a jam present in both arrays ends up tracked
		// again if it is still valid.
		for (int i = 0; i < entfernteObjekte.length; i++) 
		{
			// Elements are cast to DynamicObject, so any other object type in the set raises
			// ClassCastException.
			loescheStau((DynamicObject) entfernteObjekte[i]);
		}

		for (int i = 0; i < hinzugefuegteObjekte.length; i++) 
		{
			stauListeVerwalten((DynamicObject)hinzugefuegteObjekte[i]);
		}

	}
}
