package de.aldenor.ste.stealgsba.algorithmen.externetrigger;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the external triggers on their world: trigger.1 asks for switching plan variant 2, so
 * ue.et.1 requests anz.1 with that variant; trigger.2 asks for none, so ue.et.2 sends its request
 * without the measure. ue.et.3 also listens to trigger.2, but the value at its alternative switching
 * path Stufen.Werte.1 (an array inside an attribute list, ending in an index) lies in its range, so
 * it requests anz.1.
 */
public class ExterneTriggerStartTest {
	@Test
	public void triggerFordertSchaltplanAn() throws Exception {
		// The frame starts its cycle in the second offset + cycle length; this one starts in 2 s.
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		ExterneTriggerAlg.main(new String[] {"-datenverteiler=stubs/welt/externetrigger.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaExterneTrigger", "-ZyklusLaenge=1000", "-ZyklusOffset=" + (sekunde - 1) * 1000,
				"-debugLevelStdErrText=OFF"});
		Empfang schaltung = Empfang.anmelden("ue.et.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaExterneTrigger");
		Empfang keineSchaltung = Empfang.anmelden("ue.et.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaExterneTrigger");
		Empfang alternativ = Empfang.anmelden("ue.et.3", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaExterneTrigger");
		ResultData anforderung = schaltung.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals(2, anforderung.getData().getUnscaledValue("Alternative").intValue());
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keinPlan = keineSchaltung.warteAuf(d -> true, 5000);
		assertNotNull(keinPlan);
		assertEquals(0, keinPlan.getData().getArray("EinzelMassnahmeAlternative").getLength());
		assertNotNull(alternativ.warteAuf(d -> d.getData().getArray("EinzelMassnahmeAlternative").getLength() > 0, 5000));
	}
}
