package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.time.LocalTime;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the jam forecast on its world at the test date 10:00: the 500 m jam holds 107 vehicles,
 * 1000 veh/h flow in and 2400 veh/h flow out, so it shrinks by 23.3 vehicles a minute (391 m after
 * one minute) and dissolves after five minutes.
 */
public class ErmittlungStauPrognoseStartTest {
	@Test
	public void stauLoestSichAuf() throws Exception {
		int startSekunde = (LocalTime.now().getSecond() + 3) % 60;
		ErmittlungStauPrognose.main(new String[] {"-datenverteiler=stubs/welt/stauprognose.welt", "-netz=netz.1", "-mq=",
				"-objektGlobal=global.1", "-intervallZeit=1", "-startSekunde=" + startSekunde, "-testDatum=01.01.2026 10:00",
				"-debugLevelStdErrText=OFF"});
		Empfang verlauf = Empfang.anmelden("stau.1", "atg.stauVerlauf", "asp.prognoseNormal");
		assertNotNull(verlauf.warteAuf(d -> {
			Data.Array prognose = d.getData().getArray("Prognoseverlauf");
			return prognose.getLength() == 6 && prognose.getItem(0).getUnscaledValue("Länge").longValue() == 500
					&& prognose.getItem(1).getUnscaledValue("Länge").longValue() == 391
					&& prognose.getItem(0).getTextValue("VerlustZeit").getText().equals("161 Sekunden")
					&& d.getData().getTextValue("Dauer").getText().equals("300 Sekunden");
		}, 8000));
	}
}
