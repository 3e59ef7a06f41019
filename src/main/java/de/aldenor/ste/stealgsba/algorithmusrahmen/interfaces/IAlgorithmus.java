package de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces;

/**
 * Unbedingt umzusetzende Methode des Algorithmus
 */
public interface IAlgorithmus {
	// Methode, die von Klienten aufgerufen werden kann, um die Berechnung zu starten
	/**
	 * Wird benoetigt (Interface Implementierung) um aus dem Dataupdate des Algorithmusrahmens 
	 * die Funktion des Parameterobjekts zu starten
	 */
	public void starteBerechnung();
}
