/*
 * Serializable pair of a message title and its text, each set and read through plain accessors.
 */
package com.beltarel.base.data;

import java.io.Serializable;

public class MessageBean implements Serializable {
	private String messageTitle;
	private String message;

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
