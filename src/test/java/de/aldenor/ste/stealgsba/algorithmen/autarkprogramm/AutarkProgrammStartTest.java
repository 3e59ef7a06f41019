package de.aldenor.ste.stealgsba.algorithmen.autarkprogramm;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the autarky program on its world: aq.2 has no source, so its display anz.2 gets the
 * plant's autarky image; aq.1 reports normal operation, so anz.1 stays out of the request.
 */
public class AutarkProgrammStartTest {
	@Test
	public void querschnittOhneQuelleBekommtAutarkbild() throws Exception {
		// The frame starts its cycle in the second offset + cycle length; this one starts in 2 s.
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		AutarkProgrammAlg.main(new String[] {"-datenverteiler=stubs/welt/autarkprogramm.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaAutarkprogramm", "-ZyklusLaenge=1000", "-ZyklusOffset=" + (sekunde - 1) * 1000,
				"-debugLevelStdErrText=OFF"});
		Empfang anlage = Empfang.anmelden("sba.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaAutarkprogramm");
		ResultData anforderung = anlage.warteAuf(d -> true, 10000);
		assertNotNull(anforderung);
		Data.Array datensaetze = anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze");
		assertEquals(1, datensaetze.getLength());
		assertEquals("anz.2", datensaetze.getItem(0).getReferenceValue("Anzeige").getSystemObject().getPid());
		assertEquals("wvz.autark", datensaetze.getItem(0).getItem("WVZInhalt").getReferenceValue("AnzeigeInhalt")
				.getSystemObject().getPid());
	}
}
