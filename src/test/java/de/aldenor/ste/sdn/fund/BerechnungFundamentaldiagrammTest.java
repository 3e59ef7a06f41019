package de.aldenor.ste.sdn.fund;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the fundamental diagram beside the start test's first smoothing: speed classes with their upper
 * limit inclusive, smoothing of an existing diagram matched by class (a value 0 stays without a new one), and the
 * change of the class spacing that makes the diagrams start anew.
 */
public class BerechnungFundamentaldiagrammTest {
	private static FundamentaldiagrammParameter parameter() {
		FundamentaldiagrammParameter parameter = new FundamentaldiagrammParameter();
		parameter.setVEnd(100);
		parameter.setVAbstand(50);
		return parameter;
	}

	private static StuetzpunktFdNormiert punkt(int vk, double qb, double k, long n) {
		StuetzpunktFdNormiert punkt = new StuetzpunktFdNormiert();
		punkt.vk = vk;
		punkt.qb = qb;
		punkt.k = k;
		punkt.n = n;
		return punkt;
	}

	@Test
	public void geschwindigkeitsklassenMitOberGrenze() {
		Geschwindigkeitsklassen klassen = new Geschwindigkeitsklassen(parameter());
		assertEquals(3, klassen.bestimmen());
		assertArrayEquals(new int[] {50, 100, 254}, klassen.getGk());
		assertEquals(0, klassen.getIndexGk(50));
		assertEquals(1, klassen.getIndexGk(51));
		assertEquals(-1, klassen.getIndexGk(255));
	}

	@Test
	public void vorhandenesDiagrammWirdJeKlasseGeglaettet() {
		StuetzpunktFdNormiert[] diagramm = {punkt(50, 1000, 20, 3), punkt(100, 1200, 15, 1), punkt(254, 800, 10, 2)};
		// Messwerte in anderer Reihenfolge: Klasse 100, Klasse 50 ohne Wert, ein unbenutzter Platz
		StuetzpunktFdNormiert[] messwerte = {punkt(100, 1400, 17, 0), punkt(50, -1, -1, 0), punkt(-1, 5000, 50, 0)};
		StuetzpunktFdNormiert[] ergebnis = new BerechnungFundamentaldiagramm(false, parameter()).berechnen(messwerte, diagramm, null, 0.05f);

		assertEquals(1310, ergebnis[1].qb, 0.01);
		assertEquals(16.1, ergebnis[1].k, 0.01);
		assertEquals(2, ergebnis[1].n);
		assertEquals(1000, ergebnis[0].qb, 0.01);
		assertEquals(800, ergebnis[2].qb, 0.01);
		assertEquals(2, ergebnis[2].n);

		// Glättung -1: der bisherige Wert bleibt
		new BerechnungFundamentaldiagramm(false, parameter()).berechnen(messwerte, ergebnis, null, -1f);
		assertEquals(1310, ergebnis[1].qb, 0.01);
	}

	@Test
	public void nullBleibtOhneMesswert() {
		StuetzpunktFdNormiert[] diagramm = {punkt(50, 0, 0, 3), punkt(100, 1200, 15, 1), punkt(254, 800, 10, 2)};
		StuetzpunktFdNormiert[] messwerte = {punkt(50, -1, -1, 0)};
		StuetzpunktFdNormiert[] ergebnis = new BerechnungFundamentaldiagramm(false, parameter()).berechnen(messwerte, diagramm, null, 0.05f);
		assertEquals(0, ergebnis[0].qb, 0.01);
		assertEquals(0, ergebnis[0].k, 0.01);
	}

	@Test
	public void geaenderteKlassenbreiteVerlangtNeuberechnung() {
		FundamentaldiagrammParameter parameter = parameter();
		parameter.setVAbstand(50);
		assertFalse(parameter.isParameterAenderung());
		parameter.setVAbstand(25);
		assertTrue(parameter.isParameterAenderung());
	}
}
