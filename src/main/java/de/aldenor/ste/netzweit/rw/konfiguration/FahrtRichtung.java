/*
 * Package-visible integer codes for four driving directions; zero means unknown.
 */
package de.aldenor.ste.netzweit.rw.konfiguration;

/**
 * Integerwerte der Fahrtrichtungen
 */
public class FahrtRichtung
{

	static final int UNBEKANNT = 0;

	static final int GERADE = 1;

	static final int RECHTS = 2;

	static final int LINKS = 3;
}
