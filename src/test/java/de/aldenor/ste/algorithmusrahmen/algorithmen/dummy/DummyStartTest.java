package de.aldenor.ste.algorithmusrahmen.algorithmen.dummy;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the dummy algorithm on its world: its cause unit switches on in the first cycle and
 * requests the fixed display, and switches off in the next, requesting an empty alternative.
 */
public class DummyStartTest {
	@Test
	public void dummySchaltetUm() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		DummyAlg.main(new String[] {"-datenverteiler=stubs/welt/dummy.welt", "-Anlage=sba.1", "-AspektVersand=asp.sswSbaFremdanlage",
				"-ZyklusLaenge=1000", "-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang empfang = Empfang.anmelden("ue.fremd.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaFremdanlage");
		assertNotNull(empfang.warteAuf(d -> anzahlAnzeigen(d) == 1 && "bw.uz.B27.streckenBeeinflussungsAnlage.testAnzeigeQuerschnitt1.anzeige1"
				.equals(d.getData().getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").getItem(0)
						.getReferenceValue("Anzeige").getSystemObject().getPid()), 10000));
		assertNotNull(empfang.warteAuf(d -> anzahlAnzeigen(d) == 0, 5000));
	}

	private static int anzahlAnzeigen(ResultData d) {
		return d.getData().getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze").getLength();
	}
}
