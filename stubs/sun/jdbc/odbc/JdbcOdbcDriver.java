/*
 * Stand-in for the JDBC-ODBC bridge, which left Java with version 8, and the Access ODBC driver,
 * which is Windows only: it takes the jdbc:odbc: URLs that quiz builds, reads the file named by
 * DBQ= and hands on to UCanAccess, which reads and writes .mdb files.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import net.ucanaccess.jdbc.UcanaccessDriver;

public class JdbcOdbcDriver implements Driver {

	private static final String PREFIX = "jdbc:odbc:";
	private static final String DATABASE_KEY = "DBQ=";

	private final Driver access = new UcanaccessDriver();

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		int start = url.indexOf(DATABASE_KEY);
		if (start < 0) throw new SQLException("No DBQ= database file in " + url);
		start += DATABASE_KEY.length();
		int end = url.indexOf(';', start);
		String file = (end < 0) ? url.substring(start) : url.substring(start, end);
		return access.connect("jdbc:ucanaccess://" + file, info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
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
