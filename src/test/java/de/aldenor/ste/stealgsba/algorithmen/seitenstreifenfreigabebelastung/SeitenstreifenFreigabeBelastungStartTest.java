/*
 * Launches the load-based release through its main method against a stub world. It then subscribes
 * to the measure requests of both cause units and takes the first record each one delivers. The
 * loaded unit's record must name anz.1, and the free unit's record must hold an empty alternative
 * list.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabebelastung;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the hard-shoulder release by load on its world: ue.ssb.1 sees 3000 veh/h at mq.1 and
 * requests anz.1, ue.ssb.2 sees 500 veh/h at mq.2 and sends its request without the measure.
 */
public class SeitenstreifenFreigabeBelastungStartTest {
	@Test
	public void belastungFordertAnzeigeAn() throws Exception {
		// Worked example: at second 30 this gives 32 and an offset of 31000 ms. With the 1000 ms
		// cycle, the first cycle then falls at second 32, so the receivers below are registered
		// before anything is sent.
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		SeitenstreifenFreigabeBelastungAlg.main(new String[] {"-datenverteiler=stubs/welt/seitenstreifenfreigabebelastung.welt",
				"-Anlage=sba.1", "-AspektVersand=asp.sswSbaSeitenstreifenFreigabeBelastung", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang belastet = Empfang.anmelden("ue.ssb.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaSeitenstreifenFreigabeBelastung");
		Empfang frei = Empfang.anmelden("ue.ssb.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaSeitenstreifenFreigabeBelastung");
		ResultData anforderung = belastet.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = frei.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
