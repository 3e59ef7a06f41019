/*
 * Runs two further checks of the TestNsBerechneMessstelle helper as JUnit 4 tests, asserting that
 * pruefeBerechneMessstelleT1Allg and pruefeBerechneMessstelleT2Platzregen return true. Its
 * class-level setup is the same as for the specification cases: it calls UtlDiv.createTmpDirName
 * and configures the shared helper's output with setOut before any test runs.
 */
package de.aldenor.ste.naessestufen.strg;

import de.aldenor.ste.naessestufen.liballg.UtlDiv;
import de.aldenor.ste.naessestufen.strg.utils.TestNsBerechneMessstelle;

import junit.framework.Assert;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NsBerechneMessstelleTest {
	private static TestNsBerechneMessstelle m_teFuncs = new TestNsBerechneMessstelle();

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		UtlDiv.createTmpDirName("naessestufeBer.log");
		String outName = "out";
		m_teFuncs = new TestNsBerechneMessstelle();
		// Both tests then use this configured helper, so any state it keeps after one check is
		// still there for the other.
		m_teFuncs.setOut(outName, true);
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		System.out.println("tearDownAfterClass()");
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testBerechneAllg(){
		String pruefName =  "Test1. Allgemeine Pruefungen/Parameteraenderungen.";
		Assert.assertTrue(pruefName, m_teFuncs.pruefeBerechneMessstelleT1Allg());
	}	

	@Test
	public void testBerechnePlatzregen(){
		String pruefName =  "Platzregen";
		Assert.assertTrue(pruefName, m_teFuncs.pruefeBerechneMessstelleT2Platzregen());
	}	

}
