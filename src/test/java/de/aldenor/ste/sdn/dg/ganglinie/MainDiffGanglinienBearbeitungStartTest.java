package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.ste.pruefung.Lauf;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the difference curves for 10.05.2010 on its world (the program ends after the day): the
 * fair is valid 12:00 to 12:30, the archive gives 900/1000/1100 against the standard curve's 800,
 * so the new additive curve of the fair starts at the event's start with 100, 200, 300 and holds
 * no value after it.
 */
public class MainDiffGanglinienBearbeitungStartTest {
	@Test
	public void neueDifferenzganglinieDerMesse() throws Exception {
		String gesendet = null;
		for (String zeile : Lauf.ausgabe(MainDiffGanglinienBearbeitung.class, 40000, "-datenverteiler=stubs/welt/diffganglinien.welt",
				"-nba=nba.global", "-mqNba=nba.mq.1", "-deb_startdatum=10.05.2010", "-deb_mylogger=null", "-debugLevelStdErrText=OFF")) {
			if (zeile.startsWith("nba.mq.1 atg.nbaGanglinie asp.parameterVorgabe")) {
				gesendet = zeile;
			}
		}
		assertNotNull(gesendet);
		assertTrue(gesendet, gesendet.contains("Ganglinie[0].EreignisTyp=ereignisTyp.messe "));
		assertTrue(gesendet, gesendet.contains("Ganglinie[0].IntervallDauer=900000 "));
		assertTrue(gesendet, gesendet.contains("Ganglinie[0].GanglinienTyp=1 "));
		assertTrue(gesendet, gesendet.matches(".*\\[0\\]\\.QB=100 .*\\[1\\]\\.QB=200 .*\\[2\\]\\.QB=300 .*\\[3\\]\\.QB=-100001 .*"));
		assertTrue(gesendet, !gesendet.contains("Ganglinie[1]"));
	}
}
