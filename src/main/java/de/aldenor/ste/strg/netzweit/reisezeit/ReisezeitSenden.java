package de.aldenor.ste.strg.netzweit.reisezeit;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.pve.konfiguration.GangLinie;

import java.util.Date;

/**
 * Sends the travel time forecast of one route piece as source under a fixed attribute group and
 * aspect. It registers when constructed and unregisters in dispose.
 */
public class ReisezeitSenden implements ClientSenderInterface {

	private boolean _debugAnmelde = true;

	private ClientDavConnection m_connection;

	private String m_atg = "atg.nbaRoutenStückReisezeitPrognose";

	private String m_asp = "asp.nbaPrognose";

	private String m_pidRzp;

	// Reisezeitprognose für eines Routenstück
	private GangLinie m_reisezeitprognose = null;

	/**
	 * Registers as source right away, so the connection must already be non-null here.
	 */
	public ReisezeitSenden(ClientDavConnection connection, final String pidRzp) {

		m_connection = connection;
		m_pidRzp = pidRzp;

		// Es wird Reisezeitprognose gesendet
		anmeldeSendeDaV(m_pidRzp, m_atg, m_asp, SenderRole.source());
	}

	/**
	 * Anmeldung zum Senden von Daten für ein Objekt
	 *
	 * @param pid     Identifikation des Objektes
	 * @param atgName Name der Attributgruppe
	 * @param aspName Name des Asoektes
	 * @param role    Rolle der Sendeanmeldung
	 * @return Datenbeschreibung
	 */
	public DataDescription anmeldeSendeDaV(String pid, String atgName, String aspName, SenderRole role) {

		String text = "Anmelden am DaV (Senden): " + pid + " " + atgName + "  " + aspName + " " + role.toString();

		ClientDavInterface da = m_connection;
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgName);
		Aspect asp = m_connection.getDataModel().getAspect(aspName);
		DataDescription dataDescription = new DataDescription(atg, asp);

		SystemObject obj = da.getDataModel().getObject(pid);

		try {
			// A second registration for the same object and data description ends the whole
			// process with status 1.
			da.subscribeSender(this, obj, dataDescription, role);

		} catch (OneSubscriptionPerSendData error) {
			error.printStackTrace();
			System.exit(1);

		}

