package de.aldenor.ste.bisdb.libdb;

import java.sql.SQLException;

/**
 * Prueft eine Datenbankverbindung und baut sie bei Bedarf neu auf.
 */
public class DbConnUtils {

	private final IDbConnection _dbConn;

	public DbConnUtils(IDbConnection dbConn) {
		_dbConn = dbConn;
	}

	/**
	 * Die url ohne Passwort, fuer das Protokoll: das Passwort einer Oracle-url (user/passwort@)
	 * und ein "password=" werden durch "..." ersetzt.
	 */
	public static String urlOhnePasswort(String url) {
		return url == null ? null : url.replaceFirst("(:[^:/@]*/)[^@]*@", "$1...@").replaceAll("(?i)password=[^;]*", "password=...");
	}

	/**
	 * Prueft, ob die Verbindung besteht, und verbindet sonst neu.
	 * @param timeoutSek Wartezeit der Pruefung in Sekunden, null: ohne Begrenzung
	 * @return 0 Verbindung bestand, 1 neu verbunden, -1 Verbindung nicht moeglich
	 */
	public Integer checkAndReconnect(Integer timeoutSek) {
		try {
			if (_dbConn.get_isConnected() && _dbConn.get_connDb() != null
					&& _dbConn.get_connDb().isValid(timeoutSek == null ? 0 : timeoutSek)) {
				return 0;
			}
		} catch (SQLException e) {
			// dann neu verbinden
		}
		return _dbConn.connect() ? 1 : -1;
	}
}
