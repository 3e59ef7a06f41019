package de.aldenor.ste.stealgsba.algorithmen.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;

/**
 * Istzustand einer Anzeige (atg.anzeigeEigenschaftIst, asp.aqZustand): der zuletzt gemeldete
 * Verkehrszeicheninhalt aus "Eigenschaft".
 */
public class AnzeigeEigenschaftIst implements ClientReceiverInterface {

	public enum Status {
		UNDEFINIERT, OK, GESTOERT, TEILSTOERUNG, STROMAUSFALL, KOMMUNIKATIONSAUSFALL, TUERKONTAKT
	};

	private WVZInhalt m_anzeigeInhalt = new WVZInhalt();

	/**
	 * Meldet den Empfang des Istzustands der Anzeige an.
	 *
	 * @param connection
	 *            Verbindung zum Datenverteiler
	 * @param anzeige
	 *            Anzeige
	 */
	public AnzeigeEigenschaftIst(final ClientDavConnection connection, final SystemObject anzeige) {
		final DataDescription dd = new DataDescription(connection.getDataModel().getAttributeGroup("atg.anzeigeEigenschaftIst"),
				connection.getDataModel().getAspect("asp.aqZustand"));
		connection.subscribeReceiver(this, anzeige, dd, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	public void update(final ResultData[] resultate) {
		for (final ResultData resultat : resultate) {
			// Ohne Daten zeigt die Anzeige keinen bekannten Inhalt.
			final WVZInhalt inhalt = new WVZInhalt();
			if (resultat.hasData()) {
				inhalt.auswerteAttributgruppe(resultat.getData().getItem("Eigenschaft"));
			}
			synchronized (this) {
				m_anzeigeInhalt = inhalt;
			}
		}
	}

	/**
	 * @return der zuletzt gemeldete Verkehrszeicheninhalt
	 */
	public synchronized WVZInhalt getAnzeigeInhalt() {
		return m_anzeigeInhalt;
	}
}
