/*
 * Builds two RDSVewMeldung objects on the connection of one Senden helper, with actions "1" and
 * "0". It then checks what each message puts out under asp.rdsSenden: rdsMeldung2 as it stands,
 * and rdsMeldung1 once a manual, unacknowledged version is sent under asp.rdsGeneriert.
 */
package de.aldenor.ste.rdstmcvew;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * What the RDS management holds back on stubs/welt/rdsvew.welt: only automatic unacknowledged messages, and only
 * under the action "0". The unacknowledged rdsMeldung2 goes out under another action; a manual unacknowledged
 * message generated for rdsMeldung1 goes out under "0".
 */
public class RDSVewMeldungTest {
	@Test
	public void zurueckgehaltenWirdNurAutomatischUnquittiertBeiAktionNull() throws Exception {
		Senden senden = new Senden("stubs/welt/rdsvew.welt");
		ClientDavConnection verbindung = senden.getVerbindung();
		SystemObject meldung1 = verbindung.getDataModel().getObject("rdsMeldung1");
		// rdsMeldung2 gets action "1", so its unacknowledged state does not hold it back, and the
		// 3 s wait accepts any data set.
		new RDSVewMeldung(verbindung, verbindung.getDataModel().getObject("rdsMeldung2"), "1");
		new RDSVewMeldung(verbindung, meldung1, "0");
		assertNotNull(Empfang.anmelden("rdsMeldung2", "atg.rdsMeldung", "asp.rdsSenden").warteAuf(d -> true, 3000));

		// Only Quelle, Zustand and a single event code are set on the new data set before it is
		// sent.
		Data manuell = senden.daten("atg.rdsMeldung");
		manuell.getItem("Version").getItem("VerwaltungsInformationen").getTextValue("Quelle").setText("manuell");
		manuell.getItem("Version").getItem("VerwaltungsInformationen").getTextValue("Zustand").setText("nicht quittiert");
		manuell.getItem("Version").getItem("VerkehrsInformationen").getItem("Ereignis").getArray("EreignisDaten").setLength(1);
		manuell.getItem("Version").getItem("VerkehrsInformationen").getItem("Ereignis").getArray("EreignisDaten").getItem(0)
				.getUnscaledValue("EreignisCode").set(401);
		senden.senden("rdsMeldung1", "atg.rdsMeldung", "asp.rdsGeneriert", manuell);
		// Event code 401 marks the manually sent version, so only a data set that came from it
		// passes the condition.
		assertNotNull(Empfang.anmelden("rdsMeldung1", "atg.rdsMeldung", "asp.rdsSenden").warteAuf(d -> d.getData().getItem("Version")
				.getItem("VerkehrsInformationen").getItem("Ereignis").getArray("EreignisDaten").getItem(0)
				.getUnscaledValue("EreignisCode").intValue() == 401, 3000));
	}
}
