package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Lauf;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the temporary hard-shoulder release on its world: ue.tsf.1 requests the basic state
 * (anz.1 wvz.tsfZu) and asks the operator for release, as its input unit is active; after the
 * operator's release command and confirmation it requests anz.1 wvz.tsfFrei, and the lorry
 * overtaking ban ue.lkw.1 is switched to immerFalsch meanwhile.
 */
public class SeitenstreifenFreigabeStartTest {
	@Test
	public void freigabeNachBefehl() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 2) % 60;
		SeitenstreifenFreigabeAlg.main(new String[] {"-datenverteiler=stubs/welt/seitenstreifenfreigabe.welt", "-Anlage=sba.1",
				"-AspektVersand=asp.sswSbaSeitenstreifenFreigabe", "-video=video.1", "-ZyklusLaenge=1000",
				"-ZyklusOffset=" + (sekunde - 1) * 1000, "-debugLevelStdErrText=OFF"});
		Empfang anforderung = Empfang.anmelden("ue.tsf.1", "atg.sswSbaMassnahmenAnforderung", "asp.sswSbaSeitenstreifenFreigabe");
		Empfang workflow = Empfang.anmelden("ue.tsf.1", "atg.sswSbaTsfWorkflow", "asp.sswSbaTsfZustand");
		Empfang lkw = Empfang.anmelden("ue.lkw.1", "atg.sswSbaUrsachenEinheit", "asp.parameterSoll");
		assertNotNull(workflow.warteAuf(d -> d.getData().getArray("Abschnitte").getItem(0).getScaledValue("Aktion").getValueText()
				.equals("Freigabe"), 5000));
		assertNotNull(anforderung.warteAuf(d -> "wvz.tsfZu".equals(inhalt(d)), 5000));
		assertNotNull(anforderung.warteAuf(d -> "wvz.tsfFrei".equals(inhalt(d)), 12000));
		assertNotNull(lkw.warteAuf(d -> d.getData().getScaledValue("StatusBerücksichtigung").getValueText().equals("immerFalsch"), 1000));
	}

	/**
	 * The operator answers the first release "Nicht schalten": the section is closed again, so the
	 * second release b2 is carried out, asks the operator and sends the follow-up video 100.
	 */
	@Test
	public void freigabeNachNichtSchalten() throws Exception {
		List<String> zeilen = Lauf.ausgabe(SeitenstreifenFreigabeAlg.class, 14000, "-datenverteiler=stubs/welt/seitenstreifenfreigabenichtschalten.welt",
				"-Anlage=sba.1", "-AspektVersand=asp.sswSbaSeitenstreifenFreigabe", "-video=video.1", "-ZyklusLaenge=60000", "-debugLevelStdErrText=OFF");
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.startsWith("tsf.a1 atg.sswSbaTsfWeiterSchalten ") && z.contains("ID=b2")));
		assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.startsWith("video.1 atg.videoProgrammBefehl") && z.contains("Videoprogramm=100")));
	}

	/** The content requested for the first display; null while the request holds no display yet. */
	private static String inhalt(ResultData anforderung) {
		Data.Array datensaetze = anforderung.getData().getArray("EinzelMassnahmeAlternative").getItem(0).getArray("AnzeigenDatensätze");
		if (datensaetze.getLength() == 0) {
			return null;
		}
		return datensaetze.getItem(0).getItem("WVZInhalt").getReferenceValue("AnzeigeInhalt").getSystemObject().getPid();
	}
}
