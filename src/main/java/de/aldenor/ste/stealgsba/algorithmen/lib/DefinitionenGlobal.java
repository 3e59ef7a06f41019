/*
 * Holds fixed connection, login and cycle settings as private static values and hands them out
 * through getters. Most getters return ready-made command-line arguments of the form
 * "-name=value". The data-distributor and user arguments are built once, from the fields above
 * them, when the class is initialised.
 */
package de.aldenor.ste.stealgsba.algorithmen.lib;

public class DefinitionenGlobal {

    private static String m_davCommunicationAddress = "203.0.113.138";
    private static int m_davCommunicationSubAddress = 8085;
    private static String m_userName = "Tester";
    private static String m_userPassword = "<PASSWORD>";

    /**
     * Built during static initialisation, so the address and sub-address fields must be declared
     * first. With sub-address 8085 the argument ends in ":8085".
     */
    private static String m_argumentDav =
            "-datenverteiler=" + m_davCommunicationAddress + ":" + m_davCommunicationSubAddress;
    /**
     * Uses m_userName, which is declared above it and so already set.
     */
    private static String m_argumentBenutzer = "-benutzer=" + m_userName;

    private static String m_argumentDebugLevelStdErrText = "-debugLevelStdErrText=CONFIG";

    /**
     * The doubled backslashes are Java escapes, so the runtime value holds single backslashes.
     */
    private static String m_argumentAuthentifizierung =
            "-authentifizierung=C:\\Kernsoftware-3.4.10\\skripte-dosshell\\passwd";

    private static String m_anlage = "bw.uz.B27.streckenBeeinflussungsAnlage.testSBA1";
    private static String m_zyklusLaenge = "-ZyklusLaenge=600000000"; // 600.000.000 (10min) Mikrosekunden
    private static String m_maxZyklusDauer = "-MaxZyklusDauer=10000000"; // 10.000.000 (10s) Mikrosekunden
    private static String m_deltaPruefen = "-DeltaPruefen=false";


    public static String getDavCommunicationAddress() {
        return m_davCommunicationAddress;
    }

    public static int getDavCommunicationSubAddress() {
        return m_davCommunicationSubAddress;
    }

    public static String getUserName() {
        return m_userName;
    }

    public static String getUserPassword() {
        return m_userPassword;
    }

    public static String getArgumentDav() {
        return m_argumentDav;
    }

    public static String getArgumentBenutzer() {
        return m_argumentBenutzer;
    }

    public static String getArgumentDebugLevelStdErrText() {
        return m_argumentDebugLevelStdErrText;
    }

    public static String getArgumentAuthentifizierung() {
        return m_argumentAuthentifizierung;
    }

    /**
     * Returns the bare object name rather than a "-name=value" argument like the other argument
     * getters.
     */
    public static String getAnlage() {
        return m_anlage;
    }

    public static String getZyklusLaenge() {
        return m_zyklusLaenge;
    }

    public static String getMaxZyklusDauer() {
        return m_maxZyklusDauer;
    }

    public static String getDeltaPruefen() {
        return m_deltaPruefen;
    }

}
