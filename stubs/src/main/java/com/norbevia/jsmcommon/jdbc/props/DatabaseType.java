// Stand-in for the product's common library: the data store types, each with its JDBC driver and URL.
package com.norbevia.jsmcommon.jdbc.props;

public enum DatabaseType {

	SYBASE("net.sourceforge.jtds.jdbc.Driver", "jdbc:jtds:sybase://"),
	POSTGRESQL("org.postgresql.Driver", "jdbc:postgresql://");

	final String _driver;
	final String _urlPrefix;

	DatabaseType(String driver, String urlPrefix) {
		_driver = driver;
		_urlPrefix = urlPrefix;
	}
}
