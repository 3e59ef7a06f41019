package de.aldenor.ste.stealgsba.algorithmen.temposplit;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the speed split on its world: ue.tsp.1 sees 1500 veh/h on the main lane of mq.1 and a busy
 * ramp and requests anz.1, ue.tsp.2 sees 300 veh/h on the main lane of mq.2 and sends its request
 * without the measure; ue.tsp.3 requests anz.1 from 1500 veh/h on a main lane that reports neither
 * occupancy nor speed.
 */
public class TempoSplitStartTest {
	@Test
	public void tempoSplitFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		TempoSplitAlg.main(new String[] {"-datenverteiler=stubs/welt/temposplit.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaTemposplit", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang voll = Empfang.anmelden("ue.tsp.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaTemposplit");
		Empfang frei = Empfang.anmelden("ue.tsp.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaTemposplit");
		Empfang nurQb = Empfang.anmelden("ue.tsp.3", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaTemposplit");
		ResultData anforderung = voll.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = frei.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
		ResultData nurQbAnforderung = nurQb.warteAuf(d -> true, 5000);
		assertNotNull(nurQbAnforderung);
		assertEquals(1, nurQbAnforderung.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
