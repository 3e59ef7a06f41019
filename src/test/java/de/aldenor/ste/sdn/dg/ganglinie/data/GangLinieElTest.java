package de.aldenor.ste.sdn.dg.ganglinie.data;

import de.aldenor.ste.sdn.dg.lib.UtlDateTime;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The two steps of the difference curve that the start test does not reach (BerechneEinenMq calls them so): a
 * parallel event's curve of another day is taken off by time of day, where it is capped (-100004) the value stays,
 * where it has none the point has none; a stored difference curve is updated weighted by its merge counters.
 * Also the capping outside the event's time range, the taking over of a new difference curve's points and the
 * search of the time of a value.
 */
public class GangLinieElTest {
	private static final long TAG1 = UtlDateTime.string2Zeit("10.05.2010 12:00:00");

	private static final long TAG2 = UtlDateTime.string2Zeit("17.05.2010 12:00:00");

	private static final long VIERTELSTUNDE = 15 * 60 * 1000L;

	/** Punkte ab 12:00 des Tages im Abstand von 15 Minuten: je Wert und Anzahl der Verschmelzungen */
	private static GangLinieEl linie(long tag, long... werteUndAnzahl) {
		GangLinieEl linie = new GangLinieEl("nba.mq.1");
		for (int i = 0; i < werteUndAnzahl.length; i += 2) {
			linie.addWert(new GangPunkt(tag + i / 2 * VIERTELSTUNDE, werteUndAnzahl[i], werteUndAnzahl[i + 1]));
		}
		return linie;
	}

	private static long wert(GangLinieEl linie, int index) {
		return linie.getWerte().get(index).getWert();
	}

	@Test
	public void parallelereignisNurInSeinemZeitbereichAbziehen() {
		GangLinieEl differenz = linie(TAG1, 100, 0, 200, 0, 300, 0);
		GangLinieEl parallel = linie(TAG2, 150, 0, -100004, 0, -100001, 0);
		GangLinieEl ergebnis = differenz.subtrahiereGangLinie(parallel, true, true, false, true, false);
		assertEquals(-50, wert(ergebnis, 0));
		assertEquals(200, wert(ergebnis, 1));
		assertEquals(-100001, wert(ergebnis, 2));
	}

	@Test
	public void fortschreibenNachAnzahlDerVerschmelzungen() {
		GangLinieEl gespeichert = linie(TAG1, 100, 3, -100001, 0, 300, 1, 200, 0);
		gespeichert.setDiffGangFortschreiben(linie(TAG2, 200, 0, 50, 0, -100001, 0, 100, 0), 0.05f, true);
		// 100 * (3/4 - 0.05) + 200 * (1 - 0.7)
		assertEquals(130, wert(gespeichert, 0));
		assertEquals(4, gespeichert.getWerte().get(0).getAnzahlVerschmelzungen());
		assertEquals(50, wert(gespeichert, 1));
		assertEquals(0, gespeichert.getWerte().get(1).getAnzahlVerschmelzungen());
		assertEquals(300, wert(gespeichert, 2));
		// not merged yet: 200 * 0.05 + 100 * 0.95
		assertEquals(105, wert(gespeichert, 3));
		// merged by time of day, every point takes the new line's date, whether its value is taken or skipped
		for (int i = 0; i < 4; i++) {
			assertEquals(TAG2 + i * VIERTELSTUNDE, gespeichert.getWerte().get(i).getZeit());
		}
	}

	@Test
	public void fortschreibenMitDatumLaesstPunktOhneGegenstueck() {
		GangLinieEl gespeichert = linie(TAG1, 200, 0, 300, 1);
		gespeichert.setDiffGangFortschreiben(linie(TAG1, 100, 0), 0.05f, false);
		assertEquals(105, wert(gespeichert, 0));
		assertEquals(300, wert(gespeichert, 1));
		assertEquals(1, gespeichert.getWerte().get(1).getAnzahlVerschmelzungen());
	}

	@Test
	public void cappenLaesstLetztenPunktImZeitbereich() {
		GangLinieEl linie = linie(TAG1, 1, 0, 2, 0, 3, 0);
		// Zeitbereich 12:00 bis 12:40, der letzte Punkt 12:30 liegt darin
		linie.setStutzpunkteCapAusserhalb(Arrays.asList(TAG1), Arrays.asList(TAG1 + 40 * 60 * 1000L), -100001L);
		assertEquals(3, wert(linie, 2));
	}

	@Test
	public void stuetzpunkteUebernehmenLaesstQuelleUnveraendert() {
		GangLinieEl quelle = linie(TAG1, 100, 3);
		GangLinieEl ziel = new GangLinieEl("nba.mq.1");
		ziel.setStutzpunkteVon(quelle, true);
		ziel.getWerte().get(0).setWert(5);
		assertEquals(0, ziel.getWerte().get(0).getAnzahlVerschmelzungen());
		assertEquals(3, quelle.getWerte().get(0).getAnzahlVerschmelzungen());
		assertEquals(100, wert(quelle, 0));
	}

	@Test
	public void zeitZumWertDesLetztenPunktsNachAbfall() {
		GangLinieEl linie = linie(TAG1, 20, 0, 10, 0);
		assertEquals(TAG1 + VIERTELSTUNDE, linie.getInteroplierterXWert(10).getZeit());
	}
}
