package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the brightness control on stubs/welt/helligkeitsregeln.welt (one cross-section per rule),
 * the day/night status of its station and the date/time table of the sensor-fault parameters.
 */
public class HelligkeitsregelnTest {
	private static final List<Empfang> s_prozent = new ArrayList<Empfang>();
	private static Empfang s_tagNacht;

	@BeforeClass
	public static void starten() throws Exception {
		Helligkeitssteuerung.main(new String[] {"-datenverteiler=stubs/welt/helligkeitsregeln.welt", "-Anlage=sba.1",
				"-debugLevelStdErrText=OFF"});
		for (int i = 1; i <= 5; i++) {
			s_prozent.add(Empfang.anmelden("sbaaq." + i, "atg.sswSbaHelligkeitProzentErgebnis", "asp.zustand"));
		}
		s_tagNacht = Empfang.anmelden("ufdms.1", "atg.sswSbaHelligkeitErgebnisTagNacht", "asp.zustand");
	}

	private static int prozent(ResultData d) {
		return d.getData().getItem("Steuerung").getUnscaledValue("Helligkeit").intValue();
	}

	private static ResultData warteAufProzent(int aq, int wert, long millis) throws Exception {
		return s_prozent.get(aq - 1).warteAuf(d -> prozent(d) == wert, millis);
	}

	/** Rising values switch at the switch-on threshold, falling ones at the switch-off threshold. */
	@Test
	public void hystereseZwischenEinUndAus() throws Exception {
		assertNotNull(warteAufProzent(1, 10, 8000));
		Thread.sleep(6000);
		List<Integer> folge = new ArrayList<Integer>();
		for (ResultData d : s_prozent.get(0).alle()) {
			if (prozent(d) >= 0 && (folge.isEmpty() || folge.get(folge.size() - 1) != prozent(d))) {
				folge.add(prozent(d));
			}
		}
		// 1500 -> 90; 900 lies above "aus" 800: 90 stays; 50 -> 10; 90 lies below "ein" 100 and 60 below "aus" 80: 10 stays
		assertEquals("[90, 10]", folge.toString());
	}

	/** A new percent command waits for the minimum standing time of the one before. */
	@Test
	public void mindeststandzeit() throws Exception {
		assertNotNull(warteAufProzent(2, 90, 12000));
		List<ResultData> befehle = s_prozent.get(1).alle();
		for (int i = 1; i < befehle.size(); i++) {
			assertTrue(befehle.get(i).getDataTime() - befehle.get(i - 1).getDataTime() >= 3500);
		}
	}

	/** Without own step parameters a cross-section takes the plant's control, steps and standing time. */
	@Test
	public void parameterDerAnlage() throws Exception {
		ResultData hell = warteAufProzent(5, 90, 15000);
		assertNotNull(hell);
		ResultData daemmerung = warteAufProzent(5, 40, 0);
		assertNotNull(daemmerung);
		assertTrue(hell.getDataTime() - daemmerung.getDataTime() >= 3500);
	}

	/** New day/night parameters apply to every sensor, and a sensor they add gets a status too. */
	@Test
	public void tagNachtNeueParameter() throws Exception {
		ResultData neu = s_tagNacht.warteAuf(d -> tagNacht(d).containsKey("ufds.4"), 12000);
		Map<String, String> status = new HashMap<String, String>();
		for (ResultData d : s_tagNacht.alle()) {
			status.putAll(tagNacht(d));
		}
		assertEquals("Nacht", status.get("ufds.2"));
		assertEquals("Nacht", status.get("ufds.3"));
		assertNotNull(neu);
	}

	private static Map<String, String> tagNacht(ResultData d) {
		Map<String, String> status = new HashMap<String, String>();
		Data.Array ergebnisse = d.getData().getArray("ErgebnisTagNacht");
		for (int i = 0; i < ergebnisse.getLength(); i++) {
			status.put(ergebnisse.getItem(i).getReferenceValue("Sensor").getValueText(),
					ergebnisse.getItem(i).getScaledValue("Status").getValueText());
		}
		return status;
	}

	/** A hand brightness overrides the step and is reported as hand switching. */
	@Test
	public void handschaltung() throws Exception {
		ResultData hand = warteAufProzent(3, 55, 5000);
		assertNotNull(hand);
		assertEquals("Handschaltung", hand.getData().getItem("Steuerung").getScaledValue("Status").getValueText());
	}

	/** Without a measured value the step comes from the sensor-fault parameters, as 1-based step. */
	@Test
	public void sensorstoerungGibtStufe() throws Exception {
		assertNotNull(warteAufProzent(4, 90, 5000));
		assertNotNull(warteAufProzent(4, 10, 6000));
	}

