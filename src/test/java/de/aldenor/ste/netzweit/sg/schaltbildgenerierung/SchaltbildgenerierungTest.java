package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * Which route image a decision point shows, on the world of the display-image generation with the
 * images sent here: priority 3 (target straight), 2 and 1 (target right). The route choice sends
 * right, so the highest priority whose direction fits, 2, puts "wvz.rechts2" on anz.2. In the mode
 * "NormalRichtung" no route image is shown, but the roadworks hint still is.
 */
public class SchaltbildgenerierungTest {
	@Test
	public void hoechstePassendePrioritaetUndBetriebsart() throws Exception {
		Senden senden = new Senden("stubs/welt/schaltbildgenerierung.welt");
		Data bilder = senden.daten("atg.nbaEntscheidungspunktSchaltbilder");
		Data.Array feld = bilder.getArray("EntscheidungspunktSchaltbild");
		feld.setLength(3);
		for (int i = 0; i < 3; i++) {
			Data bild = feld.getItem(i);
			bild.getTextValue("Priorität").setText("" + (3 - i));
			bild.getArray("ZielMitFahrtRichtung").setLength(1);
			bild.getArray("ZielMitFahrtRichtung").getItem(0).getReferenceValue("ZielReferenz").setText("ziel.1");
			bild.getArray("ZielMitFahrtRichtung").getItem(0).getTextValue("FahrtRichtung").setText(i == 0 ? "gerade" : "rechts");
			bild.getArray("Schaltbilder").setLength(1);
			bild.getArray("Schaltbilder").getItem(0).getTextValue("Anzeige").setText("anz.2");
			bild.getArray("Schaltbilder").getItem(0).getItem("Schaltbild").getTextValue("AnzeigeInhalt")
					.setText(i == 0 ? "wvz.gerade" : i == 1 ? "wvz.rechts2" : "wvz.rechts");
		}
		senden.senden("ep.1", "atg.nbaEntscheidungspunktSchaltbilder", "asp.parameterVorgabe", bilder);

		Schaltbildgenerierung.main(new String[] {"-datenverteiler=stubs/welt/schaltbildgenerierung.welt", "-netz=netz.1",
				"-steuerungNetzweit=strg.netz.1", "-intervall=1", "-debugLevelStdErrText=OFF"});
		Empfang schaltbild = Empfang.anmelden("strg.netz.1", "atg.nbaUeSchaltbild", "asp.mischerNetz");
		assertNotNull("höchste passende Priorität", schaltbild.warteAuf(d -> anzeigen(d).equals("anz.1:undefiniert anz.2:wvz.rechts2 "), 8000));

		Data betrieb = senden.daten("atg.nbaEntscheidungspunktBetrieb");
		betrieb.getTextValue("Betriebsart").setText("NormalRichtung");
		betrieb.getTextValue("StauanzeigeAktiv").setText("Nein");
		betrieb.getTextValue("BaustellenanzeigeAktiv").setText("Ja");
		betrieb.getTextValue("UnfallanzeigeAktiv").setText("Nein");
		senden.senden("ep.1", "atg.nbaEntscheidungspunktBetrieb", "asp.parameterVorgabe", betrieb);
		assertNotNull("NormalRichtung ohne Routenbild", schaltbild.warteAuf(d -> anzeigen(d).equals("anz.1:undefiniert "), 8000));
	}

	/** The displays sent, in order, each with its content (the text line has none) */
	private static String anzeigen(ResultData daten) {
		String text = "";
		Data.Array anzeigen = daten.getData().getArray("Anzeigen");
		for (int i = 0; i < anzeigen.getLength(); i++) {
			text += anzeigen.getItem(i).getTextValue("Anzeige").getText() + ":"
					+ anzeigen.getItem(i).getItem("Schaltbild").getTextValue("AnzeigeInhalt").getText() + " ";
		}
		return text;
	}

}
