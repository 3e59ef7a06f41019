package de.aldenor.dav.daf.main.welt;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in's delivery thread (stubs/): runs the deliveries of one connection in the order given,
 * as the data distributor's connection thread does. Each one arrives LAUFZEIT ms after it was
 * handed in, as a telegram to and from the distributor does, so an answer to a subscription never
 * overtakes the code that subscribed. A connection's thread keeps the program alive until it
 * disconnects, as that one does.
 */
public class Zusteller extends Thread {
	private static final long LAUFZEIT = 100;
	private final LinkedBlockingQueue<Object[]> m_auftraege = new LinkedBlockingQueue<Object[]>();

	public Zusteller(String name, boolean daemon) {
		super(name);
		setDaemon(daemon);
		start();
	}

	public void zustellen(Runnable auftrag) {
		m_auftraege.add(new Object[] {System.currentTimeMillis() + LAUFZEIT, auftrag});
	}

	@Override
	public void run() {
		while (true) {
			try {
				Object[] auftrag = m_auftraege.take();
				Thread.sleep(Math.max(0, (Long) auftrag[0] - System.currentTimeMillis()));
				((Runnable) auftrag[1]).run();
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
