package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.pruefung.Empfang;
import de.aldenor.ste.pruefung.Senden;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.strg.netzweit.konfiguration.Konfiguration;
import de.aldenor.ste.strg.netzweit.konfiguration.MessQuerschnittAufStrassensegment;
import de.aldenor.ste.strg.netzweit.konfiguration.RoutenStueck;

import org.junit.Test;

import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The speed that the travel time of an MQ section (1000 m) takes from its fundamental diagram, on
 * the world of the travel-time determination, with the diagram (QB 1000: 150 km/h, 2000: 80 km/h,
 * 500: 30 km/h) and the forecast curve sent here to nbamq.2. Each branch offers the speed of its
 * point nearer to QB: 1100 gets 150 (rising) and 30 (falling), the higher wins, capped at 120
 * (30 s); 700 lies on the falling branch only (30 km/h, 120 s); 1600 is nearer 2000 on both (45 s);
 * 2300 lies on none and takes 80 * e^(-300/2000) = 68 km/h (53 s); QB 0 drives at 120 (30 s). The
 * last forecast point has no travel time. Without jams the route piece takes the sum of its two
 * sections (36 s each on mq.1 at 10:00 and 10:05) where both have a time: 66 and 156 s.
 */
public class ReisezeitTest {
	@Test
	public void reisezeitAusFundamentaldiagramm() throws Exception {
		Senden senden = new Senden("stubs/welt/reisezeit.welt");
		ClientDavConnection verbindung = senden.getVerbindung();
		Konfiguration.getInstanz().bestimmeObjekte(verbindung, new String[] {"netz.1"}, "kb.welt", "strg.netz.1", "0",
				new MessQuerschnittAufStrassensegment(verbindung));
		RoutenStueck routenStueck = (RoutenStueck) Konfiguration.getInstanz().getRoutenStuecke().get("rst.1");
		Reisezeit reisezeit = null;
		for (Reisezeit abschnitt : routenStueck.getReisezeitproMessquerschnitt()) {
			if (abschnitt.getMq().getPid().equals("mq.2")) {
				reisezeit = abschnitt;
			}
		}
		// erst nach den Daten der Welt senden, die nach 3 s kommen
		assertNotNull(Empfang.anmelden("nbamq.2", "atg.nbaPrognoseGanglinie", "asp.parameterSoll").warteAuf(d -> true, 10000));
		assertNotNull(Empfang.anmelden("nbamq.2", "atg.nbaFundamentaldiagrammAuswahl", "asp.parameterSoll").warteAuf(d -> true, 10000));

		sendeDiagramm(senden, new int[][] {{1000, 150}, {2000, 80}, {500, 30}});
		Data ganglinie = senden.daten("atg.nbaPrognoseGanglinie");
		int[] qb = {1100, 700, 1600, 2300, 0, 1000};
		ganglinie.getArray("Stützstelle").setLength(qb.length);
		for (int i = 0; i < qb.length; i++) {
			Data stuetzstelle = ganglinie.getArray("Stützstelle").getItem(i);
			stuetzstelle.getTextValue("Zeit").setText("01.01.2026 10:" + (i * 5 < 10 ? "0" : "") + i * 5 + ":00,000");
			stuetzstelle.getTextValue("QB").setText("" + qb[i]);
			stuetzstelle.getTextValue("AnzahlVerschmelzungen").setText("1");
		}
		senden.senden("nbamq.2", "atg.nbaPrognoseGanglinie", "asp.parameterVorgabe", ganglinie);

		assertEquals("30 120 45 53 30 ", warteAufReisezeit(reisezeit, "30 120 45 53 30 "));
		assertEquals("66 156 ", text(routenStueck.getReisezeit(new Vector<StauAuswertung>(), false)));

		// Das höchste QB im letzten Punkt zählt für die Exponentialformel: 2300 nimmt 2000 mit 100 km/h,
		// 100 * e^(-300/2000) = 86 km/h (42 s), nicht 1000 mit 150 km/h (40 km/h, 90 s); 1600 ergibt 100 (36 s)
		sendeDiagramm(senden, new int[][] {{500, 30}, {1000, 150}, {2000, 100}});
		assertEquals("30 120 36 42 30 ", warteAufReisezeit(reisezeit, "30 120 36 42 30 "));
	}

