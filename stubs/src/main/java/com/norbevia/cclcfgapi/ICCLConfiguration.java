// Stand-in for the configuration tool's configuration interface: the member that the plug-ins call.
package com.norbevia.cclcfgapi;

import org.dom4j.Element;

public interface ICCLConfiguration {

	/**
	 * @param path The '/'-separated path of the element under the configuration's root
	 * @param create Whether a missing element is made, empty; every caller here asks for that
	 */
	Element getValueElement(String path, boolean create) throws CCLConfigurationException;
}
