/*
 * Builds a plain-text mail around the report and hands it to Transport.send, using a mail session
 * built straight from the JVM system properties.
 */
package com.sms.controllers;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mails an error report to support; the SMTP server comes from the
 * mail.smtp.host and mail.smtp.port system properties.
 */
public class SendError {

	public static final String SUPPORT = "support@northwindapps.example";

	public void SendMail(String report) {
		Properties props = System.getProperties();
		Session session = Session.getInstance(props);
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress("sms-manager@northwindapps.example"));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(SUPPORT));
			message.setSubject("SMS Manager Error Report");
			message.setText(report);
			Transport.send(message);
		} catch (MessagingException e) {
			// A failed send only prints a stack trace, so the caller never learns whether the
			// report went out.
			e.printStackTrace();
		}
	}
}
