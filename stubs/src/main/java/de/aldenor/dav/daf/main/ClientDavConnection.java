/*
 * Connects lazily: the first call that needs the world loads it from the parameters' address,
 * creates the delivery thread and looks up the local application by user name. After that,
 * subscriptions, sending and current data all pass to that world with this connection as the
 * party.
 */
package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.archive.ArchiveRequestManager;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ClientApplication;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.welt.Welt;
import de.aldenor.dav.daf.main.welt.Zusteller;

import java.util.Collection;

/**
 * Stand-in for a connection to the data distributor (stubs/, not the product): it connects to the
 * world of this process (see Welt), named by the address of its parameters. Data sets are handed
 * to this connection's receivers on its own thread, in the order they were sent.
 */
public class ClientDavConnection implements ClientDavInterface {
	private final ClientDavParameters m_parameter;
	private Welt m_welt;
	private Zusteller m_zusteller;
	private ClientApplication m_applikation;

	public ClientDavConnection() {
		this(new ClientDavParameters());
	}

	public ClientDavConnection(ClientDavParameters parameter) {
		m_parameter = parameter;
	}

	private Welt welt() {
		if (m_welt == null) {
			connect();
		}
		return m_welt;
	}

	public synchronized void connect() {
		if (m_welt == null) {
			m_welt = Welt.von(m_parameter.getDavCommunicationAddress());
			m_zusteller = new Zusteller("Datenverteiler " + m_parameter.getUserName(), false);
			m_applikation = m_welt.applikation(m_parameter.getUserName());
		}
	}

	public void login() {
		connect();
	}

	public synchronized void disconnect(boolean fehler, String text) {
		if (m_zusteller != null) {
			m_zusteller.interrupt();
		}
	}

	/** Hands a delivery to this connection's thread. */
	public void zustellen(Runnable auftrag) {
		welt();
		m_zusteller.zustellen(auftrag);
	}

	public DataModel getDataModel() {
		return welt().getDataModel();
	}

	public long getTime() {
		return System.currentTimeMillis();
	}

	public void sleep(long millis) {
		try {
			Thread.sleep(Math.max(0, millis));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void sleepUntil(long zeit) {
		sleep(zeit - getTime());
	}

	public ClientApplication getLocalApplicationObject() {
		welt();
		return m_applikation;
	}

	public long getLocalApplicationObjectId() {
		return getLocalApplicationObject().getId();
	}

	public SystemObject getLocalDav() {
		return welt().objekt("dav.welt");
	}

	public ArchiveRequestManager getArchive() {
		return new ArchiveRequestManager(welt());
	}

	public Data createData(AttributeGroup atg) {
		return welt().neueDaten(atg);
	}

	public void subscribeReceiver(ClientReceiverInterface empfaenger, SystemObject objekt, DataDescription dd, ReceiveOptions optionen,
			ReceiverRole rolle) {
		welt().anmeldenEmpfaenger(this, empfaenger, objekt, dd, rolle.isDrain(), optionen.withDelta());
	}

	public void subscribeReceiver(ClientReceiverInterface empfaenger, Collection<? extends SystemObject> objekte, DataDescription dd,
			ReceiveOptions optionen, ReceiverRole rolle) {
		for (SystemObject objekt : objekte) {
			subscribeReceiver(empfaenger, objekt, dd, optionen, rolle);
		}
	}

	public void unsubscribeReceiver(ClientReceiverInterface empfaenger, SystemObject objekt, DataDescription dd) {
		welt().abmeldenEmpfaenger(this, empfaenger, objekt, dd);
	}

	public void unsubscribeReceiver(ClientReceiverInterface empfaenger, Collection<? extends SystemObject> objekte, DataDescription dd) {
		for (SystemObject objekt : objekte) {
			unsubscribeReceiver(empfaenger, objekt, dd);
		}
	}

	public void subscribeSender(ClientSenderInterface sender, SystemObject objekt, DataDescription dd, SenderRole rolle) {
		welt().anmeldenSender(this, sender, objekt, dd, rolle.isSource());
	}

	public void subscribeSender(ClientSenderInterface sender, Collection<? extends SystemObject> objekte, DataDescription dd,
			SenderRole rolle) {
		for (SystemObject objekt : objekte) {
			subscribeSender(sender, objekt, dd, rolle);
		}
	}

	/** Registers a source and sends its first data set. */
	public void subscribeSource(ClientSenderInterface sender, ResultData erste) {
		subscribeSender(sender, erste.getObject(), erste.getDataDescription(), SenderRole.source());
		sendData(erste);
	}

	public void unsubscribeSender(ClientSenderInterface sender, SystemObject objekt, DataDescription dd) {
		welt().abmeldenSender(this, sender, objekt, dd);
	}

	public void unsubscribeSender(ClientSenderInterface sender, Collection<? extends SystemObject> objekte, DataDescription dd) {
		for (SystemObject objekt : objekte) {
			unsubscribeSender(sender, objekt, dd);
		}
	}

	public void sendData(ResultData daten) {
		welt().senden(this, daten);
	}

	public ResultData getData(SystemObject objekt, DataDescription dd, long warteZeit) {
		return welt().aktuelleDaten(objekt, dd, warteZeit);
	}
}
