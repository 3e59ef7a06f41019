package de.aldenor.ste.strg.netzweit.konfiguration;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.konfiguration.UmsetzungPidStrassenSegment;

import java.util.HashMap;

/**
 * Bestimmt aus atg.punktLiegtAufLinienObjekt, auf welchen Straßensegmenten ein Messquerschnitt mit
 * welchem Offset liegt.
 */
public class MessQuerschnittAufStrassensegment
{
	private ClientDavInterface m_connection;

	public MessQuerschnittAufStrassensegment(ClientDavInterface connection)
	{
		m_connection = connection;
	}

	/**
	 * Liefert zur Pid eines Messquerschnitts die Straßensegmente mit dem Offset des
	 * Messquerschnitts in cm. Ein Segment, dessen Pid umgesetzt wird, steht auch unter der
	 * umgesetzten Pid.
	 *
	 * @param mqPid Pid des Messquerschnitts
	 * @return Pid des Straßensegments auf Offset (Long, cm), oder null
	 */
	public HashMap<String, Long> getStrassensegmente(String mqPid)
	{
		SystemObject mq = m_connection.getDataModel().getObject(mqPid);
		if(mq == null) return null;
		Data daten = mq.getConfigurationData(m_connection.getDataModel().getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
		if(daten == null) return null;
		SystemObject segment = daten.getReferenceValue("LinienReferenz").getSystemObject();
		if(segment == null) return null;
		long offset = daten.getUnscaledValue("Offset").longValue();
		HashMap<String, Long> ergebnis = new HashMap<String, Long>();
		ergebnis.put(segment.getPid(), offset);
		ergebnis.put(UmsetzungPidStrassenSegment.getPid(segment.getPid()), offset);
		return ergebnis;
	}
}
