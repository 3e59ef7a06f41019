/*
 * Runs the brightness control in this process on its world for plant sba.1, then follows its
 * percent results for cross-section sbaaq.1 and, after those, the target brightness that reaches
 * display cross-section aq.1.
 */
package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/** Starts the brightness control on its world: the sensor's dusk value gives step 2 (40 %), the later daylight step 3 (90 %). */
public class HelligkeitssteuerungStartTest {
	@Test
	public void stufeFolgtDemSensor() throws Exception {
		Helligkeitssteuerung.main(new String[] {"-datenverteiler=stubs/welt/helligkeitssteuerung.welt", "-Anlage=sba.1",
				"-debugLevelStdErrText=OFF"});
		Empfang prozent = Empfang.anmelden("sbaaq.1", "atg.sswSbaHelligkeitProzentErgebnis", "asp.zustand");
		assertNotNull(prozent.warteAuf(
				d -> d.getData().getItem("Steuerung").getUnscaledValue("Helligkeit").intValue() == 40, 5000));
		// Waits for 90 only after 40 has been seen, with a longer allowance of 8000 ms, so the two
		// steps must come in this order.
		assertNotNull(prozent.warteAuf(
				d -> d.getData().getItem("Steuerung").getUnscaledValue("Helligkeit").intValue() == 90, 8000));
		// Subscribed only once 90 has appeared, so the check is that this step was passed on to
		// aq.1's target properties.
		Empfang aq = Empfang.anmelden("aq.1", "atg.anzeigeQuerschnittEigenschaftSoll", "asp.aqVorgabe");
		assertNotNull(aq.warteAuf(d -> d.getData().getItem("Eigenschaft").getUnscaledValue("Helligkeit").intValue() == 90, 5000));
	}
}
