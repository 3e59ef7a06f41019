package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen;

/**
 * Art eines Fahrstreifens: Hauptfahrstreifen (HFS), Überholfahrstreifen (1ÜFS bis 3ÜFS) oder
 * sonstiger Fahrstreifen.
 */
public enum FahrStreifenTyp
{
	HauptFahrStreifen,
	ÜberholFahrStreifen,
	Sonstiger
}
