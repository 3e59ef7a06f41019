package de.aldenor.ste.stealgsba.algorithmen.lkwueberholverbotsicht;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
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
 * Starts the lorry overtaking ban by visibility on its world: ue.sicht.1 sees heavy lorry traffic at
 * visibility level 3 and requests anz.1, ue.sicht.2 sees the same traffic at level 1 and sends its
 * request without the measure. At mq.2 ue.sicht.3 meets the switch-off criterion with two sensors at
 * level 1, and ue.sicht.4 meets neither criterion at level 2, above its switch-off level 1.
 */
public class LkwUeberholverbotSichtStartTest {
	@Test
	public void lkwSichtFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		LkwUeberholverbotSichtAlg.main(new String[] {"-datenverteiler=stubs/welt/lkwueberholverbotsicht.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaLkwÜberholverbotSicht", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang schlecht = Empfang.anmelden("ue.sicht.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLkwÜberholverbotSicht");
		Empfang gut = Empfang.anmelden("ue.sicht.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaLkwÜberholverbotSicht");
		Empfang zweiSensoren = Empfang.anmelden("ue.sicht.3", "atg.sswSbaUeSituationAnalyseMq", "asp.analyse");
		Empfang stufeZwei = Empfang.anmelden("ue.sicht.4", "atg.sswSbaUeSituationAnalyseMq", "asp.analyse");
		ResultData anforderung = schlecht.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = gut.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
		assertNotNull(zweiSensoren.warteAuf(d -> d.getData().getUnscaledValue("Ausschaltkriterium").getValueText().equals("Ja"), 5000));
		ResultData weder = stufeZwei.warteAuf(d -> d.getData().getUnscaledValue("Ausschaltkriterium").getValueText().equals("Nein"), 5000);
		assertNotNull(weder);
		assertEquals("Nein", weder.getData().getUnscaledValue("Einschaltkriterium").getValueText());
	}

	@Test
	public void entfernterSensorWirktNichtMehr() throws Exception {
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {
				"-datenverteiler=stubs/welt/lkwueberholverbotsicht.welt"}));
		verbindung.connect();
		DataModel modell = verbindung.getDataModel();

		// ue.sicht.1 switches on through visibility level 3 at ufds.sw.1
		LkwUeberholverbotSichtUe sicht = new LkwUeberholverbotSichtUe(verbindung, modell.getObject("ue.sicht.1"),
				modell.getAspect("asp.sswSbaLkwÜberholverbotSicht"));
		boolean ein = false;
		for (int i = 0; i < 50 && !ein; i++) {
			Thread.sleep(100);
			ein = sicht.berechnen();
		}
		assertTrue(ein);

		// the new assignment names only ufds.sw.2 at level 1, so the dropped ufds.sw.1 no longer switches on
		AttributeGroup atgZuordnung = modell.getAttributeGroup("atg.sswSbaUeUfdsZuordnung");
		Data zuordnung = verbindung.createData(atgZuordnung);
		zuordnung.getReferenceArray("UmfeldDatenSensor").set(modell.getObject("ufds.sw.2"));
		sicht.update(new ResultData[] {new ResultData(sicht.getObjekt(),
				new DataDescription(atgZuordnung, modell.getAspect("asp.parameterSoll")), 0, zuordnung)});
		assertFalse(sicht.berechnen());
	}
}
