package de.aldenor.ste.sdn.dg.ganglinie;

import de.aldenor.dav.daf.main.ClientDavInterface;

/**
 * Globale Einstellungen wie Versionsnummer und Debug-Parameter.
 */
public class MainGlobDiffGang
{

	/**
	 * Die Verbindung zum Datenverteiler
	 */
	public static ClientDavInterface	__davConn	= null;

	/**
	 * Version des Programms
	 */
	public static String							__deb_version					= "1.0.06";

	/**
	 * Bestimmt die Protokollierung waehrend des Debugs
	 */
	public static String							_deb_mylogger					= "c:/tmp/diffgang.log::4::VERLAUF[0|1|2]|SONDEREREIG";

	/**
	 * Debug-Schalter aus dem Argument -deb_loeEreigGang
	 */
	public static boolean							_deb_loeEreigGang					= false;

	/**
	 * Wartezeit in Millisekunden aus dem Argument -deb_warteZeit, null wenn nicht gesetzt
	 */
	public static Long 								_deb_warteZeit	=null;

}
