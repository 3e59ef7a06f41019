package de.aldenor.ste.naessestufen.davKomm.auswertung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataState;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.naessestufen.libdav.DavUtlFuncs1;

/**
 * Grundlage der Auswertungen einer Attributgruppe: hält den Datensatz (Objekt, Datenbeschreibung,
 * Zeit, Daten) und den Urlasser der Parameter. Eine Auswertung liest ihre Werte aus den Daten
 * (lese) und schreibt sie hinein (schreibe).
 */
public abstract class AuswRDat {
	private SystemObject m_obj = null;
	private DataDescription m_dd = null;
	private long m_zeit = 0;
	private Data m_data;
	private DataState m_dataState = DataState.DATA;
	private AuswAtlUrlasser m_urlasser = null;

	/**
	 * Neuer Datensatz zum Schreiben.
	 * 
	 * @param zeit Zeitstempel in ms; null oder negativ: die Zeit der Verbindung
	 */
	protected AuswRDat(String objPid, String atgPid, String aspPid, Long zeit, ClientDavInterface davConn) {
		DataModel dm = davConn.getDataModel();
		AttributeGroup atg = dm.getAttributeGroup(atgPid);
		m_obj = dm.getObject(objPid);
		m_dd = new DataDescription(atg, dm.getAspect(aspPid));
		m_zeit = (zeit == null || zeit < 0) ? davConn.getTime() : zeit;
		m_data = davConn.createData(atg);
	}

	/** empfangener Datensatz; die Unterklasse liest ihn mit leseData() */
	protected AuswRDat(ResultData resultData) {
		m_obj = resultData.getObject();
		m_dd = resultData.getDataDescription();
		m_zeit = resultData.getDataTime();
		m_data = resultData.getData();
		m_dataState = resultData.getDataState();
	}

	/** Daten ohne Datensatz; die Unterklasse liest sie mit leseData() */
	protected AuswRDat(Data data) {
		m_data = data;
	}

	/** liest die Werte und den Urlasser aus den Daten, falls vorhanden */
	protected void leseData() {
		if (m_data == null) {
			return;
		}
		lese(m_data);
		Data urlasser = m_data.getItem("Urlasser");
		if (urlasser.isDefined()) {
			m_urlasser = new AuswAtlUrlasser(urlasser);
		}
	}

	/** liest die Werte der Auswertung aus den Daten */
	protected abstract void lese(Data data);

	/** schreibt die Werte der Auswertung in die Daten */
	protected abstract void schreibe(Data data);

	/**
	 * Schreibt die Werte und den Urlasser in die Daten.
	 * 
	 * @return der Datensatz zum Senden
	 */
	public ResultData schreibeData() {
		schreibe(m_data);
		if (m_urlasser != null) {
			m_urlasser.schreibe(m_data.getItem("Urlasser"));
		}
		return getResultData();
	}

	public AuswRDat getAuswRDat() {
		return this;
	}

	public ResultData getResultData() {
		return new ResultData(m_obj, m_dd, m_zeit, m_data, m_dataState);
	}

	/** entfernt die Daten: der Datensatz ist dann einer ohne Daten */
	public void setDataNull() {
		m_data = null;
		m_dataState = DataState.NO_DATA;
	}

	/**
	 * @return 0: Daten, -2: keine Daten, -3: keine Quelle
	 */
	public int getDataStatus() {
		return DavUtlFuncs1.pruefeDaVResultStatus(getResultData(), DavUtlFuncs1.RESULT_DATA_DIRECTION_RECEIVE);
	}

	public void setUrlasser(AuswAtlUrlasser urlasser) {
		m_urlasser = urlasser;
	}

	/**
	 * @param mitUrlasser auch den Urlasser vergleichen
	 */
	public boolean equals(Object o, boolean mitUrlasser) {
		boolean gleich = equals(o);
		if (!gleich || !mitUrlasser) {
			return gleich;
		}
		AuswAtlUrlasser urlasser = ((AuswRDat) o).m_urlasser;
		return m_urlasser == null ? urlasser == null : m_urlasser.equals(urlasser);
	}

	/** Objekt, Attributgruppe, Aspekt und Urlasser */
	protected String ausKopf() {
		return (m_obj == null ? "-" : m_obj.getPid()) + " " + m_dd + (m_urlasser == null ? "" : " " + m_urlasser);
	}
}
