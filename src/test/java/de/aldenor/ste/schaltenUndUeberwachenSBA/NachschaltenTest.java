package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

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
}
