package com.norbevia.configtool;

import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTaskPrompt;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.jdbc.ConnectionException;
import com.norbevia.jsmcommon.jdbc.ConnectionOpener;
import com.norbevia.jsmcommon.jdbc.props.DatabaseType;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;
import com.norbevia.jsmcommon.property.CMProperties;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

/**
 * Mandatory task that checks the data store is usable by creating, writing, reading, updating and
 * dropping a scratch table and view.
 */
public class VerifyConnection implements ICnfgTask {

	private ICCLConfiguration _config = null;
	private ResourceBundle _resource = null;
	/**
	 * Changed only through setStatus(); run() reports its result through its return value and
	 * never sets this.
	 */
	private int _status = 0;

	/**
	 * The table and view names are fixed, so if NC_CONFIG_TEST already exists the create step
	 * fails and no other step runs.
	 */
	private final static String SQL_CREATE_TABLE 	= "CREATE TABLE NC_CONFIG_TEST (TMP_ID INTEGER NOT NULL)";
	private final static String SQL_INSERT_TABLE 	= "INSERT INTO NC_CONFIG_TEST(TMP_ID) VALUES (1)";
	private final static String SQL_UPDATE_TABLE 	= "UPDATE NC_CONFIG_TEST SET TMP_ID = 2 WHERE TMP_ID = 1";
	private final static String SQL_SELECT_TABLE 	= "SELECT * FROM NC_CONFIG_TEST";
	private final static String SQL_DELETE_TABLE 	= "DROP TABLE NC_CONFIG_TEST";
	private final static String SQL_CREATE_VIEW 	= "CREATE VIEW V_NC_CONFIG_TEST AS SELECT TMP_ID FROM NC_CONFIG_TEST";
	private final static String SQL_DELETE_VIEW 	= "DROP VIEW V_NC_CONFIG_TEST";

	/**
	 * Receives references to task environment entities
	 * 
	 * @param configuration The configuration in context
	 * @param resource The ResourceBundle
	 */
	public VerifyConnection(ICCLConfiguration configuration, ResourceBundle resource) {
		_config = configuration;
		_resource = resource;
	}

	//------------------------------ interface methods ----------------------------------//

	/**
	 * Cancels and reports the opertion.
	 * 
	 * @param feedback The feedback tool
	 */
	public void cancel(ICnfgFeedback feedback) throws Exception {
		feedback.showInformational(_resource.getString("test.cancelled"));
	}
	
	/**
	 * Provides the task description to display to the end user.  This must be localized.
	 * 
	 * @return String The description string
	 */
	public String getDescription() {
		VerifyConfig.debug("getDescription(): resource locale is " + _resource.getLocale());
		return _resource.getString("task1.desc");
	}

	/**
	 * Provides the task label to display to the end user.  This must be localized.
	 * 
	 * @return String The label string
	 */
	public String getLabel() {
		VerifyConfig.debug("getLabel(): resource locale is " + _resource.getLocale());
		return _resource.getString("task1.label");
	}

	/**
	 * Provides an array of prompts to display to the end user.  This method
	 * is not used by the data store config task as default property values 
	 * are acceptable. 
	 * 
	 * @return ICnfgTaskPrompt[] The prompts to be presented to the user
	 */
	public ICnfgTaskPrompt[] getPrompts() {
		// Returns null, not an empty array; this task asks no questions.
		return null;
	}
	
	/**
	 * The result of performing this task: success, error, or warning
	 * 
	 * @return int The integer representing the task status
	 */
	public int getStatus() {
		return _status;
	}
	
	/**
	 * Specifies the mandatory nature of this task
	 * 
	 * @return boolean The mandatory status of this task
	 */
	public boolean isMandatory() {
		return true;
	}

