/*
 * Tests the mail server check plug-in against a GreenMail SMTP server that all tests share. Each
 * test reads a fresh example configuration and clears the server's mailboxes. It may break one
 * mail setting, then runs the single task offered under "NC". It checks what the server received
 * and what the task reported as errors, invalidated parameters or information.
 */
package com.norbevia.configtool;

import static com.norbevia.configtool.RecordingFeedback.TEXTS;
import static com.norbevia.configtool.RecordingFeedback.example;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.XMLConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against GreenMail on the SMTP port and with the account that the example configuration names.
 */
class MailServerTest {

	/**
	 * Static and started once for the class, so state left by one test is cleared in readExample.
	 */
	private static final GreenMail SERVER = new GreenMail(ServerSetupTest.SMTP);

	private final RecordingFeedback feedback = new RecordingFeedback();
	private XMLConfiguration config;

	@BeforeAll
	static void startServer() {
		SERVER.start();
		// This user and password must match the smtpAccount settings in the example configuration,
		// or the passing tests would fail to authenticate.
		SERVER.setUser("ncmail@localhost", "ncmail", "ncmailpass");
	}

	@AfterAll
	static void stopServer() {
		SERVER.stop();
	}

	@BeforeEach
	void readExample() throws Exception {
		config = example();
		// Without this purge, mail from earlier tests would break the count of received messages.
		SERVER.purgeEmailFromAllMailboxes();
	}

	private ICnfgTask mailTask(VerifyMailServerConfig plugin) {
		ICnfgTask[] tasks = feedback.tasks(plugin, config, "NC");
		assertEquals(1, tasks.length);
		return tasks[0];
	}

	@Test
	void sendsOneTestMessageToTheDefaultSender() throws Exception {
		assertTrue(mailTask(new VerifyMailServerConfig()).run(new Object[0], feedback), feedback.toString());
		MimeMessage[] received = SERVER.getReceivedMessages();
		assertEquals(1, received.length);
		// The only recipient is the configured defaultSender address.
		assertEquals("[ncmail@localhost]", Arrays.toString(received[0].getAllRecipients()));
		assertEquals(TEXTS.getString("task2.subject"), received[0].getSubject());
	}

	private void assertMailCheckFails(String parameter, String messageKey) throws Exception {
		assertFalse(mailTask(new VerifyMailServerConfig()).run(new Object[0], feedback));
		assertEquals("[" + parameter + "]", feedback.invalidated.toString());
		// Compared with equals, so exactly one error and one invalidated parameter are allowed.
		assertEquals("[" + TEXTS.getString(messageKey) + "]", feedback.errors.toString());
	}

	@Test
	void wrongPasswordInvalidatesTheAccount() throws Exception {
		config.getValueElement("NC/smtpAccount/password", true).setText("wrong");
		assertMailCheckFails("dataAccess/NC/smtpAccount", "message.task2.authenticate.fail");
	}

	@Test
	void stoppedServerInvalidatesTheServer() throws Exception {
		int port;
		// Binding to port 0 takes a free port, and closing it at once leaves nothing listening
		// there, so the connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		config.getValueElement("NC/smtpMailServer", true).setText("localhost:" + port);
		assertMailCheckFails("dataAccess/NC/smtpMailServer", "message.task2.error");
	}

	@Test
	void missingServerSettingThrows() throws Exception {
		// The smtpMailServer element is removed, but the task is still offered; running it throws
		// instead of reporting an error.
		config.getValueElement("NC", true).remove(config.getValueElement("NC/smtpMailServer", true));
		ICnfgTask task = mailTask(new VerifyMailServerConfig());
		assertEquals("server is null", assertThrows(NullPointerException.class, () -> task.run(new Object[0], feedback)).getMessage());
	}

	@Test
	void verboseRunTracesToTheGivenStreamAndCancelIsReported() throws Exception {
		VerifyMailServerConfig plugin = new VerifyMailServerConfig();
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		ICnfgTask task = mailTask(plugin);
		// Verbose is switched on only after the task is created, and the finally block switches it
		// off again whatever run does.
		plugin.setVerbose(true);
		try {
			plugin.setOutputSream(new PrintStream(trace, true));
			assertTrue(task.run(new Object[0], feedback), feedback.toString());
			// Calling cancel after a run that finished is expected to report one informational
			// message.
			task.cancel(feedback);
		} finally {
			plugin.setVerbose(false);
		}
		assertTrue(trace.toString().contains("run(): SMTP Host localhost"), trace.toString());
		assertEquals("[" + TEXTS.getString("test.cancelled") + "]", feedback.informational.toString());
	}
}
