package de.aldenor.ste.mpa.fundamentaldiagrammAuswahl;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Lauf;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the fundamental-diagram selection on its world: the day event Werktag and a brightness of
 * 500 above the threshold 100 select the diagram for Werktag/hell (QB 3000) of nba.mq.1 rather than
 * its standard diagram (QB 2000).
 */
public class FundamentaldiagrammAuswahlStartTest {
	@Test
	public void tagesereignisUndHelligkeit() throws Exception {
		FundamentaldiagrammAuswahl.main(new String[] {"-datenverteiler=stubs/welt/fundamentaldiagrammauswahl.welt", "-netz=netz.1",
				"-objektGlobal=nba.global", "-debugLevelStdErrText=OFF"});
		assertNotNull(Empfang.anmelden("nba.mq.1", "atg.nbaFundamentaldiagrammAuswahl", "asp.parameterSoll").warteAuf(
				d -> d.getData().getArray("Stützstelle").getItem(0).getUnscaledValue("QB").intValue() == 3000, 30000));
	}

	/**
	 * In a JVM of its own (see main), both conditions of Werktag fail at 500 (threshold 1000): hell,
	 * which has a diagram (QB 3000), then dunkel, which has none. The diagram of hell stays the
	 * alternative and is chosen over the standard diagram (QB 2000).
	 */
	@Test
	public void alternativeBleibtBeiBedingungOhneDiagramm() throws Exception {
		boolean gefunden = false;
		for (String zeile : Lauf.ausgabe(FundamentaldiagrammAuswahlStartTest.class, 20000)) {
			gefunden |= zeile.startsWith("nba.mq.1 atg.nbaFundamentaldiagrammAuswahl ") && zeile.contains(" Stützstelle[0].QB=3000 ");
		}
		assertTrue(gefunden);
	}

	/** The conditions of alternativeBleibtBeiBedingungOhneDiagramm, then the selection */
	public static void main(String[] args) throws Exception {
		Senden senden = new Senden("stubs/welt/fundamentaldiagrammauswahl.welt");
		DataModel modell = senden.getVerbindung().getDataModel();
		DynamicObject dunkel = modell.getConfigurationArea("kb.welt").createDynamicObject(
				(DynamicObjectType) modell.getType("typ.nbaObjektUmfeldbedingung"), "umfeld.dunkel", "dunkel");
		Data datenart = senden.daten("atg.nbaObjektUmfeldbedingung");
		datenart.getTextValue("Datenart").setText("Helligkeit");
		dunkel.setConfigurationData(modell.getAttributeGroup("atg.nbaObjektUmfeldbedingung"), datenart);
		String[] umfelder = {"umfeld.hell", "umfeld.dunkel"};
		Data bedingung = senden.daten("atg.nbaBedingungFundamental");
		bedingung.getArray("BedingungMq").setLength(0);
		bedingung.getArray("BedingungAllgemein").setLength(umfelder.length);
		for (int i = 0; i < umfelder.length; i++) {
			Data schwelle = senden.daten("atg.nbaHelligkeit");
			schwelle.getScaledValue("Operator").setText("größer");
			schwelle.getUnscaledValue("Stufe").set(0);
			schwelle.getUnscaledValue("Helligkeit").set(1000);
			senden.senden(umfelder[i], "atg.nbaHelligkeit", "asp.parameterVorgabe", schwelle);
			bedingung.getArray("BedingungAllgemein").getItem(i).getReferenceValue("EreignisReferenz").setSystemObject(modell.getObject("ereignis.werktag"));
			bedingung.getArray("BedingungAllgemein").getItem(i).getReferenceValue("UmfeldReferenz").setSystemObject(modell.getObject(umfelder[i]));
		}
		senden.senden("nba.global", "atg.nbaBedingungFundamental", "asp.parameterVorgabe", bedingung);
		FundamentaldiagrammAuswahl.main(new String[] {"-datenverteiler=stubs/welt/fundamentaldiagrammauswahl.welt", "-netz=netz.1",
				"-objektGlobal=nba.global", "-debugLevelStdErrText=OFF"});
	}
}
