package com.norbevia.configtool;

import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.HTSCnfgProperties;

import java.util.ResourceBundle;

/**
 * Extension of parent data store verification task to re-use data store verification by exposing only 
 * a configuration node for HTS database, whilst delegating the rest of the implementation to the base 
 * class.
 *  
 */

public class VerifyHTSConnection extends VerifyConnection implements ICnfgTask{

	/**
	 * Receives references to task environment entities, refer to base class for details
	 * 
	 * @param configuration The configuration in context
	 * @param resource The ResourceBundle
	 */
	public VerifyHTSConnection(ICCLConfiguration configuration, ResourceBundle resource) {
		super(configuration, resource);
	}

	/**
	 * Only the property source changes. The HTS properties supply the driver, URL, credentials and
	 * the Sybase name check, while the SQL sequence and messages stay those of the base test.
	 */
	@Override
	protected CMProperties getProperties() {
		return HTSCnfgProperties.getInstance();
	}
}
