/*
 * The lists keep each reported message in call order for the tests to inspect. toString joins the
 * errors and the informational messages, which the tests use as the text of failed assertions.
 */
package com.norbevia.configtool;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTest;
import com.norbevia.crconfig.XMLConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.dom4j.DocumentException;

/**
 * The tool's part in the tests: starts a plug-in on a configuration and records what its tasks report.
 */
class RecordingFeedback implements ICnfgFeedback {

	/**
	 * Tests look up expected messages by key in this bundle, so they do not depend on the exact
	 * wording.
	 */
	static final ResourceBundle TEXTS = ResourceBundle.getBundle("cnfgtest");

	final List<String> errors = new ArrayList<String>();
	final List<String> informational = new ArrayList<String>();
	final List<String> invalidated = new ArrayList<String>();

	static XMLConfiguration example() throws DocumentException {
		// A relative path resolved against the working directory, so the tests must run from the
		// directory that holds the stubs folder.
		return new XMLConfiguration(new File("stubs/example-config.xml"));
	}

	ICnfgTask[] tasks(ICnfgTest test, XMLConfiguration configuration, String path) {
		// Fails the test at once if the plug-in cannot initialize, before any task is requested.
		assertTrue(test.initialize(configuration, this));
		return test.getTasks(path, this);
	}

	public void showInformational(String message) {
		informational.add(message);
	}

	public void showError(String message) {
		errors.add(message);
	}

	public void invalidateParameter(String parameter) {
		invalidated.add(parameter);
	}

	@Override
	public String toString() {
		// Invalidated parameters are left out of this text.
		return errors + " " + informational;
	}
}
