/*
 * Acts as an observer that turns each new wetness level of a station into a data set under
 * atg.sswSbaUfdmsNässeStufe, asp.klassifizierung for the station's DaV object, and sends it. The
 * data set takes the time stamp of the value. The level is written in its DaV coding.
 */
package de.aldenor.ste.naessestufen.davKomm;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.ste.naessestufen.data.INaesseErgObserver;
import de.aldenor.ste.naessestufen.data.NaesseStufenWert;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;
import de.aldenor.ste.naessestufen.davKomm.auswertung.AuswAtgSswSbaUfdmsNaesseStufe;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.sdn.dg.libDaV.SenderSync;

/**
 * Sendet jede neue Nässestufe einer Messstelle als Quelle unter atg.sswSbaUfdmsNässeStufe,
 * asp.klassifizierung an ihr Objekt im DaV.
 */
public class DaVKommSchreiber implements INaesseErgObserver {

	private final ClientDavInterface m_davConn;
	private final int m_debLevel;
	private final SenderSync m_sender;

	/**
	 * @param debLevel ab 1 wird jeder gesendete Datensatz unter AN_AB_DAV_S geloggt
	 */
	public DaVKommSchreiber(ClientDavInterface davConn, int debLevel) {
		m_davConn = davConn;
		m_debLevel = debLevel;
		m_sender = new SenderSync(davConn, true);
	}

	public void neuerNaesseStufenWert(SswSbaMessstelle messstelle, NaesseStufenWert wert) {
		AuswAtgSswSbaUfdmsNaesseStufe stufe = new AuswAtgSswSbaUfdmsNaesseStufe(messstelle.getPidMessDav(),
				"atg.sswSbaUfdmsNässeStufe", "asp.klassifizierung", wert.getZs(), m_davConn);
		// getWertForDaV converts the enum level into the integer that the attribute group expects.
		stufe.setStufe(wert.getWert().getWertForDaV());
		if (m_debLevel > 0) {
			MyLogger.logln("AN_AB_DAV_S", "sende " + stufe);
		}
		m_sender.sendA(stufe.schreibeData(), false);
	}
}
