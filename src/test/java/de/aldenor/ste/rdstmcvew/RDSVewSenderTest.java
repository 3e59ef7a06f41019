package de.aldenor.ste.rdstmcvew;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The RDS management library on its world, as the README example uses it with the action "0": the acknowledged
 * automatic message goes out under asp.rdsSenden and is kept as atg.rdsMeldungSenden; the unacknowledged one is held
 * back.
 */
public class RDSVewSenderTest {
	@Test
	public void sendetNurQuittierteAutomatischeMeldungen() throws Exception {
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {"-datenverteiler=stubs/welt/rdsvew.welt"}));
		verbindung.connect();
		verbindung.login();
		for (SystemObject meldung : ((ConfigurationObject) verbindung.getDataModel().getObject("lms.1")).getMutableSet("RDSMeldungen").getElements())
			new RDSVewMeldung(verbindung, meldung, "0");

		Empfang quittiert = Empfang.anmelden("rdsMeldung1", "atg.rdsMeldung", "asp.rdsSenden");
		Empfang nichtQuittiert = Empfang.anmelden("rdsMeldung2", "atg.rdsMeldung", "asp.rdsSenden");
		assertNotNull(quittiert.warteAuf(d -> true, 3000));
		assertNotNull(Empfang.anmelden("rdsMeldung1", "atg.rdsMeldungSenden", "asp.parameterSoll").warteAuf(d -> true, 3000));
		assertNull(nichtQuittiert.warteAuf(d -> true, 1000));
	}
}
