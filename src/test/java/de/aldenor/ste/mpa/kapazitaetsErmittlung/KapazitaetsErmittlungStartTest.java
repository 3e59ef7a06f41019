package de.aldenor.ste.mpa.kapazitaetsErmittlung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the capacity determination on its world: on sts.1a the construction site from 200 m to
 * 700 m lowers the capacity to its residual 1800 veh/h between the global default 4000 for two lanes
 * (mq.1 inside the site is not listed); sts.1b has no bottleneck and takes the 3600 of mq.2's
 * selected diagram from the cross-section at 500 m on.
 */
public class KapazitaetsErmittlungStartTest {
	@Test
	public void baustelleUndMessquerschnitt() throws Exception {
		KapazitaetsErmittlung.main(new String[] {"-datenverteiler=stubs/welt/kapazitaetsermittlung.welt", "-netz=netz.1", "-objektGlobal=nba.global",
				"-lms=lms.1", "-prognoseDauer=60", "-debugLevelStdErrText=OFF"});
		assertNotNull(Empfang.anmelden("sts.1a", "atg.nbaDatenKapazitätsermittlung", "asp.analyse")
				.warteAuf(d -> abschnitte(d).equals("0:4000 200:1800 700:4000"), 75000));
		assertNotNull(Empfang.anmelden("sts.1b", "atg.nbaDatenKapazitätsermittlung", "asp.analyse")
				.warteAuf(d -> abschnitte(d).equals("0:4000 500:3600"), 75000));
	}

	/** Offset:capacity of each section */
	private static String abschnitte(ResultData daten) {
		Data.Array abschnitte = daten.getData().getArray("Kapazitäten").getItem(0).getArray("Abschnitte");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < abschnitte.getLength(); i++) {
			text.append(i > 0 ? " " : "").append(abschnitte.getItem(i).getUnscaledValue("Offset").intValue()).append(':')
					.append(abschnitte.getItem(i).getUnscaledValue("Leistungsfähigkeit").intValue());
		}
		return text.toString();
	}
}
