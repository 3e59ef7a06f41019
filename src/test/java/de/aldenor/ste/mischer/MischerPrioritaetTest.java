package de.aldenor.ste.mischer;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * On stubs/welt/mischerprioritaet.welt the algorithms that send no priority get theirs from
 * atg.nbaPriorität: first by aspect and content (anz.1: 9 beats 8), else by display and content
 * (anz.2: 7 beats 5).
 */
public class MischerPrioritaetTest {
	@Test
	public void prioritaetAusParameter() throws Exception {
		MischerLokal.main(new String[] {"-datenverteiler=stubs/welt/mischerprioritaet.welt", "-steuerungGlobal=nba.1",
				"-steuerung=strg.lokal.1", "-art=lokal", "-debugLevelStdErrText=OFF"});
		ResultData ergebnis = Empfang.anmelden("strg.lokal.1", "atg.nbaUeSchaltbild", "asp.mischerLokal").warteAuf(d -> true, 6000);
		assertNotNull(ergebnis);
		assertEquals("ue.1 9", gewinner(ergebnis.getData(), "anz.1"));
		assertEquals("ue.3 7", gewinner(ergebnis.getData(), "anz.2"));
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
