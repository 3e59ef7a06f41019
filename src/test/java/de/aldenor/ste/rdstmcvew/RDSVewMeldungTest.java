package de.aldenor.ste.rdstmcvew;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pruefung.Empfang;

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
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {"-datenverteiler=stubs/welt/rdsvew.welt"}));
		verbindung.connect();
		SystemObject meldung1 = verbindung.getDataModel().getObject("rdsMeldung1");
		new RDSVewMeldung(verbindung, verbindung.getDataModel().getObject("rdsMeldung2"), "1");
		new RDSVewMeldung(verbindung, meldung1, "0");
		assertNotNull(Empfang.anmelden("rdsMeldung2", "atg.rdsMeldung", "asp.rdsSenden").warteAuf(d -> true, 3000));

		DataDescription generiert = new DataDescription(verbindung.getDataModel().getAttributeGroup("atg.rdsMeldung"),
				verbindung.getDataModel().getAspect("asp.rdsGeneriert"));
		verbindung.subscribeSender(new ClientSenderInterface() {
			public void dataRequest(SystemObject objekt, DataDescription beschreibung, byte zustand) {
			}

			public boolean isRequestSupported(SystemObject objekt, DataDescription beschreibung) {
				return false;
			}
		}, meldung1, generiert, SenderRole.sender());
		Data manuell = verbindung.createData(generiert.getAttributeGroup());
		manuell.getItem("Version").getItem("VerwaltungsInformationen").getTextValue("Quelle").setText("manuell");
		manuell.getItem("Version").getItem("VerwaltungsInformationen").getTextValue("Zustand").setText("nicht quittiert");
		manuell.getItem("Version").getItem("VerkehrsInformationen").getItem("Ereignis").getArray("EreignisDaten").setLength(1);
		manuell.getItem("Version").getItem("VerkehrsInformationen").getItem("Ereignis").getArray("EreignisDaten").getItem(0)
				.getUnscaledValue("EreignisCode").set(401);
		verbindung.sendData(new ResultData(meldung1, generiert, verbindung.getTime(), manuell));
		assertNotNull(Empfang.anmelden("rdsMeldung1", "atg.rdsMeldung", "asp.rdsSenden").warteAuf(d -> d.getData().getItem("Version")
				.getItem("VerkehrsInformationen").getItem("Ereignis").getArray("EreignisDaten").getItem(0)
				.getUnscaledValue("EreignisCode").intValue() == 401, 3000));
	}
}
