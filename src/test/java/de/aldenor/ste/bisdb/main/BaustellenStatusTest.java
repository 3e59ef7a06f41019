package de.aldenor.ste.bisdb.main;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Takes the sites of stubs/welt/bisdbstatus.sql over: status 7 becomes "keep extension" (5),
 * status 8 stays valid (2) past its end until its extension, which its duration then reaches;
 * status 9 is not taken over, nor status 3 past its end; an end without time of day lasts to the
 * end of that day.
 */
public class BaustellenStatusTest {
	@Test
	public void statusUndGueltigkeit() throws Exception {
		MainBisdb.main(new String[] {"-datenverteiler=stubs/welt/bisdb.welt", "-debugLevelStdErrText=OFF",
				"-bisDbUrl=jdbc:odbc:mem:bisdbstatus;INIT=RUNSCRIPT FROM 'src/main/resources/bisdb.sql'"
						+ "\\;RUNSCRIPT FROM 'stubs/welt/bisdbstatus.sql'"});
		assertEquals(5, lese("DbBaustelle7", "atg.baustellenEigenschaften").getUnscaledValue("Status").intValue());
		// lane reduction code 2 closes one lane
		assertEquals(1, lese("DbBaustelle7", "atg.baustellenEigenschaftenErweitert").getUnscaledValue("AnzahlGesperrteFahrstreifen").intValue());
		assertEquals(2, lese("DbBaustelle8", "atg.baustellenEigenschaften").getUnscaledValue("Status").intValue());
		// start 10 days ago, extended to 5 days ahead: 15.5 days, where the regular end gives 8.5
		assertTrue(lese("DbBaustelle8", "atg.situationsEigenschaften").getTimeValue("Dauer").getMillis() > 12 * 24 * 3600 * 1000L);
		assertEquals(2, lese("DbBaustelle10", "atg.baustellenEigenschaften").getUnscaledValue("Status").intValue());
		assertNull(new ClientDavConnection().getDataModel().getObject("DbBaustelle9"));
		// the extension counts for status 8 only
		assertNull(new ClientDavConnection().getDataModel().getObject("DbBaustelle11"));
	}

	private static Data lese(String baustelle, String atg) throws Exception {
		return Empfang.anmelden(baustelle, atg, "asp.parameterSoll").warteAuf(d -> true, 5000).getData();
	}
}
