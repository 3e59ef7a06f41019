/*
 * Drives the static criteria of SteuerungAlgorithmusBerechnung for algorithms 1 to 6 with
 * hand-built parameters and measurements, and checks the on, off and stay-on cases around each
 * threshold. The parameter and measurement classes are inner classes, so algorithm instances serve
 * as their enclosing objects. For algorithms 5 and 6 the route pieces, jams and jam image are
 * anonymous subclasses that return fixed values. Each case passes the old state, because the same
 * input can keep an active cause on yet leave an inactive one off.
 */
package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavConnection;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The switch-on and switch-off criteria of the local control algorithms and their hysteresis: an
 * inactive cause switches on only by its on criterion, an active one off only by its off criterion.
 */
public class SteuerungAlgorithmusBerechnungTest {
	/**
	 * Used only as enclosing instances for the inner parameter and measurement classes; all of
	 * them get the same constructor arguments.
	 */
	private final SteuerungAlgorithmus1 m_alg1 = new SteuerungAlgorithmus1(null, 60);
	private final SteuerungAlgorithmus2 m_alg2 = new SteuerungAlgorithmus2(null, 60);
	private final SteuerungAlgorithmus3 m_alg3 = new SteuerungAlgorithmus3(null, 60);
	private final SteuerungAlgorithmus4 m_alg4 = new SteuerungAlgorithmus4(null, 60);
	private final SteuerungAlgorithmus5 m_alg5 = new SteuerungAlgorithmus5(null, 60, null);

	/** vKfzEin 60, vKfzAus 80, vDiffEin 30, qgEin 3000 */
	private boolean alg1(int vKfz, int vKfzP, int vPkwP, int vLkwP, int qKfzP, boolean alt) {
		// Each call builds a fresh parameter and measurement pair, so no case sees values from the
		// one before.
		SteuerungAlgorithmus1.ParameterAlgorithmus1 para = m_alg1.new ParameterAlgorithmus1();
		para.setVKfzEin(60);
		para.setVKfzAus(80);
		para.setVDiffEin(30);
		para.setQGEin(3000);
		SteuerungAlgorithmus1.MesswerteAlgorithmus1 mw = m_alg1.new MesswerteAlgorithmus1();
		mw.setVKfz(vKfz);
		mw.setVKfzP(vKfzP);
		mw.setVPkwP(vPkwP);
		mw.setVLkwP(vLkwP);
		mw.setQKfzP(qKfzP);
		return SteuerungAlgorithmusBerechnung.berechnenAlgorithmus1(mw, para, alt);
	}

	@Test
	public void algorithmus1BrauchtAlleEinBedingungenUndBeideAusBedingungen() {
		// On trace: vKfzP 45 is under vKfz 50 and under vKfzEin 60, 50 - 40 = 10 is under 30, and
		// 1200 is under 3000. Each following off case breaks one of these conditions, and the
		// cases 45 = 45 and 3000 = 3000 show that the comparisons are strict.
		assertTrue(alg1(50, 45, 50, 40, 1200, false));
		assertFalse("vKfzP nicht unter vKfz", alg1(45, 45, 50, 40, 1200, false));
		assertFalse("vKfzP nicht unter vKfzEin", alg1(70, 65, 50, 40, 1200, false));
		assertFalse("vPkw - vLkw nicht unter vDiffEin", alg1(50, 45, 70, 40, 1200, false));
		assertFalse("QKfzP nicht unter qgEin", alg1(50, 45, 50, 40, 3000, false));
		assertTrue("zwischen den Schwellen bleibt aktiv", alg1(60, 70, 50, 40, 1200, true));
		// Off needs vKfzP above both vKfzAus 80 and vKfz. Here 85 clears 80 but not 90; in the
		// next case vKfz 80 lets the cause switch off.
		assertTrue("über vKfzAus, aber nicht über vKfz", alg1(90, 85, 50, 40, 1200, true));
		assertFalse(alg1(80, 85, 50, 40, 1200, true));
	}

	@Test
	public void algorithmus2EinAufEinemFahrstreifenAusAufAllen() {
		SteuerungAlgorithmus2.ParameterAlgorithmus2 para = m_alg2.new ParameterAlgorithmus2();
		para.setBEin(20);
		para.setBAus(10);
		para.setVBEin(50);
		para.setVBAus(70);
		SteuerungAlgorithmus2.MesswerteMqAlgorithmus2 mq = m_alg2.new MesswerteMqAlgorithmus2();
		mq.setVKfzP(80);
		// The second lane has occupancy 30, above bEin 20, and speed 40, below vbEin 50, which is
		// enough to switch on.
		assertTrue(SteuerungAlgorithmusBerechnung.berechnenAlgorithmus2(mq, para, fahrstreifen(5, 90, 30, 40), false));
		assertFalse("Belegung ohne niedrige Geschwindigkeit", SteuerungAlgorithmusBerechnung.berechnenAlgorithmus2(mq, para,
				fahrstreifen(5, 90, 30, 60), false));
		assertTrue("ein Fahrstreifen nicht unter bAus", SteuerungAlgorithmusBerechnung.berechnenAlgorithmus2(mq, para,
				fahrstreifen(5, 90, 10, 90), true));
		// Both lanes now lie below bAus 10 (5 and 9) and vKfzP 80 is above vbAus 70, so the active
		// cause goes off; with vKfzP 70 in the next case it stays on.
		assertFalse(SteuerungAlgorithmusBerechnung.berechnenAlgorithmus2(mq, para, fahrstreifen(5, 90, 9, 90), true));
		mq.setVKfzP(70);
		assertTrue("vKfzP nicht über vbAus", SteuerungAlgorithmusBerechnung.berechnenAlgorithmus2(mq, para,
				fahrstreifen(5, 90, 9, 90), true));
	}

