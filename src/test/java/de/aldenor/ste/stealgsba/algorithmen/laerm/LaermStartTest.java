package de.aldenor.ste.stealgsba.algorithmen.laerm;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the noise algorithm on its world: ue.laerm.1 hears 80 dB(A) with heavy fast traffic and
 * requests anz.1, ue.laerm.2 hears 50 dB(A) and sends its request without the measure.
 */
public class LaermStartTest {
	@Test
	public void laermFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		LaermAlg.main(new String[] {"-datenverteiler=stubs/welt/laerm.welt", "-Anlage=sba.1", "-AspektVersand=asp.sswSbaLärm",
				"-ZyklusLaenge=1000", "-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang laut = Empfang.anmelden("ue.laerm.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLärm");
		Empfang leise = Empfang.anmelden("ue.laerm.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLärm");
		ResultData anforderung = laut.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = leise.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
