package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Menge;
import de.aldenor.dav.daf.main.welt.Welt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for a configuration object of the data distributor (stubs/): it holds named object sets. */
public class ConfigurationObject extends SystemObject {
	private final Map<String, Menge> m_mengen = new LinkedHashMap<String, Menge>();

	public ConfigurationObject(Welt welt, long id, String pid, String name, SystemObjectType typ) {
		super(welt, id, pid, name, typ);
	}

	/** The set of the given name; the world creates it on its first mention. */
	public synchronized Menge menge(String name) {
		Menge menge = m_mengen.get(name);
		if (menge == null) {
			menge = new Menge(m_welt, this, name);
			m_mengen.put(name, menge);
		}
		return menge;
	}

	public synchronized NonMutableSet getNonMutableSet(String name) {
		return m_mengen.get(name);
	}

	public synchronized MutableSet getMutableSet(String name) {
		return m_mengen.get(name);
	}

	public synchronized ObjectSet getObjectSet(String name) {
		return m_mengen.get(name);
	}

	public synchronized List<ObjectSet> getObjectSets() {
		return new ArrayList<ObjectSet>(m_mengen.values());
	}
}