	/** Two lanes, each occupancy and speed */
	private Vector<SteuerungAlgorithmus2.MesswerteFsAlgorithmus2> fahrstreifen(int b1, int v1, int b2, int v2) {
		Vector<SteuerungAlgorithmus2.MesswerteFsAlgorithmus2> fs = new Vector<SteuerungAlgorithmus2.MesswerteFsAlgorithmus2>();
		// Each pair becomes one lane of the same enclosing algorithm, in argument order.
		for (int[] werte : new int[][] {{b1, v1}, {b2, v2}}) {
			SteuerungAlgorithmus2.MesswerteFsAlgorithmus2 f = m_alg2.new MesswerteFsAlgorithmus2();
			f.setBKfz(werte[0]);
			f.setVKfz(werte[1]);
			fs.add(f);
		}
		return fs;
	}

	@Test
	public void algorithmus3Und4SchaltenMitHysterese() {
		SteuerungAlgorithmus3.ParameterAlgorithmus3 para3 = m_alg3.new ParameterAlgorithmus3();
		para3.setQBEin(1000);
		para3.setQBAus(800);
		SteuerungAlgorithmus4.ParameterAlgorithmus4 para4 = m_alg4.new ParameterAlgorithmus4();
		para4.setQKfzEin(1000);
		para4.setQKfzAus(800);
		// {Verkehrsstärke, alter Status, neuer Status}
		int[][] faelle = {{1001, 0, 1}, {1000, 0, 0}, {900, 1, 1}, {800, 1, 1}, {799, 1, 0}, {700, 0, 0}};
		// Algorithms 3 and 4 share the thresholds 1000 and 800, so one table drives both. 1001
		// switches on but 1000 does not, and an active cause stays on down to 800 and goes off at
		// 799.
		for (int[] fall : faelle) {
			SteuerungAlgorithmus3.MesswerteAlgorithmus3 mw3 = m_alg3.new MesswerteAlgorithmus3();
			mw3.setQBP(fall[0]);
			SteuerungAlgorithmus4.MesswerteAlgorithmus4 mw4 = m_alg4.new MesswerteAlgorithmus4();
			mw4.setQKfzP(fall[0]);
			assertEquals("Alg3 " + fall[0], fall[2] == 1, SteuerungAlgorithmusBerechnung.berechnenAlgorithmus3(mw3, para3, fall[1] == 1));
			assertEquals("Alg4 " + fall[0], fall[2] == 1, SteuerungAlgorithmusBerechnung.berechnenAlgorithmus4(mw4, para4, fall[1] == 1));
		}
	}

	/**
	 * Main route of two pieces against an alternative of 100 s: on above 1.2 x 100 + 60 = 180 s, off
	 * below 1 x 100 + 30 = 130 s; a piece without a travel time adds nothing, a route without any
	 * switches off.
	 */
	@Test
	public void algorithmus5VergleichtReisezeitsummenDerRouten() {
		SteuerungAlgorithmus5.ParameterAlgorithmus5 para = m_alg5.new ParameterAlgorithmus5();
		para.setHr(Arrays.asList("rs.h1", "rs.h2"));
		para.setAr(Arrays.asList("rs.a"));
		para.setBEin(1.2);
		para.setOffsetEin(60);
		para.setBAus(1);
		para.setOffsetAus(30);
		DatenReisezeitAlgorithmus5 ergebnis = new DatenReisezeitAlgorithmus5();
		// 181 = 100 + 81 exceeds 180, and the result object then holds the main route's sum as
		// 181000 ms.
		assertTrue(alg5(para, 100, 81, 100, false, ergebnis));
		assertEquals(181000, ergebnis.getReisezeitHauptroute().getReisezeitMillis());
		assertFalse(alg5(para, 100, 80, 100, false, ergebnis));
		// The second piece is dropped, so 181 alone still exceeds 180.
		assertTrue("Stück ohne Reisezeit", alg5(para, 181, -100001, 100, false, ergebnis));
		assertTrue("zwischen den Schwellen bleibt aktiv", alg5(para, 100, 30, 100, true, ergebnis));
		assertFalse(alg5(para, 100, 29, 100, true, ergebnis));
		// The main route's 800 s would pass any threshold, yet the empty alternative decides.
		assertFalse("Alternativroute ohne Reisezeit", alg5(para, 400, 400, 0, true, ergebnis));
	}

