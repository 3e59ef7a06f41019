package de.aldenor.ste.vza.verkehrsZustaende;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the traffic states on their world: mq.1 at 20 km/h gives the MARZ level Stau (7); the
 * street section sts.1a then gets, at the latest in the minute's second run, the state Stau from
 * MARZ and the RDS message "2 km Stau" over half of it, with density 90 and the indicator at 500 m.
 */
public class VerkehrsZustaendeStartTest {
	@Test
	public void stauAufDemStrassenteilsegment() throws Exception {
		VerkehrsZustaende.main(new String[] {"-datenverteiler=stubs/welt/verkehrszustaende.welt", "-netz=netz.1", "-lms=lms.1",
				"-atgParameterVerkehrszustand=atg.nbaParameterVerkehrszustandAlgorithmus1", "-ergebnisWeiterverwenden=Ja",
				"-aspVersenden=asp.störfallVerfahrenMARZ", "-debugLevelStdErrText=OFF"});
		Empfang marz = Empfang.anmelden("mq.1", "atg.störfallZustand", "asp.störfallVerfahrenMARZ");
		assertNotNull(marz.warteAuf(d -> d.getData().getUnscaledValue("Situation").intValue() == 7, 10000));
		Empfang zustand = Empfang.anmelden("sts.1a", "atg.nbaDatenVerkehrszustand", "asp.analyse");
		assertNotNull(zustand.warteAuf(d -> {
			Data si = d.getData().getArray("Verkehrszustand").getItem(0);
			return si.getScaledValue("Stauindikator").getValueText().equals("Stau") && si.getScaledValue("D").intValue() == 90
					&& si.getScaledValue("OffsetSi").intValue() == 500 && si.getReferenceValue("Referenz").getValueText().equals("mq.1");
		}, 75000));
	}
}