	/** Date ranges are inclusive; within the day the last time entry that has begun decides. */
	@Test
	public void stufeNachDatumUndUhrzeit() {
		Data daten = sensorstoerung(15, 3, 10, 9);
		Data bereich = daten.getArray("Datumsbereich").getItem(0);
		Data.Array zeiten = bereich.getItem("TageszeitbereichStufe").getArray("StundeMinuteStufe");
		zeiten.setLength(2);
		zeiten.getItem(0).getItem("StundeMinute").getUnscaledValue("Stunde").set(6);
		zeiten.getItem(0).getItem("StundeMinute").getUnscaledValue("Minute").set(30);
		zeiten.getItem(0).getUnscaledValue("Stufe").set(3);
		zeiten.getItem(1).getItem("StundeMinute").getUnscaledValue("Stunde").set(18);
		zeiten.getItem(1).getUnscaledValue("Stufe").set(1);
		ParameterHelligkeitSensorstoerung para = new ParameterHelligkeitSensorstoerung(new ResultData(null, null, 0, daten));

		assertEquals(2, para.getStufeZeit(15, 3, 6, 29));
		assertEquals(3, para.getStufeZeit(15, 3, 6, 30));
		assertEquals(1, para.getStufeZeit(10, 9, 23, 0));
		assertEquals(-1, para.getStufeZeit(14, 3, 12, 0));
		assertEquals(-1, para.getStufeZeit(11, 9, 12, 0));
		assertEquals(-1, para.getStufeZeit(20, 10, 12, 0));
	}

	/** A date range over the turn of the year holds in both years' parts. */
	@Test
	public void datumsbereichUeberJahreswechsel() {
		ParameterHelligkeitSensorstoerung para = new ParameterHelligkeitSensorstoerung(new ResultData(null, null, 0, sensorstoerung(1, 11, 28, 2)));

		assertEquals(2, para.getStufeZeit(15, 12, 12, 0));
		assertEquals(2, para.getStufeZeit(15, 1, 12, 0));
		assertEquals(-1, para.getStufeZeit(15, 6, 12, 0));
	}

	/** A cross-section's parameter result without data leaves the plant's sensor-fault step in force. */
	@Test
	public void sensorstoerungOhneAqDatenVonDerAnlage() throws Exception {
		ClientDavConnection verbindung = new ClientDavConnection();
		verbindung.connect();
		DataModel modell = verbindung.getDataModel();
		ParameterHelligkeitSensorStoerungVerwaltung verwaltung = new ParameterHelligkeitSensorStoerungVerwaltung(verbindung,
				modell.getObject("sbaaq.1"), modell.getObject("sba.1"));
		// the first results of the subscriptions come on the connection's thread before this
		CountDownLatch zugestellt = new CountDownLatch(1);
		verbindung.zustellen(zugestellt::countDown);
		assertTrue(zugestellt.await(5, TimeUnit.SECONDS));
		DataDescription dd = new DataDescription(modell.getAttributeGroup("atg.sswSbaHelligkeitSensorstörung"),
				modell.getAspect("asp.parameterSoll"));
		verwaltung.update(new ResultData[] {new ResultData(modell.getObject("sba.1"), dd, 0, sensorstoerung(1, 1, 31, 12)),
				new ResultData(modell.getObject("sbaaq.1"), dd, 0, null)});

		assertEquals(2, verwaltung.getStufeStoerung(15, 6, 12, 0));
	}

	/** Sensor-fault parameters with one date range, step 2 from 00:00 */
	private static Data sensorstoerung(int vonTag, int vonMonat, int bisTag, int bisMonat) {
		ClientDavConnection verbindung = new ClientDavConnection();
		verbindung.connect();
		Data daten = verbindung.createData(verbindung.getDataModel().getAttributeGroup("atg.sswSbaHelligkeitSensorstörung"));
		daten.getArray("Datumsbereich").setLength(1);
		Data bereich = daten.getArray("Datumsbereich").getItem(0);
		bereich.getItem("DatumsbereichVon").getUnscaledValue("Tag").set(vonTag);
		bereich.getItem("DatumsbereichVon").getUnscaledValue("Monat").set(vonMonat);
		bereich.getItem("DatumsbereichBis").getUnscaledValue("Tag").set(bisTag);
		bereich.getItem("DatumsbereichBis").getUnscaledValue("Monat").set(bisMonat);
		bereich.getItem("TageszeitbereichStufe").getScaledValue("StufeAb00:00Uhr").set(2);
		return daten;
	}
}
