package de.aldenor.ste.strg.lokal;

import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the local control on its world (its first cycle begins at the next full minute): every
 * algorithm switches its cause unit on, though ue.9 to ue.11 in the lists of algorithms 1, 2 and 4
 * have no parameters yet; ue.1 sends its "Aktiv" picture for the mixer and the cause of its
 * picture default in its state, algorithm 5 finds the main route (2 x 1000 m at 36 km/h = 200 s)
 * slower than 1.2 x 36 s + 60 s of the alternative, algorithm 6 the 1500 m jam on the main route,
 * algorithm 7 combination A jammed. ue.8 stays off: its MQ has measured data but no forecast.
 */
public class SteuerungLokalStartTest {
	@Test
	public void alleAlgorithmenSchalten() throws Exception {
		SteuerungLokal.main(new String[] {"-datenverteiler=stubs/welt/steuerunglokal.welt", "-steuerungLokal=strg.lokal.1",
				"-netz=netz.1", "-zyklus=5", "-debugLevelStdErrText=OFF"});
		for (int i = 1; i <= 7; i++) {
			assertNotNull("ue." + i, Empfang.anmelden("ue." + i, "atg.nbaUrsachenEinheitZustand", "asp.zustand")
					.warteAuf(d -> d.getData().getUnscaledValue("Aktiv").getValueText().equals("Ja"), 10000));
		}
		assertEquals("Stau", Empfang.anmelden("ue.1", "atg.nbaUrsachenEinheitZustand", "asp.zustand").warteAuf(d -> true, 5000)
				.getData().getTextValue("Info").getValueText());
		assertNotNull(Empfang.anmelden("ue.1", "atg.nbaUeSchaltbild", "asp.automatikAlgorithmus1").warteAuf(
				d -> d.getData().getArray("Anzeigen").getItem(0).getItem("Schaltbild").getReferenceValue("AnzeigeInhalt")
						.getValueText().equals("inhalt.tempo60"), 5000));
		assertNotNull(Empfang.anmelden("ue.5", "atg.nbaStrgDatenReisezeitAlgorithmus5", "asp.analyse").warteAuf(
				d -> d.getData().getItem("Hauptroute").getTimeValue("Reisezeit").getMillis() == 200000
						&& d.getData().getUnscaledValue("AktuelleRoute").getValueText().equals("Alternativroute"), 5000));
		assertNotNull(Empfang.anmelden("ue.6", "atg.nbaStrgDatenStaulängeAlgorithmus6", "asp.analyse").warteAuf(
				d -> d.getData().getItem("Hauptroute").getUnscaledValue("Staulänge").longValue() == 1500, 5000));
		assertNotNull(Empfang.anmelden("ue.7", "atg.nbaStrgDatenStausituationAlgorithmus7", "asp.analyse").warteAuf(
				d -> d.getData().getUnscaledValue("KombinationAGültig").getValueText().equals("Ja"), 5000));
		assertEquals("Nein", Empfang.anmelden("ue.8", "atg.nbaUrsachenEinheitZustand", "asp.zustand").warteAuf(d -> true, 5000)
				.getData().getUnscaledValue("Aktiv").getValueText());
	}
}
