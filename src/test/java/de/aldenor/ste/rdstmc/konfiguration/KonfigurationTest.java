package de.aldenor.ste.rdstmc.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.config.ConfigurationObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The topology of the message creation on a net whose nodes carry no node data (stubs/welt/strassenteilsegment.welt:
 * kn.1 to kn.3 without atg.straßenKnoten): both outer segments of the sub-net and the inner segment between them are
 * kept, without nodes.
 */
public class KonfigurationTest {
	@Test
	public void segmenteAnKnotenOhneKnotendaten() {
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {
				"-datenverteiler=stubs/welt/strassenteilsegment.welt"}));
		Konfiguration konfiguration = new Konfiguration(verbindung,
				( ConfigurationObject ) verbindung.getDataModel().getObject("netz.1"));
		assertEquals(2, konfiguration.getAeussereStrassenSegmente().size());
		assertEquals(1, konfiguration.getInnereStrassenSegmente().size());
		assertEquals(0, konfiguration.getStrassenKnoten().size());
	}
}
