/*
 * Ties the shared connection-check plugin to the "NC" node: when that node has "instances"
 * children, getTasks returns one VerifyConnection task.
 */
package com.norbevia.configtool;

import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgTask;

import java.util.ResourceBundle;

public class VerifyConnectionConfig extends VerifyConnectionConfigBase {

	@Override
	protected ICnfgTask createConfigTask(ICCLConfiguration configuration, ResourceBundle resource) {
		return new VerifyConnection(configuration, resource);
	}

	@Override
	protected String getConfigName() {
		return "NC";
	}

}
