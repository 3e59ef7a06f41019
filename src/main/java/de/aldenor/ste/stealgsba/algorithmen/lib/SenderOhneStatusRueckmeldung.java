package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.losb.exceptions.SenderException;
import de.aldenor.sys.funclib.losb.kernsoftware.ConnectionManager;
import de.aldenor.sys.funclib.losb.util.Util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one fixed Data value each time the data distributor grants send control; a sender of
 * sendWait or sourceWait only until the value has gone out once. Send failures in dataRequest are
 * only logged and never reported back to the caller.
 */
public class SenderOhneStatusRueckmeldung implements ClientSenderInterface {

	private Data data;

	private SystemObject receiver;

	private ClientDavInterface dav;

	private DataDescription dataDescription;

	/**
	 * Set for a sender of sendWait or sourceWait, which gives its subscription back once the data
	 * has gone out.
	 */
	private boolean einmalig;

	private static final Debug debug = Debug.getLogger();

	/**
	 * The sender that last subscribed, per connection, object and data description, so that the
	 * next send for the same data can take its subscription over.
	 */
	private static final Map<List<Object>, SenderOhneStatusRueckmeldung> angemeldet = Collections
			.synchronizedMap(new HashMap<List<Object>, SenderOhneStatusRueckmeldung>());

	/**
	 * Subscribes in the sender role. The data go out from dataRequest, not from this call, and the
	 * subscription is released once they have gone out.
	 */
	public static void sendWait(ClientDavInterface connection, SystemObject object, DataDescription dataDescription, Data data, long timeout)
	throws SenderException {
		send(connection, object, dataDescription, data, false, timeout);
	}

	/**
	 * Subscribes in the source role and returns the sender, which holds the data for every later
	 * grant.
	 */
	public static SenderOhneStatusRueckmeldung source(final ClientDavInterface connection, final SystemObject object,
			final DataDescription dataDescription, final Data data) throws SenderException {
		return new SenderOhneStatusRueckmeldung(connection, object, dataDescription, data, true);
	}

	/**
	 * Same as sendWait, but subscribes in the source role.
	 */
	public static void sourceWait(ClientDavInterface connection, SystemObject object, DataDescription dataDescription, Data data, long timeout)
	throws SenderException {
		send(connection, object, dataDescription, data, true, timeout);
	}

	private SenderOhneStatusRueckmeldung() {

	}

	public SenderOhneStatusRueckmeldung(ClientDavInterface connection, SystemObject object, DataDescription dataDescription, Data data, boolean source)
	throws SenderException {
		this();
		this.init(connection, object, dataDescription, data, source);
	}

	private void init(ClientDavInterface connection, SystemObject object, DataDescription dataDescription, Data data, boolean source)
	throws SenderException {
		dav = connection;
		this.data = data;
		this.receiver = object;
		this.dataDescription = dataDescription;
		SenderRole role;
		if (source) {
			role = SenderRole.source();
		} else {
			role = SenderRole.sender();
		}
		// A second subscription for the same data identification logs a warning and takes over the
		// subscription of the sender of this class that holds it, so the new data go out. A refusal
		// that remains and any other runtime error become a SenderException.
		List<Object> schluessel = Arrays.<Object> asList(connection, object, dataDescription);
		try {
			ConnectionManager.subscribeSender(connection, this, object, dataDescription, role);
		} catch (OneSubscriptionPerSendData e) {
			String msg = object.getNameOrPidOrId() + ":" + dataDescription;
			debug.warning("Es existiert bereits eine Sendeanmeldung für diese Datenidentifikation: " + msg);
			SenderOhneStatusRueckmeldung alt = angemeldet.get(schluessel);
			try {
				if (alt != null) {
					ConnectionManager.unsubscribeSender(connection, alt, object, dataDescription);
				}
				ConnectionManager.subscribeSender(connection, this, object, dataDescription, role);
			} catch (RuntimeException f) {
				throw new SenderException("Fehler bei der Sendeanmeldung: " + Util.getStackTrace(f), 1);
			}
		} catch (RuntimeException e) {
			throw new SenderException("Fehler bei der Sendeanmeldung: " + Util.getStackTrace(e), 1);
		}
		angemeldet.put(schluessel, this);
	}

	/**
	 * Subscription errors are logged here and passed on to callers of sendWait and sourceWait.
	 */
	private static void send(final ClientDavInterface connection, final SystemObject object, final DataDescription dataDescription, final Data data,
			final boolean source, final long timeout) throws SenderException {
		SenderOhneStatusRueckmeldung sender = new SenderOhneStatusRueckmeldung();
		// Set before subscribing, since dataRequest may come at once.
		sender.einmalig = true;
		try {
			sender.init(connection, object, dataDescription, data, source);
		} catch (SenderException e) {
			debug.error(e.getMessage());
			throw e;
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
		try {
			switch (state) {
			case ClientSenderInterface.START_SENDING: // Senden möglich
	
				// The time stamp is taken when send control is granted, not when the sender was
				// created.
				ResultData result = new ResultData(receiver, this.dataDescription, System.currentTimeMillis(), data);

				try {
					dav.sendData(result);
					if (einmalig) {
						ConnectionManager.unsubscribeSender(dav, this, receiver, this.dataDescription);
					}
				} catch (SendSubscriptionNotConfirmed e) {
					String msg = "Keine positive Sendesteuerung erhalten. " + e.getMessage();
					debug.error(msg);
				} catch (RuntimeException e) {
					String msg = "Fehler beim Senden: " + Util.getStackTrace(e);
					debug.error(msg);
				}
				break;
	
			// Nothing is sent; a later state 0 sends the same data.
			case ClientSenderInterface.STOP_SENDING: // Senden angehalten
				break;
	
			// Every other state is treated as a refusal and only logged.
			default:
				String msg = "Keine positive Sendesteuerung erhalten. " + object.getNameOrPidOrId() + ":" + dataDescription + ", Sendsteuerung: "
						+ state;
				debug.error(msg);
				break;
			}
		} catch (Throwable t) {
			throw t;
		}

	}

	/**
	 * Sendesteuerung wird immer unterstützt.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return true;
	}

}
