package de.aldenor.ste.stealgsba.algorithmen.langsamefahrzeuge;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the slow-vehicle warning on its world: a vehicle at 40 km/h on fs.1 makes ue.langsam.1 request
 * anz.1 at once, the end of the 2 s interval takes the measure back, and the next slow vehicle requests
 * it again; one at 100 km/h on fs.2 leaves ue.langsam.2 with a request without the measure.
 */
public class LangsameFahrzeugeStartTest {
	@Test
	public void langsamesFahrzeugFordertAnzeigeAn() throws Exception {
		LangsameFahrzeugeAlg.main(new String[] {"-datenverteiler=stubs/welt/langsamefahrzeuge.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaLangsameFahrzeuge", "-debugLevelStdErrText=OFF"});
		Empfang langsam = Empfang.anmelden("ue.langsam.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLangsameFahrzeuge");
		Empfang schnell = Empfang.anmelden("ue.langsam.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLangsameFahrzeuge");
		ResultData anforderung = langsam.warteAuf(d -> anzahl(d) == 1, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData aus = langsam.warteAuf(d -> anzahl(d) == 0 && d.getDataTime() > anforderung.getDataTime(), 5000);
		assertNotNull("Intervall abgelaufen", aus);
		assertNotNull("wieder ein", langsam.warteAuf(d -> anzahl(d) == 1 && d.getDataTime() > aus.getDataTime(), 5000));
		ResultData keine = schnell.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, anzahl(keine));
	}

	private static int anzahl(ResultData anforderung) {
		return anforderung.getData().getArray("EinzelMassnahmeAlternative").getLength();
	}
}
