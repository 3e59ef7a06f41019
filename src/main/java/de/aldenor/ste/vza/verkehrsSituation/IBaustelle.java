package de.aldenor.ste.vza.verkehrsSituation;

import java.util.List;

/**
 * Implemented by listeners registered through Baustelle.addListener, such as
 * BaustellenMeldungVerkehrsstaerke.
 */
public interface IBaustelle {
	/**
	 * Gibt die Anzahl der gesperrten Fahrstreifen an.
	 * 
	 * @param anzahl
	 *            Anzahl der Fahrstreifen
	 */
	void updateBaustelleAnzahlGesperrteFahrstreifen(final int anzahl);

	/**
	 * Gibt eine Liste der gesperrten Fahrstreifen.
	 * 
	 * @param liste
	 *            Liste der Fahrstreifen
	 */
	void updateBaustelleListeGesperrteFahrstreifen(final List<String> liste);

}
