/*
 * Two command constants; valueOf needs the exact spelling, including the lowercase deaktiviert.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen;

public enum ZRABefehl {
	deaktiviert,
	Automatik
}
