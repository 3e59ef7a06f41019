/*
 * Declares the connection operations the stubbed code calls: connecting and logging in, time and
 * sleeping, the data model and data creation, and subscribing senders and receivers by single
 * object or collection.
 */
package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.archive.ArchiveRequestManager;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ClientApplication;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Collection;

/** Stand-in for a connection to the data distributor (stubs/); ClientDavConnection is the one kind. */
public interface ClientDavInterface {
	void connect();

	void login();

	void disconnect(boolean fehler, String text);

	DataModel getDataModel();

	long getTime();

	void sleep(long millis);

	void sleepUntil(long zeit);

	ClientApplication getLocalApplicationObject();

	SystemObject getLocalDav();

	ArchiveRequestManager getArchive();

	Data createData(AttributeGroup atg);

	void subscribeReceiver(ClientReceiverInterface empfaenger, SystemObject objekt, DataDescription dd, ReceiveOptions optionen,
			ReceiverRole rolle);

	void subscribeReceiver(ClientReceiverInterface empfaenger, Collection<? extends SystemObject> objekte, DataDescription dd,
			ReceiveOptions optionen, ReceiverRole rolle);

	void unsubscribeReceiver(ClientReceiverInterface empfaenger, SystemObject objekt, DataDescription dd);

	void unsubscribeReceiver(ClientReceiverInterface empfaenger, Collection<? extends SystemObject> objekte, DataDescription dd);

	void subscribeSender(ClientSenderInterface sender, SystemObject objekt, DataDescription dd, SenderRole rolle)
			throws OneSubscriptionPerSendData;

	void subscribeSender(ClientSenderInterface sender, Collection<? extends SystemObject> objekte, DataDescription dd, SenderRole rolle)
			throws OneSubscriptionPerSendData;

	void unsubscribeSender(ClientSenderInterface sender, SystemObject objekt, DataDescription dd);

	void unsubscribeSender(ClientSenderInterface sender, Collection<? extends SystemObject> objekte, DataDescription dd);

	void sendData(ResultData daten) throws DataNotSubscribedException, SendSubscriptionNotConfirmed;

	ResultData getData(SystemObject objekt, DataDescription dd, long warteZeit);
}
