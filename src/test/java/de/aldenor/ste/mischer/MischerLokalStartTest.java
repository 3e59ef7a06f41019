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
		MischerLokal.main(new String[] {"-datenverteiler=stubs/welt/mischerlokal.welt", "-steuerungGlobal=nba.1",
				"-steuerung=strg.lokal.1", "-art=lokal", "-debugLevelStdErrText=OFF"});
		ResultData ergebnis = Empfang.anmelden("strg.lokal.1", "atg.nbaUeSchaltbild", "asp.mischerLokal").warteAuf(d -> true, 6000);
		assertNotNull(ergebnis);
		Data anzeige = ergebnis.getData().getArray("Anzeigen").getItem(0);
		assertEquals(1, ergebnis.getData().getArray("Anzeigen").getLength());
		assertEquals("inhalt.tempo60", anzeige.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getValueText());
		assertEquals(8, anzeige.getUnscaledValue("Priorität").intValue());
		assertEquals("ue.2", anzeige.getReferenceValue("Quelle").getValueText());
	}

	/** A cause unit under two algorithms is received under both algorithms' aspects (8 beats 3). */
	@Test
	public void ursachenEinheitUnterZweiAlgorithmen() throws Exception {
		MischerLokal.main(new String[] {"-datenverteiler=stubs/welt/mischerzweialgorithmen.welt", "-steuerungGlobal=nba.1",
				"-steuerung=strg.lokal.1", "-art=lokal", "-debugLevelStdErrText=OFF"});
		ResultData ergebnis = Empfang.anmelden("strg.lokal.1", "atg.nbaUeSchaltbild", "asp.mischerLokal").warteAuf(d -> true, 6000);
		assertNotNull(ergebnis);
		Data anzeige = ergebnis.getData().getArray("Anzeigen").getItem(0);
		assertEquals("inhalt.tempo60", anzeige.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getValueText());
		assertEquals(8, anzeige.getUnscaledValue("Priorität").intValue());
	}

	/** The network-wide mixer mixes its cause units' pictures as the local one does (6 beats 3). */
	@Test
	public void netzweitHoherePrioritaetGewinnt() throws Exception {
		MischerLokal.main(new String[] {"-datenverteiler=stubs/welt/mischernetzweit.welt", "-steuerungGlobal=nba.1",
				"-steuerung=strg.netz.1", "-art=netzweit", "-debugLevelStdErrText=OFF"});
		ResultData ergebnis = Empfang.anmelden("strg.netz.1", "atg.nbaUeSchaltbild", "asp.mischerNetz").warteAuf(d -> true, 6000);
		assertNotNull(ergebnis);
		Data anzeige = ergebnis.getData().getArray("Anzeigen").getItem(0);
		assertEquals("inhalt.tempo60", anzeige.getItem("Schaltbild").getReferenceValue("AnzeigeInhalt").getValueText());
		assertEquals("ue.4", anzeige.getReferenceValue("Quelle").getValueText());
	}
}
