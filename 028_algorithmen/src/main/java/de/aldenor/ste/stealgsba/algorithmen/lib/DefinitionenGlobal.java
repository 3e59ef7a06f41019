/*
 * Holds fixed connection and run settings as static fields that have only getters and no setters,
 * so each value is set once when the class loads. The command-line argument strings are assembled
 * from the address, port and user fields during static initialisation. Those fields therefore have
 * to be declared above the strings that read them.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

public class DefinitionenGlobal {

	private static String m_davCommunicationAddress = "203.0.113.10";
	private static int m_davCommunicationSubAddress = 8083;
	private static String m_userName = "Tester";
	private static String m_userPassword = "PASSWORD_PLACEHOLDER";

	/**
	 * Joins the address and sub-address as host:port after the option prefix. Java rejects a
	 * static initialiser that reads a field declared further down by its simple name, so the two
	 * fields must stay above this line.
	 */
	private static String m_argumentDav = "-datenverteiler=" + m_davCommunicationAddress + ":" + m_davCommunicationSubAddress;
	private static String m_argumentBenutzer = "-benutzer="+m_userName;
	private static String m_argumentDebugLevelStdErrText = "-debugLevelStdErrText=CONFIG";
	private static String m_argumentAuthentifizierung =  "-authentifizierung=C:\\Kernsoftware-3.4.10\\skripte-dosshell\\passwd";
	
	/**
	 * SBA-Anlage
	 */
	private static String m_anlage = "bw.uz.B27.streckenBeeinflussungsAnlage.testSBA1";

	/**
	 * Callers get the complete "-name=value" option text rather than the bare number, ready to
	 * pass on as a start argument.
	 */
	private static String m_zyklusLaenge = "-ZyklusLaenge=6000000";
    private static String m_maxZyklusDauer = "-MaxZyklusDauer=10000000";
	
	public static String getDavCommunicationAddress() { return m_davCommunicationAddress; }
	public static int getDavCommunicationSubAddress() { return m_davCommunicationSubAddress; }
	public static String getUserName() { return m_userName; }
	public static String getUserPassword() { return m_userPassword; }

	public static String getArgumentDav() { return m_argumentDav; }
	public static String getArgumentBenutzer() { return m_argumentBenutzer; }
	public static String getArgumentDebugLevelStdErrText() { return m_argumentDebugLevelStdErrText; }
	public static String getArgumentAuthentifizierung() { return m_argumentAuthentifizierung; }
	
	public static String getAnlage() { return m_anlage; }

	public static String getZyklusLaenge() { return m_zyklusLaenge; }
	public static String getMaxZyklusDauer() { return m_maxZyklusDauer; }
}
