package de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces;

/**
 * Enthält die notwendigen Schnittstellenmethoden um nötige Updates in der EinzelMassnahme-Klasse
 * generisch zu realisieren.
 */
public interface IUpdateNeuedaten {

	/**
	 * Wird aufgerufen, wenn neue Daten vorliegen.
	 */
	public void neueDatenErhalten();
}
