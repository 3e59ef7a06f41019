package de.aldenor.ste.bisdb.main;

/**
 * Globale Debug-Schalter des Programms.
 */
public class MainGlobParams {

	/** SQL der Baustellenselektion ausgeben: 0 nie, 2 nur beim ersten Select, ab 3 bei jedem */
	public static int __deb_showSql = 0;

	/** 1: Testdatenbank */
	public static int __deb_testDb = 0;
}
