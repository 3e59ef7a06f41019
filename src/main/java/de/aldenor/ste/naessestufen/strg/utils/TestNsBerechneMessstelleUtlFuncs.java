/*
 * Provides the shared steps for checking a Naessestufe calculation on one SswSbaMessstelle against
 * a TestNsBerechneMessstelleData case. pruefeBerechneMessstelleInt waits for the case's delay and
 * copies the non-null inputs onto the measuring point. It then creates an NsBerechneMessstelle for
 * it and reads the resulting stage and elapsed time back from the measuring point. The showPruef
 * methods write headers and results to a given stream and do nothing when that stream is null, and
 * _showTestParams controls whether the case details are included.
 */
package de.aldenor.ste.naessestufen.strg.utils;

import de.aldenor.ste.naessestufen.data.NaesseStufenWert;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;
import de.aldenor.ste.naessestufen.defs.DefNaessestufe;
import de.aldenor.ste.naessestufen.defs.Defs;
import de.aldenor.ste.naessestufen.strg.NsBerechneMessstelle;

import java.io.PrintStream;

public class TestNsBerechneMessstelleUtlFuncs {

	// Prueft Verhalten einer Messstelle generisch. Keine Reaktion auf Vorzeichen in elapsedMs.
	protected boolean pruefeBerechneMessstelleInt(SswSbaMessstelle m, TestNsBerechneMessstelleData testdata,
			String testName, PrintStream output) {
		// Sleep vor der Berechnung der Naessestufe.
		mySleep(testdata.getVerzMs());
		// A null input leaves the value already on the measuring point, so consecutive cases on
		// the same instance can change just some inputs.
		if (testdata.getNs() != null)
		{
			m.setNs(testdata.getNs());
		}
		if (testdata.getNi() != null)
		{
			m.setNi(testdata.getNi());
		}
		if (testdata.getFbz() != null)
		{
			m.setFbz(testdata.getFbz());
		}

		if (testdata.getStufeNi() != null)
		{
			m.setStufeNi(testdata.getStufeNi());
		}
		if (testdata.getStufeWfd() != null)
		{
			m.setStufeWfd(testdata.getStufeWfd());
		}

		// The result is read from m below, after this constructor call, not from the berechnung
		// object.
		NsBerechneMessstelle berechnung = new NsBerechneMessstelle(m);

		NaesseStufenWert stufenWertNaesse = m.getStufenWertNaesse();
		long elapsedMs = stufenWertNaesse.getElapsedMs();
		DefNaessestufe ergStufeNaesse = stufenWertNaesse.getWert();

		// Stages are compared by their getWertForDaV values rather than by object identity.
		boolean ergerfuellt = testdata.getStufeNaesseErwartet().getWertForDaV() == ergStufeNaesse.getWertForDaV();
		Boolean timeSet = false;
		Long minSec = testdata.getElapsedMinMsErwartet();
		// Bounds are inclusive: with min 1000 and max 3000, an elapsedMs of 2500 passes and 500
		// fails. A null bound is skipped.
		if (minSec != null) {
			ergerfuellt = ergerfuellt && (elapsedMs >= minSec);
			timeSet = true;
		}
		Long maxSec = testdata.getElapsedMaxMsErwartet();
		if (maxSec != null) {
			ergerfuellt = ergerfuellt && (elapsedMs <= maxSec);
			timeSet = true;
		}
		if (!ergerfuellt) {
			// Failures also go to System.err, so when output is System.err a failure is printed
			// twice.
			this.showPruefErg(testdata, testName, stufenWertNaesse, ergerfuellt, System.err);
		}

		this.showPruefErg(testdata, testName, stufenWertNaesse, ergerfuellt, output);

		return (ergerfuellt);
	}

	protected void showPruefErgGesamtTest(String testName, boolean ergerfuellt, PrintStream output) {
		if (output == null) {
			return;
		}
		output.println(testName + ": " + ergerfuellt + Defs.NL);
	}

	// Steuert, ob die Testdaten im Pruefergebnis ausgegeben werden.
	boolean _showTestParams = true;

	public void setShowTestParams(boolean showTestParams) {
		_showTestParams = showTestParams;
	}

	protected void showPruefErg(TestNsBerechneMessstelleData testdata, String testName, NaesseStufenWert stufenWert,
			boolean ergerfuellt, PrintStream output) {
		if (output == null) {
			return;
		}

		long elapsedMs = stufenWert.getElapsedMs();
		DefNaessestufe stufe = stufenWert.getWert();

		String result = "";
		result += testName + " ";
		// With parameters shown, the case text ends with a newline before the verdict; otherwise
		// the verdict follows on the same line.
		if (_showTestParams) {
			result += testdata.toString() + Defs.NL;
		} else {
			result += " ";
		}
		result += "=>" + ergerfuellt;
		// Only failures show the actual stage and elapsed time for comparison with the expected
		// values.
		if (!ergerfuellt) {
			result += "( ergStNaesse=" + stufe + " ,elapsedMs=" + elapsedMs + ")." + Defs.NL;
		}
		output.println(result);
	}

	// Schreibt Header fuer einzelne Tests.
	protected void showPruefHeader(String testName, SswSbaMessstelle m, PrintStream output) {
		if (output == null) {
			return;
		}
		output.println("----------------------------------------" + Defs.NL + testName + Defs.NL
				+ m.ausParKlassiNaessestufen() + Defs.NL + m.ausParKlassiTrocknungsphasen());
	}

	protected void mySleep(long milis) {
		try {
			// An interrupt is only logged, so the sleep can end early and the test continues with
			// a shorter delay.
			Thread.sleep(milis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
