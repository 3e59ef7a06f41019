package de.aldenor.ste.steuerungskern.priorisierung.steuerungskern;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.ste.steuerungskern.priorisierung.daten.Anforderungen;
import de.aldenor.ste.steuerungskern.priorisierung.daten.Befehl;
import de.aldenor.ste.steuerungskern.priorisierung.daten.BefehlFuerAnzeige;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Prioritisation of two requests on stubs/welt/priorisierung.welt:
 * anz.1 - the priority of the switching reason (80 as special programme: 30) beats the general one (100: 20);
 * anz.2 - the display's own rule (100: 40) beats the plant's (80 as special programme: 30);
 * anz.3 - a priority the command carries is used as is, and of equal ones the later command wins;
 * anz.4 - depends on anz.1 and shows what the request that won anz.1 holds for it (80, though 100 would win alone).
 */
public class PriorisierungTest {
	private ClientDavConnection m_verbindung;

	private Aspect m_sonderprogramm;

	private void befehl(Anforderungen anforderung, String anzeige, String inhalt, int prioritaet, Aspect schaltgrund) {
		Befehl befehl = new Befehl();
		befehl.setWvzInhalt(new WVZInhalt(m_verbindung, inhalt));
		befehl.setPrioritaet(prioritaet);
		befehl.setSchaltgrund(schaltgrund);
		BefehlFuerAnzeige befehlFuerAnzeige = new BefehlFuerAnzeige();
		befehlFuerAnzeige.setAnzeige(m_verbindung.getDataModel().getObject(anzeige));
		befehlFuerAnzeige.setBefehl(befehl);
		anforderung.getAnforderungen().add(befehlFuerAnzeige);
	}

	@Test
	public void anzeigenWerdenPriorisiert() throws Exception {
		m_verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {"-datenverteiler=stubs/welt/priorisierung.welt"}));
		m_verbindung.connect();
		m_sonderprogramm = m_verbindung.getDataModel().getAspect("asp.sswSbaSonderprogramm");
		Priorisierung priorisierung = new Priorisierung(m_verbindung, "sba.1");

		Anforderungen erste = new Anforderungen();
		befehl(erste, "anz.1", "wvz.v100", -1, m_sonderprogramm);
		befehl(erste, "anz.2", "wvz.v100", -1, m_sonderprogramm);
		befehl(erste, "anz.3", "wvz.v100", 5, null);
		befehl(erste, "anz.4", "wvz.v100", -1, m_sonderprogramm);
		Anforderungen zweite = new Anforderungen();
		befehl(zweite, "anz.1", "wvz.v80", -1, m_sonderprogramm);
		befehl(zweite, "anz.2", "wvz.v80", -1, m_sonderprogramm);
		befehl(zweite, "anz.3", "wvz.v80", 5, null);
		befehl(zweite, "anz.4", "wvz.v80", -1, null);
		List<Anforderungen> anforderungen = new ArrayList<Anforderungen>();
		anforderungen.add(erste);
		anforderungen.add(zweite);

		String erwartet = "anz.1=wvz.v80 anz.2=wvz.v100 anz.3=wvz.v80 anz.4=wvz.v80";
		String ergebnis = "";
		// the parameters arrive on the priorisation's own threads
		for (long ende = System.currentTimeMillis() + 5000; !ergebnis.equals(erwartet) && System.currentTimeMillis() < ende; Thread.sleep(100)) {
			String[] bilder = new String[4];
			for (BefehlFuerAnzeige b : priorisierung.fuehrePriorisierungDurch(anforderungen)) {
				bilder[Integer.parseInt(b.getAnzeige().getPid().substring(4)) - 1] = b.getAnzeige().getPid() + "="
						+ b.getBefehl().getWvzInhalt().getAnzeigenInhalt().getPid();
			}
			ergebnis = String.join(" ", bilder);
		}
		assertEquals(erwartet, ergebnis);
	}
}
