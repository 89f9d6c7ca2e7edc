// Stand-in for the product's common library: the data store settings of the HTS node.
package com.norbevia.jsmcommon.property;

public class HTSCnfgProperties extends CMProperties {

	private static final HTSCnfgProperties INSTANCE = new HTSCnfgProperties();

	private HTSCnfgProperties() {
		super("HTS");
	}

	public static HTSCnfgProperties getInstance() {
		return INSTANCE;
	}
}
