/*
 * Holds one test case for a Naessestufe calculation: the ns, fbz and ni sensor values, the two
 * DefHystStufe settings, a delay in milliseconds to wait before calculating, the expected
 * DefNaessestufe, and optional lower and upper bounds for the elapsed milliseconds of the result.
 * Both constructors wrap the raw ints into SensorWert objects and end in
 * iniTestDataNsBerechneMessstelle, which a caller can also use later to reset the instance. The
 * getters feed TestNsBerechneMessstelleUtlFuncs, and toString and toString2 render the case for
 * test output.
 */
package de.aldenor.ste.naessestufen.strg.utils;

import de.aldenor.ste.naessestufen.data.SensorWert;
import de.aldenor.ste.naessestufen.defs.DefHystStufe;
import de.aldenor.ste.naessestufen.defs.DefNaessestufe;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestNsBerechneMessstelleData {

	// Testdaten
	private SensorWert m_ns;
	private SensorWert m_fbz;
	private SensorWert m_ni;
	private DefHystStufe m_stufeNi;
	private DefHystStufe m_stufeWfd;

	private long m_verzMs;// gibt an wie lange(in Millisekunden) vor dem Berechnen der Naessestufe gewartet werden soll.

	// Erwartete Reaktion

	private DefNaessestufe m_stufeNaesseErwartet;// erwarteter Sollwert der Naessestufe

	// Erwartete Zeit des Testlaufes in Millisekunden fuer die Berechnung der Naessestufe
	Long m_elapsedMinMsErwartet = null;
	Long m_elapsedMaxMsErwartet = null;

	/************************************************************************************************/
	/* Konstruktor, Hilfsfunktionen */
	/************************************************************************************************/

	public TestNsBerechneMessstelleData(int ns, int fbz, int ni, DefHystStufe stufeNi, DefHystStufe stufeWfd,
			long verzMs, DefNaessestufe stufeNaesseErwartet, Long minSec, Long maxSec) {
		// Each int becomes a SensorWert whose other two constructor arguments are null, so a test
		// case sets only the value itself.
		iniTestDataNsBerechneMessstelle(new SensorWert(ns, null, null), new SensorWert(fbz, null, null), new SensorWert(
				ni, null, null), stufeNi, stufeWfd, verzMs, stufeNaesseErwartet, minSec, maxSec);
	}

	public TestNsBerechneMessstelleData(int ns, int fbz, int ni, DefHystStufe stufeNi, DefHystStufe stufeWfd,
			long verzMs, DefNaessestufe stufeNaesseErwartet) {
		// Without time bounds only the resulting stage is checked; for example, a delay of 0 and
		// an expected stage compare just the stage right after the inputs are applied.
		this(ns, fbz, ni, stufeNi, stufeWfd, verzMs, stufeNaesseErwartet, null, null);
	}

	/**
	 * Public, so one instance can be reused for another case. Any SensorWert or stage passed as
	 * null is later skipped by pruefeBerechneMessstelleInt, which then keeps the measuring point's
	 * previous value.
	 */
	public void iniTestDataNsBerechneMessstelle(SensorWert ns, SensorWert fbz, SensorWert ni, DefHystStufe stufeNi,
			DefHystStufe stufeWfd, long verzMs, DefNaessestufe stufeNaesseErwartet, Long minSec, Long maxSec) {
		m_ns = ns;
		m_fbz = fbz;
		m_ni = ni;
		m_stufeNi = stufeNi;
		m_stufeWfd = stufeWfd;
		m_verzMs = verzMs;
		m_stufeNaesseErwartet = stufeNaesseErwartet;
		// Both bounds are inclusive and null means that side is not checked. Despite the parameter
		// names minSec and maxSec, the values are compared with elapsed milliseconds.
		m_elapsedMinMsErwartet = minSec;
		m_elapsedMaxMsErwartet = maxSec;
	}

	/************************************************************************************************/
	/* So that the contents of the object can be displayed in the output */
	/************************************************************************************************/
	// Einfache Ausgabe des Zeitstempels.
	public String zeit2String() {
		// Formats the current wall-clock time rather than a time stored in the test case, so the
		// stamp shows when the text was built.
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	// NOTE ausgabe for Testdata
	@Override
	public String toString() {
		String result = zeit2String() + " Testdaten: ";
		// Only ns is dereferenced explicitly, so m_ns must be non-null here, while the other
		// fields print as null when unset.
		result += " ns=" + m_ns.toString();
		result += " ,fbz=" + m_fbz;
		result += " ,ni=" + m_ni;
		result += " ,stNi=" + m_stufeNi;
		result += " ,stWfd=" + m_stufeWfd;
		result += " ,stNaesseErw=" + m_stufeNaesseErwartet;
		result += " ,verzMs(VorTest)=" + m_verzMs;

		// The bounds appear only when set, so a case built with the shorter constructor prints no
		// time part.
		if (m_elapsedMinMsErwartet != null)
		{
			result += " ,minSec=" + m_elapsedMinMsErwartet;
		}
		if (m_elapsedMaxMsErwartet != null)
		{
			result += " ,maxSec=" + m_elapsedMaxMsErwartet;
		}
		return (result);
	}

	/**
	 * Compact comma-separated form without labels, timestamp or time bounds, in the order ns, fbz,
	 * ni, stufeNi, stufeWfd, expected stage, delay.
	 */
	public String toString2() {
		String result = "";
		result += "" + m_ns.toString();
		result += " ," + m_fbz;
		result += " ," + m_ni;
		result += " ," + m_stufeNi;
		result += " ," + m_stufeWfd;
		result += " ," + m_stufeNaesseErwartet;
		result += " ," + m_verzMs;
		return (result);
	}

	/************************************************************************************************/
	/* Main Methode */
	/************************************************************************************************/
	public static void main(String[] args) {
	}

	/************************************************************************************************/
	/* Getter */
	/************************************************************************************************/

	public SensorWert getNs() {
		return m_ns;
	}

	public SensorWert getFbz() {
		return m_fbz;
	}

	public SensorWert getNi() {
		return m_ni;
	}

	public DefHystStufe getStufeNi() {
		return m_stufeNi;
	}

	public DefHystStufe getStufeWfd() {
		return m_stufeWfd;
	}

	public DefNaessestufe getStufeNaesseErwartet() {
		return m_stufeNaesseErwartet;
	}

	public long getVerzMs() {
		return m_verzMs;
	}

	/**
	 * Null means no lower bound is checked.
	 */
	public Long getElapsedMinMsErwartet() {
		return m_elapsedMinMsErwartet;
	}

	public Long getElapsedMaxMsErwartet() {
		return m_elapsedMaxMsErwartet;
	}

}
