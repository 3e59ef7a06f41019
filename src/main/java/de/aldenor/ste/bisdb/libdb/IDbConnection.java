/*
 * Contract shared by the Oracle and SQL Server connection wrappers: connect, reconnect and close
 * the connection, handle transactions, and report errors through get_lastError and print levels
 * instead of exceptions.
 */
package de.aldenor.ste.bisdb.libdb;

import java.sql.Connection;

public interface IDbConnection {

	public String get_dbType();

	public Boolean connect(String _dbURL, String _dbUName, String _dbUPwd);

	public Boolean connect();
	
	public Integer reconnect();

	public Connection get_connDb();

	/**
	 * Unlike the other methods, it returns a primitive boolean.
	 */
	public boolean close();

	public Boolean get_isConnected();

	// -----------------------------------------------------------------------

	public Boolean commit();

	// -----------------------------------------------------------------------
	public void rollback();


	// -----------------------------------------------------------------------

	public void setAutoCommit(Boolean _autocommit);


	public void set_showErrors(Integer _showError);

	public void set_showDebug(Integer _showDebug);

	public Integer get_showErrors() ;

	public String get_lastError();

	public void set_url(String _dbURL);

}
