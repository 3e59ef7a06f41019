package de.aldenor.ste.sdn.gang;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;

import org.junit.Test;

import java.util.GregorianCalendar;
import java.util.Vector;

import static org.junit.Assert.assertEquals;

/**
 * The daily curve's support points from minute values (GanglinienSpeicher.mqWerteNormieren, 15-minute points):
 * a point gets the mean QB of its interval only when every minute of it follows the one before and has a value.
 */
public class GanglinienSpeicherTest {
	private static final ClientDavConnection VERBINDUNG = new ClientDavConnection();

	private static final DataDescription KURZZEIT = new DataDescription(VERBINDUNG.getDataModel().getAttributeGroup(
			"atg.verkehrsDatenKurzZeitMq"), VERBINDUNG.getDataModel().getAspect("asp.analyse"));

	private static void minute(Vector<ResultData> liste, int minute, double qb) {
		Data daten = VERBINDUNG.createData(KURZZEIT.getAttributeGroup());
		daten.getItem("QB").getUnscaledValue("Wert").set(qb);
		long zeit = new GregorianCalendar(2010, 4, 10, 0, minute).getTimeInMillis();
		liste.add(new ResultData(VERBINDUNG.getLocalDav(), KURZZEIT, zeit, daten));
	}

	@Test
	public void stuetzpunktNurAusVollstaendigemIntervall() {
		Vector<ResultData> liste = new Vector<ResultData>();
		for (int m = 0; m < 47; m++) {
			// 00:00-00:14 vollständig, 00:15-00:29 mit einer Minute ohne Wert, 00:30-00:44 ohne 00:37
			if (m != 37) {
				minute(liste, m, m == 14 ? 250 : m == 20 ? -1 : 100);
			}
		}
		StuetzpunktNormiert[] punkte = new GanglinienSpeicher(VERBINDUNG, true).mqWerteNormieren(liste, null, 900);
		assertEquals(96, punkte.length);
		assertEquals(110, punkte[0].wert, 0.001);
		assertEquals(1, punkte[0].anzahlVerschmelzungen);
		assertEquals(-100001, punkte[1].wert, 0.001);
		assertEquals(-100001, punkte[2].wert, 0.001);
	}

	/** A full day of minute values fills the last point (23:45) and, with 60 s, a point of one minute. */
	@Test
	public void tagMitAllenMinutenFuelltJedenStuetzpunkt() {
		Vector<ResultData> liste = new Vector<ResultData>();
		for (int m = 0; m < 1440; m++) {
			minute(liste, m, 100);
		}
		StuetzpunktNormiert[] punkte = new GanglinienSpeicher(VERBINDUNG, true).mqWerteNormieren(liste, null, 900);
		assertEquals(100, punkte[95].wert, 0.001);
		assertEquals(100, new GanglinienSpeicher(VERBINDUNG, true).mqWerteNormieren(liste, null, 60)[0].wert, 0.001);
	}
}
