/*
 * Derives the overall status of a display cross-section from the stored feedback of its displays
 * and sends it. The caller checks isÄnderungStatusAllgemein and then calls statusSenden. Both
 * recompute the status from the shared display map, and m_statusAlt remembers what was last sent
 * so that an unchanged status is not sent again.
 */
package de.aldenor.ste.schaltenUndUeberwachen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.HashMap;

/**
 * Sendet den allgemeinen Status eines Anzeigequerschnitts aus den Rückmeldungen seiner Anzeigen
 * (atg.anzeigeQuerschnittStatusAllgemein, asp.nbaZustand): "OK", wenn alle Anzeigen OK melden,
 * "Gestört", wenn keine, sonst "Teilstörung".
 */
public class AnzeigeQuerschnittStatusAllgemein implements ClientSenderInterface {

	private ClientDavConnection m_connection;

	private SystemObject m_objekt;

	private DataDescription m_beschreibung;

	/** Anzeigen des Querschnitts, nach Pid */
	private HashMap<String, Anzeige> m_anzeigen;

	/** Zuletzt gesendeter Status, null = noch nicht gesendet */
	private String m_statusAlt = null;

	public AnzeigeQuerschnittStatusAllgemein(ClientDavInterface cdi, String pid, String pidSteuerung,
			HashMap<String, Anzeige> anzeigen) {
		// The cast throws ClassCastException if cdi is not a ClientDavConnection.
		m_connection = (ClientDavConnection) cdi;
		DataModel dataModel = m_connection.getDataModel();
		m_objekt = dataModel.getObject(pid);
		m_anzeigen = anzeigen;
		m_beschreibung = new DataDescription(dataModel.getAttributeGroup("atg.anzeigeQuerschnittStatusAllgemein"),
				dataModel.getAspect("asp.nbaZustand"));
		m_connection.subscribeSender(this, m_objekt, m_beschreibung, SenderRole.source());
	}

	/**
	 * Example with three displays: two reporting OK give Teilstörung, three give OK and none gives
	 * Gestört. A display without feedback counts as not OK. An empty map yields OK, because zero
	 * equals the size and that test comes first.
	 */
	private String bestimmeStatus() {
		int anzahlOk = 0;
		for (Anzeige anzeige : m_anzeigen.values()) {
			Data rückmeldung = anzeige.getRückmeldung();
			if (rückmeldung != null && rückmeldung.getScaledValue("Status").getValueText().equals("OK")) anzahlOk++;
		}
		if (anzahlOk == m_anzeigen.size()) return "OK";
		if (anzahlOk == 0) return "Gestört";
		return "Teilstörung";
	}

	/**
	 * m_statusAlt starts as null, so the first check always reports a change.
	 */
	public boolean isÄnderungStatusAllgemein() {
		return !bestimmeStatus().equals(m_statusAlt);
	}

	public void statusSenden() {
		// The value is recorded before sending and reset to null if the send fails, so the next
		// check reports a change and the status is sent again.
		m_statusAlt = bestimmeStatus();
		Data data = m_connection.createData(m_beschreibung.getAttributeGroup());
		data.getScaledValue("Status").setText(m_statusAlt);
		try {
			m_connection.sendData(new ResultData(m_objekt, m_beschreibung, m_connection.getTime(), data));
		} catch (DataNotSubscribedException e) {
			m_statusAlt = null;
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			m_statusAlt = null;
			e.printStackTrace();
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}
}
