package de.aldenor.ste.netzweit.rw.routenauswahl;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * The surcharge and tie rules of the route choice, on its world with a travel-time hysteresis of
 * 250 s for both directions sent here. At 10:00 right is faster (600 s against 900 + 250 s); at
 * 10:05 straight takes 500 s, but only the inactive route pays the surcharge (750 s against 700 s),
 * so right stays. Then straight takes 350 s at both times: with the surcharge it ties with the
 * active right (600 s), and a tie goes to the first route of the point (straight).
 */
public class RoutenAuswahlTest {
	@Test
	public void hystereseaufschlagUndGleichstand() throws Exception {
		Senden senden = new Senden("stubs/welt/routenauswahl.welt");
		Data hysterese = senden.daten("atg.nbaEntscheidungspunktReisezeitHysterese");
		hysterese.getArray("ReisezeitHystereseFürZieleUndFahrtRichtungen").setLength(1);
		Data ziel = hysterese.getArray("ReisezeitHystereseFürZieleUndFahrtRichtungen").getItem(0);
		ziel.getReferenceValue("ZielReferenz").setText("ziel.1");
		Data.Array richtungen = ziel.getArray("ReisezeitHystereseFürFahrtRichtungen");
		richtungen.setLength(2);
		for (int i = 0; i < 2; i++) {
			richtungen.getItem(i).getTextValue("FahrtRichtung").setText(i == 0 ? "gerade" : "rechts");
			richtungen.getItem(i).getTimeValue("ReisezeitHysterese").setSeconds(250);
		}
		senden.senden("ep.1", "atg.nbaEntscheidungspunktReisezeitHysterese", "asp.parameterVorgabe", hysterese);

		RoutenAuswahl.main(new String[] {"-datenverteiler=stubs/welt/routenauswahl.welt", "-steuerungNetzweit=strg.netz.1",
				"-intervall=10", "-debugLevelStdErrText=OFF"});
		Empfang prognose = Empfang.anmelden("ziel.1", "atg.nbaZielEntscheidungspunktePrognose", "asp.nbaPrognose");
		assertNotNull("Aufschlag nur für die inaktive Route", prognose.warteAuf(d -> richtungen(d).equals("rechts rechts "), 15000));

		for (String routenStueck : new String[] {"nbars.gerade", "nbars.rechts"}) {
			Data reisezeit = senden.daten("atg.nbaRoutenStückReisezeitPrognose");
			Data.Array werte = reisezeit.getArray("ReisezeitPrognose");
			werte.setLength(2);
			for (int i = 0; i < 2; i++) {
				werte.getItem(i).getTextValue("Zeitpunkt").setText("01.01.2026 10:0" + 5 * i + ":00,000");
				werte.getItem(i).getTimeValue("Reisezeit").setSeconds(routenStueck.endsWith("gerade") ? 350 : 600);
			}
			senden.senden(routenStueck, "atg.nbaRoutenStückReisezeitPrognose", "asp.nbaPrognose", reisezeit);
		}
		assertNotNull("Gleichstand", prognose.warteAuf(d -> richtungen(d).equals("gerade gerade "), 15000));
	}

	/** The forecast directions at the decision point, one per step */
	private static String richtungen(ResultData daten) {
		String text = "";
		Data.Array prognosen = daten.getData().getArray("FahrtRichtungEntscheidungspunktePrognosen");
		if (prognosen.getLength() > 0) {
			Data.Array schritte = prognosen.getItem(0).getArray("FahrtRichtungPrognose");
			for (int i = 0; i < schritte.getLength(); i++) {
				text += schritte.getItem(i).getTextValue("FahrtRichtung").getValueText() + " ";
			}
		}
		return text;
	}

}
