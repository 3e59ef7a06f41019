/*
 * Runs test cases 14.1 to 14.6 of a test specification as JUnit 4 tests. Each test calls one
 * boolean check method on a shared TestNsBerechneMessstelle helper and fails, with the case name
 * as its message, when that check returns false. setUpBeforeClass runs once before any test. It
 * calls UtlDiv.createTmpDirName with a log file name, then builds the helper and sets its output
 * with setOut, so every test uses that configured instance.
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

public class BerechneMessstellePruefspez {
	/**
	 * Static, so one helper serves all tests. setUpBeforeClass replaces this initial instance
	 * before the first test runs. Any state the helper keeps carries over between tests, and JUnit
	 * 4 does not fix their order.
	 */
	private static TestNsBerechneMessstelle m_teFuncs = new TestNsBerechneMessstelle();
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		UtlDiv.createTmpDirName("naessestufeBer.log");
		String outName = "out";
		m_teFuncs = new TestNsBerechneMessstelle();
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
	public void pruefePrSpezPrueffall14_1(){
		String pruefName =  "Pruefespezifikation Prueffall 14.1(Ermittlung Naessestufen)";
		Assert.assertTrue(pruefName, m_teFuncs.pruefePrSpezPrueffall14_1());
	}
	
	@Test
	public void pruefePrSpezPrueffall14_2(){
		String pruefName =  "Pruefespezifikation, Prueffall 14.2 (Ermittlung Naessestufen - Parameterierung)";
		Assert.assertTrue(pruefName, m_teFuncs.pruefePrSpezPrueffall14_2());
	}
	
	@Test
	public void pruefePrSpezPrueffall14_3(){
		String pruefName =  "Pruefespezifikation, Prueffall 14.3 (unzulaessige Umfelddaten)" ;
		Assert.assertTrue(pruefName, m_teFuncs.pruefePrSpezPrueffall14_3());
	}

	@Test
	public void pruefePrSpezPrueffall14_4(){
		String pruefName =  "Pruefespezifikation, Prueffall 14.4 (Neuberechnung bei Parameteraenderungen)" ;
		Assert.assertTrue(pruefName, m_teFuncs.pruefePrSpezPrueffall14_4());
	}

	@Test
	public void pruefePrSpezPrueffall14_5(){
		String pruefName =  "Pruefespezifikation, Szenario14, Prueffall 14.5";
		Assert.assertTrue(pruefName, m_teFuncs.pruefePrSpezPrueffall14_5());
	}
	
	@Test
	public void pruefePrSpezPrueffall14_6(){
		String pruefName =  "Pruefespezifikation, Szenario14, Prueffall 14.6 Verz\u00f6gerungszeiten";
		// Unlike the other cases, this one calls pruefePrSpezPrueffall14_6Verzzeiten rather than a
		// method named only by the case number.
		Assert.assertTrue(pruefName, m_teFuncs.pruefePrSpezPrueffall14_6Verzzeiten());
	}

}