	/**
	 * A jam evaluation disposed once it holds the forecast of stau.1 from the world (one point)
	 * takes no later forecast: the evaluation opened after the new one (two points) on the same
	 * connection gets it last.
	 */
	@Test
	public void keinePrognoseNachDispose() throws Exception {
		Senden senden = new Senden("stubs/welt/reisezeit.welt");
		StauAuswertung auswertung = new StauAuswertung(senden.getVerbindung(), "stau.1");
		for (int i = 0; i < 50 && auswertung.getStauprognose().getPrognoseVerlustzeit().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(1, auswertung.getStauprognose().getPrognoseVerlustzeit().size());
		auswertung.dispose();

		Data verlauf = senden.daten("atg.stauVerlauf");
		verlauf.getTextValue("AuflösungsZeit").setText("01.01.2026 10:00:00,000");
		verlauf.getTextValue("MaxLängeZeit").setText("01.01.2026 10:00:00,000");
		verlauf.getTextValue("Schrittweite").setText("5 Minuten");
		verlauf.getTextValue("Dauer").setText("5 Minuten");
		verlauf.getTextValue("MaxLänge").setText("400");
		verlauf.getArray("Prognoseverlauf").setLength(2);
		for (int i = 0; i < 2; i++) {
			verlauf.getArray("Prognoseverlauf").getItem(i).getTextValue("Länge").setText("" + (400 - i * 400));
			verlauf.getArray("Prognoseverlauf").getItem(i).getTextValue("VerlustZeit").setText("60 Sekunden");
		}
		senden.senden("stau.1", "atg.stauVerlauf", "asp.prognoseNormal", verlauf);
		StauAuswertung danach = new StauAuswertung(senden.getVerbindung(), "stau.1");
		for (int i = 0; i < 50 && danach.getStauprognose().getPrognoseVerlustzeit().size() != 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, danach.getStauprognose().getPrognoseVerlustzeit().size());
		assertEquals(1, auswertung.getStauprognose().getPrognoseVerlustzeit().size());
	}

	private static void sendeDiagramm(Senden senden, int[][] stuetzstellen) throws Exception {
		Data diagramm = senden.daten("atg.nbaFundamentaldiagrammAuswahl");
		diagramm.getArray("Stützstelle").setLength(stuetzstellen.length);
		for (int i = 0; i < stuetzstellen.length; i++) {
			diagramm.getArray("Stützstelle").getItem(i).getUnscaledValue("QB").set(stuetzstellen[i][0]);
			diagramm.getArray("Stützstelle").getItem(i).getUnscaledValue("vk").set(stuetzstellen[i][1]);
		}
		senden.senden("nbamq.2", "atg.nbaFundamentaldiagrammAuswahl", "asp.parameterVorgabe", diagramm);
	}

	/** Liest die Reisezeiten alle 100 ms, bis sie den erwarteten Text ergeben, höchstens 5 s lang. */
	private static String warteAufReisezeit(Reisezeit reisezeit, String erwartet) throws InterruptedException {
		String werte = "";
		for (long ende = System.currentTimeMillis() + 5000; !werte.equals(erwartet) && System.currentTimeMillis() < ende; ) {
			Thread.sleep(100);
			werte = text(reisezeit.getReisezeit());
		}
		return werte;
	}

	private static String text(GangLinie linie) {
		String text = "";
		for (int i = 0; linie != null && i < linie.getAnzahl(); i++) {
			text += linie.get(i).getWert() + " ";
		}
		return text;
	}

}
