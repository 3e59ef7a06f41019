package de.aldenor.dav.daf.main.welt;

import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.MutableSetChangeListener;
import de.aldenor.dav.daf.main.config.NonMutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an object set of the data distributor (stubs/): the named set of a configuration
 * object. Its elements are those that the world file names and that are added at run time; a
 * change is told to the listeners on the world's own thread.
 */
public class Menge implements MutableSet, NonMutableSet {
	private final Welt m_welt;
	private final ConfigurationObject m_besitzer;
	private final String m_name;
	private final List<SystemObject> m_elemente = new CopyOnWriteArrayList<SystemObject>();
	private final List<MutableSetChangeListener> m_listener = new CopyOnWriteArrayList<MutableSetChangeListener>();

	public Menge(Welt welt, ConfigurationObject besitzer, String name) {
		m_welt = welt;
		m_besitzer = besitzer;
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public String getPid() {
		return m_besitzer.getPid() + "." + m_name;
	}

	public List<SystemObject> getElements() {
		return new ArrayList<SystemObject>(m_elemente);
	}

	/** Adds an element without telling the listeners, as the world file does. */
	void hinzufuegen(SystemObject objekt) {
		m_elemente.add(objekt);
	}

	public void add(SystemObject objekt) {
		if (!m_elemente.contains(objekt)) {
			m_elemente.add(objekt);
			benachrichtigen(new SystemObject[] {objekt}, new SystemObject[0]);
		}
	}

	public void remove(SystemObject objekt) {
		if (m_elemente.remove(objekt)) {
			benachrichtigen(new SystemObject[0], new SystemObject[] {objekt});
		}
	}

	private void benachrichtigen(final SystemObject[] hinzugefuegt, final SystemObject[] entfernt) {
		for (final MutableSetChangeListener listener : m_listener) {
			m_welt.mengeGeaendert(new Runnable() {
				public void run() {
					listener.update(Menge.this, hinzugefuegt, entfernt);
				}
			});
		}
	}

	public void addChangeListener(MutableSetChangeListener listener) {
		m_listener.add(listener);
	}

	public void removeChangeListener(MutableSetChangeListener listener) {
		m_listener.remove(listener);
	}

	@Override
	public String toString() {
		return getPid();
	}
}
