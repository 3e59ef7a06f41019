package de.aldenor.ste.algorithmusrahmen.algorithmen.harmobelastungunruhe120;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the harmonisation by load and unrest on its world: below the load threshold, ue.unruhe.1
 * sees unrest on its lane and requests anz.1, ue.unruhe.2 sees calm traffic and sends its request
 * without the measure; ue.unruhe.3 requests anz.1 from unrest on a lane that reports neither speed nor
 * net gap.
 */
public class HarmoBelastungUnruhe120StartTest {
	@Test
	public void unruheFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		HarmoBelastungUnruhe120Alg.main(new String[] {"-datenverteiler=stubs/welt/harmobelastungunruhe120.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaHarmoBelastungUnruhe120", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang unruhig = Empfang.anmelden("ue.unruhe.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaHarmoBelastungUnruhe120");
		Empfang ruhig = Empfang.anmelden("ue.unruhe.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaHarmoBelastungUnruhe120");
		Empfang ohneV = Empfang.anmelden("ue.unruhe.3", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaHarmoBelastungUnruhe120");
		ResultData anforderung = unruhig.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = ruhig.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
		ResultData ohneVAnforderung = ohneV.warteAuf(d -> true, 5000);
		assertNotNull(ohneVAnforderung);
		assertEquals(1, ohneVAnforderung.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
