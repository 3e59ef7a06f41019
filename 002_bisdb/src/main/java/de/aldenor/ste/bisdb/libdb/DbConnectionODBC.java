package de.aldenor.ste.bisdb.libdb;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import sun.jdbc.odbc.JdbcOdbcDriver;

/**
 * Datenbank-Verbindung ueber die JDBC-ODBC-Bruecke, URL "jdbc:odbc:&lt;datenquelle&gt;[;user=..;password=..]"
 */
public class DbConnectionODBC implements IDbConnection {

	public String _lastError = null;

	private Integer _showErrors = 1;

	private Integer _showDebug = 1;

	private String m_url = null;

	private String m_user = null;

	private String m_passwd = null;

	public Connection _connDb = null;

	private Boolean _isConnected = false;

	private DbConnUtils _dbConnUtils = null;

	@Override
	public String get_dbType() {
		return "ODBC";
	}

	@Override
	public String get_lastError() {
		return _lastError;
	}

	@Override
	public void set_showErrors(Integer showErrors) {
		_showErrors = showErrors;
	}

	@Override
	public Integer get_showErrors() {
		return _showErrors;
	}

	@Override
	public void set_showDebug(Integer showDebug) {
		_showDebug = showDebug;
	}

	@Override
	public void set_url(String url) {
		m_url = url;
	}

	// -----------------------------------------------------------------------
	@Override
	public Boolean connect(String url, String user, String passwd) {
		if (user != null) m_user = user;
		if (passwd != null) m_passwd = passwd;
		m_url = url;

		return connect();
	} // connect

	// -----------------------------------------------------------------------
	@Override
	public Boolean connect() {
		close();

		Properties props = new Properties();
		if (m_user != null) props.put("user", m_user);
		if (m_passwd != null) props.put("password", m_passwd);

		String connectMsg = " ,url=" + m_url + "\n";

		try {
			_connDb = new JdbcOdbcDriver().connect(m_url, props);
			if (_connDb == null) {
				_lastError = "url korrekt?? driver.connect() liefert null" + "\n" + connectMsg;
				if (_showErrors >= 1) System.err.println(_lastError);
				return false;
			}
			_connDb.setAutoCommit(false);
		} catch (SQLException e) {
			_lastError = "driver.connect()" + "\n" + e.getMessage() + "\n" + connectMsg;
			if (_showErrors >= 1) System.err.println(_lastError);
			if (_showErrors >= 2) e.printStackTrace();
			close();
			return false;
		}
		if (_showDebug >= 1) System.out.println(connectMsg);

		_isConnected = true;

		return true;
	} // connect

	// -----------------------------------------------------------------------
	@Override
	public Integer reconnect() {
		if (_dbConnUtils == null) _dbConnUtils = new DbConnUtils(this);

		return _dbConnUtils.checkAndReconnect(null);
	}

	// -----------------------------------------------------------------------
	@Override
	public boolean close() {
		if (_connDb == null) return false;

		try {
			_connDb.commit();
			_connDb.close();
		} catch (Exception e) {
			_lastError = "close() \n" + e.getMessage();
			if (_showErrors >= 1) System.err.println(_lastError);
		} finally {
			_connDb = null;
			_isConnected = false;
		}
		return true;
	}

	// -----------------------------------------------------------------------
	@Override
	public Boolean commit() {
		try {
			if (_connDb == null) {
				if (_showErrors >= 1) System.err.println("commit: \n not connected ");
				return false;
			}
			if (!_connDb.getAutoCommit()) _connDb.commit();
		} catch (SQLException e) {
			if (_showErrors >= 1) System.err.println("commit: \n" + e.getMessage());
			return false;
		}
		return true;
	} // commit

	// -----------------------------------------------------------------------
	@Override
	public void rollback() {
		try {
			_connDb.rollback();
		} catch (SQLException e) {
			_lastError = "rollback; failed.\n" + e.getMessage();
			if (_showErrors >= 1) System.err.println(_lastError);
		}
	} // rollback

	// -----------------------------------------------------------------------
	@Override
	public void setAutoCommit(Boolean autocommit) {
		try {
			_connDb.setAutoCommit(autocommit);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	} // setAutoCommit

	@Override
	public Connection get_connDb() {
		return _connDb;
	}

	@Override
	public Boolean get_isConnected() {
		return _isConnected;
	}

} // end class
