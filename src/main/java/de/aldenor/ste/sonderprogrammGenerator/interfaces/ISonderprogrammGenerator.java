package de.aldenor.ste.sonderprogrammGenerator.interfaces;

import de.aldenor.dav.daf.main.ClientDavInterface;

/**
 * Applikation, die Maßnahmen-Vorschlag-Anforderungen zu Sonderprogrammen bearbeitet.
 */
public interface ISonderprogrammGenerator {

	/**
	 * @return Verbindung zum Datenverteiler
	 */
	ClientDavInterface getConnection();
}
