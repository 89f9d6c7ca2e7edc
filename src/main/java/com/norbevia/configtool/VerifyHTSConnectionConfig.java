package com.norbevia.configtool;

import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgTask;

import java.util.ResourceBundle;

/**
 * Plugin for exposing HTS data store configuration verification to the configuration tool.  
 * 
 */

public class VerifyHTSConnectionConfig extends VerifyConnectionConfigBase {
	
	/**
	 * Same gating as the NC plugin, but the "HTS" node is checked and the HTS-backed connection
	 * test is run.
	 */
	@Override
	protected ICnfgTask createConfigTask(ICCLConfiguration configuration, ResourceBundle resource) {
		return new VerifyHTSConnection(configuration, resource);
	}

	@Override
	protected String getConfigName() {
		return "HTS";
	}

}
