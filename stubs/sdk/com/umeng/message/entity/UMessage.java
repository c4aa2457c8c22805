// Stand-in for Umeng push com.umeng.message.entity.UMessage: a pushed message; `custom` holds the
// custom-action payload (the app reads it as JSON).
package com.umeng.message.entity;

public class UMessage {
	public String custom;

	public UMessage(String custom) {
		this.custom = custom;
	}
}
