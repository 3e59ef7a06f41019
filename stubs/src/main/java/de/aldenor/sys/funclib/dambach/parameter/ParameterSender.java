/*
 * Runs one send per start: subscribes as sender, sends a copy of the data set under the stored
 * description, then unsubscribes even if sending throws, and ignores data requests.
 */
package de.aldenor.sys.funclib.dambach.parameter;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.SystemObject;

/** Stand-in for the function library's parameter writer (stubs/): sends a data set as a parameter, on its own thread. */
public class ParameterSender extends Thread implements ClientSenderInterface {
	private final ClientDavInterface m_verbindung;
	private final SystemObject m_objekt;
	private final ResultData m_daten;
	private final DataDescription m_dd;

	public ParameterSender(ClientDavInterface verbindung, SystemObject objekt, ResultData daten, String parameterAtg) {
		m_verbindung = verbindung;
		m_objekt = objekt;
		m_daten = daten;
		m_dd = new DataDescription(verbindung.getDataModel().getAttributeGroup(parameterAtg),
				verbindung.getDataModel().getAspect("asp.parameterVorgabe"));
	}

	/** Sends the data under the given data description (its aspect names the parameter's preset). */
	public ParameterSender(ClientDavInterface verbindung, SystemObject objekt, DataDescription dd, Data daten) {
		m_verbindung = verbindung;
		m_objekt = objekt;
		m_daten = new ResultData(objekt, dd, verbindung.getTime(), daten);
		m_dd = dd;
	}

	@Override
	public void run() {
		m_verbindung.subscribeSender(this, m_objekt, m_dd, SenderRole.sender());
		try {
			m_verbindung.sendData(new ResultData(m_objekt, m_dd, m_daten.getDataTime(), m_daten.getData()));
		} finally {
			m_verbindung.unsubscribeSender(this, m_objekt, m_dd);
		}
	}

	public void dataRequest(SystemObject objekt, DataDescription dd, byte zustand) {
	}

	public boolean isRequestSupported(SystemObject objekt, DataDescription dd) {
		return false;
	}
}
