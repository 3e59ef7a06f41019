package de.aldenor.ste.stealgsba.algorithmen.naessewarnung;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the wetness warning on its world: by day at wetness level nass3, ue.naesse.1 sees cars at
 * 70 km/h at mq.1 and requests anz.1, ue.naesse.2 sees 120 km/h at mq.2 and sends its request without
 * the measure.
 */
public class NaesseWarnungStartTest {
	@Test
	public void naesseFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		NaesseWarnungAlg.main(new String[] {"-datenverteiler=stubs/welt/naessewarnung.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaNässewarnung", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang nass = Empfang.anmelden("ue.naesse.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaNässewarnung");
		Empfang schnell = Empfang.anmelden("ue.naesse.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaNässewarnung");
		ResultData anforderung = nass.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = schnell.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
