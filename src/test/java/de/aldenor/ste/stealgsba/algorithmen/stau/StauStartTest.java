package de.aldenor.ste.stealgsba.algorithmen.stau;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the jam algorithm on its world: ue.stau.1 sees a jam at mq.1 and requests anz.1, ue.stau.2
 * sees free traffic at mq.2 and sends its request without the jam measure.
 */
public class StauStartTest {
	@Test
	public void stauFordertAnzeigeAn() throws Exception {
		// The frame starts its cycle in the second offset + cycle length; this one starts in 2 s.
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		StauAlg.main(new String[] {"-datenverteiler=stubs/welt/stau.welt", "-Anlage=sba.1", "-AspektVersand=asp.sswSbaStau",
				"-ZyklusLaenge=1000", "-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang stau = Empfang.anmelden("ue.stau.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaStau");
		Empfang frei = Empfang.anmelden("ue.stau.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaStau");
		ResultData anforderung = stau.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keinStau = frei.warteAuf(d -> true, 5000);
		assertNotNull(keinStau);
		assertEquals(0, keinStau.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
