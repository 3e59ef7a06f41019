package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the display-image generation on its world: the route choice sends the target right
 * instead of straight, which switches the priority-1 image on anz.2, and the valid roadworks behind
 * junction "Ost", running since 2020 with Dauer 0 (unknown duration), put the dynamic text "Bau Ost"
 * on the free text line anz.1.
 */
public class SchaltbildgenerierungStartTest {
	@Test
	public void routenbildUndBaustellenhinweis() throws Exception {
		Schaltbildgenerierung.main(new String[] {"-datenverteiler=stubs/welt/schaltbildgenerierung.welt", "-netz=netz.1",
				"-steuerungNetzweit=strg.netz.1", "-intervall=1", "-debugLevelStdErrText=OFF"});
		Empfang schaltbild = Empfang.anmelden("strg.netz.1", "atg.nbaUeSchaltbild", "asp.mischerNetz");
		assertNotNull(schaltbild.warteAuf(d -> {
			String routenbild = null;
			String hinweis = "";
			Data.Array anzeigen = d.getData().getArray("Anzeigen");
			for (int i = 0; i < anzeigen.getLength(); i++) {
				Data bild = anzeigen.getItem(i).getItem("Schaltbild");
				if (anzeigen.getItem(i).getTextValue("Anzeige").getText().equals("anz.2")) {
					routenbild = bild.getTextValue("AnzeigeInhalt").getText();
				} else {
					Data.Array zeichen = bild.getItem("DynamischerWechseltext").getArray("Textdefinition");
					for (int j = 0; j < zeichen.getLength(); j++) {
						hinweis += zeichen.getReferenceValue(j).getText() + " ";
					}
				}
			}
			return "wvz.rechts".equals(routenbild) && hinweis.equals("z.B z.a z.u z.zw z.O z.s z.t ");
		}, 8000));
	}
}
