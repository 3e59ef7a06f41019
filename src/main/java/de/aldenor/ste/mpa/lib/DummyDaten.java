/*
 * Sends one fixed test capacity record for a single object. The constructor looks the object up by
 * PID and subscribes this instance as sender for atg.nbaDatenKapazitätsermittlung with
 * asp.analyse. Each call of publizieren then builds a fresh record and sends it over that
 * subscription. Send errors are printed, not passed on to the caller.
 */
package de.aldenor.ste.mpa.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Date;

/**
 * Testdatenerzeuger für ein Straßenteilsegment: publiziert eine Kapazität (atg.nbaDatenKapazitätsermittlung,
 * asp.analyse) mit einem Abschnitt ab Offset 0 und dem festen Testwert 1111 Fz/h.
 */
public class DummyDaten implements ClientSenderInterface {

	private ClientDavConnection m_connection;

	private SystemObject m_objekt;

	private DataDescription m_dataDescription;

	/**
	 * @param connection Verbindung zum Datenverteiler
	 * @param pid Pid des Straßenteilsegments
	 */
	public DummyDaten(ClientDavConnection connection, String pid) {
		m_connection = connection;
		DataModel dataModel = connection.getDataModel();
		m_objekt = dataModel.getObject(pid);
		m_dataDescription = new DataDescription(dataModel.getAttributeGroup("atg.nbaDatenKapazitätsermittlung"), dataModel.getAspect("asp.analyse"));
		// The sender subscription must exist before publizieren sends, otherwise sendData fails
		// with DataNotSubscribedException.
		m_connection.subscribeSender(this, m_objekt, m_dataDescription, SenderRole.sender());
	}

	/**
	 * Publiziert den Testdatensatz mit der aktuellen Zeit
	 */
	public void publizieren() {
		Data daten = m_connection.createData(m_dataDescription.getAttributeGroup());
		// The array length must be set before getItem(0) can address the single entry; the same
		// holds for Abschnitte below.
		daten.getArray("Kapazitäten").setLength(1);
		Data kapazitaet = daten.getArray("Kapazitäten").getItem(0);
		kapazitaet.getTimeValue("Zeit").setMillis(System.currentTimeMillis());
		kapazitaet.getArray("Abschnitte").setLength(1);
		kapazitaet.getArray("Abschnitte").getItem(0).getUnscaledValue("Offset").set(0);
		kapazitaet.getArray("Abschnitte").getItem(0).getUnscaledValue("Leistungsfähigkeit").set(1111);
		try {
			// The record time is taken here, separately from the capacity's Zeit set above, so the
			// two can differ by a few milliseconds.
			m_connection.sendData(new ResultData(m_objekt, m_dataDescription, new Date().getTime(), daten));
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	/**
	 * Returns false for every object and description, and dataRequest above ignores every state it
	 * is given.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}
}
