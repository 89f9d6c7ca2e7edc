// Stand-in for the product's common library: the mail settings that the mail server check asks for.
package com.norbevia.jsmcommon.mailUtils;

import com.norbevia.jsmcommon.property.CRNProperties;

public class MailUtil {

	public static boolean isSmtpsEncryptionEnabled(CRNProperties crnp) {
		return Boolean.parseBoolean(crnp.getProperty("smtpsEncryptionEnabled"));
	}

	public static String getMailProtocol(CRNProperties crnp) {
		return isSmtpsEncryptionEnabled(crnp) ? "smtps" : "smtp";
	}

	public static boolean isTlsEnabled() {
		return Boolean.getBoolean("mail.smtp.starttls.enable");
	}

	public static String getSMTP_SSL_Protocols() {
		return System.getProperty("mail.smtp.ssl.protocols");
	}
}