	private boolean alg5(SteuerungAlgorithmus5.ParameterAlgorithmus5 para, long h1, long h2, long a, boolean alt,
			DatenReisezeitAlgorithmus5 ergebnis) {
		// The keys match the pids given in Hr and Ar above.
		HashMap<String, RoutenStueck> stuecke = new HashMap<String, RoutenStueck>();
		stuecke.put("rs.h1", stueck(h1, null));
		stuecke.put("rs.h2", stueck(h2, null));
		stuecke.put("rs.a", stueck(a, null));
		return SteuerungAlgorithmusBerechnung.berechnenAlgorithmus5Rs(stuecke, para, alt, ergebnis);
	}

	/**
	 * Jam of 1500 m on the main route: on while it exceeds the alternative's jam plus LkEin 500 and
	 * that stays under SlmaxEin 1000; off once it is under the alternative's plus LkAus 200 or the
	 * alternative's exceeds SlmaxAus 2000; without any jam off.
	 */
	@Test
	public void algorithmus6VergleichtStaulaengenDerRouten() {
		// Only the inner parameter class is needed from this algorithm instance.
		SteuerungAlgorithmus6.ParameterAlgorithmus6 para = new SteuerungAlgorithmus6(null, 60, null, "").new ParameterAlgorithmus6();
		para.setHr(Arrays.asList("rs.h"));
		para.setAr(Arrays.asList("rs.a"));
		para.setSlMaxEin(1000);
		para.setSlMaxAus(2000);
		para.setLkEin(500);
		para.setLkAus(200);
		// 1500 exceeds 999 + 500 = 1499, and 999 stays under 1000; the next two cases each miss
		// one of these conditions at its boundary value.
		assertTrue(alg6(para, 1500, 999, false));
		assertFalse("Alternativroute über SlmaxEin", alg6(para, 1600, 1000, false));
		assertFalse("nicht länger als Alternativroute + LkEin", alg6(para, 1500, 1000, false));
		// The cause is active: 1200 is not under 1000 + 200, so it stays on, while 1199 is under
		// it and switches off.
		assertTrue("zwischen den Schwellen bleibt aktiv", alg6(para, 1200, 1000, true));
		assertFalse(alg6(para, 1199, 1000, true));
		assertFalse("Alternativroute über SlmaxAus", alg6(para, 2600, 2001, true));
		assertFalse("kein Stau", alg6(para, 0, 0, true));
	}

	private boolean alg6(SteuerungAlgorithmus6.ParameterAlgorithmus6 para, long hr, long ar, boolean alt) {
		final HashMap<String, Stau> staus = new HashMap<String, Stau>();
		// A length of zero or less puts no jam on the segment, which the last case uses for no jam
		// at all.
		if (hr > 0) {
			staus.put("ss.h", stau("stau.h", hr));
		}
		if (ar > 0) {
			staus.put("ss.a", stau("stau.a", ar));
		}
		HashMap<String, Staus> abbilder = new HashMap<String, Staus>();
		// Anonymous jam image under the key netz; it answers lookups by segment id from the map
		// above and counts that map's entries.
		abbilder.put("netz", new Staus(new ClientDavConnection(), null) {
			public Stau getStauObjektSs(String id) {
				return staus.get(id);
			}

			public int getAnzahlStauObjekte() {
				return staus.size();
			}
		});
		HashMap<String, RoutenStueck> stuecke = new HashMap<String, RoutenStueck>();
		// Each piece lists one segment, ss.h or ss.a, whose jam the image above returns.
		stuecke.put("rs.h", stueck(0, Arrays.asList("ss.h")));
		stuecke.put("rs.a", stueck(0, Arrays.asList("ss.a")));
		return SteuerungAlgorithmusBerechnung.berechnenAlgorithmus6(stuecke, abbilder, para, alt, new DatenStaulaengeAlgorithmus6());
	}

	private static Stau stau(final String pid, final long laenge) {
		ClientDavConnection verbindung = new ClientDavConnection();
		// The jam stands on the connection's local application object; only its pid and its length
		// are overridden.
		return new Stau(verbindung, verbindung.getLocalApplicationObject(), null) {
			public String getPid() {
				return pid;
			}

			public long getStauLängeMeter() {
				return laenge;
			}
		};
	}

	/** A route piece with a fixed travel time and the given road segments, in a world of its own */
	private static RoutenStueck stueck(final long reisezeit, final List<String> segmente) {
		// All pieces share the pid rs, and the tests tell them apart only by their map keys.
		return new RoutenStueck(new ClientDavConnection(), "rs", null) {
			public long berechnen() {
				return reisezeit;
			}

			public List<String> getListeSs() {
				return segmente;
			}
		};
	}
}
