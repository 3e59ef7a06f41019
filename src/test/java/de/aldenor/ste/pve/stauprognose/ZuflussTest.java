package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import java.time.LocalTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * After the first forecast (inflow 1000 veh/h from mq.1 before the jam) the jam of
 * stubs/welt/stauprognose.welt moves to 0-400 m of ass.1, ahead of mq.1: no MQ lies before or in
 * it, so no inflow is known and the next forecast, a minute later, ends at its first step.
 */
public class ZuflussTest {
	@Test
	public void ohneMessquerschnittKeinZuflussDesVorigenStaus() throws Exception {
		int startSekunde = (LocalTime.now().getSecond() + 3) % 60;
		ErmittlungStauPrognose.main(new String[] {"-datenverteiler=stubs/welt/stauprognose.welt", "-netz=netz.1", "-mq=",
				"-objektGlobal=global.1", "-intervallZeit=1", "-startSekunde=" + startSekunde, "-testDatum=01.01.2026 10:00",
				"-debugLevelStdErrText=OFF"});
		Empfang verlauf = Empfang.anmelden("stau.1", "atg.stauVerlauf", "asp.prognoseNormal");
		ResultData erster = verlauf.warteAuf(d -> d.getData().getArray("Prognoseverlauf").getLength() == 6, 8000);
		assertNotNull(erster);

		Senden senden = new Senden("stubs/welt/stauprognose.welt");
		Data stau = senden.daten("atg.situationsEigenschaften");
		stau.getTextValue("StartZeit").setText("01.01.2026 09:50:00,000");
		stau.getTextValue("Dauer").setText("1 Stunde");
		stau.getReferenceArray("StraßenSegment").set(senden.getVerbindung().getDataModel().getObject("ass.1"));
		stau.getUnscaledValue("StartOffset").set(0);
		stau.getUnscaledValue("EndOffset").set(400);
		senden.senden("stau.1", "atg.situationsEigenschaften", "asp.parameterVorgabe", stau);

		ResultData naechster = verlauf.warteAuf(d -> d != erster, 70000);
		assertNotNull(naechster);
		assertEquals(1, naechster.getData().getArray("Prognoseverlauf").getLength());
	}
}
