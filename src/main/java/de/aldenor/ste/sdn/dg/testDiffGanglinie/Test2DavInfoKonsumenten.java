package de.aldenor.ste.sdn.dg.testDiffGanglinie;

/**
 * Zweiter Testkonsument, der neben TestDavInfoKonsumenten dieselben Daten abonniert.
 */
public class Test2DavInfoKonsumenten extends TestDavInfoKonsumenten {
}
