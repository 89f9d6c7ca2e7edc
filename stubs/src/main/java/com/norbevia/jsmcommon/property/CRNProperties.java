// Stand-in for the product's common library: the mail settings of the NC node (smtpMailServer,
// defaultSender, smtpsEncryptionEnabled) and its SMTP account's username and password.
package com.norbevia.jsmcommon.property;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.ICCLConfiguration;

public class CRNProperties extends CMProperties {

	public CRNProperties() {
		super("NC");
	}

	@Override
	public void init(ICCLConfiguration config) throws CCLConfigurationException {
		getProperties().clear();
		load(config.getValueElement("NC", true));
		load(config.getValueElement("NC/smtpAccount", true));
	}

	public void setProperty(String key, String value) {
		getProperties().setProperty(key, value);
	}
}
