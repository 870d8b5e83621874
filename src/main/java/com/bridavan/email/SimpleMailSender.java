/*
 * Sends one plain-text mail through JavaMail, with files attached by path, and reports the outcome
 * as a boolean instead of throwing. sendTextMail builds a Session from the MailSenderInfo
 * properties and adds an authenticator only when validation is on. It then assembles a multipart
 * body of the text plus the attachments and hands it to Transport.
 */
package com.bridavan.email;

import com.ralmezo.ui.DebugInfo;

import java.io.IOException;
import java.util.Date;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 通过SMTP发送文本邮件，附件为MailSenderInfo中的文件
 */
public class SimpleMailSender {
	private static final String TAG = "SimpleMailSender";

	/**
	 * 以文本格式发送邮件，发送成功返回true
	 */
	public boolean sendTextMail(MailSenderInfo mailInfo) {
		// Stays null when isValidate() is false, so the Session is created with no credentials.
		Authenticator authenticator = null;
		if (mailInfo.isValidate()) {
			// Copied into final locals so the anonymous Authenticator can capture them; JavaMail
			// calls it back when the session needs the login.
			final String userName = mailInfo.getUserName();
			final String password = mailInfo.getPassword();
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(userName, password);
				}
			};
		}
		Session sendMailSession = Session.getInstance(mailInfo.getProperties(), authenticator);
		try {
			Message mailMessage = new MimeMessage(sendMailSession);
			mailMessage.setFrom(new InternetAddress(mailInfo.getFromAddress()));
			mailMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));
			mailMessage.setSubject(mailInfo.getSubject());
			mailMessage.setSentDate(new Date());
			Multipart multipart = new MimeMultipart();
			MimeBodyPart textPart = new MimeBodyPart();
			// The body is encoded as UTF-8 so non-ASCII text survives.
			textPart.setText(mailInfo.getContent(), "UTF-8");
			multipart.addBodyPart(textPart);
			String[] attachFileNames = mailInfo.getAttachFileNames();
			// A null name array means text only. Each name is read from disk by attachFile, and an
			// unreadable file throws IOException, which abandons the whole send.
			if (attachFileNames != null) {
				for (String fileName : attachFileNames) {
					MimeBodyPart filePart = new MimeBodyPart();
					filePart.attachFile(fileName);
					multipart.addBodyPart(filePart);
				}
			}
			mailMessage.setContent(multipart);
			Transport.send(mailMessage);
			return true;
		} catch (MessagingException ex) {
			DebugInfo.errorLog(TAG, "send failed: " + ex);
		} catch (IOException ex) {
			DebugInfo.errorLog(TAG, "attachment failed: " + ex);
		}
		// Reached only after a logged MessagingException or IOException; Transport.send is the
		// last step, so it runs only once every part has been built.
		return false;
	}
}
