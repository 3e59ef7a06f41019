package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Parameter der Reisezeitermittlung an der netzweiten Steuerung (atg.nbaParameterReisezeit,
 * asp.parameterSoll): c, Faktor der exponentiellen Geschwindigkeitsabnahme, und d, das Vielfache
 * von QMax, ab dem ein Stau in der Zukunft angenommen wird.
 */
public class ParameterReisezeit implements ClientReceiverInterface {

	private String m_atg = "atg.nbaParameterReisezeit";

	private String m_asp = "asp.parameterSoll";

	/** Vorgabe, solange kein Parameter empfangen wurde */
	private double m_c = 1;

	private double m_d = 1.2;

	public ParameterReisezeit(ClientDavConnection connection, String pidSteuerung) {
		DataDescription dd = new DataDescription(connection.getDataModel().getAttributeGroup(m_atg), connection.getDataModel().getAspect(m_asp));
		connection.subscribeReceiver(this, connection.getDataModel().getObject(pidSteuerung), dd, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	public void update(ResultData[] results) {
		for (ResultData result : results) {
			if (result.hasData()) {
				m_c = result.getData().getScaledValue("c").doubleValue();
				m_d = result.getData().getScaledValue("d").doubleValue();
			}
		}
	}

	public double get_c() {
		return m_c;
	}

	public double get_d() {
		return m_d;
	}
}
