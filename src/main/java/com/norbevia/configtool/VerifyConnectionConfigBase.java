/*
 * Decides whether to offer the configuration tool one data store connection test, and returns it
 * as the task list. initialize must run first: it stores the configuration, loads the "cnfgtest"
 * bundle for the default locale, and records whether the subclass's node has any "instances"
 * children. getTasks then returns the one task from createConfigTask, or an empty array; terminate
 * clears that state. Verbosity and the output stream are static and copied into VerifyConfig, so
 * the tasks' debug output uses the same settings.
 */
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

public abstract class VerifyConnectionConfigBase implements ICnfgTest {

	private static final String RESOURCE = "cnfgtest";

	private static PrintStream out;
	private static boolean verbose = false;

	private ICCLConfiguration configuration;
	private ResourceBundle resource;
	private boolean isDataStoreConfigured;

	protected abstract ICnfgTask createConfigTask(ICCLConfiguration configuration, ResourceBundle resource);

	protected abstract String getConfigName();

	public ICnfgTask[] getTasks(String path, ICnfgFeedback feedback) {
		List<ICnfgTask> taskList = new ArrayList<ICnfgTask>();
		// Before initialize, after a failed initialize, or after terminate, the flag is false and
		// an empty array is returned.
		if (shouldAddConfigTask()) {
			taskList.add(createConfigTask(configuration, resource));
		}
		debug("getTasks(): Path is " + path);
		debug("getTasks(): Task count is " + taskList.size());
		return toArray(taskList);
	}

	protected boolean shouldAddConfigTask() {
		return isDataStoreConfigured;
	}

	private ICnfgTask[] toArray(List<ICnfgTask> taskList) {
		return taskList.toArray(new ICnfgTask[taskList.size()]);
	}

	public boolean initialize(ICCLConfiguration config, ICnfgFeedback feedback) {
		configuration = config;
		setOutputSream(System.out);
		resource = ResourceBundle.getBundle(RESOURCE, Locale.getDefault());
		try {
			// If the lookup throws, the flag keeps its earlier value while configuration and
			// resource are already replaced.
			isDataStoreConfigured = hasDatabaseNodeConfigured(config);
			if (isDataStoreConfigured) {
				debug("initialize(): Datastore config detected");
			}
		} catch (CCLConfigurationException e1) {
			return false;
		}
		return true;
	}

	public void terminate(ICnfgFeedback feedback) {
		configuration = null;
		resource = null;
		isDataStoreConfigured = false;
		setOutputSream(null);
	}

	private boolean hasDatabaseNodeConfigured(ICCLConfiguration config) throws CCLConfigurationException {
		Element root = config.getValueElement(getConfigName(), true);
		List elements = root.elements("instances");
		return !elements.isEmpty();
	}

	private static void debug(final String s) {
		if (verbose) {
			out.println(s);
		}
	}

	public final void setVerbose(boolean trueFalse) {
		verbose = trueFalse;
		// Tasks log through VerifyConfig.debug, so its static flag must follow this one.
		VerifyConfig._verbose = trueFalse;
	}

	public final void setOutputSream(PrintStream stream) {
		out = stream;
		VerifyConfig.setOutputSream(stream);
	}

}
