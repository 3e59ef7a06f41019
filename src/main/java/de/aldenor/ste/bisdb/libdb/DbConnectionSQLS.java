/*
 * Implements IDbConnection for SQL Server through the jTDS driver, calling Driver.connect directly
 * with the url and user/password properties. Its state and error handling match the Oracle class:
 * settings are kept in fields, connect() closes any open connection first, failures go to
 * _lastError or stderr instead of exceptions, and autocommit is switched off after connecting.
 * There is no internal-logon setting, and the message shown on connect depends on _showDebug.
 * getURL builds a jTDS url from host, port, database and optional credentials.
 */
package de.aldenor.ste.bisdb.libdb;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import net.sourceforge.jtds.jdbc.Driver;

public class DbConnectionSQLS implements IDbConnection {

	@Override
	public String get_lastError() {
		return _lastError;
	}

	/**
	 * Written by connect and close; rollback prints its failures but does not store them here.
	 */
	public String _lastError = null; 
	
	protected Integer _showErrors = 1;

	@Override
	public void set_showErrors(Integer showErrors) {
		_showErrors = showErrors;
	}

	@Override
	public Integer get_showErrors() {
		return _showErrors;
	}

	/**
	 * At 1 or more, the connect message is printed on success; at 2 or more, it also includes the
	 * user and a masked password.
	 */
	protected Integer _showDebug = 1;

	@Override
	public void set_showDebug(Integer showDebug) {
		_showDebug = showDebug;
	}

// ----------------------------------------------------------------------

	public String m_url = null;

	public String get_url() {
		return m_url;
	}

	@Override
	public void set_url(String url) {
		m_url = url;
	}

	private String _dbType = "SQLS";
	
	@Override
	public String get_dbType() {
		return _dbType;
	}

	protected String m_user = null;

	protected String m_passwd = null;

	public Connection _connDb = null;

	protected Boolean _isConnected = false;

	private DbConnUtils _dbConnUtils = null;

// ---------------------------------------------------------------------
// -- statics --

// -- dev ---------------------------------------------------------------
	public static String getURL(String hostname, Integer port, String database, String user, String passwd) {
		String url = "jdbc:jtds:sqlserver://<<HOST>>:<<PORT>>" + (database == null ? "" : "/" + database);
		// A null port falls back to 1433.
		if( port == null)  port = 1433;
		url = url.replace("<<HOST>>", hostname);
		url =  url.replace(":<<PORT>>",  port == null ? "" : ":" + port  );
		// Credentials are appended as jTDS ";name=value" url properties.
		url += (user  == null ? "" : ";user="+user);
		url += (passwd  == null ? "" : ";password="+passwd);

		return url;
	}
// ---------------------------------------------------------------------

	public DbConnectionSQLS() {
		// Stores nulls without connecting.
		initDbConnection(null, null, null, false);
	}

	// --- //

	public DbConnectionSQLS(String url) {
		// These constructors connect at once; check get_isConnected afterwards.
		initDbConnection(url, null, null, true);
	} // constructor DbConnection

	public DbConnectionSQLS(String url, String user, String passwd) {
		initDbConnection(url, user, passwd, true);
	} // constructor DbConnection

	// ---------------------------------------------------------------------
	private void initDbConnection(String url, String user, String passwd, Boolean immediately ) {
		m_url = url;
		// A null user or passwd keeps the previous value; the url is always replaced.
		if( user != null) m_user = user;
		if( passwd != null) m_passwd = passwd;

		if( immediately ) {
			connect();
		}

	} // DbConnection


	// -----------------------------------------------------------------------
	@Override
	public Boolean commit() {
		// Returns false when not connected or when commit throws; under autocommit nothing is
		// committed.
		Boolean ret = true;
		String prefix = "commit: \n";
		String msg = null;

		try {
			if (_connDb==null) {
				ret = false;
				msg = prefix + " not connected ";
			} else {
				if(! _connDb.getAutoCommit()) _connDb.commit();

			}

		} catch (SQLException e) {
			ret = false;
			msg = prefix + e.getMessage();
		}

		if (ret==false) {
			if(_showErrors >= 1 ) System.err.println(msg);
		}

		return ret;
	} // commit

