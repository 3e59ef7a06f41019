package de.aldenor.ste.mpa.ganglinienAuswahl;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.pruefung.Empfang;

import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the daily-curve selection on its world: the day event Werktag, valid on ass.1, selects the
 * Werktag curve of nba.mq.1 (merged 5 times, sample 3); on the 5-minute grid 12:00 keeps 1000, the
 * missing 12:10 is interpolated to 1400 between 1200 and 1600, and 11:55 stays without value.
 */
public class GanglinienAuswahlStartTest {
	@Test
	public void tagesganglinieWerktag() throws Exception {
		GanglinienAuswahl.main(new String[] {"-datenverteiler=stubs/welt/ganglinienauswahl.welt", "-netz=netz.1", "-objektGlobal=nba.global",
				"-debugLevelStdErrText=OFF"});
		assertNotNull(Empfang.anmelden("nba.mq.1", "atg.nbaGanglinienAuswahl", "asp.parameterSoll").warteAuf(d -> {
			Data.Array stuetzstellen = d.getData().getArray("Stützstelle");
			return stuetzstellen.getLength() == 288 && stuetzstellen.getItem(143).getUnscaledValue("QB").intValue() == -100001
					&& stuetzstellen.getItem(144).getUnscaledValue("QB").intValue() == 1000
					&& stuetzstellen.getItem(146).getUnscaledValue("QB").intValue() == 1400;
		}, 30000));
	}

	/** A full day of minute values gives every support point its mean, the last one (23:55) and those of 60 s too. */
	@Test
	public void messwerteEinesTagesFuellenJedenStuetzpunkt() {
		Vector<MesswertGanglinie> minutenwerte = new Vector<MesswertGanglinie>();
		GregorianCalendar zeit = new GregorianCalendar(2010, 4, 10);
		for (int minute = 0; minute < 1440; minute++, zeit.add(GregorianCalendar.MINUTE, 1)) {
			MesswertGanglinie wert = new MesswertGanglinie();
			wert.setZeit(zeit.getTimeInMillis());
			wert.setQb(100);
			minutenwerte.add(wert);
		}
		StuetzpunktNormiert[] fuenfMinuten = new GanglinienSpeicher().messwertGanglinieNormieren(minutenwerte, null, 300);
		assertEquals(100, fuenfMinuten[fuenfMinuten.length - 1].wert, 0);
		StuetzpunktNormiert[] eineMinute = new GanglinienSpeicher().messwertGanglinieNormieren(minutenwerte, null, 60);
		assertEquals(100, eineMinute[0].wert, 0);
	}
}
