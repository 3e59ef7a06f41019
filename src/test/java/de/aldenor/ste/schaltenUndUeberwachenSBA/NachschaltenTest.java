package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * On stubs/welt/schaltenUndUeberwachenSBA.welt the feedback never reaches brightness and mode
 * (Nachschaltungen=2, Timeout 1 s): each is switched once and repeated twice, then the Soll-Ist
 * error ends the repeats. The passivation set by hand is switched once, on its change.
 */
public class NachschaltenTest {
	private static int anzahl(Empfang soll, String eigenschaft, String wert) {
		int n = 0;
		for (ResultData d : soll.alle()) {
			if (d.getData().getItem("Eigenschaft").getScaledValue(eigenschaft).getValueText().equals(wert)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void wiederholungBisSollIstFehler() throws Exception {
		String welt = "-datenverteiler=stubs/welt/schaltenUndUeberwachenSBA.welt";
		new ClientDavConnection(new ClientDavParameters(new String[] {welt})).connect();
		Empfang soll = Empfang.anmelden("aq.1", "atg.anzeigeQuerschnittEigenschaftSoll", "asp.aqVorgabe");
		SchaltenUndUeberwachenSBA.main(new String[] {welt, "-aqSchaltbarPruefen=Nein", "-debugLevelStdErrText=OFF"});
		Thread.sleep(7000);
		assertEquals(3, anzahl(soll, "Helligkeit", "40"));
		assertEquals(3, anzahl(soll, "Betriebszustand", "AQBlindbetrieb"));
		assertEquals(1, anzahl(soll, "Passiviert", "Ja"));
	}

	/** A new brightness stays a change to be switched when the same value comes again before the poll. */
	@Test
	public void helligkeitGleichWiederholtVorAbfrage() throws Exception {
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(
				new String[] {"-datenverteiler=stubs/welt/schaltenUndUeberwachenSBA.welt"}));
		verbindung.connect();
		HelligkeitssteuerungDaten daten = new HelligkeitssteuerungDaten(verbindung, "sbaaq.1");
		// the current 40 % comes on the connection's thread before this
		CountDownLatch zugestellt = new CountDownLatch(1);
		verbindung.zustellen(zugestellt::countDown);
		assertTrue(zugestellt.await(5, TimeUnit.SECONDS));
		assertTrue(daten.isÄnderungHelligkeit());
		DataModel modell = verbindung.getDataModel();
		AttributeGroup atg = modell.getAttributeGroup("atg.sswSbaHelligkeitProzentErgebnis");
		Data prozent = verbindung.createData(atg);
		prozent.getItem("Steuerung").getUnscaledValue("Helligkeit").set(70);
		ResultData ergebnis = new ResultData(modell.getObject("sbaaq.1"), new DataDescription(atg, modell.getAspect("asp.zustand")), 0, prozent);
		daten.update(new ResultData[] {ergebnis});
		daten.update(new ResultData[] {ergebnis});

		assertTrue(daten.isÄnderungHelligkeit());
		assertEquals(70, daten.getProzentHelligkeit());
	}
}
