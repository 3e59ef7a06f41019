package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib;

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
 * Stark vereinfachte Variante von Sender ohne StatusRückmeldungen
 */
public class SenderOhneStatusRueckmeldung implements ClientSenderInterface {
	private Data data;
	private SystemObject receiver;
	private ClientDavInterface dav;
	private DataDescription dataDescription;
	private static final Debug debug = Debug.getLogger();
	private SenderRole rolle;
	/**
	 * Set for a sender of sendWait or sourceWait, which is unsubscribed after the first send
	 * control, a source included.
	 */
	private boolean einmalig;
	/**
	 * The sender that last subscribed, per connection, object and data description, so that the
	 * next send for the same data can take its subscription over.
	 */
	private static final Map<List<Object>, SenderOhneStatusRueckmeldung> angemeldet = Collections
			.synchronizedMap(new HashMap<List<Object>, SenderOhneStatusRueckmeldung>());

	/**
	 * Ein Statisches <code>Data</code>-Objekt Wird gesendet. Alle notwendigen
	 * Schnittstellen werden vom <code>Sender</code> - Objekt verwaltet.
	 * 
	 * @param dav
	 *            Verbindung zum Datenverteiler
	 * @param receiver
	 *            Objekt das beliefert werden soll
	 * @param dataDescription
	 *            Datenbeschreibung (Mit Konfigurationsbereich und Simulation)
	 * @param data
	 *            Eigentliche Daten
	 * @param warteZeit
	 *            Wird derzeit nicht ausgewertet.
	 * @exception SenderException
	 *                Manche Fehler (z Bsp. Verbindungsfehler mit dem
	 *                Datenverteiler) werden als <code>RuntimeException</code>
	 *                Exceptions geworfen.
	 */
	public static void sendWait(ClientDavInterface dav, SystemObject receiver,
			DataDescription dataDescription, Data data, long warteZeit)
			throws SenderException {
		// Registers in the sender role. The first dataRequest removes the subscription again, so
		// the data goes out at most once.
		send(dav, receiver, dataDescription, data, false, warteZeit);
	}

	/**
	 * Ein Statisches <code>Data</code>-Objekt Wird gesendet. Alle notwendigen
	 * Schnittstellen werden vom <code>Sender</code> - Objekt verwaltet.
	 * 
	 * @param dav
	 *            Verbindung zum Datenverteiler
	 * @param receiver
	 *            Objekt das beliefert werden soll
	 * @param dataDescription
	 *            Datenbeschreibung (Mit Konfigurationsbereich und Simulation)
	 * @param data
	 *            Eigentliche Daten
	 * @exception SenderException
	 *                Manche Fehler (z. Bsp. Verbindungsfehler mit dem
	 *                Datenverteiler) werden als <code>RuntimeException</code>
	 *                Exceptions geworfen.
	 */
	public static SenderOhneStatusRueckmeldung source(ClientDavInterface dav,
			SystemObject receiver, DataDescription dataDescription, Data data)
			throws SenderException {
		// Registers as source. The subscription stays until datenAbmelden is called or the next
		// source or sourceWait of this connection for the same data takes it over, and the stored
		// data is sent again on every send control 0.
		return new SenderOhneStatusRueckmeldung(dav, receiver, dataDescription, data, true);
	}
	

	/**
	 * Ein Statisches <code>Data</code>-Objekt Wird gesendet. Alle notwendigen
	 * Schnittstellen werden vom <code>Sender</code> - Objekt verwaltet.
	 * 
	 * @param dav
	 *            Verbindung zum Datenverteiler
	 * @param receiver
	 *            Objekt das beliefert werden soll
	 * @param dataDescription
	 *            Datenbeschreibung (Mit Konfigurationsbereich und Simulation)
	 * @param data
	 *            Eigentliche Daten
	 * @param warteZeit
	 *            Wird derzeit nicht ausgewertet.
	 * @exception SenderException
	 *                Manche Fehler (z. Bsp. Verbindungsfehler mit dem
	 *                Datenverteiler) werden als <code>RuntimeException</code>
	 *                Exceptions geworfen.
	 */
	public static void sourceWait(ClientDavInterface dav,
			SystemObject receiver, DataDescription dataDescription, Data data,
			long warteZeit) throws SenderException {
		send(dav, receiver, dataDescription, data, true, warteZeit);
	}
	
	private SenderOhneStatusRueckmeldung() {

	}

	/**
	 * Ein Statisches <code>Data</code>-Objekt Wird gesendet. Alle notwendigen
	 * Schnittstellen werden vom <code>Sender</code> - Objekt verwaltet.
	 * 
	 * @param dav
	 *            Verbindung zum Datenverteiler
	 * @param receiver
	 *            Objekt das beliefert werden soll
	 * @param dataDescription
	 *            Datenbeschreibung (Mit Konfigurationsbereich und Simulation)
	 * @param data
	 *            Eigentliche Daten
	 * @param istQuelle
	 *            true: Anmeldung als Quelle, false: Anmeldung als Sender
	 * @exception SenderException
	 *                Manche Fehler (z. Bsp. Verbindungsfehler mit dem
	 *                Datenverteiler) werden als <code>RuntimeException</code>
	 *                Exceptions geworfen.
	 */
	public SenderOhneStatusRueckmeldung(ClientDavInterface dav,
			SystemObject receiver, DataDescription dataDescription, Data data, boolean istQuelle)
			throws SenderException {
		this();
		init(dav, receiver, dataDescription, data, istQuelle);
	}

