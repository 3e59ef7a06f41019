package de.aldenor.ste.stealgsba.algorithmen.erweiterterstaualgorithmus;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the extended jam algorithm on its world: a jam lies 750 m behind aq.1. ue.esa.1 follows an
 * active jam unit and requests anz.1; ue.esa.2 follows an inactive one and sends its request
 * without the measure. ue.esa.3's display stands on a ring road without a jam: its search ends
 * when the ring comes round, and it too sends its request without the measure.
 */
public class ErweiterterStaualgorithmusStartTest {
	@Test
	public void stauHinterAnzeigeFordertAnzeigeAn() throws Exception {
		// The frame starts its cycle in the second offset + cycle length; this one starts in 2 s.
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		ErweiterterStaualgorithmusAlg.main(new String[] {"-datenverteiler=stubs/welt/erweiterterstaualgorithmus.welt",
				"-Anlage=sba.1", "-netz=netz.1", "-AspektVersand=asp.sswSbaErweiterterStaualgorithmus", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang stau = Empfang.anmelden("ue.esa.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaErweiterterStaualgorithmus");
		Empfang vorstufeInaktiv = Empfang.anmelden("ue.esa.2", "atg.sswSbaMassnahmenAnforderung",
				"asp.sswSbaErweiterterStaualgorithmus");
		Empfang ring = Empfang.anmelden("ue.esa.3", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaErweiterterStaualgorithmus");
		ResultData anforderung = stau.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keinStau = vorstufeInaktiv.warteAuf(d -> true, 5000);
		assertNotNull(keinStau);
		assertEquals(0, keinStau.getData().getArray("EinzelMassnahmeAlternative").getLength());
		ResultData keinStauAufDemRing = ring.warteAuf(d -> true, 5000);
		assertNotNull(keinStauAufDemRing);
		assertEquals(0, keinStauAufDemRing.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
