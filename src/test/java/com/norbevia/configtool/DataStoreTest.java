/*
 * Tests the data store check plug-ins against the example configuration. Each test loads a fresh
 * copy of it, changes XML elements in memory, gets the plug-in's tasks for one path through
 * RecordingFeedback and runs them. It then checks the result of run and the errors and invalidated
 * parameters that the tasks reported to the feedback.
 */
package com.norbevia.configtool;

import static com.norbevia.configtool.RecordingFeedback.TEXTS;
import static com.norbevia.configtool.RecordingFeedback.example;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.XMLConfiguration;

import org.dom4j.Element;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against the local PostgreSQL that .ci/run starts, as the example configuration names it.
 */
class DataStoreTest {

	/**
	 * JUnit makes a new test instance for each test method by default, so these recorded lists
	 * start empty in every test.
	 */
	private final RecordingFeedback feedback = new RecordingFeedback();
	private XMLConfiguration config;

	@BeforeEach
	void readExample() throws Exception {
		// The configuration is read again before each test because several tests change its
		// elements in memory.
		config = example();
	}

	private void removeNCInstances() {
		// Passing true makes an NC element if it is missing; removing its instances child leaves
		// the data store check with no settings.
		Element nc = config.getValueElement("NC", true);
		nc.remove(nc.element("instances"));
	}

	private boolean runNCCheck() throws Exception {
		// Asks for the tasks under "NC" and asserts there is exactly one before running it.
		ICnfgTask[] tasks = feedback.tasks(new VerifyConnectionConfig(), config, "NC");
		assertEquals(1, tasks.length);
		return tasks[0].run(new Object[0], feedback);
	}

	@Test
	void ncCheckPassesAndLeavesNoTestTable() throws Exception {
		// Runs the check twice, so it must pass both times.
		assertTrue(runNCCheck(), feedback.toString());
		// a table left behind would make the second CREATE TABLE fail
		assertTrue(runNCCheck(), feedback.toString());
	}

	@Test
	void ncCheckOffersNoTaskWithoutInstances() {
		removeNCInstances();
		assertEquals(0, feedback.tasks(new VerifyConnectionConfig(), config, "NC").length);
	}

	@Test
	void htsCheckUsesTheHTSDataStore() throws Exception {
		// Spoils the NC password first, so this passes only if the HTS check reads its settings
		// from the HTS node.
		config.getValueElement("NC/instances/password", true).setText("wrong");
		ICnfgTask[] tasks = feedback.tasks(new VerifyHTSConnectionConfig(), config, "HTS");
		assertEquals(1, tasks.length);
		assertTrue(tasks[0] instanceof VerifyHTSConnection);
		assertTrue(tasks[0].run(new Object[0], feedback), feedback.toString());
	}

	private void assertNCCheckFails(String messageKey) throws Exception {
		assertFalse(runNCCheck());
		// Exactly one parameter may be invalidated, and it must be the database path.
		assertEquals("[dataAccess/NC/database]", feedback.invalidated.toString());
		// Uses contains rather than equals, so other error messages may be reported alongside this
		// one.
		assertTrue(feedback.errors.contains(TEXTS.getString(messageKey)), feedback.toString());
	}

	@Test
	void wrongPasswordInvalidatesTheDatabase() throws Exception {
		config.getValueElement("NC/instances/password", true).setText("wrong");
		assertNCCheckFails("message.task1.error");
	}

	@Test
	void missingDriverIsReported() throws Exception {
		// The test expects the "sybase" type to fail with the no-driver message rather than a
		// connection error.
		config.getValueElement("NC/instances/type", true).setText("sybase");
		assertNCCheckFails("message.task1.noDriver");
	}

	@Test
	void combinedPluginOffersTasksByPath() {
		VerifyConfig plugin = new VerifyConfig();
		// A trailing '/' on the path still selects only the connection task.
		ICnfgTask[] tasks = feedback.tasks(plugin, config, "dataAccess/NC/database/");
		assertEquals(1, tasks.length);
		assertTrue(tasks[0] instanceof VerifyConnection);

		tasks = feedback.tasks(plugin, config, "dataAccess");
		// The order is checked too: the mail server task comes before the connection task.
		assertEquals(2, tasks.length);
		assertTrue(tasks[0] instanceof VerifyMailServer);
		assertTrue(tasks[1] instanceof VerifyConnection);
		for (ICnfgTask task : tasks) {
			assertFalse(task.getLabel().isEmpty() || task.getDescription().isEmpty());
		}

		// With no instances element, the connection task is dropped and only the mail task is
		// left.
		removeNCInstances();
		tasks = feedback.tasks(plugin, config, "dataAccess");
		assertEquals(1, tasks.length);
		assertTrue(tasks[0] instanceof VerifyMailServer);
	}
}
