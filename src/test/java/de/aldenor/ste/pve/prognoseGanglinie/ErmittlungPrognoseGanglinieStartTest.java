package de.aldenor.ste.pve.prognoseGanglinie;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.time.LocalTime;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the forecast curve on its world at the test date 10:00: the measured 1600 veh/h decay
 * exponentially (alpha 1 per hour) onto the selected curve, 1600 at 10:00 and 1200 + 600/e = 1420 at 11:00.
 */
public class ErmittlungPrognoseGanglinieStartTest {
	@Test
	public void prognoseNaehertSichDerAuswahl() throws Exception {
		int startSekunde = (LocalTime.now().getSecond() + 3) % 60;
		ErmittlungPrognoseGanglinie.main(new String[] {"-datenverteiler=stubs/welt/prognoseganglinie.welt", "-netz=netz.1",
				"-mq=mq.1", "-objektGlobal=global.1", "-intervallZeit=1", "-startSekunde=" + startSekunde,
				"-testDatum=01.01.2026 10:00", "-debugLevelStdErrText=OFF"});
		Empfang prognose = Empfang.anmelden("nbamq.1", "atg.nbaPrognoseGanglinie", "asp.parameterVorgabe", true);
		assertNotNull(prognose.warteAuf(d -> {
			Data.Array stuetzstellen = d.getData().getArray("Stützstelle");
			return stuetzstellen.getLength() == 2 && stuetzstellen.getItem(0).getTextValue("QB").getText().equals("1600")
					&& stuetzstellen.getItem(1).getTextValue("QB").getText().equals("1420");
		}, 8000));
	}
}
