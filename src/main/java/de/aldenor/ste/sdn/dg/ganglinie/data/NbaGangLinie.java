package de.aldenor.ste.sdn.dg.ganglinie.data;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Ganglinien eines nbaMq aus der Attributgruppe atg.nbaGanglinie, mit dem empfangenen Datensatz.
 */
public class NbaGangLinie {

	/** empfangener Datensatz */
	private ResultData m_rdata = null;

	/** Pid des nbaMq */
	private String m_nbaMqPid = null;

	/** Ganglinien in der Reihenfolge des Datensatzes */
	public List<GangLinieEl> m_ganglinien = new ArrayList<GangLinieEl>();

	/**
	 * Übernimmt alle Ganglinien des Datensatzes; der Index jeder Ganglinie ist ihre Stelle im Feld.
	 */
	public void auswerteAttributgruppe(ResultData rdata) {
		m_rdata = rdata;
		m_nbaMqPid = rdata.getObject().getPid();
		m_ganglinien.clear();
		Data.Array ganglinien = rdata.getData().getArray("Ganglinie");
		for (int i = 0; i < ganglinien.getLength(); i++) {
			GangLinieEl ganglinie = new GangLinieEl(m_nbaMqPid);
			ganglinie.auswerteAttributgruppe(ganglinien.getItem(i), "atl.nbaGanglinie");
			ganglinie.m_ind_nba_gang = i;
			m_ganglinien.add(ganglinie);
		}
	}

	public ResultData getRdata() {
		return m_rdata;
	}

	public String getNbaMqPid() {
		return m_nbaMqPid;
	}

	public void addGanglinie(GangLinieEl ganglinie) {
		m_ganglinien.add(ganglinie);
	}

	/**
	 * @return erste Ganglinie zum Ereignistyp oder null
	 */
	public GangLinieEl getGangZuEreigTypPid(String ereignisTypPid) {
		for (GangLinieEl ganglinie : m_ganglinien) {
			if (ereignisTypPid.equals(ganglinie.m_ereignisTypPid)) {
				return ganglinie;
			}
		}
		return null;
	}

	/**
	 * @return erste Ganglinie zum Ereignistyp mit dem Ganglinientyp (0=absolut, 1=additiv, 2=multiplikativ) oder null
	 */
	public GangLinieEl getGangZuEreigTypPid(String ereignisTypPid, int ganglinienTyp) {
		for (GangLinieEl ganglinie : m_ganglinien) {
			if (ereignisTypPid.equals(ganglinie.m_ereignisTypPid) && ganglinie.m_ganglinienTyp != null
					&& ganglinie.m_ganglinienTyp == ganglinienTyp) {
				return ganglinie;
			}
		}
		return null;
	}

	/**
	 * @param anModus wie GangLinieEl.ausStr
	 */
	public String ausStr(int anModus) {
		String strAus = "nbaGanglinie " + m_nbaMqPid + ", Anzahl Ganglinien=" + m_ganglinien.size() + "\n";
		for (GangLinieEl ganglinie : m_ganglinien) {
			strAus += ganglinie.ausStr(anModus, null);
		}
		return strAus;
	}
}
