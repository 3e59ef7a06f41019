package de.aldenor.ste.sonderprogrammGenerator;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Lauf;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the special-programme generator on its world: "Bilden" over two sections gives the cause
 * unit 80 on the core cross-sections; anz.3 gets both 80 (core) and 100 (post area) and the
 * prioritisation parameters let 100 win. "Löschen" then removes the cause unit. "Ändern" of a programme
 * whose target value never comes is still answered, after the 10 s wait for it. On a plant without the
 * set UrsachenEinheiten "Bilden" cannot create the cause unit and is answered with an error, and so is
 * the "Ändern" of the programme not built. "Ändern" whose data set gets no positive send control is
 * answered with an error after the 60 s wait for it.
 */
public class SonderprogrammGeneratorStartTest {
	@Test
	public void bildenMitPriorisierungUndLoeschen() throws Exception {
		SonderprogrammGenerator.main(new String[] {"-datenverteiler=stubs/welt/sonderprogrammGenerator.welt", "-Anlage=sba.1",
				"-debugLevelStdErrText=OFF"});
		Empfang antwort = Empfang.anmelden("app.bedienung", "atg.sswSbaMaßnahmeVorschlagAntwort", "asp.antwort", true);
		ResultData gebildet = antwort.warteAuf(d -> d.getData().getScaledValue("Status").getValueText().equals("gebildet"), 10000);
		assertNotNull(gebildet);
		assertEquals("wvz.v80", bild(gebildet.getData(), "anz.1"));
		assertEquals("wvz.v80", bild(gebildet.getData(), "anz.2"));
		assertEquals("wvz.v100", bild(gebildet.getData(), "anz.3"));
		Empfang massnahme = Empfang.anmelden("sba.sp.no.Sperrung1.sba.1", "atg.sswSbaEinzelMassnahme", "asp.parameterSoll");
		assertNotNull(massnahme.warteAuf(d -> d.getData().getArray("Aktiv").getItem(0).getArray("AnzeigenDatensätze").getLength() == 3, 5000));
		assertNotNull(antwort.warteAuf(d -> d.getData().getScaledValue("Status").getValueText().equals("gelöscht"), 5000));
		assertNotNull(antwort.warteAuf(d -> d.getData().getScaledValue("Status").getValueText().equals("geändert"), 15000));
	}

	@Test
	public void bildenUndAendernOhneObjektMeldenFehler() throws Exception {
		List<String> zeilen = Lauf.ausgabe(SonderprogrammGenerator.class, 6000, "-datenverteiler=stubs/welt/sonderprogrammGeneratorOhneMenge.welt",
				"-Anlage=sba.1", "-debugLevelStdErrText=OFF");
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.startsWith("app.bedienung atg.sswSbaMaßnahmeVorschlagAntwort")
				&& z.contains("Status=Fehler FehlerArt=Objekterzeugung")));
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.startsWith("app.bedienung atg.sswSbaMaßnahmeVorschlagAntwort")
				&& z.contains("Status=Fehler FehlerArt=Objektänderung")));
	}

	@Test
	public void aendernOhneSendesteuerungMeldetFehler() throws Exception {
		List<String> zeilen = Lauf.ausgabe(SonderprogrammGenerator.class, 70000,
				"-datenverteiler=stubs/welt/sonderprogrammGeneratorOhneSendesteuerung.welt", "-Anlage=sba.1", "-debugLevelStdErrText=OFF");
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.startsWith("app.bedienung atg.sswSbaMaßnahmeVorschlagAntwort")
				&& z.contains("Status=Fehler FehlerArt=Parametrierung")));
	}

	private static String bild(Data antwort, String anzeige) {
		for (int i = 0; i < antwort.getArray("AnzeigenDatensätze").getLength(); i++) {
			Data datensatz = antwort.getArray("AnzeigenDatensätze").getItem(i);
			if (datensatz.getReferenceValue("Anzeige").getSystemObjectPid().equals(anzeige)) {
				return datensatz.getItem("WVZInhalt").getReferenceValue("AnzeigeInhalt").getSystemObjectPid();
			}
		}
		return null;
	}
}
