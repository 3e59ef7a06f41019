package de.aldenor.ste.stealgsba.algorithmen.fahrstreifenzuweisung;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the lane assignment on its world: with heavy traffic on the main road and the ramp,
 * ue.fsz.1 requests anz.1; ue.fsz.2 sees the same traffic but a jam on its main road and sends its
 * request without the measure.
 */
public class FahrStreifenZuweisungStartTest {
	@Test
	public void zuweisungFordertAnzeigeAn() throws Exception {
		// The frame starts its cycle in the second offset + cycle length; this one starts in 2 s.
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		FahrStreifenZuweisungAlg.main(new String[] {"-datenverteiler=stubs/welt/fahrstreifenzuweisung.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaFahrstreifenZuweisung", "-ZyklusLaenge=1000", "-ZyklusOffset=" + (sekunde - 1) * 1000,
				"-debugLevelStdErrText=OFF"});
		Empfang frei = Empfang.anmelden("ue.fsz.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaFahrstreifenZuweisung");
		Empfang stau = Empfang.anmelden("ue.fsz.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaFahrstreifenZuweisung");
		ResultData anforderung = frei.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keineZuweisung = stau.warteAuf(d -> true, 5000);
		assertNotNull(keineZuweisung);
		assertEquals(0, keineZuweisung.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
