package com.calravia.tubepack.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * One plain-text mail sent over SMTP with the account's user and password. The server is named by
 * the mail.smtp.host and mail.smtp.port system properties.
 */
public class Mail extends Authenticator {
	private String aUser;
	private String aPassword;
	private String[] aTo;
	private String aFrom;
	private String aSubject;
	private String aBody;

	public Mail(String user, String password) {
		aUser = user;
		aPassword = password;
	}

	public void setTo(String[] to) {
		aTo = to;
	}

	public void setFrom(String from) {
		aFrom = from;
	}

	public void setSubject(String subject) {
		aSubject = subject;
	}

	public void setBody(String body) {
		aBody = body;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(aUser, aPassword);
	}

	/**
	 * Returns false without sending when a recipient, sender, subject or body is missing; errors
	 * from the server are thrown.
	 */
	public boolean send() throws Exception {
		if (aTo == null || aTo.length == 0 || aFrom == null || aSubject == null || aBody == null)
			return false;

		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, this);

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(aFrom));
		InternetAddress[] addressTo = new InternetAddress[aTo.length];
		for (int i = 0; i < aTo.length; i++) {
			addressTo[i] = new InternetAddress(aTo[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		msg.setSubject(aSubject);
		msg.setSentDate(new Date());
		msg.setText(aBody);

		Transport.send(msg);
		return true;
	}
}
