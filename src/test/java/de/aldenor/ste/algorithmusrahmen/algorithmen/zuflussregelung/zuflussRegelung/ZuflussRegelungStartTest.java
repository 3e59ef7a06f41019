package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zuflussRegelung;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the ramp metering on its world: ALINEA turns the occupancy of the main lane and the inflow
 * of the ramp into a cycle time of 18 s, the third programme, and the signal system gets its red
 * time of 12 s as signal plan. The program calculates no earlier than 30 s after its start.
 */
public class ZuflussRegelungStartTest {
	@Test
	public void zuflussRegelungSchaltetSignalplan() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 33) % 60;
		ZuflussRegelung.main(new String[] {"-datenverteiler=stubs/welt/zuflussregelung.welt", "-anlage=zra.1", "-ZyklusLänge=1",
				"-ZyklusOffset=" + sekunde, "-debugLevelStdErrText=OFF"});
		Empfang signalplan = Empfang.anmelden("de.1", "atg.tlsZrSignalplan", "asp.tlsVorgabe", true);
		ResultData befehl = signalplan.warteAuf(d -> true, 40000);
		assertNotNull(befehl);
		assertEquals(12, befehl.getData().getUnscaledValue("Signalplan").intValue());
	}
}
