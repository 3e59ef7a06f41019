package de.aldenor.ste.vza.stauAnalyse;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/**
 * Starts the jam analysis on its world: at the first full minute the jam indicators of sts.1a
 * (mq.1 at 500 m) and sts.1b (mq.2 at 1800 m), both in Stau and 1300 m apart, form one jam object
 * from 450 m to 1850 m on ass.1 (half of 100 m per minute around each indicator), which is created
 * and parameterized.
 */
public class StauAnalyseStartTest {
	@Test
	public void stauobjektWirdErzeugt() throws Exception {
		ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
		PrintStream standard = System.out;
		System.setOut(new PrintStream(ausgabe, true, "UTF-8"));
		Pattern stau = Pattern.compile("stau\\.sts\\.1b\\.0\\.\\d+ atg\\.situationsEigenschaften asp\\.parameterVorgabe .*"
				+ "StraßenSegment\\[0\\]=ass\\.1 StartOffset=450 EndOffset=1850 Länge=1400");
		boolean gefunden = false;
		try {
			StauAnalyse.main(new String[] {"-datenverteiler=stubs/welt/stauanalyse.welt", "-netz=netz.1", "-objektGlobal=nba.global",
					"-kb=kb.welt", "-ko=netz.1", "-debugLevelStdErrText=OFF"});
			for (long ende = System.currentTimeMillis() + 75000; !gefunden && System.currentTimeMillis() < ende; Thread.sleep(200)) {
				gefunden = stau.matcher(ausgabe.toString("UTF-8")).find();
			}
		} finally {
			System.setOut(standard);
		}
		assertTrue(ausgabe.toString("UTF-8"), gefunden);
	}
}
