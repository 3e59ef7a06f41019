/*
 * Checks the lorry overtaking ban by wetness against a stub world in two ways: by running the
 * whole algorithm and reading the requests it publishes, and by driving single units directly. In
 * the direct tests each unit gets its own connection, and berechnen is polled until the world's
 * data has arrived. Replacement assignment or parameter records are then handed to update as if
 * they came from the data distributor, and the next berechnen must show their effect.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.lkwueberholverbotnaesse;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the lorry overtaking ban by wetness on its world: ue.naesse.1 sees heavy lorry traffic at
 * wetness level 3 and requests anz.1, ue.naesse.2 sees the same traffic at level 1 and sends its
 * request without the measure.
 */
public class LkwUeberholverbotNaesseStartTest {
	@Test
	public void lkwNaesseFordertAnzeigeAn() throws Exception {
		// The offset puts the first cycle one second after the current second. For example, at
		// second 10, sekunde is 12 and the offset is 11000 ms.
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		LkwUeberholverbotNaesseAlg.main(new String[] {"-datenverteiler=stubs/welt/lkwueberholverbotnaesse.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaLkwÜberholverbotNässe", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang nass = Empfang.anmelden("ue.naesse.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLkwÜberholverbotNässe");
		Empfang trocken = Empfang.anmelden("ue.naesse.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLkwÜberholverbotNässe");
		// Waits up to 10 s for any record, so the first request from ue.naesse.1 must already
		// carry the display.
		ResultData anforderung = nass.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = trocken.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		// An empty alternatives array is how a unit sends its request without the measure.
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}

	@Test
	public void ausschaltkriteriumMitAusschaltstufeJePaar() throws Exception {
		// Opens a connection of its own to the same world file, independent of the one the
		// algorithm's main uses.
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {
				"-datenverteiler=stubs/welt/lkwueberholverbotnaesse.welt"}));
		verbindung.connect();
		DataModel modell = verbindung.getDataModel();

		// ue.naesse.2 switched on: wetness level 1 at ufdms.2 is not below the off level 1
		LkwUeberholverbotNaesseUe trocken = new LkwUeberholverbotNaesseUe(verbindung, modell.getObject("ue.naesse.2"),
				modell.getAspect("asp.sswSbaLkwÜberholverbotNässe"));
		trocken.setStatus(true);
		boolean bleibtEin = false;
		// Polls up to 50 times at 100 ms, about 5 s, and stops at the first true result.
		for (int i = 0; i < 50 && !bleibtEin; i++) {
			Thread.sleep(100);
			bleibtEin = trocken.berechnen();
		}
		assertTrue(bleibtEin);

		// ue.naesse.1 with both weather stations and every pair below the off flow of 2000 Fz/h
		LkwUeberholverbotNaesseUe nass = new LkwUeberholverbotNaesseUe(verbindung, modell.getObject("ue.naesse.1"),
				modell.getAspect("asp.sswSbaLkwÜberholverbotNässe"));
		// This loop only waits for the unit's data to arrive; its result is discarded, whether it
		// became true or the 50 tries ran out.
		for (int i = 0; i < 50 && !nass.berechnen(); i++) {
			Thread.sleep(100);
		}
		AttributeGroup atgZuordnung = modell.getAttributeGroup("atg.sswSbaUeUfdmsZuordnung");
		AttributeGroup atgParameter = modell.getAttributeGroup("atg.sswSbaUeLkwÜberholverbotNässe");
		Data zuordnung = verbindung.createData(atgZuordnung);
		zuordnung.getReferenceArray("UmfeldDatenMessStelle").set(modell.getObject("ufdms.1"), modell.getObject("ufdms.2"));
		Data parameter = verbindung.createData(atgParameter);
		// Sets the on value to 1000 and the off value to 2000 for one lane, so the world's traffic
		// lies between them and counts as below the off value.
		parameter.getItem("1Fahrstreifen").getUnscaledValue("QBüvnEin").set(1000);
		parameter.getItem("1Fahrstreifen").getUnscaledValue("QBüvnAus").set(2000);
		Aspect soll = modell.getAspect("asp.parameterSoll");
		// Both records go in one update call with data time 0 under asp.parameterSoll.
		nass.update(new ResultData[] {new ResultData(nass.getObjekt(), new DataDescription(atgZuordnung, soll), 0, zuordnung),
				new ResultData(nass.getObjekt(), new DataDescription(atgParameter, soll), 0, parameter)});
		// The status must be on before berechnen, because this case checks the switch-off
		// criterion and not the switch-on criterion.
		nass.setStatus(true);
		assertFalse(nass.berechnen());
	}

	@Test
	public void entfernteMessstelleWirktNichtMehr() throws Exception {
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {
				"-datenverteiler=stubs/welt/lkwueberholverbotnaesse.welt"}));
		verbindung.connect();
		DataModel modell = verbindung.getDataModel();

		// ue.naesse.1 switches on through wetness level 3 at ufdms.1
		LkwUeberholverbotNaesseUe nass = new LkwUeberholverbotNaesseUe(verbindung, modell.getObject("ue.naesse.1"),
				modell.getAspect("asp.sswSbaLkwÜberholverbotNässe"));
		boolean ein = false;
		// Same polling as above: at most 50 tries at 100 ms each.
		for (int i = 0; i < 50 && !ein; i++) {
			Thread.sleep(100);
			ein = nass.berechnen();
		}
		assertTrue(ein);

		// the new assignment names only ufdms.2 at level 1, so the dropped ufdms.1 no longer switches on
		AttributeGroup atgZuordnung = modell.getAttributeGroup("atg.sswSbaUeUfdmsZuordnung");
		Data zuordnung = verbindung.createData(atgZuordnung);
		zuordnung.getReferenceArray("UmfeldDatenMessStelle").set(modell.getObject("ufdms.2"));
		nass.update(new ResultData[] {new ResultData(nass.getObjekt(),
				new DataDescription(atgZuordnung, modell.getAspect("asp.parameterSoll")), 0, zuordnung)});
		// Called right after update without any wait, so the test expects update to take effect
		// before it returns.
		assertFalse(nass.berechnen());
	}
}
