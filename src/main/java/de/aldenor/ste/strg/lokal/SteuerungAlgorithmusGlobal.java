package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Gemeinsame Grundlage der Lokalen Steuerung: Verbindung, Datenmodell und Steuerungszyklus sowie
 * die An- und Abmeldungen beim Datenverteiler, die alle Algorithmen, Ursacheneinheiten und
 * Reisezeitverfahren benötigen.
 */
public class SteuerungAlgorithmusGlobal implements SteuerungAlgorithmusEinstellungen {

	/**
	 * Debug-Logger
	 */
	private static final Debug m_debug = Debug.getLogger();

	/**
	 * Verbindung zum Datenverteiler
	 */
	protected ClientDavInterface m_connection;

	/**
	 * Datenmodell
	 */
	protected DataModel m_dataModel;

	/**
	 * Steuerungszyklus in Sekunden
	 */
	protected long m_steuerungsZyklus;

	/**
	 * Ohne Verbindung (null) bleiben Verbindung und Datenmodell leer; die Unterklasse setzt sie dann
	 * selbst.
	 *
	 * @param connection Verbindung zum Datenverteiler
	 */
	public SteuerungAlgorithmusGlobal(ClientDavInterface connection) {
		if(connection != null) {
			m_connection = connection;
			m_dataModel = m_connection.getDataModel();
		}
	}

	/**
	 * @param connection       Verbindung zum Datenverteiler
	 * @param steuerungsZyklus Steuerungszyklus in Sekunden
	 */
	public SteuerungAlgorithmusGlobal(ClientDavInterface connection, long steuerungsZyklus) {
		this(connection);
		m_steuerungsZyklus = steuerungsZyklus;
	}

