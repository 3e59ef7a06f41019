package de.aldenor.ste.sdn.dg.testDiffGanglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.sdn.dg.ganglinie.GanglinienEmpfaenger;
import de.aldenor.ste.sdn.dg.ganglinie.NbaGanglinieSenden;
import de.aldenor.ste.sdn.dg.ganglinie.data.GangLinieEl;
import de.aldenor.ste.sdn.dg.ganglinie.data.NbaGangLinie;
import de.aldenor.ste.sdn.dg.libDaV.SenderSync;

import java.util.Iterator;

/**
 * Testfunktionen: nba-Ganglinie lesen und ausgeben, Ganglinien eines Ereignistyps daraus löschen.
 */
public class TestNbaGangLesSchreibLoe {

	/**
	 * @param anModus wie GangLinieEl.ausStr
	 * @return Ausgabe der nba-Ganglinie des nbaMq
	 */
	public static String testStatShowNbaGanglinie(ClientDavInterface connection, String nbaMqPid, int anModus) {
		GanglinienEmpfaenger empfaenger = new GanglinienEmpfaenger();
		empfaenger.leseNbaGanglinie(connection, nbaMqPid);
		NbaGangLinie nbaGangLinie = empfaenger.getNbaGangLinie();
		return (nbaGangLinie == null) ? nbaMqPid + ": keine nba Ganglinie" : nbaGangLinie.ausStr(anModus);
	}

	/**
	 * Löscht die Ganglinien des Ereignistyps aus der nba-Ganglinie des nbaMq und sendet sie zurück.
	 */
	public static void testLoescheAusNbaGanglinie(ClientDavInterface connection, String nbaMqPid, String ereignisTypPid) {
		GanglinienEmpfaenger empfaenger = new GanglinienEmpfaenger();
		empfaenger.leseNbaGanglinie(connection, nbaMqPid);
		NbaGangLinie nbaGangLinie = empfaenger.getNbaGangLinie();
		if (nbaGangLinie == null) {
			return;
		}
		for (Iterator<GangLinieEl> iter = nbaGangLinie.m_ganglinien.iterator(); iter.hasNext();) {
			if (ereignisTypPid.equals(iter.next().m_ereignisTypPid)) {
				iter.remove();
			}
		}
		new SenderSync(connection).sendA(new NbaGanglinieSenden(connection).sendeNbaGanglinie(nbaGangLinie), true);
	}
}
