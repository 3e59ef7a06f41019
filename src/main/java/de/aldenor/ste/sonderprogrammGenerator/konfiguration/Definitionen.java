/*
 * Texts that a display's content is compared against in AnzeigeSBA. isAnzeigeDunkel uses DUNKEL,
 * isAnzeigeSpurSignalisierung uses the four lane symbols, and isAnzeigeAufhebung uses the four
 * end-of-restriction texts.
 */
package de.aldenor.ste.sonderprogrammGenerator.konfiguration;

public class Definitionen {

	public static String DUNKEL = "Dunkel";

	/**
	 * Cross, left arrow, right arrow and straight arrow together make up lane signalling.
	 */
	public static String KREUZ = "TLS.FahrstreifenGesperrt";

	public static String PFEILL = "TLS.FahrstreifenWechselnNachLinks";

	public static String PFEILR = "TLS.FahrstreifenWechselnNachRechts";

	public static String PFEILG = "TLS.FahrstreifenHalten";

	/**
	 * Speed-limit texts.
	 */
	public static String V120 = "TLS.ZulaessigeHoechst120";
	public static String V100 = "TLS.ZulaessigeHoechst100";
	public static String V80 = "TLS.ZulaessigeHoechst80";
	public static String V60 = "TLS.ZulaessigeHoechst60";
	public static String V40 = "TLS.ZulaessigeHoechst40";

	public static String EULKW = "TLS.EndeUeberholverbotLkw";
	public static String EUPKW = "TLS.EndeUeberholverbotPkw";
	public static String EUALL = "TLS.EndeUeberholverbotAllgemein";
	public static String EALL = "TLS.EndeAllerStreckenverbote";
}
