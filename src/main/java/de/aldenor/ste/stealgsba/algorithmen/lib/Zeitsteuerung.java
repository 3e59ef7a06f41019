package de.aldenor.ste.stealgsba.algorithmen.lib;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Zeitgeber einer Ursacheneinheit: nach dem Start läuft ein Zeitraum in Sekunden, ein erneuter
 * Start beginnt ihn von vorn. Ist er abgelaufen, werden die Listener benachrichtigt.
 */
public class Zeitsteuerung {

	private final Timer m_timer = new Timer("Zeitsteuerung", true);

	private TimerTask m_aufgabe;

	/**
	 * Wurde der Zeitgeber gestartet und sein Ablauf noch nicht gemeldet?
	 */
	private boolean m_aktiv = false;

	/**
	 * Ist der Zeitraum des letzten Starts abgelaufen?
	 */
	private boolean m_abgelaufen = false;

	private final Vector<IZeitsteuerung> m_listener = new Vector<IZeitsteuerung>();

	public void addListener(final IZeitsteuerung listener) {
		if (!m_listener.contains(listener)) {
			m_listener.add(listener);
		}
	}

	/**
	 * Startet den Zeitraum (neu).
	 *
	 * @param sekunden
	 *            Dauer in Sekunden
	 */
	public synchronized void timerStarten(final long sekunden) {
		if (m_aufgabe != null) {
			m_aufgabe.cancel();
		}
		m_aktiv = true;
		m_abgelaufen = false;
		m_aufgabe = new TimerTask() {
			@Override
			public void run() {
				synchronized (Zeitsteuerung.this) {
					if (m_aufgabe != this) {
						return;
					}
					m_abgelaufen = true;
				}
				for (final IZeitsteuerung listener : new Vector<IZeitsteuerung>(m_listener)) {
					listener.update();
				}
				// Nach dem Melden des Ablaufs ist der Zeitgeber wieder frei.
				synchronized (Zeitsteuerung.this) {
					if (m_aufgabe == this) {
						m_aktiv = false;
					}
				}
			}
		};
		m_timer.schedule(m_aufgabe, sekunden * 1000);
	}

	public synchronized boolean isAktiv() {
		return m_aktiv;
	}

	public synchronized boolean isAbgelaufen() {
		return m_abgelaufen;
	}
}
