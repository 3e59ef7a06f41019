package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Auswertung der Attributgruppe atg.sswSbaUfdmsNässeStufe: die Nässestufe einer Messstelle als Wert
 * im DaV (siehe DefNaessestufe), im Attribut Stufe wie bei AuswAtgUfdsStufeXXX.
 */
public class AuswAtgSswSbaUfdmsNaesseStufe extends AuswAtgUfdsStufeXXX {

	public AuswAtgSswSbaUfdmsNaesseStufe(String objPid, String atgPid, String aspPid, Long zeit,
			ClientDavInterface davConn) {
		super(objPid, atgPid, aspPid, zeit, davConn);
	}

	public AuswAtgSswSbaUfdmsNaesseStufe(ResultData resultData) {
		super(resultData);
	}

	public AuswAtgSswSbaUfdmsNaesseStufe(Data data) {
		super(data);
	}
}
