package de.aldenor.ste.pve.lib;

import java.util.EventListener;

/**
 * ermöglicht Anwendungen den asynchronen Empfang neuer Daten
 * 
 */
public interface INeueDatenListener extends EventListener
{
	/**
	 * Methode wird aufgerufen, wenn eine neue Zeile empfangen wurde
	 * @param zeile empfangene Zeile
	 */
	public void neueDaten(String zeile);
}
