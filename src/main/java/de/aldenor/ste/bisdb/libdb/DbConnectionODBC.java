/*
 * Opens a database connection through the JDBC-ODBC bridge driver. connect() passes user and
 * password as properties, turns auto-commit off and sets _isConnected only on success; each
 * failure stores _lastError, prints it depending on _showErrors, and returns false.
 */
package de.aldenor.ste.bisdb.libdb;

import java.sql.SQLException;
import java.util.Properties;

import sun.jdbc.odbc.JdbcOdbcDriver;

/**
 * Datenbank-Verbindung ueber die JDBC-ODBC-Bruecke, URL "jdbc:odbc:&lt;datenquelle&gt;[;user=..;password=..]".
 * Nur Treiber und Typ unterscheiden sich von DbConnectionSQLS.
 */
public class DbConnectionODBC extends DbConnectionSQLS {

	@Override
	public String get_dbType() {
		return "ODBC";
	}

	// -----------------------------------------------------------------------
	@Override
	public Boolean connect() {
		close();

		Properties props = new Properties();
		// A null user or password is left out of the properties.
		if (m_user != null) props.put("user", m_user);
		if (m_passwd != null) props.put("password", m_passwd);

		String connectMsg = " ,url=" + DbConnUtils.urlOhnePasswort(m_url) + "\n";

		try {
			_connDb = new JdbcOdbcDriver().connect(m_url, props);
			// A JDBC driver returns null for a url it does not accept.
			if (_connDb == null) {
				_lastError = "url korrekt?? driver.connect() liefert null" + "\n" + connectMsg;
				if (_showErrors >= 1) System.err.println(_lastError);
				return false;
			}
			// Changes must then be committed explicitly.
			_connDb.setAutoCommit(false);
		} catch (SQLException e) {
			_lastError = "driver.connect()" + "\n" + e.getMessage() + "\n" + connectMsg;
			if (_showErrors >= 1) System.err.println(_lastError);
			if (_showErrors >= 2) e.printStackTrace();
			close();
			return false;
		}
		if (_showDebug >= 1) System.out.println(connectMsg);

		// Reached only when every step succeeded; checkAndReconnect maps false to -1.
		_isConnected = true;

		return true;
	} // connect

} // end class
