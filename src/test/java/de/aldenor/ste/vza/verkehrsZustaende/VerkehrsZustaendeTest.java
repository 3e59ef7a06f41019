package de.aldenor.ste.vza.verkehrsZustaende;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * The classification on stubs/welt/verkehrszustaendeklassen.welt: of the two cross-sections on sts.1a, mq.1 at
 * 20 km/h is Stau and mq.2 at exactly v1 = 80 km/h free traffic (MARZ levels 7 and 2), so the street section gets
 * Stau at mq.1 and "nicht Stau" at mq.2, the two indicators' parts meeting midway at 500 m.
 */
public class VerkehrsZustaendeTest {
	private static boolean eintrag(Data si, String zustand, String mq, int von, int bis) {
		return si.getScaledValue("Stauindikator").getValueText().equals(zustand) && si.getReferenceValue("Referenz").getValueText().equals(mq)
				&& si.getScaledValue("OffsetSiStart").intValue() == von && si.getScaledValue("OffsetSiEnde").intValue() == bis;
	}

	@Test
	public void zweiMessquerschnitteAufEinemTeilsegment() throws Exception {
		VerkehrsZustaende.main(new String[] {"-datenverteiler=stubs/welt/verkehrszustaendeklassen.welt", "-netz=netz.1", "-lms=lms.1",
				"-atgParameterVerkehrszustand=atg.nbaParameterVerkehrszustandAlgorithmus1", "-ergebnisWeiterverwenden=Ja",
				"-aspVersenden=asp.störfallVerfahrenMARZ", "-debugLevelStdErrText=OFF"});
		assertNotNull(Empfang.anmelden("mq.2", "atg.störfallZustand", "asp.störfallVerfahrenMARZ").warteAuf(
				d -> d.getData().getUnscaledValue("Situation").intValue() == 2, 10000));
		Empfang zustand = Empfang.anmelden("sts.1a", "atg.nbaDatenVerkehrszustand", "asp.analyse");
		assertNotNull(zustand.warteAuf(d -> {
			Data.Array si = d.getData().getArray("Verkehrszustand");
			return si.getLength() == 2 && eintrag(si.getItem(0), "Stau", "mq.1", 0, 500) && eintrag(si.getItem(1), "nicht Stau", "mq.2", 500, 1000);
		}, 75000));
	}
}
