package de.aldenor.ste.schaltenUndUeberwachenSBA;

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
import de.aldenor.ste.schaltenUndUeberwachenSBA.AnzeigeEigenschaftIst.Status;

/**
 * Eine Anzeige eines Anzeigequerschnitts. Hält den Befehl, den der Querschnitt für sie schaltet
 * (atg.anzeigeEigenschaftSoll, asp.aqVorgabe, als Sender oder Quelle angemeldet), und empfängt ihre
 * Rückmeldung (atg.anzeigeEigenschaftIst, asp.aqZustand).
 */
public class Anzeige implements ClientSenderInterface, ClientReceiverInterface {

	private ClientDavConnection m_connection;

	private SystemObject m_objekt;

	private DataDescription m_beschreibungBefehl;

	/** Befehl der Anzeige, null = kein Befehl */
	private Data m_befehl = null;

	private boolean m_aenderungBefehl = false;

	/** Letzte Rückmeldung der Anzeige, null = keine */
	private Data m_rueckmeldung = null;

	private AnzeigeEigenschaftIst m_anzeigeEigenschaftIst = new AnzeigeEigenschaftIst();

	/** Die Anzeige meldete sich nicht schaltbar und ist es wieder */
	private boolean m_gutmeldung = false;

	private boolean m_sollIstFehler = false;

	public Anzeige(ClientDavConnection connection, String pid, boolean anmeldungSollAlsQuelle) {
		m_connection = connection;
		DataModel dataModel = m_connection.getDataModel();
		m_objekt = dataModel.getObject(pid);
		m_beschreibungBefehl = new DataDescription(dataModel.getAttributeGroup("atg.anzeigeEigenschaftSoll"),
				dataModel.getAspect("asp.aqVorgabe"));
		m_connection.subscribeSender(this, m_objekt, m_beschreibungBefehl,
				anmeldungSollAlsQuelle ? SenderRole.source() : SenderRole.sender());
		m_connection.subscribeReceiver(this, m_objekt, new DataDescription(dataModel.getAttributeGroup("atg.anzeigeEigenschaftIst"),
				dataModel.getAspect("asp.aqZustand")), ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	/**
	 * Übernimmt einen neuen Befehl, null löscht ihn
	 */
	public synchronized void updateBefehlAnzeige(Data befehl) {
		m_befehl = befehl;
		m_aenderungBefehl = true;
	}

	/**
	 * Liefert true, wenn seit dem letzten Aufruf ein Befehl übernommen wurde
	 */
	public synchronized boolean aenderungBefehl() {
		boolean aenderung = m_aenderungBefehl;
		m_aenderungBefehl = false;
		return aenderung;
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
	public synchronized boolean befehlUngleichRueckmeldung() {
		if (m_befehl == null) return false;
		if (m_rueckmeldung == null) return true;
		SystemObject soll = m_befehl.getItem("Eigenschaft").getReferenceValue("AnzeigeInhalt").getSystemObject();
		SystemObject ist = m_rueckmeldung.getItem("Eigenschaft").getReferenceValue("AnzeigeInhalt").getSystemObject();
		return soll == null ? ist != null : !soll.equals(ist);
	}

	/**
	 * Schaltbar, wenn der Status der Ist-Eigenschaft OK, Teilstörung oder Türkontakt ist
	 * @param eigenschaftIst : zu prüfende Ist-Eigenschaft, null = die zuletzt empfangene
	 */
	public synchronized boolean isAnzeigeSchaltbar(AnzeigeEigenschaftIst eigenschaftIst) {
		if (eigenschaftIst == null) eigenschaftIst = m_anzeigeEigenschaftIst;
		Status status = eigenschaftIst.getStatus();
		return status.equals(Status.OK) || status.equals(Status.TEILSTOERUNG) || status.equals(Status.TUERKONTAKT);
	}

	/**
	 * Liefert einmal true, nachdem eine Rückmeldung die Anzeige von nicht schaltbar wieder schaltbar meldet
	 */
	public synchronized boolean isGutmeldung() {
		boolean gutmeldung = m_gutmeldung;
		m_gutmeldung = false;
		return gutmeldung;
	}

	public synchronized void setSollIstFehler(boolean sollIstFehler) {
		m_sollIstFehler = sollIstFehler;
	}

	public void update(ResultData[] resultate) {
		for (ResultData resultat : resultate) {
			synchronized (this) {
				boolean schaltbarAlt = m_anzeigeEigenschaftIst.isKeineDaten() || isAnzeigeSchaltbar(null);
				m_rueckmeldung = resultat.getData();
				m_anzeigeEigenschaftIst.setDaten(resultat);
				if (!schaltbarAlt && isAnzeigeSchaltbar(null)) m_gutmeldung = true;
			}
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}
}
