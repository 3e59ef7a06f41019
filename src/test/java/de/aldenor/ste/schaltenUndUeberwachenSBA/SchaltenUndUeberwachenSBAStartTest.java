package de.aldenor.ste.schaltenUndUeberwachenSBA;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * Starts switching and monitoring of the SBA on its world: the cross-section gets the controlled
 * brightness (40 %) and the hand-set blind mode, both switched again while its feedback differs,
 * and the passivation switched by hand after 2 s.
 */
public class SchaltenUndUeberwachenSBAStartTest {
	private static String eigenschaft(ResultData d, String name) {
		return d.getData().getItem("Eigenschaft").getScaledValue(name).getValueText();
	}

	@Test
	public void eigenschaftenWerdenGeschaltet() throws Exception {
		SchaltenUndUeberwachenSBA.main(new String[] {"-datenverteiler=stubs/welt/schaltenUndUeberwachenSBA.welt",
				"-aqSchaltbarPruefen=Nein", "-debugLevelStdErrText=OFF"});
		Empfang soll = Empfang.anmelden("aq.1", "atg.anzeigeQuerschnittEigenschaftSoll", "asp.aqVorgabe");
		assertNotNull(soll.warteAuf(d -> eigenschaft(d, "Helligkeit").equals("40"), 5000));
		assertNotNull(soll.warteAuf(d -> eigenschaft(d, "Betriebszustand").equals("AQBlindbetrieb"), 5000));
		assertNotNull(soll.warteAuf(d -> eigenschaft(d, "Passiviert").equals("Ja"), 5000));
	}
}
