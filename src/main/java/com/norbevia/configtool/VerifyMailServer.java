/*
 * Checks that the configured SMTP server can be reached, as an optional configuration task. run
 * loads mail properties from the configuration, and setMailHost derives the host, port and
 * recipient from them. run then builds a JavaMail session with timeouts, optional STARTTLS and
 * optional password authentication, and connects a transport. The test passes as soon as the
 * connect succeeds; the test message that follows is best-effort, and its failure is only logged.
 * Authentication failures and other messaging errors go to the feedback object with the SMTP
 * account or server parameter flagged, and the transport is closed whatever the outcome.
 */
package com.norbevia.configtool;

import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTaskPrompt;
import com.norbevia.jsmcommon.mailUtils.MailUtil;
import com.norbevia.jsmcommon.property.CRNProperties;

import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class VerifyMailServer implements ICnfgTask
{
    private static final String MAIL_RECIPIENT = "mail.recipient";
    private static final String MAIL_HOST = "mail.host";
    private static final String MAIL_PORT = "mail.port";
    private static final String AUTHENTICATE = "mail.smtp.auth";
    /**
     * Milliseconds, used for both the read timeout and the connect timeout so a silent server
     * fails the test after a minute instead of hanging.
     */
    private static final String SMTP_TIMEOUT = "60000";     // 1 min

    private ICCLConfiguration _config = null;
    private ResourceBundle _resource = null;
    /**
     * Kept for the task framework through getStatus and setStatus; run never changes it.
     */
    private int _status = 0;

    public VerifyMailServer(ICCLConfiguration config, ResourceBundle resource)
    {
        _config = config;
        _resource = resource;
    }

    public void cancel(ICnfgFeedback feedback) throws Exception
    {
        feedback.showInformational(_resource.getString("test.cancelled"));
    }

    public String getDescription()
    {
        return _resource.getString("task2.desc");
    }

    public String getLabel()
    {
        return _resource.getString("task2.label");
    }

    public ICnfgTaskPrompt[] getPrompts()
    {
        return null;
    }

    public int getStatus()
    {
        return _status;
    }

    public boolean isMandatory()
    {
        return false;
    }

    public boolean run(Object[] args, ICnfgFeedback feedback) throws Exception
    {
        boolean success = false;
        Transport transport = null;

        // Create mail session.
        Session session = null;
        CRNProperties crnp = new CRNProperties();
        try
        {		
            // init must come first, because the credentials below and setMailHost all read from
            // the loaded properties.
            crnp.init(_config);
            final String username = crnp.getProperty("username");
            final String password = crnp.getProperty("password");
		        
            // Add SMTP authenication configuration info.
            boolean doAuthentication = (username != null && !"".equals(username));
            crnp.setProperty(AUTHENTICATE, String.valueOf(doAuthentication));


			// Writes mail.host, mail.port and mail.recipient before the property set is taken and
			// before those keys are read back below.
			setMailHost(crnp);
            Properties props = crnp.getProperties();
            
            props.setProperty("mail.smtp.timeout",SMTP_TIMEOUT);
            props.setProperty("mail.smtp.connectiontimeout",SMTP_TIMEOUT);

            props.put("mail.ssl.encryption.enabled", "" + MailUtil.isSmtpsEncryptionEnabled(crnp));

            // With TLS on, STARTTLS is required, so a server without it fails the connect and does
            // not fall back to plain text; protocols default to TLSv1.2 when MailUtil supplies
            // none or an empty string.
            if (MailUtil.isTlsEnabled()){
                props.put("mail.smtp.starttls.enable", "true");
                props.put("mail.smtp.starttls.required", "true");
                if(MailUtil.getSMTP_SSL_Protocols()!= null && MailUtil.getSMTP_SSL_Protocols().length()>0)
                    props.put("mail.smtp.ssl.protocols",MailUtil.getSMTP_SSL_Protocols());
                else
                    props.put("mail.smtp.ssl.protocols","TLSv1.2");
            }
		     
            if (doAuthentication)
            {
                session = Session.getInstance(props,
                    new Authenticator()
                    {
                     	public PasswordAuthentication getPasswordAuthentication()
                     	{
                            return new PasswordAuthentication(username, password);
                        }
                    });
            }
            else
                session = Session.getInstance(props);

            // In verbose mode the JavaMail protocol trace goes to the tool's output stream.
            if (VerifyConfig._verbose)
            {
                session.setDebug(true);
                session.setDebugOut(VerifyConfig._out);
            }
    
            String host = crnp.getProperty(MAIL_HOST);
            int port = -1;
	 			
            try	
            {
                // If the server string had no port, setMailHost stored -1, which JavaMail takes as
                // the protocol's default port.
                port = Integer.parseInt(crnp.getProperty(MAIL_PORT));
            }
            catch (NumberFormatException e)
            {
    			// Rethrown as a plain Exception, so it skips the MessagingException handlers below
    			// and reaches the caller.
    			throw new Exception(e.getMessage());
            }
            VerifyConfig.debug("run(): SMTP Host "+ host);
            VerifyConfig.debug("run(): SMTP Port "+ port);
            VerifyConfig.debug("run(): SMTP Username " + username);

            String inputUserName = username;
            String inputPassword = password;
            
            // Empty strings become null, so the URLName carries no user or password; for example
            // username "" gives null.
            if (inputUserName != null)
                inputUserName = ((inputUserName.length() == 0) ? null : inputUserName);

            if (inputPassword != null)
                inputPassword = ((inputPassword.length() == 0) ? null : inputPassword);

            URLName urlName = new URLName(MailUtil.getMailProtocol(crnp), host, port, null, inputUserName, inputPassword);
            transport = session.getTransport(urlName);
            // Throws before success is set if the server rejects the login or cannot be reached.
            transport.connect();
            // The result rests on the connect alone; the send below cannot turn a pass into a
            // fail.
            success = true;
        
            // Send test mail if transport is valid
            try
            {
                String to = crnp.getProperty(MAIL_RECIPIENT);
                InternetAddress[] recipients = InternetAddress.parse(to, false);
                MimeMessage message = new MimeMessage(session);
                // The recipient address also serves as the From address.
                message.setFrom(new InternetAddress(to));
                message.setRecipients(Message.RecipientType.TO, recipients);
                // The localized subject is Base64-encoded as UTF-8 so that non-ASCII text survives
                // the mail headers.
                String subject = MimeUtility.encodeText(_resource.getString("task2.subject"), "UTF-8", "B");
                message.setSubject(subject, "UTF-8");
                message.setSentDate(new Date());
                message.setText("");
                transport.sendMessage(message, recipients);
            }
            catch (Throwable e)
            {
                VerifyConfig.debug("run(): Send failed - " + e.getMessage());
                VerifyConfig.debug("******* Check your email server is running and email is configured correctly in c8 *******");
            }
        }
        catch (AuthenticationFailedException e)
        {
            // AuthenticationFailedException extends MessagingException, so it must be caught first
            // to flag the account rather than the server.
            feedback.invalidateParameter("dataAccess/NC/smtpAccount");
            feedback.showError(_resource.getString("message.task2.authenticate.fail"));
        }
        catch (MessagingException e)
        {
            feedback.invalidateParameter("dataAccess/NC/smtpMailServer");
            feedback.showError(_resource.getString("message.task2.error"));
        }
        finally
        {
	 		// Closing in finally releases a connected transport even when a later step throws.
	 		if (transport != null)
                transport.close();
        }
		
        if (success)
            VerifyConfig.debug("run(): Test passed.");
        else
            VerifyConfig.debug("run(): Test failed.");

        return success;
    }

    public void setStatus(int status)
    {
        _status = status;
    }
        
    private void setMailHost(CRNProperties crnp)throws Exception
	{     
        // A missing smtpMailServer stops the task with a NullPointerException that none of run's
        // handlers catch.
        String server = crnp.getProperties().getProperty("smtpMailServer");

		if (null == server)
			throw new NullPointerException("server is null");
				
		// The protocol prefix lets URLName split host from port; for example "smtp" with
		// "mx.corp.local:587" gives host mx.corp.local and port 587.
		URLName urlName = new URLName(MailUtil.getMailProtocol(crnp)+"://"+server);
		String host = urlName.getHost();
		crnp.setProperty(MAIL_HOST,host);
		crnp.setProperty(MAIL_PORT,String.valueOf(urlName.getPort()));
		int dotIndex = host.indexOf('.');

		// Takes the text after the first dot, so "mx.corp.local" gives "corp.local"; a host with
		// no dot gives index -1, then 0, and so the whole host.
		dotIndex++; 
		String domain = host.substring(dotIndex);
		String sender = crnp.getProperties().getProperty("defaultSender");
		// A non-empty defaultSender wins; otherwise the recipient is user@ followed by the derived
		// domain.
		if(null != sender && sender.length() >= 1){
			crnp.setProperty(MAIL_RECIPIENT,sender);
		}else{
			crnp.setProperty(MAIL_RECIPIENT,"user@"+domain);
		}

	}

}