	// -----------------------------------------------------------------------
	@Override
	public void rollback() {
		try {
			// Needs an open connection. Failures are printed only.
			_connDb.rollback();
		} catch (SQLException e) {
			String msg = "rollback;" + " failed.";

			msg += ("\n" + e.getMessage());
			if (_showErrors >= 1) System.err.println ( msg );
			if (_showErrors >= 2) e.printStackTrace();
		}

	} // rollback
	// -----------------------------------------------------------------------
	@Override
	public boolean close() {
		// Commits, then closes in the inner finally. Returns true whenever a connection existed,
		// and always clears the fields.
		Boolean ret = false;

		if (_connDb != null ) {
			try {
				try {
					_connDb.commit();
				} finally {
					_connDb.close();
				}
			} catch (Exception e) {
				_lastError = "close() \n" + e.getMessage();
				if (_showErrors >= 2) e.printStackTrace();
				if (_showErrors >= 1) System.err.println ( _lastError );
			} finally {
				_connDb = null;
				_isConnected = false ;
			}

			ret = true;
		}

		return ret;
	}
	// -----------------------------------------------------------------------
	@Override
	public Boolean connect(String url, String user, String passwd) {
		if (user != null) m_user = user;
		if (passwd != null) m_passwd = passwd;
		m_url = url;

		return connect();
	} // connection

	// -----------------------------------------------------------------------
	@Override
	public Boolean connect() {
		Boolean ret = false;
		String step = "";

		// An open connection is committed and closed before a new one is made.
		close();

		Properties props = new Properties();

		if (m_user != null) {
			props.put("user", m_user);
		}

		if (m_passwd != null) {
			props.put("password", m_passwd);
		}

		Boolean error = true;

		String connectMsg = ("");
		// No status placeholder here; the same text is used for the success and the failure
		// report.
		connectMsg += (" ,url=" + DbConnUtils.urlOhnePasswort(m_url) + "\n");

		if( _showDebug >= 2 ) {
			connectMsg += (" ,user=" + m_user );
			connectMsg += (" ,passwd=" + (m_passwd == null ? null : "..."));
		}

		connectMsg += ("\n ,props=" + props.toString().replaceFirst("password=[^,]*", "password=..." )) ;

		try {
			step = "new Driver()";
			// A new jTDS Driver is created on each call, and the connection comes straight from
			// its connect method.
			Driver drv = new Driver();

			step = "driver.connect()";
			// Under JDBC a driver returns null for a url it does not accept, which the check below
			// catches.
			_connDb = drv.connect(m_url, props);

			if( _connDb == null || _connDb.isClosed() ) {
				_lastError = "url korrekt?? driver.connect() liefert null" + "\n";
				error = true;
			} else {
				error = false;
			}

		} catch (Exception e) {
			error = true;
			// Records which step failed, "new Driver()" or "driver.connect()", together with the
			// exception text.
			_lastError = step + "\n" + e.getMessage() + "\n";

		} finally {
			// Returning false from the finally ends connect on any error, after appending the
			// masked connect message to _lastError.
			if( error ) {
				_lastError += "\n";
				_lastError += connectMsg;
				if (_showErrors >= 1) System.err.println ( _lastError );
				return false;
			} else {
				if (_showDebug >= 1) System.out.println(connectMsg);
			}
		}

		step = "setAutoCommit(false);";
		try {
			// The commit right after turning autocommit off runs on the new connection. A failure
			// here is printed, not stored, and the connection still counts as connected.
			_connDb.setAutoCommit( false );
			_connDb.commit();
		} catch (SQLException e) {
			step += " failed.";

			step += ("\n" + e.getMessage());
			if (_showErrors >= 1) System.err.println ( step );
			if (_showErrors >= 2) e.printStackTrace();
		}

		_isConnected = true;

		return true;
	} // connect

	// -----------------------------------------------------------------------
	@Override
	public Integer reconnect() {
		Integer ret = null;

		// Created once and reused; returns the result of checkAndReconnect(null).
		if( _dbConnUtils == null ) _dbConnUtils = new DbConnUtils(this);

		ret = _dbConnUtils.checkAndReconnect(null);

		return ret;
	}

	// -----------------------------------------------------------------------
	// setAutoCommit
	@Override
	public void setAutoCommit(Boolean _autocommit) {
		try {
			// Needs an open connection; exceptions are only printed.
			_connDb.setAutoCommit(_autocommit);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	} // setAutoCommit

	// -----------------------------------------------------------------------
	public static DbConnectionSQLS testUndBeispielMain() {
		DbConnectionSQLS conn = null;

		// Connects with a user in the url and no password, and returns null when that fails.
		conn = new DbConnectionSQLS("jdbc:jtds:sqlserver://192.168.1.35:1433/master;user=sa");

		if( conn.get_isConnected()) {
			return conn;
		}
		return null;
	} // testUndBeispielMain


	// ---------------------------------------------------------------------
	@Override
	public Connection get_connDb() {
		return _connDb;
	}

	// ---------------------------------------------------------------------
	@Override
	public Boolean get_isConnected() {
		return _isConnected;
	}

	@SuppressWarnings("unused")
	public static void main(String[] args) {
		DbConnectionSQLS conn = null;

		String user = "sa";

		conn = new DbConnectionSQLS("jdbc:jtds:sqlserver://203.0.113.96:1433/master;user=sa;password=");

		new ExeDbStat(conn);
	} // main 1.0

} // end class