	/**
	 * The main entry for this task - test the data store connection and report.
	 * 
	 * @param data Data collected from the wizard
	 * @param feedback The feedback tool
	 * 
	 * @return boolean The status of the performed task
	 */
	public boolean run(Object[] data, ICnfgFeedback feedback) throws Exception {

		boolean passed = true;

		VerifyConfig.debug("run(): resource locale is " + _resource.getLocale());

		// initialize the CM properties
		VerifyConfig.debug("run(): Initializing properties...");
		// getProperties() is the override point: a subclass supplies another property set while
		// the test sequence stays the same.
		CMProperties cmp = getProperties();
		cmp.init(_config);

		VerifyConfig.debug("run(): Initializing connection...");
		Connection connection = null;
		Statement statement = null;
		String currentTaskError = _resource.getString("message.task1.error");
		JDBCConnectionProperties props = null;
		try {

			// create the connection
			VerifyConfig.debug("run(): Resolving properties...");
			props = JDBCConnectionProperties.testInstance(cmp);
			VerifyConfig.debug("run(): " + props.getDBType().toString() + " data store detected.");
			connection = new ConnectionOpener(props.getDriverStr(), props.getUrlStr()).openConnection(props.getUrlStr(), props.getLogId(), props.getPassword());

			//sybase database exists test
			if(DatabaseType.SYBASE.equals(props.getDBType())) {
				String connected_db_name = connection.getCatalog();
				String typed_db_name = cmp.getProperty("name");
				if (connected_db_name == null || !connected_db_name.equals(typed_db_name)) {
					throw new ConnectionException(I18NCode.MSG_DATASTORE_URL_EXCP, new Object[] { typed_db_name });
				}
			}

			VerifyConfig.debug("run(): connection created to " + props.getUrlStr());

			// turn off auto-commit
			connection.setAutoCommit(false);

			// create a statement
			statement = connection.createStatement();

			// create table
			VerifyConfig.debug("run(): Creating table...");
			boolean createTablePassed = executeUpdate(connection, statement, SQL_CREATE_TABLE, "message.task1.create", props,
					feedback, passed);
			// If the create fails, nothing else runs and the drop is skipped, since there is no
			// table to remove.
			if (createTablePassed) {
				passed = createTablePassed;

				// insert one row
				VerifyConfig.debug("run(): Inserting data...");
				// Each step gets the previous result and returns at once on false, so the first
				// failure stops the remaining steps and only its message is shown.
				passed = executeUpdate(connection, statement, SQL_INSERT_TABLE, "message.task1.insert", props, feedback,
						createTablePassed);

				// read the row
				VerifyConfig.debug("run(): Reading data...");
				passed = executeQuery(connection, statement, SQL_SELECT_TABLE, "message.task1.read", props, feedback, passed);

				// update the row
				VerifyConfig.debug("run(): Updating data...");
				passed = executeUpdate(connection, statement, SQL_UPDATE_TABLE, "message.task1.update", props, feedback, passed);

				// create a view on the table
				VerifyConfig.debug("run(): Creating view...");
				passed = executeUpdate(connection, statement, SQL_CREATE_VIEW, "message.task1.createView", props, feedback, passed);

				// if view was not create, don't attempt to delete the view
				if (passed) {
					// delete the view
					VerifyConfig.debug("run(): Dropping view...");
					passed = executeUpdate(connection, statement, SQL_DELETE_VIEW, "message.task1.deleteView", props, feedback, passed);
				}

				// delete the table
				VerifyConfig.debug("run(): Dropping table...");
				// The drop is gated on the create result, not on passed, so it is still attempted
				// after a failed insert, read, update or view step.
				boolean dropTablePassed = executeUpdate(connection, statement, SQL_DELETE_TABLE, "message.task1.delete", props,
						feedback, createTablePassed);

				// The task passes only when every step and the drop succeeded.
				passed = dropTablePassed && passed;
			} else {
				passed = false;
			}
		} catch (ConnectionException e) {
			passed = false;
			if (VerifyConfig._verbose) {
				e.printStackTrace(VerifyConfig._out);
			}

			// Marks the database parameter node invalid so the tool can flag it to the user.
			feedback.invalidateParameter("dataAccess/NC/database");
			// A missing or non-instantiable driver gets its own message; every other connection
			// failure is reported as an unreachable data store.
			if (e.getI18NCode() == I18NCode.MSG_CLASSNOTF_EXCP || e.getI18NCode() == I18NCode.MSG_OBJECT_CREATE_EXCP) {
				feedback.showError(_resource.getString("message.task1.noDriver"));
			} else {
				feedback.showError(_resource.getString("message.task1.noDataStore"));
			}
			feedback.showInformational(e.getMessage());

		} catch (SQLException e) {
			passed = false;
			if (VerifyConfig._verbose) {
				e.printStackTrace(VerifyConfig._out);
			}
			// notify the user of the exception
			feedback.invalidateParameter("dataAccess/NC/database");
			feedback.showError(currentTaskError);
			feedback.showInformational(e.getMessage());
			// Walks the chained SQLExceptions so that every linked driver message is shown.
			SQLException next = e.getNextException();
			while (next != null) {
				feedback.showInformational(next.getMessage());
				next = next.getNextException();
			}
		} catch (Throwable e) {
			passed = false;
			if (VerifyConfig._verbose) {
				e.printStackTrace(VerifyConfig._out);
			}
			feedback.showInformational(e.getMessage());
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
				if (connection != null) {
					// On Sybase, execute() commits each step as it runs, so there is nothing to
					// roll back. Other types roll back the uncommitted test work here.
					if (!isDBType(props, DatabaseType.SYBASE)) {
						connection.rollback();
					}
					connection.close();
				}
			}
			catch(SQLException ignore) {
			}
		}

