package de.aldenor.ste.sdn.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.archive.ArchiveData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.ObjectSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Zugriff auf den Ereigniskalender: Zu einem Zeitraum werden die Ereignisse des Kalenders (Menge
 * "Ereignisse" des Kalenderobjekts) mit ihren Zustandswechseln (atg.ereignis, asp.zustand, Attribut
 * zeitlichGültig) aus dem Archiv gelesen. Ein Ereignis, das zu Beginn des Zeitraums gültig ist und
 * darin nicht endet, ist ein Tagesereignis; ein anderes Ereignis mit Zustandswechseln im Zeitraum
 * ist ein Sonderereignis. Mit einem Straßensegment werden nur Ereignisse geliefert, deren räumliche
 * Gültigkeit (atg.ereignisParameter, Attribut RäumlicheGültigkeit) leer ist oder das Segment enthält.
 * Die Tagesereignistypen werden nach dem Parameter Priorität ihres Ereignistyps (atg.ereignisTypParameter)
 * sortiert, die kleinste Zahl zuerst.
 */
public class ZugriffaufEreigniskalender implements ClientReceiverInterface {

	/** Debug-Logger */
	private static final Debug m_debug = Debug.getLogger();

	/** Verbindung zum Datenverteiler */
	private ClientDavInterface m_connection;

	/** Datenmodell */
	private DataModel m_dataModel;

	/** Kalenderobjekt mit der Menge der Ereignisse */
	private SystemObject m_kalender;

	private boolean m_antwortErhalten = false;

	/** Ereignisse der letzten Anfrage: Pid Ereignis -> Ereignis */
	private HashMap<String, Ereignis> m_ereignisse = new HashMap<String, Ereignis>();

	/** Pid Ereignistyp -> Pid Ereignis */
	private HashMap<String, String> m_pidEreignis = new HashMap<String, String>();

	/** Pids der Tagesereignisse */
	private List<String> m_tagesEreignisse = new ArrayList<String>();

	private List<String> m_ereignisTypTagesEreignis = new ArrayList<String>();

	private List<String> m_ereignisTypSonderEreignis = new ArrayList<String>();

	/** Pid Ereignistyp -> zuletzt empfangene Parameter des Typs (auch ohne Daten) */
	private HashMap<String, ResultData> m_parameterEreignisTyp = new HashMap<String, ResultData>();

	/** Pids der Ereignistypen, deren Parameter angemeldet sind */
	private List<String> m_angemeldeteTypen = new ArrayList<String>();

	public ZugriffaufEreigniskalender(ClientDavInterface connection, SystemObject kalender) {
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_kalender = kalender;
	}

	/**
	 * Zugriff auf den Kalender des Konfigurationsverantwortlichen.
	 */
	public ZugriffaufEreigniskalender(ClientDavInterface connection) {
		this(connection, connection.getDataModel().getConfigurationAuthority());
	}

