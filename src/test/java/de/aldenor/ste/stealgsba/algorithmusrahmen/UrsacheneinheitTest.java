package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.welt.Welt;
import de.aldenor.ste.pruefung.Senden;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The cause unit's status on the frame's world: minimum on and off times counted in cycles, the
 * run-on mode, the forced status and sending the status only when it changed or its last send
 * failed.
 */
public class UrsacheneinheitTest {
	private static ClientDavConnection s_verbindung;
	private static DataModel s_modell;

	@BeforeClass
	public static void welt() {
		Welt.von("stubs/welt/algorithmusrahmen.welt");
		s_verbindung = new ClientDavConnection();
		s_modell = s_verbindung.getDataModel();
	}

	/** A unit of the object, once its parameters have arrived, with cycles of 60 s. */
	private static Ursacheneinheit einheit(String pid) throws InterruptedException {
		Ursacheneinheit ue = new Ursacheneinheit(s_verbindung, s_modell.getObject(pid), s_modell.getAspect("asp.sswSbaTest"));
		for (int i = 0; i < 250 && ue.getStatusBeruecksichtigung() == null; i++) {
			Thread.sleep(20);
		}
		ue.setZyklusLaenge(60000);
		return ue;
	}

	/** Requests one state a cycle ('1' on) and gives the accepted states. */
	private static String verlauf(Ursacheneinheit ue, String anforderungen) {
		StringBuilder status = new StringBuilder();
		for (char anforderung : anforderungen.toCharArray()) {
			ue.setStatus(anforderung == '1');
			status.append(ue.getStatus() ? '1' : '0');
		}
		return status.toString();
	}

	@Test
	public void mindeststandzeitenZaehlenZyklen() throws Exception {
		// tMinEin 120 s: on in the third cycle of consecutive requests, an off request starts again;
		// tMinAus 180 s: off no sooner than three cycles after switching on
		assertEquals("000001110", verlauf(einheit("ue.1"), "110111000"));
	}

	@Test
	public void nachlaufzeitZaehltNurAufeinanderfolgendeAusAnforderungen() throws Exception {
		Ursacheneinheit ue = einheit("ue.2");
		ue.setMindeststandzeitAlsNachlaufzeit(true);
		// off only in the fourth consecutive off request; an on request in between starts again
		assertEquals("0011111110", verlauf(ue, "1110010000"));
	}

	@Test
	public void erzwungenerStatusAendertAutomatikZustandNicht() throws Exception {
		Ursacheneinheit ue = einheit("ue.2");
		ue.setStatusBeruecksichtigung(Statusberuecksichtigung.immerWahr);
		assertEquals("11", verlauf(ue, "00"));
		// back in automatik with no on request the unit stays off
		ue.setStatusBeruecksichtigung(Statusberuecksichtigung.automatik);
		assertEquals("0000", verlauf(ue, "0000"));
	}

	@Test
	public void erzwungenerStatusWirdNurBeiAenderungGesendet() throws Exception {
		Ursacheneinheit ue = einheit("ue.3");
		ue.setStatus(false);
		ue.sendeStatus();
		ue.sendeStatus();
		List<ResultData> gesendet = gesendet(ue.getObjekt());
		assertEquals(1, gesendet.size());
		assertEquals("Ja immerWahr", status(gesendet.get(0)));
		ue.sendeStatus(false);
		assertEquals(2, gesendet(ue.getObjekt()).size());

		// an unknown code counts as immerFalsch
		Data parameter = s_verbindung.createData(s_modell.getAttributeGroup("atg.sswSbaUrsachenEinheit"));
		parameter.getScaledValue("StatusBerücksichtigung").setText("unbekannt");
		Welt.von(null).veroeffentlichen(new ResultData(ue.getObjekt(), new DataDescription(s_modell.getAttributeGroup("atg.sswSbaUrsachenEinheit"),
				s_modell.getAspect("asp.parameterSoll")), System.currentTimeMillis(), parameter));
		for (int i = 0; i < 250 && ue.getStatusBeruecksichtigung() == Statusberuecksichtigung.immerWahr; i++) {
			Thread.sleep(20);
		}
		ue.sendeStatus();
		gesendet = gesendet(ue.getObjekt());
		assertEquals(3, gesendet.size());
		assertEquals("Nein immerFalsch", status(gesendet.get(2)));
	}

	@Test
	public void statusNachFehlgeschlagenemSendenWirdErneutGesendet() throws Exception {
		Ursacheneinheit ue = einheit("ue.2");
		// another application holds the source of the status, so this unit's registration is refused
		// and its send fails
		Senden andere = new Senden("stubs/welt/algorithmusrahmen.welt");
		DataDescription zustand = new DataDescription(s_modell.getAttributeGroup("atg.sswSbaEinzelsituationVorstufe"),
				s_modell.getAspect("asp.zustand"));
		andere.getVerbindung().subscribeSender(andere, ue.getObjekt(), zustand, SenderRole.source());
		ue.sendeStatus();
		assertEquals(0, gesendet(ue.getObjekt()).size());
		// once that source has gone, the unchanged status goes out on the next call
		andere.getVerbindung().unsubscribeSender(andere, ue.getObjekt(), zustand);
		ue.sendeStatus();
		assertEquals(1, gesendet(ue.getObjekt()).size());
	}

	private static List<ResultData> gesendet(SystemObject objekt) {
		return Welt.von(null).archiv(objekt, new DataDescription(s_modell.getAttributeGroup("atg.sswSbaEinzelsituationVorstufe"),
				s_modell.getAspect("asp.zustand")), 0, Long.MAX_VALUE);
	}

	private static String status(ResultData daten) {
		return daten.getData().getScaledValue("Status").getValueText() + " "
				+ daten.getData().getScaledValue("StatusBerücksichtigung").getValueText();
	}
}
