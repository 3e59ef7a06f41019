package de.aldenor.ste.stealgsba.algorithmen.laerm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the noise algorithm on its world: ue.laerm.1 hears 80 dB(A) with heavy fast traffic and
 * requests anz.1, ue.laerm.2 hears 50 dB(A) and sends its request without the measure.
 */
public class LaermStartTest {
	@Test
	public void laermFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		LaermAlg.main(new String[] {"-datenverteiler=stubs/welt/laerm.welt", "-Anlage=sba.1", "-AspektVersand=asp.sswSbaLärm",
				"-ZyklusLaenge=1000", "-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang laut = Empfang.anmelden("ue.laerm.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLärm");
		Empfang leise = Empfang.anmelden("ue.laerm.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLärm");
		ResultData anforderung = laut.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = leise.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
	}

	@Test
	public void entfallenerEreignisTypSperrtNichtMehr() throws Exception {
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {
				"-datenverteiler=stubs/welt/laerm.welt"}));
		verbindung.connect();
		DataModel modell = verbindung.getDataModel();

		// ue.laerm.1 switches on at 80 dB(A) without an event type
		LaermUe laut = new LaermUe(verbindung, modell.getObject("ue.laerm.1"), modell.getAspect("asp.sswSbaLärm"));
		boolean ein = false;
		for (int i = 0; i < 50 && !ein; i++) {
			Thread.sleep(100);
			ein = laut.berechnen();
		}
		assertTrue(ein);

		// with the event type Sperrung, whose only event is not valid now, it stays off
		DataDescription dd = new DataDescription(modell.getAttributeGroup("atg.sswSbaUeLärm"), modell.getAspect("asp.parameterSoll"));
		Data parameter = verbindung.getData(laut.getObjekt(), dd, 0).getData().createModifiableCopy();
		parameter.getReferenceValue("EreignisTyp").setSystemObject(modell.getObject("ereignisTyp.sperrung"));
		laut.update(new ResultData[] {new ResultData(laut.getObjekt(), dd, 0, parameter)});
		assertFalse(laut.berechnen());

		// once the event type is removed again, that event no longer keeps it off
		Data ohneTyp = parameter.createModifiableCopy();
		ohneTyp.getReferenceValue("EreignisTyp").setSystemObject(null);
		laut.update(new ResultData[] {new ResultData(laut.getObjekt(), dd, 0, ohneTyp)});
		assertTrue(laut.berechnen());
	}
}
