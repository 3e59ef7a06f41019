/*
 * Three constants whose declaration order fixes their ordinal values.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.attributgruppen;

public enum BerechnungVerfahrenBKenn {
	Unbekannt,
	MittelwertAllerFS,
	BelegungHfs
}
