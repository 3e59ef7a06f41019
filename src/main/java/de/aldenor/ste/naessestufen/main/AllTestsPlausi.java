/*
 * Runs only the two plausibility test classes, the same two that also open the AllTests suite.
 */
package de.aldenor.ste.naessestufen.main;

import de.aldenor.ste.naessestufen.plausi.junit.DaVKommPlausiJunit;
import de.aldenor.ste.naessestufen.plausi.junit.NsBerechnePlausiJunit;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses(value = { DaVKommPlausiJunit.class
		, NsBerechnePlausiJunit.class
})
/**
 * JUnit starter zu den Plausi-JUnits in diesem Projekt
 */
public class AllTestsPlausi {
}
