package de.aldenor.ste.mpa.kapazitaetsErmittlung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * The construction site lowers the capacity only at the forecast times within its validity: on
 * the world of the capacity determination, the site sent here began 2 minutes ago and ends in
 * 150 s, so the 5-minute forecast of sts.1a starts with its residual 1800 veh/h from 200 m and ends
 * without it.
 */
public class KapazitaetTest {
	@Test
	public void baustelleNurImGueltigkeitszeitraum() throws Exception {
		Senden senden = new Senden("stubs/welt/kapazitaetsermittlung.welt");
		Data daten = senden.daten("atg.situationsEigenschaften");
		long jetzt = System.currentTimeMillis();
		daten.getTimeValue("StartZeit").setMillis(jetzt - 120000);
		daten.getTimeValue("Dauer").setMillis(270000);
		daten.getReferenceArray("StraßenSegment").set(senden.getVerbindung().getDataModel().getObject("ass.1"));
		daten.getUnscaledValue("StartOffset").set(200);
		daten.getUnscaledValue("EndOffset").set(700);
		senden.senden("bs.1", "atg.situationsEigenschaften", "asp.parameterVorgabe", daten);

		KapazitaetsErmittlung.main(new String[] {"-datenverteiler=stubs/welt/kapazitaetsermittlung.welt", "-netz=netz.1",
				"-objektGlobal=nba.global", "-lms=lms.1", "-prognoseDauer=300", "-debugLevelStdErrText=OFF"});
		assertNotNull(Empfang.anmelden("sts.1a", "atg.nbaDatenKapazitätsermittlung", "asp.prognose").warteAuf(d -> {
			Data.Array kapazitaeten = d.getData().getArray("Kapazitäten");
			return kapazitaeten.getLength() == 6 && abschnitte(kapazitaeten.getItem(0)).contains(" 200:1800 ")
					&& !abschnitte(kapazitaeten.getItem(5)).contains(":1800 ");
		}, 75000));
	}

	/** Offset:capacity of each section */
	private static String abschnitte(Data kapazitaet) {
		String text = " ";
		Data.Array abschnitte = kapazitaet.getArray("Abschnitte");
		for (int i = 0; i < abschnitte.getLength(); i++) {
			text += abschnitte.getItem(i).getUnscaledValue("Offset").intValue() + ":"
					+ abschnitte.getItem(i).getUnscaledValue("Leistungsfähigkeit").intValue() + " ";
		}
		return text;
	}
}
