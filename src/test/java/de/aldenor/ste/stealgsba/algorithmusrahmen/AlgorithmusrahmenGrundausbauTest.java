/*
 * Starts one frame for the whole class through the standard runner against the frame's stub world
 * and counts its calculation callbacks. The tests then call the send methods directly and read
 * back every record the world archived under the test aspect. Both tests share the frame and the
 * requests it remembers. They use separate reference objects, mq.1 versus mq.2 and mq.3, so the
 * counts each test checks do not depend on the other test's records.
 */
package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.welt.Welt;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IAlgorithmus;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The frame sends measure requests on the frame's world: only changed ones, again after a
 * deletion, and semi-automatic ones only after the operator accepted them.
 */
public class AlgorithmusrahmenGrundausbauTest {
	private static final String ANFORDERUNG = "atg.sswSbaMassnahmenAnforderung";
	private static final String ANFRAGE = "atg.sswSbaMassnahmenAnfrageGUI";
	private static AlgorithmusrahmenGrundausbau s_rahmen;
	private static DataModel s_modell;
	/**
	 * Atomic, so that a count made in the frame's callback is seen by the test thread polling it.
	 */
	private static final AtomicInteger s_berechnungen = new AtomicInteger();

	@BeforeClass
	public static void starten() {
		// with a cycle of 59 s, the offset puts the start at the second three from now
		int startSekunde = (new GregorianCalendar().get(Calendar.SECOND) + 3) % 60;
		s_rahmen = new AlgorithmusrahmenGrundausbau();
		StandardApplicationRunner.run(s_rahmen, new String[] {"-datenverteiler=stubs/welt/algorithmusrahmen.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaTest", "-ZyklusLaenge=59000", "-ZyklusOffset=" + (startSekunde + 1) * 1000,
				"-debugLevelStdErrText=OFF"});
		// The callback is set only after the runner returns; the roughly three seconds until the
		// first cycle allow for that.
		s_rahmen.setzeCallbackObjekt(new IAlgorithmus() {
			public void starteBerechnung() {
				s_berechnungen.incrementAndGet();
			}
		});
		s_modell = s_rahmen.getConnection().getDataModel();
	}

