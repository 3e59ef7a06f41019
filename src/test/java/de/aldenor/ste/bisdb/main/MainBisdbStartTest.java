package de.aldenor.ste.bisdb.main;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.bisdb.konifguration.KonfStrassenZuege;
import de.aldenor.ste.bisdb.konifguration.Konfiguration;
import de.aldenor.ste.bisdb.konifguration.StrassenZug;
import de.aldenor.ste.bisdb.libdb.DbConnectionODBC;
import de.aldenor.ste.bisdb.libdb.ExeDbStat;
import de.aldenor.ste.pruefung.Empfang;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the transfer on its world and database: both sites become objects with their parameters;
 * the first lies on the last 500 m before junction 2, the second (no end junction) is not located.
 */
public class MainBisdbStartTest {
	@Test
	public void baustellenKommenInDenDatenverteiler() throws Exception {
		MainBisdb.main(new String[] {"-datenverteiler=stubs/welt/bisdb.welt", "-debugLevelStdErrText=OFF",
				"-bisDbUrl=jdbc:odbc:mem:bisdb;INIT=RUNSCRIPT FROM 'src/main/resources/bisdb.sql'"
						+ "\\;RUNSCRIPT FROM 'stubs/welt/bisdb.sql'"});
		Data ort1 = lese("DbBaustelle1", "atg.situationsEigenschaften");
		assertEquals("ass.2", ort1.getReferenceArray("StraßenSegment").getReferenceValue(0).getSystemObjectPid());
		assertEquals(300, ort1.getUnscaledValue("StartOffset").intValue());
		assertEquals(800, ort1.getUnscaledValue("EndOffset").intValue());
		assertEquals(2, lese("DbBaustelle1", "atg.baustellenEigenschaften").getUnscaledValue("Status").intValue());

		Data ort2 = lese("DbBaustelle2", "atg.situationsEigenschaften");
		assertEquals(0, ort2.getReferenceArray("StraßenSegment").getLength());
		assertEquals(-1, ort2.getUnscaledValue("StartOffset").intValue());
	}

	/** A site of 1200 m before junction 2 begins 600 m into ass.1 and ends at the end of ass.2 (800 m). */
	@Test
	public void baustelleUeberMehrereSegmente() throws Exception {
		Konfiguration.getInstance().bestimmeObjekte(
				new ClientDavConnection(new ClientDavParameters(new String[] {"-datenverteiler=stubs/welt/bisdb.welt"})), null);
		KonfStrassenZuege.getInstance().erzeugeStrassenzuege();
		StrassenZug.ErgBaustelleOrt ort = KonfStrassenZuege.getInstance().getBaustelleOrt("A1", "1", "2", 0L, 0L, 1200);
		assertEquals("ass.1", ort._segsBaustelle.getFirst().getDavObjekt().getPid());
		assertEquals(600L, ort._startOffset.longValue());
		assertEquals("ass.2", ort._segsBaustelle.getLast().getDavObjekt().getPid());
		assertEquals(800L, ort._endOffset.longValue());
	}

	/** exeSel reads all the columns it is given the number of, the last one too. */
	@Test
	public void exeSelLiestAlleSpalten() {
		DbConnectionODBC conn = new DbConnectionODBC();
		conn.set_url("jdbc:odbc:mem:exesel;INIT=RUNSCRIPT FROM 'src/main/resources/bisdb.sql'\\;RUNSCRIPT FROM 'stubs/welt/bisdb.sql'");
		assertTrue(conn.connect());
		assertEquals(Arrays.asList("1", "A1"),
				new ExeDbStat(conn).exeSel("select BAU_NR, BAB_NR from BAUSTELLENDATEN order by BAU_NR", 2).get(0));
		conn.close();
	}

	private static Data lese(String baustelle, String atg) throws Exception {
		return Empfang.anmelden(baustelle, atg, "asp.parameterSoll").warteAuf(d -> true, 5000).getData();
	}
}