	/**
	 * Fragt die Ereignisse des Kalenders im Zeitraum ab.
	 * 
	 * @param start Beginn des Zeitraums
	 * @param ende Ende des Zeitraums
	 * @param nummer Nummer der Anfrage
	 * @param ssPid Straßensegment der Anfrage oder null für alle Ereignisse des Kalenders
	 * @return false, wenn der Kalender keine Ereignisse führt
	 */
	public boolean ereignisAnfragen(Date start, Date ende, long nummer, String ssPid) {
		m_antwortErhalten = false;
		m_ereignisse.clear();
		m_pidEreignis.clear();
		m_tagesEreignisse.clear();
		m_ereignisTypTagesEreignis.clear();
		m_ereignisTypSonderEreignis.clear();

		ObjectSet menge = (m_kalender instanceof ConfigurationObject) ? ((ConfigurationObject) m_kalender).getObjectSet("Ereignisse") : null;
		if (menge == null) {
			return false;
		}

		ZugriffAufArchiv zaa = new ZugriffAufArchiv(m_connection);
		DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup("atg.ereignis"), m_dataModel.getAspect("asp.zustand"));
		for (SystemObject objekt : menge.getElements()) {
			Data eigenschaften = objekt.getConfigurationData(m_dataModel.getAttributeGroup("atg.ereignisEigenschaften"));
			if (eigenschaften == null) {
				continue;
			}
			String ereignisTyp = eigenschaften.getReferenceValue("EreignisTypReferenz").getSystemObjectPid();
			if (ssPid != null && !isRaeumlichGueltig(objekt, ssPid)) {
				continue;
			}

			// Der Zustand zu Beginn ist der letzte vor dem Zeitraum
			boolean gueltigAmAnfang = false;
			List<ArchiveData> zustaende = new ArrayList<ArchiveData>(zaa.datenFuerEinObjektHolen(objekt, dd, new Date(0), ende));
			for (ArchiveData zustand : zustaende) {
				if (zustand.getDataTime() < start.getTime()) {
					gueltigAmAnfang = zustand.getData().getScaledValue("zeitlichGültig").getText().equals("Ja");
				}
			}
			Ereignis ereignis = new Ereignis(gueltigAmAnfang);
			boolean endetImZeitraum = false;
			for (ArchiveData zustand : zustaende) {
				if (zustand.getDataTime() >= start.getTime()) {
					boolean gueltig = zustand.getData().getScaledValue("zeitlichGültig").getText().equals("Ja");
					ereignis.getEreignisEintrag().add(new EreignisEintrag(zustand.getDataTime(), gueltig ? "gültig" : "nicht mehr gültig"));
					endetImZeitraum |= !gueltig;
				}
			}

			if (gueltigAmAnfang && !endetImZeitraum) {
				m_tagesEreignisse.add(objekt.getPid());
				if (!m_ereignisTypTagesEreignis.contains(ereignisTyp)) {
					m_ereignisTypTagesEreignis.add(ereignisTyp);
					parameterAnmelden(ereignisTyp);
				}
			}
			else if (ereignis.getEreignisEintrag().size() > 0) {
				if (!m_ereignisTypSonderEreignis.contains(ereignisTyp)) {
					m_ereignisTypSonderEreignis.add(ereignisTyp);
				}
			}
			else {
				continue;
			}
			m_ereignisse.put(objekt.getPid(), ereignis);
			m_pidEreignis.put(ereignisTyp, objekt.getPid());
		}
		m_debug.fine("Ereignisse " + m_ereignisse);
		m_antwortErhalten = true;
		return true;
	}

	public boolean hasAntwortErhalten() {
		return m_antwortErhalten;
	}

	/**
	 * Ein Ereignis ohne räumliche Gültigkeit gilt auf allen Straßensegmenten.
	 */
	private boolean isRaeumlichGueltig(SystemObject ereignis, String ssPid) {
		ResultData parameter = m_connection.getData(ereignis, new DataDescription(m_dataModel.getAttributeGroup("atg.ereignisParameter"),
				m_dataModel.getAspect("asp.parameterSoll")), 1000);
		if (parameter == null || !parameter.hasData()) {
			return true;
		}
		Data.ReferenceArray gueltigkeiten = parameter.getData().getReferenceArray("RäumlicheGültigkeit");
		boolean gueltig = gueltigkeiten.getLength() == 0;
		for (int i = 0; i < gueltigkeiten.getLength(); i++) {
			gueltig |= ssPid.equals(gueltigkeiten.getReferenceValue(i).getSystemObjectPid());
		}
		return gueltig;
	}

	/**
	 * Meldet die Parameter eines Ereignistyps einmal zum Empfang an.
	 */
	private synchronized void parameterAnmelden(String ereignisTyp) {
		SystemObject typ = m_dataModel.getObject(ereignisTyp);
		if (typ != null && !m_angemeldeteTypen.contains(ereignisTyp)) {
			m_angemeldeteTypen.add(ereignisTyp);
			m_connection.subscribeReceiver(this, typ, new DataDescription(m_dataModel.getAttributeGroup("atg.ereignisTypParameter"),
					m_dataModel.getAspect("asp.parameterSoll")), ReceiveOptions.normal(), ReceiverRole.receiver());
		}
	}

	public synchronized void update(ResultData[] results) {
		for (ResultData result : results) {
			m_parameterEreignisTyp.put(result.getObject().getPid(), result);
		}
	}

	/**
	 * @return true, wenn für alle angemeldeten Ereignistypen der Tagesereignisse ein Parameterdatensatz (auch ohne Daten) eingetroffen ist
	 */
	public synchronized boolean hasParameterErhalten() {
		return m_parameterEreignisTyp.keySet().containsAll(m_angemeldeteTypen);
	}

	/**
	 * Priorität eines Ereignistyps; ohne Parameter Integer.MAX_VALUE.
	 */
	private synchronized int getPrioritaet(String ereignisTyp) {
		ResultData parameter = m_parameterEreignisTyp.get(ereignisTyp);
		if (parameter == null || !parameter.hasData()) {
			return Integer.MAX_VALUE;
		}
		return parameter.getData().getUnscaledValue("Priorität").intValue();
	}

	/**
	 * @return Pids der Ereignistypen der Tagesereignisse nach Priorität, die kleinste Zahl zuerst (bei gleicher Priorität in der Reihenfolge des Kalenders)
	 */
	public List<String> getEreignisTypTagesEreignisListeSortiert() {
		List<String> sortiert = new ArrayList<String>(m_ereignisTypTagesEreignis);
		sortiert.sort((a, b) -> Integer.compare(getPrioritaet(a), getPrioritaet(b)));
		return sortiert;
	}

	/**
	 * @return Pid des Ereignistyps des Tagesereignisses mit der höchsten Priorität oder null
	 */
	public String getEreignisTypTagesEreignis() {
		List<String> sortiert = getEreignisTypTagesEreignisListeSortiert();
		return sortiert.isEmpty() ? null : sortiert.get(0);
	}

	/**
	 * @return Ereignis der letzten Anfrage zur Pid oder null
	 */
	public Ereignis getEreignis(String ereignisPid) {
		return m_ereignisse.get(ereignisPid);
	}

	/**
	 * @return Pids der Ereignistypen der Tagesereignisse
	 */
	public List<String> getEreignisTypTagesEreignisListe() {
		return m_ereignisTypTagesEreignis;
	}

	/**
	 * @return Pids der Ereignistypen der Sonderereignisse
	 */
	public List<String> getEreignisTypSonderEreignisListe() {
		return m_ereignisTypSonderEreignis;
	}

	/**
	 * @return alle Ereignisse der letzten Anfrage mit ihrer Pid als Schlüssel
	 */
	public HashMap<String, Ereignis> getEreignisAll() {
		return m_ereignisse;
	}

	/**
	 * @return Pid des Ereignisses zum Ereignistyp oder null
	 */
	public String getPidEreignis(String ereignisTyp) {
		return m_pidEreignis.get(ereignisTyp);
	}

	public boolean isTagesEreignis(String ereignisPid) {
		return m_tagesEreignisse.contains(ereignisPid);
	}

	public boolean isEreignisZeitlichGültig(String ereignisPid, long zeit) {
		Ereignis ereignis = m_ereignisse.get(ereignisPid);
		return ereignis != null && ereignis.isZeitlichGueltig(zeit);
	}
}
