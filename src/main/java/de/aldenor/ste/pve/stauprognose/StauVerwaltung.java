/*
 * Keeps one StauPrognose per valid element of the net's mutable set "Staus", keyed by pid, and
 * runs them all from one background thread. Set changes and object invalidation add and remove
 * entries. The thread polls the connection time every 100 ms and computes every forecast when the
 * minute matches the interval and the second matches the start second. The map is shared between
 * listener callbacks and that thread, so all access goes through the instance lock.
 */
package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.InvalidationListener;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Verwaltet die Staus des Netzes (Menge "Staus"): für jeden gültigen Stau eine {@link StauPrognose},
 * die alle Intervallzeit Minuten zur Startsekunde berechnet wird.
 */
public class StauVerwaltung implements MutableSetChangeListener, Runnable
{
	private ClientDavConnection m_connection;

	private ParameterStauPrognose m_parameterStauPrognose;

	/** Stauprognosen nach Pid des Staus */
	private HashMap<String, StauPrognose> m_stauPrognosen = new HashMap<String, StauPrognose>();

	/** Listener für die Ungültigkeit der eingetragenen Staus */
	private final InvalidationListener m_invalidationListener = new InvalidationListener() {
		public void invalidObject(DynamicObject objekt) {
			loescheStau(objekt);
		}
	};

	public StauVerwaltung(ClientDavConnection connection, String netz, ParameterStauPrognose parameterStauPrognose)
	{
		m_connection = connection;
		m_parameterStauPrognose = parameterStauPrognose;
		// Runs before the initial update below, so the singleton already has the connection when
		// the first StauPrognose is built.
		ZwischenErgebnisseStauPrognoseVersenden.getInstanz().setDavConnection(connection);
		ConfigurationObject netzObjekt = (ConfigurationObject) connection.getDataModel().getObject(netz);
		// If no object has the pid netz, no set is watched, but the thread still starts and loops
		// over an empty map.
		if(netzObjekt != null)
		{
			MutableSet staus = netzObjekt.getMutableSet("Staus");
			// The listener is added before the existing elements are read; a stau reported twice
			// is dropped by the containsKey check in neuerStau.
			staus.addChangeListener(this);
			update(staus, staus.getElements().toArray(new SystemObject[0]), new SystemObject[0]);
		}
		Thread thread = new Thread(this);
		thread.setName(getClass().getName());
		thread.start();
	}

	public void update(MutableSet menge, SystemObject[] hinzugefuegteObjekte, SystemObject[] entfernteObjekte)
	{
		// Removals run before additions, so a pid removed and re-added in one change gets a fresh
		// StauPrognose.
		for(SystemObject stau : entfernteObjekte)
		{
			loescheStau(stau);
		}
		for(SystemObject stau : hinzugefuegteObjekte)
		{
			if(stau.isValid())
			{
				neuerStau((DynamicObject) stau);
			}
		}
	}

	private synchronized void neuerStau(DynamicObject stau)
	{
		// A pid already present is ignored, so the invalidation listener is never registered twice
		// for the same stau.
		if(m_stauPrognosen.containsKey(stau.getPid())) return;
		stau.addListenerForInvalidation(m_invalidationListener);
		System.out.println("StauVerwaltung: " + stau.getPid() + " eingetragen");
		m_stauPrognosen.put(stau.getPid(), new StauPrognose(m_connection, stau.getPid(), m_parameterStauPrognose));
	}

	private synchronized void loescheStau(SystemObject stau)
	{
		// remove returns null for an unknown pid, so a second delete of the same stau does
		// nothing.
		StauPrognose prognose = m_stauPrognosen.remove(stau.getPid());
		if(prognose != null)
		{
			((DynamicObject) stau).removeListenerForInvalidation(m_invalidationListener);
			prognose.dispose();
			System.out.println("StauVerwaltung: " + stau.getPid() + " gelöscht");
		}
	}

	/**
	 * Berechnet die Stauprognosen, wenn die Minute ein Vielfaches der Intervallzeit ist, zur
	 * Startsekunde.
	 */
	public void run()
	{
		while(true)
		{
			Calendar kalender = new GregorianCalendar();
			kalender.setTime(new Date(m_connection.getTime()));
			// Example: with interval 5 and start second 30, forecasts run at 10:05:30 and
			// 10:10:30, and every other moment only sleeps.
			if(kalender.get(Calendar.MINUTE) % ErmittlungStauPrognose.getIntervallZeit() != 0
					|| kalender.get(Calendar.SECOND) != ErmittlungStauPrognose.getStartSekunde())
			{
				m_connection.sleep(100);
				continue;
			}
			ArrayList<StauPrognose> prognosen;
			// The values are copied under the lock, so berechne runs without holding it and
			// listener callbacks are not blocked meanwhile.
			synchronized(this)
			{
				prognosen = new ArrayList<StauPrognose>(m_stauPrognosen.values());
			}
			for(StauPrognose prognose : prognosen)
			{
				prognose.berechne();
			}
			// nur einmal je Startsekunde
			m_connection.sleep(1000);
		}
	}
}
