package de.aldenor.ste.stealgsba.algorithmen.abstandswarnung2;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the distance warning 2 on its world: at mq.1 a faster vehicle closes in on the one ahead,
 * so ue.aw2.1 requests anz.1; at mq.2 the follower is slower, so ue.aw2.2 sends only its request
 * without the measure. ue.aw2.3 is moved from mq.3 to mq.4, so its analysis of the warning at mq.4
 * names mq.4 alone.
 */
public class AbstandsWarnung2StartTest {
	@Test
	public void auffahrenFordertAnzeigeAn() throws Exception {
		// Each vehicle is processed when it arrives, so no cycle is needed.
		AbstandsWarnung2Alg.main(new String[] {"-datenverteiler=stubs/welt/abstandswarnung2.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaAbstandswarnung2", "-debugLevelStdErrText=OFF"});
		Empfang auffahren = Empfang.anmelden("ue.aw2.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaAbstandswarnung2");
		Empfang langsamer = Empfang.anmelden("ue.aw2.2", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaAbstandswarnung2");
		Empfang verlegt = Empfang.anmelden("ue.aw2.3", "atg.sswSbaUeSituationAnalyseMq", "asp.analyse");
		ResultData anforderung = auffahren.warteAuf(d -> d.getData().getArray("EinzelMassnahmeAlternative").getLength() > 0, 10000);
		assertNotNull(anforderung);
		assertEquals("anz.1", anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0)
				.getArray("AnzeigenDatensätze").getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		assertNotNull(langsamer.warteAuf(d -> true, 5000));
		for (ResultData keineWarnung : langsamer.alle()) {
			assertEquals(0, keineWarnung.getData().getArray("EinzelMassnahmeAlternative").getLength());
		}
		ResultData analyse = verlegt.warteAuf(d -> d.getData().getScaledValue("Einschaltkriterium").getValueText().equals("Ja"), 10000);
		assertNotNull(analyse);
		assertEquals(1, analyse.getData().getArray("Status").getLength());
		assertEquals("mq.4", analyse.getData().getArray("Status").getItem(0).getReferenceValue("MessQuerschnitt").getSystemObject().getPid());
	}
}
