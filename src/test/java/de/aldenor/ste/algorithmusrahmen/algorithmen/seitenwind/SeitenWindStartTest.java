package de.aldenor.ste.algorithmusrahmen.algorithmen.seitenwind;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the cross-wind algorithm on its world: ue.wind.1 sees 20 m/s from the east across a road
 * running north and requests anz.1, ue.wind.2 sees the wind along the road and sends its request
 * without the measure.
 */
public class SeitenWindStartTest {
	@Test
	public void seitenwindFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		SeitenWindAlg.main(new String[] {"-datenverteiler=stubs/welt/seitenwind.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaSeitenwind", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang quer = Empfang.anmelden("ue.wind.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaSeitenwind");
		Empfang laengs = Empfang.anmelden("ue.wind.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaSeitenwind");
		ResultData anforderung = quer.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = laengs.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
