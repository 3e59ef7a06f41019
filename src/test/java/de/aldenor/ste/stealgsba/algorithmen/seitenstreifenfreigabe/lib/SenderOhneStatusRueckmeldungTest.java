package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.welt.Welt;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * The hard-shoulder release's sender on its world: a source of sourceWait is unsubscribed after its
 * send control, as a sender of sendWait is, so the next sourceWait for the same data sends its own
 * value; a second source for the same data takes the subscription over and sends its value.
 */
public class SenderOhneStatusRueckmeldungTest {
	@Test
	public void sourceWaitMeldetDieQuelleNachDerSendesteuerungAb() throws Exception {
		Welt.von("stubs/welt/seitenstreifenfreigabe.welt");
		ClientDavConnection verbindung = new ClientDavConnection();
		DataModel modell = verbindung.getDataModel();
		DataDescription dd = new DataDescription(modell.getAttributeGroup("atg.sswSbaTsfZustandSteuerung"), modell.getAspect("asp.sswSbaTsfZustand"));
		Empfang empfang = Empfang.anmelden("tsf.a1", "atg.sswSbaTsfZustandSteuerung", "asp.sswSbaTsfZustand");
		for (long stufe = 1; stufe <= 2; stufe++) {
			Data daten = verbindung.createData(dd.getAttributeGroup());
			daten.getUnscaledValue("Stufe").set(stufe);
			SenderOhneStatusRueckmeldung.sourceWait(verbindung, modell.getObject("tsf.a1"), dd, daten, 1000);
			long erwartet = stufe;
			assertNotNull("Stufe " + stufe, empfang.warteAuf(d -> d.getData().getUnscaledValue("Stufe").longValue() == erwartet, 2000));
		}
	}

	@Test
	public void sourceSendetAuchDenBefehlDesZweitenAufrufs() throws Exception {
		Welt.von("stubs/welt/seitenstreifenfreigabe.welt");
		ClientDavConnection verbindung = new ClientDavConnection();
		DataModel modell = verbindung.getDataModel();
		DataDescription dd = new DataDescription(modell.getAttributeGroup("atg.sswSbaTsfAbschnittBefehl"), modell.getAspect("asp.sswSbaTsfZustand"));
		Empfang empfang = Empfang.anmelden("tsf.a1", "atg.sswSbaTsfAbschnittBefehl", "asp.sswSbaTsfZustand");
		for (String id : new String[] {"b1", "b2"}) {
			Data daten = verbindung.createData(dd.getAttributeGroup());
			daten.getTextValue("ID").setText(id);
			SenderOhneStatusRueckmeldung.source(verbindung, modell.getObject("tsf.a1"), dd, daten);
			assertNotNull("ID " + id, empfang.warteAuf(d -> d.getData().getTextValue("ID").getText().equals(id), 2000));
		}
	}
}