	/**
	 * Only stores the data and subscribes. Nothing is sent here, because sending happens in
	 * dataRequest.
	 */
	private void init(ClientDavInterface dav, SystemObject receiver,
			DataDescription dataDescription, Data data, boolean istQuelle) throws SenderException {

		this.dav = dav;
		this.data = data;
		this.receiver = receiver;
		this.dataDescription = dataDescription;
		SenderRole rolle;
		if(istQuelle)	rolle = SenderRole.source();
		else {
			rolle = SenderRole.sender();	
		}
		this.rolle = rolle;

		
		// A duplicate subscription logs a warning and takes over the subscription of the sender of
		// this class that holds it, so the new data go out. A refusal that remains and other
		// runtime errors become a SenderException with code 1.
		List<Object> schluessel = Arrays.<Object> asList(dav, receiver, dataDescription);
		try {
			ConnectionManager.subscribeSender(dav, this, receiver,
					dataDescription, rolle);
		} catch (OneSubscriptionPerSendData e) {
			String muster = receiver.getNameOrPidOrId() + ":" + dataDescription;
			debug
					.warning("Es existiert bereits eine Sendeanmeldung für diese Datenidentifikation: "
							+ muster);
			SenderOhneStatusRueckmeldung alt = angemeldet.get(schluessel);
			try {
				if(alt != null) ConnectionManager.unsubscribeSender(dav, alt, receiver, dataDescription);
				ConnectionManager.subscribeSender(dav, this, receiver,
						dataDescription, rolle);
			} catch (RuntimeException f) {
				throw new SenderException("Fehler bei der Sendeanmeldung: "
						+ Util.getStackTrace(f), 1);
			}
		} catch (RuntimeException e) {
			throw new SenderException("Fehler bei der Sendeanmeldung: "
					+ Util.getStackTrace(e), 1);
		}
		angemeldet.put(schluessel, this);
	}

	/**
	 * Errors from init are logged and passed on to callers of sendWait and sourceWait as the
	 * declared SenderException. warteZeit is not evaluated.
	 */
	private static void send(ClientDavInterface dav, SystemObject receiver,
			DataDescription dataDescription, Data data, boolean istQuelle, long warteZeit)
			throws SenderException {
		SenderOhneStatusRueckmeldung sender = new SenderOhneStatusRueckmeldung();
		// Set before subscribing, since dataRequest may come at once.
		sender.einmalig = true;
		try {
			sender.init(dav, receiver, dataDescription, data, istQuelle);
		} catch (SenderException e) {
			debug.error(e.getMessage());
			throw e;
		}
	}

	/*
	 * Sendesteuerung 0: Daten senden, 1: nichts tun, sonst Fehlermeldung.
	 * Ein Sender (keine Quelle) und eine Quelle von sourceWait werden anschließend wieder abgemeldet.
	 */
	public void dataRequest(SystemObject object,
			DataDescription description, byte sendsteuerung) {
		String muster;
		try {
			switch (sendsteuerung) {
			case ClientSenderInterface.START_SENDING:
				// The timestamp is the moment of the send control, not the moment the data was
				// handed to this object.
				ResultData resultData = new ResultData(receiver,
						dataDescription, System.currentTimeMillis(), data);
				try {
					dav.sendData(resultData);
				} catch (SendSubscriptionNotConfirmed e) {
					muster = "Keine positive Sendesteuerung erhalten. "
						+ e.getMessage();
					debug.error(muster);
				} catch (RuntimeException e) {
					muster ="Fehler beim Senden: " + Util.getStackTrace(e) ;
					debug.error(muster);
				}
				break;
			case ClientSenderInterface.STOP_SENDING:
				break;
			default:
				muster = "Keine positive Sendesteuerung erhalten. "
						+ object.getNameOrPidOrId() + ":" + description
						+ ", Sendsteuerung: " + sendsteuerung;
				debug.error(muster);
				break;
			}
		} finally {
			// Placed in finally so a sender is unsubscribed for every send control value,
			// including 1 and errors. A source stays subscribed, unless it came from sourceWait.
			if(einmalig || rolle.equals(SenderRole.sender())) ConnectionManager.unsubscribeSender(dav, this, object, description);
		}
	}

	/**
	 * Returning true means the data distributor reports send control through dataRequest, which is
	 * the only place data is sent.
	 */
	public boolean isRequestSupported(SystemObject object,
			DataDescription dataDescription) {
		return true;
	}


	/**
	 * Hebt eine angemeldete Datenidentifikation auf
	 * @param cdi Referenz auf die Verbindung
	 * @param csi Sendinterface
	 * @param so Systemobjekt auf das die Daten anemldet wurden
	 * @param dd Datumsbeschreibung
	 */
	public static void datenAbmelden(ClientDavInterface cdi,
			ClientSenderInterface csi, SystemObject so, DataDescription dd)
	{
		// Needs the same object and description used for the subscription. This is the only way to
		// end a source subscription of source, since dataRequest removes only one of sourceWait.
		ConnectionManager.unsubscribeSender(cdi, csi, so, dd);
	}
}
