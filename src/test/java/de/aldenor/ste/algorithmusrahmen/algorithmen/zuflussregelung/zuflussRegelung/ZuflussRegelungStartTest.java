package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zuflussRegelung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage.LichtSignalAnlage;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.lichtSignalAnlage.LichtSignalAnlageBefehl;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittParameterRaeumungStau;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.StauErkennungRaeumung;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Senden;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the ramp metering on its world: ALINEA turns the occupancy of the main lane and the inflow
 * of the ramp into a cycle time of 18 s, the third programme, and the signal system gets its red
 * time of 12 s as signal plan. The program calculates no earlier than 30 s after its start. The
 * installation command "deaktiviert" then switches the signal system off at once (signal plan 0).
 * A Dauerrot command goes to the DE as signal plan 241, its code, and does not switch it off.
 */
public class ZuflussRegelungStartTest {
	@Test
	public void zuflussRegelungSchaltetSignalplan() throws Exception {
		int sekunde = (Calendar.getInstance().get(Calendar.SECOND) + 33) % 60;
		ZuflussRegelung.main(new String[] {"-datenverteiler=stubs/welt/zuflussregelung.welt", "-anlage=zra.1", "-ZyklusLänge=1",
				"-ZyklusOffset=" + sekunde, "-debugLevelStdErrText=OFF"});
		Empfang signalplan = Empfang.anmelden("de.1", "atg.tlsZrSignalplan", "asp.tlsVorgabe", true);
		ResultData befehl = signalplan.warteAuf(d -> true, 40000);
		assertNotNull(befehl);
		assertEquals(12, befehl.getData().getUnscaledValue("Signalplan").intValue());

		// a new installation command switches at once, not only in the next cycle a minute later
		Senden senden = new Senden("stubs/welt/zuflussregelung.welt");
		Data zraBefehl = senden.daten("att.sswSbaZuflussRegelungsAnlageBefehl");
		zraBefehl.getScaledValue("Befehl").setText("deaktiviert");
		senden.senden("zra.1", "att.sswSbaZuflussRegelungsAnlageBefehl", "asp.sswSbaZraVorgabe", zraBefehl);
		assertNotNull(signalplan.warteAuf(d -> d.getData().getUnscaledValue("Signalplan").intValue() == 0, 10000));
	}

	@Test
	public void stoerungAlsStauOhneStaubeginnSchaltetNichtAb() {
		MessQuerschnittParameterRaeumungStau parameter = new MessQuerschnittParameterRaeumungStau();
		parameter.setStoerungMessQuerschnittBedeutetStau(true);
		parameter.setZeitDauerStauZufahrtsbereichAbschaltung(600000);
		StauErkennungRaeumung stauErkennung = new StauErkennungRaeumung();
		stauErkennung.setPara(parameter);
		stauErkennung.setStoerung(true);
		assertTrue(stauErkennung.isStau());
		assertFalse(stauErkennung.isMaxZeitDauerStauUeberschritten());
	}

	@Test
	public void lichtSignalAnlageOhneDeSchaltet() {
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {
				"-datenverteiler=stubs/welt/zuflussregelung.welt"}));
		verbindung.connect();
		LichtSignalAnlage lsa = new LichtSignalAnlage(verbindung, verbindung.getDataModel().getObject("lsa.1"));
		lsa.getEigenschaften().setDe(null);
		LichtSignalAnlageBefehl aus = new LichtSignalAnlageBefehl();
		aus.setAus();
		assertNotNull(lsa.schalteBefehlAnDE(aus));
	}

	@Test
	public void lichtSignalAnlageDauerrotSchaltetSignalplan241() throws Exception {
		ClientDavConnection verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {
				"-datenverteiler=stubs/welt/zuflussregelung.welt"}));
		verbindung.connect();
		Empfang signalplan = Empfang.anmelden("de.1", "atg.tlsZrSignalplan", "asp.tlsVorgabe", true);
		LichtSignalAnlage lsa = new LichtSignalAnlage(verbindung, verbindung.getDataModel().getObject("lsa.1"));
		LichtSignalAnlageBefehl dauerrot = new LichtSignalAnlageBefehl();
		dauerrot.setDauerrot();
		lsa.schalteBefehlAnDE(dauerrot);
		assertNotNull(signalplan.warteAuf(d -> d.getData().getUnscaledValue("Signalplan").intValue() == 241, 5000));
	}
}
