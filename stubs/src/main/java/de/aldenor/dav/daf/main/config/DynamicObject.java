package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.welt.Welt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for a dynamic object of the data distributor (stubs/): valid from its creation until invalidated. */
public class DynamicObject extends SystemObject {
	private final long m_gueltigSeit;
	private volatile long m_nichtGueltigSeit;
	private final List<InvalidationListener> m_listener = new CopyOnWriteArrayList<InvalidationListener>();

	public DynamicObject(Welt welt, long id, String pid, String name, SystemObjectType typ, long gueltigSeit) {
		super(welt, id, pid, name, typ);
		m_gueltigSeit = gueltigSeit;
	}

	public long getValidSince() {
		return m_gueltigSeit;
	}

	public long getNotValidSince() {
		return m_nichtGueltigSeit;
	}

	public void addListenerForInvalidation(InvalidationListener listener) {
		m_listener.add(listener);
	}

	public void removeListenerForInvalidation(InvalidationListener listener) {
		m_listener.remove(listener);
	}

	@Override
	public void ungueltig() {
		super.ungueltig();
		m_nichtGueltigSeit = System.currentTimeMillis();
		for (InvalidationListener listener : m_listener) {
			listener.invalidObject(this);
		}
	}
}
