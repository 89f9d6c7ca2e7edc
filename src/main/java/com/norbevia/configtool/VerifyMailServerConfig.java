/*
 * Hooks the mail-server check into VerifyConnectionConfigBase: it always requests a task, builds a
 * VerifyMailServer from the given configuration and resources, and names the configuration "NC".
 */
package com.norbevia.configtool;

import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgTask;

import java.util.ResourceBundle;

public class VerifyMailServerConfig extends VerifyConnectionConfigBase {

	public VerifyMailServerConfig() {
		super();
	}

	@Override
	protected boolean shouldAddConfigTask() {
		return true;
	}

	@Override
	protected ICnfgTask createConfigTask(
			ICCLConfiguration configuration, ResourceBundle resource) {
		return new VerifyMailServer(configuration, resource);
	}

	@Override
	protected String getConfigName() {
		return "NC";
	}
}
