package de.aldenor.ste.mpa.kapazitaetsErmittlung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Lauf;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

	/**
	 * Three sites on sts.1b (1000-2000 m, mq.2 at 1500 m), in a JVM of their own (see main):
	 * 1100-1300 m, 1600-1900 m and 1700-1800 m inside the second. The inner site adds no sections,
	 * and mq.2 between the first two is listed once.
	 */
	@Test
	public void baustellenHintereinanderUndIneinander() throws Exception {
		String erwartet = "";
		String[] abschnitte = "0:4000 100:1800 300:4000 500:3600 600:1800 900:4000".split(" ");
		for (int i = 0; i < abschnitte.length; i++) {
			erwartet += " Kapazitäten[0].Abschnitte[" + i + "].Leistungsfähigkeit=" + abschnitte[i].split(":")[1]
					+ " Kapazitäten[0].Abschnitte[" + i + "].Offset=" + abschnitte[i].split(":")[0];
		}
		boolean gefunden = false;
		for (String zeile : Lauf.ausgabe(KapazitaetTest.class, 80000)) {
			gefunden |= zeile.startsWith("sts.1b atg.nbaDatenKapazitätsermittlung asp.analyse ") && zeile.endsWith(erwartet);
		}
		assertTrue(gefunden);
	}

	/** The three sites of baustellenHintereinanderUndIneinander, then the capacity determination */
	public static void main(String[] args) throws Exception {
		Senden senden = new Senden("stubs/welt/kapazitaetsermittlung.welt");
		DataModel modell = senden.getVerbindung().getDataModel();
		int[][] baustellen = {{1100, 1300}, {1600, 1900}, {1700, 1800}};
		for (int i = 0; i < baustellen.length; i++) {
			DynamicObject baustelle = modell.getConfigurationArea("kb.welt").createDynamicObject(
					(DynamicObjectType) modell.getType("typ.baustelle"), "bs.b" + i, "Baustelle " + i);
			Data eigenschaften = senden.daten("atg.baustellenEigenschaften");
			eigenschaften.getScaledValue("Status").setText("gültig");
			eigenschaften.getUnscaledValue("RestKapazität").set(1800);
			senden.senden(baustelle.getPid(), "atg.baustellenEigenschaften", "asp.parameterVorgabe", eigenschaften);
			Data daten = senden.daten("atg.situationsEigenschaften");
			daten.getTimeValue("StartZeit").setMillis(System.currentTimeMillis() - 60000);
			daten.getTimeValue("Dauer").setMillis(3600000);
			daten.getReferenceArray("StraßenSegment").set(modell.getObject("ass.1"));
			daten.getUnscaledValue("StartOffset").set(baustellen[i][0]);
			daten.getUnscaledValue("EndOffset").set(baustellen[i][1]);
			senden.senden(baustelle.getPid(), "atg.situationsEigenschaften", "asp.parameterVorgabe", daten);
			((ConfigurationObject) modell.getObject("netz.1")).getMutableSet("Baustellen").add(baustelle);
		}
		KapazitaetsErmittlung.main(new String[] {"-datenverteiler=stubs/welt/kapazitaetsermittlung.welt", "-netz=netz.1",
				"-objektGlobal=nba.global", "-lms=lms.1", "-prognoseDauer=60", "-debugLevelStdErrText=OFF"});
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
