package de.aldenor.ste.vza.verkehrsSituation;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.ste.pruefung.Lauf;
import de.aldenor.ste.pruefung.Senden;
import de.aldenor.ste.vza.lib.Baustelle;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;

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
 * A valid site that began two hours ago with Dauer 0, an unknown duration, is still valid, so it is checked.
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

	@Test
	public void baustelleUnbekannterDauerGueltig() throws Exception {
		Senden senden = new Senden("stubs/welt/verkehrssituation.welt");
		ClientDavConnection verbindung = senden.getVerbindung();
		Baustelle baustelle = new Baustelle(verbindung, (DynamicObject) verbindung.getDataModel().getObject("bs.1"),
				new StrassenTeilSegment(verbindung));
		long start = System.currentTimeMillis() - 7200000;
		Data situation = senden.daten("atg.situationsEigenschaften");
		situation.getTimeValue("StartZeit").setMillis(start);
		situation.getTimeValue("Dauer").setMillis(0);
		senden.senden("bs.1", "atg.situationsEigenschaften", "asp.parameterVorgabe", situation);
		for (int i = 0; i < 100 && baustelle.getSituationsEigenschaften().getStartzeit() != start; i++) {
			Thread.sleep(50);
		}
		assertTrue(baustelle.isGültig());
	}
}
