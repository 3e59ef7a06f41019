package de.aldenor.ste.stealgsba.algorithmusrahmen;

/**
 * Berücksichtigung, des Schaltstatus einer Massnahme.
 */
public enum Statusberuecksichtigung {
	/**
	 * ordinal() and compareTo() follow declaration order, so reordering changes them.
	 */
	automatik,
	immerWahr,
	immerFalsch;
}
