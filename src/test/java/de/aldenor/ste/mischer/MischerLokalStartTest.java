package de.aldenor.ste.mischer;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Starts the local mixer on its world: at the end of the control cycle the algorithm with the higher priority (8) wins the display. */
public class MischerLokalStartTest {
	@Test
	public void hoherePrioritaetGewinnt() throws Exception {
		Data ergebnis = mischen("mischerlokal.welt", "strg.lokal.1", "lokal", "asp.mischerLokal");
		Data anzeige = ergebnis.getArray("Anzeigen").getItem(0);
		assertEquals(1, ergebnis.getArray("Anzeigen").getLength());
		assertEquals("inhalt.tempo60", anzeige.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getValueText());
		assertEquals(8, anzeige.getUnscaledValue("Priorität").intValue());
		assertEquals("ue.2", anzeige.getReferenceValue("Quelle").getValueText());
	}

	/** A cause unit under two algorithms is received under both algorithms' aspects (8 beats 3). */
	@Test
	public void ursachenEinheitUnterZweiAlgorithmen() throws Exception {
		Data anzeige = mischen("mischerzweialgorithmen.welt", "strg.lokal.1", "lokal", "asp.mischerLokal").getArray("Anzeigen").getItem(0);
		assertEquals("inhalt.tempo60", anzeige.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getValueText());
		assertEquals(8, anzeige.getUnscaledValue("Priorität").intValue());
	}

	/** The network-wide mixer mixes its cause units' pictures as the local one does (6 beats 3). */
	@Test
	public void netzweitHoherePrioritaetGewinnt() throws Exception {
		Data anzeige = mischen("mischernetzweit.welt", "strg.netz.1", "netzweit", "asp.mischerNetz").getArray("Anzeigen").getItem(0);
		assertEquals("inhalt.tempo60", anzeige.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getValueText());
		assertEquals("ue.4", anzeige.getReferenceValue("Quelle").getValueText());
	}

	/** Starts the mixer on a world of stubs/welt and gives its first picture under the aspect. */
	static Data mischen(String welt, String steuerung, String art, String aspekt) throws Exception {
		MischerLokal.main(new String[] {"-datenverteiler=stubs/welt/" + welt, "-steuerungGlobal=nba.1",
				"-steuerung=" + steuerung, "-art=" + art, "-debugLevelStdErrText=OFF"});
		ResultData ergebnis = Empfang.anmelden(steuerung, "atg.nbaUeSchaltbild", aspekt).warteAuf(d -> true, 6000);
		assertNotNull(ergebnis);
		return ergebnis.getData();
	}
}
