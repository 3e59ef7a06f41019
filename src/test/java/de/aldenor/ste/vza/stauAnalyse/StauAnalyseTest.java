package de.aldenor.ste.vza.stauAnalyse;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The jam objects of stubs/welt/stauanalysegrenzen.welt at the first full minute: the indicators of mq.1 and mq.3,
 * farther apart than AbstandNachbar, make two jam objects of 100 m; the one 20 m into ass.2 starts 30 m before it,
 * at 1980 m on ass.1, over the inner segment; mq.4's indicator, in Stau with a quality under the limit, joins none.
 * mq.5's jam object, 20 m before the end of ass.2 that has no successor, keeps ass.2 and ends at its end, 1000 m.
 * Each of the two jam objects of mq.1 and mq.3 is created once, also after the set "Staus" has reported both.
 */
public class StauAnalyseTest {
	private static final Pattern VORNE = Pattern.compile("stau\\.sts\\.1a\\.0\\.\\d+ atg\\.situationsEigenschaften "
			+ "asp\\.parameterVorgabe .*StraßenSegment\\[0\\]=ass\\.1 StartOffset=450 EndOffset=550 Länge=100");

	private static final Pattern UEBER_DIE_GRENZE = Pattern.compile("stau\\.sts\\.2a\\.0\\.\\d+ atg\\.situationsEigenschaften "
			+ "asp\\.parameterVorgabe .*StraßenSegment\\[0\\]=ass\\.1 StraßenSegment\\[1\\]=iss\\.2 StraßenSegment\\[2\\]=ass\\.2 "
			+ "StartOffset=1980 EndOffset=70 Länge=100");

	private static final Pattern AM_NETZENDE = Pattern.compile("stau\\.sts\\.2a\\.2\\.\\d+ atg\\.situationsEigenschaften "
			+ "asp\\.parameterVorgabe .*StraßenSegment\\[0\\]=ass\\.2 StartOffset=930 EndOffset=1000 Länge=70");

	@Test
	public void getrennteStauobjekteUndBeginnImVorgaenger() throws Exception {
		ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
		PrintStream standard = System.out;
		System.setOut(new PrintStream(ausgabe, true, "UTF-8"));
		boolean gefunden = false;
		try {
			StauAnalyse.main(new String[] {"-datenverteiler=stubs/welt/stauanalysegrenzen.welt", "-netz=netz.1", "-objektGlobal=nba.global",
					"-kb=kb.welt", "-ko=netz.1", "-debugLevelStdErrText=OFF"});
			for (long ende = System.currentTimeMillis() + 75000; !gefunden && System.currentTimeMillis() < ende; Thread.sleep(200)) {
				String text = ausgabe.toString("UTF-8");
				gefunden = VORNE.matcher(text).find() && UEBER_DIE_GRENZE.matcher(text).find() && AM_NETZENDE.matcher(text).find();
			}
			Thread.sleep(1000);
		} finally {
			System.setOut(standard);
		}
		String text = ausgabe.toString("UTF-8");
		assertTrue(text, gefunden);
		assertEquals(text, 2, text.split("Dynamisches Objekt Stau stau\\.sts\\.[12]a\\.0\\.\\d+ erstellt", -1).length - 1);
	}
}
