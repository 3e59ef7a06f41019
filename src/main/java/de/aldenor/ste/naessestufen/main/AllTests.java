/*
 * Runs thirteen test classes as one JUnit 4 suite: the Suite runner executes the classes listed in
 * the annotation in their given order, and the empty class body only carries the annotations. A
 * test class runs through this suite only if it appears in that list, so new test classes must be
 * added there.
 */
package de.aldenor.ste.naessestufen.main;

import de.aldenor.ste.naessestufen.data.SswSbaMessstelleTest;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AtgPlausibilisierungTest;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AtgZuBenutzendeEingangsgroessenTest;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgKlNaesseStufenTest;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgKlTrocknungsPhaseTest;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgUfdsXXXTest;
import de.aldenor.ste.naessestufen.davKomm.data.SensorWertTest;
import de.aldenor.ste.naessestufen.defs.DefHystStufeTest;
import de.aldenor.ste.naessestufen.defs.DefNaessestufeTest;
import de.aldenor.ste.naessestufen.plausi.junit.DaVKommPlausiJunit;
import de.aldenor.ste.naessestufen.plausi.junit.NsBerechnePlausiJunit;
import de.aldenor.ste.naessestufen.strg.BerechneMessstellePruefspez;
import de.aldenor.ste.naessestufen.strg.NsBerechneMessstelleTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The two plausibility classes lead the list, so they run before the data, evaluation and
 * calculation tests.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses(value = { DaVKommPlausiJunit.class
		, NsBerechnePlausiJunit.class
		, SswSbaMessstelleTest.class
		, AuswAtgKlNaesseStufenTest.class
		, AuswAtgKlTrocknungsPhaseTest.class
		, AuswAtgUfdsXXXTest.class
		, AtgPlausibilisierungTest.class
		, AtgZuBenutzendeEingangsgroessenTest.class
		, SensorWertTest.class
		, DefHystStufeTest.class
		, DefNaessestufeTest.class
		, BerechneMessstellePruefspez.class
		, NsBerechneMessstelleTest.class
})
/**
 * JUnit starter zu allen JUnits in diesem Projekt
 */
public class AllTests {
}
