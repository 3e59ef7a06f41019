package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.welt.Welt;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;

/**
 * The lorry overtaking bans of a hard-shoulder section on the release's world: ue.lkw.1 is set to
 * immerFalsch on switching off, and its saved set values go back to it on switching on, also when
 * an earlier attempt to send them back got no answer in time.
 */
public class UrsachenEinheitLkwUvVerwaltungTest {
	@Test
	public void sollwerteBleibenGesichertBisSieZurueckgesendetSind() throws Exception {
		Welt.von("stubs/welt/seitenstreifenfreigabe.welt");
		ClientDavConnection verbindung = new ClientDavConnection();
		DataModel modell = verbindung.getDataModel();
		SystemObject lkw = modell.getObject("ue.lkw.1");
		UrsachenEinheitLkwUvVerwaltung verwaltung = new UrsachenEinheitLkwUvVerwaltung(verbindung, modell.getObject("tsf.a1"), null);
		verwaltung.setUrsachenEinheiten(Arrays.asList(lkw));
		verwaltung.ueLkwUvAusschalten();
		assertEquals("immerFalsch", statusBeruecksichtigung(verbindung, lkw));

		// while the connection is busy, no send control arrives within the 5 s of the first switching on
		CountDownLatch frei = new CountDownLatch(1);
		verbindung.zustellen(() -> {
			try {
				frei.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		verwaltung.ueLkwUvEinschalten();
		frei.countDown();
		assertEquals("immerFalsch", statusBeruecksichtigung(verbindung, lkw));

		// the next release keeps the saved set values instead of saving immerFalsch, the next closing
		// sends them back
		verwaltung.ueLkwUvAusschalten();
		verwaltung.ueLkwUvEinschalten();
		assertEquals("automatik", statusBeruecksichtigung(verbindung, lkw));
	}

	private static String statusBeruecksichtigung(ClientDavConnection verbindung, SystemObject ue) {
		DataModel modell = verbindung.getDataModel();
		return verbindung.getData(ue, new DataDescription(modell.getAttributeGroup("atg.sswSbaUrsachenEinheit"), modell.getAspect("asp.parameterSoll")), 0)
				.getData().getScaledValue("StatusBerücksichtigung").getValueText();
	}
}
