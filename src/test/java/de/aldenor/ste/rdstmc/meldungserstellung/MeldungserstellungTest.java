package de.aldenor.ste.rdstmc.meldungserstellung;

import de.aldenor.ste.rdstmc.rdstmc.RDSTMCApp;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/**
 * The message creation on a road in negative TMC direction with primary and secondary location (-locationMethode=1):
 * the jams at mq.1 and mq.3, 1100 m apart (RDSDMax 1500), make one message of 2.1 km over s1 and s2: code 103 with
 * no length quantity, primary 202, extent 2 and the secondary 204 two steps against the direction. mq.2, 1900 m
 * further, jams by MARZ, whose Stau outranks FD's free traffic, and gives a message of its own: 400 m, code 101,
 * primary 202 with secondary 203.
 */
public class MeldungserstellungTest {
	private static final Pattern ZWEI_KM = Pattern.compile("EreignisCode=103 \\S+ \\S+EreignisQuantität=\\[\\] .*LocationMethode=1 "
			+ "\\S+LocationExtent=2 \\S+TMCRichtung=Negativ \\S+RDSLocation\\[0\\]\\.LocationCode=202 \\S+LocationCode=204$", Pattern.MULTILINE);

	private static final Pattern MQ2 = Pattern.compile("EreignisCode=101 \\S+ \\S+EreignisQuantität=\\[\\] .*LocationExtent=1 "
			+ "\\S+TMCRichtung=Negativ \\S+RDSLocation\\[0\\]\\.LocationCode=202 \\S+LocationCode=203$", Pattern.MULTILINE);

	@Test
	public void gegenrichtungAbstandUndVorrangDesStaus() throws Exception {
		ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
		PrintStream standard = System.out;
		System.setOut(new PrintStream(ausgabe, true, "UTF-8"));
		boolean gefunden = false;
		try {
			RDSTMCApp.main(new String[] {"-datenverteiler=stubs/welt/rdstmcgegenrichtung.welt", "-netz=netz.a2", "-lms=lms.1",
					"-locationMethode=1", "-debugLevelStdErrText=OFF"});
			for (long ende = System.currentTimeMillis() + 15000; !gefunden && System.currentTimeMillis() < ende; Thread.sleep(200)) {
				String text = ausgabe.toString("UTF-8");
				gefunden = ZWEI_KM.matcher(text).find() && MQ2.matcher(text).find();
			}
		} finally {
			System.setOut(standard);
		}
		assertTrue(ausgabe.toString("UTF-8"), gefunden);
	}
}
