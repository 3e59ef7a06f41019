package de.aldenor.dav.daf.main.welt;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in's delivery thread (stubs/): runs the deliveries of one connection in the order given,
 * as the data distributor's connection thread does. A connection's thread keeps the program alive until it disconnects, as that one does.
 */
public class Zusteller extends Thread {
	private final LinkedBlockingQueue<Runnable> m_auftraege = new LinkedBlockingQueue<Runnable>();

	public Zusteller(String name, boolean daemon) {
		super(name);
		setDaemon(daemon);
		start();
	}

	public void zustellen(Runnable auftrag) {
		m_auftraege.add(auftrag);
	}

	@Override
	public void run() {
		while (true) {
			try {
				m_auftraege.take().run();
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}

