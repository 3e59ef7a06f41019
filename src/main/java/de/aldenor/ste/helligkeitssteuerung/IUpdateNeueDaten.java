package de.aldenor.ste.helligkeitssteuerung;

/**
 * Schnittstelle für Objekte, die von Parametersätzen über neue Daten informiert werden wollen.
 */
public interface IUpdateNeueDaten {

	/**
	 * Diese Methode wird vom Parameterobjekt benachrichtigt, wenn neue Daten vorliegen
	 */
	public void neueDatenErhalten();
}
