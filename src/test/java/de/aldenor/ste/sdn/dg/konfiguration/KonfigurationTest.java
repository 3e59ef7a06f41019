package de.aldenor.ste.sdn.dg.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * On stubs/welt/bisdb.welt the inner segment iss.1 joins ass.1 and ass.2: the inner segments of the
 * outer ones are found again when they are read a second time, and the segments read stay available.
 */
public class KonfigurationTest {
	@Test
	public void innereSegmenteErneutBestimmen() {
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {
				"-datenverteiler=stubs/welt/bisdb.welt"}));
		Konfiguration konfiguration = new Konfiguration();
		List<String> aeussere = Arrays.asList("ass.1", "ass.2");
		assertEquals(Arrays.asList("iss.1"), konfiguration.bestimmeInnereSS(verbindung, aeussere));
		assertNotNull(konfiguration.get_StrassenSegmente(verbindung.getDataModel().getObject("ass.1").getId()));
		assertEquals(Arrays.asList("iss.1"), konfiguration.bestimmeInnereSS(verbindung, aeussere));
	}
}
