package de.aldenor.ste.stealgsba.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.welt.Welt;

import org.junit.Test;

import java.util.Vector;

import static org.junit.Assert.assertEquals;

/**
 * The road network of the library's world: a segment's successors stay on its road, its
 * sub-segments lie one after the other, and a cross-section hangs on the segment it lies on.
 */
public class KonfigurationTest {
	@Test
	public void netzFolgtDerStrasse() {
		Welt.von("stubs/welt/algorithmenlib.welt");
		Konfiguration konfiguration = Konfiguration.getInstanz();
		konfiguration.bestimmeObjekte(new ClientDavConnection(), "netz.1", "");
		// iss.2 leaves ass.1 for the other road str.2
		assertEquals("[iss.1]", pids(konfiguration.getStrassenSegment("ass.1").getNachfolgerAufStrasse()));
		assertEquals("[ass.2]", pids(konfiguration.getStrassenSegment("iss.1").getNachfolgerAufStrasse()));
		Vector<StrassenTeilSegment> teilSegmente = konfiguration.getStrassenTeilSegmenteSs("ass.1");
		assertEquals(0, teilSegmente.get(0).getOffset());
		assertEquals(300, teilSegmente.get(1).getOffset());
		assertEquals("mq.1", konfiguration.getMessQuerschnitteVonStrassenSegment("ass.2").get(0).getPid());
		assertEquals(0, konfiguration.getMessQuerschnitteVonStrassenSegment("ass.1").size());
	}

	private static String pids(Vector<StrassenSegment> segmente) {
		Vector<String> pids = new Vector<String>();
		for (StrassenSegment segment : segmente) {
			pids.add(segment.getPid());
		}
		return pids.toString();
	}
}