		if(passed) {
			VerifyConfig.debug("run(): Test passed.");
		} else {
			VerifyConfig.debug("run(): Test failed.");
		}

		return passed;
	}

	// --------------------------- protected and private methods ---------------------------- //
	/**
	 * Provides the JSM Datastore properties instance 
	 */
	protected CMProperties getProperties() {
		return CMProperties.getInstance();
	}

	private boolean executeQuery(Connection connection, Statement statement, String sql, String resourceString,
			JDBCConnectionProperties props, ICnfgFeedback feedback, boolean success) {
		return execute(connection, statement, sql, resourceString, props, feedback, success, false);
	}

	private boolean executeUpdate(Connection connection, Statement statement, String sql, String resourceString,
			JDBCConnectionProperties props, ICnfgFeedback feedback, boolean success) {
		return execute(connection, statement, sql, resourceString, props, feedback, success, true);
	}

	/**
	 * Runs one statement unless an earlier step already failed. On Sybase each statement gets its
	 * own new Statement and is committed at once. Other types share the caller's statement inside
	 * the one open transaction. On SQLException it reports the message for resourceString and
	 * returns false.
	 */
	private boolean execute(Connection connection, Statement statement, String sql, String resourceString,
			JDBCConnectionProperties props, ICnfgFeedback feedback, boolean success, boolean isUpdate) {
		if (!success) {
			return success;
		}

		try {
			if (isDBType(props, DatabaseType.SYBASE)) {
				Statement sybaseStatement = connection.createStatement();
				if (isUpdate) {
					sybaseStatement.executeUpdate(sql);
				} else {
					sybaseStatement.executeQuery(sql);
				}
				connection.commit();
				sybaseStatement.close();
			} else {
				if (isUpdate) {
					statement.executeUpdate(sql);
				} else {
					statement.executeQuery(sql);
				}
			}
			success = true;
		} catch (SQLException e) {
			success = false;
			if (VerifyConfig._verbose) {
				e.printStackTrace(VerifyConfig._out);
			}
			feedback.invalidateParameter("dataAccess/NC/database");
			String currentTaskError = _resource.getString(resourceString);
			feedback.showError(currentTaskError);
			feedback.showInformational(e.getMessage());
			SQLException next = e.getNextException();
			while (next != null) {
				feedback.showInformational(next.getMessage());
				next = next.getNextException();
			}
		}
		return success;
	}

	/**
	 * False when either argument is null, so a missing props counts as not Sybase.
	 */
	private boolean isDBType(JDBCConnectionProperties props, DatabaseType type) {
		if (props != null && type != null) {
			return type.equals(props.getDBType());
		}
		return false;
	}
	public void setStatus(int status) {
		_status = status;
	}

}
