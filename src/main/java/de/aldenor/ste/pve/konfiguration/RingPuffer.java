package de.aldenor.ste.pve.konfiguration;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Puffer fester Kapazität: ist er voll, verdrängt ein neuer Eintrag den ältesten.
 */
public class RingPuffer<T> implements Iterable<T>
{
	private int m_kapazitaet;

	private ArrayDeque<T> m_eintraege = new ArrayDeque<T>();

	public RingPuffer(int kapazitaet)
	{
		m_kapazitaet = kapazitaet;
	}

	public synchronized void addItem(T eintrag)
	{
		if(m_eintraege.size() == m_kapazitaet) m_eintraege.removeFirst();
		m_eintraege.addLast(eintrag);
	}

	/**
	 * Iteriert über eine Kopie, vom ältesten zum neuesten Eintrag.
	 */
	public synchronized Iterator<T> iterator()
	{
		return new ArrayDeque<T>(m_eintraege).iterator();
	}
}
