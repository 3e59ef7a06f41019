package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.welt.Welt;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * The library's sender on its world: sourceWait gives its subscription back once the data has gone
 * out, so the next sourceWait for the same data sends its own value.
 */
public class SenderOhneStatusRueckmeldungTest {
	@Test
	public void sourceWaitGibtDieAnmeldungNachDemSendenFrei() throws Exception {
		Welt.von("stubs/welt/algorithmenlib.welt");
		ClientDavConnection verbindung = new ClientDavConnection();
		DataModel modell = verbindung.getDataModel();
		DataDescription dd = new DataDescription(modell.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"), modell.getAspect("asp.analyse"));
		Empfang empfang = Empfang.anmelden("mq.1", "atg.verkehrsDatenKurzZeitMq", "asp.analyse");
		for (long qKfz = 100; qKfz <= 200; qKfz += 100) {
			Data daten = verbindung.createData(dd.getAttributeGroup());
			daten.getItem("QKfz").getUnscaledValue("Wert").set(qKfz);
			SenderOhneStatusRueckmeldung.sourceWait(verbindung, modell.getObject("mq.1"), dd, daten, 1000);
			long erwartet = qKfz;
			assertNotNull("QKfz " + qKfz, empfang.warteAuf(d -> d.getData().getItem("QKfz").getUnscaledValue("Wert").longValue() == erwartet, 2000));
		}
	}
}
