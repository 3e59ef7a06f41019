/*
 * Connects once, on construction, to the world passed as -datenverteiler and sends data sets there
 * as sender. daten builds an empty data set of an attribute group, which the caller fills and
 * passes to senden. senden subscribes each object, attribute group and aspect triple on its first
 * use and then sends. Requests from the connection are ignored.
 */
package de.aldenor.ste.pruefung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Test helper: loads a world and sends data sets on it as sender, e.g. parameters under
 * asp.parameterVorgabe, which become current under asp.parameterSoll.
 */
public class Senden implements ClientSenderInterface {
	private final ClientDavConnection m_verbindung;
	/**
	 * Holds keys "objekt atg asp" joined by spaces. add returns true only on the first sighting,
	 * so each triple is subscribed once per instance.
	 */
	private final Set<String> m_angemeldet = new HashSet<String>();

	public Senden(String welt) {
		m_verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {"-datenverteiler=" + welt}));
		m_verbindung.connect();
	}

	public ClientDavConnection getVerbindung() {
		return m_verbindung;
	}

	/** An empty data set of the attribute group */
	public Data daten(String atg) {
		return m_verbindung.createData(m_verbindung.getDataModel().getAttributeGroup(atg));
	}

	public void senden(String objekt, String atg, String asp, Data daten) throws Exception {
		SystemObject ziel = m_verbindung.getDataModel().getObject(objekt);
		DataDescription beschreibung = new DataDescription(m_verbindung.getDataModel().getAttributeGroup(atg),
				m_verbindung.getDataModel().getAspect(asp));
		if (m_angemeldet.add(objekt + " " + atg + " " + asp)) {
			m_verbindung.subscribeSender(this, ziel, beschreibung, SenderRole.sender());
		}
		// The data time is the current wall-clock time. For a new triple, the subscription in the
		// lines above always comes before this send.
		m_verbindung.sendData(new ResultData(ziel, beschreibung, System.currentTimeMillis(), daten));
	}

	public void dataRequest(SystemObject objekt, DataDescription beschreibung, byte zustand) {
	}

	/**
	 * Returning false states no support for send control, and senden sends without waiting for any
	 * request.
	 */
	public boolean isRequestSupported(SystemObject objekt, DataDescription beschreibung) {
		return false;
	}
}
