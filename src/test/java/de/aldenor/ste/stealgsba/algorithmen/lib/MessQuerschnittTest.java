/*
 * Tests the library's lane and cross-section classes against the algorithmenlib world by passing
 * ResultData arrays straight into update, with no subscription in between. Both tests share one
 * connection and data model, which are set up once before any test runs. The first test feeds
 * three single-vehicle records in two batches and then takes consecutive pairs from the lane. The
 * second test feeds short-term and trend data, then data sets with null data, and checks that the
 * values and quality read back afterwards are reset.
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Data of a cross-section and its lanes on the library's world, as the distributor hands them in:
 * single vehicles are paired in order of arrival, and a data set without data discards the values
 * and qualities received before.
 */
public class MessQuerschnittTest {
	/**
	 * Shared by both tests and created only after the world is loaded, so it is still null if
	 * welt() has not run.
	 */
	private static ClientDavConnection s_verbindung;
	private static DataModel s_modell;

	@BeforeClass
	public static void welt() {
		// The world is loaded first, and the connection and model are taken from it afterwards.
		Welt.von("stubs/welt/algorithmenlib.welt");
		s_verbindung = new ClientDavConnection();
		s_modell = s_verbindung.getDataModel();
	}

	/**
	 * Stamps the data set with the current time; daten may be null, which the second test uses for
	 * a data set without data.
	 */
	private static ResultData datensatz(String pid, String atg, String asp, Data daten) {
		return new ResultData(s_modell.getObject(pid), new DataDescription(s_modell.getAttributeGroup(atg), s_modell.getAspect(asp)),
				System.currentTimeMillis(), daten);
	}

	/**
	 * Only vKfz is set, and the other attributes keep the values createData gives them.
	 */
	private static ResultData fahrzeug(int vKfz) {
		Data daten = s_verbindung.createData(s_modell.getAttributeGroup("atg.kfzEinzelDatenFs"));
		daten.getUnscaledValue("vKfz").set(vKfz);
		return datensatz("fs.1", "atg.kfzEinzelDatenFs", "asp.externeErfassung", daten);
	}

	@Test
	public void fahrzeugePaarweiseInAnkunftsfolge() {
		// Vehicles 80 and 100 arrive in one update and 90 in the next, so the lane holds them in
		// the order 80, 100, 90.
		FahrStreifen fahrStreifen = new FahrStreifen(s_verbindung, s_modell.getObject("fs.1"));
		fahrStreifen.update(new ResultData[] {fahrzeug(80), fahrzeug(100)});
		fahrStreifen.update(new ResultData[] {fahrzeug(90)});
		List<KfzEinzelDatenFs> paar = fahrStreifen.getZweiAufeinanderFolgendeKfzEinzelDatenFs();
		assertEquals(80, paar.get(0).getvKfz());
		assertEquals(100, paar.get(1).getvKfz());
		// The pairs overlap: the 100 that ended the first pair starts the second one.
		paar = fahrStreifen.getZweiAufeinanderFolgendeKfzEinzelDatenFs();
		assertEquals(100, paar.get(0).getvKfz());
		assertEquals(90, paar.get(1).getvKfz());
		// After the second pair only 90 is left and nothing follows it, so no pair can be built
		// and the call returns null.
		assertNull(fahrStreifen.getZweiAufeinanderFolgendeKfzEinzelDatenFs());
	}

	@Test
	public void datensatzOhneDatenVerwirftMesswerte() {
		SystemObject mq = s_modell.getObject("mq.1");
		MessQuerschnitt messQuerschnitt = new MessQuerschnitt(s_verbindung, mq, false);
		Data kurzZeit = s_verbindung.createData(s_modell.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"));
		kurzZeit.getItem("QKfz").getUnscaledValue("Wert").set(1200);
		// The quality is set as a scaled index and read back through getQKfzGüte as 0.9.
		kurzZeit.getItem("QKfz").getItem("Güte").getScaledValue("Index").set(0.9);
		Data trend = s_verbindung.createData(s_modell.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"));
		trend.getItem("VKfzP").getUnscaledValue("Wert").set(90);
		messQuerschnitt.update(new ResultData[] {datensatz("mq.1", "atg.verkehrsDatenKurzZeitMq", "asp.analyse", kurzZeit),
				datensatz("mq.1", "atg.verkehrsDatenKurzZeitTrendExtraPolationMq", "asp.prognoseNormal", trend)});
		assertTrue(messQuerschnitt.getVerkehrsDatenKurzZeitMq().hasDatenErhalten());
		assertEquals(0.9f, messQuerschnitt.getVerkehrsDatenKurzZeitMq().getQKfzGüte(), 0.001f);
		assertTrue(messQuerschnitt.getVerkehrsDatenKurzZeitTrendExtraPolationMq().hasDatenErhalten());

		// Both attribute groups now arrive with null data; afterwards neither reports data
		// received, and the quality drops from 0.9 to 0.
		messQuerschnitt.update(new ResultData[] {datensatz("mq.1", "atg.verkehrsDatenKurzZeitMq", "asp.analyse", null),
				datensatz("mq.1", "atg.verkehrsDatenKurzZeitTrendExtraPolationMq", "asp.prognoseNormal", null)});
		assertFalse(messQuerschnitt.getVerkehrsDatenKurzZeitMq().hasDatenErhalten());
		assertEquals(0f, messQuerschnitt.getVerkehrsDatenKurzZeitMq().getQKfzGüte(), 0f);
		assertFalse(messQuerschnitt.getVerkehrsDatenKurzZeitTrendExtraPolationMq().hasDatenErhalten());
	}
}
