package de.aldenor.ste.stealgsba.algorithmen.lib;

/**
 * Wird von der {@link Zeitsteuerung} benachrichtigt, wenn ihr Zeitraum abgelaufen ist.
 */
public interface IZeitsteuerung {

	/**
	 * Der Zeitraum der Zeitsteuerung ist abgelaufen.
	 */
	public void update();
}
