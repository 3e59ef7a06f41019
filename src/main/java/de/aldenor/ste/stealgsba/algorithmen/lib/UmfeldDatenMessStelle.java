/*
 * Keeps the latest wetness level and day/night record of one environment data station, received
 * from the data distributor, and finds its visibility sensor once from configuration. The
 * constructor builds both data descriptions and resolves the sensor. datenDavAnmelden must be
 * called before update delivers anything, and datenDavAbmelden removes both subscriptions again.
 * update runs on the receiver thread while the getters may run on other threads, so both sides
 * synchronize on the instance.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Umfelddatenmessstelle der SBA (typ.sswSbaUmfeldDatenMessStelle): empfängt ihre Nässestufe
 * (atg.sswSbaUfdmsNässeStufe, asp.klassifizierung) und den Tag/Nacht-Status ihrer Sensoren
 * (atg.sswSbaHelligkeitErgebnisTagNacht, asp.zustand). Ihre reale Messstelle
 * (atg.sswSbaUmfeldDatenMessStelleReal, UmfeldDatenMessStelleRealReferenz) nennt in der Menge
 * "UmfeldDatenSensoren" die Sensoren, darunter den Sichtweitensensor (typ.ufdsSichtWeite).
 */
public class UmfeldDatenMessStelle implements ClientReceiverInterface {

	private ClientDavInterface m_connection;

	private SystemObject m_objekt;

	private DataDescription m_ddNaesseStufe;

	private DataDescription m_ddTagNacht;

	/**
	 * Sichtweitensensor der realen Messstelle oder null
	 */
	private SystemObject m_sensorSichtWeite;

	/**
	 * Letzte Nässestufe, -1 solange keine empfangen wurde
	 */
	private int m_naesseStufe = -1;

	/**
	 * Letzter Tag/Nacht-Datensatz oder null
	 */
	private Data m_tagNacht;

	public UmfeldDatenMessStelle(final ClientDavInterface connection, final SystemObject objekt) {
		m_connection = connection;
		m_objekt = objekt;
		// Both data descriptions come from the connection's data model. update later tells records
		// apart only by their attribute group, so the two groups must differ.
		final DataModel dataModel = connection.getDataModel();
		m_ddNaesseStufe = new DataDescription(dataModel.getAttributeGroup("atg.sswSbaUfdmsNässeStufe"),
				dataModel.getAspect("asp.klassifizierung"));
		m_ddTagNacht = new DataDescription(dataModel.getAttributeGroup("atg.sswSbaHelligkeitErgebnisTagNacht"),
				dataModel.getAspect("asp.zustand"));

		// A station without this configuration data, or whose reference is empty, keeps
		// m_sensorSichtWeite null.
		final Data real = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.sswSbaUmfeldDatenMessStelleReal"));
		if (real != null) {
			final SystemObject messStelleReal = real.getReferenceValue("UmfeldDatenMessStelleRealReferenz").getSystemObject();
			if (messStelleReal != null) {
				// The referenced object is cast to ConfigurationObject. If more than one sensor in
				// the set is of the visibility type, the last one visited wins.
				for (final SystemObject sensor : ((ConfigurationObject) messStelleReal).getNonMutableSet("UmfeldDatenSensoren").getElements()) {
					if (sensor.isOfType("typ.ufdsSichtWeite")) {
						m_sensorSichtWeite = sensor;
					}
				}
			}
		}
	}

	public void datenDavAnmelden() {
		m_connection.subscribeReceiver(this, m_objekt, m_ddNaesseStufe, ReceiveOptions.normal(), ReceiverRole.receiver());
		m_connection.subscribeReceiver(this, m_objekt, m_ddTagNacht, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	public void datenDavAbmelden() {
		m_connection.unsubscribeReceiver(this, m_objekt, m_ddNaesseStufe);
		m_connection.unsubscribeReceiver(this, m_objekt, m_ddTagNacht);
	}

	public synchronized void update(final ResultData[] resultate) {
		for (final ResultData resultat : resultate) {
			if (resultat.getDataDescription().getAttributeGroup().equals(m_ddNaesseStufe.getAttributeGroup())) {
				// A record without data resets the level to -1, so callers see a missing value
				// instead of a stale one.
				m_naesseStufe = resultat.hasData() ? resultat.getData().getUnscaledValue("NässeStufe").intValue() : -1;
			}
			else if (resultat.getDataDescription().getAttributeGroup().equals(m_ddTagNacht.getAttributeGroup())) {
				// The whole record is kept and only searched later in getStatusTagNacht. A record
				// without data leaves whatever getData returns, which is why the getter checks for
				// null.
				m_tagNacht = resultat.getData();
			}
		}
	}

	public SystemObject getObjekt() {
		return m_objekt;
	}

	/**
	 * @return Nässestufe (-2 darf nicht ermittelt werden, 0 trocken bis 5 Platzregen), -1 ohne
	 *         Messwert
	 */
	public synchronized int getNaesseStufe() {
		return m_naesseStufe;
	}

	/**
	 * @param pidSensor
	 *            Pid des Helligkeitssensors
	 * @return Tag/Nacht-Status des Sensors ("Tag", "Nacht"), null ohne Ergebnis für ihn
	 */
	public synchronized String getStatusTagNacht(final String pidSensor) {
		if (m_tagNacht != null) {
			// Linear search in which the first entry whose sensor pid matches decides. Entries
			// with an empty sensor reference are skipped.
			for (int i = 0; i < m_tagNacht.getArray("ErgebnisTagNacht").getLength(); i++) {
				final Data ergebnis = m_tagNacht.getArray("ErgebnisTagNacht").getItem(i);
				final SystemObject sensor = ergebnis.getReferenceValue("Sensor").getSystemObject();
				if (sensor != null && sensor.getPid().equals(pidSensor)) {
					return ergebnis.getScaledValue("Status").getValueText();
				}
			}
		}
		return null;
	}

	/**
	 * @return Sichtweitensensor der realen Messstelle oder null
	 */
	public SystemObject getUmfeldDatenSensorSichtWeite() {
		// Not synchronized, because the field is written only in the constructor.
		return m_sensorSichtWeite;
	}
}
