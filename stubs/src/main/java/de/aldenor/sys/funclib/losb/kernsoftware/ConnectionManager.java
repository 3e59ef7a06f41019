package de.aldenor.sys.funclib.losb.kernsoftware;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.SystemObject;

/** Stand-in (stubs/): registers senders at a connection. */
public final class ConnectionManager {
	public static void subscribeSender(ClientDavInterface verbindung, ClientSenderInterface sender, SystemObject objekt, DataDescription dd,
			SenderRole rolle) throws OneSubscriptionPerSendData {
		verbindung.subscribeSender(sender, objekt, dd, rolle);
	}

	public static void unsubscribeSender(ClientDavInterface verbindung, ClientSenderInterface sender, SystemObject objekt, DataDescription dd) {
		verbindung.unsubscribeSender(sender, objekt, dd);
	}
}
