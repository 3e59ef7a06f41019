/*
 * Wraps one JDBC connection to an Oracle database behind IDbConnection and keeps the url, user,
 * password and internal-logon settings in fields, so connect() can be run again with them. The
 * constructors that take a url store the settings and connect at once. The no-argument constructor
 * only stores nulls. connect() first closes any open connection, then opens a new one through
 * OracleDataSource and switches autocommit off, so callers must call commit() or rollback().
 * Failures are not thrown: they go into _lastError and are printed according to _showErrors.
 * getOraURL builds a matching url for the thin or oci driver.
 */
package de.aldenor.ste.bisdb.libdb;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Matcher;

import oracle.jdbc.pool.OracleDataSource;

/**
 * Oracle-DB-Verbindung ueber JDBC / OCI<br>
 */
public class DbConnectionORA implements IDbConnection {

	@Override
	public String get_lastError() {
		return _lastError;
	}

	/**
	 * Public and written by rollback, close and connect on failure; a later successful call does
	 * not clear it.
	 */
	public String _lastError = null; // gibt bei get_lastError letzte Fehler-Meldung zurueck
	/**
	 * At 1 or more, messages go to System.err; at 2 or more, stack traces are printed as well.
	 */
	private Integer _showErrors = 1;

	@Override
	public void set_showErrors(Integer showErrors) {
		_showErrors = showErrors;
	}

	@Override
	public Integer get_showErrors() {
		return _showErrors;
	}

	/**
	 * At 1 or more, connect prints its status message to System.out on success, so the default of
	 * 2 prints it.
	 */
	private Integer _showDebug = 2;

	@Override
	public void set_showDebug(Integer showDebug) {
		_showDebug = showDebug;
	}

// ----------------------------------------------------------------------

	private String m_url = null;

	public String get_url() {
		return m_url;
	}

	@Override
	public void set_url(String url) {
		m_url = url;
	}

	private final String _dbType = "ORA";

	@Override
	public String get_dbType() {
		return _dbType;
	}

	private String m_user = null;

	private String m_passwd = null;

	/**
	 * Sent as the internal_logon connection property, but only when it is not null.
	 */
	private String m_internalLogin = null;

	/**
	 * Null whenever there is no open connection; close() sets it back to null.
	 */
	public Connection _connDb = null;

	/**
	 * Set true only at the end of connect(); close() resets it to false.
	 */
	private Boolean _isConnected = false;

	/**
	 * Created on the first reconnect() and reused after that.
	 */
	private DbConnUtils _dbConnUtils = null;



// ---------------------------------------------------------------------
// -- statics --
	public static String getOraURL(String host, Integer port, String serviceName,
			String sid, Boolean thin,	String user, String passwd ) {


		// A null or true thin flag selects "thin"; false selects "oci".
		String driver_typ = ( thin==null ? true : thin.booleanValue() ) ? "thin" : "oci";
		String urlTemplate = "jdbc:oracle:<<DRIVER_TYP>>:<<USRPWD>>@//<<HOST>>:<<PORT>>/<<SERVICE_NAME>>";
		// A non-null user is inserted as "user/passwd" before the "@", and quoteReplacement keeps
		// any $ or \ in it literal; with a null user the placeholder is dropped. Port must not be
		// null, because toString is called on it.
		String url = ( user!=null ?  urlTemplate.replaceFirst("<<USRPWD>>", Matcher.quoteReplacement(user +  "/" + passwd) ) : urlTemplate.replaceFirst("<<USRPWD>>", "") )
			             .replaceFirst("<<DRIVER_TYP>>", driver_typ)
			             .replaceFirst("<<HOST>>", host)
			             .replaceFirst("<<PORT>>", port.toString() );

		// ohne Service-Name: SID-Form host:port:sid
		if( serviceName != null ) {
			// Service form, for example service "ORCL" gives "...@//localhost:1522/ORCL".
			url = url.replaceFirst("<<SERVICE_NAME>>", serviceName );
		} else {
			// SID form, for example host localhost, port 1522, sid VLS, thin, no user:
			// "/<<SERVICE_NAME>>" becomes ":VLS" and "@//" becomes "@", giving
			// "jdbc:oracle:thin:@localhost:1522:VLS".
			url = url.replaceFirst("/<<SERVICE_NAME>>", ":" + sid).replaceFirst("@//","@");
		}

		return url;
	} // getOraURL

