package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the travel-time determination on its world: each MQ section takes 36 s; on the second the
 * jammed part takes the jam's loss time instead, 114 s with the jam from its start, 121 s with the
 * forecast jam length from its root.
 */
public class ErmittlungReisezeitStartTest {
	@Test
	public void reisezeitMitStau() throws Exception {
		ErmittlungReisezeit.main(new String[] {"-datenverteiler=stubs/welt/reisezeit.welt", "-netz=netz.1", "-mq=kb.welt",
				"-objektGlobal=strg.netz.1", "-steuerungNetzweit=strg.netz.1", "-port=0", "-intervall=2", "-debugLevelStdErrText=OFF"});
		Empfang reisezeit = Empfang.anmelden("nbars.1", "atg.nbaRoutenStückReisezeitPrognose", "asp.nbaPrognose");
		assertNotNull(reisezeit.warteAuf(d -> {
			Data.Array prognose = d.getData().getArray("ReisezeitPrognose");
			return prognose.getLength() == 2 && prognose.getItem(1).getTextValue("Reisezeit").getText().equals("114 Sekunden")
					&& prognose.getItem(1).getTextValue("ReisezeitAlg2").getText().equals("121 Sekunden");
		}, 10000));
	}
}
