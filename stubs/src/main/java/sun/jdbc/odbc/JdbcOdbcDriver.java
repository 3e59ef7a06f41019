package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the JDBC-ODBC bridge (stubs/, not the product; the bridge is gone from Java since 8).
 * No ODBC data sources exist here: "jdbc:odbc:REST" is handed on as the embedded H2 database
 * "jdbc:h2:REST", e.g. jdbc:odbc:mem:bisdb;INIT=RUNSCRIPT FROM 'schema.sql'.
 */
public class JdbcOdbcDriver implements Driver {
	private static final String PRAEFIX = "jdbc:odbc:";

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		return DriverManager.getConnection("jdbc:h2:" + url.substring(PRAEFIX.length()), info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PRAEFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
