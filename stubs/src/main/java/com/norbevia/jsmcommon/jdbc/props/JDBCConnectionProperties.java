// Stand-in for the product's common library: the JDBC settings built from a data store's properties.
package com.norbevia.jsmcommon.jdbc.props;

import com.norbevia.jsmcommon.property.CMProperties;

import java.util.Locale;

public class JDBCConnectionProperties {

	private final DatabaseType _type;
	private final String _url;
	private final String _user;
	private final String _password;

	private JDBCConnectionProperties(CMProperties cmp) {
		_type = DatabaseType.valueOf(String.valueOf(cmp.getProperty("type")).toUpperCase(Locale.ROOT));
		_url = _type._urlPrefix + cmp.getProperty("server") + "/" + cmp.getProperty("name");
		_user = cmp.getProperty("user");
		_password = cmp.getProperty("password");
	}

	public static JDBCConnectionProperties testInstance(CMProperties cmp) {
		return new JDBCConnectionProperties(cmp);
	}

	public DatabaseType getDBType() {
		return _type;
	}

	public String getDriverStr() {
		return _type._driver;
	}

	public String getUrlStr() {
		return _url;
	}

	public String getLogId() {
		return _user;
	}

	public String getPassword() {
		return _password;
	}
}
