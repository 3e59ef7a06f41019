/*
 * Runs the occupancy-based release from its main method on a stub world. It registers three
 * receivers under one sending aspect: the requests of both cause units and the lane passivation of
 * the second unit. Each check takes the first record its receiver gets, waiting up to 10 s for the
 * first and 5 s for the rest.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelegung;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the hard-shoulder release by occupancy on its world: ue.ssb.1 sees a busy, slow main lane
 * and requests anz.1; ue.ssb.2 sees free traffic, sends its request without the measure and
 * passivates the main lane of its area.
 */
public class SeitenstreifenFreigabeBelegungStartTest {
	@Test
	public void belegungFordertFreigabeAn() throws Exception {
		// At second 58 the sum wraps to 0 and the offset becomes -1000 ms, which with the 1000 ms
		// cycle still lands on second 0.
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		SeitenstreifenFreigabeBelegungAlg.main(new String[] {"-datenverteiler=stubs/welt/seitenstreifenfreigabebelegung.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaSeitenstreifenFreigabeBelegung", "-ZyklusLaenge=1000", "-ZyklusOffset=" + (sekunde - 1) * 1000,
				"-debugLevelStdErrText=OFF"});
		String asp = "asp.sswSbaSeitenstreifenFreigabeBelegung";
		Empfang frei = Empfang.anmelden("ue.ssb.1", "atg.sswSbaMassnahmenAnforderung", asp);
		Empfang zu = Empfang.anmelden("ue.ssb.2", "atg.sswSbaMassnahmenAnforderung", asp);
		Empfang passiv = Empfang.anmelden("ue.ssb.2", "atg.sswSbaPassivierungFahrStreifen", asp);
		ResultData anforderung = frei.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keineFreigabe = zu.warteAuf(d -> true, 5000);
		assertNotNull(keineFreigabe);
		assertEquals(0, keineFreigabe.getData().getArray("EinzelMassnahmeAlternative").getLength());
		ResultData passivierung = passiv.warteAuf(d -> true, 5000);
		assertNotNull(passivierung);
		// The first entry of the passivated lane list must be fs.2, the main lane in the area of
		// the unit that sees free traffic.
		assertEquals("fs.2", passivierung.getData().getItem("FahrStreifen").getReferenceArray("FahrStreifen").getSystemObject(0).getPid());
	}
}
