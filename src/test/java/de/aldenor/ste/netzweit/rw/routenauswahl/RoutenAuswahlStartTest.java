package de.aldenor.ste.netzweit.rw.routenauswahl;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the route choice on its world: at 10:00 the route to the right is faster than the normal
 * one (600 s against 900 s), at 10:05 the normal one (500 s against 700 s).
 */
public class RoutenAuswahlStartTest {
	@Test
	public void schnellereRouteWirdGewaehlt() throws Exception {
		RoutenAuswahl.main(new String[] {"-datenverteiler=stubs/welt/routenauswahl.welt", "-steuerungNetzweit=strg.netz.1",
				"-intervall=10", "-debugLevelStdErrText=OFF"});
		ResultData ziel = Empfang.anmelden("ziel.1", "atg.nbaZielEntscheidungspunkte", "asp.nbaZustand")
				.warteAuf(d -> d.getData().getArray("ZielEntscheidungspunkte").getLength() > 0, 15000);
		assertNotNull(ziel);
		Data ep = ziel.getData().getArray("ZielEntscheidungspunkte").getItem(0);
		assertEquals("ep.1", ep.getTextValue("EntscheidungspunktReferenz").getValueText());
		assertEquals("rechts", ep.getTextValue("FahrtRichtung").getValueText());
		assertEquals("Nein", ep.getTextValue("NormalRichtung").getValueText());

		ResultData prognose = Empfang.anmelden("ziel.1", "atg.nbaZielEntscheidungspunktePrognose", "asp.nbaPrognose")
				.warteAuf(d -> d.getData().getArray("FahrtRichtungEntscheidungspunktePrognosen").getLength() > 0, 15000);
		assertNotNull(prognose);
		Data.Array schritte = prognose.getData().getArray("FahrtRichtungEntscheidungspunktePrognosen").getItem(0).getArray("FahrtRichtungPrognose");
		assertEquals(2, schritte.getLength());
		assertEquals("rechts", schritte.getItem(0).getTextValue("FahrtRichtung").getValueText());
		assertEquals("gerade", schritte.getItem(1).getTextValue("FahrtRichtung").getValueText());
		assertEquals("Ja", schritte.getItem(1).getTextValue("NormalRichtung").getValueText());
	}
}
