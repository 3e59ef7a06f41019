package de.aldenor.ste.stealgsba.algorithmen.lib;

import org.junit.Test;

import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The timer of a cause unit: a restart begins the period again, and its end is reported once,
 * while the timer still counts as running and expired.
 */
public class ZeitsteuerungTest {
	@Test
	public void neustartVerschiebtAblauf() throws Exception {
		final Zeitsteuerung zeitsteuerung = new Zeitsteuerung();
		final List<String> meldungen = new Vector<String>();
		zeitsteuerung.addListener(() -> meldungen.add("aktiv " + zeitsteuerung.isAktiv() + " abgelaufen " + zeitsteuerung.isAbgelaufen()));
		zeitsteuerung.timerStarten(2);
		Thread.sleep(1000);
		zeitsteuerung.timerStarten(2);
		Thread.sleep(1500);
		// 2.5 s after the first start, 1.5 s after the restart
		assertTrue(zeitsteuerung.isAktiv());
		assertFalse(zeitsteuerung.isAbgelaufen());
		assertTrue(meldungen.isEmpty());
		Thread.sleep(1500);
		assertEquals("[aktiv true abgelaufen true]", meldungen.toString());
		assertFalse(zeitsteuerung.isAktiv());
		assertTrue(zeitsteuerung.isAbgelaufen());
	}
}
