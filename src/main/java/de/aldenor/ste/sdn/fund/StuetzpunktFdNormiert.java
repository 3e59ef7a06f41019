package de.aldenor.ste.sdn.fund;

/**
 * Klasse für normierte Stützpunkte innerhalb der Fundamentaldiagramme
 */
public class StuetzpunktFdNormiert 
{
	// Anzahl der Werte, die bereits in die jeweilige Geschwindigkeitsklasse eingeflossen sind
	public long n;

	// Geschwindigkeitsklasse
	public int vk;

	// Bemessungsverkehrsstärke (QB)
	public double qb;

	// Verkehrsdichte (KKfz)
	public double k;
}
