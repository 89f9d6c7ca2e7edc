// Stand-in for the product's common library: opens a JDBC connection through a driver loaded by name.
package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.i18n.I18NCode;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class ConnectionOpener {

	private final String _driver;

	/**
	 * @param driver The driver's class name
	 * @param url The data store URL; the connection is opened to the one given to openConnection
	 */
	public ConnectionOpener(String driver, String url) {
		_driver = driver;
	}

	public Connection openConnection(String url, String user, String password) throws ConnectionException, SQLException {
		Driver driver;
		try {
			driver = (Driver) Class.forName(_driver).getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			throw new ConnectionException(I18NCode.MSG_CLASSNOTF_EXCP, new Object[] { _driver });
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new ConnectionException(I18NCode.MSG_OBJECT_CREATE_EXCP, new Object[] { _driver });
		}
		Properties info = new Properties();
		info.setProperty("user", user);
		info.setProperty("password", password);
		return driver.connect(url, info);
	}
}
