package de.aldenor.ste.vza.stauAnalyse;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.GregorianCalendar;

/**
 * Empfängt Prognoseverläufe für einen Teilbereich des Erfassungsintervalls.
 * 
 */
public class StauPrognose implements ClientReceiverInterface {

	/**
	 * Meldet auf Konsole aus
	 */
	private static Debug m_debug;

	/**
	 * Verbindung zum Datenverteier
	 */
	private ClientDavConnection m_connection;

	/**
	 * Referenz auf Datenmodell
	 */
	private static DataModel m_dataModel;

	/**
	 * Stauprognose [m]
	 */
	private long m_staulängePrognose;

	/**
	 * Zeitpunkt der Staulängeprognose
	 */
	private long m_zeitpunktPrognose;

	/**
	 * Erfassungsintervall das zur Stauprognosenermittlung empfangen wird
	 */
	private DynamicObject m_objekt;

	/**
	 * Attributgruppe Stauprognose
	 */
	protected AttributeGroup m_atgStauPrognose;

	/**
	 * Aspekt Prognose Normal für Stauprognose
	 */
	protected Aspect m_aspPrognoseNormal;

	/**
	 * Subscribes at once. datenAbmelden() must be called to stop receiving for this object.
	 */
	public StauPrognose(ClientDavConnection connection, DynamicObject objekt) {

		// The logger and data model are static, so every new instance overwrites them.
		m_debug = Debug.getLogger();

		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_objekt = objekt;

		m_atgStauPrognose = m_dataModel.getAttributeGroup("atg.stauVerlauf");

		m_aspPrognoseNormal = m_dataModel.getAspect("asp.prognoseNormal");

		empfängerAnmeldenObjekt(this, objekt, m_atgStauPrognose, m_aspPrognoseNormal);

	}

	/**
	 * Meldet den Empfang von Daten ab
	 */
	public void datenAbmelden() {
		empfängerAbmeldenObjekt(this, m_objekt, m_atgStauPrognose, m_aspPrognoseNormal);

	}

	/**
	 * Meldet sich für Datenempfang an (von einem spezifischen Objekt)
	 * 
	 * @param empfaenger
	 *            Objekt, das die Empfangsschnittstelle implementiert
	 * @param objekt
	 *            Objekt für das Daten empfangen werden sollen
	 * @param attributGruppe
	 *            Datensatzbeschreibung (ohne Aktualität)
	 * @param aspekt
	 *            Datensatzbeschreibung (ohne Aktualität)
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt,
			AttributeGroup attributGruppe, Aspect aspekt) {
		boolean erfolg = false;

		m_debug.fine("DatenAnmeldenObjekt " + attributGruppe + " " + aspekt + " für " + objekt);
		try {
			DataDescription dataDescription = new DataDescription(attributGruppe, aspekt);
			m_connection.subscribeReceiver(empfaenger, objekt, dataDescription, ReceiveOptions.normal(), ReceiverRole
					.receiver());
			erfolg = true;
		} catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht zum Empfangen angemeldet " + ex.getMessage());
		}

		return erfolg;
	}

	/**
	 * Meldet den Empfang von Daten ab
	 * 
	 * @param empfaenger
	 *            Objekt, das die Empfangsschnittstelle implementiert
	 * @param objekt
	 *            Objekt für das Daten empfangen werden sollen
	 * @param attributGruppe
	 *            Datensatzbeschreibung (ohne Aktualität)
	 * @param aspekt
	 *            Datensatzbeschreibung (ohne Aktualität)
	 * @return Wenn Abmeldung erfoglreich war true, sonst false
	 */
	private boolean empfängerAbmeldenObjekt(ClientReceiverInterface empfaenger, SystemObject objekt,
			AttributeGroup attributGruppe, Aspect aspekt) {
		boolean erfolg = false;
		m_debug.fine("DatenAbmeldenObjekt " + attributGruppe + " " + aspekt + " für " + objekt);

		try {
			DataDescription dataDescription = new DataDescription(attributGruppe, aspekt);
			m_connection.unsubscribeReceiver(empfaenger, objekt, dataDescription);
			erfolg = true;
		} catch (DataNotSubscribedException ex) {
			m_debug.error("Daten nicht abgemeldet " + ex.getMessage());
		}

		return erfolg;
	}

	/**
	 * PrognoseAnfrage aktualisieren
	 * 
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
	 */
	public void update(ResultData[] results) {
		for (int i = 0; i < results.length; i++) {
			ResultData resultat = results[i];
			if (resultat.getDataDescription().getAttributeGroup().equals(m_atgStauPrognose)) {
				
				// Reset for each result. The value stays -1 if the result has no data or the
				// course has fewer than two entries.
				m_staulängePrognose = -1;
				if (resultat.getData() != null) {
					// Forecast time is one Schrittweite after the data time, e.g. data time T with
					// a step of 60000 ms gives T + 60 s. It is left unchanged for results without
					// data.
					m_zeitpunktPrognose = resultat.getDataTime() + resultat.getData().getTimeValue("Schrittweite").getMillis();

					GregorianCalendar gc = new GregorianCalendar();
					gc.setTimeInMillis(m_zeitpunktPrognose);
					if (resultat.getData().getArray("Prognoseverlauf").getLength() > 1) {
						// The length is taken from the second entry (index 1), not the first.
						Data daten = resultat.getData().getArray("Prognoseverlauf").getItem(1); 
						if (daten != null) {
							// Unscaled, so the raw stored number is kept.
							Data.NumberValue len = daten.getUnscaledValue("Länge");
							m_staulängePrognose = len.longValue();
						}
					}

				}
				
			}

		}
	}

	/**
	 * Stauprognose
	 * 
	 * @return Staulänge
	 */
	public long getStaulängePrognose() {
		// -1 means "no forecast" and is passed through without scaling. Otherwise the raw value is
		// multiplied by 100, e.g. 12 becomes 1200.
		if (m_staulängePrognose == -1) {
			return -1;
		}
		return m_staulängePrognose*100;
	}


	
	/**
	 * Stauprognose
	 * 
	 * @return Staulänge [m]
	 */
	public long getStaulängePrognoseMeter() {
		// Returns the raw unscaled value, including -1 when there is no forecast.
		return m_staulängePrognose;
	}

	
	/**
	 * Zeitpunkt der Stauprognose [ms]
	 * 
	 * @return Prognosezeitpunkt
	 */
	public long getZeitpunktPrognose() {
		return m_zeitpunktPrognose;
	}

}
