package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * Which route image a decision point shows, on the world of the display-image generation with the
 * images sent here: priority 3 (target straight), 2 and 1 (target right). The route choice sends
 * right, so the highest priority whose direction fits, 2, puts "wvz.rechts2" on anz.2. In the mode
 * "NormalRichtung" no route image is shown, but the roadworks hint still is. A jam hint follows its
 * jam, and hints of equal priority are switched.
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

		// A jam on ass.1 with a text template of twelve parts takes the free text line; it goes
		// again when the jam leaves the net's set while still valid.
		betrieb.getTextValue("BaustellenanzeigeAktiv").setText("Nein");
		senden.senden("ep.1", "atg.nbaEntscheidungspunktBetrieb", "asp.parameterVorgabe", betrieb);
		assertNotNull("ohne Hinweis", neu().warteAuf(d -> anzeigen(d).equals(""), 8000));
		DataModel modell = senden.getVerbindung().getDataModel();
		DynamicObject stau = modell.getConfigurationAuthority().getConfigurationArea()
				.createDynamicObject((DynamicObjectType) modell.getType("typ.stau"), "stau.1", "");
		Data quelle = senden.daten("atg.situationsQuelle");
		quelle.getTextValue("Quelle").setText("Stauanalyse");
		stau.setConfigurationData(modell.getAttributeGroup("atg.situationsQuelle"), quelle);
		Data lage = senden.daten("atg.situationsEigenschaften");
		lage.getTextValue("StartZeit").setText("01.01.2020 00:00:00,000");
		lage.getTextValue("Dauer").setText("10000 Tage");
		lage.getArray("StraßenSegment").setLength(1);
		lage.getArray("StraßenSegment").getReferenceValue(0).setText("ass.1");
		senden.senden("stau.1", "atg.situationsEigenschaften", "asp.parameterVorgabe", lage);
		Data templates = senden.daten("atg.nbaEntscheidungspunktHinweisTemplates");
		templates.getArray("StauanzeigeTemplate").setLength(1);
		templates.getArray("StauanzeigeTemplate").getItem(0).getTextValue("AnzeigenBedeutung").setText("Textzeile1");
		templates.getArray("StauanzeigeTemplate").getItem(0).getTextValue("Inhalt").setText("Bus[x][x][x][x][x][x][x][x][x][x] Ost");
		templates.getArray("BaustellenanzeigeTemplate").setLength(1);
		templates.getArray("BaustellenanzeigeTemplate").getItem(0).getTextValue("AnzeigenBedeutung").setText("Textzeile1");
		templates.getArray("BaustellenanzeigeTemplate").getItem(0).getTextValue("Inhalt").setText("Bau [Anschlussstellenname]");
		senden.senden("ep.1", "atg.nbaEntscheidungspunktHinweisTemplates", "asp.parameterVorgabe", templates);
		MutableSet staus = ((ConfigurationObject) modell.getObject("netz.1")).getMutableSet("Staus");
		staus.add(stau);
		betrieb.getTextValue("StauanzeigeAktiv").setText("Ja");
		senden.senden("ep.1", "atg.nbaEntscheidungspunktBetrieb", "asp.parameterVorgabe", betrieb);
		assertNotNull("Stauhinweis", neu().warteAuf(d -> anzeigen(d).equals("anz.1:undefiniert "), 8000));
		staus.remove(stau);
		assertNotNull("Stau aus der Menge", neu().warteAuf(d -> anzeigen(d).equals(""), 8000));

		// Equal hint priorities still switch the roadworks hint.
		Data prioritaeten = senden.daten("atg.nbaEntscheidungspunktHinweisPriorität");
		prioritaeten.getTextValue("StauanzeigePriorität").setText("1");
		prioritaeten.getTextValue("BaustellenanzeigePriorität").setText("1");
		prioritaeten.getTextValue("UnfallanzeigePriorität").setText("1");
		senden.senden("ep.1", "atg.nbaEntscheidungspunktHinweisPriorität", "asp.parameterVorgabe", prioritaeten);
		Thread.sleep(1500);
		betrieb.getTextValue("BaustellenanzeigeAktiv").setText("Ja");
		senden.senden("ep.1", "atg.nbaEntscheidungspunktBetrieb", "asp.parameterVorgabe", betrieb);
		assertNotNull("gleiche Prioritäten", neu().warteAuf(d -> anzeigen(d).equals("anz.1:undefiniert "), 8000));
	}

	/** Receives the display images anew, from the current one on */
	private static Empfang neu() {
		return Empfang.anmelden("strg.netz.1", "atg.nbaUeSchaltbild", "asp.mischerNetz");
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
