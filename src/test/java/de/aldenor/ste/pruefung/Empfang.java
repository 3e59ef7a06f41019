package de.aldenor.ste.pruefung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;

/**
 * Test helper: receives, on the world of this process, what arrives for one object, attribute group
 * and aspect, and waits for a data set that meets a condition.
 */
public class Empfang implements ClientReceiverInterface {
	private final List<ResultData> m_daten = new ArrayList<ResultData>();

	/** Registers as receiver, or as drain when the data is sent with the sender role. */
	public static Empfang anmelden(String objekt, String atg, String asp, boolean senke) {
		ClientDavConnection verbindung = new ClientDavConnection();
		verbindung.connect();
		DataModel modell = verbindung.getDataModel();
		Empfang empfang = new Empfang();
		assertNotNull("Objekt " + objekt, modell.getObject(objekt));
		verbindung.subscribeReceiver(empfang, modell.getObject(objekt),
				new DataDescription(modell.getAttributeGroup(atg), modell.getAspect(asp)), ReceiveOptions.normal(),
				senke ? ReceiverRole.drain() : ReceiverRole.receiver());
		return empfang;
	}

	public static Empfang anmelden(String objekt, String atg, String asp) {
		return anmelden(objekt, atg, asp, false);
	}

	/** Waits up to 5 s until the object, one that a program creates, stands in the world; gives its pid. */
	public static String warteAufObjekt(String pid) throws InterruptedException {
		ClientDavConnection verbindung = new ClientDavConnection();
		verbindung.connect();
		for(int i = 0; i < 100 && verbindung.getDataModel().getObject(pid) == null; i++) {
			Thread.sleep(50);
		}
		return pid;
	}

	public synchronized void update(ResultData[] ergebnisse) {
		for (ResultData ergebnis : ergebnisse) {
			if (ergebnis.hasData()) {
				m_daten.add(ergebnis);
			}
		}
		notifyAll();
	}

	/** The first data set received so far or within the time that meets the condition, else null. */
	public synchronized ResultData warteAuf(Predicate<ResultData> bedingung, long millis) throws InterruptedException {
		long ende = System.currentTimeMillis() + millis;
		for (int gesehen = 0;; ) {
			for (; gesehen < m_daten.size(); gesehen++) {
				if (bedingung.test(m_daten.get(gesehen))) {
					return m_daten.get(gesehen);
				}
			}
			long rest = ende - System.currentTimeMillis();
			if (rest <= 0) {
				return null;
			}
			wait(rest);
		}
	}

	public synchronized List<ResultData> alle() {
		return new ArrayList<ResultData>(m_daten);
	}
}
