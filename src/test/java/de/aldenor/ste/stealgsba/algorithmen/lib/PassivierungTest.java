/*
 * Tests the passivated-lane list and the sender for a single lane's passivation on the
 * algorithmenlib world. The first test compares snapshots taken with getFahrStreifen against later
 * adds and removals, then fills the list from received data sets. The second test sets and sends a
 * series of passivation values, then reads back from the world's archive which of them actually
 * went out.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.welt.Welt;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Passivated lanes on the library's world: the list tells a change against one fetched before,
 * in any order, and takes a received list whole; a lane's passivation is sent only when it changed,
 * and again after a send that failed.
 */
public class PassivierungTest {
	private static ClientDavConnection s_verbindung;
	private static DataModel s_modell;

	@BeforeClass
	public static void welt() {
		Welt.von("stubs/welt/algorithmenlib.welt");
		s_verbindung = new ClientDavConnection();
		s_modell = s_verbindung.getDataModel();
	}

	@Test
	public void listeErkenntAenderungen() {
		SystemObject fs1 = s_modell.getObject("fs.1");
		SystemObject fs2 = s_modell.getObject("fs.2");
		PassivierungFahrstreifen liste = new PassivierungFahrstreifen();
		// The snapshot is taken while the list is empty, so adding two lanes makes it differ.
		List<SystemObject> vorher = liste.getFahrStreifen();
		liste.addFahrstreifen(fs1);
		liste.addFahrstreifen(fs2);
		assertTrue(liste.isUnterschied(vorher));
		vorher = liste.getFahrStreifen();
		// Adding fs.1 a second time still leaves the list equal to the snapshot of fs.1 and fs.2.
		liste.addFahrstreifen(fs1);
		assertFalse(liste.isUnterschied(vorher));
		// A list with the same lanes in the other order counts as no difference.
		assertFalse(liste.isUnterschied(Arrays.asList(fs2, fs1)));
		liste.delFahrstreifen(fs1);
		assertTrue(liste.isUnterschied(vorher));

		DataDescription dd = new DataDescription(s_modell.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen"),
				s_modell.getAspect("asp.sswSbaPassivierung"));
		Data daten = s_verbindung.createData(dd.getAttributeGroup());
		daten.getItem("FahrStreifen").getReferenceArray("FahrStreifen").set(fs1);
		// After the removal the list held only fs.2; the received set names only fs.1, and fs.2 is
		// no longer passivated, so the whole list is replaced.
		liste.setdaten(new ResultData(fs1, dd, System.currentTimeMillis(), daten));
		assertTrue(liste.isFahrStreifenPassiviert(fs1));
		assertFalse(liste.isFahrStreifenPassiviert(fs2));
		// A data set without data empties the list.
		liste.setdaten(new ResultData(fs1, dd, System.currentTimeMillis(), null));
		assertFalse(liste.isFahrStreifenPassiviert(fs1));
	}

	@Test
	public void fahrstreifenSendetNurAenderungen() {
		SystemObject fs1 = s_modell.getObject("fs.1");
		PassivierungFs passivierung = new PassivierungFs(s_verbindung, fs1);
		passivierung.datenAmDavAnmelden();
		passivierung.setPassivierung(1);
		// The first send carries 1; the second send, with nothing changed, leaves no entry in the
		// archive.
		passivierung.sendePassivierungToDav();
		passivierung.sendePassivierungToDav();
		// Setting the same value 1 again is not a change, so nothing is sent until it becomes 0.
		passivierung.setPassivierung(1);
		passivierung.sendePassivierungToDav();
		passivierung.setPassivierung(0);
		passivierung.sendePassivierungToDav();
		// not registered: the send fails and is made after registering again
		passivierung.datenAmDavAbmelden();
		passivierung.setPassivierung(1);
		passivierung.sendePassivierungToDav();
		passivierung.datenAmDavAnmelden();
		passivierung.sendePassivierungToDav();
		List<Long> gesendet = new ArrayList<Long>();
		for (ResultData daten : Welt.von(null).archiv(fs1, new DataDescription(s_modell.getAttributeGroup("atg.sswSbaPassivierungFs"),
				s_modell.getAspect("asp.sswSbaPassivierung")), 0, Long.MAX_VALUE)) {
			gesendet.add(daten.getData().getUnscaledValue("Passivierung").longValue());
		}
		// Trace: 1 from the first send, 0 after the change, and 1 from the send made after
		// registering again; the repeated sends add nothing.
		assertEquals("[1, 0, 1]", gesendet.toString());
	}
}
