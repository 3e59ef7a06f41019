package de.aldenor.ste.vza.verkehrsSituation;

import de.aldenor.ste.pruefung.Lauf;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The construction-site checks on stubs/welt/verkehrssituationmeldungen.welt: 20 vehicles in 5 minutes on the
 * closed lane are 4 Fz/min, over the limit of 3, and 10 in 5 minutes give the good message with 2 Fz/min; the open
 * lane 1ÜFS is not checked however busy; 2000 Fz/h behind the site lie within 1.2 times the rest capacity of
 * 1800 Fz/h, so the bottleneck message turns good. On stubs/welt/verkehrssituationverlegt.welt the site moves from
 * mq.1 on ass.1 onto iss.2 (no cross-section) and ass.2 with mq.3: only mq.3's closed lane is checked then.
 */
public class VerkehrsSituationTest {
	@Test
	public void fahrstreifenJeMinuteUndGutmeldungen() throws Exception {
		List<String> zeilen = Lauf.ausgabe(VerkehrsSituation.class, 9000, "-datenverteiler=stubs/welt/verkehrssituationmeldungen.welt",
				"-netz=netz.1", "-objektGlobal=nba.global", "-debugLevelStdErrText=OFF");
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.contains("NEW_MESSAGE") && z.contains("gesperrten Fahrstreifen HFS")
				&& z.contains("mit 4 Fz/min")));
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.contains("GOOD_MESSAGE") && z.contains("gesperrten Fahrstreifen HFS")
				&& z.contains("mit 2 Fz/min")));
		assertFalse(zeilen.toString(), zeilen.stream().anyMatch(z -> z.contains("Fahrstreifen 1ÜFS")));
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.contains("GOOD_MESSAGE") && z.contains("mit 2000 Fz/h")));
	}

	@Test
	public void verlegteBaustelleOhneAlteMessquerschnitte() throws Exception {
		List<String> zeilen = Lauf.ausgabe(VerkehrsSituation.class, 9000, "-datenverteiler=stubs/welt/verkehrssituationverlegt.welt",
				"-netz=netz.1", "-objektGlobal=nba.global", "-debugLevelStdErrText=OFF");
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.contains("NEW_MESSAGE") && z.contains("mit 8 Fz/min")));
		assertFalse(zeilen.toString(), zeilen.stream().anyMatch(z -> z.contains("mit 10 Fz/min")));
	}
}
