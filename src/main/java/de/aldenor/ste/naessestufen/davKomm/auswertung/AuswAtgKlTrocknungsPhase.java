package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.naessestufen.data.ParZuordTrocknungsPhase;
import de.aldenor.ste.naessestufen.defs.DefNaessestufe;
import de.aldenor.ste.sdn.dg.lib.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Auswertung der Attributgruppe atg.sswSbaKlassifizierungTrocknungsPhase: Verzögerungen in Sekunden
 * beim Abtrocknen von einer Nässestufe zur nächsten, als Werte im DaV.
 */
public class AuswAtgKlTrocknungsPhase extends AuswRDat {
	/** je Phase: Verzögerung in Sekunden, Nässestufe von, Nässestufe nach */
	private List<List<Long>> m_phasen = new ArrayList<List<Long>>();

	public AuswAtgKlTrocknungsPhase(String objPid, String atgPid, String aspPid, Long zeit, ClientDavInterface davConn) {
		super(objPid, atgPid, aspPid, zeit, davConn);
	}

	public AuswAtgKlTrocknungsPhase(ResultData resultData) {
		super(resultData);
		leseData();
	}

	@Override
	protected void lese(Data data) {
		m_phasen = new ArrayList<List<Long>>();
		Data.Array array = data.getArray("TrocknungsPhasen");
		for (int i = 0; i < array.getLength(); i++) {
			Data phase = array.getItem(i);
			addTrocknungsPhasenVerzoegerung(phase.getUnscaledValue("Verzögerung").longValue(),
					phase.getUnscaledValue("NässeStufeVon").intValue(), phase.getUnscaledValue("NässeStufeNach").intValue());
		}
	}

	@Override
	protected void schreibe(Data data) {
		Data.Array array = data.getArray("TrocknungsPhasen");
		array.setLength(m_phasen.size());
		for (int i = 0; i < m_phasen.size(); i++) {
			Data phase = array.getItem(i);
			phase.getUnscaledValue("Verzögerung").set(m_phasen.get(i).get(0));
			phase.getUnscaledValue("NässeStufeVon").set(m_phasen.get(i).get(1));
			phase.getUnscaledValue("NässeStufeNach").set(m_phasen.get(i).get(2));
		}
	}

	/**
	 * @param verzoegerungSec Verzögerung in Sekunden
	 * @param von Nässestufe im DaV, von der abgetrocknet wird
	 * @param nach Nässestufe im DaV, zu der abgetrocknet wird
	 */
	public void addTrocknungsPhasenVerzoegerung(long verzoegerungSec, int von, int nach) {
		m_phasen.add(Arrays.asList(verzoegerungSec, (long) von, (long) nach));
	}

	/**
	 * @return die Verzögerungen als Parameter; eine mit unbekannter Nässestufe wird unter WARNING
	 *         geloggt und übergangen
	 */
	public List<ParZuordTrocknungsPhase> getParZuordTrocknungsPhasen() {
		List<ParZuordTrocknungsPhase> ret = new ArrayList<ParZuordTrocknungsPhase>();
		for (List<Long> p : m_phasen) {
			DefNaessestufe von = DefNaessestufe.getNaessestufeFromDavWert(p.get(1).intValue());
			DefNaessestufe nach = DefNaessestufe.getNaessestufeFromDavWert(p.get(2).intValue());
			if (von == null || nach == null) {
				MyLogger.logln("WARNING", "unbekannte Trocknungsphase " + p + " in " + ausKopf());
				continue;
			}
			ret.add(new ParZuordTrocknungsPhase(von, nach, p.get(0)));
		}
		return ret;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AuswAtgKlTrocknungsPhase && m_phasen.equals(((AuswAtgKlTrocknungsPhase) o).m_phasen);
	}

	@Override
	public String toString() {
		return "AuswAtgKlTrocknungsPhase(" + ausKopf() + " ," + m_phasen + ")";
	}
}
