package de.aldenor.ste.naessestufen.strg;

import de.aldenor.ste.naessestufen.data.NaesseStufenWert;
import de.aldenor.ste.naessestufen.data.SensorWert;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;
import de.aldenor.ste.naessestufen.defs.DefHystStufe;
import de.aldenor.ste.naessestufen.defs.DefNaessestufe;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Rules of the wetness-level calculation of one measuring point, with the default parameter
 * tables (WFD0/NI0 and WFD-NV/NI0 give TROCKEN; NASS3 to NASS2 dries after 60 s).
 */
public class NsBerechneMessstelleTest {
	private static DefNaessestufe berechne(DefHystStufe wfd, DefHystStufe ni, int nsAlt, int ns, int niWert, DefNaessestufe bisher,
			long seitSec, boolean nsBenutzen) {
		SswSbaMessstelle messstelle = new SswSbaMessstelle("ms." + System.nanoTime());
		messstelle.setParZuBenutzendeEingangsgroessen(true, true, nsBenutzen, true, true);
		messstelle.setStufeWfd(wfd);
		messstelle.setStufeNi(ni);
		messstelle.setNs(new SensorWert(nsAlt));
		messstelle.setNs(new SensorWert(ns));
		messstelle.setFbz(new SensorWert(0));
		messstelle.setNi(new SensorWert(niWert));
		messstelle.setStufenWertNaesse(new NaesseStufenWert(bisher, System.currentTimeMillis() - seitSec * 1000));
		new NsBerechneMessstelle(messstelle);
		return messstelle.getStufenWertNaesse().getWert();
	}

	/** Without a valid WFD stage the road dries one stage at a time, each after its delay. */
	@Test
	public void trocknungsphase() {
		assertEquals(DefNaessestufe.NASS3, berechne(DefHystStufe.WFD_NV, DefHystStufe.NI0, 0, 0, 0, DefNaessestufe.NASS3, 30, true));
		assertEquals(DefNaessestufe.NASS2, berechne(DefHystStufe.WFD_NV, DefHystStufe.NI0, 0, 0, 0, DefNaessestufe.NASS3, 61, true));
		// with a valid WFD stage the drop is taken at once
		assertEquals(DefNaessestufe.TROCKEN, berechne(DefHystStufe.WFD0, DefHystStufe.NI0, 0, 0, 0, DefNaessestufe.NASS3, 0, true));
	}

	/** An NI stage with an implausible precipitation type must not give a level, unless the type is not used. */
	@Test
	public void plausibilitaetDerNiederschlagsart() {
		assertEquals(DefNaessestufe.DARF_NICHT_ERMITTELT_WERDEN_VRS_FEHLT,
				berechne(DefHystStufe.WFD_NV, DefHystStufe.NI0, 0, 70, 0, DefNaessestufe.TROCKEN, 0, true));
		assertEquals(DefNaessestufe.TROCKEN, berechne(DefHystStufe.WFD_NV, DefHystStufe.NI0, 0, 70, 0, DefNaessestufe.TROCKEN, 0, false));
	}

	/** Rain after no precipitation with intensity above 170 starts a cloudburst; 170 or more keeps it. */
	@Test
	public void platzregen() {
		assertEquals(DefNaessestufe.PLATZREGEN, berechne(DefHystStufe.WFD0, DefHystStufe.NI0, 0, 60, 171, DefNaessestufe.TROCKEN, 0, true));
		assertEquals(DefNaessestufe.TROCKEN, berechne(DefHystStufe.WFD0, DefHystStufe.NI0, 0, 60, 170, DefNaessestufe.TROCKEN, 0, true));
		assertEquals(DefNaessestufe.PLATZREGEN, berechne(DefHystStufe.WFD0, DefHystStufe.NI0, 60, 60, 170, DefNaessestufe.PLATZREGEN, 0, true));
	}
}
