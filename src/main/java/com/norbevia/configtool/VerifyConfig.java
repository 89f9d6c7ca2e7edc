package com.norbevia.configtool;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTest;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.dom4j.Element;

/**
 * Configuration-tool test plugin that chooses which verification tasks run for a given
 * configuration path.
 */
public class VerifyConfig implements ICnfgTest {

	private static final String SERVER_LOCALE="serverLocale";
	private static final String RESOURCE = "cnfgtest";

	ICCLConfiguration _configuration = null;
	ResourceBundle _resource = null;
	boolean _isNCDataStore = false;

	/**
	 * Static, so the output stream and verbosity are shared by every instance and by the task
	 * classes, which log through debug().
	 */
	static PrintStream _out;
	static boolean _verbose = false;

	public VerifyConfig() {
		super();
	}

	//------------------------------ interface methods ----------------------------------//

	/**
	 * Fetches the tasks specific to NC config.
	 * 
	 * @param path The configuration path of the task
	 * @param feedback The feedback tool
	 * 
	 * @return ICnfgTask[] The array of tasks to be performed
	 */

	public ICnfgTask[] getTasks(String path, ICnfgFeedback feedback) {
		List<ICnfgTask> taskList = new ArrayList<ICnfgTask>();

		debug("getTasks(): Path is " + path);

		// Paths containing "NC/database/" get only the connection test. Any other path gets the
		// mail server check, plus the connection test when initialize() found an NC instance.
		if (path.indexOf("NC/database/") != -1) {
			taskList.add(new VerifyConnection(_configuration, _resource));
		} else {
			taskList.add(new VerifyMailServer(_configuration, _resource));
			if (_isNCDataStore) {
				taskList.add(new VerifyConnection(_configuration, _resource));
			}
		}

		debug("getTasks(): Task count is " + taskList.size());
		return taskList.toArray(new ICnfgTask[taskList.size()]);
	}

	/**
	 * Initializes this instance from within the tool
	 * 
	 * @param configuration The configuration from which the plugin was launched
	 * @param feedback The feedback tool
	 * 
	 * @return boolean The status of the performed task
	 */
	public boolean initialize(ICCLConfiguration configuration, ICnfgFeedback feedback) {
		_configuration = configuration;
		setOutputSream(System.out);
		boolean success = false;
		// The bundle is resolved with the JVM default locale, not a locale taken from the
		// configuration.
		_resource = ResourceBundle.getBundle(RESOURCE, Locale.getDefault());
		try {
			_isNCDataStore = isNCInstanceConfigured(configuration);
			if (_verbose && _isNCDataStore) {
				debug("initialize(): JSM Datastore config detected");
			}
		} catch (CCLConfigurationException e1) {
			success = false;
		}
		success = true;
		return success;
	}

	/**
	 * Close this instance with graceful tool shutdown
	 * 
	 * @param feedback The feedback tool
	 */
	public void terminate(ICnfgFeedback feedback) {
		_configuration = null;
		_resource = null;
		_isNCDataStore = false;
		setOutputSream(null);
	}

	/**
	 * Sets verbosity
	 *
	 * @param trueFalse boolean verbose state
	 */
	public final void setVerbose(boolean trueFalse){
		_verbose = trueFalse;
	}

	/**
	 * Sets debug level output stream
	 *
	 * @param stream PrintStream for debug output
	 */
	public static final void setOutputSream(PrintStream stream){
		_out = stream;
	}

	/**
	 * True when the "NC" value element has at least one "instances" child.
	 */
	private boolean isNCInstanceConfigured(ICCLConfiguration config) throws CCLConfigurationException {
		boolean is_instance = false;
		//Check if the JSM datastore is configured
		final String configPath = "NC";
		Element root = config.getValueElement(configPath, true);
		List elements = root.elements("instances");
		if (elements.size() > 0) {
			is_instance = true;
		}
		return is_instance;
	}
	
	/**
	 * Falls back to System.out when the stream was cleared, as terminate() does, so verbose
	 * logging still has a target.
	 */
	static void debug(final String s){
		if (_verbose){
			if (_out == null){
				setOutputSream(System.out);
			}
			_out.println(s);
		}
	}

}
