package de.aldenor.ste.naessestufen.main;

import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the wetness levels on their world: rain on a wet road with stages NI3/WFD1 gives NASS3 (3);
 * the later plausibility parameter without the wet road is taken over, published as Ist and gives
 * "must not be determined" (-2); the later cloudburst type gives PLATZREGEN (5) before any check.
 */
public class MainNsStartTest {
	@Test
	public void naessestufeFolgtSensorenUndParametern() throws Exception {
		MainNs.main(new String[] {"-datenverteiler=stubs/welt/naessestufen.welt", "-anlage_pid=sba.1", "-ZyklusLaenge=1000",
				"-ZyklusOffset=0", "-deb_mylogger=null", "-debugLevelStdErrText=OFF"});
		Empfang stufe = Empfang.anmelden("ufdms.1", "atg.sswSbaUfdmsNässeStufe", "asp.klassifizierung");
		assertNotNull(stufe.warteAuf(d -> d.getData().getUnscaledValue("Stufe").intValue() == 3, 5000));
		Empfang ist = Empfang.anmelden("ufdms.1", "atg.sswSbaUfdmsNässeStufePlausibilisierung", "asp.parameterIst");
		assertNotNull(ist.warteAuf(d -> d.getData().getUnscaledArray("ZuständeFahrBahnOberFläche").getLength() == 1, 5000));
		assertNotNull(stufe.warteAuf(d -> d.getData().getUnscaledValue("Stufe").intValue() == -2, 5000));
		assertNotNull(stufe.warteAuf(d -> d.getData().getUnscaledValue("Stufe").intValue() == 5, 8000));
	}
}
