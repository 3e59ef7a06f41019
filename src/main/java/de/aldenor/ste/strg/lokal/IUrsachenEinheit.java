package de.aldenor.ste.strg.lokal;

/**
 * SDS-Behandlung ändert sich, wenn Steuerung sich statusmäßig verändert
 */
public interface IUrsachenEinheit {

	/**
	 * Setzt den Zustand der Steuerung.
	 *
	 * @param status
	 *            neuer Zustand
	 */
	public void setZustand(boolean status);

	/**
	 * Gibt an, ob die Steuerung spontan abgearbeitet wird.
	 *
	 * @return status
	 */
	public boolean getAbarbeitungSteuerungSpontan();

	/**
	 * Meldet die Ursacheneinheit ab.
	 */
	public void abmelden();

}
