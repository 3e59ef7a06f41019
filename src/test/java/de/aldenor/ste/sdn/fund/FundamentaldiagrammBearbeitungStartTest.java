package de.aldenor.ste.sdn.fund;

import de.aldenor.ste.pruefung.Lauf;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the fundamental diagram for 10.05.2010 on its world (the program ends after the day): the
 * two minutes at 90 km/h meet the condition Werktag/brightness above 100, so class 100 km/h gets
 * QB 1200 and 1400 smoothed with 0.05 to 1310 (n=2), and the other classes stay empty.
 */
public class FundamentaldiagrammBearbeitungStartTest {
	@Test
	public void klasseAusZweiMinutenwerten() throws Exception {
		String gesendet = null;
		for (String zeile : Lauf.ausgabe(FundamentaldiagrammBearbeitung.class, 40000, "-datenverteiler=stubs/welt/fundamentaldiagramm.welt",
				"-nba=nba.global", "-mq=mq.1", "-mqNba=nba.mq.1", "-startdatum=10.05.2010", "-debugLevelStdErrText=OFF")) {
			if (zeile.startsWith("nba.mq.1 atg.nbaFundamentaldiagramm asp.parameterVorgabe")) {
				gesendet = zeile;
			}
		}
		assertNotNull(gesendet);
		assertTrue(gesendet, gesendet.contains("[0].EreignisTyp=ereignisTyp.werktag Fundamentaldiagramm[0].Umfeldbedingung=umfeld.hell"));
		assertTrue(gesendet, gesendet.matches(".*\\[1\\]\\.n=2 \\S+\\[1\\]\\.vk=100 \\S+\\[1\\]\\.QB=1310\\.0\\d* \\S+\\[1\\]\\.K=16\\.1.*"));
	}
}
