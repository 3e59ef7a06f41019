package de.aldenor.ste.algorithmusrahmen.algorithmen.lkwueberholverbotnaesse;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the lorry overtaking ban by wetness on its world: ue.naesse.1 sees heavy lorry traffic at
 * wetness level 3 and requests anz.1, ue.naesse.2 sees the same traffic at level 1 and sends its
 * request without the measure.
 */
public class LkwUeberholverbotNaesseStartTest {
	@Test
	public void lkwNaesseFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		LkwUeberholverbotNaesseAlg.main(new String[] {"-datenverteiler=stubs/welt/lkwueberholverbotnaesse.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaLkwÜberholverbotNässe", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang nass = Empfang.anmelden("ue.naesse.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLkwÜberholverbotNässe");
		Empfang trocken = Empfang.anmelden("ue.naesse.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLkwÜberholverbotNässe");
		ResultData anforderung = nass.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = trocken.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
