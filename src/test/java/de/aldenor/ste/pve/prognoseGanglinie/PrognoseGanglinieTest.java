package de.aldenor.ste.pve.prognoseGanglinie;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import java.time.LocalTime;

import static org.junit.Assert.assertNotNull;

/**
 * The linear approach of the forecast curve, on its world with an approach time of 30 minutes and
 * the selection 10:00 1000, 10:15 1100, 10:30 1100, 11:00 1200 sent here: the difference to the
 * measured 1600 veh/h shrinks linearly from 600 at 10:00 to 0 at 10:30 (1600, 1400, 1100); after
 * the approach time the selection holds (1200).
 */
public class PrognoseGanglinieTest {
	@Test
	public void lineareAnnaeherung() throws Exception {
		assertNotNull(prognose("30 Minuten", new String[] {"10:00", "10:15", "10:30", "11:00"}, new int[] {1000, 1100, 1100, 1200},
				"1600 1400 1100 1200 "));
	}

	/**
	 * An approach time of 15 minutes with the first support point at 10:15: both lookups find that
	 * point, which starts at QB (1600) and ends the approach; 11:00 holds the selection (1200).
	 */
	@Test
	public void annaeherungBisZumErstenPunkt() throws Exception {
		assertNotNull(prognose("15 Minuten", new String[] {"10:15", "11:00"}, new int[] {1100, 1200}, "1600 1200 "));
	}

	/** Sends the approach time and the selection, starts the program and waits for the forecast's QB values */
	private static ResultData prognose(String dauer, String[] zeiten, int[] qb, String erwartet) throws Exception {
		Senden senden = new Senden("stubs/welt/prognoseganglinie.welt");
		Data parameter = senden.daten("atg.nbaParameterPrognoseGanglinie");
		parameter.getTextValue("Alpha").setText("1");
		parameter.getTextValue("Pzr").setText("1 Stunde");
		parameter.getTextValue("Dauer").setText(dauer);
		senden.senden("global.1", "atg.nbaParameterPrognoseGanglinie", "asp.parameterVorgabe", parameter);
		Data auswahl = senden.daten("atg.nbaGanglinienAuswahl");
		auswahl.getArray("Stützstelle").setLength(qb.length);
		for (int i = 0; i < qb.length; i++) {
			auswahl.getArray("Stützstelle").getItem(i).getTextValue("Zeit").setText("01.01.2026 " + zeiten[i] + ":00,000");
			auswahl.getArray("Stützstelle").getItem(i).getUnscaledValue("QB").set(qb[i]);
		}
		senden.senden("nbamq.1", "atg.nbaGanglinienAuswahl", "asp.parameterVorgabe", auswahl);

		int startSekunde = (LocalTime.now().getSecond() + 3) % 60;
		ErmittlungPrognoseGanglinie.main(new String[] {"-datenverteiler=stubs/welt/prognoseganglinie.welt", "-netz=netz.1",
				"-mq=mq.1", "-objektGlobal=global.1", "-intervallZeit=1", "-startSekunde=" + startSekunde,
				"-testDatum=01.01.2026 10:00", "-debugLevelStdErrText=OFF"});
		Empfang prognose = Empfang.anmelden("nbamq.1", "atg.nbaPrognoseGanglinie", "asp.parameterVorgabe", true);
		return prognose.warteAuf(d -> {
			String werte = "";
			Data.Array stuetzstellen = d.getData().getArray("Stützstelle");
			for (int i = 0; i < stuetzstellen.getLength(); i++) {
				werte += stuetzstellen.getItem(i).getTextValue("QB").getText() + " ";
			}
			return werte.equals(erwartet);
		}, 8000);
	}

}
