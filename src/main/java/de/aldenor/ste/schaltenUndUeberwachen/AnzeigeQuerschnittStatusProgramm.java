/*
 * Reports whether a program is switched on a display cross-section: Ja as soon as any display
 * holds a command, Nein otherwise. isÄnderungStatusProgramm compares the current value with the
 * last one sent, and statusSenden sends it with the source role on the cross-section object.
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
 * Sendet für einen Anzeigequerschnitt, ob ein Programm geschaltet ist
 * (atg.anzeigeQuerschnittStatusProgramm, asp.nbaZustand): "Ja", sobald eine Anzeige einen Befehl
 * hält.
 */
public class AnzeigeQuerschnittStatusProgramm implements ClientSenderInterface {

	private ClientDavConnection m_connection;

	private SystemObject m_objekt;

	private DataDescription m_beschreibung;

	/** Anzeigen des Querschnitts, nach Pid */
	private HashMap<String, Anzeige> m_anzeigen;

	/** Zuletzt gesendeter Status, null = noch nicht gesendet */
	private String m_programmAktivAlt = null;

	public AnzeigeQuerschnittStatusProgramm(ClientDavInterface cdi, String pid, String pidSteuerung,
			HashMap<String, Anzeige> anzeigen) {
		// The cast throws ClassCastException if cdi is not a ClientDavConnection.
		m_connection = (ClientDavConnection) cdi;
		DataModel dataModel = m_connection.getDataModel();
		m_objekt = dataModel.getObject(pid);
		m_anzeigen = anzeigen;
		m_beschreibung = new DataDescription(dataModel.getAttributeGroup("atg.anzeigeQuerschnittStatusProgramm"),
				dataModel.getAspect("asp.nbaZustand"));
		m_connection.subscribeSender(this, m_objekt, m_beschreibung, SenderRole.source());
	}

	/**
	 * Each display's result wraps its stored command, so it has data exactly when a command is
	 * held; the timestamp 0 serves only this test. An empty map gives Nein.
	 */
	private String bestimmeProgrammAktiv() {
		for (Anzeige anzeige : m_anzeigen.values()) {
			if (anzeige.getResultDataBefehl(0).hasData()) return "Ja";
		}
		return "Nein";
	}

	/**
	 * Before the first successful send the last value is null, so this returns true.
	 */
	public boolean isÄnderungStatusProgramm() {
		return !bestimmeProgrammAktiv().equals(m_programmAktivAlt);
	}

	public void statusSenden() {
		String programmAktiv = bestimmeProgrammAktiv();
		Data data = m_connection.createData(m_beschreibung.getAttributeGroup());
		data.getScaledValue("ProgrammAktiv").setText(programmAktiv);
		try {
			m_connection.sendData(new ResultData(m_objekt, m_beschreibung, m_connection.getTime(), data));
			// The value is stored only after a successful send. On failure the old value stays, so
			// the next check still reports the change.
			m_programmAktivAlt = programmAktiv;
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}
}
