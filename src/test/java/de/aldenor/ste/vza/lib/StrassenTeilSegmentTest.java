package de.aldenor.ste.vza.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The jam indicator of a street section with one cross-section inside it sits at that cross-section,
 * counted from the start of the street segment, which the jam analysis takes for the distance of
 * neighbouring indicators: on stubs/welt/strassenteilsegment.welt mq.2 at 1500 m lies inside sts.1b
 * (500 m to 2000 m), so its indicator is at 1500 m, 500 m before the end of ass.1.
 */
public class StrassenTeilSegmentTest {
	@Test
	public void stauindikatorAmMessquerschnittImZweitenTeilsegment() {
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {
				"-datenverteiler=stubs/welt/strassenteilsegment.welt"}));
		StrassenTeilSegment sts = new StrassenTeilSegment(verbindung, "", "netz.1", "");
		assertEquals(150000, sts.getOrtStauindikator("sts.1b"));
		assertEquals(50000, sts.getOrtStauindikatorAbstandSs("sts.1b"));
	}
}
