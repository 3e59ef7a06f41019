package de.aldenor.ste.rdstmc.rdstmc;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the deletion of RDS messages on its world, in a process of its own since it ends with System.exit: of the
 * three messages in the set, the two whose pid begins with the prefix are deleted.
 */
public class LoescheRDSMeldungenStartTest {
	@Test
	public void loeschtMeldungenMitPraefix() throws Exception {
		Process prozess = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), LoescheRDSMeldungen.class.getName(),
				"-datenverteiler=stubs/welt/loescherdsmeldungen.welt", "-pidPrefix=rdsMeldung").redirectErrorStream(true).start();
		String ausgabe = new String(prozess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(ausgabe, 0, prozess.waitFor());
		assertTrue(ausgabe, ausgabe.contains("\"rdsMeldung2\" bereinigt in Menge \"RDSMeldungen\""));
		assertTrue(ausgabe, ausgabe.contains("2 Objekt(e) vom Typ typ.rdsMeldung wurden erfolgreich gelöscht"));
	}
}
