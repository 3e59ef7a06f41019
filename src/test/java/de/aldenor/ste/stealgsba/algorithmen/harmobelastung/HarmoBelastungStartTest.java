package de.aldenor.ste.stealgsba.algorithmen.harmobelastung;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the load harmonisation on its world: ue.harmo.1 sees a load above QBEin at mq.1 and
 * requests anz.1, ue.harmo.2 sees light traffic at mq.2 and sends its request without the measure.
 */
public class HarmoBelastungStartTest {
	@Test
	public void belastungFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		HarmoBelastungAlg.main(new String[] {"-datenverteiler=stubs/welt/harmobelastung.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaHarmoBelastung80", "-Typ=typ.sswSbaUeHarmoBelastung80", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang belastet = Empfang.anmelden("ue.harmo.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaHarmoBelastung80");
		Empfang frei = Empfang.anmelden("ue.harmo.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaHarmoBelastung80");
		ResultData anforderung = belastet.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = frei.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
