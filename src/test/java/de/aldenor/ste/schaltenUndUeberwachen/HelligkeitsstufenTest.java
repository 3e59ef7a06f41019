/*
 * Both tests subscribe to the target state of aq.1 under asp.aqVorgabe before starting the
 * program. They wait for brightness values through warteAuf. The second test then empties the
 * control parameter and expects a newer set whose scaled brightness cannot be determined.
 */
package de.aldenor.ste.schaltenUndUeberwachen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * On stubs/welt/helligkeitsstufen.welt stage 1 gives 10 %; stage 5, beyond the two parametrised
 * stages, takes the last one (40 %), but only once the standing time of 3 s has passed. On
 * stubs/welt/schaltenUndUeberwachen.welt the brightness of stage 2 (40 %) ends when the parameter no
 * longer names a sensor.
 */
public class HelligkeitsstufenTest {
	private static ResultData warteAuf(Empfang soll, String wert) throws Exception {
		// Compares the unscaled brightness as text and waits up to 8 s. Because Empfang keeps
		// everything received, a set that arrived before this call still matches.
		return soll.warteAuf(d -> d.getData().getItem("Eigenschaft").getUnscaledValue("Helligkeit").getValueText().equals(wert), 8000);
	}

	@Test
	public void stufeUeberParameterliste() throws Exception {
		String welt = "-datenverteiler=stubs/welt/helligkeitsstufen.welt";
		new ClientDavConnection(new ClientDavParameters(new String[] {welt})).connect();
		Empfang soll = Empfang.anmelden("aq.1", "atg.anzeigeQuerschnittEigenschaftSoll", "asp.aqVorgabe");
		SchaltenUndUeberwachen.main(new String[] {welt, "-aqSchaltbarPruefen=Nein", "-debugLevelStdErrText=OFF"});
		ResultData zehn = warteAuf(soll, "10");
		ResultData vierzig = warteAuf(soll, "40");
		assertNotNull(zehn);
		assertNotNull(vierzig);
		// Checks the 3 s standing time with 500 ms of slack: the data times of the 10 % set and
		// the 40 % set must lie at least 2500 ms apart.
		assertTrue(vierzig.getDataTime() - zehn.getDataTime() >= 2500);
	}

	@Test
	public void ohneSensorKeineStufe() throws Exception {
		Senden senden = new Senden("stubs/welt/schaltenUndUeberwachen.welt");
		Empfang soll = Empfang.anmelden("aq.1", "atg.anzeigeQuerschnittEigenschaftSoll", "asp.aqVorgabe");
		SchaltenUndUeberwachen.main(new String[] {"-datenverteiler=stubs/welt/schaltenUndUeberwachen.welt", "-aqSchaltbarPruefen=Nein",
				"-debugLevelStdErrText=OFF"});
		ResultData vierzig = warteAuf(soll, "40");
		assertNotNull(vierzig);
		// Sends an empty data set of atg.helligkeitSteuerungV1 as the new parameter, so it names
		// no sensor.
		senden.senden("strg.1", "atg.helligkeitSteuerungV1", "asp.parameterVorgabe", senden.daten("atg.helligkeitSteuerungV1"));
		// Requiring a data time later than the 40 % set skips sets already in the list from before
		// the parameter change.
		assertNotNull(soll.warteAuf(d -> d.getDataTime() > vierzig.getDataTime() && d.getData().getItem("Eigenschaft")
				.getScaledValue("Helligkeit").getValueText().equals("nicht ermittelbar"), 5000));
	}
}
