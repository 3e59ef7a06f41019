package de.aldenor.ste.rdstmc.junit.tools;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientDavParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Erzeugt eine Datenverteiler-Verbindung aus den in einer Properties-Datei konfigurierten Werten. Kann von JUnit-Testfällen zu Erzeugung einer Datenverteiler-Verbindung herangezogen werden.
 * Der Dateiname der Properties-Datei ist [DavConnection.properties]. Fehlt die Datei oder ein Wert, werden Standardwerte verwendet.
 */
public class DavConnectionFromProperties {
    /** Name der Properties-Datei mit den konfigurierten Daten */
    static final String PROPERTY_FILE_NAME = "DavConnection.properties";

    /** Name der Property für die Datenverteiler-Adresse */
    static final String DAV_KEY = "datenverteiler";

    /** Name der Property für den Test-Benutzernamen */
    static final String USER_KEY = "benutzer";

    /** Name der Property für die Authentifizierung des Test-Benutzers */
    static final String AUTH_KEY = "authentifizierung";

    /**
	 * Erzeugt die Datenverteiler-Verbindung mit den eingestellten Zugriffsinformationen.
	 */
    public DavConnectionFromProperties() {
        Properties properties = new Properties();
        // The relative name is resolved against the working directory of the test run.
        File file = new File(PROPERTY_FILE_NAME);
        try (FileInputStream in = new FileInputStream(file)) {
            // A missing file falls back to the defaults; any other read error aborts the
            // construction.
            properties.load(in);
        } catch (FileNotFoundException e) {
            // Ohne Datei werden die Standardwerte (Datenverteiler auf localhost) verwendet
        } catch (IOException e) {
            throw new RuntimeException("Fehler beim Zugriff auf Datei " + PROPERTY_FILE_NAME, e);
        }

        String datenverteiler = properties.getProperty(DAV_KEY);
        // An empty value is treated like a missing key, so a line with just "datenverteiler="
        // still gets the default.
        if (datenverteiler == null || datenverteiler.equals("")) {
            datenverteiler = "127.0.0.1:8083";
        }
        String benutzer = properties.getProperty(USER_KEY);
        if (benutzer == null || benutzer.equals("")) {
            benutzer = "Tester";
        }
        String authentifizierung = properties.getProperty(AUTH_KEY);
        if (authentifizierung == null || authentifizierung.equals("")) {
            authentifizierung = "passwd";
        }
        // Arguments are built in the command-line form that ClientDavParameters parses; the values
        // are inserted as they stand.
        String[] args = new String[] { "-datenverteiler=" + datenverteiler, "-benutzer=" + benutzer,
                "-authentifizierung=" + authentifizierung, };

        try {
            // The field initializer "= null" runs before the constructor body even though it is
            // declared below, so this assignment is kept. Connect must come before login. Any
            // failure becomes a RuntimeException, so a constructed object always holds a logged-in
            // connection.
            _connection = new ClientDavConnection(new ClientDavParameters(args));
            _connection.connect();
            _connection.login();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Fehler beim Aufbauen der Datenverteiler-Verbindung", e);
        }
    }

    /** Datenverteiler-Verbindung. */
    private ClientDavInterface _connection = null;

    /**
	 * Liefert die Datenverteiler-Verbindung
	 * 
	 * @return Datenverteiler-Verbindung
	 */
    public ClientDavInterface getConnection() {
        return _connection;
    }
}
