package de.aldenor.ste.rdstmc.rdstmc;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the RDS/TMC message creation on its world: the jams at mq.1 and mq.2 (1000 m apart) make one message on s1,
 * which grows over the inner segment onto s2 when mq.3 jams too (3 km, code 129, extent 2) and is cancelled when all
 * run free; the construction site from s1 to s2 (5.1 km) gives code 701 with the length 5 as quantity LEN.
 */
public class RDSTMCAppStartTest {
	@Test
	public void meldungenAusStoerfaellenUndBaustelle() throws Exception {
		RDSTMCApp.main(new String[] {"-datenverteiler=stubs/welt/rdstmc.welt", "-netz=netz.a1", "-lms=lms.1",
				"-debugLevelStdErrText=OFF"});
		Empfang stau = Empfang.anmelden(Empfang.warteAufObjekt("rdsMeldung1"), "atg.rdsMeldung", "asp.rdsGeneriert");
		ResultData dreiKm = stau.warteAuf(d -> code(d) == 129, 8000);
		assertNotNull(dreiKm);
		assertEquals(11907, ort(dreiKm).getArray("RDSLocation").getItem(0).getUnscaledValue("LocationCode").intValue());
		assertEquals(2, ort(dreiKm).getUnscaledValue("LocationExtent").intValue());

		Empfang baustelle = Empfang.anmelden(Empfang.warteAufObjekt("rdsMeldung2"), "atg.rdsMeldung", "asp.rdsGeneriert");
		ResultData fuenfKm = baustelle.warteAuf(d -> code(d) == 701, 1000);
		assertNotNull(fuenfKm);
		assertEquals("5", ereignis(fuenfKm).getArray("EreignisQuantität").getItem(0).getTextValue("QuantitätsWert").getText());

		assertNotNull(stau.warteAuf(d -> verwaltung(d).getTextValue("Status").getText().equals("Aufhebung"), 8000));
	}

	private static Data verwaltung(ResultData d) {
		return d.getData().getItem("Version").getItem("VerwaltungsInformationen");
	}

	private static Data ort(ResultData d) {
		return d.getData().getItem("Version").getItem("VerkehrsInformationen").getItem("LocationDaten");
	}

	private static Data ereignis(ResultData d) {
		return d.getData().getItem("Version").getItem("VerkehrsInformationen").getItem("Ereignis").getArray("EreignisDaten").getItem(0);
	}

	private static int code(ResultData d) {
		return ereignis(d).getUnscaledValue("EreignisCode").intValue();
	}
}
