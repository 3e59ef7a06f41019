package de.aldenor.ste.sdn.dg.libDaV;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ObjectSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.dg.lib.UtlDateTime;
import de.aldenor.ste.sdn.dg.libDaV.EreignisKalenderAntwortData.EreignisInfo;

import java.util.Vector;

/**
 * Anfrage an einen Ereigniskalender: liest zu den Ereignissen des Kalenders (Menge "Ereignisse" des
 * Kalenderobjekts) die Zustandswechsel (atg.ereignis, asp.zustand, Attribut verkehrlichGültig) eines
 * Zeitraums aus dem Archiv.
 */
public class EreignisKalenderAnfrage {

	private ClientDavInterface m_connection;

	/** Pid des Kalenderobjekts */
	private String m_kalPid;

	public EreignisKalenderAnfrage(ClientDavInterface connection, String kalPid) {
		m_connection = connection;
		m_kalPid = kalPid;
	}

	/**
	 * @param anfang Beginn des Zeitraums (ms)
	 * @param ende Ende des Zeitraums (ms)
	 * @return die Antwort oder null, wenn der Kalender keine Ereignisse führt
	 */
	public EreignisKalenderAntwortData simpleAnfrageSync(long anfang, long ende) {
		SystemObject kalender = m_connection.getDataModel().getObject(m_kalPid);
		ObjectSet menge = (kalender instanceof ConfigurationObject) ? ((ConfigurationObject) kalender).getObjectSet("Ereignisse") : null;
		if (menge == null) {
			return null;
		}
		EreignisKalenderAntwortData antwort = new EreignisKalenderAntwortData(anfang);
		for (SystemObject ereignis : menge.getElements()) {
			Vector<ResultData> zustaende = new ArchivAnfrage(m_connection).frageArchivSync(ereignis.getPid(), "atg.ereignis", "asp.zustand", null,
					UtlDateTime.zeit2String(anfang), UtlDateTime.zeit2String(ende));
			if (zustaende == null) {
				continue;
			}
			for (ResultData zustand : zustaende) {
				antwort.getEreignisInfos().add(new EreignisInfo(ereignis.getPid(), zustand.getDataTime(),
						zustand.getData().getScaledValue("verkehrlichGültig").getText().equals("Ja")));
			}
		}
		return antwort;
	}

	/**
	 * Gibt die Anfrage frei.
	 */
	public void dispose() {
		m_connection = null;
	}
}
