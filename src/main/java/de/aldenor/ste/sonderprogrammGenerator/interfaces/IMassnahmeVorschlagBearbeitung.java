package de.aldenor.ste.sonderprogrammGenerator.interfaces;

import de.aldenor.ste.sonderprogrammGenerator.Massnahmenanforderung;

import java.util.List;

/**
 * Bearbeitung der Maßnahmen-Vorschlag-Anforderungen, die der SonderprogrammGenerator zyklisch abfragt.
 */
public interface IMassnahmeVorschlagBearbeitung {

	/**
	 * Bearbeite die vorliegenden Maßnahmen-Vorschlag-Anforderungen
	 *
	 * @return Liste mit Massnahmenanforderungen
	 */
	List<Massnahmenanforderung> bearbeiteMassnahmeVorschlagAnforderungen();
}