		return dataDescription;
	}

	/**
	 * Abmeldung von der Datenanmeldung
	 *
	 * @param pid     Identifikation des Objektes
	 * @param atgName Name der Attributgruppe
	 * @param aspName Name des Aspektes
	 */
	public void abmeldeSendeDaV(String pid, String atgName, String aspName) {
		String text = "Abmelden am DaV (Senden): " + pid + " " + atgName + "  " + aspName;

		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgName);
		Aspect asp = m_connection.getDataModel().getAspect(aspName);
		DataDescription dataDescription = new DataDescription(atg, asp);

		SystemObject obj = m_connection.getDataModel().getObject(pid);

		m_connection.unsubscribeSender(this, obj, dataDescription);
	}

	/**
	 * Verschickt die Reisezeitder Messintervalle, die übergeben wurden
	 *
	 * @param nbaRoutenStückStauAnfang Reisezeiten mit Stau
	 * @param nbaRoutenStückSauWurzel  Reisezeit ohne Stau
	 * @param laenge                   Routenstücklänge
	 */
	public synchronized void sendeReisezeitPrognose(final GangLinie nbaRoutenStückStauAnfang,
			final GangLinie nbaRoutenStückSauWurzel,
			final long laenge) {
		// Without a connection or a first curve, nothing is built or sent.
		if (m_connection == null) {
			return;
		}
		if (nbaRoutenStückStauAnfang == null)
			return;
		final SystemObject obj = m_connection.getDataModel().getObject(m_pidRzp);

		final Data reisezeitprognosedatum = erstelleReisezeitprognose(nbaRoutenStückStauAnfang,
				nbaRoutenStückSauWurzel, laenge);
		if (reisezeitprognosedatum != null) {

			final AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(m_atg);
			final Aspect asp = m_connection.getDataModel().getAspect(m_asp);
			final DataDescription dataDescription = new DataDescription(atg, asp);

			// The result carries the current wall-clock time, not the time points of the forecast
			// entries.
			final ResultData result = new ResultData(obj, dataDescription, (new Date()).getTime(),
					reisezeitprognosedatum);

			try {

				m_connection.sendData(result);

			} catch (final DataNotSubscribedException ex) {
				// es gibt keine Source Anmeldung => wir melden uns an und senden erneut
				anmeldeSendeDaV(m_pidRzp, m_atg, m_asp, SenderRole.source());
				// The retry sends the same result once more. If it fails again, only the stack
				// trace is printed and this datum is lost.
				try {
					m_connection.sendData(result);

				} catch (final DataNotSubscribedException e) {
					e.printStackTrace();
				} catch (final SendSubscriptionNotConfirmed e) {
					e.printStackTrace();
				}

			} catch (final SendSubscriptionNotConfirmed ex) {
				// Without a confirmed send control the datum is dropped and not retried.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Erzeugt Reisezeitprognosedatum
	 *
	 * @param nbaRoutenStückStauAnfang Reisezeiten für das Attribut "Reisezeit"
	 * @param nbaRoutenStückSauWurzel  Reisezeiten für das Attribut "ReisezeitAlg2"
	 * @param laenge                   Routenstücklänge
	 * @return Reisezeitprognosedatum
	 */
	private Data erstelleReisezeitprognose(final GangLinie nbaRoutenStückStauAnfang,
			final GangLinie nbaRoutenStückSauWurzel,
			final long laenge) {
		final AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(m_atg);
		final Data reisezeitprognosedatum = m_connection.createData(atg);

		String zuBearbeitendeVorhersageSpezifikation;
		// The length is written as text, so 1500 becomes "1500".
		zuBearbeitendeVorhersageSpezifikation = "" + laenge;
		reisezeitprognosedatum.getTextValue("RoutenStückLänge").setText(zuBearbeitendeVorhersageSpezifikation);
		final Data.Array reisezeitprognoseArray = reisezeitprognosedatum.getArray("ReisezeitPrognose");
		// The array length comes from the first curve only. The second curve is read with the same
		// index, so it needs at least as many entries.
		reisezeitprognoseArray.setLength((int) nbaRoutenStückStauAnfang.getAnzahl());
		for (int i = 0; i < nbaRoutenStückStauAnfang.getAnzahl(); i++) {
			if (nbaRoutenStückStauAnfang.get(i) != null) {
				reisezeitprognoseArray.getItem(i).getTextValue("Zeitpunkt")
						.setText(nbaRoutenStückStauAnfang.get(i).getZeitpunktAlsText());
			}

			// Defaultwert von 24 Stunden, wenn nicht gültig gesetzt
			if (nbaRoutenStückStauAnfang.get(i) != null && nbaRoutenStückStauAnfang.get(i).getWert() > 24 * 60 * 60) {
				// Values above 86400 s (24*60*60) are capped for both attributes, and the second
				// curve's own value is ignored. For example, 90000 becomes "86400 Sekunden".
				reisezeitprognoseArray.getItem(i).getTextValue("Reisezeit")
						.setText(24 * 60 * 60 + " Sekunden");
				reisezeitprognoseArray.getItem(i).getTextValue("ReisezeitAlg2")
						.setText(24 * 60 * 60 + " Sekunden");
			}

			// Wert wird gesetzt
			else {
				// Wert wird gesetzt
				if (nbaRoutenStückStauAnfang.get(i) != null) {
					reisezeitprognoseArray.getItem(i).getTextValue("Reisezeit")
							.setText(nbaRoutenStückStauAnfang.get(i).getWert() + " Sekunden");
				} else {
					reisezeitprognoseArray.getItem(i).getTextValue("Reisezeit")
							.setText(24 * 60 * 60 + " Sekunden");
				}

				// Wert wird gesetzt
				if (nbaRoutenStückSauWurzel.get(i) != null) {
					// A missing entry in the second curve is replaced by 86400 seconds.
					reisezeitprognoseArray.getItem(i).getTextValue("ReisezeitAlg2")
							.setText(nbaRoutenStückSauWurzel.get(i).getWert() + " Sekunden");
				} else {
					reisezeitprognoseArray.getItem(i).getTextValue("ReisezeitAlg2")
							.setText(24 * 60 * 60 + " Sekunden");
				}
			}
		}
		return reisezeitprognosedatum;
	}

	@Override
	public void dataRequest(SystemObject data, DataDescription dataDescription, byte state) {
	}

	@Override
	public boolean isRequestSupported(SystemObject data, DataDescription dataDescription) {
		// Returning false means this sender does not ask for send control, so dataRequest stays
		// empty.
		return false;
	}

	public void dispose() {
		abmeldeSendeDaV(m_pidRzp, m_atg, m_asp);
	}
}
