package de.aldenor.ste.bisdb.libdav;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The receiver of the site database's reads (Empfaenger), on the world of this process: a
 * subscription hands every data set of its object to the consumers registered for it.
 */
public class EmpfaengerTest {
	private static final ClientDavConnection VERBINDUNG = new ClientDavConnection();

	/** Keeps what it receives; waits for the n-th data set. */
	private static class Konsument implements IDaVInfoKonsument {
		private final List<ResultData> m_daten = new ArrayList<ResultData>();

		public synchronized void neueDavInfo(ResultData resdat) {
			m_daten.add(resdat);
			notifyAll();
		}

		public Integer getDatenStatusSync() {
			return 1;
		}

		synchronized int warteAuf(int anzahl) throws InterruptedException {
			for (long ende = System.currentTimeMillis() + 5000; m_daten.size() < anzahl && System.currentTimeMillis() < ende; ) {
				wait(100);
			}
			return m_daten.size();
		}
	}

	/**
	 * The local distributor given as "LocalDav", or an object given by its id, gets its data to the
	 * consumer, and unsubscribing "LocalDav" ends its subscription.
	 */
	@Test
	public void lokalerDatenverteilerUndObjektId() throws Exception {
		Empfaenger empfaenger = new Empfaenger(VERBINDUNG);
		Konsument perAlias = new Konsument();
		Konsument perId = new Konsument();
		String id = String.valueOf(VERBINDUNG.getDataModel().getObject("kb.welt").getId());
		empfaenger.anmeldeObjekt("LocalDav", "atg.test", "asp.test", null, perAlias);
		empfaenger.anmeldeObjekt(id, "atg.test", "asp.test", null, perId);
		assertEquals(1, perAlias.warteAuf(1));
		assertEquals(1, perId.warteAuf(1));

		empfaenger.abmeldeObjekt("LocalDav", "atg.test", "asp.test", null);
		Konsument danach = new Konsument();
		empfaenger.abonniereDaVInfo("dav.welt", "atg.test", "asp.test", null, danach);
		Senden senden = new Senden("");
		senden.senden("dav.welt", "atg.test", "asp.test", senden.daten("atg.test"));
		// kb.welt's data comes after, so the one of dav.welt would be there by then
		senden.senden("kb.welt", "atg.test", "asp.test", senden.daten("atg.test"));
		assertEquals(2, perId.warteAuf(2));
		assertEquals(0, danach.warteAuf(0));
	}
}
