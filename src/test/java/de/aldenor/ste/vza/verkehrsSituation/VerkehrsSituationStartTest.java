package de.aldenor.ste.vza.verkehrsSituation;

import de.aldenor.ste.pruefung.Lauf;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Starts the traffic situation on its world: the construction site's closed lane at mq.1 carries
 * 10 Fz/min (limit 3), and mq.2 behind the site 2500 Fz/h, over 1.2 times the rest capacity of
 * 3600 / 2 lanes * 1 open lane; both give a new operating message. The closed lane at mq.3 carries
 * 8 Fz/min; mq.3 lies on the second road segment of site bs.2, whose first segment has no
 * cross-section.
 */
public class VerkehrsSituationStartTest {
	@Test
	public void baustelleMeldetVerkehrsstaerkeUndEngpass() throws Exception {
		List<String> zeilen = Lauf.ausgabe(VerkehrsSituation.class, 8000, "-datenverteiler=stubs/welt/verkehrssituation.welt",
				"-netz=netz.1", "-objektGlobal=nba.global", "-debugLevelStdErrText=OFF");
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.startsWith("Betriebsmeldung") && z.contains("NEW_MESSAGE")
				&& z.contains("gesperrten Fahrstreifen HFS") && z.contains("mit 10 Fz/min den zulässigen Wert von 3 Fz/min")));
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.startsWith("Betriebsmeldung") && z.contains("NEW_MESSAGE")
				&& z.contains("mit 2500 Fz/h die Restkapazität von 1800 Fz/h")));
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.startsWith("Betriebsmeldung") && z.contains("NEW_MESSAGE")
				&& z.contains("der Baustelle 'Baustelle 2'") && z.contains("mit 8 Fz/min")));
	}
}
