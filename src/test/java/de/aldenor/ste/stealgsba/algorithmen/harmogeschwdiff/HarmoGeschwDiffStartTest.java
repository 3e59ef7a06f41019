package de.aldenor.ste.stealgsba.algorithmen.harmogeschwdiff;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the harmonisation by speed difference on its world: ue.diff.1 sees lanes at 60 and 120 km/h
 * under high load at mq.1 and requests anz.1, ue.diff.2 sees 100 and 105 km/h under light load at mq.2
 * and sends its request without the measure.
 */
public class HarmoGeschwDiffStartTest {
	@Test
	public void geschwindigkeitsdifferenzFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		HarmoGeschwDiffAlg.main(new String[] {"-datenverteiler=stubs/welt/harmogeschwdiff.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaHarmoGeschwDiff", "-Typ=typ.sswSbaUeHarmoGeschwDiff120", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang differenz = Empfang.anmelden("ue.diff.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaHarmoGeschwDiff");
		Empfang gleichmaessig = Empfang.anmelden("ue.diff.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaHarmoGeschwDiff");
		ResultData anforderung = differenz.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = gleichmaessig.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
