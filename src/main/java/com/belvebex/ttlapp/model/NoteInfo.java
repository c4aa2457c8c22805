/*
 * Holds a phone number and a message body as plain strings, with no format check on either.
 */
package com.belvebex.ttlapp.model;

public class NoteInfo {

	private String phoneNum;//手机号
	private String message;//短信内容

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