	/** The frame's cycle starts although offset and cycle length add up past the minute. */
	@Test
	public void zyklusBeginntAuchNachMinutenwechsel() throws Exception {
		// Polls up to 1300 times at 50 ms, about 65 s, which is longer than one 59 s cycle.
		for (int i = 0; i < 1300 && s_berechnungen.get() == 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(s_berechnungen.get() > 0);
	}

	/** A request for anz.1 with the content, on behalf of the reference object. */
	private static Massnahmenanforderung anforderung(String referenz, String inhalt, int alternative, long nummer, boolean semiautomatik) {
		AnzeigenDatensatz datensatz = new AnzeigenDatensatz();
		datensatz.setAnzeige(s_modell.getObject("anz.1"));
		Data wvzInhalt = s_rahmen.getConnection().createData(s_modell.getAttributeGroup("atg.sswSbaEinzelMassnahme"));
		wvzInhalt.getReferenceValue("AnzeigeInhalt").setSystemObject(s_modell.getObject(inhalt));
		datensatz.setWvzInhalt(wvzInhalt);
		EinzelMassnahmeAlternative einzelMassnahme = new EinzelMassnahmeAlternative();
		einzelMassnahme.setEinzelMassnahmeAlternative(new Vector<AnzeigenDatensatz>(Arrays.asList(datensatz)));
		Massnahmenanforderung ma = new Massnahmenanforderung();
		ma.setReferenz(s_modell.getObject(referenz));
		ma.setAbsenderAlgorithmus("Test");
		ma.setNummer(nummer);
		ma.setSemiautomatik(semiautomatik);
		ma.setAlternative(alternative);
		ma.setEinzelMassnahmeAlternative(new Vector<EinzelMassnahmeAlternative>(Arrays.asList(einzelMassnahme)));
		return ma;
	}

	/**
	 * Every record the world archived for the object and attribute group under the test aspect,
	 * from time 0 on.
	 */
	private static List<ResultData> gesendet(String pid, String atg) {
		return Welt.von(null).archiv(s_modell.getObject(pid), new DataDescription(s_modell.getAttributeGroup(atg),
				s_modell.getAspect("asp.sswSbaTest")), 0, Long.MAX_VALUE);
	}

	@Test
	public void nurGeaenderteAnforderungenWerdenGesendet() {
		s_rahmen.versendeMassnahmenanforderungAspekt(anforderung("mq.1", "wvz.1", -1, 1, false), null);
		// This request differs from the first only in its number, so it counts as unchanged and is
		// not archived.
		s_rahmen.versendeMassnahmenanforderungAspekt(anforderung("mq.1", "wvz.1", -1, 2, false), null);
		assertEquals(1, gesendet("mq.1", ANFORDERUNG).size());
		// Alternative 2 instead of -1 is the only difference, and it alone makes this a change.
		s_rahmen.versendeMassnahmenanforderungAspekt(anforderung("mq.1", "wvz.1", 2, 3, false), null);
		assertEquals(2, gesendet("mq.1", ANFORDERUNG).size());
		s_rahmen.versendeMassnahmenanforderungAspekt(anforderung("mq.1", "wvz.2", 2, 4, false), null);
		assertEquals(3, gesendet("mq.1", ANFORDERUNG).size());
		// after a deletion the same request goes out again
		Massnahmenanforderung wieder = anforderung("mq.1", "wvz.2", 2, 5, false);
		s_rahmen.loescheMassnahmenanforderung(wieder);
		s_rahmen.versendeMassnahmenanforderungAspekt(wieder, null);
		List<ResultData> gesendet = gesendet("mq.1", ANFORDERUNG);
		assertEquals(4, gesendet.size());
		// The resent record carries the number of the new request, 5, in its BenutzerInfo.
		assertEquals(5, gesendet.get(3).getData().getItem("BenutzerInfo").getUnscaledValue("nummer").longValue());
	}

	@Test
	public void semiautomatischeAnforderungNurNachZustimmung() throws Exception {
		s_rahmen.versendeMassnahmenanforderungAspekt(anforderung("mq.2", "wvz.1", -1, 11, true), null);
		s_rahmen.versendeMassnahmenanforderungAspekt(anforderung("mq.3", "wvz.1", -1, 12, true), null);
		// still presented and unchanged: not put to the operator again
		s_rahmen.versendeMassnahmenanforderungAspekt(anforderung("mq.2", "wvz.1", -1, 13, true), null);
		List<ResultData> anfragen = gesendet("sba.1", ANFRAGE);
		assertEquals(2, anfragen.size());
		assertEquals("mq.2", anfragen.get(0).getData().getReferenceValue("Ursacheneinheit").getSystemObjectPid());
		// Semi-automatic requests go only to the operator query at sba.1, and nothing reaches the
		// cause units yet.
		assertEquals(0, gesendet("mq.2", ANFORDERUNG).size() + gesendet("mq.3", ANFORDERUNG).size());

		// The answers refer to the requests by their number: 12 is the mq.3 request and 11 the
		// mq.2 one.
		antworten(12, "Ja");
		antworten(11, "Nein");
		// each answer is acknowledged to the operator
		for (int i = 0; i < 100 && gesendet("sba.1", ANFRAGE).size() < 4; i++) {
			Thread.sleep(50);
		}
		// Two queries plus one acknowledgement per answer make four.
		assertEquals(4, gesendet("sba.1", ANFRAGE).size());
		assertEquals(1, gesendet("mq.3", ANFORDERUNG).size());
		assertEquals(0, gesendet("mq.2", ANFORDERUNG).size());
	}

	/**
	 * Publishes an operator answer straight into the world under sba.1; the frame matches it to
	 * its request by the BenutzerInfo nummer.
	 */
	private static void antworten(long nummer, String versenden) {
		Data antwort = s_rahmen.getConnection().createData(s_modell.getAttributeGroup("atg.sswSbaMassnahmenAntwortGUI"));
		antwort.getItem("BenutzerInfo").getUnscaledValue("nummer").set(nummer);
		antwort.getScaledValue("MassnahmeVersenden").setText(versenden);
		Welt.von(null).veroeffentlichen(new ResultData(s_modell.getObject("sba.1"), new DataDescription(
				s_modell.getAttributeGroup("atg.sswSbaMassnahmenAntwortGUI"), s_modell.getAspect("asp.sswSbaTest")),
				System.currentTimeMillis(), antwort));
	}
}
