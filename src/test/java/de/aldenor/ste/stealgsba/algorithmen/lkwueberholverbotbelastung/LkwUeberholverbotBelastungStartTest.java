package de.aldenor.ste.stealgsba.algorithmen.lkwueberholverbotbelastung;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the lorry overtaking ban by load on its world: ue.lkw.1 sees 1500 veh/h with 20 % lorries in
 * the slow forecast of mq.1 and requests anz.1, ue.lkw.2 sees light traffic at mq.2 and sends its request
 * without the measure.
 */
public class LkwUeberholverbotBelastungStartTest {
	@Test
	public void lkwBelastungFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		LkwUeberholverbotBelastungAlg.main(new String[] {"-datenverteiler=stubs/welt/lkwueberholverbotbelastung.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaLkwÜberholverbotBelastung", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang belastet = Empfang.anmelden("ue.lkw.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLkwÜberholverbotBelastung");
		Empfang frei = Empfang.anmelden("ue.lkw.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLkwÜberholverbotBelastung");
		ResultData anforderung = belastet.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = frei.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
