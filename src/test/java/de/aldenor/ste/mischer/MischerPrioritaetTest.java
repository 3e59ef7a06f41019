package de.aldenor.ste.mischer;

import de.aldenor.dav.daf.main.Data;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * On stubs/welt/mischerprioritaet.welt the algorithms that send no priority get theirs from
 * atg.nbaPriorität: first by aspect and content (anz.1: 9 beats 8), else by display and content
 * (anz.2: 7 beats 5).
 */
public class MischerPrioritaetTest {
	@Test
	public void prioritaetAusParameter() throws Exception {
		Data ergebnis = MischerLokalStartTest.mischen("mischerprioritaet.welt", "strg.lokal.1", "lokal", "asp.mischerLokal");
		assertEquals("ue.1 9", gewinner(ergebnis, "anz.1"));
		assertEquals("ue.3 7", gewinner(ergebnis, "anz.2"));
	}

	private static String gewinner(Data ergebnis, String anzeige) {
		for (int i = 0; i < ergebnis.getArray("Anzeigen").getLength(); i++) {
			Data d = ergebnis.getArray("Anzeigen").getItem(i);
			if (d.getReferenceValue("Anzeige").getValueText().equals(anzeige)) {
				return d.getReferenceValue("Quelle").getValueText() + " " + d.getUnscaledValue("Priorität").intValue();
			}
		}
		return null;
	}
}
