/*
 * Keeps the latest visibility level of one sensor received from the data distributor, using the
 * same subscribe, update and read pattern as the station class. datenDavAnmelden must run before
 * any level arrives, and the level stays -1 until then.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Sichtweitensensor: empfängt seine Sichtweitenstufe (atg.ufdsStufeSichtWeite, asp.klassifizierung,
 * Attribut Stufe).
 */
public class UmfeldDatenSensor implements ClientReceiverInterface {

	private ClientDavInterface m_connection;

	private SystemObject m_objekt;

	private DataDescription m_ddSichtStufe;

	/**
	 * Letzte Sichtweitenstufe, -1 solange keine empfangen wurde
	 */
	private int m_sichtStufe = -1;

	public UmfeldDatenSensor(final ClientDavInterface connection, final SystemObject objekt) {
		m_connection = connection;
		m_objekt = objekt;
		final DataModel dataModel = connection.getDataModel();
		m_ddSichtStufe = new DataDescription(dataModel.getAttributeGroup("atg.ufdsStufeSichtWeite"),
				dataModel.getAspect("asp.klassifizierung"));
	}

	public void datenDavAnmelden() {
		// The instance itself is the receiver, so update is called for each new record of this
		// sensor.
		m_connection.subscribeReceiver(this, m_objekt, m_ddSichtStufe, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	public void datenDavAbmelden() {
		m_connection.unsubscribeReceiver(this, m_objekt, m_ddSichtStufe);
	}

	public synchronized void update(final ResultData[] resultate) {
		for (final ResultData resultat : resultate) {
			if (resultat.hasData()) {
				// When a batch holds several records, the last one wins. A record without data
				// resets the level to -1.
				m_sichtStufe = resultat.getData().getUnscaledValue("Stufe").intValue();
			}
			else {
				m_sichtStufe = -1;
			}
		}
	}

	/**
	 * @return Sichtweitenstufe, -1 ohne Messwert
	 */
	public synchronized int getSichtStufe() {
		return m_sichtStufe;
	}

	@Override
	public String toString() {
		// Unlike getSichtStufe, this is not synchronized.
		return m_objekt.getPid() + " Stufe " + m_sichtStufe;
	}
}
