package de.aldenor.ste.stealgsba.algorithmen.abstandswarnung1;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the distance warning 1 on its world: ue.aw1.1 sees too short gaps at mq.1 and requests
 * anz.1, ue.aw1.2 sees enough distance at mq.2 and sends its request without the measure.
 */
public class AbstandsWarnung1StartTest {
	@Test
	public void abstandFordertAnzeigeAn() throws Exception {
		// The frame starts its cycle in the second offset + cycle length; this one starts in 2 s.
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		AbstandsWarnung1Alg.main(new String[] {"-datenverteiler=stubs/welt/abstandswarnung1.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaAbstandswarnung1", "-ZyklusLaenge=1000", "-ZyklusOffset=" + (sekunde - 1) * 1000,
				"-debugLevelStdErrText=OFF"});
		Empfang dicht = Empfang.anmelden("ue.aw1.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaAbstandswarnung1");
		Empfang frei = Empfang.anmelden("ue.aw1.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaAbstandswarnung1");
		ResultData anforderung = dicht.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keineWarnung = frei.warteAuf(d -> true, 5000);
		assertNotNull(keineWarnung);
		assertEquals(0, keineWarnung.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}
}
