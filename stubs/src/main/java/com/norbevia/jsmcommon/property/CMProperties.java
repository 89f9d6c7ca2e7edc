// Stand-in for the product's common library: the data store settings of the NC node, taken from
// its first instances element (type, server, name, user, password).
package com.norbevia.jsmcommon.property;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.util.Properties;

import org.dom4j.Element;

public class CMProperties {

	private static final CMProperties INSTANCE = new CMProperties("NC");

	private final Properties _properties = new Properties();
	private final String _node;

	CMProperties(String node) {
		_node = node;
	}

	public static CMProperties getInstance() {
		return INSTANCE;
	}

	public void init(ICCLConfiguration config) throws CCLConfigurationException {
		_properties.clear();
		load(config.getValueElement(_node, true).element("instances"));
	}

	/**
	 * Takes the text of each child element that holds only text, under the child's name.
	 */
	void load(Element element) {
		if (element != null) {
			for (Element child : element.elements()) {
				if (child.isTextOnly()) {
					_properties.setProperty(child.getName(), child.getTextTrim());
				}
			}
		}
	}

	public String getProperty(String key) {
		return _properties.getProperty(key);
	}

	public Properties getProperties() {
		return _properties;
	}
}
