package de.aldenor.ste.bisdb.libdav;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Konsument;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The receiver of the site database's reads (Empfaenger), on the world of this process: a
 * subscription hands every data set of its object to the consumers registered for it.
 */
public class EmpfaengerTest {
	private static final ClientDavConnection VERBINDUNG = new ClientDavConnection();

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

	/**
	 * A synchronous read whose data comes before it begins to wait returns with the data at once,
	 * not after the 20 s timeout.
	 */
	@Test
	public void synchronesLesenMitDatenVorDemWarten() throws Exception {
		// the subscribing thread goes on later than the data comes
		Empfaenger empfaenger = new Empfaenger(VERBINDUNG) {
			public boolean anmeldeLeseDav(String objPid, String atgPid, String aspPid, Short sv, ReceiverRole recRole) {
				boolean r = super.anmeldeLeseDav(objPid, atgPid, aspPid, sv, recRole);
				VERBINDUNG.sleep(500);
				return r;
			}
		};
		Konsument konsument = new Konsument();
		long start = System.currentTimeMillis();
		empfaenger.leseDavDatenSync("dav.welt", "atg.test", "asp.sofort", null, konsument);
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertEquals(1, konsument.warteAuf(1));
	}

	/**
	 * A synchronous read waits on past a data set of another subscription of its receiver that
	 * comes before its own, so its consumer gets its data.
	 */
	@Test
	public void synchronesLesenWartetAufEigeneDaten() throws Exception {
		final Empfaenger empfaenger = new Empfaenger(VERBINDUNG);
		Konsument eigener = new Konsument();
		final Thread leser = new Thread(() -> empfaenger.leseDavDatenSync("dav.welt", "atg.test", "asp.lesen", null, eigener));
		// kb.welt's first data set comes once the read waits; kv.welt's, after it and before the
		// read's own, holds the delivery until the read has ended, at most 2 s
		empfaenger.anmeldeObjekt("kb.welt", "atg.test", "asp.lesen", null, new Konsument() {
			public void neueDavInfo(ResultData resdat) {
				for (int i = 0; i < 500 && leser.getState() != Thread.State.TIMED_WAITING; i++) {
					VERBINDUNG.sleep(10);
				}
			}
		});
		empfaenger.anmeldeObjekt("kv.welt", "atg.test", "asp.lesen", null, new Konsument() {
			public void neueDavInfo(ResultData resdat) {
				try {
					leser.join(2000);
				} catch (InterruptedException e) {
				}
			}
		});
		leser.start();
		leser.join(10000);
		assertEquals(1, eigener.warteAuf(1));
	}

	/**
	 * A synchronous read of what an asynchronous read of the same receiver also reads gives back
	 * only its own consumer, so the other one goes on getting data.
	 */
	@Test
	public void lesenGibtNurEigenenKonsumentenFrei() throws Exception {
		final Empfaenger empfaenger = new Empfaenger(VERBINDUNG);
		final Konsument dauernd = new Konsument();
		Thread leser = new Thread(() -> empfaenger.leseDavDatenAsync("kb.welt", "atg.test", "asp.geteilt", null, dauernd));
		leser.start();
		assertEquals(1, dauernd.warteAuf(1));
		empfaenger.leseDavDatenSync("kb.welt", "atg.test", "asp.geteilt", null, new Konsument());
		// 2 so far: its first data set and the one that the synchronous read's subscription brings
		Senden senden = new Senden("");
		senden.senden("kb.welt", "atg.test", "asp.geteilt", senden.daten("atg.test"));
		assertTrue(dauernd.warteAuf(3) >= 3);
		empfaenger.beenden();
		leser.join(5000);
	}

	/**
	 * beenden() ends every read that waits on the receiver at once, not one of them and the others
	 * only after their 20 s wait.
	 */
	@Test
	public void beendenWecktAlleLeser() throws Exception {
		final Empfaenger empfaenger = new Empfaenger(VERBINDUNG);
		Thread erster = new Thread(() -> empfaenger.leseDavDatenAsync("kb.welt", "atg.test", "asp.beenden", null, new Konsument()));
		Thread zweiter = new Thread(() -> empfaenger.leseDavDatenAsync("kv.welt", "atg.test", "asp.beenden", null, new Konsument()));
		erster.start();
		zweiter.start();
		// both have their first data set and wait again
		VERBINDUNG.sleep(500);
		empfaenger.beenden();
		erster.join(5000);
		zweiter.join(5000);
		assertFalse(erster.isAlive() || zweiter.isAlive());
	}
}
