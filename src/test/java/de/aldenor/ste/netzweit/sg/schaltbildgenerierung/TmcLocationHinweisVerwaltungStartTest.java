package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

/**
 * Starts the TMC location lookup on its world: the too long name gets its short form ahead of the
 * configured alternative, and tmclc.39443 gets its missing exit number.
 */
public class TmcLocationHinweisVerwaltungStartTest {
	@Test
	public void kurznameUndAusfahrtnummer() throws Exception {
		PrintStream vorher = System.out;
		ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
		System.setOut(new PrintStream(ausgabe, true, "UTF-8"));
		try {
			TmcLocationHinweisVerwaltung.main(new String[] {"-datenverteiler=stubs/welt/tmclocationhinweise.welt",
					"-debugLevelStdErrText=OFF"});
		} finally {
			System.setOut(vorher);
		}
		String text = ausgabe.toString("UTF-8");
		assertTrue(text, text.contains("Pid tmclc.10056 ErsterName Köln-Lövenich AusfahrtNr 7 Bezeichnung: [K-Lövenich, Lövenich]"));
		assertTrue(text, text.contains("Pid tmclc.39443 ErsterName Dreieck AusfahrtNr 108"));
	}
}
