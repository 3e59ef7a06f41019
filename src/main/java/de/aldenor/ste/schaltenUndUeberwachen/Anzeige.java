package de.aldenor.ste.schaltenUndUeberwachen;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Eine Anzeige eines Anzeigequerschnitts. Hält den Befehl, den der Querschnitt für sie schaltet
 * (atg.anzeigeEigenschaftSoll, asp.aqVorgabe), und empfängt ihre Rückmeldung
 * (atg.anzeigeEigenschaftIst, asp.aqZustand).
 */
public class Anzeige implements ClientSenderInterface, ClientReceiverInterface {

	private ClientDavConnection m_connection;

	private SystemObject m_objekt;

	private DataDescription m_beschreibungBefehl;

	/** Befehl der Anzeige, null = kein Befehl */
	private Data m_befehl = null;

	private boolean m_änderungBefehl = false;

	/** Letzte Rückmeldung der Anzeige, null = keine */
	private Data m_rückmeldung = null;

	public Anzeige(ClientDavConnection connection, String pid) {
		m_connection = connection;
		DataModel dataModel = m_connection.getDataModel();
		m_objekt = dataModel.getObject(pid);
		m_beschreibungBefehl = new DataDescription(dataModel.getAttributeGroup("atg.anzeigeEigenschaftSoll"),
				dataModel.getAspect("asp.aqVorgabe"));
		m_connection.subscribeSender(this, m_objekt, m_beschreibungBefehl, SenderRole.sender());
		m_connection.subscribeReceiver(this, m_objekt, new DataDescription(dataModel.getAttributeGroup("atg.anzeigeEigenschaftIst"),
				dataModel.getAspect("asp.aqZustand")), ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	/**
	 * Übernimmt einen neuen Befehl, null löscht ihn
	 */
	public synchronized void updateBefehlAnzeige(Data befehl) {
		m_befehl = befehl;
		m_änderungBefehl = true;
	}

	/**
	 * Liefert true, wenn seit dem letzten Aufruf ein Befehl übernommen wurde
	 */
	public synchronized boolean änderungBefehl() {
		boolean änderung = m_änderungBefehl;
		m_änderungBefehl = false;
		return änderung;
	}

	/**
	 * Der Befehl als ResultData, ohne Daten wenn kein Befehl vorliegt
	 */
	public synchronized ResultData getResultDataBefehl(long time) {
		return new ResultData(m_objekt, m_beschreibungBefehl, time, m_befehl);
	}

	public void befehleToDav(long time) {
		try {
			m_connection.sendData(getResultDataBefehl(time));
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}
	}

	/**
	 * Liefert true, wenn ein Befehl vorliegt und die Rückmeldung einen anderen Anzeigeinhalt zeigt
	 */
	public synchronized boolean befehlUngleichRückmeldung() {
		if (m_befehl == null) return false;
		if (m_rückmeldung == null) return true;
		SystemObject soll = m_befehl.getItem("Eigenschaft").getReferenceValue("AnzeigeInhalt").getSystemObject();
		SystemObject ist = m_rückmeldung.getItem("Eigenschaft").getReferenceValue("AnzeigeInhalt").getSystemObject();
		return soll == null ? ist != null : !soll.equals(ist);
	}

	public synchronized Data getRückmeldung() {
		return m_rückmeldung;
	}

	public void update(ResultData[] resultate) {
		for (ResultData resultat : resultate) {
			synchronized (this) {
				m_rückmeldung = resultat.getData();
			}
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}
}