	// ---------------------------------------------------------------------

	public DbConnectionORA() {
		// Connects later, via set_url plus connect() or via connect(url, user, passwd).
		initDbConnection(null, null, null, null, false);
	}

	/**
	 * The url constructors connect immediately and throw nothing; check get_isConnected and
	 * get_lastError afterwards.
	 */
	public DbConnectionORA(String url) {
		initDbConnection(url, null, null, null, true);
	} // constructor DbConnection

	public DbConnectionORA(String url, String user, String passwd) {
		initDbConnection(url, user, passwd, null, true);
	} // constructor DbConnection

	public DbConnectionORA(String url, String user, String passwd, String internalLogin) {
		initDbConnection(url, user, passwd, internalLogin, true);
	} // constructor DbConnection

	// ---------------------------------------------------------------------
	private void initDbConnection(String url, String user, String passwd,
			                          String internalLogin, Boolean immediately ) {
		m_url = url;
		// A null user, passwd or internalLogin leaves the field as it was, but the url is always
		// overwritten, even with null.
		if( user != null) m_user = user;
		if( passwd != null) m_passwd = passwd;
		if( internalLogin != null ) m_internalLogin = internalLogin;

		if( immediately ) {
			connect();
		}

	} // DbConnection


	// -----------------------------------------------------------------------
	@Override
	public Boolean commit() {
		// Returns false when not connected or when the commit throws.
		Boolean ret = true;
		String prefix = "commit: \n";
		String msg = null;

		try {
			if (_connDb==null) {
				ret = false;
				msg = prefix + " not connected ";
			} else {
				// Under autocommit the JDBC commit call is skipped and true is returned.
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
			// A failure is recorded in _lastError and printed; nothing is rethrown.
			_connDb.rollback();
		} catch (SQLException e) {
			_lastError = "rollback;" + " failed.";

			_lastError += ("\n" + e.getMessage());
			if (_showErrors >= 1) System.err.println ( _lastError );
			if (_showErrors >= 2) e.printStackTrace();
		}

	} // rollback
	// -----------------------------------------------------------------------
	@Override
	public boolean close() {
		// Returns true whenever a connection was present, even if commit or close threw; returns
		// false when none was open.
		Boolean ret = false;

		if (_connDb != null ) {
			try {
				try {
					// Pending work is committed before closing. The inner finally makes close run
					// even when the commit throws.
					_connDb.commit();
				} finally {
					_connDb.close();
				}
			} catch (Exception e) {
				_lastError = "close() \n" + e.getMessage();
				if (_showErrors >= 2) e.printStackTrace();
				if (_showErrors >= 1) System.err.println ( _lastError );
			} finally {
				// Reset in finally, so the object counts as disconnected even after a failed
				// close.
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
		// The same null rules as initDbConnection apply; the url is replaced even when null.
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

		// Any open connection is committed and closed first, so connecting again replaces it.
		close();

		step = "new OracleDataSource()";
		OracleDataSource ods = null;
		try {
			ods = new OracleDataSource();
		} catch (SQLException e) {
			_lastError = "\n" + e.getMessage() + "\n";
			_lastError += (step+" failed." + "\n");

			if (_showErrors >= 1) System.err.println ( _lastError );
			if (_showErrors >= 2) e.printStackTrace();

		}

		// ---
		Properties props = new Properties();

		if (m_user != null) {
			props.put("user", m_user);
		}

		if (m_passwd != null) {
			props.put("password", m_passwd);
		}

		props.put("oracle.net.crypto_checksum_client", "xxxxxxxx");

		// The driver fetches 20 rows per round trip.
		props.put("defaultRowPrefetch", "20");
		if (m_internalLogin != null)
			props.put("internal_logon", m_internalLogin);

		step="ods.setConnectionProperties()";

		try {
			// On failure the message goes to _lastError, the stack trace is printed whatever
			// _showErrors is, and the method returns false.
			ods.setConnectionProperties(props); // ACHTUNG: da koennen exceptions kommen ...
		} catch (SQLException e) {
			_lastError=e.getMessage();
			e.printStackTrace();
			return false;
		}
		ods.setURL(m_url);

		// <<CONN_STATUS>> is filled in by the finally below with OK or fail. The url, password and
		// props are masked before printing.
		String connectMsg = ("getConnection(): " + " status=<<CONN_STATUS>>" );
		connectMsg += (" ,url=" + DbConnUtils.urlOhnePasswort(m_url) + "\n");
		connectMsg += (" ,user=" + m_user );
		connectMsg += (" ,passwd=" + (m_passwd == null ? null : "..."));
		connectMsg += (" ,internal_login=" + m_internalLogin);
		// The regex masks up to the next comma, so "password=secret, user=x" becomes
		// "password=..., user=x".
		connectMsg += ("\n ,props=" + props.toString().replaceFirst("password=[^,]*", "password=..." )) ;

		String connStat = "nichtConnected";

		step = connectMsg;
		try {
			// On failure the finally still runs before the return, adding the status message to
			// _lastError, and _isConnected stays false because close() reset it.
			_connDb = ods.getConnection();
			connStat = "OK";
		} catch (Exception e) {
			step += (" failed." + "\n");
			_lastError = step;
			_lastError += ("\n" + e.getMessage() + "\n");
			if (_showErrors >= 1) System.err.println ( _lastError );
			if (_showErrors >= 2) e.printStackTrace();
			connStat = "fail";

			return false;

		} finally {
			connectMsg = connectMsg.replaceFirst("<<CONN_STATUS>>", connStat );
			if( connStat.equalsIgnoreCase("OK") ) {
				if (_showDebug >= 1) System.out.println(connectMsg);
			} else {
				_lastError += "\n";
				_lastError += connectMsg;
				if (_showErrors >= 1) System.err.println ( _lastError );
			}
		}

		step = "setAutoCommit(false);";
		try {
			// With autocommit off, changes need commit(). A failure here is only reported, and the
			// connection is still treated as connected.
			_connDb.setAutoCommit( false );
		} catch (SQLException e) {
			_lastError = (step + " failed.");

			_lastError += ("\n" + e.getMessage());
			if (_showErrors >= 1) System.err.println ( _lastError );
			if (_showErrors >= 2) e.printStackTrace();
		}

		_isConnected = true;

		return true;
	} // connect

	// ---------------------------------------------------------------------
	@Override
	public Integer reconnect() {
		Integer ret = null;

		// Returns whatever checkAndReconnect(null) returns for this object.
		if( _dbConnUtils == null ) _dbConnUtils = new DbConnUtils(this);

		ret = _dbConnUtils.checkAndReconnect(null);

		return ret;
	}

	// -----------------------------------------------------------------------
	// setAutoCommit
	@Override
	public void setAutoCommit(Boolean _autocommit) {
		try {
			// Needs an open connection; an SQLException is only printed and not stored in
			// _lastError.
			_connDb.setAutoCommit(_autocommit);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	} // setAutoCommit

	// ---------------------------------------------------------------------
	public static DbConnectionORA testUndBeispielMain() {
		// Builds an SID-form thin url with the credentials embedded, also passes them as
		// properties, and returns the connection or null.
		DbConnectionORA conn = null;

		String dbName = "dbvls";

		String hostname = "localhost";
		Integer port = 1522;
		String serviceName = null;
		String sid = "VLS";
		Boolean thin = true;
		String user = "pio";
		String passwd = "<password>";

		String url = DbConnectionORA.getOraURL(hostname, port, serviceName, sid, thin, user, passwd);

		conn = new DbConnectionORA( url, user, passwd);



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

	public static void main(String[] args) {
		DbConnectionORA conn = null;

		String userId = "pio";
		String password = "<password>";
		@SuppressWarnings("unused")
		String url = "jdbc:oracle:thin:" + userId + "/" + password + "@localhost:1522" + ":VLS";

		// The oci url names a net service after "@" instead of host and port.
		conn = new DbConnectionORA("jdbc:oracle:oci:" + userId + "/" + password + "@vls_dbvls");

		new ExeDbStat(conn);
	} // main 1.0

}
