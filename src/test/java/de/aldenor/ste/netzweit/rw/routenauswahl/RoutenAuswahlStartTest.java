package de.aldenor.ste.netzweit.rw.routenauswahl;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Lauf;

import org.junit.Test;

import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

	/**
	 * Decision points one behind the other (routenauswahlvarianten.welt): ep.10 gets a route for every
	 * way over ep.1 and ep.2 to the goal; a route of ep.10 over ep.1 waits for the routes of ep.1,
	 * not for its own; without local control the display of ep.10's switching image counts as
	 * automatic. ep.10 then chooses gerade (a + c, 200 s).
	 */
	@Test
	public void entscheidungspunkteHintereinander() throws Exception {
		List<String> zeilen = Lauf.ausgabe(RoutenAuswahl.class, 20000, "-datenverteiler=stubs/welt/routenauswahlvarianten.welt",
				"-steuerungNetzweit=strg.netz.1", "-intervall=10", "-debugLevelStdErrText=OFF");
		String liste = zeilen.stream().filter(z -> z.startsWith("ziel.1 atg.nbaZielEntscheidungspunktRouten ")).findFirst().orElse("");
		// The route pieces of each route of ep.10, e.g. "rst.a rst.c"
		TreeMap<String, String> routen = new TreeMap<String, String>();
		String ep10 = null;
		for (String wert : liste.split(" ")) {
			if (wert.endsWith(".EntscheidungsPunkt=ep.10")) {
				ep10 = wert.substring(0, wert.indexOf(".EntscheidungsPunkt"));
			}
			if (ep10 != null && wert.startsWith(ep10 + ".Routen[") && wert.contains(".RoutenStück[")) {
				routen.merge(wert.substring(0, wert.indexOf(".RoutenStück")), wert.substring(wert.indexOf('=') + 1), (a, b) -> a + " " + b);
			}
		}
		assertNotNull(liste, ep10);
		assertEquals("[rst.a rst.c, rst.a rst.d rst.e, rst.a rst.d rst.f, rst.b]", new TreeSet<String>(routen.values()).toString());
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.startsWith("ziel.1 atg.nbaZielEntscheidungspunkte ")
				&& z.contains("EntscheidungspunktReferenz=ep.10 ZielEntscheidungspunkte[0].NormalRichtung=Ja ZielEntscheidungspunkte[0].FahrtRichtung=gerade")));
	}
}
