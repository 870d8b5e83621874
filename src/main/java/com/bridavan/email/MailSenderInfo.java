/*
 * Holds the settings and content of one outgoing mail, and turns the server settings into SMTP
 * session properties. getProperties reads the host, the port (25 unless set) and the validate flag
 * at call time, so the setters must run before it. Authentication is announced only when validate
 * is true; the user name and password stay in their fields and are not put into the properties.
 */
package com.bridavan.email;

import java.util.Properties;

/**
 * 发送邮件需要的信息：服务器、账号、收发地址、主题、内容和附件
 */
public class MailSenderInfo {
	private String mailServerHost;
	private String mailServerPort = "25";
	private String fromAddress;
	private String toAddress;
	private String userName;
	private String password;
	private boolean validate = false;
	private String subject;
	private String content;
	/**
	 * Null until setAttachFileNames is called.
	 */
	private String[] attachFileNames;

	/**
	 * 取得邮件会话属性
	 */
	public Properties getProperties() {
		// A new Properties object on each call, so setters called later do not change one already
		// returned.
		Properties p = new Properties();
		p.put("mail.smtp.host", mailServerHost);
		p.put("mail.smtp.port", mailServerPort);
		// Session property values are strings, so the flag is written as "true" or "false".
		p.put("mail.smtp.auth", validate ? "true" : "false");
		// The login and the mail go over TLS where the server offers STARTTLS.
		p.put("mail.smtp.starttls.enable", "true");
		return p;
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String[] getAttachFileNames() {
		return attachFileNames;
	}

	public void setAttachFileNames(String[] fileNames) {
		this.attachFileNames = fileNames;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String textContent) {
		this.content = textContent;
	}
}
