package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabeueberwachung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.welt.Welt;
import de.aldenor.ste.pruefung.Empfang;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the hard-shoulder release monitoring on its world: the plant passivates the hard shoulder
 * of the release that is off (fs.ss.1) and the lane under the display showing the cross (fs.3), not
 * the main lane of the release that is on (fs.2), which its lane passivation reports as free. The
 * release that is off gets its bottleneck ue.ssb.1.Engstelle once, not parametrised anew in every
 * pass. A passivation list whose send failed goes out on the next call with the same list.
 */
public class SeitenstreifenFreigabeUeberwachungStartTest {
	@Test
	public void passiviertGesperrteFahrstreifen() throws Exception {
		SeitenstreifenFreigabeUeberwachung.main(new String[] {"-datenverteiler=stubs/welt/seitenstreifenfreigabeueberwachung.welt", "-Anlage=sba.1",
				"-netz=netz.1", "-debugLevelStdErrText=OFF"});
		Empfang anlage = Empfang.anmelden("sba.1", "atg.sswSbaPassivierungFahrStreifen", "asp.sswSbaPassivierung");
		Empfang fahrstreifen = Empfang.anmelden("fs.2", "atg.sswSbaPassivierungFs", "asp.sswSbaPassivierung");
		ResultData passivierung = anlage.warteAuf(d -> true, 5000);
		assertNotNull(passivierung);
		Data.ReferenceArray liste = passivierung.getData().getItem("FahrStreifen").getReferenceArray("FahrStreifen");
		List<String> pids = new ArrayList<String>();
		for (int i = 0; i < liste.getLength(); i++) {
			pids.add(liste.getSystemObject(i).getPid());
		}
		assertEquals("[fs.ss.1, fs.3]", pids.toString());
		ResultData frei = fahrstreifen.warteAuf(d -> true, 5000);
		assertNotNull(frei);
		assertEquals(0, frei.getData().getUnscaledValue("Passivierung").intValue());
		Empfang engstelle = Empfang.anmelden(Empfang.warteAufObjekt("ue.ssb.1.Engstelle"), "atg.situationsEigenschaften", "asp.parameterSoll");
		Thread.sleep(3000);
		assertEquals(1, engstelle.alle().size());
	}

	@Test
	public void sendetDieListeNachFehlgeschlagenemSendenErneut() throws Exception {
		Welt.von("stubs/welt/seitenstreifenfreigabeueberwachung.welt");
		ClientDavConnection verbindung = new ClientDavConnection();
		DataModel modell = verbindung.getDataModel();
		SystemObject netz = modell.getObject("netz.1");
		DataDescription dd = new DataDescription(modell.getAttributeGroup("atg.sswSbaPassivierungFahrStreifen"), modell.getAspect("asp.sswSbaPassivierung"));
		PassivierungFahrstreifenVersenden versenden = new PassivierungFahrstreifenVersenden(verbindung, netz);
		Empfang empfang = Empfang.anmelden("netz.1", "atg.sswSbaPassivierungFahrStreifen", "asp.sswSbaPassivierung");
		List<SystemObject> liste = Arrays.asList(modell.getObject("fs.3"));
		// Without its send subscription, as before it is confirmed, the send fails.
		verbindung.unsubscribeSender(versenden, netz, dd);
		versenden.versendePassivierungFahrstreifen(liste);
		verbindung.subscribeSender(versenden, netz, dd, SenderRole.source());
		versenden.versendePassivierungFahrstreifen(liste);
		assertNotNull(empfang.warteAuf(d -> d.getData().getItem("FahrStreifen").getReferenceArray("FahrStreifen").getLength() == 1, 2000));
	}
}
