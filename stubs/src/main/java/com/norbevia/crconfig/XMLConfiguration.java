// Stand-in for the configuration tool's configuration: an ICCLConfiguration over an XML file.
package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.ICCLConfiguration;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XMLConfiguration implements ICCLConfiguration {

	private final Document _document;

	public XMLConfiguration(File file) throws DocumentException {
		_document = new SAXReader().read(file);
	}

	/**
	 * Gives the element at the path under the root, made empty where it is missing, so that an
	 * absent node reads as not configured.
	 */
	public Element getValueElement(String path, boolean create) {
		return DocumentHelper.makeElement(_document.getRootElement(), path);
	}
}
