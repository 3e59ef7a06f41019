package de.aldenor.ste.stealgsba.algorithmen.nebelwarnung;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the fog warning on its world: by day, ue.nebel.1 sees visibility level 3 at ufdms.1 and
 * requests anz.1, ue.nebel.2 sees level 1 at ufdms.2 and sends its request without the measure;
 * ue.nebel.3 sees ufdms.1 and ufdms.klar at level 1 behind it, and its analysis names ufdms.1 alone
 * active.
 */
public class NebelWarnungStartTest {
	@Test
	public void nebelFordertAnzeigeAn() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		NebelWarnungAlg.main(new String[] {"-datenverteiler=stubs/welt/nebelwarnung.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaNebelwarnung", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang nebel = Empfang.anmelden("ue.nebel.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaNebelwarnung");
		Empfang klar = Empfang.anmelden("ue.nebel.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaNebelwarnung");
		Empfang beide = Empfang.anmelden("ue.nebel.3", "atg.sswSbaUeSituationAnalyseUfdms", "asp.analyse");
		ResultData anforderung = nebel.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		ResultData keine = klar.warteAuf(d -> true, 5000);
		assertNotNull(keine);
		assertEquals(0, keine.getData().getArray("EinzelMassnahmeAlternative").getLength());
		ResultData analyse = beide.warteAuf(d -> d.getData().getArray("Status").getLength() == 2, 5000);
		assertNotNull(analyse);
		for (int i = 0; i < 2; i++) {
			Data status = analyse.getData().getArray("Status").getItem(i);
			assertEquals(status.getReferenceValue("UmfeldDatenMessStelle").getValueText().equals("ufdms.1") ? "Ja" : "Nein",
					status.getUnscaledValue("Aktiv").getValueText());
		}
	}
}
