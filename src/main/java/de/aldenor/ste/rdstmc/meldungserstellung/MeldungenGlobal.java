package de.aldenor.ste.rdstmc.meldungserstellung;

import de.aldenor.dav.daf.main.config.ConfigurationArea;

/**
 * Die globalen Einstellungen der Meldungserstellung, wie sie beim Start übergeben werden.
 */
public interface MeldungenGlobal {
	/** @return Konfigurationsbereich, in dem neue Meldungsobjekte angelegt werden */
	ConfigurationArea getKonfigurationsbereich();

	LocationMethode getLocationMethode();

	PublikationInitial getPublikationInitial();

	/** @return Kennung der Organisation, die die Meldungen erzeugt */
	String getIdOrganisation();

	/** @return Kennung, die den Meldungsnummern vorangestellt wird */
	String getIdNummer();

	/** @return Sekunden nach der letzten Aktualisierung, nach denen eine Meldung abläuft */
	int getAblaufOffset();
}
