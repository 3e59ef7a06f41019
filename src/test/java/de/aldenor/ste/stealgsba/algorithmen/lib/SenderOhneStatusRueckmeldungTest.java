/*
 * Tests the static source and sourceWait of SenderOhneStatusRueckmeldung on the algorithmenlib
 * world, where each test loads the world afresh. Two tests send 100 and then 200 for the same
 * object and data description, and for each value an Empfang subscriber waits up to 2 s. The third
 * test registers a source on a separate connection first and expects the next sourceWait from the
 * test's own connection to throw a SenderException.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.welt.Welt;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * The library's sender on its world: sourceWait gives its subscription back once the data has gone
 * out, so the next sourceWait for the same data sends its own value; a second source for the same
 * data takes the subscription over and sends its value; a source of another connection is reported.
 */
public class SenderOhneStatusRueckmeldungTest {
	@Test
	public void sourceWaitGibtDieAnmeldungNachDemSendenFrei() throws Exception {
		Welt.von("stubs/welt/algorithmenlib.welt");
		ClientDavConnection verbindung = new ClientDavConnection();
		DataModel modell = verbindung.getDataModel();
		DataDescription dd = new DataDescription(modell.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"), modell.getAspect("asp.analyse"));
		Empfang empfang = Empfang.anmelden("mq.1", "atg.verkehrsDatenKurzZeitMq", "asp.analyse");
		// The loop runs twice, with 100 and then 200; the second value can arrive only if the
		// first sourceWait no longer holds the subscription.
		for (long qKfz = 100; qKfz <= 200; qKfz += 100) {
			Data daten = verbindung.createData(dd.getAttributeGroup());
			daten.getItem("QKfz").getUnscaledValue("Wert").set(qKfz);
			SenderOhneStatusRueckmeldung.sourceWait(verbindung, modell.getObject("mq.1"), dd, daten, 1000);
			// A copy that is effectively final is needed because the lambda cannot capture qKfz,
			// which the loop changes.
			long erwartet = qKfz;
			assertNotNull("QKfz " + qKfz, empfang.warteAuf(d -> d.getData().getItem("QKfz").getUnscaledValue("Wert").longValue() == erwartet, 2000));
		}
	}

	@Test
	public void sourceSendetAuchDenWertDesZweitenAufrufs() throws Exception {
		Welt.von("stubs/welt/algorithmenlib.welt");
		ClientDavConnection verbindung = new ClientDavConnection();
		DataModel modell = verbindung.getDataModel();
		DataDescription dd = new DataDescription(modell.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"), modell.getAspect("asp.analyse"));
		Empfang empfang = Empfang.anmelden("fs.1", "atg.verkehrsDatenKurzZeitMq", "asp.analyse");
		for (long qKfz = 100; qKfz <= 200; qKfz += 100) {
			Data daten = verbindung.createData(dd.getAttributeGroup());
			daten.getItem("QKfz").getUnscaledValue("Wert").set(qKfz);
			// source is called twice on the same connection for fs.1, and the value of the second
			// call must reach the receiver as well.
			SenderOhneStatusRueckmeldung.source(verbindung, modell.getObject("fs.1"), dd, daten);
			long erwartet = qKfz;
			assertNotNull("QKfz " + qKfz, empfang.warteAuf(d -> d.getData().getItem("QKfz").getUnscaledValue("Wert").longValue() == erwartet, 2000));
		}
	}

	@Test(expected = SenderException.class)
	public void sourceWaitMeldetDieQuelleEinerAnderenVerbindung() throws Exception {
		Welt.von("stubs/welt/algorithmenlib.welt");
		ClientDavConnection verbindung = new ClientDavConnection();
		DataModel modell = verbindung.getDataModel();
		DataDescription dd = new DataDescription(modell.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"), modell.getAspect("asp.analyse"));
		Data daten = verbindung.createData(dd.getAttributeGroup());
		// A fresh connection holds the source for fs.2 before the test's own connection asks for
		// it with sourceWait.
		SenderOhneStatusRueckmeldung.source(new ClientDavConnection(), modell.getObject("fs.2"), dd, daten);
		SenderOhneStatusRueckmeldung.sourceWait(verbindung, modell.getObject("fs.2"), dd, daten, 1000);
	}
}
