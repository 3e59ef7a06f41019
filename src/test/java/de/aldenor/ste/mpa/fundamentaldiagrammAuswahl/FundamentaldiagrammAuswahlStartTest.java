package de.aldenor.ste.mpa.fundamentaldiagrammAuswahl;

import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the fundamental-diagram selection on its world: the day event Werktag and a brightness of
 * 500 above the threshold 100 select the diagram for Werktag/hell (QB 3000) of nba.mq.1 rather than
 * its standard diagram (QB 2000).
 */
public class FundamentaldiagrammAuswahlStartTest {
	@Test
	public void tagesereignisUndHelligkeit() throws Exception {
		FundamentaldiagrammAuswahl.main(new String[] {"-datenverteiler=stubs/welt/fundamentaldiagrammauswahl.welt", "-netz=netz.1",
				"-objektGlobal=nba.global", "-debugLevelStdErrText=OFF"});
		assertNotNull(Empfang.anmelden("nba.mq.1", "atg.nbaFundamentaldiagrammAuswahl", "asp.parameterSoll").warteAuf(
				d -> d.getData().getArray("Stützstelle").getItem(0).getUnscaledValue("QB").intValue() == 3000, 30000));
	}
}