	/**
	 * Anmelden eines Objekts als Empfänger.
	 *
	 * @return true, wenn die Anmeldung erfolgreich war
	 */
	public boolean datenAnmeldenObjekt(ClientReceiverInterface receiver, SystemObject objekt, String atg, String asp) {
		m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp + " für " + objekt);
		try {
			DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup(atg), m_dataModel.getAspect(asp));
			m_connection.subscribeReceiver(receiver, objekt, dd, ReceiveOptions.normal(), ReceiverRole.receiver());
			return true;
		}
		catch(DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Empfang angemeldet " + e.getMessage());
		}
		return false;
	}

	/**
	 * Abmelden eines Objekts als Empfänger.
	 *
	 * @return true, wenn die Abmeldung erfolgreich war
	 */
	public boolean datenAbmeldenObjekt(ClientReceiverInterface receiver, SystemObject objekt, String atg, String asp) {
		m_debug.fine("DatenAbmeldenObjekt " + atg + " " + asp + " für " + objekt);
		try {
			DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup(atg), m_dataModel.getAspect(asp));
			m_connection.unsubscribeReceiver(receiver, objekt, dd);
			return true;
		}
		catch(DataNotSubscribedException e) {
			m_debug.error("Daten nicht abgemeldet " + e.getMessage());
		}
		return false;
	}

	/**
	 * Anmelden einer Liste von Objekten als Empfänger.
	 */
	public void datenAnmeldenObjekte(ClientReceiverInterface receiver, List<SystemObject> objekte, String atg, String asp) {
		for(int i = 0; i < objekte.size(); i++) {
			datenAnmeldenObjekt(receiver, objekte.get(i), atg, asp);
		}
	}

	/**
	 * Abmelden einer Liste von Objekten als Empfänger.
	 */
	public void datenAbmeldenObjekte(ClientReceiverInterface receiver, List<SystemObject> objekte, String atg, String asp) {
		for(int i = 0; i < objekte.size(); i++) {
			datenAbmeldenObjekt(receiver, objekte.get(i), atg, asp);
		}
	}

	/**
	 * Anmelden eines Objekts als Sender.
	 *
	 * @return true, wenn die Anmeldung erfolgreich war
	 */
	public boolean senderAnmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, String atg, String asp) {
		m_debug.fine("SenderAnmeldenObjekt " + atg + " " + asp + " für " + objekt);
		try {
			DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup(atg), m_dataModel.getAspect(asp));
			m_connection.subscribeSender(sender, objekt, dd, SenderRole.sender());
			return true;
		}
		catch(OneSubscriptionPerSendData e) {
			m_debug.error("Daten nicht zum Senden angemeldet " + e.getMessage());
		}
		return false;
	}

	/**
	 * Abmelden eines Objekts als Sender.
	 *
	 * @return true, wenn die Abmeldung erfolgreich war
	 */
	public boolean senderAbmeldenObjekt(ClientSenderInterface sender, SystemObject objekt, String atg, String asp) {
		m_debug.fine("SenderAbmeldenObjekt " + atg + " " + asp + " für " + objekt);
		try {
			DataDescription dd = new DataDescription(m_dataModel.getAttributeGroup(atg), m_dataModel.getAspect(asp));
			m_connection.unsubscribeSender(sender, objekt, dd);
			return true;
		}
		catch(DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Senden abgemeldet " + e.getMessage());
		}
		return false;
	}

	/**
	 * Die Objekte der alten Liste, die in der aktuellen Liste nicht mehr enthalten sind.
	 *
	 * @param aktuelle aktuelle Objekte
	 * @param alte     bisherige Objekte
	 * @return abzumeldende Objekte
	 */
	public List<SystemObject> objekteAbmeldenBestimmen(List<SystemObject> aktuelle, List<SystemObject> alte) {
		List<SystemObject> abmelden = new ArrayList<SystemObject>();
		for(int i = 0; i < alte.size(); i++) {
			if(!aktuelle.contains(alte.get(i))) {
				abmelden.add(alte.get(i));
			}
		}
		return abmelden;
	}

	/**
	 * Trägt den Schaltgrund eines Messquerschnitts als weiteres Element in den Datensatz der
	 * Algorithmen 1 bis 4 ein.
	 *
	 * @param daten       Datensatz atg.nbaStrgDatenSchaltgrundAlgorithmus1Bis4
	 * @param pidMq       Pid des Messquerschnitts
	 * @param schaltgrund true, wenn der Messquerschnitt einen Schaltgrund liefert
	 */
	public void elementZuDatensatzHinzufügen(Data daten, String pidMq, boolean schaltgrund) {
		int anzahl = daten.getArray("MessQuerschnitt").getLength();
		daten.getArray("MessQuerschnitt").setLength(anzahl + 1);
		Data element = daten.getArray("MessQuerschnitt").getItem(anzahl);
		element.getReferenceValue("MessQuerschnitt").setText(pidMq);
		element.getUnscaledValue("Schaltgrund").setText(schaltgrund ? "Ja" : "Nein");
	}

	/**
	 * Kopiert ein Schaltbild.
	 *
	 * @param quelle Schaltbild der Vorgabe
	 * @param ziel   Schaltbild des Ergebnisses
	 */
	protected void copyAtgSchaltbild(Data quelle, Data ziel) {
		ziel.getReferenceValue("AnzeigeInhalt").setText(quelle.getReferenceValue("AnzeigeInhalt").getValueText());
		ziel.getScaledValue("Blinken").setText(quelle.getScaledValue("Blinken").getValueText());
		if(quelle.getUnscaledValue("Blinktakt").isNumber()) {
			ziel.getUnscaledValue("Blinktakt").set(quelle.getUnscaledValue("Blinktakt").longValue());
		}
		else {
			ziel.getScaledValue("Blinktakt").setText(quelle.getScaledValue("Blinktakt").getValueText());
		}
		int anzahlGrafik = quelle.getReferenceArray("GrafikDarstellungen").getLength();
		ziel.getReferenceArray("GrafikDarstellungen").setLength(anzahlGrafik);
		for(int i = 0; i < anzahlGrafik; i++) {
			ziel.getReferenceArray("GrafikDarstellungen").getReferenceValue(i)
							.setText(quelle.getReferenceArray("GrafikDarstellungen").getReferenceValue(i).getValueText());
		}
		ziel.getReferenceValue("Wechseltext").setText(quelle.getReferenceValue("Wechseltext").getValueText());
		Data dynQuelle = quelle.getItem("DynamischerWechseltext");
		Data dynZiel = ziel.getItem("DynamischerWechseltext");
		dynZiel.getReferenceValue("Font").setText(dynQuelle.getReferenceValue("Font").getValueText());
		dynZiel.getScaledValue("TextAusrichtung").setText(dynQuelle.getScaledValue("TextAusrichtung").getValueText());
		int anzahlText = dynQuelle.getReferenceArray("Textdefinition").getLength();
		dynZiel.getReferenceArray("Textdefinition").setLength(anzahlText);
		for(int i = 0; i < anzahlText; i++) {
			dynZiel.getReferenceArray("Textdefinition").getReferenceValue(i)
							.setText(dynQuelle.getReferenceArray("Textdefinition").getReferenceValue(i).getValueText());
		}
	}

	/**
	 * Nur die Algorithmen verarbeiten die Aktivierung durch die Steuerlogik.
	 */
	public void updateAktiv(boolean aktiv) {
	}

	/**
	 * Nur die Algorithmen verarbeiten die Ursacheneinheiten der Steuerlogik.
	 */
	public void updateUrsachenEinheiten(List<SystemObject> neueAuswahl) {
	}
}
