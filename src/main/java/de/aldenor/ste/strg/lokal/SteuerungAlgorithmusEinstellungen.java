package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.List;

/**
 * Interface für Einstellungen der verschiedenen Steuerungsalgorithmen
 *
 */
public interface SteuerungAlgorithmusEinstellungen 
{
	
	/**
	 * Einstellung, ob Algorithmus Berechnungen durchführen
	 * 
	 * @param aktiv
	 */
	public void updateAktiv(boolean aktiv);

	/**
	 * alle Ursachen Einheiten Einstellen
	 * 
	 * @param neueAuswahl
	 */
	public void updateUrsachenEinheiten(List<SystemObject> neueAuswahl);
		
}
