package de.aldenor.ste.stealgsba.algorithmen.glaettewarnung;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the ice warning on its world: sensor ufds.1 reports ice, so ue.gw.1 requests anz.1;
 * ufds.2 reports a dry road, so ue.gw.2 sends its request without the measure; ue.gw.3 counts the
 * faulty state (-2) as slippery and its sensor ufds.3 reports it, so it requests anz.1 too.
 */
public class GlaetteWarnungStartTest {
	@Test
	public void eisFordertAnzeigeAn() throws Exception {
		// The frame starts its cycle in the second offset + cycle length; this one starts in 2 s.
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		GlaetteWarnungAlg.main(new String[] {"-datenverteiler=stubs/welt/glaettewarnung.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaGlättewarnung", "-ZyklusLaenge=1000", "-ZyklusOffset=" + (sekunde - 1) * 1000,
				"-debugLevelStdErrText=OFF"});
		Empfang eis = Empfang.anmelden("ue.gw.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaGlättewarnung");
		Empfang trocken = Empfang.anmelden("ue.gw.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaGlättewarnung");
		Empfang fehlerhaft = Empfang.anmelden("ue.gw.3", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaGlättewarnung");
		ResultData anforderung = eis.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keineWarnung = trocken.warteAuf(d -> true, 5000);
		assertNotNull(keineWarnung);
		assertEquals(0, keineWarnung.getData().getArray("EinzelMassnahmeAlternative").getLength());
		ResultData warnung = fehlerhaft.warteAuf(d -> true, 5000);
		assertNotNull(warnung);
		assertEquals(1, warnung.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
