package de.aldenor.ste.schaltenUndUeberwachen;

import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * Starts switching and monitoring on its world: the cross-section gets the brightness of the
 * sensor's step (40 %, later 90 %) in the hand-set blind mode, and the general status of its two
 * displays (one OK, one disturbed).
 */
public class SchaltenUndUeberwachenStartTest {
	@Test
	public void helligkeitUndBetriebsartWerdenGeschaltet() throws Exception {
		SchaltenUndUeberwachen.main(new String[] {"-datenverteiler=stubs/welt/schaltenUndUeberwachen.welt",
				"-aqSchaltbarPruefen=Nein", "-debugLevelStdErrText=OFF"});
		Empfang soll = Empfang.anmelden("aq.1", "atg.anzeigeQuerschnittEigenschaftSoll", "asp.aqVorgabe");
		assertNotNull(soll.warteAuf(d -> d.getData().getItem("Eigenschaft").getUnscaledValue("Helligkeit").getValueText().equals("40")
				&& d.getData().getItem("Eigenschaft").getScaledValue("Betriebszustand").getValueText().equals("AQBlindbetrieb"), 5000));
		assertNotNull(soll.warteAuf(d -> d.getData().getItem("Eigenschaft").getUnscaledValue("Helligkeit").getValueText().equals("90"), 8000));
		Empfang status = Empfang.anmelden("aq.1", "atg.anzeigeQuerschnittStatusAllgemein", "asp.nbaZustand");
		assertNotNull(status.warteAuf(d -> d.getData().getScaledValue("Status").getValueText().equals("Teilstörung"), 5000));
	}
}
